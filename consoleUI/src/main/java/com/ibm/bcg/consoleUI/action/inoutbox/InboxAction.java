/*
 * Prepares the inbox listing page. It clears earlier results from the session, then resets the
 * form on a first visit or only its paging on a refreshed search. It then works out whose inbox to
 * show, using the partner from a delegatedClientInfo session attribute when present, or else the
 * logged-in client's partner. That partner's folders and one page of inbox documents are fetched
 * through InOutBoxUI. They are stored in the session as foldersList, inboxResultsList and
 * pagingInfo for the "inbox" view.
 */
package com.ibm.bcg.consoleUI.action.inoutbox;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.InOutBoxUI;
import com.ibm.bcg.consoleUI.forms.InOutBoxForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InboxAction extends VCBaseAction {

   public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

   @Override
   public ActionForward vcPerform(ActionMapping mapping,
         ActionForm form,
         HttpServletRequest request,
         HttpServletResponse response,
         ClientInfo clientInfo) throws IOException, ServletException {

      try {
         HttpSession session            = request.getSession();
         InOutBoxForm inoutboxForm       = (InOutBoxForm) form;
         InOutBoxUI inoutBoxUI               = new InOutBoxUI();

         // Both keys are cleared up front. pagingInfo is the same session key OutboxAction uses
         // for its own paging, so whichever listing ran last owns it.
         session.removeAttribute("inboxResultsList");
         session.removeAttribute("pagingInfo");
         
         String searchRefresh = request.getParameter("searchRefresh");

         if (searchRefresh == null) {
            // first time inbox is viewed in this session
            // so reset all the search criteria on the form
            inoutboxForm.reset();
            // initialize the page size list in the session
            ActionLists.getPageSizeList(clientInfo, session);
         }
         // Any searchRefresh value other than null or "true" keeps both the search criteria and
         // the current page position.
         if(searchRefresh != null && searchRefresh.equals("true")) {
            inoutboxForm.resetPaging();
         }
         Integer partnerId;
         // Delegation wins: when this session attribute is set, its partner replaces the client's
         // own partner ID for every lookup below.
         DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
         if (delegatedClientInfo != null) {
            PartnerInfo partnerInfo = delegatedClientInfo.getPartnerInfo();
            partnerId  = partnerInfo.getPartnerId();
         } else {
            partnerId      = clientInfo.getPartnerId();
         }
         List foldersList = inoutBoxUI.getFolderList(clientInfo, partnerId);
         session.setAttribute("foldersList", foldersList);
         
         // The flag is true here and false in OutboxAction, which otherwise builds its query the
         // same way.
         PagingInfo pagingInfo = inoutboxForm.buildPagingInfo(true, partnerId);
         ResultsList list = inoutBoxUI.getInboxDocuments(clientInfo, pagingInfo);
         // The paging info returned with the results replaces the one that was sent. The form then
         // merges it through updatePagingInfo before it is stored in the session.
         pagingInfo = list.pagingInfo;
         List results = list.results;
         pagingInfo = inoutboxForm.updatePagingInfo(pagingInfo);
         session.setAttribute("inboxResultsList", results);
         session.setAttribute("pagingInfo", pagingInfo);
         
      } catch(Exception e) {
         logger.log(this.getClass(), 4, e);
         throw new ServletException(e);
      }
      
      return mapping.findForward("inbox");

   }

}
