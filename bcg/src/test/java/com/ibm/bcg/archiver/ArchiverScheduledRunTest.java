/*
 * Drives the archiver's timer against the engine test host and checks what one scheduled run
 * leaves behind. Each test seeds rows dated 1999 and calls run(). run() primes the ARCHIVER
 * configuration, starts an ArchiveServiceTimer and waits for a new LG_ARCH_TASK row with an end
 * timestamp. The test then checks the returned status, that sqlErrors stayed empty and that the
 * seeded rows are gone. sqlErrors is a static list filled by run() from a root-logger handler and
 * from captured System.err lines, so tests read it only after run() returns. Seeded rows are
 * deleted in finally blocks so later tests start without them.
 */
package com.ibm.bcg.archiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * The archiver's scheduled run as the gateway starts it: the timer sees the configuration scheduled
 * to run now, the run reads the media and the documents to archive (LG_MEDIAS, LG_MSG_ARCHIVES_AH5,
 * shared with the DB archive tool), purges the documents, the event and activity headers and the
 * state rows older than its criteria (also the RosettaNet and AS headers and the RosettaNet, ebMS and
 * sponsor states) with no SQL error and records its end, and its stopped timer runs no more; a failed
 * post-purge step fails the run.
 */
class ArchiverScheduledRunTest {

    /** the SQL errors the last run logged or printed */
    private static final List<String> sqlErrors = new CopyOnWriteArrayList<>();

