package com.ibm.bcg.archiver.util;

import com.ibm.bcg.archiver.ArchiveProcessor;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import commonj.work.Work;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This abstract class implements the common functionality of the archiver's purge worker classes.
 * Subclasses implement {@link #doWork(boolean)}.
 * @see Work
 */
public abstract class ArchiverWorker implements Work {

	private static String sourceClass = ArchiverWorker.class.getName();
	private BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	protected Connection conn = null;
	protected PreparedStatement stmtlog = null;
	
	protected Timestamp ts = null;
	protected Timestamp maxTs = null;
	
	protected int numBatches = 1;
	protected HashMap args = null;
	
	protected int delChunkSize = 0;
	protected int rowsPerBatch = 0;
	protected int parallelism = 0;
	
	protected Timestamp lastTs = new Timestamp(0);
	protected boolean active = true;
	protected long reportRefId = -1;
	
	/** Instance of other ArchiveProcessor */
	protected ArchiveProcessor rowCounterPurge = null;
	
	/** Instance of other ArchiveProcessor */
	protected ArchiveProcessor idRangePurge = null;

	/**
	 * Public constructor for ArchiverWorker
	 * @param ts The Timestamp object to start archiving from
	 * @param maxTs The largest TimeStamp to archive
	 * @param numBatches The number of batches
	 * @param args The database related information
	 * @param delChunkSize The delete chunk size
	 * @param rowsPerBatch The number of rows to process per batch
	 * @param parallelism
	 * @param sourceClass The name of the class
	 * @throws BcgException Indicates any business process errors
	 * @throws SQLException Indicates any database errors
	 */
	public ArchiverWorker(Timestamp ts, Timestamp maxTs, int numBatches, HashMap args,
			int delChunkSize, int rowsPerBatch, int parallelism, String sourceClass) 
	throws BcgException, SQLException {
		
		// Create the connection and prepared statement here rather than in run().
		conn = DBManager.getConnection();
		// Opened per worker and closed in the finally block of run().
		stmtlog = ArchiverUtil.prepareLogStatement(conn);

		this.ts = ts;
		this.maxTs = maxTs;
		this.numBatches = numBatches;
		this.args = args;
		this.delChunkSize = delChunkSize;
		this.rowsPerBatch = rowsPerBatch;
		this.parallelism = parallelism;
		// args must not be null, and an ArchiverRefID entry must be a Long. Without it reportRefId
		// stays -1.
		Long refid = (Long)args.get("ArchiverRefID");
		if(refid != null){
			reportRefId = refid.longValue();
		}
		// Each worker uses the logger of its own class.
		m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	}
	
	/* (non-Javadoc)
	 * @see commonj.work.Work#release()
	 */
	public void release() {
		// The flag is cleared before the processors are stopped, so the chunk loops queue nothing
		// more.
		active = false;
		if (rowCounterPurge != null) {
			rowCounterPurge.stop();
		}
		if (idRangePurge != null) {
			idRangePurge.stop();
		}
	}

	/*  (non-Javadoc)
	 * @see commonj.work.Work#isDaemon()
	 */
	public boolean isDaemon() {
		return false;
	}
	
	/**
	 * This method is meant for executing some work. It should ideally have a do..while loop
	 * so that the work may be repeated multiple times, thus reusing the connection and other
	 * objects.
	 * @param firstIteration Indicates whether the current iteration is the first iteration
	 * @return True if all tasks have been completed else false
	 * @throws SQLException Indicates any database error
	 */
	protected abstract boolean doWork(boolean firstIteration) throws SQLException;
	
	/* (non-Javadoc)
	 * @see commonj.work.Work#run()
	 */
	public void run() {
		String sourceMethod = "run";
		
		try {
			boolean firstIteration=true;
			
			if(active) try {  /* If active... */
				/* Perform the actual work. */
				firstIteration=doWork(firstIteration);
			} catch (SQLException e) {
				// The error is printed and not rethrown; the finally block still closes the
				// statement and connection.
				e.printStackTrace();
			}

		} finally { // Make sure to close resources no matter what.
			try {
				// The statement is closed before the connection that created it.
				if (stmtlog != null)
					stmtlog.close();
				if (conn != null)
					conn.close();
			} catch (Exception ex) {
				// Don't do anything here.
			}
		}
		m_logger.debug(sourceClass, sourceMethod, "<<<< "+this.getClass().getSimpleName());
	}

	/** Execute DB procedure with thread parallelism
	 * @param args HashMap conatining arguments to pass to the db procedure
	 * @param delChunkSize Integer indicating how many rows per thread
	 * @param parallelism Integer indicating thread count
	 * @param ts Indicates timestamp we're processing
	 * @param activeRowCnt Number of rows in Active table
	 * @param table Name of relevant table as recorded in the log
	 * @param sql SQL we are processing
	 * @param stmtlog Prepared Statement used for logging
	 * @param logmsg Message recorded in the log
	 * @throws SQLException
	 */
	protected int threadedExecuteSql(HashMap args,
			int delChunkSize,
			int parallelism,
			Timestamp ts,
			int activeRowCnt,
			String table,
			String sql,
			PreparedStatement stmtlog,
			String logmsg)
	throws SQLException {
		String sourceMethod = "threadedExecuteSql";
		Timestamp begin = new Timestamp((new java.util.Date()).getTime());

		// Chunks are 1-based inclusive ranges. For delChunkSize 1000 and activeRowCnt 2500 they
		// are [1,1000], [1001,2000] and [2001,3000]; the last one is not capped at activeRowCnt.
		// delChunkSize must be above zero or the loop never advances.
		int counter = 1;
		int deleted = 0;
		rowCounterPurge = new ArchiveProcessor(parallelism);
		// active is checked before each chunk, so release() stops further chunks from being
		// queued.
		while(counter <= activeRowCnt && active)
		{
				List params = new ArrayList();
				params.add(new Integer(counter));
				params.add(new Integer(counter+delChunkSize-1));
				
				rowCounterPurge.callStatement(sql, args, params);
				counter += delChunkSize;
		}
		// All chunks are queued before start(); join() returns the summed row count of the queued
		// calls.
		rowCounterPurge.start();
		deleted += rowCounterPurge.join();
		m_logger.debug(sourceClass, sourceMethod, table + " deleted: " + deleted);
		// The purge log gets the count before any sign change below.
		ArchiverUtil.logPurge(stmtlog, table, activeRowCnt, ts, deleted, logmsg, begin);
		List<Exception> exceptions = rowCounterPurge.getExceptions();
		if (!exceptions.isEmpty()) {
			boolean violated = false;
			Iterator<Exception> itr = exceptions.iterator();
			Exception e;
			while(itr.hasNext()) {
				e = itr.next();
				if (e instanceof SQLException) {
					// Any SQLException with error code -532 from a chunk makes the result
					// negative: 40 rows deleted becomes -40, and 0 becomes -1, so the sign still
					// shows it when nothing was deleted.
					if (-532 == ((SQLException) e).getErrorCode()) {
						violated = true;
					}
				}
			}
			if (violated) {
				if (0==deleted) {
					deleted = -1;
				}
				else {
					deleted *= -1;
				}
			}
		}
		// Only a positive count goes into the report, so negated or zero results are left out.
		if(deleted>0){
			ArchiverUtil.logForReport(reportRefId, table, ts, deleted, table, "PurgeSuccessful", begin);
		}
		return deleted;
	}

	/** Split an ID range into delete chunks and run the purge processor
	 * @param args HashMap conatining arguments to pass to the db procedure
	 * @param delChunkSize Integer indicating how many rows per thread
	 * @param parallelism Integer indicating thread count
	 * @param ts Indicates timestamp we're processing
	 * @param minId The lowest ID in rows to process
	 * @param maxId The highest ID in rows to process
	 * @param rowsToPurge Number of rows in Work table
	 * @param table Name of relevant table as recorded in the log
	 * @param sql SQL we are processing
	 * @param stmtlog Prepared Statement used for logging
	 * @param logmsg Message recorded in the log
	 * @throws SQLException
	 */
	protected int threadedExecuteSql(HashMap args,
			int delChunkSize,
			int parallelism,
			Timestamp ts,
			int minId,
			int maxId,
			int rowsToPurge,
			String table,
			String sql,
			PreparedStatement stmtlog,
			String logmsg)
	throws SQLException {
		String sourceMethod = "threadedExecuteSql";
		Timestamp begin = new Timestamp((new java.util.Date()).getTime());

		int deleted = 0;
	
		// For making and running multiple threads.
		idRangePurge = new ArchiveProcessor(parallelism);
		int low, high;
		while(minId <= maxId)
		{
			low = minId;
			// For minId 1, maxId 2500 and delChunkSize 1000 this gives [1,1000], [1001,2000] and
			// [2001,2500], with high capped at maxId.
			high = minId + delChunkSize - 1;
			if (maxId < high) {
				high = maxId;
			}

			// Chunk bounds are computed and queued on idRangePurge.
			List params = new ArrayList();
			params.add(new Integer(low));
			params.add(new Integer(high));
			idRangePurge.callStatement(sql, args, params);

			minId += delChunkSize;
		}
		idRangePurge.start();
		deleted += idRangePurge.join();
		m_logger.debug(sourceClass, sourceMethod, table + " deleted: " + deleted);
		ArchiverUtil.logPurge(stmtlog, table, rowsToPurge, ts, deleted, logmsg, begin);
		
		// Unlike the other overload, this count is never negated.
		return deleted;
	}


	
}
