/*
 * Carries one event code between the console and EventCodeDB as a plain bean. EventCodeDB fills
 * nine of its properties by name from procedure results. The external description, the resource
 * bundle ids, the timestamp, the resource texts and the provider flag are not among those columns
 * and are set only through their setters. compareTo gives an equality test over the descriptive
 * fields, and toString lists all properties through ToString.generate.
 */
package com.ibm.bcg.consoleEJB.eventCode;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One event code (event code area): the data its screens and the back end pass each other.
 */
public class EventCodeInfo implements Serializable {
    /**
     * Public, like severity, eventNameKey and textKey, so callers can change it without the
     * setter. EventCodeMgmtService.findEventCodesByRole passes it to ClientInfo.isVisible to
     * decide whether a caller sees this code.
     */
    public int visibility;
    /**
     * Used as the filter by findEventCodesFromSeverity and sent boxed by both create and update.
     */
    public int severity;
    /**
     * The code as text, though EventCodeDB sends it under Types.INTEGER; it is also the first
     * field compareTo checks.
     */
    private String eventCode;
    private String eventName;
    private String internalDesc;
    /**
     * Primitive, so it is false until set; mapped from ALERTABLEFLG.
     */
    private boolean alertableFlg;
    /**
     * Filled from EVENTCODECOMPL on reads and compared by compareTo, but never sent by create or
     * update.
     */
    private String eventCodeCompl;
    /**
     * Sent only on create; an update leaves the stored key as it was.
     */
    public String eventNameKey;
    private String externalDesc;
    private Integer eventNameResourceBundleId;
    private Integer eventTextResourceBundleId;
    private Integer externalDescResourceBundleId;
    /**
     * Kept as an int; no column in EventCodeDB's map fills it.
     */
    private int timestamp;
    private String eventNameResource;
    private String eventTextResource;
    private String globalTextResource;
    private Integer providerFlag;
    /**
     * Like eventNameKey, sent on create but not on update.
     */
    public String textKey;

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getInternalDesc() {
        return internalDesc;
    }

    public void setInternalDesc(String internalDesc) {
        this.internalDesc = internalDesc;
    }

    public boolean getAlertableFlg() {
        return alertableFlg;
    }

    public void setAlertableFlg(boolean alertableFlg) {
        this.alertableFlg = alertableFlg;
    }

    public String getEventCodeCompl() {
        return eventCodeCompl;
    }

    public void setEventCodeCompl(String eventCodeCompl) {
        this.eventCodeCompl = eventCodeCompl;
    }

    public String getEventNameKey() {
        return eventNameKey;
    }

    public void setEventNameKey(String eventNameKey) {
        this.eventNameKey = eventNameKey;
    }

    public String getExternalDesc() {
        return externalDesc;
    }

    public void setExternalDesc(String externalDesc) {
        this.externalDesc = externalDesc;
    }

    public String getTextKey() {
        return textKey;
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public Integer getEventNameResourceBundleId() {
        return eventNameResourceBundleId;
    }

    public void setEventNameResourceBundleId(Integer eventNameResourceBundleId) {
        this.eventNameResourceBundleId = eventNameResourceBundleId;
    }

    public Integer getEventTextResourceBundleId() {
        return eventTextResourceBundleId;
    }

    public void setEventTextResourceBundleId(Integer eventTextResourceBundleId) {
        this.eventTextResourceBundleId = eventTextResourceBundleId;
    }

    public Integer getExternalDescResourceBundleId() {
        return externalDescResourceBundleId;
    }

    public void setExternalDescResourceBundleId(Integer externalDescResourceBundleId) {
        this.externalDescResourceBundleId = externalDescResourceBundleId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Tests equality only, as the migration tool needs it: 0 when code, name, descriptions and the
     * alertable flag match, -1 otherwise. Ids and the row version are not compared; p_includeDate
     * has no effect, since this object holds no dates.
     */
    public int compareTo(EventCodeInfo p_info, boolean p_includeDate) {
        // Each test runs only if the one before it passed, and ToString.sameText compares the
        // boolean as well as the strings. Severity, visibility, the name and text keys and the
        // resource fields are not compared, so two codes that differ only in severity, 3 against
        // 5, give 0. A null p_info throws NullPointerException at the first getter.
        if (ToString.sameText(getEventCode(), p_info.getEventCode()) &&
            ToString.sameText(getEventName(), p_info.getEventName()) &&
            ToString.sameText(getInternalDesc(), p_info.getInternalDesc()) &&
            ToString.sameText(getExternalDesc(), p_info.getExternalDesc()) &&
            ToString.sameText(getEventCodeCompl(), p_info.getEventCodeCompl()) &&
            ToString.sameText(getAlertableFlg(), p_info.getAlertableFlg()))
            return 0;
        // Any single mismatch returns -1, never a positive value, so the result cannot put two
        // codes in order.
        return -1;
    }

    public String getEventNameResource() {
        return eventNameResource;
    }

    public void setEventNameResource(String eventNameResource) {
        this.eventNameResource = eventNameResource;
    }

    public String getEventTextResource() {
        return eventTextResource;
    }

    public void setEventTextResource(String eventTextResource) {
        this.eventTextResource = eventTextResource;
    }

    public String getGlobalTextResource() {
        return globalTextResource;
    }

    public void setGlobalTextResource(String globalTextResource) {
        this.globalTextResource = globalTextResource;
    }

    public Integer getProviderFlag() {
        return providerFlag;
    }

    public void setProviderFlag(Integer providerFlag) {
        this.providerFlag = providerFlag;
    }
}
