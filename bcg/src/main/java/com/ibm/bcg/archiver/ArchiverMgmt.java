package com.ibm.bcg.archiver;

import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.archiver.config.ArchiverSchedule;
import com.ibm.bcg.archiver.config.PartnerData;
import com.ibm.bcg.archiver.util.ArchiverUtil;
import com.ibm.bcg.archiver.util.CFSCopyDeleteWorker;
import com.ibm.bcg.archiver.util.ThreadNonrepMaintenance;
import com.ibm.bcg.archiver.util.ThreadPurgeHeaders;
import com.ibm.bcg.archiver.util.ThreadPurgeStateEngine;
import com.ibm.bcg.archiver.util.ThreadSummaryMaintenance;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Utility;
import com.ibm.websphere.asynchbeans.WorkItem;

import commonj.work.WorkManager;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * Archiver executes the purge process.
 * 
 */
public class ArchiverMgmt {
	private static String sourceClass = ArchiverMgmt.class.getName();

	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	private static ArchiverMgmt archiverMgmt = null;
	private volatile ArchiveProcessor cfsPurgeProc = null;
	private volatile ArchiveProcessor dbPurgeProc = null;
	private WorkManager workMgr = null;
	private int componentID = -1;
	// Indicates whether the process has been stopped by the user.
	private volatile boolean stoppedByUser = false;

	/**
	 * Constructor: obtains the component id for this instance
	 */
	private ArchiverMgmt() throws BcgException {
		// The component ID is taken from this class's class loader and selects which archiver
		// configuration execute() reads. It stays -1 only if this line is never reached.
		componentID = BCGAdminServiceFactory.getComponentID(this.getClass().getClassLoader());
	}

