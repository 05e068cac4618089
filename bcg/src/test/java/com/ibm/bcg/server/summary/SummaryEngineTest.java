/*
 * Resets the summary engine's control row and inserts three end states on one fixed date. It
 * starts the bean and waits until a DOCPROC summary row exists and the lock flag is back at 0,
 * which means a whole run has finished. It then checks the per-state counts, the duration total
 * and that the end-state mark reached the newest row. The mark is first set to the current
 * maximum, so only rows inserted here count, and old summaries for the test date are deleted.
 */
package com.ibm.bcg.server.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Report summaries as the gateway starts them: SummaryEngineBean.start schedules
 * SummaryEngineWork, which takes the summary lock, runs the summary procedures over the documents
 * that reached an end state since the last run, records the run and releases the lock.
 */
class SummaryEngineTest {

    private static final SummaryEngineBean bean = new SummaryEngineBean();

    @BeforeAll
    static void startHost() throws Exception {
        // A processing interval of 1 and a single thread, so the first run comes soon and there is
        // only one.
        EngineTestHost.start(Map.of("bcg.summary.processingInterval", "1", "bcg.summaryEng.thread_count", "1"));
        // A LOCKFLG left at 1 by an aborted run would block the engine, so it is cleared.
        // LASTENDSTATEID becomes the current maximum, or 0 when the table is empty via IFNULL, so
        // older end states are ignored.
        EngineTestHost.update("UPDATE LG_SUMMARYENGINE SET LASTRUNTIME = '2000-01-01', LOCKFLG = 0,"
                + " LASTENDSTATEID = (SELECT IFNULL(MAX(ENDSTATEID), 0) FROM LG_ACTIVITY_ENDSTATE)");
        // Without this delete, a rerun's counts would add to those of earlier runs for the same
        // date.
        EngineTestHost.update("DELETE FROM LG_SUMMARY WHERE SUMMARYDATE = '2001-02-03'");
    }

    @AfterAll
    static void stopHost() {
        bean.stop();
    }

    /**
     * The column name is joined into the SQL text, so only fixed names are passed. The method
     * returns null while no matching summary row exists.
     */
    private static String summary(String type, int state, String column) throws Exception {
        return EngineTestHost.query("SELECT " + column + " FROM LG_SUMMARY WHERE SUMMARYDATE = '2001-02-03'"
                + " AND SUMMARYTYPE = ? AND STATECD = ?", type, state);
    }

    @Test
    void documentsThatEndedAreCountedOnce() throws Exception {
        String insert = "INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, SENTDATE, ENDSTATEFLG, PROCESSINGDURATION)"
                + " VALUES (?, '2001-02-03 10:00:00', ?, ?)";
        // Worked numbers: sent1 and sent2 end with flag 1 (30 and 50), failed1 with flag 2 (20).
        // ACTIVITY state 1 should count 2, state 2 should count 1, and the DOCPROC total should be
        // 30+50+20 = 100.
        EngineTestHost.update(insert, "sent1", 1, 30);
        EngineTestHost.update(insert, "sent2", 1, 50);
        EngineTestHost.update(insert, "failed1", 2, 20);

        assertTrue(bean.start());
        // Both conditions are needed: the row can appear before the run records itself and
        // releases the lock.
        assertTrue(EngineTestHost.await(() -> summary("DOCPROC", 0, "DOCCOUNT") != null
                && "0".equals(EngineTestHost.query("SELECT LOCKFLG FROM LG_SUMMARYENGINE")), 20000));
        assertEquals("2", summary("ACTIVITY", 1, "DOCCOUNT"));
        assertEquals("1", summary("ACTIVITY", 2, "DOCCOUNT"));
        assertEquals("100", summary("DOCPROC", 0, "TOTALDURATION"));
        // The mark equals the newest ENDSTATEID, so a later run starts after these rows and does
        // not count them again.
        assertEquals(EngineTestHost.query("SELECT MAX(ENDSTATEID) FROM LG_ACTIVITY_ENDSTATE"),
                EngineTestHost.query("SELECT LASTENDSTATEID FROM LG_SUMMARYENGINE"));
    }
}
