/*
 * Drives the gateway queue summary page from the form's mode. Each request ends on the
 * "gw-queue-module" forward. "showPartners" searches partners by the typed name, and "reset"
 * clears the form. The default and "dropDownListUpdate" modes refresh the gateways-by-partner
 * list, and together with "showHide" they return before any summary is built. Any other mode
 * resolves the searched partner and gateway names, fetches the queue summary, totals its queued
 * documents and stores the rows in the session as "gwQueueList". The session attributes
 * "gwQueueList" and "gatewaysByPartnerList" carry state between requests, and several branches
 * read or clear them. Exceptions inside the try become a "gw-queue.error.queuesummary" page error
 * instead of propagating.
 */
package com.ibm.bcg.consoleUI.action.queue;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayQueueInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayQueueUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.GatewayQueueForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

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
 * Retrieves Gateway Queue (document) summary information.
 */
public final class GatewayQueueAction
	extends VCBaseAction
	implements ActionConstants {

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/************************************
	 * Builds the gateway queue summary list for display.
	******************************
	 *
	 * @param mapping	  ActionMapping
	 * @param form	  ActionForm
	 * @param request	  HttpServletRequest
	 * @param response	  HttpServletResponse
	 * @param clientInfo   
	 * @return the forward to the gateway queue page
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
		logger.log(this.getClass(), 4, "---| GatewayQueueAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin.....");
		/* Initializations */
		ActionErrors errors = new ActionErrors();
		// This cast runs before the try, so a form of another type throws ClassCastException out
		// of the method rather than becoming a page error.
		GatewayQueueForm gatewayQueueForm = (GatewayQueueForm) form;
		ResultsList gatewayQueueList = new ResultsList();
		GatewayQueueUI gatewayQueueUI = new GatewayQueueUI();
		GatewayUI gatewayUI = new GatewayUI();
		PartnersUI partnersUI = new PartnersUI();
		// Every mode test below calls getMode().equals, so a null mode throws
		// NullPointerException, which the catch turns into the queue summary error.
		try {
			/* ==========================================================
			 * SHOW ALL THE PARTNERS
			 * ========================================================== */
			if (gatewayQueueForm.getMode().equals("showPartners")) {
				gatewayQueueForm.setParticipantList(null);
				// With a null name field no search runs, and the participant list stays null from
				// the line above.
				if (gatewayQueueForm.getParticipantNameTextField() != null) {
					// A blank name is replaced by "*" before buildPagingObject reads the form.
					if (gatewayQueueForm
						.getParticipantNameTextField()
						.equals("")) 
						gatewayQueueForm.setParticipantNameTextField("*");
					PagingInfo pagingInfo = null;
					ResultsList resultsList = null;
					pagingInfo = gatewayQueueForm.buildPagingObject();
					
					resultsList = partnersUI.getPartners(clientInfo, pagingInfo);
					// The paging info returned with the results replaces the one built from the
					// form. The page count checked next therefore reflects the actual search.
					pagingInfo = resultsList.getPagingInfo();
					
					// For example, 3 pages set the flag to true, and 1 or 0 pages set it to false.
					if (pagingInfo.getTotalPagesNbr() > 1) {
						gatewayQueueForm.setParticipantListTooLong(true);
					} else {
						gatewayQueueForm.setParticipantListTooLong(false);
					}
					Vector partnerList = new Vector();					
					for (int i = 0; i < resultsList.getResults().size(); i++) {						
						PartnerInfo info = (PartnerInfo) resultsList.getResults().get(i);
						partnerList.add(info);
					}
					
					// An empty result adds the noPartnersFound error, but the empty list is still
					// stored on the form.
					if (partnerList.size() == 0) {
						errors.add(
							"noPartnersFoundError",
							new ActionError(
								"ediConnectionWizard.error.noPartnersFound"));
					}
					
					gatewayQueueForm.setParticipantList(partnerList);
					// Clearing "gatewaysByPartnerList" makes the next default or dropdown request
					// with no partner id reload it at the lookup below. Clearing "gwQueueList"
					// drops the summary left from an earlier search.
					session.setAttribute("gatewaysByPartnerList",null);
					gatewayQueueForm.reset();
					session.setAttribute("gwQueueList", null);
				}
				// Errors are saved only when present. Returning here skips the list setup and
				// summary code below.
				if (errors.size() > 0)
					saveErrors(request, errors);
				return mapping.findForward("gw-queue-module");
			}
			/* ==========================================================
			 * SHOW GATEWAYS BY PARTNER ID
			 * ========================================================== */
			if ((gatewayQueueForm.getMode().equals(""))
				|| (gatewayQueueForm.getMode().equals("dropDownListUpdate"))) {
				// A partner id forces a reload for that partner, and a non-numeric id throws into
				// the catch. Without a partner id, the list is loaded with null only when the
				// session has none yet.
				if (gatewayQueueForm.getPartnerId() != null
					&& gatewayQueueForm.getPartnerId().length() > 0) {
						ActionLists.getGatewaysByPartnerList(clientInfo, session, new Integer(gatewayQueueForm.getPartnerId()));
					} else {
						if (session.getAttribute("gatewaysByPartnerList") == null) 
							ActionLists.getGatewaysByPartnerList(clientInfo, session, null);
					}
			}
			/* ==========================================================
			 * RESET
			 * ========================================================== */
			if (gatewayQueueForm.getMode().equals("reset")) {
				
				// The name field is set to "*" after reset(), so that value is what the page
				// shows.
				gatewayQueueForm.reset();
				session.setAttribute("gwQueueList", null);
				gatewayQueueForm.setParticipantNameTextField("*");
				return mapping.findForward("gw-queue-module");
			}
			/* ==========================================================
			 * SETUP LISTS
			 * ========================================================== */
			if (session.getAttribute("gwQueueList") == null || ((List) session.getAttribute("gwQueueList")).size() == 0)
				gatewayQueueForm.setShowCriteria("show");
			// These three lists are loaded on every request that gets this far, including the
			// early returns just below.
			ActionLists.getSortGatewayQueueSummary(clientInfo, session);
			ActionLists.getSortDirList(clientInfo, session);
			ActionLists.getRefreshRateList(clientInfo, session);
			/* ==========================================================
			 * DID WE CHANGE SHOW/HIDE ?
			 * ========================================================== */
			if ((gatewayQueueForm.getMode().equals("")) 
				|| (gatewayQueueForm.getMode().equals("showHide"))
				|| (gatewayQueueForm.getMode().equals("dropDownListUpdate"))) {
				// The default mode also resets the form, after the partner id above has already
				// been used. Both modes clear the stored rows and the total, while "showHide"
				// leaves them as they are.
				if ((gatewayQueueForm.getMode().equals("dropDownListUpdate"))
					|| (gatewayQueueForm.getMode().equals(""))) {
					if (gatewayQueueForm.getMode().equals("")) gatewayQueueForm.reset();
					session.setAttribute("gwQueueList", null);
					gatewayQueueForm.setQueuedTotal(0);
				}
				return mapping.findForward("gw-queue-module");
			}			
			
			/* ===========================================================
			 * LOOK UP THE SEARCHED PARTNER AND GATEWAY NAMES
			 * =========================================================== */			 
			GatewayInfo gwInfo = null;
			PartnerInfo pInfo = null;
			
			// Blank or missing ids leave the info null, so the matching search name becomes "". A
			// non-numeric id throws into the catch.
			if (gatewayQueueForm.getPartnerId() != null
				&& gatewayQueueForm.getPartnerId().length() > 0)
					pInfo = partnersUI.getPartner(clientInfo, new Integer(gatewayQueueForm.getPartnerId()));
					
			if (gatewayQueueForm.getGatewayId() != null
				&& gatewayQueueForm.getGatewayId().length() > 0) 
					gwInfo = gatewayUI.getGateway(clientInfo, new Integer(gatewayQueueForm.getGatewayId()));
					
			gatewayQueueForm.setSrchPartnerName(pInfo==null ? "" : pInfo.getPartnerName());		
			gatewayQueueForm.setSrchGatewayName(gwInfo==null ? "" : gwInfo.getGatewayName());
			/* ========================================================== 
			 * BUILD QUEUE SUMMARY
			 * ========================================================== */	
			GQPagingInfo pagingInfo = gatewayQueueForm.buildPagingInfo();
			// The summary query uses paging info built from the current form criteria.
			gatewayQueueList = gatewayQueueUI.getGatewayQueueSummary(clientInfo, pagingInfo);
			
			/* ==========================================================
			 * Calculate the Total.
			 * ========================================================== */
			List results = gatewayQueueList.results;
			// The total is summed over the returned rows. For example, rows with 2, 0 and 5 queued
			// documents give 7, and no rows give 0.
			int queuedTotal = 0;
			if (results != null && results.size() > 0 ) {
				for (int i=0; i < results.size(); i++) {
					GatewayQueueInfo info = (GatewayQueueInfo) results.get(i);
					queuedTotal += info.getQueuedDocumentsCount();	
				}					
			}
			gatewayQueueForm.setQueuedTotal(queuedTotal);
			// A zero total keeps the criteria panel open, just as an empty stored list does at the
			// start of the setup step.
			if (queuedTotal == 0)
				gatewayQueueForm.setShowCriteria("show");
			// The raw result list is stored, and the size check in the setup step reads it on the
			// next request.
			session.setAttribute("gwQueueList", results);	
			// The mode is set to "" after a summary is built. A later request still carrying this
			// value takes the default branch, which clears the stored rows.
			gatewayQueueForm.setMode("");

		} catch (Exception e) {
			e.printStackTrace();
			// The exception message is passed as the error argument, and the summary page is still
			// forwarded to.
			errors.add("gatewayQueueErrorQueueSummary", new ActionError("gw-queue.error.queuesummary", e.getMessage()));
			saveErrors(request, errors);
		}
		return mapping.findForward("gw-queue-module");
	}

}
