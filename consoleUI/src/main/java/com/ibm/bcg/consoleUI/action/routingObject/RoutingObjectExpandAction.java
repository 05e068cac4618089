package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.capability.CapabilityActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ObjectListWrapper;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Expands the child objects of the provided tree path.
 */
public final class RoutingObjectExpandAction extends VCBaseAction {
    
	public static final String copyright =
		"Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * Used to expand the children in the routing object tree
	 */
	 @Override
	 public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {			    
		 
	   
	        // Default view; a non-empty action mapping on the form replaces it.
	        String forward = "routing-object-mgmt";
		    logger.log(this.getClass(), 4, "vcPerform() begin....");
		
		try {

			HttpSession session = request.getSession();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			CapabilityActionUtility capUtility = new CapabilityActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			CapabilityMgmtUI capBean = new CapabilityMgmtUI();
			RoutingObjectForm roForm = (RoutingObjectForm) form;
			 									
			//Get the list name and action mapping to get the right view and
			//identify the proper list to update
			String listName = "RoutingObjectTree";
		 		
		 	if (!roForm.getActionMapping().equals("")) {
		 		forward = roForm.getActionMapping();
		 	}
			if (!roForm.getListName().equals("")) {
				listName = roForm.getListName();
			}
			
	 		// An empty ref id loads nothing, and the view is returned unchanged.
	 		if (!roForm.getRoutingRefId().equals("")) {	 	 				 	
	 			
	 	 		// The wrapper pairs the expanded node with its children, and it takes the place of
	 	 		// that node's entry in the list.
	 	 		ObjectListWrapper olw = new ObjectListWrapper();
	 			Object info;
	 			Integer routingRefId = new Integer(roForm.getRoutingRefId());

				// With no list in the session, an empty Vector stands in, so the update has
				// nothing to replace.
				List tree = new Vector();	
				if (session.getAttribute(listName) != null) 
					tree = (List)session.getAttribute(listName);								 	
				
				// Get the routing object and the children
				info = utility.getRoutingObjectFromForm(clientInfo, routingRefId, roForm, tree);
				// Routing object children are fetched by ref id whatever the node type.
				List children = utility.getRoutingObjectChildren(clientInfo, routingRefId);				
				olw.setObj(info);
				
				// A capability node also has capability children, which are merged with its
				// routing object children. Any other node lists only its routing object children.
				if (info instanceof CapabilityInfo)
				{
					Integer capabilityId = ((CapabilityInfo)info).getCapabilityId();
					List capabilities = capBean.findCapabilityChildren(clientInfo, capabilityId);
					List combined = capUtility.combineCapabilitiesAndObjects(capabilities, children);
					olw.setItemList(combined);		
				}
				else
					olw.setItemList(children);								 	
				roForm.updateRoutingObjectInList(routingRefId, olw, tree);
				}
		}
		catch (Exception e) {
           	 /*
           	  * This is a lazy loaded tree.  You cannot pass an exception to the error
           	  * handling tag as the error will be rendered inside the already initiated div tag
           	  * that is building the Tree.
           	  */
		}	
		finally {
			// Because this return is in the finally block, any exception ends here and the tree
			// view is always rendered, as the catch requires.
			return (mapping.findForward(forward));
		}		
	}
}
