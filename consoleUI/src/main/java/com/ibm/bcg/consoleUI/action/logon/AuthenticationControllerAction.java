package com.ibm.bcg.consoleUI.action.logon;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.LoginMgmtUI;
import com.ibm.bcg.consoleUI.forms.LdapForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class decides whether user logon goes through LDAP authentication
 */
public final class AuthenticationControllerAction extends VCBaseAction {

  // Copyright
  public static final String copyright =
    "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87, 5724-L68, 5724-L69. (C) Copyright " +
    "Example Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

  // SourceSafe
  public static String SS_NAME = "$Workfile: LogonAction.java $";
  public static String SS_AUTHOR = "$Author: Jdeveloper $";
  public static String SS_DATE = "$Date: 11/06/03 5:15p $";
  public static String SS_VERSION = "$Revision: 10 $";



  public AuthenticationControllerAction() {
  }


  /**
   * vcPerform
   *
   * @param mapping The ActionMapping used to select this instance
   * @param form The optional ActionForm bean for this request (if any)
   * @param request The HTTP request we are processing
   * @param response The HTTP response we are creating
   * @param clientInfo ClientInfo Object created from filter block.
   * @exception IOException if an input/output error occurs
   * @exception ServletException if a servlet exception occurs
   */

  @Override
  protected ActionForward vcPerform(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response,
    ClientInfo clientInfo)
    throws
    IOException,
    ServletException {
    Locale locale = Locale.getDefault();
    response.setContentType("text/html;charset=UTF-8");

     if (request.getLocale() != null) {
     	locale = request.getLocale();
     }

    Logger logger = LoggerFactory.getLoggerInstance();

    logger.log(this.getClass(), 4, "perform() begin......");
    HttpSession session = request.getSession(false);

    if (session != null) {
      session.invalidate();
    }
    session = request.getSession(true);
    session.setAttribute("org.apache.struts.action.LOCALE",locale);

    if ( session.getAttribute("clientInfo") != null ) {
      session.removeAttribute("clientInfo");
    }

    LdapForm ldapForm = (LdapForm)form;
    ActionForward forward = mapping.findForward("failed");
    ActionForward redirect = mapping.findForward("update-password");
    ActionErrors errors = new ActionErrors();

    try {

      LoginMgmtUI loginMgmt = new LoginMgmtUI();
      //load up user authentication type: local - vs LDAP
      boolean isLDAPAuthentication = loginMgmt.isLDAPAuthentication();

      if (isLDAPAuthentication) {
        //Set up the Session with LDAPAuthentication Attribute
        session.setAttribute("LDAPAuthentication", "true");
        forward = mapping.findForward("ldap-redirector");
      }
      else {
        forward = mapping.findForward("ldap-disabled");
      }
    }
    catch (Exception e) {
      errors.add("login.error", new ActionError("login.error.mismatch"));
      logger.log(this.getClass(), 4, "authenticationController Failed.");
      logger.log(this.getClass(),1,e);
	  forward = mapping.findForward("ldap-failed");
    }

    saveErrors(request, errors);
    ConsoleProperties.updateProperties();
    ConsoleProperties.setConsoleProperty("bcg.console.locale.lookup.host", "localhost");
    ConsoleProperties.setConsoleProperty("bcg.console.locale.lookup.port", (new Integer(request.getLocalPort())).toString());

    return (forward);
  }


}
