/*
 * Drives the console's certificate upload wizard over HTTP and checks both the pages it returns
 * and the rows it leaves in the database. Each test builds a certificate in memory, logs on,
 * uploads it at the file-load step, then posts the later steps in the wizard's page order until
 * the certificate, and for signing certificates its set, is saved. Every row the tests create has
 * a name starting with 'p25cert', and clean() removes those rows before the shared server starts
 * and after it stops.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A hub owner's certificates uploaded in the wizard, through HTTP. */
class CertificateWizardSslViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Run before the server starts, so rows left by an earlier run cannot match the name
        // lookups below.
        clean();
        console = new ConsoleTestServer("p25certadmin", "certpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    /**
     * Each dependent table is emptied before the table its subquery reads, because the subquery
     * finds rows by the parent's name and would match nothing once those parent rows were deleted.
     */
    private static void clean() throws Exception {
        ConsoleTestServer.sql("DELETE FROM PR_CERTSETCFG WHERE SSLSETID IN (SELECT CERTSETID FROM PR_CERTSET WHERE SETNAME LIKE 'p25cert%')");
        ConsoleTestServer.sql("DELETE FROM PR_CERTSET WHERE SETNAME LIKE 'p25cert%'");
        ConsoleTestServer.sql("DELETE FROM PR_CERTDESTTYPE WHERE CERTID IN (SELECT CERTID FROM PR_CERT WHERE CERTNAME LIKE 'p25cert%')");
        ConsoleTestServer.sql("DELETE FROM PR_CERT WHERE CERTNAME LIKE 'p25cert%'");
    }

    @Test
    void anSslClientCertificateWithNoDestinationTypeIsStored() throws Exception {
        byte[] store = CertificateViewsTest.keystore("CN=p25 ssl", java.math.BigInteger.TEN, "p25entry", "p25ks");

        HttpClient browser = console.logOn();
        console.get(browser, "/certificateList.do");
        console.get(browser, "/certificateWizardFileLoad.do");
        String entry = CertificateViewsTest.location(console, browser, store, "partnerName", "Hub Owner", "partnerTypeId", "3",
            "password", "", "keystorePassword", "p25ks", "keystoreType", "PKCS12", "next", "next");
        // The entry page must offer the alias given to the generated keystore, which shows the
        // upload reached the step where an entry is chosen.
        assertTrue(entry.contains("<option value=\"p25entry\">"), entry);
        console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "p25entry", "endEntityPasswordFlg", "true",
            "next", "next", "finish", "");
        String finished = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "p25certssl", "description", "",
            "SSLFlg", "true", "enableFlg", "true", "priSecFlag", "1", "updateSetId", "", "finish", "finish");
        assertTrue(finished.contains("Certificate p25certssl"), finished);
        // No destType is posted in this flow, so this checks that the SSL flag alone is stored, as
        // "1", in SSLCLIENTCERTFLG.
        assertEquals("1", ConsoleTestServer.value("SELECT SSLCLIENTCERTFLG FROM PR_CERT WHERE CERTNAME = 'p25certssl'"));
    }

    @Test
    void aSigningCertificateGoesIntoTheOwnersSigningSet() throws Exception {
        // INSERT ... SELECT takes the partner id from the partner's name, and because CERTSETID is
        // not supplied, the id is read back by set name on the next line.
        ConsoleTestServer.sql("INSERT INTO PR_CERTSET (PARTNERID, SETNAME, ENABLEDFLG, DIGSIGFLG) SELECT PARTNERID, 'p25certset', 1, 1"
            + " FROM PR_PARTNER WHERE PARTNERNAME = 'Hub Owner'");
        String set = ConsoleTestServer.value("SELECT CERTSETID FROM PR_CERTSET WHERE SETNAME = 'p25certset'");
        byte[] store = CertificateViewsTest.keystore("CN=p25 sign", java.math.BigInteger.TWO, "p25sign", "p25ks");

        HttpClient browser = console.logOn();
        console.get(browser, "/certificateWizardFileLoad.do");
        CertificateViewsTest.location(console, browser, store, "partnerName", "Hub Owner", "partnerTypeId", "3",
            "password", "", "keystorePassword", "p25ks", "keystoreType", "PKCS12", "next", "next");
        String details = console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "p25sign", "endEntityPasswordFlg",
            "true", "next", "next", "finish", "");
        // the details page goes on to the existing sets
        assertTrue(details.contains("<input type=\"hidden\" name=\"setFlg\" value=\"false\"/>"), details);
        // Posting setFlg "false" with "next" leads to the page of existing sets, where the
        // pre-made set must appear as an option whose value is its id.
        String sets = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "p25certsign", "description", "",
            "digSigFlg", "true", "enableFlg", "true", "priSecFlag", "1", "setFlg", "false", "next", "next");
        assertTrue(sets.contains("<option value=\"" + set + "\">p25certset</option>"), sets);
        // The chosen set is passed as updateSetId, and the query below confirms that the new
        // certificate became that set's primary certificate.
        console.post(browser, "/certificateWizardCertSetSave.do", "setFlg", "false", "updateSetId", set, "next", "", "finish", "finish");
        assertEquals(set, ConsoleTestServer.value("SELECT S.CERTSETID FROM PR_CERTSET S JOIN PR_CERT C ON C.CERTID = S.PRIMARYCERTID"
            + " WHERE C.CERTNAME = 'p25certsign'"));
    }

    @Test
    void aPartnersCertificateGoesIntoANewSet() throws Exception {
        // The certificate is taken back out of a generated PKCS12 store, using its alias and
        // password, so that it can be uploaded as PEM text instead of as a keystore.
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        ks.load(new java.io.ByteArrayInputStream(CertificateViewsTest.keystore("CN=p25 new set", java.math.BigInteger.valueOf(3),
            "p25newset", "p25ks")), "p25ks".toCharArray());
        String pem = "-----BEGIN CERTIFICATE-----\n" + java.util.Base64.getMimeEncoder().encodeToString(
            ks.getCertificate("p25newset").getEncoded()) + "\n-----END CERTIFICATE-----\n";

        HttpClient browser = console.logOn();
        console.get(browser, "/certificateWizardFileLoad.do");
        CertificateViewsTest.location(console, browser, "cert", pem.getBytes(), "partnerName", "Partner", "partnerTypeId", "2",
            "password", "", "keystorePassword", "", "keystoreType", "JKS", "next", "next");
        // No details step is posted in this flow; the save goes straight from the upload and
        // includes destType "1".
        String sets = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "p25certnewset", "description", "",
            "digSigFlg", "true", "enableFlg", "true", "priSecFlag", "1", "destType", "1", "setFlg", "false", "next", "next");
        // A setName field on the returned page means the wizard is offering to create a new set.
        assertTrue(sets.contains("name=\"setName\""), sets);
        // setFlg "true" together with setName asks for a new set rather than an existing one.
        String finished = console.post(browser, "/certificateWizardCertSetSave.do", "setFlg", "true", "setName", "p25certnewset",
            "setDesc", "p25", "next", "", "finish", "finish");
        assertTrue(finished.contains("Set p25certnewset is created (primary p25certnewset"), finished);
        assertEquals("p25certnewset", ConsoleTestServer.value("SELECT S.SETNAME FROM PR_CERTSET S JOIN PR_CERT C ON C.CERTID = S.PRIMARYCERTID"
            + " WHERE C.CERTNAME = 'p25certnewset'"));
    }
}
