/*
 * Holds one archive or restore task's settings: identity and timestamps, target directories,
 * retention period, partner filter, modules, and tuning values for threads, chunk sizes and
 * parallelism. The tuning fields start with built-in defaults. setArchProp overwrites them by
 * parsing numeric entries from the supplied map and keeping only positive ones, so the map must be
 * set before the tuning getters reflect it. setPartnerList clears the folder-deletion and
 * delete-all-UUIDs flags unless the list is empty or holds a single entry whose seven fields all
 * equal PartnerData's initial value. The cut-off date is computed on each read from the retention
 * days and the current clock.
 */
package com.ibm.bcg.archiver.config;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ArchiverConfig {

	private String achiverTaskName = null;
	/**
	 * Starts at -1 and is read and written through getArchiverTaskID and setArchiverTaskID, not
	 * through a config-ID accessor.
	 */
	private int archiverConfigID = -1;
	private String archiverConfigName = null;
	private Timestamp lastExecTS = null;
	private Timestamp nextExecTS = null;

	private static String sourceClass = ArchiverConfig.class.getName();

	/**
	 * Shared by all instances and used only for getCutOffDate's debug output.
	 */
	private static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	// Fields which will be part of archiver Scheduler configuration
	private ArchiverSchedule archiverSchedule = null;

	// Archiver configuration
	private int archiverTaskStatus = -1;
	/**
	 * Year-month-day pattern, with hyphens, used both for the returned cut-off string and for its
	 * debug log line.
	 */
	private static String REQD_FORMAT = "yyyy-MM-dd";

	/**
	 * getCutOffDate subtracts this many days from today, so the initial -1 yields tomorrow's date
	 * until a real value is set.
	 */
	private int noOfDaysToRetainData = -1;
	private String cutOffDate = null;
	private String archiveCFSDir = null;
	private String archiveDBDir = null;

	private String schedulerTaskID = null;
	private ArrayList<PartnerData> partnerList = null;

	private int archiveAction = 0;

	private String restoreFromDate = null;
	private String restoreToDate = null;

	/**
	 * Default pipe-separated module list, kept independently of archiveModules, which starts null
	 * and is only filled by its setter.
	 */
	private String archModules = "NONREP|MSGSTORE|COMMON|PURGEDATA";

	private ArrayList<String> archiveModules = null;
	private HashMap mediaURIs = null;

	/**
	 * Both this flag and deleteAllUUIDs start true; setPartnerList can only clear them, while
	 * setFolderOption and setDeleteAllUUIDs assign them directly.
	 */
	private boolean isFolderOption = true;

	private boolean deleteAllUUIDs = true;

	private HashMap<String, String> archProp = null;

	/**
	 * These defaults stay in effect unless setArchProp supplies a positive value under the
	 * matching property key read in initProperties.
	 */
	private int maxThreads = 4;
	private int delChunkSize = 1000;
	private int rowsPerBatch = 200000;
	private int parallelism = 4;
	private int eventRatio = 2;
	private int archiverParallelism = 4;
	
	
	private long archReportRefId = -1;

	private int lockState = 0;
	
	private long restoreTaskID = -1;

	public String getAchiverTaskName() {
		return achiverTaskName;
	}

	public void setAchiverTaskName(String achiverTaskName) {
		this.achiverTaskName = achiverTaskName;
	}

	/**
	 * @return the archiveAction
	 */
	public int getArchiveAction() {
		return archiveAction;
	}

	/**
	 * @param archiveAction
	 *            the archiveAction to set
	 */
	public void setArchiveAction(int archiveAction) {
		this.archiveAction = archiveAction;
	}

	/**
	 * @return the archiveCFSDir
	 */
	public String getArchiveCFSDir() {
		return archiveCFSDir;
	}

	/**
	 * @param archiveCFSDir
	 *            the archiveCFSDir to set
	 */
	public void setArchiveCFSDir(String archiveCFSDir) {
		this.archiveCFSDir = archiveCFSDir;
	}

	/**
	 * @return the archiveDBDir
	 */
	public String getArchiveDBDir() {
		return archiveDBDir;
	}

	/**
	 * @param archiveDBDir
	 *            the archiveDBDir to set
	 */
	public void setArchiveDBDir(String archiveDBDir) {
		this.archiveDBDir = archiveDBDir;
	}

	public String getArchiverConfigName() {
		return archiverConfigName;
	}
	
	public void setArchiverConfigName(String archiverConfigName) {
		this.archiverConfigName = archiverConfigName;
	}

	public ArrayList<String> getArchiveModules() {
		return archiveModules;
	}

	public void setArchiveModules(ArrayList<String> archiveModules) {
		this.archiveModules = archiveModules;
	}

	public ArchiverSchedule getArchiverSchedule() {
		return archiverSchedule;
	}

	public void setArchiverSchedule(ArchiverSchedule archiverSchedule) {
		this.archiverSchedule = archiverSchedule;
	}

	public int getArchiverTaskID() {
		return archiverConfigID;
	}

	public void setArchiverTaskID(int archiverConfigID) {
		this.archiverConfigID = archiverConfigID;
	}

	public int getArchiverTaskStatus() {
		return archiverTaskStatus;
	}

	public void setArchiverTaskStatus(int archiverTaskStatus) {
		this.archiverTaskStatus = archiverTaskStatus;
	}

	public String getArchModules() {
		return archModules;
	}

	public void setArchModules(String archModules) {
		this.archModules = archModules;
	}

	/**
	 * @return the cutOffDate
	 */
	public String getCutOffDate() {
		String sourceMethod = "getCutOffDate";

		// Computed afresh on every call, so two calls on either side of midnight can return
		// different days.
		long current = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat(REQD_FORMAT);
		Date todays = new Date(current);
		m_logger.debug(sourceClass, sourceMethod,
				" todays date = " + sdf.format(todays));

		Calendar cal = Calendar.getInstance();
		cal.setTime(todays);
		// Negating the retention moves the calendar back; with 30 the result is the date 30 days
		// before today, and Calendar.add carries across month and year boundaries.
		cal.add(Calendar.DATE, 0 - noOfDaysToRetainData);

		Date cutOffDate = cal.getTime();
		String cutOffDateStr = sdf.format(cutOffDate);
		m_logger.debug(sourceClass, sourceMethod,
				"cutoff date = " + cutOffDateStr);

		return cutOffDateStr;
	}

	/**
	 * @param cutOffDate
	 *            the cutOffDate to set
	 */
	public void setCutOffDate(String cutOffDate) {
		this.cutOffDate = cutOffDate;
	}

	public int getDelChunkSize() {
		return delChunkSize;
	}

	public void setDelChunkSize(int delChunkSize) {
		this.delChunkSize = delChunkSize;
	}

	/**
	 * @return the deleteAllUUIDs
	 */
	public boolean isDeleteAllUUIDs() {
		return deleteAllUUIDs;
	}

	/**
	 * @param deleteAllUUIDs
	 *            the deleteAllUUIDs to set
	 */
	public void setDeleteAllUUIDs(boolean deleteAllUUIDs) {
		this.deleteAllUUIDs = deleteAllUUIDs;
	}

	public int getEventRatio() {
		return eventRatio;
	}

	public void setEventRatio(int eventRatio) {
		this.eventRatio = eventRatio;
	}

	/**
	 * @return the isFolderOption
	 */
	public boolean isFolderOption() {
		return isFolderOption;
	}

	/**
	 * @param isFolderOption
	 *            the isFolderOption to set
	 */
	public void setFolderOption(boolean isFolderOption) {
		this.isFolderOption = isFolderOption;
	}

	public int getMaxThreads() {
		return maxThreads;
	}

	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	public HashMap getMediaURIs() {
		return mediaURIs;
	}

	public void setMediaURIs(HashMap mediaURIs) {
		this.mediaURIs = mediaURIs;
	}

	public int getNoOfDaysToRetainData() {
		return noOfDaysToRetainData;
	}

	public void setNoOfDaysToRetainData(int noOfDaysToRetainData) {
		this.noOfDaysToRetainData = noOfDaysToRetainData;
	}

	public int getParallelism() {
		return parallelism;
	}

	public void setParallelism(int parallelism) {
		this.parallelism = parallelism;
	}

	/**
	 * @return the partnerInfo List
	 */
	public ArrayList<PartnerData> getPartnerList() {
		return partnerList;
	}

	/**
	 * @param partnerList
	 *            the partnerInfo List to set
	 */
	public void setPartnerList(ArrayList<PartnerData> partnerList) {
		this.partnerList = partnerList;

		// Two or more entries always clear both flags; an empty list matches neither branch and
		// leaves the flags as they were.
		if (partnerList.size() > 1) {
			// Don't allow folder deletion of when 
			// archiving data for multiple partners

			isFolderOption = false;
			deleteAllUUIDs = false;			
		} else if (partnerList.size() == 1) {

			PartnerData pd = partnerList.get(0);

			// Check if it is allpartners option
			if ("allO0oxyz".equals(pd.partner) 
					&& "allO0oxyz".equals(pd.pkgName) && "allO0oxyz".equals(pd.pkgVer)
					&& "allO0oxyz".equals(pd.protocol) && "allO0oxyz".equals(pd.protocolVer)
					&& "allO0oxyz".equals(pd.process) && "allO0oxyz".equals(pd.processVer)) {

				// Do nothing here
			} else {
				// Don't allow folder deletion of when 
				// archiving data for one or more single partners
				System.out.println("Setting folder option to false");
				isFolderOption = false;
				deleteAllUUIDs = false;			
			}
		}
	}

	public int getRowsPerBatch() {
		return rowsPerBatch;
	}

	public void setRowsPerBatch(int rowsPerBatch) {
		this.rowsPerBatch = rowsPerBatch;
	}

	public String getRestoreFromDate() {
		return restoreFromDate;
	}

	public void setRestoreFromDate(String restoreFromDate) {
		this.restoreFromDate = restoreFromDate;
	}

	public String getRestoreToDate() {
		return restoreToDate;
	}

	public void setRestoreToDate(String restoreToDate) {
		this.restoreToDate = restoreToDate;
	}

	/** Helper method to read an integer property from archProp.
	 *  
	 * @param propName  - key in HashMap
	 * @return the value, or -1 if it is missing or not a number
	 */
	private int getProperties(String propName) {
		int propVal = -1;
		String tmpStr = null;

		if (archProp != null) {

			tmpStr = archProp.get(propName);
		}
		// A null map leaves tmpStr null, and Integer.parseInt(null) also throws
		// NumberFormatException, so every failure path ends in the empty catch and returns -1.
		try {

			propVal = Integer.parseInt(tmpStr);
		} catch (NumberFormatException nme) {
		}

		return propVal;
	}


	/**
	 * Initialise the archiving properties from archProp. If a property is
	 * not specified or not positive then the default value is kept.
	 */
	private void initProperties() {
		// Example: an entry of "8" sets maxThreads to 8, while "0", "-3", "eight" or a missing key
		// leave the default 4 because getProperties yields a non-positive value.
		int tmpMaxThreads = getProperties("bcg.archive.maxThreads");
		if (0 < tmpMaxThreads) {
			maxThreads = tmpMaxThreads;
		}

		// The rowsPerStatement key feeds delChunkSize, not a field of that name.
		int tmpDelChunkSize = getProperties("bcg.archive.db.rowsPerStatement");
		if (0 < tmpDelChunkSize) {
			delChunkSize = tmpDelChunkSize;
		}

		int tmpRowsPerBatch = getProperties("bcg.archive.db.rowsPerBatch");
		if (0 < tmpRowsPerBatch) {
			rowsPerBatch = tmpRowsPerBatch;
		}

		int tmpParallelism = getProperties("bcg.archive.db.parallelism");
		if (0 < tmpParallelism) {
			parallelism = tmpParallelism;
		}

		int tmpEventRatio = getProperties("bcg.archive.db.eventRatio");
		if (0 < tmpEventRatio) {
			eventRatio = tmpEventRatio;
		}

		// The activityParallelism key feeds archiverParallelism, which is separate from the
		// db.parallelism key above.
		int tempArchiveParallel = getProperties("bcg.archive.activityParallelism");
		if (0 < tempArchiveParallel) {
			archiverParallelism = tempArchiveParallel;
		}
	}


	public HashMap getArchProp() {
		return archProp;
	}

	/** Sets the HashMap representing the archiver properties
	 * 
	 * @param archProp
	 */
	public void setArchProp(HashMap<String, String> archProp) {
		// Values are applied at once; later changes to the same map are not re-read until
		// setArchProp is called again.
		this.archProp = archProp;

		// Initialise the archiver properties when set
		initProperties();
	}

	public long getArchReportRefId() {
		return archReportRefId;
	}

	public void setArchReportRefId(long archReportRefId) {
		this.archReportRefId = archReportRefId;
	}

	/**
	 * @param schedulerTaskID the schedulerTaskID to set
	 */
	public void setSchedulerTaskID(String schedulerTaskID) {
		this.schedulerTaskID = schedulerTaskID;
	}

	/**
	 * @return the schedulerTaskID
	 */
	public String getSchedulerTaskID() {
		return schedulerTaskID;
	}

	@Override
	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("ArchiverConfiguration\n");
		strBuff.append("archiverTaskStatus : "
				+ archiverTaskStatus + ",");
		strBuff.append("archiverAction : "
				+ archiveAction + ",");

		strBuff.append("archiveCFSDir : "
				+ archiveCFSDir + ",");
		strBuff.append("archiveDBDir : "
				+ archiveDBDir + ",");

		strBuff.append("lockState : " + getLockState() + ",");
		// Only a configuration named exactly RESTORE prints the restore range; any other prints
		// the retention and a freshly computed cut-off, which also writes debug log lines.
		if (archiverConfigName != null && "RESTORE".equals(archiverConfigName)) {
			strBuff.append("restoreFromDate : " + getRestoreFromDate() + ",");
			strBuff.append("restoreToDate : " + getRestoreToDate() + ",");
		} else {
			strBuff.append("noOfDaysToRetainData : "
					+ noOfDaysToRetainData + ",");
			strBuff.append("cutOffDate : " + getCutOffDate());
		}

		// The raw map contents are appended, in HashMap order, only after setArchProp has supplied
		// a map.
		if (archProp != null) {
			strBuff.append("Archiver DB Configs\n");
			strBuff.append("Properties" + archProp);
		}

		return strBuff.toString();
	}

	public Timestamp getLastExecTS() {
		return lastExecTS;
	}

	public void setLastExecTS(Timestamp lastExecTS) {
		this.lastExecTS = lastExecTS;
	}

	public Timestamp getNextExecTS() {
		return nextExecTS;
	}

	public void setNextExecTS(Timestamp nextExecTS) {
		this.nextExecTS = nextExecTS;
	}

	public int getArchiverParallelism() {
		return archiverParallelism;
	}

	public void setArchiverParallelism(int archiverParallelism) {
		this.archiverParallelism = archiverParallelism;
	}

	public int getLockState() {
		return lockState;
	}

	public void setLockState(int lockState) {
		this.lockState = lockState;
	}

	public long getRestoreTaskID() {
		return restoreTaskID;
	}

	public void setRestoreTaskID(long restoreTaskID) {
		this.restoreTaskID = restoreTaskID;
	}
	
}
