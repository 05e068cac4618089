/*
 * Serializable value object carrying one archiver restore between the console screens and the
 * archiver management bean, which takes it in selectRestoredDocuments and takes and returns it in
 * updateRestoreSettings. Each getter and setter returns or stores its field unchanged, with no
 * validation, so nulls and any int pass straight through. No serialVersionUID is declared, so Java
 * derives one from the class's shape, and adding, removing or retyping a field changes it. Both
 * ends of a remote call then need the same version of this class.
 */
package com.ibm.bcg.consoleEJB.archiver;

import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.db.TimestampWrapper;
import java.io.Serializable;

/**
 * One archiver restore (archiver area): the data its screens and the back end pass each other.
 */
public class ArchiverRestoreInfo implements Serializable {
    private String dbDest;
    private String fileDest;
    /**
     * The date range is kept as text, not as dates, so whatever format the caller uses passes
     * through unparsed, and a null start or end is stored as null.
     */
    private String startDate;
    private String endDate;
    /**
     * The int fields start at 0 until a setter is called, so a stored 0 cannot be told apart from
     * a value that was never given.
     */
    private int appendFlag;
    private int rowTS;
    private int configID;
    private int status;
    private String vuid;
    private String subVol;
    private String fromPartnerName;
    private String packageName;
    private String protocolName;
    private String processCd;
    /**
     * Both timestamps are null until set, and neither setter checks that the restore time comes
     * after the archive time.
     */
    private TimestampWrapper archivedTimestamp;
    private TimestampWrapper restoredTimestamp;

    public String getDbDest() {
        return dbDest;
    }

    public void setDbDest(String dbDest) {
        this.dbDest = dbDest;
    }

    public String getFileDest() {
        return fileDest;
    }

    public void setFileDest(String fileDest) {
        this.fileDest = fileDest;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getAppendFlag() {
        return appendFlag;
    }

    public void setAppendFlag(int appendFlag) {
        this.appendFlag = appendFlag;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVuid() {
        return vuid;
    }

    public void setVuid(String vuid) {
        this.vuid = vuid;
    }

    public String getSubVol() {
        return subVol;
    }

    public void setSubVol(String subVol) {
        this.subVol = subVol;
    }

    public String getFromPartnerName() {
        return fromPartnerName;
    }

    public void setFromPartnerName(String fromPartnerName) {
        this.fromPartnerName = fromPartnerName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProcessCd() {
        return processCd;
    }

    public void setProcessCd(String processCd) {
        this.processCd = processCd;
    }

    public TimestampWrapper getArchivedTimestamp() {
        return archivedTimestamp;
    }

    public void setArchivedTimestamp(TimestampWrapper archivedTimestamp) {
        this.archivedTimestamp = archivedTimestamp;
    }

    public TimestampWrapper getRestoredTimestamp() {
        return restoredTimestamp;
    }

    public void setRestoredTimestamp(TimestampWrapper restoredTimestamp) {
        this.restoredTimestamp = restoredTimestamp;
    }

    /**
     * The text form is built wholly by the shared ToString helper from this object, and no field
     * is formatted here.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
