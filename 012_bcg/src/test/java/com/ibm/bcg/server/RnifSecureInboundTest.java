package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.TestCertificates;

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
 * as the console stores them), delivered over connection 601 and acknowledged.
 */
class RnifSecureInboundTest extends GatewayJobTest {

    @Test
    void signedEncryptedAndSignedAndEncryptedRequestsAreAccepted() throws Exception {
        File gatewayDir = gatewayDir(1), partnerDir = gatewayDir(351);
        int hub;
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            hub = TestCertificates.hubOperator(st);
        }
        String[][] options = { { "TODigitalSignatureRequired", "Y" }, { "TOEncryption", "2", "ToPartnerId", String.valueOf(hub) },
                { "TODigitalSignatureRequired", "Y", "TOEncryption", "1", "ToPartnerId", String.valueOf(hub) } };
        try (AutoCloseable keys = certificates("RnifSecureInboundTest")) {
            for (String[] option : options) {
                String pip = new VUID().getMessageID();
                BusinessDocument out = RnifMessages.request(pip, option);
                assertNotNull(out.getContentType(), "not packaged: " + java.util.Arrays.toString(out.getNewMessages()));
                List<String> headers = new ArrayList<>(List.of("Content-Type", out.getContentType()));
                for (Map.Entry<?, ?> header : ((HashMap<?, ?>) out.getObject("OutboundTransportHeaders")).entrySet()) {
                    headers.add((String) header.getKey());
                    headers.add((String) header.getValue());
                }
                assertEquals(202, post(Files.readAllBytes(out.getLocation().toPath()), headers.toArray(new String[0])).getResponseCode());

                String what = String.join(" ", option);
                assertNotNull(awaitFile(gatewayDir, RnifMessages.content(pip)::equals, 30000), "not delivered: " + what);
                // the receipt acknowledgement goes back to the partner's gateway, encrypted when the request was
                assertNotNull(awaitFile(partnerDir, c -> c.contains("ReceiptAcknowledgment") && c.contains(pip) || c.contains("pkcs7-mime"),
                        30000), "no receipt acknowledgement: " + what);
                assertEquals("REQACKSENT", EngineTestHost.query("SELECT RASTATUS FROM BP_RNSTATEHDR WHERE INITBUSINESSID = '222222222'"
                        + " AND PROCESSINSTANCEID = ?", pip), what);
            }
        }
    }
}
