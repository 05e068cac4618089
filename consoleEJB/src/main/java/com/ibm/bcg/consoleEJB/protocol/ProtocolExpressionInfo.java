/*
 * Serializable bean for one XPath expression of a format. ProtocolDB fills it through
 * EXPRESSION_COLUMN_FIELD_MAPPING, and saveExpression sends its type, expression, namespace and
 * return type code back.
 */
package com.ibm.bcg.consoleEJB.protocol;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.sql.Timestamp;

/**
 * ProtocolExpressionInfo: data of the console's protocol area, as the screens and the back end hand it on.
 */
public class ProtocolExpressionInfo implements Serializable {

    /**
     * Row id read from ProtocolAttrId. findXMLFormat keys a user-defined expression by 1000 plus
     * this id (id 7 gives key 1007), and saveExpression falls back on it when attributeTypeId is
     * null.
     */
    private Integer attributeId;
    private String attributeName;
    /**
     * findXMLFormat looks this id up in the attribute type list, and a missing match sets
     * userdefined to true.
     */
    private Integer attributeTypeId;
    private String expression;
    private String namespace;
    /**
     * Read from AttrValueTypeId and sent back as P_VALUETYPEID.
     */
    private Integer returnTypeCode;
    private Timestamp timestamp;
    /**
     * Like attributeName and attributeName_NLSKey, the select fills it with the raw ATTRTYPEKEY
     * value.
     */
    private String attributeName_NLSDesc;
    private String attributeName_NLSKey;
    /**
     * No ProtocolDB column mapping fills it, so after a select it stays null until a caller sets
     * it.
     */
    private String returnTypeKey;
    /**
     * No column is mapped to it, so it is false after a select until findXMLFormat sets it.
     */
    private boolean userdefined;

    public Integer getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Integer attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public Integer getAttributeTypeId() {
        return attributeTypeId;
    }

    public void setAttributeTypeId(Integer attributeTypeId) {
        this.attributeTypeId = attributeTypeId;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Integer getReturnTypeCode() {
        return returnTypeCode;
    }

    public void setReturnTypeCode(Integer returnTypeCode) {
        this.returnTypeCode = returnTypeCode;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public String getAttributeName_NLSDesc() {
        return attributeName_NLSDesc;
    }

    public void setAttributeName_NLSDesc(String attributeName_NLSDesc) {
        this.attributeName_NLSDesc = attributeName_NLSDesc;
    }

    public String getAttributeName_NLSKey() {
        return attributeName_NLSKey;
    }

    public void setAttributeName_NLSKey(String attributeName_NLSKey) {
        this.attributeName_NLSKey = attributeName_NLSKey;
    }

    public String getReturnTypeKey() {
        return returnTypeKey;
    }

    public void setReturnTypeKey(String returnTypeKey) {
        this.returnTypeKey = returnTypeKey;
    }

    public boolean getUserdefined() {
        return userdefined;
    }

    public void setUserdefined(boolean userdefined) {
        this.userdefined = userdefined;
    }
}
