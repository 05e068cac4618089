package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An ebMS message whose retries are spent without an Acknowledgment (its reliable-messaging state,
 * as the ebMS packaging records it) makes the RM engine record an ACKNOTOB state; the sponsor
 * engine turns it into an XMLEvent, which the channel parse recognises and routes over its
 * connection to the partner's gateway.
 */
class RMXMLEventTest extends GatewayJobTest {

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.rm.pollInterval", "1000");
        System.setProperty("bcg.sponsor.inbound_poll_interval", "1000");
        // the XMLEvents of the hub owner's messages to the partner, to the partner's gateway; their x-aux headers make the
        // inbound EAI unpackaging (eai.sql, handler 2121) give them the Backend Integration 1.0 packaging
        BEFORE_START.add("INSERT IGNORE INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME,"
                + " TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID,"
                + " TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92820, '111111111', '222222222', 1, 2, 0, 'Backend Integration', '1.0',"
                + " 'XMLEvent', '1.0', 'XMLEvent', '1.0', 'None', 'N/A', 'XMLEvent', '1.0', 'XMLEvent', '1.0', 1, 'Pass Through', 351,"
                + " GATEWAYNAME, '1', URI, 'File Directory' FROM PR_GATEWAY WHERE GATEWAYID = 351");
        GatewayJobTest.start();
    }

    @Test
    void unacknowledgedMessageBecomesARoutedXMLEvent() throws Exception {
        File gatewayDir = gatewayDir(351);
        String messageId = new VUID().getMessageID() + "@hub";
        EngineTestHost.update("INSERT INTO BP_RM_STATE_HDR (CONVERSATIONID, INITBUSINESSID, FRBUSINESSID, TOBUSINESSID, DESTNAME,"
                + " MESSAGEID, TIMETOLIVE, RETRYCOUNT, MAXRETRYCOUNT, RETRYINTERVAL, ACKSTATUS, ACKREQUESTEDFLG, RCVDOCTS, VUID, PROTOCOL)"
                + " VALUES (?, '111111111', '111111111', '222222222', 'Production', ?, NOW() - INTERVAL 1 HOUR, 3, 3, 0, 0, 1,"
                + " NOW() - INTERVAL 2 HOUR, ?, 'ebms')", "conv-" + messageId, messageId, new VUID().getMessageID());

        assertNotNull(awaitFile(gatewayDir, c -> c.contains("<EventNotification>") && c.contains(messageId), 40000),
                "no XMLEvent delivered: " + EngineTestHost.query("SELECT GROUP_CONCAT(CONCAT_WS(',', EVENTCD, ARGS) SEPARATOR ' / ')"
                        + " FROM LG_EVENT WHERE EVENTCD LIKE '21%'"));
    }
}
