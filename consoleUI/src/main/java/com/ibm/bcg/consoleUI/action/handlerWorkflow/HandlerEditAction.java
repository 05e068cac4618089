package com.ibm.bcg.consoleUI.action.handlerWorkflow;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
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
 * 
 *  Class Name:	HandlerEditAction
 * 
 *  Description: This action controls the request to edit 
 *    a handler. It is the first step of the Edit rule in
 *    the Workflow module. This action will be called after the 
 *    user selects the edit button from the handler list. 	
 * 
 *  </PRE>
 */
public class HandlerEditAction extends VCBaseAction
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

		// The id is read before reset, so reset cannot change which handler is loaded.
		try {
			// Load the form
			HandlerForm handlerForm = (HandlerForm) form;
			//Get the id from the form
			Integer id = handlerForm.getId();
			// Reset the form, this should not be unique field
			handlerForm.reset(mapping, request);
			handlerForm.setModuleName("Workflow");
			HandlerUI handlerUI = new HandlerUI();
			// This is set before the id check, so both exits carry the module name.
			request.setAttribute("MODULE_NAME", "handler-workflow-module");

			// Without an id there is nothing to edit, so the user returns to the list instead of
			// an empty edit screen.
			if (id == null) {
				return (mapping.findForward("handler-list"));
			} else {

				// If the lookup fails, the catch returns to the handler list with the failure.
				HandlerInfo handlerInfo = handlerUI.findHandler(clientInfo, 1003, id);

				// Load the object selected to a form data bean
				DataMapper.object2Object(handlerInfo, handlerForm);

				// This is set after object2Object, so a mapped value cannot replace it.
				handlerForm.setComponentId(1003);
			}

		} catch (Exception e) {
			errors.add("name", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
			return (mapping.findForward("handler-list"));
		}

		//Return this form
		success = mapping.findForward("handler-edit");

		return (success);
	}
}
