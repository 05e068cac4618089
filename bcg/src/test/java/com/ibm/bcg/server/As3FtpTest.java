package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.ediint.ASUtil;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * AS3 through the running gateway: the partner's AS3 files come in through the hub's FTP drop box
 * (an FTP directory target, transport 107: a folder per partner login), and the hub owner's
 * documents over a connection with AS packaging to an FTP gateway go out as AS3 onto the partner's
 * FTP server (an FTP server of the test), asking for an MDN that the partner puts into the drop box.
 */
class As3FtpTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92341",
            "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 92341", "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID = 92341",
            "DELETE FROM PR_GATEWAY WHERE GATEWAYID = 92341", "DELETE FROM PR_BUSIDENTIFIER WHERE BUSINESSID = 'HUBOWNERAS3'" };

    private static FtpServer server;
    private static File inbox, dropBox;

    @BeforeAll
    static void start() throws Exception {
        inbox = Files.createTempDirectory("partnerAs3").toFile();
        File root = Files.createTempDirectory("ftproot").toFile();
        // the partner's (login "partner") drop box on the hub's FTP server
        dropBox = new File(root, "partner/Documents/Production");
        dropBox.mkdirs();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = EngineTestHost.ftpServer(port, Map.of("as3", inbox));
        RunningGateway.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR,"
                + " POLLINTERVAL, FILEUNCHNGINTERVAL) VALUES (92341, 107, 'as3DropBoxes', 1, ?, 1, 1, 0)", root.getPath());
        // the partner's FTP server, and the connection of the hub owner's AS3 name to it, asking for an asynchronous MDN
        EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI, URILOGIN, URIPASSWORD)"
                + " VALUES (92341, 'Partner AS3', 2, 3, ?, 'as3', ?)", "ftp://127.0.0.1:" + port + "/", "secret".getBytes("UTF-8"));
        EngineTestHost.update("INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (1, 'HUBOWNERAS3', 4)");
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME,"
                + " TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID,"
                + " TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92341, 'HUBOWNERAS3', 'PARTNERAS2', 1, 2, 0,"
                + " 'Backend Integration', '1.0', 'Binary', '1.0', 'Binary', '1.0', 'AS', 'N/A', 'Binary', '1.0', 'Binary', '1.0', 1,"
                + " 'Pass Through', 92341, 'Partner AS3', '1', URI, 'FTP' FROM PR_GATEWAY WHERE GATEWAYID = 92341");
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES"
                + " (92341, 'TO', 'ASMDNRequested', 'Y'), (92341, 'TO', 'ASMDNAsynchronous', 'Y'),"
                + " (92341, 'TO', 'ASMdnFtpAddress', 'ftp://hub.example/partner')");
        RunningGateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        RunningGateway.stop();
        server.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    /** puts the partner's AS3 message (its headers, then the body) into its drop box */
    private static void drop(String headers, String body) throws Exception {
        String as3 = "AS3-From: PARTNERAS2\r\nAS3-Version: 1.0\r\nDate: Tue, 15 Dec 2026 03:00:00 +0000\r\nMessage-ID: <"
                + new VUID().getMessageID() + "@partner>\r\n" + headers + "\r\n" + body;
        Files.write(new File(dropBox, "as3" + System.nanoTime() + ".msg").toPath(), as3.getBytes("ISO-8859-1"));
    }

    @Test
    void as3FileInTheDropBoxIsDelivered() throws Exception {
        String content = "as3 order " + new VUID().getMessageID();
        drop("AS3-To: HUBOWNERAS2\r\nContent-Type: application/octet-stream\r\n", content);

        assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(1), content), RunningGateway.events());
    }

    @Test
    void hubOwnersDocumentGoesOutAsAs3ToThePartnersFtpServerAndItsMdnIsLogged() throws Exception {
        String content = "as3 invoice " + new VUID().getMessageID();
        RunningGateway.post(content.getBytes(), "Content-Type", "application/octet-stream", "x-aux-sender-id", "HUBOWNERAS3",
                "x-aux-receiver-id", "PARTNERAS2", "x-aux-protocol", "Binary", "x-aux-protocol-version", "1.0",
                "x-aux-process-type", "Binary", "x-aux-process-version", "1.0", "x-aux-system-msg-id", content).getResponseCode();

        String sent = RunningGateway.delivered(inbox, content);
        assertNotNull(sent, RunningGateway.events());
        MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(sent.getBytes("ISO-8859-1")));
        assertTrue("HUBOWNERAS3".equals(ASUtil.parseIdentifier(message.getHeader("AS3-From", null)))
                && message.getHeader("Disposition-Notification-To", null) != null, sent);
        // the partner's MDN, processed
        String id = ASUtil.parseMessageId(message.getMessageID());
        // its AS state keeps the AS3 version and the FTP address that the MDN is asked to
        assertEquals("1.1 ftp://hub.example/partner", EngineTestHost.query("SELECT CONCAT_WS(' ', D.PACKAGEVER, D.TARGETURL)"
                + " FROM BP_AS_STATE_DTL D JOIN BP_STATE_HDR H ON H.STATEHDRID = D.STATEHDRID WHERE H.PROCESSINSTANCEID = ?", id));
        drop("AS3-To: HUBOWNERAS3\r\nContent-Type: multipart/report; report-type=disposition-notification; boundary=\"mdn\"\r\n",
                "--mdn\r\nContent-Type: text/plain\r\n\r\nreceived\r\n--mdn\r\nContent-Type: message/disposition-notification\r\n\r\n"
                + "Reporting-UA: partner\r\nOriginal-Recipient: rfc822; PARTNERAS2\r\nFinal-Recipient: rfc822; PARTNERAS2\r\n"
                + "Original-Message-ID: " + message.getMessageID() + "\r\nDisposition: automatic-action/MDN-sent-automatically;"
                + " processed\r\n\r\n--mdn--\r\n");
        assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM BP_AS_STATE_DTL D"
                + " JOIN BP_STATE_HDR H ON H.STATEHDRID = D.STATEHDRID WHERE H.PROCESSINSTANCEID = ?"
                + " AND D.DISPOSITIONSTATUSCD LIKE '%; processed'", id)), 30000), RunningGateway.events());
    }
}
