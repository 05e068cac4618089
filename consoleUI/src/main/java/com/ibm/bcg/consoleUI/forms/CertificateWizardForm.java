/*
 * Holds the input and display state of a multi-step certificate flow as a Struts form bean:
 * uploaded certificate, key and keystore files with their passwords, the owning partner,
 * certificate usage flags, certificate set details, connection filters, parsed certificate
 * attributes and paging counters. Pages and actions read and write it through the bean getters and
 * setters, and the reset methods clear chosen groups of fields between steps. Paging values are
 * kept as strings. buildPagingInfo or buildConnectionPagingInfo parses them into a PagingInfo
 * before a query, and the matching update method copies the totals back afterwards, so the build
 * call has to come before the update call.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.util.HashMap;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * Most boolean accessors use the get prefix rather than is, and JavaBeans accepts both, so pages
 * still refer to them by plain property names such as digSigFlg. removeSFTPKey is the one boolean
 * read through isRemoveSFTPKey.
 */
public class CertificateWizardForm extends ActionForm implements FormConstants {
    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-L68,5724-L69. (C) Copyright Example Corp. 2008,2010 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";
	
	public static final String HUB_OPERATOR ="HubOperator";
	public static final String HUB_OWNER ="HubOwner";
	public static final String HUB_PARTNER ="HubPartner";
	public static final String SET_WHEREUSED_OPTION1 = "Connection";
	public static final String SET_WHEREUSED_OPTION2= "CertificateManagement";
	public static final String SET_WHEREUSED_BOTH= "Both";
	
	// wizardTab Values 
	public final static String WIZARD_CERT_LOCATION = "WIZARD_CERT_LOCATION";
	public final static String WIZARD_ENDENTITY = "WIZARD_ENDENTITY";
	public final static String WIZARD_CERT_DETAILS = "WIZARD_CERT_DETAILS";
	public final static String WIZARD_SET = "WIZARD_SET";
	public final static String WIZARD_DEFAULT_SETTINGS = "WIZARD_DEFAULT_SETTINGS";
	public final static String WIZARD_CONFIGURATION="WIZARD_CONFIGURATION";
	public final static String WIZARD_FINISH = "WIZARD_FINISH";
	
	//Set Client Id values
	public final static String SET_CREATE = "SET_CREATE";
	public final static String SET_VIEW_EDIT = "SET_VIEW_EDIT";
	public static final String SET_EDIT_WHERE_USED = "SET_EDIT_WHERE_USED";
	
	public final static String CERTIFICATE_SET_MANAGEMENT_DEFAULT = "CERTIFICATE_SET_MANAGEMENT_DEFAULT";
	public final static String CERTIFICATE_SET_MANAGEMENT = "CERTIFICATE_SET_MANAGEMENT";
	
	
	//Partner Details
	private String wizardTab = null;
	/**
	 * Only reset clears this flag; resetLoadSecondryFields clears the upload inputs and leaves the
	 * flag itself unchanged.
	 */
	private boolean loadSecondry = false;
	private Integer partnerTypeId = null;
	private Integer hubOperatorPartnerTypeId =null;
	private String partnerTypeNLS_KEY = null;
	private String partnerName = null;
	private String partnerNameTmp = null;
	/**
	 * resetLocationFields clears partnerId as well as reset does, while partnerTypeId, partnerName
	 * and partnerNameTmp survive resetLocationFields and are cleared only by reset.
	 */
	private Integer partnerId = null;
	private List partnerSearchList = null;
	
	//File Details
	private Integer certId = null;
	/**
	 * Uploaded parts of the multipart request. The byte arrays below are separate fields that
	 * callers fill through setCertBytes and setPrivateKeyBytes, and neither reset nor any partial
	 * reset clears those arrays.
	 */
	private FormFile cert = null;
	private FormFile privateKey = null;
	private byte[] certBytes = null;
	private byte[] privateKeyBytes = null;
	/**
	 * The three passwords start as the empty string rather than null, and reset,
	 * resetLocationFields and resetLoadSecondryFields all restore the empty string.
	 * endEntityPassword, by contrast, starts as null and reset returns it to null.
	 */
	private String password = "";
	private String toplevelkeyPassword = "";
	private String subkeyPassword = "";
	
	//Keystore Files
	private String keystoreType = null;
	private FormFile keystoreLoc = null;
	private String keystorePassword = "";
	private String endEntityCert = null;
	private String subkeyCert = null;
	private String endEntityPassword = null;
	/**
	 * Starts as true, and reset restores true rather than false.
	 */
	private boolean endEntityPasswordFlg = true;
	private String[] caCertAliasList = null;	
	
