/*
 * Prepares the edit page for one group's permissions. It loads the group named by the groupId
 * request parameter into the GroupForm, fetches that group's permissions, filters them through the
 * form, and keeps only those whose permission is enabled in the full permission list. For each
 * kept entry it sets a maximum access limit. An Operator login editing the Administrators group or
 * a group of its own partner gets "rw". Otherwise the limit comes from the matching permission of
 * the partner's Administrators group, read through getAdminPermissionMap. The kept list becomes
 * the request attribute groupPermissions, and any exception is printed and rethrown wrapped in
 * ServletException.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class GroupPermissionEditAction extends VCBaseAction {

    public static final String copyright = "Licensed Material - Property of IBM "
        + ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.";


    public ActionForward vcPerform(ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
    throws IOException, ServletException {

          GroupsUI groupsUI = new GroupsUI();
          Integer groupId = null;
          Integer partnerId = null;
          GroupInfo adminGroup = null;
          // Set for a delegated session or for any login other than Operator; only then is the
          // partner's Administrators group looked up to cap the limits below.
          boolean getAdminPermissions = false;
          // Starts empty and keyed by permission id, so the lookups further down simply return
          // null when no Administrators group was found or no lookup was made.
          HashMap adminPermMap = new HashMap();
          String permissionsRole = null;

        try {
            HttpSession session = request.getSession();

            // A delegatedClientInfo session attribute means the caller acts for another partner,
            // so partner id and role come from it rather than from clientInfo.
            if (session.getAttribute("delegatedClientInfo") != null) {
                getAdminPermissions = true;
                partnerId = ((DelegatedClientInfo) session
                        .getAttribute("delegatedClientInfo")).getPartnerId();
                PartnerInfo partnerInfo =((DelegatedClientInfo)session.getAttribute("delegatedClientInfo")).getPartnerInfo();
                // Role ids 1, 2 and 3 map to the three hub role names; any other id leaves
                // permissionsRole null, and that null is what the form receives.
                int roleId = partnerInfo.getRole();
                if(roleId == 1){
                    permissionsRole = "Hub Provider";
                } else if(roleId ==2){
                    permissionsRole = "Hub User";
                } else if(roleId ==3){
                    permissionsRole = "Hub Owner";
                }
            } else {
                // The Operator check ignores case, so a login of "operator" also skips the admin
                // lookup.
                if (!clientInfo.getPartnerLogin().equalsIgnoreCase("Operator")) {
                    getAdminPermissions = true;
                }
                partnerId = clientInfo.getPartnerId();
                permissionsRole = clientInfo.getRole();
            }
            
           // get the permission details of the Administrators group, if there is one
            if (getAdminPermissions) {
                 // Searches the chosen partner's groups with an empty name argument; the first
                 // group whose name equals Administrators, ignoring case, is used.
                 List grpList = groupsUI.findGroups(clientInfo, partnerId, "", true);
                 Iterator iter = grpList.iterator();
                while (iter.hasNext()) {
                    GroupInfo tempGrp = (GroupInfo) iter.next();

                    if (tempGrp.getGroupName().equalsIgnoreCase("Administrators")) {
                       adminGroup = tempGrp;
                       break;
                    }
                }

                 if (adminGroup != null) {
                     adminPermMap = getAdminPermissionMap(clientInfo, adminGroup);
                 }
            }


            if (request.getParameter("groupId") == null) {
                throw new Exception("no groupId supplied!");
            }
            GroupForm groupForm = (GroupForm)form;
            groupId = new Integer(request.getParameter("groupId"));
            GroupInfo group = groupsUI.getGroup(clientInfo, groupId);
            groupForm.setDescription(group.getDescription());
            groupForm.setGroupName(group.getGroupName());
            groupForm.setGroupId(groupId.toString());

            List groupPermissions =
                groupsUI.getGroupPermissions(clientInfo, groupId);
        
            // The role is stored on the form before filterGroupPermissions is called with the
            // session, so keep this order if the filter reads it.
            groupForm.setPermissionsRole(permissionsRole);
            groupPermissions = groupForm.filterGroupPermissions(groupPermissions,session);
            PermissionUI permissionUI = new PermissionUI();
            List permissionList = permissionUI.getPermissions(clientInfo);
            List enabledGroupPermissions = new Vector(); 
            // Each group permission is compared by int value against every entry in
            // permissionList, so an id listed twice there would add the same entry twice.
            for (int i=0; i < groupPermissions.size(); i++) {
                GroupPermissionInfo gpi = (GroupPermissionInfo)groupPermissions.get(i);
                for (int j=0; j<permissionList.size(); j++) {
                    PermissionInfo pi = (PermissionInfo)permissionList.get(j);
                    if (pi.getPermissionId().intValue() == gpi.getPermissionId().intValue()) {
                        // An Operator editing the Administrators group or a group of its own
                        // partner gets the full "rw" limit, and the admin map is not consulted.
                        if(clientInfo.getPartnerLogin().equalsIgnoreCase("Operator") && 
                            (group.getGroupName().equalsIgnoreCase("Administrators") || 
                            group.getPartnerId().equals(clientInfo.getPartnerId()))){
                            gpi.setMaxLimit("rw");
                        } else {

                            // Example: if Administrators holds permission 7 as "r", entry 7 gets
                            // limit "r". Names starting with group or user are capped at "r" even
                            // when Administrators holds "rw". With no admin entry the limit is
                            // left as it was.
                            GroupPermissionInfo adminPermInfo = (GroupPermissionInfo) adminPermMap.get(gpi.getPermissionId());

                            if (adminPermInfo != null && !adminPermInfo.getPermissionName().startsWith("group") &&
                                !adminPermInfo.getPermissionName().startsWith("user")) {
                                gpi.setMaxLimit(adminPermInfo.getAccessType());
                            } else if ((adminPermInfo != null) && 
                               (adminPermInfo.getPermissionName().startsWith("group") || adminPermInfo.getPermissionName().startsWith("user"))){
                            	gpi.setMaxLimit("r");
                            }
                        }
                        // The limit is set on disabled permissions too, but only those enabled in
                        // permissionList reach the page.
                        if (pi.getEnabledFlg()) { enabledGroupPermissions.add(gpi); }
                    }
                }
            }

          
            request.setAttribute("groupPermissions", enabledGroupPermissions);

        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }

              return mapping.findForward("group-permissions-edit");
    }

        /**
         * Maps permission id to the Administrators group's GroupPermissionInfo, with a capacity
         * one above the list size. A null or empty permission list yields an empty map, so the
         * caller always gets a map to query.
         */
        private HashMap getAdminPermissionMap(ClientInfo clientInfo, GroupInfo grpInfo) throws Exception {
          // get the permission details
            GroupsUI grpUI = new GroupsUI();
            List permissions = grpUI.getGroupPermissions(clientInfo, grpInfo.getGroupId());
            HashMap map = null;
           if (permissions != null && permissions.size() > 0) {
                map = new HashMap((permissions.size() + 1));          
                Iterator iter = permissions.iterator();
                while (iter.hasNext()) {
                    GroupPermissionInfo permInfo = (GroupPermissionInfo) iter.next();
                    map.put(permInfo.getPermissionId(),permInfo);
                }
           } else {
                map = new HashMap();
           }
        return (map != null) ? map : new HashMap();
        }
}
