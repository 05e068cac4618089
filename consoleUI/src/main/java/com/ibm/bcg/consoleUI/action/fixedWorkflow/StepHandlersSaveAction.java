package com.ibm.bcg.consoleUI.action.fixedWorkflow;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FixedWorkflowUI;
import com.ibm.bcg.consoleUI.forms.FixedWorkflowStepForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action class saves Handler Workflow steps and 
 * their settings. 
 */
public class StepHandlersSaveAction extends VCBaseAction {
	
	
	public static final String copyright =
	"Licensed Material - Property of Examplesoft " +
	", 5724-E75, 5724-E87. " +
	"(C) Copyright Examplesoft Ltd. 2001,2003,2004 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/*
	 * The vcPerform method saves the configured handlers
	 * of the selected Fixed Workflow step, switches the
	 * form back to read-only mode and forwards to the 
	 * View Handlers page. 
	 * 
	 * @param ActionMapping mapping
	 * @param ActionForm form
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @return ActionForward
	 */
	public ActionForward vcPerform(ActionMapping mapping,
			                               ActionForm form,
			                               HttpServletRequest request,
			                               HttpServletResponse response,
			                               ClientInfo clientInfo)
	throws IOException, ServletException{
		// Instance to HttpSession
		HttpSession session = request.getSession();
		
		try {
			// The order check runs before the session list is read below, so the list read is the
			// one after any reordering.
			FixedWorkflowStepForm fixedWorkflowStepForm = (FixedWorkflowStepForm)form;
			
			// Instance of FixedWorkflowUI
			FixedWorkflowUI fixedWorkflowUI = new FixedWorkflowUI();
			
			//Check to see if reordering has taken place
			HandlerSelectionUtil.preserveOrder(request);
      //save the configured handlers
			List list = (List) session.getAttribute("configuredHandlersList");
			// Nothing is saved when StepHandlersViewAction has not stored a configured list in
			// this session. The step type comes from session, as stored by the Inbound or Outbound
			// init action.
			if (list != null)
          	fixedWorkflowUI.saveWorkflowStepHandlers(
          		clientInfo, list,
			          (String)session.getAttribute("workflowType"),
			          fixedWorkflowStepForm.getStepId()
			); 
		}
		
		catch (Exception e) {
			// ERROR_STATUS is the only failure signal. The form still returns to readonly and
			// forwards to success.
			session.setAttribute("ERROR_STATUS", "true");
			e.printStackTrace();
        }
        ((FixedWorkflowStepForm)form).setMode("readonly");		
		// Forward control
		return mapping.findForward("success");
	}
}
