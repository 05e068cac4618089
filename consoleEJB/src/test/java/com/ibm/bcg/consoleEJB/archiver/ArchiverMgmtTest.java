/*
 * Tests the archiver management interface, obtained through MgmtFactory, against the data source
 * that ConsoleTestHost binds once for the class. Each call is checked both through the interface
 * and by reading the gateway's tables directly with JDBC. Before each test, the twelve columns
 * listed in KEPT are saved for the ARCHIVER and RESTORE rows of CF_ARCHIVER_CONFIG. After each
 * test those columns are written back and the log rows the tests inserted are deleted, so tests
 * can change the shared configuration freely. The helpers sql and value run raw statements and
 * single-value queries on fresh connections, and criterion builds criteria whose names carry the
 * ar9test prefix that the cleanup matches on.
 */
package com.ibm.bcg.consoleEJB.archiver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.archiver.archiverMgmtEJB.ArchiverMgmt;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The archiver screens' back end as the console reaches it: MgmtFactory -> ArchiverMgmtBean ->
 * ArchiverMgmtService -> ArchiverDB -> the gateway archiver's tables (archiver.sql, dbutil.sql,
 * console-archiver.sql).
 */
class ArchiverMgmtTest {

    /**
     * Caller context passed unchanged to each archiver call here; only the two locales and the
     * last argument are set.
     */
    private static final ClientInfo ci = new ClientInfo(null, Locale.US, Locale.US, null, null, null, "Hub Provider");

    /**
     * Both the snapshot SELECT and the restoring UPDATE are built from this array, so a column
     * added here is saved and put back at the same position.
     */
    private static final String[] KEPT = { "STATUSFLAG", "ARCHIVEFLAG", "KEEP_NUMDAYS", "ARCHDEST_FL", "ARCHDEST_DB",
        "DAYOFMONTH", "DAYOFWEEK", "HOUROPT", "MINUTEOPT", "SCHED_TYPE", "RESTORE_FRDATE", "RESTORE_TODATE" };

    /**
     * Maps each config name to its saved values in KEPT order; keepConfigs fills it and restore
     * reads it, and by default JUnit makes a fresh instance, so a fresh map, for each test.
     */
    private final Map<String, Object[]> configs = new HashMap<>();

    @BeforeAll
    static void startHost() throws Exception {
        // Done once, before any test takes a connection through DBManager or the factory.
        ConsoleTestHost.bindDataSource();
    }

    /** The two configurations as the gateway left them, put back after each test. */
    @BeforeEach
    void keepConfigs() throws Exception {
        // Both config rows must already exist: the code reads the first row without checking that
        // there is one.
        for (String name : new String[] { "ARCHIVER", "RESTORE" }) {
            Object[] values = new Object[KEPT.length];
            try (Connection c = DBManager.getConnection(); Statement st = c.createStatement();
                    ResultSet rs = st.executeQuery("SELECT " + String.join(",", KEPT) + " FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = '" + name + "'")) {
                rs.next();
                for (int i = 0; i < KEPT.length; i++) {
                    // JDBC columns count from 1, so KEPT[0] (STATUSFLAG) is read from column 1.
                    values[i] = rs.getObject(i + 1);
                }
            }
            configs.put(name, values);
        }
    }

    @AfterEach
    void restore() throws Exception {
        for (Map.Entry<String, Object[]> e : configs.entrySet()) {
            // The joined text gives "SET STATUSFLAG = ?, ARCHIVEFLAG = ?, … RESTORE_TODATE = ?
            // WHERE CONFIGNAME = ?", which makes 13 parameters for the 12 columns.
            try (Connection c = DBManager.getConnection();
                    PreparedStatement ps = c.prepareStatement("UPDATE CF_ARCHIVER_CONFIG SET " + String.join(" = ?, ", KEPT)
                        + " = ? WHERE CONFIGNAME = ?")) {
                for (int i = 0; i < KEPT.length; i++) {
                    ps.setObject(i + 1, e.getValue()[i]);
                }
                // The last parameter, number 13, selects the row by its config name.
                ps.setString(KEPT.length + 1, e.getKey());
                ps.executeUpdate();
            }
        }
        // Removes rows the tests inserted, found by the ar9test prefix. Purge rows are deleted
        // before the task row whose TASKID they carry.
        sql("DELETE FROM LG_ARCH_CFG_PARAM WHERE PARTNER LIKE 'ar9test%' OR PACKAGE LIKE 'ar9test%'",
            "DELETE FROM LG_ARCH_TASK_PURGEDB WHERE TABLENAME LIKE 'ar9test%'",
            "DELETE FROM LG_ARCH_TASK WHERE SCHEDULERTASKID = 'ar9test'",
            "DELETE FROM LG_MSG_RESTORE WHERE VUID LIKE 'ar9test%'", "DELETE FROM LG_MSG_ARCHIVE WHERE VUID LIKE 'ar9test%'");
    }

