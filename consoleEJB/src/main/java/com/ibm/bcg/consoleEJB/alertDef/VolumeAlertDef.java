/*
 * Carries one volume alert between the console screens and AlertDefDB. The columns of a volume
 * alert row fill its properties by name, and writeAlert sends them back as procedure parameters.
 * Besides the fields every alert has, it holds the expected volume, a percent deviation and a
 * min/max range. It also holds a schedule of start and end times and days of week or month.
 */
package com.ibm.bcg.consoleEJB.alertDef;

import com.ibm.bcg.shared.ToString;

/**
 * One volume alert def (alert area): the data its screens and the back end pass each other.
 */
public class VolumeAlertDef extends AlertDef {
    /**
     * Read from FREQBEGHOUR and sent as P_FREQBEGHOUR as text, with no parsing here. endTime uses
     * FREQENDHOUR the same way.
     */
    private String startTime;
    private String endTime;
    /**
     * Read from FREQWEEKDAY and written as given; daysOfMonth uses FREQMONTHDAY the same way.
     */
    private String daysOfWeek;
    /**
     * Primitive, so an unset type is 0 and is always sent as a number rather than null.
     */
    private int frequencyType;
    private String daysOfMonth;
    /**
     * Filled from ALERTID. After a create, the service reads the new id here to load the
     * subscribers.
     */
    private Integer alertDefId;
    private String alertOwnerPartnerName;
    /**
     * processCd and refId are read from PROCESSCD and REFID and written back unchanged.
     */
    private String processCd;
    private Integer refId;
    private int timeStamp;
    /**
     * A null value on a write makes the service substitute the caller's user id.
     */
    private Integer alertOwnerUserId;
    /**
     * No column fills this. The type code written comes from the bean's class, not from this text.
     */
    private String alertTypeString;
    /**
     * Read from VOLUME and sent as P_VOLUME. Being an Integer, an unset volume is written as null.
     */
    private Integer expectedVolume;
    private String notificationMode;
    private String notifyBatchType;
    /**
     * Read from PCTDEV; null when the column is null.
     */
    private Integer percentDeviation;
    /**
     * rangeMax and rangeMin come from VOLMAX and VOLMIN and, being Integers, may be null.
     */
    private Integer rangeMax;
    private Integer rangeMin;
    /**
     * Read from SUBSCRIBEDFLG and not written back.
     */
    private boolean subscribedContactsFlg;
    /**
     * Read from VOLUMETYPE as text and sent back as P_VOLUMETYPE.
     */
    private String volumeType;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(int frequencyType) {
        this.frequencyType = frequencyType;
    }

    public String getDaysOfMonth() {
        return daysOfMonth;
    }

    public void setDaysOfMonth(String daysOfMonth) {
        this.daysOfMonth = daysOfMonth;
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

    public String getProcessCd() {
        return processCd;
    }

    public void setProcessCd(String processCd) {
        this.processCd = processCd;
    }

    public Integer getRefId() {
        return refId;
    }

    public void setRefId(Integer refId) {
        this.refId = refId;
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

    public Integer getExpectedVolume() {
        return expectedVolume;
    }

    public void setExpectedVolume(Integer expectedVolume) {
        this.expectedVolume = expectedVolume;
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

    public Integer getPercentDeviation() {
        return percentDeviation;
    }

    public void setPercentDeviation(Integer percentDeviation) {
        this.percentDeviation = percentDeviation;
    }

    public Integer getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(Integer rangeMax) {
        this.rangeMax = rangeMax;
    }

    public Integer getRangeMin() {
        return rangeMin;
    }

    public void setRangeMin(Integer rangeMin) {
        this.rangeMin = rangeMin;
    }

    public boolean getSubscribedContactsFlg() {
        return subscribedContactsFlg;
    }

    public void setSubscribedContactsFlg(boolean subscribedContactsFlg) {
        this.subscribedContactsFlg = subscribedContactsFlg;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }
}
