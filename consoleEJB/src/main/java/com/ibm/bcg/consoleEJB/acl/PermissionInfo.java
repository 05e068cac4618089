package com.ibm.bcg.consoleEJB.acl;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One permission (access control area): the data its screens and the back end pass each other.
 */
public class PermissionInfo implements Serializable, Comparable {
    public static final String RESEND_MODULE = "resend-module";

    private Integer permissionId;
    private String permissionName;
    private boolean enabledFlg;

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

    /** By name, as the console lists them. */
    public int compareTo(Object other) {
        return String.valueOf(permissionName).compareTo(String.valueOf(((PermissionInfo) other).permissionName));
    }

    public boolean getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(boolean enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
