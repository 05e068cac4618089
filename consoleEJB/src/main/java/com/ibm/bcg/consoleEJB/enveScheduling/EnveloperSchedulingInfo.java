/*
 * Carries the EDI enveloper's schedule as plain strings, one field per bcg.enveloper.edi property,
 * plus the id, resource key and row timestamp of the rows read. EnveloperSchedulingMgmtService
 * fills and reads the property fields by reflection, building each accessor name from the
 * property: schedule.HOUROPT becomes setBcg_enveloper_edi_schedule_HOUROPT, so these method names
 * are part of the contract.
 */
package com.ibm.bcg.consoleEJB.enveScheduling;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One enveloper scheduling (EDI enveloper schedule area): the data its screens and the back end pass each other.
 */
public class EnveloperSchedulingInfo implements Serializable {
    /**
     * resourceKey and sysPropId are overwritten by every matching row, so they keep the values of
     * the last one read, not of any chosen property.
     */
    private String resourceKey;
    /**
     * Holds the largest ROWTS among the property rows read, e.g. rows at 4 and 7 leave 7; it stays
     * null when no property row was found.
     */
    private Integer rowTS;
    private Integer sysPropId;
    /**
     * A value left null is skipped on save, keeping the stored property; a property never read
     * stays null after a load.
     */
    private String bcg_enveloper_edi_maxlockholdtime;
    private String bcg_enveloper_edi_maxqueueage;
    /**
     * The values are passed through as text with no parsing or range check, here or in the
     * service.
     */
    private String bcg_enveloper_edi_schedule_BATCHMODE;
    private String bcg_enveloper_edi_schedule_DAYOFMONTH;
    private String bcg_enveloper_edi_schedule_DAYOFWEEK;
    private String bcg_enveloper_edi_schedule_HOUROPT;
    private String bcg_enveloper_edi_schedule_MINUTEOPT;
    private String bcg_enveloper_edi_schedule_POLLINTERVAL;

    public String toString() {
        return ToString.generate(this);
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public Integer getRowTS() {
        return rowTS;
    }

    public void setRowTS(Integer rowTS) {
        this.rowTS = rowTS;
    }

    public Integer getSysPropId() {
        return sysPropId;
    }

    public void setSysPropId(Integer sysPropId) {
        this.sysPropId = sysPropId;
    }

    public String getBcg_enveloper_edi_maxlockholdtime() {
        return bcg_enveloper_edi_maxlockholdtime;
    }

    public void setBcg_enveloper_edi_maxlockholdtime(String bcg_enveloper_edi_maxlockholdtime) {
        this.bcg_enveloper_edi_maxlockholdtime = bcg_enveloper_edi_maxlockholdtime;
    }

    public String getBcg_enveloper_edi_maxqueueage() {
        return bcg_enveloper_edi_maxqueueage;
    }

    public void setBcg_enveloper_edi_maxqueueage(String bcg_enveloper_edi_maxqueueage) {
        this.bcg_enveloper_edi_maxqueueage = bcg_enveloper_edi_maxqueueage;
    }

    /**
     * Renaming any getter or setter of the property fields breaks the service's reflective lookup,
     * which then fails with an IllegalStateException naming the method.
     */
    public String getBcg_enveloper_edi_schedule_BATCHMODE() {
        return bcg_enveloper_edi_schedule_BATCHMODE;
    }

    public void setBcg_enveloper_edi_schedule_BATCHMODE(String bcg_enveloper_edi_schedule_BATCHMODE) {
        this.bcg_enveloper_edi_schedule_BATCHMODE = bcg_enveloper_edi_schedule_BATCHMODE;
    }

    public String getBcg_enveloper_edi_schedule_DAYOFMONTH() {
        return bcg_enveloper_edi_schedule_DAYOFMONTH;
    }

    public void setBcg_enveloper_edi_schedule_DAYOFMONTH(String bcg_enveloper_edi_schedule_DAYOFMONTH) {
        this.bcg_enveloper_edi_schedule_DAYOFMONTH = bcg_enveloper_edi_schedule_DAYOFMONTH;
    }

    public String getBcg_enveloper_edi_schedule_DAYOFWEEK() {
        return bcg_enveloper_edi_schedule_DAYOFWEEK;
    }

    public void setBcg_enveloper_edi_schedule_DAYOFWEEK(String bcg_enveloper_edi_schedule_DAYOFWEEK) {
        this.bcg_enveloper_edi_schedule_DAYOFWEEK = bcg_enveloper_edi_schedule_DAYOFWEEK;
    }

    public String getBcg_enveloper_edi_schedule_HOUROPT() {
        return bcg_enveloper_edi_schedule_HOUROPT;
    }

    public void setBcg_enveloper_edi_schedule_HOUROPT(String bcg_enveloper_edi_schedule_HOUROPT) {
        this.bcg_enveloper_edi_schedule_HOUROPT = bcg_enveloper_edi_schedule_HOUROPT;
    }

    public String getBcg_enveloper_edi_schedule_MINUTEOPT() {
        return bcg_enveloper_edi_schedule_MINUTEOPT;
    }

    public void setBcg_enveloper_edi_schedule_MINUTEOPT(String bcg_enveloper_edi_schedule_MINUTEOPT) {
        this.bcg_enveloper_edi_schedule_MINUTEOPT = bcg_enveloper_edi_schedule_MINUTEOPT;
    }

    public String getBcg_enveloper_edi_schedule_POLLINTERVAL() {
        return bcg_enveloper_edi_schedule_POLLINTERVAL;
    }

    public void setBcg_enveloper_edi_schedule_POLLINTERVAL(String bcg_enveloper_edi_schedule_POLLINTERVAL) {
        this.bcg_enveloper_edi_schedule_POLLINTERVAL = bcg_enveloper_edi_schedule_POLLINTERVAL;
    }
}
