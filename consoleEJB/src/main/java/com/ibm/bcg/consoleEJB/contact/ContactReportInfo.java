/*
 * Holds one report row per partner as ContactMgmtService.findContactReport fills it: the partner's
 * name, classification and web address, plus lists of its business ids, addresses and contacts.
 * The lists are stored and returned by reference without copying, so a change made through a
 * getter's list shows in the object. toString delegates to ToString.generate.
 */
package com.ibm.bcg.consoleEJB.contact;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One contact report (contact area): the data its screens and the back end pass each other.
 */
public class ContactReportInfo implements Serializable {
    private String partnerName;
    private String classificationName;
    private String companyUrl;
    /**
     * Raw lists; their element types are whatever the PartnerDB and ContactDB selects put in them.
     */
    private List busIdList;
    private List addressList;
    private List contactList;

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public List getBusIdList() {
        return busIdList;
    }

    public void setBusIdList(List busIdList) {
        this.busIdList = busIdList;
    }

    public List getAddressList() {
        return addressList;
    }

    public void setAddressList(List addressList) {
        this.addressList = addressList;
    }

    public List getContactList() {
        return contactList;
    }

    public void setContactList(List contactList) {
        this.contactList = contactList;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
