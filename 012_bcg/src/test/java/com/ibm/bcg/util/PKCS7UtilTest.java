package com.ibm.bcg.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.GatewayHost;
import com.ibm.bcg.shared.TripleDES;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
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
    private static int hubCertId;
    private static int partnerCertId;

    @BeforeAll
    static void keysInTheDatabase() throws Exception {
        GatewayHost.bind();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        long now = System.currentTimeMillis();
        X500Name name = new X500Name("CN=hub, O=PKCS7UtilTest");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 86400000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));

        String password = "secret";
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        Cipher pbe = Cipher.getInstance("PBEWithMD5AndDES");
        pbe.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithMD5AndDES")
                .generateSecret(new PBEKeySpec(password.toCharArray())), new PBEParameterSpec(salt, 2048));
        byte[] privateKey = new EncryptedPrivateKeyInfo(pbe.getParameters(),
                pbe.doFinal(keys.getPrivate().getEncoded())).getEncoded();

        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            int hub;
            try (ResultSet rs = st.executeQuery("SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERNAME = 'Hub Operator'")) {
                hub = rs.next() ? rs.getInt(1) : -1;
            }
            if (hub == -1) {
                hub = 90000;
                st.executeUpdate("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (90000, 'Hub Operator')");
            }
            st.executeUpdate("INSERT IGNORE INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (" + PARTNER + ", 'Partner')");
            hubCertId = insertCert(conn, hub, cert.getEncoded(), privateKey, TripleDES.encrypt(password), 1);
            partnerCertId = insertCert(conn, PARTNER, cert.getEncoded(), null, null, 0);
        }
    }

    private static int insertCert(Connection conn, int partnerId, byte[] cert, byte[] key, byte[] password, int root)
            throws Exception {
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO PR_CERT (PARTNERID, CERT, PRIVATEKEY, PASSWORD,"
                + " DIGSIGCERTFLG, ENCRYPTCERTFLG, ROOTCERTFLG) VALUES (?, ?, ?, ?, 1, 1, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, partnerId);
            ps.setBytes(2, cert);
            ps.setBytes(3, key);
            ps.setBytes(4, password);
            ps.setInt(5, root);
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                return rs.getInt(1);
            }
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
        assertEquals(hubCertId, pkcs7.getSignatureId());

        assertEquals(PKCS7Util.SIGVER_SUCCESS, pkcs7.verifySignature(signature, CONTENT, String.valueOf(PARTNER)));
        assertNotEquals(PKCS7Util.SIGVER_SUCCESS,
                pkcs7.verifySignature(signature, "<tampered/>".getBytes(StandardCharsets.UTF_8), String.valueOf(PARTNER)));
    }

    @Test
    void encryptedForThePartnerIsDecryptedWithTheHubsKey() throws Exception {
        PKCS7Util pkcs7 = new PKCS7Util();
        EncryptInfo encrypted = pkcs7.encryptBytesS(CONTENT, String.valueOf(PARTNER), PKCS7Util.ENCRYPT_ALG_3DES,
                PKCS7Util.ENCRYPT_KEYSIZE_DESEDE_168);
        assertEquals(partnerCertId, encrypted.getEncryptPublicCertId());

        EncryptInfo decrypted = pkcs7.decryptBytes(encrypted.getData());
        assertArrayEquals(CONTENT, decrypted.getData());
        assertEquals(hubCertId, pkcs7.getDecryptPublicCertId());
    }
}
