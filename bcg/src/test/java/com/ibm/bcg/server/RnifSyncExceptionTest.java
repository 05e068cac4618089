package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.server.util.VUID;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A synchronous RNIF 2.0 request (connection 601 with FR SyncSupported and SyncAckRequired Y, sync
 * check handler 605) whose service content fails validation is answered on its connection with the
 * exception that the RosettaNet state engine makes for it, not with the request itself.
 */
class RnifSyncExceptionTest extends GatewayJobTest {

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.rne.inbound_poll_interval", "1000");
        BEFORE_START.add("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES (92802,"
                + " 'RECEIVER.SYNCCHECK', 605, 1)");
        BEFORE_START.add("INSERT IGNORE INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES"
                + " (601, 'FR', 'SyncSupported', 'Y'), (601, 'FR', 'SyncAckRequired', 'Y')");
        GatewayJobTest.start();
    }

    @Test
    void invalidSynchronousRequestIsAnsweredWithAnException() throws Exception {
        String pip = new VUID().getMessageID();
        // rosettanet.sql's 3A4 schema wants a Pip3A4PurchaseOrderRequest
        BusinessDocument out = RnifMessages.requestWith(pip, "<PurchaseOrder><thisDocumentIdentifier>" + pip
                + "</thisDocumentIdentifier></PurchaseOrder>", "GetSynchronousResponse", "true");
        List<String> headers = new ArrayList<>(List.of("Content-Type", out.getContentType()));
        for (Map.Entry<?, ?> header : ((HashMap<?, ?>) out.getObject("OutboundTransportHeaders")).entrySet()) {
            headers.add((String) header.getKey());
            headers.add((String) header.getValue());
        }
        HttpURLConnection post = post(Files.readAllBytes(out.getLocation().toPath()), headers.toArray(new String[0]));

        String answer = new String((post.getResponseCode() < 400 ? post.getInputStream() : post.getErrorStream()).readAllBytes(),
                "ISO-8859-1");
        assertTrue(answer.contains("<Exception") && answer.contains(pip) && !answer.contains("<PurchaseOrder>"),
                post.getResponseCode() + " " + post.getHeaderFields() + "\n" + answer);
    }
}
