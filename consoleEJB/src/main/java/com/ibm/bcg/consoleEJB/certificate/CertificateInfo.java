/*
 * Carries one certificate's data between the console's screens and its data access code: owner
 * partner, alias, the name parts CN, L, ST, O, OU and C with issuer counterparts, validity and
 * revocation dates, fingerprint, serial number, raw certificate and private key bytes, usage flags
 * and keystore input. Apart from toString and toXml, every method reads or replaces one field
 * without any check, so any reference field may be null. Setters store the arrays, lists and
 * Vectors they are given, and getters return those same objects, so changing a returned array or
 * list changes this object. toXml renders a descriptive subset as an XML fragment.
 */
package com.ibm.bcg.consoleEJB.certificate;

import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.db.TimestampWrapper;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Certificate bean passed to and from CertificateDB. Property names must match the field names in
 * CertificateDB's column maps, since columns are copied by those names, e.g. "Alias" through
 * setAlias.
 */
public class CertificateInfo implements Serializable {

	public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

    /**
     * Null until the certificate is stored. partnerId and alias likewise start null.
     */
    private Integer certId = null;
    private Integer partnerId = null;
    private String alias = null;
	/**
	 * Inserts always send DefaultFlg 0, whatever this holds.
	 */
	private boolean defFlg = false;
    /**
     * toXml writes these six String fields in declaration order, after Alias.
     */
    private String CN = null;
    private String L = null;
    private String ST = null;
    private String O = null;
    private String OU = null;
    private String C = null;
    /**
     * Validity bounds held as TimestampWrapper. toXml leaves them out.
     */
    private TimestampWrapper startDate = null;
    private TimestampWrapper endDate = null;
    /**
     * certVersion through serialNbr are written by toXml. publicKey is not.
     */
    private String certVersion = null;
    private String fingerPrintAlgo = null;
    private String fingerPrint = null;
    private String serialNbr = null;
    private String publicKey = null;
    /**
     * Revocation state. The flag stays false and the date null until set, and neither appears in
     * toXml.
     */
    private	boolean revokedFlg = false;
    private TimestampWrapper revokedDate = null;
    /**
     * Raw certificate and private key bytes, held by reference and never written by toXml.
     */
    private byte[] cert;
	private byte[] privateKey;
    /**
     * Row timestamp from RowTS. updateCertificate sends it and replaces it with the value the
     * procedure returns.
     */
    private int timeStamp;
    /**
     * Creation and update dates are kept as plain strings rather than as TimestampWrapper.
     */
    private String createDate;
    private String updateDate;
    /**
     * Usage flags, all false until set. toXml writes each one as 1 or 0.
     */
    private boolean digSigFlg = false;
    private boolean encryptFlg = false;
    private boolean SSLFlg = false;
  	/**
  	 * Ids of destination types to store, as decimal strings for Integer.parseInt, e.g. {"3","7"}.
  	 * Read on insert only when SSLFlg is set, and on every update.
  	 */
  	private String[] destType=null;
  	/**
  	 * Holds CertificateDestTypeInfo beans attached by selectPartnerCertificates. CertificateDB
  	 * only sets it and never writes it back.
  	 */
  	private Vector destTypes=new Vector();
  	/**
  	 * Both are also written by toXml as 1 or 0, after SSLFlg.
  	 */
  	private boolean enableFlg = false;
  	private boolean rootCertFlg = false;
  	/**
  	 * passCipher is bound to the PASSWORD column as binary. password has no column mapping and is
  	 * not sent by CertificateDB.
  	 */
  	private byte[] passCipher;
  	/**
  	 * Not written by toXml.
  	 */
  	private String password;
    /**
     * An Integer rather than a boolean like the other flags, so it stays null until set.
     */
    private Integer priSecFlag;
    
    /**
     * Byte-array setters keep the given array itself, with no copy, so later changes to that array
     * show in this object.
     */
    public void setPassCipher(byte[] in) { passCipher = in; }
	public  byte[] getPassCipher() { return passCipher; }
	
  	public void setPassword(String in) { password = in; }
	public String getPassword() { return password; }
	
	public void setEnableFlg(boolean in) { enableFlg = in; }
	public boolean getEnableFlg() { return enableFlg; }
	
	public void setRootCertFlg(boolean in) { rootCertFlg = in; }
	public boolean getRootCertFlg() { return rootCertFlg; }
	
