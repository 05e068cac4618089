/*
 * Struts action that redisplays the Volume Analysis screen. It reloads every dropdown list into
 * the session, loading the protocol list from the selected package and the process list from the
 * selected protocol. It shows the search criteria whenever the session holds no volume analysis
 * results. Errors are printed rather than reported, and the forward happens in every case.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.VolumeAnalysisSearchForm;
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
 * VolumeAnalysisAction, extends VCBaseAction
 *
 * Display the Volume Analysis screen
 */
public final class VolumeAnalysisAction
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
            // The protocol list depends on the package currently on the form, and the process list
            // on the protocol, so both reflect the selections submitted with this request.
            ActionLists.getProtocols(clientInfo, session, searchForm.getPackageId());
            ActionLists.getProcesses(clientInfo, session, searchForm.getProtocol());            
            ActionLists.getChannelEnableList(clientInfo, session);
            ActionLists.getChannelStatusList(clientInfo, session);
            ActionLists.getRefreshRateList(clientInfo, session);
            ActionLists.getDestinationTypeList(clientInfo, session);
            ActionLists.getChannelPartners(clientInfo, session, clientInfo.getPartnerId());

            // show the search criteria when there are no results
            if (((session.getAttribute("volumeAnalysisResultsList") == null)
                  || ((List)session.getAttribute("volumeAnalysisResultsList")).size() == 0)) {
                // When results exist, the showCriteria field is left unchanged.
                searchForm.setShowCriteria("show");
            }                

        }
        catch (Exception e) {
            // Exceptions are only printed; the screen is still forwarded, with whatever lists were
            // loaded before the failure still in the session.
            e.printStackTrace();
        }

        return mapping.findForward("volume-analysis");
    }

}
