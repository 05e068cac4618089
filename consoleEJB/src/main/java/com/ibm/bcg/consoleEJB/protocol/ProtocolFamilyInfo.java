/*
 * Serializable bean for one XML document family, filled from family rows by
 * ProtocolDB.selectFamilies and written back by saveFamily. Its formats list is filled separately
 * by ProtocolMgmtService.findFamily, and compareTo sets the order that a sorted set of families
 * keeps.
 */
package com.ibm.bcg.consoleEJB.protocol;

import java.sql.Timestamp;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * ProtocolFamilyInfo: data of the console's protocol area, as the screens and the back end hand it on.
 */
public class ProtocolFamilyInfo implements Serializable, Comparable {

    /**
     * Read from PROTOCOLDEFFAMILYID; createFamily sets it to null before saving.
     */
    private Integer familyId;
    private String familyName;
    /**
     * Read from METHODTYPEID, the id that ProtocolDefTypeInfo lists method types by; METHODTYPEKEY
     * fills the three type name fields.
     */
    private Integer familyType;
    private String familyTypeName;
    /**
     * Null after a select; findFamily sets it to the family's list of XMLFormatInfo.
     */
    private List formats;
    private String identifierString;
    /**
     * Read as text from OPTIONCD and passed back as P_OPTION by saveFamily.
     */
    private String lfOptions;
    private Integer protocolId;
    private String familyTypeName_NLSKey;
    private String protocolName;
    private Timestamp timestamp;
    private String familyTypeName_NLSDesc;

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

    public String getFamilyTypeName_NLSKey() {
        return familyTypeName_NLSKey;
    }

    public void setFamilyTypeName_NLSKey(String familyTypeName_NLSKey) {
        this.familyTypeName_NLSKey = familyTypeName_NLSKey;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public String getFamilyTypeName_NLSDesc() {
        return familyTypeName_NLSDesc;
    }

    public void setFamilyTypeName_NLSDesc(String familyTypeName_NLSDesc) {
        this.familyTypeName_NLSDesc = familyTypeName_NLSDesc;
    }

    /**
     * Orders families by name, then id (the search screen keeps them in a TreeSet).
     */
    public int compareTo(Object other) {
        // Any argument that is not a ProtocolFamilyInfo throws ClassCastException here.
        ProtocolFamilyInfo o = (ProtocolFamilyInfo) other;
        // String.valueOf turns a null name into the text "null", which then sorts as that word
        // among the names; "Abc" and "ABC" compare equal here.
        int byName = String.valueOf(familyName).compareToIgnoreCase(String.valueOf(o.familyName));
        // Ids compare as text, so id 10 sorts before id 9. Equal names and ids give 0, so a
        // TreeSet keeps only one of the two.
        return byName != 0 ? byName : String.valueOf(familyId).compareTo(String.valueOf(o.familyId));
    }
}
