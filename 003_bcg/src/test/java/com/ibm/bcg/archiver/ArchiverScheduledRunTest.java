package com.ibm.bcg.archiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The archiver's scheduled run as the gateway starts it: the timer sees the configuration scheduled
 * to run now, the run reads the media and the documents to archive (LG_MEDIAS, LG_MSG_ARCHIVES_AH5,
 * shared with the DB archive tool), purges and records its end.
 */
class ArchiverScheduledRunTest {

    @Test
    void scheduledRunPurgesAndRecordsItsRun() throws Exception {
        EngineTestHost.start(Map.of());
        EngineTestHost.update("UPDATE CF_ARCHIVER_CONFIG SET STATUSFLAG = 9, ARCHIVEFLAG = 1, KEEP_NUMDAYS = 30, LOCKFLG = 0"
                + " WHERE CONFIGNAME = 'ARCHIVER'");
        // One criterion for every partner, as the console stores it.
        int all = EngineTestHost.update("INSERT INTO LG_ARCH_CFG_PARAM (CONFIGID) SELECT CONFIGID FROM CF_ARCHIVER_CONFIG"
                + " WHERE CONFIGNAME = 'ARCHIVER' AND NOT EXISTS (SELECT 1 FROM LG_ARCH_CFG_PARAM)");
        EngineTestHost.update("INSERT INTO LG_MSG_ARCHIVE (VUID, SUBVOLNAME, NONREP_MEDIAID, CREATEDATE)"
                + " VALUES ('JUNITARCHRUN', '19990101/01', 1, '1999-01-01')");
        String last = EngineTestHost.query("SELECT IFNULL(MAX(TASKID), 0) FROM LG_ARCH_TASK");
        ArchiveServiceTimer timer = new ArchiveServiceTimer();
        assertTrue(timer.start());
        try {
            assertTrue(EngineTestHost.await(() -> EngineTestHost.query("SELECT 1 FROM LG_ARCH_TASK WHERE TASKID > ?"
                    + " AND ENDTS IS NOT NULL", last) != null, 30000));
            assertEquals("8", EngineTestHost.query("SELECT STATUSFLAG FROM LG_ARCH_TASK WHERE TASKID > ?", last));
            assertEquals(null, EngineTestHost.query("SELECT NONREP_MEDIAID FROM LG_MSG_ARCHIVE WHERE VUID = 'JUNITARCHRUN'"));
        } finally {
            timer.stop();
            if (all == 1)
                EngineTestHost.update("DELETE FROM LG_ARCH_CFG_PARAM ORDER BY PARAMID DESC LIMIT 1");
            EngineTestHost.update("DELETE FROM LG_MSG_ARCHIVE WHERE VUID = 'JUNITARCHRUN'");
        }
    }
}
