/*
 * Serializable bean for a scheduled archive task. It holds the task's ID, name, schedule string,
 * status and repeat count, plus retention days, export, copy, delete and purge flags, and
 * destination paths. getCutOffDate derives a date with no separators from the retention days and
 * the current clock, and toString reports only the ID, name, schedule and status.
 */
package com.ibm.bcg.archiver.config;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BCGArchiverProfile implements Serializable {
	/**
	 * Java serialization compares this value between stream and class, so it must change when the
	 * serialized fields change incompatibly.
	 */
	static final long serialVersionUID = 1L;

	private String taskName = null;
	private String schedule = null;
	private int taskStatus = -1;
	private int noOfRepeats = -1;
	private String taskID = null;

	// Archiver configuration
	private int noOfDaysToRetainData = -1;
	private boolean isExport = false;
	private boolean isCopyFiles = false;
	private boolean isDeleteFiles = false;
	private boolean isPurgeDB = false;
	private String exportDestination = null;
	private String copyDestinaton = null;
	private ArrayList<PartnerData> archParnterInfo = null;

	/**
	 * Static and not final, so every instance shares this single pattern.
	 */
	private static String REQD_FORMAT = "yyyyMMdd";

	/**
	 * @return the taskID
	 */
	public String getTaskID() {
		return taskID;
	}

	/**
	 * @param taskID
	 *            the taskID to set
	 */
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public int getNumberOfRepeats() {
		return noOfRepeats;
	}

	public void setNumberOfRepeats(int noOfRepeats) {
		this.noOfRepeats = noOfRepeats;
	}

	@Override
	public String toString() {
		String profile = "TaskId = " + taskID + "\n"
				+ "TaskName = " + taskName + "\n" + "Schedule = "
				+ schedule + "\n" + "Status = " + taskStatus + "\n";

		return profile;
	}

	public boolean isCopyFiles() {
		return isCopyFiles;
	}

	public void setCopyFiles(boolean isCopyFiles) {
		this.isCopyFiles = isCopyFiles;
	}

	public boolean isDeleteFiles() {
		return isDeleteFiles;
	}

	public void setDeleteFiles(boolean isDeleteFiles) {
		this.isDeleteFiles = isDeleteFiles;
	}

	public boolean isExport() {
		return isExport;
	}

	public void setExport(boolean isExport) {
		this.isExport = isExport;
	}

	public boolean isPurgeDB() {
		return isPurgeDB;
	}

	public void setPurgeDB(boolean isPurgeDB) {
		this.isPurgeDB = isPurgeDB;
	}

	/**
	 * @return the noOfDaysToRetainData
	 */
	public int getNoOfDaysToRetainData() {
		return noOfDaysToRetainData;
	}

	/**
	 * @param noOfDaysToRetainData
	 *            the noOfDaysToRetainData to set
	 */
	public void setNoOfDaysToRetainData(int noOfDaysToRetainData) {
		this.noOfDaysToRetainData = noOfDaysToRetainData;
	}

	public String getCutOffDate() {
		long current = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat(REQD_FORMAT);
		Date todays = new Date(current);

		Calendar cal = Calendar.getInstance();
		cal.setTime(todays);
		// With 7 retention days the result is the date a week ago; with the unset -1 it is
		// tomorrow.
		cal.add(Calendar.DATE, 0 - noOfDaysToRetainData);

		Date cutOffDate = cal.getTime();
		return sdf.format(cutOffDate);
	}

	/**
	 * @return the copyDestinaton
	 */
	public String getCopyDestinaton() {
		return copyDestinaton;
	}

	/**
	 * @param copyDestinaton
	 *            the copyDestinaton to set
	 */
	public void setCopyDestinaton(String copyDestinaton) {
		this.copyDestinaton = copyDestinaton;
	}

	/**
	 * @return the exportDestination
	 */
	public String getExportDestination() {
		return exportDestination;
	}

	/**
	 * @param exportDestination
	 *            the exportDestination to set
	 */
	public void setExportDestination(String exportDestination) {
		this.exportDestination = exportDestination;
	}

}
