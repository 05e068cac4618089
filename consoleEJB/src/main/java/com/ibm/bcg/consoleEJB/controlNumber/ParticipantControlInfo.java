/*
 * Carries one partner's own EDI control numbers between the console and ControlNumberMgmtService.
 * The service reads it with ControlNumberDB.selectParticipants. After updateParticipantControlInfo
 * stores it, the service reads it again, so the caller gets back the stored values and not the
 * object it sent. The three numbers are kept as strings, and a partner with none set comes back
 * with them null.
 */
package com.ibm.bcg.consoleEJB.controlNumber;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One participant control (EDI control number area): the data its screens and the back end pass each other.
 */
public class ParticipantControlInfo implements Serializable {
    /**
     * The key of the select; after the update is stored, updateParticipantControlInfo reads the
     * partner again by the value held here.
     */
    private Integer participantId;
    private String partnerLoginName;
    /**
     * As an int it is 0 on an object that was never read; it travels from a read back into the
     * update together with the numbers.
     */
    private int timeStamp;
    private String groupControlNbr;
    private String interchangeControlNbr;
    private String participantName;
    private String transactionControlNbr;

    /**
     * Builds the text from this object's properties with the shared ToString helper.
     */
    public String toString() {
        return ToString.generate(this);
    }

    public Integer getParticipantId() {
        return participantId;
    }

    public void setParticipantId(Integer participantId) {
        this.participantId = participantId;
    }

    public String getPartnerLoginName() {
        return partnerLoginName;
    }

    public void setPartnerLoginName(String partnerLoginName) {
        this.partnerLoginName = partnerLoginName;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getGroupControlNbr() {
        return groupControlNbr;
    }

    public void setGroupControlNbr(String groupControlNbr) {
        this.groupControlNbr = groupControlNbr;
    }

    public String getInterchangeControlNbr() {
        return interchangeControlNbr;
    }

    public void setInterchangeControlNbr(String interchangeControlNbr) {
        this.interchangeControlNbr = interchangeControlNbr;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getTransactionControlNbr() {
        return transactionControlNbr;
    }

    public void setTransactionControlNbr(String transactionControlNbr) {
        this.transactionControlNbr = transactionControlNbr;
    }
}
