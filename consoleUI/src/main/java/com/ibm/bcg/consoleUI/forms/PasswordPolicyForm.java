package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/** <p>The <strong>PasswordPolicyForm.java</strong> class is used to define
 * the action form with Password Policy information. The  form
 * also contains a reset() method that is used to reset all of the form variables
 * to their blank states so that the forms can be recycled. </p>
 */
public class PasswordPolicyForm extends VCBaseForm {
	//copyright statement
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * reset() does not clear policyId, so it survives when the form is recycled.
	 */
	private String policyId;
	/**
	 * The numeric policy values are held as strings. After reset() they are null rather than "",
	 * so readers must handle null.
	 */
	private String passwordMinLength;
	private String passwordExpireDays;
	private String passwordUnique;
	private String passwordSpecialChars;
	private String passwordNameCheck;
	private String mode;

 /** Sets the policy id */
 public void setPolicyId(String policyId) { this.policyId = policyId; }
 /** @return (String) the value of policyId */
 public String getPolicyId() { return policyId; }
 /** Sets the password min length */
 public void setPasswordMinLength(String passwordMinLength) { this.passwordMinLength = passwordMinLength; }
 /** @return (String) the value of passwordMinLength */
 public String getPasswordMinLength() { return passwordMinLength; }
 /** Sets the password expire days */
 public void setPasswordExpireDays(String passwordExpireDays) { this.passwordExpireDays = passwordExpireDays; }
 /** @return (String) the value of passwordExpireDays */
 public String getPasswordExpireDays() { return passwordExpireDays; }
 /** Sets the password unique */
 public void setPasswordUnique(String passwordUnique) { this.passwordUnique = passwordUnique; }
 /** @return (String) the value of passwordUnique */
 public String getPasswordUnique() { return passwordUnique; }
 /** Sets the password special chars */
 public void setPasswordSpecialChars(String passwordSpecialChars) { this.passwordSpecialChars = passwordSpecialChars; }
 /** @return (String) the value of passwordSpecialChars */
 public String getPasswordSpecialChars() { return passwordSpecialChars; }
 /** Sets the password name check */
 public void setPasswordNameCheck(String passwordNameCheck) { this.passwordNameCheck = passwordNameCheck; }
 /** @return (String) the value of passwordNameCheck */
 public String getPasswordNameCheck() { return passwordNameCheck; }
 /** Sets the mode */
 @Override
 public void setMode(String mode) {  this.mode = mode; }
 /** @return (String) the value of mode */
 @Override
 public String getMode() { return mode; }

/**
 * This method will reset the form variables to their
 * default values
 */
@Override
public void reset(){

	passwordMinLength = null;
	passwordExpireDays= null;
	passwordUnique= null;
	passwordSpecialChars= null;
	passwordNameCheck= null;
	// Unlike the policy values, mode is reset to "" and not to null.
	mode = "";
}
/**
 * This method will return a string representation of the object.
 *
 * @return (String) the string representation of the object.
 */
@Override
public String toString() {
	return ToString.generate(this);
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
public ActionErrors validate(ActionMapping mapping,HttpServletRequest request){
     // Always empty, so Struts never rejects a submission of this form.
     ActionErrors errors = new ActionErrors();

    return(errors);
}
}
