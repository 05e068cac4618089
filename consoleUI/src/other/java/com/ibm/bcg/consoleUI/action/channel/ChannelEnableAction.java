/*
 * Enables the selected channel and each channel in its like-channel group, then rebuilds the
 * session's valid channel list and like-channel map for the form's initiating and receiving
 * partners. The "likeChannels" map must already be in the session, since the group is read from it
 * before anything is enabled. Every path ends on the "channel-mgmt-screen" forward, because the
 * return sits in the finally block.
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

public final class ChannelEnableAction extends VCBaseAction
{
	public static final String copyright =
		"Licensed Material - Property of Acme "
			+ ", 5724-E75, 5724-E87. "
			+ "(C) Copyright Acme Inc. 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";

	/**
	 * One logger per action instance, shared by every call to vcPerform.
	 */
	Logger logger = LoggerFactory.getLoggerInstance();

	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo ci)
	{

		String forwardVal = "channel-mgmt-screen";

		logger.log(ChannelEnableAction.class, 4, "vcPerform() begin....");
		ActionErrors errors = new ActionErrors();

		try
		{
			HttpSession httpSession = request.getSession();

			ChannelMgmtForm frm = (ChannelMgmtForm) form;
			ChannelMgmtUI chUI = new ChannelMgmtUI();
			ChannelActionUtility channelActionUtility = new ChannelActionUtility();
			
			// An empty channel id skips all the work: no channel is enabled, no session list is
			// rebuilt and no errors are saved.
			if(!frm.getChannelId().equals("")){
				// A non-numeric partner or channel id throws NumberFormatException here, which the
				// general catch turns into the "channel.enable.error" message.
				Integer initId = new Integer(frm.getInitiatingPartnerId());
				Integer recId = new Integer(frm.getReceivingPartnerId());
				Integer chId = new Integer(frm.getChannelId());
				
				HashMap likeChnsMap = (HashMap)httpSession.getAttribute("likeChannels");
				
				List validList = null;
				
				NameIdAssoc al_channel = null;
				Iterator it = null;
					   		   
			    
				// The group is looked up in the old session map before that map is replaced below.
				ArrayList al_assignedIds = ChannelActionUtility.getLikeChannelListByBaseChannelId(likeChnsMap,chId);
				
				chUI.enableChannel(ci,chId);
			
				// The channel is read back after enabling. An enabled flag of 0 records an error,
				// but the like channels are still enabled.
				if(chUI.findChannel(ci,chId).getEnabled() == 0){
					errors.add("errorEnablingChannel", new ActionError("channel.enable.error"));
				}
  
				// A null or empty group enables only the base channel.
				if(al_assignedIds != null && al_assignedIds.size() >0){
					it = al_assignedIds.iterator();
					while(it.hasNext()){
						al_channel = (NameIdAssoc)it.next();    		    
						chUI.enableChannel(ci,new Integer(al_channel.getId()));
					}
				}
				
				//rebuild the valid channel lists and the like channels list for
				//the original receiver channel
				 validList = ChannelActionUtility.findValidChannels(ci, initId, recId);
		    	 // The new map overwrites the "likeChannels" attribute, so the next call reads
		    	 // groups built from this fresh valid list.
		    	 likeChnsMap = ChannelActionUtility.getLikeChannels(ci,validList);
			
				
				httpSession.setAttribute("validChannelList", validList);
			
				
				httpSession.setAttribute("likeChannels",likeChnsMap);
			
				// The errors are saved even when empty, which replaces any errors an earlier
				// request left in the request.
				saveErrors(request, errors);
			}
		}catch (VCBaseException e)
		{
			// No log entry is written for this exception type, unlike the general catch below.
			errors.add("error.label.message", new ActionError("channel.enable.error"));
			saveErrors(request, errors);
		} catch (Exception e)
		{
			logger.log(ChannelEnableAction.class, 1, "getValidChannels() failed", e);
			errors.add("error.label.message", new ActionError("channel.enable.error"));	  
			saveErrors(request, errors);
		}finally{
			return mapping.findForward(forwardVal);
		}
	}

}