	//Cert details
	private String description = null;
	private String alias = null;
	private boolean digSigFlg = false;
	private boolean encryptFlg = false;
	private boolean SSLFlg = false;
	private boolean rootCertFlg = false;
	private boolean SSLServerFlg = false;
	private boolean FTPFlag = false;
	private boolean SFTPFlag = false;
	/**
	 * int companions of FTPFlag and SFTPFlag. No method here derives one from the other, so each
	 * pair has to be set separately. reset and resetCertDtlsFields clear each pair together, the
	 * boolean to false and the int to 0.
	 */
	private int FTPFlagInt = 0;
	private int SFTPFlagInt = 0;
	/**
	 * Neither SFTPKeyId nor removeSFTPKey is touched by reset or by any partial reset, so a value
	 * from an earlier pass stays until a setter replaces it.
	 */
	private Integer SFTPKeyId;
	private boolean removeSFTPKey = false;
	public boolean isRemoveSFTPKey() {
		return removeSFTPKey;
	}
	public void setRemoveSFTPKey(boolean removeSFTPKey) {
		this.removeSFTPKey = removeSFTPKey;
	}
	private String[] destType = null;
	private boolean enableFlg = true;
	
	//Set Details
	private boolean setFlg = true;
	/**
	 * Starts as the text "-1", not null, and reset restores that same text.
	 */
	private String priSecFlag = "-1";
	private Integer setId = null;
	private String setName = null;
	private String setDesc = null;
	private boolean setEnableFlg = true;
	private String primaryCert = null;
	private String secondryCert = null;
	/**
	 * Only reset clears the two previous-value fields; none of the partial resets touches them or
	 * primaryCert and secondryCert.
	 */
	private String primaryCertPrevVal = null;
	private String secondryCertPrevVal = null;
	private Integer primaryCertId = null;
	private Integer secondryCertId = null;
	
	//Default Settings
	private boolean defaultSettingFlg = true;
	/**
	 * Starts as the empty string and is cleared back to it both by reset and by
	 * resetCertDtlsFields.
	 */
	private String updateSetId = "";
	
	//Connection Configuration
	private String fromPartnerId = null;
	private String toPartnerId = null;
	private String fromPackageId = null;
	private String toPackageId = null;
	private String fromPartner = null;
	private String toPartner = null;
	private String fromPackage = null;
	private String toPackage = null;
	private String[] certTypes=null;
	/**
	 * setConfigId is not cleared by reset, so it keeps its last value across wizard passes.
	 */
	private Integer setConfigId = null;
	
	/**
	 * A primitive int, so it reads 0 until set, and reset leaves it as it is.
	 */
	private int timeStamp;

	// General properties
	private String mode = "";
	private int option = 0;
	/**
	 * uploadLog and the subject and date strings below are public, so code can also assign them
	 * directly without the setters. All of them start as empty strings, and reset returns every
	 * one of them to the empty string.
	 */
	public String uploadLog = "";
	
	public String startDateShort = "";
	public String endDateShort = "";
	public String startDateLong = "";
	public String endDateLong = "";
	public String CN = "";
	public String L = "";
	public String ST = "";
	public String O = "";
	public String OU = "";
	public String C = "";
	/**
	 * Unlike the public subject fields, the issuer fields are private and are not cleared by
	 * reset.
	 */
	private String issuerCN = "";
	private String issuerL = "";
	private String issuerST = "";
	private String issuerO = "";
	private String issuerOU = "";
	private String issuerC = "";
	public String startDate = "";
	public String endDate = "";
	public String certVersion = "";
	public String fingerPrintAlgo = "";
	public String fingerPrint = "";
	public String serialNbr = "";
	public String publicKey = "";
	
	//For paging and page navigations
	private String pageSize = "10";
	/**
	 * The build methods parse these strings with new Integer, so each must hold decimal integer
	 * text. The defaults give page 1 with size 10, jump 0, totals 0 and scroller 0.
	 */
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";
	/**
	 * Starts as null and is passed unchanged as the value of the p_searchflg search column.
	 */
	private String searchFlg = null;
	private String whereUsedOption = null;
	/**
	 * Not cleared by reset.
	 */
	private boolean operatorCertEditAll = false;
	//Finish page
	private HashMap finishObj = new HashMap();
	/**
	 * Stays null until setFinishObjErrors supplies a map, and reset sets it back to null.
	 */
	private HashMap finishObjErrors = null;
	private String errorKey = "";
	/**
	 * The four delimiters, wizardSetMgmtValues and incrementOperator are cleared together by both
	 * reset and resetUpdateSetTxFailureAttr, to the same values in each.
	 */
	private String frPartnerDelimiter = "";
	private String toPartnerDelimiter = "";
	private String frPackageDelimiter = "";
	private String toPackageDelimiter = "";
	private HashMap wizardSetMgmtValues = new HashMap();
	private int incrementOperator = 0;
	/**
	 * Not cleared by reset.
	 */
	private Integer rowts;
	private int setCertTypeFlg = 1; //To check default value of cerType radio button settings on set details page(1-Include,0-Exclude)
	private String  userName = "";
	/* PGP */
	private int pgpAlgorithm;
	private List signatureInfoList = null;
	private String primaryCertKeystoreType = null; 
	private boolean PGPKeyEncyptDisabled = false;
	
	
	public String getWizardTab() {
		return wizardTab;
	}
	public void setWizardTab(String wizardTab) {
		this.wizardTab = wizardTab;
	}	
	public boolean getLoadSecondry() {
		return loadSecondry;
	}
	public void setLoadSecondry(boolean loadSecondry) {
		this.loadSecondry = loadSecondry;
	}
	
