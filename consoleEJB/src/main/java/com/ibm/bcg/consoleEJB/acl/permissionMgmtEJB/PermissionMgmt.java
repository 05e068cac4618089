/*
 * Lists the permission operations that a remote client calls and PermissionMgmtBean carries out,
 * each matching a PermissionMgmtService method of the same signature.
 */
package com.ibm.bcg.consoleEJB.acl.permissionMgmtEJB;

import com.ibm.bcg.consoleEJB.acl.PermissionInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the access control management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface PermissionMgmt extends EJBObject {
    /**
     * Any id passed in is cleared first, so the save always inserts.
     */
    PermissionInfo createPermission(ClientInfo clientInfo, PermissionInfo permissionInfo) throws VCBaseException, RemoteException;

    void disablePermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException, RemoteException;

    void enablePermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException, RemoteException;

    /**
     * Returns null when no permission has that id.
     */
    PermissionInfo findPermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException, RemoteException;

    /**
     * When byName is false the name is ignored and all permissions come back.
     */
    List findPermissions(ClientInfo clientInfo, String name, boolean byName) throws VCBaseException, RemoteException;

    void removePermission(ClientInfo clientInfo, Integer permissionId) throws VCBaseException, RemoteException;

    /**
     * Refuses a permission without an id, and, like create, refuses a blank name and trims the one
     * it saves.
     */
    PermissionInfo updatePermission(ClientInfo clientInfo, PermissionInfo permissionInfo) throws VCBaseException, RemoteException;
}
