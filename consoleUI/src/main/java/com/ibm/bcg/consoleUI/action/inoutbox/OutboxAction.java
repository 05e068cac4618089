/*
 * Prepares the outbox listing page, following the same order as InboxAction but without a folder
 * list. It clears the earlier outbox results and shared paging from the session, then resets the
 * form or its paging depending on searchRefresh. It resolves the partner, preferring a delegated
 * partner over the client's own. It fetches one page of outbox documents through InOutBoxUI,
 * stores them for the "outbox" view, and wraps any failure in a ServletException.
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

public class OutboxAction extends VCBaseAction {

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

         // pagingInfo is the same session key InboxAction writes, so the two listings overwrite
         // each other's paging.
         session.removeAttribute("outboxResultsList");
         session.removeAttribute("pagingInfo");
         
         String searchRefresh = request.getParameter("searchRefresh");

         // A missing searchRefresh parameter marks a first visit. All search criteria on the form
         // are reset, and the page size list is loaded into the session.
         if (searchRefresh == null) {
            inoutboxForm.reset();
         	// initialize the page size list in the session
            ActionLists.getPageSizeList(clientInfo, session);
         }
         // A value of "true" keeps the criteria but starts paging over; any other non-null value
         // keeps both.
         if(searchRefresh != null && searchRefresh.equals("true")) {
            inoutboxForm.resetPaging();
         }
         
         Integer partnerId;
         // When a delegated client is in the session, its partner's outbox is listed instead of
         // the logged-in client's.
         DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
         if (delegatedClientInfo != null) {
            PartnerInfo partnerInfo = delegatedClientInfo.getPartnerInfo();
            partnerId  = partnerInfo.getPartnerId();
         } else {
            partnerId      = clientInfo.getPartnerId();
         }
         
         // false here versus true in InboxAction is the only difference in how the paging query is
         // built.
         PagingInfo pagingInfo = inoutboxForm.buildPagingInfo(false, partnerId);
         ResultsList list = inoutBoxUI.getOutboxDocuments(clientInfo, pagingInfo);
         // The results carry their own paging info. It replaces the request's copy and is then
         // merged into the form by updatePagingInfo before being stored.
         pagingInfo = list.pagingInfo;
         List results = list.results;
         pagingInfo = inoutboxForm.updatePagingInfo(pagingInfo);
         session.setAttribute("outboxResultsList", results);
         session.setAttribute("pagingInfo", pagingInfo);
      } catch(Exception e) {
         logger.log(this.getClass(), 4, e);
         throw new ServletException(e);
      }
      
      return mapping.findForward("outbox");

   }

}
