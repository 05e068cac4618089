/*
 * Prepares the routing object edit page for creating a new object. It drops the per-object lists
 * left in the session, resets the form into read-write mode and stores the top level routing
 * objects under "NewContextTree". Errors are ignored and the edit forward is returned.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Initiates creation of a Routing Object.
 */
public final class RoutingObjectNewAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * Clears the previous routing object data and prepares the edit page
	 * with the top level routing objects.
	 */
	 @Override
	 public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {			    

        String forward = "routing-object-edit";
	    logger.log(this.getClass(), 4, "vcPerform() begin....");
		
	  	try {
            HttpSession session = request.getSession();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			RoutingObjectForm roForm = (RoutingObjectForm) form;

        	//Remove the Routing Object from the Session
			session.removeAttribute("RoutingObjectContextNodes");
			// These removals run before loading the top level, so they take effect even if that
			// load fails.
			session.removeAttribute("RoutingObjectGuidelines");
			session.removeAttribute("RoutingObjectEnvelopes");			
			session.removeAttribute("RoutingObjectFAMaps");

            //Reset the form
			roForm.reset();
			// Set after reset so the reset cannot undo it.
			roForm.setMode("readwrite");
			
			// If this call throws, "NewContextTree" keeps whatever value it already had, while the
			// removals and reset above have already happened.
			List rObjects = utility.getTopLevel(clientInfo);   				
			session.setAttribute("NewContextTree", rObjects);
    	}
		catch (Exception e) {
			// just show the edit page on error
		}	
		finally {    			
			// Returned from finally, so the edit page is shown even when loading failed.
			return (mapping.findForward(forward));
		}
	}
}
