/*
 * The remote view of the group area. A client calls each of these methods, and GroupMgmtBean
 * declares methods of the same signatures, each passing straight to GroupMgmtService.
 */
package com.ibm.bcg.consoleEJB.group.groupMgmtEJB;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.group.GroupMembershipInfo;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Group management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface GroupMgmt extends EJBObject {

    /**
     * The membership is written before the result returns, and the result carries no fields.
     */
    public GroupMembershipInfo addMemberToGroup(ClientInfo clientInfo, Integer groupId, Integer userId) throws VCBaseException, RemoteException;

    /**
     * Fails with event GROUP_NAME_REQUIRED if the name is null or blank. Any id on the argument is
     * ignored, because the service clears it.
     */
    public GroupInfo createGroup(ClientInfo clientInfo, GroupInfo groupInfo) throws VCBaseException, RemoteException;

    /**
     * Returns null when no group has the id.
     */
    public GroupInfo findByGroupId(ClientInfo clientInfo, Integer groupId) throws VCBaseException, RemoteException;

    /**
     * With wildcardFlag, '*' becomes '%' and a trailing '%' is added if missing. For example,
     * "Adm*n" becomes "Adm%n%". A null name becomes "%".
     */
    public List findGroups(ClientInfo clientInfo, Integer partnerId, String name, boolean wildcardFlag) throws VCBaseException, RemoteException;

    public List findMemberList(ClientInfo clientInfo, Integer groupId) throws VCBaseException, RemoteException;

    public List findPermissionList(ClientInfo clientInfo, Integer groupId) throws VCBaseException, RemoteException;

    /**
     * Needs tempGroup's groupId, and returns the group with its permissions list set.
     */
    public GroupInfo findPermissions(ClientInfo clientInfo, GroupInfo tempGroup) throws VCBaseException, RemoteException;

    /**
     * Only info's groupId is used.
     */
    public void removeGroup(ClientInfo clientInfo, GroupInfo info) throws VCBaseException, RemoteException;

    public void removeMemberFromGroup(ClientInfo clientInfo, Integer groupId, Integer userId) throws VCBaseException, RemoteException;

    /**
     * Needs a non-blank name, just as createGroup does.
     */
    public GroupInfo updateGroup(ClientInfo clientInfo, GroupInfo groupInfo) throws VCBaseException, RemoteException;

    public GroupPermissionInfo updateGroupPermission(ClientInfo clientInfo, GroupPermissionInfo groupPermissionInfo) throws VCBaseException, RemoteException;
}
