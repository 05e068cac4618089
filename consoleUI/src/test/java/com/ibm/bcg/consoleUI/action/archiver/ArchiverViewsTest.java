/*
 * Exercises the archiver screens of the console over HTTP and checks each step against the gateway
 * archiver's tables, read directly over JDBC. A package routing object with id 99861 is inserted
 * once for the criteria page. The ARCHIVER and RESTORE configuration rows are snapshotted before
 * every test and written back after it, and any task, purge, archive and restore rows the tests
 * added are deleted. This lets each test change the shared configuration in any order. The sql and
 * value helpers open a fresh connection per call, and day formats dates in the form the console
 * parses.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.icu.text.DateFormat;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The archiver screens through HTTP, as an operator administrator uses them from the navigation,
 * against the web app started in Jetty and the gateway archiver's tables in MariaDB.
 */
class ArchiverViewsTest {

    /**
     * These are the CF_ARCHIVER_CONFIG columns the tests or the console change. keepConfigs reads
     * them and restore writes them back in this same order, so both depend on this one array.
     */
    private static final String[] KEPT = { "STATUSFLAG", "ARCHIVEFLAG", "KEEP_NUMDAYS", "ARCHDEST_FL", "ARCHDEST_DB",
        "DAYOFMONTH", "DAYOFWEEK", "HOUROPT", "MINUTEOPT", "SCHED_TYPE", "RESTORE_FRDATE", "RESTORE_TODATE" };

    private static ConsoleTestServer console;

    /**
     * Holds a per-test snapshot keyed by CONFIGNAME, with one value per KEPT column at the same
     * index.
     */
    private final Map<String, Object[]> configs = new HashMap<>();

