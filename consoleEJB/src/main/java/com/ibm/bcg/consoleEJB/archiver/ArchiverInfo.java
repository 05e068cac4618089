/*
 * A serializable bean used for three kinds of archiver rows: a configuration, a run, and one table
 * of a run's report. ArchiverDB fills it through column mappings that name its properties, so only
 * the properties the chosen mapping names get set; the rest keep their defaults of 0 or null.
 * ArchiverMgmtService reads it back to store the settings or to build a restore result. toString
 * prints every property through ToString.generate.
 */
package com.ibm.bcg.consoleEJB.archiver;

import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.db.TimestampWrapper;
import java.io.Serializable;

/**
 * One archiver (archiver area): the data its screens and the back end pass each other.
 */
public class ArchiverInfo implements Serializable {
    private String dayOfMonth;
    private String dayOfWeek;
    private int schedulerType;
    /**
     * Filled from STATUSFLAG for a configuration and from TASKSTATUS for a run. The restore result
     * copies it into its own status.
     */
    private int archiverStatus;
    /**
     * No column mapping fills this. updateArchiverSettings writes it to the log with the user's
     * name, so it carries only what the screen sets.
     */
    private String eventString;
    private String fileDest;
    private String dbDest;
    /**
     * No mapping in ArchiverDB names rowTS or restoreStatus, so beans filled there leave them at 0
     * and null.
     */
    private int rowTS;
    private int configID;
    /**
     * Null on run and table beans, because only the configuration mapping reads LASTEXECTS.
     */
    private TimestampWrapper lastRunTimestamp;
    /**
     * Filled from NEXTEXECTS for a configuration and from TASKNEXTEXECTS for a run.
     */
    private TimestampWrapper nextRunTimestamp;
    private String restoreStatus;
    private String hourOpt;
    private String minuteOpt;
    /**
     * Filled from KEEP_NUMDAYS. The restore save passes null for keep-days, so the stored value is
     * kept.
     */
    private int retentionPeriod;
    /**
     * Filled from ARCHIVEFLAG. For the restore configuration, the same column holds the append
     * flag, which updateRestoreSettings copies back out of this property.
     */
    private int copyFlag;
    /**
     * A long, mapped from the BIGINT TASKID. It stays 0 on configuration beans because the
     * configuration mapping has no TASKID.
     */
    private long taskId;
    /**
     * Holds a run's start for run rows and the purge start for table rows (PURGESTARTTS);
     * endTimestamp works the same way.
     */
    private TimestampWrapper startTimestamp;
    private TimestampWrapper endTimestamp;
    /**
     * This and the report fields below are filled only by the table mapping and are null or 0 on
     * configuration and run beans.
     */
    private String tableName;
    private TimestampWrapper cutoffDate;
    private int rowsPurged;
    private String procName;
    private String logMsg;

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getSchedulerType() {
        return schedulerType;
    }

    public void setSchedulerType(int schedulerType) {
        this.schedulerType = schedulerType;
    }

    public int getArchiverStatus() {
        return archiverStatus;
    }

    public void setArchiverStatus(int archiverStatus) {
        this.archiverStatus = archiverStatus;
    }

    public String getEventString() {
        return eventString;
    }

    public void setEventString(String eventString) {
        this.eventString = eventString;
    }

    public String getFileDest() {
        return fileDest;
    }

    public void setFileDest(String fileDest) {
        this.fileDest = fileDest;
    }

    public String getDbDest() {
        return dbDest;
    }

    public void setDbDest(String dbDest) {
        this.dbDest = dbDest;
    }

    public int getRowTS() {
        return rowTS;
    }

    public void setRowTS(int rowTS) {
        this.rowTS = rowTS;
    }

    public int getConfigID() {
        return configID;
    }

    public void setConfigID(int configID) {
        this.configID = configID;
    }

    public TimestampWrapper getLastRunTimestamp() {
        return lastRunTimestamp;
    }

    public void setLastRunTimestamp(TimestampWrapper lastRunTimestamp) {
        this.lastRunTimestamp = lastRunTimestamp;
    }

    public TimestampWrapper getNextRunTimestamp() {
        return nextRunTimestamp;
    }

    public void setNextRunTimestamp(TimestampWrapper nextRunTimestamp) {
        this.nextRunTimestamp = nextRunTimestamp;
    }

    public String getRestoreStatus() {
        return restoreStatus;
    }

    public void setRestoreStatus(String restoreStatus) {
        this.restoreStatus = restoreStatus;
    }

    public String getHourOpt() {
        return hourOpt;
    }

    public void setHourOpt(String hourOpt) {
        this.hourOpt = hourOpt;
    }

    public String getMinuteOpt() {
        return minuteOpt;
    }

    public void setMinuteOpt(String minuteOpt) {
        this.minuteOpt = minuteOpt;
    }

    public int getRetentionPeriod() {
        return retentionPeriod;
    }

    public void setRetentionPeriod(int retentionPeriod) {
        this.retentionPeriod = retentionPeriod;
    }

    public int getCopyFlag() {
        return copyFlag;
    }

    public void setCopyFlag(int copyFlag) {
        this.copyFlag = copyFlag;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public TimestampWrapper getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(TimestampWrapper startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public TimestampWrapper getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(TimestampWrapper endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public TimestampWrapper getCutoffDate() {
        return cutoffDate;
    }

    public void setCutoffDate(TimestampWrapper cutoffDate) {
        this.cutoffDate = cutoffDate;
    }

    public int getRowsPurged() {
        return rowsPurged;
    }

    public void setRowsPurged(int rowsPurged) {
        this.rowsPurged = rowsPurged;
    }

    public String getProcName() {
        return procName;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public void setLogMsg(String logMsg) {
        this.logMsg = logMsg;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
