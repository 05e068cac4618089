package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.WBICSecurityManager;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;


import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A partner signs with a self-signed certificate that is loaded while the gateway runs, as the
 * console's certificate pages store a certificate chosen for digital signatures and as root (one
 * PR_CERT row of the partner a usage) and announce it (cache message 103020 for the partner): the
 * partner's signed AS2 message verifies and is delivered, with no restart.
 */
class AsSelfSignedPartnerTest {

    private static int certId;

    @BeforeAll
    static void start() throws Exception {
        RunningGateway.bind();
        RunningGateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        RunningGateway.stop();
        EngineTestHost.update("DELETE FROM PR_CERT WHERE CERTID IN (?, ?)", certId - 1, certId);
        EngineTestHost.update("UPDATE PR_CERT SET ENABLEDFLG = 1 WHERE ENABLEDFLG = 92 AND PARTNERID = 2");
    }

    @Test
    void signedMessageOfAPartnerWhoseSelfSignedCertificateWasLoadedWhileRunningVerifies() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        long now = System.currentTimeMillis();
        X500Name name = new X500Name("CN=partner, O=AsSelfSignedPartnerTest " + now);
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 86400000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));

        // the gateway's trusted certificates are loaded (as by its earlier documents) before the certificate comes
        WBICSecurityManager.getInstance().getTrustAnchorsCerts();
        // the partner's certificate for digital signatures and as root, as the console saves and announces it
        EngineTestHost.update("UPDATE PR_CERT SET ENABLEDFLG = 92 WHERE ENABLEDFLG = 1 AND PARTNERID = 2 AND DIGSIGCERTFLG = 1");
        EngineTestHost.update("INSERT INTO PR_CERT (PARTNERID, CERT, DIGSIGCERTFLG, ENCRYPTCERTFLG, SSLCLIENTCERTFLG, ROOTCERTFLG,"
                + " ENABLEDFLG) VALUES (2, ?, 1, 0, 0, 0, 1), (2, ?, 0, 0, 0, 1, 1)", cert.getEncoded(), cert.getEncoded());
        certId = Integer.parseInt(EngineTestHost.query("SELECT MAX(CERTID) FROM PR_CERT WHERE PARTNERID = 2"));
        Message changed = new Message("103020", "", "");
        changed.setValue("PartnerId1", Integer.valueOf(2));
        GatewayJobTest.refreshCache(changed);

        // the partner's AS2 message, signed (multipart/signed, detached CMS signature)
        String content = "signed order " + new VUID().getMessageID();
        byte[] part = ("Content-Type: application/octet-stream\r\n\r\n" + content).getBytes("ISO-8859-1");
        CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
        cms.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()), cert));
        cms.addCertificates(new JcaCertStore(java.util.List.of(cert)));
        byte[] signature = cms.generate(new CMSProcessableByteArray(part), false).getEncoded();
        String boundary = "signed" + now;
        byte[] body = ("--" + boundary + "\r\n" + new String(part, "ISO-8859-1") + "\r\n--" + boundary
                + "\r\nContent-Type: application/pkcs7-signature; name=smime.p7s\r\nContent-Transfer-Encoding: base64\r\n\r\n"
                + java.util.Base64.getMimeEncoder().encodeToString(signature) + "\r\n--" + boundary + "--\r\n").getBytes("ISO-8859-1");
        Thread.sleep(2000);
        RunningGateway.post(body, "Content-Type", "multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha-256;"
                + " boundary=\"" + boundary + "\"", "AS2-From", "PARTNERAS2", "AS2-To", "HUBOWNERAS2", "AS2-Version", "1.1",
                "Message-ID", "<" + now + "@partner>").getResponseCode();

        assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(1), content));
    }
}
