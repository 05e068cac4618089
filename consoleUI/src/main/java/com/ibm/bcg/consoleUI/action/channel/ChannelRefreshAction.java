/*
 * Reloads the selection lists on the channel search screen. It loads the package list, then loads
 * the protocol lists for the chosen from and to packages and the process lists for the chosen from
 * and to protocols. Each direction's list is copied into its own session attribute. On success it
 * forwards to channel-search; any failure is rethrown wrapped in a RuntimeException.
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
* <p>ChannelRefreshAction Class</p>
* <p>Description: This Action class is used for refresh the list boxes</p>
* 
*/
public final class ChannelRefreshAction extends VCBaseAction
{
		public static final String copyright="Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
		Logger logger = LoggerFactory.getLoggerInstance();

		public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		{
				ActionErrors					  errors = new ActionErrors();
				Logger						logger = LoggerFactory.getLoggerInstance();
				logger.log(getClass(), 4, "vcPerform() begin....");
				try
				{
						HttpSession	session		= request.getSession();
						ChannelMgmtSearchForm				mgmtForm									=(ChannelMgmtSearchForm)form;
						ChannelMgmtUI						channelUI									= new ChannelMgmtUI();
						ActionLists.getPackages(clientInfo, session);
						// protocol and process lists are copied per direction because ActionLists reuses one session key
						ActionLists.getProtocols(clientInfo, session, mgmtForm.getFromPackage());
						session.setAttribute("fromProtocolList", session.getAttribute("protocolList"));
						// For example, with from package A and to package B, protocolList holds
						// B's protocols after this call, so A's list has to be copied to
						// fromProtocolList before it.
						ActionLists.getProtocols(clientInfo, session, mgmtForm.getToPackage());
						session.setAttribute("toProtocolList", session.getAttribute("protocolList"));  
						// The process lists follow the same pattern. Each copy must come directly
						// after its own getProcesses call, because the next call overwrites
						// processCdList.
						ActionLists.getProcesses(clientInfo, session, mgmtForm.getFromProtocol());
						session.setAttribute("fromProcessList", session.getAttribute("processCdList"));
						ActionLists.getProcesses(clientInfo, session, mgmtForm.getToProtocol());
						session.setAttribute("toProcessList", session.getAttribute("processCdList"));
				}
				catch (Exception e) 
				{
  					// Failures are printed and passed on, so the search screen is not shown
  					// with partially loaded lists.
  					e.printStackTrace();
  					// No catch or finally here returns a forward, so the wrapped exception leaves
  					// vcPerform and the forward below is skipped.
  					throw new RuntimeException(e);
				}
						// This forward is reached only when all four lists loaded without error.
						return mapping.findForward("channel-search");
		}
}
