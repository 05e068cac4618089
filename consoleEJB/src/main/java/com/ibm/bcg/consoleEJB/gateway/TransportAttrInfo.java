/*
 * Carries one attribute of a transport: its name, the name's NLS description and key, its current
 * and default values, and the ids of the attribute and its transport. It has plain getters and
 * setters that store and return fields as given. toString comes from ToString.generate.
 */
package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * TransportAttrInfo: data of the console's gateway area, as the screens and the back end hand it on.
 */
public class TransportAttrInfo implements Serializable {

    private String name;
    private String name_NLSDesc;
    private String name_NLSKey;
    private String value;
    /**
     * A primitive int, so it reads 0 when never set, while the two ids below are Integer and read
     * null.
     */
    private int timestamp;
    private Integer transportAttrId;
    private Integer transportId;
    /**
     * Kept apart from value. Nothing in this class copies one into the other or falls back from
     * value to defaultValue.
     */
    private String defaultValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_NLSDesc() {
        return name_NLSDesc;
    }

    public void setName_NLSDesc(String name_NLSDesc) {
        this.name_NLSDesc = name_NLSDesc;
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

    /**
     * Output comes from ToString.generate over this object's fields.
     */
    public String toString() {
        return ToString.generate(this);
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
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

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
