/*
 * Handles the save of a valid-interaction edit form by rewriting that interaction's transform map
 * and workflow links from the form's id fields. It then forwards to "valid-interact-close". The
 * existing transform map is always removed first, and only then is the form's map added. If that
 * add fails, the earlier map is put back before the error is rethrown. A non-empty workflow id
 * replaces every linked workflow with that single one. Any exception sends the user back to
 * "valid-interact-view" with a duplicate-map error message.
 */
package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.ValidInteractForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ValidInteractUpdateAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM "
			+ ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003"
			+ " - All Rights Reserved. US Government Users Restricted " + "Rights - Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with IBM Corp.";

	Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * vcPerform - called by super class
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		// This is the success target. The catch block returns its own forward instead.
		String forward = "valid-interact-close";
		logger.log(this.getClass(), 4, "vcPerform() begin....");

		try {

			request.getSession();
			new RoutingObjectActionUtility();
			new RoutingObjectMgmtUI();
			ValidInteractMgmtUI uiBean = new ValidInteractMgmtUI();

			ValidInteractForm viForm = (ValidInteractForm) form;

			// An empty interaction id skips every update but still forwards to the close page. A
			// null id throws here and ends in the catch block.
			if (!viForm.getValidObjInteractId().equals("")) {

				ValidObjInteractInfo info = new ValidObjInteractInfo();
				// A non-numeric id throws NumberFormatException, which the outer catch turns into
				// the error forward.
				Integer validObjectInteractId = new Integer(viForm.getValidObjInteractId());
				info =
					uiBean.findValidObjectInteract(
						clientInfo,
						validObjectInteractId);

				TransformMapInfo map =
					uiBean.findTransformMapForInteract(clientInfo, info.getValidObjInteractId());
				// The current map id is kept before removal so the catch below can restore it.
				Integer transformMapId = map != null ? map.getTransformMapId() : null;
				// Removal happens even when the form's map id is empty, so an empty selection
				// leaves the interaction with no transform map.
				if (map != null && map.getTransformMapId() != null) {
					uiBean.removeInteractTransformMap(
						clientInfo,
						info.getValidObjInteractId(),
						transformMapId);
				}

				if (!viForm.getTransformMapId().equals("")) {
					Integer transformMapIdUpdate =
						Integer.valueOf(viForm.getTransformMapId());
					try {
						uiBean.addInteractTransformMap(
							clientInfo,
							info.getValidObjInteractId(),
							transformMapIdUpdate);
					} catch (Exception addFailed) {
						// Re-adds the map removed above, so a failed add does not leave the
						// interaction without its previous map. Nothing is re-added when there was
						// no map before.
						if (transformMapId != null) {
							uiBean.addInteractTransformMap(
								clientInfo,
								info.getValidObjInteractId(),
								transformMapId);
						}
						// Rethrowing sends control to the outer catch, which shows the error and
						// the view page.
						throw addFailed;
					}

				}

				if (!viForm.getWorkflowId().equals("")) {
					Integer workflowId = new Integer(viForm.getWorkflowId());
					// Every workflow currently linked is unlinked, then only the selected one is
					// added. The interaction ends with exactly one workflow.
					List workflows = uiBean.findInteractWorkflows(clientInfo, info.getValidObjInteractId());
					WorkflowInfo workflow = new WorkflowInfo();
					for (int idx = 0; idx < workflows.size(); idx++) {
						workflow = (WorkflowInfo) workflows.get(idx);
						uiBean.removeInteractWorkflow(
							clientInfo,
							validObjectInteractId,
							workflow.getWorkflowId());
					}
					uiBean.addInteractWorkflow(
						clientInfo,
						validObjectInteractId,
						workflowId);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			ActionErrors errors = new ActionErrors();
			logger.log(this.getClass(), 1, "getValidChannels() failed", e);
			// Whatever the exception was, it is reported under the "Duplicate" key with the
			// map-duplicate message.
			errors.add("Duplicate", new ActionError("validinteract.error.mapDuplicate"));
			saveErrors(request, errors);
			return (mapping.findForward("valid-interact-view"));
		}
		return (mapping.findForward(forward));
	}
}
