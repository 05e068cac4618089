package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.consoleUI.forms.ValidInteractForm;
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
import org.apache.struts.upload.FormFile;

// TransformMapUploadAction - this action file will handle the upload
// of a transform map file

public final class TransformMapUploadAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
			+ "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * Reads the uploaded transform map into a TransformMapInfo and logs it. It always forwards to
	 * "valid-interact", with errors attached when no file was given or reading failed.
	 */
	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException,
			ServletException {

		// get the logger
		Logger logger = LoggerFactory.getLoggerInstance();

		logger.log(this.getClass(), 4, "vcPerform() begin......");

		// errors as for later use
		ActionErrors errors = new ActionErrors();
		// getSession() creates a session when none exists yet.
		request.getSession();// getting session

		// set defaults for forwarding
		String forward = "valid-interact";

		// cast the form to a ValidInteractForm
		ValidInteractForm fileForm = (ValidInteractForm) form;

		// Exceptions from reading the file land in the catch below, so destroy() is not reached on
		// that path.
		try {
			// do we have information from the form?
			if (fileForm.hasFileData()) {
				// instantiate a ValidInteractMgmt UI Facade
				new ValidInteractMgmtUI();
				// focus on the transform map
				FormFile formFile = fileForm.getTransformMap();

				// create a new TransformMapInfo object
				TransformMapInfo transferMapInfo = new TransformMapInfo();
				// get the data from the file
				transferMapInfo.setMap(formFile.getFileData());
				transferMapInfo.setTransformMapFilename(VCBaseForm.convertISO88591ToUTF8(formFile.getFileName()));
				transferMapInfo.setTransformMapDesc(fileForm.getTransformMapDesc());

				// TEST PRINT
				logger.log(this.getClass(), 4, "name=" + formFile.getFileName() + " size=" + formFile.getFileSize() + " content type=" + formFile.getContentType());
				logger.log(this.getClass(), 4, "transfer map=" + transferMapInfo.toString());

				if (fileForm.getTransformMapId().equals(""))
				{
				}

				// indicate that we are done and the system can release related resources
				formFile.destroy();
			} else {
				// no File was provided, so forward back to the error
				logger.log(this.getClass(), 4, "No File!");

				// With no file, the error is saved but the forward is still the normal
				// "valid-interact" page.
				errors.add("noFileOnUpload", new ActionError("fileExchange.error.noFile"));
				saveErrors(request, errors);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// The exception message is passed as the argument of the "fileExchange.error.upload"
			// message.
			errors.add("genericUploadError", new ActionError("fileExchange.error.upload", e.getMessage()));
			saveErrors(request, errors);
		}
		// forward back to the valid interaction page
		return mapping.findForward(forward);
	}
}
