/*
 * Reactivates a channel and every like channel grouped under it, then rebuilds the channel lists
 * for the selected partner pair. The base channel is enabled first. Its like channels are then
 * looked up in the likeChannels map that an earlier request left in the session, and each one is
 * enabled. Finally the valid channels for the two partners and a new base-to-like map are computed
 * and written back for channel-mgmt-screen. Failures become an error message built from the
 * exception text.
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
* <p>ChannelReactivateAction Class</p>
* <p>Description: This Action class is used for re-activate a channel</p>
* 
*/
public final class ChannelReactivateAction extends VCBaseAction
{
		public static final String copyright="Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
		Logger logger = LoggerFactory.getLoggerInstance();

		public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		{
				String forward = "channel-mgmt-screen";
				logger.log(getClass(), 4, "vcPerform() begin....");
				try
				{
						HttpSession	session							= request.getSession();
						ChannelMgmtForm				mgmtForm		=(ChannelMgmtForm)form;
						ChannelMgmtUI				channelUI		= new ChannelMgmtUI();
						ChannelActionUtility		channelUtility	= new ChannelActionUtility();
						if (!mgmtForm.getChannelId().equals(""))
						{
								// Both partner ids are parsed first, so an empty or non-numeric id
								// throws NumberFormatException before any channel is enabled.
								Integer					initPartner				= new Integer(mgmtForm.getInitiatingPartnerId());
								Integer					recPartner				= new Integer(mgmtForm.getReceivingPartnerId());
								Integer					channelId				= new Integer(mgmtForm.getChannelId());
								// The map from the session is used only to find the like channels;
								// it is replaced at the end by one built from the reloaded channel
								// list.
								HashMap					baseAndLikeChannelsMap	= (HashMap)session.getAttribute("likeChannels");
															
								// Calling the method channelMgmtUI to enable the channel.
								channelUI.enableChannel(clientInfo,channelId);
								
								NameIdAssoc					channel				=null;
								//Fetch like channels associated to base channel
								ArrayList					likeChannelsList	= ChannelActionUtility.getLikeChannelListByBaseChannelId(baseAndLikeChannelsMap,channelId);
								
								//Enabling the associated like channels
								if(likeChannelsList != null && likeChannelsList.size() > 0)
								{
									Iterator  likeChannelsIter = likeChannelsList.iterator();
							   		while (likeChannelsIter.hasNext())
							   		{
							   			channel	=(NameIdAssoc)likeChannelsIter.next();
							   			// The base channel is already enabled at this point; a
							   			// failure on any like channel leaves the earlier enables
							   			// in place and skips the list refresh below.
							   			channelUI.enableChannel(clientInfo,new Integer(channel.getId()));	
							   		}
								}
																
								// Fetching valid channels for the selected partners
								List				  results			=ChannelActionUtility.findValidChannels(clientInfo,initPartner,recPartner);
								
								// Associating base and like channels
								baseAndLikeChannelsMap				=ChannelActionUtility.getLikeChannels(clientInfo,results);
								
								// Setting the valid channels, base and like channel map to session variable
								session.setAttribute("validChannelList",results);
								// Storing both the list and the map keeps the screen and the next
								// enable or reactivate request in step.
								session.setAttribute("likeChannels",baseAndLikeChannelsMap);
						}
				}
				catch (VCBaseException e)
				{
						ActionErrors		errors			= new ActionErrors();
						// Unlike ChannelEnableAction, the message shown here is the exception text
						// itself rather than a fixed key.
						errors.add("error.label.message",new ActionError(e.toString()));
						saveErrors(request,errors);
				}
				catch (Exception e) 
				{
						ActionErrors		errors			=new ActionErrors();
						logger.log(getClass(), 1, "getValidChannels() failed", e);
						errors.add("error.label.message",new ActionError(e.toString()));
						saveErrors(request,errors);
				}
				finally
				{
						// Returning from finally yields channel-mgmt-screen on every path and
						// discards any exception still in flight.
						return mapping.findForward(forward);
				}
		}
}
