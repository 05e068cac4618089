/*
 * Puts the channel management screen into its starting state. It resets the management form and
 * removes the valid-channel list, the search result list and the search form from the session. It
 * then loads the partner list that the screen offers for choosing partners. Errors are reported as
 * Struts messages, and the forward is always channel-mgmt-screen.
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
* <p>ChannelInitAction Class</p>
* <p>Description: This Action class is used to initialize the Channel Screen</p>
*/
public final class ChannelInitAction extends VCBaseAction
{
		public static String SS_AUTHOR = "$Author $";
		public static String SS_DATE = "$Date: 10/10/03 7:54p $";
		public static String SS_NAME = "$Workfile: ChannelInitAction.java $";
		public static String SS_VERSION = "$Revision: 4 $";
		public static final String copyright="Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
		Logger logger = LoggerFactory.getLoggerInstance();


 		public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) 
		{
				logger.log(getClass(), 4, "vcPerform() begin....");
				// The forward is looked up before the work begins, so the same screen is returned
				// whether the reset succeeds or fails.
				ActionForward forward = mapping.findForward("channel-mgmt-screen");
				try
				{
						HttpSession		session										= request.getSession();
						ChannelMgmtForm mgmtForm 									=(ChannelMgmtForm)form;
						mgmtForm.reset();
						// Removing these attributes means the screen no longer shows channels or
						// search results left from earlier requests until a new selection or
						// search stores them again.
						session.removeAttribute("validChannelList");
						session.removeAttribute("channelResultsList");
						// The search form is dropped from the session under this name, so a later
						// search does not pick up the old criteria.
						session.removeAttribute("ChannelMgmtSearchForm");
						// The partner list is loaded after the cleanup, so a failure here still
						// leaves the stale lists removed.
						ActionLists.getPartnerList(clientInfo, session);
				} 
				catch (VCBaseException e)
				{
						ActionErrors errors = new ActionErrors();
						logger.log(getClass(), 1, "getPartnerList() failed", e);
						// The exception text is used as the message key, so the screen shows the
						// raw failure.
						errors.add("error.label.message",new ActionError(e.toString()));
						saveErrors(request,errors);
				}
				catch (Exception e) 
				{
						ActionErrors errors = new ActionErrors();
						logger.log(getClass(), 1, "getPartnerList() failed", e);
						errors.add("error.label.message",new ActionError(e.toString()));
						saveErrors(request,errors);
				}
 				return forward;
		}
}
