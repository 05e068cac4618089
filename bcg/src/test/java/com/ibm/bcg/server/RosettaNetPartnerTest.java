package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * RNIF 2.0 as partners post it to the running gateway: the message's MIME headers as HTTP headers
 * and its multipart as the body. The partner (222222222) sends a PIP 3A4 request to the hub owner
 * (111111111) over rosettanet.sql's connection 601 (RNIF 1.1: 611); what goes back to the partner
 * reaches its file gateway 351.
 */
class RosettaNetPartnerTest {

    @BeforeAll
    static void start() throws Exception {
        // the state engine sends the exceptions of failed actions on its round
        System.setProperty("bcg.rne.inbound_poll_interval", "1000");
        RunningGateway.bind();
        RunningGateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        RunningGateway.stop();
    }

    /** the partner's RNIF 2.0 message around the content, as a partner posts it: HTTP headers, then the body */
    private static List<Object> rnif20(String pip, String content, String... values) throws Exception {
        BusinessDocument out = RnifMessages.requestWith(pip, content, values);
        // the packaged message (one part: the RNIF multipart with its MIME headers) split into the
        // multipart's headers, posted as HTTP headers, and its body
        String wire = new String(Files.readAllBytes(out.getLocation().toPath()), "ISO-8859-1");
        String message = wire.substring(wire.indexOf("\r\n") + 2, wire.lastIndexOf("\r\n--"));
        int end = message.indexOf("\r\n\r\n");
        List<Object> post = new ArrayList<>();
        post.add("x-rn-version");
        post.add("RosettaNet/V02.00");
        for (String header : message.substring(0, end).replaceAll("\r\n[ \t]+", " ").split("\r\n")) {
            post.add(header.substring(0, header.indexOf(':')));
            post.add(header.substring(header.indexOf(':') + 1).trim());
        }
        post.add(message.substring(end + 4).getBytes("ISO-8859-1"));
        return post;
    }

    private static int post(List<Object> message) throws Exception {
        return RunningGateway.post((byte[]) message.get(message.size() - 1),
                message.subList(0, message.size() - 1).toArray(new String[0])).getResponseCode();
    }

    @Test
    void rnif20PostedWithItsMimeHeadersAsHttpHeadersIsDeliveredAndAcknowledged() throws Exception {
        File hubOwner = RunningGateway.gatewayDir(1), partner = RunningGateway.gatewayDir(351);
        String pip = new VUID().getMessageID();
        String content = "<Pip3A4PurchaseOrderRequest><thisDocumentIdentifier>" + pip + "</thisDocumentIdentifier></Pip3A4PurchaseOrderRequest>";
        assertEquals(202, post(rnif20(pip, content)));

        assertNotNull(RunningGateway.delivered(hubOwner, content), "the RNIF request is not delivered");
        assertNotNull(RunningGateway.delivered(partner, "ReceiptAcknowledgment", pip), "no receipt acknowledgement for the request");
    }

    @Test
    void signedRnif20PostedWithItsMimeHeadersAsHttpHeadersIsVerified() throws Exception {
        File hubOwner = RunningGateway.gatewayDir(1);
        String pip = new VUID().getMessageID(), wrongPip = new VUID().getMessageID();
        List<Object> wrong;
        try (AutoCloseable keys = GatewayJobTest.certificates("another signer")) {
            wrong = rnif20(wrongPip, RnifMessages.content(wrongPip), "TODigitalSignatureRequired", "Y");
        }
        try (AutoCloseable keys = GatewayJobTest.certificates("RosettaNetPartnerTest")) {
            List<Object> signed = rnif20(pip, RnifMessages.content(pip), "TODigitalSignatureRequired", "Y");
            assertTrue(signed.get(signed.indexOf("Content-Type") + 1).toString().startsWith("multipart/signed"), signed.toString());
            assertEquals(202, post(signed));
            assertNotNull(RunningGateway.delivered(hubOwner, RnifMessages.content(pip)), "the signed request is not delivered");
            assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(351), "ReceiptAcknowledgment", pip), "no receipt acknowledgement");

            // signed with a key that isn't the partner's: refused (event 210068), not delivered
            String since = EngineTestHost.query("SELECT NOW(3)");
            assertEquals(202, post(wrong));
            assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT WHERE EVENTCD = '210068'"
                    + " AND EVENTTS >= ?", since)), 30000), "the wrongly signed request is not refused");
            assertNull(GatewayJobTest.awaitFile(hubOwner, RnifMessages.content(wrongPip)::equals, 1000), "a wrongly signed request is delivered");
        }
    }

    @Test
    void rnif11RequestIsDeliveredAndAcknowledged() throws Exception {
        String pip = new VUID().getMessageID();
        BusinessDocument out = RnifMessages.request11(pip);
        assertEquals(200, RunningGateway.post(Files.readAllBytes(out.getLocation().toPath()), "Content-Type", out.getContentType())
                .getResponseCode());

        assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(1), RnifMessages.content(pip)), "the RNIF 1.1 request is not delivered");
        assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(351), "ReceiptAcknowledgement", pip), "no RNIF 1.1 receipt acknowledgement");
    }

    @Test
    void requestWhoseContentFailsValidationIsAnsweredWithAnException() throws Exception {
        File partner = RunningGateway.gatewayDir(351);
        String pip = new VUID().getMessageID();
        // rosettanet.sql's 3A4 schema wants a Pip3A4PurchaseOrderRequest
        assertEquals(202, post(rnif20(pip, "<PurchaseOrder><thisDocumentIdentifier>" + pip + "</thisDocumentIdentifier></PurchaseOrder>")));

        assertNotNull(RunningGateway.delivered(partner, "Exception", pip), "no exception for the invalid request");
    }
}
