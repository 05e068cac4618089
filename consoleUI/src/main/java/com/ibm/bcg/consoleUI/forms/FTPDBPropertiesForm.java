package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Holds the config database host, user and password, and the FTP management port, for a page that
 * starts in "readonly" mode.
 */
public class FTPDBPropertiesForm extends ActionForm
implements FormConstants, FTPUserConstants
{
	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. (C) Copyright Example Vendor 2008- All Rights Reserved. " +
"US Government Users Restricted Rights - " +
"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	////////////////////////////////////////////////////////////////////////
	// Member data
	////////////////////////////////////////////////////////////////////////


	private String bcg_config_db_hostname = "";
	/**
	 * Property names come from the underscore accessor names, for example bcg_config_db_user.
	 * Renaming the accessors changes the names the form binds to.
	 */
	private String bcg_config_db_user = "";
	private String bcg_config_db_password = "";
	/**
	 * The port is a boxed Integer starting at 0. Its setter accepts null, and reset puts back 0.
	 */
	private Integer bcg_config_ftpmanagement_port = new Integer(0);
	private String mode = "readonly";


	////////////////////////////////////////////////////////////////////////
	// Operations
	////////////////////////////////////////////////////////////////////////

	public void reset()
	{

		this.mode = "readonly";
		this.bcg_config_db_hostname = "";
		this.bcg_config_db_user = "";
		this.bcg_config_db_password = "";
		this.bcg_config_ftpmanagement_port = new Integer(0);

	}

	public ActionErrors validate (ActionMapping mapping, HttpServletRequest request)
	{
		// validate never adds an error, so any hostname, user, password or port value passes.
		ActionErrors errors = new ActionErrors ();

		FormDataValidator validator = new FormDataValidator();
		return errors;
	}


/**
 * Override the toString method for the instance of this class
 *
 * @return A string representation of the FTPDBPropertiesForm object
 */
	@Override
	public String toString()
	{
		// ToString.generate builds the text from this object. What fields it includes is up to
		// that helper.
		return ToString.generate(this);
	}

	/**
	 * @return Returns the mode.
	 */
	public String getMode() {
		return mode;
	}
	/**
	 * @param mode The mode to set.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	/**
	 * @return Returns the bcg_config_db_hostname.
	 */
	public String getBcg_config_db_hostname() {
		return bcg_config_db_hostname;
	}
	/**
	 * @param bcg_config_db_hostname The bcg_config_db_hostname to set.
	 */
	public void setBcg_config_db_hostname(String bcg_config_db_hostname) {
		this.bcg_config_db_hostname = bcg_config_db_hostname;
	}
	/**
	 * @return Returns the bcg_config_db_password.
	 */
	public String getBcg_config_db_password() {
		return bcg_config_db_password;
	}
	/**
	 * @param bcg_config_db_password The bcg_config_db_password to set.
	 */
	public void setBcg_config_db_password(String bcg_config_db_password) {
		this.bcg_config_db_password = bcg_config_db_password;
	}
	/**
	 * @return Returns the bcg_config_db_user.
	 */
	public String getBcg_config_db_user() {
		return bcg_config_db_user;
	}
	/**
	 * @param bcg_config_db_user The bcg_config_db_user to set.
	 */
	public void setBcg_config_db_user(String bcg_config_db_user) {
		this.bcg_config_db_user = bcg_config_db_user;
	}
	/**
	 * @return Returns the bcg_config_ftpmanagement_port.
	 */
	public Integer getBcg_config_ftpmanagement_port() {
		return bcg_config_ftpmanagement_port;
	}
	/**
	 * @param bcg_config_ftpmanagement_port The bcg_config_ftpmanagement_port to set.
	 */
	public void setBcg_config_ftpmanagement_port(
			Integer bcg_config_ftpmanagement_port) {
		this.bcg_config_ftpmanagement_port = bcg_config_ftpmanagement_port;
	}

}
