package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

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

public class GatewayWhereusedAction extends VCBaseAction {
	public static final String copyright = "Licensed Materials - Property of Example Co. , 5724-L68, 5724-L69."
			+ " (C) Copyright Example Co. 2008- All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Co.";
	
	/**
	 * Lists the channels that use the gateway, one page at a time. It always forwards to
	 * "whereused-gateway". When gatewayId is null or a call fails, no "gatewayWhereUsedList"
	 * attribute is set.
	 */
	public ActionForward vcPerform(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
	throws IOException, ServletException {

		ChannelMgmtUI channelUI = new ChannelMgmtUI();
		HttpSession session = request.getSession();
		GatewayForm gwForm = (GatewayForm) form;
		GatewayInfo info = new GatewayInfo();
		Vector vector = new Vector();
		PagingInfo pages = new PagingInfo();
	
		try {
			//Get the gateway id from the gateway form, and then display the list
			//of channels available for this gateway
			if (gwForm.getGatewayId() != null) {
				Integer partnerId = null;
				if (session.getAttribute("delegatedClientInfo") != null) {
					partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
				} else {
					partnerId = clientInfo.getPartnerId();
				}
				
				// The gateway id and name are taken from the submitted form, not loaded from
				// storage.
				DataMapper.object2Object(gwForm, info);
				// reset the paging when the where-used list is freshly requested
				if (request.getParameter("whereused") != null
						&& request.getParameter("whereused").equalsIgnoreCase("true")) {
					gwForm.resetPagingInfo();
				}
				// updating paging info, with user sent options.
				pages = gwForm.buildPagingInfo();
				
				// calling the session bean method to get the list of channels
				ResultsList list = channelUI.findGatewayChannels(clientInfo, pages, info.getGatewayId());
				
				// extracting the paging info from result list object
				pages = list.pagingInfo;
				List channels = list.results;
				
				// building paging form from Paging Info
				pages = gwForm.updatePagingInfo(pages);
				
				// Setting channels and paging info in request and session
				request.setAttribute("gatewayWhereUsedList", channels);
				session.setAttribute("pagingInfo", pages);
				String gatewayName = info.getGatewayName();
				session.setAttribute("gatewayName", gatewayName);
			}		

		} catch (Exception e) {
			// Errors are only printed, and the page is still shown without a channel list.
			e.printStackTrace();

		}
		return mapping.findForward("whereused-gateway");
	}

}
