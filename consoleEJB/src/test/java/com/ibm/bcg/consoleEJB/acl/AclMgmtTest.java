/*
 * Drives permissions, group rights and the password policy through the remote beans MgmtFactory
 * returns, against the database ConsoleTestHost binds. The policy is read once before any test and
 * written back after each one. Every permission and group a test makes is named with the acltest
 * prefix and deleted after each test. Together these let the tests run in any order and again on
 * the same database.
 */
package com.ibm.bcg.consoleEJB.acl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.acl.passwordMgmtEJB.PasswordMgmt;
import com.ibm.bcg.consoleEJB.acl.permissionMgmtEJB.PermissionMgmt;
import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.consoleEJB.group.groupMgmtEJB.GroupMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The permissions and the password policy as the console reaches them: MgmtFactory ->
 * PermissionMgmtBean / PasswordMgmtBean -> their services -> MariaDB.
 */
public class AclMgmtTest {

    /**
     * Empty ClientInfo used for every call; no test sets a partner or user on it.
     */
    private static final ClientInfo ci = new ClientInfo();

    /**
     * The policy as found before the tests, restored after each so the minimum length of 10 set by
     * the policy test does not carry into later runs.
     */
    private static PasswordPolicyInfo original;

    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
        // Read with a null partner, the same way the policy test reads back its change.
        original = passwords().findPasswordPolicy(ci, null, null);
    }

    @AfterEach
    void cleanUp() throws Exception {
        try (Connection c = DBManager.getConnection(); Statement s = c.createStatement()) {
            // Group rights are deleted first because they are selected through the acltest groups,
            // which must still exist for the subquery to find them.
            s.executeUpdate("DELETE FROM PR_GROUPPERMISSION WHERE GROUPID IN (SELECT GROUPID FROM PR_GROUP WHERE GROUPNAME LIKE 'acltest%')");
            s.executeUpdate("DELETE FROM PR_GROUP WHERE GROUPNAME LIKE 'acltest%'");
            s.executeUpdate("DELETE FROM PR_PERMISSION WHERE PERMISSIONNAME LIKE 'acltest%'");
        }
        // Writes the saved policy back under the partner id it was read with.
        passwords().updatePasswordPolicy(ci, null, original.getPartnerId(), original);
    }

    private static PermissionMgmt permissions() throws Exception {
        return (PermissionMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PERMISSION_MGMT);
    }

    private static PasswordMgmt passwords() throws Exception {
        return (PasswordMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PASSWORD_MGMT);
    }

    private static PermissionInfo permission(String name) {
        PermissionInfo p = new PermissionInfo();
        p.setPermissionName(name);
        p.setEnabledFlg(true);
        return p;
    }

    /**
     * Access type the group holds on the permission, or null when the list has no entry for that
     * id.
     */
    private static String accessOn(List groupPermissions, Integer permissionId) {
        for (Object o : groupPermissions) {
            GroupPermissionInfo gp = (GroupPermissionInfo) o;
            if (gp.getPermissionId().equals(permissionId)) {
                return gp.getAccessType();
            }
        }
        return null;
    }

    @Test
    void groupPermissionsListedEditedAndSaved() throws Exception {
        PermissionMgmt pm = permissions();
        PermissionInfo created = pm.createPermission(ci, permission("acltest-module"));
        Integer id = created.getPermissionId();
        assertEquals(1, pm.findPermissions(ci, "acltest-module", true).size());
        // The exact name with true matches only the new row; the empty string with false must
        // return more than one, so that query is not narrowed to the name.
        assertTrue(pm.findPermissions(ci, "", false).size() > 1);

        GroupMgmt gm = (GroupMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.GROUP_MGMT);
        GroupInfo group = new GroupInfo();
        group.setPartnerId(0);
        group.setGroupName("acltestGroup");
        Integer groupId = gm.createGroup(ci, group).getGroupId();
        GroupPermissionInfo right = new GroupPermissionInfo();
        right.setGroupId(groupId);
        right.setPermissionId(id);
        right.setAccessType("rw");
        // Grants "rw" on the new permission, which the lookup below must then report.
        gm.updateGroupPermission(ci, right);
        assertEquals("rw", accessOn(gm.findPermissionList(ci, groupId), id));

        // The right is keyed by permission id, so disabling and renaming the permission must leave
        // it in place.
        pm.disablePermission(ci, id);
        assertFalse(pm.findPermission(ci, id).getEnabledFlg());
        created.setPermissionName("acltest-renamed");
        pm.updatePermission(ci, created);
        assertEquals("rw", accessOn(gm.findPermissionList(ci, groupId), id), "the group's right follows the new name");

        pm.removePermission(ci, id);
        assertEquals(null, pm.findPermission(ci, id));
        // Removing the permission also leaves the group with no permissions at all.
        assertTrue(gm.findPermissions(ci, gm.findByGroupId(ci, groupId)).getPermissions().isEmpty());
    }

    @Test
    void permissionNameTakenOrMissingIsRefused() throws Exception {
        PermissionMgmt pm = permissions();
        pm.createPermission(ci, permission("acltest-one"));
        // A taken name fails as a database error; a blank name is refused as a VCBaseException.
        assertThrows(VCDatabaseException.class, () -> pm.createPermission(ci, permission("acltest-one")));
        assertThrows(VCBaseException.class, () -> pm.createPermission(ci, permission(" ")));
    }

    @Test
    void passwordPolicyReadAndPasswordRefused() throws Exception {
        PasswordMgmt pw = passwords();
        PasswordPolicyInfo policy = new PasswordPolicyInfo();
        policy.setPasswordMinLength(10);
        policy.setPasswordSpecialChars("!");
        // Saved for partner 1 and read back with a null partner, so the assertion holds only if
        // both land on the same policy row.
        pw.updatePasswordPolicy(ci, null, 1, policy);
        assertEquals(10, pw.findPasswordPolicy(ci, null, null).getPasswordMinLength().intValue());

        // "short1" has 6 characters against a minimum of 10, giving event 101000 with "10" as its
        // argument.
        VCBaseException shortOne = assertThrows(VCBaseException.class, () -> pw.validatePassword(ci, null, "short1"));
        assertEquals(101000, shortOne.getEvent().getEventCode().intValue());
        assertEquals("10", shortOne.getEvent().getArgString());
        // "longenough#1" is long enough, but '#' is not in the policy's set "!", giving event
        // 101002.
        VCBaseException badChar = assertThrows(VCBaseException.class, () -> pw.validatePassword(ci, null, "longenough#1"));
        assertEquals(101002, badChar.getEvent().getEventCode().intValue());
        // Twelve characters with '!' and a digit pass, so no exception is expected.
        pw.validatePassword(ci, null, "longenough!1");
        // "xSmithers!9" holds "Smithers" and the name passed is "smith", so event 101003 shows the
        // check ignores case.
        VCBaseException name = assertThrows(VCBaseException.class,
            () -> pw.validatePassword(ci, null, "xSmithers!9", "", "", "", "smith"));
        assertEquals(101003, name.getEvent().getEventCode().intValue());
    }
}
