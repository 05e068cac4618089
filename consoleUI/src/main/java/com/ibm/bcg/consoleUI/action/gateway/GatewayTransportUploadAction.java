/*
 * Handles an uploaded gateway transport definition. It first checks that a file came with the
 * request, then parses and validates the XML through GatewayUI. When the commit flag is 1 it
 * creates the transport type, and it falls back to an update when the type already exists and the
 * update flag is 1; any other commit flag only reports that the upload is valid. Every outcome,
 * success included, ends on the same gateway-transport-manage-screen forward, with messages
 * carried as ActionErrors saved on the request. The session's userDefinedTransportTypes entry is
 * cleared at the start of every call.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.TransportInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.TransportManageForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class GatewayTransportUploadAction extends VCBaseAction {

    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
            "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
            "GSA ADP Schedule Contract with IBM Corp.";

    public ActionForward vcPerform(ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
            throws IOException, ServletException {
        HttpSession session = request.getSession();
        Logger logger = LoggerFactory.getLoggerInstance();
        TransportManageForm uploadForm = (TransportManageForm) form;
        TransportInfo transportInfo = new TransportInfo();
        GatewayUI gatewayUI = new GatewayUI();
        // Holds informational messages as well as errors, and only the saveErrors calls put it on
        // the request for the page to show.
        ActionErrors errors = new ActionErrors();
        // Clear the cached list of user-defined transport types in the session
        session.setAttribute("userDefinedTransportTypes", null);

        try {
            logger.log(getClass(), 4, "---| HandlerUploadAction |---");
            logger.log(getClass(), 4, "vcPerform() begin.....");
            logger.log(getClass(), 4, "form=" + form.toString());

            // A request without file content stops here with a noFile message, before any parsing.
            if (!uploadForm.hasFileData()) {
                logger.log(getClass(), 4, "No file to upload " + uploadForm.getDoc());
                errors.add("noFileUploadError",
                        new ActionError("handlerUpload.error.noFile", ""));
                saveErrors(request, errors);
                return mapping.findForward("gateway-transport-manage-screen");
            }

            // Parse failures get their own catch so the page shows an invalid-XML message with the
            // parser's text instead of the generic upload error from the outer catch. The document
            // is checked against bcggateway.xsd in the schema folder under the web app root.
            try {
                // Framing transport info.
                transportInfo = gatewayUI.frameGatewayInfo(
                        uploadForm.getDoc().getInputStream(),
                        gatewayUI.getWebAppRootDirectory() + "schema",
                        "bcggateway.xsd"
                        );
                logger.log(getClass(), 4, "Transport info obtained: " + transportInfo);
            } catch (Exception exp) {
                logger.log(getClass(),
                        1,
                        "Invalid XML " + exp.getMessage()
                );
                errors.add("invalidXMLUploadError",
                        new ActionError("handlerUpload.error.invalidXML", exp.getMessage()));
                saveErrors(request, errors);
                return mapping.findForward("gateway-transport-manage-screen");
            }

            // Any commit flag other than 1 is a validate-only run: the parsed result is discarded,
            // and a validHandler message is returned through the error list.
            if (uploadForm.getCommitFlg() != 1) {
                // Not committing: only report that the handler is valid
                errors.add("validHandler",
                        new ActionError("handlerUpload.msg.validHandler", ""));
                saveErrors(request, errors);
                return mapping.findForward("gateway-transport-manage-screen");
            }
            logger.log(getClass(),
                    4,
                    "Attempting to insert transport."
            );
            TransportInfo tmpInfo = gatewayUI.createTransportType(clientInfo, transportInfo);
            if ((tmpInfo == null))      // Transport already exists if the return value is null
            {
                // With update flag 1 the existing transport is overwritten by the uploaded
                // definition; otherwise the upload is refused with handlerExist and nothing is
                // changed.
                if (uploadForm.getUpdateDataFlg() == 1) {
                    logger.log(getClass(),
                            4,
                            "Insert failed. Attempting to update transport."
                    );
                    gatewayUI.updateTransportType(clientInfo, transportInfo);
                } else {
                    errors.add("Handler",
                            new ActionError("handlerUpload.error.handlerExist", ""));
                }
            }
            logger.log(getClass(),
                    4,
                    "---| HandlerUploadAction Ends|---"
            );
        } catch (Exception e) {
            // Failures from the file check and from the create or update calls end here, and the
            // exception message becomes the argument of the generic upload error.
            e.printStackTrace();
            errors.add("genericUploadError",
                    new ActionError("handlerUpload.error.upload", e.getMessage()));
            saveErrors(request, errors);
            return mapping.findForward("gateway-transport-manage-screen");
        }
        // On the normal path the list is either empty, after a fresh insert or an update, or holds
        // handlerExist; it is saved in both cases.
        saveErrors(request, errors);
        return mapping.findForward("gateway-transport-manage-screen");
    }
}
