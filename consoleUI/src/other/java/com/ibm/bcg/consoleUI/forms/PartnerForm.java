/*
 * Struts form bean that carries one partner's profile between the console's request handling and
 * its pages. Almost every member is a plain property pair over one field, so the form's state is
 * whatever the last setters or reset left behind. reset puts most scalar fields back to blank or
 * fixed defaults but leaves the Vector lists and several other fields as they are. validate
 * accepts everything, so real checking happens only when a caller invokes vcValidate. vcValidate
 * tests the login against special characters read from ConsoleProperties and requires a partner
 * name in update mode. getParentPartnerName compares the parent and partner ids, and both must be
 * set before it is called.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PartnerForm extends ActionForm implements PartnerConstants, FormConstants {
    public static final String copyright =
        "Licensed Materials - Property of IBM " + ", "
            + "5724-L68, 5724-L69"
            + ". (C) Copyright IBM Corp. 2006,2007,2008 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with IBM Corp.";

    // The following are for SourceSafe tracking...
    public static String SS_NAME = "$ Workfile:  $";
    public static String SS_AUTHOR = "$ Author:  $";
  
    public static String SS_DATE = "$ Date:  $";
    public static String SS_VERSION = "$ Revision:  $";

    /**
     * Starts as "0", but reset sets it to "" instead. After reset, parentPartnerId is also "", so
     * getParentPartnerName then returns "Self".
     */
    protected String partnerId = "0";
    protected String partnerName;
    protected String partnerLogin;
    
    protected String globalPartnerId;
    protected String globalPartnerName;
    /**
     * Has no initializer, so it is null until a setter or reset runs. getParentPartnerName calls
     * equals on it, so it must be non-null by then.
     */
    protected String parentPartnerId;
    protected String parentPartnerName;
    protected String partnerTypeId;
    protected String partnerType;
    protected String partnerType_NLSKey; 
    protected String locale;
    protected String olsId;
    protected String billingId1 = "";
    protected String billingId2 = "";
    protected String enabled = "true";
    protected String newBusinessIdType;
    protected String newBusinessId;
    protected String dunsNbr = "";
	protected String emailBuzIdInfo = "";
	protected String businessId = "";
    protected String emailId = "";
    protected String businessIdType = "";
	protected String activeBusinessId = "";
	protected String addId = "false";
    /**
     * Compared with "update" in vcValidate. It must stay non-null, because that comparison calls
     * equals on this field.
     */
    protected String mode = "";
    protected String password = "";
    protected String verify = "";
    protected String ipAddress = "";
    /**
     * These Vectors are created once with the form. reset does not clear or replace them, so their
     * contents carry over until a setter supplies new ones.
     */
    protected Vector businessIdList = new Vector();
    protected Vector emailBuzIdInfoList = new Vector();
	protected Vector emailIdList = new Vector();
	protected Vector ipAddressList = new Vector();
    protected Vector ipDestTypeList = new Vector();
    protected Vector businessIdTypeList = new Vector();
	protected Vector partnerTypeList = new Vector();
	protected String companyUrl;
	
	private List partnerSearchList = null;
	
	private String partnerNameTmp;
	
    protected String classificationId;
    protected String classificationName;
    /**
     * Null means no workflows are selected. reset sets it back to null rather than to an empty
     * array.
     */
    protected Integer workflowId[] = null;
    protected String useProvWorkflows = "false";
	private String languageLocale;
	private String formatLocale;
	private String timeZone;
        /**
         * Exposed as the operatorFlg property through getOperatorFlg and setOperatorFlg, not under
         * its field name.
         */
        private boolean opFlg = false;
	private String partnerAdminUser = "";

    /**
     * Neither this flag nor prevDefaultInternalFlg is touched by reset, so both keep their last
     * values.
     */
    private boolean defaultInternalFlg = false;
    
    private boolean prevDefaultInternalFlg = false;
	
    public void setLanguageLocale(String in) {
		this.languageLocale = in;
	}

	public String getLanguageLocale() {
		return languageLocale;
	}

	public void setFormatLocale(String in) {
		this.formatLocale = in;
	}

	public String getFormatLocale() {
		return formatLocale;
	}

	public void setTimeZone(String in) {
		this.timeZone = in;
	}

	public String getTimeZone() {
		return timeZone;
	}	  

    public void setWorkflowId(Integer in[]) {
        this.workflowId = in;
    }

    public Integer[] getWorkflowId() {
        return workflowId;
    }

    public void setUseProvWorkflows(String in) {
        this.useProvWorkflows = in;
    }

    public String getUseProvWorkflows() {
        return useProvWorkflows;
    }

    public void setClassificationId(String in) {
        this.classificationId = in;
    }

    public String getClassificationId() {
        return classificationId;
    }

    public void setClassificationName(String in) {
        this.classificationName = in;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public void setCompanyUrl(String in) {
        this.companyUrl = in;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setIpAddress(String in) {
        this.ipAddress = in;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setBillingId1(String in) {
        this.billingId1 = in;
    }

    public String getBillingId1() {
        return billingId1;
    }

    public void setBillingId2(String in) {
        this.billingId2 = in;
    }

    public String getBillingId2() {
        return billingId2;
    }

    public void setBusinessIdType(String in) {
        this.businessIdType = in;
    }

    public String getBusinessIdType() {
        return businessIdType;
    }

    public void setPartnerId(String in) {
        this.partnerId = in;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setGlobalPartnerId(String in) {
        this.globalPartnerId = in;
    }

    public String getGlobalPartnerId() {
        return globalPartnerId;
    }

    public void setGlobalPartnerName(String in) {
        this.globalPartnerName = in;
    }

    public String getGlobalPartnerName() {
        return globalPartnerName;
    }

    public void setParentPartnerId(String in) {
        this.parentPartnerId = in;
    }

    public String getParentPartnerId() {
        return parentPartnerId;
    }

    public void setParentPartnerName(String in) {
        this.parentPartnerName = in;
    }

    /**
     * Returns "Self" when the two ids are equal. For example, partnerId "42" with parentPartnerId
     * "42" gives "Self", while parentPartnerId "7" gives the stored parentPartnerName. A null
     * partnerId only makes equals false, but a null parentPartnerId throws.
     */
    public String getParentPartnerName() {
        if (parentPartnerId.equals(partnerId)) {
            return "Self";
        } else {
            return parentPartnerName;
        }
    }

    public void setPartnerName(String in) {
        this.partnerName = in;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerTypeId(String in) {
        this.partnerTypeId = in;
    }

    public String getPartnerTypeId() {
        return partnerTypeId;
    }

    public void setPartnerType(String in) {
        this.partnerType = in;
    }

    public String getPartnerType() {
        return partnerType;
    }

    public String getPartnerType_NLSKey() {
        return partnerType_NLSKey;
    }

    public void setPartnerType_NLSKey(String partnerType_NLSKey) {
        this.partnerType_NLSKey = partnerType_NLSKey;
    }

    public void setLocale(String in) {
        this.locale = in;
    }

    public String getLocale() {
        return locale;
    }

    public void setOlsId(String in) {
        this.olsId = in;
    }

    public String getOlsId() {
        return olsId;
    }

    public void setBusinessIdList(Vector in) {
        this.businessIdList = in;
    }

	/**
	 * Declared to return List, but it hands back the stored Vector itself. Changes made through
	 * the result therefore change the form's list.
	 */
	public List getBusinessIdList() {
		return businessIdList;
	}
    
    public void setIpAddressList(Vector in) {
        this.ipAddressList = in;
    }

	public List getIpAddressList() {
		return ipAddressList;
	}

    public void setBusinessIdTypeList(Vector in) {
        this.businessIdTypeList = in;
    }

	public List getBusinessIdTypeList() {
		return businessIdTypeList;
	}

    public void setIpDestTypeList(Vector in) {
        this.ipDestTypeList = in;
    }

	public List getIpDestTypeList() {
		return ipDestTypeList;
	}

    public void setPartnerTypeList(Vector in) {
        this.partnerTypeList = in;
    }

	public List getPartnerTypeList() {
		return partnerTypeList;
	}

    public void setEnabled(String in) {
        this.enabled = in;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setDunsNbr(String in) {
        this.dunsNbr = in;
    }

    public String getDunsNbr() {
        return dunsNbr;
    }

    public void setNewBusinessId(String in) {
        this.newBusinessId = in;
    }

    public String getNewBusinessId() {
        return newBusinessId;
    }

    public void setNewBusinessIdType(String in) {
        this.newBusinessIdType = in;
    }

    public String getNewBusinessIdType() {
        return newBusinessIdType;
    }

	public void setBusinessId(String in) {
        this.businessId = in;
    }

    public String getBusinessId() {
        return businessId;
    }

	public void setActiveBusinessId(String in) {
        this.activeBusinessId = in;
    }

    public String getActiveBusinessId() {
        return activeBusinessId;
    }

    public void setAddId(String in) {
        this.addId = in;
    }

    public String getAddId() {
        return addId;
    }

    public void setMode(String in) {
        this.mode = in;
    }

    public String getMode() {
        return mode;
    }

    public void setPassword(String in) {
        this.password = in;
    }

    public String getPassword() {
        return password;
    }

    public void setVerify(String in) {
        this.verify = in;
    }

    public String getVerify() {
        return verify;
    }

    public String getPartnerLogin() {
        return partnerLogin;
    }

    /**
     * Stores a trimmed copy, so "  acme " becomes "acme". A null argument throws here, because
     * trim is called on it.
     */
    public void setPartnerLogin(String in) {
        this.partnerLogin = in.trim();
    }

    /**
     * Restores defaults to most scalar fields. It does not touch the Vector lists,
     * partnerSearchList, partnerNameTmp, partnerType_NLSKey, newBusinessId, newBusinessIdType,
     * businessId, businessIdType, activeBusinessId, dunsNbr or the two default-internal flags.
     */
    public void reset() {
        partnerId = "";
        globalPartnerId = "";
        globalPartnerName = "";
        parentPartnerId = "";
        parentPartnerName = "";
        partnerName = "";
      partnerLogin = "";
        // Unlike most fields, which are cleared to "", this one gets the non-blank value "2".
        partnerTypeId = "2";
        partnerType = "";
        enabled = "true";
        locale = "";
        olsId = "";
        addId = "false";
        password = "";
        verify = "";
        mode = "";
        billingId1 = "";
        billingId2 = "";
        ipAddress = "";
        companyUrl = "";
        classificationId = "";
        classificationName = "";
        workflowId = null;
        useProvWorkflows = "false";
        languageLocale = "";
        formatLocale = "";
        timeZone = "";
        opFlg = false;
        partnerAdminUser = "";
        emailBuzIdInfo = "";
        emailId = "";
    }

    /**
     * Always returns an empty ActionErrors. The login and name checks live in vcValidate, which a
     * caller must run on its own.
     */
    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request) {

        ActionErrors errors = new ActionErrors();
         return errors;
    }
    
    /**
     * Checks the partnerLogin field against the configured special
     * characters, and requires a partner name in update mode.
     * 
     * @param request
     * @return ActionErrors
     */
    public ActionErrors vcValidate(
                HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        FormDataValidator validator = new FormDataValidator();
        // Stays "" if the properties lookup throws before assigning it. In that case the catch
        // block's login error is built with an empty special-character list.
        String specialChars = "";
        String validationRule = "";
        try {            
            ConsoleProperties props = ConsoleProperties.getInstance();
            specialChars = props.getProp("bcg.console.specialChars");
            
            String minLength = "";   
            Logger logger = LoggerFactory.getLoggerInstance();
            // The rule joins a fixed alphanumeric check with the configured exclusion list. For
            // example, specialChars "#$" gives "alphaNumeric|excchar=#$".
            validationRule = "alphaNumeric|excchar=" + specialChars;
            logger.log(this.getClass(), 3, "vcValidate() begin.....");
            logger.log(
                this.getClass(),
                4,
                "partnerLogin: " + partnerLogin);
            logger.log(
                this.getClass(),
                4,
                "validationRule: " + validationRule);
            
            // Trims again even though setPartnerLogin already trims. A null partnerLogin throws
            // here and goes to the catch block.
            String errMsg = validator.validate(partnerLogin.trim(), validationRule);

            // An empty message means the login passed. Any other text counts as a failure, but
            // only its presence is used and the text itself is logged, not shown.
            if (!(errMsg.equals(""))) {
                logger.log(this.getClass(), 3,
                "found an error: " + errMsg);
                // Passes specialChars as the message argument so the displayed error can list the
                // disallowed characters.
                errors.add(
                    "partnerLoginNameError",
                    new ActionError(
                        "partner.error.loginName.specialChars", specialChars));
            }
            
            // Runs whether or not the login check failed, so one call can return both errors. A
            // null mode or partnerName throws here, after any login error has already been added.
            if(this.mode.equals("update") && partnerName.equals("")) {
                errors.add(
                        "partner.error.partnerName",
                        new ActionError(
	                        "partner.error.name.required"));
            }
        } catch (Exception e) {
            // Any exception is printed. Errors added before it are returned, checks after it
            // never run, and a login error is added if none was found so the input is not accepted.
            e.printStackTrace();           
            // For example, a null partnerLogin throws before either check adds anything. errors is
            // then empty, so exactly one login error is returned.
            if (errors.isEmpty()) {
                errors.add(
                    "partnerLoginNameError",
                    new ActionError(
                        "partner.error.loginName.specialChars", specialChars));
            }
        }
        return errors;

    }

    /**
     * Uses the get prefix for a boolean, so bean tools see the property as operatorFlg.
     */
    public boolean getOperatorFlg() {
        return opFlg;
    }
    
    public void setOperatorFlg(boolean inBool) {
        this.opFlg = inBool;
    }

    public String getPartnerAdminUser() {
        return partnerAdminUser;
    }
    
    public void setPartnerAdminUser(String partnerAdminUser) {
        // Trims like setPartnerLogin and likewise throws on null. reset assigns "" directly
        // without passing through this setter.
        this.partnerAdminUser = partnerAdminUser.trim();
    }

	/**
	 * @return Returns the emailBuzIdInfo.
	 */
	public String getEmailBuzIdInfo() {
		return emailBuzIdInfo;
	}
	/**
	 * @param emailBuzIdInfo The emailBuzIdInfo to set.
	 */
	public void setEmailBuzIdInfo(String emailBuzIdInfo) {
		this.emailBuzIdInfo = emailBuzIdInfo;
	}	

	/**
	 * @return Returns the emailBuzIdInfoList.
	 */
	public Vector getEmailBuzIdInfoList() {
		// Returns the Vector type, unlike the List-typed getters for the other lists. It is the
		// same stored object, not a copy.
		return emailBuzIdInfoList;
	}
	/**
	 * @param emailBuzIdInfoList The emailBuzIdInfoList to set.
	 */
	public void setEmailBuzIdInfoList(Vector emailBuzIdInfoList) {
		this.emailBuzIdInfoList = emailBuzIdInfoList;
	}

	/**
	 * @return Returns the emailId.
	 */
	public String getEmailId() {
		return emailId;
	}
	/**
	 * @param emailId The emailId to set.
	 */
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	
	/**
	 * @return Returns the emailIdList.
	 */
	public Vector getEmailIdList() {
		return emailIdList;
	}
	/**
	 * @param emailIdList The emailIdList to set.
	 */
	public void setEmailIdList(Vector emailIdList) {
		this.emailIdList = emailIdList;
	}
    
    
    /**
     * @return Returns the defaultInternalFlg.
     */
    public boolean getDefaultInternalFlg() {
        return defaultInternalFlg;
    }
    
    /**
     * @param defaultInternalFlg The defaultInternalFlg to set.
     */
    public void setDefaultInternalFlg(boolean defaultInternalFlg) {
        this.defaultInternalFlg = defaultInternalFlg;
    }
    
    /**
     * @return Returns the prevDefaultInternalFlg.
     */
    public boolean getPrevDefaultInternalFlg() {
        return prevDefaultInternalFlg;
    }
    
    /**
     * @param prevDefaultInternalFlg The prevDefaultInternalFlg to set.
     */
    public void setPrevDefaultInternalFlg(boolean prevDefaultInternalFlg) {
        this.prevDefaultInternalFlg = prevDefaultInternalFlg;
    }
    
    /**
	 * @return Returns the partnerSearchList.
	 */
    public List getPartnerSearchList() {
		// May be null, because it starts as null and reset leaves it alone. Callers need to handle
		// a missing list.
		return partnerSearchList;
	}

    /**
     * @param partnerSearchList The partnerSearchList to set.
     */
	public void setPartnerSearchList(List partnerSearchList) {
		this.partnerSearchList = partnerSearchList;
	}
	
    
    /**
	 * @return Returns the partnerNameTmp.
	 */
	public String getPartnerNameTmp() {
		// Not cleared by reset, so it keeps its value from earlier use of the form.
		return partnerNameTmp;
	}
	/**
	 * @param partnerNameTmp The partnerNameTmp to set.
	 */
	public void setPartnerNameTmp(String partnerNameTmp) {
		this.partnerNameTmp = partnerNameTmp;
	}
}
