/*
 * Packages each request with the gateway's own RNIF packaging and posts the packaged file to the
 * HTTP target, with its content type and the packaging's transport headers. It then waits for
 * three things: the plain content in gateway 1's directory, a receipt acknowledgement in gateway
 * 351's directory, and the request's RASTATUS row. Whenever a request is encrypted, the hub
 * operator's partner id from TestCertificates is passed as ToPartnerId. After the three accepted
 * requests, partner 2's enabled certificate is replaced with another key's certificate and the
 * security manager is told, so the last signed request must be rejected and not delivered.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.TestCertificates;
import com.ibm.bcg.util.WBICSecurityManager;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Signed, encrypted, and signed-and-encrypted RNIF 2.0 requests from the partner are decrypted
 * with the hub operator's key, their signature verified with the partner's certificate (PR_CERT,
 * as the console stores them), delivered over connection 601 and acknowledged; one signed with
 * another key is rejected.
 */
class RnifSecureInboundTest extends GatewayJobTest {

    @Test
    void signedEncryptedAndSignedAndEncryptedRequestsAreAccepted() throws Exception {
        // Gateway 1's directory receives delivered requests; gateway 351's directory is where
        // replies to the partner arrive.
        File gatewayDir = gatewayDir(1), partnerDir = gatewayDir(351);
        int hub;
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            // hubOperator returns the partner id that the encrypted options pass as ToPartnerId.
            hub = TestCertificates.hubOperator(st);
        }
        // Each row is a flat name and value list for RnifMessages.request: signed; encrypted with
        // TOEncryption 2; and signed and encrypted with TOEncryption 1.
        String[][] options = { { "TODigitalSignatureRequired", "Y" }, { "TOEncryption", "2", "ToPartnerId", String.valueOf(hub) },
                { "TODigitalSignatureRequired", "Y", "TOEncryption", "1", "ToPartnerId", String.valueOf(hub) } };
        // The AutoCloseable from certificates is closed when the block ends, including after a
        // failed assertion.
        try (AutoCloseable keys = certificates("RnifSecureInboundTest")) {
            for (String[] option : options) {
                String pip = new VUID().getMessageID();
                BusinessDocument out = RnifMessages.request(pip, option);
                // The assertion message shows the document's new messages when packaging produced
                // no content type.
                assertNotNull(out.getContentType(), "not packaged: " + java.util.Arrays.toString(out.getNewMessages()));
                // Content-Type comes first, then each outbound transport header as a name followed
                // by its value, the flat form post takes.
                List<String> headers = new ArrayList<>(List.of("Content-Type", out.getContentType()));
                for (Map.Entry<?, ?> header : ((HashMap<?, ?>) out.getObject("OutboundTransportHeaders")).entrySet()) {
                    headers.add((String) header.getKey());
                    headers.add((String) header.getValue());
                }
                // The target must answer 202; delivery is checked separately afterwards.
                assertEquals(202, post(Files.readAllBytes(out.getLocation().toPath()), headers.toArray(new String[0])).getResponseCode());

                String what = String.join(" ", option);
                // content(pip)::equals matches only a file holding exactly the unpackaged service
                // content, so a file that is still signed or encrypted does not count.
                assertNotNull(awaitFile(gatewayDir, RnifMessages.content(pip)::equals, 30000), "not delivered: " + what);
                // the receipt acknowledgement goes back to the partner's gateway, encrypted when the request was
                assertNotNull(awaitFile(partnerDir, c -> c.contains("ReceiptAcknowledgment") && c.contains(pip) || c.contains("pkcs7-mime"),
                        30000), "no receipt acknowledgement: " + what);
                // RASTATUS is looked up by the partner as initiator and this PIP id, retried for
                // up to 10 s.
                assertTrue(EngineTestHost.await(() -> "REQACKSENT".equals(EngineTestHost.query("SELECT RASTATUS FROM BP_RNSTATEHDR"
                        + " WHERE INITBUSINESSID = '222222222' AND PROCESSINSTANCEID = ?", pip)), 10000), what);
            }
            // signed with a key that isn't the partner's: rejected by the channel parse (event 210068)
            String pip = new VUID().getMessageID(), since = EngineTestHost.query("SELECT NOW(3)");
            // The request is packaged before the stored certificate changes, so its signature is
            // made as before. Only the certificate held in PR_CERT for partner 2 no longer matches
            // it.
            BusinessDocument out = RnifMessages.request(pip, "TODigitalSignatureRequired", "Y");
            EngineTestHost.update("UPDATE PR_CERT SET CERT = ? WHERE PARTNERID = 2 AND ENABLEDFLG = 1",
                    new TestCertificates("another partner").cert.getEncoded());
            // Tells the security manager that partner 2's security information changed, so it
            // picks up the replaced certificate.
            WBICSecurityManager.getInstance().securityInfoChanged("2");
            List<String> headers = new ArrayList<>(List.of("Content-Type", out.getContentType()));
            for (Map.Entry<?, ?> header : ((HashMap<?, ?>) out.getObject("OutboundTransportHeaders")).entrySet()) {
                headers.add((String) header.getKey());
                headers.add((String) header.getValue());
            }
            assertEquals(202, post(Files.readAllBytes(out.getLocation().toPath()), headers.toArray(new String[0])).getResponseCode());
            // Counts events with that code written since the time read above, retrying for up to
            // 30 s until one appears.
            assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT WHERE EVENTCD = '210068'"
                    + " AND EVENTTS >= ?", since)), 30000), "the wrongly signed request is not rejected");
            // A 1000 ms wait for the plain content in gateway 1's directory must find nothing.
            assertNull(awaitFile(gatewayDir, RnifMessages.content(pip)::equals, 1000), "a wrongly signed request is delivered");
        }
    }
}
