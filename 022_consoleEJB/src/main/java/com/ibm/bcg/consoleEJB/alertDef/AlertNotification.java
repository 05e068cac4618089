package com.ibm.bcg.consoleEJB.alertDef;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One alert notification (alert area): the data its screens and the back end pass each other.
 */
public class AlertNotification implements Serializable {
    private List subscriberList;
    private int deliveryMode;
    private Integer batchCount;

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
}
