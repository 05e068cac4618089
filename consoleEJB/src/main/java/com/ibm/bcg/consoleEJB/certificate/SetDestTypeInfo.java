/*
 * Holds, for one destination type of a connection, the certificate set chosen for SSL, signing and
 * encryption, each set's scope id and valid flag, and the partner, package, link and channel ids
 * and names that place it. Callers fill it field by field through the setters and read it back
 * through the getters, and nothing is checked or derived on the way. toXml writes the name fields
 * and the three usage flags as one XML element, and toString hands the whole object to
 * ToString.generate. It is Serializable so it can travel in the list that SetMgmtInfo carries
 * through the remote certificate calls.
 */
package com.ibm.bcg.consoleEJB.certificate;

import com.ibm.bcg.shared.ToString;

import java.io.Serializable;

/**
 * The certificate sets chosen for one destination type of a connection (from/to partner and
 * package): one set each for SSL, signing and encryption, with the flags telling which are in use.
 */
public class SetDestTypeInfo implements Serializable {

    /**
     * The ids are Integer, not int, so each reads null until its setter runs; only the boolean
     * flags and timeStamp start at a value, false and 0.
     */
    private Integer destTypeId;
    private String destTypeName;
    /**
     * Kept beside destTypeName and written to its own element by toXml; this class never relates
     * the three destination-type name fields to one another.
     */
    private String destTypeName_NLSKey;
    private String destTypeName_NLSDesc;
    /**
     * Each usage has an id and a name pair, but toXml writes only the name, so the id does not
     * survive that XML form.
     */
    private Integer sslSetId;
    private String sslSetName;
    private Integer digSigSetId;
    private String digSigSetName;
    private Integer encryptSetId;
    private String encryptSetName;
    /**
     * These are primitive flags, so an object whose flag was never set reads false and toXml
     * writes 0 for it.
     */
    private boolean sslFlg;
    private boolean digSigFlg;
    private boolean encryptFlg;
    private Integer fromPartnerId;
    private String fromPartnerName;
    private Integer toPartnerId;
    private String toPartnerName;
    private Integer fromPackageId;
    private String fromPackageName;
    private Integer toPackageId;
    private String toPackageName;
    /**
     * partnerRTObjLnkId and channelId have no matching name field, and toXml writes neither of
     * them.
     */
    private Integer partnerRTObjLnkId;
    private Integer channelId;

    public Integer getDestTypeId() {
        return destTypeId;
    }

    public void setDestTypeId(Integer destTypeId) {
        this.destTypeId = destTypeId;
    }

    public String getDestTypeName() {
        return destTypeName;
    }

    public void setDestTypeName(String destTypeName) {
        this.destTypeName = destTypeName;
    }

    public String getDestTypeName_NLSKey() {
        return destTypeName_NLSKey;
    }

    public void setDestTypeName_NLSKey(String destTypeName_NLSKey) {
        this.destTypeName_NLSKey = destTypeName_NLSKey;
    }

    public String getDestTypeName_NLSDesc() {
        return destTypeName_NLSDesc;
    }

    public void setDestTypeName_NLSDesc(String destTypeName_NLSDesc) {
        this.destTypeName_NLSDesc = destTypeName_NLSDesc;
    }

    public Integer getSslSetId() {
        return sslSetId;
    }

    public void setSslSetId(Integer sslSetId) {
        this.sslSetId = sslSetId;
    }

    public String getSslSetName() {
        return sslSetName;
    }

    public void setSslSetName(String sslSetName) {
        this.sslSetName = sslSetName;
    }

    public Integer getDigSigSetId() {
        return digSigSetId;
    }

    public void setDigSigSetId(Integer digSigSetId) {
        this.digSigSetId = digSigSetId;
    }

    public String getDigSigSetName() {
        return digSigSetName;
    }

    public void setDigSigSetName(String digSigSetName) {
        this.digSigSetName = digSigSetName;
    }