	/**
	 * Runs the archive and purge process.
	 */
	public void execute() {

		String sourceMethod = "execute";
		ArchiverConfig archConfig = null;
		ArchiverSchedule archSchedule = null;
		long archReportRefId = -1;
		long start = 0, end = 0;
		long timeOfNextFire = -1;
		Collection<WorkItem> workItems = null;

		// Work Item for the each Copy/Delete
		CFSCopyDeleteWorker nonrepWork = null;
		CFSCopyDeleteWorker msgstoreWork = null;
		CFSCopyDeleteWorker commonWork = null;


		// Work Items for the various Purge Operations
		ThreadNonrepMaintenance threadNonRepMaintenance = null;
		ThreadPurgeHeaders threadPurgeHeaders = null;
		ThreadSummaryMaintenance threadSummaryMaintenance = null;
		ThreadPurgeStateEngine threadPurgeStateEngine = null;
		Vector archiveDataList = null;
		Vector toBeDeletedData = null;

		try {
			// Get the archiver configuration of the particular componentId.
			archConfig = ArchiverUtil.getArchiverConfiguration(componentID, -1);
			if (archConfig == null) {
				throw new BcgException("Unable to obtain the Archiver Configuration..", null, null, null);
			}

			// Get report reference id
			archReportRefId = ArchiverUtil.getArchiveReportRef(archConfig.getSchedulerTaskID());
			m_logger.debug(sourceClass, sourceMethod, "Report Reference ID returned by DB = " + archReportRefId);
			// archReportRefId is assigned early so that later failures update this report. If this
			// call itself throws, -1 is reported.
			archConfig.setArchReportRefId(archReportRefId);

			// Get the Partner mailbox configuration
			ArrayList partnerInfo = ArchiverUtil.getPartnerConfiguration(archReportRefId);

			// add the partner info to archiver config.
			archConfig.setPartnerList(partnerInfo);

			m_logger.debug(sourceClass, sourceMethod, "calling getMediaIdUri");
			start = System.currentTimeMillis();
			archConfig.setMediaURIs(getMediaIdUri());
			end = System.currentTimeMillis();
			// Divides milliseconds by 1000, so 2500 ms is logged as 2.5 secs.
			m_logger.info(sourceClass, sourceMethod, "Time taken to call LG_MEDIAS=" + ((end - start) / 1000.00) + " secs");

			// get the archive data from BCG DB
			start = System.currentTimeMillis();
			archiveDataList = getArchiveDataFromDB(archConfig, false);
			// The delete list is fetched only when the folder option is off. Otherwise null is
			// handed to every worker.
			if (archConfig.isFolderOption() == false) {
				toBeDeletedData = getArchiveDataFromDB(archConfig, true);
			}
			
			end = System.currentTimeMillis();
			// Logs raw milliseconds despite having no unit in the text.
			m_logger.info(sourceClass, sourceMethod, "Time taken to get the Archive Data from DB=" + (end - start));

			// Create archive/delete work for each of the files type in the
			// common file system.
			cfsPurgeProc = new ArchiveProcessor();
			start = System.currentTimeMillis();
			m_logger.debug(sourceClass, sourceMethod, "Starting Common File System copy/delete worker threads");

			// work item to handle FROM NONREP
			nonrepWork = new CFSCopyDeleteWorker(archConfig, "NONREP");

			// All three workers and ThreadNonrepMaintenance share this same Vector instance;
			// nothing here copies it.
			nonrepWork.setToBeArchivedData(archiveDataList);
			nonrepWork.setToBeDeletedData(toBeDeletedData);

			cfsPurgeProc.callFunction(nonrepWork);

			// work item to handle FROM MSGSTORE
			msgstoreWork = new CFSCopyDeleteWorker(archConfig, "MSGSTORE");
			msgstoreWork.setToBeArchivedData(archiveDataList);
			msgstoreWork.setToBeDeletedData(toBeDeletedData);

			cfsPurgeProc.callFunction(msgstoreWork);

			// work item to handle FROM COMMON FS
			commonWork = new CFSCopyDeleteWorker(archConfig, "COMMON");
			commonWork.setToBeArchivedData(archiveDataList);
			commonWork.setToBeDeletedData(toBeDeletedData);

			cfsPurgeProc.callFunction(commonWork);

			// start the copy/delete process asynchronously
			cfsPurgeProc.start();
			m_logger.debug(sourceClass, sourceMethod, "Starting DB purge worker threads..");

			// Create archive/purge work for the DB.
			dbPurgeProc = new ArchiveProcessor(archConfig.getArchiverParallelism());
			// work item for the non-rep maintenance.
			threadNonRepMaintenance = new ThreadNonrepMaintenance(archiveDataList, archConfig);
			dbPurgeProc.callFunction(threadNonRepMaintenance);

			// work item for purging headers.
			threadPurgeHeaders = new ThreadPurgeHeaders(archConfig);
			dbPurgeProc.callFunction(threadPurgeHeaders);

			// work item for summary maintenance
			threadSummaryMaintenance = new ThreadSummaryMaintenance(archConfig);
			dbPurgeProc.callFunction(threadSummaryMaintenance);

			// work item for State engine table
			threadPurgeStateEngine = new ThreadPurgeStateEngine(archConfig);
			dbPurgeProc.callFunction(threadPurgeStateEngine);

			// start the purge process asynchronously
			dbPurgeProc.start();

			// wait for the processor to finish off.
			dbPurgeProc.join();
			cfsPurgeProc.join();

			if (!ArchiverUtil.postArchiverProcess())
				throw new BcgException("PostArchiverProcess failure", null, null, null);
			end = System.currentTimeMillis();
			m_logger.info(sourceClass, sourceMethod, "Archiver Time taken to purge = "
					+ ((double) (end - start) / 60000.00) + " mins");

			try {
				// The time of next fire is passed to the final
				// updateArchiverTaskStatus() call

				archSchedule = archConfig.getArchiverSchedule();
				// If this throws, the run does not fail; -1 is passed as the next fire time.
				timeOfNextFire = archSchedule.getNextFireTime();
			} catch (Exception ex) {
				timeOfNextFire = -1;
				m_logger.error(sourceClass, sourceMethod, "Error obtaining next fire time");
			}
		} catch (BcgException be) {
			end = System.currentTimeMillis();
			try {
				// timeOfNextFire is still -1 here, because it is assigned only after all work and
				// its own failures are caught inside.
				ArchiverUtil.updateArchiverTaskStatus(null, 4, archReportRefId,
						timeOfNextFire);
			} catch (Exception ex) {
				m_logger.error(sourceClass, sourceMethod, "Could not mark the Archiver task as Failed. : "
						+ ex.getMessage(), ex);
			}
			m_logger.error(sourceClass, sourceMethod, "Error in executing the archiver process: " + be.getMessage(), be);

			// add error message in the scheduler
			String errorMessage = be.getMessage();
			String msgArguments = null;
			String taskName = null;
			if (archConfig != null) {
				taskName = archConfig.getAchiverTaskName();
			}

			// The time from the start of the phase that failed. taskName may be null when the
			// configuration could not be read.
			msgArguments = taskName + "|" + ((end - start) / 1000.00) + " seconds" + "|" + errorMessage;

			Utility.logErrorMessage(msgArguments);
			// The run is recorded as failed; the status below is that of a run that ended.
			return;
		} catch (Exception ex1) {
			end = System.currentTimeMillis();
			m_logger.error(sourceClass, sourceMethod, "Unexpected Error in executing the archiver process: "
					+ ex1.getMessage(), ex1);
			try {
				ArchiverUtil.updateArchiverTaskStatus(null, 4, archReportRefId,
						timeOfNextFire);
			} catch (Exception ex) {
				m_logger.error(sourceClass, sourceMethod, "Could not mark the Archiver task as Failed. : "
						+ ex.getMessage(), ex);
			}

			// add error message in the scheduler
			String errorMessage = ex1.getMessage();
			String msgArguments = null;
			String taskName = null;
			if (archConfig != null) {
				taskName = archConfig.getAchiverTaskName();
			}

			end = System.currentTimeMillis();
			msgArguments = taskName + "|" + ((end - start) / 1000.00) + " seconds" + "|" + errorMessage;

			Utility.logErrorMessage(msgArguments);
			return;
		}

		// Update the archive task status
		try {
			boolean done = true;
			ArrayList copyExceptions = null;
			ArrayList nonRepExceptions = null;
			boolean nonRepCopyFailed = false;
			boolean nonRepExportFailed = false;

			String errorMessage = null;
			String msgArguments = null;
			Exception exception = null;

			if (nonrepWork != null) {
				copyExceptions = nonrepWork.getExceptions();
			}
			if (threadNonRepMaintenance != null) {
				nonRepExceptions = threadNonRepMaintenance.getNonRepExceptions();
			}

			// A copy failure takes precedence over an export failure. Only the first recorded
			// exception is inspected, and a null first element does not count as a failure.
			if ((copyExceptions != null) && (copyExceptions.size() > 0)) {
				exception = (Exception) copyExceptions.get(0);
				if (exception != null) {
					errorMessage = "Error occurred while trying to copy the Non-Rep files to "
							+ archConfig.getArchiveCFSDir();
					nonRepCopyFailed = true;
				}

			}

			else if ((nonRepExceptions != null) && (nonRepExceptions.size() > 0)) {
				exception = (Exception) nonRepExceptions.get(0);

				if (exception != null) {
					errorMessage = "Error occurred while trying to export the Non-Rep data to "
							+ archConfig.getArchiveDBDir();
					nonRepExportFailed = true;
				}

			}

			if (!nonRepCopyFailed && !nonRepExportFailed) {
				// If the processor was stopped by user, mark the status as stopped.
				if (stoppedByUser) {
					ArchiverUtil.updateArchiverTaskStatus(null, 7, archReportRefId,
							timeOfNextFire);
					// add stopped info message in the scheduler
					long currentTs = System.currentTimeMillis();
					Date currentDate = new Date(currentTs);
					// The formatter is created per call because SimpleDateFormat is not
					// thread-safe.
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
					String currentTime = sdf.format(currentDate);
					msgArguments = (archConfig.getAchiverTaskName() + "|" + currentTime);
					done = Utility.logWarningMessage(msgArguments);

					// The flag is cleared so the next run through this singleton does not report
					// stopped again; getInstance also clears it.
					stoppedByUser = false;
				} else {
					ArchiverUtil
							.updateArchiverTaskStatus(null, 8, archReportRefId, timeOfNextFire);

					// add success info message in the scheduler
					msgArguments = (archConfig.getAchiverTaskName() + "|" + (((double) (end - start)) / 60000.00) + " mins");
					done = Utility.logSuccessMessage(msgArguments);
				}
			} else {
				ArchiverUtil.updateArchiverTaskStatus(null, 4, archReportRefId, timeOfNextFire);

				// add error info message in the scheduler
				msgArguments = (archConfig.getAchiverTaskName() + "|" + ((end - start) / 1000.00) + " seconds" + "|" + errorMessage);

				done = Utility.logErrorMessage(msgArguments);
			}

		} catch (Exception ex) {			
			m_logger.error(sourceClass, sourceMethod, "Could not mark the Archiver task as successful. : "
					+ ex.getMessage(), ex);
		}

	}

