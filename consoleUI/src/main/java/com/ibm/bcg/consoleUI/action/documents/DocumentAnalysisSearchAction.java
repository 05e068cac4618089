package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.forms.DocAnalysisDocSearchForm;
import com.ibm.bcg.consoleUI.forms.DocumentSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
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

/**
 * Runs a document search for the volume analysis screens and stores the
 * results and paging info in the session.
 */

public final class DocumentAnalysisSearchAction extends VCBaseAction implements DocumentConstants {

    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * This is the main action called from the Struts framework.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param form
     *            The optional ActionForm bean for this request.
     * @param request
     *            The HTTP Request we are processing.
     * @param response
     *            The HTTP Response we are processing.
     * 
     * 
     * @exception IOException
     *                if an input/output error occurs
     * @exception ServletException
     *                if a servlet exception occurs
     *  
     */
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
        // Runs a new volume analysis search on every call. Earlier results and paging info are
        // always discarded first.
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "vcPerform() begin......");

        try {

            HttpSession session = request.getSession();
            DocAnalysisDocSearchForm docSearchForm = (DocAnalysisDocSearchForm) form;
            DocumentUI documentUI = new DocumentUI();

            // remove the previous results and paging info for a new search
            session.removeAttribute("docResultsList");
            session.removeAttribute("pagingInfo");
            // Preset the page size to 10
            docSearchForm.setPageSize("10");

            logger.log(this.getClass(), 4, ">>>>>>>>>>  Building Paging Info.........");
            // get the paging info and assign to a new search/paging info
            PagingInfo pagingInfo = docSearchForm.buildPagingInfo();
            /* the search returns the updated paging info with the results: */
            ResultsList list = documentUI.getDocumentsFromSummary(clientInfo, pagingInfo);
            // The paging info returned with the results replaces the one built from the form.
            pagingInfo = list.pagingInfo;
            List results = list.results;
            // Update the paging info to reflect the criteria's current state
            pagingInfo = docSearchForm.updatePagingInfo(pagingInfo);
            session.setAttribute("docResultsList", results);
            session.setAttribute("pagingInfo", pagingInfo);
            // An empty DocumentSearchForm is created only when none exists. An existing one keeps
            // its values.
            if (session.getAttribute("DocumentSearchForm") == null) {
                session.setAttribute("DocumentSearchForm", new DocumentSearchForm());
            }

        } catch (Exception e) {
            // If the search fails, the session has no "docResultsList" or "pagingInfo", but the
            // results screen is still shown.
            e.printStackTrace();
        }

        return mapping.findForward("volume-analysis-document-results-screen");
    }
}// End Class
