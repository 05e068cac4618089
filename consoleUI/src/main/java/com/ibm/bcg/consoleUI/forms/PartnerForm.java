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

/** <p>The <strong>PartnerForm</strong> class is used to define the action form used
 * to gether partner information on the add/update partner page. The form
 * also contains a reset() method that is used to reset all of the form variables
 * to their blank states so that the forms can be recycled. </p>
 */
public class PartnerForm extends ActionForm implements PartnerConstants, FormConstants
{
     //copyright statement
     public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

     /** Source control keyword strings. */
     public static String SS_NAME = "$ Workfile:  $";
     public static String SS_AUTHOR = "$ Author:  $";
     public static String SS_DATE = "$ Date:  $";
     public static String SS_VERSION = "$ Revision:  $";

     /**
      * Starts as "0", but reset() sets it to "", so a fresh form and a recycled one hold different
      * values here.
      */
     protected String partnerId = "0";
     protected String partnerName;
     protected String partnerLogin;

     protected String globalPartnerId;
     protected String globalPartnerName;

     /**
      * Stays null until it is set or reset() runs. getParentPartnerName() calls equals on it, so
      * it must be non-null before that getter is used.
      */
     protected String parentPartnerId;
     protected String parentPartnerName;

     protected String partnerTypeId;
     protected String partnerType;
     protected String locale;
     protected String olsId;
     protected String billingId1 = "";
     protected String billingId2 = "";
     protected String enabled = "true";
     /**
      * newBusinessIdType, newBusinessId, dunsNbr, businessId, businessIdType and activeBusinessId
      * are left alone by reset(), so their values carry over when the form is recycled.
      */
     protected String newBusinessIdType;
     protected String newBusinessId;
     protected String dunsNbr = "";
     protected String emailBuzIdInfo = "";
     protected String businessId = "";
     protected String emailId = "";
     protected String businessIdType = "";
     protected String activeBusinessId = "";
     protected String addId = "false";
     protected String mode = "";
     protected String password = "";
     protected String verify = "";
     protected String ipAddress = "";
     /**
      * None of the list fields are touched by reset(), so their contents also survive recycling.
      */
     protected Vector businessIdList = new Vector();
     protected Vector emailBuzIdInfoList = new Vector();
     protected Vector emailIdList = new Vector();
     protected Vector ipAddressList = new Vector();
     protected Vector ipDestTypeList = new Vector();
     protected Vector businessIdTypeList = new Vector();
     protected Vector partnerTypeList = new Vector();
     protected String companyUrl;
     protected String classificationId;
     protected String classificationName;
     /**
      * Null both initially and after reset(), so readers of getWorkflowId() must allow for no
      * array.
      */
     protected Integer workflowId[] = null;
     protected String useProvWorkflows = "false";

     private String languageLocale;
     private String formatLocale;
     private String timeZone;

     private boolean opFlg = false;
     
     private String partnerAdminUser = "";

     //---------------------------------------------------------
     //
     //   METHOD BLOCK: GETTERS AND SETTERS 
     //
     //---------------------------------------------------------

