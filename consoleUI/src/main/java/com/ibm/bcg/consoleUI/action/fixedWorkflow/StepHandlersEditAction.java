package com.ibm.bcg.consoleUI.action.fixedWorkflow;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.FixedWorkflowStepForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action clas provides the functionality to
 * edit the handlers of Fixed Workflow Steps.  
 */
public class StepHandlersEditAction extends VCBaseAction {
	
	public static final String copyright =
	"Licensed Material - Property of Examplesoft " +
	", 5724-E75, 5724-E87. " +
	"(C) Copyright Examplesoft Ltd. 2001,2003,2004 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/*
	 * The vcPerform method puts the step handlers form
	 * into edit mode and forwards to the Handlers page. 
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
		// A form of another type throws ClassCastException. It is only printed, and the forward
		// still happens.
		try {
			// Make sure a session exists
			request.getSession();
			FixedWorkflowStepForm fixedWorkflowForm = (FixedWorkflowStepForm)form;
			// Nothing is loaded here. The Handlers page works from the lists
			// StepHandlersViewAction left in session. StepHandlersSaveAction and
			// StepHandlersViewAction both set the mode back to readonly.
			fixedWorkflowForm.setMode("readwrite");
		} catch (Exception e) {
        	//write exception to log file
        	e.printStackTrace();
        }		
		// Forward control
		return mapping.findForward("success");
	}
}
