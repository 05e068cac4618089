package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A document from the hub owner to the partner, dropped into a directory receiver target or
 * posted to an HTTP one, finds no connection and fails with an error event; the error flow
 * configured for that event (any partner, sent on to the receiver) makes an error flow document,
 * which the connection of error flow documents delivers to the partner's file gateway.
 */
class ErrorFlowTest extends GatewayJobTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 92711",
            "DELETE FROM CF_ERRORFLOWCONFIG WHERE ERRORFLOWNAME = 'no connection'" };

    @BeforeAll
    static void start() throws Exception {
        for (String sql : CLEANUP)
            BEFORE_START.add(sql);
        // the error flow of the event of a document without a connection, and the connection of
        // the error flow documents to the partner's file gateway
        BEFORE_START.add("INSERT INTO CF_ERRORFLOWCONFIG (EVENTCD, PARTNERID, ERRORFLOWNAME, ERRORFLOWTYPE, SENDTO)"
                + " VALUES ('210012', 0, 'no connection', 1, 2)");
        BEFORE_START.add("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER,"
                + " TOPACKAGENAME, TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID,"
                + " WORKFLOWNAME, TOGATEWAYID, TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92711,"
                + " '111111111', '222222222', 1, 2, 0, 'None', 'N/A', 'ErrorFlowDocument', '1.0', 'ErrorFlowDocument', '1.0',"
                + " 'None', 'N/A', 'ErrorFlowDocument', '1.0', 'ErrorFlowDocument', '1.0', 1, 'Pass Through', GATEWAYID,"
                + " GATEWAYNAME, '1', URI, 'File Directory' FROM PR_GATEWAY WHERE GATEWAYID = 351");
        GatewayJobTest.start();
    }

    @AfterAll
    static void stop() throws Exception {
        GatewayJobTest.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    @Test
    void failedDocumentProducesItsErrorFlowDocument() throws Exception {
        String name = "bcgrcv222222222bcgsdr111111111bcgend" + new VUID().getMessageID() + ".dat";
        drop(name, "no connection".getBytes());

        assertNotNull(errorFlowDocument(name), "no error flow document is delivered");
    }

    @Test
    void httpReceivedDocumentProducesItsErrorFlowDocument() throws Exception {
        String id = new VUID().getMessageID();
        assertEquals(200, post("no connection".getBytes(), "Content-Type", "application/octet-stream", "x-aux-sender-id",
                "111111111", "x-aux-receiver-id", "222222222", "x-aux-protocol", "Binary", "x-aux-protocol-version", "1.0",
                "x-aux-process-type", "Binary", "x-aux-process-version", "1.0", "x-aux-system-msg-id", id).getResponseCode());

        assertNotNull(errorFlowDocument(id), "no error flow document is delivered: " + RunningGateway.events());
    }

    @Test
    void failingErrorFlowDocumentStartsNoFurtherErrorFlow() throws Exception {
        // to a partner the gateway doesn't know: its error flow document finds no connection either
        String unknown = String.valueOf(900000000 + (int) (Math.random() * 99999999));
        drop("bcgrcv" + unknown + "bcgsdr111111111bcgend" + new VUID().getMessageID() + ".dat", "to nobody".getBytes());
        String failedErrorFlows = "SELECT COUNT(*) FROM LG_EVENT WHERE EVENTCD = '210012' AND ARGS LIKE '%ErrorFlowDocument%'"
                + " AND ARGS LIKE ?";

        assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query(failedErrorFlows, "%" + unknown + "%")), 30000),
                "the error flow document does not fail: " + RunningGateway.events());
        Thread.sleep(5000);
        assertEquals("1", EngineTestHost.query(failedErrorFlows, "%" + unknown + "%"));
        // nor does its mark fail to be read (240082, "Error During ErrorFlow Generation")
        assertEquals("0", EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT e JOIN LG_EVENT f ON e.ARGS LIKE CONCAT('%|', f.VUID, '|%')"
                + " WHERE e.EVENTCD = '240082' AND f.EVENTCD = '210012' AND f.ARGS LIKE '%ErrorFlowDocument%' AND f.ARGS LIKE ?",
                "%" + unknown + "%"), RunningGateway.events());
    }

    private static String errorFlowDocument(String text) throws Exception {
        return awaitFile(gatewayDir(351), c -> c.contains("ErrorFlowDocument") && c.contains("<errf:ErrorEventCode>210012<")
                && c.contains(text), 30000);
    }
}
