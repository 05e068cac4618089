/*
 * Purges aged state-engine rows for one archiver run as a commonj Work item, whose run method
 * works through five sections in a fixed order on one JDBC connection: AS state, RN state, ebXML
 * RM state, sponsor EBMS state and duplicate-check rows. Each section counts rows dated before the
 * day after the configured cut-off date. It then deletes them through ArchiveProcessor instances,
 * either in row-counter chunks of a work table filled batch by batch or in primary-key ID ranges.
 * Every step writes progress to one shared purge-log statement, and several also add a report
 * entry when rows were deleted. The volatile active flag, cleared by release, is checked by the
 * batch loops and by the chunk-queuing loops, so a stop request ends the run early.
 */
package com.ibm.bcg.archiver.util;

import com.ibm.bcg.archiver.ArchiveProcessor;
import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.archiver.config.PartnerData;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Utility;

import commonj.work.Work;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ThreadPurgeStateEngine  implements Work {

	private static final String sourceClass = ThreadPurgeStateEngine.class
			.getName();

	private static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	private ArchiverConfig archConfig = null;

	/**
	 * Copied once from the config; every logForReport call in this class tags its entry with it.
	 */
	private long reportRefId = -1;

	/**
	 * Each of these holds the processor last built by its matching threadedExecuteSql variant and
	 * is replaced on every call, so release can stop whichever one is currently running.
	 */
	private ArchiveProcessor rowCounterPurge = null;
	private ArchiveProcessor idRangePurge = null;
	private ArchiveProcessor hourlyPurge = null;
	/**
	 * Cleared only by release. It is volatile so the thread running the purge loops sees the
	 * change without locking.
	 */
	private volatile boolean active = true;

	public ThreadPurgeStateEngine(ArchiverConfig cfg) {
		this.archConfig = cfg;

		this.reportRefId = cfg.getArchReportRefId();
	}

	public void run() {
		this.purgeStateEngineThreaded();
	}

	private void purgeStateEngineThreaded() {

		String procName = "AR_STATEENGINE_MAINTENANCE";
		String sourceMethod = "purgeStateEngineThreaded";

		Connection conn = null;

		PreparedStatement stmt = null;
		PreparedStatement stmtlog = null;

		ResultSet rs = null;

		// The same map goes with every statement queued on a processor in this run.
		HashMap args = null;

		try {
			Timestamp begin = new Timestamp((new Date()).getTime());
			args = new HashMap();

			// Only the first entry of the partner list feeds the args map.
			PartnerData prData = archConfig.getPartnerList().get(
					0);

			args.put("DBDate", archConfig.getCutOffDate());
			args.put("Partner", prData.partner);
			args.put("Package", prData.pkgName);
			args.put("PackageVer", prData.pkgVer);
			args.put("Protocol", prData.protocol);
			args.put("ProtocolVer", prData.protocolVer);
			args.put("Process", prData.process);
			args.put("ProcessVer", prData.processVer);
			args.put("ArchiveDest", archConfig.getArchiveDBDir());
			args.put("ArchiverRefID", new Long(archConfig
					.getArchReportRefId()));
			args.put("ArchiveTaskID", new Long(archConfig
					.getArchiverTaskID()));

			conn = DBManager.getConnection();

			stmtlog = ArchiverUtil.prepareLogStatement(conn);

			// Timestamp.valueOf needs the cut-off date in yyyy-mm-dd form. nextDay adds 86,400,000
			// ms to midnight of that date, so every "< nextDay" test below takes in the whole
			// cut-off day.
			Timestamp tmpDate = Timestamp.valueOf(archConfig.getCutOffDate() + " 00:00:00.000000000");
			Timestamp nextDay = new Timestamp(tmpDate.getTime() + (24*60*60*1000));

			// Records that the parameters were read, with zero counts, before any table is
			// touched.
			ArchiverUtil.logPurge(stmtlog, procName, 0, nextDay, 0, "Params Successful", begin);

			Timestamp ts = null;
			Timestamp maxTs = null;
			Timestamp minTs = null;
			int rowsToPurge = -1;
			int numBatches = -1;
			int batch = -1;
			long increment = -1;
			Timestamp lastTs = null;

			boolean more = false;

			{  // AS Part //
				begin = new Timestamp((new Date()).getTime());

				ts = nextDay;
				maxTs = nextDay;
				rowsToPurge = 0;
				// Finds the date span and row count of AS headers to purge; these drive the batch
				// sizing below.
				stmt = conn.prepareStatement("SELECT MIN(UpdateDate), MAX(UpdateDate), COUNT(*) FROM BP_State_Hdr WHERE UpdateDate < ?");
				stmt.setTimestamp(1, nextDay);

				stmt.execute();
				rs = stmt.getResultSet();

				minTs = null;
				if (rs.next()) {
					minTs = rs.getTimestamp(1);
					maxTs = rs.getTimestamp(2);
					rowsToPurge = rs.getInt(3);
				}
				stmt.close();
				stmt = null;

				// MAX is null when no rows match, so the upper bound falls back to nextDay.
				if (null == maxTs) {
					maxTs = nextDay;
				}
				// Purges match UpdateDate < ts, so moving the bound past the newest row keeps that
				// row inside the last batch. The cap keeps the bound from reaching rows of the
				// following day.
				maxTs = new Timestamp(maxTs.getTime() + (1000)); // add 1 second to maxTs
				if (maxTs.after(nextDay)) {
					maxTs = nextDay;
				}
				// With more rows than one batch holds, the span from minTs is cut into rowsToPurge
				// / rowsPerBatch slices, using integer division (25000 / 10000 gives 2). Otherwise
				// ts starts at maxTs and a single bound covers everything.
				numBatches = 1;
				if (archConfig.getRowsPerBatch() < rowsToPurge) {
					numBatches = (rowsToPurge / archConfig.getRowsPerBatch()); 
					ts = minTs;
				} else {
					ts = maxTs;
				}

				m_logger.debug(sourceClass, sourceMethod, "ASParams: TS: " + ts + ", MAX_TS: " + maxTs);

				ArchiverUtil.logPurge(stmtlog, "ASParams", rowsToPurge, nextDay, 0, "Load Successful", begin);

				batch = 1;
				// Adding numBatches before dividing rounds the step up, so numBatches steps reach
				// maxTs. A span of 7,201,000 ms in 2 batches gives a step of 3,600,501 ms: the
				// first bound is minTs + 3,600,501 ms and the second lands past maxTs and is
				// clamped. When ts is already maxTs, the step is 1 ms.
				increment = (maxTs.getTime() + numBatches - ts.getTime()) / numBatches;
				lastTs = new Timestamp(0);

				more = true;
				// Each pass moves the bound forward and purges rows older than it. When the bound
				// reaches maxTs, more becomes false, but the purge result ORed back in keeps the
				// loop going while a pass still found rows. The final bound therefore repeats
				// until a load comes back empty or a header delete removes nothing.
				while (more && active) {
					ts = new Timestamp(ts.getTime() + increment);
					if (! ts.before(maxTs)) {
						ts = maxTs;
						more = false;
					}

					m_logger.debug(sourceClass, sourceMethod, ">>>> ASParams : batch ("+batch+"), ts("+ts+"), maxTs("+maxTs+")");
					more |= purgeStateEngineAS(conn, ts, stmtlog, more, args, 
							archConfig.getDelChunkSize(), archConfig.getRowsPerBatch(), archConfig.getParallelism());
					m_logger.debug(sourceClass, sourceMethod, "==== ASParams : batch ("+batch+")");

					if (null != lastTs && 0 < lastTs.getTime()) {
						m_logger.debug(sourceClass, sourceMethod, ", lastTs ("+lastTs+")");
					} else {
						m_logger.debug(sourceClass, sourceMethod, "");
					}
					batch++;
				}
				m_logger.debug(sourceClass, sourceMethod, "<<<< ASParams");				
			} // end of AS Part //

			//------------- End of AS Part -------------//

			{  // RN Part //
				// Same date-sliced batching as the AS part, applied to BP_RNStateHDr and the
				// tables keyed by its InitBusinessId and ProcessInstanceId pairs.
				begin = new Timestamp((new Date()).getTime());

				ts = nextDay;
				maxTs = nextDay;
				rowsToPurge = 0;
				stmt = conn.prepareStatement("SELECT MIN(UpdateDate), MAX(UpdateDate), COUNT(*) FROM BP_RNStateHDr WHERE UpdateDate < ?");
				stmt.setTimestamp(1, nextDay);

				stmt.execute();
				rs = stmt.getResultSet();

				minTs = null;
				if (rs.next()) {
					minTs = rs.getTimestamp(1);
					maxTs = rs.getTimestamp(2);
					rowsToPurge = rs.getInt(3);
				}
				stmt.close();
				stmt = null;

				if (null == maxTs) {
					maxTs = nextDay;
				}
				maxTs = new Timestamp(maxTs.getTime() + (1000)); // add 1 second to maxTs
				if (maxTs.after(nextDay)) {
					maxTs = nextDay;
				}
				numBatches = 1;
				if (archConfig.getRowsPerBatch() < rowsToPurge) {
					numBatches = (rowsToPurge / archConfig.getRowsPerBatch()); 
					ts = minTs;
				} else {
					ts = maxTs;
				}

				m_logger.debug(sourceClass, sourceMethod, "RNParams: TS: " + ts + ", MAX_TS: " + maxTs);

				ArchiverUtil.logPurge(stmtlog, "RNParams", rowsToPurge, nextDay, 0, "Load Successful", begin);

				batch = 1;
				increment = (maxTs.getTime() + numBatches - ts.getTime()) / numBatches;
				lastTs = new Timestamp(0);

				more = true;
				while (more && active) {
					ts = new Timestamp(ts.getTime() + increment);
					if (! ts.before(maxTs)) {
						ts = maxTs;
						more = false;
					}

					m_logger.debug(sourceClass, sourceMethod, ">>>> RNParams : batch ("+batch+"), ts("+ts+"), maxTs("+maxTs+")");
					more |= purgeStateEngineRN( conn, ts, stmtlog, more, args, 
							archConfig.getDelChunkSize(), archConfig.getRowsPerBatch(), archConfig.getParallelism());
					m_logger.debug(sourceClass, sourceMethod, "==== RNParams : batch ("+batch+")");

					if (null != lastTs && 0 < lastTs.getTime()) {
						m_logger.debug(sourceClass, sourceMethod, ", lastTs ("+lastTs+")");
					} else {
						m_logger.debug(sourceClass, sourceMethod, "");
					}
					batch++;
				}
				m_logger.debug(sourceClass, sourceMethod, "<<<< RNParams");				
			} // end of RN Part //

			//------------- End of RN Part -------------//

			{  // ebXML Part //

				begin = new Timestamp((new Date()).getTime());

				int maxId = 0;
				int minId = 0;
				rowsToPurge = 0;

				// COALESCE turns an empty match into -1 for both IDs, which the 0 < minId test
				// below rejects, so nothing is deleted.
				stmt = conn.prepareStatement("SELECT COALESCE(MIN(RMStateHdrID), -1), COALESCE(MAX(RMStateHdrID), -1), COUNT(*) FROM BP_RM_STATE_HDR WHERE UpdateDate < ?");
				stmt.setTimestamp(1, nextDay);

				stmt.execute();
				rs = stmt.getResultSet();

				minTs = null;
				if (rs.next()) {
					minId = rs.getInt(1);
					maxId = rs.getInt(2);
					rowsToPurge = rs.getInt(3);
				}
				stmt.close();
				stmt = null;

				m_logger.debug(sourceClass, sourceMethod, ">>>> ebXML: MIN_ID("+minId+"), MAX_ID("+maxId+")");

				ArchiverUtil.logPurge(stmtlog, "ebXML", rowsToPurge, nextDay, 0, "Load Successful", begin);

				// The deletes match every ID from minId to maxId. ts is the last bound left by the
				// RN loop and is used only in log entries.
				if (0 < minId && minId <= maxId) {

					purgeStateEngineEBMS( conn, ts, minId, maxId, rowsToPurge, stmtlog, args,
							archConfig.getDelChunkSize(), archConfig.getRowsPerBatch(), archConfig.getParallelism());
				}
				m_logger.debug(sourceClass, sourceMethod, "<<<< ebXML");				
			} // end of ebXML Part //

			{  // BP_SPONSOR_STATE_EBMS //

				begin = new Timestamp((new Date()).getTime());

				String table = "BP_SPONSOR_STATE_EBMS";

				PreparedStatement stmtIns = conn.prepareStatement(
						"DELETE from " + table + " " +
						" WHERE  (InitBusinessId, ProcessInstanceID,DocID) IN (SELECT InitBusinessID, ProcessinstanceID, DocID " +
						"    FROM BP_Sponsor_State_EBMS " +
						"    WHERE Updatedate < ? " + Utility.dbFetchClauseWithoutAlias(archConfig.getDelChunkSize()));
				// The bind is nextDay, the same bound the other sections count against.
				stmtIns.setTimestamp(1, nextDay);
				int deleted = 0;
				// delete in chunks until nothing is left
				int delCount = stmtIns.executeUpdate();
				deleted += delCount;
				while (0 < delCount) {
					delCount = stmtIns.executeUpdate();
					deleted += delCount;
				}
				stmtIns.close();

				// Log and report entries are written only for a non-empty purge. ts here is again
				// the bound carried over from the RN part.
				if (0 < deleted) {
					ArchiverUtil.logPurge(stmtlog, table, rowsToPurge, ts, deleted, "Purge Successful", begin);

					ArchiverUtil.logForReport(reportRefId, table, ts, 
							deleted, "ThreadPurgeStateEngine", "Purge Successful",
							begin);
				}
			} // end of BP_SPONSOR_STATE_EBMS

			{  // BP_DUPCHECK //

				begin = new Timestamp((new Date()).getTime());

				int maxId = 0;
				int minId = 0;
				rowsToPurge = 0;

				// Duplicate-check rows are aged by CreateDate, not UpdateDate.
				stmt = conn.prepareStatement("SELECT COALESCE(MIN(DupCheckID), -1), COALESCE(MAX(DupCheckId), -1), COUNT(*) FROM BP_DUPCHECK WHERE CreateDate < ?");
				stmt.setTimestamp(1, nextDay);

				stmt.execute();
				rs = stmt.getResultSet();

				minTs = null;
				if (rs.next()) {
					minId = rs.getInt(1);
					maxId = rs.getInt(2);
					rowsToPurge = rs.getInt(3);
				}
				stmt.close();
				stmt = null;

				m_logger.debug(sourceClass, sourceMethod, ">>>> BP_DUPCHECK: MIN_ID("+minId+"), MAX_ID("+maxId+")");

				if (0 < minId && minId <= maxId) {
					String table = "BP_DUPCHECK";
					String sql = "DELETE FROM " + table + " " +
					"WHERE DupCheckID BETWEEN ? and ? " + Utility.db2StringWithUR();

					int deleted = this.threadedExecuteSql(args, 
							archConfig.getDelChunkSize(), archConfig.getParallelism(), ts, 
							minId,  maxId, rowsToPurge, table, sql, stmtlog, "Purge Successful");

					// The ID-range threadedExecuteSql writes only to the purge log, so the report
					// entry for this table is added here.
					ArchiverUtil.logPurge(stmtlog, table, rowsToPurge, ts, deleted,
							"Purge Successful", begin);

					if (deleted > 0) {
						ArchiverUtil.logForReport(reportRefId, table, ts, 
								deleted, "ThreadPurgeStateEngine", "Purge Successful",
								begin);
					}
				}
				m_logger.debug(sourceClass, sourceMethod, "<<<< BP_DUPCHECK");
			} // end of BP_DUPCHECK //

		} catch (Exception e) {
			// Any failure ends the run: the sections after the failing one are skipped, and the
			// printed stack trace is the only record of the error.
			e.printStackTrace();
		} finally {
			// All closes share one try, so an exception from one close skips the closes after it.
			try  {
				if (null != rs) {
					rs.close();
					rs = null;
				}
				if (null != stmtlog) {
					stmtlog.close();
					stmtlog = null;
				}
				if (null != stmt) {
					stmt.close();
					stmt = null;
				}
				if (null != conn) {
					conn.close();
					conn = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Purges AS state rows older than ts, one work-table load at a time. Returns the incoming more
	 * ORed with whether the first load found rows, or false when a BP_STATE_HDR delete removes
	 * nothing.
	 */
	private boolean purgeStateEngineAS(Connection conn, 
			Timestamp ts, PreparedStatement stmtlog, boolean more,
			HashMap args, int delChunkSize,
			int rowsPerBatch, int parallelism)
			throws SQLException {

		String sourceMethod = "purgeStateEngineAS";
		Timestamp begin = new Timestamp((new Date()).getTime());

		String tempTable = "DB_PurgeBPWrk";

		// The work table is emptied first, so the row counters restart at 1 and refer only to this
		// load.
		ArchiverUtil.truncateTempTable(tempTable);

		// Numbers the loaded header IDs 1..n with ROW_NUMBER, so MAX(ROWCOUNTER) equals the count
		// loaded and the chunked deletes can select by counter range instead of by ID. The fetch
		// clause is built from rowsPerBatch.
		PreparedStatement stmtIns = conn.prepareStatement(
				"INSERT INTO " + tempTable + " (ROWCOUNTER, StateHDrID) " +
				"SELECT ROW_NUMBER() OVER (ORDER BY 1) AS ROWCOUNTER, StateHDrID " +
				"FROM (select StateHdrID from BP_STATE_HDR " + 
				"    WHERE UpdateDate < ? " + Utility.dbFetchClause(rowsPerBatch) +
				Utility.db2StringWithUR());
		stmtIns.setTimestamp(1, ts);
		stmtIns.executeUpdate();

		PreparedStatement stmtSel = conn.prepareStatement(
				"SELECT MAX(ROWCOUNTER) from " + tempTable
				);
		stmtSel.execute();
		ResultSet rs = stmtSel.getResultSet();
		
		int activeRowCnt = 0;
		if (rs.next()) {
			// An empty work table makes MAX return NULL, which getInt reads as 0, so the loop
			// below is skipped.
			activeRowCnt = rs.getInt(1);
		}
		rs.close();
		rs = null;

		ArchiverUtil.logPurge(stmtlog, "BPStateHdr", activeRowCnt, ts, 0, "Load Successful", begin);
		m_logger.debug(sourceClass, sourceMethod, "BPState activeRowCnt: " + activeRowCnt);
		more |= (0 < activeRowCnt);

		// Child tables are cleared before BP_STATE_HDR. Because each load is read from
		// BP_STATE_HDR, deleting those headers first would leave detail rows that no later load
		// could reach.
		for(;0 < activeRowCnt && active;) {
			String table = null;
			String sql = null;

			table = "BP_AS_STATE_DTL";
			sql = "DELETE FROM " + table + " " +
			"WHERE StateHdrId IN (select StateHdrId from " + tempTable + " w " +
			"where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();

			this.threadedExecuteSql(args, 
					delChunkSize, parallelism, ts, 
					activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "BP_AS_STATE_HDR";
			sql = "DELETE FROM " + table + " " +
			"WHERE StateHdrId IN (select StateHdrId from " + tempTable + " w " +
			"where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();

			this.threadedExecuteSql(args, 
					delChunkSize, parallelism, ts, 
					activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "BP_STATE_HDR";
			sql = "DELETE FROM " + table + " " +
			"WHERE StateHdrId IN (select StateHdrId from " + tempTable + " w " +
			"where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();

			if (this.threadedExecuteSql(args, 
					delChunkSize, parallelism, ts, 
					activeRowCnt, table, sql, stmtlog, "Purge Successful") <= 0) {
				// Nothing purged: the next load would bring the same state rows again, so the run
				// stops here.
				more = false;
				break;
			}

			begin = new Timestamp((new Date()).getTime());

			// Reloads with the same ts. The rows just deleted are gone, so the next set of older
			// headers comes in, and an empty load ends the loop.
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

			// The entry records the new load count alongside the previous one.
			ArchiverUtil.logPurge(stmtlog, "BPState", activeRowCnt, ts, oldActiveRowCnt, "Load Successful", begin);
			m_logger.debug(sourceClass, sourceMethod, "BPState activeRowCnt: " + activeRowCnt);
		} // end of while loop

		if (stmtIns != null) {
			stmtIns.close();
			stmtIns = null;
		}
		if (stmtSel != null) {
			stmtSel.close();
			stmtSel = null;
		}

		return more;
	}

	/**
	 * Same load-delete-reload scheme as purgeStateEngineAS, for RN state keyed by InitBusinessId
	 * and ProcessInstanceId pairs. Unlike the AS method, it writes no log entry for the first
	 * load.
	 */
	private boolean purgeStateEngineRN(Connection conn, 
			Timestamp ts, PreparedStatement stmtlog, boolean more,
			HashMap args, int delChunkSize,
			int rowsPerBatch, int parallelism)
			throws SQLException {

		String sourceMethod = "purgeStateEngineRN";
		Timestamp begin = new Timestamp((new Date()).getTime());

		String tempTable = "DB_Purge_BPRN";

		ArchiverUtil.truncateTempTable(tempTable);

		PreparedStatement stmtIns = conn.prepareStatement(
				"INSERT INTO " + tempTable + " (ROWCOUNTER, INITBUSINESSID, PROCESSINSTANCEID) " +
				"SELECT ROW_NUMBER() OVER (ORDER BY 1) AS ROWCOUNTER, INITBUSINESSID, PROCESSINSTANCEID " +
				"FROM (select INITBUSINESSID, PROCESSINSTANCEID from BP_RNStateHDr " + 
				"    WHERE UpdateDate < ? " + Utility.dbFetchClause(rowsPerBatch) +
				Utility.db2StringWithUR());
		stmtIns.setTimestamp(1, ts);
		stmtIns.executeUpdate();

		PreparedStatement stmtSel = conn.prepareStatement(
				"SELECT MAX(ROWCOUNTER) from " + tempTable
				);
		stmtSel.execute();
		ResultSet rs = stmtSel.getResultSet();
		
		int activeRowCnt = 0;
		if (rs.next()) {
			activeRowCnt = rs.getInt(1);
		}
		rs.close();
		rs = null;
		more |= (0 < activeRowCnt);

		for(;0 < activeRowCnt && active;) {
			String table = null;
			String sql = null;

			// Detail and digest rows go before the RN header. Audit-log and sponsor rows come
			// after it and are reached only when the header delete removed something.
			table = "BP_RNSTATEDTL";
			sql = "DELETE FROM " + table + " " +
			"WHERE (InitBusinessId, ProcessInstanceId) IN (select InitBusinessId, ProcessInstanceId from " + tempTable + " w " +
			"where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();

			this.threadedExecuteSql(args, 
					delChunkSize, parallelism, ts, 
					activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "BP_RNMSGDIGEST";
			sql = "DELETE FROM " + table + " " +
			"WHERE (InitBusinessId, ProcessInstanceId) IN (select InitBusinessId, ProcessInstanceId from " + tempTable + " w " +
			"where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();

			this.threadedExecuteSql(args, 
					delChunkSize, parallelism, ts, 
					activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "BP_RNSTATEHDR";
			sql = "DELETE FROM " + table + " " +
			"WHERE (InitBusinessId, ProcessInstanceId) IN (select InitBusinessId, ProcessInstanceId from " + tempTable + " w " +
			"where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();

			if (this.threadedExecuteSql(args, 
					delChunkSize, parallelism, ts, 
					activeRowCnt, table, sql, stmtlog, "Purge Successful") <= 0) {
				// Nothing purged: the next load would bring the same state rows again, so the run
				// stops here.
				more = false;
				break;
			}

			table = "BP_RNSTATEHDRAUDITLOG";
			sql = "DELETE FROM " + table + " " +
			"WHERE (InitBusinessId, ProcessInstanceId) IN (select InitBusinessId, ProcessInstanceId from " + tempTable + " w " +
			"where ROWCOUNTER between ? and ?) " + Utility.db2StringWithUR();

			this.threadedExecuteSql(args, 
					delChunkSize, parallelism, ts, 
					activeRowCnt, table, sql, stmtlog, "Purge Successful");

			table = "BP_SPONSOR_STATE";
			sql = "DELETE FROM " + table + " " +
			"WHERE (InitBusinessId, ProcessInstanceId) IN (select InitBusinessId, ProcessInstanceId from " + tempTable + " w " +
			"where ROWCOUNTER between ? and ?)";

			// Among the RN deletes, only this table runs with a parallelism of 1, and its SQL
			// omits the db2StringWithUR suffix.
			this.threadedExecuteSql(args, 
					delChunkSize, 1, ts, 
					activeRowCnt, table, sql, stmtlog, "Purge Successful");

			begin = new Timestamp((new Date()).getTime());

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

			ArchiverUtil.logPurge(stmtlog, "BPRN", activeRowCnt, ts, oldActiveRowCnt, "Load Successful", begin);
			m_logger.debug(sourceClass, sourceMethod, "BPRN activeRowCnt: " + activeRowCnt);
		} // end of while loop

		if (stmtIns != null) {
			stmtIns.close();
			stmtIns = null;
		}
		if (stmtSel != null) {
			stmtSel.close();
			stmtSel = null;
		}

		return more;
	}

	/**
	 * Deletes RM state detail rows and then header rows over the whole ID range. Neither call adds
	 * a report entry, because the ID-range threadedExecuteSql writes only to the purge log.
	 */
	private void purgeStateEngineEBMS(Connection conn, 
			Timestamp ts, int minId, int maxId, int rowsToPurge, PreparedStatement stmtlog,
			HashMap args, int delChunkSize,
			int rowsPerBatch, int parallelism)
			throws SQLException {

		String table = null;
		String sql = null;

		table = "BP_RM_STATE_DTL";
		sql = "DELETE FROM " + table + " " +
		"WHERE RMStateHdrID BETWEEN ? and ? " + Utility.db2StringWithUR();

		this.threadedExecuteSql(args, 
				delChunkSize, parallelism, ts, 
				minId, maxId, rowsToPurge, table, sql, stmtlog, "Purge Successful");

		table = "BP_RM_STATE_HDR";
		sql = "DELETE FROM " + table + " " +
		"WHERE RMStateHdrID BETWEEN ? and ? " + Utility.db2StringWithUR();

		this.threadedExecuteSql(args, 
				delChunkSize, parallelism, ts, 
				minId, maxId, rowsToPurge, table, sql, stmtlog, "Purge Successful");
	}

	/**
	 * Queues one delete per counter range on a new processor, starts it, and takes the value join
	 * returns as the deleted count. That count is logged, and also reported when positive.
	 */
	private int threadedExecuteSql(HashMap args, 
			int delChunkSize, int parallelism, Timestamp ts,
			int activeRowCnt, String table, String sql, PreparedStatement stmtlog, String logmsg)
			throws SQLException {

		String sourceMethod = "threadedExecuteSql";
		Timestamp begin = new Timestamp((new Date()).getTime());

		int counter = 1;
		int deleted = 0;

		// A new processor is built on every call and kept in the field so release can stop it
		// mid-run.
		rowCounterPurge = new ArchiveProcessor(parallelism);

		// Splits counters 1..activeRowCnt into inclusive ranges of delChunkSize. For example, 2500
		// rows with a chunk of 1000 give 1–1000, 1001–2000 and 2001–3000, and the last range
		// simply matches fewer counters. A cleared active flag stops the queuing, so only the
		// ranges already queued run.
		for(; counter <= activeRowCnt && active;) {
			List params = new ArrayList();
			params.add(new Integer(counter));
			params.add(new Integer(counter+delChunkSize-1));

			rowCounterPurge.callStatement(sql, args, params);

			counter += delChunkSize;
		}

		rowCounterPurge.start();
		deleted += rowCounterPurge.join();
		m_logger.debug(sourceClass, sourceMethod, table+" deleted: " + deleted);

		ArchiverUtil.logPurge(stmtlog, table, activeRowCnt, ts, deleted, logmsg, begin);

		if (deleted > 0) {
			ArchiverUtil.logForReport(reportRefId, table, ts, 
					deleted, "ThreadPurgeStateEngine", "Purge Successful",
					begin);
		}

		return deleted;
	}

	/**
	 * Works like the counter variant, but over primary-key IDs. It logs rowsToPurge as the
	 * expected count and writes no report entry.
	 */
	private int threadedExecuteSql(HashMap args, 
			int delChunkSize, int parallelism, Timestamp ts,
			int minId, int maxId, int rowsToPurge, String table, String sql, PreparedStatement stmtlog, String logmsg)
			throws SQLException {

		String sourceMethod = "threadedExecuteSql";
		Timestamp begin = new Timestamp((new Date()).getTime());

		int deleted = 0;

		idRangePurge = new ArchiveProcessor(parallelism);

		// Steps through the ID range in chunks and clips the last one at maxId. IDs 5..2300 with a
		// chunk of 1000 give 5–1004, 1005–2004 and 2005–2300.
		for(; minId <= maxId && active;) {
			int low = minId;
			int high = minId+delChunkSize-1;
			if (maxId < high) {
				high = maxId;
			}

			List params = new ArrayList();
			params.add(new Integer(low));
			params.add(new Integer(high));

			idRangePurge.callStatement(sql, args, params);

			minId += delChunkSize;
		}

		idRangePurge.start();
		deleted += idRangePurge.join();
		m_logger.debug(sourceClass, sourceMethod, table+" deleted: " + deleted);

		ArchiverUtil.logPurge(stmtlog, table, rowsToPurge, ts, deleted, logmsg, begin);

		return deleted;
	}

	/**
	 * Splits the time before ts into 24 windows queued on one processor, then logs the total and
	 * reports it when positive.
	 */
	private int threadedExecuteSqlByHour(HashMap args, 
			int delChunkSize, int parallelism, Timestamp ts,
			int rowsToPurge, String table, String sql, PreparedStatement stmtlog, String logmsg)
			throws SQLException {

		String sourceMethod = "threadedExecuteSqlByHour";
		Timestamp begin = new Timestamp((new Date()).getTime());

		int intervals = 24;
		Timestamp start = new Timestamp(0);
		Timestamp next = new Timestamp(0);

		int deleted = 0;

		hourlyPurge = new ArchiveProcessor(parallelism);

		// The first window runs from Timestamp 0 to ts minus 23 hours. Each later window starts
		// where the previous one ended and covers one hour, so the last window ends at ts.
		for(int i=intervals-1; i>=0;--i) {
			start = next;
			next = new Timestamp(ts.getTime()-i*60*60*1000);
			List params = new ArrayList();
			params.add(start);
			params.add(next);

			hourlyPurge.callStatement(sql, args, params);
		}

		hourlyPurge.start();
		deleted += hourlyPurge.join();
		m_logger.debug(sourceClass, sourceMethod, table+" deleted: " + deleted);

		ArchiverUtil.logPurge(stmtlog, table, rowsToPurge, ts, deleted, logmsg, begin);

		if (deleted > 0) {
			ArchiverUtil.logForReport(reportRefId, table, ts, 
					deleted, "ThreadPurgeStateEngine", "Purge Successful",
					begin);
		}

		return deleted;
	}

	/**
	 * Tells the commonj work manager this is finite work, not a long-running daemon.
	 */
	public boolean isDaemon() {
		return false;
	}

	/**
	 * Called by the work manager to ask the work to stop. It stops whichever processors have been
	 * built, then clears active so the loops exit at their next check.
	 */
	public void release() {

		if (rowCounterPurge != null) {
			rowCounterPurge.stop();
		}
		if (idRangePurge != null) {
			idRangePurge.stop();
		}
		if (hourlyPurge != null) {
			hourlyPurge.stop();
		}
		active = false;
	}

}
