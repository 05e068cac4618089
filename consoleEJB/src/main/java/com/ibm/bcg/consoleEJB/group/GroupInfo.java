/*
 * A serializable bean for one group, carried across the remote GroupMgmt interface. GroupDB fills
 * groupId, partnerId, groupName and description from its column mapping, and
 * GroupMgmtService.findPermissions sets permissions.
 */
package com.ibm.bcg.consoleEJB.group;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * GroupInfo: data of the console's group area, as the screens and the back end hand it on.
 */
public class GroupInfo implements Serializable {

    private String canEdit;
    private String description;
    /**
     * Null means not yet stored, which makes saveGroup add the group instead of updating it.
     */
    private Integer groupId;
    private String groupName;
    private Integer partnerId;
    /**
     * An untyped List; when findPermissions fills it, it holds GroupPermissionInfo beans.
     */
    private List permissions;
    private String permissionsRole;

    public String getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(String canEdit) {
        this.canEdit = canEdit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public List getPermissions() {
        return permissions;
    }

    public void setPermissions(List permissions) {
        this.permissions = permissions;
    }

    public String getPermissionsRole() {
        return permissionsRole;
    }

    public void setPermissionsRole(String permissionsRole) {
        this.permissionsRole = permissionsRole;
    }

    /**
     * Delegates to the shared ToString helper, so new fields need no change here.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
