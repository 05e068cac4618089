/*
 * Holds an alert's notification settings, its subscriber list and the id of the alert it belongs
 * to, as a serializable bean. This lets it travel with its alert through the remote service.
 */
package com.ibm.bcg.consoleEJB.alertDef;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One alert notification (alert area): the data its screens and the back end pass each other.
 */
public class AlertNotification implements Serializable {
    /**
     * AlertDefDB.writeAlert reads each element as a ContactInfo and sends their ids. A null list
     * sends no id list.
     */
    private List subscriberList;
    /**
     * Primitive, so it defaults to 0; writeAlert sends it as the batch type.
     */
    private int deliveryMode;
    /**
     * AlertDefDB replaces a null read from the database with 0, as it does for batchFreq.
     */
    private Integer batchCount;
    /**
     * Equals the owning alert's id; the service uses it as the notification's own id.
     */
    private Integer alertDefId;
    private int timeStamp;
    private Integer batchFreq;

    public List getSubscriberList() {
        return subscriberList;
    }

    public void setSubscriberList(List subscriberList) {
        this.subscriberList = subscriberList;
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(int deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public Integer getBatchCount() {
        return batchCount;
    }

    public void setBatchCount(Integer batchCount) {
        this.batchCount = batchCount;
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

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getBatchFreq() {
        return batchFreq;
    }

    public void setBatchFreq(Integer batchFreq) {
        this.batchFreq = batchFreq;
    }
}
