/*
 * Carries one logged event between EventLogDB and its callers as bean properties that EventLogDB's
 * column map fills, plus an event count used for summaries. The arguments can be set either as an
 * array or as one pipe-separated string, and both paths write the same args field. Every other
 * member is a get/set pair with no logic.
 */
package com.ibm.bcg.consoleEJB.eventLog;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One event log (event viewer area): the data its screens and the back end pass each other.
 */
public class EventLogInfo implements Serializable {
    /**
     * Held as text, while EventLogDB declares EVENTTS as a TIMESTAMP column.
     */
    private String timestamp;
    /**
     * This field is public and is also reachable through getArgs, setArgs and setArgString, so
     * code may change it directly without going through those methods.
     */
    public String[] args;
    private String eventId;
    private String eventCode;
    private String eventName;
    private String eventNameKey;
    private String textKey;
    private String internalDescription;
    /**
     * Severity, visibility, fault, the partner ids and userId are held as strings, although
     * EventLogDB's column map declares those columns as INTEGER.
     */
    private String severity;
    private String visibility;
    private String fault;
    private String hostName;
    private String generatedBy;
    private String partner1Id;
    private String partner1Name;
    private String partner2Id;
    private String partner2Name;
    private String userId;
    private String activityId;
    private String vuid;
    /** The number of events of the code (the event summary of a volume report line). */
    private int eventCount;

    /**
     * Stays 0 for events read through EventLogDB, because its column map has no entry for a count.
     */
    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to it show up here.
     */
    public String[] getArgs() {
        return args;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up in this bean.
     */
    public void setArgs(String[] args) {
        this.args = args;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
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

    public String getEventNameKey() {
        return eventNameKey;
    }

    public void setEventNameKey(String eventNameKey) {
        this.eventNameKey = eventNameKey;
    }

    public String getTextKey() {
        return textKey;
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
    }

    public String getInternalDescription() {
        return internalDescription;
    }

    public void setInternalDescription(String internalDescription) {
        this.internalDescription = internalDescription;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getFault() {
        return fault;
    }

    public void setFault(String fault) {
        this.fault = fault;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getGeneratedBy() {
        return generatedBy;
    }

    public void setGeneratedBy(String generatedBy) {
        this.generatedBy = generatedBy;
    }

    public String getPartner1Id() {
        return partner1Id;
    }

    public void setPartner1Id(String partner1Id) {
        this.partner1Id = partner1Id;
    }

    public String getPartner1Name() {
        return partner1Name;
    }

    public void setPartner1Name(String partner1Name) {
        this.partner1Name = partner1Name;
    }

    public String getPartner2Id() {
        return partner2Id;
    }

    public void setPartner2Id(String partner2Id) {
        this.partner2Id = partner2Id;
    }

    public String getPartner2Name() {
        return partner2Name;
    }

    public void setPartner2Name(String partner2Name) {
        this.partner2Name = partner2Name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * The event's substitution arguments as the event engine stores them, separated by "|".
     */
    public void setArgString(String argString) {
        // A null string gives an empty array rather than null. The pipe is escaped because split
        // takes a regular expression. The limit of -1 keeps trailing empty entries: "a||b|"
        // becomes "a", "", "b", "", where the default limit would drop the last one. An empty
        // string yields one empty entry.
        this.args = argString == null ? new String[0] : argString.split("\\|", -1);
    }

    public String toString() {
        return ToString.generate(this);
    }
}
