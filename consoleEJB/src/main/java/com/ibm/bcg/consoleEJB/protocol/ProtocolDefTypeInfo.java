/*
 * Serializable pair of a method type id and its NLS key, filled by ProtocolDB.selectMethodTypes
 * through METHOD_TYPE_COLUMN_FIELD_MAPPING; toString returns ToString.generate(this).
 */
package com.ibm.bcg.consoleEJB.protocol;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * 
 */
public class ProtocolDefTypeInfo implements Serializable {
    private Integer methodTypeId;
    /**
     * Holds the raw METHODTYPEKEY text.
     */
    private String methodTypeName_NLSKey;

    public String toString() {
        return ToString.generate(this);
    }

    public Integer getMethodTypeId() {
        return methodTypeId;
    }

    public void setMethodTypeId(Integer methodTypeId) {
        this.methodTypeId = methodTypeId;
    }

    public String getMethodTypeName_NLSKey() {
        return methodTypeName_NLSKey;
    }

    public void setMethodTypeName_NLSKey(String methodTypeName_NLSKey) {
        this.methodTypeName_NLSKey = methodTypeName_NLSKey;
    }
}
