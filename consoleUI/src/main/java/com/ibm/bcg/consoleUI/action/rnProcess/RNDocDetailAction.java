package com.ibm.bcg.consoleUI.action.rnProcess;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.forms.RNProcessForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is primarily responsible
 * to set up the correct context
 */

public final class RNDocDetailAction extends VCBaseAction

					 implements DocumentConstants,EventLogConstants

{



public static final String copyright =

"Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";





//field attributes that can be searched
String  searchPartnerName;
String  searchDunsNbr;
String  searchIpAddress;


/**
 * Sets up context for the appropriate
 * Struts forwarding
 *
 * @param  mapping  Struts mapping
 * @param  form  Struts ActionForm
 * @param  request  the servlet request
 * @param  response  the servlet response
 * @param  clientInfo  client information
 * @return ActionForward  forwarding context for Action processors
 */

 @Override
 public ActionForward vcPerform
		  (ActionMapping mapping,
		   ActionForm form,
		   HttpServletRequest request,
		   HttpServletResponse response,
		   ClientInfo clientInfo)
		  throws IOException, ServletException {
		
		//Action form
		//
		RNProcessForm processForm = (RNProcessForm) form;
		String forward = "process-detail";
		Logger logger = LoggerFactory.getLoggerInstance();
		try {
			//Form bean for the process
			//
			RNProcessUI bean = new RNProcessUI();
			
			DocumentUI documentUI = new DocumentUI();
			
			HttpSession session = request.getSession();
			request.getParameter("vuid");
			String activityId = request.getParameter("activityId");
			
			RNDocumentInfo defaultDoc  = bean.getRNDocument(clientInfo, activityId); 

			// This is set before the event query, so "activeDoc" stays in the session even if the
			// query below fails.
			session.setAttribute("activeDoc", defaultDoc);
			
			// create a paging info
            // so we can retrieve all related rows 
            //
            List docEvents = new Vector();
            // searchCols[1] and sortCols[0] are written below, so the arrays built here must hold
            // at least two search entries and one sort entry. Otherwise the index error is caught
            // and the request forwards to "process-viewer".
            PagingInfo pagingInfo = new PagingInfo(1,2);
            pagingInfo.jumpPageNbr = 1;
            // Only page 1 is fetched, at 500 rows per page, so events past the 500th for this
            // activity are not returned.
            pagingInfo.pageSizeNbr = 500;
             
            //edit the pagingInfo object
            //
            // search
                SearchColInfo searchCol = new SearchColInfo("docVuid", "");
                // docVuid is given an empty value; only activityId carries a filter value.
                pagingInfo.searchCols[0] = searchCol;
            searchCol = new SearchColInfo("activityId", activityId);
            pagingInfo.searchCols[1] = searchCol;
            // sort
            SortColInfo sort = new SortColInfo("EVENTTS", "ASC");
            // Events come back oldest first by EVENTTS.
            pagingInfo.sortCols[0] = sort;
            
            logger.log(this.getClass(), 4, pagingInfo.toString());
            docEvents = documentUI.getActivityEvents(clientInfo, pagingInfo).results;
            session.setAttribute("docEvents", docEvents);
            
            
            
	
			
			
		} catch (Exception e) {
		    // set forward to webpage
			forward = "process-viewer";

			e.printStackTrace();
		}
		//set forwarding
		//
		return mapping.findForward(forward);
	}
}
