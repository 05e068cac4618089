package com.ibm.bcg.consoleEJB.group;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.List;

/**
 * The business service of the groups of users (GroupMgmtBean -> GroupMgmtService -> GroupDB): a
 * group belongs to a partner, holds users of that partner and grants them rights on the console's
 * modules, which the log-on reads.
 */
public class GroupMgmtService extends ServiceBase {

    /** Event of a group without a name. */
    public static final int GROUP_NAME_REQUIRED = 105001;

    private GroupDB groupDB = new GroupDB();

    public GroupInfo findByGroupId(ClientInfo clientInfo, Integer groupId) throws VCBaseException {
        List groups = groupDB.selectGroups(clientInfo, groupId, null, null);
        return groups.isEmpty() ? null : (GroupInfo) groups.get(0);
    }

    /**
     * @param wildcardFlag whether the name is a pattern ('*' or '%' wildcards) the group names
     *        begin with, rather than the exact name
     */
    public List findGroups(ClientInfo clientInfo, Integer partnerId, String name, boolean wildcardFlag)
        throws VCBaseException {
        String pattern = name == null ? "" : name;
        if (wildcardFlag) {
            pattern = pattern.replace('*', '%');
            if (!pattern.endsWith("%")) {
                pattern = pattern + "%";
            }
        }
        return groupDB.selectGroups(clientInfo, null, partnerId, pattern);
    }

    public GroupInfo createGroup(ClientInfo clientInfo, GroupInfo groupInfo) throws VCBaseException {
        checkName(groupInfo);
        groupInfo.setGroupId(null);
        return groupDB.saveGroup(clientInfo, groupInfo);
    }

    public GroupInfo updateGroup(ClientInfo clientInfo, GroupInfo groupInfo) throws VCBaseException {
        checkName(groupInfo);
        return groupDB.saveGroup(clientInfo, groupInfo);
    }

    private static void checkName(GroupInfo group) throws VCBaseException {
        if (group.getGroupName() == null || group.getGroupName().trim().length() == 0) {
            EventInfo event = new EventInfo();
            event.eventCode = Integer.valueOf(GROUP_NAME_REQUIRED);
            throw new VCBaseException(event, "a group needs a name");
        }
    }

    /**
     * Removes the group and its rights; a group with members stays.
     */
    public void removeGroup(ClientInfo clientInfo, GroupInfo info) throws VCBaseException {
        groupDB.deleteGroup(clientInfo, info.getGroupId());
    }

    public List findMemberList(ClientInfo clientInfo, Integer groupId) throws VCBaseException {
        return groupDB.selectMembers(clientInfo, groupId);
    }

    public GroupMembershipInfo addMemberToGroup(ClientInfo clientInfo, Integer groupId, Integer userId)
        throws VCBaseException {
        groupDB.updateMember(clientInfo, groupId, userId, true);
        return new GroupMembershipInfo();
    }

    public void removeMemberFromGroup(ClientInfo clientInfo, Integer groupId, Integer userId) throws VCBaseException {
        groupDB.updateMember(clientInfo, groupId, userId, false);
    }

    /**
     * @return a GroupPermissionInfo per permission: its id and name (the module id) and the
     *         group's access type on it, "" for none
     */
    public List findPermissionList(ClientInfo clientInfo, Integer groupId) throws VCBaseException {
        return groupDB.selectAllPermissions(clientInfo, groupId);
    }

    /**
     * @return the group with its permissions
     */
    public GroupInfo findPermissions(ClientInfo clientInfo, GroupInfo tempGroup) throws VCBaseException {
        tempGroup.setPermissions(groupDB.selectPermissions(clientInfo, tempGroup.getGroupId()));
        return tempGroup;
    }

    public GroupPermissionInfo updateGroupPermission(ClientInfo clientInfo, GroupPermissionInfo groupPermissionInfo)
        throws VCBaseException {
        groupDB.updatePermission(clientInfo, groupPermissionInfo);
        return groupPermissionInfo;
    }
}
