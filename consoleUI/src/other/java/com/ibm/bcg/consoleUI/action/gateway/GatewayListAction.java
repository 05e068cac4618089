/*
 * Prepares the gateway list screen for the hub partner. It resolves the partner id, fetches that
 * partner's gateways, destination types and default gateways, and publishes the gateways and
 * defaults as session attributes before forwarding to "gateway-list-screen". An empty gateway list
 * is placed in the session first and is replaced only when the fetch returns entries. A
 * VCBaseException carrying event text becomes a Struts action error; other exceptions are printed,
 * and both paths show the same screen.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.DestinationTypeMgmtUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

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

public final class GatewayListAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
			+ "(C) Copyright Acme 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme.";

	public GatewayListAction() {
		super();
	}

	@Override
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4, "vcPerform() begin......");
		// Starts empty because this instance is stored in the session before any lookup, so the
		// page has a gateway list even when a later step throws.
		List gatewayList = new Vector();
		List destTypes = new Vector();
		List defaultGatewayList = new Vector();
		GatewayUI gatewayUI = new GatewayUI();
		DestinationTypeMgmtUI destinationUI = new DestinationTypeMgmtUI();
		PartnerActionUtility partnerUtility = new PartnerActionUtility();
		HttpSession session = request.getSession();
		// initialize the attributes first on the session
		try {
			session.setAttribute("gatewayList", gatewayList);
			// find the partner id
			Integer partnerId = partnerUtility.getHubPartnerId(
					clientInfo, request, session);
			// Get default gateway list from session and remove them prior to loading it from the beans on the page
			if( session.getAttribute("defaultGatewayList") != null ) {
				// Clears the previous request's defaults so an empty or failed lookup cannot leave
				// stale defaults on the page.
				session.removeAttribute("defaultGatewayList");
			}			
			// searching on find gateways
			gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
//			 searching on find destination types
			destTypes = destinationUI.findDestinationTypes(clientInfo);
            // searching on find default gateway
            defaultGatewayList = gatewayUI.findDefaultGateways(clientInfo, partnerId);

			// Default gateways are stored only alongside a non-empty gateway list; with zero
			// gateways the empty placeholder stays and no default list is set.
			if (gatewayList != null && gatewayList.size() > 0) {
				session.setAttribute("gatewayList", gatewayList);
        		session.setAttribute("defaultGatewayList", defaultGatewayList);
			}

			// remove the uploadedScriptString from the session
			session.removeAttribute("uploadedScriptString");

		} catch (VCBaseException vcbe) {
			ActionErrors errors = new ActionErrors();
			// Only an exception whose event has an argument string adds a message; otherwise an
			// empty error set is saved.
			if (vcbe.getEvent() != null
					&& vcbe.getEvent().getArgString() != null) {
				errors.add("WASAdminConfigError", new ActionError(
						((VCBaseException) vcbe).getEvent().getArgString()));
			}
			// On either exception path the uploadedScriptString removal is skipped, so that
			// attribute stays in the session.
			saveErrors(request, errors);
			return (mapping.findForward("gateway-list-screen"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (mapping.findForward("gateway-list-screen"));
	}
}
