/*
 * Checks the counts on the event viewer and the system summary, using one private event code with
 * two events: one three minutes old and one two days old.
 */
package com.ibm.bcg.consoleUI.action.eventLog;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The counts the viewers show through HTTP: a search that finds nothing after one that found
 * rows, and the system summary's time window.
 */
class ViewerCountsViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        ConsoleTestServer.sql("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY) VALUES (998711, 'countstest failure', 6)");
        // The two-day-old event sits outside a short summary window but inside the search window
        // of 1/1/20 to 12/31/30.
        ConsoleTestServer.sql("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, ARGS) VALUES"
            + " ('countstest-new', '998711', NOW(3) - INTERVAL 3 MINUTE, 'a'), ('countstest-old', '998711', NOW(3) - INTERVAL 2 DAY, 'b')");
        console = new ConsoleTestServer("countsadmin", "countspw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        ConsoleTestServer.sql("DELETE FROM LG_EVENT WHERE EVENTID LIKE 'countstest-%'");
        ConsoleTestServer.sql("DELETE FROM LG_EVENTCD WHERE EVENTCD = 998711");
    }

    @Test
    void aSearchThatFindsNothingShowsNoneFound() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/eventLogInit.do");
        String[] window = { "mode", "search", "severity", "0", "partners", "all", "startDate", "1/1/20", "startTime", "1:00 AM",
            "endDate", "12/31/30", "endTime", "1:00 AM", "eventName", "countstest" };
        // Both seeded events match "countstest", so the first search must report 2.
        String page = console.post(browser, "/eventLogList.do", window);
        assertTrue(page.contains("2 events found"), page);
        // eventName's value is the last array element, so only the name changes between the two
        // searches.
        window[window.length - 1] = "countstest nothing";
        page = console.post(browser, "/eventLogList.do", window);
        assertTrue(page.contains("0 events found"), page);
    }

    @Test
    void theSystemSummaryCountsItsWindowOnly() throws Exception {
        String page = console.get(console.logOn(), "/systemSummary.do");
        // Pulls the number from the Events cell; if the cell is missing, the whole page remains
        // and parseInt throws.
        int shown = Integer.parseInt(page.replaceAll("(?s).*<td>Events</td><td>(\\d+)</td>.*", "$1"));
        int all = Integer.parseInt(ConsoleTestServer.value("SELECT COUNT(*) FROM LG_EVENT"));
        // The shown count must be below the table's total, because the two-day-old event exists
        // and must not be counted.
        assertTrue(shown >= 1 && shown < all, shown + " of " + all);
    }
}