    /**
     * Seeds one 1999 row in each of seven tables, all keyed by the marker JUNITARCHRUN. It runs
     * the archiver once and expects every seeded row gone, three of them named in the run's purge
     * report, and no further run once the timer has stopped.
     */
    @Test
    void scheduledRunPurgesAndRecordsItsRun() throws Exception {
        EngineTestHost.start(Map.of());
        // Dated 1999, far past the KEEP_NUMDAYS of 30 that run() sets, so this row falls inside
        // the purge criteria.
        EngineTestHost.update("INSERT INTO LG_MSG_ARCHIVE (VUID, SUBVOLNAME, NONREP_MEDIAID, CREATEDATE)"
                + " VALUES ('JUNITARCHRUN', '19990101/01', 1, '1999-01-01')");
        EngineTestHost.update("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS) VALUES ('JUNITARCHRUN', '100', '1999-01-01')");
        EngineTestHost.update("INSERT INTO LG_ACTIVITY (ACTIVITYID, RCVDOCTS) VALUES ('JUNITARCHRUN', '1999-01-01')");
        EngineTestHost.update("INSERT INTO BP_STATE_HDR (WORKTYPE, UPDATEDATE) VALUES ('JUNITARCHRUN', '1999-01-01')");
        // These two rows set no date column, and their removal is checked a second time below by
        // table name in LG_ARCH_TASK_PURGEDB.
        EngineTestHost.update("INSERT INTO LG_STACKTRACE (EVENTID, STACKTRACE) VALUES ('JUNITARCHRUN', 'x')");
        EngineTestHost.update("INSERT INTO BP_PROCESS_LOG (PARENTID, STATUSCD) VALUES ('JUNITARCHRUN', 1)");
        // Keyed by the response VUID, which carries the marker; the request side holds a different
        // value, JUNITARCHREQ, so cleanup deletes by VUID_RESP.
        EngineTestHost.update("INSERT INTO LG_SYNCH_REQ_RESP (VUID_REQ, VUID_RESP) VALUES ('JUNITARCHREQ', 'JUNITARCHRUN')");
        try {
            // 8 is the status recorded for a successful run, as ArchiverTest checks after
            // recording ARCHIVER_TASK_SUCCESSFUL.
            assertEquals("8", run());
            // Compared with an empty list so that a failure prints every SQL error that was logged
            // or printed.
            assertEquals(List.of(), sqlErrors);
            // query yields null when no row matches, as run()'s wait also relies on, so each null
            // here means the seeded row was purged.
            assertEquals(null, EngineTestHost.query("SELECT NONREP_MEDIAID FROM LG_MSG_ARCHIVE WHERE VUID = 'JUNITARCHRUN'"));
            assertEquals(null, EngineTestHost.query("SELECT EVENTCD FROM LG_EVENT WHERE EVENTID = 'JUNITARCHRUN'"));
            assertEquals(null, EngineTestHost.query("SELECT RCVDOCTS FROM LG_ACTIVITY WHERE ACTIVITYID = 'JUNITARCHRUN'"));
            assertEquals(null, EngineTestHost.query("SELECT UPDATEDATE FROM BP_STATE_HDR WHERE WORKTYPE = 'JUNITARCHRUN'"));
            assertEquals(null, EngineTestHost.query("SELECT STACKTRACE FROM LG_STACKTRACE WHERE EVENTID = 'JUNITARCHRUN'"));
            assertEquals(null, EngineTestHost.query("SELECT STATUSCD FROM BP_PROCESS_LOG WHERE PARENTID = 'JUNITARCHRUN'"));
            assertEquals(null, EngineTestHost.query("SELECT VUID_REQ FROM LG_SYNCH_REQ_RESP WHERE VUID_RESP = 'JUNITARCHRUN'"));
            // the run's report names what it purged
            assertEquals("3", EngineTestHost.query("SELECT COUNT(DISTINCT TABLENAME) FROM LG_ARCH_TASK_PURGEDB WHERE ROWSPURGED > 0"
                    + " AND TASKID = (SELECT MAX(TASKID) FROM LG_ARCH_TASK) AND TABLENAME IN ('BP_PROCESS_LOG', 'LG_SYNCH_REQ_RESP', 'LG_StackTrace')"));
            // the stopped timer runs no more, though the configuration is set to run now again
            String ran = EngineTestHost.query("SELECT MAX(TASKID) FROM LG_ARCH_TASK");
            // The timer was stopped in run()'s finally. Setting the flag back to 9, the value
            // run() uses to schedule a run, means a new LG_ARCH_TASK row within the next two
            // seconds would show it still fired.
            EngineTestHost.update("UPDATE CF_ARCHIVER_CONFIG SET STATUSFLAG = 9 WHERE CONFIGNAME = 'ARCHIVER'");
            Thread.sleep(2000);
            assertEquals(ran, EngineTestHost.query("SELECT MAX(TASKID) FROM LG_ARCH_TASK"));
        } finally {
            // Restores the flag to 8 whether or not the assertions passed, so the configuration is
            // not left set to run.
            EngineTestHost.update("UPDATE CF_ARCHIVER_CONFIG SET STATUSFLAG = 8 WHERE CONFIGNAME = 'ARCHIVER'");
            // Deletes by the same marker in case the purge left any of the rows behind.
            EngineTestHost.update("DELETE FROM LG_MSG_ARCHIVE WHERE VUID = 'JUNITARCHRUN'");
            EngineTestHost.update("DELETE FROM LG_EVENT WHERE EVENTID = 'JUNITARCHRUN'");
            EngineTestHost.update("DELETE FROM LG_ACTIVITY WHERE ACTIVITYID = 'JUNITARCHRUN'");
            EngineTestHost.update("DELETE FROM BP_STATE_HDR WHERE WORKTYPE = 'JUNITARCHRUN'");
            EngineTestHost.update("DELETE FROM LG_STACKTRACE WHERE EVENTID = 'JUNITARCHRUN'");
            EngineTestHost.update("DELETE FROM BP_PROCESS_LOG WHERE PARENTID = 'JUNITARCHRUN'");
            EngineTestHost.update("DELETE FROM LG_SYNCH_REQ_RESP WHERE VUID_RESP = 'JUNITARCHRUN'");
        }
    }

