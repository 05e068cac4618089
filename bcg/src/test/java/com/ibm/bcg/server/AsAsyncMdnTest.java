/*
 * Runs the gateway next to a local HTTP server on a free port, and stores database rows for a
 * partner's HTTP gateway and a routing channel from the partner's AS2 name to the hub owner's file
 * gateway. The tests then post AS2 messages that ask for an asynchronous receipt. The server's
 * /mdn handler turns each request into one string (URI line, headers, blank line, body) and puts
 * it on a shared queue, which the tests poll with a timeout. Setup order matters: the gateway is
 * bound, the rows are written, and only then are services started.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The gateway's asynchronous MDN: an AS2 message from the partner that names a Receipt-Delivery-Option
 * URL is delivered, and its MDN goes back over the message's connection to the connection's source
 * gateway, the partner's HTTP gateway, which posts it to that URL (an HTTP server of the test) as an
 * AS2 MDN.
 */
class AsAsyncMdnTest {

    /**
     * Run both before setup and after teardown, so rows left by an earlier failed run cannot clash
     * with the inserts keyed by 92321 and PARTNERAS2M.
     */
    private static final String[] CLEANUP = { "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 92321",
            "DELETE FROM PR_GATEWAY WHERE GATEWAYID = 92321", "DELETE FROM PR_GWYATTR WHERE GATEWAYID = 92321",
            "DELETE FROM PR_BUSIDENTIFIER WHERE BUSINESSID = 'PARTNERAS2M'" };

    private static HttpServer partner;
    /**
     * Filled by the HTTP server's thread and drained by the test thread; a blocking queue lets
     * poll wait for an MDN that arrives later.
     */
    private static final LinkedBlockingQueue<String> mdns = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        RunningGateway.bind();
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the URLs are built.
        partner = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        partner.createContext("/mdn", exchange -> {
            StringBuilder mdn = new StringBuilder(exchange.getRequestURI() + "\r\n");
            // Only the first value of each header is kept; the tests match headers
            // case-insensitively, so the case the server gives the names does not matter.
            exchange.getRequestHeaders().forEach((name, values) -> mdn.append(name).append(": ").append(values.get(0)).append("\r\n"));
            // ISO-8859-1 maps each byte to one char, so the body survives the trip into a String
            // byte for byte.
            mdn.append("\r\n").append(new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
            mdns.add(mdn.toString());
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        partner.start();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // the partner's HTTP gateway, the source gateway of its AS2 name's connection to the hub owner's files
        GatewayJobTest.httpGateway(92321, "Partner AS2 MDNs", "http://127.0.0.1:" + partner.getAddress().getPort() + "/as2");
        EngineTestHost.update("INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (2, 'PARTNERAS2M', 2)");
        // The channel's TOURI is copied from gateway 1's row by the INSERT ... SELECT, and
        // FRGATEWAYID 92321 ties the channel to the HTTP gateway created just above.
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME,"
                + " TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, FRGATEWAYID,"
                + " FRGATEWAYNAME, TOGATEWAYID, TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92321, 'PARTNERAS2M',"
                + " 'HUBOWNERAS2', 2, 1, 1, 'AS', 'N/A', 'Binary', '1.0', 'Binary', '1.0', 'None', 'N/A', 'Binary', '1.0', 'Binary',"
                + " '1.0', 1, 'Pass Through', 92321, 'Partner AS2 MDNs', 1, 'Hub owner files', '1', URI, 'File Directory'"
                + " FROM PR_GATEWAY WHERE GATEWAYID = 1");
        // Services start only after the gateway and channel rows exist.
        RunningGateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        // The gateway stops before its rows are deleted.
        RunningGateway.stop();
        partner.stop(0);
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    @Test
    void mdnOfAMessageAskingForAnAsynchronousOneIsPostedToItsUrl() throws Exception {
        // A fresh id goes into both the content and the Message-ID, so the delivered file and the
        // returned MDN can be matched to this run.
        String id = new VUID().getMessageID();
        String content = "as2 order " + id;
        assertEquals(200, RunningGateway.post(content.getBytes(), "Content-Type", "application/octet-stream", "AS2-From",
                "PARTNERAS2M", "AS2-To", "HUBOWNERAS2", "AS2-Version", "1.1", "Message-ID", "<" + id + "@partner>",
                "Disposition-Notification-To", "mdn@partner", "Receipt-Delivery-Option",
                "http://127.0.0.1:" + partner.getAddress().getPort() + "/mdn").getResponseCode());
        assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(1), content));

        // poll returns null after 30 seconds with nothing queued; the gateway's events then serve
        // as the failure message.
        String mdn = mdns.poll(30, TimeUnit.SECONDS);
        assertNotNull(mdn, RunningGateway.events());
        assertTrue(mdn.startsWith("/mdn") && mdn.contains("Original-Message-ID: <" + id + "@partner>") && mdn.matches("(?si).*Disposition: [^\r\n]*; processed.*"), mdn);
        // an AS2 MDN: the AS2 headers as HTTP headers, the multipart/report as the body
        String headers = mdn.substring(0, mdn.indexOf("\r\n\r\n") + 2), body = mdn.substring(headers.length() + 2);
        // Taking up to indexOf("\r\n\r\n") + 2 keeps the last header's CRLF, and the URI line puts
        // a CRLF before the first header, so each header can be matched with CRLF on both sides;
        // "/mdn\r\nA: b\r\n\r\nx" gives headers "/mdn\r\nA: b\r\n" and body "x".
        assertTrue(headers.matches("(?si).*\r\nAS2-From: HUBOWNERAS2\r\n.*") && headers.matches("(?si).*\r\nAS2-To: PARTNERAS2M\r\n.*")
                && headers.matches("(?si).*\r\nMessage-ID: <[^\r\n]+>\r\n.*") && headers.matches("(?si).*\r\nContent-Type: multipart/report;.*")
                && body.trim().startsWith("--"), mdn);
    }

    @Test
    void errorMdnOfAMessageToAnUnknownAs2NameIsPostedToItsUrl() throws Exception {
        String id = new VUID().getMessageID();
        assertEquals(200, RunningGateway.post("order".getBytes(), "Content-Type", "application/octet-stream", "AS2-From",
                "PARTNERAS2M", "AS2-To", "NOSUCHAS2", "AS2-Version", "1.1", "Message-ID", "<" + id + "@partner>",
                "Disposition-Notification-To", "mdn@partner", "Receipt-Delivery-Option",
                "http://127.0.0.1:" + partner.getAddress().getPort() + "/mdn").getResponseCode());

        // No delivery is checked here: the AS2-To name has no channel, so only the error MDN is
        // expected.
        String mdn = mdns.poll(30, TimeUnit.SECONDS);
        assertNotNull(mdn, RunningGateway.events());
        assertTrue(mdn.contains("Original-Message-ID: <" + id + "@partner>") && mdn.matches("(?si).*Disposition: [^\r\n]*; processed/error: [^\r\n]+.*"), mdn);
    }
}
