/*
 * Holds the account, contact, flag and locale fields for adding or updating a user, as strings
 * bound to a page. reset() puts every field back to its default so one instance can serve many
 * requests, and it also sets mode back to "readonly". validate() reads mode to pick its checks. It
 * checks the password unless the session holds an "LDAPAuthentication" attribute. It fetches the
 * minimum length from the password policy, lets PasswordMgmtUI.validatePassword reject the
 * password by throwing VCBaseException, and turns that exception's event code into a message. In
 * the update modes it also requires a user name and checks the email format.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.acl.PasswordPolicyInfo;
import com.ibm.bcg.consoleUI.beans.PasswordMgmtUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>UserForm represents a form bean used for adding or updating a User.
 */

public class UserForm extends ActionForm implements FormConstants
{

    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87, 5724-L68, 5724-L69. " +
            "(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
            "GSA ADP Schedule Contract with IBM Corp.";

    final static public String   SS_NAME          = "$Workfile: UserForm.java $";
    final static public String   SS_AUTHOR        = "$Author: Jdoe $";
    final static public String   SS_DATE          = "$Date: 11/13/03 10:35a $";
    final static public String   SS_VERSION       = "$Revision: 5 $";

    // This form is used for both ADD and UPDATE requests.
    protected String userId = "";
    protected String partnerId = "";
    protected String userName = "";
    protected String password = "";
    protected String verify = "";
    protected String enabledFlg = "true";
    protected String extension = "";

    // Contact fields
    private String contactId = "";
    private String name1   = "";
    private String name2   = "";
    private String name3   = "";
    private String title   = "";
    private String email    = "";
    private String address1 = "";
    private String address2 = "";
    private String city     = "";
    private String state    = "";
    private String postalCd = "";
    private String country  = "";
    private String phoneBus  = "";
    private String phoneMbl  = "";
    private String phonePgr  = "";
    private String phoneFax  = "";

    /**
     * The three flags are strings holding "true" or "false", not booleans; reset() sets each back
     * to "false", and enabledFlg back to "true".
     */
    private String subscriptionFlg = "false";
    private String notificationFlg = "false";
    private String globalFlg = "false";


    //Get locale values for edit page
    private String languageLocale = null;
    /**
     * The three locale fields start null, but reset() sets them to "", so a fresh form and a
     * recycled one hold different values here.
     */
    private String formatLocale = null;
    private String timeZone = null;

    // Form entry mode
    protected String mode = "readonly";
    /**
     * Starts null and becomes "" after reset(); setPartnerTypeName() trims its argument, so
     * passing null throws NullPointerException.
     */
    private String partnerTypeName = null;
    /**
     * A string flag, null on a fresh form and "false" after reset(); this class only stores it and
     * never reads it.
     */
    private String duplicateUserName  = null;

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    /**
     * Method getExtension
     * @returns String extension
     */
    public String getExtension()
    {
        return extension;
    }

    /** This method is used for storing the verify password */
    public void setVerify(String in){verify = in;}

    /**
     * Method getverify
     * @returns String verify
     */
    public String getVerify() {return verify;}

    /**
    * Method setUserId
    */
    public void setUserId(String userId) {this.userId = userId;}

    /**
     * Method getuserId
     * @returns String userId
     */
    public String getUserId() {return userId;}


    /**
     * Method setEnabledFlg
     */
    public void setEnabledFlg(String enabledFlg) { this.enabledFlg = enabledFlg; }

    /**
     * Method getenabledFlg
     * @returns String enabledFlg
     */
    public String getEnabledFlg() {return enabledFlg;}

    /**
     * Method getUserName
     * @returns String userName
     */
    public String getUserName() {return userName;}
    public void setUserName(String userName) {this.userName = userName;}

    /**
     * Method getpassword
     * @returns String password
     */
    public String getPassword() { return password; }
    public void setPassword(String password) {this.password = password;}


    /**
     * Method getglobalFlg
     * @returns String globalFlg
     */
     public void setGlobalFlg(String in) {globalFlg = in;}
     public String getGlobalFlg() {return globalFlg;}

     /**
     * Method getnotificationFlg
     * @returns String notificationFlg
     */
    public void setNotificationFlg(String in) {notificationFlg = in;}
    public String getNotificationFlg() {return notificationFlg;}

    /**
     * Method getsubscriptionFlg
     * @returns String subscriptionFlg
     */
    public void setSubscriptionFlg(String in) {subscriptionFlg = in;}
    public String getSubscriptionFlg() {return subscriptionFlg;}

    /**
     * Method getphoneFax
     * @returns String phoneFax
     */
    public void setPhoneFax(String in) {phoneFax = in;}
    public String getPhoneFax() {return phoneFax;}

