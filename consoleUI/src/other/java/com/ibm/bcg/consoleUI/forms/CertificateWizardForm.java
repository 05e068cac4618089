/*
 * Holds the state of a multi-step certificate wizard as a Struts ActionForm: uploaded certificate,
 * key and keystore files, the owning partner, usage flags, certificate-set data, and parsed
 * certificate details shown back to the user. The request layer fills it through the bean getters
 * and setters. Action code reads it and writes results back, such as the detail strings, the
 * upload log, finishObj entries and error maps. Paging strings are turned into a PagingInfo by the
 * build methods and copied back from the returned PagingInfo by the update methods. reset() and
 * the narrower reset helpers restore defaults between wizard runs and between steps.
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
 * Implementing FormConstants brings that interface's constants into scope here alongside the ones
 * declared below.
 */
public class CertificateWizardForm extends ActionForm implements FormConstants {
	
 	public static final String copyright =
 	"Licensed Material - Property of Acme " +
 	", 5724-L68,5724-L69. " +
 	"(C) Copyright Acme Corp. 2008 - All Rights Reserved. US " +
 	"Government Users Restricted Rights - Use, duplication or disclosure " +
 	"restricted by GSA ADP Schedule Contract with Acme Corp.";
 	   
    /**
     * These four are public static but not final, so any code can reassign them, and the change is
     * seen through every instance.
     */
    public static String SS_NAME = "$ Workfile:  $";
    public static String SS_AUTHOR = "$ Author:  $";
    public static String SS_DATE = "$ Date:  $";
    public static String SS_VERSION = "$ Revision:  $";
    
    //Partner account types
	public static final String HUB_OPERATOR = "HubOperator";
	public static final String HUB_OWNER = "HubOwner";
	public static final String HUB_PARTNER = "HubPartner";
	
	//Where-used options for certificate sets
    public static final String SET_WHEREUSED_OPTION1 = "Connection";
    public static final String SET_WHEREUSED_OPTION2 = "CertificateManagement";
    public static final String SET_WHEREUSED_BOTH = "Both";
    
    //Wizard constants
    public static final String WIZARD_CERT_LOCATION = "WIZARD_CERT_LOCATION";
    public static final String WIZARD_ENDENTITY = "WIZARD_ENDENTITY";
    public static final String WIZARD_CERT_DETAILS = "WIZARD_CERT_DETAILS";
    public static final String WIZARD_SET = "WIZARD_SET";
    public static final String WIZARD_DEFAULT_SETTINGS = "WIZARD_DEFAULT_SETTINGS";
    public static final String WIZARD_CONFIGURATION = "WIZARD_CONFIGURATION";
    public static final String WIZARD_FINISH = "WIZARD_FINISH";
    
    /**
     * Plain string constants. Nothing in this class reads them; they are only there to be
     * referenced by other code.
     */
    public static final String SET_CREATE = "SET_CREATE";
    public static final String SET_VIEW_EDIT = "SET_VIEW_EDIT";
    public static final String SET_EDIT_WHERE_USED = "SET_EDIT_WHERE_USED";
    
    public static final String CERTIFICATE_SET_MANAGEMENT_DEFAULT = "CERTIFICATE_SET_MANAGEMENT_DEFAULT";
    public static final String CERTIFICATE_SET_MANAGEMENT = "CERTIFICATE_SET_MANAGEMENT";
        
   // start of set data
    private String wizardTab = null;
    /**
     * Paired with resetLoadSecondryFields(), which clears the alias, description and upload
     * inputs. It does not clear this flag itself.
     */
    private boolean loadSecondry = false;
    
