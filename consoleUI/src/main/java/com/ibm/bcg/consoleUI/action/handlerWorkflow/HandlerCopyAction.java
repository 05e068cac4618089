package com.ibm.bcg.consoleUI.action.handlerWorkflow;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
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
 * <PRE>
 * 
 *  Class Name:	HandlerCopyAction
 * 
 *  Description: This action controls the operation to copy 
 *    an existing handler. The handler is loaded on the 
 *    edit screen, the id is cleared and the handler is saved
 *    as a new handler on the save. The user can clone an
 *    existing handler. 	
 * 
 *  </PRE>
 */
public class HandlerCopyAction extends VCBaseAction {
/*
 * Copyright section
 */
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/*
	 * (non-Javadoc)
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {

		ActionErrors errors = new ActionErrors();
		ActionForward success = new ActionForward();
		try {

			// Load the form
			HandlerForm handlerForm = (HandlerForm) form;
			HttpSession session = request.getSession();
			// The old types list is cleared first, so a missing id or a failed lookup does not
			// show types left over from an earlier screen.
			session.removeAttribute("HandlerTypes");

			//Get the id of the handler to copy from the form
			Integer id = handlerForm.getId();
			// Reset the form because the id of the form should not be
			// set and the id of the form (original handler) is being retained
			handlerForm.reset(mapping, request);
			handlerForm.setModuleName("Action");
			HandlerUI handlerUI = new HandlerUI();
			request.setAttribute("MODULE_NAME", "handler-workflow-module");

			// With no id there is nothing to copy, and the edit screen opens on the reset form.
			if (id != null) {
				HandlerInfo handlerInfo = handlerUI.findHandler(clientInfo, 1003, id);
				// Load the object selected to a form data bean
				DataMapper.object2Object(handlerInfo, handlerForm);
				// This is set after object2Object, so a value mapped from the original handler
				// cannot replace it.
				handlerForm.setComponentId(1003);
				List componentList = handlerUI.listHandlerTypes(clientInfo, 1003);

				//Put the list at session scope
				request.getSession().setAttribute("HandlerTypes", componentList);
			}

			// This is cleared after the copy, because object2Object fills the form from the
			// original handler. The edit screen must carry no id of the handler being copied.
			handlerForm.setId(null);

			//make the mode readwrite, in case it is initially set to readonly
			//Because we will be copying an existing handler, we can make the mode readwrite
			handlerForm.setMode("readwrite");
		} catch (Exception e) {
			// A failure returns to the handler list with its message, so no edit screen shows a form
			// that may still hold the original handler's id.
			errors.add("name", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
			success.setPath("/handlerWorkflow.do");
			return (success);
		}

		//Return this form
		success = mapping.findForward("handler-edit");

		return (success);
	}

}
