/*
 * Prepares the membership edit screen. It loads the group named by the groupId parameter and
 * copies its name, description and id into the GroupForm. It puts the current and potential
 * members into the request attributes "groupMembers" and "potentialMembers", then forwards to
 * "group-membership-edit". Potential members are looked up with the partner id from the session's
 * delegatedClientInfo when present, else from the client. The form is not reset, so fields this
 * action does not set keep earlier values.
 */
package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GroupsUI;
import com.ibm.bcg.consoleUI.forms.GroupForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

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
 *	The <code>GroupMemberEditAction</code> allows users to
 *	add and remove users from groups.
 */
public final class GroupMemberEditAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
					HttpServletResponse response,ClientInfo clientInfo)
					throws IOException, ServletException {
		
		GroupsUI groupsUI = new GroupsUI();
        Integer groupId = null; 
		Integer partnerId = null;
		try {
			HttpSession session = request.getSession();

			if (session.getAttribute("delegatedClientInfo") != null) {
				partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
			} else {
				partnerId = clientInfo.getPartnerId();
			}
			// Only a null groupId is rejected here; an empty or non-numeric one fails at the
			// Integer constructor instead.
			if (request.getParameter("groupId") == null) {
				throw new Exception("no groupId supplied!");
			}
			GroupForm groupForm = (GroupForm) form;
			groupId = new Integer(request.getParameter("groupId"));
			
			GroupInfo group = groupsUI.getGroup(clientInfo,groupId);

			groupForm.setDescription(group.getDescription());
			groupForm.setGroupName(group.getGroupName());
			// The add, remove and save member actions read the group id back through getGroupId
			// rather than from a request parameter.
			groupForm.setGroupId(groupId.toString());
			
			List groupMembers = groupsUI.getGroupMembers(clientInfo, groupId);
			// Potential members depend on both the group and the resolved partner id, so a
			// delegated session changes which users are offered.
			List potentialGroupMembers = groupsUI.getPotentialGroupMembers(clientInfo, groupId, partnerId);

			request.setAttribute("groupMembers", groupMembers);
			request.setAttribute("potentialMembers", potentialGroupMembers);
			
		} catch (Exception e){
			e.printStackTrace();
			throw new ServletException(e.getMessage(), e);
		}

		return mapping.findForward("group-membership-edit");
		
    }

}
