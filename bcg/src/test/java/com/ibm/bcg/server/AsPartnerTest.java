/*
 * Tests AS2 in both directions between the running gateway and a local HTTP server that acts as
 * the partner's AS2 server. Setup stores a partner HTTP gateway, two outbound channels and
 * certificates, and disables the older certificates of the hub operator and partner 2. The first
 * channel asks for a synchronous MDN. The second, created after services start because it needs
 * the gateway's port, asks for an asynchronous one. The receive handler unpacks each message with
 * the gateway's own AS utilities, puts it on a queue the tests poll, and replies with an MDN
 * either in the response or by a later post. Other tests post inbound messages and check the MDN
 * returned on the same connection.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.ASUnpackagingUtil;
import com.ibm.bcg.ediint.ASUtil;
import com.ibm.bcg.ediint.doc.ASDocBean;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.TestCertificates;
import com.ibm.bcg.util.WBICSecurityManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * AS2 between the running gateway and a partner's AS2 server (an HTTP server of the test): the
 * hub owner's documents go out over a connection with AS packaging, signed and encrypted, and the
 * partner's MDNs come back. One key pair stands for the hub operator's and the partner's (2)
 * certificates, as in GatewayStartTest.
 */
class AsPartnerTest {

    /**
     * Run before setup and after teardown; the certificate rows are removed separately in stop, by
     * the ids recorded at setup.
     */
    private static final String[] CLEANUP = { "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID IN (92311, 92312)",
            "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID IN (92311, 92312)", "DELETE FROM PR_GATEWAY WHERE GATEWAYID = 92311",
            "DELETE FROM PR_GWYATTR WHERE GATEWAYID = 92311", "DELETE FROM PR_BUSIDENTIFIER WHERE BUSINESSID = 'HUBOWNERAS2A'" };

    private static HttpServer partner;
    /**
     * Holds each message the partner server receives, filled on the server thread and polled by
     * the tests.
     */
    private static final LinkedBlockingQueue<MimeMessage> received = new LinkedBlockingQueue<>();
    /**
     * hub is the hub operator's partner id read from the database; the two certificate ids are
     * kept so stop can delete exactly these rows.
     */
    private static int hub, hubCert, partnerCert;

