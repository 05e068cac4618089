/*
 * Holds the logon request's user name, password, partner, locale and path as a Struts form bean.
 * Struts fills the fields through the setters, calls reset to clear them, and calls validate,
 * whose errors stop the logon when any of the three required fields is missing.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public final class LogonForm extends ActionForm
{
	public static final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87. " +
			"(C) Copyright Example Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - " +
			"Use, duplication or disclosure restricted by GSA ADP Schedule " +
			"Contract with Example Corp."; 
  private String password = null;

  public String getPassword() {
    return (this.password);
  }

  public void setPassword(String password) {
    this.password = password;
  }


  private String username = null;

  public String getUsername() {
    return (this.username);
  }

  public void setUsername(String username) {
    this.username = username;
  }

  private String partner = null;

  public String getPartner() {
	return (this.partner);
  }

  public void setPartner(String partner) {
	this.partner = partner;
  }

  private String locale = null;

  public String getLocale() {
    return(this.locale);
  }

  public void setLocale( String in ) {
    this.locale = in;
  }
  
  private String path = "";

  public String getPath() {
    return(this.path);
  }

  public void setPath( String in ) {
    this.path = in;
  } 

  /**
   * Sets all five fields to null, including path, which is declared with "". After a reset,
   * getPath therefore returns null until a path parameter is bound.
   */
  public void reset(ActionMapping mapping, HttpServletRequest request) {
    this.password = null;
	this.username = null;
	this.partner = null;
	this.locale = null;
	this.path = null;
  }

  /**
   * Checks user name, password and partner in that order. Both null and "" count as missing, while
   * a value of only spaces passes. Each missing field adds one error under its own property key,
   * so all three can be reported at once. Locale and path are not checked.
   */
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    ActionErrors errors = new ActionErrors();
    if ((username == null) || (username.length() < 1))
		errors.add("login.username", new ActionError("login.error.username.required"));
    if ((password == null) || (password.length() < 1))
		errors.add("login.password", new ActionError("login.error.password.required"));
	if ((partner == null) || (partner.length() < 1))
		errors.add("login.partner", new ActionError("login.error.partner.required"));
    return errors;
  }
}
