package com.ibm.bcg.consoleUI.action.handlerWorkflow;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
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
 * Handler Delete action for Workflow module
 *  </PRE>
 */
public class HandlerDeleteAction extends VCBaseAction
{
	/*
	 * Copyright section
	 */
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Process the specified HTTP request, and create the corresponding
	 * HTTP response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The HandlerForm instance to use in this request/response
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 *
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException
	{
		ActionErrors errors = new ActionErrors();
		ActionForward success = new ActionForward();

		// The id is read before reset, so the reset cannot change the id that is deleted.
		try {

			// Load the form
			HandlerForm handlerForm = (HandlerForm) form;
			//Get the id from the form
			Integer id = handlerForm.getId();
			// Reset the form, this should not be unique field
			handlerForm.reset(mapping, request);
			handlerForm.setModuleName("Workflow");
			HandlerUI handlerUI = new HandlerUI();
			//Here just delete the handler if the id is valid
			// No need to find it, since we already have the values in the screen
			if (id != null) {
				// A null id skips the delete without an error, and the user still goes back to the
				// list.
				handlerUI.deleteHandler(clientInfo, 1003, id);
				// The component id is set only after a delete has run.
				handlerForm.setComponentId(1003);
			}

			//For the html:screen message
			request.setAttribute("MODULE_NAME", "handler-workflow-module");
		} catch (Exception e) {
			errors.add("name", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
		}

		//Return to the handler list
		success.setPath("/handlerWorkflow.do");
		// This forwards by path to handlerWorkflow.do instead of a named forward, on success and
		// failure alike, so the list screen is built by that request rather than from this form.
		return (success);

	}
}
