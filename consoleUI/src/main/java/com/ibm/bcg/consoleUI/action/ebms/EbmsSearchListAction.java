/*
 * Runs a paged CPA search from the form's two partner ids and status. The form builds a
 * PagingInfo, which gets the three search column values and goes to EbmsDocumentUI.getEbmsList.
 * The paging info returned with the results passes back through the form, and the result rows and
 * paging info are stored in the session as "cpaResultsList" and "pagingInfo". The form's
 * showResults flag then tells the page whether to show the result table. EbmsSearchAction clears
 * "cpaResultsList" when the page is reset.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.consoleEJB.ebms.EbmsConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EbmsDocumentUI;
import com.ibm.bcg.consoleUI.forms.EbmsSearchForm;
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

/**
 *  Generate search list
 *
 */
public final class EbmsSearchListAction extends VCBaseAction implements EbmsConstants {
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

            ResultsList list;
            List cpaList =null;
            searchForm.setSearchRequest(true);

            Integer partnerid1 = ((EbmsSearchForm)form).getPartnerId1();
            Integer partnerid2 = ((EbmsSearchForm)form).getPartnerId2();
            Integer status = ((EbmsSearchForm)form).getStatus();
            logger.log(this.getClass(),4,"partnerid1: " + partnerid1);
            logger.log(this.getClass(),4,"partnerid2: " + partnerid2);
            logger.log(this.getClass(),4,"status: " + status);
            
			// A request without pageNbr is treated as a new search and falls back to a page size
			// of 10. Page-navigation requests carry pageNbr and keep the form's current page size.
			if (request.getParameter("pageNbr") == null)
				searchForm.setPageSize("10");
			
			pages = searchForm.buildPagingInfo();
			
			// Set the search column values
			pages.setSearchColValue("PARTNERID1",partnerid1);
			pages.setSearchColValue("PARTNERID2",partnerid2);
            pages.setSearchColValue("STATUS",status);
			// The returned ResultsList carries both the rows and its own paging info, which
			// replaces the request's copy, so the stored totals reflect the actual result.
			list = ebmsDocumentUI.getEbmsList(clientInfo,pages);
			pages = list.pagingInfo;

			cpaList =  list.results;
			// The object returned by the form, not the one from the search, is what the session
			// stores and the totalRowsNbr check below reads.
			pages = searchForm.updatePagingInfo(pages);
			session.setAttribute("cpaResultsList", cpaList);
			session.setAttribute("pagingInfo", pages);

            // Only a positive row count shows results. For example, totalRowsNbr 0 sets
            // showResults false, so the page shows no table.
            if (pages.totalRowsNbr >0){
                searchForm.showResults=true;
            }else {
                searchForm.showResults=false;
            }

        } catch (Exception e) {
            // If the search throws before the setAttribute calls, the session keeps whatever
            // results and paging info were there before.
            e.printStackTrace();
        }
        return mapping.findForward("ebms-module");
    }
}
