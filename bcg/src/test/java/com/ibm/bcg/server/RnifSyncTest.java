/*
 * Queues two setup rows in the inherited BEFORE_START list and only then calls
 * GatewayJobTest.start(), so the rows exist when the gateway starts. The test packages an RNIF
 * request that asks for a synchronous response and turns its content type and outbound transport
 * headers into name, value pairs. It posts the packaged bytes, then parses the HTTP answer as a
 * MIME multipart to check that it is the acknowledgement and echoes none of the request's headers.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A synchronous RNIF 2.0 request (x-rn-response-type sync) posted to a target whose sync check is
 * rosettanet.sql's handler 605, over connection 601 with FR SyncSupported and SyncAckRequired Y, is
 * answered on the same connection with its receipt acknowledgement, the RNIF multipart itself.
 */
class RnifSyncTest extends GatewayJobTest {

    @BeforeAll
    static void start() throws Exception {
        BEFORE_START.add("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES (92802,"
                + " 'RECEIVER.SYNCCHECK', 605, 1)");
        // INSERT IGNORE skips a row whose key already exists instead of failing, so a rerun
        // against the same database leaves channel 601's two attributes as they are.
        BEFORE_START.add("INSERT IGNORE INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES"
                + " (601, 'FR', 'SyncSupported', 'Y'), (601, 'FR', 'SyncAckRequired', 'Y')");
        GatewayJobTest.start();
    }

    @Test
    void synchronousRequestIsAnsweredWithItsReceiptAcknowledgement() throws Exception {
        gatewayDir(1);
        String pip = new VUID().getMessageID();
        BusinessDocument out = RnifMessages.request(pip, "GetSynchronousResponse", "true");
        // Headers are flattened as name, value, name, value, the order post() reads them in, with
        // Content-Type first.
        List<String> headers = new ArrayList<>(List.of("Content-Type", out.getContentType()));
        for (Map.Entry<?, ?> header : ((HashMap<?, ?>) out.getObject("OutboundTransportHeaders")).entrySet()) {
            headers.add((String) header.getKey());
            headers.add((String) header.getValue());
        }
        HttpURLConnection post = post(Files.readAllBytes(out.getLocation().toPath()), headers.toArray(new String[0]));

        // getInputStream throws for a status of 400 or more, so a refusal fails here. ISO-8859-1
        // maps each byte to exactly one char, so getBytes("ISO-8859-1") below gives back the exact
        // bytes for the MIME parse.
        String ack = new String(post.getInputStream().readAllBytes(), "ISO-8859-1");
        assertEquals(200, post.getResponseCode(), post.getHeaderFields() + "\n" + ack);
        assertTrue(post.getContentType().startsWith("multipart/related") && ack.startsWith("--") && ack.contains("ReceiptAcknowledgment")
                && ack.contains(pip), post.getContentType() + "\n" + post.getHeaderFields() + "\n" + ack);
        // the RNIF multipart itself: its parts are the preamble, the headers and the content
        MimeMultipart rnif = new MimeMultipart(new ByteArrayDataSource(ack.getBytes("ISO-8859-1"), post.getContentType()));
        // A count above 2 requires at least the preamble, headers and content parts, with the
        // preamble first.
        assertTrue(rnif.getCount() > 2 && "RN-Preamble".equals(rnif.getBodyPart(0).getHeader("Content-Location")[0]), ack);
        assertTrue(post.getHeaderField("User-Agent") == null && post.getHeaderField("Host") == null && post.getHeaderField("UUID") == null
                && post.getHeaderField("ReferenceId") == null, post.getHeaderFields().toString());
    }
}
