package com.ibm.bcg.consoleEJB.alertDef;

import com.ibm.bcg.shared.ToString;

/**
 * One volume alert def (alert area): the data its screens and the back end pass each other.
 */
public class VolumeAlertDef extends AlertDef {
    private String startTime;
    private String endTime;
    private String daysOfWeek;
    private int frequencyType;
    private String daysOfMonth;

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
}
