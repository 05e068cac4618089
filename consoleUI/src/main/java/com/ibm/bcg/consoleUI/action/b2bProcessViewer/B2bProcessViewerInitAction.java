/*
 * Prepares the B2B process viewer search page. It may reset the search form, depending on its
 * mode, and loads the drop-down lists the page needs into the session through ActionLists. It
 * resolves the selected protocol's version, removes any previous search results and clears the
 * mode. It always forwards to ebms-viewer, even when a step throws.
 */
package com.ibm.bcg.consoleUI.action.b2bProcessViewer;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.B2bProcessSearchForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class B2bProcessViewerInitAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Examplesoft "
            + ", 5724-L68, 5724-L69.  "
            + "(C) Copyright Examplesoft 2007 - All Rights"
            + " Reserved. US Government Users Restricted Rights -"
            + " Use, duplication or disclosure restricted by GSA ADP"
            + " Schedule Contract with Examplesoft.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {

        try {

            HttpSession httpSession = request.getSession();
            B2bProcessSearchForm searchForm = (B2bProcessSearchForm) form;
            RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();
            // The form is reset for mode "reset" and for any mode other than "updateForm". Only
            // "updateForm" keeps the criteria the user already entered.
            if (searchForm.getMode().equals("reset")) {
                searchForm.reset();
            } else {
                if (!searchForm.getMode().equals("updateForm"))
                    searchForm.reset();
            }
            // The criteria panel is forced open on every entry to the page.
            searchForm.setShowCriteria("show");
            ActionLists.getPartnerList(clientInfo, httpSession);
            ActionLists.getEbmsProtocolList(clientInfo, httpSession);
            // The process list depends on the currently selected protocol, so it must load after
            // any reset above has cleared or kept that protocol.
            ActionLists.getProcesses(clientInfo, httpSession, searchForm
                    .getProtocol());
            ActionLists.getPageSizeList(clientInfo, httpSession);
            ActionLists.getSortRNProcessByList(clientInfo, httpSession);
            ActionLists.getSortDirList(clientInfo, httpSession);
            ActionLists.getDocumentStatusList(clientInfo, httpSession);
            ActionLists.getHubOwner(clientInfo, httpSession);
            ActionLists.getProcessStatusList(httpSession);
            ActionLists.getChannelPartners(clientInfo, httpSession,
                    clientInfo.getPartnerId());
            ActionLists.getDestinationTypeList(clientInfo, httpSession);
            // The protocol field holds a numeric routing object id. A non-numeric value throws
            // here, which skips the rest of this block and is only printed.
            if (searchForm.getProtocol() != null
                    && !searchForm.getProtocol().equals("")) {
                RoutingObjectRefInfo roRefInfo = roMgmtUI
                        .findRoutingObjectRefChain(clientInfo, new Integer(
                                searchForm.getProtocol()));
                searchForm.setProtocolVersion(roRefInfo.getRoutingObjVer());
            } else
                searchForm.setProtocolVersion("");
            // Old results are removed so that opening the page shows the criteria without a stale
            // result table.
            if (httpSession.getAttribute("ebmsProcessResultsList") != null)
                httpSession.removeAttribute("ebmsProcessResultsList");
            // Clearing the mode means the next entry resets the form unless something sets the
            // mode to "updateForm" again.
            searchForm.setMode("");

        } catch (java.lang.Exception e) {
            // Any failure is only printed. The page is still shown, possibly with some lists not
            // loaded.
            e.printStackTrace();
        }
        return mapping.findForward("ebms-viewer");

    }
}
