package com.ibm.bcg.consoleUI.action.handlerWorkflow;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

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
 *  <PRE>
 *
 *  Class Name:	HandlerTypesAction
 *
 *  Description: This action is called by the view handler Types action.
 *    It is just used to generate a list of handler types that will provide
 *    the values in a selection box on the list screen.
 *
 *
 *  </PRE>
 */
public class HandlerTypesAction extends VCBaseAction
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

		try {
			HandlerForm hdForm = (HandlerForm) form;
			HttpSession session = request.getSession();
			// The old list is removed first, so a failed lookup leaves no stale types list in the
			// session. HandlerCopyAction fills the same session key.
			session.removeAttribute("HandlerTypes");
			hdForm.setModuleName("Workflow");
			HandlerUI handlerUI = new HandlerUI();
			// Request attributes last for one request only, so this is set on every call.
			request.setAttribute("MODULE_NAME", "handler-workflow-module");

			// Get the lists and return them to the screen
			List componentList = handlerUI.listHandlerTypes(clientInfo, 1003);

			//Put the list at session scope
			session.setAttribute("HandlerTypes", componentList);

		} catch (Exception e) {
			errors.add("name", new ActionError("id"));

			// On failure the user goes to the handler list instead of the types screen.
			success = mapping.findForward("handler-list");
			return (success);
		}

		// The types screen is reached only when the list was stored in the session.
		success = mapping.findForward("handler-types");
		return (success);
	}
}