    /**
     * Covers the protocol-specific headers and states. It seeds old rows into ten tables under the
     * JUNITARCH markers, runs once and expects a zero count in each table.
     */
    @Test
    void scheduledRunPurgesProtocolHeadersAndStates() throws Exception {
        EngineTestHost.start(Map.of());
        // Order matters. BP_RNSTATEDTL copies its keys from the BP_RNSTATEHDR row, and
        // LG_STATUS_ACTIVITY takes the ROWID of the LG_B2BPROCESS_HDR row, so each header is
        // inserted before its detail. Both EBMS rows share PROCESSINSTANCEID JUNITARCHEB, so the
        // zero count also needs the row dated 2000 to go.
        String[] seeds = {
            "INSERT INTO LG_ACTIVITY_RNHDR (INITBUSINESSID, PROCESSINSTANCEID, RCVDOCTS) VALUES ('JUNITARCH', 'JUNITARCHRN', '1999-01-01')",
            "INSERT INTO LG_AS_HDR (INITBUSINESSID, INITASMESSAGEID, ACTIVITYID, RCVDOCTS) VALUES ('JUNITARCH', 'JUNITARCHAS', 'JUNITARCHAS', '1999-01-01')",
            "INSERT INTO BP_RNSTATEHDR (INITBUSINESSID, PROCESSINSTANCEID, UPDATEDATE) VALUES ('JUNITARCH', 'JUNITARCHRN', '1999-01-01')",
            "INSERT INTO BP_RNSTATEDTL (RNSTATEHDRID, INITBUSINESSID, PROCESSINSTANCEID) SELECT RNSTATEHDRID, INITBUSINESSID, PROCESSINSTANCEID"
                    + " FROM BP_RNSTATEHDR WHERE PROCESSINSTANCEID = 'JUNITARCHRN'",
            "INSERT INTO BP_RNMSGDIGEST (INITBUSINESSID, PROCESSINSTANCEID, MSGDIGEST) VALUES ('JUNITARCH', 'JUNITARCHRN', 'x')",
            "INSERT INTO BP_SPONSOR_STATE (INITBUSINESSID, PROCESSINSTANCEID, UPDATEDATE) VALUES ('JUNITARCH', 'JUNITARCHRN', '1999-01-01')",
            "INSERT INTO BP_SPONSOR_STATE_EBMS (INITBUSINESSID, PROCESSINSTANCEID, DOCID, UPDATEDATE) VALUES ('JUNITARCH', 'JUNITARCHEB', 'JUNITARCHEB', '1999-01-01')",
            // newer than the newest RosettaNet state, as the gateway logs it and its event was generated
            "INSERT INTO BP_SPONSOR_STATE_EBMS (INITBUSINESSID, PROCESSINSTANCEID, DOCID, NEXTACTIONCD, FRBUSINESSID, TOBUSINESSID,"
                    + " CUSTOMMSGID01, UPDATESTATUSCD, GLBUSAGECD, DESTTYPEID, UPDATEDATE) VALUES ('JUNITARCH', 'JUNITARCHEB', 'JUNITARCHEB2',"
                    + " 'ACKNOTOB', 'JUNITARCH', 'JUNITARCHTO', 'JUNITARCHEB2', 2, 'Production', 'Production', '2000-01-01')",
            "INSERT INTO BP_RM_STATE_HDR (CONVERSATIONID, MESSAGEID, UPDATEDATE) VALUES ('JUNITARCH', 'JUNITARCHEB', '1999-01-01')",
            "INSERT INTO LG_B2BPROCESS_HDR (PROCESSID, DOCUMENTID, RCVDOCTS) VALUES ('JUNITARCH', 'JUNITARCHEB', '1999-01-01')",
            "INSERT INTO LG_STATUS_ACTIVITY (PROCESSHDRID, STATUS) SELECT ROWID, 'JUNITARCH' FROM LG_B2BPROCESS_HDR WHERE PROCESSID = 'JUNITARCH'"};
        // Each entry is a table with its WHERE clause. The check loop prefixes SELECT COUNT(*)
        // FROM and the finally block prefixes DELETE FROM, so checks and cleanup cover exactly the
        // same rows.
        String[] left = {"LG_ACTIVITY_RNHDR WHERE PROCESSINSTANCEID = 'JUNITARCHRN'", "LG_AS_HDR WHERE INITASMESSAGEID = 'JUNITARCHAS'",
            "BP_RNSTATEHDR WHERE PROCESSINSTANCEID = 'JUNITARCHRN'", "BP_RNSTATEDTL WHERE PROCESSINSTANCEID = 'JUNITARCHRN'",
            "BP_RNMSGDIGEST WHERE PROCESSINSTANCEID = 'JUNITARCHRN'", "BP_SPONSOR_STATE WHERE PROCESSINSTANCEID = 'JUNITARCHRN'",
            "BP_SPONSOR_STATE_EBMS WHERE PROCESSINSTANCEID = 'JUNITARCHEB'", "BP_RM_STATE_HDR WHERE CONVERSATIONID = 'JUNITARCH'",
            "LG_STATUS_ACTIVITY WHERE STATUS = 'JUNITARCH'",
            "LG_B2BPROCESS_HDR WHERE PROCESSID = 'JUNITARCH'"};
        for (String seed : seeds)
            EngineTestHost.update(seed);
        try {
            assertEquals("8", run());
            assertEquals(List.of(), sqlErrors);
            // The entry doubles as the assertion message, so a failure names the table still
            // holding rows.
            for (String rows : left)
                assertEquals("0", EngineTestHost.query("SELECT COUNT(*) FROM " + rows), rows);
        } finally {
            // Cleanup runs in array order, so LG_STATUS_ACTIVITY rows go before their
            // LG_B2BPROCESS_HDR header.
            for (String rows : left)
                EngineTestHost.update("DELETE FROM " + rows);
        }
    }

