package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * Action class that processes deletion requests for gateways
 *
 */
public final class GatewayDeleteAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of Example Vendor "+
		", 5724-E75, 5724-E87"+
		". (C) Copyright Example Vendor 2001,2003 - All Rights Reserved."+
		" US Government Users Restricted Rights - Use, duplication or disclosure"+
		" restricted by GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * The <code>vcPerform</code> method is invoked by the controller servlet.
	 * It looks up the gateway that the user had selected, and deletes it.
	 * It then returns to the gateway list screen.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request (may be null)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 *
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		GatewayUI gatewayUI = new GatewayUI();

		HttpSession session = request.getSession();

		GatewayForm gwForm = (GatewayForm) form;
		GatewayInfo info = new GatewayInfo();
		List gatewayList = new Vector();

		// Load the list of transport types into the session
		ActionLists.getTransportTypeList(clientInfo, session);

		Integer partnerId=null;

		try {

			if(request.getParameter("gatewayId") != null){

				if(session.getAttribute("delegatedClientInfo") != null){

					partnerId =   ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();

				} else{

					partnerId = clientInfo.getPartnerId();}

				Integer gatewayId = new Integer(request.getParameter("gatewayId"));

				info = gatewayUI.getGateway(clientInfo, gatewayId);
				info.setDeleteFlg(true);
				
                gatewayUI.deleteGateway(clientInfo, info.getGatewayId());
				// Reload the gateway list
				gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
				request.setAttribute("gatewayList", gatewayList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		return mapping.findForward("gateway-list-screen");

	} // vcPerform
} // class
