/*
 * Drives the permission screens and the password policy screens of a running console over HTTP and
 * checks each effect in the database through JDBC. Both tests share one ConsoleTestServer.
 * Permissions the tests make carry the aclweb name prefix and are removed before the server starts
 * and after it stops. The permission test goes from the home page to the list, then creates,
 * refuses blank and taken names, disables and renames one permission, reading its id from the
 * table between steps. The policy test changes one policy value and writes the value it read back
 * in a finally block.
 */
package com.ibm.bcg.consoleUI.action.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The permission and password-policy screens through HTTP, as an operator administrator reaches
 * them from the navigation, against the web app started in Jetty and MariaDB.
 */
class AclViewsTest {

    /**
     * Started once in start and stopped in stop, so every test logs on to the same running
     * console.
     */
    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Removes aclweb rows left by an earlier run that never reached stop, so the taken-name
        // check starts with no such permission.
        clean();
        console = new ConsoleTestServer("aclwebadmin", "aclwebpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    /**
     * The LIKE prefix covers both names the test uses, aclwebOne and the renamed aclwebTwo.
     */
    private static void clean() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM PR_PERMISSION WHERE PERMISSIONNAME LIKE 'aclweb%'");
        }
    }

    /**
     * Binds the single placeholder only when arg is not null; null is for queries with no
     * placeholder. Returns the first column of the first row as text, or null when no row matches.
     */
    private static String query(String sql, String arg) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg");
                PreparedStatement ps = c.prepareStatement(sql)) {
            if (arg != null) {
                ps.setString(1, arg);
            }
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void createDisableAndRenamePermission() throws Exception {
        HttpClient browser = console.logOn();
        // The home page must link to the permission list, as the navigation does.
        assertTrue(console.get(browser, "/jsp/home.jsp").contains("/permissionList.do"));
        String list = console.get(browser, "/permissionList.do");
        // The list must offer creation and already show partner-module, a permission that exists
        // before the test.
        assertTrue(list.contains("Create permission") && list.contains("partner-module"), list);
        assertTrue(console.get(browser, "/permissionNew.do").contains("name=\"permissionName\""));

        // A name of one space is refused: the answer is the form again, recognised by its
        // permissionName field.
        String refused = console.post(browser, "/permissionCreate.do", "mode", "new", "permissionId", "", "permissionName", " ",
            "enabledFlg", "true");
        assertTrue(refused.contains("name=\"permissionName\""), refused);
        String shown = console.post(browser, "/permissionCreate.do", "mode", "new", "permissionId", "", "permissionName",
            "aclwebOne", "enabledFlg", "true");
        assertTrue(shown.contains("aclwebOne") && !shown.contains("name=\"permissionName\""), shown);
        // The page does not show the new id, so it is read from the table and used by every later
        // step.
        String id = query("SELECT PERMISSIONID FROM PR_PERMISSION WHERE PERMISSIONNAME = ?", "aclwebOne");
        // Creating aclwebOne a second time is refused in the same way as the blank name.
        assertTrue(console.post(browser, "/permissionCreate.do", "mode", "new", "permissionId", "", "permissionName",
            "aclwebOne", "enabledFlg", "true").contains("name=\"permissionName\""));

        // The disable link is a plain GET; its effect is checked in the table, where the flag
        // becomes 0.
        console.get(browser, "/permissionList.do?mode=disable&permissionId=" + id);
        assertEquals("0", query("SELECT ENABLEDFLG FROM PR_PERMISSION WHERE PERMISSIONID = ?", id));

        assertTrue(console.get(browser, "/permissionEdit.do?permissionId=" + id).contains("value=\"aclwebOne\""));
        // Saving with enabledFlg true both renames and enables again, so ENABLEDFLG goes from 0
        // back to 1.
        String saved = console.post(browser, "/permissionSave.do", "mode", "", "permissionId", id, "permissionName", "aclwebTwo",
            "enabledFlg", "true");
        assertTrue(saved.contains("aclwebTwo"), saved);
        assertEquals("1", query("SELECT ENABLEDFLG FROM PR_PERMISSION WHERE PERMISSIONNAME = ?", "aclwebTwo"));
        assertTrue(console.post(browser, "/permissionSave.do", "mode", "", "permissionId", id, "permissionName", " ",
            "enabledFlg", "true").contains("name=\"permissionName\""));
        // After the rename, the old name must be gone from the list.
        assertFalse(console.get(browser, "/permissionList.do").contains("aclwebOne"));
    }

    @Test
    void viewAndEditPasswordPolicy() throws Exception {
        // Both values are read before logging on so that the finally block can write the original
        // special characters back.
        String length = query("SELECT PASSWORDMINLENGTH FROM PR_PASSWORDPOLICY WHERE POLICYID = 1", null);
        String specials = query("SELECT PASSWORDSPECIALCHARS FROM PR_PASSWORDPOLICY WHERE POLICYID = 1", null);
        HttpClient browser = console.logOn();
        try {
            String view = console.get(browser, "/passwordPolicySetup.do");
            assertTrue(view.contains("Minimum length") && view.contains("<td>" + length + "</td>"), view);
            assertTrue(console.get(browser, "/passwordPolicyEditSetup.do").contains("name=\"passwordMinLength\""));
            // The length is posted unchanged; the special characters gain a leading "~". For
            // example, "!#" becomes "~!#", and a null value becomes "~" alone.
            String saved = console.post(browser, "/passwordPolicyUpdate.do", "passwordMinLength", length,
                "passwordSpecialChars", "~" + (specials == null ? "" : specials));
            // A successful save shows the policy as table cells, not the edit form.
            assertTrue(saved.contains("<td>~") && !saved.contains("name=\"passwordMinLength\""), saved);
            assertTrue(query("SELECT PASSWORDSPECIALCHARS FROM PR_PASSWORDPOLICY WHERE POLICYID = 1", null).startsWith("~"));
            assertFalse(console.get(browser, "/passwordPolicyCancelEdit.do").contains("name=\"passwordMinLength\""));
        } finally {
            // Runs even when an assertion fails. Only the special characters were changed, so only
            // they are written back.
            try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg");
                    PreparedStatement ps = c.prepareStatement("UPDATE PR_PASSWORDPOLICY SET PASSWORDSPECIALCHARS = ? WHERE POLICYID = 1")) {
                ps.setString(1, specials);
                ps.executeUpdate();
            }
        }
    }
}
