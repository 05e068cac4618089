package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A document from the hub owner to the partner, dropped into a directory receiver target, finds no
 * connection and fails with an error event; the error flow configured for that event (any
 * partner, sent on to the receiver) makes an error flow document, which the connection of error
 * flow documents delivers to the partner's file gateway.
 */
class ErrorFlowTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92711",
            "DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID = 92711", "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID = 92711", "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 92711",
            "DELETE FROM CF_ERRORFLOWCONFIG WHERE ERRORFLOWNAME = 'no connection'" };
    private static GatewayStart gateway;
    private static File docRoot;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        docRoot = Files.createTempDirectory("errorFlows").toFile();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // the partners' business ids come from the file name
        GatewayJobTest.directoryTarget(92711, 92711, "errorFlows", docRoot);
        // the error flow of the event of a document without a connection, and the connection of
        // the error flow documents to the partner's file gateway
        EngineTestHost.update("INSERT INTO CF_ERRORFLOWCONFIG (EVENTCD, PARTNERID, ERRORFLOWNAME, ERRORFLOWTYPE, SENDTO)"
                + " VALUES ('210012', 0, 'no connection', 1, 2)");
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER,"
                + " TOPACKAGENAME, TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID,"
                + " WORKFLOWNAME, TOGATEWAYID, TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92711,"
                + " '111111111', '222222222', 1, 2, 0, 'None', 'N/A', 'ErrorFlowDocument', '1.0', 'ErrorFlowDocument', '1.0',"
                + " 'None', 'N/A', 'ErrorFlowDocument', '1.0', 'ErrorFlowDocument', '1.0', 1, 'Pass Through', GATEWAYID,"
                + " GATEWAYNAME, '1', URI, 'File Directory' FROM PR_GATEWAY WHERE GATEWAYID = 351");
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
    void failedDocumentProducesItsErrorFlowDocument() throws Exception {
        File partnerDir = GatewayJobTest.gatewayDir(351);
        File dest = new File(docRoot, "Documents/Production");
        dest.mkdirs();
        Files.write(new File(dest, "bcgrcv222222222bcgsdr111111111bcgend" + new VUID().getMessageID() + ".dat").toPath(),
                "no connection".getBytes());

        assertTrue(EngineTestHost.await(() -> errorFlowDocument(partnerDir) != null, 30000), "no error flow document is delivered");
    }

    private static String errorFlowDocument(File dir) throws Exception {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String content = files[i].isFile() ? new String(Files.readAllBytes(files[i].toPath())) : "";
            if (content.contains("ErrorFlowDocument") && content.contains("<errf:ErrorEventCode>210012<") && files[i].delete())
                return content;
        }
        return null;
    }
}
