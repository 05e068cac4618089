/*
 * Prepares the partner connection test page on entry: it resets the form and loads gateway and
 * partner lists into the session for the current client. Hub users get only the gateway list for
 * their own partner. Other roles get the gateway list with a null partner argument plus the
 * partner list. Success and failure both forward to the same module page.
 */
package com.ibm.bcg.consoleUI.action.tpc;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.TestPartnerConnectionForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong> that inquires if a connection to a specified system is available
 */

public final class TestPartnerConnectionInitAction extends VCBaseAction {

    public static final String copyright =
     "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
     "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
     "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
     "by GSA ADP Schedule Contract with IBM Corp.";
    
    public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response, 
                                 ClientInfo clientInfo)
        throws IOException, ServletException {
    
		HttpSession session = request.getSession();  
		Logger logger = LoggerFactory.getLoggerInstance();
	    
	    logger.log(getClass(), 4, "vcPerform() begin.....");
  	    
        TestPartnerConnectionForm testPartnerConnectionForm = (TestPartnerConnectionForm)form;
	
 	    try {
 		     // The reset comes first, so the form is already cleared even if loading the lists
 		     // fails afterwards.
 		     testPartnerConnectionForm.reset();
	         // Hub users do not get a partner list loaded here, unlike every other role.
	         if( clientInfo.getRole().equals( "Hub User" ) ) {
	            ActionLists.getFromGatewayList(clientInfo,session, clientInfo.getPartnerId());
	         } else {
		        ActionLists.getFromGatewayList(clientInfo,session,null);
		        ActionLists.getPartnerList(clientInfo,session);
 	         }
	    } catch (Exception e) {
	 	    // A failed load is logged at level 1 and not rethrown, so the page still opens and no
	 	    // error is shown to the user.
	 	    logger.log(getClass(), 1, "vcPerform() failed to load gateway or partner lists: " + e);
	 	    return (mapping.findForward("testpartnerconnection-module"));
 	    }

 	    return (mapping.findForward("testpartnerconnection-module"));
	  }
  }