    /**
     * Runs the statements in order on one connection; the first failure throws and the remaining
     * statements are skipped.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection c = DBManager.getConnection(); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /**
     * Returns the first column of the first row as text, or null when nothing matches; tests use
     * that null to prove a row was deleted.
     */
    private static String value(String select) throws Exception {
        try (Connection c = DBManager.getConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(select)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static ArchiverMgmt archiver() throws Exception {
        return (ArchiverMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ARCHIVER_MGMT);
    }

    /**
     * Asks for page 1 with ten rows per page; tests that need more raise pageSizeNbr afterwards.
     */
    private static PagingInfo paging() {
        PagingInfo p = new PagingInfo(0, 0);
        p.pageSizeNbr = 10;
        p.pageNbr = 1;
        return p;
    }

    /**
     * Passing -1 for an id leaves that part of the criterion open: the insert test shows the
     * stored row then holding ALL for the partner and for the protocol, even though a protocol
     * name is set.
     */
    private static ArchiveCriteriaInfo criterion(int partnerId, String partner, int packageId, int protocolId, int processId) {
        ArchiveCriteriaInfo c = new ArchiveCriteriaInfo();
        c.setFromPartnerId(partnerId);
        c.setFromPartnerName(partner);
        c.setPackageId(packageId);
        // The package name always carries the prefix, so the cleanup's PACKAGE LIKE 'ar9test%'
        // removes every criterion built here.
        c.setPackageName("ar9testpkg");
        c.setPackageVersion("1.0");
        c.setProtocolID(protocolId);
        c.setProtocol("ar9testprot");
        c.setProtocolVersion("2");
        c.setProcessID(processId);
        c.setProcess("ar9testproc");
        c.setProcessVersion("3");
        return c;
    }

    @Test
    void settingsAreSavedWhereTheGatewaysArchiverReadsThem() throws Exception {
        // Starts from the stored settings, so fields this test does not set keep their current
        // values.
        ArchiverInfo info = archiver().selectArchiverSettings(ci, "ARCHIVER");
        info.setDayOfWeek("2");
        info.setHourOpt("3");
        info.setMinuteOpt("15");
        info.setSchedulerType(1);
        info.setRetentionPeriod(45);
        info.setCopyFlag(0);
        info.setFileDest("/tmp/ar9test/files");
        info.setArchiverStatus(1);
        info.setEventString("Archiver configuration modified");
        ArchiverInfo saved = archiver().updateArchiverSettings(ci, info);
        assertEquals("15", saved.getMinuteOpt());
        assertEquals(45, archiver().selectArchiverSettings(ci, "ARCHIVER").getRetentionPeriod());
        try (Connection c = DBManager.getConnection(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT DAYOFWEEK, HOUROPT, SCHED_TYPE, KEEP_NUMDAYS, ARCHIVEFLAG, ARCHDEST_FL, STATUSFLAG"
                    + " FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'ARCHIVER'")) {
            rs.next();
            // The expected values follow the SELECT order: day of week "2", hour "3", scheduler
            // type 1, retention 45 in KEEP_NUMDAYS, copy flag 0 in ARCHIVEFLAG, the file
            // destination in ARCHDEST_FL, and status 1 in STATUSFLAG.
            assertArrayEquals(new Object[] { "2", "3", 1, 45, 0, "/tmp/ar9test/files", 1 }, new Object[] { rs.getString(1),
                rs.getString(2), rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getString(6), rs.getInt(7) });
        }
    }

    @Test
    void statusChangeKeepsTheSchedule() throws Exception {
        ArchiverInfo info = archiver().selectArchiverSettings(ci, "ARCHIVER");
        // Only the status changes; the rest of the object read back goes to the update unchanged,
        // so the retention period has to survive.
        info.setArchiverStatus(5);
        archiver().updateArchiverSettings(ci, info);
        ArchiverInfo now = archiver().selectArchiverSettings(ci, "ARCHIVER");
        assertEquals(5, now.getArchiverStatus());
        assertEquals(info.getRetentionPeriod(), now.getRetentionPeriod());
    }

    @Test
    void criteriaAreAddedListedEditedAndDeleted() throws Exception {
        ArchiverMgmt a = archiver();
        // Any partner, package 990001, any protocol and any process; the stored row shows ALL for
        // the partner and the protocol.
        ArchiveCriteriaInfo added = a.insertArchiveCriteria(ci, criterion(-1, null, 990001, -1, -1));
        assertEquals("ALL", added.getFromPartnerName());
        assertEquals("ar9testpkg", value("SELECT PACKAGE FROM LG_ARCH_CFG_PARAM WHERE PARAMID = " + added.getParameterId()));
        assertEquals("ALL", value("SELECT PROTOCOL FROM LG_ARCH_CFG_PARAM WHERE PARAMID = " + added.getParameterId()),
            "the archiver reads ALL as any protocol");

        ResultsList list = a.selectArchiveCriteria(ci, paging());
        // Finds the new row on the first page by its parameter id.
        assertTrue(list.results.stream().anyMatch(o -> ((ArchiveCriteriaInfo) o).getParameterId().equals(added.getParameterId())));

        // Same row, now naming partner 7 and protocol 990002, so the stored PROTOCOL changes from
        // ALL to the protocol name.
        ArchiveCriteriaInfo edited = criterion(7, "ar9testpartner", 990001, 990002, -1);
        edited.setParameterId(added.getParameterId());
        assertEquals("ar9testpartner", a.updateArchiveCriteria(ci, edited).getFromPartnerName());
        assertEquals("ar9testprot", value("SELECT PROTOCOL FROM LG_ARCH_CFG_PARAM WHERE PARAMID = " + added.getParameterId()));

        a.deleteArchiveCriteria(ci, added);
        // value returns null once no row has that PARAMID.
        assertEquals(null, value("SELECT PARAMID FROM LG_ARCH_CFG_PARAM WHERE PARAMID = " + added.getParameterId()));
    }

    @Test
    void overlappingCriteriaAreTold() throws Exception {
        ArchiverMgmt a = archiver();
        // The stored row is any partner, package 990001, protocol 990002, any process. Against it,
        // the same criterion gives 0, any protocol gives 1 (the candidate is wider), a named
        // partner and process give -1 (the candidate is narrower), and another package gives 2.
        ArchiveCriteriaInfo stored = a.insertArchiveCriteria(ci, criterion(-1, null, 990001, 990002, -1));
        assertEquals(0, a.selectOverRideType(ci, criterion(-1, null, 990001, 990002, -1)), "the same");
        assertEquals(1, a.selectOverRideType(ci, criterion(-1, null, 990001, -1, -1)), "takes it in");
        assertEquals(-1, a.selectOverRideType(ci, criterion(5, "ar9testp", 990001, 990002, 990003)), "taken in");
        assertEquals(2, a.selectOverRideType(ci, criterion(-1, null, 990009, -1, -1)), "apart");
        // Comparing the stored row with itself gives 2, as if it were unrelated.
        assertEquals(2, a.selectOverRideType(ci, stored), "itself aside");
    }

    @Test
    void criteriaNamingARoutingObjectAreFound() throws Exception {
        ArchiveCriteriaInfo stored = archiver().insertArchiveCriteria(ci, criterion(-1, null, 990001, 990002, -1));
        // Only the protocol holds 990002, so with type 1 the lookup matches on the protocol id;
        // 990003 is named by no criterion.
        List using = archiver().selectExistingCriteria(ci, 1, 990002);
        assertEquals(1, using.size());
        assertEquals(stored.getParameterId(), ((ArchiveCriteriaInfo) using.get(0)).getParameterId());
        assertTrue(archiver().selectExistingCriteria(ci, 1, 990003).isEmpty());
    }

    @Test
    void historyAndRunReportAreShown() throws Exception {
        // Inserts a finished task for the ARCHIVER config, taking its CONFIGID from the config
        // row; status 8 is the value the history check looks for.
        sql("INSERT INTO LG_ARCH_TASK (CONFIGID, SCHEDULERTASKID, STATUSFLAG, STARTTS, ENDTS) SELECT CONFIGID, 'ar9test', 8,"
            + " '2026-01-02 03:00:00', '2026-01-02 03:05:00' FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'ARCHIVER'");
        // The database assigns TASKID, so it is read back as the highest id carrying the marker
        // scheduler id.
        int taskId = Integer.parseInt(value("SELECT MAX(TASKID) FROM LG_ARCH_TASK WHERE SCHEDULERTASKID = 'ar9test'"));
        // One purge record of 12 rows for that task, read back by selectArchiverDetails.
        sql("INSERT INTO LG_ARCH_TASK_PURGEDB (TASKID, TABLENAME, ROWSPURGED, PROCNAME) VALUES (" + taskId
            + ", 'ar9test_table', 12, 'AR_PURGE_HEADERS')");
        ArchiverMgmt a = archiver();

        PagingInfo p = paging();
        // A page of 100000 rows keeps the new task on the first page however much history already
        // exists.
        p.pageSizeNbr = 100000;
        ResultsList history = a.selectHistory(ci, p);
        assertTrue(history.results.stream().anyMatch(o -> ((ArchiverInfo) o).getTaskId() == taskId && ((ArchiverInfo) o).getArchiverStatus() == 8));

        assertEquals(taskId, a.selectArchiverTaskSettings(ci, taskId, paging()).getTaskId());
        List tables = a.selectArchiverDetails(ci, taskId, paging());
        assertEquals(1, tables.size());
        assertEquals("ar9test_table", ((ArchiverInfo) tables.get(0)).getTableName());
        assertEquals(12, ((ArchiverInfo) tables.get(0)).getRowsPurged());
    }

    @Test
    void restoreIsRequestedForTheDays() throws Exception {
        // Dates are given in short M/d/yy form and stored as yyyyMMdd, so "3/1/26" becomes
        // "20260301".
        ArchiverRestoreInfo r = new ArchiverRestoreInfo();
        r.setStartDate("3/1/26");
        r.setEndDate("3/31/26");
        r.setFileDest("/tmp/ar9test/backup");
        // The append flag is stored in the ARCHIVEFLAG column of the RESTORE row.
        r.setAppendFlag(1);
        r.setStatus(9);
        assertEquals(9, archiver().updateRestoreSettings(ci, r).getStatus());
        assertEquals("20260301", value("SELECT RESTORE_FRDATE FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'RESTORE'"));
        assertEquals("20260331", value("SELECT RESTORE_TODATE FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'RESTORE'"));
        assertEquals("1", value("SELECT ARCHIVEFLAG FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'RESTORE'"), "append");

        // The same request with an ISO date is refused with VCBaseException.
        r.setStartDate("2026-03-01");
        assertThrows(VCBaseException.class, () -> archiver().updateRestoreSettings(ci, r), "not in the short date format");
    }

    @Test
    void restoredDocumentsAreFoundAndRead() throws Exception {
        // A temporary directory serves as the restore root, holding the file the reader looks for:
        // vuid ar9testvuid1ab in subvolume sub1.
        File dir = Files.createTempDirectory("ar9test").toFile();
        File doc = new File(dir, "20260301/sub1/ab/ar9testvuid1ab.vcm");
        doc.getParentFile().mkdirs();
        // The file is one byte over 100 KiB, so a full read returns all of it while the display
        // table has to cut it.
        Files.write(doc.toPath(), new byte[RAW_SHOWN_PLUS]);
        // The earlier property value is saved (null when there was none) so the finally block can
        // put it back or delete it.
        String pathBefore = value("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0 AND PROPNAME = 'bcg.archiver.dataRestorePath'");
        try {
            // Points the restore path at the temporary directory, using MySQL's insert-or-update.
            // It then lists two restored documents, on 5 March and 5 April, and adds one archive
            // row that gives vuid1 its partner.
            sql("INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (0, 'bcg.archiver.dataRestorePath', '"
                    + dir.getPath() + "') ON DUPLICATE KEY UPDATE PROPVALUE = VALUES(PROPVALUE)",
                "INSERT INTO LG_MSG_RESTORE (VUID, SUBVOLNAME, CREATEDATE) VALUES ('ar9testvuid1ab', 'sub1', '2026-03-05 10:00:00'),"
                    + " ('ar9testvuid2cd', 'sub1', '2026-04-05 10:00:00')",
                "INSERT INTO LG_MSG_ARCHIVE (VUID, SUBVOLNAME, PARTNER, CREATEDATE) VALUES ('ar9testvuid1ab', 'sub1', 'ar9testpartner',"
                    + " '2026-02-01 00:00:00')");
            ArchiverRestoreInfo r = new ArchiverRestoreInfo();
            r.setStartDate("3/5/26");
            r.setEndDate("3/5/26");
            // The range 3/5/26 to 3/5/26 keeps only vuid1; its partner name comes from the archive
            // row with the same VUID.
            ResultsList found = archiver().selectRestoredDocuments(ci, r, paging());
            assertEquals(1, found.results.size(), "restored on the days asked for only");
            ArchiverRestoreInfo d = (ArchiverRestoreInfo) found.results.get(0);
            assertEquals("ar9testpartner", d.getFromPartnerName());

            assertEquals(RAW_SHOWN_PLUS, archiver().findRawMsg(ci, d.getSubVol(), d.getVuid()).length);
            Hashtable shown = archiver().findArchiverRawMsgTable(ci, d.getSubVol(), d.getVuid());
            // The display copy is cut to 100 * 1024 bytes (102400), one byte short of the file,
            // and the truncation flag is set.
            assertEquals(100 * 1024, ((byte[]) shown.get("rawMessage")).length);
            assertEquals(Boolean.TRUE, shown.get("messageTruncatedFlg"));
            // vuid2 is listed in LG_MSG_RESTORE but has no file under the root, so the read fails.
            assertThrows(VCBaseException.class, () -> archiver().findRawMsg(ci, "sub1", "ar9testvuid2cd"), "listed, but not on disk");
        } finally {
            // Deletes the property if it was absent before the test, otherwise writes the saved
            // value back.
            sql(pathBefore == null ? "DELETE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0 AND PROPNAME = 'bcg.archiver.dataRestorePath'"
                : "UPDATE DB_SYSPROPERTIES SET PROPVALUE = '" + pathBefore + "' WHERE COMPONENTID = 0 AND PROPNAME = 'bcg.archiver.dataRestorePath'");
        }
    }

    private static final int RAW_SHOWN_PLUS = 100 * 1024 + 1;

    @Test
    void archivedDocumentsCertificateIsShown() throws Exception {
        // Builds a self-signed RSA certificate, serial taken from nanoTime, valid from a minute
        // ago for one day (86400000 ms), and stores it through CertificateMgmt for the partner
        // whose login is Operator; the archiver must then read it back by its id.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=ar9testcert,O=Test Org,C=US");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
            BigInteger.valueOf(System.nanoTime()), new Date(System.currentTimeMillis() - 60000),
            new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        CertificateMgmt certificates = (CertificateMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CERTIFICATE_MGMT);
        CertificateInfo info = new CertificateInfo();
        info.setPartnerId(Integer.valueOf(value("SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'")));
        info.setAlias("ar9testcert");
        info.setCert(cert.getEncoded());
        info.setDigSigFlg(true);
        info.setEnableFlg(true);
        info.setPriSecFlag(Integer.valueOf(1));
        Integer certId = certificates.createCertificate(ci, certificates.parseCertificate(ci, info)).getCertId();
        try {
            assertEquals("ar9testcert", archiver().findCertificate(ci, certId).getCN());
        } finally {
            // Destination-type rows go before the certificate row they name.
            sql("DELETE FROM PR_CERTDESTTYPE WHERE CERTID = " + certId, "DELETE FROM PR_CERT WHERE CERTID = " + certId);
        }
    }
}
