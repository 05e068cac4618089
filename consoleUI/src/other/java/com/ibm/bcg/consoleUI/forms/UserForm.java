/*
 * Struts form bean for a user account and its contact details, locale settings and screen mode,
 * all kept as strings. validate reads the client info, an authentication flag and navigation
 * entries from the HTTP session to decide whether to check the password. It then applies
 * confirmation, required-value and password-policy checks through PasswordMgmtUI, and in update
 * modes checks the user name and email with FormDataValidator. reset() returns the fields to
 * defaults, though some end up as empty strings or "false" where a new instance holds null.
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
 * The UserForm class/bean serves as the data holder between requests.
 * Screens pass this Form to the server, have the action refresh/validate
 * the data, and return to the JSP as the display object.  This form data
 * bean defines all of the User members and data types.
 *
 *
 * @see FormConstants
 * @see FormDataValidator
 */
public class UserForm extends ActionForm
	implements FormConstants {
	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. 2006,2007 - All Rights Reserved."; 

	public static final String SS_NAME = "$Workfile: UserForm.java $";
	public static final String SS_AUTHOR = "$Author: Jdoe $";
	public static final String SS_DATE = "$Date: 11/13/03 10:35a $";
	public static final String SS_VERSION = "$Revision: 5 $";
	
	protected String userId = "";
	protected String partnerId = "";
	protected String userName = "";
	protected String password = "";
	/**
	 * Holds the re-entered password. validate compares it with password only when the password
	 * branch runs, and a mismatch adds user.error.verify.
	 */
	protected String verify = "";
	protected String enabledFlg = "true";
	protected String extension = "";

	// contact fields
	private String contactId = "";
	private String name1 = "";
	private String name2 = "";
	private String name3 = "";
	private String title = "";
	private String email = "";
	private String address1 = "";
	private String address2 = "";
	private String city = "";
	private String state = "";
	private String postalCd = "";
	private String country = "";
	private String phoneBus = "";
	private String phoneMbl = "";
	private String phonePgr = "";
	private String phoneFax = "";
	private String subscriptionFlg = "false";
	private String notificationFlg = "false";
	private String globalFlg = "false";
	
	// internationalization fields
	private String languageLocale = null;
	/**
	 * The locale and time-zone fields start as null, but reset() sets them to empty strings, so
	 * readers must handle both.
	 */
	private String formatLocale = null;
	private String timeZone = null;
	
	/**
	 * In validate, "", "readonly" and "readwrite" skip the password checks, and "update" skips
	 * them when the password is empty. "create-update" and "login" require a password. A null mode
	 * makes validate throw NullPointerException.
	 */
	protected String mode = "readonly"; //default mode left to be readonly
	private String partnerTypeName = null;
	/**
	 * Starts as null, but reset() sets it to "false", so code reading it must handle both values.
	 */
	private String duplicateUserName  = null;
	
	/**
	 * set
	 */
    public void setExtension(String extension) { this.extension = extension; }
    /**
     * getter
     */
    public String getExtension() { return extension; }
	/**
	 * set
	 */
	public void setVerify(String in){verify = in; }
	/**
	 * getter
	 */
	public String getVerify(){return verify;}
	/**
	 * set
	 */
	public void setUserId(String userId){this.userId = userId;}
	/**
	 * getter
	 */
	public String getUserId(){return userId;}
	/**
	 * set
	 */
	public void setEnabledFlg(String enabledFlg){this.enabledFlg = enabledFlg;}
	/**
	 * getter
	 */
	public String getEnabledFlg(){return enabledFlg;}
	/**
	 * getter
	 */
	public String getUserName(){return userName;}
	/**
	 * set
	 */
	public void setUserName(String userName){this.userName = userName;}

	/**
	 * getter
	 */
	public String getPassword(){return password;}
	/**
	 * set
	 */
	public void setPassword(String password){this.password = password;}
	/**
	 * set
	 */
	public void setGlobalFlg(String in) { globalFlg = in; }
	/**
	 * getter
	 */
	public String getGlobalFlg() { return globalFlg; }	
	/**
	 * set
	 */
	public void setNotificationFlg(String in) { notificationFlg = in; }
	/**
	 * getter
	 */
	public String getNotificationFlg() { return notificationFlg; }	
	/**
	 * set
	 */
	public void setSubscriptionFlg(String in) { subscriptionFlg = in; }
	/**
	 * getter
	 */
	public String getSubscriptionFlg() { return subscriptionFlg; }
	/**
	 * set
	 */
	public void setPhoneFax(String in) { phoneFax = in; }
	/**
	 * getter
	 */
	public String getPhoneFax() { return phoneFax; }
	/**
	 * set
	 */
	public void setPhonePgr(String in) { phonePgr = in; }
	/**
	 * getter
	 */
	public String getPhonePgr() { return phonePgr; }
	/**
	 * set
	 */
	public void setPhoneMbl(String in) { phoneMbl = in; }
	/**
	 * getter
	 */
	public String getPhoneMbl() { return phoneMbl; }
	/**
	 * set
	 */
	public void setPhoneBus(String in) { phoneBus = in; }
	/**
	 * getter
	 */
	public String getPhoneBus() { return phoneBus; }
	/**
	 * set
	 */
	public void setCountry(String in) { country = in; }
	/**
	 * getter
	 */
	public String getCountry() { return country; }
	/**
	 * set
	 */
	public void setState(String in) { state = in; }
	/**
	 * getter
	 */
	public String getState() { return state; }
	/**
	 * set
	 */
	public void setPostalCd(String in) { postalCd = in; }
	/**
	 * getter
	 */
	public String getPostalCd() { return postalCd; }
	/**
	 * set
	 */
	public void setCity(String in) { city = in; }
	/**
	 * getter
	 */
	public String getCity() { return city; }
	/**
	 * set
	 */
	public void setAddress2(String in) { address2 = in; }
	/**
	 * getter
	 */
	public String getAddress2() { return address2; }
	/**
	 * set
	 */
	public void setAddress1(String in) { address1 = in; }
	/**
	 * getter
	 */
	public String getAddress1() { return address1; }
	/**
	 * set
	 */
	public void setTitle(String in) { title = in; }
	/**
	 * getter
	 */
	public String gettitle()	{return title;}
	/**
	 * set
	 */
	public void setEmail(String in) { email = in; }
	/**
	 * getter
	 */
	public String getEmail() { return email; }
	/**
	 * set
	 */
	public void setName3(String in) { name3 = in; }
	/**
	 * getter
	 */
	public String getName3() { return name3; }
	/**
	 * set
	 */
	public void setName2(String in) { name2 = in; }
	/**
	 * getter
	 */
	public String getName2() { return name2; }
	/**
	 * set
	 */
	public void setName1(String in) { name1 = in; }
	/**
	 * getter
	 */
	public String getName1() { return name1; }
	/**
	 * set
	 */
	public void setContactId(String in) { contactId = in; }
	/**
	 * getter
	 */
	public String getContactId() { return contactId; }
	/**
	 * set
	 */
	public void setPartnerId(String in) { partnerId = in; }
	/**
	 * getter
	 */
	public String getPartnerId() { return partnerId; }
	/**
	 * set
	 */
	public void setMode(String in) { mode = in; }
	/**
	 * getter
	 */
	public String getMode() { return mode; }
	/**
	 * set
	 */
	public void setLanguageLocale(String in) { languageLocale = in; }
	/**
	 * getter
	 */
	public String getLanguageLocale() { return languageLocale; }
	/**
	 * set
	 */
	public void setFormatLocale(String in) { formatLocale = in; }
	/**
	 * getter
	 */
	public String getFormatLocale() { return formatLocale; }
	/**
	 * set
	 */
	public void setTimeZone(String in) { timeZone = in; }
	/**
	 * getter
	 */
	public String getTimeZone() { return timeZone; }
	/**
	 * Resets the form fields to their default values.
	 */
	public void reset() {
		// Takes no arguments, so it is separate from ActionForm's reset(ActionMapping,
		// HttpServletRequest) and runs only when called directly. It does not restore the
		// constructor state exactly: the locale fields, partnerTypeName and duplicateUserName
		// become "" or "false" rather than null.
		userId = "";
		partnerId= "";
		userName= "";
		password = "";
		verify = "";
		enabledFlg = "true";
		extension = "";

		// contact fields
		contactId = "";
		partnerId = "";
		name1 = "";
		name2 = "";
		name3 = "";
		title = "";
		email = "";
		address1 = "";
		address2 = "";
		city = "";
		state = "";
		postalCd = "";
		country = "";
		phoneBus = "";
		phoneMbl = "";
		phonePgr = "";
		phoneFax = "";
		subscriptionFlg = "false";
		notificationFlg = "false";
		globalFlg = "false";
		mode = "readonly";
		languageLocale = "";
		formatLocale = "";
		timeZone = "";
		partnerTypeName = "";
		duplicateUserName = "false";
	}

	/**
	 * ValidationEngine
	 */
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {

		// Errors accumulate in one collection. The password checks depend on session state, while
		// the name and email checks later run in update modes even when no client info is in the
		// session.
		ActionErrors errors = new ActionErrors();
		FormDataValidator fv = null;

		HttpSession session = request.getSession();	
		ClientInfo clientInfo = (ClientInfo) session.getAttribute("clientInfo");
		// Without a ClientInfo in the session every password check is skipped, since the policy
		// lookup needs the client and its locale.
		if (clientInfo != null) {
			fv = new FormDataValidator(clientInfo.getLocale());
				
			boolean validatePw = true;
			//check LDAP flag
			String isLDAPAuthentication = (String) session.getAttribute("LDAPAuthentication");
			// The tertiary navigation value read from the session is always replaced. It becomes
			// the secondary value when that value, trimmed, ends with "ftp-user-mgmt-module", and
			// "user-module" otherwise.
			String secondary_id = (String)session.getAttribute("secondaryNavigationActiveMember");
			String tertiary_id = (String)session.getAttribute("tertiaryNavigationActiveMember");
			if(secondary_id!=null && secondary_id.trim().endsWith("ftp-user-mgmt-module")){
				tertiary_id = secondary_id;
			}else{
				tertiary_id = "user-module";
			}
		
			// Password checks run when no LDAP flag is in the session, or when the navigation
			// value is exactly "menu.ftp-user-mgmt-module". This comparison uses the untrimmed
			// value, so a value with surrounding spaces passes the endsWith test above but takes
			// the LDAP-dependent path here.
			if(isLDAPAuthentication==null || tertiary_id.equals("menu.ftp-user-mgmt-module")){
			
				// Example: mode "update" with an empty password skips the confirmation and policy
				// checks, while "update" with a non-empty password is checked in full.
				if(mode.equals("") || (mode.equals("update") && password.equals("")) || mode.equals("readonly") || mode.equals("readwrite")){
					validatePw = false;
				}
				
				// For "create-update" and "login" an empty password adds the required error.
				// validatePw stays true, so the confirmation and policy checks below also run on
				// the empty value.
				if(	(mode.equals("create-update") || mode.equals("login") ) && password != null && password.equals("")){
					errors.add("user.error.required", new ActionError("user.error.required"));
				}	
				
				if(validatePw)
				{
						if (password != null && verify != null  && !password.equals(verify)){
							errors.add("user.error.verify", new ActionError("user.error.password.verify"));
						}
						
					// The minimum length is fetched only for the error message. If the policy
					// lookup fails, the failure is printed and minLength stays "", but
					// validatePassword still runs.
					String minLength = "";
					try{
						PasswordMgmtUI pwMgmt = new PasswordMgmtUI();
						try{
							PasswordPolicyInfo policy = pwMgmt.findPasswordPolicy(clientInfo,null);
							minLength = policy.getPasswordMinLength().toString();
						}catch (Exception pe) {
							pe.printStackTrace();
						}
						// validatePassword reports a policy breach by throwing VCBaseException; if
						// it returns normally, no error is added.
						pwMgmt.validatePassword(clientInfo, null, password, "","","","");
					}catch (VCBaseException vbe) {
						// A missing event code becomes 0, which falls to the default branch and
						// adds no error. Each listed code maps to one message key, and only the
						// minimum-length case also stores pwMinLength on the request.
						int eventCode = 0;
						if ( vbe.getEvent().getEventCode() != null ) {
						    eventCode = vbe.getEvent().getEventCode().intValue();
						}
						switch (eventCode) {
							case 101000:
								errors.add("passwordMinimumLength",new ActionError("user.error.password.minimumLength",vbe.getEvent().getArgString()));
								request.setAttribute("pwMinLength",minLength); //set minLength on the request
								break;
							case 101001:
								errors.add("passwordInUse",new ActionError("user.error.password.passwordInUse"));
								break;
							case 101002:
								errors.add("passwordInvalidCharacters",new ActionError("user.error.password.invalidCharacters"));
								break;
							case 101003:
								errors.add("passwordNameError",new ActionError("user.error.password.name"));
								break;
							default:
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}
			}
		}
		
			String error = "";
			// These checks run for "update" and "create-update" whether or not a ClientInfo was
			// found, using a FormDataValidator built without a locale. A non-empty result code is
			// appended to the message key, so a code X becomes user.error.name.X or
			// user.error.email.X.
			if (mode.equals("update") || mode.equals("create-update")) {
				fv = new FormDataValidator();
				error = fv.validate(userName,"required");
				if (error != null && !error.equals("")) {
					errors.add(
						"user.error.name",
						new ActionError("user.error.name." + error));
				}
				error = fv.validate(email,"email");
				if (error != null && !error.equals("")) {
					errors.add(
						"user.error.email",
						new ActionError("user.error.email." + error));
				}
			}

		return errors;
	}

	public String getPartnerTypeName() {
		return partnerTypeName;
	}

	/**
	 * @param partnerTypeName
	 */
	public void setPartnerTypeName(String partnerTypeName) {
		// Stores the trimmed value, so a null argument throws NullPointerException.
		this.partnerTypeName = partnerTypeName.trim();
	}

	/**
	 * @return
	 */
	public String getDuplicateUserName() {
		return duplicateUserName;
	}

	/**
	 * @param duplicateUserName
	 */
	public void setDuplicateUserName(String duplicateUserName) {
		this.duplicateUserName = duplicateUserName;
	}

}