    public Integer getEncryptSetId() {
        return encryptSetId;
    }

    public void setEncryptSetId(Integer encryptSetId) {
        this.encryptSetId = encryptSetId;
    }

    public String getEncryptSetName() {
        return encryptSetName;
    }

    public void setEncryptSetName(String encryptSetName) {
        this.encryptSetName = encryptSetName;
    }

    public boolean isSslFlg() {
        return sslFlg;
    }

    public void setSslFlg(boolean sslFlg) {
        this.sslFlg = sslFlg;
    }

    public boolean isDigSigFlg() {
        return digSigFlg;
    }

    public void setDigSigFlg(boolean digSigFlg) {
        this.digSigFlg = digSigFlg;
    }

    public boolean isEncryptFlg() {
        return encryptFlg;
    }

    public void setEncryptFlg(boolean encryptFlg) {
        this.encryptFlg = encryptFlg;
    }

    public Integer getFromPartnerId() {
        return fromPartnerId;
    }

    public void setFromPartnerId(Integer fromPartnerId) {
        this.fromPartnerId = fromPartnerId;
    }

    public String getFromPartnerName() {
        return fromPartnerName;
    }

    public void setFromPartnerName(String fromPartnerName) {
        this.fromPartnerName = fromPartnerName;
    }

    public Integer getToPartnerId() {
        return toPartnerId;
    }

    public void setToPartnerId(Integer toPartnerId) {
        this.toPartnerId = toPartnerId;
    }

    public String getToPartnerName() {
        return toPartnerName;
    }

    public void setToPartnerName(String toPartnerName) {
        this.toPartnerName = toPartnerName;
    }

    public Integer getFromPackageId() {
        return fromPackageId;
    }

