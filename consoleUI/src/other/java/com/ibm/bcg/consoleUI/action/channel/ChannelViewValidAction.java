package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The ChannelViewValidAction will get the channels associated with the partners. This
 * method gets the initiating partner and the receiving partner and calls the 
 * ChannelActionUtility to get the channels associated with these two partners. 
 * It stores the list of valid channels in session.
 */
public final class ChannelViewValidAction extends VCBaseAction {

	/** defines the copyright for this module */
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87,5724-L68,5724-L69. "
			+ "(C) Copyright IBM Corp. 2001,2003,2008 - All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.";

	/** defines values from NT SS for this file */
	public static String SS_AUTHOR = "$Author: Pquill $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_NAME = "$Workfile: ChannelViewValidAction.java $";
	public static String SS_VERSION = "$Revision: 6 $";

	Logger logger = LoggerFactory.getLoggerInstance(); 

	/**
	 * Gets the initiating partner and the receiving partner and calls the ChannelActionUtility
	 * to get the channels associated with these two partners. It stores the channel list
	 * in session.
	 */
	public ActionForward vcPerform(ActionMapping mapping, 
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response,
			ClientInfo clientInfo) {

		String forward = "channel-mgmt-screen";	
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		try
		{
			HttpSession session = request.getSession();
			ChannelMgmtForm mgmtForm = (ChannelMgmtForm) form;
			new ChannelMgmtUI();
			new ChannelActionUtility();
			GatewayUI gatewayUI = new GatewayUI();
			// Lists from a previous partner pair are removed first, so a failure later on leaves
			// none of them behind.
			session.removeAttribute("validChannelList");
			session.removeAttribute("channelResultsList");
			session.removeAttribute("initGateways");
			session.removeAttribute("recGateways");
			session.removeAttribute("likeChannels");

			// reset the routing object attribute form kept in session
			if (session.getAttribute("RoutingObjectAttributeForm") != null){
				RoutingObjectAttributeForm roaForm = (RoutingObjectAttributeForm) session.getAttribute("RoutingObjectAttributeForm");
				roaForm.reset();
			}

			// Partner ids are held as strings in the form; a non-numeric value throws and is
			// logged below.
			Integer initPartner = new Integer(mgmtForm.getInitiatingPartnerId());
			Integer recPartner = new Integer(mgmtForm.getReceivingPartnerId());

			// determine if certificates button needs to be displayed
			PartnersUI partnerUI = new PartnersUI();
			PartnerInfo initPartnerInfo = partnerUI.getPartner(clientInfo, initPartner);
			PartnerInfo recPartnerInfo = partnerUI.getPartner(clientInfo, recPartner);
			boolean certButtonDisplay = false;

			// The certificates button is shown only when the initiating partner is the hub owner
			// and the receiving partner is a hub partner.
			if ((initPartnerInfo.getPartnerType_NLSKey().equals("HubOwner")) && (recPartnerInfo.getPartnerType_NLSKey().equals("HubPartner"))) {
				certButtonDisplay = true;
			}

			// Stored as a Boolean through autoboxing.
			session.setAttribute("certButtonDisplay", certButtonDisplay); 

			// Get the channel list
			List results = ChannelActionUtility.findValidChannels(clientInfo, initPartner, recPartner);
			
			// Build the like channels list
			HashMap likeChannels = ChannelActionUtility.getLikeChannels(clientInfo, results);
			
			// Put the channel lists into session
			session.setAttribute("validChannelList", results);
			session.setAttribute("likeChannels",likeChannels);

			// Get the gateway lists for the initiating and the receiving partner
			List initGateways = gatewayUI.findDefaultGateways(clientInfo, initPartner);
			List recGateways = gatewayUI.findDefaultGateways(clientInfo, recPartner);

			// A gateway list is stored only when it has entries. A partner without default
			// gateways leaves the attribute absent.
			if (initGateways.size()>0) {
				// Put the default gateway list into session
				session.setAttribute("initGateways", initGateways);
			}

			if (recGateways.size()>0) {
				// Put the default gateway list into session
				session.setAttribute("recGateways", recGateways);
			}

		} catch (Exception e) {
			// Failures are only logged, and the channel management screen is still returned.
			logger.log(this.getClass(), 1, "getValidChannels() failed", e);

		} finally {
			// Returning from finally means this forward is returned on every path, with or without
			// an exception.
			return mapping.findForward(forward);
		}
	} 	
}
