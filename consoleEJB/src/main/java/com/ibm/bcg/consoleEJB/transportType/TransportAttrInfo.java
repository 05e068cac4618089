/*
 * Serializable holder of one transport attribute, filled by TransportTypeDB's column maps from
 * attribute rows. TransportTypeMgmtService.attrs reads name and value from a list of these to
 * build the name-to-default-value map that is stored for a saved transport.
 */
package com.ibm.bcg.consoleEJB.transportType;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * 
 */
public class TransportAttrInfo implements Serializable {
    private String name;
    /**
     * For global attribute rows, TransportTypeDB fills this from ATTRNAME, the same column as
     * name.
     */
    private String name_NLSKey;
    /**
     * TransportTypeDB maps one column into both this field and defaultValue, so the two start out
     * equal. When TransportTypeMgmtService.saveTransport stores it, a null value becomes an empty
     * string.
     */
    private String value;
    private Integer transportAttrId;
    private Integer transportId;
    /**
     * It is a primitive int, so it reads 0 until set, and none of TransportTypeDB's column maps
     * fill it.
     */
    private int timestamp;
    private String defaultValue;
    private String name_NLSDesc;

    public String toString() {
        return ToString.generate(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_NLSKey() {
        return name_NLSKey;
    }

    public void setName_NLSKey(String name_NLSKey) {
        this.name_NLSKey = name_NLSKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getTransportAttrId() {
        return transportAttrId;
    }

    public void setTransportAttrId(Integer transportAttrId) {
        this.transportAttrId = transportAttrId;
    }

    public Integer getTransportId() {
        return transportId;
    }

    public void setTransportId(Integer transportId) {
        this.transportId = transportId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getName_NLSDesc() {
        return name_NLSDesc;
    }

    public void setName_NLSDesc(String name_NLSDesc) {
        this.name_NLSDesc = name_NLSDesc;
    }
}
