/*
 * Purges aged activity log rows for three header families in turn: RN headers with their details,
 * AS headers with their details, and B2B process headers with their status and detail rows. Each
 * purge method copies the keys of headers received before ts into its own work table, numbered by
 * ROWCOUNTER. It then deletes the matching child and header rows through the inherited
 * threadedExecuteSql. It reloads the work table until the table comes back empty, a header delete
 * removes nothing, or the inherited active flag is cleared. doWork runs the three methods in a
 * fixed order and reports whether any of them found rows.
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
public class ThreadPurgeHeadersSub1 extends ArchiverWorker {
	private static final String sourceClass = ThreadPurgeHeadersSub1.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Hands every setting to ArchiverWorker unchanged, together with this class's name for
	 * logging.
	 */
	public ThreadPurgeHeadersSub1(Timestamp ts, Timestamp maxTs, int numBatches, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException,
			BcgException {
		super(ts, maxTs, numBatches, args, delChunkSize, rowsPerBatch, parallelism, sourceClass);
	}

	// ---------------------------------------------------------------------------------------------------------------
	// doWork is the callback to do the real business logic in the batch
	// ---------------------------------------------------------------------------------------------------------------
	protected boolean doWork(boolean more) throws SQLException {
		// Each purge receives the running flag and returns it ORed with whether its first load
		// found rows, so once true it stays true. The non-short-circuit |= means all three purges
		// run on every call, and they share the inherited connection and log statement.
		more |= purgeHeadersRN(conn, ts, stmtlog, more, args, delChunkSize, rowsPerBatch, parallelism);
		more |= purgeHeadersAS(conn, ts, stmtlog, more, args, delChunkSize, rowsPerBatch, parallelism);
		more |= purgeHeadersEBMS(conn, ts, stmtlog, more, args, delChunkSize, rowsPerBatch, parallelism);
		// True tells the caller that at least one family had headers older than ts in this pass,
		// or that more was already true on entry.
		return more;
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Purge the Activity Rn Headers and Details
	// ---------------------------------------------------------------------------------------------------------------
	private boolean purgeHeadersRN(Connection conn, Timestamp ts, PreparedStatement stmtlog, boolean more, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism)
			throws SQLException {
		// Removes RN details and headers in chunks keyed by (CID, InitBusinessId,
		// ProcessInstanceId). It returns the incoming more, set to true if the first load found
		// any header.
		String sourceMethod = "purgeHeadersRN";
		Timestamp begin = new Timestamp(new Date().getTime());
		// Load the chunk to work with
		String tempTable = "DB_Purge_RN";
		// Truncating first keeps rows left by an earlier call from being counted or deleted again.
		ArchiverUtil.truncateTempTable(tempTable);
		// ROW_NUMBER numbers the loaded keys 1..n without gaps, so the deletes can address them by
		// ROWCOUNTER ranges and MAX(ROWCOUNTER) equals the row count. The statement stays open and
		// is rerun for each next chunk.
		PreparedStatement stmtIns = conn.prepareStatement("INSERT INTO " + tempTable + " (ROWCOUNTER, CID, InitBusinessId, ProcessInstanceId) " + "SELECT ROW_NUMBER() OVER (ORDER BY 1) AS ROWCOUNTER, CID, INITBUSINESSID, PROCESSINSTANCEID " + "FROM (select CID, INITBUSINESSID, PROCESSINSTANCEID " + "    from LG_Activity_RnHdr " + "    WHERE rcvDocTs < ? "
				+ Utility.dbFetchClause(rowsPerBatch) + Utility.db2StringWithUR());
		PreparedStatement stmtSel = null;
		try {
		// A JDBC parameter binding stays on the prepared statement, so the reload inside the loop
		// reruns this insert without setting ts again.
		stmtIns.setTimestamp(1, ts);
		stmtIns.executeUpdate();
		// Get number of rows
		stmtSel = conn.prepareStatement("SELECT MAX(ROWCOUNTER) from " + tempTable);
		stmtSel.execute();
		ResultSet rs = stmtSel.getResultSet();
		int activeRowCnt = 0;
		// The aggregate yields one row. On an empty work table MAX is SQL NULL and getInt gives 0,
		// so the loop never runs. Example: 500 keys loaded get ROWCOUNTER 1..500, and activeRowCnt
		// becomes 500.
		if (rs.next()) {
			activeRowCnt = rs.getInt(1);
		}
		rs.close();
		rs = null;
		// The first load of the call is logged with 0 in the slot where later loads pass the
		// previous chunk's count.
		ArchiverUtil.logPurge(stmtlog, "RNLog", activeRowCnt, ts, 0, "Load Successful", begin);
		m_logger.debug(sourceClass, sourceMethod, "RN activeRowCnt: " + activeRowCnt);
		// Only this first load sets more; the reloads inside the loop never change it.
		more |= activeRowCnt > 0;
		// Parallel delete block
		while (0 < activeRowCnt && active) {
			String table = null;
			String sql = null;
			// Detail
			table = "LG_ACTIVITY_RNDTL";
			// The two placeholders take a ROWCOUNTER range, so each execution covers a slice of
			// the numbered work table. Details go before their headers, and the detail count is
			// not checked.
			sql = "DELETE FROM " + table + " " + "WHERE ( CID,InitBusinessId, ProcessInstanceId) IN (" + "SELECT CID, InitBusinessId, ProcessInstanceId from " + tempTable + " w " + "where ROWCOUNTER between ? and ?) "
					+ Utility.db2StringWithUR();
			threadedExecuteSql(args, delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");
			// Header
			table = "LG_ACTIVITY_RNHDR";
			sql = "DELETE FROM " + table + " " + "WHERE ( CID,InitBusinessId, ProcessInstanceId) IN (" + "SELECT CID, InitBusinessId, ProcessInstanceId from " + tempTable + " w " + "where ROWCOUNTER between ? and ?) "
					+ Utility.db2StringWithUR();
			// Only the header count decides whether to go on. Deleted headers no longer match
			// rcvDocTs < ts, so after a successful delete the reload finds different ones.
			if (threadedExecuteSql(args, delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful") <= 0) {
				// Nothing purged: the next load would bring the same headers again.
				break;
			}
			begin = new Timestamp(new Date().getTime());
			// Load the next chunk
			ArchiverUtil.truncateTempTable(tempTable);
			// Reruns the same insert and count statements. Because the purged headers are gone,
			// this loads the next set of aged headers, and an empty load ends the loop.
			stmtIns.executeUpdate();
			stmtSel.execute();
			rs = stmtSel.getResultSet();
			int oldActiveRowCnt = activeRowCnt;
			activeRowCnt = 0;
			if (rs.next()) {
				activeRowCnt = rs.getInt(1);
			}
			rs.close();
			rs = null;
			ArchiverUtil.logPurge(stmtlog, "RNLog", activeRowCnt, ts, oldActiveRowCnt, "Load Successful", begin);
			m_logger.debug(sourceClass, sourceMethod, "RN activeRowCnt: " + activeRowCnt);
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
		return more;
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Purge the AS Headers and Details
	// ---------------------------------------------------------------------------------------------------------------
	private boolean purgeHeadersAS(Connection conn, Timestamp ts, PreparedStatement stmtlog, boolean more, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException {
		// Follows the same chunked flow as purgeHeadersRN, keyed by the AS business-id column and
		// InitASMessageId, and deletes from LG_AS_DTL before LG_AS_HDR.
		String sourceMethod = "purgeHeadersAS";
		Timestamp begin = new Timestamp(new Date().getTime());
		// Load the chunk to work with
		String tempTable = "DB_PurgeASWrk";
		ArchiverUtil.truncateTempTable(tempTable);
		// The business-id column name comes from Utility and is used in the insert, the inner
		// select and both deletes, so every statement refers to the same column.
		PreparedStatement stmtIns = conn.prepareStatement("INSERT INTO " + tempTable + " (ROWCOUNTER, " + Utility.dbColumnASBusinessID() + ", InitASMessageId) " + "SELECT ROW_NUMBER() OVER (ORDER BY 1) AS ROWCOUNTER, "
				+ Utility.dbColumnASBusinessID() + ", INITASMESSAGEID " + "FROM (select d." + Utility.dbColumnASBusinessID() + ", d.INITASMESSAGEID " + "FROM LG_AS_HDR d " + "    WHERE d.rcvDocTs < ? "
				+ Utility.dbFetchClause(rowsPerBatch) + Utility.db2StringWithUR());
		PreparedStatement stmtSel = null;
		try {
		stmtIns.setTimestamp(1, ts);
		stmtIns.executeUpdate();
		// Get number of rows
		stmtSel = conn.prepareStatement("SELECT MAX(ROWCOUNTER) from " + tempTable);
		stmtSel.execute();
		ResultSet rs = stmtSel.getResultSet();
		int activeRowCnt = 0;
		if (rs.next()) {
			activeRowCnt = rs.getInt(1);
		}
		rs.close();
		rs = null;
		ArchiverUtil.logPurge(stmtlog, "ASLog", activeRowCnt, ts, 0, "Load Successful", begin);
		m_logger.debug(sourceClass, sourceMethod, "AS activeRowCnt: " + activeRowCnt);
		// As in the RN purge, only this first load affects the returned flag.
		more |= activeRowCnt > 0;
		// Parallel delete block
		while (0 < activeRowCnt && active) {
			String table = null;
			String sql = null;
			// Detail
			table = "LG_AS_DTL";
			sql = "DELETE FROM " + table + " " + "WHERE (" + Utility.dbColumnASBusinessID() + ", InitASMessageID) IN (select " + Utility.dbColumnASBusinessID() + ", InitASMessageID from " + tempTable + " w "
					+ "where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();
			threadedExecuteSql(args, delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");
			// Header
			table = "LG_AS_HDR";
			sql = "DELETE FROM " + table + " " + "WHERE (" + Utility.dbColumnASBusinessID() + ", InitASMessageID) IN (select " + Utility.dbColumnASBusinessID() + ", InitASMessageID from " + tempTable + " w "
					+ "where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();
			// As in the RN purge, an empty header delete ends the loop, while the detail count is
			// ignored.
			if (threadedExecuteSql(args, delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful") <= 0) {
				// Nothing purged: the next load would bring the same headers again.
				break;
			}
			begin = new Timestamp(new Date().getTime());
			// Load the next chunk
			ArchiverUtil.truncateTempTable(tempTable);
			stmtIns.setTimestamp(1, ts);
			stmtIns.executeUpdate();
			stmtSel.execute();
			rs = stmtSel.getResultSet();
			int oldActiveRowCnt = activeRowCnt;
			activeRowCnt = 0;
			if (rs.next()) {
				activeRowCnt = rs.getInt(1);
			}
			rs.close();
			rs = null;
			ArchiverUtil.logPurge(stmtlog, "ASLog", activeRowCnt, ts, oldActiveRowCnt, "Load Successful", begin);
			m_logger.debug(sourceClass, sourceMethod, "AS activeRowCnt: " + activeRowCnt);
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
		return more;
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Purge the EBMS Headers, States, and Details
	// ---------------------------------------------------------------------------------------------------------------
	private boolean purgeHeadersEBMS(Connection conn, Timestamp ts, PreparedStatement stmtlog, boolean more, HashMap args, int delChunkSize, int rowsPerBatch, int parallelism) throws SQLException {
		// Follows the same chunked flow keyed by ProcessHDrID alone, deleting status rows, then
		// details, then the B2B process headers.
		String sourceMethod = "purgeHeadersEBMS";
		Timestamp begin = new Timestamp(new Date().getTime());
		// Load the chunk to work with
		String tempTable = "DB_PurgeEBMS";
		ArchiverUtil.truncateTempTable(tempTable);
		PreparedStatement stmtIns = conn.prepareStatement("INSERT INTO " + tempTable + " (ROWCOUNTER, ProcessHDrId) " + "SELECT ROW_NUMBER() OVER (ORDER BY 1) AS ROWCOUNTER, PROCESSHDRID " + "FROM (select PROCESSHdrID " + "    from LG_B2BProcess_HDR "
				+ "    WHERE rcvDocTs < ? " + Utility.dbFetchClause(rowsPerBatch) + Utility.db2StringWithUR());
		PreparedStatement stmtSel = null;
		try {
		stmtIns.setTimestamp(1, ts);
		stmtIns.executeUpdate();
		// Get number of rows
		stmtSel = conn.prepareStatement("SELECT MAX(ROWCOUNTER) from " + tempTable);
		stmtSel.execute();
		ResultSet rs = stmtSel.getResultSet();
		int activeRowCnt = 0;
		if (rs.next()) {
			activeRowCnt = rs.getInt(1);
		}
		rs.close();
		rs = null;
		ArchiverUtil.logPurge(stmtlog, "EBMS", activeRowCnt, ts, 0, "Load Successful", begin);
		m_logger.debug(sourceClass, sourceMethod, "EBMS activeRowCnt: " + activeRowCnt);
		// Only the first load affects the returned flag; an empty first load skips every delete
		// below.
		more |= activeRowCnt > 0;
		// Parallel delete block
		// MariaDB takes no alias in a single-table DELETE; its multi-table form names the alias.
		String delete = Utility.MARIADB_TYPE.equalsIgnoreCase(Utility.getDBType()) ? "DELETE h FROM " : "DELETE FROM ";
		while (0 < activeRowCnt && active) {
			String table = null;
			String sql = null;
			// Status
			table = "LG_STATUS_ACTIVITY";
			// Every statement aliases its target as h, which the MariaDB form then names right
			// after DELETE.
			sql = delete + table + " h " + "where ProcessHDrID IN (select w.ProcessHDrID from " + tempTable + " w " + "where ROWCOUNTER between ? AND ?) " + Utility.db2StringWithUR();
			threadedExecuteSql(args, delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");
			// Detail
			table = "LG_B2BPROCESS_DTL";
			sql = delete + table + " h " + "where ProcessHDrID IN (select w.ProcessHDrID from " + tempTable + " w " + "where ROWCOUNTER between ? AND ?) " + Utility.db2StringWithUR();
			threadedExecuteSql(args, delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful");
			// Header
			table = "LG_B2BPROCESS_HDR";
			sql = delete + table + " h " + "where ProcessHDrID IN (select w.ProcessHDrID from " + tempTable + " w " + "where ROWCOUNTER between ? AND ?) " + Utility.db2StringWithUR();
			// Only the header delete's count can end the loop early; status and detail deletes
			// that remove nothing have no effect on it.
			if (threadedExecuteSql(args, delChunkSize, parallelism, ts, activeRowCnt, table, sql, stmtlog, "Purge Successful") <= 0) {
				// Nothing purged: the next load would bring the same headers again.
				break;
			}
			begin = new Timestamp(new Date().getTime());
			// Load the next chunk
			ArchiverUtil.truncateTempTable(tempTable);
			stmtIns.setTimestamp(1, ts);
			stmtIns.executeUpdate();
			stmtSel.execute();
			rs = stmtSel.getResultSet();
			int oldActiveRowCnt = activeRowCnt;
			activeRowCnt = 0;
			if (rs.next()) {
				activeRowCnt = rs.getInt(1);
			}
			rs.close();
			rs = null;
			ArchiverUtil.logPurge(stmtlog, "EBMS", activeRowCnt, ts, oldActiveRowCnt, "Load Successful", begin);
			m_logger.debug(sourceClass, sourceMethod, "EBMS activeRowCnt: " + activeRowCnt);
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
		return more;
	}
}