    /**
     * hubOperatorPartnerTypeId is not cleared by reset(), unlike partnerTypeId, so it keeps its
     * value across wizard runs on the same form instance.
     */
    private Integer partnerTypeId = null;
    private Integer hubOperatorPartnerTypeId = null;
    private String partnerTypeNLS_KEY = null;
    private String partnerName = null;
    private String partnerNameTmp = null;
    private Integer partnerId = null;
    private List partnerSearchList = null;
    private Integer certId = null;
    private FormFile cert = null;
    private FormFile privateKey = null;
    /**
     * The password defaults to an empty string rather than null, and reset() restores "" as well.
     * Callers can therefore test its length without a null check. The end-entity password below
     * starts as null instead.
     */
    private String password = "";
    private String keystoreType = null;
    private FormFile keystoreLoc = null;
    private String keystorePassword = "";
    private String endEntityCert = null;
    private String endEntityPassword = null;
    /**
     * Defaults to true, and reset() puts it back to true, so an unset form reports the end-entity
     * password flag as on.
     */
    private boolean endEntityPasswordFlg = true;
    /**
     * Filled through setCaCertAliasList, which stores the caller's array reference as it is. The
     * getter returns that same array.
     */
    private String caCertAliasList[] = null;
    private String description = null;
    private String alias = null;
    private boolean digSigFlg = false;
    private boolean encryptFlg = false;
    private boolean SSLFlg = false;
    private boolean rootCertFlg = false;
    private boolean SSLServerFlg = false;
    private boolean FTPFlag = false;
    /**
     * Multi-valued input kept as a String array. reset() and resetCertDtlsFields() set it back to
     * null, not to an empty array.
     */
    private String[] destType = null;
    private boolean enableFlg = true;
    private boolean setFlg = true;
    /**
     * Held as a string with a default of "-1". Both the field initializer and reset() use this
     * value, so code that compares it must match the same text.
     */
    private String priSecFlag = "-1";
    
    //for Cert Sets
    private Integer setId = null;
    private String setName = null;
    private String setDesc = null;
    private boolean setEnableFlg = true;
    private String primaryCert = null;
    private String secondryCert = null;
    /**
     * The ...PrevVal fields sit beside primaryCert and secondryCert and are written only through
     * their setters. reset() sets all four back to null.
     */
    private String primaryCertPrevVal = null;
    private String secondryCertPrevVal = null;
    private Integer primaryCertId = null;
    private Integer secondryCertId = null;
    private boolean defaultSettingFlg = true;
    /**
     * Starts as "" rather than null. Both reset() and resetCertDtlsFields() restore the empty
     * string.
     */
    private String  updateSetId ="";
    
    private String  fromPartnerId =null;
    private String toPartnerId =null;
    
    private String fromPackageId =null;
    private String toPackageId =null;
    private String fromPartner =null;
    private String toPartner =null;
    private String fromPackage =null;
    private String toPackage =null;    
    private String[] certTypes = null;

    
    //end of set data
    private Integer setConfigId = null;
    /**
     * This int starts at 0 and is not touched by any reset method. It keeps whatever setTimeStamp
     * last stored for the life of the form.
     */
    private int timeStamp;
    
	/**
	 * Mode and option are reset to "" and 0 by reset(); nothing else in this class reads them.
	 */
	private String mode = "";
	private int option = 0;
    /**
     * Public, so other code can read or assign it directly as well as through appendUploadLog and
     * getUploadLog.
     */
    public String uploadLog = "";
   
    //Cert Details fields  
    public String startDateShort ="";
    public String endDateShort ="";
    public String startDateLong ="";
    public String endDateLong ="";
    /**
     * The subject name parts and date strings are public fields with getters and setters as well.
     * reset() sets every one of them back to "".
     */
    public String CN ="";
    public String L ="";
    public String ST ="";
    public String O ="";
    public String OU ="";
    public String C ="";
    
    //Issuer fields
    private String issuerCN ="";
    /**
     * The issuer fields, unlike the subject fields above, are private. No reset method touches
     * them, so they keep the last certificate's values until overwritten.
     */
    private String issuerL ="";
    private String issuerST ="";
    private String issuerO ="";
    private String issuerOU ="";
    private String issuerC ="";
    
    /**
     * These are public like the subject fields, and reset() clears them to "".
     */
    public String startDate ="";
    public String endDate ="";
    public String certVersion ="";
    public String fingerPrintAlgo ="";
    public String fingerPrint ="";
    public String serialNbr ="";
    public String publicKey ="";
    
    
    //list paging
    private String pageSize = "10";
	/**
	 * Paging values are kept as strings because they travel as form input. buildPagingInfo parses
	 * them with new Integer(String), so each must hold digits. With the defaults here, the page
	 * size is 10, the page number is 1, and the jump page, totals and scroller are all 0.
	 */
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr  = "0";
	private String scroller = "0";
    
    /**
     * Sent unchanged as the p_searchflg search column by both build methods, so a null here
     * reaches the query as null.
     */
    private String searchFlg = null;
    
