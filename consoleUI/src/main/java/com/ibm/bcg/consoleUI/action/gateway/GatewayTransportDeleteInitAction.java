/*
 * Prepares the screen for deleting user defined transport types. It fetches the current list
 * through GatewayUI for the caller's ClientInfo, stores it in the HTTP session under
 * userDefinedTransportTypes, and then forwards to gateway-transport-delete-screen. Unlike the
 * delete action, a failure here is not shown as a form error; it is logged and rethrown as a
 * ServletException, so the screen is not reached when the list cannot be loaded.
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/***********************************************************************
* <p>
* <strong>Gateway Transport Delete Init Action Class </strong>
* </p>
* <p>
* Supports gathering of all user defined transport types and display
* them in the delete user defined transport type screen  .
* </p>
***********************************************************************/

public final class GatewayTransportDeleteInitAction extends VCBaseAction 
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
				"---| GatewayTransportDeleteInitAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			// The result is cast to Vector, so GatewayUI has to return a Vector or null; any other
			// type raises ClassCastException, which the catch rethrows.
			Vector transportTypes = (Vector) gatewayUI.getUserDefinedTransportTypes(clientInfo);
			// A null result is replaced with an empty Vector, so the screen always finds the
			// attribute and shows an empty list instead of failing.
			if (transportTypes==null)	transportTypes = new Vector();
			// The list is kept in the session rather than the request, so it lasts beyond this
			// request; the list action writes the same key, so the last action to run decides its
			// content.
			session.setAttribute("userDefinedTransportTypes", transportTypes);
		} 
		catch (Exception e) 
		{
			logger.log(this.getClass(), 1, "Exception in GatewayTransportDeleteInitAction: " + e);
			e.printStackTrace();
			// The original exception is passed on as the cause, so its stack trace reaches the
			// container.
			throw new ServletException("Exception in GatewayTransportDeleteInitAction", e);
		}

		return (mapping.findForward("gateway-transport-delete-screen"));
	}
}
