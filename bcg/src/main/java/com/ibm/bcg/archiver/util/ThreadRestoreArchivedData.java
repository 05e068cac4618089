/*
 * Runs one restore of archived data as a commonj Work item. run() calls restoreArchivedData, which
 * marks the restore task in progress and reads the restore path from the router properties. It
 * then clears that path and the LG_MSG_RESTORE table when the archive action is 0, and copies the
 * dated backup folders that fall inside the configured date range. Only if that copy returns true
 * does it restore database files and certificates, using the DB_LIST_DIRECTORY listing procedure
 * and ArchiverUtil.executeDbRestore. Each step reports its own failures by setting task status 4
 * and logging a restore error message. The ArchiverConfig given to the constructor supplies the
 * task id, dates, directories and archive action to every step.
 */
package com.ibm.bcg.archiver.util;

import com.ibm.bcg.archiver.ArchiveProcessor;
import com.ibm.bcg.archiver.DBArchiveRestore;
import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Utility;

import commonj.work.Work;
import commonj.work.WorkItem;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * The main class of business logic for Data Restore Archiver Process .
 * 
 */

public class ThreadRestoreArchivedData implements Work {
	private static String sourceClass = ThreadRestoreArchivedData.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Used as the whole error message argument when the backup directory is missing, instead of
	 * the "failure|" prefix form.
	 */
	private static String DIRECTORY_PATH_NOT_FOUND = "backup|backup directory does not exist or bcguser:bcggroup permissions do not exist";

	/**
	 * Passed as both range arguments of the listing procedure in restoreCertifcates, in place of
	 * the two dates.
	 */
	private static String CERTIFICATES = "certificates";

	/**
	 * The table truncated when the archive action is 0, so earlier restore rows do not mix with
	 * new ones.
	 */
	private static String LG_MSG_RESTORE = "LG_MSG_RESTORE";

	private static String ERROR_MESSAGE = "failure|";

	/**
	 * Statement name looked up through DBManager; both restoreNonRepInfo and restoreCertifcates
	 * call the same listing procedure with different arguments.
	 */
	private static String DB_LIST_DIRECTORY = "DB_LIST_DIRECTORY";
	
	private WorkItem workItem = null;
	ArchiveProcessor restore = null;

	private ArchiverConfig archConfig = null;

	public WorkItem getWorkItem() {
		return workItem;
	}

	public void setWorkItem(WorkItem workItem) {
		this.workItem = workItem;
	}

	/**
	 * The config must be non-null, because restoreArchivedData reads it before any null check.
	 */
	public ThreadRestoreArchivedData(ArchiverConfig archConfig) {
		this.archConfig = archConfig;
	}

	/**
	 * Everything runs synchronously on the thread the work manager uses to run this item.
	 */
	public void run() {
		restoreArchivedData();
	}

