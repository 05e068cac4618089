/*
 * Holds one logged document as the document viewer's screens and DocumentMgmtService see it.
 * DocumentDB fills one instance per row of its document procedures, setting each property named in
 * DOCUMENT_INFO_COLUMN_FIELD_MAPPING through its setter. The validation error list is the one
 * property not in that mapping: findDocument adds it afterwards, only when the error flag is set.
 * The tree code reads activityId to look up related documents and keeps the whole bean inside each
 * Node.
 */
package com.ibm.bcg.consoleEJB.document;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One document (document viewer area): the data its screens and the back end pass each other.
 */
public class DocumentInfo implements Serializable {
    private String toProtocol;
    private String toProtocolVersion;
    private String toProcess;
    private String toProcessVersion;
    private String toProcessCd;
    /**
     * Set from ACTIVITYID; the key that selectDocuments, selectDocumentErrors and the tree loaders
     * use to look up this document's related rows.
     */
    private String activityId;
    /**
     * Set from CHANNELSTATUSID.
     */
    private Integer channelStatusId;
    /**
     * Set from DOCUMENTID, the document's own id, as opposed to the VUIDs below.
     */
    private String tpDocId;
    private String toPartnerName;
    private String fromProtocol;
    private String fromProtocolVersion;
    private String fromProcessCd;
    private String fromProcess;
    private String fromProcessVersion;
    /**
     * Set from RCVDOCTS, a TIMESTAMP column, although the field is a String.
     */
    private String receivedTimestamp;
    /**
     * Set from the INTEGER column HASVALIDATIONERRORS; findDocument reads it to decide whether to
     * fetch the errors.
     */
    private boolean hasValidationErrors;
    /**
     * A list of DocumentError, not set from any column; it stays null unless findDocument finds
     * the error flag set.
     */
    private List validationErrors;
    /**
     * Set from ENDSTATETS, a TIMESTAMP column, although the field is a String.
     */
    private String endStateTimestamp;
    /**
     * Set from DOCUMENTDATETS, which the mapping declares as VARCHAR.
     */
    private String tpDocTimestamp;
    /**
     * Set from FRVUID.
     */
    private String fromVuid;
    private String fromPartnerName;
    /**
     * Set from FRDOCSIZE (BIGINT); the field is a Long.
     */
    private Long fromDocSize;
    /**
     * Set from the INTEGER column SYNCHRONOUSFLG.
     */
    private boolean syncFlg;
    /**
     * Set from ENDSTATEFLG through setEndState; it defaults to 0 until a row sets it.
     */
    public int endState;
    /**
     * Set from TOVUID.
     */
    private String toVuid;
    private Long toDocSize;
    /**
     * Set from DESTTYPE.
     */
    private String destinationType;

    public String getToProtocol() {
        return toProtocol;
    }

    public void setToProtocol(String toProtocol) {
        this.toProtocol = toProtocol;
    }

    public String getToProtocolVersion() {
        return toProtocolVersion;
    }

    public void setToProtocolVersion(String toProtocolVersion) {
        this.toProtocolVersion = toProtocolVersion;
    }

    public String getToProcess() {
        return toProcess;
    }

    public void setToProcess(String toProcess) {
        this.toProcess = toProcess;
    }

    public String getToProcessVersion() {
        return toProcessVersion;
    }

    public void setToProcessVersion(String toProcessVersion) {
        this.toProcessVersion = toProcessVersion;
    }

    public String getToProcessCd() {
        return toProcessCd;
    }

    public void setToProcessCd(String toProcessCd) {
        this.toProcessCd = toProcessCd;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Integer getChannelStatusId() {
        return channelStatusId;
    }

    public void setChannelStatusId(Integer channelStatusId) {
        this.channelStatusId = channelStatusId;
    }

    public String getTpDocId() {
        return tpDocId;
    }

    public void setTpDocId(String tpDocId) {
        this.tpDocId = tpDocId;
    }

    public String getToPartnerName() {
        return toPartnerName;
    }

    public void setToPartnerName(String toPartnerName) {
        this.toPartnerName = toPartnerName;
    }

    public String getFromProtocol() {
        return fromProtocol;
    }

    public void setFromProtocol(String fromProtocol) {
        this.fromProtocol = fromProtocol;
    }

    public String getFromProtocolVersion() {
        return fromProtocolVersion;
    }

    public void setFromProtocolVersion(String fromProtocolVersion) {
        this.fromProtocolVersion = fromProtocolVersion;
    }

    public String getFromProcessCd() {
        return fromProcessCd;
    }

    public void setFromProcessCd(String fromProcessCd) {
        this.fromProcessCd = fromProcessCd;
    }

    public String getFromProcess() {
        return fromProcess;
    }

    public void setFromProcess(String fromProcess) {
        this.fromProcess = fromProcess;
    }

    public String getFromProcessVersion() {
        return fromProcessVersion;
    }

    public void setFromProcessVersion(String fromProcessVersion) {
        this.fromProcessVersion = fromProcessVersion;
    }

    public String getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(String receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    /**
     * Named getHasValidationErrors to match the HasValidationErrors property in the column map.
     */
    public boolean getHasValidationErrors() {
        return hasValidationErrors;
    }

    public void setHasValidationErrors(boolean hasValidationErrors) {
        this.hasValidationErrors = hasValidationErrors;
    }

    public List getValidationErrors() {
        return validationErrors;
    }

    public void setValidationErrors(List validationErrors) {
        this.validationErrors = validationErrors;
    }

    public String getEndStateTimestamp() {
        return endStateTimestamp;
    }

    public void setEndStateTimestamp(String endStateTimestamp) {
        this.endStateTimestamp = endStateTimestamp;
    }

    public String getTpDocTimestamp() {
        return tpDocTimestamp;
    }

    public void setTpDocTimestamp(String tpDocTimestamp) {
        this.tpDocTimestamp = tpDocTimestamp;
    }

    public String getFromVuid() {
        return fromVuid;
    }

    public void setFromVuid(String fromVuid) {
        this.fromVuid = fromVuid;
    }

    public String getFromPartnerName() {
        return fromPartnerName;
    }

    public void setFromPartnerName(String fromPartnerName) {
        this.fromPartnerName = fromPartnerName;
    }

    public Long getFromDocSize() {
        return fromDocSize;
    }

    public void setFromDocSize(Long fromDocSize) {
        this.fromDocSize = fromDocSize;
    }

    /**
     * Named getSyncFlg to match the SyncFlg property in the column map.
     */
    public boolean getSyncFlg() {
        return syncFlg;
    }

    public void setSyncFlg(boolean syncFlg) {
        this.syncFlg = syncFlg;
    }

    public int getEndState() {
        return endState;
    }

    public void setEndState(int endState) {
        this.endState = endState;
    }

    public String getToVuid() {
        return toVuid;
    }

    public void setToVuid(String toVuid) {
        this.toVuid = toVuid;
    }

    public Long getToDocSize() {
        return toDocSize;
    }

    public void setToDocSize(Long toDocSize) {
        this.toDocSize = toDocSize;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    /**
     * Builds the text from the bean's fields through the shared ToString helper.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
