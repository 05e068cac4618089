/*
 * Shows where a handler is used by loading it and the list of components that use it under
 * component code 1002. The HandlerInfo goes into the request and the component list into the
 * session. The session list is removed first, so a null id or a failed lookup leaves no earlier
 * list behind. Every path, including errors, forwards to "handler-where-used".
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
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

public class HandlerWhereUsedAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";
	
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
		try {
			
			HandlerForm handlerForm = (HandlerForm) form;
			HttpSession session=request.getSession();
			session.removeAttribute("componentList");
			// The id is taken before reset is called so the lookup uses the submitted value,
			// whatever reset does to the form's fields.
			Integer id = handlerForm.getId();

			handlerForm.reset(mapping, request);
			handlerForm.setModuleName("Gateway");
			HandlerUI handlerUI = new HandlerUI();
			request.setAttribute("MODULE_NAME", "handler-gateway-module");
			
			// With no id, the page is shown with no HandlerInfo and no component list.
			if (id != null) {
				HandlerInfo handlerInfo = handlerUI.findHandler(clientInfo,1002,id);
				
				request.setAttribute("HandlerInfo",handlerInfo);

				// The form's component id is set to the same 1002 code used for the lookups.
				handlerForm.setComponentId(1002);
				List componentList =
					handlerUI.findComponentsUsing(clientInfo, 1002,id);

				// Unlike HandlerInfo, the component list is stored in the session, which is why it
				// is removed at the start of each request.
				session.setAttribute("componentList",componentList);
			}
		}
		catch (Exception e) {
			// Any failure still forwards to the where-used page, possibly without HandlerInfo or
			// componentList set, and shows the failure's message.
			errors.add("name", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
		}
		return mapping.findForward("handler-where-used");
	}
}
