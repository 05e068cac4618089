package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.capability.CapabilityActionUtility;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ObjectListWrapper;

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
 *  Reloads the top level of routing objects into session scope.
 *  <p>
 *   It takes a parameter, "level," a whole number.
 *   <p>
 *   If the level is greater than zero, the tree is expanded down to that level;
 *   otherwise only the top level is kept, i.e. the tree is collapsed.
 *   <p>
 *   For the "CapabilityTree" list the partner's root capabilities are combined
 *   with the top level routing objects and non-visible routing objects are dropped.
 */
public class RoutingObjectExpandLevelAction 
	extends VCBaseAction
	implements RoutingObjectConstants	
{
	public static final String copyright =
		"Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    /* (non-Javadoc)
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
     */
    @Override
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException
    {
 	   
        // Default view; a non-empty action mapping on the form replaces it.
        String forward = "routing-object-mgmt";
	    logger.log(this.getClass(), 4, "vcPerform() begin....");

    	try {

    		HttpSession session = request.getSession();
    		RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
    		CapabilityActionUtility capUtility = new CapabilityActionUtility();
    		PartnerActionUtility partnerUtility = new PartnerActionUtility();
    		RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
    		CapabilityMgmtUI capBean = new CapabilityMgmtUI();
    		RoutingObjectForm roForm = (RoutingObjectForm) form;
    		boolean capability = false;

    		//Get the list name and action mapping to get the right view and
    		//identify the proper list to rebuild
    		String listName = "RoutingObjectTree";

    	 	if (!roForm.getActionMapping().equals("")) {
    	 		forward = roForm.getActionMapping();
    	 	}
    		if (!roForm.getListName().equals("")) {
    			listName = roForm.getListName();
    		}

    		//Rebuild the list from scratch
    		session.removeAttribute(listName);

    		// A missing level means 0, so only the top level is kept. A non-numeric value throws
    		// after the list was removed, so the session is left without it.
    		int level = 0;
    		if (request.getParameter("level") != null)
    			level = Integer.parseInt(request.getParameter("level"));

    		// The form is reset before the list is rebuilt, so no earlier selection carries over.
    		roForm.reset();
    		
    		// get the top level routingObjects
    		List tree = utility.getTopLevel(clientInfo); 			 	
    		
    		// Only the "CapabilityTree" list gets the partner's capabilities and the visibility
    		// filter; every other list keeps the plain top level.
    		if (listName.equals("CapabilityTree"))
    		{
    		    capability = true;
    			Integer partnerId = partnerUtility.getPartnerId(clientInfo, request, session);
    			List capabilities = capBean.findPartnerRootCapabilities(clientInfo, partnerId);	
    			List combined = capUtility.combineCapabilitiesAndObjects(capabilities, tree);
    			
    			/*
    			 * Remove non-visible routing objects
    			 */
    			List valid = new Vector();
    			// Only routing object refs are checked against the visibility code; capabilities
    			// in the combined list are always kept.
    			for (int idx=0; idx<combined.size(); idx++)
    			{
    				Object obj = combined.get(idx);
    				if (obj instanceof RoutingObjectRefInfo)
    				{
    					int visibilityCd = ((RoutingObjectRefInfo)obj).getVisibilityCd();
    					if (clientInfo.isVisible(visibilityCd))
    						valid.add(obj);
    				}
    				else
    					valid.add(obj);
    			}
 				tree = valid;
    		
    		}

    		// Expand the tree if necessary
    		if (level > 0)
    			expandTree(clientInfo, tree, level, capability);
    		
    		// The list is stored only after every step succeeded; on an exception the session has
    		// no entry under this name.
    		session.setAttribute(listName, tree);  
    	}
    	catch (Exception e) {
               // just reload the page on error
     	}	
    	finally {
    		return (mapping.findForward(forward));
    	}		
    }
    
    /*
     ***********************************************************************
     * Recursive call to expand tree
     ***********************************************************************
     */

    private List expandTree(ClientInfo clientInfo, List tree, int level, boolean capability)
    {
   		// Replaces each entry of the list in place with a wrapper holding the entry and its
   		// children, recursing while the entry's level is below the target level. The list passed
   		// in is changed and also returned.
   		try
   		{
   			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
   			CapabilityActionUtility capUtility = new CapabilityActionUtility();
   			RoutingObjectMgmtUI uiBean =  new RoutingObjectMgmtUI();
   			CapabilityMgmtUI capBean = new CapabilityMgmtUI();
  	   			
   			Object rObj = null;
   			Integer routingRefId = null;
   			List children = new Vector();
   			int roLevel = 0;

   			for (int idx=0; idx<tree.size(); idx++)
   			{
   				rObj = tree.get(idx);
   				ObjectListWrapper olw = new ObjectListWrapper();
   				children = new Vector();
   				if (rObj instanceof RoutingObjectRefInfo)
   				{
   					routingRefId = ((RoutingObjectRefInfo)rObj).getRoutingObjRefId();
   					roLevel = ((RoutingObjectRefInfo)rObj).getRoutingObjLevel();
					// In capability mode a routing object ref gets an empty child list; only
					// capability entries load children there.
					if (!capability)
   					children = utility.getRoutingObjectChildren(clientInfo, routingRefId);
   				}
   				else if (rObj instanceof CapabilityInfo)
   				{
   					routingRefId = ((CapabilityInfo)rObj).getRoutingObjRefId();
   				
   					// The capability's level is taken from its routing object ref
					RoutingObjectRefInfo refInfo = 
						uiBean.findRoutingObjectRef(clientInfo, routingRefId);
   					// A capability has no level of its own, so the level is taken from its routing
   					// object ref.
   					roLevel = refInfo.getRoutingObjLevel();

   					// Combine the capabilities and objects
   					List capabilities = capBean.findCapabilityChildren(clientInfo, ((CapabilityInfo)rObj).getCapabilityId());   
   					children = utility.getRoutingObjectChildren(clientInfo, routingRefId);
   					children = capUtility.combineCapabilitiesAndObjects(capabilities, children);
 				}
   				
					// With level 2, a node at level 1 has its children wrapped in turn, while a
					// node at level 2 gets its children listed but not wrapped.
					if ((roLevel < level) && (children.size() > 0))
	   					expandTree(clientInfo, children, level, capability);
   				
   				olw.setObj(rObj);
   				olw.setItemList(children);   				   				
   				// Using set keeps the list size and indexes unchanged while the loop runs.
   				tree.set(idx, olw);

   			}
  		}
   		catch (Exception e) 		{
   			// An exception stops the loop; entries already processed stay wrapped, and the rest
   			// keep their raw objects.
   			e.printStackTrace();
     	}	
		return tree;
   
    }
}
