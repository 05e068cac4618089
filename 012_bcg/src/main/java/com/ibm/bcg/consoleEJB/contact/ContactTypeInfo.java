package com.ibm.bcg.consoleEJB.contact;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One contact type (contact area): the data its screens and the back end pass each other.
 */
public class ContactTypeInfo implements Serializable {
    private Integer contactTypeId;
    private String contactTypeName;

    public Integer getContactTypeId() {
        return contactTypeId;
    }

    public void setContactTypeId(Integer contactTypeId) {
        this.contactTypeId = contactTypeId;
    }

    public String getContactTypeName() {
        return contactTypeName;
    }

    public void setContactTypeName(String contactTypeName) {
        this.contactTypeName = contactTypeName;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