     /** Sets the language locale */
     public void setLanguageLocale(String in) { languageLocale = in; }
     /** @return (String) the value of languageLocale */
     public String getLanguageLocale() { return languageLocale; }
     /** Sets the format locale */
     public void setFormatLocale(String in) { formatLocale = in; }
     /** @return (String) the value of formatLocale */
     public String getFormatLocale() { return formatLocale; }
     /** Sets the time zone */
     public void setTimeZone(String in) { timeZone = in; }
     /** @return (String) the value of timeZone */
     public String getTimeZone() { return timeZone; }
     /** Sets the workflow id */
     public void setWorkflowId(Integer in[]) { workflowId = in; }
     /** @return (Integer[]) the value of workflowId */
     public Integer[] getWorkflowId() { return workflowId; }
     /** Sets the use prov workflows */
     public void setUseProvWorkflows(String in) { useProvWorkflows = in; }
     /** @return (String) the value of useProvWorkflows */
     public String getUseProvWorkflows() { return useProvWorkflows; }
     /** Sets the classification id */
     public void setClassificationId(String in) { classificationId = in; }
     /** @return (String) the value of classificationId */
     public String getClassificationId() { return classificationId; }
     /** Sets the classification name */
     public void setClassificationName(String in) { classificationName = in; }
     /** @return (String) the value of classificationName */
     public String getClassificationName() { return classificationName; }
     /** Sets the company url */
     public void setCompanyUrl(String in) { companyUrl = in; }
     /** @return (String) the value of companyUrl */
     public String getCompanyUrl() { return companyUrl; }
     /** Sets the ip address */
     public void setIpAddress(String in) { ipAddress = in; }
     /** @return (String) the value of ipAddress */
     public String getIpAddress() { return ipAddress; }
     /** Sets the billing id 1 */
     public void setBillingId1(String in) { billingId1 = in; }
     /** @return (String) the value of billingId1 */
     public String getBillingId1() { return billingId1; }
     /** Sets the billing id 2 */
     public void setBillingId2(String in) { billingId2 = in; }
     /** @return (String) the value of billingId2 */
     public String getBillingId2() { return billingId2; }
     /** Sets the business id type */
     public void setBusinessIdType(String in) { businessIdType = in; }
     /** @return (String) the value of businessIdType */
     public String getBusinessIdType() { return businessIdType; }
     /** Sets the partner id */
     public void setPartnerId(String in) { partnerId = in; }
     /** @return (String) the value of partnerId */
     public String getPartnerId() { return partnerId; }
     /** Sets the global partner id */
     public void setGlobalPartnerId(String in) { globalPartnerId = in; }
     /** @return (String) the value of globalPartnerId */
     public String getGlobalPartnerId() { return globalPartnerId; }
     /** Sets the global partner name */
     public void setGlobalPartnerName(String in) { globalPartnerName = in; }
     /** @return (String) the value of globalPartnerName */
     public String getGlobalPartnerName() { return globalPartnerName; }
     /** Sets the parent partner id */
     public void setParentPartnerId(String in) { parentPartnerId = in; }
     /** @return (String) the value of parentPartnerId */
     public String getParentPartnerId() { return parentPartnerId; }
     /** Sets the parent partner name */
     public void setParentPartnerName(String in) { parentPartnerName = in; }
     /** @return (String) the value of parentPartnerName, or "Self" when the parent is this partner */
     public String getParentPartnerName()
     {
	  // Plain string equality. With partnerId "12" and parentPartnerId "12" the result is "Self".
	  // After reset() both are "", so the result is also "Self".
	  if (parentPartnerId.equals(partnerId))
	  {
	       return ("Self");
	  }
	  else
	  {
	       return (parentPartnerName);
	  }
     }
     /** Sets the partner name */
     public void setPartnerName(String in) { partnerName = in; }
     /** @return (String) the value of partnerName */
     public String getPartnerName() { return partnerName; }
     /** Sets the partner type id */
     public void setPartnerTypeId(String in) { partnerTypeId = in; }
     /** @return (String) the value of partnerTypeId */
     public String getPartnerTypeId() { return partnerTypeId; }
     /** Sets the partner type */
     public void setPartnerType(String in) { partnerType = in; }
     /** @return (String) the value of partnerType */
     public String getPartnerType() { return partnerType; }
     /** Sets the locale */
     public void setLocale(String in) { locale = in; }
     /** @return (String) the value of locale */
     public String getLocale() { return locale; }
     /** Sets the ols id */
     public void setOlsId(String in) { olsId = in; }
     /** @return (String) the value of olsId */
     public String getOlsId() { return olsId; }
     /** Sets the list of business ids */
     public void setBusinessIdList(Vector in) { businessIdList = in; }
     /** @return (List) the value of businessIdList */
     public List getBusinessIdList() { return businessIdList; }
     /** Sets the list of ip addresses */
     public void setIpAddressList(Vector in) { ipAddressList = in; }
     /** @return (List) the value of ipAddressList */
     public List getIpAddressList() { return ipAddressList; }
     /** Sets the list of business id types */
     public void setBusinessIdTypeList(Vector in) { businessIdTypeList = in; }
     /** @return (List) the value of businessIdTypeList */
     public List getBusinessIdTypeList() { return businessIdTypeList; }
     /** Sets the list of ip dest types */
     public void setIpDestTypeList(Vector in) { ipDestTypeList = in; }
     /** @return (List) the value of ipDestTypeList */
     public List getIpDestTypeList() { return ipDestTypeList; }
     /** Sets the list of partner type */
     public void setPartnerTypeList(Vector in) { partnerTypeList = in; }
     /** @return (List) the value of partnerTypeList */
     public List getPartnerTypeList() { return partnerTypeList; }
     /** Sets the enabled */
     public void setEnabled(String in) { enabled = in; }
     /** @return (String) the value of enabled */
     public String getEnabled() { return enabled; }
     /** Sets the duns nbr */
     public void setDunsNbr(String in) { dunsNbr = in; }
     /** @return (String) the value of dunsNbr */
     public String getDunsNbr() { return dunsNbr; }
     /** Sets the new business id */
     public void setNewBusinessId(String in) { newBusinessId = in; }
     /** @return (String) the value of newBusinessId */
     public String getNewBusinessId() { return newBusinessId; }
     /** Sets the new business id type */
     public void setNewBusinessIdType(String in) { newBusinessIdType = in; }
     /** @return (String) the value of newBusinessIdType */
     public String getNewBusinessIdType() { return newBusinessIdType; }
     /** Sets the business id */
     public void setBusinessId(String in) { businessId = in; }
     /** @return (String) the value of businessId */
     public String getBusinessId() { return businessId; }
     /** Sets the active business id */
     public void setActiveBusinessId(String in) { activeBusinessId = in; }
     /** @return (String) the value of activeBusinessId */
     public String getActiveBusinessId() { return activeBusinessId; }
     /** Sets the add id */
     public void setAddId(String in) { addId = in; }
     /** @return (String) the value of addId */
     public String getAddId() { return addId; }
     /** Sets the mode */
     public void setMode(String in) { mode = in; }
     /** @return (String) the value of mode */
     public String getMode() { return mode; }
     /** Sets the password */
     public void setPassword(String in) { password = in; }
     /** @return (String) the value of password */
     public String getPassword() { return password; }
     /** Sets the verify */
     public void setVerify(String in) { verify = in; }
     /** @return (String) the value of verify */
     public String getVerify() { return verify; }
     /** @return (String) the value of partnerLogin */
     public String getPartnerLogin() { return partnerLogin; }
     /** Sets the partner login */
     public void setPartnerLogin(String in) { partnerLogin = in.trim(); }


