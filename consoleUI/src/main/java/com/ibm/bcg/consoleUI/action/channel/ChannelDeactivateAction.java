/*
 * Deactivates a channel together with the like channels grouped under it. It reads the
 * base-to-like map that the channel screens keep in the session, deactivates the chosen channel id
 * and then each like channel id, and rebuilds and stores the valid and like channel lists. A
 * caught failure is reported as a message error carrying the exception text.
 */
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
 * This class is used to deactivate a channel and its like channels and updating the List structure of validChannels in the
 * structure.
 * 
 */
public final class ChannelDeactivateAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * This method overrides vcPerform() from VCBaseAction. It calls the UI method to deactivate the channel
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) {
		String forward = "channel-mgmt-screen";
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		try {

			HttpSession session = request.getSession();
			ChannelMgmtForm mgmtForm = (ChannelMgmtForm) form;
			ChannelMgmtUI channelUI = new ChannelMgmtUI();
			ChannelActionUtility actionUtility = new ChannelActionUtility();

			// An empty channel id skips all work, and the screen simply reloads.
			if (!mgmtForm.getChannelId().equals("")) {
				Integer initPartner = new Integer(mgmtForm.getInitiatingPartnerId());
				Integer recPartner = new Integer(mgmtForm.getReceivingPartnerId());
				Integer channelId = new Integer(mgmtForm.getChannelId());
				// The map must already be in the session; a null map makes the lookup below throw,
				// and the general catch reports that as an error.
				HashMap baseAndLikeChannelsMap = (HashMap) session.getAttribute("likeChannels");
				NameIdAssoc channel = null;
				// The like list is read before any deactivation because the refresh further down
				// replaces the session map. Only a base channel id finds a list; for any other id,
				// only that one channel is deactivated.
				ArrayList likeChannelsList = ChannelActionUtility.getLikeChannelListByBaseChannelId(baseAndLikeChannelsMap, channelId);
				channelUI.deactivateChannel(clientInfo, channelId);
				if (likeChannelsList != null && likeChannelsList.size() > 0) {
					Iterator likeChannelsIter = likeChannelsList.iterator();
					while (likeChannelsIter.hasNext()) {
						channel = (NameIdAssoc) likeChannelsIter.next();
						// The ids were stored as strings by getLikeChannels, so each one is turned
						// back into an Integer here.
						channelUI.deactivateChannel(clientInfo, new Integer(channel.getId()));
					}

				}
				// After deactivation the lists are rebuilt, so the channels no longer pass
				// findValidChannels as existing and their proposals can show again.
				List results = ChannelActionUtility.findValidChannels(clientInfo, initPartner, recPartner);
				baseAndLikeChannelsMap = ChannelActionUtility.getLikeChannels(clientInfo, results);
				session.setAttribute("validChannelList", results);
				session.setAttribute("likeChannels", baseAndLikeChannelsMap);

			}
		} catch (VCBaseException e) {
			ActionErrors errors = new ActionErrors();
			// The general failure message, with the exception text as its argument.
			errors.add("error.label.message", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
		} catch (Exception e) {
			ActionErrors errors = new ActionErrors();
			// Unlike the VCBaseException path, this one also logs the failure before showing the
			// same kind of message.
			logger.log(this.getClass(), 1, "ChannelDeactivateAction failed", e);
			errors.add("error.label.message", new ActionError("error.label.message", e.toString()));
			saveErrors(request, errors);
		} finally {
			// Refresh the screen
			return mapping.findForward(forward);
		}
	}
}
