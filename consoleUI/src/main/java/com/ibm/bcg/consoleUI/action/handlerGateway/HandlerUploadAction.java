/*
 * Takes an uploaded handler file and parses it into a HandlerInfo, checking it against
 * bcghandler.xsd in the web app's schema directory. It then checks the handler type. Only when the
 * form's commit flag is true does it create the handler, using the update-data flag as the last
 * argument. A missing file, a parse or schema failure, a bad type or a validate-only request each
 * save a Struts message and return to "handler-create". A successful create drops the session's
 * "handlerList" attribute and forwards to "handler-list".
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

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
 * 
 *  Upload a handler file to the database.
 */

public final class HandlerUploadAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		request.getSession();
		
		Logger logger = LoggerFactory.getLoggerInstance();

		
		HandlerForm uploadForm = (HandlerForm) form;
		HandlerInfo handlerInfo = null;
		HandlerUI handlerUI=new HandlerUI();

		ActionErrors errors = new ActionErrors();

		try {

			logger.log(this.getClass(), 4, "---| HandlerUploadGATEWAY |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");
			logger.log(this.getClass(), 4, "form=" + uploadForm.toString());

			logger.log(this.getClass(), 1, uploadForm.getDoc());
			uploadForm.setModuleName("Gateway");
			
			// Without file data nothing is parsed; the noFile error is shown on the create page.
			if (!uploadForm.hasFileData()) {
				logger.log(this.getClass(), 4, "No file to upload " + uploadForm.getDoc());
				errors.add("noFileUploadError", new ActionError("handlerUpload.error.noFile", ""));
				saveErrors(request, errors);
				return mapping.findForward("handler-create");
			}

			//Frame Handler info object from input xml
			try {
				// Any exception from reading or parsing the document is caught below. Its message
				// is shown as the invalidXML error and also stored in the form's upload log.
				handlerInfo =
					handlerUI.frameHandlerInfo(uploadForm.getDoc().getInputStream(),
					handlerUI.getWebAppRootDirectory() + "schema", "bcghandler.xsd");

				// Every uploaded handler gets provider id 1, whatever the file contains.
				handlerInfo.setProviderId(new Integer(1));

				logger.log(this.getClass(), 4, "Handler info obtained: " + handlerInfo);
			}
			catch (Exception exp) {

				logger.log(this.getClass(), 4, "Invalid XML " + exp.getMessage());

				errors.add(
					"invalidXMLUploadError",
					new ActionError("handlerUpload.error.invalidXML", exp.getMessage()));
				saveErrors(request, errors);
				uploadForm.setUploadLog(exp.getMessage());
				return mapping.findForward("handler-create");
			}

			//Validate the handler type

			if(!handlerUI.validHandlerType(clientInfo,1002,handlerInfo)){
				
					// The rejected handler types are logged and passed as the error message
					// argument so the page can show them.
					logger.log(this.getClass(), 4, "Invalid handler type " + handlerInfo.getHandlerTypes());
					errors.add("invalidHandlerTypeError", new ActionError("handlerUpload.error.invalidHandlerType",handlerInfo.getHandlerTypes()));
					saveErrors(request, errors);
					return mapping.findForward("handler-create");
			}

			//Stop after validation unless commit is requested

			if (!(new Boolean(uploadForm.getCommitFlg()).booleanValue())) {
				// new Boolean(String) is true only for "true", ignoring case. A null or any other
				// commit flag stops here after a successful check and shows the validHandler
				// message.
				errors.add("validHandler", new ActionError("handlerUpload.msg.validHandler", ""));
				saveErrors(request, errors);
				return mapping.findForward("handler-create");
			}

			//create the handler 
			handlerUI.create(
				clientInfo,
				1002,
				handlerInfo,
				new Boolean(uploadForm.getUpdateDataFlg()).booleanValue());

			logger.log(this.getClass(), 4, "---| HandlerUploadAction Ends|---");

		} catch (Exception e) {

			// Only a message exactly equal to the handlerExist key gets the specific error; a null
			// or any other message falls to the generic upload error.
			if (e.getMessage() != null && e.getMessage().equals("handlerUpload.error.handlerExist")) {
				errors.add("handlerExistError", new ActionError("handlerUpload.error.handlerExist",
				e.getMessage()));
				saveErrors(request, errors);
			}
			else {
				errors.add("genericUploadError", new ActionError("handlerUpload.error.upload",
				e.getMessage()));
				saveErrors(request, errors);
			}
			return mapping.findForward("handler-create");
		}
		// Runs only after a successful create, since every other path has already returned.
		request.getSession().removeAttribute("handlerList");
		return mapping.findForward("handler-list");
	}
}
