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
    private int archiverStatus;
    private String eventString;
    private String fileDest;
    private String dbDest;
    private int rowTS;
    private int configID;
    private TimestampWrapper lastRunTimestamp;
    private TimestampWrapper nextRunTimestamp;
    private String restoreStatus;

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

    public String toString() {
        return ToString.generate(this);
    }
}
