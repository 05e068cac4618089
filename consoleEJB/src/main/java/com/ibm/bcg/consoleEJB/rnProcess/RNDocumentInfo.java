/*
 * Holds one RosettaNet document row for the console screens. RNProcessDB fills it from
 * LG_ACTIVITY_RNHDR through RN_DOCUMENT_COLUMN_FIELD_MAPPING, whose field names match these
 * properties. It implements Serializable so it can cross the remote bean interface.
 */
package com.ibm.bcg.consoleEJB.rnProcess;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * RNDocumentInfo: data of the console's rnProcess area, as the screens and the back end hand it on.
 */
public class RNDocumentInfo implements Serializable {

    private String activityId;
    /**
     * Filled from the PROCESSCD column; the "From" in the property name has no matching column.
     */
    private String fromProcessCd;
    private String processInstanceId;
    /** The RosettaNet header's row (the process details' choreography id). */
    private Integer choreographyId;
    /**
     * Kept as a String although the mapped RCVDOCTS column is a TIMESTAMP.
     */
    private String receivedTimestamp;

    public Integer getChoreographyId() {
        return choreographyId;
    }

    public void setChoreographyId(Integer choreographyId) {
        this.choreographyId = choreographyId;
    }

    public String getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(String receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getFromProcessCd() {
        return fromProcessCd;
    }

    public void setFromProcessCd(String fromProcessCd) {
        this.fromProcessCd = fromProcessCd;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    /**
     * Builds the text through ToString.generate rather than listing the fields by hand.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