    @BeforeAll
    static void start() throws Exception {
        // Cleaning first removes rows a failed run left behind, which would otherwise make the
        // inserts fail on the fixed id 99861.
        clean();
        sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY, VISIBILITYCD)"
                + " VALUES (99861, 'ar9webpkg', 'ar9webpkg', '1.1', 'Package', 1)",
            "INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES (99861, 99861, NULL)");
        console = new ConsoleTestServer("ar9webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Criteria rows are deleted first and the routing object last, after the reference row
        // that points at it.
        sql("DELETE FROM LG_ARCH_CFG_PARAM WHERE PACKAGE = 'ar9webpkg'", "DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJREFID = 99861",
            "DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID = 99861");
    }

    /** The two configurations as the gateway left them, put back after each test. */
    @BeforeEach
    void keepConfigs() throws Exception {
        for (String name : new String[] { "ARCHIVER", "RESTORE" }) {
            Object[] values = new Object[KEPT.length];
            try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                    ResultSet rs = st.executeQuery("SELECT " + String.join(",", KEPT) + " FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = '" + name + "'")) {
                rs.next();
                for (int i = 0; i < KEPT.length; i++) {
                    // getObject keeps NULLs and the column's own type, so restore can write each
                    // value back unchanged.
                    values[i] = rs.getObject(i + 1);
                }
            }
            configs.put(name, values);
        }
    }

    @AfterEach
    void restore() throws Exception {
        for (Map.Entry<String, Object[]> e : configs.entrySet()) {
            try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg");
                    PreparedStatement ps = c.prepareStatement("UPDATE CF_ARCHIVER_CONFIG SET " + String.join(" = ?, ", KEPT)
                        + " = ? WHERE CONFIGNAME = ?")) {
                for (int i = 0; i < KEPT.length; i++) {
                    ps.setObject(i + 1, e.getValue()[i]);
                }
                ps.setString(KEPT.length + 1, e.getKey());
                ps.executeUpdate();
            }
        }
        // Test rows are keyed by the ar9web names, so only what the tests added is removed.
        sql("DELETE FROM LG_ARCH_TASK_PURGEDB WHERE TABLENAME = 'ar9web_table'", "DELETE FROM LG_ARCH_TASK WHERE SCHEDULERTASKID = 'ar9web'",
            "DELETE FROM LG_MSG_RESTORE WHERE VUID LIKE 'ar9web%'", "DELETE FROM LG_MSG_ARCHIVE WHERE VUID LIKE 'ar9web%'");
    }

    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    private static String value(String select) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(select)) {
            // Returns null when no row matches, which callers use to test for absence.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** A day in the short date format the console reads dates in (the browser sends no locale). */
    private static String day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the time fields so only the date matters. Month is one-based here and
        // zero-based in Calendar, so day(2026, 3, 1) sets Calendar month 2, which is March.
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(c.getTime());
    }

    @Test
    void settingsAreEditedAndSaved() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/archiverConfigInit.do");
        // The status page must not yet carry the edit fields; the showhideFlag=show request is
        // what brings them.
        assertTrue(page.contains("Archiver status") && !page.contains("name=\"fileDest\""), page);
        page = console.get(browser, "/archiverEdit.do?showhideFlag=show&fromIntermediatePage=");
        assertTrue(page.contains("name=\"fileDest\""), page);
        page = console.post(browser, "/archiverSave.do", "copyFlag", "0", "fileDest", "/tmp/ar9web/files", "dbDest", "/tmp/ar9web/db",
            "retentionPeriod", "60", "dayOfMonth", "", "dayOfWeek", "3", "hourOpt", "2", "minuteOpt", "30");
        assertTrue(page.contains("/tmp/ar9web/files") && page.contains("Being scheduled"), page);
        // CONCAT_WS joins KEEP_NUMDAYS 60, DAYOFWEEK 3, HOUROPT 2 and MINUTEOPT 30 as posted, then
        // SCHED_TYPE 1, ARCHIVEFLAG 0 from copyFlag 0, and STATUSFLAG 1.
        assertEquals("60 3 2 30 1 0 1", value("SELECT CONCAT_WS(' ', KEEP_NUMDAYS, DAYOFWEEK, HOUROPT, MINUTEOPT, SCHED_TYPE, ARCHIVEFLAG,"
            + " STATUSFLAG) FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'ARCHIVER'"), "weekly, as the gateway's archiver reads it");
    }

    @Test
    void archiverIsDisabledKeepingItsSchedule() throws Exception {
        // Distinct day, schedule type and retention values let the check show that a status change
        // leaves them untouched.
        sql("UPDATE CF_ARCHIVER_CONFIG SET DAYOFMONTH = '15', SCHED_TYPE = 2, KEEP_NUMDAYS = 33 WHERE CONFIGNAME = 'ARCHIVER'");
        HttpClient browser = console.logOn();
        console.get(browser, "/archiverConfigInit.do");
        // The status page is opened first, as from the navigation, before the new status is
        // posted.
        String page = console.post(browser, "/archiverChangeStatus.do", "fromIntermediatePage", "", "status", "5");
        assertTrue(page.contains("Disabling"), page);
        // Only STATUSFLAG moves, to the posted 5; the other three keep the values set above.
        assertEquals("5 15 2 33", value("SELECT CONCAT_WS(' ', STATUSFLAG, DAYOFMONTH, SCHED_TYPE, KEEP_NUMDAYS) FROM CF_ARCHIVER_CONFIG"
            + " WHERE CONFIGNAME = 'ARCHIVER'"));
    }

    @Test
    void criteriaAreAddedRefusedTwiceAndDeleted() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/archiverConfigInit.do");
        String page = console.get(browser, "/archiverCriteriaInit.do");
        assertTrue(page.contains("ar9webpkg: ar9webpkg (1.1)"), page);
        // The partner, protocol and process fields carry -1, and the row looked up below has
        // PROTOCOL ALL. The package is the routing object inserted in start.
        String[] criteria = { "mode", "", "parameterId", "0", "partnerId", "-1", "partnerName", "", "packageId", "99861",
            "packageNameAndVersion", "ar9webpkg: ar9webpkg (1.1)", "protocolID", "-1", "protocolNameAndVersion", "", "processID", "-1",
            "processNameAndVersion", "" };
        page = console.post(browser, "/archiverCriteriaSave.do", criteria);
        String paramId = value("SELECT PARAMID FROM LG_ARCH_CFG_PARAM WHERE PACKAGE = 'ar9webpkg' AND PACKAGEVER = '1.1' AND PROTOCOL = 'ALL'");
        assertTrue(paramId != null && page.contains("ar9webpkg (1.1)"), page);

        // The identical criteria posted a second time must be refused and leave a single row.
        page = console.post(browser, "/archiverCriteriaSave.do", criteria);
        assertTrue(page.contains("These criteria are there already."), page);
        assertEquals("1", value("SELECT COUNT(*) FROM LG_ARCH_CFG_PARAM WHERE PACKAGE = 'ar9webpkg'"));

        page = console.get(browser, "/archiverCriteriaDelete.do?paramId=" + paramId);
        assertEquals("0", value("SELECT COUNT(*) FROM LG_ARCH_CFG_PARAM WHERE PACKAGE = 'ar9webpkg'"));
    }

    @Test
    void runsAndWhatARunPurgedAreShown() throws Exception {
        // INSERT ... SELECT ties the run to the ARCHIVER configuration's CONFIGID, with status 8
        // and fixed start and end times.
        sql("INSERT INTO LG_ARCH_TASK (CONFIGID, SCHEDULERTASKID, STATUSFLAG, STARTTS, ENDTS) SELECT CONFIGID, 'ar9web', 8,"
            + " '2037-12-30 03:00:00', '2037-12-30 03:05:00' FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'ARCHIVER'");
        // The database assigns TASKID, so the new one is read back as the highest for this
        // scheduler task id.
        String taskId = value("SELECT MAX(TASKID) FROM LG_ARCH_TASK WHERE SCHEDULERTASKID = 'ar9web'");
        sql("INSERT INTO LG_ARCH_TASK_PURGEDB (TASKID, TABLENAME, ROWSPURGED) VALUES (" + taskId + ", 'ar9web_table', 42)");
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/archiverReportInit.do");
        // The report link may carry the query's & raw or HTML-escaped as &amp;, so either form
        // passes.
        assertTrue(page.contains("taskId=" + taskId + "&amp;status=8") || page.contains("taskId=" + taskId + "&status=8"), page);
        page = console.get(browser, "/archiverDetailReport.do?taskId=" + taskId + "&status=8&startedTS=a&completedTS=b");
        assertTrue(page.contains("ar9web_table") && page.contains("42"), page);
    }

    @Test
    void restoreIsRequestedAndABadDateRefused() throws Exception {
        // Setting status 0 on the restore row lets the refused request be shown to leave it as it
        // was.
        sql("UPDATE CF_ARCHIVER_CONFIG SET STATUSFLAG = 0 WHERE CONFIGNAME = 'RESTORE'");
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/archiverRestoreInit.do");
        assertTrue(page.contains("Restore status"), page);
        // Only the start date is malformed; the end date is valid, so the refusal comes from the
        // start date alone.
        page = console.post(browser, "/archiverRestore.do", "mode", "restore", "startDate", "31.13.x", "endDate", day(2026, 3, 31),
            "fileDest", "/tmp/ar9web/files", "dbDest", "");
        assertTrue(page.contains("This is not a date"), page);
        assertEquals("0", value("SELECT STATUSFLAG FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'RESTORE'"));

        page = console.post(browser, "/archiverRestore.do", "mode", "restore", "startDate", day(2026, 3, 1), "endDate", day(2026, 3, 31),
            "fileDest", "/tmp/ar9web/files", "dbDest", "", "appendFlag", "1");
        // Dates are stored as yyyyMMdd, so day(2026, 3, 1) becomes 20260301. The posted appendFlag
        // 1 shows as ARCHIVEFLAG 1.
        assertEquals("9 20260301 20260331 1 /tmp/ar9web/files", value("SELECT CONCAT_WS(' ', STATUSFLAG, RESTORE_FRDATE, RESTORE_TODATE,"
            + " ARCHIVEFLAG, ARCHDEST_FL) FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'RESTORE'"));
    }

    @Test
    void restoredDocumentIsFoundShownAndDownloaded() throws Exception {
        // The document file is placed under a new temporary directory, and the dataRestorePath
        // system property is pointed at that directory below.
        File dir = Files.createTempDirectory("ar9web").toFile();
        File doc = new File(dir, "20260301/sub9/ab/ar9webvuid1ab.vcm");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "restored ar9web body".getBytes(StandardCharsets.UTF_8));
        // The property's previous value is kept so the finally block can put it back, or delete
        // the row when there was none.
        String pathBefore = value("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0 AND PROPNAME = 'bcg.archiver.dataRestorePath'");
        try {
            // ON DUPLICATE KEY UPDATE covers both a present and an absent property row.
            sql("INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (0, 'bcg.archiver.dataRestorePath', '"
                    + dir.getPath() + "') ON DUPLICATE KEY UPDATE PROPVALUE = VALUES(PROPVALUE)",
                "INSERT INTO LG_MSG_RESTORE (VUID, SUBVOLNAME, CREATEDATE) VALUES ('ar9webvuid1ab', 'sub9', '2026-03-05 10:00:00')");
            // the document's metadata, archived with it
            BusinessDocument bdo = new BusinessDocument("ar9webvuid1ab", doc);
            // These transport headers are what the raw message page later shows as Content-Type :
            // text/plain.
            HashMap headers = new HashMap();
            headers.put("Content-Type", "text/plain");
            bdo.setTransportHeaders(headers);
            try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg");
                    PreparedStatement ps = c.prepareStatement("INSERT INTO LG_MSG_ARCHIVE (VUID, SUBVOLNAME, PARTNER, CREATEDATE, BDO)"
                        + " VALUES ('ar9webvuid1ab', 'sub9', 'ar9webpartner', '2026-02-01 00:00:00', ?)")) {
                // The serialized metadata goes into the BDO column of the archive row that also
                // carries the partner shown in the list.
                ps.setBytes(1, BCGBDOMetaDataXML.serialize(bdo));
                ps.executeUpdate();
            }
            HttpClient browser = console.logOn();
            String page = console.get(browser, "/archiverSearchRestoreInit.do");
            assertTrue(page.contains("name=\"startDate\""), page);
            // The restore day, 5 March 2026, lies between 4 and 6 March, so this search must list
            // the document and its partner.
            page = console.post(browser, "/archiverRestoreList.do", "startDate", day(2026, 3, 4), "endDate", day(2026, 3, 6),
                "fromPartnerId", "-1", "packageId", "-1", "protocolID", "-1", "processID", "-1");
            assertTrue(page.contains("ar9webvuid1ab") && page.contains("ar9webpartner"), page);
            page = console.get(browser, "/archiverRawMessage.do?vuid=ar9webvuid1ab&subVol=sub9");
            assertTrue(page.contains("restored ar9web body") && page.contains("Content-Type : text/plain"), page);
            // archiverDocumentCopy.do is called without parameters and must return the document
            // the raw message page showed in this session, so it has to follow that request.
            HttpResponse<byte[]> file = browser.send(HttpRequest.newBuilder(URI.create(console.base() + "/archiverDocumentCopy.do")).build(),
                HttpResponse.BodyHandlers.ofByteArray());
            assertEquals("restored ar9web body", new String(file.body(), StandardCharsets.UTF_8));

            // A range of 6 to 7 March excludes the restore day of 5 March, so the empty-result
            // message is expected.
            page = console.post(browser, "/archiverRestoreList.do", "startDate", day(2026, 3, 6), "endDate", day(2026, 3, 7),
                "fromPartnerId", "-1", "packageId", "-1", "protocolID", "-1", "processID", "-1");
            assertTrue(page.contains("No document was restored on these days."), page);
        } finally {
            sql(pathBefore == null ? "DELETE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0 AND PROPNAME = 'bcg.archiver.dataRestorePath'"
                : "UPDATE DB_SYSPROPERTIES SET PROPVALUE = '" + pathBefore + "' WHERE COMPONENTID = 0 AND PROPNAME = 'bcg.archiver.dataRestorePath'");
        }
    }
}
