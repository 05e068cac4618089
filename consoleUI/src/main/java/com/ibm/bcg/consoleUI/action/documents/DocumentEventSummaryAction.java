/*
 * Fetches a summary of document events through EventLogUI and puts it in the session under
 * "docEventSummaryList" for the document events screen. The search form's paging fields are reset
 * to page 1 with a page size of 1000, and PagingInfo is then built from the form. The old list is
 * removed first, so the screen finds no list when the call fails or returns nothing. Every path
 * forwards to the same screen.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EventLogUI;
import com.ibm.bcg.consoleUI.forms.DocAnalysisDocSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class DocumentEventSummaryAction extends VCBaseAction implements ReportConstants {

	public static final String copyright =
	      "Licensed Material - Property of Example Vendor , " +
	      "5724-E75, 5724-E87. " +
	      "(C) Copyright Example Vendor 2001,2003 - All Rights "+
			"Reserved. "+
	      "US Government Users Restricted Rights - Use, duplication or"+
	      " disclosure restricted by"+
	      " GSA ADP Schedule Contract with Example Vendor.";
		
   @Override
   public ActionForward vcPerform(ActionMapping mapping,
									 ActionForm   form,
									 HttpServletRequest   request,
									 HttpServletResponse  response,
									 ClientInfo clientInfo)
									 throws IOException, ServletException {
   	Logger logger =
        LoggerFactory.getLoggerInstance();
   	logger.log(getClass(), 4, "vcPerform() begin......");
	try {
			HttpSession session=request.getSession();  
			DocAnalysisDocSearchForm oForm = (DocAnalysisDocSearchForm) form;
			
   			EventLogUI uiServer= new EventLogUI();    		 
			
			// Removed before the query, so a failed or empty lookup leaves no stale list from an
			// earlier request.
			session.removeAttribute("docEventSummaryList");
			//get event code search key
			String eventCode="";
			if(request.getParameter("eventCd") != null)
					eventCode=request.getParameter("eventCd");
			//set search key parameter 
		
			oForm.setTotalPagesNbr("0");
			oForm.setTotalRowsNbr("0");
			// These are all set before buildPagingInfo, so the PagingInfo it returns is built from
			// the reset values: page 1, size 1000.
			oForm.setPageNbr("1");
			oForm.setJumpPageNbr("0");
			oForm.setPageSize("1000");
			
			PagingInfo pagingInfo = oForm.buildPagingInfo();		

			List result=uiServer.getDocumentEventSummary(clientInfo,pagingInfo);
			
			// Only a non-empty result is stored; null or an empty list leaves the attribute
			// absent.
			if(result!=null && result.size()>0)
				session.setAttribute("docEventSummaryList",
									result);
    		
   	} catch(Exception e) {
		e.printStackTrace();
	}

    // The same screen is returned on success and after an exception.
    return mapping.findForward("volume-analysis-document-events-screen");

   }

}
