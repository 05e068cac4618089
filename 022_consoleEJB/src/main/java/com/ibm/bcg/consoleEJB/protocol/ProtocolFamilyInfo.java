package com.ibm.bcg.consoleEJB.protocol;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * ProtocolFamilyInfo: data of the console's protocol area, as the screens and the back end hand it on.
 */
public class ProtocolFamilyInfo implements Serializable {

    private Integer familyId;
    private String familyName;
    private Integer familyType;
    private String familyTypeName;
    private List formats;
    private String identifierString;
    private String lfOptions;
    private Integer protocolId;

    public Integer getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Integer familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public Integer getFamilyType() {
        return familyType;
    }

    public void setFamilyType(Integer familyType) {
        this.familyType = familyType;
    }

    public String getFamilyTypeName() {
        return familyTypeName;
    }

    public void setFamilyTypeName(String familyTypeName) {
        this.familyTypeName = familyTypeName;
    }

    public List getFormats() {
        return formats;
    }

    public void setFormats(List formats) {
        this.formats = formats;
    }

    public String getIdentifierString() {
        return identifierString;
    }

    public void setIdentifierString(String identifierString) {
        this.identifierString = identifierString;
    }

    public String getLfOptions() {
        return lfOptions;
    }

    public void setLfOptions(String lfOptions) {
        this.lfOptions = lfOptions;
    }

    public Integer getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(Integer protocolId) {
        this.protocolId = protocolId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