	/**
	 * This method obtains the media ids and uri from the database.
	 * 
	 * @return HashMap containing the media ids and uri
	 */
	private HashMap getMediaIdUri() throws BcgException {
		CallableStatement st = null;
		ResultSet rs = null;
		HashMap mediaURIs = null;

		m_logger.debug(sourceClass, "getMediaIdUri", "Getting Media ID and URI");

		try {
			st = DBManager.getStatement("LG_MEDIAS", 1, 0, 1);
			st.setNull(1, java.sql.Types.INTEGER);

			st.execute();
			
			rs = st.getResultSet();
			if (rs != null) {
				// This stays null if the statement yields no result set. Keys are autoboxed
				// Integers, and a repeated MEDIAID keeps the last URI read.
				mediaURIs = new HashMap();

				while (rs.next()) {
					mediaURIs.put(rs.getInt("MEDIAID"), rs.getString("URI"));
				}
			}
		} catch (InstantiationException e) {
			throw new BcgException("Error in Instantiating the DB statement", null, null, null, e);
		} catch (IllegalAccessException e) {
			throw new BcgException("Illegal access", null, null, null, e);
		} catch (SQLException e) {
			throw new BcgException("Error in executing DB statement", null, null, null, e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (st != null) {
					st.close();
				}
			} catch (SQLException e1) {
				m_logger.error(sourceClass, "getMediaIdUri", "Exception Occured : " + e1.getMessage(), e1);
			}
		}

		return mediaURIs;
	}

