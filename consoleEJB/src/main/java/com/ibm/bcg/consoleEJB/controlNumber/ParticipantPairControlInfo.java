/*
 * Holds one pair's next EDI control numbers: a sending and a receiving partner, one document type,
 * and one row keyed by controlNumberId. ControlNumberMgmtService reads, updates and resets that
 * row. After an update or a reset the service reads the row again by its key, so the caller gets a
 * new object and not the one it sent. The partner names are carried next to their ids.
 */
package com.ibm.bcg.consoleEJB.controlNumber;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One participant pair control (EDI control number area): the data its screens and the back end pass each other.
 */
public class ParticipantPairControlInfo implements Serializable {
    private Integer toParticipantId;
    private Integer fromParticipantId;
    private String toParticipantName;
    private String fromParticipantName;
    /**
     * The row key: selectParticipantPairControlInfo and resetParticipantPairControlInfo take it
     * directly, and updateParticipantPairControlInfo reads the row again by the value held here,
     * so it must be set before an update.
     */
    private Integer controlNumberId;
    private String docType;
    /**
     * The interchange, group and transaction numbers are the next ones the enveloper writes for
     * this pair; all three are kept as strings, not numbers.
     */
    private String interchangeControlNbr;
    private String groupControlNbr;
    private String transactionControlNbr;
    /**
     * Defaults to 0 on an object that was never read; it goes back to the service with the numbers
     * when the pair is updated.
     */
    private int timeStamp;

    public Integer getToParticipantId() {
        return toParticipantId;
    }

    public void setToParticipantId(Integer toParticipantId) {
        this.toParticipantId = toParticipantId;
    }

    public Integer getFromParticipantId() {
        return fromParticipantId;
    }

    public void setFromParticipantId(Integer fromParticipantId) {
        this.fromParticipantId = fromParticipantId;
    }

    public String getToParticipantName() {
        return toParticipantName;
    }

    public void setToParticipantName(String toParticipantName) {
        this.toParticipantName = toParticipantName;
    }

    public String getFromParticipantName() {
        return fromParticipantName;
    }

    public void setFromParticipantName(String fromParticipantName) {
        this.fromParticipantName = fromParticipantName;
    }

    /**
     * Builds the text from this object's properties with the shared ToString helper.
     */
    public String toString() {
        return ToString.generate(this);
    }

    public Integer getControlNumberId() {
        return controlNumberId;
    }

    public void setControlNumberId(Integer controlNumberId) {
        this.controlNumberId = controlNumberId;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getInterchangeControlNbr() {
        return interchangeControlNbr;
    }

    public void setInterchangeControlNbr(String interchangeControlNbr) {
        this.interchangeControlNbr = interchangeControlNbr;
    }

    public String getGroupControlNbr() {
        return groupControlNbr;
    }

    public void setGroupControlNbr(String groupControlNbr) {
        this.groupControlNbr = groupControlNbr;
    }

    public String getTransactionControlNbr() {
        return transactionControlNbr;
    }

    public void setTransactionControlNbr(String transactionControlNbr) {
        this.transactionControlNbr = transactionControlNbr;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
