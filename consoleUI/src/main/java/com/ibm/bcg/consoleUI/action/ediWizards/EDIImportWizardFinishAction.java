/*
 * Final wizard step, which turns the session's wizard data into backend interactions once this
 * session is confirmed to hold the wizard lock. First, each interaction marked for creation gets
 * any missing routing object refs, a valid object interaction, its workflow action and its
 * transformation map. Then each FA map gets a PassThru interaction from its target doc type to
 * itself. Whatever was created is stored in the session, a failed phase adds its own error, and
 * the lock is released before the finish page.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.ediWizards.EDIMapInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardInteractionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.EDIImportWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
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

/**
 * Wires up the actual interaction rules
 */
public class EDIImportWizardFinishAction extends VCBaseAction {
	public final String copyright =
		"Licensed Material - Property of IBM"
			+ " , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005"
			+ " - All Rights Reserved."
			+ " US Government Users Restricted Rights -"
			+ " Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with IBM Corp.";
	
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		ActionErrors errors = new ActionErrors();
		
		// Created outside the try so the outer catch can release the lock with it.
		EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, 
					"vcPerform() begin...." + this.getClass().getName());

			HttpSession session = request.getSession();
			EDIImportWizardForm ediImportWizardForm = (EDIImportWizardForm) form;
			ValidInteractMgmtUI validInteractUI = new ValidInteractMgmtUI();
			
			// check the lock
			String currentId = ediWizardsUI.selectEIFWizardSessionId(clientInfo);
			// A mismatch returns straight to the locked page, without unlocking or touching the
			// session data.
			if (currentId == null || !currentId.equals(session.getId())){
				logger.log(this.getClass(), 1, 
					"ERROR: EIF Import Wizard: Current session id (" + session.getId()
					+ ") does not match the current Wizard lock id (" + currentId + ")");
				return mapping.findForward("eifImportWizardLockedForward");
			}
			
			// Each phase has its own try, so a transformation failure does not stop the FA phase.
			// A failure partway through a phase skips that phase's remaining items, while
			// interactions already made stay created and listed.
			boolean tFailed = false;
			boolean fFailed = false;
			
			// interactions created in this run
			Vector createdInteractions = new Vector();
			
			// Set up Transformation Map interactions
			try {
 				Vector interactionVector = 
 					(Vector) session.getAttribute("interactionVector");
				// A missing interactionVector attribute throws here and is reported as a
				// transformation-phase failure.
				for (int i=0; i < interactionVector.size(); i++){
					EDIWizardInteractionInfo interaction = 
						(EDIWizardInteractionInfo) interactionVector.get(i);
					// only create it if it was checked for creation
					if (interaction.isCreateFlag()){
						// create routing object references if necessary
						if (interaction.getSourceRoutingObject().isNewFlag()){
							// Ref chains are built before the doc type ref ids are read below,
							// since a new routing object may not have one yet.
							createRoutingObjectRefChain(clientInfo, interaction.getSourceRoutingObject());
						}
						if (interaction.getTargetRoutingObject().isNewFlag()){
							createRoutingObjectRefChain(clientInfo, interaction.getTargetRoutingObject());
						}
						
						// The interaction runs from the source doc type ref to the target doc type
						// ref. The id returned by createValidObjectInteract is what the workflow
						// action and transformation map are attached to.
						ValidObjInteractInfo validObjInteractInfo = new ValidObjInteractInfo();
						validObjInteractInfo.setFrRoutingObjRefId(
							interaction.getSourceRoutingObject().getDocTypeRefId());
						validObjInteractInfo.setToRoutingObjRefId(
							interaction.getTargetRoutingObject().getDocTypeRefId());

						// create the interaction
						validObjInteractInfo =
								validInteractUI.createValidObjectInteract(clientInfo, validObjInteractInfo);

						// assign the workflow action
						validInteractUI.addInteractWorkflow(clientInfo,
															validObjInteractInfo
																.getValidObjInteractId(),
															interaction.getActionInfo().getActionId());
						// assign the transformation map
						validInteractUI.addInteractTransformMap(
							clientInfo,
							validObjInteractInfo.getValidObjInteractId(),
							new Integer(interaction.getTransformationMap().getMapId()));
						
						// record it as created
						createdInteractions.add(interaction);
					}
				}
			} catch (Exception e){
				logger.log(
						this.getClass(),
						1,
						"error in transformation map interaction creation:" + e);				
				e.printStackTrace();
				tFailed = true;
			}

			// Set up FA Map Interactions
			try {
				Vector faMapVector = 
					(Vector) session.getAttribute("faMapVector");
				for (int i=0; i < faMapVector.size(); i++){
					// The source is overwritten with the target on the session's own map object,
					// so the interaction runs from a doc type to itself; a target doc type ref id
					// of 42 gives an interaction from 42 to 42.
					EDIMapInfo faMap = 
						(EDIMapInfo) faMapVector.get(i);
					// set up an EDIWizardInteractionInfo object
					// since that's what we use up above
					faMap.setSourceRoutingObject(faMap.getTargetRoutingObject());
					EDIWizardInteractionInfo interaction = 
						new EDIWizardInteractionInfo(faMap);
					
					// set up the action info object
					interaction.setActionInfo(
						ediWizardsUI.selectActionByName(clientInfo, "PassThru"));
					
					// set up the target RO info
					EDIConnectionWizardGenerateConnectionsUtility
						.setRefIds(faMap.getTargetRoutingObject(), clientInfo);
					
					// PassThru is looked up by name for each FA map. Unlike the first phase, no
					// transformation map is attached and no ref chain is built.
					Integer actionId = interaction.getActionInfo().getActionId();
					EDIConnectionWizardSaveConnectionsUtility.createInteraction(
						clientInfo,
						faMap.getTargetRoutingObject().getDocTypeRefId(),
						faMap.getTargetRoutingObject().getDocTypeRefId(),
						actionId);
					
					// record it as created
					createdInteractions.add(interaction);
				}
			} catch (Exception e){
				logger.log(
						this.getClass(),
						1,
						"error in FA map interaction creation:" + e);				
				e.printStackTrace();
				fFailed = true;
			}
			
			// save the interactions list in the session
			session.setAttribute("createdInteractions", createdInteractions);
			
			// Both flags can be set; saveErrors is then called again with the same errors object,
			// so the second save carries both messages.
			if (tFailed){
				errors.add(
					"transformationInteractionError",
					new ActionError(
						"eifImportWizard.error.transformationInteractionError"));
				saveErrors(request, errors);
			}
			if (fFailed){
				errors.add(
					"faInteractionError",
					new ActionError(
						"eifImportWizard.error.faInteractionError"));
				saveErrors(request, errors);
			}
			
			// unlock
			ediWizardsUI.unlockEIFWizard(clientInfo, session.getId());
		} catch (Exception e) {
			// unlock
			try {
				// A failure while unlocking is logged and does not stop the unknown error from
				// being reported.
				ediWizardsUI.unlockEIFWizard(clientInfo, request.getSession().getId());
			} catch (Exception e3){
				this.logger.log(this.getClass(), 1,
						"ERROR unlocking the EIF Import lock: " + e3);
				e3.printStackTrace();
			}
			e.printStackTrace();
			errors.add(
					"unknownError",
					new ActionError("eifImportWizard.error.unknownError"));
			saveErrors(request, errors);
		}
		
		// The finish page is returned on success, after a failed phase and after an unexpected
		// error; only a lock mismatch goes elsewhere.
		return mapping.findForward("eifImportWizardFinishForward");
	}

	/**
	 * Set up a ref chain for a routing object
	 */
	private void createRoutingObjectRefChain(
		ClientInfo clientInfo, EDIWizardRoutingObjectInfo ediRO) throws Exception {

		// The protocol ref is added under the package ref, and the doc type ref under the protocol
		// ref, each only while its id is still null. The order matters because the doc type step
		// passes the protocol ref id that the first step may just have set. Exceptions propagate
		// into the caller's phase.
		RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();
		RoutingObjectRefInfo roRefInfo;
		RoutingObjectInfo roInfo = new RoutingObjectInfo();

		// set up the protocol
		if (ediRO.getProtocolRefId() == null) {
			roRefInfo =
				roUI.addRoutingObjectRef(
					clientInfo, ediRO.getPackageRefId(), ediRO.getProtocolId());
			ediRO.setProtocolRefId(roRefInfo.getRoutingObjRefId());
		}

		// set up the doc type
		if (ediRO.getDocTypeRefId() == null) {
			roRefInfo =
				roUI.addRoutingObjectRef(
					clientInfo, ediRO.getProtocolRefId(), ediRO.getDocTypeId());
			ediRO.setDocTypeRefId(roRefInfo.getRoutingObjRefId());
		}
	}
}
