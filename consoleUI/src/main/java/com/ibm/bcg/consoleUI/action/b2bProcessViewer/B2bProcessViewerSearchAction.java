/*
 * Runs a B2B process search from the viewer form and stores one page of results in the session. It
 * clears the previous results and paging info first. It resolves the protocol and process ids in
 * the form to name, code and version values through RoutingObjectMgmtUI. It builds paging info
 * from the form, queries B2bProcessViewerUI and stores the returned results and paging info. It
 * always forwards to ebms-viewer; errors are only printed.
 */
package com.ibm.bcg.consoleUI.action.b2bProcessViewer;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.B2bProcessViewerUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.B2bProcessSearchForm;
import com.ibm.bcg.shared.ClientInfo;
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

public final class B2bProcessViewerSearchAction extends VCBaseAction {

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

            // Initialize the action variables

            B2bProcessSearchForm searchForm = (B2bProcessSearchForm) form; // Get
            // the
            // search
            // form

            B2bProcessViewerUI b2bProcessUI = new B2bProcessViewerUI();
            // Used to turn the numeric protocol and process ids from the form into routing object
            // details.
            RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();

            RoutingObjectRefInfo roRefInfo = null;
            String protocolVer = "";

            List resultsList = null; // contains list of b2b process
            // returned from search
            PagingInfo pagingInfo = null; // contains paging info
            // Removed before the search, so a search that throws leaves no results from an earlier
            // search in the session.
            httpSession.removeAttribute("ebmsProcessResultsList");
            httpSession.removeAttribute("pagingInfo");

            /*
             * Look up the protocol name and version and the process code and
             * version by their ids.
             */

            if (searchForm.getProtocol() != null
                    && !searchForm.getProtocol().equals("")) {
                // The form's protocol field is a numeric id. Its name and version are copied back
                // into the form so that buildPagingInfo and the page can use them.
                roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo,
                        new Integer(searchForm.getProtocol()));
                searchForm.setProtocolName(roRefInfo.getRoutingObjName());
                searchForm.setProtocolVersion(roRefInfo.getRoutingObjVer());

            } else {
                searchForm.setProtocolName("");
                searchForm.setProtocolVersion("");

            }

            // An empty process selection blanks code and version, as with protocol above, so no
            // values from a previous search remain.
            if (searchForm.getProcessId() != null
                    && !searchForm.getProcessId().equals("")) {
                roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo,
                        new Integer(searchForm.getProcessId()));
                searchForm.setProcessCd(roRefInfo.getRoutingObjCd());
                searchForm.setProcessVersion(roRefInfo.getRoutingObjVer());
            } else {
                searchForm.setProcessCd("");
                searchForm.setProcessVersion("");
            }

            // perform a search based on user entered criteria

            pagingInfo = searchForm.buildPagingInfo();

            // The service returns both the result rows and paging info. The returned paging info
            // replaces the one built from the form, and the form then updates it again below.
            ResultsList RL = b2bProcessUI.getProcessDocuments(clientInfo,
                    pagingInfo);
            pagingInfo = RL.pagingInfo;
            resultsList = RL.results;
            // An empty result keeps the criteria panel open so the user can change the search.
            if (RL.results.size() == 0)
                searchForm.setShowCriteria("show");
            // The paging info is stored only after the form has updated it. The page therefore
            // sees the form's adjustments on top of the service's values.
            pagingInfo = searchForm.updatePagingInfo(pagingInfo);
            httpSession.setAttribute("ebmsProcessResultsList", resultsList);
            httpSession.setAttribute("pagingInfo", pagingInfo);
        } catch (java.lang.Exception e) {
            // Exceptions, including a non-numeric protocol or process id, are printed and not
            // rethrown. The session then holds no results for this search.
            e.printStackTrace();
        }

        return mapping.findForward("ebms-viewer");
    }// end vcPerform
}
