/*
 * Carries one user's data as independent properties, each set and read with no checks; no method
 * derives one field from another. It shares names, phones, e-mail, locales and time zone with
 * ContactInfo, but stores its notification, global and subscription flags as String where
 * ContactInfo uses Boolean or boolean, so copying between the two needs an explicit conversion.
 * Reference and boxed fields start null, and the boolean flags start false.
 */
package com.ibm.bcg.consoleEJB.user;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * UserInfo: data of the console's user area, as the screens and the back end hand it on.
 */
public class UserInfo implements Serializable {

    private String address1;
    private String address2;
    private String city;
    /**
     * contactId and contactInfo are set separately, and nothing keeps this id equal to
     * contactInfo.getContactId(), so after one is replaced the other still holds its old value.
     */
    private Integer contactId;
    private ContactInfo contactInfo;
    private String country;
    /**
     * Read through both isDuplicateUserName and getDuplicateUserName, which return this same
     * field.
     */
    private boolean duplicateUserName;
    private String email;
    private boolean enabledFlg;
    private String extension;
    private String formatLocale;
    /**
     * A String, not a Boolean as in ContactInfo, so a value from contactInfo.getGlobalFlg() has to
     * be converted before setGlobalFlg accepts it.
     */
    private String globalFlg;
    /**
     * Stored and returned as the same List object; for this Serializable class to serialize, the
     * list and its elements must be serializable.
     */
    private List groupInfo;
    private String languageLocale;
    private String name1;
    private String name2;
    private String name3;
    /**
     * Also a String here, as is subscriptionFlg, where ContactInfo holds a Boolean and a boolean.
     */
    private String notificationFlg;
    /**
     * Set independently of the partnerId inside contactInfo, so the two can differ.
     */
    private Integer partnerId;
    private String partnerTypeName;
    /**
     * password and verify are two separate strings; no method here compares them.
     */
    private String password;
    private String phoneBus;
    private String phoneFax;
    private String phoneMbl;
    private String phonePgr;
    private String postalCd;
    /**
     * A primitive that reads false until set, as does enabledFlg.
     */
    private boolean pwdResetFlg;
    private String state;
    private String subscriptionFlg;
    private String timeZone;
    /**
     * An Integer that is null until set; unboxing an unset id throws NullPointerException.
     */
    private Integer userId;
    private String userName;
    private String verify;

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    /**
     * Stores the reference, so later changes to that ContactInfo are visible through
     * getContactInfo.
     */
    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isDuplicateUserName() {
        return duplicateUserName;
    }

    public boolean getDuplicateUserName() {
        return duplicateUserName;
    }

    public void setDuplicateUserName(boolean duplicateUserName) {
        this.duplicateUserName = duplicateUserName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(boolean enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFormatLocale() {
        return formatLocale;
    }

    public void setFormatLocale(String formatLocale) {
        this.formatLocale = formatLocale;
    }

    public String getGlobalFlg() {
        return globalFlg;
    }

    public void setGlobalFlg(String globalFlg) {
        this.globalFlg = globalFlg;
    }

    public List getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(List groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getLanguageLocale() {
        return languageLocale;
    }

    public void setLanguageLocale(String languageLocale) {
        this.languageLocale = languageLocale;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getNotificationFlg() {
        return notificationFlg;
    }

    public void setNotificationFlg(String notificationFlg) {
        this.notificationFlg = notificationFlg;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerTypeName() {
        return partnerTypeName;
    }

    public void setPartnerTypeName(String partnerTypeName) {
        this.partnerTypeName = partnerTypeName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getPostalCd() {
        return postalCd;
    }

    public void setPostalCd(String postalCd) {
        this.postalCd = postalCd;
    }

    public boolean getPwdResetFlg() {
        return pwdResetFlg;
    }

    public void setPwdResetFlg(boolean pwdResetFlg) {
        this.pwdResetFlg = pwdResetFlg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSubscriptionFlg() {
        return subscriptionFlg;
    }

    public void setSubscriptionFlg(String subscriptionFlg) {
        this.subscriptionFlg = subscriptionFlg;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    /**
     * The text comes entirely from ToString.generate, not from code in this class.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
