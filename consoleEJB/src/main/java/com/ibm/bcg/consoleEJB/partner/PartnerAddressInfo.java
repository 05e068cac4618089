/*
 * Holds one address of a partner with its business, fax, mobile and pager phone numbers, its
 * address type by id and name, and the partner's id. PartnerDB fills it from address rows, uses a
 * reduced form carrying only type id and name for the list of address types, and reads it back in
 * saveAddress. Address and type ids are held as strings although the mapped columns are integers.
 * timeStamp, the type's NLS fields and partnerLoginName have no column in PartnerDB's mappings, so
 * on objects built there they stay null.
 */
package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * PartnerAddressInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class PartnerAddressInfo implements Serializable {

    private String address;
    /**
     * Held as text; saveAddress sends null when this is null or blank, which makes the save an
     * insert, so an id of only spaces also adds a new address.
     */
    private String addressId;
    /**
     * Passed by saveAddress as the integer parameter P_ADDRESSTYPEID with no conversion in this
     * class.
     */
    private String addressTypeId;
    private String addressTypeName;
    /**
     * An Integer, unlike the address ids, and filled straight from the PARTNERID column.
     */
    private Integer partnerId;
    /**
     * This phone field and the three after it are stored and sent as free text; no format is
     * checked here.
     */
    private String phoneBus;
    private String phoneFax;
    private String phoneMbl;
    private String phonePgr;
    /**
     * No PartnerDB mapping fills this, so it stays null on addresses read through that class.
     */
    private Integer timeStamp;
    private String addressTypeName_NLSDesc;
    private String addressTypeName_NLSKey;
    /**
     * Set only by callers; saveAddress does not send it.
     */
    private String partnerLoginName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressTypeId() {
        return addressTypeId;
    }

    public void setAddressTypeId(String addressTypeId) {
        this.addressTypeId = addressTypeId;
    }

    public String getAddressTypeName() {
        return addressTypeName;
    }

    public void setAddressTypeName(String addressTypeName) {
        this.addressTypeName = addressTypeName;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String getPhoneBus() {
        return phoneBus;
    }

    public void setPhoneBus(String phoneBus) {
        this.phoneBus = phoneBus;
    }

    public String getPhoneFax() {
        return phoneFax;
    }

    public void setPhoneFax(String phoneFax) {
        this.phoneFax = phoneFax;
    }

    public String getPhoneMbl() {
        return phoneMbl;
    }

    public void setPhoneMbl(String phoneMbl) {
        this.phoneMbl = phoneMbl;
    }

    public String getPhonePgr() {
        return phonePgr;
    }

    public void setPhonePgr(String phonePgr) {
        this.phonePgr = phonePgr;
    }

    public Integer getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Integer timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public String getAddressTypeName_NLSDesc() {
        return addressTypeName_NLSDesc;
    }

    public void setAddressTypeName_NLSDesc(String addressTypeName_NLSDesc) {
        this.addressTypeName_NLSDesc = addressTypeName_NLSDesc;
    }

    public String getAddressTypeName_NLSKey() {
        return addressTypeName_NLSKey;
    }

    public void setAddressTypeName_NLSKey(String addressTypeName_NLSKey) {
        this.addressTypeName_NLSKey = addressTypeName_NLSKey;
    }

    public String getPartnerLoginName() {
        return partnerLoginName;
    }

    public void setPartnerLoginName(String partnerLoginName) {
        this.partnerLoginName = partnerLoginName;
    }
}
