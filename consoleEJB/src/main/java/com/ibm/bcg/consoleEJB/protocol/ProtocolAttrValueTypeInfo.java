/*
 * Serializable bean for one expression return type, filled by ProtocolDB.selectValueTypes;
 * VALUE_TYPE_COLUMN_FIELD_MAPPING copies the one ATTRVALUETYPEKEY column into the key, the name
 * and both NLS fields, so all four start out equal.
 */
package com.ibm.bcg.consoleEJB.protocol;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ProtocolAttrValueTypeInfo: data of the console's protocol area, as the screens and the back end hand it on.
 */
public class ProtocolAttrValueTypeInfo implements Serializable {

    private String attrValueTypeName;
    private String attrValueTypeName_NLSDesc;
    private String attrValueTypeName_NLSKey;
    /**
     * Read from ATTRVALUETYPEID, the column that ProtocolDB also reads into
     * ProtocolExpressionInfo's returnTypeCode; ProtocolMgmtService's DEFAULT_RETURN_TYPE is 1.
     */
    private Integer attrValueTypeId;
    /**
     * Holds the raw ATTRVALUETYPEKEY text, the same value that the select copies into the three
     * name fields.
     */
    private String attrValueTypeKey;

    public String getAttrValueTypeName() {
        return attrValueTypeName;
    }

    public void setAttrValueTypeName(String attrValueTypeName) {
        this.attrValueTypeName = attrValueTypeName;
    }

    public String getAttrValueTypeName_NLSDesc() {
        return attrValueTypeName_NLSDesc;
    }

    public void setAttrValueTypeName_NLSDesc(String attrValueTypeName_NLSDesc) {
        this.attrValueTypeName_NLSDesc = attrValueTypeName_NLSDesc;
    }

    public String getAttrValueTypeName_NLSKey() {
        return attrValueTypeName_NLSKey;
    }

    public void setAttrValueTypeName_NLSKey(String attrValueTypeName_NLSKey) {
        this.attrValueTypeName_NLSKey = attrValueTypeName_NLSKey;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public Integer getAttrValueTypeId() {
        return attrValueTypeId;
    }

    public void setAttrValueTypeId(Integer attrValueTypeId) {
        this.attrValueTypeId = attrValueTypeId;
    }

    public String getAttrValueTypeKey() {
        return attrValueTypeKey;
    }

    public void setAttrValueTypeKey(String attrValueTypeKey) {
        this.attrValueTypeKey = attrValueTypeKey;
    }
}
