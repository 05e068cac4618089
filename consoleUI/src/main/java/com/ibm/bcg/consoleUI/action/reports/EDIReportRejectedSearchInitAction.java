/*
 * Prepares the rejected EDI document search screen: vcPerform clears the submitted EDIReportForm,
 * sets it to show the criteria panel, loads the select lists the page uses into the HTTP session,
 * and forwards to the search page. The sort-by list comes from buildSortByList and is built only
 * when the session does not already hold it. Results and paging data left by an earlier search are
 * removed, and any failure is logged and printed without stopping the forward.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.ediReport.EDIReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.EDIReportForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/*
 * The EDI Report Rejected Search Init Action creates the EDI Report Rejected Document form
 */
public class EDIReportRejectedSearchInitAction extends VCBaseAction
         implements EDIReportConstants {

   public static final String copyright = "Licensed Material - Property of Acme "
         + ", 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2005 - All "
         + "Rights Reserved. US Government Users Restricted Rights - "
         + "Use, duplication or disclosure restricted by GSA ADP Schedule "
         + "Contract with Acme Corp.";

   /**
    * EDI Report Rejected Search Init
    */
   @Override
   public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
         HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
         throws IOException, ServletException {
      // Everything sits in one try block, so an exception from any list builder skips the
      // remaining lists and the result removal, yet the same forward is still returned below.
      try {
         logger.log(this.getClass(), 4, "---| EDIReportRejectedSearchInitAction |---");

         HttpSession session = request.getSession();
         EDIReportForm ediForm = (EDIReportForm) form;

         // Resetting first means the package and protocol ids read below come from the reset form;
         // the empty mode sends the show/hide action back to this rejected search rather than the
         // FA overdue one.
         ediForm.reset();
         ediForm.setMode("");
         ediForm.setShowCriteria("show");

         // build lists
         ActionLists.getPartnerList(clientInfo, session);
         ActionLists.getSearchForList(clientInfo, session);
         ActionLists.getPackages(clientInfo, session);
         // Protocols are filtered by the form's package id and processes by its protocol id, so
         // these calls read the form only after the reset above.
         ActionLists.getEDIProtocols(clientInfo, session, ediForm.getPackageId());
         ActionLists.getEDIProcesses(clientInfo, session, ediForm.getProtocolId());

         ActionLists.getPageSizeList(clientInfo, session);

         // build the list of items to sort by if we haven't already
         if (session.getAttribute("ediReportRejectedSortByList") == null)
            session.setAttribute("ediReportRejectedSortByList", buildSortByList(clientInfo));

         ActionLists.getSortDirListDescAsc(clientInfo, session);
         ActionLists.getDocumentStatusList(clientInfo, session);
         ActionLists.getHubOwner(clientInfo, session);
         // Channel partners are looked up for the logged-in client's own partner id, not for a
         // partner chosen on the form.
         ActionLists.getChannelPartners(clientInfo, session, clientInfo.getPartnerId());
         ActionLists.getDestinationTypeList(clientInfo, session);
         
         //Remove session attributes used for display of results
         session.removeAttribute("EDI_REJECTED_SEARCH_RESULTS");
         // Dropping both attributes keeps a previous search's rows and page position from
         // appearing when the criteria screen opens again.
         session.removeAttribute("pagingInfo");

      } catch (Exception e) {
         logger.log(this.getClass(), 1, "ERROR in EDIReportFAOverdueSearchInitAction:" +
               e);
         e.printStackTrace();
      }

      return mapping.findForward("ediReportRejectedSearch-modue");
   }

   /**
    * Returns nine label and identifier pairs in insertion order, each pairing a localized label
    * with a fixed column name, for example the timestamp label with CREATEDATE. Because vcPerform
    * caches the result per session, the labels keep the locale of the session's first call.
    */
   private Vector buildSortByList(ClientInfo clientInfo) {
      MessageResources messageResources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
      Locale loc = clientInfo.getLocale();

      String docTimeStamp = messageResources.getMessage(loc, "document-detail.header.docTimeStamp");
      String frPartner = messageResources.getMessage(loc, "common.label.fromPartner");
      String toPartner = messageResources.getMessage(loc, "common.label.toPartner");
      String docid = messageResources.getMessage(loc, "document.label.refId");
      String intControlNum = messageResources.getMessage(loc,
            "ediReport.export.header.interchangeControlNumber");
      String grpControlNum = messageResources.getMessage(loc,
            "ediReport.export.header.groupControlNumber");
      String trxControlNum = messageResources.getMessage(loc,
            "ediReport.export.header.transactionControlNumber");

      String statusCode = messageResources.getMessage(loc, "document-results.header.statusCode");
      String statusText = messageResources.getMessage(loc, "document-results.header.statusText");

      Vector sortBy = new Vector();
      NameIdAssoc nid = new NameIdAssoc(docTimeStamp, "CREATEDATE");
      sortBy.add(nid);
      nid = new NameIdAssoc(frPartner, "FROMPARTNERNAME");
      sortBy.add(nid);
      nid = new NameIdAssoc(toPartner, "TOPARTNERNAME");
      sortBy.add(nid);
      nid = new NameIdAssoc(docid, "ACKACTIVITYID");
      sortBy.add(nid);
      nid = new NameIdAssoc(intControlNum, "interchangeControlNum");
      sortBy.add(nid);
      nid = new NameIdAssoc(grpControlNum, "groupControlNum");
      sortBy.add(nid);
      nid = new NameIdAssoc(trxControlNum, "transactionControlNum");
      sortBy.add(nid);
      nid = new NameIdAssoc(statusCode, "StatusCode");
      sortBy.add(nid);
      nid = new NameIdAssoc(statusText, "StatusText");
      sortBy.add(nid);

      return sortBy;
   }

}
