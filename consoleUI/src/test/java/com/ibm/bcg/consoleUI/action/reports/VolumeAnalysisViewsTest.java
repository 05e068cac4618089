/*
 * Seeds one document activity between two partners, with its detail, end state, event and
 * validation error. It then follows the volume analysis from the search to the document detail,
 * and opens the volume report's e-mail page for the seeded event. Seed rows use partner ids 99741
 * and 99742 and activity ids starting with volan-; clean removes them before seeding and after the
 * server stops. link turns a page's console links into paths the test server can open, so each
 * step goes where the page itself points.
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
 * The volume analysis (by partners, then one pair's lines) and the volume report's e-mail page
 * through HTTP, reached from the reports' tabs, against Jetty and MariaDB.
 */
class VolumeAnalysisViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // Both partner ids are fixed, and clean deletes exactly these two.
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (99741, 'volan sender'), (99742, 'volan receiver')");
        // The receive time, 2001-01-01 10:00, falls inside the window that search uses, 1/1/01
        // 1:00 AM to 1/2/01 1:00 AM.
        sql("INSERT INTO LG_ACTIVITY (ACTIVITYID, FRPARTNERID, TOPARTNERID, RCVDOCTS, FRPROTOCOLNAME, FRPROCESSCD, DOCUMENTID)"
            + " VALUES ('volan-act', 99741, 99742, '2001-01-01 10:00:00', 'volanProto', 'volanType', 'volan-po-1')");
        sql("INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION) VALUES ('volan-act', 'volan-in', 0)");
        // End state 2 matches the docStatus=2 link that the first test follows.
        sql("INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES ('volan-act', 2)");
        sql("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, ACTIVITYID, VUID) VALUES ('volan-ev', '230010', '2001-01-01 10:00:01', 'volan-act', 'volan-in')");
        // The stored value holds a less-than sign, which the e-mail page must show escaped. The
        // error holds a message key and, after the dollar sign, the text the page is expected to
        // show within the message.
        sql("INSERT INTO LG_VALIDATION (VUID, ACTIVITYID, FIELD, FIELDVALUE, ERROR) VALUES ('volan-in', 'volan-act', 'volanField', 'x<y', 'global.text.110003$too long')");
        console = new ConsoleTestServer("volanadmin", "volan1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID IN (99741, 99742)");
        // Each log table is cleared by its activity id prefix; the detail and validation rows also
        // carry volan-act.
        for (String table : new String[] { "LG_ACTIVITY", "LG_ACTIVITY_DTL", "LG_ACTIVITY_ENDSTATE", "LG_EVENT", "LG_VALIDATION" }) {
            sql("DELETE FROM " + table + " WHERE ACTIVITYID LIKE 'volan-%'");
        }
    }

    /**
     * Searches from the given start to 1/2/01 1:00 AM for documents sent by partner 99741, with
     * the other filters empty.
     */
    private static String search(HttpClient browser, String fromDate) throws Exception {
        return console.post(browser, "/volumeAnalysisSummary.do", "mode", "search", "fromDate", fromDate, "fromTime", "1:00 AM",
            "toDate", "1/2/01", "toTime", "1:00 AM", "fromPartner", "99741", "toPartner", "", "packageId", "", "protocol", "",
            "processId", "", "processCd", "");
    }

    /** The first link of the page whose address contains the text, as a path under the console. */
    private static String link(String page, String contains) {
        // Pattern.quote makes dots and question marks in the text match literally, and [^"]* keeps
        // the match inside one href. Only the first match is used.
        Matcher m = Pattern.compile("href=\"/console(/[^\"]*" + Pattern.quote(contains) + "[^\"]*)\"").matcher(page);
        assertTrue(m.find(), page);
        // The href is HTML, so &amp; becomes & again and spaces become %20. For example,
        // href="/console/a.do?x=1&amp;t=1 AM" gives /a.do?x=1&t=1%20AM.
        return m.group(1).replace("&amp;", "&").replace(" ", "%20");
    }

    @Test
    void volumeAnalysisByPartnersThenTheirLines() throws Exception {
        HttpClient browser = console.logOn();
        // The system summary tab must link to the volume analysis.
        assertTrue(console.get(browser, "/systemSummary.do").contains("volumeAnalysisInit.do"));
        assertTrue(console.get(browser, "/volumeAnalysisInit.do").contains("volan sender"));
        String page = search(browser, "1/1/01");
        // The partner summary must name the receiver and link to the pair's lines with
        // fromPartner=99741; the test follows that link.
        assertTrue(page.contains("volan receiver") && page.contains("volumeAnalysisResults.do?fromPartner=99741"), page);
        page = console.get(browser, link(page, "volumeAnalysisResults.do"));
        assertTrue(page.contains("volan sender") && page.contains("volanType") && page.contains("documentAnalysisSearch.do?"), page);
        // The docStatus=2 link leads to the list holding the seeded activity.
        page = console.get(browser, link(page, "docStatus=2"));
        assertTrue(page.contains("documentDetail.do?activityId=volan-act"), page);
    }

    @Test
    void volumeAnalysisRefusesAStartThatIsNoDate() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/volumeAnalysisInit.do");
        // A start that is not a date is refused on the same page, with no results link.
        String page = search(browser, "not a date");
        assertTrue(page.contains("This is not a date") && !page.contains("volumeAnalysisResults.do?"), page);
    }

    @Test
    void volumeReportEmailPageListsTheDocumentsOfAnEvent() throws Exception {
        HttpClient browser = console.logOn();
        // Opens the document search for the seeded pair, process and status first; the event
        // summary and its e-mail link are then reached in the same session.
        console.get(browser, "/documentAnalysisSearch.do?fromDate=1/1/01&fromTime=1:00%20AM&toDate=1/2/01&toTime=1:00%20AM"
            + "&fromPartnerId=99741&toPartnerId=99742&fromProcessCd=volanType&docStatus=2");
        // The e-mail page must list the document id, the validation field, its escaped value and
        // the error text.
        String page = console.get(browser, link(console.get(browser, "/documentEventSummary.do"), "volumeSummaryEmail.do"));
        assertTrue(page.contains("volan sender") && page.contains("volan-po-1") && page.contains("volanField")
            && page.contains("x&lt;y") && page.contains("XMLSchema Validate Parser error: too long"), page);
    }
}
