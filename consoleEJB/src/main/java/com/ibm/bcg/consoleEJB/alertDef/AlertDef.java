/*
 * Holds one alert definition, with its name, type, owner partner, trigger partner, notification
 * and enabled flag, as a serializable object with a getter and setter for each field and a
 * toString built by ToString.generate. Nothing here checks or links the values: each setter only
 * stores what it is given.
 */
package com.ibm.bcg.consoleEJB.alertDef;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One alert def (alert area): the data its screens and the back end pass each other.
 */
public class AlertDef implements Serializable {
    /**
     * Stored apart from triggerPartnerId; neither setter updates the other, so both must be set to
     * keep them in step.
     */
    private String triggerPartnerName;
    /**
     * A primitive int, so an unset type reads as 0, while the Integer ids may be null.
     */
    private int alertType;
    /**
     * Kept by reference: the setter stores the given object and the getter returns that same
     * object, so changes to it show through both.
     */
    private AlertNotification alertNotification;
    private Integer alertOwnerPartnerId;
    /**
     * False until set.
     */
    private boolean enabledFlg;
    private String alertName;
    private Integer triggerPartnerId;

    public String getTriggerPartnerName() {
        return triggerPartnerName;
    }

    public void setTriggerPartnerName(String triggerPartnerName) {
        this.triggerPartnerName = triggerPartnerName;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public AlertNotification getAlertNotification() {
        return alertNotification;
    }

    public void setAlertNotification(AlertNotification alertNotification) {
        this.alertNotification = alertNotification;
    }

    public Integer getAlertOwnerPartnerId() {
        return alertOwnerPartnerId;
    }

    public void setAlertOwnerPartnerId(Integer alertOwnerPartnerId) {
        this.alertOwnerPartnerId = alertOwnerPartnerId;
    }

    public boolean getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(boolean enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public Integer getTriggerPartnerId() {
        return triggerPartnerId;
    }

    public void setTriggerPartnerId(Integer triggerPartnerId) {
        this.triggerPartnerId = triggerPartnerId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