	/**
	 * Only archive action 0 does any work: it deletes every entry under restoreLocation and then
	 * truncates LG_MSG_RESTORE, while any other value leaves both alone. Exceptions are not
	 * rethrown. The method sets status 4 and logs an error message, and restoreArchivedData still
	 * goes on to the file copy.
	 */
	private void clearRestoredFilesAndTable(String restoreLocation) {
			String sourceMethod = "clearCFSAndDB";
			int archiverAction = archConfig.getArchiveAction();

			m_logger.entry(sourceClass, sourceMethod, "Entering clearCFSAndDB");
			
			File restoreToDir = new File(restoreLocation);
			DBArchiveRestore restoreMediator = new DBArchiveRestore();
			

			m_logger.debug(sourceClass, sourceMethod, "delete/overwrite="
					+ archiverAction);
			
			try {

				if (archiverAction == 0) {
					// delete
					m_logger.debug(sourceClass, sourceMethod,
							"clean up restore to directory.=" + restoreLocation);
					// When the path is missing or is a plain file, the delete is skipped but the
					// table is still truncated.
					if (restoreToDir.isDirectory()) {
						File[] files = restoreToDir.listFiles();
						for (int i = 0; i < files.length; i++) {
							restoreMediator.deleteDirectory(files[i]);
						}
						m_logger.debug(sourceClass, sourceMethod,
								"directory cleaned up");
						
					}

					m_logger.debug(sourceClass, sourceMethod,
					"clean up restore table lg_msg_restore");
					
					// The truncation comes after the directory delete, so an exception while
					// deleting also leaves the table untruncated.
					ArchiverUtil.truncateTempTable(LG_MSG_RESTORE);
					
					m_logger.debug(sourceClass, sourceMethod,			
					"cleaned  restore table lg_msg_restore");
					
					m_logger.exit(sourceClass, sourceMethod, "Exiting clearCFSAndDB");
				}
				
			} catch (Exception ex) {

				m_logger.error(sourceClass, sourceMethod,
				"Unexpected Error in deleting the restore directory/table: "
						+ ex.getMessage(), ex);
				try {
					// Status 4 is the value this class writes whenever it marks the restore task
					// as failed.
					ArchiverUtil.updateRestoreTaskStatus(archConfig, 4);
				} catch (Exception ex1) {
					m_logger.error(sourceClass, sourceMethod,
							"Could not mark the restore task as Failed. : "
									+ ex1.getMessage(), ex1);

				}
				String msgArguments = null;

				// The arguments take the form "failure|<exception message>"; an exception without
				// a message gives "failure|null".
				msgArguments = ERROR_MESSAGE + ex.getMessage();
				Utility.logErrorMessageForRestore(msgArguments);

				m_logger.exit(sourceClass, sourceMethod,
						"Exiting clearCFSAndDB");

				
			} 
	}

