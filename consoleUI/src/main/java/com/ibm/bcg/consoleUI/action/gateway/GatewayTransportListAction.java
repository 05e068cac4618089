/*
 * Builds the management screen for user defined transport types. It loads the list through
 * GatewayUI, stores it in the session under userDefinedTransportTypes (an empty Vector when
 * nothing comes back), moves any ActionErrors left in the session onto the request, and forwards
 * to gateway-transport-manage-screen. The session errors are read and then cleared in the same
 * pass, so each stored set of messages is shown once. Failures are logged and rethrown as
 * ServletException.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/***********************************************************************
* <p>
* <strong>Gateway Transport List Action Class </strong>
* </p>
* <p>
* Supports gathering of all user defined transport types and display
* them in the user defined transport type management screen  .
* </p>
***********************************************************************/

public final class GatewayTransportListAction extends VCBaseAction 
{
	
	public static final java.lang.String copyright =
		"Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
		"(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException 
	{
		GatewayUI gatewayUI = new GatewayUI();
		HttpSession session = request.getSession();

		try 
		{
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(
				this.getClass(),
				4,
				"---| GatewayTransportListAction |---");

			// The cast needs GatewayUI to return a Vector or null; a null result becomes an empty
			// Vector on the next line so the screen can still show an empty list.
			Vector transportTypes = (Vector) gatewayUI.getUserDefinedTransportTypes(clientInfo);
			if (transportTypes==null)	transportTypes = new Vector();
			session.setAttribute("userDefinedTransportTypes", transportTypes);
			
			// Save error messages left in the session, if any
			ActionErrors errors = (ActionErrors) session.getAttribute("ActionErrors");
			// The session value may be null; in Struts, saveErrors with a null or empty
			// ActionErrors removes the request's errors attribute instead of saving one.
			saveErrors(request, errors);
			// Clearing the attribute after copying it keeps a later request from showing the same
			// messages again.
			session.setAttribute("ActionErrors", null);
		} 
		catch (Exception e) 
		{
			logger.log(this.getClass(), 1, "Exception in GatewayTransportListAction: " + e);
			e.printStackTrace();
			throw new ServletException("Exception in GatewayTransportListAction", e);
		}

		return (mapping.findForward("gateway-transport-manage-screen"));
	}
}