    private String whereUsedOption = null;
    /**
     * Exposed through isOperatorCertEditAll rather than a get... name, which JavaBeans allows for
     * a boolean. reset() leaves it unchanged.
     */
    private boolean operatorCertEditAll = false;
    
    /**
     * Accumulates key/value results through setFinishObj. reset() swaps in a new map, so a
     * reference obtained earlier from getFinishObj keeps the old entries.
     */
    private HashMap finishObj = new HashMap();
    /**
     * Starts as null and stays null until setFinishObjErrors supplies a map.
     * removeFinishObjectErrors needs that map to exist.
     */
    private HashMap finishObjErrors = null;
    
    //message key
   	private String errorKey = "";
   	
   	/**
   	 * Reset together with wizardSetMgmtValues and incrementOperator by both reset() and
   	 * resetUpdateSetTxFailureAttr().
   	 */
   	private String frPartnerDelimiter = "";
   	private String toPartnerDelimiter = "";
   	private String frPackageDelimiter = "";
   	private String toPackageDelimiter = "";
   	
    //SetMgmtInfo values kept in case a set update fails
   	private HashMap wizardSetMgmtValues = new HashMap();
   	/**
   	 * Raised by one on each setIncrementOperator() call. Only the two reset methods set it back to
   	 * 0.
   	 */
   	private int incrementOperator = 0;
  	      
    public String getWizardTab() {return wizardTab;}
	public void setWizardTab(String wizardTab) {this.wizardTab = wizardTab;}
	
	/**
	 * Boolean properties here use get... names throughout, which JavaBeans also accepts for the
	 * boolean type.
	 */
	public boolean getLoadSecondry() {return loadSecondry;}
	public void setLoadSecondry(boolean loadSecondry) {this.loadSecondry = loadSecondry;}
  	
	public void setPassword (String in) { password = in; }
    public String getPassword() { return password; }

    public void setCert(FormFile in) { cert = in; }
    public FormFile getCert() { return cert; }

    public Integer getCertId() {return certId;}
	public void setCertId(Integer certId) {this.certId = certId;}
	
    public void setPrivateKey(FormFile in) { privateKey = in; }
    public FormFile getPrivateKey() { return privateKey; }

    public String getKeystorePassword() { return this.keystorePassword; }
    public void setKeystorePassword(String keystorePassword) { this.keystorePassword = keystorePassword; }

    public String getKeystoreType() { return this.keystoreType; }
    public void setKeystoreType(String keystoreType) { this.keystoreType = keystoreType; }
    
    /**
     * Returns true only when the file is non-null and its data holds at least one byte. A null
     * file and a zero-length upload both give false. Reading the data can throw, which is why the
     * method declares Exception.
     */
    public boolean hasFileData(FormFile file) throws Exception {
        if (file != null) {
            if (file.getFileData().length > 0) return true;
        }
        return false;
    }
    /**
     * Returns getFileData() directly with no null check, so file must be non-null. hasFileData is
     * the matching test to run first.
     */
    public byte[] getFileBytes(FormFile file) throws Exception { return file.getFileData(); }
    
    public List getPartnerSearchList() {return partnerSearchList;}
	/**
	 * Stores the list reference passed in; reset() drops it back to null.
	 */
	public void setPartnerSearchList(List partnerSearchList) {this.partnerSearchList = partnerSearchList;}
	
	public Integer getPartnerId() {return partnerId;}
	public void setPartnerId(Integer partnerId) {this.partnerId = partnerId;}
	
	public String getPartnerName() {return partnerName;}		
	public void setPartnerName(String partnerName) {this.partnerName = partnerName;}
	
	public String getPartnerNameTmp() {return partnerNameTmp;}
	public void setPartnerNameTmp(String partnerNameTmp) {this.partnerNameTmp = partnerNameTmp;}
	
	public Integer getPartnerTypeId() {return partnerTypeId;}
	public void setPartnerTypeId(Integer partnerTypeId) {this.partnerTypeId = partnerTypeId;}
	
	public Integer getHubOperatorPartnerTypeId() {return hubOperatorPartnerTypeId;}
	public void setHubOperatorPartnerTypeId(Integer hubOperatorPartnerTypeId) {this.hubOperatorPartnerTypeId = hubOperatorPartnerTypeId;}
	