	/**
	 * This method obtains the data from the database which has to be archived
	 * depending on the archiver configuration and stores it locally.
	 * 
	 * @param archConfig
	 * @param getEverything
	 * @return
	 */
	private Vector getArchiveDataFromDB(ArchiverConfig archConfig, boolean getEverything) throws BcgException {
		String sourceMethod = "getArchiveDataFromDB";
		Vector archiveDataList = null;
		Vector tempData = null;
		PartnerData partnerData = null;
		int size = 0;
		CallableStatement st = null;
		ResultSet rs = null;

		m_logger.debug(sourceClass, sourceMethod, "Getting data which needs to be archvied..");

		// Get the Partners for whom the archiver has to take place.

		archiveDataList = new Vector();

		// An empty partner list runs no query and returns an empty, non-null Vector.
		size = archConfig.getPartnerList().size();
		for (int i = 0; i < size; i++) {
			partnerData = archConfig.getPartnerList().get(i);
			
			try {
				st = DBManager.getStatement("LG_MSG_ARCHIVES_AH5", 1, 0, 10);
				
				// getCutOffDate() must be in yyyy-[m]m-[d]d form. Otherwise Date.valueOf throws an
				// unchecked IllegalArgumentException, which passes these catches and reaches the
				// generic handler in execute().
				st.setDate(1, java.sql.Date.valueOf(archConfig.getCutOffDate()));

				if (!getEverything) {
					st.setString(2, partnerData.partner);
					st.setString(3, partnerData.pkgName);
					st.setString(4, partnerData.pkgVer);
					st.setString(5, partnerData.protocol);
					st.setString(6, partnerData.protocolVer);
					st.setString(7, partnerData.process);
					st.setString(8, partnerData.processVer);
				} else {
					// When getEverything is true, the same fixed literal goes into all seven
					// filter slots, so no parameter depends on partnerData. The call is therefore
					// made for the first partner only.
					st.setString(2, "allO0oxyz");
					st.setString(3, "allO0oxyz");
					st.setString(4, "allO0oxyz");
					st.setString(5, "allO0oxyz");
					st.setString(6, "allO0oxyz");
					st.setString(7, "allO0oxyz");
					st.setString(8, "allO0oxyz");
				}

				st.setNull(9, java.sql.Types.VARCHAR);
				st.setNull(10, java.sql.Types.VARCHAR);
				st.execute();
				
				rs = st.getResultSet();

				// populateArchiveData closes rs itself. The close in the finally below repeats it,
				// and JDBC makes closing an already closed ResultSet a no-op.
				tempData = populateArchiveData(rs);

				// populateArchiveData returns null when the procedure gives no result set, so null
				// is checked before addAll.
				if (null != tempData && !tempData.isEmpty()) {
					archiveDataList.addAll(tempData);
				}
				tempData = null;
				if (getEverything) {
					break;
				}
			} catch (InstantiationException e) {
				throw new BcgException("Error in Instantiating the DB statement", null, null, null, e);
			} catch (IllegalAccessException e) {
				throw new BcgException("Illegal access", null, null, null, e);
			} catch (SQLException e) {
				throw new BcgException("Error in executing DB statement", null, null, null, e);
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (st != null) {
						st.close();
					}
				} catch (SQLException e1) {
					m_logger.error(sourceClass, "getArchiveDataFromDB", "Exception Occured : " + e1.getMessage(), e1);
				}
			}
		}

