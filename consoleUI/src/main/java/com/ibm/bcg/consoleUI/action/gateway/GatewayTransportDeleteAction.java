/*
 * Deletes one user defined transport type: it reads the transportId request parameter, puts it
 * into a TransportTypeInfo and passes that with the caller's ClientInfo to
 * GatewayUI.deleteTransportType. Any exception, including one from a non-numeric id, is caught and
 * saved as an ActionErrors entry on the request rather than thrown. Whether or not the delete
 * works, control moves on to the gatewayTransportManageAction forward.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.TransportManageForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/***********************************************************************
* <p>
* <strong>Gateway Transport Delete Action Class </strong>
* </p>
* <p>
* Supports deleting a user defined transport type.
* </p>
***********************************************************************/

public final class GatewayTransportDeleteAction extends VCBaseAction 
{
	public static final java.lang.String copyright =
		"Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
		"(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * A delete is attempted only when a transportId parameter is present; without it nothing
	 * changes and the method returns the same forward with no error saved.
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException 
	{

		GatewayUI gatewayUI = new GatewayUI();
		request.getSession();
		TransportManageForm gwForm = (TransportManageForm) form;
	
		try 
		{
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(
				this.getClass(),
				4,
				"---| GatewayTransportDeleteAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			System.out.println("test2="+request.getParameter("transportId"));

			if (request.getParameter("transportId") != null)
			{
				// new Integer throws NumberFormatException for text such as "abc" or an empty
				// value; that is caught below, so the user gets the delete error message instead
				// of a servlet failure.
				Integer transportId = new java.lang.Integer(request.getParameter("transportId"));
				
				// Create transport type info object from this transportId.
				TransportTypeInfo tti = new TransportTypeInfo();
				// Only the id is set here; no other field of the info object is filled before it
				// is passed on.
				tti.setTransportTypeId(transportId);
				
				gatewayUI.deleteTransportType(clientInfo, tti);
			}
		} 
		catch (Exception e) 
		{
			ActionErrors errors = new ActionErrors();
			// The error is filed under the property transportDeleteError with the message key
			// gateway.transport.delete.error, and the same string is also passed as the message's
			// replacement value.
			errors.add(
				"transportDeleteError", 
				new ActionError("gateway.transport.delete.error", "gateway.transport.delete.error"));
			saveErrors(request, errors);
			logger.log(this.getClass(), 1, "Exception in GatewayTransportDeleteAction:" + e);
		}

		// Returned after both success and failure, so any errors saved above stay on the request
		// that goes to this forward.
		return (mapping.findForward("gatewayTransportManageAction"));
	}
}