	public String getPartnerTypeNLS_KEY() {return partnerTypeNLS_KEY;}		
	public void setPartnerTypeNLS_KEY(String partnerTypeNLS_KEY) {this.partnerTypeNLS_KEY = partnerTypeNLS_KEY;}
	
	public FormFile getKeystoreLoc() {return keystoreLoc;}
	public void setKeystoreLoc(FormFile keystoreLoc) {this.keystoreLoc = keystoreLoc;}
	
	public String getEndEntityCert() {return endEntityCert;}
	public void setEndEntityCert(String endEntityCert) {this.endEntityCert = endEntityCert;}
	
	public String getEndEntityPassword() {return endEntityPassword;}
	public void setEndEntityPassword(String endEntityPassword) {
		this.endEntityPassword = endEntityPassword;
	}
	
	public boolean getEndEntityPasswordFlg() {return endEntityPasswordFlg;}
	public void setEndEntityPasswordFlg(boolean endEntityPasswordFlg) {this.endEntityPasswordFlg = endEntityPasswordFlg;}
		
	/**
	 * Returns the stored array itself, so a caller that changes its elements changes the form's
	 * state.
	 */
	public String[] getCaCertAliasList() {return caCertAliasList;}
	public void setCaCertAliasList(String[] caCertAliasList) {
		this.caCertAliasList = caCertAliasList;
	}
	
	public String getAlias() {return alias;}
	public void setAlias(String alias) {this.alias = alias;}
	
	public String getDescription() {return description;}
	public void setDescription(String description) {this.description = description;}
	
	public String[] getDestType() {return destType;}
	public void setDestType(String[] destType) {this.destType = destType;}
	
	/**
	 * Stored and returned as text, such as the default "-1".
	 */
	public String getPriSecFlag() {return priSecFlag;}
	public void setPriSecFlag(String priSecFlag) {this.priSecFlag = priSecFlag;}
	
	public boolean getDigSigFlg() {return digSigFlg;}
	public void setDigSigFlg(boolean digSigFlg) {this.digSigFlg = digSigFlg;}
	
	public boolean getEncryptFlg() {return encryptFlg;}
	public void setEncryptFlg(boolean encryptFlg) {this.encryptFlg = encryptFlg;}
	
	public boolean getSSLFlg() {return SSLFlg;}
	public void setSSLFlg(boolean sSLFlg) {SSLFlg = sSLFlg;}
	
	public boolean getRootCertFlg() {return rootCertFlg;}
	public void setRootCertFlg(boolean rootCertFlg) {this.rootCertFlg = rootCertFlg;}
	
	public boolean getFTPFlag() {return FTPFlag;}
	public void setFTPFlag(boolean fTPFlag) {FTPFlag = fTPFlag;}
	
	public boolean getSSLServerFlg() {return SSLServerFlg;}
	public void setSSLServerFlg(boolean sSLServerFlg) {SSLServerFlg = sSLServerFlg;}
	
	public boolean getEnableFlg() {return enableFlg;}
	public void setEnableFlg(boolean enableFlg) {this.enableFlg = enableFlg;}
	
	public boolean getSetFlg() {return setFlg;}
	public void setSetFlg(boolean setFlg) {this.setFlg = setFlg;}
	
  	public boolean getDefaultSettingFlg() {return defaultSettingFlg;}
	public void setDefaultSettingFlg(boolean defaultSettingFlg) {this.defaultSettingFlg = defaultSettingFlg;}
	
	public String getSetDesc() {return setDesc;}		
	public void setSetDesc(String setDesc) {this.setDesc = setDesc;}
	
	public boolean getSetEnableFlg() {return setEnableFlg;}
	public void setSetEnableFlg(boolean setEnableFlg) {this.setEnableFlg = setEnableFlg;}
		
	public Integer getSetId() {	return setId; }
	public void setSetId(Integer setId) {this.setId = setId;}
	
	public String getSetName() {return setName;}
	public void setSetName(String setName) {this.setName = setName;}
	
	/**
	 * Previous-value holders are set and read only through these accessors; this class does not
	 * compare them with the current values.
	 */
	public String getPrimaryCertPrevVal() {return primaryCertPrevVal;}
	public void setPrimaryCertPrevVal(String primaryCertPrevVal) {this.primaryCertPrevVal = primaryCertPrevVal;}
	
