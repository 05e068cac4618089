/*
 * Holds one line of the RosettaNet process count report, filled by RNProcessDB.selectRNCount
 * through RN_SUMMARY_COLUMN_FIELD_MAPPING. At level 1 a line groups processes by PIP and version.
 * At level 2 a line describes one process, which is when processInstanceId, receivedTimestamp and
 * initPartnerName apply.
 */
package com.ibm.bcg.consoleEJB.rnProcess;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * A line of the RosettaNet process count report: the processes of one PIP and version, or one
 * process, counted by state.
 */
public class RNProcessSummaryInfo implements Serializable {

    /**
     * Together with processCd and processVersion, these fields identify the PIP the line counts.
     */
    private String protocolVersion;
    private String processCd;
    private String processVersion;
    private String processInstanceId;
    /**
     * Held as a String, although the mapped RCVDOCTS column is a TIMESTAMP.
     */
    private String receivedTimestamp;
    private String initPartnerName;
    /**
     * The four counts are primitive ints, so a line whose procedure leaves a count out reads as 0,
     * not null.
     */
    private int total;
    /**
     * Counts in progress, successful and failed are separate columns read as returned; nothing
     * here checks that they add up to total.
     */
    private int inProgress;
    private int successful;
    private int failed;

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getProcessCd() {
        return processCd;
    }

    public void setProcessCd(String processCd) {
        this.processCd = processCd;
    }

    public String getProcessVersion() {
        return processVersion;
    }

    public void setProcessVersion(String processVersion) {
        this.processVersion = processVersion;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(String receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    public String getInitPartnerName() {
        return initPartnerName;
    }

    public void setInitPartnerName(String initPartnerName) {
        this.initPartnerName = initPartnerName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getInProgress() {
        return inProgress;
    }

    public void setInProgress(int inProgress) {
        this.inProgress = inProgress;
    }

    public int getSuccessful() {
        return successful;
    }

    public void setSuccessful(int successful) {
        this.successful = successful;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }


    /**
     * The text comes from ToString.generate, so it reflects whatever fields the class has.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
