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
class CertificateViewsTest {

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
            st.executeUpdate("DELETE FROM PR_CERT WHERE CERTNAME LIKE 'p10cert%'");
            st.executeUpdate("DELETE FROM PR_SFTPKEY");
        }
    }

    @Test
    void theOperatorsCertificatesAreListed() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO PR_CERT (PARTNERID, CERTNAME, CN, O, CERT, DIGSIGCERTFLG, ENABLEDFLG, PRISECFLG,"
                + " VALIDFR, VALIDTO, FINGERPRINTALGO, FINGERPRINT) SELECT PARTNERID, 'p10certsigner', 'p10 signer', 'p10 org', 'x',"
                + " 1, 1, 1, NOW(), NOW() + INTERVAL 1 YEAR, 'MD5', 'AB12 CD34' FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'");
        }
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/certificateList.do");
        assertTrue(page.contains("p10certsigner"), page);
        assertTrue(page.contains("p10 signer, p10 org"), page);
        assertTrue(page.contains("Signature"), page);

        Matcher edit = Pattern.compile("certificateEdit.do\\?certId=(\\d+)").matcher(page);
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
    }

    /** Posts one file field and one text field as a browser posts a multipart form. */
    private static String upload(HttpClient browser, String path, String file, String password) throws Exception {
        String boundary = "p10boundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"privateKey\"; filename=\"key.pem\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n" + file + "\r\n--" + boundary
            + "\r\nContent-Disposition: form-data; name=\"password\"\r\n\r\n" + password + "\r\n--" + boundary + "--\r\n";
        HttpRequest request = HttpRequest.newBuilder(URI.create(console.base() + path))
            .header("Content-Type", "multipart/form-data; boundary=" + boundary)
            .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return browser.send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void theSFTPServerKeyIsUploadedAndDownloaded() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/certificateList.do").contains("uploadSFTPKeysInit.do"));
        assertTrue(console.get(browser, "/uploadSFTPKeysInit.do").contains("No key is stored."));

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        StringWriter pem = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
            writer.writeObject(kpg.generateKeyPair().getPrivate());
        }
        assertTrue(upload(browser, "/saveSFTPKeys.do", "no key", "").contains("no PEM key pair"));
        String saved = upload(browser, "/saveSFTPKeys.do", pem.toString(), "");
        assertTrue(saved.contains("The SFTP server key is saved."), saved);
        assertTrue(saved.contains("A key is stored."), saved);
        assertEquals(pem.toString(), console.get(browser, "/downloadSFTPKey.do"));
    }
}
