/*
 * Exercises the console's certificate screens over HTTP. These cover the list and detail pages,
 * the SFTP server key upload, certificate sets and their use per destination type, and the
 * multi-step certificate wizard for keystores, certificate files and OpenPGP key rings. Keys and
 * self-signed certificates are made in memory with the JDK and Bouncy Castle. The wizard's steps
 * are posted in a fixed order because the console keeps each step's state in the logged-on session
 * for the next one. The keystore, partnerKey and location helpers are public static and take the
 * server and client as arguments.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyPairGenerator;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The certificate list through HTTP, as an operator administrator opens it from the navigation,
 * against the web app started in Jetty and MariaDB.
 */
public class CertificateViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        console = new ConsoleTestServer("p10certadmin", "certpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // Deletes follow references: set configurations before their sets, and destination
            // types before their certificates. Sets named p10cert% are the default sets the wizard
            // names after a certificate alias.
            st.executeUpdate("DELETE FROM PR_CERTSETCFG WHERE SSLSETID IN (SELECT CERTSETID FROM PR_CERTSET WHERE SETNAME LIKE 'p10set%')");
            st.executeUpdate("DELETE FROM PR_CERTSET WHERE SETNAME LIKE 'p10set%' OR SETNAME LIKE 'p10cert%'");
            st.executeUpdate("DELETE FROM PR_CERTDESTTYPE WHERE CERTID IN (SELECT CERTID FROM PR_CERT WHERE CERTNAME LIKE 'p10cert%')");
            st.executeUpdate("DELETE FROM PR_CERT WHERE CERTNAME LIKE 'p10cert%'");
            // Every SFTP key row is deleted, not only this test's, so the upload test starts from
            // the no-key page.
            st.executeUpdate("DELETE FROM PR_SFTPKEY");
        }
    }

    @Test
    void theOperatorsCertificatesAreListed() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // The certificate is inserted directly with placeholder CERT content and the CN, O and
            // fingerprint the pages are checked against.
            st.executeUpdate("INSERT INTO PR_CERT (PARTNERID, CERTNAME, CN, O, CERT, DIGSIGCERTFLG, ENABLEDFLG, PRISECFLG,"
                + " VALIDFR, VALIDTO, FINGERPRINTALGO, FINGERPRINT) SELECT PARTNERID, 'p10certsigner', 'p10 signer', 'p10 org', 'x',"
                + " 1, 1, 1, NOW(), NOW() + INTERVAL 1 YEAR, 'MD5', 'AB12 CD34' FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'");
        }
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/certificateList.do");
        assertTrue(page.contains("p10certsigner"), page);
        // The list shows CN and O joined by a comma.
        assertTrue(page.contains("p10 signer, p10 org"), page);
        assertTrue(page.contains("Signature"), page);

        // The certId for the detail link is taken from the list page itself.
        Matcher edit = Pattern.compile("certificateEdit.do\\?certId=(\\d+)\">p10certsigner<").matcher(page);
        assertTrue(edit.find(), page);
        String detail = console.get(browser, "/certificateEdit.do?certId=" + edit.group(1));
        assertTrue(detail.contains("CN=p10 signer"), detail);
        assertTrue(detail.contains("AB12 CD34"), detail);

        // renamed and disabled from the detail page; the gateway's row changes
        String saved = console.post(browser, "/certificateUpdate.do", "certId", edit.group(1), "timeStamp", "1",
            "alias", "p10certrenamed", "digSigFlg", "true", "priSecFlag", "1", "save", "Save");
        assertTrue(saved.contains("p10certrenamed"), saved);
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT ENABLEDFLG, DIGSIGCERTFLG FROM PR_CERT WHERE CERTID = " + edit.group(1))) {
            assertTrue(rs.next());
            assertEquals(0, rs.getInt(1));
            assertEquals(1, rs.getInt(2));
        }

        // enabling it as a secondary while no primary signature certificate exists is refused
        String refused = console.post(browser, "/certificateUpdate.do", "certId", edit.group(1), "timeStamp", "2",
            "alias", "p10certrenamed", "digSigFlg", "true", "enableFlg", "true", "priSecFlag", "2", "save", "Save");
        assertTrue(refused.contains("A secondary certificate needs a primary one"), refused);

        // enabling it with no use chosen (-1) stores it disabled, not as a primary
        console.post(browser, "/certificateUpdate.do", "certId", edit.group(1), "timeStamp", "2",
            "alias", "p10certrenamed", "digSigFlg", "true", "enableFlg", "true", "priSecFlag", "-1", "save", "Save");
        assertEquals("0 -1", ConsoleTestServer.value("SELECT CONCAT(ENABLEDFLG, ' ', PRISECFLG) FROM PR_CERT WHERE CERTID = " + edit.group(1)));
    }

    /** Posts one file field and one text field as a browser posts a multipart form. */
    private static String upload(HttpClient browser, String path, String file, String password) throws Exception {
        // The boundary text must not occur inside the parts. Each part ends with CRLF before the
        // next boundary line, and the last boundary carries the closing --.
        String boundary = "p10boundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"privateKey\"; filename=\"key.pem\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n" + file + "\r\n--" + boundary
            + "\r\nContent-Disposition: form-data; name=\"password\"\r\n\r\n" + password + "\r\n--" + boundary + "--\r\n";
        // The request goes through the logged-on client, so the upload belongs to the same session
        // as the pages.
        HttpRequest request = HttpRequest.newBuilder(URI.create(console.base() + path))
            .header("Content-Type", "multipart/form-data; boundary=" + boundary)
            .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return browser.send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void theSFTPServerKeyIsUploadedAndDownloaded() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/certificateList.do").contains("uploadSFTPKeysInit.do"));
        String empty = console.get(browser, "/uploadSFTPKeysInit.do");
        // a browser posts the page's fields: an empty key id would name key 0
        assertTrue(empty.contains("No key is stored.") && !empty.contains("name=\"SFTPKeyId\""), empty);

        // A 1024-bit RSA private key written as PEM text is the key file posted below.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        StringWriter pem = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
            writer.writeObject(kpg.generateKeyPair().getPrivate());
        }
        // A file without PEM content is refused with the page's message before a real key is
        // tried.
        assertTrue(upload(browser, "/saveSFTPKeys.do", "no key", "").contains("no PEM key pair"));
        String saved = upload(browser, "/saveSFTPKeys.do", pem.toString(), "");
        assertTrue(saved.contains("The SFTP server key is saved."), saved);
        assertTrue(saved.contains("A key is stored."), saved);
        // The download must return exactly the uploaded PEM text.
        assertEquals(pem.toString(), console.get(browser, "/downloadSFTPKey.do"));
    }

    @Test
    void aSetIsMadeUsedPerDestinationTypeAndRemovedWithItsCertificate() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // The certificate is inserted enabled, as primary and with the SSL client flag set, so
            // the set page's certificate type 2 can list it.
            st.executeUpdate("INSERT INTO PR_CERT (PARTNERID, CERTNAME, CN, CERT, SSLCLIENTCERTFLG, ENABLEDFLG, PRISECFLG)"
                + " SELECT PARTNERID, 'p10certssl', 'p10 ssl', 'x', 1, 1, 1 FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'");
        }
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/certificateList.do").contains("setList.do"));
        assertTrue(console.get(browser, "/setList.do").contains("setCreate.do"));
        // The operator's partnerId is read from the create page's field rather than assumed.
        Matcher operator = Pattern.compile("name=\"partnerId\" value=\"(\\d+)\"").matcher(console.get(browser, "/setCreate.do"));
        assertTrue(operator.find());
        String partner = operator.group(1);
        // The loadcertificates post fills the certificate options for the chosen type; saving the
        // set is a separate post.
        String loaded = console.post(browser, "/setCreateSave.do", "partnerId", partner, "setName", "p10set", "enableFlg", "true",
            "certTypes", "2", "loadcertificates", "Show");
        Matcher cert = Pattern.compile("<option value=\"(\\d+)\">p10certssl</option>").matcher(loaded);
        assertTrue(cert.find(), loaded);
        String created = console.post(browser, "/setCreateSave.do", "setName", "p10set", "enableFlg", "true", "certTypes", "2",
            "primaryCert", cert.group(1), "secondryCert", "", "save", "Save");
        assertTrue(created.contains("p10certssl"), created);
        // A second set of the same name is refused.
        assertTrue(console.post(browser, "/setCreateSave.do", "setName", "p10set", "certTypes", "2", "primaryCert", "",
            "secondryCert", "", "save", "Save").contains("The partner has a set of that name already."));

        String list = console.get(browser, "/setList.do");
        Matcher set = Pattern.compile("setView.do\\?setId=(\\d+)\">p10set<").matcher(list);
        assertTrue(set.find(), list);
        assertTrue(console.get(browser, "/setView.do?setId=" + set.group(1)).contains("setEdit.do"));
        // setEdit.do is opened without an id and must show the set just viewed through setView.do,
        // so it relies on that earlier request in the session.
        assertTrue(console.get(browser, "/setEdit.do").contains("<option value=\"" + cert.group(1) + "\" selected>p10certssl</option>"));
        String renamed = console.post(browser, "/setEditSave.do", "setId", set.group(1), "setName", "p10set2", "setDesc", "renamed",
            "enableFlg", "false", "primaryCert", cert.group(1), "secondryCert", "", "finish", "Save");
        assertTrue(renamed.contains("Certificate set p10set2") && renamed.contains("renamed"), renamed);
        // A name of only spaces is refused like an empty one.
        assertTrue(console.post(browser, "/setEditSave.do", "setId", set.group(1), "setName", "  ", "setDesc", "renamed",
            "enableFlg", "false", "primaryCert", cert.group(1), "secondryCert", "", "finish", "Save").contains("Give the set a name."));
        // The set saved disabled now offers an enable link.
        assertTrue(console.get(browser, "/setList.do").contains("statusChangeEnable=true"));
        // the operator's SSL client set for destination type 1 (Production) towards every partner
        assertTrue(console.get(browser, "/certificateManagement.do").contains("loadSets"));
        // The Show post loads the set fields, such as sslClient_1, that the save then fills.
        String management = console.post(browser, "/certificateManagement.do", "fromPartnerId", partner, "toPartnerId", "",
            "fromPackageId", "", "toPackageId", "", "loadSets", "Show");
        assertTrue(management.contains("sslClient_1"), management);
        console.post(browser, "/certificateManagementSave.do", "fromPartnerId", partner, "toPartnerId", "", "fromPackageId", "",
            "toPackageId", "", "sslClient_1", set.group(1), "save", "Save");
        // The where-used page must list Production for the set saved for destination type 1.
        String used = console.get(browser, "/setWhereused.do?setId=" + set.group(1) + "&setName=p10set");
        assertTrue(used.contains("Production;"), used);
        String config = console.get(browser, "/setEditConfig.do?fromPartnerId=" + partner + "&toPartnerId=&fromPackageId=&toPackageId=");
        assertTrue(config.contains("Hub Operator") && config.contains("sslClient_1"), config);
        assertTrue(console.get(browser, "/defaultSetEdit.do").contains("encryption_1"));

        // removing the certificate is asked again while the set holds it
        assertTrue(console.get(browser, "/certificateDelete.do?canDelete=No&certId=" + cert.group(1))
            .contains("The certificate is in a certificate set."));
        // With canDelete=Yes the certificate is removed even while the set holds it, after which
        // the set itself is deleted.
        console.get(browser, "/certificateDelete.do?canDelete=Yes&certId=" + cert.group(1));
        assertTrue(!console.get(browser, "/certificateList.do").contains("p10certssl"));
        console.get(browser, "/setDelete.do?setId=" + set.group(1));
        assertTrue(!console.get(browser, "/setList.do").contains("p10set"));
    }

    /** A PKCS12 keystore holding one entry: a new RSA key with its self-signed certificate for the name. */
    public static byte[] keystore(String cn, java.math.BigInteger serial, String alias, String password) throws Exception {
        // Makes a 2048-bit RSA key and a self-signed certificate, with issuer and subject the same
        // name. It is valid from a minute before now to a day after, so a small clock difference
        // does not leave it not yet valid.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        java.security.KeyPair keys = kpg.generateKeyPair();
        org.bouncycastle.asn1.x500.X500Name name = new org.bouncycastle.asn1.x500.X500Name(cn);
        java.security.cert.X509Certificate cert = new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(
            new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(name, serial,
                new java.util.Date(System.currentTimeMillis() - 60000), new java.util.Date(System.currentTimeMillis() + 86400000L), name,
                keys.getPublic()).build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty keystore, which must happen before an entry can be
        // set.
        ks.load(null, null);
        // The key entry and the keystore share one password, so callers pass only one.
        ks.setKeyEntry(alias, keys.getPrivate(), password.toCharArray(), new java.security.cert.Certificate[] { cert });
        java.io.ByteArrayOutputStream store = new java.io.ByteArrayOutputStream();
        ks.store(store, password.toCharArray());
        return store.toByteArray();
    }

    @Test
    void aKeystoreEntryIsUploadedThroughTheWizard() throws Exception {
        byte[] store = keystore("CN=p10 wizard", java.math.BigInteger.ONE, "p10entry", "p10ks");

        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/certificateList.do").contains("certificateWizardFileLoad.do"));
        String location = console.get(browser, "/certificateWizardFileLoad.do");
        assertTrue(location.contains("keystoreLoc"), location);
        // The location step posts the keystore file with its password and type; the reply lists
        // the keystore's entries by alias.
        String entry = location(console, browser, store, "partnerName", "Hub Operator", "partnerTypeId", "1", "password", "",
            "keystorePassword", "p10ks", "keystoreType", "PKCS12", "next", "next");
        assertTrue(entry.contains("<option value=\"p10entry\">"), entry);
        // With endEntityPasswordFlg false, the posted entry password "wrong" is used and refused.
        String wrong = console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "p10entry", "endEntityPasswordFlg", "false",
            "endEntityPassword", "wrong", "next", "next", "finish", "");
        assertTrue(wrong.contains("The password is wrong."), wrong);
        // with the right password: its details, then stored with the hub operator's default SSL client set
        location(console, browser, store, "partnerName", "Hub Operator", "partnerTypeId", "1", "password", "",
            "keystorePassword", "p10ks", "keystoreType", "PKCS12", "next", "next");
        String details = console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "p10entry", "endEntityPasswordFlg", "true",
            "next", "next", "finish", "");
        assertTrue(details.contains("CN=p10 wizard; Serial number=1"), details);
        // The certificate is saved as primary SSL client for destination type 1 with no set
        // chosen, and the page reports a default set named after the alias.
        String finished = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "p10certwizard", "description", "",
            "SSLFlg", "true", "enableFlg", "true", "priSecFlag", "1", "destType", "1", "updateSetId", "", "finish", "finish");
        assertTrue(finished.contains("Certificate p10certwizard (CN=p10 wizard"), finished);
        assertTrue(finished.contains("Default set p10certwizard is changed (primary p10certwizard"), finished);
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT PRIVATEKEY IS NOT NULL, SSLCLIENTCERTFLG FROM PR_CERT WHERE CERTNAME = 'p10certwizard'")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(1, rs.getInt(2));
        }
        // a second entry as primary, into that default set chosen on the set step: stored once, the set's primary
        console.get(browser, "/certificateWizardFileLoad.do");
        // This is a new key and certificate with serial two under the same entry alias, so only
        // the certificate and key differ from the first upload.
        location(console, browser, keystore("CN=p10 wizard2", java.math.BigInteger.TWO, "p10entry", "p10ks"), "partnerName", "Hub Operator",
            "partnerTypeId", "1", "password", "", "keystorePassword", "p10ks", "keystoreType", "PKCS12", "next", "next");
        console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "p10entry", "endEntityPasswordFlg", "true", "next", "next");
        String set = ConsoleTestServer.value("SELECT CERTSETID FROM PR_CERTSET WHERE SETNAME = 'p10certwizard'");
        // setFlg false with next leads on to the set step instead of finishing, and that step must
        // offer the default set made above.
        String sets = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "p10certwizard2", "description", "", "SSLFlg", "true",
            "enableFlg", "true", "priSecFlag", "1", "destType", "1", "updateSetId", "", "setFlg", "false", "next", "next");
        assertTrue(sets.contains("<option value=\"" + set + "\">p10certwizard<"), sets);
        // updateSetId picks the existing set, whose primary must become the new certificate.
        finished = console.post(browser, "/certificateWizardCertSetSave.do", "setFlg", "false", "updateSetId", set, "finish", "finish", "next", "");
        assertTrue(finished.contains("Set p10certwizard is changed (primary p10certwizard2"), finished);
        assertEquals(ConsoleTestServer.value("SELECT CERTID FROM PR_CERT WHERE CERTNAME = 'p10certwizard2'"),
            ConsoleTestServer.value("SELECT PRIMARYCERTID FROM PR_CERTSET WHERE CERTSETID = " + set));
        // a partner's certificate file next, in the same log-on: its details step offers none of the hub operator's sets
        java.security.KeyStore partner = java.security.KeyStore.getInstance("PKCS12");
        // Only the certificate is taken from this keystore and posted DER-encoded in the cert
        // field, as a certificate file without a key.
        partner.load(new java.io.ByteArrayInputStream(keystore("CN=p10 wizard3", java.math.BigInteger.TEN, "p10entry", "p10ks")),
            "p10ks".toCharArray());
        console.get(browser, "/certificateWizardFileLoad.do");
        details = location(console, browser, "cert", partner.getCertificate("p10entry").getEncoded(), "partnerName", "Partner",
            "partnerTypeId", "2", "password", "", "next", "next");
        // The partner's details page has no updateSetId field, so none of the hub operator's sets
        // from the earlier uploads is offered.
        assertTrue(details.contains("CN=p10 wizard3") && !details.contains("name=\"updateSetId\""), details);
    }

    @Test
    void cancelOnTheWizardsFirstStepShowsTheListAndTheWizardStartsAgain() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/certificateWizardFileLoad.do");
        // An empty file with cancel on the first step must return the certificate list, recognised
        // by its wizard link.
        String list = location(console, browser, new byte[0], "partnerName", "Hub Operator", "partnerTypeId", "1", "password", "",
            "keystorePassword", "", "keystoreType", "JKS", "cancel", "cancel");
        assertTrue(list.contains("certificateWizardFileLoad.do"), list);
        // After the cancel the wizard must start again at its location step.
        assertTrue(console.get(browser, "/certificateWizardFileLoad.do").contains("keystoreLoc"));
    }

    @Test
    void aPartnersKeystoreOfItsSelfSignedCertificateLoadsItWithItsUsesAndAsRoot() throws Exception {
        // The uploaded keystore holds only the self-signed certificate as a trusted entry, without
        // its private key.
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12"), trusted = java.security.KeyStore.getInstance("PKCS12");
        keys.load(new java.io.ByteArrayInputStream(keystore("CN=p10 partner", java.math.BigInteger.TEN, "p10own", "p10ks")), "p10ks".toCharArray());
        trusted.load(null, null);
        trusted.setCertificateEntry("p10certown", keys.getCertificate("p10own"));
        java.io.ByteArrayOutputStream store = new java.io.ByteArrayOutputStream();
        trusted.store(store, "p10ks".toCharArray());

        HttpClient browser = console.logOn();
        console.get(browser, "/certificateWizardFileLoad.do");
        String entry = location(console, browser, store.toByteArray(), "partnerName", "Partner", "partnerTypeId", "2", "password", "",
            "keystorePassword", "p10ks", "keystoreType", "PKCS12", "next", "next");
        assertTrue(entry.contains("<option value=\"p10certown\">"), entry);
        // The same alias is posted as the end-entity certificate and as its CA, since the
        // certificate signs itself.
        String details = console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "p10certown", "caCertAliasList",
            "p10certown", "endEntityPasswordFlg", "true", "next", "next", "finish", "");
        assertTrue(details.contains("CN=p10 partner; Serial number="), details);
        String finished = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "p10certpartner", "description", "",
            "digSigFlg", "true", "encryptFlg", "true", "enableFlg", "true", "priSecFlag", "1", "destType", "1", "finish", "finish");
        assertTrue(finished.contains("Certificate p10certpartner (CN=p10 partner"), finished);
        // Ordered by name then id, the rows are the CA entry with only ROOTCERTFLG set
        // (p10certown:0:0:1), then the partner certificate stored twice. One row is for signing
        // (1:0:0) and the next for encryption (0:1:0).
        assertEquals("p10certown:0:0:1|p10certpartner:1:0:0|p10certpartner:0:1:0", ConsoleTestServer.value("SELECT GROUP_CONCAT(CONCAT_WS(':',"
            + " CERTNAME, DIGSIGCERTFLG, ENCRYPTCERTFLG, ROOTCERTFLG) ORDER BY CERTNAME, CERTID SEPARATOR '|') FROM PR_CERT WHERE PARTNERID = 2"
            + " AND CERTNAME IN ('p10certown', 'p10certpartner')"));
    }

    /**
     * Loads the partner's self-signed certificate of a new key (keystore entry caAlias) in the wizard, with its CA box, as primary
     * for signing (and encryption), through the set step with its fields; returns the key's keystore.
     */
    public static java.security.KeyStore partnerKey(ConsoleTestServer console, HttpClient browser, String alias, String caAlias, int serial,
            boolean encrypt, String... setStep) throws Exception {
        // Built as in the test above, with the caller choosing the alias and serial so repeated
        // calls make distinct certificates.
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12"), trusted = java.security.KeyStore.getInstance("PKCS12");
        keys.load(new java.io.ByteArrayInputStream(keystore("CN=" + alias, java.math.BigInteger.valueOf(serial), caAlias, "p10ks")),
            "p10ks".toCharArray());
        trusted.load(null, null);
        trusted.setCertificateEntry(caAlias, keys.getCertificate(caAlias));
        java.io.ByteArrayOutputStream store = new java.io.ByteArrayOutputStream();
        trusted.store(store, "p10ks".toCharArray());
        console.get(browser, "/certificateWizardFileLoad.do");
        location(console, browser, store.toByteArray(), "partnerName", "Partner", "partnerTypeId", "2", "password", "",
            "keystorePassword", "p10ks", "keystoreType", "PKCS12", "next", "next");
        console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", caAlias, "caCertAliasList", caAlias,
            "endEntityPasswordFlg", "true", "next", "next", "finish", "");
        console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", alias, "description", "", "digSigFlg", "true", "encryptFlg",
            String.valueOf(encrypt), "enableFlg", "true", "priSecFlag", "1", "destType", "1", "updateSetId", "", "setFlg", "false", "next", "next");
        // The caller's set-step pairs come first, followed by setDesc and the finish button.
        java.util.List<String> fields = new java.util.ArrayList<>(java.util.List.of(setStep));
        fields.addAll(java.util.List.of("setDesc", "", "finish", "finish", "next", ""));
        String finished = console.post(browser, "/certificateWizardCertSetSave.do", fields.toArray(new String[0]));
        assertTrue(finished.contains("Certificate " + alias + " ("), finished);
        // The returned keystore still holds the private key, unlike the trusted one that was
        // uploaded.
        return keys;
    }

    @Test
    void aSetTakesTheRowOfItsOwnUse() throws Exception {
        HttpClient browser = console.logOn();
        // setFlg true with a set name makes the new set p10setsign for the first certificate.
        partnerKey(console, browser, "p10certsigner1", "p10certca1", 21, false, "setFlg", "true", "setName", "p10setsign", "updateSetId", "");
        String set = ConsoleTestServer.value("SELECT CERTSETID FROM PR_CERTSET WHERE SETNAME = 'p10setsign'");
        // a certificate for signing and encryption, into the signing set: the set holds its signing row
        partnerKey(console, browser, "p10certsigner2", "p10certca2", 22, true, "setFlg", "false", "setName", "", "updateSetId", set);
        assertEquals("p10certsigner2:1:0", ConsoleTestServer.value("SELECT CONCAT_WS(':', CERTNAME, DIGSIGCERTFLG, ENCRYPTCERTFLG) FROM PR_CERT"
            + " WHERE CERTID = (SELECT PRIMARYCERTID FROM PR_CERTSET WHERE CERTSETID = " + set + ")"));
    }

    /** Posts the wizard's location step as a browser posts it: the fields, then the keystore file. */
    public static String location(ConsoleTestServer console, HttpClient browser, byte[] keystore, String... nameValues) throws Exception {
        // Uses keystoreLoc as the single file field.
        return location(console, browser, "keystoreLoc", keystore, nameValues);
    }

    /** Posts the location step with the file as the field (keystoreLoc, or cert for a certificate file). */
    public static String location(ConsoleTestServer console, HttpClient browser, String field, byte[] keystore, String... nameValues)
            throws Exception {
        return location(console, browser, new String[] { field }, new byte[][] { keystore }, nameValues);
    }

    /** Posts the location step with each file as its field (a certificate file and its key: cert, privateKey). */
    public static String location(ConsoleTestServer console, HttpClient browser, String[] fields, byte[][] files, String... nameValues)
            throws Exception {
        String boundary = "p10wizard";
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // Text fields are written before the file parts, each name followed by its value.
        // nameValues therefore needs an even length; an odd count throws
        // ArrayIndexOutOfBoundsException at nameValues[i + 1].
        for (int i = 0; i < nameValues.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"\r\n\r\n" + nameValues[i + 1]
                + "\r\n").getBytes());
        }
        // fields[i] names files[i], so both arrays must have the same length; each file goes in as
        // raw bytes under a fixed filename.
        for (int i = 0; i < fields.length; i++) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"; filename=\"keys\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes());
            body.write(files[i]);
            body.write("\r\n".getBytes());
        }
        body.write(("--" + boundary + "--\r\n").getBytes());
        // Every variant posts to certificateWizardEndEntity.do; the reply is the page that follows
        // the location step.
        return browser.send(HttpRequest.newBuilder(URI.create(console.base() + "/certificateWizardEndEntity.do"))
            .header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
            .build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void anOpenPGPKeyIsUploadedThroughTheWizard() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        // An RSA key pair is wrapped as an OpenPGP RSA general key.
        org.bouncycastle.openpgp.PGPKeyPair key = new org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair(
            org.bouncycastle.openpgp.PGPPublicKey.RSA_GENERAL, kpg.generateKeyPair(), new java.util.Date());
        // A SHA-1 calculator is passed for the secret-key checksum and the encryptor, while the
        // self-certification is signed with SHA-256.
        org.bouncycastle.openpgp.operator.PGPDigestCalculator sha1 = new org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder()
            .build().get(org.bouncycastle.bcpg.HashAlgorithmTags.SHA1);
        // The user id gets a positive certification, and the secret key is encrypted with AES-256
        // under the passphrase later posted as keystorePassword. Only the encoded secret key ring
        // is uploaded.
        byte[] ring = new org.bouncycastle.openpgp.PGPKeyRingGenerator(org.bouncycastle.openpgp.PGPSignature.POSITIVE_CERTIFICATION, key,
            "p10 pgp <p10@example.com>", sha1, null, null, new org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder(
                key.getPublicKey().getAlgorithm(), org.bouncycastle.bcpg.HashAlgorithmTags.SHA256),
            new org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder(org.bouncycastle.openpgp.PGPEncryptedData.AES_256, sha1)
                .build("p10pgp".toCharArray())).generateSecretKeyRing().getEncoded();

        HttpClient browser = console.logOn();
        console.get(browser, "/certificateWizardFileLoad.do");
        String entry = location(console, browser, ring, "partnerName", "Hub Operator", "partnerTypeId", "1", "password", "",
            "keystorePassword", "p10pgp", "keystoreType", "OpenPGP", "next", "next");
        // The first option of the endEntityCert select is used, whatever value the console gives
        // the key.
        Matcher top = Pattern.compile("<select name=\"endEntityCert\"><option value=\"([^\"]+)\"").matcher(entry);
        assertTrue(top.find(), entry);
        // The option value is HTML-escaped in the page, so its entities are turned back into
        // characters before it is posted.
        String details = console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", top.group(1).replace("&amp;", "&")
            .replace("&lt;", "<").replace("&quot;", "\""), "toplevelkeyPassword", "p10pgp", "next", "next", "finish", "");
        assertTrue(details.contains("name=\"alias\""), details);
        String finished = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "p10certpgp", "description", "",
            "encryptFlg", "true", "enableFlg", "true", "priSecFlag", "1", "destType", "1", "updateSetId", "", "finish", "finish");
        assertTrue(finished.contains("Certificate p10certpgp"), finished);
        // a keystore loaded next in the same log-on offers its own entries, not the key ring's keys
        console.get(browser, "/certificateWizardFileLoad.do");
        // A PKCS12 file loaded after the key ring in the same session must list its own entry, not
        // the ring's keys.
        entry = location(console, browser, keystore("CN=p10 after pgp", java.math.BigInteger.ONE, "p10entry", "p10ks"), "partnerName",
            "Hub Operator", "partnerTypeId", "1", "password", "", "keystorePassword", "p10ks", "keystoreType", "PKCS12", "next", "next");
        assertTrue(entry.contains("<option value=\"p10entry\">"), entry);
    }
}
