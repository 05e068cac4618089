/*
 * Serializable holder for one transport type as it passes between the console screens and the
 * receiver back end. It keeps an id, a type name and description, a target class name and two
 * lists. The getters and setters do no checks and store exactly what they are given, and toString
 * passes the object to ToString.generate.
 */
package com.ibm.bcg.consoleEJB.receiver;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * TransportInfo: data of the console's receiver area, as the screens and the back end hand it on.
 */
public class TransportInfo implements Serializable {

    /**
     * Both lists are raw and kept by reference: the setter stores the caller's own list and the
     * getter returns that same list. A later change made through either side therefore shows up in
     * this object too.
     */
    private List originalTransportAttributes;
    private String targetClassName;
    private List targetConfigurationPoints;
    /**
     * Unlike the Integer ids of TransportAttrInfo, this is an int, so an id that was never set
     * reads as 0 rather than null.
     */
    private int transportId;
    private String transportTypeDesc;
    private String transportTypeName;

    public List getOriginalTransportAttributes() {
        return originalTransportAttributes;
    }

    public void setOriginalTransportAttributes(List originalTransportAttributes) {
        this.originalTransportAttributes = originalTransportAttributes;
    }

    public String getTargetClassName() {
        return targetClassName;
    }

    public void setTargetClassName(String targetClassName) {
        this.targetClassName = targetClassName;
    }

    public List getTargetConfigurationPoints() {
        return targetConfigurationPoints;
    }

    public void setTargetConfigurationPoints(List targetConfigurationPoints) {
        this.targetConfigurationPoints = targetConfigurationPoints;
    }

    public int getTransportId() {
        return transportId;
    }

    public void setTransportId(int transportId) {
        this.transportId = transportId;
    }

    public String getTransportTypeDesc() {
        return transportTypeDesc;
    }

    public void setTransportTypeDesc(String transportTypeDesc) {
        this.transportTypeDesc = transportTypeDesc;
    }

    public String getTransportTypeName() {
        return transportTypeName;
    }

    public void setTransportTypeName(String transportTypeName) {
        this.transportTypeName = transportTypeName;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
