/*
 * Clears any pending new contexts on the RoutingObjectForm held in the session and picks the next
 * page. It goes to the management page when the routing object tree list is already in the
 * session. When the list is absent it goes to the "RoutingObject" forward instead. It changes no
 * other session state and calls no back-end bean.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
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
 * RoutingObject Refresh Action
 */
public final class RoutingObjectRefreshAction extends VCBaseAction implements RoutingObjectConstants
{
	
	/** The copyright message */
	public static final String copyright =
		"Licensed Material - Property of Acme " 
		+ "5724-E75,5724-E87,5724-L68,5724-L69. " 
		+ "(C) Copyright Acme Corp. 2001,2005,2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Acme Corp.";

    /** auto system var */
	public static String SS_AUTHOR = "$Author: jdoe $";
    
	/** auto system var */
	public static String SS_DATE = "$Date: 11/18/03 2:35p $";

	/** auto system var */
	public static String SS_NAME = "$Workfile: RoutingObjectRefreshAction.java $";

	/** auto system var */
	public static String SS_VERSION = "$Revision: 5 $";

    /** logger */
    Logger logger = LoggerFactory.getLoggerInstance();

	/** (non-Javadoc)
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {			    

		HttpSession session = request.getSession();
	    // Forward used when the tree list is present in the session.
	    String forward = "routing-object-mgmt";
	  	// Reads the form from the session attribute rather than the form argument, so the cleared
	  	// contexts land on that session-scoped instance.
	  	RoutingObjectForm roForm = (RoutingObjectForm)session.getAttribute("RoutingObjectForm");		
		
	  	//Remove any processed or unprocessed contexts from the form
	  	roForm.setNewContexts("");
	  	
	    //Reload the page when the routing object tree is missing from the session
	    if (session.getAttribute("RoutingObjectTree") == null) 
	    	forward = "RoutingObject";	    
	    
	    logger.log(this.getClass(), 4, "vcPerform() begin....");
	    // Unlike the other actions, there is no try/finally here, so an exception from the steps
	    // above propagates to the caller instead of producing a forward.
	    return (mapping.findForward(forward));
	}
}