	public void setPassword(String in) {
		this.password = in;
	}
	public String getPassword() {
		return password;
	}
	
	public void setCert(FormFile in) {
		this.cert = in;
	}
	public FormFile getCert() {
		return cert;
	}
	public Integer getCertId() {
		return certId;
	}
	public void setCertId(Integer certId) {
		this.certId = certId;
	}
	public void setPrivateKey(FormFile in) {
		this.privateKey = in;
	}
	public FormFile getPrivateKey() {
		return privateKey;
	}
	
	public byte[] getCertBytes() {
		return certBytes;
	}
	public void setCertBytes(byte[] certBytes) {
		this.certBytes = certBytes;
	}
	public byte[] getPrivateKeyBytes() {
		return privateKeyBytes;
	}
	public void setPrivateKeyBytes(byte[] privateKeyBytes) {
		this.privateKeyBytes = privateKeyBytes;
	}
	public String getKeystorePassword() {
		return keystorePassword;
	}
	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}
	public String getKeystoreType() {
		return keystoreType;
	}
	public void setKeystoreType(String keystoreType) {
		this.keystoreType = keystoreType;
	}
	/**
	 * Returns false both for a missing file and for an upload with zero bytes, so an empty file
	 * field in the form counts as no file. It reads the whole content just to test its length, and
	 * any exception from getFileData passes straight to the caller.
	 */
	public boolean hasFileData(FormFile file) throws Exception {
		if (file == null || file.getFileData().length <= 0) {
			return false;
		}
		return true;
	}
	/**
	 * Does no null check of its own, so callers use hasFileData first; a null file here ends in a
	 * NullPointerException.
	 */
	public byte[] getFileBytes(FormFile file) throws Exception {
		return file.getFileData();
	}
	public List getPartnerSearchList() {
		return partnerSearchList;
	}
	public void setPartnerSearchList(List partnerSearchList) {
		this.partnerSearchList = partnerSearchList;
	}
	public Integer getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(Integer partnerId) {
		this.partnerId = partnerId;
	}
	public String getPartnerName() {
		return partnerName;
	}
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}
	public String getPartnerNameTmp() {
		return partnerNameTmp;
	}
	public void setPartnerNameTmp(String partnerNameTmp) {
		this.partnerNameTmp = partnerNameTmp;
	}
	public Integer getPartnerTypeId() {
		return partnerTypeId;
	}
	public void setPartnerTypeId(Integer partnerTypeId) {
		this.partnerTypeId = partnerTypeId;
	}	
	public Integer getHubOperatorPartnerTypeId() {
		return hubOperatorPartnerTypeId;
	}
	public void setHubOperatorPartnerTypeId(Integer hubOperatorPartnerTypeId) {
		this.hubOperatorPartnerTypeId = hubOperatorPartnerTypeId;
	}
	public String getPartnerTypeNLS_KEY() {
		return partnerTypeNLS_KEY;
	}
	public void setPartnerTypeNLS_KEY(String partnerTypeNLS_KEY) {
		this.partnerTypeNLS_KEY = partnerTypeNLS_KEY;
	}
	public FormFile getKeystoreLoc() {
		return keystoreLoc;
	}
	public void setKeystoreLoc(FormFile keystoreLoc) {
		this.keystoreLoc = keystoreLoc;
	}
	public String getEndEntityCert() {
		return endEntityCert;
	}
	public void setEndEntityCert(String endEntityCert) {
		this.endEntityCert = endEntityCert;
	}
	public String getEndEntityPassword() {
		return endEntityPassword;
	}
	public void setEndEntityPassword(String endEntityPassword) {
		this.endEntityPassword = endEntityPassword;
	}
	
	public boolean getEndEntityPasswordFlg() {
		return endEntityPasswordFlg;
	}
	public void setEndEntityPasswordFlg(boolean endEntityPasswordFlg) {
		this.endEntityPasswordFlg = endEntityPasswordFlg;
	}
	public String[] getCaCertAliasList() {
		return caCertAliasList;
	}
	public void setCaCertAliasList(String[] caCertAliasList) {
		this.caCertAliasList = caCertAliasList;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String[] getDestType() {
		return destType;
	}
	public void setDestType(String[] destType) {
		this.destType = destType;
	}
	public String getPriSecFlag() {
		return priSecFlag;
	}
	public void setPriSecFlag(String priSecFlag) {
		this.priSecFlag = priSecFlag;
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
	public void setSSLFlg(boolean flg) {
		SSLFlg = flg;
	}
	public boolean getRootCertFlg() {
		return rootCertFlg;
	}
	public void setRootCertFlg(boolean rootCertFlg) {
		this.rootCertFlg = rootCertFlg;
	}
	public boolean getFTPFlag() {
		return FTPFlag;
	}
	public void setFTPFlag(boolean flag) {
		FTPFlag = flag;
	}
	
	public boolean getSFTPFlag(){
		return SFTPFlag;
	}
	public void setSFTPFlag(boolean flag) {
		this.SFTPFlag = flag;
	}
	
	public int getFTPFlagInt() {
		return FTPFlagInt;
	}
	public void setFTPFlagInt(int flagInt) {
		FTPFlagInt = flagInt;
	}
	public int getSFTPFlagInt() {
		return SFTPFlagInt;
	}
	public void setSFTPFlagInt(int flagInt) {
		this.SFTPFlagInt = flagInt;
	}	
	public Integer getSFTPKeyId() {
		return SFTPKeyId;
	}
	public void setSFTPKeyId(Integer keyId) {
		this.SFTPKeyId = keyId;
	}
	public boolean getSSLServerFlg() {
		return SSLServerFlg;
	}
	public void setSSLServerFlg(boolean serverFlg) {
		SSLServerFlg = serverFlg;
	}
	public boolean getEnableFlg() {
		return enableFlg;
	}
	public void setEnableFlg(boolean enableFlg) {
		this.enableFlg = enableFlg;
	}
	public boolean getSetFlg() {
		return setFlg;
	}
	public void setSetFlg(boolean setFlg) {
		this.setFlg = setFlg;
	}
	public boolean getDefaultSettingFlg() {
		return defaultSettingFlg;
	}
	public void setDefaultSettingFlg(boolean defaultSettingFlg) {
		this.defaultSettingFlg = defaultSettingFlg;
	}
	public String getSetDesc() {
		return setDesc;
	}
	public void setSetDesc(String setDesc) {
		this.setDesc = setDesc;
	}
	public boolean getSetEnableFlg() {
		return setEnableFlg;
	}
	public void setSetEnableFlg(boolean setEnableFlg) {
		this.setEnableFlg = setEnableFlg;
	}
	public Integer getSetId() {
		return setId;
	}
	public void setSetId(Integer setId) {
		this.setId = setId;
	}
	public String getSetName() {
		return setName;
	}
	public void setSetName(String setName) {
		this.setName = setName;
	}
	public String getPrimaryCertPrevVal() {
		return primaryCertPrevVal;
	}
	public void setPrimaryCertPrevVal(String primaryCertPrevVal) {
		this.primaryCertPrevVal = primaryCertPrevVal;
	}
	public String getSecondryCertPrevVal() {
		return secondryCertPrevVal;
	}
	public void setSecondryCertPrevVal(String secondryCertPrevVal) {
		this.secondryCertPrevVal = secondryCertPrevVal;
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
	public String getUpdateSetId() {
		return updateSetId;
	}
	public void setUpdateSetId(String updateSetId) {
		this.updateSetId = updateSetId;
	}
	public String getFromPackageId() {
		return fromPackageId;
	}
	public void setFromPackageId(String fromPackageId) {
		this.fromPackageId = fromPackageId;
	}
	public String getFromPartnerId() {
		return fromPartnerId;
	}
	public void setFromPartnerId(String fromPartnerId) {
		this.fromPartnerId = fromPartnerId;
	}
	public String getToPackageId() {
		return toPackageId;
	}
	public void setToPackageId(String toPackageId) {
		this.toPackageId = toPackageId;
	}
	public String getToPartnerId() {
		return toPartnerId;
	}
	public void setToPartnerId(String toPartnerId) {
		this.toPartnerId = toPartnerId;
	}
	public String getFromPackage() {
		return fromPackage;
	}
	public void setFromPackage(String fromPackage) {
		this.fromPackage = fromPackage;
	}
	public String getFromPartner() {
		return fromPartner;
	}
	public void setFromPartner(String fromPartner) {
		this.fromPartner = fromPartner;
	}
	public String getToPackage() {
		return toPackage;
	}
	public void setToPackage(String toPackage) {
		this.toPackage = toPackage;
	}
	public String getToPartner() {
		return toPartner;
	}
	public void setToPartner(String toPartner) {
		this.toPartner = toPartner;
	}
	public String[] getCertTypes() {
		return certTypes;
	}
	public void setCertTypes(String[] certTypes) {
		this.certTypes = certTypes;
	}
	/**
	 * @return Returns the mode.
	 */
	public String getMode() {
		return mode;
	}
	/**
	 * @param mode
	 *            The mode to set.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	/**
	 * @return Returns the option.
	 */
	public int getOption() {
		return option;
	}
	/**
	 * @param option
	 *            The option to set.
	 */
	public void setOption(int option) {
		this.option = option;
	}
	/**
	 * @param in -
	 *            String that replaces the upload log.
	 */
	public void appendUploadLog(String in) {
		uploadLog = in;
	}
	/**
	 * @return Returns the uploadLog.
	 */
	public String getUploadLog() {
		return uploadLog;
	}
	/**
	 * Clears out the wizard fields in the form.
	 * 
	 */
	public void reset() {
		//Partner Details
		wizardTab = null;
		// This no-argument method does not override ActionForm's reset(ActionMapping, request), so
		// Struts does not call it before populating the form; callers must invoke it themselves.
		// It leaves these fields as they are: hubOperatorPartnerTypeId, certBytes,
		// privateKeyBytes, the issuer fields, SFTPKeyId, removeSFTPKey, setConfigId, timeStamp,
		// operatorCertEditAll and rowts.
		loadSecondry = false;
		partnerTypeId = null;
		partnerTypeNLS_KEY = null;
		partnerName = null;
		partnerNameTmp = null;
		partnerId = null;
		partnerSearchList = null;
		
		//File Details
		cert = null;
		privateKey = null;
		password = "";
		toplevelkeyPassword = "";
		subkeyPassword = "";
		
		//Keystore Files
		keystoreType = null;
		keystoreLoc = null;
		keystorePassword = "";
		endEntityCert = null;
		subkeyCert = null;
		endEntityPassword = null;
		endEntityPasswordFlg = true;
		caCertAliasList = null;	
		certId = null;
		
		//Cert details
		description = null;
		alias = null;
		digSigFlg = false;
		encryptFlg = false;
		SSLFlg = false;
		rootCertFlg = false;
		SSLServerFlg = false;
		FTPFlag = false;
		SFTPFlag = false;
		FTPFlagInt = 0;
		SFTPFlagInt = 0;
		destType = null;
		enableFlg = true;
		//Set Details
		setFlg = true;
		priSecFlag = "-1";
		setId = null;
		setName = null;
		setDesc = null;
		setEnableFlg = true;
		primaryCertPrevVal = null;
		secondryCertPrevVal = null;
		primaryCert = null;
		secondryCert = null;
		primaryCertId = null;
		secondryCertId = null;
		
		//Default Settings
		defaultSettingFlg = true;
		updateSetId = "";
		//Connection Configuration
		fromPartner = null;
		toPartner = null;
		fromPackage = null;
		toPackage = null;
		fromPartnerId = null;
		toPartnerId = null;
		fromPackageId = null;
		toPackageId = null;
		certTypes=null;
		uploadLog = "";
		mode = "";
		option = 0;
		whereUsedOption = null;  
		startDateShort = "";
		endDateShort = "";
		startDateLong = "";
		endDateLong = "";
		CN = "";
		L = "";
		ST = "";
		O = "";
		OU = "";
		C = "";
		startDate = "";
		endDate = "";
		certVersion = "";
		fingerPrintAlgo = "";
		fingerPrint = "";
		serialNbr = "";
		publicKey = "";
		pageSize="10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
		searchFlg = null;
		finishObj = new HashMap();
		finishObjErrors = null;
		errorKey = "";
		frPartnerDelimiter = "";
		toPartnerDelimiter = "";
		frPackageDelimiter = "";
		toPackageDelimiter = "";
		wizardSetMgmtValues = new HashMap();
		incrementOperator = 0;
		setCertTypeFlg = 1;
		userName = "";
		/* PGP */
		pgpAlgorithm = 0;
		signatureInfoList = null;
		primaryCertKeystoreType = null;
		PGPKeyEncyptDisabled = false;
	}	
	
	
	/*Resetting the values which are not required on load from another pages*/
	public void resetLocationFields(){
		// Clears the upload inputs, partnerId and rootCertFlg, but keeps the partner type and
		// name, alias, description, certBytes and privateKeyBytes. Compared with
		// resetLoadSecondryFields, this one also clears partnerId and rootCertFlg but leaves alias
		// and description.
		cert = null;
		partnerId = null;
		privateKey = null;
		password = "";
		toplevelkeyPassword = "";
		subkeyPassword = "";
		endEntityCert = null;
		subkeyCert = null;
		keystoreType = null;
		keystoreLoc = null;
		keystorePassword = "";
		rootCertFlg = false;
		PGPKeyEncyptDisabled = false;
		
	}
	/*Resetting the values which are not required on reload of certificate details*/
	public void resetCertDtlsFields(){
		// Clears only the usage flags with their int companions, destType and updateSetId. It
		// keeps enableFlg, rootCertFlg, alias and description, so those survive a reload of the
		// details step.
		digSigFlg = false;
		SSLFlg = false;		
		SSLServerFlg = false;
		FTPFlag = false;
		SFTPFlag = false;
		FTPFlagInt = 0;
		SFTPFlagInt = 0;
		encryptFlg = false;
		destType = null;				
		updateSetId = "";
	}
	
	/*Resetting the values which are not required on reload of Load Secondry cert page*/
	public void resetLoadSecondryFields(){
		// Clears alias, description and the same upload inputs as resetLocationFields. It keeps
		// partnerId, rootCertFlg and endEntityPassword.
		alias = null;
		description = null;
		cert=null;
		privateKey=null;
		password = "";
		toplevelkeyPassword = "";
		subkeyPassword = "";
		endEntityCert=null;
		subkeyCert = null;
		keystoreType=null;
		keystoreLoc =null;
		keystorePassword="";
		PGPKeyEncyptDisabled = false;
	}
	
	//Rest Attributes Which persists Value During Tx Failure  
	public void resetUpdateSetTxFailureAttr(){
		// Swaps in a new wizardSetMgmtValues map, so a reference to the old map taken earlier
		// keeps its entries. incrementOperator returns to 0, and the next setIncrementOperator
		// call makes it 1.
		frPartnerDelimiter = "";
		toPartnerDelimiter = "";
		frPackageDelimiter = "";
		toPackageDelimiter = "";
		wizardSetMgmtValues = new HashMap();
		incrementOperator = 0;
		
	}
	
	public String getEndDateLong() {
		return endDateLong;
	}
	public void setEndDateLong(String endDateLong) {
		this.endDateLong = endDateLong;
	}
	public String getEndDateShort() {
		return endDateShort;
	}
	public void setEndDateShort(String endDateShort) {
		this.endDateShort = endDateShort;
	}
	public String getStartDateLong() {
		return startDateLong;
	}
	public void setStartDateLong(String startDateLong) {
		this.startDateLong = startDateLong;
	}
	public String getStartDateShort() {
		return startDateShort;
	}
	public void setStartDateShort(String startDateShort) {
		this.startDateShort = startDateShort;
	}
	public String getC() {
		return C;
	}
	public void setC(String c) {
		C = c;
	}
	public String getCertVersion() {
		return certVersion;
	}
	public void setCertVersion(String certVersion) {
		this.certVersion = certVersion;
	}
	public String getCN() {
		return CN;
	}
	public void setCN(String cn) {
		CN = cn;
	}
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
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getFingerPrint() {
		return fingerPrint;
	}
	public void setFingerPrint(String fingerPrint) {
		this.fingerPrint = fingerPrint;
	}
	public String getFingerPrintAlgo() {
		return fingerPrintAlgo;
	}
	public void setFingerPrintAlgo(String fingerPrintAlgo) {
		this.fingerPrintAlgo = fingerPrintAlgo;
	}
	public String getL() {
		return L;
	}
	public void setL(String l) {
		L = l;
	}
	public String getO() {
		return O;
	}
	public void setO(String o) {
		O = o;
	}
	public String getOU() {
		return OU;
	}
	public void setOU(String ou) {
		OU = ou;
	}
	public String getPublicKey() {
		return publicKey;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	public String getSerialNbr() {
		return serialNbr;
	}
	public void setSerialNbr(String serialNbr) {
		this.serialNbr = serialNbr;
	}
	public String getST() {
		return ST;
	}
	public void setST(String st) {
		ST = st;
		
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public Integer getSetConfigId() {
		return setConfigId;
	}
	public void setSetConfigId(Integer setConfigId) {
		this.setConfigId = setConfigId;
	}
	
	
	
	/**
	 * Turns the form's string paging fields into a PagingInfo. For example, pageSize "10", pageNbr
	 * "1" and jumpPageNbr "0" become the Integers 10, 1 and 0, and the totals carry over whatever
	 * the last update stored.
	 */
	public PagingInfo buildPagingInfo() {
		// The code below writes searchCols at indexes 0 and 1 and sortCols at index 0, so the
		// arrays created by this constructor call must have at least those slots.
		PagingInfo pagingInfo = new PagingInfo(1, 2);
		
		//Building the array for set id required for output paging
		SearchColInfo info = new SearchColInfo("P_CERTSETID", this.getSetId());
		// When no set is chosen, the null setId goes into the P_CERTSETID search column as it is.
		pagingInfo.searchCols[0] = info;
		info = new SearchColInfo("p_searchflg", this.getSearchFlg());
		pagingInfo.searchCols[1] = info;
		//Building the array for sort order
		SortColInfo sort = new SortColInfo(
				"FRPARTNERID,TOPARTNERID", "ASC");
		// One sort entry names both partner columns, so rows are ordered by from-partner and then
		// by to-partner, ascending.
		pagingInfo.sortCols[0] = sort;
		//Building the paging step
		pagingInfo.pageSizeNbr = new Integer(this.getPageSize());
		// new Integer throws NumberFormatException for null, empty or non-numeric text. That
		// happens if a request fills one of these fields with anything but a plain integer.
		pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(this.getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
		pagingInfo.scroller = new Integer(this.getScroller());		
		return pagingInfo;
	}
	
	/**
	 * Copies the results of a query back into the form. A positive total from the query replaces
	 * the stored one, while zero keeps the previous total and writes it into pagingInfo. For
	 * example, with totalPagesNbr "5" stored and a result of 0, pagingInfo gets 5; with a result
	 * of 3, the form stores "3".
	 */
	public PagingInfo updatePagingInfo(PagingInfo pagingInfo) {
		// In the fallback branch the scroller also comes from the form, while a positive page
		// total leaves the query's scroller in place and does not store it back.
		if (pagingInfo.totalPagesNbr > 0) {
			this.setTotalPagesNbr(""+pagingInfo.totalPagesNbr);
		} else {
			pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
			pagingInfo.scroller = new Integer(this.getScroller());
		}

		// The row total follows the same rule as the page total, but with no scroller involved.
		if (pagingInfo.totalRowsNbr > 0) {
			this.setTotalRowsNbr(""+pagingInfo.totalRowsNbr);
		} else {
			pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
		}		
		// Page number, jump target and page size are copied back unconditionally, so the next
		// build call starts from the values the query returned.
		this.setPageNbr(pagingInfo.pageNbr+"");
		this.setJumpPageNbr(pagingInfo.jumpPageNbr+"");
		this.setPageSize(pagingInfo.pageSizeNbr+"");
		return pagingInfo;
	}
	/**
	 * Produces the same search columns, sort order and paging values as buildPagingInfo from the
	 * same form fields, so both flows share one set of page counters. A change to one builder is
	 * not carried into the other.
	 */
	public PagingInfo buildConnectionPagingInfo() {
		PagingInfo pagingInfo = new PagingInfo(1, 2);
		
		//Building the array for set id required for output paging
		SearchColInfo info = new SearchColInfo("P_CERTSETID", this.getSetId());
		pagingInfo.searchCols[0] = info;
		info = new SearchColInfo("p_searchflg", this.getSearchFlg());
		pagingInfo.searchCols[1] = info;
		//Building the array for sort order
		SortColInfo sort = new SortColInfo(
				"FRPARTNERID,TOPARTNERID", "ASC");
		pagingInfo.sortCols[0] = sort;
		//Building the paging step
		pagingInfo.pageSizeNbr = new Integer(this.getPageSize());
		pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(this.getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
		pagingInfo.scroller = new Integer(this.getScroller());
		
		return pagingInfo;
	}
	/**
	 * Applies the same rules as updatePagingInfo to the same form fields: positive totals replace
	 * the stored ones, zero totals fall back to the form, and page number, jump and size are
	 * always copied back.
	 */
	public PagingInfo updateConnectionPagingInfo(PagingInfo pagingInfo) {
		if (pagingInfo.totalPagesNbr > 0) {
			this.setTotalPagesNbr(""+pagingInfo.totalPagesNbr);
		} else {
			pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
			pagingInfo.scroller = new Integer(this.getScroller());
		}

		if (pagingInfo.totalRowsNbr > 0) {
			this.setTotalRowsNbr(""+pagingInfo.totalRowsNbr);
		} else {
			pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
		}
	
		this.setPageNbr(pagingInfo.pageNbr+"");
		this.setJumpPageNbr(pagingInfo.jumpPageNbr+"");
		this.setPageSize(pagingInfo.pageSizeNbr+"");
		return pagingInfo;
	}
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}
	public void setJumpPageNbr(String jumpPageNbr) {
		this.jumpPageNbr = jumpPageNbr;
	}
	
	
	public String getPageNbr() {
		return pageNbr;
	}
	public void setPageNbr(String pageNbr) {
		this.pageNbr = pageNbr;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getScroller() {
		return scroller;
	}
	public void setScroller(String scroller) {
		this.scroller = scroller;
	}
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}
	public void setTotalPagesNbr(String totalPagesNbr) {
		this.totalPagesNbr = totalPagesNbr;
	}
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}
	public void setTotalRowsNbr(String totalRowsNbr) {
		this.totalRowsNbr = totalRowsNbr;
	}
	public String getSearchFlg() {
		return searchFlg;
	}
	public void setSearchFlg(String searchFlg) {
		this.searchFlg = searchFlg;
	}
	public int getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getWhereUsedOption() {
		return whereUsedOption;
	}
	public void setWhereUsedOption(String whereUsedOption) {
		this.whereUsedOption = whereUsedOption;
	}
	public boolean isOperatorCertEditAll() {
		return operatorCertEditAll;
	}
	public void setOperatorCertEditAll(boolean operatorCertEditAll) {
		this.operatorCertEditAll = operatorCertEditAll;
	}
	
	/**
	 * Returns the live map, so changes made through this reference change the form's state.
	 */
	public HashMap getFinishObj() {
		return finishObj;
	}
	/**
	 * Adds to or overwrites one entry of finishObj rather than replacing the map; a repeated key
	 * keeps only the last value.
	 */
	public void setFinishObj(String key,Object value) {
		finishObj.put(key,value);
	}
	public HashMap getFinishObjErrors() {
		return finishObjErrors;
	}
	public void setFinishObjErrors(HashMap finishObjErrors) {
		this.finishObjErrors = finishObjErrors;
	}
	/**
	 * finishObjErrors starts as null and reset sets it back to null, so this call needs
	 * setFinishObjErrors to have supplied a map first or it throws NullPointerException.
	 */
	public void removeFinishObjectErrors(String key) {
		finishObjErrors.remove(key);
	}
	public String getErrorKey() {
		return errorKey;
	}
	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}
	public String getFrPackageDelimiter() {
		return frPackageDelimiter;
	}
	public void setFrPackageDelimiter(String frPackageDelimiter) {
		this.frPackageDelimiter = frPackageDelimiter;
	}
	public String getFrPartnerDelimiter() {
		return frPartnerDelimiter;
	}
	public void setFrPartnerDelimiter(String frPartnerDelimiter) {
		this.frPartnerDelimiter = frPartnerDelimiter;
	}
	public String getToPackageDelimiter() {
		return toPackageDelimiter;
	}
	public void setToPackageDelimiter(String toPackageDelimiter) {
		this.toPackageDelimiter = toPackageDelimiter;
	}
	public String getToPartnerDelimiter() {
		return toPartnerDelimiter;
	}
	public void setToPartnerDelimiter(String toPartnerDelimiter) {
		this.toPartnerDelimiter = toPartnerDelimiter;
	}
	public HashMap getWizardSetMgmtValues() {
		return wizardSetMgmtValues;
	}
	/**
	 * Replaces the whole map. Passing null would make the keyed overload below throw
	 * NullPointerException until a map is set again or a reset runs.
	 */
	public void setWizardSetMgmtValues(HashMap wizardSetMgmtValues) {
		this.wizardSetMgmtValues = wizardSetMgmtValues;
	}
	/**
	 * Adds or overwrites one entry in the current map; values are SetMgmtInfo objects stored under
	 * the caller's key.
	 */
	public void setWizardSetMgmtValues(String key,SetMgmtInfo info) {
			wizardSetMgmtValues.put(key,info);
	}
	public int getIncrementOperator() {
		return incrementOperator;
	}
	/**
	 * Takes no argument, so it is not a bean setter. Each call adds one, starting from 0 after
	 * reset or resetUpdateSetTxFailureAttr, so three calls give 3.
	 */
	public void setIncrementOperator() {
		this.incrementOperator = this.incrementOperator + 1;
	}
	public Integer getRowts() {
		return rowts;
	}
	public void setRowts(Integer rowts) {
		this.rowts = rowts;
	}
	public int getSetCertTypeFlg() {
		return setCertTypeFlg;
	}
	public void setSetCertTypeFlg(int setCertTypeFlg) {
		this.setCertTypeFlg = setCertTypeFlg;
	}
	public String getToplevelkeyPassword() {
		return toplevelkeyPassword;
	}
	public void setToplevelkeyPassword(String toplevelkeyPassword) {
		this.toplevelkeyPassword = toplevelkeyPassword;
	}
	public String getSubkeyPassword() {
		return subkeyPassword;
	}
	public void setSubkeyPassword(String subkeyPassword) {
		this.subkeyPassword = subkeyPassword;
	}
	public String getSubkeyCert() {
		return subkeyCert;
	}
	public void setSubkeyCert(String subkeyCert) {
		this.subkeyCert = subkeyCert;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/* PGP */
	public List getSignatureInfoList() {
		return signatureInfoList;
	}
	public void setSignatureInfoList(List signatureInfoList) {
		this.signatureInfoList = signatureInfoList;
	}
	public int getPgpAlgorithm() {
		return pgpAlgorithm;
	}
	public void setPgpAlgorithm(int pgpAlgorithm) {
		this.pgpAlgorithm = pgpAlgorithm;
	}
	public String getPrimaryCertKeystoreType() {
		return primaryCertKeystoreType;
	}
	public void setPrimaryCertKeystoreType(String primaryCertKeystoreType) {
		this.primaryCertKeystoreType = primaryCertKeystoreType;
	}
	public boolean getPGPKeyEncyptDisabled() {
		return PGPKeyEncyptDisabled;
	}
	public void setPGPKeyEncyptDisabled(boolean PGPKeyEncyptDisabled) {
		this.PGPKeyEncyptDisabled = PGPKeyEncyptDisabled;
	}	
}
