package com.ibm.bcg.consoleEJB.acl;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.List;

/**
 * The business service of the permissions (PermissionMgmtBean -> PermissionMgmtService -> PermissionDB):
 * the console modules and functions that the groups' rights are given on, and whether they are enabled.
 */
public class PermissionMgmtService extends ServiceBase {

    private PermissionDB permissionDB = new PermissionDB();

    public PermissionInfo createPermission(ClientInfo clientInfo, PermissionInfo permissionInfo) throws VCBaseException {
        permissionInfo.setPermissionId(null);
        return save(clientInfo, permissionInfo);
    }

    public PermissionInfo updatePermission(ClientInfo clientInfo, PermissionInfo permissionInfo) throws VCBaseException {
        if (permissionInfo.getPermissionId() == null) {
            throw new VCBaseException(new EventInfo(), "no permission id to update");
        }
        return save(clientInfo, permissionInfo);
    }

    private PermissionInfo save(ClientInfo clientInfo, PermissionInfo permissionInfo) throws VCBaseException {
        String name = permissionInfo.getPermissionName();
        if (name == null || name.trim().length() == 0) {
            throw new VCBaseException(new EventInfo(), "a permission needs a name");
        }
        permissionInfo.setPermissionName(name.trim());
        return permissionDB.savePermission(clientInfo, permissionInfo);
    }

    /**
     * @return the permission, or null if there is none of that id
     */
    public PermissionInfo findPermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException {
        List list = permissionDB.selectPermissions(clientInfo, permissionId, null);
        return list.isEmpty() ? null : (PermissionInfo) list.get(0);
    }

    /**
     * @param byName whether only the permission of that name is wanted; else all are
     */
    public List findPermissions(ClientInfo clientInfo, String name, boolean byName) throws VCBaseException {
        return permissionDB.selectPermissions(clientInfo, null, byName ? name : null);
    }

    public void enablePermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException {
        permissionDB.updateEnabled(clientInfo, permissionId, true);
    }

    public void disablePermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException {
        permissionDB.updateEnabled(clientInfo, permissionId, false);
    }

    /**
     * Removes the permission with the groups' rights on it.
     */
    public void removePermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException {
        permissionDB.deletePermission(clientInfo, permissionId);
    }
}
