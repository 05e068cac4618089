package com.ibm.bcg.consoleUI.action.certificates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyPairGenerator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A hub owner's SSL client certificate uploaded in the wizard with no destination type ticked, through HTTP. */
class CertificateWizardSslViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        console = new ConsoleTestServer("p25certadmin", "certpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        ConsoleTestServer.sql("DELETE FROM PR_CERTSETCFG WHERE SSLSETID IN (SELECT CERTSETID FROM PR_CERTSET WHERE SETNAME LIKE 'p25cert%')");
        ConsoleTestServer.sql("DELETE FROM PR_CERTSET WHERE SETNAME LIKE 'p25cert%'");
        ConsoleTestServer.sql("DELETE FROM PR_CERTDESTTYPE WHERE CERTID IN (SELECT CERTID FROM PR_CERT WHERE CERTNAME LIKE 'p25cert%')");
        ConsoleTestServer.sql("DELETE FROM PR_CERT WHERE CERTNAME LIKE 'p25cert%'");
    }

    @Test
    void anSslClientCertificateWithNoDestinationTypeIsStored() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        java.security.KeyPair keys = kpg.generateKeyPair();
        org.bouncycastle.asn1.x500.X500Name name = new org.bouncycastle.asn1.x500.X500Name("CN=p25 ssl");
        java.security.cert.X509Certificate cert = new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(
            new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(name, java.math.BigInteger.TEN,
                new java.util.Date(System.currentTimeMillis() - 60000), new java.util.Date(System.currentTimeMillis() + 86400000L), name,
                keys.getPublic()).build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("p25entry", keys.getPrivate(), "p25ks".toCharArray(), new java.security.cert.Certificate[] { cert });
        java.io.ByteArrayOutputStream store = new java.io.ByteArrayOutputStream();
        ks.store(store, "p25ks".toCharArray());

        HttpClient browser = console.logOn();
        console.get(browser, "/certificateList.do");
        console.get(browser, "/certificateWizardFileLoad.do");
        String boundary = "p25wizard";
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        String[] fields = { "partnerName", "Hub Owner", "partnerTypeId", "3", "password", "", "keystorePassword", "p25ks",
            "keystoreType", "PKCS12", "next", "next" };
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes());
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"keystoreLoc\"; filename=\"keys\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n").getBytes());
        body.write(store.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes());
        String entry = browser.send(HttpRequest.newBuilder(URI.create(console.base() + "/certificateWizardEndEntity.do"))
            .header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
            .build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(entry.contains("<option value=\"p25entry\">"), entry);
        console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "p25entry", "endEntityPasswordFlg", "true",
            "next", "next", "finish", "");
        String finished = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "p25certssl", "description", "",
            "SSLFlg", "true", "enableFlg", "true", "priSecFlag", "1", "updateSetId", "", "finish", "finish");
        assertTrue(finished.contains("Certificate p25certssl"), finished);
        assertEquals("1", ConsoleTestServer.value("SELECT SSLCLIENTCERTFLG FROM PR_CERT WHERE CERTNAME = 'p25certssl'"));
    }
}