	public String getSecondryCertPrevVal() {return secondryCertPrevVal;}
	public void setSecondryCertPrevVal(String secondryCertPrevVal) {this.secondryCertPrevVal = secondryCertPrevVal;}
	
	public Integer getPrimaryCertId() {return primaryCertId;}
	public void setPrimaryCertId(Integer primaryCertId) {this.primaryCertId = primaryCertId;}
	
	public Integer getSecondryCertId() {return secondryCertId;}
	public void setSecondryCertId(Integer secondryCertId) {this.secondryCertId = secondryCertId;}
	
	public String getPrimaryCert() {return primaryCert;}		
	public void setPrimaryCert(String primaryCert) {this.primaryCert = primaryCert;}
	
	public String getSecondryCert() {return secondryCert;}		
	public void setSecondryCert(String secondryCert) {this.secondryCert = secondryCert;}
	
	/**
	 * Cleared to "" by both reset() and resetCertDtlsFields().
	 */
	public String getUpdateSetId() {return updateSetId;}
	public void setUpdateSetId(String updateSetId) {this.updateSetId = updateSetId;}
	
	public String getFromPackageId() {return fromPackageId;}
	public void setFromPackageId(String fromPackageId) {this.fromPackageId = fromPackageId;}
	
	public String getFromPartnerId() {return fromPartnerId;}
	public void setFromPartnerId(String fromPartnerId) {this.fromPartnerId = fromPartnerId;}
	
	public String getToPackageId() {return toPackageId;}
	public void setToPackageId(String toPackageId) {this.toPackageId = toPackageId;}
	
	public String getToPartnerId() {return toPartnerId;}
	public void setToPartnerId(String toPartnerId) {this.toPartnerId = toPartnerId;}
	
	public String getFromPackage() {return fromPackage;}
	public void setFromPackage(String fromPackage) {this.fromPackage = fromPackage;}
	
	public String getFromPartner() {return fromPartner;}
	public void setFromPartner(String fromPartner) {this.fromPartner = fromPartner;}
	
	public String getToPackage() {return toPackage;}
	public void setToPackage(String toPackage) {this.toPackage = toPackage;}
	
	public String getToPartner() {return toPartner;}
	public void setToPartner(String toPartner) {this.toPartner = toPartner;}
	
	public String[] getCertTypes() {return certTypes;}
	public void setCertTypes(String[] certTypes) {this.certTypes = certTypes;}
	
	public String getMode() {return mode;}
	public void setMode(String mode) {this.mode = mode;}
	
	/**
	 * Primitive int, so an unset option reads as 0, the same value reset() writes.
	 */
	public int getOption() {return option;}
	public void setOption(int option) {this.option = option;}
	
	/**
	 * Despite the name, this assigns the argument. Each call replaces the earlier text, so the log
	 * holds only the latest string passed in.
	 */
	public void appendUploadLog(String in) { uploadLog = in; }
    public String getUploadLog() { return uploadLog; }
    
