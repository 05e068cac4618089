/*
 * Holds a contact's fields as plain properties that callers fill through the setters and read back
 * through the getters; no method checks or derives a value, so each field is exactly what was last
 * set, or its default. Reference fields and the boxed numbers and flags stay null until set, while
 * the primitive subscriptionFlg and timeStamp start at false and 0. The only logic is compareTo,
 * which tests field-by-field equality with another ContactInfo.
 */
package com.ibm.bcg.consoleEJB.contact;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One contact (contact area): the data its screens and the back end pass each other.
 */
public class ContactInfo implements Serializable {
    /**
     * A primitive, so it can never be null and reads false until set, unlike notificationFlg and
     * globalFlg, which are Boolean and stay null.
     */
    private boolean subscriptionFlg;
    /**
     * The setter stores the reference it is given, so this contact and the caller share one
     * ContactTypeInfo; compareTo never looks at it.
     */
    private ContactTypeInfo contactType;
    private Integer contactId;
    private String name1;
    private String name2;
    private String name3;
    private String phoneBus;
    private String phoneMbl;
    private String phonePgr;
    private String phoneFax;
    private String email;
    /**
     * Boolean, so unlike subscriptionFlg it has three states, true, false and null; compareTo
     * passes it to ToString.sameText still boxed, as it does globalFlg.
     */
    private Boolean notificationFlg;
    private String address;
    private String formatLocale;
    private Boolean globalFlg;
    private String languageLocale;
    /**
     * Separate from partnerLogin: a contact with partnerId 3 and one with partnerId 7 but the same
     * login still make compareTo return 0.
     */
    private Integer partnerId;
    /**
     * An int, so it reads 0 on a new object; neither its setter nor its getter checks the value.
     */
    private int timeStamp;
    private String timeZone;
    private String title;
    private String partnerLogin;

    public boolean getSubscriptionFlg() {
        return subscriptionFlg;
    }

    public void setSubscriptionFlg(boolean subscriptionFlg) {
        this.subscriptionFlg = subscriptionFlg;
    }

    public ContactTypeInfo getContactType() {
        return contactType;
    }

    public void setContactType(ContactTypeInfo contactType) {
        this.contactType = contactType;
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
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

    public String getPhoneBus() {
        return phoneBus;
    }

    public void setPhoneBus(String phoneBus) {
        this.phoneBus = phoneBus;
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

    public String getPhoneFax() {
        return phoneFax;
    }

    public void setPhoneFax(String phoneFax) {
        this.phoneFax = phoneFax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getNotificationFlg() {
        return notificationFlg;
    }

    public void setNotificationFlg(Boolean notificationFlg) {
        this.notificationFlg = notificationFlg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFormatLocale() {
        return formatLocale;
    }

    public void setFormatLocale(String formatLocale) {
        this.formatLocale = formatLocale;
    }

    public Boolean getGlobalFlg() {
        return globalFlg;
    }

    public void setGlobalFlg(Boolean globalFlg) {
        this.globalFlg = globalFlg;
    }

    public String getLanguageLocale() {
        return languageLocale;
    }

    public void setLanguageLocale(String languageLocale) {
        this.languageLocale = languageLocale;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The text comes entirely from ToString.generate, not from code in this class.
     */
    public String toString() {
        return ToString.generate(this);
    }

    public String getPartnerLogin() {
        return partnerLogin;
    }

    public void setPartnerLogin(String partnerLogin) {
        this.partnerLogin = partnerLogin;
    }

    /**
     * Tests equality only, as the migration tool needs it: 0 when names, title, e-mail, phones,
     * address, locales, time zone, flags and partner match, -1 otherwise. Ids and the row version
     * are not compared; p_includeDate has no effect, since this object holds no dates.
     */
    public int compareTo(ContactInfo p_info, boolean p_includeDate) {
        // The && chain stops at the first field that differs, and p_info must not be null, since
        // p_info.getName1() is called before anything is compared; subscriptionFlg and contactType
        // take no part either, so two contacts that differ only in those also return 0.
        if (ToString.sameText(getName1(), p_info.getName1()) &&
            ToString.sameText(getName2(), p_info.getName2()) &&
            ToString.sameText(getName3(), p_info.getName3()) &&
            ToString.sameText(getTitle(), p_info.getTitle()) &&
            ToString.sameText(getEmail(), p_info.getEmail()) &&
            ToString.sameText(getPhoneBus(), p_info.getPhoneBus()) &&
            ToString.sameText(getPhoneMbl(), p_info.getPhoneMbl()) &&
            ToString.sameText(getPhonePgr(), p_info.getPhonePgr()) &&
            ToString.sameText(getPhoneFax(), p_info.getPhoneFax()) &&
            ToString.sameText(getAddress(), p_info.getAddress()) &&
            ToString.sameText(getLanguageLocale(), p_info.getLanguageLocale()) &&
            ToString.sameText(getFormatLocale(), p_info.getFormatLocale()) &&
            ToString.sameText(getTimeZone(), p_info.getTimeZone()) &&
            ToString.sameText(getNotificationFlg(), p_info.getNotificationFlg()) &&
            ToString.sameText(getGlobalFlg(), p_info.getGlobalFlg()) &&
            ToString.sameText(getPartnerLogin(), p_info.getPartnerLogin()))
            return 0;
        // Any single difference, for example the same contact with only its email changed, ends
        // here; -1 means only "not equal" and gives callers no ordering.
        return -1;
    }
}
