/*
 * Holds one attribute of a connection. EDIWizardsDB.selectAttribute looks an attribute up by key
 * and fills only its id, key and name; the description, value and value name stay null until their
 * setters are called.
 */
package com.ibm.bcg.consoleEJB.ediWizards;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ediwizard connection attribute (EDI import and connection wizard area): the data its screens and the back end pass each other.
 */
public class EDIWizardConnectionAttributeInfo implements Serializable {
    private String attrName;
    private String attrDesc;
    private String attrValue;
    private String attrValueName;
    private String attrKey;
    /**
     * An Integer, so it stays null until filled; the lookup reads it from an INTEGER column.
     */
    private Integer attrId;

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrDesc() {
        return attrDesc;
    }

    public void setAttrDesc(String attrDesc) {
        this.attrDesc = attrDesc;
    }

    public String getAttrValue() {
        return attrValue;
    }

    /**
     * Not part of the attribute column mapping, so a database lookup leaves it null.
     */
    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getAttrValueName() {
        return attrValueName;
    }

    public void setAttrValueName(String attrValueName) {
        this.attrValueName = attrValueName;
    }

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public Integer getAttrId() {
        return attrId;
    }

    public void setAttrId(Integer attrId) {
        this.attrId = attrId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
