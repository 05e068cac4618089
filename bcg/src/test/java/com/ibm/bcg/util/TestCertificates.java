package com.ibm.bcg.util;

import com.ibm.bcg.shared.TripleDES;

import java.math.BigInteger;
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

/**
 * A key pair of the hub operator for the tests, its self-signed certificate, and certificate rows
 * stored as the console stores them (private key PKCS#8 encrypted, its password Triple DES).
 */
public class TestCertificates {

    private static final String PASSWORD = "secret";

    public final X509Certificate cert;

    /** The private key as an EncryptedPrivateKeyInfo under PASSWORD. */
    public final byte[] privateKey;

    public TestCertificates(String owner) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        long now = System.currentTimeMillis();
        X500Name name = new X500Name("CN=hub, O=" + owner);
        cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 86400000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        Cipher pbe = Cipher.getInstance("PBEWithMD5AndDES");
        pbe.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithMD5AndDES")
                .generateSecret(new PBEKeySpec(PASSWORD.toCharArray())), new PBEParameterSpec(salt, 2048));
        privateKey = new EncryptedPrivateKeyInfo(pbe.getParameters(),
                pbe.doFinal(keys.getPrivate().getEncoded())).getEncoded();
    }

    /** The hub operator's partner id; the partner is made (id 90000) when there is none. */
    public static int hubOperator(Statement st) throws Exception {
        try (ResultSet rs = st.executeQuery("SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERNAME = 'Hub Operator'")) {
            if (rs.next())
                return rs.getInt(1);
        }
        st.executeUpdate("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (90000, 'Hub Operator')");
        return 90000;
    }

    /** Stores the certificate for the partner, for signatures and encryption; with the key when owned. */
    public int insert(Connection conn, int partnerId, boolean withKey) throws Exception {
        // a partner has one primary certificate for signing: an earlier test's certificates go
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM PR_CERT WHERE PARTNERID = ?")) {
            ps.setInt(1, partnerId);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO PR_CERT (PARTNERID, CERT, PRIVATEKEY, PASSWORD,"
                + " DIGSIGCERTFLG, ENCRYPTCERTFLG, ROOTCERTFLG) VALUES (?, ?, ?, ?, 1, 1, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, partnerId);
            ps.setBytes(2, cert.getEncoded());
            ps.setBytes(3, withKey ? privateKey : null);
            ps.setBytes(4, withKey ? TripleDES.encrypt(PASSWORD) : null);
            ps.setInt(5, withKey ? 1 : 0);
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
