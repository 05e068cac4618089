/*
 * Puts one TestCertificates key pair in PR_CERT twice: with its private key for the hub operator
 * and without it for partner 90001. PKCS7Util and SecurityServiceImpl are then exercised against
 * those rows. Because both rows carry the same certificate, a signature made with the hub's key
 * verifies with the partner's certificate. Likewise, data encrypted for the partner opens with the
 * hub's key. The generated CERTIDs are kept in static fields so the tests can check which row was
 * used and removeKeys can delete both. The partner and business id rows use INSERT IGNORE and stay
 * in place, so reruns do not fail on them.
 */
package com.ibm.bcg.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.bcg.bcgdk.services.BCGSecurityException;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.GatewayHost;
import com.ibm.bcg.server.SecurityServiceImpl;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * PKCS#7 with the hub operator's key pair, made here and stored as the console stores it: the
 * hub signs and a partner holding the hub's certificate verifies; data encrypted for that partner
 * is decrypted with the hub's private key.
 */
class PKCS7UtilTest {

    private static final byte[] CONTENT = "<Pip3A4PurchaseOrderRequest/>".getBytes(StandardCharsets.UTF_8);
    private static final int PARTNER = 90001;
    private static final String BUSINESSID = "900010001";
    /**
     * Generated keys of the two PR_CERT rows, set in keysInTheDatabase; the tests compare the ids
     * PKCS7Util reports against them.
     */
    private static int hubCertId;
    private static int partnerCertId;

    @BeforeAll
    static void keysInTheDatabase() throws Exception {
        GatewayHost.bind();
        TestCertificates keys = new TestCertificates("PKCS7UtilTest");
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            int hub = TestCertificates.hubOperator(st);
            st.executeUpdate("INSERT IGNORE INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (" + PARTNER + ", 'Partner')");
            st.executeUpdate("INSERT IGNORE INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES ("
                    + PARTNER + ", '" + BUSINESSID + "', 0)");
            // insert first deletes every PR_CERT row of that partner, so after these two calls the
            // hub and the partner each have only the one row made here.
            hubCertId = keys.insert(conn, hub, true);
            partnerCertId = keys.insert(conn, PARTNER, false);
        }
    }

    @AfterAll
    static void removeKeys() throws Exception {
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            st.executeUpdate("DELETE FROM PR_CERT WHERE CERTID IN (" + hubCertId + ", " + partnerCertId + ")");
        }
    }

    @Test
    void signedByTheHubIsVerifiedWithThePartnersCertificate() throws Exception {
        PKCS7Util pkcs7 = new PKCS7Util();
        byte[] signature = pkcs7.generateSignature(CONTENT);
        // getSignatureId reports the certificate row whose key signed, so it must be the hub's
        // row.
        assertEquals(hubCertId, pkcs7.getSignatureId());

        assertEquals(PKCS7Util.SIGVER_SUCCESS, pkcs7.verifySignature(signature, CONTENT, String.valueOf(PARTNER)));
        // The same signature checked against altered content must not give SIGVER_SUCCESS.
        assertNotEquals(PKCS7Util.SIGVER_SUCCESS,
                pkcs7.verifySignature(signature, "<tampered/>".getBytes(StandardCharsets.UTF_8), String.valueOf(PARTNER)));
    }

    @Test
    void encryptedForThePartnerIsDecryptedWithTheHubsKey() throws Exception {
        PKCS7Util pkcs7 = new PKCS7Util();
        // Encrypted for the partner with Triple DES and a 168-bit key; the certificate used must
        // be the partner's row, which has no private key.
        EncryptInfo encrypted = pkcs7.encryptBytesS(CONTENT, String.valueOf(PARTNER), PKCS7Util.ENCRYPT_ALG_3DES,
                PKCS7Util.ENCRYPT_KEYSIZE_DESEDE_168);
        assertEquals(partnerCertId, encrypted.getEncryptPublicCertId());

        EncryptInfo decrypted = pkcs7.decryptBytes(encrypted.getData());
        assertArrayEquals(CONTENT, decrypted.getData());
        // Decryption uses the hub's key, so the id PKCS7Util records for it is the hub's row, even
        // though the data was encrypted for the partner.
        assertEquals(hubCertId, pkcs7.getDecryptPublicCertId());
    }

    /** The handlers' security service names the partner by its business id (PR_PARTNERS_BUSINESSID_AH1). */
    @Test
    void securityServiceFindsThePartnerByItsBusinessId() throws Exception {
        SecurityServiceImpl service = new SecurityServiceImpl();
        BusinessDocument doc = new BusinessDocument("PKCS7UtilTest", null);
        doc.setAttribute("ToPartnerBusinessId", BUSINESSID);
        byte[] encrypted = service.encryptBytes(doc, CONTENT, "DESede");
        // The service writes the id of the certificate it used into the document attribute
        // EncryptionPublicCertId, as a string.
        assertEquals(String.valueOf(partnerCertId), doc.getAttribute("EncryptionPublicCertId"));
        assertArrayEquals(CONTENT, service.decryptBytes(doc, encrypted, null));

        byte[] signature = service.signMessage(doc, CONTENT, "sha1").getSignature();
        // The digest name comes back in upper case: sha1 in, SHA1 out.
        assertEquals("SHA1", service.verifySignature(doc, signature, CONTENT, BUSINESSID, "sha1").getDigestAlgorithm());
        // 900010002 is not inserted here, and the test expects encryption for it to fail with
        // BCGSecurityException.
        doc.setAttribute("ToPartnerBusinessId", "900010002");
        assertThrows(BCGSecurityException.class, () -> service.encryptBytes(doc, CONTENT, "DESede"));
    }
}
