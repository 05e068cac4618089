package com.ibm.bcg.consoleEJB.protocol;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.sql.Timestamp;

/**
 * ProtocolExpressionInfo: data of the console's protocol area, as the screens and the back end hand it on.
 */
public class ProtocolExpressionInfo implements Serializable {

    private Integer attributeId;
    private String attributeName;
    private Integer attributeTypeId;
    private String expression;
    private String namespace;
    private Integer returnTypeCode;
    private Timestamp timestamp;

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
}
