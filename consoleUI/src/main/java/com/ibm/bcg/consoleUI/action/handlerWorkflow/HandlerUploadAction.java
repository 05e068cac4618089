/*
 * Handles a Struts request that uploads a handler definition file, checks it, and creates the
 * handler. The uploaded document is parsed into a HandlerInfo against a schema found under the web
 * app root, then checked for a supported handler type. The handler is created only when the form's
 * commit flag is true; otherwise the request returns to the create page with a message. Every
 * failure or non-commit path saves ActionErrors on the request and forwards to handler-create. A
 * successful create drops the cached handler list from the session and forwards to handler-list.
 */
package com.ibm.bcg.consoleUI.action.handlerWorkflow;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action class for handler Upload
 */
public final class HandlerUploadAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    @Override
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
            throws IOException, ServletException
    {
        // Extract attributes and parameters we will need
        request.getSession();
        ActionErrors errors;
        //Display the action forward to upload page
        ActionForward forward;
        Logger logger = LoggerFactory.getLoggerInstance();
        HandlerForm uploadForm = (HandlerForm) form;
        HandlerInfo handlerInfo = null;
        HandlerUI HandlerUI_ = new HandlerUI();
        // Each exit path adds to this one collection and saves it with saveErrors before
        // forwarding, so the create page gets the message for the path taken.
        errors = new ActionErrors();

        try {

            logger.log(this.getClass(), 4, "---| " + "HandlerUploadAction" + " |---");
            logger.log(this.getClass(), 4, "vcPerform() begin.....");
            logger.log(this.getClass(), 4, "form=" + uploadForm.toString());
            // The uploaded document object itself is logged at level 1, unlike the level 4 calls
            // around it.
            logger.log(this.getClass(), 1, uploadForm.getDoc());

            // The module name is set before any check, so it is on the form on every path,
            // including the early error returns.
            uploadForm.setModuleName("Workflow");

            // validate uploaded data. doc needed
            if (!uploadForm.hasFileData()) {
                // An empty upload stops here before any parsing; the error carries an empty
                // argument and the user goes back to handler-create.
                logger.log(this.getClass(), 4, "No file to upload " + uploadForm.getDoc());
                errors.add(
                        "noFileUploadError",
                        new ActionError("handlerUpload.error.noFile",""));
                saveErrors(request, errors);
                //Display the action forward to upload page
                forward = mapping.findForward("handler-create");
                return forward;
            }

            // uploaded file should be valid bcghandler
            try {
                // frameHandlerInfo reads the upload stream and checks it against bcghandler.xsd in
                // the schema folder of the web app root. Any exception from parsing, checking or
                // setting the provider id falls into the inner catch and is reported as invalid
                // XML.
                handlerInfo =
                    HandlerUI_.frameHandlerInfo(
                                        uploadForm.getDoc().getInputStream(), 
                                        HandlerUI_.getWebAppRootDirectory() + "schema",
                                        "bcghandler.xsd");

                // default provider Id
                handlerInfo.setProviderId(new Integer(1));
                logger.log(this.getClass(), 4, "Handler info obtained: " + handlerInfo);
            }

            catch(Exception exp)
            {
                // The exception message is used as the error argument and also copied into the
                // form's upload log, so the create page can show the parser's own text.
                logger.log(this.getClass(), 4, "Invalid XML " + (exp.getMessage()));
                errors.add(
                        "invalidXMLUploadError",
                        new ActionError("handlerUpload.error.invalidXML", exp.getMessage()));
                saveErrors(request, errors);
                uploadForm.setUploadLog(exp.getMessage());
                forward = mapping.findForward("handler-create");
                return forward;
            }

            // is it valid (compliant) handler for our supported type
            if (!HandlerUI_.validHandlerType(clientInfo, 1003, handlerInfo )) {
                // The same constant 1003 goes to validHandlerType here and to create below. A
                // rejected handler reports its declared handler types in the error.
                logger.log(this.getClass(), 4, "Invalid handler type " + handlerInfo.getHandlerTypes());
                errors.add(
                        "invalidHandlerTypeError",
                            new ActionError(
                                "handlerUpload.error.invalidHandlerType",
                                handlerInfo.getHandlerTypes()
                                )
                        );
                saveErrors(request, errors);
                forward = mapping.findForward("handler-create");
                return forward;
            }

            // When the commit flag is false, a handler that passed every check is not created; the
            // validHandler message is saved through the error list, which makes this a
            // validate-only pass.
            if(!new Boolean(uploadForm.getCommitFlg()).booleanValue()) {
                errors.add("validHandler", new ActionError("handlerUpload.msg.validHandler",""));
                saveErrors(request, errors);
                forward = mapping.findForward("handler-create");
                return forward;                
            }

            // ok. create it. Lets also update the data repository
            HandlerUI_.create(clientInfo,
                        1003, 
                        handlerInfo, 
                        new Boolean(uploadForm.getUpdateDataFlg()).booleanValue());

            logger.log(this.getClass(), 4, "---| " + "HandlerUploadAction" + " Ends|---");
        }
        
        catch (Exception e) {
            // Failures from create or from earlier steps end here. An exception whose message is
            // exactly handlerUpload.error.handlerExist maps to the handler-exists error; any other
            // maps to the generic upload error. The null check keeps an exception with no message
            // on the generic branch.
            if (e.getMessage() != null && e.getMessage().equals("handlerUpload.error.handlerExist")) {
                errors.add("handlerExistError", new ActionError("handlerUpload.error.handlerExist", e.getMessage()));
                saveErrors(request, errors);
            } else {
                errors.add("genericUploadError", new ActionError("handlerUpload.error.upload", e.getMessage()));
                saveErrors(request, errors);
            }
            forward = mapping.findForward("handler-create");
            return forward;
        }

        // fall back to handler list
        // remove any previous list
        request.getSession().removeAttribute("handlerList");

        // The handler list was removed from the session just above, so the list page gets no list
        // cached from before the create.
        forward = mapping.findForward("handler-list");
        return forward;
    }
}
