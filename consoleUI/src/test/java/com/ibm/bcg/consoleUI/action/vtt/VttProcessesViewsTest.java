/*
 * Seeds one process instance and checks that the console shows it over HTTP. The seed is an
 * activity, its RosettaNet header, an event code and an event tied to that activity; calling
 * LG_VTP_StatusI_ah1 then records the instance for the partner's business id. The test reads the
 * process list, then opens the document detail for the status row, whose ROWID it looks up at run
 * time. clean runs before seeding and again after the console stops.
 */
package com.ibm.bcg.consoleUI.action.vtt;

import static com.ibm.bcg.consoleUI.ConsoleTestServer.sql;
import static com.ibm.bcg.consoleUI.ConsoleTestServer.value;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The test partner's open processes through HTTP, as the gateway logs a document sent to it
 * (LG_VTP_StatusI_ah1 with the arguments the event engine binds), and a process's document with
 * its events.
 */
class VttProcessesViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Clearing first lets the inserts with fixed keys succeed even after a run that ended
        // before its own clean-up.
        clean();
        sql("INSERT INTO LG_ACTIVITY (ACTIVITYID, RCVDOCTS, FRPROTOCOLNAME, FRPROCESSCD) VALUES ('vttweb-act', NOW(3), 'RosettaNet', '3A4')");
        sql("INSERT INTO LG_ACTIVITY_RNHDR (ACTIVITYID, PROCESSCD, PROCESSINSTANCEID, INITBUSINESSID, RCVDOCTS)"
            + " VALUES ('vttweb-act', '3A4', 'vttweb-pi', 'vttweb-duns', NOW(3))");
        sql("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY) VALUES (998731, 'vttweb delivered', 0)");
        sql("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, ACTIVITYID) VALUES ('vttweb-ev', '998731', NOW(3), 'vttweb-act')");
        // Called after the activity, header and event rows exist; the business id and process
        // instance id passed here are the ones the test later uses to find the LG_VTP_STATUS row
        // and to build the detail URL.
        sql("CALL LG_VTP_StatusI_ah1(@rc, NULL, 'vttweb-duns', 'vttweb-pi', 0, 'vttweb-duns', '111111111', 'Purchase Order Request Action', 1)");
        console = new ConsoleTestServer("vttwebadmin", "vttweb1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // The status and event-code rows are keyed by their own columns; the three activity tables
        // all share the fixed activity id.
        sql("DELETE FROM LG_VTP_STATUS WHERE INITBUSINESSID = 'vttweb-duns'");
        sql("DELETE FROM LG_EVENTCD WHERE EVENTCD = 998731");
        for (String table : new String[] { "LG_ACTIVITY", "LG_ACTIVITY_RNHDR", "LG_EVENT" }) {
            sql("DELETE FROM " + table + " WHERE ACTIVITYID = 'vttweb-act'");
        }
    }

    @Test
    void aSentProcessIsListedAndItsDocumentShowsItsEvents() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/vttProcesses.do");
        assertTrue(page.contains("vttweb-pi"), page);
        // chId cannot be written into the test because the row was not inserted with a fixed id,
        // so it is read back from LG_VTP_STATUS by business id.
        page = console.get(browser, "/vttDocDetail.do?chId=" + value("SELECT ROWID FROM LG_VTP_STATUS WHERE INITBUSINESSID = 'vttweb-duns'")
            + "&busId=vttweb-duns&procId=vttweb-pi");
        // The event name is stored only in LG_EVENTCD, so finding it shows that the detail page
        // followed the activity to its event and then to its code.
        assertTrue(page.contains("vttweb delivered"), page);
    }
}
