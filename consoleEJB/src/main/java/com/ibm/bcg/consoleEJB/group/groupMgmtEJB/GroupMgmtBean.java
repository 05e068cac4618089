/*
 * A session bean that adds nothing to the group calls. Each method passes its arguments unchanged
 * to one GroupMgmtService and returns that service's result. The service is made when the bean is
 * made, and all of the bean's calls share it and the GroupDB it holds. Checks such as the required
 * group name therefore happen in the service, not here.
 */
package com.ibm.bcg.consoleEJB.group.groupMgmtEJB;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.group.GroupMembershipInfo;
import com.ibm.bcg.consoleEJB.group.GroupMgmtService;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the group area: forwards every call to one GroupMgmtService.
 */
public class GroupMgmtBean extends SessionBeanBase {

    /**
     * getModule returns this name to SessionBeanBase.
     */
    private final static String MODULE = "adminConsole.GroupBean";

    /**
     * Created at construction, so it is ready before any business method runs.
     */
    private GroupMgmtService groupMgmtService = new GroupMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The membership is written through GroupDB.updateMember with add set to true.
     */
    public GroupMembershipInfo addMemberToGroup(ClientInfo clientInfo, Integer groupId, Integer userId) throws VCBaseException, RemoteException {
        return groupMgmtService.addMemberToGroup(clientInfo, groupId, userId);
    }

    /**
     * A blank name throws VCBaseException before any database call.
     */
    public GroupInfo createGroup(ClientInfo clientInfo, GroupInfo groupInfo) throws VCBaseException, RemoteException {
        return groupMgmtService.createGroup(clientInfo, groupInfo);
    }

    public GroupInfo findByGroupId(ClientInfo clientInfo, Integer groupId) throws VCBaseException, RemoteException {
        return groupMgmtService.findByGroupId(clientInfo, groupId);
    }

    /**
     * The service turns the name into a LIKE pattern only when wildcardFlag is true.
     */
    public List findGroups(ClientInfo clientInfo, Integer partnerId, String name, boolean wildcardFlag) throws VCBaseException, RemoteException {
        return groupMgmtService.findGroups(clientInfo, partnerId, name, wildcardFlag);
    }

    public List findMemberList(ClientInfo clientInfo, Integer groupId) throws VCBaseException, RemoteException {
        return groupMgmtService.findMemberList(clientInfo, groupId);
    }

    public List findPermissionList(ClientInfo clientInfo, Integer groupId) throws VCBaseException, RemoteException {
        return groupMgmtService.findPermissionList(clientInfo, groupId);
    }

    /**
     * The service sets the permissions on tempGroup itself and returns the same object.
     */
    public GroupInfo findPermissions(ClientInfo clientInfo, GroupInfo tempGroup) throws VCBaseException, RemoteException {
        return groupMgmtService.findPermissions(clientInfo, tempGroup);
    }

    public void removeGroup(ClientInfo clientInfo, GroupInfo info) throws VCBaseException, RemoteException {
        groupMgmtService.removeGroup(clientInfo, info);
    }

    /**
     * Uses the same procedure as addMemberToGroup, with add set to false.
     */
    public void removeMemberFromGroup(ClientInfo clientInfo, Integer groupId, Integer userId) throws VCBaseException, RemoteException {
        groupMgmtService.removeMemberFromGroup(clientInfo, groupId, userId);
    }

    public GroupInfo updateGroup(ClientInfo clientInfo, GroupInfo groupInfo) throws VCBaseException, RemoteException {
        return groupMgmtService.updateGroup(clientInfo, groupInfo);
    }

    /**
     * Returns the argument as given; nothing read back from the database is put on it.
     */
    public GroupPermissionInfo updateGroupPermission(ClientInfo clientInfo, GroupPermissionInfo groupPermissionInfo) throws VCBaseException, RemoteException {
        return groupMgmtService.updateGroupPermission(clientInfo, groupPermissionInfo);
    }
}