    /**
     * Accepts only a Vector, but getDestTypes returns it as a List. The field starts as an empty
     * Vector, so the getter gives an empty list rather than null until null is set.
     */
    public void setDestTypes(Vector in) { destTypes = in; }
    public List getDestTypes() { return destTypes; }

    /**
     * Starts null, unlike destTypes, so readers of the array must allow for that.
     */
    public void setDestType(String[] in) { destType = in; }
	public String[] getDestType() { return destType; }

    public void setSSLFlg(boolean in) { SSLFlg = in; }
	public boolean getSSLFlg() { return SSLFlg; }
    
    public void setEncryptFlg(boolean in) { encryptFlg = in; }
	public boolean getEncryptFlg() { return encryptFlg; }
	
    public void setDigSigFlg(boolean in) { digSigFlg = in; }
	public boolean getDigSigFlg() { return digSigFlg; }
    
	public void setCert(byte[] in) { cert = in; }
	public byte[] getCert() { return cert; }

	public void setPrivateKey(byte[] in) { privateKey = in; }
	public byte[] getPrivateKey() { return privateKey; }

	public void setUpdateDate(String in) { updateDate = in; }
	public String getUpdateDate() { return updateDate; }
	
	public void setCreateDate(String in) { createDate = in; }
	public String getCreateDate() { return createDate; }

    /**
     * Primitive, so it reads 0 before any value is loaded.
     */
    public void setTimeStamp(int in) { timeStamp = in; }
	public int getTimeStamp() { return timeStamp; }
	
	public void setRevokedDate(TimestampWrapper in) { revokedDate = in; }
	public TimestampWrapper getRevokedDate() { return revokedDate; }

	public void setRevokedFlg(boolean in) { revokedFlg = in; }
	public boolean getRevokedFlg() { return revokedFlg; }
	
	public void setPublicKey(String in) { publicKey = in; }
	public String getPublicKey() { return publicKey; }
	
	public void setSerialNbr(String in) { serialNbr = in; }
	public String getSerialNbr() { return serialNbr; }
	
	public void setFingerPrint(String in) { fingerPrint = in; }
	public String getFingerPrint() { return fingerPrint; }
	
	public void setFingerPrintAlgo(String in) { fingerPrintAlgo = in; }
	public String getFingerPrintAlgo() { return fingerPrintAlgo; }
	
	public void setCertVersion(String in) { certVersion = in; }
	public String getCertVersion() { return certVersion; }

	public void setEndDate(TimestampWrapper in) { endDate = in; }
	public TimestampWrapper getEndDate() { return endDate; }

	public void setStartDate(TimestampWrapper in) { startDate = in; }
	public TimestampWrapper getStartDate() { return startDate; }

	public void setC(String in) { C = in; }
	public String getC() { return C; }
	
	public void setOU(String in) { OU = in; }
	public String getOU() { return OU; }

	public void setO(String in) { O = in; }
	public String getO() { return O; }

	public void setST(String in) { ST = in; }
	public String getST() { return ST; }

	public void setL(String in) { L = in; }
	public String getL() { return L; }

	public void setCN(String in) { CN = in; }
	public String getCN() { return CN; }

	public void setAlias(String in) { alias = in; }
	public String getAlias() { return alias; }

	public void setPartnerId(Integer in) { partnerId = in; }
	public Integer getPartnerId() { return partnerId; }

	public void setCertId(Integer in) { certId = in; }
	public Integer getCertId() { return certId; }

	/**
	 * Delegates to ToString.generate, as the capability beans do.
	 */
	public String toString() {
		return ToString.generate(this);
	}

	public void setDefFlg(boolean in) { defFlg = in; }
	public boolean getDefFlg() { return defFlg; }
   
    public Integer getPriSecFlag() {
		return priSecFlag;
	}
	/**
	 * @param in The priSecFlag to set.
	 */
	public void setPriSecFlag(Integer in) {
		this.priSecFlag = in;
	}

	/**
	 * Key id of the hub's SFTP server key, null while none is stored.
	 */
	private Integer SFTPKeyId;

	private Integer hubOperatorPartnerTypeId;

	public Integer getSFTPKeyId() {
		return SFTPKeyId;
	}

	public void setSFTPKeyId(Integer SFTPKeyId) {
		this.SFTPKeyId = SFTPKeyId;
	}

