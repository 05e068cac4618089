/*
 * Runs the outbound ebMS path end to end against an in-process HTTP server that stands in for the
 * partner. Class setup starts the job host with a short RM poll interval and creates certificates.
 * It then inserts a gateway pointing at that server and a routing channel from the back end to it,
 * with signing, encryption, per-message acknowledgement and two retries. A second channel carries
 * the partner's service messages back. Each test posts an order through sendOrder, reads what the
 * partner received from the shared queue, and drives the RM state by backdating
 * BP_RM_STATE_HDR.UPDATEDATE instead of waiting out the interval.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A back end's document bound for ebMS (retried every 20 minutes, twice) is packaged signed and
 * encrypted, delivered to the partner's URL and kept in the reliable-messaging state until the
 * partner's Acknowledgment of it arrives; the RM engine posts it again once its retry interval has
 * passed without one.
 */
class EBMSOutboundTest extends GatewayJobTest {

    /**
     * Filled by the partner's handler and drained by the tests. It is static and shared, so a
     * message one test leaves unread could be polled by the next.
     */
    private static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private static HttpServer partner;
    private static AutoCloseable keys;

    @BeforeAll
    static void start() throws Exception {
        // Set before the job host starts so the RM engine reads it. The short interval keeps the
        // retry waits within the tests' poll timeouts.
        System.setProperty("bcg.rm.pollInterval", "1000");
        GatewayJobTest.start();
        // Port 0 lets the system pick a free port, and the gateway URL is built from the port
        // actually bound.
        partner = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        partner.createContext("/ebms", exchange -> {
            // Each request is queued as its Content-Type, a newline, then the body. ISO-8859-1
            // maps every byte to one character, so encrypted binary parts survive for the contains
            // and regex checks.
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        partner.start();
        // Closed in stopPartner, after the server stops.
        keys = certificates("EBMSOutboundTest");
        // Runs first so that rows left by an aborted earlier run cannot make the inserts collide.
        removeRows();
        // the partner's HTTP gateway and the hub owner's ebMS connection to it, signed and encrypted
        GatewayJobTest.httpGateway(92810, "Partner ebMS", "http://localhost:" + partner.getAddress().getPort() + "/ebms");
        // INSERT ... SELECT copies the URI from the gateway row just created, so the channel's
        // TOURI is the partner server's address.
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID, TOOWNERFLG,"
                + " FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME, TOPACKAGEVER,"
                + " TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID, TOGATEWAYNAME,"
                + " TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92810, '111111111', '222222222', 1, 2, 0, 'Backend Integration', '1.0',"
                + " 'ebMS', '2.0', 'Order', '1.0', 'ebMS', '2.0', 'ebMS', '2.0', 'Order', '1.0', 1, 'Pass Through', 92810, 'Partner ebMS',"
                + " '1', URI, 'HTTP/1.1' FROM PR_GATEWAY WHERE GATEWAYID = 92810");
        // the partner's ebMS service messages (its Acknowledgment) to the hub owner
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID, TOOWNERFLG,"
                + " FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME, TOPACKAGEVER,"
                + " TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID, TOGATEWAYNAME,"
                + " TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92811, '222222222', '111111111', 2, 1, 1, 'ebMS', '2.0', 'ebMS', '2.0',"
                + " 'urn:oasis:names:tc:ebxml-msg:service', 'ALL', 'None', 'N/A', 'ebMS', '2.0', 'urn:oasis:names:tc:ebxml-msg:service', 'ALL',"
                + " 1, 'Pass Through', 1, GATEWAYNAME, '1', URI, 'File Directory' FROM PR_GATEWAY WHERE GATEWAYID = 1");
        // The retry test relies on RetryCount 2 and the 20-minute retry interval: it expects two
        // reposts and then none, and it backdates by 21 minutes to make each repost due.
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES"
                + " (92810, 'TO', 'DigitalSignatureRequired', 'Y'), (92810, 'TO', 'bcg.ro.ebxml.ENCRYPTIONREQUIRED', 'Y'),"
                + " (92810, 'TO', 'bcg.ro.ebxml.ACKREQUESTED', 'perMessage'), (92810, 'TO', 'RetryCount', '2'),"
                + " (92810, 'TO', 'bcg.ro.ebxml.RETRYINTERVAL', '20'), (92810, 'TO', 'bcg.ro.ebxml.ENCRYPTIONPROTOCOL', 'SMIME'),"
                + " (92810, 'TO', 'bcg.ro.ebxml.ENCMIMECONSTITUENT', 'application/xml'), (92810, 'TO', 'bcg.ro.ebxml.ENCRYPTIONALGORITHM', '3DES')");
        // the delivery manager takes the new gateway from its refreshed cache
        Message refresh = new Message("105003", "In Process", "Info");
        // The gateway id is passed in a mutable list. The refresh is asynchronous, so the next
        // step polls the cache for up to ten seconds.
        refresh.setValue("GatewayID", new java.util.ArrayList<>(java.util.List.of(92810)));
        refreshCache(refresh);
        assertTrue(EngineTestHost.await(() -> ((com.ibm.bcg.delivery.cache.GatewayCache) com.ibm.bcg.server.admin.BCGAdminServiceFactory
                .getCacheManager().getCache("105003")).getGatewayConfig("92810") != null, 10000), "the gateway is not in the cache");
    }

    @AfterAll
    static void stopPartner() throws Exception {
        partner.stop(0);
        keys.close();
        removeRows();
    }

    /** The test's connections and gateway, which would otherwise carry the hub owner's ebMS Order in later tests. */
    private static void removeRows() throws Exception {
        // Attribute rows are deleted before the rows they belong to, for the channels and for the
        // gateway alike.
        for (String table : new String[] { "PR_ROUTINGCHANNEL_ATTR", "PR_ROUTINGCHANNEL" })
            EngineTestHost.update("DELETE FROM " + table + " WHERE CHANNELID IN (92810, 92811)");
        EngineTestHost.update("DELETE FROM PR_GWYATTR WHERE GATEWAYID = 92810");
        EngineTestHost.update("DELETE FROM PR_GATEWAY WHERE GATEWAYID = 92810");
    }

    @Test
    void signedEncryptedMessageIsDeliveredAndItsAcknowledgmentClosesTheRmState() throws Exception {
        // A fresh conversation id per test keeps its RM and sponsor rows apart from the other
        // tests' rows. The MessageId is taken from what the partner actually received.
        String conversation = "conv-" + new VUID().getMessageID(), message = sendOrder(conversation), messageId = tag(message, "eb:MessageId");
        // The order's item text is the conversation id, so its absence shows the payload went out
        // encrypted rather than as plain XML.
        assertTrue(message.startsWith("multipart/related") && message.contains("ds:Signature")
                && message.contains("application/pkcs7-mime") && !message.contains(conversation + "</Item>"), message);

        // Taken from the database clock with milliseconds, so the event queries compare against
        // the same clock as EVENTTS and see only rows written after the Acknowledgment.
        String since = EngineTestHost.query("SELECT NOW(3)");
        acknowledge(message);
        // ACKSTATUS moves from 0 (waiting) to 1 once the Acknowledgment is processed.
        assertTrue(EngineTestHost.await(() -> "1".equals(EngineTestHost.query("SELECT ACKSTATUS FROM BP_RM_STATE_HDR WHERE MESSAGEID = ?",
                messageId)), 30000), "the Acknowledgment does not close the RM state");
        // the Acknowledgment logs no 210050 (the shipped event log exclude list) and no event of Warning and above (the
        // sponsor engine's XMLEvent for it, a document of its own, needs a connection this test doesn't make)
        assertFalse(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT WHERE EVENTCD = 210050"
                + " AND EVENTTS >= ?", since)), 5000), "the Acknowledgment logs 210050");
        // GROUP_CONCAT over no rows yields NULL. A null result therefore means no event of
        // severity 3 or more was logged for any document whose event arguments mention
        // Acknowledgment; otherwise the string lists the codes and names found.
        assertNull(EngineTestHost.query("SELECT GROUP_CONCAT(CONCAT_WS(' ', E.EVENTCD, C.EVENTNAME)) FROM LG_EVENT E"
                + " JOIN LG_EVENTCD C ON C.EVENTCD = E.EVENTCD WHERE E.EVENTTS >= ? AND C.SEVERITY >= 3"
                + " AND E.VUID IN (SELECT VUID FROM LG_EVENT WHERE ARGS LIKE '%|Acknowledgment|%')", since));
    }

    @Test
    void partnersAcknowledgmentOfARetryClosesTheRmState() throws Exception {
        // Only the repost is acknowledged. It carries the same MessageId, so the same RM state
        // must close.
        String conversation = "conv-" + new VUID().getMessageID(), messageId = tag(sendOrder(conversation), "eb:MessageId");
        acknowledge(postedAgain(messageId));
        assertTrue(EngineTestHost.await(() -> "1".equals(EngineTestHost.query("SELECT ACKSTATUS FROM BP_RM_STATE_HDR WHERE MESSAGEID = ?",
                messageId)), 30000), "the Acknowledgment of the retry does not close the RM state");
    }

    @Test
    void unacknowledgedMessageIsPostedAgainRetryCountTimesThenGetsItsAcknotobState() throws Exception {
        String conversation = "conv-" + new VUID().getMessageID(), messageId = tag(sendOrder(conversation), "eb:MessageId");
        // Runs RetryCount times. Each round makes the message overdue, takes the repost, checks
        // that it is still signed and in the same conversation, and checks that RETRYCOUNT has
        // reached the round number.
        for (int retry = 1; retry <= 2; retry++) {
            String again = postedAgain(messageId);
            assertTrue(again.contains("ds:Signature") && tag(again, "eb:ConversationId").equals(conversation), again);
            assertEquals("" + retry, EngineTestHost.query("SELECT RETRYCOUNT FROM BP_RM_STATE_HDR WHERE MESSAGEID = ?", messageId));
        }
        // its retries are spent: not acknowledged in time, and not posted again
        retryIntervalPassed(messageId);
        // ACKSTATUS 2 marks the state as closed and not acknowledged.
        assertTrue(EngineTestHost.await(() -> "2".equals(EngineTestHost.query("SELECT ACKSTATUS FROM BP_RM_STATE_HDR WHERE MESSAGEID = ?",
                messageId)), 30000), "its RM state is not closed as not acknowledged");
        assertEquals("ACKNOTOB", EngineTestHost.query("SELECT NEXTACTIONCD FROM BP_SPONSOR_STATE_EBMS WHERE PROCESSINSTANCEID = ?"
                + " AND DOCID = ?", conversation, messageId));
        // Two seconds of silence from the partner show that no third post was made.
        assertNull(received.poll(2, TimeUnit.SECONDS));
    }

    /** what the partner gets again once the message's retry interval has passed */
    private static String postedAgain(String messageId) throws Exception {
        // Allows up to 40 seconds for the RM engine's next poll to notice the backdated state and
        // post again.
        retryIntervalPassed(messageId);
        String again = received.poll(40, TimeUnit.SECONDS);
        assertNotNull(again, "the RM engine posts nothing again");
        return again;
    }

    private static void retryIntervalPassed(String messageId) throws Exception {
        // Waiting for ACKSTATUS 0 first ensures the row exists and is still open, so the update
        // below does not miss it.
        assertTrue(EngineTestHost.await(() -> "0".equals(EngineTestHost.query("SELECT ACKSTATUS FROM BP_RM_STATE_HDR WHERE MESSAGEID = ?",
                messageId)), 10000), "the RM state does not wait for the acknowledgment");
        // 21 minutes back is one minute past the 20-minute retry interval, so the next poll finds
        // the message overdue.
        EngineTestHost.update("UPDATE BP_RM_STATE_HDR SET UPDATEDATE = NOW() - INTERVAL 21 MINUTE WHERE MESSAGEID = ?", messageId);
    }

    /** posts the partner's Acknowledgment of what it got */
    private static void acknowledge(String message) throws Exception {
        // The Acknowledgment reuses the received message's CPAId, ConversationId and MessageId,
        // swaps From and To, and gets its own MessageId by prefixing "ack-".
        String messageId = tag(message, "eb:MessageId"), boundary = "ack-boundary", soap = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:eb=\"" + EBMSSoapMessage.ebURL + "\"><SOAP:Header><eb:MessageHeader SOAP:mustUnderstand=\"1\" eb:version=\"2.0\">"
                + "<eb:From><eb:PartyId eb:type=\"urn:duns\">222222222</eb:PartyId></eb:From>"
                + "<eb:To><eb:PartyId eb:type=\"urn:duns\">111111111</eb:PartyId></eb:To>"
                + "<eb:CPAId>" + tag(message, "eb:CPAId") + "</eb:CPAId><eb:ConversationId>" + tag(message, "eb:ConversationId") + "</eb:ConversationId>"
                + "<eb:Service>urn:oasis:names:tc:ebxml-msg:service</eb:Service><eb:Action>Acknowledgment</eb:Action>"
                + "<eb:MessageData><eb:MessageId>ack-" + messageId + "</eb:MessageId><eb:Timestamp>2030-01-01T10:00:00Z</eb:Timestamp>"
                + "<eb:RefToMessageId>" + messageId + "</eb:RefToMessageId></eb:MessageData></eb:MessageHeader>"
                + "<eb:Acknowledgment SOAP:mustUnderstand=\"1\" eb:version=\"2.0\"><eb:Timestamp>2030-01-01T10:00:00Z</eb:Timestamp>"
                + "<eb:RefToMessageId>" + messageId + "</eb:RefToMessageId></eb:Acknowledgment></SOAP:Header><SOAP:Body/></SOAP:Envelope>";
        // Any 2xx response is accepted, since the status code divided by 100 must be 2.
        assertEquals(2, post(("--" + boundary + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-ID: <soap-part>\r\n\r\n" + soap
                + "\r\n--" + boundary + "--\r\n").getBytes("UTF-8"), "Content-Type", "multipart/related; type=\"text/xml\"; boundary=\""
                + boundary + "\"; start=\"<soap-part>\"", "SOAPAction", "\"ebXML\"").getResponseCode() / 100);
    }

    /** posts a back end's order of the conversation over the ebMS connection; what the partner got, its RM state waiting */
    private static String sendOrder(String conversation) throws Exception {
        String order = "<Order><Item>" + conversation + "</Item></Order>";
        // The x-aux headers carry the routing values of channel 92810's source side: sender,
        // receiver, Backend Integration 1.0, ebMS 2.0 and the Order process. Both the process
        // instance id and the system message id are the conversation id.
        assertEquals(200, post(order.getBytes("UTF-8"), "Content-Type", "application/xml", "x-aux-sender-id", "111111111",
                "x-aux-receiver-id", "222222222", "x-aux-packaging", "Backend Integration", "x-aux-packaging-version", "1.0",
                "x-aux-protocol", "ebMS", "x-aux-protocol-version", "2.0", "x-aux-process-type", "Order",
                "x-aux-process-version", "1.0", "x-aux-activity", "Order", "x-aux-action", "NewOrder",
                "x-aux-process-instance-id", conversation, "x-aux-system-msg-id", conversation).getResponseCode());
        // Allows up to 40 seconds for the delivery to reach the partner server.
        String message = received.poll(40, TimeUnit.SECONDS);
        assertNotNull(message, "nothing delivered to the partner");
        String messageId = tag(message, "eb:MessageId");
        // On timeout, the assertion message lists every RM row to show what state was recorded
        // instead.
        assertTrue(EngineTestHost.await(() -> "0".equals(EngineTestHost.query("SELECT ACKSTATUS FROM BP_RM_STATE_HDR WHERE MESSAGEID = ?",
                messageId)), 10000), "no RM state waiting for the acknowledgment of " + messageId + ": " + EngineTestHost.query("SELECT GROUP_CONCAT(CONCAT_WS(',',"
                + " CONVERSATIONID, MESSAGEID, ACKSTATUS)) FROM BP_RM_STATE_HDR"));
        return message;
    }

    private static String tag(String xml, String name) {
        // Finds the first element with that name, with attributes allowed, and returns its text,
        // which must contain no nested tags. For example, "<eb:MessageId>m-1</eb:MessageId>" gives
        // "m-1", and an absent element gives "".
        Matcher m = Pattern.compile("<" + name + "[^>]*>([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }
}
