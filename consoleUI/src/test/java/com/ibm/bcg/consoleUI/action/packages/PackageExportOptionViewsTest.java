/*
 * Seeds a package routing object, one reference to it and attribute 4 on that reference. The
 * attribute's value row has an empty ATTRVALUE and SELECTEDOPTIONID 2. The test then logs on,
 * posts to packageDownload.do with that reference id, and reads the first zip entry as UTF-8 XML.
 * It expects value "N" under the key SyncAckRequired. clean removes every row found by the code
 * 'p24webPkg', both before seeding and after the server stops.
 */
package com.ibm.bcg.consoleUI.action.packages;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A package export writes an option-type attribute's chosen option, against the web app started in
 * Jetty and MariaDB.
 */
class PackageExportOptionViewsTest {

    private static ConsoleTestServer console;

    /**
     * The reference id is generated by the database, read back after seeding and sent as the
     * referenceId form field.
     */
    private static String ref;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // The new id is one above the largest ROUTINGOBJID in the table.
        ConsoleTestServer.sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY)"
            + " SELECT MAX(ROUTINGOBJID) + 1, 'p24webPkg', '1.0', 'Package' FROM CF_ROUTINGOBJECT");
        // ROUTINGOBJREFID is not given here, so the database supplies it and the next query reads
        // it back.
        ConsoleTestServer.sql("INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJID) SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'p24webPkg'");
        ref = ConsoleTestServer.value("SELECT R.ROUTINGOBJREFID FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID"
            + " WHERE O.ROUTINGOBJCD = 'p24webPkg'");
        ConsoleTestServer.sql("INSERT INTO CF_ROUTINGREFATTR (ROUTINGOBJREFID, ROUTINGATTRID) VALUES (" + ref + ", 4)");
        // SyncAckRequired set to its option 2 ('N'), as the attribute page stores a choice
        ConsoleTestServer.sql("INSERT INTO CF_ROUTINGATTRVALUE (ROUTINGATTRID, ROUTINGOBJREFID, ATTRVALUE, SELECTEDOPTIONID) VALUES (4, " + ref + ", '', 2)");
        console = new ConsoleTestServer("p24webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // The reference subquery is kept as text and reused; rows are deleted from child tables to
        // the parent.
        String refs = "(SELECT R.ROUTINGOBJREFID FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID"
            + " WHERE O.ROUTINGOBJCD = 'p24webPkg')";
        ConsoleTestServer.sql("DELETE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGOBJREFID IN " + refs);
        ConsoleTestServer.sql("DELETE FROM CF_ROUTINGREFATTR WHERE ROUTINGOBJREFID IN " + refs);
        ConsoleTestServer.sql("DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'p24webPkg')");
        ConsoleTestServer.sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'p24webPkg'");
    }

    @Test
    void theExportWritesTheChosenOption() throws Exception {
        HttpClient browser = console.logOn();
        // The package page is opened before the download, as the page flow does.
        console.get(browser, "/packageInit.do");
        // The body is read as bytes because the response is a zip archive.
        byte[] zip = browser.send(HttpRequest.newBuilder(URI.create(console.base() + "/packageDownload.do"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("fileName=p24web&referenceId=" + ref)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Only the first entry is read; the test expects the export XML there.
            in.getNextEntry();
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml.contains("key=\"SyncAckRequired\" value=\"N\""), xml);
        }
    }
}
