/*
 * Carries one partner's data as a flat set of properties, each set and read through its own setter
 * and getter with no checks, conversions or links between fields. Several values appear twice,
 * such as the type name and id both here and inside partnerTypeInfo, or a single ipAddress beside
 * ipAddressList, and nothing in the class keeps such pairs in step, so a caller that changes one
 * must change the other itself. Reference fields start null; the primitive flags start false, and
 * role and timeStamp start at 0.
 */
package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * PartnerInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class PartnerInfo implements Serializable {

    /**
     * Set independently of businessId and newBusinessId; setting any of the three leaves the other
     * two as they were.
     */
    private String activeBusinessId;
    private String addId;
    private String billingId;
    private String billingId1;
    private String billingId2;
    /**
     * Nothing here copies newBusinessId into this field or compares the two; any such step is the
     * caller's.
     */
    private String businessId;
    /**
     * Declared as List, unlike the Vector fields below. Because List is not Serializable,
     * serializing this object fails unless the list assigned here is serializable. The setter and
     * getter pass the same list object, so later changes the caller makes to it show up here.
     */
    private List businessIdList;
    private String businessIdType;
    private Integer classificationId;
    private String classificationName;
    private String companyUrl;
    /**
     * Kept apart from prevDefaultInternalFlg: setting this flag does not move its old value into
     * the other, so a caller that needs both must set both.
     */
    private boolean defaultInternalFlg;
    private String dunsNbr;
    private String emailBuzIdInfo;
    private String emailId;
    /**
     * A Vector, which is serializable, though its elements must be too for this object to
     * serialize.
     */
    private Vector emailIdList;
    /**
     * Boolean, so it can be null; a caller testing if (getEnabled()) on an object where it was
     * never set gets a NullPointerException from unboxing.
     */
    private Boolean enabled;
    private String formatLocale;
    private String globalPartnerId;
    private String globalPartnerName;
    private String ipAddress;
    /**
     * Independent of ipAddress; putting ipAddress into this list, or raising
     * updateIpAddressListFlag, is left to the caller.
     */
    private Vector ipAddressList;
    /**
     * One of three locale strings, with locale and formatLocale, each set on its own; none falls
     * back to another when it is null.
     */
    private String languageLocale;
    private String locale;
    private String newBusinessId;
    private String newBusinessIdType;
    private String olsId;
    /**
     * A primitive that reads false until set, and a separate value from the operatorFlg held in
     * partnerTypeInfo.
     */
    private boolean operatorFlg;
    private Integer parentPartnerId;
    private String parentPartnerName;
    private String partnerAdminUser;
    private Integer partnerId;
    private String partnerLogin;
    private String partnerName;
    private String partnerType;
    private Integer partnerTypeId;
    /**
     * partnerTypeInfo carries its own partnerType, partnerTypeId and NLS values;
     * setPartnerTypeInfo does not copy them into this object's partnerType, partnerTypeId,
     * partnerType_NLSDesc or partnerType_NLSKey, so the two sets can disagree.
     */
    private PartnerTypeInfo partnerTypeInfo;
    private String partnerType_NLSDesc;
    private String partnerType_NLSKey;
    /**
     * password and verify are two plain strings; no method here compares them.
     */
    private String password;
    private boolean prevDefaultInternalFlg;
    /**
     * An int, so it reads 0 until set; no range is checked.
     */
    private int role;
    private String timeZone;
    private String useProvWorkflows;
    private String verify;
    /**
     * An Integer rather than a boolean, so it can hold null or any whole number.
     */
    private Integer partnerSearchFlg;
    /**
     * An int that is 0 on a new object; the setter accepts any value.
     */
    private int timeStamp;
    private String classificationName_NLSDesc;
    private String classificationName_NLSKey;
    private boolean directoryEnabledFlg;
    /**
     * Stays false when setBusinessIdList is called, because the list setter does not raise it; the
     * caller sets it explicitly.
     */
    private boolean updateBusIdListFlag;
    /**
     * Likewise untouched by setIpAddressList, so it must be set on its own.
     */
    private boolean updateIpAddressListFlag;

    public String getActiveBusinessId() {
        return activeBusinessId;
    }

    public void setActiveBusinessId(String activeBusinessId) {
        this.activeBusinessId = activeBusinessId;
    }

    public String getAddId() {
        return addId;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }

    public String getBillingId() {
        return billingId;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public String getBillingId1() {
        return billingId1;
    }

    public void setBillingId1(String billingId1) {
        this.billingId1 = billingId1;
    }

    public String getBillingId2() {
        return billingId2;
    }

    public void setBillingId2(String billingId2) {
        this.billingId2 = billingId2;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public List getBusinessIdList() {
        return businessIdList;
    }

    public void setBusinessIdList(List businessIdList) {
        this.businessIdList = businessIdList;
    }

    public String getBusinessIdType() {
        return businessIdType;
    }

    public void setBusinessIdType(String businessIdType) {
        this.businessIdType = businessIdType;
    }

    public Integer getClassificationId() {
        return classificationId;
    }

    public void setClassificationId(Integer classificationId) {
        this.classificationId = classificationId;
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

    public boolean getDefaultInternalFlg() {
        return defaultInternalFlg;
    }

    public void setDefaultInternalFlg(boolean defaultInternalFlg) {
        this.defaultInternalFlg = defaultInternalFlg;
    }

    public String getDunsNbr() {
        return dunsNbr;
    }

    public void setDunsNbr(String dunsNbr) {
        this.dunsNbr = dunsNbr;
    }

    public String getEmailBuzIdInfo() {
        return emailBuzIdInfo;
    }

    public void setEmailBuzIdInfo(String emailBuzIdInfo) {
        this.emailBuzIdInfo = emailBuzIdInfo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * Returns the stored Vector itself, so changes made through it alter this object's list.
     */
    public Vector getEmailIdList() {
        return emailIdList;
    }

    public void setEmailIdList(Vector emailIdList) {
        this.emailIdList = emailIdList;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getFormatLocale() {
        return formatLocale;
    }

    public void setFormatLocale(String formatLocale) {
        this.formatLocale = formatLocale;
    }

    public String getGlobalPartnerId() {
        return globalPartnerId;
    }

    public void setGlobalPartnerId(String globalPartnerId) {
        this.globalPartnerId = globalPartnerId;
    }

    public String getGlobalPartnerName() {
        return globalPartnerName;
    }

    public void setGlobalPartnerName(String globalPartnerName) {
        this.globalPartnerName = globalPartnerName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Vector getIpAddressList() {
        return ipAddressList;
    }

    public void setIpAddressList(Vector ipAddressList) {
        this.ipAddressList = ipAddressList;
    }

    public String getLanguageLocale() {
        return languageLocale;
    }

    public void setLanguageLocale(String languageLocale) {
        this.languageLocale = languageLocale;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getNewBusinessId() {
        return newBusinessId;
    }

    public void setNewBusinessId(String newBusinessId) {
        this.newBusinessId = newBusinessId;
    }

    public String getNewBusinessIdType() {
        return newBusinessIdType;
    }

    public void setNewBusinessIdType(String newBusinessIdType) {
        this.newBusinessIdType = newBusinessIdType;
    }

    public String getOlsId() {
        return olsId;
    }

    public void setOlsId(String olsId) {
        this.olsId = olsId;
    }

    public boolean getOperatorFlg() {
        return operatorFlg;
    }

    public void setOperatorFlg(boolean operatorFlg) {
        this.operatorFlg = operatorFlg;
    }

    public Integer getParentPartnerId() {
        return parentPartnerId;
    }

    public void setParentPartnerId(Integer parentPartnerId) {
        this.parentPartnerId = parentPartnerId;
    }

    public String getParentPartnerName() {
        return parentPartnerName;
    }

    public void setParentPartnerName(String parentPartnerName) {
        this.parentPartnerName = parentPartnerName;
    }

    public String getPartnerAdminUser() {
        return partnerAdminUser;
    }

    public void setPartnerAdminUser(String partnerAdminUser) {
        this.partnerAdminUser = partnerAdminUser;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerLogin() {
        return partnerLogin;
    }

    public void setPartnerLogin(String partnerLogin) {
        this.partnerLogin = partnerLogin;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    public Integer getPartnerTypeId() {
        return partnerTypeId;
    }

    public void setPartnerTypeId(Integer partnerTypeId) {
        this.partnerTypeId = partnerTypeId;
    }

    public PartnerTypeInfo getPartnerTypeInfo() {
        return partnerTypeInfo;
    }

    public void setPartnerTypeInfo(PartnerTypeInfo partnerTypeInfo) {
        this.partnerTypeInfo = partnerTypeInfo;
    }

    public String getPartnerType_NLSDesc() {
        return partnerType_NLSDesc;
    }

    public void setPartnerType_NLSDesc(String partnerType_NLSDesc) {
        this.partnerType_NLSDesc = partnerType_NLSDesc;
    }

    public String getPartnerType_NLSKey() {
        return partnerType_NLSKey;
    }

    public void setPartnerType_NLSKey(String partnerType_NLSKey) {
        this.partnerType_NLSKey = partnerType_NLSKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getPrevDefaultInternalFlg() {
        return prevDefaultInternalFlg;
    }

    public void setPrevDefaultInternalFlg(boolean prevDefaultInternalFlg) {
        this.prevDefaultInternalFlg = prevDefaultInternalFlg;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getUseProvWorkflows() {
        return useProvWorkflows;
    }

    public void setUseProvWorkflows(String useProvWorkflows) {
        this.useProvWorkflows = useProvWorkflows;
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

    public Integer getPartnerSearchFlg() {
        return partnerSearchFlg;
    }

    public void setPartnerSearchFlg(Integer partnerSearchFlg) {
        this.partnerSearchFlg = partnerSearchFlg;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getClassificationName_NLSDesc() {
        return classificationName_NLSDesc;
    }

    public void setClassificationName_NLSDesc(String classificationName_NLSDesc) {
        this.classificationName_NLSDesc = classificationName_NLSDesc;
    }

    public String getClassificationName_NLSKey() {
        return classificationName_NLSKey;
    }

    public void setClassificationName_NLSKey(String classificationName_NLSKey) {
        this.classificationName_NLSKey = classificationName_NLSKey;
    }

    public boolean getDirectoryEnabledFlg() {
        return directoryEnabledFlg;
    }

    public void setDirectoryEnabledFlg(boolean directoryEnabledFlg) {
        this.directoryEnabledFlg = directoryEnabledFlg;
    }

    public boolean getUpdateBusIdListFlag() {
        return updateBusIdListFlag;
    }

    public void setUpdateBusIdListFlag(boolean updateBusIdListFlag) {
        this.updateBusIdListFlag = updateBusIdListFlag;
    }

    public boolean getUpdateIpAddressListFlag() {
        return updateIpAddressListFlag;
    }

    public void setUpdateIpAddressListFlag(boolean updateIpAddressListFlag) {
        this.updateIpAddressListFlag = updateIpAddressListFlag;
    }
}
