package com.ibm.bcg.consoleUI.action.capability;

import com.ibm.bcg.consoleEJB.capability.CapabilityConstants;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.forms.CapabilityForm;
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that re-enables one capability, updates its child capabilities, and refreshes that
 * capability's entry in the capability tree held in the session.
 */
public final class CapabilityEnableAction
  extends VCBaseAction
  implements CapabilityConstants, RoutingObjectConstants
{
  public static final String copyright =
    "Licensed Material - Property of Acme Vendor , 5724-E75, 5724-E87."
  + " (C) Copyright Acme Vendor 2001,2003 - All Rights Reserved."
  + " US Government Users Restricted Rights - Use, duplication or"
  + " disclosure restricted by GSA ADP Schedule Contract with Acme Vendor." ;


  //static variables for revision control
  public static String SS_AUTHOR = "$Author: Jdoe $";
  public static String SS_DATE = "$Date: 10/10/03 7:54p $";
  public static String SS_NAME = "$Workfile: CapabilityEnableAction.java $";
  public static String SS_VERSION = "$Revision: 4 $";

  // a logger object
  Logger logger = LoggerFactory.getLoggerInstance();
  
  /**
   * Method vcPerform.
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @param clientInfo
   * @return ActionForward
   * @throws IOException
   * @throws ServletException
   */
  @Override
  public ActionForward vcPerform(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response,
    ClientInfo clientInfo)
    throws IOException, ServletException
  {
    // Changed only when the session holds no tree. An empty capability id does nothing and keeps
    // this forward.
    String forward = "capability-mgmt-screen";
    this.logger.log(getClass(), 4, "vcPerform() begin....");
    try
    {
		   //get form data
			  HttpSession session = request.getSession();
		
		     CapabilityForm capForm = (CapabilityForm) form;
			  RoutingObjectForm roForm = new RoutingObjectForm();
		
		    //create our utility classes
		     PartnerActionUtility partnerUtility = new PartnerActionUtility();
		     RoutingObjectActionUtility roUtility = new RoutingObjectActionUtility();
			  CapabilityActionUtility utility = new CapabilityActionUtility();
		    //create our EJB wrapper class
		     CapabilityMgmtUI uiBean = new CapabilityMgmtUI();
		
			  List tree = new Vector();
		     // Must match the key the init action writes and clears.
		     String listName = "CapabilityTree";
		      
		    //start processing
		     if(!(capForm.getCapabilityId().equals("")))
		     {
			    // A non-numeric id throws here and skips every step below, so the request fails
			    // with a ServletException. The capability is enabled before it is read back, so the
			    // info used for the children and the tree entry reflects the enabled state.
			    Integer capabilityId = new Integer(capForm.getCapabilityId());
			  
			    //reactivate the capability
			     uiBean.enableCapability(clientInfo, capabilityId);
			  
			    //get the updated capability
			     CapabilityInfo info = uiBean.findCapability(clientInfo, capabilityId);
			  
			    //need to change any children attached to that capability
			     utility.updateChildCapabilities(clientInfo, info.getCapabilityId());
			  
			    //need to update that object so show open lock
			     Integer routingRefId = info.getRoutingObjRefId();
		        
			    // The tree exists only after the init action has built it. It is passed to the
			    // list update and stored again under the same key. With no tree, the request goes
			    // to the "Capability" forward instead.
			    if(session.getAttribute(listName) != null)
			    {
			       //if the session is not null then you are not on the initial screen
			      
				  //get the tree
				   tree = (List)session.getAttribute(listName);
			  
			      //need to change the visibility icon of the object
				   roForm.updateRoutingObjectInList(routingRefId, info, tree);			  		       
			 
			      //set the tree in the session
				   session.setAttribute(listName, tree);
			    }
			    else
			    {
			      //switch to capability screen because we are still on the intial screen
			       forward = "Capability";
			    }
		    
			  }
        }
        catch(Exception e)
        {
            //need to redirect to 500 screen
            throw new ServletException("Unable to enable capability", e);
        }
        
        return (mapping.findForward(forward));        
 }
  
}
