package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.db.TimestampWrapper;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form bean for archiver settings and run activity, together with paging state for list
 * pages. The paging fields are Strings because they are bound directly from request parameters.
 */
public class ArchiverForm extends SchedulerForm implements FormConstants {
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87,5724-L68,5724-L69. (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * The frequency types are Strings, so compare them with equals rather than ==.
	 */
	public static final String FREQ_TYPE_DAILY = "1";
	public static final String FREQ_TYPE_RANGE = "2";
	
	/**
	 * Slot 0 is empty so the days can be numbered 1 to 7, with 1 as "Sun" and 7 as "Sat". Removing
	 * the empty entry would shift every day by one.
	 */
	public static final String [] weekArray = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	
	/**
	 * Starts as "", not null, and reset() does not clear it.
	 */
	private String mode = "";
	
	private boolean enabled = false;
	
	private String configName;
	private String configDesc;
	private long taskId;
		
	private int lastRunStatus;
	private int archiverStatus;
	private TimestampWrapper lastRunTimestamp;
	private TimestampWrapper nextRunTimestamp;

	private int retentionPeriod;	
	private int copyFlag;
	/**
	 * The destinations start as null, not "", so callers must check for null before using them.
	 */
	private String fileDest = null;
	private String dbDest = null;
	
	/**
	 * The default "1" lines up with "Sun" in weekArray under the 1-based numbering.
	 */
	private String dayOfWeekFrequency = "1";
	private String dayOfMonthFrequency = "1";
	
	private String startedTimestamp;
	private String completedTimestamp;
	/** Archiver activity related fields. **/
	private int noOfRowsBackedUp;
	/**
	 * The failure details stay null until they are set, so a null here means no value was
	 * supplied.
	 */
	private String failedStep = null;
	private String failureReason = null;
	private String recommendedAction = null;
	private int timeStamp;
	private int rowTS;
	/**
	 * This field is separate from configId below. getConfigID and getConfigId read different
	 * values, so setting one leaves the other unchanged.
	 */
	private int configID;
	private int schedulerType;
	private String schedulerTaskID;
	
	private String createDate;
	private String updateDate;

	/**
	 * Kept apart from taskId; setDBTaskId writes only this field, even though its parameter is
	 * named taskId.
	 */
	private long DBTaskId;
	private String tableName = null;
	private String tableType = null;
	private TimestampWrapper cutoffDate;
	private int rowsPurged;
	private String procName = null;
	private String logMsg = null;
	
	//Paging	
	private String pageSize 		= "10";
	/**
	 * The defaults here must match the ones restored in reset(), or a reused bean would behave
	 * differently from a new one.
	 */
	private String pageNbr			= "1";
	private String jumpPageNbr		= "0";
	private String totalRowsNbr		= "0";
	private String totalPagesNbr    = "0";
	private String scroller			= "0";
	
	
	private String packageId = "";
	private String protocol = "";
	private String fromPartner = "";
	/** parameter ID **/
	private int parameterId;
	
	private int configId;
	
	private int restoreStatus;
	
	/* 
	 * do not do anything. returning no errors by default
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		// Always returns an empty ActionErrors, so no submission of this form is rejected by form
		// validation; any checks have to happen elsewhere.
		ActionErrors errors = new ActionErrors();
		new FormDataValidator();
		return errors;
	}
	
		
	/**
	 *  Builds and return a PagingInfo bean from the paging data in this form
	 * 	@param sortColStr	sort column
	 * 	@param sortDirStr	sort direction
	 */
	public  com.ibm.bcg.shared.paging.PagingInfo buildPagingInfo( String sortColStr, String sortDirStr) {
		com.ibm.bcg.shared.paging.PagingInfo	pagingInfo = 
			new com.ibm.bcg.shared.paging.PagingInfo (	
				1, 
				2);

		// Exactly one sort column is passed on, built from the two arguments as given. A null
		// column or direction is not checked here.
		com.ibm.bcg.shared.paging.SortColInfo 	scInfo[]	= {
			new com.ibm.bcg.shared.paging.SortColInfo(sortColStr, sortDirStr)
		};
		pagingInfo.setSortColInfo( scInfo);

		// Each paging value is kept as a String and parsed here, so a null or non-numeric value
		// (for example "" or "ten") makes the Integer constructor throw NumberFormatException. The
		// defaults parse cleanly: pageSize "10" becomes 10 and pageNbr "1" becomes 1.
		pagingInfo.pageSizeNbr		= new Integer( getPageSize());
		pagingInfo.jumpPageNbr      = new Integer( getJumpPageNbr());
		pagingInfo.pageNbr			= new Integer( getPageNbr());
		// All six paging values are copied from the form, so a page number beyond totalPagesNbr is
		// passed on as it is and is not clamped here.
		pagingInfo.totalPagesNbr	= new Integer( getTotalPagesNbr());

		pagingInfo.totalRowsNbr 	= new Integer( getTotalRowsNbr());			
		pagingInfo.scroller			= new Integer( getScroller());			
		return pagingInfo;
	}
	
	/**
	 * Builds paging for a first view: the sort comes from the arguments and the page is always 1.
	 * No form field is read, so a bad paging string cannot cause an exception here.
	 */
	public com.ibm.bcg.shared.paging.PagingInfo buildDefaultPagingInfo(String sortColStr, String sortDirStr){
		com.ibm.bcg.shared.paging.PagingInfo	pagingInfo = 
			new com.ibm.bcg.shared.paging.PagingInfo (	
				1, 
				1);

		com.ibm.bcg.shared.paging.SortColInfo 	scInfo[]	= {
			new com.ibm.bcg.shared.paging.SortColInfo(sortColStr, sortDirStr)
		};
		pagingInfo.setSortColInfo( scInfo);
		// Unlike buildPagingInfo, this ignores the page fields held by the form and always sets
		// page 1 with the fixed size written here, whatever the user last chose.
		pagingInfo.pageSizeNbr = -1;
		pagingInfo.pageNbr	= 1;
		return pagingInfo;
	}
	
	
	/**
	 * The bean can be reused.  It needs to be reset
	 */
	@Override
	public void reset( ) {
		// Only the paging fields go back to their initial values here. Mode, schedule,
		// configuration and activity fields keep whatever the previous request set, so a reused
		// bean can still carry them.
		pageSize = "10";
		pageNbr			= "1";
		jumpPageNbr		= "0";
		totalRowsNbr	= "0";
		totalPagesNbr	= "0";
		scroller        = "0";
	}
	
	//Paging 
  	@Override
  	public void setMode(String in) {
  		mode = in;
  	}
  	@Override
  	public String getMode() {
  		return mode;
  	}
  	@Override
  	public void setScroller(String in) {
  		scroller = in;
  	}
  	/**
  	 * @return Returns the scroller.
  	 */
  	@Override
  	public String getScroller() {
  		return scroller;
  	}  	
	@Override
	public void setJumpPageNbr(String in) {
		jumpPageNbr = in;
	}

	@Override
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}

