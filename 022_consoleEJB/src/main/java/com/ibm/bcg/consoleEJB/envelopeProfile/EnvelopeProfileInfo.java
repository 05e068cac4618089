package com.ibm.bcg.consoleEJB.envelopeProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One envelope profile (EDI envelope profile area): the data its screens and the back end pass each other.
 */
public class EnvelopeProfileInfo implements Serializable {
    private String envelopeProfileTypeName;
    private String envelopeProfileName;
    private Integer envelopeProfileId;
    private List changedAttributesList;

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
}
