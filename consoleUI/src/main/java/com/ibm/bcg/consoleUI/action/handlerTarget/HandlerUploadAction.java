/*
 * Processes an uploaded handler XML file through a series of checks. On failure, each check saves
 * a message and returns to the handler-create page: a file must be present, it must parse against
 * the bcghandler.xsd schema into a HandlerInfo, and its handler type must be valid. When the
 * commit flag is not true, the upload stops after these checks with a "valid handler" message, so
 * the same page also serves as a check-only step. Otherwise the handler is created, and the
 * session's "handlerList" entry is removed before forwarding to the list.
 */
package com.ibm.bcg.consoleUI.action.handlerTarget;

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
 * This is the Struts Action that handles the upload of handler XML files.
 * It creates the handler object from the uploaded XML content, checks that
 * the handler type is valid and, when the commit flag is set, creates the handler.
 */

public final class HandlerUploadAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
            + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public ActionForward vcPerform( ActionMapping mapping, 
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    ClientInfo clientInfo) 
                                    throws IOException, ServletException 
											{
        // getSession() creates a session if the request has none yet.
        request.getSession();
        Logger logger = LoggerFactory.getLoggerInstance();
        
        HandlerForm uploadForm = (HandlerForm) form;
        HandlerInfo handlerInfo = null;
        
        HandlerUI handlerUI = new HandlerUI();
        ActionErrors errors = new ActionErrors();
        
        
        try 
        {

			logger.log(this.getClass(), 4, "---| HandlerUploadAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");
			logger.log(this.getClass(), 4, "form=" + uploadForm.toString());
            logger.log(this.getClass(), 1, uploadForm.getDoc());
            
            uploadForm.setModuleName("Target");
            // Without file data, nothing is parsed and the user is sent back to the create page.
            if (! uploadForm.hasFileData()) 
            { 
                logger.log(this.getClass(), 4, "No file to upload " + uploadForm.getDoc());
				errors.add("noFileUploadError", new ActionError("handlerUpload.error.noFile", ""));
                saveErrors(request, errors);
                return mapping.findForward("handler-create");
            }
            
            try 
			{ 
				// The schema is looked up in the "schema" directory under the web app root. Any
				// parse or schema failure is caught by the inner catch, so it is reported as
				// invalid XML rather than as a generic upload error.
				handlerInfo = handlerUI.frameHandlerInfo(uploadForm.getDoc().getInputStream(), 
				handlerUI.getWebAppRootDirectory() + "schema", "bcghandler.xsd"); 					
				// Every uploaded handler is given provider id 1 before validation and creation.
				handlerInfo.setProviderId( new Integer( 1));
				logger.log(this.getClass(), 4, "Handler info obtained: " + handlerInfo);
           } 
            catch (Exception exp) 
            {
                logger.log(this.getClass(), 4, "Invalid XML " + exp.getMessage());
                errors.add("invalidXMLUploadError", new ActionError("handlerUpload.error.invalidXML", exp.getMessage()));
                saveErrors(request, errors);
                // The parser message is stored on the form as well as in the error list, so the
                // create page can show it as the upload log.
                uploadForm.setUploadLog( exp.getMessage());
                return mapping.findForward("handler-create");
            }

            
			//first make sure that the handlertype is valid
			if (!handlerUI.validHandlerType(clientInfo, 1001, handlerInfo))
			{
				logger.log(this.getClass(), 4, "Invalid handler type " + handlerInfo.getHandlerTypes());
                errors.add("invalidHandlerTypeError", new ActionError("handlerUpload.error.invalidHandlerType", 								 handlerInfo.getHandlerTypes()));
                saveErrors(request, errors);
                return mapping.findForward("handler-create");
			}
    

			// new Boolean(String) is true only for "true" in any letter case. Null, an empty
			// string or a value such as "yes" all count as false, so the upload ends here as a
			// check only.
			if ( new Boolean(uploadForm.getCommitFlg()).booleanValue() == false)
			{
				errors.add("validHandler", new ActionError("handlerUpload.msg.validHandler", ""));
                saveErrors(request, errors);
                return mapping.findForward("handler-create");

			}
  
			//create the handler
			handlerUI.create(clientInfo, 1001, handlerInfo, new Boolean(uploadForm.getUpdateDataFlg()).booleanValue());
              
            
            logger.log(this.getClass(), 4, "---| HandlerUploadAction Ends|---");
            
        } 
        catch (Exception e) 
        {

        	// The check is on the exception message itself: only a message exactly equal to the
        	// key handlerUpload.error.handlerExist is reported as an existing handler. Any other
        	// message, including null, gets the generic upload error.
        	if(e.getMessage()!=null && e.getMessage().equals("handlerUpload.error.handlerExist"))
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
        
        // The session's handlerList entry is removed only after a successful create, just before
        // forwarding to the handler list.
        request.getSession().removeAttribute("handlerList");
        return mapping.findForward("handler-list");
    }

}
