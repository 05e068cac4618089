package com.ibm.bcg.consoleEJB.contact;

import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One contact type (contact area): the data its screens and the back end pass each other. As a
 * NameIdAssoc (what the migration tool reads of the types) it is its id, name and NLS key.
 */
public class ContactTypeInfo extends NameIdAssoc implements Serializable {
    private Integer contactTypeId;
    private String contactTypeName;
    private String contactTypeName_NLSDesc;
    private String contactTypeName_NLSKey;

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

    public String getContactTypeName_NLSDesc() {
        return contactTypeName_NLSDesc;
    }

    public void setContactTypeName_NLSDesc(String contactTypeName_NLSDesc) {
        this.contactTypeName_NLSDesc = contactTypeName_NLSDesc;
    }

    public String getContactTypeName_NLSKey() {
        return contactTypeName_NLSKey;
    }

    public void setContactTypeName_NLSKey(String contactTypeName_NLSKey) {
        this.contactTypeName_NLSKey = contactTypeName_NLSKey;
    }

    public String getId() {
        return contactTypeId == null ? null : contactTypeId.toString();
    }

    public String getName() {
        return contactTypeName;
    }

    public String getName_NLSKey() {
        return contactTypeName_NLSKey;
    }

    public String getName_NLSDesc() {
        return contactTypeName_NLSDesc;
    }
}
