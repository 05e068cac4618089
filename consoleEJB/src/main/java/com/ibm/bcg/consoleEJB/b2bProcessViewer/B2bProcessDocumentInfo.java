/*
 * Serializable value object for one ebMS header document, filled through B2bProcessViewerDB's
 * column maps and read and updated by B2bProcessViewerMgmtService. Its numeric fields are Integer
 * rather than int, so a null column stays null, and the service tests actionTypeId and statusCode
 * for null before using them.
 */
package com.ibm.bcg.consoleEJB.b2bProcessViewer;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One b2b process document (B2B process viewer area): the data its screens and the back end pass each other.
 */
public class B2bProcessDocumentInfo implements Serializable {
    private Integer fromPartnerId;
    private Integer toPartnerId;
    /**
     * In the document mapping, ActionName and ActionSignal are both read from the same ACTION
     * column.
     */
    private String actionName;
    /**
     * Read only by the ping-pong mapping. In setPingRequestStatus, 1 sends a Ping, while any other
     * value, including null, sends a status request.
     */
    private Integer actionTypeId;
    /**
     * Taken from MSGSTATUS in the document mapping but from STATEID in the ping-pong mapping.
     */
    private Integer statusCode;
    private String destinationType;
    /**
     * Filled from RCVDOCTS, or set by setPingRequestStatus to the current Timestamp's toString.
     */
    private String statusRequestTimeStamp;
    /**
     * A non-Ping request sends this value as RefToMessageId.
     */
    private String tpDocId;
    private Integer processHdrId;
    private String conversationId;
    private String actionSignal;
    private String statusDesc;

    public Integer getFromPartnerId() {
        return fromPartnerId;
    }

    public void setFromPartnerId(Integer fromPartnerId) {
        this.fromPartnerId = fromPartnerId;
    }

    public Integer getToPartnerId() {
        return toPartnerId;
    }

    public void setToPartnerId(Integer toPartnerId) {
        this.toPartnerId = toPartnerId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public Integer getActionTypeId() {
        return actionTypeId;
    }

    public void setActionTypeId(Integer actionTypeId) {
        this.actionTypeId = actionTypeId;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public String getStatusRequestTimeStamp() {
        return statusRequestTimeStamp;
    }

    public void setStatusRequestTimeStamp(String statusRequestTimeStamp) {
        this.statusRequestTimeStamp = statusRequestTimeStamp;
    }

    public String getTpDocId() {
        return tpDocId;
    }

    public void setTpDocId(String tpDocId) {
        this.tpDocId = tpDocId;
    }

    public Integer getProcessHdrId() {
        return processHdrId;
    }

    public void setProcessHdrId(Integer processHdrId) {
        this.processHdrId = processHdrId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getActionSignal() {
        return actionSignal;
    }

    public void setActionSignal(String actionSignal) {
        this.actionSignal = actionSignal;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
