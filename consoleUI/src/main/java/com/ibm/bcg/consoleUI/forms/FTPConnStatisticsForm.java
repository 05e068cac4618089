package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Read-only view of one FTP connection: login, login and last access times, and client address.
 * mode starts as "readonly" and reset puts it back.
 */
public class FTPConnStatisticsForm extends ActionForm
implements FormConstants, FTPUserConstants
{
	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. (C) Copyright Example Vendor 2008- All Rights Reserved. " +
"US Government Users Restricted Rights - " +
"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	////////////////////////////////////////////////////////////////////////
	// Member data
	////////////////////////////////////////////////////////////////////////


	private String loginId = "";
	/**
	 * The underscores are part of the bean property names taken from the getters and setters, such
	 * as login_Name. Renaming a field's accessors renames its property.
	 */
	private String login_Name = "";
	private String login_Time = "";
	private String last_Access_Time = "";
	private String client_IP_Address = "";
	private String mode = "readonly";


	////////////////////////////////////////////////////////////////////////
	// Operations
	////////////////////////////////////////////////////////////////////////

	public void reset()
	{

		this.mode = "readonly";
		this.loginId = "";
		this.login_Name = "";
		this.login_Time = "";
		this.last_Access_Time = "";
		this.client_IP_Address = "";

	}

	public ActionErrors validate (ActionMapping mapping, HttpServletRequest request)
	{
		// validate never adds an error, so every submitted value is accepted.
		ActionErrors errors = new ActionErrors ();

		FormDataValidator validator = new FormDataValidator();
		return errors;
	}


/**
 * Override the toString method for the instance of this class
 *
 * @return A string representation of the FTPConnStatisticsForm object
 */
	@Override
	public String toString()
	{
		return ToString.generate(this);
	}

	public String getMode() {
		return mode;
	}
	/**
	 * @param mode The mode to set.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getClient_IP_Address() {
		return client_IP_Address;
	}
	/**
	 * @param client_IP_Address The client_IP_Address to set.
	 */
	public void setClient_IP_Address(String client_IP_Address) {
		this.client_IP_Address = client_IP_Address;
	}
	public String getLast_Access_Time() {
		return last_Access_Time;
	}
	/**
	 * @param last_Access_Time The last_Access_Time to set.
	 */
	public void setLast_Access_Time(String last_Access_Time) {
		this.last_Access_Time = last_Access_Time;
	}
	public String getLogin_Name() {
		return login_Name;
	}
	/**
	 * @param login_Name The login_Name to set.
	 */
	public void setLogin_Name(String login_Name) {
		this.login_Name = login_Name;
	}
	public String getLogin_Time() {
		return login_Time;
	}
	/**
	 * @param login_Time The login_Time to set.
	 */
	public void setLogin_Time(String login_Time) {
		this.login_Time = login_Time;
	}
	public String getLoginId() {
		return loginId;
	}
	/**
	 * @param loginId The loginId to set.
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

}
