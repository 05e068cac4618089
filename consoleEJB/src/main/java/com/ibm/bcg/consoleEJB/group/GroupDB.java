/*
 * Reads and writes users' groups, their members and their rights by calling stored procedures.
 * Each method packs its arguments into named, typed CSParameter arrays and passes them to BaseDB's
 * execProc. Result rows are turned into Info beans through tds2InfoList or tds2Info, using the
 * static ColumnFieldMap arrays that pair a column with a bean property. GroupMgmtService holds one
 * GroupDB and is the only caller shown; the methods share no state beyond those arrays.
 */
package com.ibm.bcg.consoleEJB.group;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the groups of users and the rights they grant.
 */
public class GroupDB extends BaseDB implements Serializable {

    /**
     * Column-to-property pairs for selectPermissions rows; unlike
     * GROUP_PERMISSION_COLUMN_FIELD_MAPPING it maps no PERMISSIONID column.
     */
    private static final ColumnFieldMap[] PERMISSION_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GROUPID", Types.INTEGER, "GroupId"),
        new ColumnFieldMap("PERMISSIONNAME", Types.VARCHAR, "PermissionName"),
        new ColumnFieldMap("ACCESSTYPE", Types.VARCHAR, "AccessType")
        };

    /**
     * @return the GroupPermissionInfos of the group
     */
    public List selectPermissions(ClientInfo clientInfo, Integer groupId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_GROUPID", groupId, Types.INTEGER) };
        // The bean class is named as a string, so moving or renaming GroupPermissionInfo means
        // changing this literal too; the compiler will not catch it.
        return tds2InfoList(execProc(clientInfo, "PR_GROUPPERMISSIONS_AH1", "selectPermissions", args),
            "com.ibm.bcg.consoleEJB.group.GroupPermissionInfo", PERMISSION_COLUMN_FIELD_MAPPING);
    }

    /**
     * Shared by selectGroups and saveGroup; GroupInfo's canEdit, permissions and permissionsRole
     * have no column here.
     */
    private static final ColumnFieldMap[] GROUP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GROUPID", Types.INTEGER, "GroupId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("GROUPNAME", Types.VARCHAR, "GroupName"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description")
        };

    /**
     * Builds UserInfo beans of the user package from the member rows; the group id itself is not
     * mapped.
     */
    private static final ColumnFieldMap[] MEMBER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("USERID", Types.INTEGER, "UserId"),
        new ColumnFieldMap("USERNAME", Types.VARCHAR, "UserName"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("CONTACTID", Types.INTEGER, "ContactId"),
        new ColumnFieldMap("NAME1", Types.VARCHAR, "Name1"),
        new ColumnFieldMap("NAME2", Types.VARCHAR, "Name2"),
        new ColumnFieldMap("EMAIL", Types.VARCHAR, "Email")
        };

    /**
     * @return the GroupInfos of the partner whose name matches the pattern (null or "" for all),
     *         or of the one group of the id
     */
    public List selectGroups(ClientInfo clientInfo, Integer groupId, Integer partnerId, String name)
        throws VCDatabaseException {
        // All three parameters are always sent, null or not. findByGroupId sends only an id, with
        // partner and name null. findGroups sends a null id with a partner and a pattern. The
        // procedure therefore chooses the filter from which values are present.
        CSParameter[] args = {
            new CSParameter("P_GROUPID", groupId, Types.INTEGER),
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_GROUPNAME", name, Types.VARCHAR) };
        // The result class is again given as a string literal, which must follow GroupInfo if it
        // moves.
        return tds2InfoList(execProc(clientInfo, "PR_GROUPS_SRCH", "selectGroups", args),
            "com.ibm.bcg.consoleEJB.group.GroupInfo", GROUP_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the group (its groupId null) or stores its new name and description.
     */
    public GroupInfo saveGroup(ClientInfo clientInfo, GroupInfo group) throws VCDatabaseException {
        // A null groupId marks a new group; GroupMgmtService.createGroup clears the id before
        // calling, while updateGroup keeps it.
        CSParameter[] args = {
            new CSParameter("P_GROUPID", group.getGroupId(), Types.INTEGER),
            new CSParameter("P_PARTNERID", group.getPartnerId(), Types.INTEGER),
            new CSParameter("P_GROUPNAME", group.getGroupName(), Types.VARCHAR),
            new CSParameter("P_DESCRIPTION", group.getDescription(), Types.VARCHAR) };
        // The group argument is not handed to tds2Info, so what the returned row carries reaches
        // the caller only through the returned object.
        return (GroupInfo) tds2Info(execProc(clientInfo, "PR_GROUPIU", "saveGroup", args), new GroupInfo(),
            GROUP_COLUMN_FIELD_MAPPING);
    }

    /**
     * The procedure's result is not read, so nothing is returned. GroupMgmtService.removeGroup
     * calls this with just the group's id.
     */
    public void deleteGroup(ClientInfo clientInfo, Integer groupId) throws VCDatabaseException {
        execProc(clientInfo, "PR_GROUPD", "deleteGroup",
            new CSParameter[] { new CSParameter("P_GROUPID", groupId, Types.INTEGER) }, 0);
    }

    /**
     * @return the UserInfos of the group's members
     */
    public List selectMembers(ClientInfo clientInfo, Integer groupId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_GROUPID", groupId, Types.INTEGER) };
        // The class name is a string literal for a bean of another package, so renaming or moving
        // UserInfo needs this string changed too.
        return tds2InfoList(execProc(clientInfo, "PR_GROUPMEMBERS", "selectMembers", args),
            "com.ibm.bcg.consoleEJB.user.UserInfo", MEMBER_COLUMN_FIELD_MAPPING);
    }

    /**
     * Puts the user in the group, or takes it out.
     */
    public void updateMember(ClientInfo clientInfo, Integer groupId, Integer userId, boolean add)
        throws VCDatabaseException {
        // One procedure serves both directions. addMemberToGroup passes add true and
        // removeMemberFromGroup passes false.
        CSParameter[] args = {
            new CSParameter("P_GROUPID", groupId, Types.INTEGER),
            new CSParameter("P_USERID", userId, Types.INTEGER),
            new CSParameter("P_ADD", Boolean.valueOf(add), Types.INTEGER) };
        execProc(clientInfo, "PR_USERGROUPIU", "updateMember", args, 0);
    }

    /**
     * Extends the permission mapping with PERMISSIONID, so rows from selectAllPermissions carry
     * the id that updatePermission can send back.
     */
    private static final ColumnFieldMap[] GROUP_PERMISSION_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GROUPID", Types.INTEGER, "GroupId"),
        new ColumnFieldMap("PERMISSIONID", Types.INTEGER, "PermissionId"),
        new ColumnFieldMap("PERMISSIONNAME", Types.VARCHAR, "PermissionName"),
        new ColumnFieldMap("ACCESSTYPE", Types.VARCHAR, "AccessType")
        };

    /**
     * @return a GroupPermissionInfo per permission, with the group's access type on it ("" for
     *         none)
     */
    public List selectAllPermissions(ClientInfo clientInfo, Integer groupId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_GROUPID", groupId, Types.INTEGER) };
        // Lists each permission, not only those the group holds, so the access type can be empty
        // for a permission the group lacks.
        return tds2InfoList(execProc(clientInfo, "PR_GROUPPERMISSIONS_ALL", "selectAllPermissions", args),
            "com.ibm.bcg.consoleEJB.group.GroupPermissionInfo", GROUP_PERMISSION_COLUMN_FIELD_MAPPING);
    }

    /**
     * Sets the group's right on the permission (by name, else by id); an empty access type
     * removes it.
     */
    public void updatePermission(ClientInfo clientInfo, GroupPermissionInfo permission) throws VCDatabaseException {
        // Both the id and the name are sent, and the procedure picks one. A row read by
        // selectPermissions has no id mapped, so there the name must be set.
        CSParameter[] args = {
            new CSParameter("P_GROUPID", permission.getGroupId(), Types.INTEGER),
            new CSParameter("P_PERMISSIONID", permission.getPermissionId(), Types.INTEGER),
            new CSParameter("P_PERMISSIONNAME", permission.getPermissionName(), Types.VARCHAR),
            new CSParameter("P_ACCESSTYPE", permission.getAccessType(), Types.VARCHAR) };
        // As with the other writes, the result is ignored and failures surface only as
        // VCDatabaseException.
        execProc(clientInfo, "PR_GROUPPERMISSIONIU", "updatePermission", args, 0);
    }
}
