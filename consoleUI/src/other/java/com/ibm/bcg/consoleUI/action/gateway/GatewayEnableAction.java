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

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class GatewayEnableAction extends VCBaseAction {
	public static final String copyright =
		"Licensed Material - Property of Example Vendor "
			+ ", 5724-E75, 5724-E87, 5724-L68,5724-L69"
			+ ". (C) Copyright Example Vendor 2001,2003,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Enables the gateway given by the gatewayId request parameter and
	 * forwards to the gateway list.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm for the currently selected user
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * @param clientInfo
	 *            information for the client performing the operation
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet error occurs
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
		ActionLists.getTransportTypeList(clientInfo, session);
		ActionErrors actionErrors = new ActionErrors();
		Integer gatewayId = null;
		try {
			if (request.getParameter("gatewayId") != null) {
				Integer partnerId = null;
				if (session.getAttribute("delegatedClientInfo") != null)
				{
					partnerId = ((DelegatedClientInfo)session.getAttribute("delegatedClientInfo")).getPartnerId();
				}
				else
				{
					partnerId = clientInfo.getPartnerId();
				}
				gatewayId = new Integer(request.getParameter("gatewayId"));
				info = gatewayUI.getGateway(clientInfo, gatewayId);
				if(info.getTransportType_NLSKey().equals("SFTP"))
				{
					if(!info.getOfflineFlg())
					{
						actionErrors.add("jndiboundrestartserver", new ActionError("restart.server.jndi.bound"));
					}
				}
				info.setEnabledFlg(true);
				info.setDeleteFlg(false);
				info = gatewayUI.enableGateway(clientInfo, info.getGatewayId());

				gatewayList = gatewayUI.getGateways(clientInfo, partnerId);

				session.setAttribute("gatewayList", gatewayList);
				request.setAttribute("gatewayList", gatewayList);
				saveErrors(request, actionErrors);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		return (mapping.findForward("gateway-list-action"));
	}

}
