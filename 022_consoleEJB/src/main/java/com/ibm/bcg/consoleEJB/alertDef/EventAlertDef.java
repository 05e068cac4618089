package com.ibm.bcg.consoleEJB.alertDef;

import com.ibm.bcg.shared.ToString;

/**
 * One event alert def (alert area): the data its screens and the back end pass each other.
 */
public class EventAlertDef extends AlertDef {
    private String eventName;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
