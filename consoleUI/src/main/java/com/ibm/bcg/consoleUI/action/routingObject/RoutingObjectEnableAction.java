/*
 * Enables the routing object chosen by the form's reference id, then reloads that reference and
 * writes it back into the tree list cached in the session. The form may override both the forward
 * name and the session key of the list. Errors are logged and saved as Struts action errors, and
 * the mapped forward is returned in every case.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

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
 * Enables a routing object and refreshes its entry in the
 * routing object list kept in the Session.
 */
public final class RoutingObjectEnableAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * Enables the routing object selected in the form and updates it in the tree list.
	 */
	 @Override
	 public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {			    

        // Default forward, kept when the form names no action mapping and also when an exception
        // stops processing early.
        String forward = "routing-object-mgmt";
	    logger.log(this.getClass(), 4, "vcPerform() begin....");		
		try {
			HttpSession session = request.getSession();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			RoutingObjectForm roForm = (RoutingObjectForm) form;
			RoutingObjectRefInfo info;
						
			// Looks into the form to get the routingRefId
			List tree = new Vector();
			// An empty reference id skips all work and the action just forwards; a null id throws
			// NullPointerException, which is caught below and reported as an action error.
			if (!roForm.getRoutingRefId().equals("")) {				
				//Overwrites the default forward
			 	if (!roForm.getActionMapping().equals("")) {
			 		forward = roForm.getActionMapping();
			 	}
			 	// Default session key of the tree list, replaced when the form supplies a list
			 	// name.
			 	String listName = "RoutingObjectTree";    
			 	if (!roForm.getActionMapping().equals("")) {
			 		forward = roForm.getActionMapping();
			 	}
				if (!roForm.getListName().equals("")) {
					listName = roForm.getListName();
				}
							
				// A non-numeric id throws NumberFormatException here, which ends up as an action
				// error.
				Integer routingRefId = new Integer(roForm.getRoutingRefId());
				// When the session holds the list, the update below changes that same list object
				// in place, so no setAttribute is needed; otherwise it works on the empty Vector
				// created above, which is never stored.
				if (session.getAttribute(listName) != null) 
					tree = (List)session.getAttribute(listName);								 	
				
				// Get the routing object refInfo object
				info = (RoutingObjectRefInfo)utility.getRoutingObjectFromForm(clientInfo, routingRefId, roForm, tree);			
				// Enabling takes the routing object id from the looked-up reference info, not the
				// reference id from the form.
				uiBean.enableRoutingObject( clientInfo, info.getRoutingObjId());			
				// Reads the reference again after enabling so the list gets its current state
				// rather than the info fetched before the change.
				info = uiBean.findRoutingObjectRef(clientInfo, routingRefId);		
				roForm.updateRoutingObjectInList(routingRefId, info, tree);				
			}
		}
		catch (Exception e) {
            // Report the error using the appropriate name and ID.
            ActionErrors errors = new ActionErrors();
            logger.log(this.getClass(), 1, "RoutingObjectUpdateAttributes failed", e);
	        // The exception text is shown to the user under the "error.label.message" key.
	        errors.add("error.label.message", new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);
		}	
		finally {
			// Because the return sits in finally, this forward is returned whether or not the try
			// block failed.
			return (mapping.findForward(forward));
		}		
	}
}