    /**
     * Zero-argument method, separate from the Struts reset(ActionMapping, HttpServletRequest), so
     * the framework does not call it; code must invoke it. It restores field defaults for a new
     * wizard run. hubOperatorPartnerTypeId, setConfigId, timeStamp, operatorCertEditAll and the
     * issuer fields are left as they are.
     */
    public void reset() {
    	
    	// The wizard tab goes back to null and the secondary-load flag to false, the same starting
    	// values the field initializers give.
    	wizardTab = null;
    	loadSecondry = false;
    	
    	partnerTypeId = null;
    	partnerTypeNLS_KEY = null;
    	partnerName = null;
    	partnerNameTmp = null;
    	partnerId = null;
    	partnerSearchList = null;
    	    	
    	// Upload inputs are dropped, and both password strings go back to "" so they match their
    	// initial values.
    	cert = null;
        privateKey = null;
        password = "";
        keystoreType = null;
        keystoreLoc = null;
    	keystorePassword = "";
    	
    	endEntityCert = null;
        endEntityPassword = null;	
        endEntityPasswordFlg = true;
        caCertAliasList = null;
    	
        
    	certId = null;
    	description = null;
    	alias = null;
    	
    	digSigFlg = false;
    	encryptFlg = false;
    	SSLFlg = false;
    	rootCertFlg = false;	
    	SSLServerFlg = false;
    	FTPFlag = false;		
    	destType  = null;
    	enableFlg = true;
    	setFlg = true;
    	// Usage flags return to false while enableFlg and setFlg return to true, mirroring the
    	// field initializers.
    	priSecFlag = "-1";
    	
    	//for Cert Sets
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
        // Defaults to true on reset, matching its declaration.
        defaultSettingFlg = true; 
        updateSetId ="";
        fromPartner =null;
        toPartner =null;
        fromPackage =null;
        toPackage =null;
        fromPartnerId =null;
        toPartnerId =null;
        fromPackageId =null;
        toPackageId =null; 
        certTypes = null;
        
        uploadLog = "";
        mode = "";
    	option = 0;
 
    	// The where-used selection goes back to null, not to one of the SET_WHEREUSED_ strings.
    	whereUsedOption = null;
    	
    	//Cert Details fields  
        startDateShort ="";
        endDateShort ="";
        startDateLong ="";
        endDateLong ="";
        CN ="";
        L ="";
        ST ="";
        O ="";
        OU ="";
        C ="";
        
        startDate ="";
        endDate ="";
        certVersion ="";
        fingerPrintAlgo ="";
        fingerPrint ="";
        serialNbr ="";
        publicKey ="";
        
        //list paging
        pageSize = "10";
    	// These match the paging field initializers, so a following buildPagingInfo call yields
    	// page size 10, page 1, and zero for the jump page, totals and scroller.
    	pageNbr = "1";
    	jumpPageNbr = "0";
    	totalRowsNbr = "0";
    	totalPagesNbr  = "0";
    	scroller = "0";
        
        searchFlg = null;
        
        // A new map is created instead of clearing the old one, so any map handed out earlier by
        // getFinishObj is left intact. The errors map goes back to null.
        finishObj = new HashMap();
        finishObjErrors = null;
       	errorKey = "";
       	
       	frPartnerDelimiter = "";
	   	toPartnerDelimiter = "";
	   	frPackageDelimiter = "";
	   	toPackageDelimiter = "";
    	      	
	   	// A new map here as well, and the counter returns to 0, the same as
	   	// resetUpdateSetTxFailureAttr() does.
	   	wizardSetMgmtValues = new HashMap();
	   	incrementOperator = 0;
    	
     }
    
    /**
     * Clears the file, key and keystore inputs, the partner id and the root-certificate flag. All
     * other wizard state, including the partner name and the set data, is kept.
     */
    public void resetLocationFields(){
    	cert = null;
    	partnerId = null;
    	
        privateKey = null;
        password = "";
        keystoreType = null;
        keystoreLoc = null;
    	keystorePassword = "";
    	// Among the usage flags, only the root-certificate flag is cleared here. The others are
    	// handled by resetCertDtlsFields().
    	rootCertFlg = false;	
    }
    
    /**
     * Clears the usage flags other than rootCertFlg, the destination types and updateSetId.
     * enableFlg, setFlg and priSecFlag are left unchanged.
     */
    public void resetCertDtlsFields(){
    	
    	digSigFlg = false;
    	SSLFlg = false;
    	SSLServerFlg = false;
    	FTPFlag = false;		
    	encryptFlg = false;
    	destType  = null;
 	 
        // The set-update id returns to "", the same value the field starts with.
        updateSetId ="";
       
    }
    
    /**
     * Clears alias, description and the upload inputs. Unlike resetLocationFields, it keeps
     * partnerId and rootCertFlg.
     */
    public void resetLoadSecondryFields(){
    	alias = null;
    	description = null;
        cert = null;
    	privateKey = null;
        password = "";
        keystoreType = null;
        keystoreLoc = null;
    	keystorePassword = "";
    	
    }
    
    /**
     * Restores only the delimiters, the saved SetMgmtInfo map and the counter, leaving all other
     * wizard input untouched. This is the same subset that reset() clears at its end.
     */
    public void resetUpdateSetTxFailureAttr() {
    	frPartnerDelimiter = "";
	   	toPartnerDelimiter = "";
	   	frPackageDelimiter = "";
	   	toPackageDelimiter = "";
    	      	
	   	// Replaces the map instead of clearing it, so a map previously returned by
	   	// getWizardSetMgmtValues keeps its entries.
	   	wizardSetMgmtValues = new HashMap();
	   	incrementOperator = 0;
    }
    
