package com.ibm.bcg.consoleUI.action.handlerWorkflow;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;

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
 *  <PRE>
 * 
 *  Class Name:	HandlerCreateAction
 * 
 *  Description: This action controls the request to create 
 *    a new handler. It is the first step of the create rule in 
 *    the Workflow module. This action will be called after the 
 *    user selects the create button from the handler list. 	
 * 
 *  </PRE>
 */
public class HandlerCreateAction extends VCBaseAction
{
	/*
	 * Copyright section
	 */
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/*
	 *  (non-Javadoc)
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException
	{

		ActionErrors errors = new ActionErrors();
		ActionForward success = new ActionForward();

		// No handler is loaded or stored here. The step only sets the heading fields for the
		// create screen.
		try {
			// Load the form
			HandlerForm hdForm = (HandlerForm) form;
			// Set the module name for the screen heading
			hdForm.setModuleName("Workflow");
			// Request attributes last for one request only, so every action that shows a handler
			// screen sets this again.
			request.setAttribute("MODULE_NAME", "handler-workflow-module");

		}
		catch (Exception e) {
			errors.add("name", new ActionError("id"));

		}
		//Return this form
		success = mapping.findForward("handler-create");

		// The create screen opens even if setting the heading failed.
		return (success);
	}
}
