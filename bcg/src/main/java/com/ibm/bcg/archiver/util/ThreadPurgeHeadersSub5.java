/*
 * Deletes LG_Event rows older than ts, with their LG_StackTrace rows, in batches of at most
 * rowsPerBatch staged in DB_PurgeEventWrk. Each pass deletes stack traces, then events, all
 * through threadedExecuteSql. When the event delete returns a negative value, the pass also
 * deletes the batch's LG_ACTIVITY_EVENT rows and runs the event delete again. The batch is then
 * reloaded from LG_Event, so deleted events drop out and the next oldest are taken.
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

public class ThreadPurgeHeadersSub5 extends ArchiverWorker {
	private static final String sourceClass = ThreadPurgeHeadersSub5.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	public ThreadPurgeHeadersSub5(Timestamp ts, Timestamp maxTs, int numBatches, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException, BcgException {
		super(ts, maxTs, numBatches, args, delChunkSize, rowsPerBatch, parallelism, sourceClass);
	}

	/**
	 * The result is ORed into more, so a true from an earlier call is kept.
	 */
	protected boolean doWork(boolean more) throws SQLException {
		more |= (purgeHeadersEvent(conn, ts, stmtlog,more, args, delChunkSize, rowsPerBatch, parallelism));
		return more;
	}

	/**
	 * Returns more, set to true when the first load found at least one event.
	 */
	private boolean purgeHeadersEvent(Connection conn, Timestamp ts, PreparedStatement stmtlog, boolean more, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException {
		final String sourceMethod = "purgeHeadersEvent";

		Timestamp begin = new Timestamp((new Date()) .getTime());
		PreparedStatement  stmtIns = null; 
		PreparedStatement  stmtSel = null;
		String tempTable = "DB_PurgeEventWrk";
		ResultSet rs = null;
		int activeRowCnt = 0;

		// The temp table starts empty so ROWCOUNTER values begin at 1 for the range DELETEs.
		ArchiverUtil.truncateTempTable(tempTable);
		try {
		// The INSERT names no columns, so the SELECT order ROWCOUNTER, eventTs, EventId must match
		// the column order of DB_PurgeEventWrk.
		stmtIns = conn.prepareStatement("INSERT INTO "+tempTable
				+" SELECT ROW_NUMBER() OVER (ORDER BY 1) AS ROWCOUNTER, eventTs,  EventId "
				+" FROM ( "
				+"    SELECT  e.eventTs,  e.EventId "
				+"    FROM    LG_Event e "
				+"    WHERE eventTs < ? "
				+Utility.dbFetchClause(rowsPerBatch) +Utility.db2StringWithUR());
		stmtIns.setTimestamp(1, ts);		// only events older than this are purged
		stmtIns.executeUpdate();

		// With counters 1..n the maximum equals the batch size; an empty table gives NULL, read as
		// 0.
		stmtSel = conn.prepareStatement("SELECT MAX(ROWCOUNTER) from "+tempTable); 
		stmtSel.execute();
		rs = stmtSel.getResultSet();
		activeRowCnt = 0;
		if (rs.next()) {
			activeRowCnt = rs.getInt(1);
		} 
		rs.close();
		rs=null;
		ArchiverUtil.logPurge(stmtlog, "EventLog", activeRowCnt, ts, 0, "Load Successful", begin);
		m_logger.debug(sourceClass, "purgeHeadersEvent","Event activeRowCnt: "+activeRowCnt);
		more |= (0 < activeRowCnt);

		while ( 0 < activeRowCnt && active) {
			String table=null;
			String sql=null;

			table  = "LG_StackTrace";
			sql    = "DELETE FROM "+table+" "
					+"where EventId IN (select w.EventId from "+tempTable+" w "
					+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			// The stack-trace result is discarded; only the LG_EVENT result below steers the pass.
			threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table  = "LG_EVENT";
			sql    = "DELETE FROM "+table+" "
					+"where EventId IN (select w.EventId from "+tempTable+" w "
					+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			int result = threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			// A negative result adds the LG_ACTIVITY_EVENT delete for the same counter range, then
			// repeats the LG_EVENT delete. Neither result is checked, and the pass goes on to
			// reload either way.
			if ( 0 > result ) {
				table  = "LG_ACTIVITY_EVENT";
				sql    = "DELETE FROM "+table+" "
						+"where EventId IN (select w.EventId from "+tempTable+" w "
						+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
				threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

				table  = "LG_EVENT";
				sql    = "DELETE FROM "+table+" "
						+"where EventId IN (select w.EventId from "+tempTable+" w "
						+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
				threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			}

			// Restarts timing for the reload's log entry, which records both the new and the
			// previous batch size.
			begin = new Timestamp((new Date()) .getTime());

			// Reloads with the same ts; events deleted in this pass no longer match, so the new
			// batch starts with the next oldest.
			ArchiverUtil.truncateTempTable(tempTable);
			stmtIns.setTimestamp(1, ts);		// only events older than this are purged
			stmtIns.executeUpdate();
			stmtSel.execute();
			rs = stmtSel.getResultSet();
			int oldActiveRowCnt = activeRowCnt;

			activeRowCnt = 0;
			if ( rs.next() ) { 
				activeRowCnt = rs.getInt(1);
			}
			rs.close();
			rs=null;
			ArchiverUtil.logPurge(stmtlog, "EventLog", activeRowCnt, ts, oldActiveRowCnt, "Load Successful", begin);
			m_logger.debug(sourceClass, "purgeHeadersEvent","Event activeRowCnt: "+activeRowCnt);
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
