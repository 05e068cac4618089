package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.DestinationTypeMgmtUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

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
 * <p>
 * <em>Purpose:</em> Loads the gateways and default gateways of the hub partner
 * into the session for the gateway list screen.
 * </p>
 */
public final class GatewayListAction extends VCBaseAction {

    public static final String copyright = "Licensed Material - Property of IBM "
            + ", 5724-E75, 5724-E87. "
            + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Perform method
     * 
     * @param mapping (required) - used to select this instance
     * @param form (optional) - the optional form bean for this request
     * @param request (required) - the HTTP request
     * @param response (required) - the HTTP response
     * @param clientInfo (required) - the current client
     * @return ActionForward (required) - describes where and how control should be
     *         forwarded
     * 
     * @exception IOException
     * @exception ServletException
     */    
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "vcPerform() begin......");

        List gatewayList = new Vector();
        List destTypes = new Vector();
        List defaultGatewayList = new Vector();
        GatewayUI gatewayUI = new GatewayUI();
        DestinationTypeMgmtUI destinationUI = new DestinationTypeMgmtUI();
        PartnerActionUtility partnerUtility = new PartnerActionUtility();
        HttpSession session = request.getSession();
        
        try {
            // An empty list is stored first so the screen finds "gatewayList" even when a lookup
            // throws or the partner has no gateways.
            session.setAttribute("gatewayList", gatewayList);
            Integer partnerId = partnerUtility.getHubPartnerId(clientInfo, request, session);
            // The old default list is dropped before the lookups. It is stored again only together
            // with a non-empty gateway list, so an empty result leaves no default list from an
            // earlier visit.
            if (session.getAttribute("defaultGatewayList") != null) {
            	session.removeAttribute("defaultGatewayList");
            }
            gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
            destTypes = destinationUI.findDestinationTypes(clientInfo);
            defaultGatewayList = gatewayUI.findDefaultGateways(clientInfo, partnerId);
            // A null or empty result keeps the empty list stored above.
            if (gatewayList != null && gatewayList.size() > 0) {
                session.setAttribute("gatewayList", gatewayList);
                session.setAttribute("defaultGatewayList", defaultGatewayList);
            }
            // This is reached only when every lookup above succeeded; an exception leaves
            // "uploadedScriptString" in the session.
            session.removeAttribute("uploadedScriptString");
        } catch (Exception e) {
            // The exception is only printed. The list screen is still shown with whatever session
            // state was set before the failure.
            e.printStackTrace();
        }

        return (mapping.findForward("gateway-list-screen"));
    }

}
