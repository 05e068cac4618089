/*
 * First step of the EIF import wizard: it locks the wizard under the HTTP session id, checks and
 * imports the uploaded file, and reads back validation, FA and transformation maps. If any maps
 * came back, the transformation maps go onto the form and into interaction generation. All four
 * lists are stored in the session for the later steps before the summary page is shown. Bad files,
 * empty imports and errors return to the start page.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.ediWizards.EDIMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.forms.EDIImportWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EDIImportWizardEIFImportAction extends VCBaseAction {
	public final String copyright =
		"Licensed Material - Property of IBM"
			+ " , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005"
			+ " - All Rights Reserved."
			+ " US Government Users Restricted Rights -"
			+ " Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with IBM Corp.";

	/**
	* @param mapping  The ActionMapping used to select this instance
	  * @param form     Struts Form bean - one per submit of form
	  * @param request  Servlet Request
	  * @param response  Servlet Response
	  * @return ActionForward
	  * @see com.ibm.bcg.shared.logging.Logger
	  * @throws IOException
	  * @throws ServletException
	  */
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		ActionErrors errors = new ActionErrors();
		
		// Declared outside the try so the catch block can log unlock failures.
		Logger logger = LoggerFactory.getLoggerInstance();
		try {
			logger.log(this.getClass(), 4, 
					"vcPerform() begin...." + this.getClass().getName());
			
			HttpSession session = request.getSession();
			EDIImportWizardForm ediImportWizardForm = (EDIImportWizardForm) form;
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
			
			// try to lock the wizard
			try {
				// The session id is the lock key that later steps compare against
				// selectEIFWizardSessionId. Any exception here is read as the wizard being locked,
				// and the request returns before touching the upload.
				ediWizardsUI.lockEIFWizard(clientInfo, session.getId());
			} catch (Exception e){
				return mapping.findForward("eifImportWizardLockedForward");
			}
			
			logger.log(this.getClass(), 4,
				"file upload: file name=" + ediImportWizardForm.getEifFile().getFileName());
			logger.log(this.getClass(), 4,
				"file upload: file size=" + ediImportWizardForm.getEifFile().getFileSize());
			
			// A file is rejected when its name is null or empty, its size is zero, or its name
			// does not end with ".eif". The suffix test is case-sensitive, so "maps.EIF" is
			// rejected.
			if (ediImportWizardForm.getEifFile().getFileName() == null
					|| ediImportWizardForm.getEifFile().getFileName().equals("")
					|| ediImportWizardForm.getEifFile().getFileSize() == 0
					|| !ediImportWizardForm.getEifFile().getFileName().endsWith(".eif")){
				errors.add(
					"badFileError",
					new ActionError("eifImportWizard.error.badFileError"));
				saveErrors(request, errors);
				return mapping.findForward("eifImportWizardStartForward");
			}
			
			// import the file
			ediWizardsUI.clearImportHistoryTable(clientInfo);
			// The import history is cleared before the raw uploaded bytes are imported, and the
			// three select calls read the maps only after both steps.
			ediWizardsUI.importEIFFile(clientInfo, ediImportWizardForm.getEifFile().getFileData());
			
			// read back the imported maps
			List validationMapVector = ediWizardsUI.selectValidationMaps(clientInfo);
			List faMapVector = ediWizardsUI.selectFAMaps(clientInfo);
			List transformationMapVector = ediWizardsUI.selectTransformationMaps(clientInfo);

			// check for empty maps
			if ((validationMapVector == null || validationMapVector.size() == 0)
					&& (transformationMapVector == null || transformationMapVector.size() == 0)
					&& (faMapVector == null || faMapVector.size() == 0)){
				logger.log(this.getClass(), 1,
						"ERROR no maps were imported from file " + ediImportWizardForm.getEifFile().getFileName());
				errors.add(
						"noMapsError",
						new ActionError("eifImportWizard.error.noMaps"));
				saveErrors(request, errors);
				
				// unlock
				try {
					// The lock was taken above, so it is released here; an unlock failure is
					// logged and does not replace the no-maps error.
					ediWizardsUI.unlockEIFWizard(clientInfo, request.getSession().getId());
				} catch (Exception e3){
					logger.log(this.getClass(), 1,
							"ERROR unlocking the EIF Import lock: " + e3);
					e3.printStackTrace();
				}
				
				return mapping.findForward("eifImportWizardStartForward");
			}
			
			// send transformation maps to form
			ediImportWizardForm.setTransformationMapVector(transformationMapVector);
			// The first transformation map becomes the default selection; with none, the selected
			// id is left unchanged. The list is cast to Vector for generateInteractionVector
			// below, so any other List type ends in the catch.
			if (transformationMapVector != null && transformationMapVector.size() > 0)
				ediImportWizardForm.setSelectedTransformationMapId(
					((EDIMapInfo)transformationMapVector.get(0)).getMapId());
			
			// generate the interaction list
			Vector interactionVector = ediWizardsUI.generateInteractionVector(
					clientInfo, (Vector) transformationMapVector);
			
			// save the maps & interactions in the session
			session.setAttribute("validationMapVector", validationMapVector);
			// Add and Finish read interactionVector back as a Vector, Finish does the same with
			// faMapVector, and Cancel removes all four attributes.
			session.setAttribute("faMapVector", faMapVector);
			session.setAttribute("transformationMapVector", transformationMapVector);
			session.setAttribute("interactionVector", interactionVector);
			
		} catch (Exception e) {
			// Reached only after the lock was acquired, because a failed lock attempt returns from
			// inside its own catch. The try's EDIWizardsUI is out of scope here, so a new one
			// performs the unlock.
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
			// unlock
			try {
				ediWizardsUI.unlockEIFWizard(clientInfo, request.getSession().getId());
			} catch (Exception e3){
				logger.log(this.getClass(), 1,
						"ERROR unlocking the EIF Import lock: " + e3);
				e3.printStackTrace();
			}
			
			e.printStackTrace();
			errors.add(
					"unknownError",
					new ActionError("eifImportWizard.error.unknownError"));
			saveErrors(request, errors);
			return mapping.findForward("eifImportWizardStartForward");
		}

		return mapping.findForward("eifImportWizardSummaryForward");
	}
}
