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
 * <p><em>Purpose:</em>  Brings the selected gateway online and reloads the gateway list</p>
 */

public final class GatewayOnlineAction extends VCBaseAction {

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
	 * 
	 * @return ActionForward (required) - describes where and how control should be forwarded
	 * 
	 * @exception IOException
	 * @exception ServletException
	 */				
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo )
		throws IOException, ServletException {
		
		GatewayUI gatewayUI = new GatewayUI();
		HttpSession session = request.getSession();		
		
        GatewayForm gwForm = (GatewayForm) form;				
	
        GatewayInfo info = new GatewayInfo();
        List gatewayList = new Vector();
                    
            // populate the list of transport types
	    	ActionLists.getTransportTypeList(clientInfo, session);
    	
        try {
        	// check to see if a gateway was selected
        	if (request.getParameter("gatewayId") != null) {
        		
				Integer partnerId = null;
				
//	            use the sponsored community's partner when a site admin
//    	        is acting on its behalf
            	if (session.getAttribute("delegatedClientInfo") != null) {
					DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
					partnerId = delegatedClientInfo.getPartnerId();
            	} else {
					partnerId = clientInfo.getPartnerId();
            	}
            				
				// A non-numeric gatewayId throws here. The catch below then leaves the gateway
				// unchanged and passes the failure on.
				Integer gatewayId = new Integer(request.getParameter("gatewayId"));					
				
          		info = gatewayUI.getGateway(clientInfo, gatewayId);
				// The flag is set after the load so the fetched value does not replace it before
				// the gateway is passed to online.
				info.setOfflineFlg(false);
				info = gatewayUI.online(clientInfo, info);
        		
        		// The list is reloaded after the change so it shows the new state. It goes on the
        		// request, not the session.
        		gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
                request.setAttribute("gatewayList", gatewayList);
        	}			
				
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new ServletException(e);
        }

        return (mapping.findForward("gateway-list-screen"));

    }

}
