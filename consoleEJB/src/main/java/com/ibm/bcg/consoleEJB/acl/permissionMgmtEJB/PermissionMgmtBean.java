/*
 * Session bean behind the PermissionMgmt remote view: each method hands its arguments unchanged to
 * the one PermissionMgmtService that the bean instance creates. The service checks the id and the
 * name before a save and reaches the database only through PermissionDB.
 */
package com.ibm.bcg.consoleEJB.acl.permissionMgmtEJB;

import com.ibm.bcg.consoleEJB.acl.PermissionInfo;
import com.ibm.bcg.consoleEJB.acl.PermissionMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the permissions: forwards every call to one PermissionMgmtService.
 */
public class PermissionMgmtBean extends SessionBeanBase {

    /**
     * Returned by getModule, which overrides SessionBeanBase.
     */
    private final static String MODULE = "adminConsole.PermissionBean";

    /**
     * Created once per bean instance and shared by all its calls.
     */
    private PermissionMgmtService permissionMgmtService = new PermissionMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The returned permission is built from the save's result, not the object passed in.
     */
    public PermissionInfo createPermission(ClientInfo clientInfo, PermissionInfo permissionInfo) throws VCBaseException, RemoteException {
        return permissionMgmtService.createPermission(clientInfo, permissionInfo);
    }

    /**
     * Sends the flag as 0 through PR_PERMISSIONU_ENABLED; enablePermission below sends 1.
     */
    public void disablePermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException, RemoteException {
        permissionMgmtService.disablePermission(clientInfo, permissionId);
    }

    public void enablePermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException, RemoteException {
        permissionMgmtService.enablePermission(clientInfo, permissionId);
    }

    /**
     * Null when no row has that id, so callers must check.
     */
    public PermissionInfo findPermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException, RemoteException {
        return permissionMgmtService.findPermission(clientInfo, permissionId);
    }

    /**
     * With byName false the name is ignored and all permissions come back.
     */
    public List findPermissions(ClientInfo clientInfo, String name, boolean byName) throws VCBaseException, RemoteException {
        return permissionMgmtService.findPermissions(clientInfo, name, byName);
    }

    /**
     * Deletes through PR_PERMISSIOND and returns nothing.
     */
    public void removePermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException, RemoteException {
        permissionMgmtService.removePermission(clientInfo, permissionId);
    }

    /**
     * Throws before reaching the database when the id is null or the name is blank.
     */
    public PermissionInfo updatePermission(ClientInfo clientInfo, PermissionInfo permissionInfo) throws VCBaseException, RemoteException {
        return permissionMgmtService.updatePermission(clientInfo, permissionInfo);
    }
}
