/*
 * Refreshes the EDI report search page when its criteria panel is shown or hidden: vcPerform keeps
 * the submitted form as it is, rebuilds the protocol and process select lists from its current
 * package and protocol ids, and picks the forward by the form's mode. The mode FAOverdueReport
 * goes to the FA overdue search page; any other mode, including the empty mode the rejected init
 * action sets, goes to the rejected search page.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.EDIReportForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class rebuilds the EDI Report search lists when the search criteria are shown or hidden.
 */
public class EDIReportShowHideAction extends VCBaseAction {
   public static final String copyright = "Licensed Material - Property of Acme "
         + ", 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2005 - All "
         + "Rights Reserved. US Government Users Restricted Rights - "
         + "Use, duplication or disclosure restricted by GSA ADP Schedule "
         + "Contract with Acme Corp.";

   /**
    * perform the action
    */
   @Override
   public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
         HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
         throws IOException, ServletException {
      
      logger.log(this.getClass(), 4, "---| EDIReportShowHideAction |---");

      HttpSession session = request.getSession();
      EDIReportForm ediForm = (EDIReportForm) form;

      // rebuild the selects lists for Show/Hide
      try {
         // Unlike the init action the form is not reset, so the lists follow the user's current
         // selections; a failure here is logged and printed and the forward still happens.
         ActionLists.getEDIProtocols(clientInfo, session, ediForm.getPackageId());
         ActionLists.getEDIProcesses(clientInfo, session, ediForm.getProtocolId());
         
      } catch (Exception e) {
         logger.log(this.getClass(), 1, "ERROR in EDIReportShowHideAction:" + e);
         e.printStackTrace();
      }

      // goto the appropriate search form
      if (ediForm.getMode().equals("FAOverdueReport"))
         return mapping.findForward("ediReportFAOverdueSearch-modue");
      else
         return mapping.findForward("ediReportRejectedSearch-modue");
   }

}
