package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.ASPackagingUtil;
import com.ibm.bcg.ediint.ASUtil;
import com.ibm.bcg.ediint.doc.ASDocument;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.JMSQueueSender;
import com.ibm.bcg.util.TestCertificates;
import com.ibm.bcg.util.WBICSecurityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Header;
import javax.mail.internet.MimeMessage;

import org.bouncycastle.cms.CMSCompressedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The gateway starts its core services and deploys the parts: a system property changed in the
 * database reaches the running gateway when the cache refresh message for the document manager's
 * configuration (cache 310021) arrives on the cache topic; a file dropped into the folder of a
 * directory receiver target (rows seeded here) is received, taken by the document manager through
 * the seeded connection, delivered into the directory of the seeded file gateway and logged as
 * events of its activity, and so is a document posted to an HTTP receiver target with the partners
 * in its x-aux headers; an event queued for the alert engine is matched by its MDB
 * against a batched alert.
 */
class GatewayStartTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID IN (91201, 91202)",
            "DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID IN (91201, 91202)",
            "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID IN (91201, 91202)",
            "DELETE FROM PR_BATCH_LOG WHERE ALERTID IN (SELECT ALERTID FROM PR_ALERT WHERE EVENTCODE = '249912')",
            "DELETE FROM PR_ALERT WHERE EVENTCODE = '249912'", "DELETE FROM LG_EVENT WHERE EVENTCD = '249912'",
            "DELETE FROM LG_EVENTCD WHERE EVENTCD = 249912" };

    private static final String HTTP_TARGET = "/bcgreceiver/gatewayOrders";

    private static GatewayStart gateway;
    private static File docRoot;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        docRoot = Files.createTempDirectory("dirTarget").toFile();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // the target joins the directory transport of the database, when it has one
        GatewayJobTest.directoryTarget(91201, 91201, "gatewayDirTarget", docRoot);
        // an HTTP receiver target, on the HTTP transport of the database when it has one
        GatewayJobTest.httpTarget(91202, "gatewayHttpTarget", HTTP_TARGET);
        // an AS2 request that asks for a synchronous MDN waits for it (as.sql's sync check 202)
        EngineTestHost.update("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES (91202,"
                + " 'RECEIVER.SYNCCHECK', 202, 1)");
        // the document manager stores the documents on the current media: the test's, for the run
        TestMedia.use();
        gateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        gateway.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        TestMedia.restore();
    }

    @Test
    void droppedFileIsDeliveredToTheHubOwnersGatewayAndLogged() throws Exception {
        String since = EngineTestHost.query("SELECT NOW(3)");
        // the seeded file gateway of the hub owner (111111111), the end of the seeded connection
        // from the partner (222222222)
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        String id = new VUID().getMessageID(), content = "order " + id;
        File dest = new File(docRoot, "Documents/Production");
        dest.mkdirs();
        File dropped = new File(dest, "bcgrcv111111111bcgsdr222222222bcgend" + id + ".dat");
        Files.write(dropped.toPath(), content.getBytes());

        // the receiver hands it to the inbound directory, the document manager routes it over the
        // connection and the delivery manager's file sender writes it into the gateway's directory
        assertTrue(EngineTestHost.await(() -> delivered(gatewayDir, content), 30000), "the document is not delivered");
        assertFalse(dropped.exists(), "the received file stays in the receiver's folder");
        // the event engine logs the events of its activity
        assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT E"
                + " JOIN LG_ACTIVITY A ON A.ACTIVITYID = E.ACTIVITYID WHERE A.RCVDOCTS >= ?", since)), 30000),
                "no event of the received document in the database");
    }

    @Test
    void fileDroppedOverTheDisabledConnectionIsLoggedAsConnectionNotFound() throws Exception {
        // the seeded connection disabled as the console's connection page stores it (PR_CHANNELU_ENABLED), with its refresh
        Message refresh = new Message("310021", "", "");
        refresh.setValue("ParticipantConnection", "1");
        EngineTestHost.update("UPDATE PR_ROUTINGCHANNEL SET ENABLED = 0 WHERE CHANNELID = 1");
        GatewayJobTest.refreshCache(refresh);
        try {
            String name = "bcgrcv111111111bcgsdr222222222bcgend" + new VUID().getMessageID() + ".dat";
            File dest = new File(docRoot, "Documents/Production");
            dest.mkdirs();
            Files.write(new File(dest, name).toPath(), name.getBytes());

            String events = "SELECT COUNT(*) FROM LG_EVENT E JOIN LG_ACTIVITY A ON A.ACTIVITYID = E.ACTIVITYID"
                    + " WHERE A.DOCUMENTID = ? AND E.EVENTCD = ?";
            assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query(events, name, "210001")), 30000),
                    "no 'Connection not found' event of the document");
            assertEquals("0", EngineTestHost.query(events, name, "210000"), "a system error event of the document");
        } finally {
            EngineTestHost.update("UPDATE PR_ROUTINGCHANNEL SET ENABLED = 1 WHERE CHANNELID = 1");
            GatewayJobTest.refreshCache(refresh);
        }
    }

    @Test
    void droppedX12InterchangeIsDeenvelopedAcknowledgedAndItsTransactionsDelivered() throws Exception {
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        // the 997 goes back to the partner's gateway (edi.sql)
        File partnerDir = GatewayJobTest.gatewayDir(351);
        String ctl = String.valueOf(100000000 + (System.nanoTime() / 1000) % 900000000);
        // the partner pair's next control numbers (none stored yet: 1)
        String[] num = String.valueOf(EngineTestHost.query("SELECT CONCAT_WS(',', INTCTLNUM, GRPCTLNUM, TXCTLNUM) FROM"
                + " CF_CONTROLNUM WHERE FROMPARTNERID = 1 AND TOPARTNERID = 2 AND DOCTYPE IS NULL")).replace("null", "1,1,1").split(",");
        String ich = String.format("%09d", Long.parseLong(num[0])), tx = String.format("%04d", Long.parseLong(num[2]));
        String tx1 = "ST*850*0001~BEG*00*SA*" + ctl + "**20240101~SE*3*0001~", tx2 = tx1.replace("0001", "0002");
        File dest = new File(docRoot, "Documents/Production");
        dest.mkdirs();
        // the edi.sql seeds: the partner's X12 connection (ISA ids ZZ 222222222 to ZZ 111111111)
        Files.write(new File(dest, "x12" + ctl + ".edi").toPath(), ("ISA*00*          *00*          *ZZ*222222222      *ZZ*111111111      "
                + "*240101*1200*U*00401*" + ctl + "*0*P*>~\nGS*PO*222222222*111111111*20240101*1200*" + ctl + "*X*004010~\n" + tx1 + "\n"
                + tx2 + "\nGE*2*" + ctl + "~IEA*1*" + ctl + "~\n").getBytes("ISO-8859-1"));

        assertTrue(EngineTestHost.await(() -> delivered(gatewayDir, tx1), 30000), "the first transaction is not delivered");
        assertTrue(EngineTestHost.await(() -> delivered(gatewayDir, tx2), 30000), "the second transaction is not delivered");
        // the 997 waits for the enveloper (connection 353 names an envelope profile), which on its
        // schedule (edi.sql: every 5 s) puts it into an interchange back to the partner
        Pattern enveloped = Pattern.compile("ISA\\*00\\*.{10}\\*00\\*.{10}\\*ZZ\\*111111111 *\\*ZZ\\*222222222 *\\*\\d{6}\\*\\d{4}\\*U"
                + "\\*00401\\*" + ich + "\\*0\\*P\\*>~GS\\*FA\\*111111111\\*222222222\\*\\d{8}\\*\\d{4}\\*" + num[1] + "\\*X\\*004010~"
                + "ST\\*997\\*" + tx + "~AK1\\*PO\\*" + ctl + "~.*SE\\*\\d+\\*" + tx + "~GE\\*1\\*" + num[1] + "~IEA\\*1\\*" + ich + "~");
        assertTrue(EngineTestHost.await(() -> {
            File[] files = partnerDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++)
                if (!files[i].getName().endsWith(".tmp1") && enveloped.matcher(new String(Files.readAllBytes(files[i].toPath()))).matches())
                    return files[i].delete();
            return false;
        }, 30000), "no enveloped 997 for the interchange");
        // and stores the pair's next numbers
        assertTrue(EngineTestHost.await(() -> String.valueOf(Long.parseLong(num[0]) + 1).equals(EngineTestHost.query("SELECT INTCTLNUM"
                + " FROM CF_CONTROLNUM WHERE FROMPARTNERID = 1 AND TOPARTNERID = 2 AND DOCTYPE IS NULL")), 10000),
                "the next interchange control number is not stored");
    }

    @Test
    void postedDocumentIsDeliveredByTheSenderAndReceiverInItsHeaders() throws Exception {
        String since = EngineTestHost.query("SELECT NOW(3)");
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        String content = "invoice " + new VUID().getMessageID();
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:"
                + RouterProperty.getInstance().getProp("bcg.receiver.sync.responseURL.port") + HTTP_TARGET).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/octet-stream");
        post.setRequestProperty("x-aux-sender-id", "222222222");
        post.setRequestProperty("x-aux-receiver-id", "111111111");
        // a back end's transport headers (eai.sql's Backend Integration connection)
        String[][] aux = { { "x-aux-protocol", "Binary" }, { "x-aux-protocol-version", "1.0" }, { "x-aux-process-type", "Binary" },
                { "x-aux-process-version", "1.0" }, { "x-aux-system-msg-id", content } };
        for (String[] h : aux)
            post.setRequestProperty(h[0], h[1]);
        try (OutputStream out = post.getOutputStream()) {
            out.write(content.getBytes());
        }
        assertEquals(200, post.getResponseCode());

        // the x-aux headers name the partners of the seeded connection to the hub owner's gateway
        assertTrue(EngineTestHost.await(() -> delivered(gatewayDir, content), 30000), "the posted document is not delivered");
        assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT E"
                + " JOIN LG_ACTIVITY A ON A.ACTIVITYID = E.ACTIVITYID WHERE A.RCVDOCTS >= ?", since)), 30000),
                "no event of the posted document in the database");
    }

    @Test
    void postedAs2DocumentIsUnpackagedAndDeliveredOverItsConnection() throws Exception {
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        String id = new VUID().getMessageID(), content = "as2 order " + id;
        assertEquals(200, postAs2(id, content.getBytes()).getResponseCode());

        assertTrue(EngineTestHost.await(() -> delivered(gatewayDir, content), 30000), "the AS2 document is not delivered");
        assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM BP_AS_STATE_DTL D"
                + " JOIN BP_STATE_HDR H ON H.STATEHDRID = D.STATEHDRID WHERE H.PROCESSINSTANCEID = ?"
                + " AND D.DISPOSITIONSTATUSCD LIKE '%processed%'", id + "@partner")), 30000), "the AS state logs no processed disposition");
    }

    @Test
    void compressedAs2DocumentIsDecompressedAndDelivered() throws Exception {
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        String id = new VUID().getMessageID(), content = "compressed as2 order " + id;
        // the partner's message compressed (CMS compressed data), as BouncyCastle makes it
        byte[] part = ("Content-Type: application/octet-stream\r\n\r\n" + content).getBytes();
        byte[] compressed = new CMSCompressedDataGenerator().generate(new CMSProcessableByteArray(part), new ZlibCompressor()).getEncoded();
        assertEquals(200, postAs2(id, compressed, "Content-Type", "application/pkcs7-mime; smime-type=compressed-data; name=smime.p7z")
                .getResponseCode());

        assertTrue(EngineTestHost.await(() -> delivered(gatewayDir, content), 30000), "the decompressed AS2 document is not delivered");
    }

    @Test
    void postedRnif20RequestIsDeliveredAndItsReceiptAcknowledgementRoutedBack() throws Exception {
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        File partnerDir = GatewayJobTest.gatewayDir(351);
        // the partner (222222222) sends a PIP 3A4 request to the hub owner (111111111), packaged
        // as RNIF 2.0 from the templates of rosettanet.sql
        String pip = new VUID().getMessageID();
        String content = "<Pip3A4PurchaseOrderRequest><thisDocumentIdentifier>" + pip
                + "</thisDocumentIdentifier></Pip3A4PurchaseOrderRequest>";
        BusinessDocument out = RnifMessages.requestWith(pip, content);

        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:"
                + RouterProperty.getInstance().getProp("bcg.receiver.sync.responseURL.port") + HTTP_TARGET).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", out.getContentType());
        for (Map.Entry<?, ?> header : ((HashMap<?, ?>) out.getObject("OutboundTransportHeaders")).entrySet())
            post.setRequestProperty((String) header.getKey(), (String) header.getValue());
        try (OutputStream body = post.getOutputStream()) {
            body.write(Files.readAllBytes(out.getLocation().toPath()));
        }
        assertEquals(202, post.getResponseCode());

        // unpackaged, routed over the RNIF connection and delivered as service content; the
        // receipt acknowledgement of the action goes back to the partner's gateway
        assertTrue(EngineTestHost.await(() -> delivered(gatewayDir, content), 30000), "the RNIF request is not delivered");
        assertTrue(EngineTestHost.await(() -> {
            File[] files = partnerDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String ack = new String(Files.readAllBytes(files[i].toPath()));
                if (ack.contains("ReceiptAcknowledgment") && ack.contains(pip))
                    return files[i].delete();
            }
            return false;
        }, 30000), "no receipt acknowledgement for the RNIF request");
        assertTrue(EngineTestHost.await(() -> "REQACKSENT".equals(EngineTestHost.query("SELECT RASTATUS FROM BP_RNSTATEHDR"
                + " WHERE INITBUSINESSID = '222222222' AND PROCESSINSTANCEID = ?", pip)), 30000),
                "the PIP state logs no receipt acknowledgement sent");
    }

    @Test
    void postedAs2DocumentAskingForASyncMdnGetsItAsTheResponse() throws Exception {
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        String id = new VUID().getMessageID(), content = "as2 sync order " + id;
        HttpURLConnection post = postAs2(id, content.getBytes(), "Disposition-Notification-To", "mdn@partner");

        assertEquals(200, post.getResponseCode());
        String mdn = new String(post.getInputStream().readAllBytes());
        // the MDN's MIME headers are the response's headers, its report the body
        assertTrue(post.getContentType().startsWith("multipart/report"), post.getContentType());
        assertTrue(mdn.contains("Original-Message-ID: <" + id + "@partner>") && PROCESSED.matcher(mdn).find(), "no MDN in the response: " + mdn);
        assertTrue(EngineTestHost.await(() -> delivered(gatewayDir, content), 30000), "the AS2 document is not delivered");
    }

    @Test
    void signedAndEncryptedAs2DocumentIsDecryptedVerifiedDeliveredAndAnsweredWithASignedMdn() throws Exception {
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        // one key pair: the hub operator's key decrypts and signs the MDN, its certificate stands for the partner's (2)
        TestCertificates keys = new TestCertificates("GatewayStartTest");
        int hub, hubCert, partnerCert;
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            hub = TestCertificates.hubOperator(st);
            st.executeUpdate("UPDATE PR_CERT SET ENABLEDFLG = 0 WHERE PARTNERID IN (2, " + hub + ")");
            hubCert = keys.insert(conn, hub, true);
            partnerCert = keys.insert(conn, 2, false);
        }
        try {
            WBICSecurityManager.getInstance().securityInfoChanged(String.valueOf(hub));
            WBICSecurityManager.getInstance().securityInfoChanged("2");
            // the partner's AS2 message, packaged signed and encrypted for the hub, asking for a signed synchronous MDN
            String id = new VUID().getMessageID(), content = "signed as2 order " + id;
            File payload = Files.createTempFile("as2", ".txt").toFile();
            Files.write(payload.toPath(), content.getBytes());
            BusinessDocument out = new BusinessDocument(id, payload);
            out.setAttribute("InProcessDirectory", payload.getParentFile());
            for (String option : new String[] { "ASSigned", "ASEncrypted", "ASMDNRequested", "ASMDNSigned" })
                out.setValue("TO" + option, "Y");
            out.setValue("x-aux-process-instance-id", id + "@partner");
            out.setValue("TOASMdnHttpUrl", "http://partner.invalid/as2");
            out.setValue("TOASMdnEmailAddress", "mailto:as2@partner.invalid");
            out.setContentType("application/octet-stream");
            out.setValue("ToProtocolName", "Binary");
            out.setValue("FromPartnerBusinessId", "PARTNERAS2");
            out.setValue("ToPartnerBusinessId", "HUBOWNERAS2");
            out.setValue("ToPartnerId", String.valueOf(hub));
            ASDocument asDoc = new ASDocument();
            asDoc.setTpaValues(out);
            asDoc.initializeDocProperties(out);
            Data data = new Data();
            data.setFile(payload);
            ASPackagingUtil.doASPackaging(data, out, asDoc);
            MimeMessage message = new MimeMessage(null, new FileInputStream(out.getLocation()));
            List<String> headers = new ArrayList<>();
            for (Header h : Collections.list(message.getAllHeaders())) {
                headers.add(h.getName());
                headers.add(h.getValue().replaceAll("\\s+", " "));
            }
            HttpURLConnection post = postAs2(id, message.getRawInputStream().readAllBytes(), headers.toArray(new String[0]));

            assertEquals(200, post.getResponseCode());
            String mdn = new String(post.getInputStream().readAllBytes());
            assertTrue(post.getContentType().startsWith("multipart/signed"), post.getContentType());
            Matcher mic = Pattern.compile("Received-Content-MIC: *([^\r\n]+)").matcher(mdn);
            assertTrue(mic.find() && ASUtil.micEquiv(asDoc.getMic(), mic.group(1)) && PROCESSED.matcher(mdn).find(),
                    "no MDN with the message's MIC: " + mdn);
            assertTrue(EngineTestHost.await(() -> delivered(gatewayDir, content), 30000), "the decrypted AS2 document is not delivered");
        } finally {
            EngineTestHost.update("DELETE FROM PR_CERT WHERE CERTID IN (?, ?)", hubCert, partnerCert);
            EngineTestHost.update("UPDATE PR_CERT SET ENABLEDFLG = 1 WHERE PARTNERID IN (2, " + hub + ")");
            WBICSecurityManager.getInstance().securityInfoChanged(String.valueOf(hub));
            WBICSecurityManager.getInstance().securityInfoChanged("2");
        }
    }

    /** an MDN's disposition with no error or warning */
    private static final Pattern PROCESSED = Pattern.compile("Disposition: [^\r\n]*; processed\r?\n");

    /** posts an AS2 message from the partner to the hub owner (their AS names in as.sql), with more headers as name, value */
    private static HttpURLConnection postAs2(String id, byte[] body, String... headers) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:"
                + RouterProperty.getInstance().getProp("bcg.receiver.sync.responseURL.port") + HTTP_TARGET).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/octet-stream");
        post.setRequestProperty("AS2-From", "PARTNERAS2");
        post.setRequestProperty("AS2-To", "HUBOWNERAS2");
        post.setRequestProperty("AS2-Version", "1.1");
        post.setRequestProperty("Message-ID", "<" + id + "@partner>");
        for (int i = 0; i + 1 < headers.length; i += 2)
            post.setRequestProperty(headers[i], headers[i + 1]);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body);
        }
        return post;
    }

    static boolean delivered(File dir, String content) throws Exception {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            // the file sender's temporary copy (.tmp1) is renamed to the delivered file
            if (files[i].isFile() && !files[i].getName().endsWith(".tmp1")
                    && content.equals(new String(Files.readAllBytes(files[i].toPath()))))
                return files[i].delete();
        return false;
    }

    @Test
    void eventOnTheAlertQueueReachesTheStartedAlertEngine() throws Exception {
        EngineTestHost.update("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY, INTERNALDESC) VALUES (249912, 'test event', 1, 'Test')");
        EngineTestHost.update("INSERT INTO PR_ALERT (ALERTNAME, EVENTCODE, ALERTTYPE, BATCHTYPE, FREQUENCY) VALUES ('gateway', '249912', 1, 3, 5)");
        Message event = new Message("249912", "In Process", "Error");
        EngineTestHost.update("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, FAULTTYPE) VALUES (?, '249912', NOW(3), 0)",
                event.getValue("EventId"));

        JMSQueueSender sender = new JMSQueueSender(RouterProperty.getInstance().getProp("bcg.eventAlertQReceiver.queue"));
        assertTrue(sender.connect());
        assertTrue(sender.send(event));
        sender.close();
        assertTrue(EngineTestHost.await(() -> "1".equals(EngineTestHost.query("SELECT COUNT(*) FROM PR_BATCH_LOG WHERE ALERTID ="
                + " (SELECT ALERTID FROM PR_ALERT WHERE EVENTCODE = '249912')")), 20000), "the batched alert is not logged");
    }

    @Test
    void changedSystemPropertyReachesTheGatewayOnRefresh() throws Exception {
        String name = "bcg.test." + new VUID().getMessageID();
        try (Connection conn = DBManager.getConnection();
                PreparedStatement st = conn.prepareStatement(
                        "INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (?, ?, ?)")) {
            st.setInt(1, GatewayStart.COMPONENT_ID);
            st.setString(2, name);
            st.setString(3, "on");
            st.executeUpdate();
        }
        try {
            assertEquals(null, RouterProperty.getInstance().getPropertyValue(name));

            GatewayJobTest.refreshCache(new Message("310021", "In Process", "Info"));

            String value = null;
            for (int i = 0; i < 100 && value == null; i++) {
                Thread.sleep(100);
                value = RouterProperty.getInstance().getPropertyValue(name);
            }
            assertEquals("on", value);
        } finally {
            try (Connection conn = DBManager.getConnection();
                    PreparedStatement st = conn.prepareStatement("DELETE FROM DB_SYSPROPERTIES WHERE PROPNAME = ?")) {
                st.setString(1, name);
                st.executeUpdate();
            }
        }
    }
}
