/*
 * A serializable bean for one group's right on one permission. GroupDB's mappings fill groupId,
 * permissionName and accessType, and permissionId only for selectAllPermissions rows. The same
 * bean goes back through updatePermission, where an empty accessType removes the right.
 */
package com.ibm.bcg.consoleEJB.group;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * GroupPermissionInfo: data of the console's group area, as the screens and the back end hand it on.
 */
public class GroupPermissionInfo implements Serializable {

    private String accessType;
    private Integer groupId;
    /**
     * No GroupDB mapping includes a column for it, so rows read there leave it unset.
     */
    private String maxLimit;
    private String permissionName;

    /**
     * Public as well as wrapped by the getter and setter, so callers may set it directly.
     */
    public Integer permissionId;

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(String maxLimit) {
        this.maxLimit = maxLimit;
    }

    public Integer getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Integer permissionId) {
        this.permissionId = permissionId;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
