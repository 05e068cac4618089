package com.ibm.bcg.consoleEJB.transportType;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * TransportTypeInfo: data of the console's transportType area, as the screens and the back end hand it on.
 */
public class TransportTypeInfo implements Serializable {

    private String className;
    private List configurationPoints;
    private int providerFlag;
    private Integer transportTypeId;
    private String transportTypeKey;
    private String transportTypeName;
    private int uiVisibility;
    private String visibility;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List getConfigurationPoints() {
        return configurationPoints;
    }

    public void setConfigurationPoints(List configurationPoints) {
        this.configurationPoints = configurationPoints;
    }

    public int getProviderFlag() {
        return providerFlag;
    }

    public void setProviderFlag(int providerFlag) {
        this.providerFlag = providerFlag;
    }

    public Integer getTransportTypeId() {
        return transportTypeId;
    }

    public void setTransportTypeId(Integer transportTypeId) {
        this.transportTypeId = transportTypeId;
    }

    public String getTransportTypeKey() {
        return transportTypeKey;
    }

    public void setTransportTypeKey(String transportTypeKey) {
        this.transportTypeKey = transportTypeKey;
    }

    public String getTransportTypeName() {
        return transportTypeName;
    }

    public void setTransportTypeName(String transportTypeName) {
        this.transportTypeName = transportTypeName;
    }

    public int getUIVisibility() {
        return uiVisibility;
    }

    public void setUIVisibility(int uiVisibility) {
        this.uiVisibility = uiVisibility;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
