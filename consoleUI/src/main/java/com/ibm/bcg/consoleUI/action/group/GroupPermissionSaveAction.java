/*
 * Saves the access types submitted for one group's permissions. For an Operator login saving
 * another partner's Administrators group, it then narrows every group of the acting partner so
 * none exceeds what Administrators now holds. vcPerform pairs each permissionId request value with
 * its accessType_ parameter, updates or creates the matching GroupPermissionInfo, and collects the
 * saved entries in a map keyed by permission id. restrictPermissions walks the partner's groups,
 * setPermission matches each group's existing permissions against that map, and restrictedAccess
 * computes the reduced value. Errors are printed and rethrown as ServletException; success
 * forwards to group-permissions-action.
 */
package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GroupsUI;
import com.ibm.bcg.consoleUI.forms.GroupForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * GroupPermissionSaveAction.java: used for saving the permissions
 */
public final class GroupPermissionSaveAction extends VCBaseAction {

    public static final String copyright = "Licensed Material - Property of IBM "
        + ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.";

    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        GroupsUI groupsUI = new GroupsUI();
        GroupForm groupForm = (GroupForm)form;
        Integer groupId = null;
        GroupInfo grpInfo = null;
        Integer partnerId = null;
        boolean isDelegated = false;
        try {
    
            HttpSession session = request.getSession();
            
            // partnerId is used only by restrictPermissions, to choose whose groups are narrowed;
            // a delegated partner takes precedence over the caller's own.
            if (session.getAttribute("delegatedClientInfo") != null) {
                partnerId = ((DelegatedClientInfo) session
                        .getAttribute("delegatedClientInfo")).getPartnerId();
            } else {
                partnerId = clientInfo.getPartnerId();
            }

            if (request.getParameter("groupId") == null) {
                throw new Exception("no groupId supplied!");
            }
        
            groupId = new Integer(request.getParameter("groupId"));
            grpInfo = groupsUI.getGroup(clientInfo, groupId);

            // setting accessType for each permissionId present in this group  
            String[] permissionList = request.getParameterValues("permissionId");
            HashMap permMap = new HashMap();

            // Holds the group's stored permissions by id, so a submitted id reuses its stored
            // record and only ids the group lacks get a new GroupPermissionInfo.
            Hashtable lookupTable = new Hashtable();
            List groupPermissions = groupsUI.getGroupPermissions(clientInfo, groupId);
            for (int k=0; k<groupPermissions.size(); k++) {
                GroupPermissionInfo info = (GroupPermissionInfo)groupPermissions.get(k);
                lookupTable.put(info.permissionId, info);
            }

            GroupPermissionInfo info = null;
            String accessType = "";
            for (int i=0; i<permissionList.length; i++) {
                Integer permissionId = new Integer(permissionList[i]);

                info = (GroupPermissionInfo) lookupTable.get(permissionId);
                if (info == null) {
                    info = new GroupPermissionInfo();
                    info.setGroupId(groupId);
                    info.setPermissionId(permissionId);
                }

                // Access types are paired by position: permissionId values 4 and 9 read
                // accessType_0 and accessType_1. A missing parameter is saved as an empty string.
                accessType = request.getParameter("accessType_"+i);
                if (accessType == null) { accessType = ""; }
                info.setAccessType(accessType);
                // Each entry is written through setGroupPermission as soon as it is built. permMap
                // keeps the saved values for the restriction pass, and a repeated id overwrites
                // its map entry with the later access type.
                permMap.put(permissionId, info);
                groupsUI.setGroupPermission(clientInfo, info);
                // The form switches to readonly only when at least one permissionId was submitted.
                groupForm.setMode("readonly");
            }

             // Restriction runs only when an Operator saves the Administrators group of a partner
             // other than its own.
             if (clientInfo.getPartnerLogin().equalsIgnoreCase("Operator") && 
                !clientInfo.getPartnerId().equals(grpInfo.getPartnerId()) &&
                grpInfo.getGroupName().equalsIgnoreCase("Administrators")) {
                    restrictPermissions(clientInfo, permMap, partnerId);
              }


        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }  

        return mapping.findForward("group-permissions-action");
    }

        /**
         * Applies the saved Administrators access to every group found for partnerId with an empty
         * name argument; a null or empty result changes nothing.
         */
        private void restrictPermissions(ClientInfo clientInfo, HashMap permissionMap, Integer partnerId) throws Exception {
       
          GroupsUI groupUI = new GroupsUI();
          List groups = groupUI.findGroups(clientInfo,partnerId, "", true);
          GroupInfo grp = null;
  
                if (groups != null && groups.size() > 0) {
                    Iterator iter = groups.iterator();
                    while (iter.hasNext()){
                        grp = (GroupInfo) iter.next();
                        setPermission(clientInfo, grp.getGroupId(), groupUI, permissionMap);
                    }
                }
        }

/**
 * Only permissions the target group already holds are changed. Ids in permMap that the group lacks
 * are skipped, so no permission is added, and each changed record is written back one at a time.
 */
private void setPermission(ClientInfo clientInfo, Integer groupId, GroupsUI groupsUI, HashMap permMap) throws Exception {
  
  
      Hashtable lookupTable = new Hashtable();
      List groupPermissions =
          groupsUI.getGroupPermissions(clientInfo, groupId);
      for (int k = 0; k < groupPermissions.size(); k++) {
          GroupPermissionInfo info =
              (GroupPermissionInfo) groupPermissions.get(k);
          lookupTable.put(info.permissionId, info);
      }

      GroupPermissionInfo info = null;
      String accessType = "";

      Set keys = permMap.keySet();
      Iterator iter = keys.iterator();

      while (iter.hasNext()){

          Integer permissionId = (Integer) iter.next();

          info = (GroupPermissionInfo) lookupTable.get(permissionId);
          if (info != null) {
             accessType = restrictedAccess(((GroupPermissionInfo) permMap.get(permissionId)).getAccessType(),info.getAccessType());
              info.setAccessType(accessType);
              groupsUI.setGroupPermission(clientInfo, info);
          }
      }
}

/**
 * Narrows a group's access by the admin access. Examples: ("", "rw") gives "", ("r", "rw") gives
 * "r", and ("rw", "r") keeps "r". A null group access counts as empty, adminAccess must be
 * non-null, and the comparisons trim and ignore case while untouched values are returned as
 * stored.
 */
private String restrictedAccess(String adminAccess, String userAccess) {

          if (userAccess == null) { userAccess = ""; }

          if (adminAccess.trim().equals("")) {
             userAccess = "";           
          } else if (adminAccess.trim().equalsIgnoreCase("r") && 
                   	userAccess.trim().equalsIgnoreCase("rw")) {
                    userAccess = "r";
             }

         return userAccess;
}
}
