package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.DocumentSearchForm;
import com.ibm.bcg.shared.ClientInfo;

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
 * The <code>DocumentAction</code> initializes all the dropdowns in the
 * DocumentSearchForm for users to choose from, before performing a document
 * search.
 */
public final class DocumentAction extends VCBaseAction implements DocumentConstants {

    /**
     * Fills the session with the dropdown lists the document search page needs, then shows the
     * search page.
     */
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    String searchPartnerName;
    String searchDunsNbr;
    String searchIpAddress;

    /**
     * This is the main action called from the Struts framework.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param form
     *            The optional ActionForm bean for this request (if any)
     * @param request
     *            The HTTP request we are processing.
     * @param response
     *            The HTTP response we are creating.
     * 
     * 
     * @exception IOException
     *                if an input/output error occurs
     * @exception ServletException
     *                if a servlet exception occurs
     */
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        try {

            HttpSession session = request.getSession();
            DocumentSearchForm docForm = (DocumentSearchForm) form;

            ActionLists.getPartnerList(clientInfo, session);
            ActionLists.getSearchForList(clientInfo, session);
            ActionLists.getPackages(clientInfo, session);

            // The protocol list depends on the package currently chosen in the form, and the
            // process list depends on the chosen protocol. The form's current selections drive
            // these lookups, so they narrow the lists.
            ActionLists.getProtocols(clientInfo, session, docForm.getPackageId());
            ActionLists.getProcesses(clientInfo, session, docForm.getProtocol());
            ActionLists.getPageSizeList(clientInfo, session);
            ActionLists.getSortDocsByList(clientInfo, session);
            ActionLists.getSortDirList(clientInfo, session);
            ActionLists.getDocumentStatusList(clientInfo, session);
            ActionLists.getHubOwner(clientInfo, session);
            // Channel partners are loaded for the logged-in client's own partner id, not a partner
            // picked in the form.
            ActionLists.getChannelPartners(clientInfo, session, clientInfo.getPartnerId());
            ActionLists.getDestinationTypeList(clientInfo, session);

            // The criteria panel opens when there is no earlier result list or it is empty. The
            // null test comes first, so a missing attribute is never cast and sized.
            if (session.getAttribute("docResultsList") == null || ((List) session.getAttribute("docResultsList")).size() == 0)
                docForm.setShowCriteria("show");

        } catch (Exception e) {
            // Failures are only printed. Lists loaded before the failing call stay in the session,
            // and the search page is still shown.
            e.printStackTrace();
        }

        return mapping.findForward("documents-view");
    }
}
