package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action handles search requests for channels
 */
public final class ChannelSearchAction extends VCBaseAction {

   public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with IBM Corp.";

   Logger logger = LoggerFactory.getLoggerInstance();

   /**
    * Process the specified HTTP request, and create the corresponding HTTP response 
    * (or forward to another web component that will create it). Return an ActionForward 
    * instance describing where and how control should be forwarded, or null if the 
    * response has already been completed.
    * @param mapping The ActionMapping used to select this instance
    * @param form The ActionForm bean for this request (if any)
    * @param request The HTTP request we are processing
    * @param response The HTTP response we are creating
    * @param clientInfo Information relating to the client that is making the request.
    * The clientInfo is populated in the VCBaseAction.perform().
    */

   public ActionForward vcPerform(ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response,
                                  ClientInfo clientInfo) {
      try {
         new ActionErrors();   
         // This local logger hides the logger field.
         Logger logger = LoggerFactory.getLoggerInstance();
         logger.log(this.getClass(), 4, "vcPerform() begin....");
         HttpSession session = request.getSession();
         
         // clean up session variables
         session.removeAttribute("validChannelList");
         // Results, protocol lists and process lists from earlier visits are dropped, so the
         // search page starts from fresh lists.
         session.removeAttribute("channelResultsList");
         session.removeAttribute("fromProtocolList");
         session.removeAttribute("toProtocolList");
         session.removeAttribute("fromProcessList");
         session.removeAttribute("toProcessList");
         
         // Get the document packages and load it into the session
         ActionLists.getPackages(clientInfo, session);

         ChannelMgmtSearchForm mgmtForm = (ChannelMgmtSearchForm) form;

         // Set the search criteria form properties
         if ( mgmtForm.getShowCriteria() == null
            || mgmtForm.getShowCriteria().trim().equals("null")) {
            mgmtForm.reset();
         }
         else {
            mgmtForm.setShowCriteria("show");
         }
      }   // end try block         
      catch (Exception e) {
      }
      // Every path, including a swallowed exception, ends on the search page.
      return (mapping.findForward("channel-search"));
   }   // end vcPerform()
}   // end class ChannelSearchAction
