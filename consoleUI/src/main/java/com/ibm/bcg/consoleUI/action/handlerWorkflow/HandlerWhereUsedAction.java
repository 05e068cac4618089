/*
 * Shows where a handler is used. For the id on the submitted form, it loads the handler and the
 * components that use it, putting the handler on the request and the component list in the
 * session. The form is reset after its id is read. Any failure is printed and saved as an error,
 * and every path forwards to handler-where-used.
 */
package com.ibm.bcg.consoleUI.action.handlerWorkflow;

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

/** Struts Action class for handler where-used
 */
public class HandlerWhereUsedAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		ActionErrors errors = new ActionErrors();
		ActionForward forward = new ActionForward(); //return value

		try {
			HandlerForm HandlerForm_ = (HandlerForm) form;
			HttpSession session = request.getSession();
			// The old componentList is dropped first, so when no id is given or a lookup fails,
			// the page finds no list left from an earlier request.
			session.removeAttribute("componentList");
			// The id is taken before reset is called, so it survives whatever reset does to the
			// form.
			Integer id = HandlerForm_.getId();
			HandlerForm_.reset(mapping, request);

			HandlerForm_.setModuleName("Workflow");
			HandlerUI HandlerUI_ = new HandlerUI();
			request.setAttribute("MODULE_NAME", "handler-workflow-module");

			// A null id skips both lookups; the request then carries only the module name.
			if (id != null) {
				HandlerInfo handlerInfo =
					HandlerUI_.findHandler(clientInfo, 1003, id);
				request.setAttribute("HandlerInfo", handlerInfo);
				HandlerForm_.setComponentId(1003);
				List componentList =
					HandlerUI_.findComponentsUsing(clientInfo, 1003, id);
				session.setAttribute("componentList", componentList);
			}
		} catch (Exception e) {
			// The exception text goes to standard output and into a single error under the key
			// "name"; the forward below still runs.
			System.out.println("handler-edit action error " + e);
			errors.add("name", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
		}
		forward = mapping.findForward("handler-where-used");
		return forward;
	}
}
