/*
 * Purges activity event rows for activities received before ts, walking LG_Activity forward by
 * RcvDocTs from the inherited lastTs. Each call loads up to rowsPerBatch activity ids, earliest
 * RcvDocTs first, into a numbered work table. It deletes their LG_ACTIVITY_EVENT rows through
 * threadedExecuteSql and keeps reloading from the newest RcvDocTs it has seen. The returned
 * timestamp is stored back in lastTs, so the next doWork call resumes where this one stopped; it
 * is null only when a load found no rows.
 */
package com.ibm.bcg.archiver.util;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

/**
 * Class used to manage activity headers purge with multiple threads
 */
public class ThreadPurgeHeadersSub2 extends ArchiverWorker {
	private static final String sourceClass = ThreadPurgeHeadersSub2.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	public ThreadPurgeHeadersSub2(Timestamp ts, Timestamp maxTs, int numBatches, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException,
			BcgException {
		super(ts, maxTs, numBatches, args, delChunkSize, rowsPerBatch, parallelism, sourceClass);
	}

	// ---------------------------------------------------------------------------------------------------------------
	// doWork is the callback to do the real business logic in the batch
	// ---------------------------------------------------------------------------------------------------------------
	protected boolean doWork(boolean more) throws SQLException {
		// The result replaces lastTs and so carries the scan position between calls. A null result
		// leaves more unchanged, and a later call then starts again from epoch 0.
		lastTs = purgeHeadersActivityS2(conn, ts, lastTs, stmtlog, args, delChunkSize, rowsPerBatch, parallelism);
		more |= (null != lastTs);
		return more;
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Purge the Activity events, working forward from lastTs by RcvDocTs
	// ---------------------------------------------------------------------------------------------------------------
	private Timestamp purgeHeadersActivityS2(Connection conn, Timestamp ts, Timestamp lastTs, PreparedStatement stmtlog, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism)
			throws SQLException {
		String sourceMethod = "purgeHeadersActivityS2";
		Timestamp begin = new Timestamp(new Date().getTime());
		// Load the chunk to work with
		if (null == lastTs) {
			lastTs = new Timestamp(0);
		}
		String tempTable = "DB_PurgeActId_S2";
		ArchiverUtil.truncateTempTable(tempTable);
		String SQL = "INSERT INTO " + tempTable + " (ROWCOUNTER, RcvDocTs, ActivityId) ";
		// Both forms take up to rowsPerBatch activities with the earliest RcvDocTs in [lastTs,
		// ts). The Oracle form numbers rows in time order and filters on ROWCOUNTER. The other
		// form orders and fetches inside the subquery and then numbers the result with ORDER BY 1,
		// which still makes MAX(ROWCOUNTER) the count.
		if (Utility.ORACLE_TYPE.equalsIgnoreCase(Utility.getDBType())) {
			SQL += "SELECT ROWCOUNTER, RcvDocTS, ActivityId " + "FROM (select ROW_NUMBER() OVER (ORDER BY RcvDocTs) AS ROWCOUNTER, RcvDocTs, ActivityId " + "    from LG_Activity " + "    WHERE rcvDocTs < ?"
					+ " AND rcvDocTs >= ?" + ") WHERE ROWCOUNTER <= " + rowsPerBatch;
		} else {
			SQL += "SELECT ROW_NUMBER() OVER (ORDER BY 1) AS ROWCOUNTER, RcvDocTS, ActivityId FROM (select RcvDocTs, ActivityId " + "    from LG_Activity " + "    WHERE rcvDocTs < ?" + " AND rcvDocTs >= ?"
					+ " ORDER BY RcvDocTs ASC FETCH FIRST " + rowsPerBatch + " ROWS ONLY " + ") T WITH UR ";
		}
		PreparedStatement stmtIns = conn.prepareStatement(SQL);
		PreparedStatement stmtSel = null;
		try {
		stmtIns.setTimestamp(1, ts);
		stmtIns.setTimestamp(2, lastTs);
		stmtIns.executeUpdate();
		// Get number of rows
		stmtSel = conn.prepareStatement("SELECT MAX(ROWCOUNTER), MAX(RcvDocTs) from " + tempTable);
		stmtSel.execute();
		ResultSet rs = stmtSel.getResultSet();
		int activeRowCnt = 0;
		lastTs = null;
		if (rs.next()) {
			activeRowCnt = rs.getInt(1);
			lastTs = rs.getTimestamp(2);
		}
		rs.close();
		rs = null;
		ArchiverUtil.logPurge(stmtlog, "ActivityLog2", activeRowCnt, ts, 0, "Load Successful", begin);
		m_logger.debug(sourceClass, sourceMethod, "Activity activeRowCnt: " + activeRowCnt);
		// Parallel delete block
		while (0 < activeRowCnt && active) {
			// This counts only the current pass's event deletions, and it decides below whether
			// the reloaded chunk is used.
			int deleted = 0;
			String table = null;
			String sql = null;
			// Event chunks
			table = "LG_ACTIVITY_EVENT";
			sql = "DELETE FROM " + table + " " + "WHERE ActivityId IN (SELECT w.ActivityId FROM " + tempTable + " w " + "where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();
			deleted += threadedExecuteSql(args, delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");
			begin = new Timestamp(new Date().getTime());
			// Load the next chunk
			ArchiverUtil.truncateTempTable(tempTable);
			stmtIns.setTimestamp(1, ts);
			// The lower bound is inclusive and LG_Activity rows are not deleted here, so
			// activities at exactly lastTs are loaded again even though their events are already
			// gone.
			stmtIns.setTimestamp(2, lastTs);
			stmtIns.executeUpdate();
			stmtSel.execute();
			rs = stmtSel.getResultSet();
			int oldActiveRowCnt = activeRowCnt;
			activeRowCnt = 0;
			// If this pass deleted events, the new chunk's count and newest time are taken.
			// Otherwise activeRowCnt stays 0, which ends the loop, and lastTs moves one
			// millisecond past the bound so the next call skips activities stuck at that time.
			// Example: a chunk whose rows all share time T reloads the same ids, deletes nothing
			// on the second pass, and the call returns T plus 1 ms.
			if (0 < deleted && rs.next()) {
				activeRowCnt = rs.getInt(1);
				lastTs = rs.getTimestamp(2);
			} else {
				// Nothing deleted in this pass: step past the current timestamp
				lastTs = new Timestamp(lastTs.getTime() + 1);
			}
			rs.close();
			rs = null;
			ArchiverUtil.logPurge(stmtlog, "ActivityLog2", activeRowCnt, ts, oldActiveRowCnt, "Load Successful", begin);
			m_logger.debug(sourceClass, sourceMethod, "Activity activeRowCnt: " + activeRowCnt);
		}
		} finally {
		// Cleanup
		if (stmtIns != null) {
			stmtIns.close();
			stmtIns = null;
		}
		if (stmtSel != null) {
			stmtSel.close();
			stmtSel = null;
		}
		}
		// This is also reached when a cleared active flag ends the loop; lastTs then holds the
		// newest time of the last load.
		return lastTs;
	}
}
