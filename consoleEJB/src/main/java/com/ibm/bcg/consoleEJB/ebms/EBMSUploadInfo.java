/*
 * Carries one CPA upload through its steps. It holds the parsed agreement (id, status, dates,
 * limits, version, parties and the raw XML), the partner matching results that
 * EbmsDocumentMgmtService.validatePartners fills in, and a message log of keys with arguments.
 * uploadCPA reads partnerA and partnerB, which validatePartners sets, so it runs after that
 * method. uploadCPA stores the agreement, then sets importSuccess and adds a log entry. Accessors
 * pass references unchanged.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * One ebmsupload (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSUploadInfo implements Serializable {
    private String status;
    private String startDate;
    private String endDate;
    /**
     * Kept as text. uploadCPA turns this and invocationLimit into Integers, trimming first and
     * giving null for null or blank, so " 5 " becomes 5, while text that is not a number throws
     * NumberFormatException.
     */
    private String concurrentConversations;
    private String invocationLimit;
    /**
     * A list of EBMSPartnerInfo. validatePartners looks at no more than the first two entries, and
     * uploadCPA reads index 0 and 1, so the list needs at least two entries.
     */
    private List ebmsPartnerInfo;
    private String cpaid;
    private List ebmsSimplePartInfo;
    private List ebmsPackageInfo;
    /**
     * Starts empty. Each entry is a two-element Vector holding a message key and its argument
     * array, appended by addMsgLog.
     */
    private Vector msgLog = new Vector();
    /**
     * For each party, matching and mismatch are never both true. When both are false, no known
     * partner holds any of the party's business ids, so the party is new.
     */
    private boolean partnerAMismatch;
    private String partnerA;
    private boolean partnerBMismatch;
    private String partnerB;
    /**
     * The name of the known partner, set only when that party matches and null otherwise.
     */
    private String existingPartnerA;
    private String existingPartnerB;
    /**
     * The raw CPA document bytes, which insertAgreement stores as the P_CPADOC blob.
     */
    private byte[] cpaXml;
    private String ebmsVersion;
    private boolean importSuccess;
    private boolean partnerAMatching;
    private boolean partnerBMatching;
    /**
     * validatePartners resets this to an empty string, then sets it to a matching party's partner
     * name when that partner is internal. If both parties qualify, partner B's name is kept.
     */
    private String internalPartnerTemp;
    /**
     * uploadCPA stores partner A as the internal (from) side when partnerA equals this value, and
     * partner B otherwise. partnerA must not be null at that point.
     */
    private String internalPartner;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getConcurrentConversations() {
        return concurrentConversations;
    }

    public void setConcurrentConversations(String concurrentConversations) {
        this.concurrentConversations = concurrentConversations;
    }

    public String getInvocationLimit() {
        return invocationLimit;
    }

    public void setInvocationLimit(String invocationLimit) {
        this.invocationLimit = invocationLimit;
    }

    public List getEbmsPartnerInfo() {
        return ebmsPartnerInfo;
    }

    public void setEbmsPartnerInfo(List ebmsPartnerInfo) {
        this.ebmsPartnerInfo = ebmsPartnerInfo;
    }

    public String getCpaid() {
        return cpaid;
    }

    public void setCpaid(String cpaid) {
        this.cpaid = cpaid;
    }

    public List getEbmsSimplePartInfo() {
        return ebmsSimplePartInfo;
    }

    public void setEbmsSimplePartInfo(List ebmsSimplePartInfo) {
        this.ebmsSimplePartInfo = ebmsSimplePartInfo;
    }

    public List getEbmsPackageInfo() {
        return ebmsPackageInfo;
    }

    public void setEbmsPackageInfo(List ebmsPackageInfo) {
        this.ebmsPackageInfo = ebmsPackageInfo;
    }

    public Vector getMsgLog() {
        return msgLog;
    }

    public void setMsgLog(Vector msgLog) {
        this.msgLog = msgLog;
    }

    public boolean isPartnerAMismatch() {
        return partnerAMismatch;
    }

    public void setPartnerAMismatch(boolean partnerAMismatch) {
        this.partnerAMismatch = partnerAMismatch;
    }

    public String getPartnerA() {
        return partnerA;
    }

    public void setPartnerA(String partnerA) {
        this.partnerA = partnerA;
    }

    public boolean isPartnerBMismatch() {
        return partnerBMismatch;
    }

    public void setPartnerBMismatch(boolean partnerBMismatch) {
        this.partnerBMismatch = partnerBMismatch;
    }

    public String getPartnerB() {
        return partnerB;
    }

    public void setPartnerB(String partnerB) {
        this.partnerB = partnerB;
    }

    public String getExistingPartnerA() {
        return existingPartnerA;
    }

    public void setExistingPartnerA(String existingPartnerA) {
        this.existingPartnerA = existingPartnerA;
    }

    public String getExistingPartnerB() {
        return existingPartnerB;
    }

    public void setExistingPartnerB(String existingPartnerB) {
        this.existingPartnerB = existingPartnerB;
    }

    public byte[] getCpaXml() {
        return cpaXml;
    }

    public void setCpaXml(byte[] cpaXml) {
        this.cpaXml = cpaXml;
    }

    public String getEbmsVersion() {
        return ebmsVersion;
    }

    public void setEbmsVersion(String ebmsVersion) {
        this.ebmsVersion = ebmsVersion;
    }

    public boolean isImportSuccess() {
        return importSuccess;
    }

    public void setImportSuccess(boolean importSuccess) {
        this.importSuccess = importSuccess;
    }

    public boolean isPartnerAMatching() {
        return partnerAMatching;
    }

    public void setPartnerAMatching(boolean partnerAMatching) {
        this.partnerAMatching = partnerAMatching;
    }

    public boolean isPartnerBMatching() {
        return partnerBMatching;
    }

    public void setPartnerBMatching(boolean partnerBMatching) {
        this.partnerBMatching = partnerBMatching;
    }

    public String getInternalPartnerTemp() {
        return internalPartnerTemp;
    }

    public void setInternalPartnerTemp(String internalPartnerTemp) {
        this.internalPartnerTemp = internalPartnerTemp;
    }

    public String getInternalPartner() {
        return internalPartner;
    }

    public void setInternalPartner(String internalPartner) {
        this.internalPartner = internalPartner;
    }

    /**
     * Adds one message to the log: a Vector of the message key and its arguments (args may be
     * null).
     */
    public void addMsgLog(String key, String[] args) {
        // A prior setMsgLog(null) is allowed, because the log is recreated here before the first
        // append.
        if (msgLog == null) {
            msgLog = new Vector();
        }
        Vector entry = new Vector();
        entry.add(key);
        entry.add(args);
        msgLog.add(entry);
    }

    public String toString() {
        return ToString.generate(this);
    }
}
