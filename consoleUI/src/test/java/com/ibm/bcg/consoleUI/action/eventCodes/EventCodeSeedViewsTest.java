/*
 * Checks that the gateway's shipped event codes appear by name on the alert, error flow and event
 * viewer pages. start inserts two LG_EVENT rows with 'evseed-' ids and only then creates the
 * console server. One test inserts more rows under the same prefix. clean, run both before start's
 * inserts and after the server stops, removes every 'evseed-' event and the test's alert. All
 * database work goes through ConsoleTestServer.sql and ConsoleTestServer.value.
 */
package com.ibm.bcg.consoleUI.action.eventCodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The shipped event codes (LG_EVENTCD and the console's event bundles) on the alert, error flow and
 * event viewer pages, against the web app started in Jetty and MariaDB.
 */
class EventCodeSeedViewsTest {

    /**
     * Shared by all three tests, each of which logs on for its own client.
     */
    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // One event is stored under a BCG code and one under an EDI message id, so the viewer is
        // tested with both kinds of EVENTCD.
        ConsoleTestServer.sql("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, ARGS) VALUES ('evseed-ev', 'BCG210012', NOW(3), 'a'),"
            + " ('evseed-edi', 'BCGEDIEV0061', NOW(3), 'b')");
        console = new ConsoleTestServer("evseedadmin", "evseedpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        ConsoleTestServer.sql("DELETE FROM LG_EVENT WHERE EVENTID LIKE 'evseed-%'");
        // The alert saved by the first test is found by name, since its id is assigned on save.
        ConsoleTestServer.sql("DELETE FROM PR_ALERT WHERE ALERTNAME = 'evseed-alert'");
    }

    @Test
    void aShippedEventIsChosenForAnAlertListedForErrorFlowsAndNamedInTheViewer() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/alertCreate.do?alertType=1");
        // The option's value is the code without its BCG prefix, so 210012 is what the form posts
        // and what PR_ALERT must hold.
        assertTrue(page.contains("<option value=\"210012\">BCG210012 B2B Capability not found</option>"), page);
        console.post(browser, "/alertSave.do", "alertType", "1", "alertDefId", "", "alertName", "evseed-alert", "enabledFlg", "true",
            "eventCode", "210012", "triggerPartnerId", "", "deliveryMode", "1");
        assertEquals("210012", ConsoleTestServer.value("SELECT EVENTCODE FROM PR_ALERT WHERE ALERTNAME = 'evseed-alert'"));
        page = console.get(browser, "/errorFlowNew.do");
        assertTrue(page.contains("BCG210001 Connection not found"), page);
        // The detail page must take the description for BCG210012 from the shipped codes, because
        // the seeded row carries only the code.
        page = console.get(browser, "/eventLogDetail.do?eventId=evseed-ev");
        assertTrue(page.contains("<td>Description</td><td>B2B Capability not found</td>"), page);
    }

    /**
     * Each table entry is a code, the event name the viewer must show, and, when given, the
     * severity text the viewer must show.
     */
    @Test
    void eventsTheGatewayAndTheConsoleLogAreNamedInTheViewer() throws Exception {
        // as logged: the FTP-script sender, resend and its request, the archiver (a run, a stopped run), the EDI
        // enveloper, a saved alert's cache event, ebMS, AS
        // unpackaging (decompression, signature, decryption, unknown AS1 receiver), AS encryption,
        // an error flow failure, a missing signing or signature certificate, a SOAP parse failure
        // (a wrong Basic authentication password), the console's cache and certificate events, a delivery's failed
        // first attempt, transport retry, gateway retry and final failure, a document the BPE fails
        String[][] events = { { "BCG250004", "Sent" }, { "BCG280001", "ResendEngine Entrance" },
            { "BCG280003", "Document resent successfully", "Information" }, { "107000", "Document resend requested (resend engine started)", "Information" },
            { "BCG700001", "Archiver task completed successfully", "Information" }, { "BCG700003", "Archiver task stopped by the user", "Warning" },
            { "BCG310002", "EDIEnveloper Component event", "Information" }, { "310023", "Event alert changed (alertable event codes updated)", "Information" },
            { "410021", "Ack Successfully introduced in the flow", "Information" },
            { "410014", "ebMS message does not match its CPA (ack requested, sync reply, duplicate elimination, message order,"
                + " signature, encryption, roles or payloads)", "Error" },
            { "240032", "There is no valid encryption certificate for the partner, or no decryption certificate the message is"
                + " encrypted for", "Error" },
            { "210409", "AS unpackaging failed (MIME parsing or decompression)" }, { "210411", "AS signature verification failed" },
            { "210417", "AS decryption failed" }, { "210421", "AS unexpected processing error" },
            { "240082", "Error During ErrorFlow Generation, or From and To AS partner map to the same participant" },
            { "240030", "Could not get valid encryption certificate, hub signing certificate or partner signature certificate" },
            { "210078", "SOAP channel parse failed (boundary missing, unsupported encoding, root part or body not found, or Basic"
                + " authentication failed)" },
            { "104011", "Receiver changed (receiver exit cache reloaded)" }, { "105003", "Gateway changed (gateway cache reloaded)" },
            { "310021", "Document manager configuration changed (connections, capabilities, certificates)" },
            { "103020", "Security information changed (certificates of a partner)" }, { "108002", "Certificate created" },
            { "108003", "Certificate updated" }, { "250011", "First delivery attempt failed", "Warning" },
            { "250012", "Transport retry failed", "Warning" }, { "250003", "Delivery warning (gateway retry failed, document not found in"
                + " the gateway, or a sender or handler class failed)", "Warning" }, { "250001", "Document delivery failed", "Error" },
            { "210004", "Document rejected (failed in the BPE or the Delivery Manager)", "Error" } };
        HttpClient browser = console.logOn();
        // Each code gets its own event row with id 'evseed-' plus the code. Codes are stored as
        // listed, with or without the BCG prefix.
        for (String[] event : events) {
            ConsoleTestServer.sql("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, ARGS) VALUES ('evseed-" + event[0] + "', '"
                + event[0] + "', NOW(3), 'c')");
            String page = console.get(browser, "/eventLogDetail.do?eventId=evseed-" + event[0]);
            // Every code must show its exact name and a non-empty severity. Only three-element
            // entries also pin the severity text; for the two-element ones, event.length < 3 makes
            // that part true.
            assertTrue(page.contains("<td>Event name</td><td>" + event[1] + "</td>") && !page.contains("<td>Severity</td><td></td>")
                && (event.length < 3 || page.contains("<td>Severity</td><td>" + event[2] + "</td>")), event[0] + ": " + page);
        }
    }

    @Test
    void anEdiEventIsNamedByItsMessageIdAndChosenForAnAlert() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/eventLogDetail.do?eventId=evseed-edi");
        // The EDI event is stored under BCGEDIEV0061, yet the viewer must still name it.
        assertTrue(page.contains("<td>EDI functional acknowledgement generated</td>"), page);
        page = console.get(browser, "/alertCreate.do?alertType=1");
        // The same EDI code is offered on the alert page under the numeric value 390030.
        assertTrue(page.contains("<option value=\"390030\">BCGEDIEV0061 EDI functional acknowledgement generated</option>"), page);
    }
}
