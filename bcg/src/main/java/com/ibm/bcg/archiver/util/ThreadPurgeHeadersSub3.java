/*
 * Purges, batch by batch, the rows in eight log tables that reference LG_Activity records received
 * before ts, while the LG_Activity rows themselves stay. Each pass copies up to rowsPerBatch
 * activity ids, in receive-time order, into DB_PurgeActId_S3 with a gap-free ROWCOUNTER. It then
 * runs one DELETE per referencing table through threadedExecuteSql. The largest RcvDocTs of the
 * batch becomes the lower bound of the next load, so the scan walks forward in time. doWork keeps
 * that bound in lastTs between calls.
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

public class ThreadPurgeHeadersSub3 extends ArchiverWorker {
	private static final String sourceClass = ThreadPurgeHeadersSub3.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);


	public ThreadPurgeHeadersSub3(Timestamp ts, Timestamp maxTs, int numBatches, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException, BcgException {
		super(ts, maxTs, numBatches, args, delChunkSize, rowsPerBatch, parallelism, sourceClass);
	}

	/**
	 * The returned bound is stored in lastTs so the next call resumes from it; a null return
	 * leaves more unchanged.
	 */
	protected boolean doWork(boolean more) throws SQLException {		
		more |= (null != (lastTs = purgeHeadersActivityS3(conn, ts, lastTs, stmtlog, args, delChunkSize, rowsPerBatch, parallelism)));
		return more;
	}


	/**
	 * Returns the RcvDocTs to resume from, or null when the latest load that was read held no
	 * rows. stmtIns and stmtSel are prepared once and re-executed on every pass.
	 */
	private Timestamp purgeHeadersActivityS3(Connection conn, Timestamp ts, Timestamp lastTs, PreparedStatement stmtlog , HashMap args , int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException {
		final String sourceMethod = "purgeHeadersActivityS3";

		Timestamp begin = new Timestamp((new Date()) .getTime());
		// With no bound yet, the scan starts at the epoch, so the first load covers every activity
		// older than ts.
		if (null == lastTs) {
			lastTs = new Timestamp(0);
		}
		PreparedStatement  stmtIns = null; 
		PreparedStatement  stmtSel = null;
		String tempTable = "DB_PurgeActId_S3";
		ResultSet rs = null;
		int activeRowCnt = 0;

		// The table must be empty before a load because ROWCOUNTER restarts at 1 and the DELETEs
		// select by counter range.
		ArchiverUtil.truncateTempTable(tempTable);
		try {
		

		{
			String SQL = "INSERT INTO " + tempTable+" (ROWCOUNTER, RcvDocTs, ActivityId) "; // another thread will need the ROWCOUNTER
			// Both branches keep the oldest rowsPerBatch activities with lastTs <= RcvDocTs < ts.
			// Oracle numbers all matches by RcvDocTs and keeps counters up to rowsPerBatch. DB2
			// takes the first rowsPerBatch rows in RcvDocTs order and numbers them afterward.
			if (Utility.ORACLE_TYPE.equalsIgnoreCase(Utility.getDBType())) {
				SQL += (
						"SELECT ROWCOUNTER, RcvDocTS, ActivityId"
						+" FROM ("
						+"select ROW_NUMBER() OVER (ORDER BY RcvDocTs) AS ROWCOUNTER, RcvDocTs, ActivityId     "
						+"from LG_Activity     "
						+"WHERE rcvDocTs < ? AND rcvDocTs >= ?)"
						+" WHERE ROWCOUNTER <= " + rowsPerBatch
				);
			} else { // DB2
				SQL += (
						"SELECT ROW_NUMBER() OVER (ORDER BY 1) AS ROWCOUNTER, RcvDocTS, ActivityId"
						+" FROM ("
						+"select RcvDocTs, ActivityId     "
						+"from LG_Activity     "
						+"WHERE rcvDocTs < ? AND rcvDocTs >= ? ORDER BY RcvDocTs ASC FETCH FIRST "+rowsPerBatch+" ROWS ONLY ) T " + Utility.db2StringWithUR()
						);
			}



			stmtIns = conn.prepareStatement(SQL);
			stmtIns.setTimestamp(1, ts);		// only activities older than this are purged
			stmtIns.setTimestamp(2, lastTs);	// first activity not yet queued for deletion
			stmtIns.executeUpdate();
		}

		// Counters run 1..n, so MAX(ROWCOUNTER) is the batch size; rowsPerBatch 1000 with 640
		// matches gives 640. On an empty table both maxima are SQL NULL, read as 0 and null.
		stmtSel = conn.prepareStatement("SELECT MAX(ROWCOUNTER), MAX(RcvDocTs) from " + tempTable);
		stmtSel.execute();
		rs = stmtSel.getResultSet();
		activeRowCnt = 0;
		lastTs = null;
		if (rs.next() ) {
			activeRowCnt = rs.getInt(1);
			lastTs = rs.getTimestamp(2);
		} 
		rs.close();
		rs=null;
		ArchiverUtil.logPurge(stmtlog, "ActivityLog3", activeRowCnt, ts, 0, "Load Successful", begin);

		m_logger.debug(sourceClass, "purgeHeadersActivityS3","Activity activeRowCnt: "+activeRowCnt);


		// delete rows that reference the queued activities
		while ( (0 < activeRowCnt) && active) {
			int deleted = 0;
			String table=null;
			String sql=null;

			table = "LG_VALIDATION";
			sql = 
					"DELETE FROM "+table+" "
							+"WHERE ActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
							+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			// Each DELETE has two placeholders for a ROWCOUNTER range and is handed to
			// threadedExecuteSql with activeRowCnt, delChunkSize and parallelism; its result is
			// summed into deleted.
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "LG_ACTIVITY_ENDSTATE";
			sql = 
					"DELETE FROM "+table+" "
							+"WHERE ActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
							+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "BP_PROCESS_LOG";
			sql = 
					"DELETE FROM "+table+" "
							+"WHERE ActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
							+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "LG_DELIVERY_LOG";
			sql = 
					"DELETE FROM "+table+" "
							+"WHERE ActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
							+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "LG_SYNCH_REQ_RESP";
			sql = 
					"DELETE FROM "+table+" "
							+"WHERE ActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
							+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "LG_ACK";
			sql = 
					"DELETE FROM "+table+" "
							+"WHERE OriginalActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
							+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			// LG_ACK and LG_EDI_FA_RECONCILE match on OriginalActivityId, and LG_CHAIN on
			// ParentActivityId.
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "LG_CHAIN";
			sql = 
					"DELETE FROM "+table+" "
							+"WHERE ParentActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
							+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "LG_EDI_FA_RECONCILE";
			sql = 
					"DELETE FROM "+table+" "
							+"WHERE OriginalActivityId IN (SELECT w.ActivityId FROM "+tempTable+" w "
							+"where ROWCOUNTER between ? and ?) " +Utility.db2StringWithUR();
			deleted+=threadedExecuteSql(args , delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");

			begin = new Timestamp((new Date()) .getTime());
			// The reload uses the previous batch's largest RcvDocTs with >=, so activities at
			// exactly that time are queued again after their referencing rows are already gone.
			ArchiverUtil.truncateTempTable(tempTable);

			stmtIns.setTimestamp(1, ts);		// only activities older than this are purged
			stmtIns.setTimestamp(2, lastTs);	// first activity not yet queued for deletion

			stmtIns.executeUpdate();
			stmtSel.execute();
			rs = stmtSel.getResultSet();
			int oldActiveRowCnt = activeRowCnt;
			activeRowCnt = 0;
			// If the pass deleted rows, the new batch becomes current. Otherwise the fresh load is
			// ignored and the count drops to 0, ending the loop. lastTs also moves on by 1 ms,
			// e.g. from 5000 to 5001, so the next doWork call loads past that timestamp.
			if ( (0<deleted) && rs.next() ) {
				activeRowCnt = rs.getInt(1);
				lastTs = rs.getTimestamp(2);
			} else {
				// nothing deleted: step past the current timestamp
				lastTs = new Timestamp(lastTs.getTime()+1);
			}
			rs.close();
			rs=null;
			ArchiverUtil.logPurge(stmtlog, "ActivityLog3", activeRowCnt, ts, oldActiveRowCnt, "Load Successful", begin);
			m_logger.debug(sourceClass, "purgeHeadersActivityS3","Activity activeRowCnt: "+activeRowCnt);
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

		return lastTs;
	}

}
