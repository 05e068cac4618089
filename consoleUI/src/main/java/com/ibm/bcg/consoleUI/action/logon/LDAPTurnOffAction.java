/*
 * Handles a console request that switches LDAP authentication off in the stored console properties
 * and then forwards to "wpg-index". Any failure is logged and rethrown as a ServletException, so
 * the request does not reach the index page.
 */
package com.ibm.bcg.consoleUI.action.logon;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DBConsoleProperties;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that only works through vcPerform; it keeps no state apart from its logger.
 */
public final class LDAPTurnOffAction extends VCBaseAction {
     
    // start SourceSafe
    public final static String copyright = 
       "Licensed Material - Property of IBM " +
       ", 5724-E75, 5724-E87, 5724-L68, 5724-L69. " +
       " (C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
       "US Government Users Restricted Rights - Use, duplication or disclosure"+
       " restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static String SS_NAME = "$Workfile: LDAPTurnOffAction.java $";
    public static String SS_AUTHOR = "$Author: Dana Whitlow $";
    public static String SS_DATE = "$Date: 09/22/06 5:15p $";
    public static String SS_VERSION = "$Revision: 1 $";
    // end SourceSafe

    public Logger logger = LoggerFactory.getLoggerInstance();

   
    /**
     * The form and client arguments are not used; each call performs the same change.
     */
    protected ActionForward vcPerform(ActionMapping mapping,
	                 ActionForm form,
                         HttpServletRequest request,
                         HttpServletResponse response,
                         ClientInfo clientInfo)
	throws IOException, ServletException {

	// Log entries are filed under the properties class rather than this action.
	logger.log(DBConsoleProperties.class, 4, "LDAPTurnOffAction action Entered");
	try {
		DBConsoleProperties dbConsoleProperties = new DBConsoleProperties();
		// A new properties object is created on each call and does the actual switch.
		dbConsoleProperties.turnOffLdapAuthentication();
			
	} catch (Exception e) {
		logger.log(DBConsoleProperties.class, 4, "Exception in LDAPTurnOffAction");
		e.printStackTrace();
		// The cause is kept in the exception so the container can report it.
		throw new ServletException("LDAP authentication could not be turned off", e);
	}

	logger.log(DBConsoleProperties.class, 4, "LDAPTurnOffAction action completed");
	// Reached only when the switch succeeded.
	return mapping.findForward("wpg-index");

  }

}
