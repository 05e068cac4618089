/*
 * Serializable description of one transport type, built by TransportTypeDB from query rows and
 * read by TransportTypeMgmtService when it saves an imported transport. createTransportType and
 * updateTransportType take the key, class name, description and originalTransportAttributes from
 * it, then write the resulting id back with setTransportTypeId. Every field starts unset, and the
 * getters return the stored references directly.
 */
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
    /**
     * It is an int, so it reads 0 when not set; both TransportTypeDB transport column maps fill it
     * from PROVIDERFLAG.
     */
    private int providerFlag;
    /**
     * This stays null until a save assigns an id. If the name is already taken,
     * createTransportType returns null and leaves it unset.
     */
    private Integer transportTypeId;
    /**
     * For user-defined transports, TransportTypeDB fills this field and transportTypeName from the
     * same TRANSPORTTYPE column. It is the name passed to saveTransport, which trims it and throws
     * when it is blank.
     */
    private String transportTypeKey;
    private String transportTypeName;
    /**
     * The user-defined transport query fills this from VISIBILITY as an INTEGER, while the general
     * query reads the same column as text into visibility. Which of the two is set depends on the
     * query that built the object.
     */
    private int uiVisibility;
    private String visibility;
    private List changedTransportAttributes;
    /**
     * List of TransportAttrInfo that TransportTypeMgmtService.attrs turns, in order, into the
     * stored name-to-default-value map; a null list yields no attributes.
     */
    private List originalTransportAttributes;
    private String transportTypeDesc;
    private String transportTypeName_NLSDesc;
    private String transportTypeName_NLSKey;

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

    /**
     * The accessor keeps the capitalized property name UIVisibility that TransportTypeDB's column
     * map uses, not the field's spelling.
     */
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

    public List getChangedTransportAttributes() {
        return changedTransportAttributes;
    }

    public void setChangedTransportAttributes(List changedTransportAttributes) {
        this.changedTransportAttributes = changedTransportAttributes;
    }

    public List getOriginalTransportAttributes() {
        return originalTransportAttributes;
    }

    public void setOriginalTransportAttributes(List originalTransportAttributes) {
        this.originalTransportAttributes = originalTransportAttributes;
    }

    public String getTransportTypeDesc() {
        return transportTypeDesc;
    }

    public void setTransportTypeDesc(String transportTypeDesc) {
        this.transportTypeDesc = transportTypeDesc;
    }

    public String getTransportTypeName_NLSDesc() {
        return transportTypeName_NLSDesc;
    }

    public void setTransportTypeName_NLSDesc(String transportTypeName_NLSDesc) {
        this.transportTypeName_NLSDesc = transportTypeName_NLSDesc;
    }

    public String getTransportTypeName_NLSKey() {
        return transportTypeName_NLSKey;
    }

    public void setTransportTypeName_NLSKey(String transportTypeName_NLSKey) {
        this.transportTypeName_NLSKey = transportTypeName_NLSKey;
    }
}
