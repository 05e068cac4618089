package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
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
 * Initiates creation of a parent Routing Object.
 */
public final class RoutingObjectNewParentAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * Reloads the top level routing objects for the edit page in read only mode.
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
	    
	  	// These lines sit outside the try, so an exception here is not caught by the block below.
	  	HttpSession session = request.getSession();
		RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
		RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
		RoutingObjectForm roForm = (RoutingObjectForm) form;
	  	
	  	// Unlike RoutingObjectNewAction, the form is not reset, so values already entered are kept
	  	// and only the mode changes.
	  	try {

			RoutingObjectInfo rObj = new RoutingObjectInfo(); 
            //Set the mode to read only
			roForm.setMode("readonly");
			
			// The old tree is removed only after loading succeeds, so if loading fails the previous
			// "NewContextTree" stays in the session.
			List rObjects = utility.getTopLevel(clientInfo);   				
        	//Remove the tree from the Session
			session.removeAttribute("NewContextTree");
			session.setAttribute("NewContextTree", rObjects);
    	}
		catch (Exception e) {
			// just show the edit page on error
			logger.log(this.getClass(), 1, "vcPerform() failed to load top level routing objects: " + e);
		}	
		finally {    							
			return (mapping.findForward(forward));
		}
	}
}
