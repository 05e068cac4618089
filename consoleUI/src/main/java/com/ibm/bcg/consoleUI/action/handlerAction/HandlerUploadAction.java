/*
 * Checks an uploaded handler XML document and, when the form asks for it, stores it as a new
 * handler. vcPerform takes the file from HandlerForm and has HandlerUI parse it into a HandlerInfo
 * against bcghandler.xsd. It then checks the handler type for component 1000 and either reports
 * the handler valid or creates it. Each failure, and a validation-only pass, saves a message
 * through saveErrors and returns to "handler-create". Only a completed create clears the session's
 * "handlerList" and forwards to "handler-list".
 */
package com.ibm.bcg.consoleUI.action.handlerAction;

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
 * This is the action class for Manual upload of Handler
 * 
 */
public final class HandlerUploadAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Ltd. 2001,2003 " + "- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
                                            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Action for file upload
     * 
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
                                    throws IOException, ServletException
    {
        request.getSession();
        
        Logger logger = LoggerFactory.getLoggerInstance();
        HandlerForm uploadForm = (HandlerForm) form;

        HandlerInfo handlerInfo = null;
        HandlerUI handlerUI = new HandlerUI();
        ActionErrors errors = new ActionErrors();
        try
        {
            logger.log(getClass(), 4, "---| HandlerUploadAction |---");
            logger.log(getClass(), 4, "vcPerform() begin.....");
            // MODULE_NAME "handler-action-module" and module name "Action" mark this request as
            // the action module, while the gateway actions set "handler-gateway-module" and
            // "Gateway" instead.
            request.setAttribute("MODULE_NAME", "handler-action-module");
            logger.log(getClass(), 4, "form=" + uploadForm.toString());
            uploadForm.setModuleName("Action");

            // An empty upload stops here with the handlerUpload.error.noFile message, before any
            // parsing is tried.
            if (!uploadForm.hasFileData())
            {
                logger.log(getClass(), 4, "No file to upload " + uploadForm.getDoc());
                errors.add("noFileUploadError", new ActionError("handlerUpload.error.noFile", ""));
                saveErrors(request, errors);
                return mapping.findForward("handler-create");
            }
            try
            {
                // The schema directory is built by plain concatenation, so the web app root must
                // already end with a separator: a root of "/app/" gives "/app/schema", while
                // "/app" would give "/appschema".
                handlerInfo = handlerUI.frameHandlerInfo(uploadForm.getDoc().getInputStream(), handlerUI.getWebAppRootDirectory() + "schema", "bcghandler.xsd");
                // The provider id is set after parsing, so it is 1 whatever the uploaded file
                // says.
                handlerInfo.setProviderId(new Integer(1));
                logger.log(getClass(), 4, "Handler info obtained: " + handlerInfo);
            }
            catch (Exception exp)
            {
                // Any exception from reading or parsing is reported as invalid XML, and its
                // message goes both into the error and into the form's upload log for the page.
                logger.log(getClass(), 1, "Invalid XML " + exp.getMessage());
                errors.add("invalidXMLUploadError", new ActionError("handlerUpload.error.invalidXML", exp.getMessage()));
                saveErrors(request, errors);
                uploadForm.setUploadLog(exp.getMessage());
                
                return mapping.findForward("handler-create");
            }
            // The type check runs only on a successfully parsed HandlerInfo, since a parse failure
            // has already returned; the rejected types become the message argument.
            if (!handlerUI.validHandlerType(clientInfo, 1000, handlerInfo))
            {
                logger.log(getClass(), 4, "Invalid handler type " + handlerInfo.getHandlerTypes());
                errors.add("invalidHandlerTypeError", new ActionError("handlerUpload.error.invalidHandlerType", handlerInfo.getHandlerTypes()));
                saveErrors(request, errors);
                return mapping.findForward("handler-create");
            }

            // Without the commit flag the handler is only validated, not stored
            if (!new Boolean(uploadForm.getCommitFlg()).booleanValue())
            {
                // The success notice goes through the same ActionErrors and saveErrors as the
                // failures, so the create page shows it where it shows errors.
                errors.add("validHandler", new ActionError("handlerUpload.msg.validHandler", ""));
                saveErrors(request, errors);
                return mapping.findForward("handler-create");
            }
            // new Boolean(String) is true only for "true" in any letter case, so a commit or
            // update flag of "yes", "1" or null counts as false.
            handlerUI.create(clientInfo, 1000, handlerInfo, new Boolean(uploadForm.getUpdateDataFlg()));
            logger.log(getClass(), 4, "---| HandlerUploadAction Ends|---");
        }
        catch (Exception e)
        {
            // The back end signals a duplicate handler by an exception whose message is exactly
            // the key handlerUpload.error.handlerExist. The null check keeps equals from failing
            // on exceptions without a message, which fall to the generic upload error.
            if (e.getMessage() != null && e.getMessage().equals("handlerUpload.error.handlerExist"))
            {
                errors.add("handlerExistError", new ActionError("handlerUpload.error.handlerExist", e.getMessage()));
                saveErrors(request, errors);
            }
            else
            {
                errors.add("genericUploadError", new ActionError("handlerUpload.error.upload", e.getMessage()));
                saveErrors(request, errors);
            }
            return mapping.findForward("handler-create");
        }
       
        // Reached only after create returns normally, so the session no longer holds a cached list
        // that lacks the new handler.
        request.getSession().removeAttribute("handlerList");
        return mapping.findForward("handler-list");

    }

}
