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
 * Struts action that saves a new role type code for one capability, updates its child
 * capabilities, and refreshes that capability's entry in the session tree.
 */
public final class CapabilityUpdateAction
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
  public static String SS_NAME = "$Workfile: CapabilityUpdateAction.java $";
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
     // Changed only when the session holds no tree. An empty capability id saves nothing and keeps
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
           // Both this id and the role type code are parsed before anything is saved. A
           // non-numeric value in either throws, skips the save and ends the request with a
           // servlet error.
           Integer capabilityId = new Integer(capForm.getCapabilityId());
        
           //get the capability
            CapabilityInfo info = uiBean.findCapability(clientInfo, capabilityId);
        
           //get the info from the form
           //!!!!!!This needs error checking if this field was not populated!!!!!!
            info.setRoleTypeCd(Integer.parseInt(capForm.getRoleTypeCd()));
        
           //save the updated capability
            info = uiBean.updateCapability(clientInfo, info);
        
           //need to change any children attached to that capability if the access type changes
            utility.updateChildCapabilities(clientInfo, info.getCapabilityId());
        
           //need to update that object so show open lock
            Integer routingRefId = info.getRoutingObjRefId();
      
           // Uses the info returned by the save, not the one read before it. The tree exists only
           // after the init action has built it, and it is stored back under the same key once the
           // entry is changed. With no tree, the request goes to the "Capability" forward.
           if(session.getAttribute(listName) != null)
           {
             //if the session is not null then you are not on the initial screen
            
             //get the tree
              tree = (List)session.getAttribute(listName);
            
             //Need to find the object in the list that matches the routing object id and change it to the new access type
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
     catch (Exception e)
     {
        //need to redirect to 500 screen
         e.printStackTrace();       
         throw new ServletException(e.getMessage(), e);
     }
          
     return (mapping.findForward(forward));
  }
    
}
