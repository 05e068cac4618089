package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is the Struts Action class for the Channel Disable Screen
 * 
 */ 
public final class ChannelDisableAction extends VCBaseAction {

	/**
	 * Variable containing Copyright
	 */ 
	public static final String copyright = "Licensed Material - Property of ExampleCo , 5724-E75, 5724-E87. " +
		"(C) Copyright ExampleCo Corp. 2001,2003 - All Rights Reserved. US Government " +
		"Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with ExampleCo Corp.";

	/**
	 * Instance of Logger
	 */ 	 
	Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * Main entry point method for this struts action class
	 * 
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request
	 * @param request The HTTP Request we are processing
	 * @param response The HTTP Response we are processing
	 * @param clientInfo ClientInfo instance
	 * @return The forward to which control should be transferred
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, ClientInfo)
	 */
	public ActionForward vcPerform (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) {
		String forward = "channel-mgmt-screen";
		
  		logger.log(this.getClass(), 4, "vcPerform() begin....");
		try {
  			// Extract attributes we will need.
  			HttpSession session = request.getSession(); 
  			ChannelMgmtForm mgmtForm = (ChannelMgmtForm)form;
  			ChannelMgmtUI channelUI = new ChannelMgmtUI();
  			ChannelActionUtility actionUtils = new ChannelActionUtility();
  			
  			Integer initPartner;
  			Integer recPartner;
  			Integer channelId;
  			// All three ids are parsed here. A blank or non-numeric partner id throws
  			// NumberFormatException even when a channel id is given, and the error is shown on the
  			// management screen.
  			if (!mgmtForm.getChannelId().equals("")){
  				initPartner = new Integer(mgmtForm.getInitiatingPartnerId());
  				recPartner = new Integer(mgmtForm.getReceivingPartnerId());
  				channelId = new Integer(mgmtForm.getChannelId());

				//get base channel and its respective like channels
	            HashMap baseAndLikeChannelsMap = (HashMap) session.getAttribute("likeChannels");
				// The session map from the previous display links each base channel to its like
				// channels. The like channels are disabled together with the base channel.
				ArrayList likeChannelsList = ChannelActionUtility.getLikeChannelListByBaseChannelId(baseAndLikeChannelsMap, channelId);

  				//disable base channel
  				channelUI.disableChannel(clientInfo,channelId);
  				
  				//loop thru like channels and disable them
  				if (likeChannelsList != null && likeChannelsList.size() > 0) {
		  			// If one disable call fails partway, channels already disabled stay disabled,
		  			// and the session lists below are not refreshed.
		  			NameIdAssoc channel =null;
					Iterator likeChannelsIter = likeChannelsList.iterator(); 
					while (likeChannelsIter.hasNext()) {
						channel = (NameIdAssoc)likeChannelsIter.next();
		  				channelUI.disableChannel(clientInfo, new Integer(channel.getId()));								
					}
	  			}
  				// re-display narrowed list
  				List results =
					ChannelActionUtility.findValidChannels(clientInfo,initPartner,recPartner);								
	            // The like-channel map is rebuilt from the fresh list and stored back. The next
	            // disable then uses groupings that match what is on screen.
	            baseAndLikeChannelsMap = ChannelActionUtility.getLikeChannels(clientInfo, results);		  			
		  		session.setAttribute("validChannelList", results);
                session.setAttribute("likeChannels", baseAndLikeChannelsMap);
  			}
 		} catch (VCBaseException vbe) {
			ActionErrors errors = new ActionErrors();
			errors.add("error.label.message",new ActionError(vbe.toString()));
			// saveErrors transports the error message to the .jsp
			saveErrors(request,errors);
			return mapping.findForward(forward);
		} catch (Exception e) {
			ActionErrors errors = new ActionErrors();
			logger.log(this.getClass(), 1, "ChannelDisableAction failed", e);
			errors.add("error.label.message",new ActionError(e.toString()));
			saveErrors(request,errors);
			return mapping.findForward(forward);
		} finally {
			return mapping.findForward(forward);
		}
		
	}	
	
}
