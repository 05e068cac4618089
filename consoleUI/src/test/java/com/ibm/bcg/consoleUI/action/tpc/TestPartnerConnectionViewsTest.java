/*
 * Checks the ebMS Ping status on the Test partner connection page. The test writes
 * LG_B2BPROCESS_HDR rows directly and reads the status the page reports. Two partners are inserted
 * before the console starts. Then a Ping row shows the ping as initiated, and a Pong row that
 * refers to the Ping's document id turns the status to Pong received. clean() removes both
 * partners and every row under the conversation id.
 */
package com.ibm.bcg.consoleUI.action.tpc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Test partner connection page through HTTP: the state of the latest ebMS Ping between two
 * partners, from the Ping and Pong the gateway's ebMS part logged.
 */
class TestPartnerConnectionViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // The partners are inserted before the console starts, so they are in place for the
        // connection page, which must list tpcweb-partner.
        ConsoleTestServer.sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN) VALUES (59871, 'tpcweb-hub', 'tpcweb-hub'),"
            + " (59872, 'tpcweb-partner', 'tpcweb-partner')");
        console = new ConsoleTestServer("tpcwebadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // The Ping and Pong rows share one PROCESSID, so this one delete clears both. They go
        // before the partners they refer to.
        ConsoleTestServer.sql("DELETE FROM LG_B2BPROCESS_HDR WHERE PROCESSID = 'tpcweb-conv'");
        ConsoleTestServer.sql("DELETE FROM PR_PARTNER WHERE PARTNERID IN (59871, 59872)");
    }

    @Test
    void thePingStatusShowsThePongOnceOneIsLogged() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/jsp/home.jsp").contains("/testPartnerConnectionInit.do"));
        assertTrue(console.get(browser, "/testPartnerConnectionInit.do").contains("tpcweb-partner"));
        // A Ping from the hub (59871) to the partner (59872), with STATEID 0 and no reply yet, is
        // reported as initiated.
        ConsoleTestServer.sql("INSERT INTO LG_B2BPROCESS_HDR (PROCESSID, FRPARTNERID, TOPARTNERID, ACTION, RCVDOCTS, DOCUMENTID, STATEID)"
            + " VALUES ('tpcweb-conv', '59871', '59872', 'Ping', NOW(3), 'tpcweb-ping@hub', 0)");
        String waiting = console.post(browser, "/testPartnerConnection.do", "fromPartner", "59871", "toPartner", "59872",
            "httpProtocol", "GET", "action", "Ping status");
        assertTrue(waiting.contains("Ping initiated"), waiting);
        // The Pong runs the other way, from 59872 to 59871. REFTOMESSAGEID carries the Ping's
        // DOCUMENTID, which links the reply to the Ping.
        ConsoleTestServer.sql("INSERT INTO LG_B2BPROCESS_HDR (PROCESSID, FRPARTNERID, TOPARTNERID, ACTION, RCVDOCTS, DOCUMENTID,"
            + " REFTOMESSAGEID) VALUES ('tpcweb-conv', '59872', '59871', 'Pong', NOW(3), 'tpcweb-pong@hub', 'tpcweb-ping@hub')");
        assertTrue(console.post(browser, "/testPartnerConnection.do", "fromPartner", "59871", "toPartner", "59872",
            "httpProtocol", "GET", "action", "Ping status").contains("Pong received"));
    }
}