	/**
	 * Copies the dated backup folders that fall within the restore date range
	 * into the restore location.
	 * 
	 * @param restoreLocation
	 * @return true if the backup directory was found and processed
	 */
	private boolean restoreFromCFS(String restoreLocation) {
		String sourceMethod = "restoreFromCFS";
		m_logger.entry(sourceClass, sourceMethod, "Entering restoreFromCFS");
		File restoreFromCFSDir = null;

		Date restoreFromDate = null;
		Date restoreToDate = null;

		try {
			
			restoreFromCFSDir = new File(archConfig.getArchiveCFSDir());
			// Config dates and folder names both go through ArchiverUtil.getDateFromString, so
			// they must share the same format.
			restoreFromDate = ArchiverUtil.getDateFromString(archConfig
					.getRestoreFromDate());
			restoreToDate = ArchiverUtil.getDateFromString(archConfig
					.getRestoreToDate());
			// This moves the upper bound to the end of its day, so folders dated on the to date
			// still match. For example, a to date at midnight on day D becomes D 23:59:59.000.
			restoreToDate = setDateToLastMinuteOnThatDay(restoreToDate);

			DBArchiveRestore restoreMediator = new DBArchiveRestore();

			File restoreToDir = null;

			m_logger
					.debug(sourceClass, sourceMethod, "restoreFromDate="
							+ restoreFromDate);
			m_logger.debug(sourceClass, sourceMethod, "restoreToDate="
					+ restoreToDate);
			m_logger.debug(sourceClass, sourceMethod, "restoreFromCFSDir="
					+ archConfig.getArchiveCFSDir());
			
			restoreToDir = new File(restoreLocation);
			// create a folder if folder does not exist.

			if (!restoreToDir.exists()) {
				// A false result from mkdir is not treated as an error here; only the debug
				// message is skipped.
				boolean success = restoreToDir.mkdir();
				if (success) {
					// directory created
					m_logger.debug(sourceClass, sourceMethod,
							" restore directory created");
				}
			}
			// get files and folders within the folder.
			if (restoreFromCFSDir.isDirectory()) {
				// Only direct child directories are examined, and plain files at this level are
				// ignored.
				File[] files = restoreFromCFSDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					// if file is a directory
					// check if it falls within the date range for restore
					// if yes call a function to restore all files within this
					// date.

					if (files[i].isDirectory()) {
						m_logger.exit(sourceClass, sourceMethod,
								"date folder found under dataBackup folder is "
										+ files[i].getName());
						Date dateofdocument = null;
						dateofdocument = ArchiverUtil.getDateFromString(files[i]
								.getName());

						m_logger.exit(sourceClass, sourceMethod,
								"formatted date for folder under dataBackup folder is "
										+ dateofdocument);

						// The target is restoreLocation plus the platform separator plus the
						// folder name. For example, "/restore" and folder "x" give "/restore/x" on
						// Unix.
						String restorePath = restoreLocation
								+ System.getProperty("file.separator")
								+ files[i].getName();

						// Both ends are inclusive. With from = day 1 00:00 and to shifted to day 3
						// 23:59:59, folders for days 1, 2 and 3 are copied but day 4 is not.
						if (isDate1GreatherThanOrEqualToDate2(dateofdocument,
								restoreFromDate)
								&& isDate1LessThanOrEqualToDate2(dateofdocument,
										restoreToDate)) {
							m_logger
									.exit(
											sourceClass,
											sourceMethod,
											"date criteria met , going to restore files");

							restoreMediator.copyFile(files[i].getAbsolutePath(),
									restorePath);
						}

					}
				}
				m_logger.exit(sourceClass, sourceMethod,
						"Exiting restoreFromCFS");
				// This returns true whenever the backup directory exists, even if no folder
				// matched the range.
				return true;
			} else {
				// A missing backup directory sets status 4 and returns false, which stops
				// restoreArchivedData before the database restore.
				m_logger.debug(sourceClass, sourceMethod,
						DIRECTORY_PATH_NOT_FOUND);
				try {
					ArchiverUtil.updateRestoreTaskStatus(archConfig, 4);
				} 
				catch (Exception ex2) {
					m_logger.error(sourceClass, sourceMethod,
					"Could not mark the restore task as Failed. : "
							+ ex2.getMessage(), ex2);
				}
				
				String msgArguments = null;

				msgArguments = DIRECTORY_PATH_NOT_FOUND;
				Utility.logErrorMessageForRestore(
						msgArguments);
				
				m_logger.exit(sourceClass, sourceMethod,"Exiting restoreFromCFS");
				return false;
			}

		} catch (Exception ex1) {
			// Any exception while parsing dates or copying sets status 4 and returns false, so the
			// database step is skipped.
			m_logger.error(sourceClass, sourceMethod,"Unexpected Error in executing the restore process: "+ ex1.getMessage(), ex1);
			try {
				ArchiverUtil.updateRestoreTaskStatus(archConfig, 4);
				} 
			catch (Exception ex2) {
				m_logger.error(sourceClass, sourceMethod,
					"Could not mark the restore task as Failed. : " + ex2.getMessage(), ex2);
				}
			String msgArguments = null;

			msgArguments = ERROR_MESSAGE + ex1.getMessage();
			Utility.logErrorMessageForRestore(msgArguments);

			m_logger.exit(sourceClass, sourceMethod,"Exiting restoreFromCFS");
			return false;
		} finally {

			restoreFromCFSDir = null;

		}

	}

	/**
	 * This function moves a date object forward to the last second of that
	 * date, i.e. 23:59:59.000 for a date at midnight.
	 * 
	 * @param date
	 * @return the shifted date
	 */
	private Date setDateToLastMinuteOnThatDay(Date date) {

		// Adds (86,400 − 1) × 1000 = 86,399,000 ms to the raw time, so midnight becomes
		// 23:59:59.000 of the same day. A null date throws NullPointerException here.
		long dateTime = date.getTime();

		dateTime = dateTime + ((24 * 60 * 60 - 1) * 1000);

		date = new Date(dateTime);

		return date;
	}

	/**
	 * Restores the non replication table information and the certificates
	 * from the database backup directory. The restore location is not used.
	 * 
	 * @param restoreLocation
	 * @return true if the restore task could be marked as successful
	 */
	private boolean restoreFromDB(String restoreLocation) {
		// get non replication tables restore
		// get certificates restore

		String sourceMethod = "restoreFromDB";
		String restoreFromDBDir = null;
		String restoreFromDate = null;
		String restoreToDate = null;

		m_logger.entry(sourceClass, sourceMethod, "started processing");
		try {
			restoreFromDBDir = archConfig.getArchiveDBDir();

			// The configured date strings go to the procedure unparsed, unlike restoreFromCFS,
			// which parses them into Date objects.
			restoreFromDate = archConfig.getRestoreFromDate();
			restoreToDate = archConfig.getRestoreToDate();

			m_logger.debug(sourceClass, sourceMethod, "restoreFromDate="
					+ restoreFromDate);
			m_logger.debug(sourceClass, sourceMethod, "restoreToDate="
					+ restoreToDate);
			m_logger
					.debug(sourceClass, sourceMethod, "restoreFromDBDir="
							+ archConfig.getArchiveDBDir());
			// Non-replication data is restored before certificates. An exception from either call
			// skips the remaining steps and ends in the outer catch with status 4.
			restoreNonRepInfo(restoreFromDBDir, restoreFromDate, restoreToDate);
			restoreCertifcates(restoreFromDBDir);

			try {
				// Status 8 is written, and reported in the log text as success, only after both
				// restore calls returned without throwing.
				ArchiverUtil.updateRestoreTaskStatus(archConfig, 8);
				String msgArguments = null;
				long taskID = -1;
				if (archConfig != null) {
					taskID = archConfig.getRestoreTaskID();
				}
				// The success arguments are "<taskID>|<current date>"; for example, task 42 gives
				// "42|" followed by the current date's toString().
				msgArguments = taskID + "|"
						+ new java.util.Date(System.currentTimeMillis());

				Utility.logSuccessMessageForRestore(msgArguments);

				m_logger.exit(sourceClass, sourceMethod, "sucess");
					return true;
				} catch (Exception ex2) {
					m_logger.error(sourceClass, sourceMethod,
					"Could not mark the restore task as success. : "
							+ ex2.getMessage(), ex2);
					String errorMessage = ex2.getMessage();

					String msgArguments = null;
					msgArguments = ERROR_MESSAGE + errorMessage;

					Utility.logErrorMessageForRestore(msgArguments);


					m_logger.exit(sourceClass, sourceMethod, "failure");
					return false;
				}

		} catch (Exception ex1) {
			m_logger.error(sourceClass, sourceMethod,"Unexpected Error in executing the restore process: "+ ex1.getMessage(), ex1);
			try {
					ArchiverUtil.updateRestoreTaskStatus(archConfig, 4);
			} catch (Exception ex2) {
					m_logger.error(sourceClass, sourceMethod,"Could not mark the restore task as Failed. : "+ ex2.getMessage(), ex2);
			}
				
				String errorMessage = ex1.getMessage();

				String msgArguments = null;
				msgArguments = ERROR_MESSAGE + errorMessage;

				Utility.logErrorMessageForRestore(msgArguments);

				m_logger.exit(sourceClass, sourceMethod, "failure");
				return false;
			}

	}

	/**
	 * Lists backup files under dirName for the date range and restores each listed file with
	 * ArchiverUtil.executeDbRestore, in the order the rows are returned. A nonzero return code, an
	 * SQLException or a failed file restore is rethrown as BcgException, which stops the loop at
	 * the first failing file.
	 */
	public void restoreNonRepInfo(String dirName, String restoreFromDate,String restoreToDate) throws BcgException {
		String sourceMethodName = "restoreNonRepInfo";
		CallableStatementWrapper cstmt = null;
		ResultSet rs = null;
		try {

			cstmt = DBManager.getStatement(DB_LIST_DIRECTORY, 1, 0, 3);
			cstmt.setString(1, dirName);
			cstmt.setString(2, restoreFromDate);
			cstmt.setString(3, restoreToDate);

			cstmt.execute();

			int returnCode = cstmt.getReturnCode();
			// This BcgException is thrown inside the try, so the generic catch below wraps it
			// again as "Error in executing DB statement".
			if (returnCode != 0) {
				throw new BcgException(
					"DB directory listing procedure is failed. Ensure proper directory is provided", null,
						null, null);
			}

			rs = cstmt.getResultSet();

			// A null result set is treated like an empty listing: nothing is restored and the
			// method returns normally.
			while (rs != null && rs.next()) {

				// columns read: directory, file name

				String fileName = rs.getString(2);

				// Column 1 holds a subdirectory relative to dirName. For example, "/bak" and "x"
				// give "/bak/x" on Unix.
				String directoryPath = dirName
						+ System.getProperty("file.separator")
						+ rs.getString(1);

				m_logger.debug(sourceClass, "restoreNonRepInfo", "dir="+ directoryPath + "file=" + fileName);

				// Rows with a null file name are skipped without error.
				if (fileName != null && directoryPath != null) {
					ArchiverUtil.executeDbRestore(archConfig.getRestoreTaskID(), fileName,directoryPath);
				}
			}
			
		} catch (SQLException ex) {
			m_logger.error(sourceClass, sourceMethodName,
					"SQL Exception while exceuting DB restore for non-rep table info", ex);
			
			throw new BcgException("DB directory listing procedure failed. Ensure proper directory is provided", null,
					null, null, ex);
		} catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethodName,
					"Unknown Exception while exceuting  non-rep db restore",ex);
			
			throw new BcgException("Error in executing DB statement", null,
					null, null, ex);
			
		} finally {
			
			
			// Close failures are ignored so they do not replace an exception already thrown from
			// the try block.
			try {
				if (cstmt != null) {
					
					cstmt.close();
				}
				if (rs != null) {
						rs.close();
				}
			} catch (Exception e1) {
			}

		}
	}

	/**
	 * Uses the same listing procedure, with CERTIFICATES in place of the date range, and restores
	 * at most one file. A null result set, an empty listing, or a last row whose file name or date
	 * is null restores nothing and raises no error. Any failure is rethrown as BcgException.
	 */
	public void restoreCertifcates(String dirName) throws BcgException {

		String sourceMethodName = "restoreCertifcates";
		CallableStatementWrapper cstmt = null;
		ResultSet rs = null;

		try {
			cstmt = DBManager.getStatement(DB_LIST_DIRECTORY, 1, 0, 3);
			cstmt.setString(1, dirName);
			cstmt.setString(2, CERTIFICATES);
			cstmt.setString(3, CERTIFICATES);

			cstmt.execute();
			String fileName = null;
			String directoryPath = null;
			String modifiedDate = null;

			rs = cstmt.getResultSet();
			// The result set is fetched before the return code is checked, but a nonzero code
			// still throws before any row is read.
			int returnCode = cstmt.getReturnCode();
			if (returnCode != 0) {
				throw new BcgException(
						"DB directory listing procedure is failed. Ensure proper directory is provided",
						null, null, null);
			}
			while (rs != null && rs.next()) {

				// columns read: directory, file name, modified date;
				// only the last row is kept

				directoryPath = dirName
						+ System.getProperty("file.separator")
						+ rs.getString(1);

				fileName = rs.getString(2);
				modifiedDate = rs.getString(3);

			}
			m_logger
			.debug(sourceClass, "restoreCertifcates", "dir="
					+ directoryPath + "file=" + fileName + "date="
					+ modifiedDate);

			// The modified date is only checked and logged; it is not passed to the restore call.
			if (fileName != null && directoryPath != null
					&& modifiedDate != null) {
				ArchiverUtil.executeDbRestore(archConfig.getRestoreTaskID(),
						fileName, directoryPath);
			}
			
		} catch (SQLException ex1) {
			m_logger.error(sourceClass, sourceMethodName,"SQL Exception while executing the DB restore procedure for certificates", ex1);
			throw new BcgException("DB directory listing procedure failed. Ensure that proper directory is provided", null,
					null, null, ex1);
		} catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethodName,"Unknown Exception while executing the DB retsore procedure for certificates", ex);
			throw new BcgException("DB directory listing procedure failed. Ensure proper directory is provided", null,
					null, null, ex);
			
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e1) {
			}

		}
	}

	/**
	 * Returns true when date1.compareTo(date2) <= 0; a null date1 throws NullPointerException.
	 */
	private boolean isDate1LessThanOrEqualToDate2(Date date1, Date date2) {
		String sourceMethod = "isDate1LessThanOrEqualToDate2";
		boolean returnValue = false;
		int value = date1.compareTo(date2);
		if (value == 0) {
			// equal
			returnValue = true;
		}
		if (value < 0) {
			// less then
			returnValue = true;
		}

		m_logger.debug(sourceClass, sourceMethod, "value=" + returnValue);
		return returnValue;

	}

	/**
	 * Returns true when date1.compareTo(date2) >= 0; a null date1 throws NullPointerException.
	 */
	private boolean isDate1GreatherThanOrEqualToDate2(Date date1, Date date2) {
		String sourceMethod = "isDate1GreatherThanOrEqualToDate2";
		boolean returnValue = false;
		int value = date1.compareTo(date2);
		if (value == 0) {
			// equal
			returnValue = true;
		}
		if (value > 0) {
			// greater than
			returnValue = true;
		}

		m_logger.debug(sourceClass, sourceMethod, "value=" + returnValue);
		return returnValue;
	}

	/***
	 * This function allows you to restore the data The restore of the data
	 * would happen in 3 stages. 1/ create a restore location in a directory. 2/
	 * copy data from a backup directory only for all data/folders which lie in
	 * the specified date range. 3/ copy non replication information data from
	 * the back up table file.
	 */
	private void restoreArchivedData() {
		// Order matters: the status is set to 2 before any work starts, then the restore directory
		// and table are cleared, then files are copied. The database restore runs only when the
		// file copy returned true. Failures inside the steps are reported through the task status;
		// anything that escapes is logged and also marks the task as failed. The exit log is written in every case.
		String sourceMethod = "restoreArchivedData";

		try {

			m_logger
					.entry(sourceClass, sourceMethod,
							"Entering restoreArchivedData");
			// 1 change the status to restore inprogress.
			ArchiverUtil.updateRestoreTaskStatus(archConfig, 2);

			// The same status value is also stored on the config object, in addition to the update
			// made just above.
			archConfig.setArchiverTaskStatus(2);

			m_logger
					.debug(sourceClass, sourceMethod, "restoreTaskID="
							+ archConfig.getRestoreTaskID());

			RouterProperty properties = RouterProperty.getInstance();
			// The restore location comes from the bcg.archiver.dataRestorePath router property,
			// not from the archiver config.
			String restoreToLocation = properties
					.getProp("bcg.archiver.dataRestorePath");
			// clean up directory to be cleared
			// clean up table only for related information.
			clearRestoredFilesAndTable(restoreToLocation);

			m_logger.debug(sourceClass, sourceMethod, "restoreToLocation="
					+ restoreToLocation);
			// 2 copy all data from the specified date range
			boolean fileRestoreSuceeded = restoreFromCFS(restoreToLocation);

			m_logger.debug(sourceClass, sourceMethod,
					"fileRestoreSuceeded=" + fileRestoreSuceeded);

			if (fileRestoreSuceeded) {
				// 3 restore the database information
				restoreFromDB(restoreToLocation);

			}

		} catch (Exception e) {
			e.printStackTrace();
			m_logger.error(sourceClass, sourceMethod,"Unexpected Error in executing the restore process: "+ e.getMessage(), e);
			try {
				ArchiverUtil.updateRestoreTaskStatus(archConfig, 4);
			} catch (Exception ex2) {
				m_logger.error(sourceClass, sourceMethod,"Could not mark the restore task as Failed. : "+ ex2.getMessage(), ex2);
			}
			// The message uses the same "failure|<message>" form as the step-level failures.
			Utility.logErrorMessageForRestore(ERROR_MESSAGE + e.getMessage());
		}
		m_logger.exit(sourceClass, sourceMethod,
				"Exiting restoreArchivedData");

	}

	@Override
	public boolean isDaemon() {

		return false;
	}

	@Override
	public void release() {

		// Stops the processor in the restore field only when it is non-null; nothing else in the
		// restore run reacts to release().
		if (restore != null) {
			restore.stop();
		}

	}
}