    /**
     * Method getphonePgr
     * @returns String phonePgr
     */

    public void setPhonePgr(String in) {phonePgr = in;}
    public String getPhonePgr() {return phonePgr;}

    /**
     * Method getphoneMbl
     * @returns String phoneMbl
     */
    public void setPhoneMbl(String in) {phoneMbl = in;}
    public String getPhoneMbl() {return phoneMbl;}

    /**
     * Method getphoneBus
     * @returns String phoneBus
     */
    public void setPhoneBus(String in) {phoneBus = in;}
    public String getPhoneBus() {return phoneBus;}

    /**
     * Method getcountry
     * @returns String country
     */
    public void setCountry(String in) {country = in;}
    public String getCountry() {return country;}

    /**
     * Method getstate
     * @returns String state
     */
    public void setState(String in) {state = in;}
    public String getState() {return state;}

    /**
     * Method getpostalCd
     * @returns String postalCd
     */
    public void setPostalCd(String in) {postalCd = in;}
    public String getPostalCd() {return postalCd;}

    /**
     * Method getcity
     * @returns String city
     */
    public void setCity(String in) {city = in;}
    public String getCity() {return city;}

    /**
     * Method getaddress2
     * @returns String address2
     */
    public void setAddress2(String in) {address2 = in;}
    public String getAddress2() {return address2;}

    /**
     * Method getaddress1
     * @returns String address1
     */
     public void setAddress1(String in) {address1 = in;}
     public String getAddress1() {return address1;}

    /**
     * Method gettitle
     * @returns String title
     */
    public void setTitle(String in) {title = in;}
    public String gettitle() {return title;}

    /**
     * Method getemail
     * @returns String email
     */
    public void setEmail(String in) {email = in;}
    public String getEmail() {return email;}

    /**
     * Method getname3
     * @returns String name3
     */
     public void setName3(String in) {name3 = in;}
     public String getName3() {return name3;}

    /**
     * Method getname2
     * @returns String name2
     */
    public void setName2(String in) {name2 = in;}
    public String getName2() {return name2;}

    /**
     * Method getname1
     * @returns String name1
     */
    public void setName1(String in) {name1 = in;}
    public String getName1() {return name1;}

    /**
     * Method getcontactId
     * @returns String contactId
    */
    public void setContactId(String in) {contactId = in;}
    public String getContactId() {return contactId;}

    public void setPartnerId(String in) {partnerId = in;}
    public String getPartnerId() {return partnerId;}

    /**
     * mode decides what validate() checks. "", "readonly" and "readwrite" skip the password
     * checks, and so does "update" with an empty password. "create-update" and "login" require a
     * password, and only "update" and "create-update" check the name and email.
     */
    public void setMode(String in) { mode = in; }
    public String getMode() { return mode; }

    //Locale Strings
    public void setLanguageLocale(String in) { languageLocale = in; }
    public String getLanguageLocale() { return languageLocale; }
    public void setFormatLocale(String in) { formatLocale = in; }
    public String getFormatLocale() { return formatLocale; }
    public void setTimeZone(String in) { timeZone = in; }
    public String getTimeZone() { return timeZone; }

    //    reset the bean properties to their default state, which is necessary
    //    because the bean instance is reused for multiple requests.
    public void reset()
    {
        // Every field is set back, mode included, so a recycled form starts in "readonly" mode
        // with all flags at their literal defaults.
        userId = "";
        partnerId = "";
        userName = "";
        password = "";
        verify = "";
        enabledFlg = "true";
        extension = "";
        contactId = "";
        partnerId = "";
        name1   = "";
        name2   = "";
        name3   = "";
        title   = "";
        email    = "";
        address1 = "";
        address2 = "";
        city     = "";
        state    = "";
        postalCd = "";
        country  = "";
        phoneBus  = "";
        phoneMbl  = "";
        phonePgr  = "";
        phoneFax  = "";

        subscriptionFlg = "false";
        notificationFlg = "false";
        globalFlg = "false";
        mode = "readonly";
        languageLocale  = "";
        formatLocale = "";
        timeZone = "";
        partnerTypeName = "";
        duplicateUserName = "false";
    }

    /**
     * Returns an empty ActionErrors when every check passes. Password failures reported by the
     * policy service arrive as exceptions and are turned into entries here, never passed on to the
     * caller.
     */
    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors();
        boolean validatePw = true;
        /**
         * Check if LDAP Authentication is required. If it is, then don't validate password
         */
        HttpSession session = request.getSession();
        // The session must hold a "clientInfo" attribute; if it is missing, the next line throws
        // NullPointerException before any check runs.
        ClientInfo clientInfo = (ClientInfo) session.getAttribute("clientInfo");
        FormDataValidator fdv = new FormDataValidator(clientInfo.getLocale());
        String isLDAPAuthentication = (String) session.getAttribute("LDAPAuthentication");

