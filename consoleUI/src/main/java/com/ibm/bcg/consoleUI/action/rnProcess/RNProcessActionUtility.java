/*
 * Helpers that load RosettaNet process data into the HTTP session for console pages.
 * getProcessSummary runs a summary search and stores the rows under a session key built from the
 * form's protocol and process values, and removeProcessSummary rebuilds that same key to drop the
 * entry, so both need the same form values. getProcessDetail loads the processes and documents of
 * one choreography, takes the first document's activity id, and stores the associated documents
 * and a new DocumentForm for it. Any exception in these three methods is rethrown to the calling
 * action.
 */
package com.ibm.bcg.consoleUI.action.rnProcess;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.consoleUI.forms.RNProcessForm;
import com.ibm.bcg.consoleUI.forms.RNProcessSummarySearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * This class is primarily responsible
 * to set up the correct context
 *  for RosettaNet Process action classes
 */

public final class RNProcessActionUtility implements DocumentConstants,EventLogConstants

{



public static final String copyright =

"Licensed Material - Property of IBM 5724-E75,5724-E87,5724-L68,5724-L69. (C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


/**
 * Returns at once and changes nothing in the session.
 */
public void updateProcessLists(ClientInfo clientInfo, HttpServletRequest request, HttpSession session) throws Exception {
	return;
}

/**
 * Returns at once and leaves the session as it is.
 */
public void removeProcessLists(HttpSession session) {
	return;
}


	public void getProcessSummary(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws Exception {

		try {
				List results = new Vector();
				//logging
			    Logger logger = LoggerFactory.getLoggerInstance();
			    logger.log(this.getClass(), 4, "vcPerform() begin.....");
			    
			    HttpSession session = request.getSession();
				RNProcessSummarySearchForm searchForm = (RNProcessSummarySearchForm) form;
				RNProcessUI processUI = new RNProcessUI();
				PartnersUI partnersUI = new PartnersUI();
				searchForm.setSearchLevel("2");
				
				PagingInfo pagingInfo = searchForm.buildPagingInfo();
				// These three zero settings replace whatever page size, page and jump page the
				// form put into the paging info.
				pagingInfo.setPageSizeNbr(0);
				pagingInfo.setPageNbr(0);
				pagingInfo.setJumpPageNbr(0);
				
				ResultsList resultsList = processUI.getRNSummary(clientInfo, pagingInfo);
				// Only the result rows are kept; the paging info returned with them is not stored.
				results = resultsList.results;
				
				
				
				
				//get partner names
				
				String [] initArray = searchForm.getInitPartner();
				
				String [] tradingArray = searchForm.getTradingPartner();
				// Only the first selected id of each partner array is used; a null or empty array,
				// or a non-numeric entry, throws and is rethrown below.
				Integer initPartnerId = new Integer(initArray[0]);
				
				Integer tradingPartnerId = new Integer(tradingArray[0]);
				
				
				
				
				// Partner names are looked up by id so the page can show names rather than ids.
				searchForm.setInitPartnerName(partnersUI.getPartner(clientInfo, initPartnerId).getPartnerName());
				searchForm.setTradingPartnerName(partnersUI.getPartner(clientInfo, tradingPartnerId).getPartnerName());
				   
			
				//set the session list results based on search inputs
				//
				String listName = "procSum" + "|" + searchForm.getProtocolName() + "|" + searchForm.getProtocolVersion() + "|" +
						 searchForm.getProcessCd() + "|" + searchForm.getProcessVersion();
				// The key joins the search values with "|"; for example protocol RNIF version
				// V02.00, process 3A4 version V02.02 gives "procSum|RNIF|V02.00|3A4|V02.02". A
				// null value adds the text "null".
				session.setAttribute(listName, results);
				//always reset mode state
				searchForm.setMode("");	
			} catch (Exception e) {
				throw e;
			}
	}
	
	public void removeProcessSummary(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws Exception {
		try {
			HttpSession session = request.getSession();
			RNProcessSummarySearchForm searchForm = (RNProcessSummarySearchForm) form;
			//remove the session list results based on search inputs
			//
			String listName = "procSum" + "|" + searchForm.getProtocolName() + "|" + searchForm.getProtocolVersion() + "|" +
					 searchForm.getProcessCd() + "|" + searchForm.getProcessVersion();
			// Only removes the entry if the form still holds the values used when the key was
			// built in getProcessSummary.
			session.removeAttribute(listName);
			//always reset mode state
			searchForm.setMode("");	
		} catch (Exception e) {
			throw e;
		}
}

public void getProcessDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws Exception {
	//Action form
	//
	RNProcessForm processForm = (RNProcessForm) form;

	LoggerFactory.getLoggerInstance();
	String activityId = null;
	try {
	    // Form bean for the process
	    //
	    RNProcessUI bean = new RNProcessUI();
	    DocumentUI documentUI = new DocumentUI();
	    HttpSession session = request.getSession();   // create new session if doesnt exist, else just attach to current session
	    // A missing or non-numeric chorId parameter throws here, before the session is touched.
	    Integer chorId = new Integer(request.getParameter("chorId"));
	    //Setup process documents information
	    //
	    List rnProcesses = bean.getRNProcessesByChoreography(clientInfo, chorId);
	    session.setAttribute("rnProcesses", rnProcesses);
	    //reset default document
	    session.removeAttribute("activeDoc");
	    // Cleared first so that a choreography with no documents does not show documents or a
	    // process code left from an earlier one.
	    session.removeAttribute("processDocs");
	    session.removeAttribute("rnProcessCd");
	    
	    List processDocs = bean.getProcessDocuments(clientInfo, chorId);
	    if (processDocs != null && processDocs.size() > 0) {
		    session.setAttribute("processDocs", processDocs);
		    String processCd = ""; 
		    // The first document supplies the process code and the activityId used below. With no
		    // documents, activityId stays null and processDocs and rnProcessCd are left unset.
		    RNDocumentInfo info = (RNDocumentInfo) processDocs.get(0);
		    processCd = info.getFromProcessCd();
		    activityId = info.getActivityId();
		    session.setAttribute("rnProcessCd", processCd);
	    }
	   //remove any document events left in the session
	    if (session.getAttribute("docEvents") != null) {
	    	session.removeAttribute("docEvents");
	    }
	    
	    //associated documents for this document
	    session.removeAttribute("associatedDocList");
	 
	    // activityId is still null here when the choreography has no documents, and is passed on
	    // as is.
	    List associatedDocs = documentUI.getAssociatedDocuments(clientInfo, activityId);
	     //Adding CIDX Doc list to rnAssociated Doc list
		List CIDXDocs = documentUI.findRNAssociatedDocs(clientInfo, activityId);
		// The CIDX documents are appended after the associated documents, so one list holds both.
		associatedDocs.addAll(CIDXDocs);
		
	     // A new form replaces any earlier one in the session so it carries only this
	     // choreography's activity id.
	     DocumentForm docform = new DocumentForm();
	     if (session.getAttribute("DocumentForm") != null) {
	    	session.removeAttribute("DocumentForm");
	    }
	    docform.setActivityId(activityId);
		session.setAttribute("DocumentForm", docform);
	      
	    // associatedDocList was removed above, so an empty list leaves it absent from the session.
	    if (associatedDocs != null && associatedDocs.size() > 0) {
		    session.setAttribute("associatedDocList", associatedDocs);
	    }
	    
		    
	    
	} catch (Exception e) {
	    throw e;
	}
}

}
