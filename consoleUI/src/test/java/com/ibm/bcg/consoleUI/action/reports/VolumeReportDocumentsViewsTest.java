/*
 * Seeds two activities for one partner pair, with the same protocol, process and version, plus an
 * event on the first. It then runs the volume summary and follows its document link before and
 * after opening the e-mail page. The test checks that the link still lists the second activity
 * after the e-mail page, and that the e-mail page names the process with its version. Partner ids
 * 99751 and 99752 and activity ids starting with volrep- are removed by clean before seeding and
 * after the server stops.
 */
package com.ibm.bcg.consoleUI.action.reports;

import static com.ibm.bcg.consoleUI.ConsoleTestServer.sql;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The volume report's document links after its e-mail page, and the e-mail page's process name,
 * through HTTP against Jetty and MariaDB.
 */
class VolumeReportDocumentsViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (99751, 'volrep sender'), (99752, 'volrep receiver')");
        sql("INSERT INTO LG_ACTIVITY (ACTIVITYID, FRPARTNERID, TOPARTNERID, RCVDOCTS, FRPROTOCOLNAME, FRPROCESSCD, FRPROCESSVER, DOCUMENTID)"
            + " VALUES ('volrep-act', 99751, 99752, '2001-01-01 10:00:00', 'RosettaNet', '3A4', 'V02.02', 'volrep-po-1'),"
            + " ('volrep-act2', 99751, 99752, '2001-01-01 11:00:00', 'RosettaNet', '3A4', 'V02.02', 'volrep-po-2')");
        sql("INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES ('volrep-act', 2), ('volrep-act2', 2)");
        sql("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, ACTIVITYID) VALUES ('volrep-ev', '998721', '2001-01-01 10:00:01', 'volrep-act')");
        console = new ConsoleTestServer("volrepadmin", "volrep1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID IN (99751, 99752)");
        for (String table : new String[] { "LG_ACTIVITY", "LG_ACTIVITY_ENDSTATE", "LG_EVENT" }) {
            sql("DELETE FROM " + table + " WHERE ACTIVITYID LIKE 'volrep-%'");
        }
    }

    /**
     * Returns the first console href containing the text, with &amp; turned back to & and spaces
     * sent as %20.
     */
    private static String link(String page, String contains) {
        Matcher m = Pattern.compile("href=\"/console(/[^\"]*" + Pattern.quote(contains) + "[^\"]*)\"").matcher(page);
        assertTrue(m.find(), page);
        return m.group(1).replace("&amp;", "&").replace(" ", "%20");
    }

    @Test
    void theReportsDocumentLinksFindAllTheDocumentsAfterTheEmailPage() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/volumeSummaryInit.do");
        // The one-day window with process 3A4 covers both activities, received at 10:00 and 11:00
        // on 2001-01-01.
        String report = console.post(browser, "/volumeSummaryResults.do", "mode", "validate", "fromDate", "1/1/01", "fromTime", "1:00 AM",
            "toDate", "1/2/01", "toTime", "1:00 AM", "packageId", "", "protocol", "", "processCd", "3A4");
        String failed = link(report, "fromPartnerId=99751");
        // Sets the status at the end of the link to 2, the end state of both activities. Because
        // of the $ anchor, only a docStatus that is the link's last parameter is replaced;
        // otherwise the link is unchanged.
        failed = failed.replaceAll("docStatus=[0-9]*$", "docStatus=2");
        String first = console.get(browser, failed);
        // The list must show volrep-act2, the activity that has no event.
        assertTrue(first.contains("documentDetail.do?activityId=volrep-act2"), first);
        // The e-mail page is reached from the event summary. It names the first activity's
        // document and process 3A4 with its version in parentheses.
        String email = console.get(browser, link(console.get(browser, "/documentEventSummary.do"), "volumeSummaryEmail.do"));
        assertTrue(email.contains("volrep-po-1") && email.contains("3A4 Request Purchase Order (V02.02)"), email);
        // The same address, opened again after the e-mail page, must still list volrep-act2.
        String again = console.get(browser, failed);
        assertTrue(again.contains("documentDetail.do?activityId=volrep-act2"), again);
    }
}
