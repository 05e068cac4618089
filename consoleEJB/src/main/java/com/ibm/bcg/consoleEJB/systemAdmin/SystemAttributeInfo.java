package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.Objects;

/**
 * SystemAttributeInfo: data of the console's systemAdmin area, as the screens and the back end hand it on.
 */
public class SystemAttributeInfo implements Serializable {

    private String propName;
    private String propValue;

    public SystemAttributeInfo() {
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public String getPropValue() {
        return propValue;
    }

    public void setPropValue(String propValue) {
        this.propValue = propValue;
    }

    private Integer rowTS;
    private Integer sysPropId;
    private String resourceKey;

    /**
     * One changed attribute of a property group, as the system administration screens send it.
     */
    public SystemAttributeInfo(String propName, String propValue, Integer rowTS, Integer sysPropId, String resourceKey) {
        this.propName = propName;
        this.propValue = propValue;
        this.rowTS = rowTS;
        this.sysPropId = sysPropId;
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

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public Object clone() {
        return new SystemAttributeInfo(propName, propValue, rowTS, sysPropId, resourceKey);
    }

    /**
     * Two attributes are equal when they name the same property with the same value.
     */
    public boolean equals(Object other) {
        if (!(other instanceof SystemAttributeInfo)) {
            return false;
        }
        SystemAttributeInfo that = (SystemAttributeInfo) other;
        return Objects.equals(propName, that.propName) && Objects.equals(propValue, that.propValue);
    }

    public int hashCode() {
        return Objects.hash(propName, propValue);
    }


    public String toString() {
        return ToString.generate(this);
    }
}