    /**
     * Plain accessors for the public date strings; reading the field directly gives the same
     * value.
     */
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
	/**
	 * C, CN, L, O, OU and ST are single-field accessors over the public subject fields.
	 */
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
	
	
	/**
	 * Issuer accessors. These fields are only ever changed through the setters, since no reset
	 * method touches them.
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
	/**
	 * setConfigId is not cleared by any reset method, so it outlives reset() on the same form.
	 */
	public Integer getSetConfigId() {
    	return setConfigId;
    }
	public void setSetConfigId(Integer setConfigId) {
    	this.setConfigId = setConfigId;
    }
	
	/**
	 * Builds the query description for the current page from the form's fields: two search
	 * columns, one sort column and six paging numbers parsed from strings. A non-numeric paging
	 * string, including "", makes new Integer throw NumberFormatException.
	 */
	public PagingInfo buildPagingInfo() { 
		
		// The code below writes searchCols at indexes 0 and 1 and sortCols at index 0, so the
		// arrays this constructor creates must have at least those lengths.
		PagingInfo pagingInfo = new PagingInfo(1, 2);
	
		  // Search columns
		  SearchColInfo info = new SearchColInfo("P_CERTSETID", getSetId());
		  // Index 0 filters on the set id and index 1 carries the search flag; either value may be
		  // null.
		  pagingInfo.searchCols[0] = info;
		   info = new SearchColInfo("p_searchflg", getSearchFlg());
		  pagingInfo.searchCols[1] = info;

		   // Sort columns
		   SortColInfo sort = new SortColInfo("FRPARTNERID,TOPARTNERID", "ASC");
		   // Rows are ordered by from-partner id, then to-partner id, ascending.
		   pagingInfo.sortCols[0] = sort;

		   // Other data
		   pagingInfo.pageSizeNbr = new Integer(getPageSize());
		   // Each paging string is parsed separately. For example, pageSize "10" and pageNbr "1"
		   // become 10 and 1.
		   pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		   pagingInfo.pageNbr = new Integer(getPageNbr());
		   pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		   pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		   pagingInfo.scroller = new Integer(getScroller());

		return pagingInfo;
	}
	/**
	 * Merges the PagingInfo returned from a query back into the form. A positive total is stored
	 * as a string, and a non-positive total is replaced by the form's stored value. The page
	 * number, jump page and page size are always copied back.
	 */
	public PagingInfo updatePagingInfo(PagingInfo pagingInfo) {

		// paging
		if (pagingInfo.totalPagesNbr>0)
			this.setTotalPagesNbr(""+pagingInfo.totalPagesNbr);
		else 
		{
			// Example: if the form holds totalPagesNbr "4" and scroller "2" and the query returns
			// 0 pages, the PagingInfo gets 4 and 2. If it returns 7, the form stores "7" and the
			// scroller is not copied.
			pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
			pagingInfo.scroller = new Integer(getScroller());
		}
		
		// Same rule for the row count, except the scroller is not involved.
		if (pagingInfo.totalRowsNbr>0)
			this.setTotalRowsNbr(""+pagingInfo.totalRowsNbr);
		else 
			pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());

