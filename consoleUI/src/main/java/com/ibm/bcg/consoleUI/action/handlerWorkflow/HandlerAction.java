package com.ibm.bcg.consoleUI.action.handlerWorkflow;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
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
 *  Class Name:	HandlerAction
 *
 *  Description: This action controls the action (Edit, Create, Delete)
 *     for a handler thru the Workflow module.
 *
 *  </PRE>
 */
public class HandlerAction extends VCBaseAction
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
		HttpSession session = request.getSession();

		// The list is removed before the lookup, so a failed lookup never leaves the previous list
		// in the session. The catch then puts an empty list under the same key.
		try {
			// Remove the list from the session
			session.removeAttribute("handlerList");
			HandlerUI handlerUI = new HandlerUI();
			List ehl = null;
			request.setAttribute("MODULE_NAME", "handler-workflow-module");

			// Load the form
			HandlerForm handlerForm = (HandlerForm) form;
			handlerForm.setModuleName("Workflow");

			// Go find the list of handlers
			ehl = handlerUI.findHandlers(clientInfo, 1003);

			// Load the list on the screen
			List dehl = handlerUI.infoList2Form(ehl);

			// Set the Handlertypes map as a request attribute
			request.setAttribute("handlerTypeMap", dehl.remove(dehl.size() - 1));
			// infoList2Form returns the handler type map as its last element. It is removed first,
			// so the session list holds only handler rows: four entries leave three handlers. An
			// empty list gives index -1, which throws and ends in the catch.
			session.setAttribute("handlerList", dehl);

		}
		catch (Exception e) {
			// Put an empty list in the session, so drop - down is not populated

			session.setAttribute("handlerList", new ArrayList());
			errors.add("name", new ActionError("id"));
			logger.log(this.getClass(), 1, e);
		}
		// Success and failure both go to the handler list page.
		success = mapping.findForward("handler-list");

		return (success);
	}
}