        // Any non-null value for this attribute skips every password check below, while the name
        // and email checks still run.
        if( isLDAPAuthentication == null )
        {
            // validatePw starts true and each matching mode turns it off. For example, mode
            // "update" with password "" skips the password checks, while "update" with password
            // "abc" keeps them. Modes not named here also keep them.
            if(mode.equals("")) validatePw = false;
            if(mode.equals("update"))
            {
                if(password.equals("")) validatePw = false;
            }
            if(mode.equals("readonly") || mode.equals("readwrite")) validatePw = false;
            // The required-password error does not turn validatePw off, so an empty password in
            // these modes still goes through the verify and policy checks below.
            if(mode.equals("create-update") || mode.equals("login"))  {
                if(password != null)  {
                    if(password.equals("")) {
                        errors.add("user.error.required", new ActionError("user.error.required"));
                    }
                }
            }
            if(validatePw) {
                // A mismatch between password and verify adds one error, but the policy check
                // below still runs.
                if(password != null && verify != null)  {
                    if(!password.equals(verify)) {
                        errors.add("user.error.verify", new ActionError("user.error.password.verify"));
                    }
                }
                String minLength = "";
                try {
                    PasswordMgmtUI pwMgmt = new PasswordMgmtUI();
                    try {
                        // If the policy lookup fails, the exception is only printed and minLength
                        // stays "". That empty value is what goes into the pwMinLength request
                        // attribute if the length error fires.
                        PasswordPolicyInfo policy = pwMgmt.findPasswordPolicy(clientInfo, null);
                        minLength = policy.getPasswordMinLength().toString();
                    } catch (Exception pe) {
                        pe.printStackTrace();
                    }
                    // This call reports a bad password by throwing VCBaseException. The event code
                    // on the exception picks the message in the switch below.
                    pwMgmt.validatePassword(clientInfo, null, password, "", "", "", "");
                } catch (VCBaseException vbe) {
                    int eventCode = 0;
                    // A null event code leaves eventCode at 0, which matches no case, so no error
                    // is added. Any code other than the four listed also adds nothing.
                    if (vbe.getEvent().getEventCode() != null) {
                        eventCode = vbe.getEvent().getEventCode().intValue();
                    }
                    switch (eventCode) {
                        // Too-short password: the event's argument string is passed to the
                        // message, and minLength is stored as request attribute "pwMinLength" so
                        // the page can show the policy value.
                        case 101000: {
                            errors.add("passwordMinimumLength", new ActionError("user.error.password.minimumLength", vbe.getEvent().getArgString()));
                            request.setAttribute("pwMinLength", minLength);
                            break;
                        }
                        case 101001: {
                            errors.add("passwordInUse", new ActionError("user.error.password.passwordInUse"));
                            break;
                        }
                        case 101002: {
                            errors.add("passwordInvalidCharacters", new ActionError("user.error.password.invalidCharacters"));
                            break;
                        }
                        case 101003: {
                            errors.add("passwordNameError", new ActionError("user.error.password.name"));
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any other exception from the policy calls is only printed; no error entry is
                    // added for it.
                    e.printStackTrace();
                }
            }
        }

        // In these two modes the user name must be present and the email must pass the "email"
        // rule. The validator's returned text is appended to the message key, so each kind of
        // failure has its own key under user.error.name. or user.error.email.
        if(mode.equals("update") || mode.equals("create-update"))  {
            String error = "";
            // This validator is built without the client locale, unlike fdv above.
            FormDataValidator fv = new FormDataValidator();
            error = fv.validate(userName, "required");
            if(error != null && !error.equals("")) {
                errors.add("user.error.name", new ActionError("user.error.name."+error));
            }
            error = fv.validate(email, "email");
            if(error != null && !error.equals("")) {
                errors.add("user.error.email", new ActionError("user.error.email."+error));
            }
        }
        return errors;
    }
    public String getPartnerTypeName() {
        return partnerTypeName;
    }
    public void setPartnerTypeName(String partnerTypeName) {
        // Trims before storing; a null argument throws NullPointerException.
        this.partnerTypeName = partnerTypeName.trim();
    }
    public String getDuplicateUserName() {
        return duplicateUserName;
    }
    public void setDuplicateUserName(String duplicateUserName) {
        this.duplicateUserName = duplicateUserName;
    }

}
