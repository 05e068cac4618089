/*
 * Resets the ebMS CPA search page before a new search. It clears the search form and drops any
 * earlier result list from the session, then loads the partner list into the session through
 * ActionLists.getPartnerList. It also records, as the "fromDFD" session flag, whether the caller
 * passed fromModule=DocumentFlowDefinition. Any exception is printed and swallowed, so the request
 * still ends in the "ebms-module" forward.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.consoleEJB.ebms.EbmsConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EbmsDocumentUI;
import com.ibm.bcg.consoleUI.forms.EbmsSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  Search cpas
 *
 */
public final class EbmsSearchAction extends VCBaseAction implements EbmsConstants {
    public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68,5724-L69. " +
            "(C) Copyright Example Vendor 2007 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with Example Vendor.";


    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException {
        try {
            HttpSession session = request.getSession();
            EbmsSearchForm searchForm = (EbmsSearchForm) form;
            EbmsDocumentUI ebmsDocumentUI = new EbmsDocumentUI();
            PagingInfo pages = null;
            searchForm.reset();
            // EbmsSearchListAction stores its page of rows under this key, so removing it keeps a
            // fresh page from showing rows from an earlier search.
            session.removeAttribute("cpaResultsList");
            ActionLists.getPartnerList(clientInfo,session);

            String fromModule = request.getParameter("fromModule");
            // The null check comes first, so a request without the fromModule parameter takes the
            // else branch.
            if (fromModule != null && fromModule.equals("DocumentFlowDefinition")) {
                session.setAttribute("fromDFD","true");
            } else {
                // The flag lives in the session, so it must be removed explicitly; otherwise a
                // visit from another module would still see the value from an earlier
                // DocumentFlowDefinition visit.
                session.removeAttribute("fromDFD");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached after a swallowed exception as well, so the page renders even if the
        // partner list could not be loaded.
        return mapping.findForward("ebms-module");
    }
}