    public void setFromPackageId(Integer fromPackageId) {
        this.fromPackageId = fromPackageId;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public void setFromPackageName(String fromPackageName) {
        this.fromPackageName = fromPackageName;
    }

    public Integer getToPackageId() {
        return toPackageId;
    }

    public void setToPackageId(Integer toPackageId) {
        this.toPackageId = toPackageId;
    }

    public String getToPackageName() {
        return toPackageName;
    }

    public void setToPackageName(String toPackageName) {
        this.toPackageName = toPackageName;
    }

    public Integer getPartnerRTObjLnkId() {
        return partnerRTObjLnkId;
    }

    public void setPartnerRTObjLnkId(Integer partnerRTObjLnkId) {
        this.partnerRTObjLnkId = partnerRTObjLnkId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    /**
     * The layout and the choice of fields both come from ToString.generate, not from this class.
     */
    public String toString() {
        return ToString.generate(this);
    }

    /**
     * These are declared after toString but are ordinary instance fields all the same; the scope
     * ids are Integers and start null, like the ids above.
     */
    private Integer sslSetScopeId;
    private Integer digSigSetScopeId;
    private Integer encryptSetScopeId;
    /**
     * These are separate from sslFlg, digSigFlg and encryptFlg, and nothing here sets one from the
     * other, so the caller must fill both groups.
     */
    private boolean validFlgSSL;
    private boolean validFlgSigning;
    private boolean validFlgEncrypt;
    /**
     * This is an int, unlike the Integer ids, so it reads 0 until set; toXml writes neither it,
     * the valid flags nor the scope ids.
     */
    private int timeStamp;

    public Integer getSslSetScopeId() {
    	return sslSetScopeId;
    }

    public void setSslSetScopeId(Integer in) {
    	this.sslSetScopeId = in;
    }

    public Integer getDigSigSetScopeId() {
    	return digSigSetScopeId;
    }

    public void setDigSigSetScopeId(Integer in) {
    	this.digSigSetScopeId = in;
    }

    public Integer getEncryptSetScopeId() {
    	return encryptSetScopeId;
    }

    public void setEncryptSetScopeId(Integer in) {
    	this.encryptSetScopeId = in;
    }

    public boolean getValidFlgSSL() {
    	return validFlgSSL;
    }

    public void setValidFlgSSL(boolean in) {
    	this.validFlgSSL = in;
    }

    public boolean getValidFlgSigning() {
    	return validFlgSigning;
    }

    public void setValidFlgSigning(boolean in) {
    	this.validFlgSigning = in;
    }

    public boolean getValidFlgEncrypt() {
    	return validFlgEncrypt;
    }

    public void setValidFlgEncrypt(boolean in) {
    	this.validFlgEncrypt = in;
    }

    public int getTimeStamp() {
    	return timeStamp;
    }

    public void setTimeStamp(int in) {
    	this.timeStamp = in;
    }

    /**
     * Writes the set assignment of one destination type as a SetDestTypeInfo element, with the element names of the migration's import file. A null
     * text is written as an empty element and a flag as 1 or 0; keys, certificates and ids are left
     * out.
     */
    public String toXml() {
        // The appends run in a fixed order, so the output always lists the destination-type names
        // first, then the three set names, the three flags, and finally the partner and package
        // names.
        StringBuffer b = new StringBuffer();
        b.append("<SetDestTypeInfo>\n");
        // The null test comes first so that textToXMLCompatible is only ever called with real
        // text.
        b.append("<DestTypeName>").append(getDestTypeName() == null ? "" : ToString.textToXMLCompatible(getDestTypeName())).append("</DestTypeName>\n");
        b.append("<DestTypeName_NLSKey>").append(getDestTypeName_NLSKey() == null ? "" : ToString.textToXMLCompatible(getDestTypeName_NLSKey())).append("</DestTypeName_NLSKey>\n");
        b.append("<DestTypeName_NLSDesc>").append(getDestTypeName_NLSDesc() == null ? "" : ToString.textToXMLCompatible(getDestTypeName_NLSDesc())).append("</DestTypeName_NLSDesc>\n");
        b.append("<SslSetName>").append(getSslSetName() == null ? "" : ToString.textToXMLCompatible(getSslSetName())).append("</SslSetName>\n");
        b.append("<DigSigSetName>").append(getDigSigSetName() == null ? "" : ToString.textToXMLCompatible(getDigSigSetName())).append("</DigSigSetName>\n");
        b.append("<EncryptSetName>").append(getEncryptSetName() == null ? "" : ToString.textToXMLCompatible(getEncryptSetName())).append("</EncryptSetName>\n");
        // For example, a true sslFlg gives <SslFlg>1</SslFlg>; the value comes straight from the
        // field and is not tied to whether sslSetName is set.
        b.append("<SslFlg>").append(isSslFlg() ? "1" : "0").append("</SslFlg>\n");
        b.append("<DigSigFlg>").append(isDigSigFlg() ? "1" : "0").append("</DigSigFlg>\n");
        b.append("<EncryptFlg>").append(isEncryptFlg() ? "1" : "0").append("</EncryptFlg>\n");
        b.append("<FromPartnerName>").append(getFromPartnerName() == null ? "" : ToString.textToXMLCompatible(getFromPartnerName())).append("</FromPartnerName>\n");
        b.append("<ToPartnerName>").append(getToPartnerName() == null ? "" : ToString.textToXMLCompatible(getToPartnerName())).append("</ToPartnerName>\n");
        b.append("<FromPackageName>").append(getFromPackageName() == null ? "" : ToString.textToXMLCompatible(getFromPackageName())).append("</FromPackageName>\n");
        b.append("<ToPackageName>").append(getToPackageName() == null ? "" : ToString.textToXMLCompatible(getToPackageName())).append("</ToPackageName>\n");
        // Every append ends in a newline, so the result is 15 lines: the opening tag, 13 child
        // elements and this closing tag.
        b.append("</SetDestTypeInfo>\n");
        return b.toString();
    }
}
