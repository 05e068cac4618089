package com.ibm.bcg.archiver.util;

import com.ibm.bcg.archiver.ArchiveProcessor;
import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.archiver.config.PartnerData;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.Work;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

/**
 * ThreadPurgeHeaders - This class purges job headers and job events through the header sub workers
 * 
 *
 */
public class ThreadPurgeHeaders implements Work {

	private static String sourceClass = ThreadPurgeHeaders.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	ArchiveProcessor purge = null;
	private ArchiverConfig archConfig = null;
	private boolean active = true;

	/**
	 * This public constructor initializes the object
	 * @param archConfig Configurations for the archiver
	 */
	public ThreadPurgeHeaders(ArchiverConfig archConfig) {
		this.archConfig = archConfig;
	}	
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		purgeHeadersThreaded();
	} // end run
	
	/**
	 * Purges header like data.
	 */
	private void purgeHeadersThreaded() {
		String sourceMethod = "purgeHeadersThreaded";

		String procName = "AR_PURGE_HEADERS";

		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement stmtlog = null;
		ResultSet rs = null;

		try {
			Timestamp begin = new Timestamp((new java.util.Date()).getTime());

			conn = DBManager.getConnection();

			stmtlog = ArchiverUtil.prepareLogStatement(conn);

			// The cutoff date must be in yyyy-mm-dd form, or Timestamp.valueOf throws
			// IllegalArgumentException.
			Timestamp tmpDate = Timestamp.valueOf(archConfig.getCutOffDate() + " 00:00:00.000000000");
			// Adds 86,400,000 ms so that events on the cutoff day itself meet eventTS < nextDay.
			Timestamp nextDay = new Timestamp(tmpDate.getTime() + (1000*60*60*24));
			
			// Start and end details
			ArchiverUtil.logPurge(stmtlog, procName, 0, nextDay, 0, "Params Successful", begin);

			Timestamp ts = nextDay;  // find job TS by event TS... if it exists
			Timestamp maxTs = nextDay;
			Timestamp minTs = null;
			int rowsToPurge = 0;
			int numBatches = 1;

			// The aggregate always returns one row; MIN and MAX are null when no event matches.
			stmt = conn.prepareStatement("SELECT MIN(eventTS), MAX(eventTS), COUNT(*) FROM LG_Event WHERE eventTS < ?");
			stmt.setTimestamp(1,nextDay);
			stmt.execute();
			rs = stmt.getResultSet();

			if( rs.next() )
			{
				minTs = rs.getTimestamp(1);
				maxTs = rs.getTimestamp(2);
				rowsToPurge = rs.getInt(3);
			}
			stmt.close();
			stmt = null;

			// If rowsToPurge = 0, maxTs will be null
			if (null == maxTs) maxTs = nextDay;

			// Add a second to maxTs, capped at next day
			maxTs = new Timestamp(maxTs.getTime() + 1000);
			// Keeps the upper bound no later than nextDay even after the extra second.
			if (maxTs.after(nextDay))
				maxTs = nextDay;

			// If there are no job events to purge, ts and maxTs end up equal to nextDay

			ts = maxTs;

			m_logger.debug(sourceClass, sourceMethod, "HdrEvts: TS: " + ts + ", MAX_TS: " + maxTs);
			
			ArchiverUtil.logPurge(stmtlog, "HdrEvts" , rowsToPurge, nextDay, 0, "Metadata Successful", begin);
			
			// Released before the sub workers run, so no connection is held during the purge. The
			// nulls stop the finally block closing them twice.
			stmtlog.close();
			stmtlog = null;
			conn.close();
			conn = null;

			/* After the metadata queries, run the header sub workers in two phases. */
			
			/* Creating arguments to be passed to the sub workers */
			HashMap args = new HashMap();
			
			/* Only the first partner's settings are used here */
			
			PartnerData prData = archConfig.getPartnerList().get(0);
			args.put("DBDate",archConfig.getCutOffDate());
			args.put("Partner",prData.partner);
			args.put("Package",prData.pkgName);
			args.put("PackageVer",prData.pkgVer);
			args.put("Protocol",prData.protocol);
			args.put("ProtocolVer",prData.protocolVer);
			args.put("Process",prData.process);
			args.put("ProcessVer",prData.processVer);
			args.put("ArchiveDest",archConfig.getArchiveDBDir());
			args.put("ArchiverRefID", new Long(archConfig.getArchReportRefId()));
			args.put("ArchiveTaskID", new Long(archConfig.getArchiverTaskID()));
			
			// All four sub workers share the same args map.
			Work r1 = new ThreadPurgeHeadersSub1(ts, maxTs, numBatches, args, 
					archConfig.getDelChunkSize(), archConfig.getRowsPerBatch(), archConfig.getParallelism());
			Work r3 = new ThreadPurgeHeadersSub3(ts, maxTs, numBatches, args, 
					archConfig.getDelChunkSize(), archConfig.getRowsPerBatch(), archConfig.getParallelism());
			Work r4 = new ThreadPurgeHeadersSub4(ts, maxTs, numBatches, args, 
					archConfig.getDelChunkSize(), archConfig.getRowsPerBatch(), archConfig.getParallelism());
			// The event worker's parallelism is scaled by the event ratio, e.g. ratio 2 and
			// parallelism 4 give 8.
			Work r5 = new ThreadPurgeHeadersSub5(ts, maxTs, numBatches, args, 
					archConfig.getDelChunkSize(), archConfig.getRowsPerBatch(), (archConfig.getEventRatio() * archConfig.getParallelism()));

			// add 1 & 3
			purge = new ArchiveProcessor(archConfig.getArchiverParallelism());
			
			purge.callFunction(r1);
			purge.callFunction(r3);
			
			purge.start();
			purge.join();
			// Cleared so the second phase runs only r4 and r5.
			purge.clear();

			// add 4 & 5 as well

			if (active) {
				purge.callFunction(r4);
				purge.callFunction(r5);

				purge.start();
				purge.join();
			}
			
		} catch( Exception e ) {
			// Failures are logged and rethrown; the finally block still closes resources.
			m_logger.error(sourceClass, sourceMethod, "Error in purging headers ", e);
			throw new RuntimeException(e);
		} finally {
			try {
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
			m_logger.error(sourceClass, sourceMethod, "Error in closing connections ", e);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see commonj.work.Work#isDaemon()
	 */
	public boolean isDaemon() {
		return false;
	}

	/* (non-Javadoc)
	 * @see commonj.work.Work#release()
	 */
	public void release() {
		this.active = false;
		if (null != purge) {
			purge.stop();
		}
	}

} // end
