/*
 * Stores an RSA key for the hub operator, encrypted as PKCS#8 PBES2 with AES-192-CBC, and checks
 * that PKCS7Util decrypts CMS enveloped data made for its certificate. The key from
 * TestCertificates is first decrypted with the password-based DES scheme TestCertificates uses. It
 * is then re-encrypted by Bouncy Castle's openssl PKCS#8 generator under a second password. The
 * new PR_CERT row carries that key and the second password in TripleDES form, with the hub's other
 * certificates disabled meanwhile. The finally block deletes the row and re-enables them.
 */
package com.ibm.bcg.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.GatewayHost;
import com.ibm.bcg.shared.TripleDES;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.junit.jupiter.api.Test;

/**
 * The hub operator's key stored PKCS#8 PBES2 encrypted (AES-192, as openssl writes it) is read by
 * the gateway: data encrypted for the hub is decrypted with it.
 */
class HubKeyPbes2Test {

    private static final byte[] CONTENT = "<Pip3A4PurchaseOrderRequest/>".getBytes(StandardCharsets.UTF_8);

    @Test
    void pbes2EncryptedHubKeyDecrypts() throws Exception {
        GatewayHost.bind();
        TestCertificates keys = new TestCertificates("HubKeyPbes2Test");
        // Unwraps keys.privateKey: the EncryptedPrivateKeyInfo is opened with a key derived from
        // the password TestCertificates uses, giving plain PKCS#8 bytes that KeyFactory turns back
        // into the RSA private key.
        java.security.PrivateKey key = java.security.KeyFactory.getInstance("RSA").generatePrivate(
                new java.security.spec.PKCS8EncodedKeySpec(new javax.crypto.EncryptedPrivateKeyInfo(keys.privateKey).getKeySpec(
                        javax.crypto.SecretKeyFactory.getInstance("PBEWithMD5AndDES")
                                .generateSecret(new javax.crypto.spec.PBEKeySpec("secret".toCharArray()))).getEncoded()));
        byte[] pbes2 = new JcaPKCS8Generator(key, new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_192_CBC)
                .setProvider(new BouncyCastleProvider()).setPassword("pbes2-secret".toCharArray()).build()).generate().getContent();
        // certId is the generated key of the inserted row; the finally block needs it to delete
        // exactly that row.
        int hub, certId;
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            hub = TestCertificates.hubOperator(st);
            // Every certificate already stored for the hub is disabled before the new row goes in,
            // and the finally block sets them all back to enabled.
            st.executeUpdate("UPDATE PR_CERT SET ENABLEDFLG = 0 WHERE PARTNERID = " + hub);
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO PR_CERT (PARTNERID, CERT, PRIVATEKEY, PASSWORD,"
                    + " DIGSIGCERTFLG, ENCRYPTCERTFLG, ROOTCERTFLG) VALUES (?, ?, ?, ?, 1, 1, 1)", Statement.RETURN_GENERATED_KEYS)) {
                ps.setInt(1, hub);
                ps.setBytes(2, keys.cert.getEncoded());
                ps.setBytes(3, pbes2);
                // The password column holds the PBES2 password encrypted with TripleDES, the same
                // form TestCertificates.insert uses for its own password.
                ps.setBytes(4, TripleDES.encrypt("pbes2-secret"));
                ps.executeUpdate();
                try (java.sql.ResultSet rs = ps.getGeneratedKeys()) {
                    rs.next();
                    certId = rs.getInt(1);
                }
            }
        }
        try {
            // This call takes the hub's partner id and comes after the rows change and before any
            // decryption; the test keeps that order.
            WBICSecurityManager.getInstance().securityInfoChanged(String.valueOf(hub));
            org.bouncycastle.cms.CMSEnvelopedDataGenerator gen = new org.bouncycastle.cms.CMSEnvelopedDataGenerator();
            gen.addRecipientInfoGenerator(new org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator(keys.cert));
            // The content is enveloped for keys.cert with DES-EDE3-CBC, so only the matching
            // private key, the one just stored in PBES2 form, can open it.
            byte[] encrypted = gen.generate(new org.bouncycastle.cms.CMSProcessableByteArray(CONTENT),
                    new org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder(org.bouncycastle.cms.CMSAlgorithm.DES_EDE3_CBC).build())
                    .getEncoded();

            assertArrayEquals(CONTENT, new PKCS7Util().decryptBytes(encrypted).getData());
        } finally {
            try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
                st.executeUpdate("DELETE FROM PR_CERT WHERE CERTID = " + certId);
                st.executeUpdate("UPDATE PR_CERT SET ENABLEDFLG = 1 WHERE PARTNERID = " + hub);
            }
        }
    }
}
