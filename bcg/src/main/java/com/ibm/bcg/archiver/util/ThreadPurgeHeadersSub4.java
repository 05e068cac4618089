/*
 * Deletes LG_Activity rows received before ts, together with their LG_ACTIVITY_DTL rows, in
 * batches of at most rowsPerBatch staged in DB_PurgeActId_S4. Each pass numbers the batch's
 * activity ids, deletes detail rows and then activity rows through threadedExecuteSql, and
 * reloads. Deleted activities no longer match the load, so each reload takes the next oldest batch
 * without a timestamp cursor. The loop ends once a load is empty or active is false.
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

public class ThreadPurgeHeadersSub4 extends ArchiverWorker {
	private static final String sourceClass = ThreadPurgeHeadersSub4.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);


	public ThreadPurgeHeadersSub4(Timestamp ts, Timestamp maxTs, int numBatches, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException, BcgException {
		super(ts, maxTs, numBatches, args, delChunkSize, rowsPerBatch, parallelism, sourceClass);
	}

	/**
	 * The result is ORed into the passed flag, so a true from earlier stays true.
	 */
	protected boolean doWork(boolean more) throws SQLException {
		more |= (purgeHeadersActivityS4(conn, ts, stmtlog, more, args, delChunkSize, rowsPerBatch, parallelism));
		return more;
	}

	/**
	 * Returns more, which becomes true when the first load found any activity; a later empty load
	 * only ends the loop.
	 */
	private boolean purgeHeadersActivityS4(Connection conn, Timestamp ts, PreparedStatement stmtlog , boolean more, HashMap args , int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException {
		final String sourceMethod = "purgeHeadersActivityS4";

		Timestamp begin = new Timestamp((new Date()) .getTime());
		PreparedStatement  stmtIns = null; 
		PreparedStatement  stmtSel = null;
		String tempTable = "DB_PurgeActId_S4";
		ResultSet rs = null;
		int activeRowCnt = 0;

		try {
		// fill Id list

		{
			// Emptying the table first keeps ROWCOUNTER starting at 1 for the counter-range
			// DELETEs.
			ArchiverUtil.truncateTempTable(tempTable);
			// The only placeholder is ts; the batch limit comes from
			// Utility.dbFetchClause(rowsPerBatch), and ROWCOUNTER is numbered after that limit.
			stmtIns = conn.prepareStatement("INSERT INTO "+tempTable+" (ROWCOUNTER, RcvDocTs, ActivityId) "
					+"SELECT ROW_NUMBER() OVER (ORDER BY 1) AS ROWCOUNTER, RcvDocTS, ActivityId "
					+"FROM (select RcvDocTs, ActivityId "
					+"    from LG_Activity "
					+"    WHERE rcvDocTs < ? "
					+Utility.dbFetchClause(rowsPerBatch) +Utility.db2StringWithUR());
			stmtIns.setTimestamp(1, ts);		// only activities older than this are purged
			stmtIns.executeUpdate();
		}
		// With counters 1..n the maximum is the batch size; an empty table gives NULL, which
		// getInt reads as 0.
		stmtSel = conn.prepareStatement("SELECT MAX(ROWCOUNTER) from "+tempTable); 
		stmtSel.execute();
		rs = stmtSel.getResultSet();
		activeRowCnt = 0;
		if (rs.next() ) {
			activeRowCnt = rs.getInt(1);
		} 
		rs.close();
		rs=null;
		ArchiverUtil.logPurge(stmtlog, "ActivityLog4", activeRowCnt, ts, 0, "Load Successful", begin);
		m_logger.debug(sourceClass, "purgeHeadersActivityS4","Activity activeRowCnt: "+activeRowCnt);


		more |= (0 < activeRowCnt);
		while ( (0 < activeRowCnt) && active) {
			int deleted = 0;
			String table = null;
			String sql=null;

			// Detail rows are deleted before their LG_ACTIVITY rows, and both DELETEs select ids
			// from the same temp table.
			table = "LG_ACTIVITY_DTL";
			sql = 
					"DELETE FROM "+table+" "
					+"WHERE ActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
					+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");


			table = "LG_ACTIVITY";
			sql = 
					"DELETE FROM "+table+" "
					+"WHERE ActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
					+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			begin = new Timestamp((new Date()) .getTime());
			// The reload reruns the same prepared INSERT, and the count it yields decides whether
			// the loop repeats.
			ArchiverUtil.truncateTempTable(tempTable);

			stmtIns.setTimestamp(1, ts);		// only activities older than this are purged
			stmtIns.executeUpdate();
			stmtSel.execute();
			rs = stmtSel.getResultSet();
			int oldActiveRowCnt = activeRowCnt;
			activeRowCnt = 0;
			if (rs.next()) {
				activeRowCnt = rs.getInt(1);
			} 
			rs.close();
			rs=null;
			ArchiverUtil.logPurge(stmtlog, "ActivityLog4", activeRowCnt, ts, oldActiveRowCnt, "Load Successful", begin);
			m_logger.debug(sourceClass, "purgeHeadersActivityS4","Activity activeRowCnt: "+activeRowCnt);

			
		} 
		} finally {
		if (stmtIns != null) {
			stmtIns.close();
			stmtIns = null;
		}
		if (stmtSel != null) {
			stmtSel.close();
			stmtSel = null;
		}
		}

		return more;
	}

}