	@Override
	public void setTotalRowsNbr(String in) {
		totalRowsNbr = in;
	}

	@Override
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}

	@Override
	public void setTotalPagesNbr(String in) {
		totalPagesNbr = in;
	}

	@Override
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}

	@Override
	public void setPageNbr(String in) {
		pageNbr = in;
	}

	@Override
	public String getPageNbr() {
		return pageNbr;
	}

	@Override
	public void setPageSize(String in) {
		pageSize = in;
	}

	@Override
	public String getPageSize() {
		return pageSize;
	}
	
	@Override
	public void setSortBy(String in) {
		sortBy = in;
	}
	
	@Override
	public String getSortBy() {
		return sortBy;
	}
	
	@Override
	public void setSortDir(String in) {
		sortDir = in;
	}
	
	@Override
	public String getSortDir() {
		return sortDir;
	}
	
	/**
	 * @return Returns the configName.
	 */
	public String getConfigName() {
		return configName;
	}
	/**
	 * @param configName The configName to set.
	 */
	public void setConfigName(String configName) {
		this.configName = configName;
	}
	/**
	 * @return Returns the createDate.
	 */
	public String getCreateDate() {
		return createDate;
	}
	/**
	 * @param createDate The createDate to set.
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	
	/**
	 * @return Returns the schedulerTaskID.
	 */
	public String getSchedulerTaskID() {
		return schedulerTaskID;
	}
	/**
	 * @param schedulerTaskID The schedulerTaskID to set.
	 */
	public void setSchedulerTaskID(String schedulerTaskID) {
		this.schedulerTaskID = schedulerTaskID;
	}
	/**
	 * @return Returns the schedulerType.
	 */
	public int getSchedulerType() {
		return schedulerType;
	}
	/**
	 * @param schedulerType The schedulerType to set.
	 */
	public void setSchedulerType(int schedulerType) {
		this.schedulerType = schedulerType;
	}
	/**
	 * @return Returns the updateDate.
	 */
	public String getUpdateDate() {
		return updateDate;
	}
	/**
	 * @param updateDate The updateDate to set.
	 */
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * @return Returns the timeStamp.
	 */
	public int getTimeStamp() {
		return timeStamp;
	}
	/**
	 * @param timeStamp The timeStamp to set.
	 */
	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}
    /**
	 * @return Returns the failedStep.
	 */
	public String getFailedStep() {
		return failedStep;
	}
	/**
	 * @param failedStep The failedStep to set.
	 */
	public void setFailedStep(String failedStep) {
		this.failedStep = failedStep;
	}
	/**
	 * @return Returns the failureReason.
	 */
	public String getFailureReason() {
		return failureReason;
	}
	/**
	 * @param failureReason The failureReason to set.
	 */
	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}
	
	/**
	 * @return Returns the noOfRowsBackedUp.
	 */
	public int getNoOfRowsBackedUp() {
		return noOfRowsBackedUp;
	}
	/**
	 * @param noOfRowsBackedUp The noOfRowsBackedUp to set.
	 */
	public void setNoOfRowsBackedUp(int noOfRowsBackedUp) {
		this.noOfRowsBackedUp = noOfRowsBackedUp;
	}
	/**
	 * @return Returns the recommendedAction.
	 */
	public String getRecommendedAction() {
		return recommendedAction;
	}
	/**
	 * @param recommendedAction The recommendedAction to set.
	 */
	public void setRecommendedAction(String recommendedAction) {
		this.recommendedAction = recommendedAction;
	}
	/**
	 * @return Returns the archiverStatus.
	 */
	public int getArchiverStatus() {
		return archiverStatus;
	}
	/**
	 * @param archiverStatus The status to set.
	 */
	public void setArchiverStatus(int archiverStatus) {
		this.archiverStatus = archiverStatus;
	}
	/**
	 * @return Returns the copyFlag.
	 */
	public int getCopyFlag() {
		return copyFlag;
	}
	/**
	 * @param copyFlag The copyFlag to set.
	 */
	public void setCopyFlag(int copyFlag) {
		this.copyFlag = copyFlag;
	}
	/**
	 * @return Returns the dayOfMonthFrequency.
	 */
	public String getDayOfMonthFrequency() {
		return dayOfMonthFrequency;
	}
	/**
	 * @param dayOfMonthFrequency The dayOfMonthFrequency to set.
	 */
	public void setDayOfMonthFrequency(String dayOfMonthFrequency) {
		this.dayOfMonthFrequency = dayOfMonthFrequency;
	}
	/**
	 * @return Returns the dayOfWeekFrequency.
	 */
	public String getDayOfWeekFrequency() {
		return dayOfWeekFrequency;
	}
	/**
	 * @param dayOfWeekFrequency The dayOfWeekFrequency to set.
	 */
	public void setDayOfWeekFrequency(String dayOfWeekFrequency) {
		this.dayOfWeekFrequency = dayOfWeekFrequency;
	}
	/**
	 * @return Returns the dbDest.
	 */
	public String getDbDest() {
		return dbDest;
	}
	/**
	 * @param dbDest The dbDest to set.
	 */
	public void setDbDest(String dbDest) {
		this.dbDest = dbDest;
	}
	/**
	 * @return Returns the enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	/**
	 * @param enabled The enabled to set.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * @return Returns the fileDest.
	 */
	public String getFileDest() {
		return fileDest;
	}
	/**
	 * @param fileDest The fileDest to set.
	 */
	public void setFileDest(String fileDest) {
		this.fileDest = fileDest;
	}
	/**
	 * @return Returns the lastRunStatus.
	 */
	public int getLastRunStatus() {
		return lastRunStatus;
	}
	/**
	 * @param lastRunStatus The lastRunStatus to set.
	 */
	public void setLastRunStatus(int lastRunStatus) {
		this.lastRunStatus = lastRunStatus;
	}
	/**
	 * @return Returns the lastRunTimestamp.
	 */
	public TimestampWrapper getLastRunTimestamp() {
		return lastRunTimestamp;
	}
	/**
	 * @param lastRunTimestamp The lastRunTimestamp to set.
	 */
	public void setLastRunTimestamp(TimestampWrapper lastRunTimestamp) {
		this.lastRunTimestamp = lastRunTimestamp;
	}
	/**
	 * @return Returns the nextRunTimestamp.
	 */
	public TimestampWrapper getNextRunTimestamp() {
		return nextRunTimestamp;
	}
	/**
	 * @param nextRunTimestamp The nextRunTimestamp to set.
	 */
	public void setNextRunTimestamp(TimestampWrapper nextRunTimestamp) {
		this.nextRunTimestamp = nextRunTimestamp;
	}
	/**
	 * @return Returns the retentionPeriod.
	 */
	public int getRetentionPeriod() {
		return retentionPeriod;
	}
	/**
	 * @param retentionPeriod The retentionPeriod to set.
	 */
	public void setRetentionPeriod(int retentionPeriod) {
		this.retentionPeriod = retentionPeriod;
	}
	/**
	 * @return Returns the taskId.
	 */
	public long getTaskId() {
		return taskId;
	}
	/**
	 * @param taskId The taskId to set.
	 */
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	/**
	 * @return Returns the completedTimestamp.
	 */
	public String getCompletedTimestamp() {
		return completedTimestamp;
	}
	/**
	 * @param completedTimestamp The completedTimestamp to set.
	 */
	public void setCompletedTimestamp(String completedTimestamp) {
		this.completedTimestamp = completedTimestamp;
	}
	
	/**
	 * @return Returns the startedTimestamp.
	 */
	public String getStartedTimestamp() {
		return startedTimestamp;
	}
	/**
	 * @param startedTimestamp The startedTimestamp to set.
	 */
	public void setStartedTimestamp(String startedTimestamp) {
		this.startedTimestamp = startedTimestamp;
	}		
	/**
	 * @return Returns the rowTS.
	 */
	public int getRowTS() {
		return rowTS;
	}
	/**
	 * @param rowTS The rowTS to set.
	 */
	public void setRowTS(int rowTS) {
		this.rowTS = rowTS;
	}
	
	/**
	 * @return Returns the configDesc.
	 */
	public String getConfigDesc() {
		return configDesc;
	}
	/**
	 * @param configDesc The configDesc to set.
	 */
	public void setConfigDesc(String configDesc) {
		this.configDesc = configDesc;
	}
	
	/**
	 * @return Returns the configID.
	 */
	public int getConfigID() {
		return configID;
	}
	/**
	 * @param configID The configID to set.
	 */
	public void setConfigID(int configID) {
		this.configID = configID;
	}
	/**
	 * @return Returns the cutoffDate.
	 */
	public TimestampWrapper getCutoffDate() {
		return cutoffDate;
	}
	/**
	 * @param cutoffDate The cutoffDate to set.
	 */
	public void setCutoffDate(TimestampWrapper cutoffDate) {
		this.cutoffDate = cutoffDate;
	}
	/**
	 * @return Returns the DBTaskId.
	 */
	public long getDBTaskId() {
		return DBTaskId;
	}
	/**
	 * @param taskId The DBTaskId to set.
	 */
	public void setDBTaskId(long taskId) {
		// The argument goes to DBTaskId, not to the taskId field, despite the parameter name.
		this.DBTaskId = taskId;
	}
	/**
	 * @return Returns the logMsg.
	 */
	public String getLogMsg() {
		return logMsg;
	}
	/**
	 * @param logMsg The logMsg to set.
	 */
	public void setLogMsg(String logMsg) {
		this.logMsg = logMsg;
	}
	/**
	 * @return Returns the procName.
	 */
	public String getProcName() {
		return procName;
	}
	/**
	 * @param procName The procName to set.
	 */
	public void setProcName(String procName) {
		this.procName = procName;
	}
	/**
	 * @return Returns the rowsPurged.
	 */
	public int getRowsPurged() {
		return rowsPurged;
	}
	/**
	 * @param rowsPurged The rowsPurged to set.
	 */
	public void setRowsPurged(int rowsPurged) {
		this.rowsPurged = rowsPurged;
	}
	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * @param tableName The tableName to set.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public String getPackageId() {
		return packageId;
	}
	
	public void setPackageId(String in) {
		packageId = in;
	}
	
	public void setProtocol(String in) {
		protocol = in;
	}
	
	public String getProtocol() {
		return protocol;
	}
	
	public void setFromPartner(String in) {
		fromPartner = in;
	}	
	/**
	 * @return Returns the fromPartner.
	 */
	public String getFromPartner() {
		return fromPartner;
	}
	/**
	 * @return Returns the tableType.
	 */
	public String getTableType() {
		return tableType;
	}
	/**
	 * @param tableType The tableType to set.
	 */
	public void setTableType(String tableType) {
		this.tableType = tableType;
	}	
	/**
	 * @return the configId
	 */
	public int getConfigId() {
		return configId;
	}
	/**
	 * @param configId the configId to set
	 */
	public void setConfigId(int configId) {
		this.configId = configId;
	}
	/**
	 * @return the parameterId
	 */
	public int getParameterId() {
		return parameterId;
	}
	/**
	 * @param parameterId the parameterId to set
	 */
	public void setParameterId(int parameterId) {
		this.parameterId = parameterId;
	}
	/**
	 * @return the restoreStatus
	 */
	public int getRestoreStatus() {
		return restoreStatus;
	}
	/**
	 * @param restoreStatus the restoreStatus to set
	 */
	public void setRestoreStatus(int restoreStatus) {
		this.restoreStatus = restoreStatus;
	}
}