	public Integer getHubOperatorPartnerTypeId() {
		return hubOperatorPartnerTypeId;
	}

	public void setHubOperatorPartnerTypeId(Integer hubOperatorPartnerTypeId) {
		this.hubOperatorPartnerTypeId = hubOperatorPartnerTypeId;
	}

	/**
	 * CA certificates as a List and their aliases as a String array. The two are stored
	 * independently, and nothing here keeps them in step.
	 */
	private List caCertificateList;
	private String[] caCertAliasList;
	/**
	 * Only description is written by toXml, second after the login name. rootIntermediateDesc is
	 * not.
	 */
	private String description;
	private String rootIntermediateDesc;
	/**
	 * End-entity certificate text and its password, held as Strings rather than bytes.
	 */
	private String endEntityCert;
	private String endEntityPassword;
	/**
	 * Keystore bytes with its password and type. The password is held as plain text.
	 */
	private byte[] keyStore;
	private String keystorePassword;
	private String keystoreType;
	/**
	 * Flags that stay false until set. None of them appears in toXml.
	 */
	private boolean FTPFlag;
	private boolean SFTPFlag;
	private boolean removeSFTPKey;
	private boolean SSLServerFlg;
	/**
	 * Message log held as a raw Vector, null until set.
	 */
	private Vector msgLog;
	/**
	 * Boxed row timestamp, separate from the int timeStamp. The two fields are set and read
	 * independently.
	 */
	private Integer rowts;
	/**
	 * toXml writes setName but not setId.
	 */
	private Integer setId;
	private String oldAlias;
	private String partnerLoginName;
	private String setName;
	private String issuerC;
	private String issuerCN;
	private String issuerL;
	private String issuerO;
	private String issuerOU;
	private String issuerST;

	public List getCaCertificateList() {
		return caCertificateList;
	}

	public void setCaCertificateList(List in) {
		this.caCertificateList = in;
	}

	public String[] getCaCertAliasList() {
		return caCertAliasList;
	}

	public void setCaCertAliasList(String[] in) {
		this.caCertAliasList = in;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String in) {
		this.description = in;
	}

	public String getRootIntermediateDesc() {
		return rootIntermediateDesc;
	}

	public void setRootIntermediateDesc(String in) {
		this.rootIntermediateDesc = in;
	}

	public String getEndEntityCert() {
		return endEntityCert;
	}

	public void setEndEntityCert(String in) {
		this.endEntityCert = in;
	}

	public String getEndEntityPassword() {
		return endEntityPassword;
	}

	public void setEndEntityPassword(String in) {
		this.endEntityPassword = in;
	}

	public byte[] getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(byte[] in) {
		this.keyStore = in;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String in) {
		this.keystorePassword = in;
	}

	public String getKeystoreType() {
		return keystoreType;
	}

	public void setKeystoreType(String in) {
		this.keystoreType = in;
	}

	public boolean getFTPFlag() {
		return FTPFlag;
	}

	public void setFTPFlag(boolean in) {
		this.FTPFlag = in;
	}

	public boolean getSFTPFlag() {
		return SFTPFlag;
	}

	public void setSFTPFlag(boolean in) {
		this.SFTPFlag = in;
	}

	public boolean getRemoveSFTPKey() {
		return removeSFTPKey;
	}

	public void setRemoveSFTPKey(boolean in) {
		this.removeSFTPKey = in;
	}

	public boolean getSSLServerFlg() {
		return SSLServerFlg;
	}

	public void setSSLServerFlg(boolean in) {
		this.SSLServerFlg = in;
	}

	public Vector getMsgLog() {
		return msgLog;
	}

	public void setMsgLog(Vector in) {
		this.msgLog = in;
	}

	public Integer getRowts() {
		return rowts;
	}

	public void setRowts(Integer in) {
		this.rowts = in;
	}

	public Integer getSetId() {
		return setId;
	}

	public void setSetId(Integer in) {
		this.setId = in;
	}

	public String getOldAlias() {
		return oldAlias;
	}

