package com.ibm.bcg.consoleEJB.envelopeProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One envelope attribute (EDI envelope profile area): the data its screens and the back end pass each other.
 */
public class EnvelopeAttributeInfo implements Serializable, Cloneable {
    private String attributeId;
    private String value;
    private String attributeName;
    private String editFlag;
    private String rowTS;

    public EnvelopeAttributeInfo() {
    }

    public EnvelopeAttributeInfo(String attributeId, String value, String rowTS) {
        this.attributeId = attributeId;
        this.value = value;
        this.rowTS = rowTS;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(String editFlag) {
        this.editFlag = editFlag;
    }

    public String getRowTS() {
        return rowTS;
    }

    public void setRowTS(String rowTS) {
        this.rowTS = rowTS;
    }

    /**
     * @return a copy of this attribute, so a screen can keep the values it started from
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        return ToString.generate(this);
    }
}
