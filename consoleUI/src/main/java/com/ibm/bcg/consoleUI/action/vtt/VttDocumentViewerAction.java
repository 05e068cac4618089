/*
 * Opens the document search page already filtered to one document reference taken from the "vuid"
 * parameter. It clears earlier results and loads every selection list into the session. It then
 * sets the form to search mode with the criteria hidden and runs the document search. Results and
 * paging info are stored as "docResultsList" and "pagingInfo", and the page forwards to
 * "documents-view". An empty result turns the criteria panel back on. Exceptions are only printed,
 * so the forward still happens, possibly with no results in the session.
 */
package com.ibm.bcg.consoleUI.action.vtt;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.forms.DocumentSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class VttDocumentViewerAction extends VCBaseAction {
	
    public static final String copyright =
            "Licensed Material - Property of IBM "
                    + ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2007"
                    + " - All Rights Reserved. US Government Users Restricted "
                    + "Rights - Use, duplication or disclosure restricted by GSA "
                    + "ADP Schedule Contract with IBM Corp.";
	
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {
		HttpSession session = request.getSession();
        DocumentSearchForm docForm = (DocumentSearchForm) form;
        new ActionErrors();

        Logger logger;
		logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4,"---| VttDocumentViewerAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin.....");
		
        try {     
            DocumentUI documentUI = new DocumentUI();
            
            
        	// Clearing old results first means a failed search leaves no results from an earlier
        	// query.
        	session.removeAttribute("docResultsList");
        	session.removeAttribute("pagingInfo");
            // The form is reset before the lists load, so getProtocols and getProcesses see the
            // reset package id and protocol rather than ones from an earlier request.
            docForm.reset();
            String vuid = null;
                       
			ActionLists.getPartnerList(clientInfo, session);
		    ActionLists.getSearchForList(clientInfo, session);
		    ActionLists.getPackages(clientInfo, session);
		    ActionLists.getProtocols(clientInfo, session, docForm.getPackageId());
		    ActionLists.getProcesses(clientInfo, session, docForm.getProtocol());
		    ActionLists.getPageSizeList(clientInfo, session);
		    ActionLists.getSortDocsByList(clientInfo, session);
            ActionLists.getSortDirList(clientInfo, session);
            ActionLists.getDocumentStatusList(clientInfo, session);
       	    ActionLists.getHubOwner(clientInfo, session);
       	    ActionLists.getChannelPartners(clientInfo, session, clientInfo.getPartnerId());
      	    ActionLists.getDestinationTypeList(clientInfo, session);
		    
		    // A missing or empty vuid leaves refId null.
		    if  ((request.getParameter("vuid") != null) && (!request.getParameter("vuid").equals("")) ) {
		        vuid = request.getParameter("vuid");
		    }
		    docForm.setRefId(vuid);
            // Search mode with hidden criteria shows the results directly. The criteria are
            // revealed below only when nothing is found.
            docForm.setMode("search");
            docForm.setShowCriteria("hide");
            
        	session.removeAttribute("docResultsList");
        	session.removeAttribute("pagingInfo");

            //reset only the select list values and keep the default search
            docForm.setPackageName("");
            docForm.setPackageVersion("");
            docForm.setProtocolName("");
            docForm.setProtocolVersion("");
            docForm.setProcessCd("");
            docForm.setProcessVersion("");
            
            // Paging info is built from the form after the reference and cleared fields are set,
            // so the search uses those values.
            PagingInfo pagingInfo = docForm.buildPagingInfo();
            
            // one empty filter value per user field
            List userFld = new ArrayList();
            for (int i=0; i < 10; i++) {
                userFld.add(new String(""));
            }
            
            // The ten empty strings are passed as the user-field filters alongside the paging
            // criteria.
            ResultsList list = documentUI.getDocuments(clientInfo, pagingInfo, userFld);
    	    
			// The paging info returned by the search replaces the one sent, then goes through
			// updatePagingInfo before being stored.
			pagingInfo = list.pagingInfo;
			List results = list.results;
			
            
            // No matches shows the criteria panel so the user can change the search.
            if (list.results.size() == 0)
                docForm.setShowCriteria("show");
            
            pagingInfo = docForm.updatePagingInfo(pagingInfo);
            session.setAttribute("docResultsList",results);
            session.setAttribute("pagingInfo",pagingInfo);
            
	 	}
	 	catch (Exception e) {
			e.printStackTrace();
	 	}
 		return (mapping.findForward("documents-view"));
	}
}
