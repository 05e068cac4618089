/*
 * Fills the queued-document search page for one partner and gateway, taken from the "partnerId"
 * and "gatewayId" request parameters. It resets the form but keeps its sort settings, and sets the
 * searched names while blanking the VUID and document-id criteria. It then fetches one page of the
 * gateway's documents with the paging info built from the form. The partner name, gateway info,
 * paging info and result rows go into the session for the "gw-queue-search-module" page. Failures
 * inside the try become a "gw-queue.error.queuecount" page error.
 */
package com.ibm.bcg.consoleUI.action.queue;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayQueueUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.GatewayQueueDocumentSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Retrieves the queued documents of a Gateway.
 */
public final class GatewayQueueCountAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /************************************
     * Builds the queued document list of a gateway for display.
    ******************************
     *
     * @param mapping      ActionMapping
     * @param form          ActionForm
     * @param request      HttpServletRequest
     * @param response      HttpServletResponse
     * @param clientInfo   
     * @return the forward to the gateway queue search page
     * @throws IOException
     * @throws ServletException    
     *
     */
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
            
        HttpSession session = request.getSession();
        /* Set up the logger */
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "---| GatewayQueueCountAction |---");
        logger.log(this.getClass(), 4, "vcPerform() begin.....");
        /* Initializations */
        ActionErrors errors = new ActionErrors();
        // This cast runs before the try, so a form of another type throws ClassCastException out
        // of the method.
        GatewayQueueDocumentSearchForm gwQDocSearchForm = (GatewayQueueDocumentSearchForm)form;  
        ResultsList queuedGwDocList = new ResultsList();
        GatewayQueueUI gatewayQueueUI = new GatewayQueueUI();
        GatewayUI gatewayUI = new GatewayUI();
        PartnersUI partnersUI = new PartnersUI();
        try {
			// The sort field and direction are read before reset() and written back after it, so
			// they hold these values afterwards whatever reset() does.
			String sortBy = gwQDocSearchForm.getSortBy();
			String sortDir = gwQDocSearchForm.getSortDir();
            gwQDocSearchForm.reset();

            GatewayInfo gwInfo = null;
            PartnerInfo pInfo = null;       
    		// Both parameters must be present. If either is missing, neither lookup runs, the ids
    		// on the form are left as reset() left them, and both names become "". A non-numeric
    		// id throws into the catch.
    		if (request.getParameter("partnerId") != null
				&& request.getParameter("gatewayId") != null) {
				String pId = request.getParameter("partnerId");				
				String gwId = request.getParameter("gatewayId");
				pInfo = partnersUI.getPartner(clientInfo, new Integer(pId));		
				gwInfo = gatewayUI.getGateway(clientInfo, new Integer(gwId));
				gwQDocSearchForm.setPartnerId(pId);
				gwQDocSearchForm.setGatewayId(gwId);
			}
    		// The criteria panel is hidden unless the request asks otherwise.
    		gwQDocSearchForm.setShowCriteria(request.getParameter("showCriteria") != null ? request.getParameter("showCriteria") : "hide");
			gwQDocSearchForm.setSrchPartnerName(pInfo==null ? "" : pInfo.getPartnerName());		
			gwQDocSearchForm.setSrchGatewayName(gwInfo==null ? "" : gwInfo.getGatewayName());
			// The VUID and document-id criteria are blanked, so a count click always lists all of
			// the gateway's queued documents.
			gwQDocSearchForm.setSrchVuid("");
			gwQDocSearchForm.setSrchDocumentId("");
			gwQDocSearchForm.setSortBy(sortBy);
			gwQDocSearchForm.setSortDir(sortDir);
			
			// "pName" is "" rather than null when no partner was found, while "gwInfo" may be
			// null.
			session.setAttribute("pName", pInfo==null ? "" : pInfo.getPartnerName());
			session.setAttribute("gwInfo", gwInfo);

			/* ==========================================================
			 * BUILD QUEUED DOCUMENT LIST
			 * ========================================================== */    
			GQPagingInfo pagingInfo2 = gwQDocSearchForm.buildPagingInfo();
			// The paging info is built after all the form setters above, so it carries the
			// restored sort and the new ids.
			queuedGwDocList = gatewayQueueUI.getGatewayDocuments(clientInfo, pagingInfo2);
			// The returned paging info replaces the one sent. It is cast to GQPagingInfo and
			// stored for the page to page through results.
			pagingInfo2 = (GQPagingInfo) queuedGwDocList.getPagingInfo();
			List results2 = queuedGwDocList.results;        

			session.setAttribute("pagingInfo", pagingInfo2);
			session.setAttribute("ResultsGwDocQueueList", results2);
		} catch (Exception e) {
            e.printStackTrace();
            // The exception message is passed as the error argument, and the search page is still
            // forwarded to.
            errors.add("gatewayQueueErrorQueueCount", new ActionError("gw-queue.error.queuecount", e.getMessage()));
            saveErrors(request, errors);
        }        
        return mapping.findForward("gw-queue-search-module");
    }

}
