/*
 * Mutable, serializable carrier of system property data that SystemAdminMgmt.getAdminProperties
 * hands back to remote callers. Every field starts as null and is read and written only through
 * its plain getter and setter. toString renders the whole object through ToString.generate.
 */
package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * SystemPropertyInfo: data of the console's systemAdmin area, as the screens and the back end hand it on.
 */
public class SystemPropertyInfo implements Serializable {

    /**
     * The getters return these arrays themselves rather than copies, so a caller that edits an
     * element changes this object's state.
     */
    private String[] changedIds;
    private String[] changedValues;
    private String enabledFlg;
    /**
     * This is a raw List, so the class does not fix its element type, and serializing the object
     * succeeds only if every element is itself serializable.
     */
    private List initialAttributesList;
    private String[] resourceKeys;
    /**
     * It is a boxed Integer, so it stays null when nothing was set instead of defaulting to 0 as
     * an int would.
     */
    private Integer rowTS;
    private String[] rowTSAttr;
    private String[] sysPropIds;

    public String[] getChangedIds() {
        return changedIds;
    }

    public void setChangedIds(String[] changedIds) {
        this.changedIds = changedIds;
    }

    public String[] getChangedValues() {
        return changedValues;
    }

    public void setChangedValues(String[] changedValues) {
        this.changedValues = changedValues;
    }

    public String getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(String enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    public List getInitialAttributesList() {
        return initialAttributesList;
    }

    public void setInitialAttributesList(List initialAttributesList) {
        this.initialAttributesList = initialAttributesList;
    }

    public String[] getResourceKeys() {
        return resourceKeys;
    }

    public void setResourceKeys(String[] resourceKeys) {
        this.resourceKeys = resourceKeys;
    }

    public Integer getRowTS() {
        return rowTS;
    }

    public void setRowTS(Integer rowTS) {
        this.rowTS = rowTS;
    }

    public String[] getRowTSAttr() {
        return rowTSAttr;
    }

    public void setRowTSAttr(String[] rowTSAttr) {
        this.rowTSAttr = rowTSAttr;
    }

    public String[] getSysPropIds() {
        return sysPropIds;
    }

    public void setSysPropIds(String[] sysPropIds) {
        this.sysPropIds = sysPropIds;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
