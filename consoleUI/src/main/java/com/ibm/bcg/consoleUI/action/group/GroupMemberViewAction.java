/*
 * Shows a group's current and potential members on the "group-membership" view in read-only mode.
 * It resolves the partner id from the session's delegatedClientInfo or the client, then loads the
 * group by the groupId parameter. It decides whether the viewer may edit, then stores the two
 * lists in the request attributes "groupMembers" and "potentialMembers". Only the group name is
 * copied into the form; description and id keep whatever values they had.
 */
package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GroupsUI;
import com.ibm.bcg.consoleUI.forms.GroupForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *	The <code>GroupMemberViewAction</code> shows the members and potential members
 *	of a group
 */
public final class GroupMemberViewAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
					HttpServletResponse response,ClientInfo clientInfo)
					throws IOException, ServletException {

		
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4, "vcPerform() begin......");
		
		GroupsUI groupsUI = new GroupsUI();
        Integer groupId = null;
		GroupForm grpForm = (GroupForm)form;

		// Editing is allowed by default; the checks after the group lookup can only turn it off.
		grpForm.setCanEdit("true");
		
		Integer partnerId = null;

		boolean isDelegated = false;
		try {
			HttpSession session = request.getSession();

			if (session.getAttribute("delegatedClientInfo") != null) {
				isDelegated = true;
				partnerId = ((DelegatedClientInfo)session.getAttribute("delegatedClientInfo")).getPartnerId();
			} else {
				partnerId = clientInfo.getPartnerId();
			}
			// Only a null groupId is rejected here; an empty or non-numeric one fails at the
			// Integer constructor.
			if (request.getParameter("groupId") == null){
				throw new Exception("no groupId supplied!");
			}

			groupId = new Integer(request.getParameter("groupId"));

			GroupInfo grpInfo = groupsUI.getGroup(clientInfo,groupId);

			// Editing is denied in two cases, with both string checks ignoring case. The first is
			// a client whose isHubadmin() is false and whose login is "Operator", viewing a group
			// of its own partner. The second is any login other than "Operator" viewing a group
			// named "Administrators". For example, such an operator of partner 5 viewing a partner
			// 8 group keeps "true", while login "admin" viewing "administrators" gets "false".
			if (!clientInfo.isHubadmin() && clientInfo.getPartnerLogin().equalsIgnoreCase("Operator")
					&& clientInfo.getPartnerId().equals(grpInfo.getPartnerId()))  {
				grpForm.setCanEdit("false");
			} else if (!clientInfo.getPartnerLogin().equalsIgnoreCase("Operator")
					&& grpInfo.getGroupName().equalsIgnoreCase("Administrators")) {
				//non-operator accounts cannot edit Administrators group
				grpForm.setCanEdit("false");
			}
			
			// The membership screen always opens read-only, whatever canEdit was set to.
			grpForm.setMode("readonly");
			grpForm.setGroupName(grpInfo.getGroupName());
			List groupMembers = groupsUI.getGroupMembers(clientInfo, groupId);
			logger.log(getClass(), 4, "*** groupMembers.size(): " + groupMembers.size());
			// Potential members use the partner id resolved above, so in a delegated session they
			// come from the delegated partner.
			List potentialGroupMembers = groupsUI.getPotentialGroupMembers(clientInfo, groupId, partnerId);
			logger.log(getClass(), 4, "*** potentialGroupMembers.size(): " + potentialGroupMembers.size());
			request.setAttribute("groupMembers", groupMembers);
			request.setAttribute("potentialMembers", potentialGroupMembers);
		} catch (Exception e){
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("group-membership");
    }

}
