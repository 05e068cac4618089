/*
 * Loads a routing object into its form for editing, switches the form to read-write mode and
 * forwards to the edit page. The utility builds the form from the request, and the form it returns
 * is the one whose mode is set. Any failure is rethrown as a ServletException that carries the
 * cause.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class RoutingObjectEditAction
    extends VCBaseAction
    implements RoutingObjectConstants {

	public static final String copyright =
		"Licensed Material - Property of Northwind Systems , 5724-E75, 5724-E87. " +
		"(C) Copyright Northwind Systems 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Northwind Systems.";

Logger logger = LoggerFactory.getLoggerInstance();
	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse,
	 *      com.ibm.bcg.shared.ClientInfo)
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping,
							ActionForm form,
							HttpServletRequest request,
							HttpServletResponse response,
							ClientInfo clientInfo)
			throws IOException, ServletException {
	
		String forward = "routing-object-edit";
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		try {
			// getSession() creates a session if none exists yet, before the utility runs.
			request.getSession();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();		
			// The returned form replaces the parameter. If it is not a RoutingObjectForm, the cast
			// below throws and is handled in the catch.
			form = utility.getRoutingObject(mapping, form, request, response, clientInfo);
			((RoutingObjectForm) form).setMode ("readwrite");	// Set edit mode	
		} catch (Exception e) {
			// Failures are printed and passed on, so the edit page is not shown with a form
			// that was not loaded.
			e.printStackTrace();
			throw new ServletException("Routing object could not be loaded for editing", e);
		}
		// Reached only when the object was loaded and the mode was set.
		return mapping.findForward(forward);
	}
	
}