    /**
     * Moving DB_PurgeEventWrk aside makes the step that uses it fail, so the run is expected to
     * record 4 rather than 8.
     */
    @Test
    void runWhosePostPurgeStepFailsIsRecordedAsFailed() throws Exception {
        EngineTestHost.start(Map.of());
        EngineTestHost.update("RENAME TABLE DB_PurgeEventWrk TO JUNIT_PurgeEventWrk");
        try {
            assertEquals("4", run());
        } finally {
            // Puts the table back even when the assertion fails; otherwise later runs in the same
            // host would meet the missing table too.
            EngineTestHost.update("RENAME TABLE JUNIT_PurgeEventWrk TO DB_PurgeEventWrk");
        }
    }

    /**
     * runs the configuration scheduled now, purging only, for every partner; returns its run's status
     * and keeps the SQL errors it logged or printed in sqlErrors
     */
    private static String run() throws Exception {
        // STATUSFLAG 9 makes the timer pick this configuration up. KEEP_NUMDAYS 30 sets the age
        // cut-off, and LOCKFLG 0 leaves the configuration lock free for the run to take.
        EngineTestHost.update("UPDATE CF_ARCHIVER_CONFIG SET STATUSFLAG = 9, ARCHIVEFLAG = 1, KEEP_NUMDAYS = 30, LOCKFLG = 0"
                + " WHERE CONFIGNAME = 'ARCHIVER'");
        // One criterion for every partner, as the console stores it.
        int all = EngineTestHost.update("INSERT INTO LG_ARCH_CFG_PARAM (CONFIGID) SELECT CONFIGID FROM CF_ARCHIVER_CONFIG"
                + " WHERE CONFIGNAME = 'ARCHIVER' AND NOT EXISTS (SELECT 1 FROM LG_ARCH_CFG_PARAM)");
        // IFNULL turns an empty LG_ARCH_TASK into 0, so the TASKID > ? checks below still find the
        // first task ever recorded.
        String last = EngineTestHost.query("SELECT IFNULL(MAX(TASKID), 0) FROM LG_ARCH_TASK");
        // Cleared before the handler is attached, so the list holds only this run's errors.
        sqlErrors.clear();
        // Keeps only records whose thrown exception is an SQLException, as message plus exception
        // text; all other records are ignored.
        Handler logged = new Handler() {
            public void publish(LogRecord r) {
                if (r.getThrown() instanceof SQLException)
                    sqlErrors.add(r.getMessage() + ": " + r.getThrown());
            }
            public void flush() {}
            public void close() {}
        };
        // On the root logger, records from named loggers reach this handler through parent
        // handlers, which java.util.logging uses by default.
        Logger.getLogger("").addHandler(logged);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures System.err in memory with autoflush; the finally block restores the real stream
        // and replays what was captured.
        System.setErr(new PrintStream(printed, true));
        ArchiveServiceTimer timer = new ArchiveServiceTimer();
        // start() must report success, or there would be no run to wait for.
        assertTrue(timer.start());
        try {
            // Polls for up to 60000 ms until a task newer than last has an end timestamp. A run
            // that never ends fails this assertion instead of hanging the test.
            assertTrue(EngineTestHost.await(() -> EngineTestHost.query("SELECT 1 FROM LG_ARCH_TASK WHERE TASKID > ?"
                    + " AND ENDTS IS NOT NULL", last) != null, 60000));
            // Returns the new task's STATUSFLAG as a string, which the tests compare with values
            // such as "8" or "4".
            return EngineTestHost.query("SELECT STATUSFLAG FROM LG_ARCH_TASK WHERE TASKID > ?", last);
        } finally {
            // The timer is stopped whether or not the wait succeeded, and before the streams and
            // handler are restored.
            timer.stop();
            System.setErr(err);
            Logger.getLogger("").removeHandler(logged);
            // Replays the captured output to the real stderr so it still shows in the test log.
            err.print(printed);
            // the purge workers print their SQL errors' stack traces
            for (String line : printed.toString().split("\n"))
                if (line.startsWith("java.sql."))
                    sqlErrors.add(line);
            // Deletes the criterion only if this call inserted it (all is 1), and a table that
            // already had rows is left untouched. Taking the highest PARAMID relies on the
            // inserted row having the largest id.
            if (all == 1)
                EngineTestHost.update("DELETE FROM LG_ARCH_CFG_PARAM ORDER BY PARAMID DESC LIMIT 1");
        }
    }
}
