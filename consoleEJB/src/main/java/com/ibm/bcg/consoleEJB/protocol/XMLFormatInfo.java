/*
 * Carries one XML format between the console screens and ProtocolMgmt, where createFormat and
 * updateFormat take it and findXMLFormat returns it. Its setters keep the references they are
 * given, with no checks, and toString hands the whole object to ToString.generate.
 */
package com.ibm.bcg.consoleEJB.protocol;

import java.util.List;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.Map;

/**
 * XMLFormatInfo: data of the console's protocol area, as the screens and the back end hand it on.
 */
public class XMLFormatInfo implements Serializable {

    /**
     * Raw Map here and raw List in attrList, so the key and element types are set only by whoever
     * fills them.
     */
    private Map attrMap;
    private Integer docFlowId;
    private Integer familyId;
    private String familyName;
    private String sourceDocIdentifier;
    private String sourceDocVersion;
    private List attrList;
    private String docFlowNameVer;
    /**
     * A primitive int, so an info whose setter was never called reports 0, whereas every Integer,
     * String, Map and List field here reports null.
     */
    private int formatId;

    public Map getAttrMap() {
        return attrMap;
    }

    public void setAttrMap(Map attrMap) {
        this.attrMap = attrMap;
    }

    public Integer getDocFlowId() {
        return docFlowId;
    }

    public void setDocFlowId(Integer docFlowId) {
        this.docFlowId = docFlowId;
    }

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

    public String getSourceDocIdentifier() {
        return sourceDocIdentifier;
    }

    public void setSourceDocIdentifier(String sourceDocIdentifier) {
        this.sourceDocIdentifier = sourceDocIdentifier;
    }

    public String getSourceDocVersion() {
        return sourceDocVersion;
    }

    public void setSourceDocVersion(String sourceDocVersion) {
        this.sourceDocVersion = sourceDocVersion;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public List getAttrList() {
        return attrList;
    }

    public void setAttrList(List attrList) {
        this.attrList = attrList;
    }

    public String getDocFlowNameVer() {
        return docFlowNameVer;
    }

    public void setDocFlowNameVer(String docFlowNameVer) {
        this.docFlowNameVer = docFlowNameVer;
    }

    public int getFormatId() {
        return formatId;
    }

    public void setFormatId(int formatId) {
        this.formatId = formatId;
    }
}
