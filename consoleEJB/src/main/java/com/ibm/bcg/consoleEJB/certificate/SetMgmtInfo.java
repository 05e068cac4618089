/*
 * Carries one certificate set between the console and the certificate service, stored and read
 * field by field through getters and setters with no checks or derived values. The same object
 * holds the set's own data (name, description, flags, certificate text and ids, validity ends) and
 * its configuration for one connection, including a list of per-destination-type entries. Which
 * fields a call fills or reads is decided by the calling code, not here. toString hands the object
 * to ToString.generate.
 */
package com.ibm.bcg.consoleEJB.certificate;

import com.ibm.bcg.shared.db.TimestampWrapper;
import com.ibm.bcg.shared.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * A partner's certificate set: a named pair of certificates (primary and secondary, given as
 * certificate ids in text by the screens, read back as ids and aliases) for the usages whose flags
 * are set. As a set configuration it names a connection (from/to partner and package) and carries
 * the sets chosen per destination type as SetDestTypeInfo.
 */
public class SetMgmtInfo implements Serializable {

    /**
     * The Integer ids read null until set; the boolean flags start false, and setCertTypeFlg and
     * timeStamp start at 0.
     */
    private Integer setId;
    private Integer partnerId;
    private String partnerLoginName;
    private String setName;
    /**
     * Held apart from setName; the class never copies one into the other, so a caller that needs
     * both must set both.
     */
    private String oldSetName;
    private String setDesc;
    /**
     * Getter prefixes are mixed: getEnableFlg, getDigSigFlg, getEncryptFlg and getSSLFlg use get,
     * and only isDefaultFlg uses is, so renaming any of them breaks callers that use these exact
     * names.
     */
    private boolean enableFlg;
    private boolean defaultFlg;
    private boolean digSigFlg;
    private boolean encryptFlg;
    private boolean SSLFlg;
    /**
     * This is an int, not a boolean like the other Flg fields, so it can hold more than two
     * values; no range is enforced here.
     */
    private int setCertTypeFlg;
    /**
     * The text form is stored alongside the Integer primaryCertId below; the two are set
     * independently, and this class never keeps them in step.
     */
    private String primaryCert;
    private String secondryCert;
    private Integer primaryCertId;
    private Integer secondryCertId;
    private int timeStamp;
    private Integer fromPartnerId;
    private Integer toPartnerId;
    private Integer fromPackageId;
    private Integer toPackageId;
    private String fromPartner;
    private String toPartner;
    private String fromPackage;
    private String toPackage;
    private Integer partnerRTObjLnkId;
    /**
     * There is one string per usage, and nothing here ties these strings to the entries in
     * setDestTypeInfo.
     */
    private String destTypeSSL;
    private String destTypeSigning;
    private String destTypeEncryption;
    /**
     * This is a raw List, so the compiler does not check its element type and every reader has to
     * cast each element.
     */
    private List setDestTypeInfo;
    private TimestampWrapper primaryValidTo;
    private TimestampWrapper secondryValidTo;

    public Integer getSetId() {
        return setId;
    }

