/*
 * Drives system administration screens over HTTP as a logged-on operator. It edits a property
 * group, edits an FTP user several times, and tries to disable the default locale. Some checks go
 * straight to MariaDB through value and set, which open their own JDBC connections. Each test that
 * writes data puts it back in a finally block: the property's old value, or the deleted FTP user
 * row.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The system administration and FTP server screens through HTTP, as an operator administrator
 * uses them from the navigation, against the web app started in Jetty and MariaDB.
 */
class SystemAdminViewsTest {

    /**
     * Started once for the class. Every test logs on again to get a fresh client.
     */
    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        console = new ConsoleTestServer("sa9webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
    }

    /**
     * Reads a component 0 system property straight from the database. It returns null when there
     * is no row, so a missing property can be told apart from a stored value.
     */
    private static String value(String name) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg");
                PreparedStatement ps = c.prepareStatement("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0 AND PROPNAME = ?")) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /**
     * Only updates an existing row, so a missing property changes nothing. If the value read
     * earlier was null, PROPVALUE is set back to NULL.
     */
    private static void set(String name, String value) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg");
                PreparedStatement ps = c.prepareStatement("UPDATE DB_SYSPROPERTIES SET PROPVALUE = ? WHERE COMPONENTID = 0 AND PROPNAME = ?")) {
            ps.setString(1, value);
            ps.setString(2, name);
            ps.executeUpdate();
        }
    }

    @Test
    void propertyGroupIsEditedFromItsScreen() throws Exception {
        String before = value("bcg.dae.signal.maxLockAge");
        try {
            HttpClient browser = console.logOn();
            String page = console.get(browser, "/adminDocMgrBpeSignalView.do");
            assertTrue(page.contains("Document manager: BPE signal") && page.contains("bcg.dae.signal.maxLockAge"), page);
            // Without edit=true and mode=readwrite the group is shown read-only, with no value
            // inputs.
            assertFalse(page.contains("name=\"changedValues\""), "read-only until Edit");
            page = console.get(browser, "/adminDocMgrBpeSignalView.do?edit=true&mode=readwrite");
            assertTrue(page.contains("name=\"changedValues\""), page);
            // the screen posts every row of the group; only the changed one is stored
            page = console.post(browser, "/adminDocMgrBpeSignalSave.do",
                "changedIds", "bcg.dae.signal.maxLockAge", "changedValues", "654321", "rowTSAttr", "0", "sysPropIds", "0",
                "resourceKeys", "bcg.dae.signal.maxLockAge",
                "changedIds", "bcg.dae.signal.maxfiles.perPass", "changedValues", value("bcg.dae.signal.maxfiles.perPass"),
                "rowTSAttr", "0", "sysPropIds", "0", "resourceKeys", "bcg.dae.signal.maxfiles.perPass");
            // After the save the page shows the new value and is back in read-only mode, with no
            // inputs.
            assertTrue(page.contains("654321") && !page.contains("name=\"changedValues\""), page);
            assertEquals("654321", value("bcg.dae.signal.maxLockAge"));
        } finally {
            set("bcg.dae.signal.maxLockAge", before);
        }
    }

    @Test
    void ftpUserIsEditedTwiceFromItsScreen() throws Exception {
        // Deleting the row first means a user left behind by an aborted run does not make the
        // first create fail.
        ConsoleTestServer.sql("DELETE FROM CF_FTP_USERS WHERE USERNAME = 'sa9webftp'");
        try {
            HttpClient browser = console.logOn();
            // Name/value pairs for the limit fields, appended to every post. Index 11 holds the
            // value of max_idle_time, which the refused create below changes.
            String[] limits = { "sftpEnabledFlg", "0", "max_login_Number", "0", "max_login_Number1", "", "max_login_from_same_IP", "0",
                "max_login_from_same_IP1", "", "max_idle_time", "0", "max_idle_time1", "", "max_upload", "0", "max_upload1", "",
                "max_download", "0", "max_download1", "" };
            console.post(browser, "/ftpUserSave.do", concat(new String[] { "mode", "create-update", "userName", "sa9webftp",
                "rootDir", "sa9a", "enabledFlg", "1", "writePermissionFlg", "1", "dirPermissionFlg", "1" }, limits));
            // each save posts the row version the edit page was given, so a second edit is stored too
            for (String dir : new String[] { "sa9b", "sa9c" }) {
                String page = console.get(browser, "/ftpUserEdit.do?userName=sa9webftp&mode=update");
                int at = page.indexOf("name=\"rowTS\" value=\"");
                assertTrue(at > 0, page);
                // Takes the text between the value's opening quote and the next quote. For
                // name="rowTS" value="1234" this gives 1234. That value is posted back as the row
                // version.
                String rowTS = page.substring(at + "name=\"rowTS\" value=\"".length(), page.indexOf('"', at + "name=\"rowTS\" value=\"".length()));
                page = console.post(browser, "/ftpUserSave.do", concat(new String[] { "mode", "update", "userName", "sa9webftp",
                    "rowTS", rowTS, "rootDir", dir, "enabledFlg", "1", "writePermissionFlg", "0", "dirPermissionFlg", "1" }, limits));
                assertFalse(page.contains("could not be saved"), page);
                // Each pass checks that the new home directory was stored: sa9b after the first
                // edit and sa9c after the second.
                assertEquals(dir, ConsoleTestServer.value("SELECT HOMEDIRECTORY FROM CF_FTP_USERS WHERE USERNAME = 'sa9webftp'"));
            }
            // a refused create (the name is taken) shows the limits again as they were chosen: 900 seconds' idle time
            String[] chosen = limits.clone();
            // Only the max_idle_time choice changes, to 4. The page must show option 4 selected,
            // which shows the form was rebuilt from the posted values and not from the stored row.
            chosen[11] = "4";
            String page = console.post(browser, "/ftpUserSave.do", concat(new String[] { "mode", "create-update", "userName", "sa9webftp",
                "rootDir", "sa9d", "enabledFlg", "1", "writePermissionFlg", "1", "dirPermissionFlg", "1" }, chosen));
            assertTrue(page.contains("could not be saved") && page.contains("<option value=\"4\" selected=\"selected\">"), page);
        } finally {
            ConsoleTestServer.sql("DELETE FROM CF_FTP_USERS WHERE USERNAME = 'sa9webftp'");
        }
    }

    private static String[] concat(String[] a, String[] b) {
        // copyOf makes the array long enough for both parts, with nulls after a's items, and
        // arraycopy fills those slots from b. For example, 12 + 22 items give a 34-item array.
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    void defaultLocaleCannotBeDisabled() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/localeList.do");
        // The id is taken from the first edit link in the list. The id stops at the next double
        // quote, which closes the href.
        int at = page.indexOf("/localeEdit.do?localeId=");
        assertTrue(at > 0, page);
        String id = page.substring(at + "/localeEdit.do?localeId=".length(), page.indexOf('"', at));
        // Asking to toggle that locale must be refused with the default-locale message.
        page = console.get(browser, "/localeStatus.do?localeId=" + id);
        assertTrue(page.contains("The default locale cannot be disabled."), page);
    }
}
