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

/**
 *  Enable a gateway
 */
public final class GatewayEnableAction extends VCBaseAction {

	// The copyright statement.
	public static final String copyright =
		"Licensed Material - Property of Example Corp " +
		", 5724-E75, 5724-E87" +
		". (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Corp.";

	/**
	 * The main action logic.
	 * @return the next ActionForward
	 * @param mapping the Struts ActionMapping
	 * @param form the Struts ActionForm
	 * @param request the HTTP Request we are processing
	 * @param response the HTTP Response we are creating
	 * @exception IOException If there is a Servlet communications
	 *                          problem
	 * @exception ServletException If there is a Servlet-related
	 *                             problem
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		// Enables the gateway named by the gatewayId parameter and refreshes the gateway list. It
		// forwards to the list action, also when the parameter is missing; a failed call is passed on.
		GatewayUI gatewayUI = new GatewayUI();
		HttpSession session = request.getSession();
		GatewayForm gwForm = (GatewayForm) form;
		GatewayInfo info = new GatewayInfo();
		List gatewayList = new Vector();

		// The transport types are loaded before the try block, so this runs even when no gateway
		// is enabled.
		ActionLists.getTransportTypeList(clientInfo, session);

		try {
			if (request.getParameter("gatewayId") != null) {
				Integer partnerId = null;

				// The list is refreshed for the delegated partner when there is one, otherwise for
				// the caller's own partner.
				if (session.getAttribute("delegatedClientInfo") != null) {
					partnerId =
						((DelegatedClientInfo) session.getAttribute(
							"delegatedClientInfo"))
							.getPartnerId();
				} else {
					partnerId = clientInfo.getPartnerId();
				}
				Integer gatewayId =
					new Integer(request.getParameter("gatewayId"));
				info = gatewayUI.getGateway(clientInfo, gatewayId);

				info.setEnabledFlg(true);
				info.setDeleteFlg(false);
				info = gatewayUI.enableGateway(clientInfo, info.getGatewayId());

				gatewayList = gatewayUI.getGateways(clientInfo, partnerId);

				// The refreshed list is stored in both the session and the request.
				session.setAttribute("gatewayList", gatewayList);

				request.setAttribute("gatewayList", gatewayList);

			}
		}

		catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("gateway-list-action");
	}

}
