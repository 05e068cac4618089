/*
 * Seeds one partner and two routing channels between it and the operator partner, then drives the
 * send-file and inbox pages over HTTP as a test administrator. start runs clean before seeding,
 * and stop runs it after the server stops, so rows left by a failed run are removed in both
 * places. The test checks three things. A send with a file adds one LG_MBOX row on the
 * from-operator channel, and the same send with no file shows a message and adds nothing. A
 * message stored by a procedure on the to-operator channel is then found by an inbox search whose
 * folder id is empty.
 */
package com.ibm.bcg.consoleUI.action.inoutbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web box through HTTP: a send with no file after one with a file, and an inbox search over
 * all folders.
 */
class WebBoxSendAndFolderViewsTest {

    /**
     * PARTNER and TO_OPERATOR share one value because they are keys in different tables
     * (PR_PARTNER and PR_ROUTINGCHANNEL); clean deletes by these ids, so they must not match rows
     * other tests or the seed data need.
     */
    private static final int PARTNER = 697310, TO_OPERATOR = 697310, FROM_OPERATOR = 697311;

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Clearing first keeps the inserts below from failing on duplicate keys left by a run that
        // stopped before stop could clean up.
        clean();
        // The operator's partner id is read from the database rather than fixed, and becomes the
        // other end of both channels.
        String operator = ConsoleTestServer.value("SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'");
        ConsoleTestServer.sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (" + PARTNER + ", 'boxsend" + PARTNER + "')");
        // Two channels are seeded: TO_OPERATOR runs from the partner (business 'P') to the
        // operator ('O'), and FROM_OPERATOR runs back.
        ConsoleTestServer.sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
            + " FRPACKAGENAME, FRPROTOCOLNAME, FRPROCESSCD) VALUES (" + TO_OPERATOR + ", 'P', 'O', " + PARTNER + ", " + operator
            + ", 'None', 'Binary', 'Binary'), (" + FROM_OPERATOR + ", 'O', 'P', " + operator + ", " + PARTNER + ", 'None', 'Binary', 'Binary')");
        console = new ConsoleTestServer("boxsendadmin", "boxpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Payload rows go first because they are found only through their LG_MSGBOX rows; channels
        // and the partner go last, after the rows that refer to them.
        ConsoleTestServer.sql("DELETE FROM LG_MBOX_PAYLOAD WHERE MBOXID IN (SELECT MBOXID FROM LG_MSGBOX WHERE CHANNELID = " + TO_OPERATOR + ")");
        ConsoleTestServer.sql("DELETE FROM LG_MSGBOX WHERE CHANNELID = " + TO_OPERATOR);
        ConsoleTestServer.sql("DELETE FROM LG_MBOX WHERE CHANNELID = " + FROM_OPERATOR);
        ConsoleTestServer.sql("DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID IN (" + TO_OPERATOR + ", " + FROM_OPERATOR + ")");
        ConsoleTestServer.sql("DELETE FROM PR_PARTNER WHERE PARTNERID = " + PARTNER);
    }

    @Test
    void aSendWithNoFileSendsNothingAndAllFoldersAreSearched() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/sendFileInit.do");
        // Name and value pairs for the form; documentTypeId carries the from-operator channel id,
        // which is the channel the count below watches.
        String[] fields = { "sentToPartnerId", String.valueOf(PARTNER), "documentTypeId", String.valueOf(FROM_OPERATOR), "destinationTypeId", "1" };
        console.upload(browser, "/sendFile.do", "doc", "invoice", fields);
        assertEquals("1", ConsoleTestServer.value("SELECT COUNT(*) FROM LG_MBOX WHERE CHANNELID = " + FROM_OPERATOR));
        // the same fields with no file posted
        String page = console.upload(browser, "/sendFile.do", "comment", null, fields);
        assertTrue(page.contains("Choose a package file."), page);
        // The count is still 1, so the post with no file stored no second row.
        assertEquals("1", ConsoleTestServer.value("SELECT COUNT(*) FROM LG_MBOX WHERE CHANNELID = " + FROM_OPERATOR));

        // The procedure stores a message on the to-operator channel whose file name is po followed
        // by the partner id; the inbox search below looks for that name.
        ConsoleTestServer.value("CALL LG_MSGBOXI_AH1(@rc, " + TO_OPERATOR + ", 'boxsend-" + PARTNER + "', NULL, 1, 'Production', 2, 5, 'po"
            + PARTNER + ".txt')");
        // The inbox page is opened before the search is posted, in the order a browser would use
        // them.
        console.get(browser, "/inbox.do");
        // The empty folderId is the case under test, a search over all folders; sentByPartnerName
        // narrows the result to the seeded partner.
        String inbox = console.post(browser, "/inbox.do?searchRefresh=true", "sentByPartnerName", "boxsend" + PARTNER, "folderId", "",
            "pageSize", "10");
        assertTrue(inbox.contains("po" + PARTNER + ".txt"), inbox);
    }
}
