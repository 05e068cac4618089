/*
 * Carries one event alert between the console screens and AlertDefDB. The columns of an event
 * alert row fill its properties by name, and writeAlert reads them back into procedure parameters.
 * A few properties have no column in the mappings and are left for callers to set.
 */
package com.ibm.bcg.consoleEJB.alertDef;

import com.ibm.bcg.shared.ToString;

/**
 * One event alert def (alert area): the data its screens and the back end pass each other.
 */
public class EventAlertDef extends AlertDef {
    /**
     * Filled from EVENTNAME; writeAlert does not send it.
     */
    private String eventName;
    /**
     * Filled from ALERTID. The service uses it to update this alert and to load the subscribers of
     * a newly created one.
     */
    private Integer alertDefId;
    private String alertOwnerPartnerName;
    private int timeStamp;
    /**
     * A null value on a write makes the service fill in the caller's user id.
     */
    private Integer alertOwnerUserId;
    private String alertTypeString;
    /**
     * Only a non-empty code on an enabled alert is posted to the alertable-event cache. Changing
     * it posts a delete of the old code and an add of the new one.
     */
    private String eventCode;
    /**
     * No column fills this; eventName_NLSKey comes from EVENTNAMEKEY.
     */
    private String eventName_NLSDesc;
    private String eventName_NLSKey;
    /**
     * Read from NOTIFYMODE and sent back as P_NOTIFYMODE.
     */
    private String notificationMode;
    /**
     * Read from BATCHTYPE only. Writes take the batch type from the notification's delivery mode
     * instead.
     */
    private String notifyBatchType;
    /**
     * Read from SUBSCRIBEDFLG and not written back. In a paged search the matching criterion
     * accepts "true"/"false" or "1"/"0".
     */
    private boolean subscribedContactsFlg;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public Integer getAlertDefId() {
        return alertDefId;
    }

    public void setAlertDefId(Integer alertDefId) {
        this.alertDefId = alertDefId;
    }

    public String getAlertOwnerPartnerName() {
        return alertOwnerPartnerName;
    }

    public void setAlertOwnerPartnerName(String alertOwnerPartnerName) {
        this.alertOwnerPartnerName = alertOwnerPartnerName;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getAlertOwnerUserId() {
        return alertOwnerUserId;
    }

    public void setAlertOwnerUserId(Integer alertOwnerUserId) {
        this.alertOwnerUserId = alertOwnerUserId;
    }

    public String getAlertTypeString() {
        return alertTypeString;
    }

    public void setAlertTypeString(String alertTypeString) {
        this.alertTypeString = alertTypeString;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventName_NLSDesc() {
        return eventName_NLSDesc;
    }

    public void setEventName_NLSDesc(String eventName_NLSDesc) {
        this.eventName_NLSDesc = eventName_NLSDesc;
    }

    public String getEventName_NLSKey() {
        return eventName_NLSKey;
    }

    public void setEventName_NLSKey(String eventName_NLSKey) {
        this.eventName_NLSKey = eventName_NLSKey;
    }

    public String getNotificationMode() {
        return notificationMode;
    }

    public void setNotificationMode(String notificationMode) {
        this.notificationMode = notificationMode;
    }

    public String getNotifyBatchType() {
        return notifyBatchType;
    }

    public void setNotifyBatchType(String notifyBatchType) {
        this.notifyBatchType = notifyBatchType;
    }

    public boolean getSubscribedContactsFlg() {
        return subscribedContactsFlg;
    }

    public void setSubscribedContactsFlg(boolean subscribedContactsFlg) {
        this.subscribedContactsFlg = subscribedContactsFlg;
    }
}
