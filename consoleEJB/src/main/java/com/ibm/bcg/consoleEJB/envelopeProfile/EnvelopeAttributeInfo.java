/*
 * Holds one attribute of an envelope profile as EnvelopeProfileDB fills it from a result row and
 * as EnvelopeProfileMgmtService sends it back to be stored. On save the service uses attributeId,
 * attributeName and value; on read it clones each attribute so a profile carries both an initial
 * and a changed list.
 */
package com.ibm.bcg.consoleEJB.envelopeProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One envelope attribute (EDI envelope profile area): the data its screens and the back end pass each other.
 */
public class EnvelopeAttributeInfo implements Serializable, Cloneable {
    /**
     * Kept as text, though the service trims it and turns it into an Integer for the update; a
     * null or blank id is sent as null, leaving attributeName to pick the attribute.
     */
    private String attributeId;
    /**
     * The profile's own value, or the type's default when read through selectAttributeDefs; saving
     * an empty value removes the profile's value rather than storing it.
     */
    private String value;
    private String attributeName;
    private String editFlag;
    private String rowTS;
    private String attributeType;
    private String description;
    private String description_NLSDesc;
    private String description_NLSKey;
    /**
     * Filled from the attribute definition's MAXLENGTH column.
     */
    private Integer length;

    public EnvelopeAttributeInfo() {
    }

    /**
     * Sets only id, value and rowTS; attributeName stays null, so saving such an attribute with a
     * blank id gives the update neither a name nor an id.
     */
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
        // Shallow copy from Object.clone; since every field is a String or an Integer, later
        // setter calls on the original replace references and leave the copy's values as they
        // were.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached, as the class implements Cloneable; wrapping the checked exception lets
            // clone declare no throws clause.
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        return ToString.generate(this);
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_NLSDesc() {
        return description_NLSDesc;
    }

    public void setDescription_NLSDesc(String description_NLSDesc) {
        this.description_NLSDesc = description_NLSDesc;
    }

    public String getDescription_NLSKey() {
        return description_NLSKey;
    }

    public void setDescription_NLSKey(String description_NLSKey) {
        this.description_NLSKey = description_NLSKey;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }
}
