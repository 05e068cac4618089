package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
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
 * Initiates establishment of the routing object TreeView as well as
 * loading the necessary RoutingObject related usable bean data into
 * the Session object for subsequent use the RoutingObject JSP.
 */
public final class RoutingObjectInitAction extends VCBaseAction 
	implements RoutingObjectConstants
{


	public static final String copyright =
		"Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    public static String  SS_AUTHOR = "$Author: jdoe $";
    
    public static String  SS_DATE = "$Date: 11/18/03 2:35p $";
    
    public static String  SS_NAME = "$Workfile: RoutingObjectInitAction.java $";
    
    public static String  SS_VERSION = "$Revision: 4 $";

    
    Logger logger = LoggerFactory.getLoggerInstance();


	/**
	 * Used to find the top level routing objects
	 */
	 @Override
	 public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {			    

        // Default view; this action always returns the management page.
        String forward = "routing-object-mgmt";
	    logger.log(this.getClass(), 4, "vcPerform() begin....");		
		try {

			HttpSession session = request.getSession();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			RoutingObjectForm roForm =(RoutingObjectForm)form;
			List rObjects;
			
			//Reset the attribute form if one is already in the session
			if (session.getAttribute("RoutingObjectAttributeForm") != null) 
			{ 
				RoutingObjectAttributeForm roaForm =  
					(RoutingObjectAttributeForm)session.getAttribute("RoutingObjectAttributeForm");
				roaForm.reset();
				session.setAttribute("RoutingObjectAttributeForm", roaForm);
			}
			
			//Load the routing object types into the session
			ActionLists.getRoutingObjectTypes(clientInfo, session);
				
			//Reset the RoutingObjectForm and load the top level of the tree
			roForm.reset();
			rObjects = utility.getTopLevel(clientInfo);   				

    		// Only the top level is stored, so any expansion made earlier in the session is
    		// discarded.
    		session.setAttribute("RoutingObjectTree", rObjects);   		
    		forward = "routing-object-mgmt";    		
		
		}
		catch (Exception e) {
			// just show the page on error
			logger.log(this.getClass(), 1, "vcPerform() failed: " + e);
		}	
		finally {    							
			// On any exception the session keeps what was stored before, and the same view is
			// still shown.
			return (mapping.findForward(forward));
  		}		
	}
}
