/*
 * Marks the form and request as belonging to the gateway module, asks HandlerUI for the handler
 * types of component 1002, and leaves that list in the session for the next page to read. Any
 * failure becomes a Struts error message and a return to the handler list.
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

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
 * Loads the available handler types into the session as "HandlerTypes" and forwards to the
 * handler-types page.
 */
public class HandlerTypesAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Returns "handler-types" only when listHandlerTypes completes. Any exception, including a
	 * failed cast of the form to HandlerForm, goes to "handler-list" with the exception text saved
	 * as an error.
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		ActionErrors errors = new ActionErrors();
		ActionForward forward = new ActionForward();
		HttpSession session=request.getSession();
		
		try {
			HandlerForm handlerForm = (HandlerForm) form;
			// The old list is removed before loading. If loading fails, the session then holds no
			// list from an earlier request.
			session.removeAttribute("HandlerTypes");
			handlerForm.setModuleName("Gateway");
			
			HandlerUI handlerUI = new HandlerUI();
			request.setAttribute("MODULE_NAME", "handler-gateway-module");

			// 1002 is the component number that the other gateway actions also pass to findHandler
			// and updateHandler.
			List componentList = handlerUI.listHandlerTypes(clientInfo, 1002);
			// Under the Servlet API, setting a null value has the same effect as removing the
			// attribute.
			session.setAttribute("HandlerTypes",componentList);
		}
		catch (Exception e) {
			errors.add("name", new ActionError("error.label.message", e.toString()));
			// saveErrors stores the messages on the request, so they reach the handler-list page
			// only through the forward below.
			saveErrors(request, errors);
			return mapping.findForward("handler-list");
		}
		return mapping.findForward("handler-types");
	}
}