		// String concatenation turns the numbers back into strings; page number 2 is stored as
		// "2".
		this.setPageNbr(""+pagingInfo.pageNbr);
		this.setJumpPageNbr(""+pagingInfo.jumpPageNbr);
		this.setPageSize(""+pagingInfo.pageSizeNbr);
		return pagingInfo;
	}
	
	/**
	 * Builds the same search columns, sort order and parsed paging values as buildPagingInfo, from
	 * the same form fields, so the two always produce equal settings.
	 */
	public PagingInfo buildConnectionPagingInfo() { 
		PagingInfo pagingInfo = new PagingInfo(1, 2);
	
		 //Search columns
		  SearchColInfo info = new SearchColInfo("P_CERTSETID", getSetId());
		  pagingInfo.searchCols[0] = info;
		   info = new SearchColInfo("p_searchflg", getSearchFlg());
		  pagingInfo.searchCols[1] = info;

		  // Sort columns
		   SortColInfo sort = new SortColInfo("FRPARTNERID,TOPARTNERID", "ASC");
		   pagingInfo.sortCols[0] = sort;

		   // Other data
		   pagingInfo.pageSizeNbr = new Integer(getPageSize());
		   pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		   pagingInfo.pageNbr = new Integer(getPageNbr());
		   pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		   pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		   pagingInfo.scroller = new Integer(getScroller());

		return pagingInfo;
	}
	
	/**
	 * Applies the same merge rules as updatePagingInfo, writing to the same form fields.
	 */
	public PagingInfo updateConnectionPagingInfo(PagingInfo pagingInfo) {

		//paging
		if (pagingInfo.totalPagesNbr>0)
			this.setTotalPagesNbr(""+pagingInfo.totalPagesNbr);
		else 
		{
			// A non-positive page total from the query falls back to the form's stored total and
			// scroller.
			pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
			pagingInfo.scroller = new Integer(getScroller());
		}
		
		if (pagingInfo.totalRowsNbr>0)
			this.setTotalRowsNbr(""+pagingInfo.totalRowsNbr);
		else 
			pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());

		// The page number, jump page and page size are always copied back as strings, whatever the
		// totals were.
		this.setPageNbr(""+pagingInfo.pageNbr);
		this.setJumpPageNbr(""+pagingInfo.jumpPageNbr);
		this.setPageSize(""+pagingInfo.pageSizeNbr);
		return pagingInfo;
	}
	
	/**
	 * Paging accessors read and write the same strings that the build and update methods parse and
	 * store.
	 */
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
	
	/**
	 * This value becomes the p_searchflg search column in both build methods.
	 */
	public String getSearchFlg() {
		return searchFlg;
	}
	public void setSearchFlg(String searchFlg) {
		this.searchFlg = searchFlg;
	}
	/**
	 * Holds an int. reset() leaves it unchanged.
	 */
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
	/**
	 * Not cleared by reset(); it keeps its last value.
	 */
	public boolean isOperatorCertEditAll() {
		return operatorCertEditAll;
	}
	public void setOperatorCertEditAll(boolean operatorCertEditAll) {
		this.operatorCertEditAll = operatorCertEditAll;
	}
	/**
	 * Returns the live map rather than a copy, so callers can change it directly.
	 */
	public HashMap getFinishObj() {
		return finishObj;
	}
	/**
	 * Despite the set... name, this adds or replaces a single entry in finishObj instead of
	 * replacing the map.
	 */
	public void setFinishObj(String key, Object value) {
		this.finishObj.put(key, value);
	}
	public HashMap getFinishObjErrors() {
		return finishObjErrors;
	}
	/**
	 * Stores the caller's map reference, which removeFinishObjectErrors later changes in place.
	 */
	public void setFinishObjErrors(HashMap finishObjErrors) {
		this.finishObjErrors = finishObjErrors;
	}
	/**
	 * Removes the key from the stored errors map. setFinishObjErrors must have supplied a non-null
	 * map first, because the field is null after construction and after reset().
	 */
	public void removeFinishObjectErrors(String key){
		this.finishObjErrors.remove(key);
	}
	
	public String getErrorKey() {
		return errorKey;
	}
	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}
	/**
	 * Delimiter strings default to "" and are cleared by both reset() and
	 * resetUpdateSetTxFailureAttr().
	 */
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
	/**
	 * Returns the live map of saved SetMgmtInfo values, not a copy.
	 */
	public HashMap getWizardSetMgmtValues() {
		return wizardSetMgmtValues;
	}
	/**
	 * Replaces the whole map; the overload below adds one entry instead.
	 */
	public void setWizardSetMgmtValues(HashMap wizardSetMgmtValues) {
		this.wizardSetMgmtValues = wizardSetMgmtValues;
	}
	/**
	 * Puts a single SetMgmtInfo under the key into the current map, replacing any earlier value
	 * for that key.
	 */
	public void setWizardSetMgmtValues(String key, SetMgmtInfo value) {
		this.wizardSetMgmtValues.put(key, value);
	}
	public int getIncrementOperator() {
		return incrementOperator;
	}
	/**
	 * Takes no argument and adds one each call. For example, three calls after a reset make
	 * getIncrementOperator() return 3.
	 */
	public void setIncrementOperator() {
		this.incrementOperator++;
	}
    	
}
