/*
 * Creates an FTP script target through the console's HTTP pages and checks that its polling
 * interval comes only from the posted timeInterval field. The receiver.do form should not offer a
 * separate pollInt field, and the value 60 must end up as the bcg.receiver.POLLINTERVAL attribute.
 * Rows named f29webTarget are deleted before the console starts and after it stops, so reruns
 * start clean.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An FTP script target's page has one field for its polling interval, stored as posted, through HTTP. */
class FtpScriptTargetPollViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        console = new ConsoleTestServer("f29webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Attributes are deleted first because they are found through the config rows removed
        // next.
        ConsoleTestServer.sql("DELETE FROM PR_RCVATTR WHERE RCVCONFIGID IN (SELECT RCVCONFIGID FROM PR_RCVCONFIG WHERE RCVCONFIGNAME = 'f29webTarget')");
        ConsoleTestServer.sql("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGNAME = 'f29webTarget'");
    }

    @Test
    void theFtpSectionsPollingIntervalIsStored() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/receiverList.do");
        console.get(browser, "/receiverNew.do?mode=create");
        String[] fields = { "mode", "create", "receiverName", "f29webTarget", "receiverDesc", "", "transportId", "103",
            "destTypeId", "1", "destTypeName", "", "statusCd", "0", "SERVERIP", "127.0.0.1", "USERID", "ftpuser",
            "PASSWORD", "secret", "timeInterval", "60", "instanceNames", "pre;sync;post" };
        String page = console.post(browser, "/receiver.do", fields);
        // The FTP script form must not show a separate polling field; timeInterval is its only
        // source.
        assertFalse(page.contains("name=\"pollInt\""), page);
        // The script is uploaded, then kept with a save that sends no file; the target is created
        // only after both steps.
        console.upload(browser, "/receiverUploadFTPScript.do", "scriptFile", "open %BCGSERVERIP%\nget *", "scriptMode", "upload");
        console.upload(browser, "/receiverUploadFTPScript.do", "scriptFile", null, "scriptMode", "save");
        console.post(browser, "/receiverCreate.do", fields);
        // The posted timeInterval of 60 must be stored as the receiver's POLLINTERVAL attribute.
        assertEquals("60", ConsoleTestServer.value("SELECT A.ATTRVALUE FROM PR_RCVATTR A JOIN PR_RCVCONFIG C ON C.RCVCONFIGID = A.RCVCONFIGID"
            + " WHERE C.RCVCONFIGNAME = 'f29webTarget' AND A.ATTRNAME = 'bcg.receiver.POLLINTERVAL'"));
    }
}
