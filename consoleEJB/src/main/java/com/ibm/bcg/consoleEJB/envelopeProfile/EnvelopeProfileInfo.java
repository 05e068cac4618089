/*
 * Carries one envelope profile between the console screens and EnvelopeProfileMgmtService.
 * EnvelopeProfileDB fills the id, name, description, type, rowTS and isUsed fields from a row, and
 * the service then adds both attribute lists. On add or update the service reads the name,
 * description, type and changedAttributesList back and stores them.
 */
package com.ibm.bcg.consoleEJB.envelopeProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One envelope profile (EDI envelope profile area): the data its screens and the back end pass each other.
 */
public class EnvelopeProfileInfo implements Serializable {
    /**
     * When set, addEnvelopeProfile looks for an envelope type with this exact name and uses its
     * id, falling back to envelopeProfileTypeId when no type matches.
     */
    private String envelopeProfileTypeName;
    private String envelopeProfileName;
    /**
     * Null for a profile not yet stored; the service's save renames only when this is set,
     * otherwise inserts, and then reads the profile back by the resulting id.
     */
    private Integer envelopeProfileId;
    /**
     * The attributes to store: on add, null means the type's defaults; on update, null keeps the
     * stored values. After a read it holds the rows as the database returned them.
     */
    private List changedAttributesList;
    private List associatedRoutingReferences;
    private Integer rowTS;
    /**
     * Clones of the attributes read, separate objects from changedAttributesList, so editing the
     * changed list leaves these at their read values.
     */
    private List initialAttributesList;
    private String description;
    private Integer envelopeProfileTypeId;
    /**
     * Filled from the ISUSED column of the profile row.
     */
    private boolean isUsed;

    public String getEnvelopeProfileTypeName() {
        return envelopeProfileTypeName;
    }

    public void setEnvelopeProfileTypeName(String envelopeProfileTypeName) {
        this.envelopeProfileTypeName = envelopeProfileTypeName;
    }

    public String getEnvelopeProfileName() {
        return envelopeProfileName;
    }

    public void setEnvelopeProfileName(String envelopeProfileName) {
        this.envelopeProfileName = envelopeProfileName;
    }

    public Integer getEnvelopeProfileId() {
        return envelopeProfileId;
    }

    public void setEnvelopeProfileId(Integer envelopeProfileId) {
        this.envelopeProfileId = envelopeProfileId;
    }

    public List getChangedAttributesList() {
        return changedAttributesList;
    }

    public void setChangedAttributesList(List changedAttributesList) {
        this.changedAttributesList = changedAttributesList;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public List getAssociatedRoutingReferences() {
        return associatedRoutingReferences;
    }

    public void setAssociatedRoutingReferences(List associatedRoutingReferences) {
        this.associatedRoutingReferences = associatedRoutingReferences;
    }

    public Integer getRowTS() {
        return rowTS;
    }

    public void setRowTS(Integer rowTS) {
        this.rowTS = rowTS;
    }

    public List getInitialAttributesList() {
        return initialAttributesList;
    }

    public void setInitialAttributesList(List initialAttributesList) {
        this.initialAttributesList = initialAttributesList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getEnvelopeProfileTypeId() {
        return envelopeProfileTypeId;
    }

    public void setEnvelopeProfileTypeId(Integer envelopeProfileTypeId) {
        this.envelopeProfileTypeId = envelopeProfileTypeId;
    }

    public boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }
}
