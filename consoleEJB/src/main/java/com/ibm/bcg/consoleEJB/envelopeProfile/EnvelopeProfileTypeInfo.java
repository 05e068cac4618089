package com.ibm.bcg.consoleEJB.envelopeProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One envelope profile type (EDI envelope profile area): the data its screens and the back end pass each other.
 */
public class EnvelopeProfileTypeInfo implements Serializable {
    private String profileTypeName;
    private String profileTypeId;

    public String getProfileTypeName() {
        return profileTypeName;
    }

    public void setProfileTypeName(String profileTypeName) {
        this.profileTypeName = profileTypeName;
    }

    public String getProfileTypeId() {
        return profileTypeId;
    }

    public void setProfileTypeId(String profileTypeId) {
        this.profileTypeId = profileTypeId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
