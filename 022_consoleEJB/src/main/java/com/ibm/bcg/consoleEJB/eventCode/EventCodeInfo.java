package com.ibm.bcg.consoleEJB.eventCode;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One event code (event code area): the data its screens and the back end pass each other.
 */
public class EventCodeInfo implements Serializable {
    public int visibility;
    public int severity;
    private String eventCode;
    private String eventName;
    private String internalDesc;
    private boolean alertableFlg;
    private String eventCodeCompl;
    public String eventNameKey;
    private String externalDesc;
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
}
