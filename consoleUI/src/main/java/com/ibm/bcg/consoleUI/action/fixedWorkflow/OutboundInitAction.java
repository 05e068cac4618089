package com.ibm.bcg.consoleUI.action.fixedWorkflow;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FixedWorkflowUI;
import com.ibm.bcg.consoleUI.forms.FixedWorkflowStepForm;
import com.ibm.bcg.shared.ClientInfo;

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
 * This Action class provides the functionality to
 * list the Fixed Workflow steps and other information 
 * needed for Outbound processing.
 */
public class OutboundInitAction extends VCBaseAction {
	
	
	public static final String copyright =
	"Licensed Material - Property of Examplesoft " +
	", 5724-E75, 5724-E87. " +
	"(C) Copyright Examplesoft Ltd. 2001,2003,2004 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/*
	 * The vcPerform method retrieves information
	 * related to the Fixed Workflow steps, puts it
	 * in session and forwards to the Steps page. 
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
		// Failures are printed and passed on as a ServletException, so the Steps page is not
		// shown with steps from an earlier visit left in session.
		try {
			// Instance to HttpSession
			HttpSession session = request.getSession();
			
			// Instance of FixedWorkflowUI
			FixedWorkflowUI fixedWorkflowUI = new FixedWorkflowUI();
			
			// Fixed workflow steps
			List list = fixedWorkflowUI.getWorkflowSteps(clientInfo,
                                                         "2");
					
			// Add fixed workflow steps and type to session
			session.setAttribute("fixedWorkflowSteps", list);
			
			// The same type value goes to getWorkflowSteps, to the session and to the form.
			// StepHandlersViewAction and StepHandlersSaveAction read it from session, so all three
			// must stay equal.
			session.setAttribute("workflowType", "2");
			FixedWorkflowStepForm fixedWorkflowStepForm = (FixedWorkflowStepForm)form;
			// reset runs before the type is set, so the form keeps the type written below.
			fixedWorkflowStepForm.reset();
	        
	        fixedWorkflowStepForm.setWorkflowType("2");
		} catch (Exception e) {
        	e.printStackTrace();
        	throw new ServletException(e);
        }		
		// Forward control
		return mapping.findForward("success");
	}
}
