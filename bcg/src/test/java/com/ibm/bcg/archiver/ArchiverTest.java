/*
 * Calls the archiver's utilities directly against the engine test host, without the timer. The
 * first test takes the configuration lock, gets a report reference and partner filters, and runs
 * ThreadSummaryMaintenance. It checks that only the summary older than the 30 days kept is
 * removed, then records success and releases the lock. The second test copies 500 files into a
 * path containing spaces with DBArchiveRestore.copyFile.
 */
package com.ibm.bcg.archiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.archiver.util.ArchiverUtil;
import com.ibm.bcg.archiver.util.ThreadSummaryMaintenance;
import com.ibm.bcg.host.EngineTestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The archiver's run as ArchiverMgmt.execute drives it: the archiver configuration is read under
 * its cluster lock, the run gets its report reference and partner filters, the summary purge (H6)
 * runs as Work on the archiver work manager and drops the summaries older than the days to keep,
 * and the run's end is recorded.
 */
class ArchiverTest {

    @BeforeAll
    static void startHost() throws Exception {
        EngineTestHost.start(Map.of());
        // LOCKFLG 0 leaves the lock free for the test to obtain; KEEP_NUMDAYS 30 sets the cut-off
        // between the 40- and 10-day summaries.
        EngineTestHost.update("UPDATE CF_ARCHIVER_CONFIG SET KEEP_NUMDAYS = 30, LOCKFLG = 0 WHERE CONFIGNAME = 'ARCHIVER'");
        // Removes marker rows left by an earlier run so that the counts below start at zero.
        EngineTestHost.update("DELETE FROM LG_SUMMARY WHERE STATECD = 99");
    }

    /**
     * Counts the marker summaries (STATECD 99) dated exactly daysAgo days before today, returned
     * as a string such as "0" or "1".
     */
    private static String summaryRows(int daysAgo) throws Exception {
        return EngineTestHost.query("SELECT COUNT(*) FROM LG_SUMMARY WHERE STATECD = 99"
                + " AND SUMMARYDATE = CURRENT_DATE - INTERVAL ? DAY", daysAgo);
    }

    @Test
    void summaryPurgeRunsUnderTheConfigurationLock() throws Exception {
        String insert = "INSERT INTO LG_SUMMARY (SUMMARYDATE, SUMMARYTYPE, STATECD, DOCCOUNT)"
                + " VALUES (CURRENT_DATE - INTERVAL ? DAY, 'ACTIVITY', 99, 1)";
        // 40 days is past the 30 kept, so this row should be purged, while the 10-day row should
        // remain.
        EngineTestHost.update(insert, 40);
        EngineTestHost.update(insert, 10);

        ArchiverConfig config = ArchiverUtil.getArchiverConfiguration(0, ArchiverConstants.OBTAIN_CONFIG_LOCK);
        assertNotNull(config);
        assertEquals(0, config.getLockState());
        // A second obtain while the lock is held returns COULD_NOT_OBTAIN_RELEASE_LOCK, which
        // shows the first call took it.
        assertEquals(ArchiverConstants.COULD_NOT_OBTAIN_RELEASE_LOCK,
                ArchiverUtil.getArchiverConfiguration(0, ArchiverConstants.OBTAIN_CONFIG_LOCK).getLockState());
        try {
            long run = ArchiverUtil.getArchiveReportRef(config.getSchedulerTaskID());
            assertTrue(run > 0);
            config.setArchReportRefId(run);
            config.setPartnerList(ArchiverUtil.getPartnerConfiguration(run));

            // The return of run() is not taken as the purge's end, so the count is polled for up
            // to 20000 ms.
            new ThreadSummaryMaintenance(config).run();
            assertTrue(EngineTestHost.await(() -> "0".equals(summaryRows(40)), 20000));
            assertEquals("1", summaryRows(10));

            ArchiverUtil.updateArchiverTaskStatus(null, ArchiverConstants.ARCHIVER_TASK_SUCCESSFUL, run, -1);
            assertEquals("8", EngineTestHost.query(
                    "SELECT STATUSFLAG FROM LG_ARCH_TASK WHERE TASKID = ? AND ENDTS IS NOT NULL", run));
        } finally {
            // Releases in finally so a failed assertion does not leave the configuration locked
            // for later runs; a lock state of 0 confirms the release.
            assertEquals(0, ArchiverUtil.getArchiverConfiguration(0, ArchiverConstants.RELEASE_CONFIG_LOCK).getLockState());
        }
    }

    @Test
    void restoreCopiesAFolderWhosePathHasASpace(@TempDir Path dir) throws Exception {
        Path from = Files.createDirectories(dir.resolve("arch restore").resolve("20240101"));
        // 500 files, every one expected at the destination as soon as copyFile returns.
        for (int i = 0; i < 500; i++)
            Files.writeString(from.resolve(i + ".vcm"), "doc");
        Path to = from.getParent().resolve("restored docs");
        new DBArchiveRestore().copyFile(from.toString(), to.toString());
        // the copy has ended when copyFile returns
        try (var copied = Files.list(to)) {
            assertEquals(500, copied.count());
        }
    }
}