    @BeforeAll
    static void start() throws Exception {
        RunningGateway.bind();
        partner = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        partner.createContext("/as2", AsPartnerTest::receive);
        partner.start();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // the partner's AS2 server, reached by HTTP; the hub owner's documents to it go out as AS2,
        // signed, encrypted and asking for a synchronous MDN
        GatewayJobTest.httpGateway(92311, "Partner AS2", "http://127.0.0.1:" + partner.getAddress().getPort() + "/as2");
        // The connection's rows copy the URI of gateway 92311, so the gateway must be created
        // first.
        connection(92311, "HUBOWNERAS2", "http://localhost/bcgreceiver/partnerExchange", "ASSigned", "ASEncrypted", "ASMDNRequested");
        // the hub owner's other AS2 name, whose documents ask for the MDN at the gateway's receiver
        EngineTestHost.update("INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (1, 'HUBOWNERAS2A', 2)");
        TestCertificates keys = new TestCertificates("AsPartnerTest");
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            hub = TestCertificates.hubOperator(st);
            // The older certificates of both partners are disabled so that only the key pair
            // inserted next is used; stop sets ENABLEDFLG back to 1 for the same partners.
            st.executeUpdate("UPDATE PR_CERT SET ENABLEDFLG = 0 WHERE PARTNERID IN (2, " + hub + ")");
            hubCert = keys.insert(conn, hub, true);
            partnerCert = keys.insert(conn, 2, false);
        }
        RunningGateway.startServices();
        // Built after startServices because its MDN URL needs RunningGateway.port(); the extra
        // ASMDNAsynchronous option makes its messages carry a Receipt-Delivery-Option.
        connection(92312, "HUBOWNERAS2A", "http://localhost:" + RunningGateway.port() + RunningGateway.HTTP_TARGET, "ASSigned",
                "ASEncrypted", "ASMDNRequested", "ASMDNAsynchronous");
    }

    /**
     * the connection of the hub owner's AS2 name to the partner's AS2 server, its AS options on, with its MDN URL; the back end's
     * documents come in with the Backend Integration packaging (eai.sql's transport unpackaging, handler 2121)
     */
    private static void connection(int id, String hubOwner, String mdnUrl, String... options) throws Exception {
        // The two ? parameters are bound in order to id and hubOwner; TOURI comes from gateway
        // 92311's row through the SELECT.
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME,"
                + " TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID,"
                + " TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT ?, ?, 'PARTNERAS2', 1, 2, 0, 'Backend Integration',"
                + " '1.0', 'Binary', '1.0', 'Binary', '1.0', 'AS', 'N/A', 'Binary', '1.0', 'Binary', '1.0', 1, 'Pass Through', 92311,"
                + " 'Partner AS2', '1', URI, 'HTTP/1.1' FROM PR_GATEWAY WHERE GATEWAYID = 92311", id, hubOwner);
        // Each option becomes one TO attribute of the channel with the value 'Y'.
        for (String option : options)
            EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES"
                    + " (?, 'TO', ?, 'Y')", id, option);
        // where asynchronous MDNs come back, by HTTP or e-mail
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES"
                + " (?, 'TO', 'ASMdnHttpUrl', ?), (?, 'TO', 'ASMdnEmailAddress', 'mailto:as2@hub.example')", id, mdnUrl, id);
    }

    @AfterAll
    static void stop() throws Exception {
        RunningGateway.stop();
        partner.stop(0);
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // Deletes only the two certificates inserted at setup.
        EngineTestHost.update("DELETE FROM PR_CERT WHERE CERTID IN (?, ?)", hubCert, partnerCert);
        EngineTestHost.update("UPDATE PR_CERT SET ENABLEDFLG = 1 WHERE PARTNERID IN (2, " + hub + ")");
    }

    /** the partner's AS2 server: takes the message and answers with an MDN of its MIC */
    private static void receive(HttpExchange exchange) throws java.io.IOException {
        try {
            // HttpServer hands over headers and body separately, so the raw MIME message is
            // rebuilt from them, keeping the first value of each header.
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet())
                raw.write((header.getKey() + ": " + header.getValue().get(0) + "\r\n").getBytes("ISO-8859-1"));
            // The blank line ends the headers so that MimeMessage parses the rest as the body.
            raw.write("\r\n".getBytes());
            raw.write(exchange.getRequestBody().readAllBytes());
            MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(raw.toByteArray()));
            // Queued before unpacking, so the test still sees the message if unpacking throws and
            // the server answers 500.
            received.add(message);
            // A new temporary directory serves as the in-process directory of the document being
            // unpacked.
            File dir = Files.createTempDirectory("partnerAs2").toFile();
            BusinessDocument in = new BusinessDocument(new VUID().getMessageID(), new File(dir, "in"));
            in.setAttribute("InProcessDirectory", dir);
            ASDocBean bean = new ASDocBean();
            // the key pair is the hub's: the partner decrypts as the hub would
            bean.m_asTo = "HUBOWNERAS2";
            bean.m_fromPartnerId = String.valueOf(hub);
            bean.m_dispositionNotificationTo = message.getHeader("Disposition-Notification-To", null);
            bean.m_isMdnRequested = true;
            // Unpacking fills the bean: m_mic, isSigned and isEncrypted are read below to build
            // the MDN.
            ASUnpackagingUtil.mimeUnWrap(ASUnpackagingUtil.doASUnpackaging(message, in, bean), in, bean);
            // nanoTime gives each MDN its own boundary and, below, its own Message-ID.
            String boundary = "mdn" + System.nanoTime();
            // The disposition is "processed" only when the message was both signed and encrypted;
            // otherwise the MDN reports insufficient-message-security.
            String mdn = "--" + boundary + "\r\nContent-Type: text/plain\r\n\r\nreceived\r\n--" + boundary
                    + "\r\nContent-Type: message/disposition-notification\r\n\r\nReporting-UA: partner\r\n"
                    + "Original-Recipient: rfc822; PARTNERAS2\r\nFinal-Recipient: rfc822; PARTNERAS2\r\nOriginal-Message-ID: "
                    + message.getMessageID() + "\r\nReceived-Content-MIC: " + bean.m_mic + "\r\nDisposition: automatic-action/"
                    + "MDN-sent-automatically; " + (bean.isSigned && bean.isEncrypted ? "processed" : "processed/error: insufficient-message-security")
                    + "\r\n\r\n--" + boundary + "--\r\n";
            // Name/value pairs in one array; the MDN's AS2-To is the AS2 name parsed from the
            // incoming AS2-From.
            String[] headers = { "AS2-From", "PARTNERAS2", "AS2-To", ASUtil.parseIdentifier(message.getHeader("AS2-From", null)),
                    "AS2-Version", "1.1",
                    "Message-ID", "<mdn" + System.nanoTime() + "@partner>", "Content-Type",
                    "multipart/report; report-type=disposition-notification; boundary=\"" + boundary + "\"" };
            // The mere presence of Receipt-Delivery-Option selects the asynchronous reply.
            String async = message.getHeader("Receipt-Delivery-Option", null);
            if (async != null) {
                // an asynchronous MDN goes to the URL the message names, once the message is answered
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                // getResponseCode makes the request go out and waits for its answer.
                RunningGateway.postTo(async, mdn.getBytes("ISO-8859-1"), headers).getResponseCode();
                return;
            }
            // Steps by two through the pairs: headers[i] is the name and headers[i + 1] the value.
            for (int i = 0; i < headers.length; i += 2)
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            // The string length serves as the content length, which equals the byte count because
            // ISO-8859-1 writes one byte per char.
            exchange.sendResponseHeaders(200, mdn.length());
            exchange.getResponseBody().write(mdn.getBytes("ISO-8859-1"));
        } catch (Exception e) {
            e.printStackTrace();
            // An exception sends 500 with no body; the asynchronous path has already returned
            // after closing the exchange itself.
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    /** the hub owner's document, sent from its AS2 name, reaches the partner signed and encrypted; the partner's MDN is logged */
    private static void sentAndAcknowledged(String hubOwner, boolean async) throws Exception {
        // Tells the security manager that the hub operator's and partner 2's security data
        // changed, after setup replaced their certificates.
        WBICSecurityManager.getInstance().securityInfoChanged(String.valueOf(hub));
        WBICSecurityManager.getInstance().securityInfoChanged("2");
        String content = "as2 invoice " + new VUID().getMessageID();
        // The x-aux headers give sender, receiver, protocol and process for Backend Integration
        // packaging; the content doubles as the system message id.
        assertEquals(200, RunningGateway.post(content.getBytes(), "Content-Type", "application/octet-stream", "x-aux-sender-id",
                hubOwner, "x-aux-receiver-id", "PARTNERAS2", "x-aux-protocol", "Binary", "x-aux-protocol-version", "1.0",
                "x-aux-process-type", "Binary", "x-aux-process-version", "1.0", "x-aux-system-msg-id", content).getResponseCode());

        MimeMessage message = received.poll(30, TimeUnit.SECONDS);
        assertNotNull(message, RunningGateway.events());
        // enveloped-data in the content type shows that the message arrived encrypted.
        assertTrue(message.getContentType().contains("enveloped-data"), message.getContentType());
        // an asynchronous MDN is asked for at the gateway's receiver
        assertEquals(async, message.getHeader("Receipt-Delivery-Option", null) != null);
        // The id parsed from the Message-ID is looked up as the process instance id of the
        // message's AS state.
        String id = ASUtil.parseMessageId(message.getMessageID());
        // the partner's MDN, processed, is logged on the message's AS state
        assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM BP_AS_STATE_DTL D"
                + " JOIN BP_STATE_HDR H ON H.STATEHDRID = D.STATEHDRID WHERE H.PROCESSINSTANCEID = ?"
                + " AND D.DISPOSITIONSTATUSCD LIKE '%; processed'", id)), 30000), RunningGateway.events());
    }

    @Test
    void hubOwnersDocumentGoesOutSignedAndEncryptedAndItsSyncMdnIsLogged() throws Exception {
        sentAndAcknowledged("HUBOWNERAS2", false);
    }

    @Test
    void hubOwnersDocumentGoesOutSignedAndEncryptedAndItsAsyncMdnIsLogged() throws Exception {
        sentAndAcknowledged("HUBOWNERAS2A", true);
    }

    @Test
    void messageToAnUnknownAs2NameIsAnsweredWithAnErrorMdn() throws Exception {
        String id = new VUID().getMessageID();
        // With no Receipt-Delivery-Option the error MDN comes back as the response of this same
        // post.
        HttpURLConnection post = RunningGateway.post("order".getBytes(), "Content-Type", "application/octet-stream", "AS2-From",
                "PARTNERAS2", "AS2-To", "NOSUCHAS2", "AS2-Version", "1.1", "Message-ID", "<" + id + "@partner>",
                "Disposition-Notification-To", "mdn@partner");

        assertEquals(200, post.getResponseCode());
        String mdn = new String(post.getInputStream().readAllBytes(), "ISO-8859-1");
        assertTrue(post.getContentType().startsWith("multipart/report") && mdn.contains("Original-Message-ID: <" + id + "@partner>")
                && mdn.matches("(?si).*Disposition: [^\r\n]*; processed/error: [^\r\n]+.*"), post.getContentType() + "\n" + mdn);
        // the response is the MDN's, not the gateway's internal post's
        assertEquals(null, post.getHeaderField("User-Agent"));
        assertEquals(null, post.getHeaderField("Accept"));
    }

    @Test
    void synchronousRequestForASha256SignedReceiptIsAnsweredWithTheRefusalOnItsConnection() throws Exception {
        // A signed receipt whose micalg is sha-256 is expected to be refused.
        assertRefusedForItsMicAlgorithm("signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha-256");
    }

    @Test
    void requestForASignedReceiptWithoutMicalgIsAnsweredWithTheRefusal() throws Exception {
        assertRefusedForItsMicAlgorithm("signed-receipt-protocol=optional, pkcs7-signature");
    }

    /** A synchronous request asking a signed receipt with these options is answered with the refusal MDN. */
    private static void assertRefusedForItsMicAlgorithm(String options) throws Exception {
        String id = new VUID().getMessageID();
        HttpURLConnection post = RunningGateway.post("order".getBytes(), "Content-Type", "application/octet-stream", "AS2-From",
                "PARTNERAS2", "AS2-To", "HUBOWNERAS2", "AS2-Version", "1.1", "Message-ID", "<" + id + "@partner>",
                "Disposition-Notification-To", "mdn@partner", "Disposition-Notification-Options",
                options);
        // Allows up to 60 seconds for the refusal MDN to come back on the same connection.
        post.setReadTimeout(60000);

        assertEquals(200, post.getResponseCode());
        String mdn = new String(post.getInputStream().readAllBytes(), "ISO-8859-1");
        // The refusal reads "failed/Failure: unsupported MIC-algorithm" and names the request's
        // Message-ID.
        assertTrue(post.getContentType().startsWith("multipart/report") && mdn.contains("Original-Message-ID: <" + id + "@partner>")
                && mdn.matches("(?si).*Disposition: [^\r\n]*; failed/Failure: unsupported MIC-algorithm.*"), post.getContentType() + "\n" + mdn);
    }
}
