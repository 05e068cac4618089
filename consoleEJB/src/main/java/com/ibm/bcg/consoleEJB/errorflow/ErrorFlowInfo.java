/*
 * Carries one error flow between the console and ErrorFlowDB as a plain bean, whose properties
 * ErrorFlowDB's column map fills by name from procedure results; toString lists the properties
 * through ToString.generate.
 */
package com.ibm.bcg.consoleEJB.errorflow;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One error flow (error flow area): the data its screens and the back end pass each other.
 */
public class ErrorFlowInfo implements Serializable {
    /**
     * Null for a flow not yet stored. ErrorFlowMgmtService.createErrorFlow sets it to null so that
     * saving adds a row, while a filled id makes the save change that row.
     */
    private Integer errorFlowId;
    /**
     * Read-only in practice: this field, the name key, the partner name, the web service name and
     * rowTS are filled from results but never sent by ErrorFlowDB.saveErrorFlow.
     */
    private String eventCodeDetail;
    private String eventNameKey;
    private String initPartnerName;
    private Integer initPartnerId;
    private String errorflowName;
    /**
     * Held as a number but sent to the procedures as its decimal text, e.g. 210 becomes "210".
     */
    private Integer eventCode;
    private Integer errorflowType;
    private Integer sendTo;
    /**
     * A negative value is saved as no web service at all.
     */
    private Integer webServiceObjId;
    private String webServiceObjName;
    /**
     * Row timestamp kept as text, because ErrorFlowDB maps ROWTS as VARCHAR.
     */
    private String rowTS;

    public Integer getErrorFlowId() {
        return errorFlowId;
    }

    public void setErrorFlowId(Integer errorFlowId) {
        this.errorFlowId = errorFlowId;
    }

    public String getEventCodeDetail() {
        return eventCodeDetail;
    }

    public void setEventCodeDetail(String eventCodeDetail) {
        this.eventCodeDetail = eventCodeDetail;
    }

    public String getEventNameKey() {
        return eventNameKey;
    }

    public void setEventNameKey(String eventNameKey) {
        this.eventNameKey = eventNameKey;
    }

    public String getInitPartnerName() {
        return initPartnerName;
    }

    public void setInitPartnerName(String initPartnerName) {
        this.initPartnerName = initPartnerName;
    }

    public Integer getInitPartnerId() {
        return initPartnerId;
    }

    public void setInitPartnerId(Integer initPartnerId) {
        this.initPartnerId = initPartnerId;
    }

    public String getErrorflowName() {
        return errorflowName;
    }

    public void setErrorflowName(String errorflowName) {
        this.errorflowName = errorflowName;
    }

    public Integer getEventCode() {
        return eventCode;
    }

    public void setEventCode(Integer eventCode) {
        this.eventCode = eventCode;
    }

    public Integer getErrorflowType() {
        return errorflowType;
    }

    public void setErrorflowType(Integer errorflowType) {
        this.errorflowType = errorflowType;
    }

    public Integer getSendTo() {
        return sendTo;
    }

    public void setSendTo(Integer sendTo) {
        this.sendTo = sendTo;
    }

    public Integer getWebServiceObjId() {
        return webServiceObjId;
    }

    public void setWebServiceObjId(Integer webServiceObjId) {
        this.webServiceObjId = webServiceObjId;
    }

    public String getWebServiceObjName() {
        return webServiceObjName;
    }

    public void setWebServiceObjName(String webServiceObjName) {
        this.webServiceObjName = webServiceObjName;
    }

    public String getRowTS() {
        return rowTS;
    }

    public void setRowTS(String rowTS) {
        this.rowTS = rowTS;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
