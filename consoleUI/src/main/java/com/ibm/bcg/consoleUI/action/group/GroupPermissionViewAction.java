/*
 * Prepares the read-only page for one group's permissions. It loads the group from the groupId
 * request parameter into the GroupForm, sets readonly mode, and decides canEdit from the login and
 * the group. It then fetches the group's permissions and filters them through the form for the
 * role of the delegated partner or of clientInfo. The result is stored as the request attribute
 * groupPermissions before forwarding to group-permissions. For every group except Hubadmin, only
 * permissions enabled in the full permission list are shown; Hubadmin's filtered list is shown
 * whole.
 */
package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleEJB.acl.PermissionInfo;
import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GroupsUI;
import com.ibm.bcg.consoleUI.beans.PermissionUI;
import com.ibm.bcg.consoleUI.forms.GroupForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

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

/**
 * GroupPermissionViewAction.java: used to view the permissions
 */
public final class GroupPermissionViewAction extends VCBaseAction {

    public static final String copyright = "Licensed Material - Property of IBM " +
        "5724-E75,5724-E87,5724-L68,5724-L69  (C) Copyright IBM Corp. 2001,2005,2007 " +
        "- All Rights Reserved. US Government Users Restricted Rights - Use, " +
        "duplication or disclosure restricted by GSA ADP Schedule Contract " +
        "with IBM Corp.";


    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        HttpSession session = request.getSession();
        GroupsUI groupsUI = new GroupsUI();
        Integer groupId = null;
        Integer partnerId = null;
        String permissionsRole = null;

        try {
            GroupForm groupForm = (GroupForm) form;
            groupId = new Integer(request.getParameter("groupId"));

            GroupInfo group = groupsUI.getGroup(clientInfo, groupId);
            groupForm.setDescription(group.getDescription());
            groupForm.setGroupName(group.getGroupName());
            // canEdit starts as "true", and only the two rules below can turn it to "false".
            groupForm.setCanEdit("true");
            groupForm.setGroupId(groupId.toString());
            groupForm.setMode("readonly");

            if (session.getAttribute("delegatedClientInfo") != null) {
                partnerId = ((DelegatedClientInfo) session
                        .getAttribute("delegatedClientInfo")).getPartnerId();
                PartnerInfo partnerInfo =((DelegatedClientInfo)session.getAttribute("delegatedClientInfo")).getPartnerInfo();
                int roleId = partnerInfo.getRole();
                // Same role id mapping as the edit page: ids 1 to 3 get a hub role name, and any
                // other id leaves the role null.
                if(roleId == 1){
                    permissionsRole = "Hub Provider";
                } else if(roleId ==2){
                    permissionsRole = "Hub User";
                } else if(roleId ==3){
                    permissionsRole = "Hub Owner";
                }
            } else {
                partnerId = clientInfo.getPartnerId();
                permissionsRole = clientInfo.getRole();
            }

             // An operator who is not hubadmin cannot edit groups of the
             // operator's own partner
             if (!clientInfo.isHubadmin() && 
                 clientInfo.getPartnerLogin().equalsIgnoreCase("Operator") && 
                 clientInfo.getPartnerId().equals(group.getPartnerId())) {
                 groupForm.setCanEdit("false");
                } else
            // A non-operator cannot edit the Administrators group
             if (!clientInfo.getPartnerLogin().equalsIgnoreCase("Operator") && group.getGroupName().equalsIgnoreCase("Administrators")) {
                 groupForm.setCanEdit("false");
            } 
           
            if (request.getParameter("groupId") == null) {
                throw new Exception("no groupId supplied!");
            }
            groupId = new Integer(request.getParameter("groupId"));
            List groupPermissions = groupsUI.getGroupPermissions(clientInfo, groupId);
           
            // The role is placed on the form before filterGroupPermissions runs with the session,
            // as on the edit page.
            groupForm.setPermissionsRole(permissionsRole);
            groupPermissions = groupForm.filterGroupPermissions(groupPermissions, session);
            PermissionUI permissionUI = new PermissionUI();
            List permissionList = permissionUI.getPermissions(clientInfo);
            // The exact, case-sensitive stored name is compared, so a group named hubadmin still
            // goes through the enabled filter.
            if (!groupForm.getGroupName().equals("Hubadmin")) {
                List enabledGroupPermissions = new Vector();
                for (int i = 0; i < groupPermissions.size(); i++) {
                    GroupPermissionInfo gpi =
                        (GroupPermissionInfo) groupPermissions.get(i);
                    for (int j = 0; j < permissionList.size(); j++) {
                        PermissionInfo pi =
                            (PermissionInfo) permissionList.get(j);
                        // Ids are compared as int values rather than as Integer objects; an id
                        // listed twice in permissionList adds the same entry twice.
                        if (pi.getPermissionId().intValue()
                            == gpi.getPermissionId().intValue()
                            && pi.getEnabledFlg()) {
                            enabledGroupPermissions.add(gpi);
                        }
                    }
                }
                request.setAttribute("groupPermissions", enabledGroupPermissions);
            } else {
                request.setAttribute("groupPermissions", groupPermissions);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }

        return mapping.findForward("group-permissions");
    }

}
