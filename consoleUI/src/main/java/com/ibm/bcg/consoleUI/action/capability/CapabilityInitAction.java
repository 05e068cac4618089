/*
 * Builds the capability tree for the partner being managed and stores it in the session under
 * "CapabilityTree". It resets the form, looks up the partner id, fetches the top level routing
 * objects and that partner's root capabilities, and merges them with the capability utility.
 * Routing object references whose visibility code the client may not see are dropped; every other
 * entry is kept. Any failure is only printed, so the action still forwards to the management
 * screen, with no tree in the session.
 */
package com.ibm.bcg.consoleUI.action.capability;

import com.ibm.bcg.consoleEJB.capability.CapabilityConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.forms.CapabilityForm;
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

public final class CapabilityInitAction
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
  public static String SS_NAME = "$Workfile: CapabilityInitAction.java $";
  public static String SS_VERSION = "$Revision: 3 $";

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
    // Nothing in this action changes this value, so success and failure forward to the same place.
    String forward = "capability-mgmt-screen";
    this.logger.log(getClass(), 4, "vcPerform() begin....");
    
      //get form data
      HttpSession session = request.getSession();
      CapabilityForm capForm = (CapabilityForm) form;

      //create our utility classes
       PartnerActionUtility partnerUtility = new PartnerActionUtility();
       RoutingObjectActionUtility roUtility = new RoutingObjectActionUtility();
       CapabilityActionUtility utility = new CapabilityActionUtility();
      //create our EJB wrapper class
       CapabilityMgmtUI uiBean = new CapabilityMgmtUI();

     // The old tree is removed before the try block, so a failure below leaves no stale tree
     // behind. The enable and update actions treat a missing tree as the initial screen and
     // forward to "Capability" instead of editing the list.
     session.removeAttribute("CapabilityTree");
      
    //start processing
     try
     {
       //reset the form
        capForm.reset();
        
       //get the partner id being managed
        Integer partnerId = partnerUtility.getPartnerId(clientInfo, request, session);

       //get all top level routing objects
        List routingObjects = roUtility.getTopLevel(clientInfo);
       
       //get the list of capabilites for this partner                
        List capabilities = uiBean.findPartnerRootCapabilities(clientInfo, partnerId);
       
       //put the lists together
        List combined = utility.combineCapabilitiesAndObjects(capabilities, routingObjects);
        // Built as a new list so that only the filtered entries are stored; the merged list itself
        // is not kept.
        List valid = new Vector();
        
        // Indexed loop keeps the merged order, so the tree shows entries in the order the merge
        // produced them.
        for (int idx = 0; idx < combined.size(); idx++) {
          Object obj = combined.get(idx);
          if (obj instanceof RoutingObjectRefInfo) {
            int visibilityCd = ((RoutingObjectRefInfo) obj).getVisibilityCd();
            // Decided per entry by the client's own check; an object whose code fails it is left
            // out of the tree.
            if (clientInfo.isVisible(visibilityCd)) {
              valid.add(obj);
            }
          } else {
            // Entries that are not routing object references go through without any visibility
            // check.
            valid.add(obj);
          }
        }
                            
       //set the tree in the session
        session.setAttribute("CapabilityTree", valid);
      
     }
     catch(Exception e)
     {

       //need to redirect to 500 screen
       e.printStackTrace();
     }
    
     return (mapping.findForward(forward));
  }
  
}