	public void setOldAlias(String oldAlias) {
		this.oldAlias = oldAlias;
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

	/**
	 * Writes the certificate's description as a CertificateInfo element, with the element names of the migration's import file. A null
	 * text is written as an empty element and a flag as 1 or 0; keys, certificates and ids are left
	 * out.
	 */
	public String toXml() {
		// Elements follow a fixed order, from the login name first to the set name last, each on
		// its own line.
		StringBuffer b = new StringBuffer();
		b.append("<CertificateInfo>\n");
		// Each text value goes through ToString.textToXMLCompatible. For example, a null login
		// name yields <PartnerLoginName></PartnerLoginName>.
		b.append("<PartnerLoginName>").append(getPartnerLoginName() == null ? "" : ToString.textToXMLCompatible(getPartnerLoginName())).append("</PartnerLoginName>\n");
		b.append("<Description>").append(getDescription() == null ? "" : ToString.textToXMLCompatible(getDescription())).append("</Description>\n");
		b.append("<Alias>").append(getAlias() == null ? "" : ToString.textToXMLCompatible(getAlias())).append("</Alias>\n");
		b.append("<CN>").append(getCN() == null ? "" : ToString.textToXMLCompatible(getCN())).append("</CN>\n");
		b.append("<L>").append(getL() == null ? "" : ToString.textToXMLCompatible(getL())).append("</L>\n");
		b.append("<ST>").append(getST() == null ? "" : ToString.textToXMLCompatible(getST())).append("</ST>\n");
		b.append("<O>").append(getO() == null ? "" : ToString.textToXMLCompatible(getO())).append("</O>\n");
		b.append("<OU>").append(getOU() == null ? "" : ToString.textToXMLCompatible(getOU())).append("</OU>\n");
		b.append("<C>").append(getC() == null ? "" : ToString.textToXMLCompatible(getC())).append("</C>\n");
		b.append("<CertVersion>").append(getCertVersion() == null ? "" : ToString.textToXMLCompatible(getCertVersion())).append("</CertVersion>\n");
		b.append("<FingerPrintAlgo>").append(getFingerPrintAlgo() == null ? "" : ToString.textToXMLCompatible(getFingerPrintAlgo())).append("</FingerPrintAlgo>\n");
		b.append("<FingerPrint>").append(getFingerPrint() == null ? "" : ToString.textToXMLCompatible(getFingerPrint())).append("</FingerPrint>\n");
		b.append("<SerialNbr>").append(getSerialNbr() == null ? "" : ToString.textToXMLCompatible(getSerialNbr())).append("</SerialNbr>\n");
		// Flags print as digits. For example, digSigFlg true and encryptFlg false give
		// <DigSigFlg>1</DigSigFlg> and then <EncryptFlg>0</EncryptFlg>.
		b.append("<DigSigFlg>").append(getDigSigFlg() ? "1" : "0").append("</DigSigFlg>\n");
		b.append("<EncryptFlg>").append(getEncryptFlg() ? "1" : "0").append("</EncryptFlg>\n");
		b.append("<SSLFlg>").append(getSSLFlg() ? "1" : "0").append("</SSLFlg>\n");
		b.append("<EnableFlg>").append(getEnableFlg() ? "1" : "0").append("</EnableFlg>\n");
		b.append("<RootCertFlg>").append(getRootCertFlg() ? "1" : "0").append("</RootCertFlg>\n");
		// Written after the five flags, so the set name is the last child element.
		b.append("<SetName>").append(getSetName() == null ? "" : ToString.textToXMLCompatible(getSetName())).append("</SetName>\n");
		b.append("</CertificateInfo>\n");
		// The result ends with a newline after the closing tag, so fragments can be joined line by
		// line.
		return b.toString();
	}

	/**
	 * The issuer fields mirror the six name parts above with an issuer prefix, but toXml does not
	 * write them.
	 */
	public String getIssuerC() {
		return issuerC;
	}

	public void setIssuerC(String issuerC) {
		this.issuerC = issuerC;
	}

	public String getIssuerCN() {
		return issuerCN;
	}

	public void setIssuerCN(String issuerCN) {
		this.issuerCN = issuerCN;
	}

	public String getIssuerL() {
		return issuerL;
	}

	public void setIssuerL(String issuerL) {
		this.issuerL = issuerL;
	}

	public String getIssuerO() {
		return issuerO;
	}

	public void setIssuerO(String issuerO) {
		this.issuerO = issuerO;
	}

	public String getIssuerOU() {
		return issuerOU;
	}

	public void setIssuerOU(String issuerOU) {
		this.issuerOU = issuerOU;
	}

	public String getIssuerST() {
		return issuerST;
	}

	public void setIssuerST(String issuerST) {
		this.issuerST = issuerST;
	}
}
