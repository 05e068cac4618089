package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is the Struts Action class for the Channels: Edit Gateways Screen
 * 
 */ 
public final class ChannelEditGatewaysAction extends VCBaseAction {
	/**
	 * Variable containing Copyright
	 */ 
	public static final String copyright = "Licensed Material - Property of ExampleCo , 5724-E75, 5724-E87. " + 
		"(C) Copyright ExampleCo Corp. 2001,2003 - All Rights Reserved. US Government " + 
		"Users Restricted Rights - Use, duplication or disclosure restricted by " + 
		"GSA ADP Schedule Contract with ExampleCo Corp.";

	Logger logger = LoggerFactory.getLoggerInstance();
	
	/**
	 * Main entry point method for this struts action class
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request
	 * @param request The HTTP Request we are processing
	 * @param response The HTTP Response we are processing
	 * @param clientInfo ClientInfo instance
	 * @return The forward to which control should be transferred
	 */
	public ActionForward vcPerform (ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) {
		// Every path, including the error paths, ends at this same forward.
		String forward = "channel-gateways-screen";
		
  		logger.log(this.getClass(), 4, "vcPerform() begin....");
		try {
			HttpSession session = request.getSession();
			ChannelMgmtForm mgmtForm = (ChannelMgmtForm)form;
			ChannelMgmtUI channelUI = new ChannelMgmtUI();
			GatewayUI gatewayUI = new GatewayUI();
  			Integer connProfileId = null;
  			ConnectionProfileMgmtUI connProfileUI = new ConnectionProfileMgmtUI();
						
			// remove old attributes from session
  			session.removeAttribute("channelGatewaysList");
  			session.removeAttribute("connProfileName");
  			session.removeAttribute("gatewayChannelInfo");
  			
  			// Both a channel id and a role code are required. Otherwise the screen is shown with
  			// only the cleared attributes.
  			if (!mgmtForm.getChannelId().equals("") && 
  				!mgmtForm.getRoleCd().equals("")) {
  				Integer channelId = new Integer(mgmtForm.getChannelId());
				ChannelDInfo channel = channelUI.findChannel(clientInfo,channelId);
	
				// Init gateway lists used for drop boxes.
				ActionLists.getFromGatewayList(clientInfo, session,
				channel.getFromCapability().getPartnerId());
				// The drop-box lists come from the two ends of the channel: the from capability's
				// partner and the to capability's partner.
				ActionLists.getToGatewayList(clientInfo, session,
				channel.getToCapability().getPartnerId());
				
				// set possible destination types
				ActionLists.getDestinationTypeList(clientInfo, session);				
				
				// iterate thru child channels and set each 'capability' object
				channel = ChannelActionUtility.getChildCapabilities(clientInfo,channel);				
				// The channel is stored after getChildCapabilities, so the session holds the
				// channel returned by that call.
				session.setAttribute("gatewayChannelInfo", channel);
				
				// set connection profile name if the channel has a profile
				connProfileId = channel.getProfileId();
				// A null or 0 profile id means the channel has no connection profile, and
				// connProfileName stays absent.
				if (connProfileId != null && connProfileId.intValue() != 0) {
					ConnectionProfileInfo cpInfo = connProfileUI.findConnectionProfile(clientInfo, connProfileId);
					if (cpInfo != null) {
						session.setAttribute("connProfileName", cpInfo.getProfileName());
					}
				}
					
				// set list of channel gateways defaults
				List channelGatewaysList = channelUI.findChannelGateways(clientInfo,channelId);
				session.setAttribute("channelGatewaysList", channelGatewaysList);
			}
		} catch (VCBaseException vbe) {
			ActionErrors errors = new ActionErrors();
			errors.add("error.label.message",new ActionError(vbe.toString()));
			// saveErrors transports the error message to the .jsp
			saveErrors(request,errors);
			return mapping.findForward(forward);
		} catch (Exception e) {
			ActionErrors errors = new ActionErrors();
			logger.log(this.getClass(), 1, "ChannelEditGatewaysAction failed", e);
			errors.add("error.label.message",new ActionError(e.toString()));
			saveErrors(request,errors);
			return mapping.findForward(forward);
		} finally {
			return mapping.findForward(forward);
		}		
	}
	
	/**
	 * Gets a list of gateways to display in a droplist.
	 * @param clientInfo  ClientInfo instance.
	 * @param partnerId  Partner id.
	 * @return The List of enabled gateways. May return an empty list if no gateways exist.
	 * @throws Exception
	 */
	private List getGatewayList(ClientInfo clientInfo, Integer partnerId)
		throws
			Exception {
	
			// For a null or 0 partner id, an empty Vector is returned without any lookup.
			GatewayInfo gatewayInfo = null;
			List gatewayList = new Vector();
			if (partnerId != null && partnerId.intValue() != 0) {
				GatewayUI gatewayUI = new GatewayUI();
				gatewayList = gatewayUI.getGateways(clientInfo,partnerId);
				
				// Disabled gateways are removed through the iterator, which avoids
				// ConcurrentModificationException. The list returned by getGateways is changed in
				// place, so it must support remove.
				Iterator iter = gatewayList.iterator();
				while (iter.hasNext()) {
					gatewayInfo = (GatewayInfo)iter.next();
					if (gatewayInfo.getEnabledFlg() == false) {
						iter.remove();					
					}
				}
				
			}
			return gatewayList;
		}
		
}
