/*
 * Checks the system property screens against the shipped rows. Each named group's view page must
 * list properties, and one DocMgrRm property must save. A UPDI save must not be shown as
 * successful when its properties file cannot be written. stop() restores the batch size and the
 * UPDI node name, and calls DB_SYSPROPERTIESU_HUBINIT with an empty path to reset the location the
 * UPDI test changed.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On the shipped rows, every System administration group of the gateway and the console lists
 * its properties, and a property of a group that had none shipped is saved from its screen; a UPDI
 * save whose properties file cannot be written is not shown as saved.
 */
class SystemPropertyGroupsViewsTest {

    /**
     * Each name becomes a view path and, for saving, a save path. For example, DocMgrRm gives
     * /adminDocMgrRmView.do and /adminDocMgrRmSave.do.
     */
    private static final String[] GROUPS = { "Common", "ConsoleGeneral", "ConsoleJms", "ConsoleEdi", "ConsoleVtp",
        "ConsoleSecurity", "Archiver", "UPDI", "DocMgrAlert", "DocMgrAsStateEngine", "DocMgrBpeMain", "DocMgrBpeSignal",
        "DocMgrBpeSync", "DocMgrDelivery", "DocMgrEbms", "DocMgrEventGeneral", "DocMgrJms", "DocMgrOthers", "DocMgrPackaging",
        "DocMgrRm", "DocMgrRn", "DocMgrSecurity", "ReceiverDir", "ReceiverJms", "ReceiverManager", "ReceiverOthers",
        "ReceiverSync", "SponsorEngine", "SummaryEngine" };

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        console = new ConsoleTestServer("i21sysadmin", "webpw21");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        ConsoleTestServer.sql("UPDATE DB_SYSPROPERTIES SET PROPVALUE = '20' WHERE COMPONENTID = 0 AND PROPNAME = 'bcg.rm.batch_size'");
        ConsoleTestServer.sql("UPDATE DB_SYSPROPERTIES SET PROPVALUE = NULL WHERE COMPONENTID = 0 AND PROPNAME = 'bcg.updi.nodename'");
        ConsoleTestServer.sql("CALL DB_SYSPROPERTIESU_HUBINIT(@rc, 0, '')");
    }

    @Test
    void everyGroupListsItsPropertiesAndOneIsSaved() throws Exception {
        HttpClient browser = console.logOn();
        for (String group : GROUPS) {
            String page = console.get(browser, "/admin" + group + "View.do");
            // A page passes if it has an editable row or any property name starting with bcg., and
            // does not show the empty-group message.
            assertTrue(page.contains("name=\"changedIds\"") || page.contains("bcg."), group + ": " + page);
            assertFalse(page.contains("This group has no properties."), group + ": " + page);
        }
        String page = console.get(browser, "/adminDocMgrRmView.do");
        assertTrue(page.contains("bcg.rm.batch_size"), page);
        // The edit-mode view is fetched before the save, as in the browser flow. The returned page
        // is not checked.
        console.get(browser, "/adminDocMgrRmView.do?edit=true&mode=readwrite");
        page = console.post(browser, "/adminDocMgrRmSave.do", "changedIds", "bcg.rm.batch_size", "changedValues", "25",
            "rowTSAttr", "0", "sysPropIds", "0", "resourceKeys", "bcg.rm.batch_size");
        assertTrue(page.contains("25"), page);
        // The value read back from DB_SYSPROPERTIES shows the save was stored, not just echoed on
        // the page.
        assertEquals("25", ConsoleTestServer.value("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0"
            + " AND PROPNAME = 'bcg.rm.batch_size'"));
    }

    @Test
    void aUpdiSaveWhoseFileIsNotWrittenIsNotShownAsSaved() throws Exception {
        // the install location the installer recorded is gone, so updi.properties cannot be written there
        ConsoleTestServer.sql("CALL DB_SYSPROPERTIESU_HUBINIT(@rc, 0, '" + Files.createTempDirectory("updi").resolve("gone") + "')");
        HttpClient browser = console.logOn();
        console.get(browser, "/adminUPDIView.do?edit=true&mode=readwrite");
        String page = console.post(browser, "/adminUPDISave.do", "changedIds", "bcg.updi.nodename", "changedValues", "updinode",
            "rowTSAttr", "0", "sysPropIds", "0", "resourceKeys", "bcg.updi.nodename");
        // The response must name updi.properties and must not be the normal UPDI group page with
        // its heading.
        assertTrue(page.contains("updi.properties") && !page.contains("<h2>UPDI</h2>"), page);
    }
}
