/*
 * Describes one transport: its id, type name and description, a gateway class name, and two
 * untyped lists. The setters keep the caller's List objects themselves rather than copies. As a
 * result, a list changed through either reference is changed for both. toString comes from
 * ToString.generate.
 */
package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * TransportInfo: data of the console's gateway area, as the screens and the back end hand it on.
 */
public class TransportInfo implements Serializable {

    private String gatewayClassName;
    /**
     * A raw List, so this class fixes no element type. Readers must know what the filler put in.
     */
    private List gatewayConfigurationPoints;
    /**
     * Also a raw List, stored and returned as the same object the setter received.
     */
    private List originalTransportAttributes;
    /**
     * An Integer that stays null until set.
     */
    private Integer transportId;
    private String transportTypeDesc;
    private String transportTypeName;

    public String getGatewayClassName() {
        return gatewayClassName;
    }

    public void setGatewayClassName(String gatewayClassName) {
        this.gatewayClassName = gatewayClassName;
    }

    public List getGatewayConfigurationPoints() {
        return gatewayConfigurationPoints;
    }

    public void setGatewayConfigurationPoints(List gatewayConfigurationPoints) {
        this.gatewayConfigurationPoints = gatewayConfigurationPoints;
    }

    public List getOriginalTransportAttributes() {
        return originalTransportAttributes;
    }

    public void setOriginalTransportAttributes(List originalTransportAttributes) {
        this.originalTransportAttributes = originalTransportAttributes;
    }

    public Integer getTransportId() {
        return transportId;
    }

    public void setTransportId(Integer transportId) {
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

    /**
     * Output comes from ToString.generate over this object's fields.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
