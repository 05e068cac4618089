/*
 * Prepares the valid-interaction view page. It puts the workflow and transform-map choice lists
 * into the session, scoped to the from and to routing object ids in the request. When the form
 * carries an interaction id, it fills the form from the stored interaction, its transform map and
 * its first workflow. The return sits in a finally block, so every path forwards to
 * "valid-interact-view". Any exception is only printed.
 */
package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.consoleUI.forms.ValidInteractForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ValidInteractViewAction extends VCBaseAction {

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

		String forward = "valid-interact-view";
		logger.log(this.getClass(), 4, "vcPerform() begin....");

		try {

			HttpSession session = request.getSession();
			new RoutingObjectActionUtility();
			new RoutingObjectMgmtUI();
			ValidInteractMgmtUI uiBean = new ValidInteractMgmtUI();

			ValidInteractForm viForm = (ValidInteractForm) form;
			new RoutingObjectForm();

			// Both request parameters must be present and numeric. Otherwise Integer.valueOf
			// throws before either choice list is loaded, and the page is shown without them.
			Integer frRoutingObjRefId = Integer.valueOf(request.getParameter("frRoutingObjRefId"));
			Integer toRoutingObjRefId =	Integer.valueOf(request.getParameter("toRoutingObjRefId"));

			ActionLists.getWorkflowList(clientInfo, session);
			
			// The transform-map list depends on the from/to pair, e.g. ids 3 and 7 give the maps
			// for that pair only.
			ActionLists.getTransformMapList(clientInfo, frRoutingObjRefId, toRoutingObjRefId, session);
			
			if (!viForm.getValidObjInteractId().equals("")) {
				Integer validObjInteractId = new Integer(viForm.getValidObjInteractId());
				ValidObjInteractInfo info = uiBean.findValidObjectInteract(clientInfo, validObjInteractId);

				// Reset and the copy from info run before the map and workflow setters below, so
				// those later values are not overwritten by the copy.
				viForm.reset();
				DataMapper.object2Object(info, viForm);

				TransformMapInfo transformMap =	uiBean.findTransformMapForInteract(clientInfo, validObjInteractId);
				
				// Map fields are set only when a map with an id exists. Otherwise they keep what
				// the reset and copy left.
				if (transformMap != null && transformMap.getTransformMapId() != null) {
					viForm.setTransformMapId(transformMap.getTransformMapId().toString());
					viForm.setTransformMapFilename(transformMap.getTransformMapFilename());
				}

				List workflows =
					uiBean.findInteractWorkflows(clientInfo, validObjInteractId);
				if (workflows != null && workflows.size() > 0) {
					// Only the first workflow is shown, which matches the update action keeping a
					// single workflow per interaction.
					WorkflowInfo workflow = (WorkflowInfo) workflows.get(0);
					viForm.setWorkflowId(workflow.getWorkflowId().toString());
					viForm.setWorkflowName(workflow.getWorkflowName());
				}
			}

		} catch (Exception e) {
			// Because the finally block returns, even an unchecked error raised above is discarded
			// here and the view page is still returned.
			e.printStackTrace();
		} finally {
			// always go back to the view page, whatever went wrong
			return (mapping.findForward(forward));
		}
	}
}
