package com.ibm.bcg.consoleEJB.user;

import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * UserRightsInfo: data of the console's user area, as the screens and the back end hand it on.
 */
public class UserRightsInfo implements Serializable {

    private boolean execute;
    private String module;
    private boolean read;
    private boolean write;

    public UserRightsInfo() {
    }

    public boolean getExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    /**
     * The rights that one group permission grants on its module: its access type holds "r" for
     * read, "w" for write and "x" for execute (e.g. "rw").
     */
    public UserRightsInfo(GroupPermissionInfo permission) {
        this.module = permission.getPermissionName();
        String access = permission.getAccessType() == null ? "" : permission.getAccessType().toLowerCase();
        this.read = access.indexOf('r') >= 0;
        this.write = access.indexOf('w') >= 0;
        this.execute = access.indexOf('x') >= 0;
    }

    /**
     * @return the rights on this module that either this or the other holds
     */
    public UserRightsInfo getGreater(UserRightsInfo other) {
        UserRightsInfo greater = new UserRightsInfo();
        greater.setModule(module);
        greater.setRead(read || other.getRead());
        greater.setWrite(write || other.getWrite());
        greater.setExecute(execute || other.getExecute());
        return greater;
    }


    public String toString() {
        return ToString.generate(this);
    }
}
