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

    public String toString() {
        return ToString.generate(this);
    }
}
