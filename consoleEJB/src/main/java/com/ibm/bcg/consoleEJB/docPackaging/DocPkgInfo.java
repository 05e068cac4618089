/*
 * One AS package row as DocPkgDB maps it from the LG_ASPKG_CONSOLE view. Each field is filled by
 * the column whose map entry names it, and the map covers every field declared here. The paged
 * search list and the single-package read both produce this type. The pair initMessageId and
 * initBusinessId is the key that the single-package read and the document read take.
 */
package com.ibm.bcg.consoleEJB.docPackaging;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One doc pkg (document packaging (AS) viewer area): the data its screens and the back end pass each other.
 * An AS message (package): its first header, its latest MDN state and its number of documents.
 */
public class DocPkgInfo implements Serializable {

    /**
     * Together with initMessageId, this is the key that DocPkgDB.pkgArgs passes as
     * P_INITBUSINESSID and P_INITASMESSAGEID to read this package and its documents.
     */
    private String initBusinessId;
    private String initMessageId;
    private String fromBusinessId;
    private String toBusinessId;
    /**
     * Filled from the RCVDOCTS timestamp column, but held here as text.
     */
    private String receivedTimestamp;
    private String packageName;
    private String packageVersion;
    private String activityId;
    private String vuid;
    /**
     * Filled from ASMESSAGEID and sits next to initMessageId, which comes from INITASMESSAGEID;
     * the package reads are keyed on initMessageId.
     */
    private String asMessageId;
    private String dispositionText;
    private String mdnUri;
    /**
     * Filled from MDNREQUIREDFLG, which the map reads as an integer column, and held here as a
     * boolean; its getter uses the "is" form.
     */
    private boolean mdnRequired;
    /**
     * The same MDNSTATEKEY column name that selectMdnStates maps onto MdnStateInfo.
     */
    private String mdnStateKey;
    /**
     * The number of documents in the package, taken from DOCCOUNT; selectPkgDocuments returns the
     * documents themselves.
     */
    private int docCount;
    private String fromPartnerName;
    private String toPartnerName;
    private String fromProtocol;
    private String fromProcessCd;
    /**
     * Filled from the DOCUMENTID column.
     */
    private String tpDocId;
    /**
     * Text from DESTTYPE, held as a string and not as a DestinationTypeInfo id.
     */
    private String destinationType;
    /**
     * Filled from ENDSTATEFLG, which the map reads as an integer column, and kept as an int.
     */
    private int endState;

    public String getInitBusinessId() {
        return initBusinessId;
    }

    public void setInitBusinessId(String initBusinessId) {
        this.initBusinessId = initBusinessId;
    }

    public String getInitMessageId() {
        return initMessageId;
    }

    public void setInitMessageId(String initMessageId) {
        this.initMessageId = initMessageId;
    }

    public String getFromBusinessId() {
        return fromBusinessId;
    }

    public void setFromBusinessId(String fromBusinessId) {
        this.fromBusinessId = fromBusinessId;
    }

    public String getToBusinessId() {
        return toBusinessId;
    }

    public void setToBusinessId(String toBusinessId) {
        this.toBusinessId = toBusinessId;
    }

    public String getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(String receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getVuid() {
        return vuid;
    }

    public void setVuid(String vuid) {
        this.vuid = vuid;
    }

    public String getAsMessageId() {
        return asMessageId;
    }

    public void setAsMessageId(String asMessageId) {
        this.asMessageId = asMessageId;
    }

    public String getDispositionText() {
        return dispositionText;
    }

    public void setDispositionText(String dispositionText) {
        this.dispositionText = dispositionText;
    }

    public String getMdnUri() {
        return mdnUri;
    }

    public void setMdnUri(String mdnUri) {
        this.mdnUri = mdnUri;
    }

    public boolean isMdnRequired() {
        return mdnRequired;
    }

    public void setMdnRequired(boolean mdnRequired) {
        this.mdnRequired = mdnRequired;
    }

    public String getMdnStateKey() {
        return mdnStateKey;
    }

    public void setMdnStateKey(String mdnStateKey) {
        this.mdnStateKey = mdnStateKey;
    }

    public int getDocCount() {
        return docCount;
    }

    public void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    public String getFromPartnerName() {
        return fromPartnerName;
    }

    public void setFromPartnerName(String fromPartnerName) {
        this.fromPartnerName = fromPartnerName;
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

    public String getFromProcessCd() {
        return fromProcessCd;
    }

    public void setFromProcessCd(String fromProcessCd) {
        this.fromProcessCd = fromProcessCd;
    }

    public String getTpDocId() {
        return tpDocId;
    }

    public void setTpDocId(String tpDocId) {
        this.tpDocId = tpDocId;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public int getEndState() {
        return endState;
    }

    public void setEndState(int endState) {
        this.endState = endState;
    }


    /**
     * Builds the text from this object's properties with the shared ToString helper.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