     /**
      * Resets all of the form variables to their default values.
      */
     public void reset()
     {
          // Not every value here matches its field initializer: partnerId becomes "" rather than
          // "0", and partnerTypeId becomes "2" rather than null.
          partnerId = "";
          globalPartnerId = "";
          globalPartnerName = "";
          parentPartnerId = "";
          parentPartnerName = "";
          partnerName = "";
          partnerLogin = "";
          partnerTypeId = "2";
          partnerType = "";
          // enabled, addId and useProvWorkflows are string flags, restored to their literal "true"
          // or "false" defaults.
          enabled = "true";
          locale = "";
          olsId = "";
          addId="false";
          password="";
          verify="";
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
      * This method performs the most basic form validation
      * at this time no data will be validated
      *
      * @param mapping The mapping used to select this instance of
      * the form
      * @param request The servlet request we are processing
      * @return An instance of the ActionErrors object
      */
     public ActionErrors validate(ActionMapping mapping,HttpServletRequest request)
     {
          // Always empty, so Struts' automatic validation never stops the request. Callers must
          // invoke vcValidate() themselves to run the real checks.
          ActionErrors errors = new ActionErrors();

          //								 --------------- !!! ----------------------
          // Whenever you add any other validation please add to vcValidate() method.
          // Also, please do not add any validation here, this is just to override
          // the base class validate() method

          return(errors);
     }


     /**
      * Validates the partner login against the configured special characters
      * and, in update mode, requires a partner name.
      */
     public ActionErrors vcValidate(HttpServletRequest request)
     {
          ActionErrors errors = new ActionErrors();
          FormDataValidator form = new FormDataValidator();
          String specialChars = "";
          String validationRule = "";

          try
          {
               // Everything from here on runs inside the try. Any exception, including a
               // NullPointerException from a null field, ends the checks early.
               ConsoleProperties props = ConsoleProperties.getInstance();
               specialChars = props.getProp("bcg.console.specialChars");
               String minLength = "";

               Logger dbg = LoggerFactory.getLoggerInstance();
               // With specialChars "#%" the rule reads "alphaNumeric|excchar=#%". The same
               // characters are passed as the message argument below.
               validationRule = "alphaNumeric|excchar="+specialChars;

               dbg.log(this.getClass(), 3, "vcValidate() begin.....");
               dbg.log(this.getClass(), 4, "partnerLogin: "+partnerLogin);
               dbg.log(this.getClass(), 4, "validationRule: "+validationRule); 
		

               // An empty message counts as a pass. Any other message is replaced by one
               // special-characters error, and the validator's own text is only logged.
               String errMsg = form.validate(partnerLogin.trim(), validationRule);
               if (!(errMsg.equals("")))
               {
                    dbg.log(this.getClass(), 3, "found an error: "+errMsg);
                    // The configured special characters are passed as the message argument so the
                    // error can show them.
                    errors.add("partnerLoginNameError", new ActionError("partner.error.loginName.specialChars",specialChars));
               }

			   // A partner name is only required in update mode. Both mode and partnerName must be
			   // non-null here, or the check throws and the catch below absorbs it.
			   if (mode.equals("update") && partnerName.equals(""))
				errors.add("partner.error.partnerName", new ActionError("partner.error.name.required"));



               return (errors);
          }
          catch(Exception e)
          {
               // The exception is printed. If no error was collected before it, the login error is
               // added so that the result never passes validation.
               e.printStackTrace();
               if (errors.isEmpty())
                    errors.add("partnerLoginNameError", new ActionError("partner.error.loginName.specialChars",specialChars));
          }


          return(errors);
     }

     /** @return (boolean) the value of opFlg */
     public boolean getOperatorFlg() { return opFlg; } 

     /** Sets the operator flag */
     public void setOperatorFlg(boolean inBool) { opFlg = inBool; }

     /** @return (String) the value of partnerAdminUser */
     public String getPartnerAdminUser() { return partnerAdminUser; }

     /** Sets the partner admin user */
     public void setPartnerAdminUser(String partnerAdminUser)
     {
		// Trims before storing; a null argument throws NullPointerException.
		this.partnerAdminUser = partnerAdminUser.trim(); 
	}


     /** @return (String) the value of emailBuzIdInfo */
     public String getEmailBuzIdInfo() { return emailBuzIdInfo; }

     /** Sets the email buz id info */
     public void setEmailBuzIdInfo(String emailBuzIdInfo) { this.emailBuzIdInfo = emailBuzIdInfo; }

     /** @return (Vector) the value of emailBuzIdInfoList */
     public Vector getEmailBuzIdInfoList() { return emailBuzIdInfoList; }

     /** Sets the list of email buz id info */
     public void setEmailBuzIdInfoList(Vector emailBuzIdInfoList)
     {
	
	// Stores the caller's Vector itself, so later changes through either reference are shared.
	this.emailBuzIdInfoList = emailBuzIdInfoList;
     }
     
     /** @return (String) the value of emailId */
     public String getEmailId() { return emailId; }

     /** Sets the email id */
     public void setEmailId(String emailId) { this.emailId = emailId; }    
 

     
     
     /** @return (Vector) the value of emailIdList */
     public Vector getEmailIdList() { return emailIdList; }

     /** Sets the list of email ids */
     public void setEmailIdList(Vector emailIdList)
     {	
	this.emailIdList = emailIdList;
     }       

     

    protected String partnerType_NLSKey;
	
	private List partnerSearchList = null;

    private boolean defaultInternalFlg = false;
    
    private boolean prevDefaultInternalFlg = false;

    public String getPartnerType_NLSKey() {
        return partnerType_NLSKey;
    }

    public void setPartnerType_NLSKey(String partnerType_NLSKey) {
        this.partnerType_NLSKey = partnerType_NLSKey;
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
		return partnerSearchList;
	}

    /**
     * @param partnerSearchList The partnerSearchList to set.
     */
	public void setPartnerSearchList(List partnerSearchList) {
		this.partnerSearchList = partnerSearchList;
	}
}