    public void setSetId(Integer setId) {
        this.setId = setId;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerLoginName() {
        return partnerLoginName;
    }

    public void setPartnerLoginName(String partnerLoginName) {
        this.partnerLoginName = partnerLoginName;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public String getOldSetName() {
        return oldSetName;
    }

    public void setOldSetName(String oldSetName) {
        this.oldSetName = oldSetName;
    }

    public String getSetDesc() {
        return setDesc;
    }

    public void setSetDesc(String setDesc) {
        this.setDesc = setDesc;
    }

    public boolean getEnableFlg() {
        return enableFlg;
    }

    public void setEnableFlg(boolean enableFlg) {
        this.enableFlg = enableFlg;
    }

    public boolean isDefaultFlg() {
        return defaultFlg;
    }

    public void setDefaultFlg(boolean defaultFlg) {
        this.defaultFlg = defaultFlg;
    }

    public boolean getDigSigFlg() {
        return digSigFlg;
    }

    public void setDigSigFlg(boolean digSigFlg) {
        this.digSigFlg = digSigFlg;
    }

    public boolean getEncryptFlg() {
        return encryptFlg;
    }

    public void setEncryptFlg(boolean encryptFlg) {
        this.encryptFlg = encryptFlg;
    }

    public boolean getSSLFlg() {
        return SSLFlg;
    }

    public void setSSLFlg(boolean SSLFlg) {
        this.SSLFlg = SSLFlg;
    }

    public int getSetCertTypeFlg() {
        return setCertTypeFlg;
    }

    public void setSetCertTypeFlg(int setCertTypeFlg) {
        this.setCertTypeFlg = setCertTypeFlg;
    }

    public String getPrimaryCert() {
        return primaryCert;
    }

    public void setPrimaryCert(String primaryCert) {
        this.primaryCert = primaryCert;
    }

    public String getSecondryCert() {
        return secondryCert;
    }

    public void setSecondryCert(String secondryCert) {
        this.secondryCert = secondryCert;
    }

    public Integer getPrimaryCertId() {
        return primaryCertId;
    }

    public void setPrimaryCertId(Integer primaryCertId) {
        this.primaryCertId = primaryCertId;
    }

    public Integer getSecondryCertId() {
        return secondryCertId;
    }

    public void setSecondryCertId(Integer secondryCertId) {
        this.secondryCertId = secondryCertId;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getFromPartnerId() {
        return fromPartnerId;
    }

    public void setFromPartnerId(Integer fromPartnerId) {
        this.fromPartnerId = fromPartnerId;
    }

    public Integer getToPartnerId() {
        return toPartnerId;
    }

    public void setToPartnerId(Integer toPartnerId) {
        this.toPartnerId = toPartnerId;
    }

    public Integer getFromPackageId() {
        return fromPackageId;
    }

    public void setFromPackageId(Integer fromPackageId) {
        this.fromPackageId = fromPackageId;
    }

    public Integer getToPackageId() {
        return toPackageId;
    }

    public void setToPackageId(Integer toPackageId) {
        this.toPackageId = toPackageId;
    }

    public String getFromPartner() {
        return fromPartner;
    }

    public void setFromPartner(String fromPartner) {
        this.fromPartner = fromPartner;
    }

    public String getToPartner() {
        return toPartner;
    }

    public void setToPartner(String toPartner) {
        this.toPartner = toPartner;
    }

    public String getFromPackage() {
        return fromPackage;
    }

    public void setFromPackage(String fromPackage) {
        this.fromPackage = fromPackage;
    }

    public String getToPackage() {
        return toPackage;
    }

    public void setToPackage(String toPackage) {
        this.toPackage = toPackage;
    }

    public Integer getPartnerRTObjLnkId() {
        return partnerRTObjLnkId;
    }

    public void setPartnerRTObjLnkId(Integer partnerRTObjLnkId) {
        this.partnerRTObjLnkId = partnerRTObjLnkId;
    }

    public String getDestTypeSSL() {
        return destTypeSSL;
    }

    public void setDestTypeSSL(String destTypeSSL) {
        this.destTypeSSL = destTypeSSL;
    }

    public String getDestTypeSigning() {
        return destTypeSigning;
    }

    public void setDestTypeSigning(String destTypeSigning) {
        this.destTypeSigning = destTypeSigning;
    }

    public String getDestTypeEncryption() {
        return destTypeEncryption;
    }

    public void setDestTypeEncryption(String destTypeEncryption) {
        this.destTypeEncryption = destTypeEncryption;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object;
     * it is null when never set.
     */
    public List getSetDestTypeInfo() {
        return setDestTypeInfo;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setSetDestTypeInfo(List setDestTypeInfo) {
        this.setDestTypeInfo = setDestTypeInfo;
    }

    /**
     * The layout and which fields appear are decided by ToString.generate, not by this class.
     */
    public String toString() {
        return ToString.generate(this);
    }

    public TimestampWrapper getPrimaryValidTo() {
        return primaryValidTo;
    }

    public void setPrimaryValidTo(TimestampWrapper primaryValidTo) {
        this.primaryValidTo = primaryValidTo;
    }

    public TimestampWrapper getSecondryValidTo() {
        return secondryValidTo;
    }

    public void setSecondryValidTo(TimestampWrapper secondryValidTo) {
        this.secondryValidTo = secondryValidTo;
    }
}
