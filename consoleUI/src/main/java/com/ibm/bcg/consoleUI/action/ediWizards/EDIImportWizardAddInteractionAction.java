/*
 * Adds one interaction, built from the import wizard's add popup, to the interaction list kept in
 * the HTTP session. The selected transformation map seeds it, and the popup's action and package
 * ids are set on it, with names and versions copied from the form's popup lists. It is refused if
 * the list already holds one with equal source and target routing objects, or if neither side is
 * new and the backend reports it exists. A refusal returns to the add popup with an error; success
 * appends it and closes the popup.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.ediWizards.EDIMapInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardActionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardInteractionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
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

public class EDIImportWizardAddInteractionAction extends VCBaseAction {
	public final String copyright =
		"Licensed Material - Property of IBM"
			+ " , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005"
			+ " - All Rights Reserved."
			+ " US Government Users Restricted Rights -"
			+ " Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Exceptions of any kind are rethrown as a ServletException rather than shown as a form error.
	 * This includes a NumberFormatException from a non-numeric popup id and a ClassCastException
	 * from a list element.
	 */
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		// Filled only on the two duplicate paths; the success path never saves it.
		ActionErrors errors = new ActionErrors();

		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, 
					"vcPerform() begin...." + this.getClass().getName());
			
			HttpSession session = request.getSession();
			EDIImportWizardForm ediImportWizardForm = (EDIImportWizardForm) form;
 			// This list is put in the session by the EIF import step. If it is absent, the size
 			// call below throws, the catch rethrows the exception as a ServletException, and
 			// nothing is added.
 			Vector interactionVector = 
 				(Vector) session.getAttribute("interactionVector");
			EDIMapInfo mapInfo = ediImportWizardForm.getSelectedTransformationMap();
			// The constructor must already supply action, source and target info objects, since
			// the steps below set fields on them directly.
			EDIWizardInteractionInfo interaction = 
				new EDIWizardInteractionInfo(mapInfo);
			
			// set the action info
			interaction.getActionInfo().setActionId
				(new Integer(ediImportWizardForm.getPopupActionId()));
			// Names are matched by string form. An action whose id is Integer 12 matches popup id
			// "12", but "012" does not, even though new Integer("012") above sets id 12. With no
			// match, the name keeps whatever the constructor gave it.
			Vector actionList = 
				(Vector)ediImportWizardForm.getPopupActionList();
			for (int i=0; i < actionList.size(); i++){
				if (((EDIWizardActionInfo)actionList.get(i)).getActionId().toString().equals(ediImportWizardForm.getPopupActionId())){
					interaction.getActionInfo().setActionName
						(((EDIWizardActionInfo)actionList.get(i)).getActionName());
					break;
				}
			}
			
			// set the source RO info
			interaction.getSourceRoutingObject().setPackageId
				(new Integer(ediImportWizardForm.getPopupSourcePackageId()));
			// Same lookup for the source package; the first match supplies both name and version,
			// and the loop stops there.
			Vector pkgList = 
				(Vector)ediImportWizardForm.getPopupSourcePackageList();
			for (int i=0; i < pkgList.size(); i++){
				if (((EDIWizardRoutingObjectInfo)pkgList.get(i)).getPackageId().toString().equals(ediImportWizardForm.getPopupSourcePackageId())){
					interaction.getSourceRoutingObject().setPackageName
						(((EDIWizardRoutingObjectInfo)pkgList.get(i)).getPackageName());
					interaction.getSourceRoutingObject().setPackageVersion
						(((EDIWizardRoutingObjectInfo)pkgList.get(i)).getPackageVersion());
					break;
				}
			}
			
			// set the target RO info
			interaction.getTargetRoutingObject().setPackageId
				(new Integer(ediImportWizardForm.getPopupTargetPackageId()));
			// The variable is reused for the target package list, which is searched the same way.
			pkgList = 
				(Vector)ediImportWizardForm.getPopupTargetPackageList();
			for (int i=0; i < pkgList.size(); i++){
				if (((EDIWizardRoutingObjectInfo)pkgList.get(i)).getPackageId().toString().equals(ediImportWizardForm.getPopupTargetPackageId())){
					interaction.getTargetRoutingObject().setPackageName
						(((EDIWizardRoutingObjectInfo)pkgList.get(i)).getPackageName());
					interaction.getTargetRoutingObject().setPackageVersion
						(((EDIWizardRoutingObjectInfo)pkgList.get(i)).getPackageVersion());
					break;
				}
			}
			
			// ensure that this interaction is unique compared to those
			// already in the list
			for (int i=0; i < interactionVector.size(); i++){
				// Only source and target are compared, so a pair already in the list is refused
				// even when its action or transformation map differs.
				EDIWizardInteractionInfo item =
					(EDIWizardInteractionInfo) interactionVector.get(i);
				if (item.getSourceRoutingObject().equals
							(interaction.getSourceRoutingObject())
						&& item.getTargetRoutingObject().equals
						 	(interaction.getTargetRoutingObject())){
					errors.add(
						"interactionExistsError",
						new ActionError("eifImportWizard.error.interactionExistsError"));
					saveErrors(request, errors);
					// Returns before the ref-id lookups and before the append, leaving the session
					// list unchanged.
					return mapping.findForward("eifImportWizardAddInteractionForward");
				}
			}
			
			// Both routing objects pass through this utility before the new-flag test and the
			// backend lookup below, so both of those see whatever it fills in.
			EDIConnectionWizardGenerateConnectionsUtility.setRefIds
				(interaction.getSourceRoutingObject(), clientInfo);
			EDIConnectionWizardGenerateConnectionsUtility.setRefIds
				(interaction.getTargetRoutingObject(), clientInfo);
			
			// make sure the interaction doesn't already exist
			// (only when neither routing object is new)
			if (!interaction.getSourceRoutingObject().isNewFlag()
					&& !interaction.getTargetRoutingObject().isNewFlag()){
				// When either side is flagged new, no backend lookup is made and the interaction
				// goes straight into the list.
				EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
				if (ediWizardsUI.doesNewInteractionExist(clientInfo, interaction)){
					errors.add(
						"interactionExistsError",
						new ActionError("eifImportWizard.error.interactionExistsError"));
					saveErrors(request, errors);
					return mapping.findForward("eifImportWizardAddInteractionForward");
				}
			}
			
			// really add it
			interactionVector.add(interaction);

			logger.log(this.getClass(), 4, 
					"added interaction to list. list length=" + interactionVector.size());
			
			// Removing before setting the same Vector makes session listeners see a removal and an
			// addition instead of a replacement.
			session.removeAttribute("interactionVector");
			session.setAttribute("interactionVector", interactionVector);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		
		// Reached only after a successful add.
		return mapping.findForward("eifImportWizardPopupCloseForward");
	}

}