		m_logger.debug(sourceClass, sourceMethod, "ArchiveDataList size is = " + archiveDataList.size());

		return archiveDataList;
	}

	/**
	 * This function reads the data from resultset and populates the local data
	 * structures.
	 * 
	 * @param rs
	 * @return
	 */
	private Vector populateArchiveData(ResultSet rs) throws BcgException {
		Vector<DBArchiveObj> archiveData = null;

		try {
			if (rs != null) {
				// Returns null, not an empty Vector, when rs is null. The caller checks for both.
				archiveData = new Vector();
				while (rs.next()) {
					DBArchiveObj DBDataObj = null;

					DBDataObj = new DBArchiveObj(rs.getString("VUID"), null, rs.getString("SUBVOLNAME"), rs
							.getInt("NONREP_MEDIAID"), rs.getInt("MSGSTORE_MEDIAID"), rs.getInt("VUID_COUNT"));

					archiveData.add(DBDataObj);
				}
			}
		} catch (SQLException e) {
			throw new BcgException("Error in reading the Resultset" + e.getMessage(), null, null, null, e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException sqe) {
				m_logger.error(sourceClass, "populateArchiveData", "Exception occurred in closing resources"
						+ sqe.getMessage(), sqe);
			}
		}

		return archiveData;

	}

	/**
	 * Returns the singleton instance and resets the stopped-by-user flag.
	 */
	public static synchronized ArchiverMgmt getInstance() throws BcgException {
		// This is a lazy singleton guarded by the class lock. If the constructor throws, the field
		// stays null and the next call retries.
		if (archiverMgmt == null) {
			archiverMgmt = new ArchiverMgmt();
		}

		// Every call clears the flag, so a stop requested before getInstance is forgotten.
		archiverMgmt.stoppedByUser = false;

		return archiverMgmt;
	}

	/**
	 * Stops the running archiver processors.
	 */
	public boolean stopArchiver() {
		String sourceMethod = "stopArchiver";
		boolean stopped = true;
		try {
			// These are the processors of the latest run; they are not cleared when a run ends.
			// The stopped flag is set only if neither stop call throws.
			if (cfsPurgeProc != null) {
				cfsPurgeProc.stop();
			}
			if (dbPurgeProc != null) {
				dbPurgeProc.stop();
			}

			this.stoppedByUser = true;
		} catch (Exception ex) {
			stopped = false;
			m_logger.error(sourceClass, sourceMethod, "Unable to stop the running archiver", ex);
		}

		return stopped;
	}

}
