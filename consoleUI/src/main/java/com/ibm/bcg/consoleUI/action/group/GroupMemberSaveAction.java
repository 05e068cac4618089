/*
 * Replaces a group's whole membership with the users listed in the userId request parameter. The
 * group id comes from the GroupForm. The new ids are parsed first. Then each current member is
 * removed and each listed user is added. The fresh member and potential-member lists go on the
 * request, and the form is set to "readonly" before forwarding to "group-membership-edit-action".
 */
package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GroupsUI;
import com.ibm.bcg.consoleUI.forms.GroupForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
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
 *	The <code>GroupMemberSaveAction</code> saves the group membership
 *	as defined by the user.
 */
public class GroupMemberSaveAction extends VCBaseAction{

    @Override
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
					HttpServletResponse response,ClientInfo clientInfo)
					throws IOException, ServletException {
		Integer partnerId = null;
		HttpSession session = request.getSession();
		GroupsUI groupsUI = new GroupsUI();
		GroupForm groupForm = (GroupForm) form;
		try {
			
			if (session.getAttribute("delegatedClientInfo") != null) {
				partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
			} else {
				partnerId = clientInfo.getPartnerId();
			}
			Integer groupId = new Integer(groupForm.getGroupId());
			String[] newMembers ;
			// Starts empty, so a missing or empty userId parameter leaves the group with no
			// members after the removal loop.
			Integer[] newUserIds = new Integer[0];
			if (request.getParameter("userId") != null && !request.getParameter("userId").equals("")) {
				// userId holds the new members as a "|"-separated list
				newMembers = VCBaseForm.parse(request.getParameter("userId"), "|");
				newUserIds = new Integer[newMembers.length];
				for( int newMember = 0; newMember < newMembers.length; newMember++ ) {
					// All ids are converted before any membership change, so one non-numeric entry
					// throws NumberFormatException with the group untouched. Example: "4|9" gives
					// [4, 9], while "4|x" fails here.
					newUserIds[newMember] = new Integer(newMembers[newMember]);
				}
			}
			List currentMembers = groupsUI.getGroupMembers(clientInfo,groupId);
			// Each current member is cast to UserInfo and removed. A user who was already a member
			// and is also listed is removed and then added again, so it stays a member.
			for( int member = 0; member < currentMembers.size(); member++) {
				groupsUI.removeMemberFromGroup(clientInfo,groupId,((UserInfo)currentMembers.get(member)).getUserId());
			}
			for( int newMember = 0; newMember < newUserIds.length; newMember++ ) {
				groupsUI.addMemberToGroup(clientInfo,groupId, newUserIds[newMember]);
			}
			List groupMembers = groupsUI.getGroupMembers(clientInfo, groupId);
			// Potential members are looked up with the partner id resolved above, from the
			// delegated session when present.
			List potentialGroupMembers = groupsUI.getPotentialGroupMembers(clientInfo, groupId, partnerId);
			request.setAttribute("groupMembers", groupMembers);
			request.setAttribute("potentialMembers", potentialGroupMembers);
			groupForm.setMode("readonly");
			
        } catch (Exception e){
			e.printStackTrace();
			throw new ServletException(e);
		}
		return mapping.findForward("group-membership-edit-action");
    }

}
