/*
 * Serializable bean for one XML attribute type, filled by ProtocolDB.selectAttributeTypes, where
 * ATTR_TYPE_COLUMN_FIELD_MAPPING copies the one ATTRTYPEKEY column into the name and both NLS
 * fields, so all three start out equal.
 */
package com.ibm.bcg.consoleEJB.protocol;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ProtocolAttrTypeInfo: data of the console's protocol area, as the screens and the back end hand it on.
 */
public class ProtocolAttrTypeInfo implements Serializable {

    /**
     * Must be non-null for each type in a list that ProtocolMgmtService's sequence lookup
     * searches, because that lookup calls equals on it.
     */
    private Integer attrTypeId;
    private String attrTypeName;
    private String attrTypeName_NLSDesc;
    private String attrTypeName_NLSKey;
    /**
     * findXMLFormat keys a system expression by this number; the lookup's result of -1 marks an
     * attribute type missing from the list.
     */
    private int sequenceNbr;

    public Integer getAttrTypeId() {
        return attrTypeId;
    }

    public void setAttrTypeId(Integer attrTypeId) {
        this.attrTypeId = attrTypeId;
    }

    public String getAttrTypeName() {
        return attrTypeName;
    }

    public void setAttrTypeName(String attrTypeName) {
        this.attrTypeName = attrTypeName;
    }

    public String getAttrTypeName_NLSDesc() {
        return attrTypeName_NLSDesc;
    }

    public void setAttrTypeName_NLSDesc(String attrTypeName_NLSDesc) {
        this.attrTypeName_NLSDesc = attrTypeName_NLSDesc;
    }

    public String getAttrTypeName_NLSKey() {
        return attrTypeName_NLSKey;
    }

    public void setAttrTypeName_NLSKey(String attrTypeName_NLSKey) {
        this.attrTypeName_NLSKey = attrTypeName_NLSKey;
    }

    public int getSequenceNbr() {
        return sequenceNbr;
    }

    public void setSequenceNbr(int sequenceNbr) {
        this.sequenceNbr = sequenceNbr;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
