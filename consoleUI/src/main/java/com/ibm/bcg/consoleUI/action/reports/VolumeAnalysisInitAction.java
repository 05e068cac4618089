/*
 * Struts action that opens the Volume Analysis screen from a clean state. It loads every dropdown
 * list into the session, including the from and to time lists that VolumeAnalysisAction does not
 * load. It then resets the search form and removes the current and previous result lists from the
 * session. With the current result list gone, the next VolumeAnalysisAction request finds no
 * results and shows the search criteria.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.VolumeAnalysisSearchForm;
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
 * VolumeAnalysisInitAction, extends VCBaseAction
 *
 * Display the Volume Analysis screen
 */
public final class VolumeAnalysisInitAction
    extends VCBaseAction
    implements ReportConstants {

    /* Copyright statement */
    public static final String copyright
        = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * vcPerform
     *
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse.
     * @throws IOException
     * @throws ServletException
     */
    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm    form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        try {
            HttpSession session = request.getSession();
            VolumeAnalysisSearchForm searchForm = (VolumeAnalysisSearchForm)form;

            // Fill the dropdowns
            ActionLists.getHubOwner(clientInfo, session);
            ActionLists.getPartnerList(clientInfo, session);
            ActionLists.getSearchForList(clientInfo, session);
            ActionLists.getPageSizeList(clientInfo, session);
            ActionLists.getSortVATReportByList(clientInfo, session);
            ActionLists.getPackages(clientInfo, session);
            // Protocols and processes are loaded from the package and protocol on the form before
            // the reset below, so they use the values submitted with this request.
            ActionLists.getProtocols(clientInfo, session, searchForm.getPackageId());
            ActionLists.getProcesses(clientInfo, session, searchForm.getProtocol());
            ActionLists.getChannelEnableList(clientInfo, session); 
            ActionLists.getRefreshRateList(clientInfo, session);
            ActionLists.getDestinationTypeList(clientInfo, session); 
            ActionLists.getChannelPartners(clientInfo, session, clientInfo.getPartnerId());
            // time drop down lists
            ActionLists.getFromTimeDropdownList(clientInfo,session);
            ActionLists.getToTimeDropdownList(clientInfo,session);

            // The reset comes after all list loading; if any list call throws, the form is not
            // reset and earlier results stay in the session.
            searchForm.reset();
            // Removing the current result list makes the screen treat this as a new search with no
            // results.
            session.removeAttribute("volumeAnalysisResultsList");
            session.removeAttribute("volumeAnalysisPreviousResultsList");

        }
        catch (Exception e) {
            // Failures are printed and the screen is still forwarded, possibly with dropdown lists
            // that were only partly loaded.
            e.printStackTrace();
        }

        return mapping.findForward("volume-analysis");
    }

}
