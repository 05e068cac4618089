/*
 * Tests the Web box screens over HTTP as the hub operator. Before each test it inserts a fresh
 * partner with two routing channels, one towards the operator and one from it. After each test it
 * removes those rows and every box row made on the channels. Documents are placed with stored
 * procedures instead of through the pages. The checks then read the inbox, download and delete
 * pages, the send-file offer, and the outbox stop and resend, along with DOC_STATUS in LG_MBOX.
 */
package com.ibm.bcg.consoleUI.action.inoutbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;
import java.net.http.HttpClient;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Viewers > Web box through HTTP, as the hub operator: its inbox lists what the WebBox gateway
 * delivered over a connection to it (download, delete); Send a file offers the partners and
 * connections it may send over; its outbox stops and resends a file in the receiver's LG_MBOX.
 */
class InOutBoxViewsTest {

    private static ConsoleTestServer console;

    /**
     * The operator's partner id, looked up once for all tests.
     */
    private static String operator;

    /**
     * Set anew before each test.
     */
    private int partner, toOperator, fromOperator;

    @BeforeAll
    static void start() throws Exception {
        console = new ConsoleTestServer("boxwebadmin", "boxpw1");
        operator = ConsoleTestServer.value("SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
    }

    @BeforeEach
    void connections() throws Exception {
        // The offset is always even, so partner is even and the two channel ids are an even/odd
        // pair. For example, a random value of 0.5 gives 600000 + 90000 = 690000, with channels
        // 690000 and 690001.
        partner = 600000 + (int) (Math.random() * 90000) * 2;
        toOperator = partner;
        fromOperator = partner + 1;
        ConsoleTestServer.sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (" + partner + ", 'boxview" + partner + "')");
        // Inserts two channels that reuse the partner's number and partner + 1 as ids: partner to
        // operator, and operator to partner.
        ConsoleTestServer.sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
            + " FRPACKAGENAME, FRPROTOCOLNAME, FRPROCESSCD) VALUES (" + toOperator + ", 'P', 'O', " + partner + ", " + operator
            + ", 'None', 'Binary', 'Binary'), (" + fromOperator + ", 'O', 'P', " + operator + ", " + partner + ", 'None', 'Binary', 'Binary')");
    }

    @AfterEach
    void remove() throws Exception {
        // Payload rows are deleted before the inbox rows they belong to. Inbox rows hang on the
        // channel into the operator, and outbox rows on the channel out of it.
        ConsoleTestServer.sql("DELETE FROM LG_MBOX_PAYLOAD WHERE MBOXID IN (SELECT MBOXID FROM LG_MSGBOX WHERE CHANNELID = " + toOperator + ")");
        ConsoleTestServer.sql("DELETE FROM LG_MSGBOX WHERE CHANNELID = " + toOperator);
        ConsoleTestServer.sql("DELETE FROM LG_MBOX WHERE CHANNELID = " + fromOperator);
        ConsoleTestServer.sql("DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID IN (" + toOperator + ", " + fromOperator + ")");
        ConsoleTestServer.sql("DELETE FROM PR_PARTNER WHERE PARTNERID = " + partner);
    }

    @Test
    void aDeliveredDocumentIsListedDownloadedAndDeleted() throws Exception {
        // The value the procedure returns is used as the new inbox row's MBOXID.
        String id = ConsoleTestServer.value("CALL LG_MSGBOXI_AH1(@rc, " + toOperator + ", 'boxview-" + partner
            + "', NULL, 1, 'Production', 2, 5, 'po" + partner + ".txt')");
        ConsoleTestServer.sql("CALL LG_MBOX_PAYLOADI(@rc, " + id + ", 1, 'hello')");
        HttpClient browser = console.logOn();

        String inbox = console.get(browser, "/inbox.do");
        assertTrue(inbox.contains("po" + partner + ".txt") && inbox.contains("boxview" + partner), inbox);
        // Captures the download link's path for this id from the inbox page.
        Matcher download = Pattern.compile("href=\"[^\"]*(/downloadFile\\.do\\?ID=" + id + "[^\"]*)\"").matcher(inbox);
        assertTrue(download.find(), inbox);
        // Links in the HTML have & escaped as &amp;, which must be undone before fetching. The
        // body must be the stored payload.
        assertEquals("hello", console.get(browser, download.group(1).replace("&amp;", "&")));

        // Deleting returns the inbox, which must no longer list the file.
        inbox = console.get(browser, "/deleteFile.do?ID=" + id);
        assertTrue(!inbox.contains("po" + partner + ".txt"), inbox);
        assertEquals(null, ConsoleTestServer.value("SELECT MBOXID FROM LG_MSGBOX WHERE MBOXID = " + id));
    }

    @Test
    void sendFileOffersTheConnectionsAndTheOutboxStopsAndResendsAFile() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/sendFileInit.do");
        // The send page must offer the partner and the channel from the operator.
        assertTrue(page.contains("<option value=\"" + partner + "\"") && page.contains("<option value=\"" + fromOperator + "\""), page);
        // a file as SendFileAction hands it to the back end (its own post needs an ICU4J whose
        // date format java.util.Date parses: see the README)
        ConsoleTestServer.value("CALL LG_MBOXI(@rc, 'boxview-" + partner + "', " + operator + ", " + partner + ", " + fromOperator
            + ", 1, 'upload.txt', 7, NOW(3), 0, 'invoice')");
        // The only box row on the outbound channel is the one just inserted.
        String id = ConsoleTestServer.value("SELECT MBOXID FROM LG_MBOX WHERE CHANNELID = " + fromOperator);

        // The search lists the file as submitted, with a stop link.
        page = console.post(browser, "/outbox.do?searchRefresh=true", "sentToPartnerName", "boxview" + partner, "pageSize", "10");
        assertTrue(page.contains("Submitted") && page.contains("/stopSubmit.do?ID=" + id), page);
        page = console.get(browser, "/stopSubmit.do?ID=" + id);
        assertTrue(page.contains("Failed or stopped") && page.contains("/resendFile.do?resendFiles=" + id), page);
        // Stopping changes the row's DOC_STATUS to 3.
        assertEquals("3", ConsoleTestServer.value("SELECT DOC_STATUS FROM LG_MBOX WHERE MBOXID = " + id));
        console.get(browser, "/resendFile.do?resendFiles=" + id);
        // Resending resets DOC_STATUS to 0.
        assertEquals("0", ConsoleTestServer.value("SELECT DOC_STATUS FROM LG_MBOX WHERE MBOXID = " + id));
    }
}
