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

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        console = new ConsoleTestServer("sa9webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
    }

    private static String value(String name) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg");
                PreparedStatement ps = c.prepareStatement("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0 AND PROPNAME = ?")) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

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
            assertFalse(page.contains("name=\"changedValues\""), "read-only until Edit");
            page = console.get(browser, "/adminDocMgrBpeSignalView.do?edit=true&mode=readwrite");
            assertTrue(page.contains("name=\"changedValues\""), page);
            // the screen posts every row of the group; only the changed one is stored
            page = console.post(browser, "/adminDocMgrBpeSignalSave.do",
                "changedIds", "bcg.dae.signal.maxLockAge", "changedValues", "654321", "rowTSAttr", "0", "sysPropIds", "0",
                "resourceKeys", "bcg.dae.signal.maxLockAge",
                "changedIds", "bcg.dae.signal.maxfiles.perPass", "changedValues", value("bcg.dae.signal.maxfiles.perPass"),
                "rowTSAttr", "0", "sysPropIds", "0", "resourceKeys", "bcg.dae.signal.maxfiles.perPass");
            assertTrue(page.contains("654321") && !page.contains("name=\"changedValues\""), page);
            assertEquals("654321", value("bcg.dae.signal.maxLockAge"));
        } finally {
            set("bcg.dae.signal.maxLockAge", before);
        }
    }

    @Test
    void defaultLocaleCannotBeDisabled() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/localeList.do");
        int at = page.indexOf("/localeEdit.do?localeId=");
        assertTrue(at > 0, page);
        String id = page.substring(at + "/localeEdit.do?localeId=".length(), page.indexOf('"', at));
        page = console.get(browser, "/localeStatus.do?localeId=" + id);
        assertTrue(page.contains("The default locale cannot be disabled."), page);
    }
}
