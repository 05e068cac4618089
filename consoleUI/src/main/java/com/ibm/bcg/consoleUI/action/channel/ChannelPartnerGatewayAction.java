package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.channel.ChannelConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
* <p>Partner Access into gateways</p>
* <p>Description: This Action class stores delegated client information for the selected partner and forwards to the gateway list.</p>
*/

public class ChannelPartnerGatewayAction extends VCBaseAction implements ChannelConstants
{
		public static final String copyright="Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
     /**
      Stores a DelegatedClientInfo for the requested partner in the session
      and forwards to the gateway list; without a partner id it returns
      to the channel management screen.
      
      @param request The HttpServletRequest object.
      @param clientInfo The ClientInfo object.
	   @exception IOException.
	   @exception ServletException.
     */
	 protected ActionForward vcPerform(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response,ClientInfo clientInfo) 
	throws IOException, ServletException 
	{
		try
		{
			HttpSession  session = request.getSession();
	        String partnerId = request.getParameter("partnerId");

		    // Without a partnerId nothing is stored and the request falls through to the channel
		    // management screen.
		    if ( partnerId != null )
			{
				      // Creates a delegated clientInfo for the selected partner
				     PartnersUI pui = new PartnersUI();

					 // A non-numeric partnerId throws here, and the request falls through to the
					 // channel management screen.
					 PartnerInfo partner = pui.getPartner(clientInfo, new Integer(partnerId));

				 
					 DelegatedClientInfo delegatedClientInfo = new DelegatedClientInfo(partner);

				     // This replaces any delegation stored earlier in the same session with the
				     // selected partner.
				     session.setAttribute("delegatedClientInfo", delegatedClientInfo);
 					 return mapping.findForward("gateway-list-action");
			}
			

		} 
		catch(Exception e)
		{
			// Failures are only printed and no ActionError is saved, so the user reaches the
			// channel management screen without a message.
			e.printStackTrace();
		}
				return mapping.findForward("channel-mgmt-screen");

	}
}
