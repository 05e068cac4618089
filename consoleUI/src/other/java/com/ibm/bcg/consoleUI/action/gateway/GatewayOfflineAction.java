/*
 * Takes the gateway named by the gatewayId request parameter offline and then shows the gateway
 * list. The gateway is loaded through GatewayUI, its offline flag is set, and the record is passed
 * to GatewayUI.offline. The partner's gateway list is then reloaded into the request. A
 * VCBaseException is turned into a message on the list screen, and any other exception is rethrown
 * as a ServletException.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.VCBaseException;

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

public final class GatewayOfflineAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
			+ "(C) Copyright Acme 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme.";

	public GatewayOfflineAction() {
		super();
	}

	@Override
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {
		GatewayUI gatewayUI = new GatewayUI();
		HttpSession session = request.getSession();
		GatewayForm gwForm = (GatewayForm) form;

		GatewayInfo info = new GatewayInfo();
		List gatewayList = new Vector();
		// Runs before the id check, so it happens even when no gateway is named.
		ActionLists.getTransportTypeList(clientInfo, session);
		try {
			// Without a gatewayId parameter nothing changes, and the list screen is shown without
			// a fresh gatewayList attribute.
			if (request.getParameter("gatewayId") != null) {
				Integer partnerId = null;
				// A delegated identity in the session takes precedence over the caller's own
				// partner when choosing whose gateways to list.
				if (session.getAttribute("delegatedClientInfo") != null) {
					partnerId = ((DelegatedClientInfo) session
							.getAttribute("delegatedClientInfo"))
							.getPartnerId();
				} else {
					partnerId = clientInfo.getPartnerId();
				}

				// A non-numeric id throws NumberFormatException, which the general catch rethrows
				// as a ServletException.
				Integer gatewayId = new Integer(request
						.getParameter("gatewayId"));
				info = gatewayUI.getGateway(clientInfo, gatewayId);
				info.setOfflineFlg(true);
				info = gatewayUI.offline(clientInfo, info);
				gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
				request.setAttribute("gatewayList", gatewayList);
			}
		} catch (VCBaseException vcbe) {
			ActionErrors errors = new ActionErrors();
			// The event's argument string is used directly as the message key, and only when both
			// are present; otherwise an empty error set is saved.
			if (vcbe.getEvent() != null
					&& vcbe.getEvent().getArgString() != null) {
				errors.add("WASAdminConfigError", new ActionError(
						((VCBaseException) vcbe).getEvent().getArgString()));
			}
			saveErrors(request, errors);
			return (mapping.findForward("gateway-list-screen"));
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		return (mapping.findForward("gateway-list-screen"));
	}

}
