/*
 * Opens the archiver report page on its first page of history. It clears the paging state and task
 * list left in the session, builds paging sorted by CREATEDATE descending with page 1 and 10 rows,
 * and asks ArchiverUI.selectHistory for the rows. The returned paging goes into the session
 * through the form's updatePagingInfo. The task rows go only into the request, so they last for
 * this one render. Success and failure both forward to "archiver-report".
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.ArchiverForm;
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

public class ArchiverReportInitAction extends VCBaseAction{

	public static final String copyright = 
		"Licensed Material - Property of Example Vendor , 5724-L68, 5724-L69."
  + "  (C) Copyright Example Vendor Ltd. 2008 - All Rights Reserved. US "
  + "Government Users Restricted Rights - Use, duplication or "
  + "disclosure restricted by GSA ADP Schedule Contract with "
  + "Example Vendor Ltd.";
	
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response, 
			ClientInfo clientInfo) throws IOException, ServletException  {
		final Logger logger = LoggerFactory.getLoggerInstance();
		String forward="archiver-report";
		try {
			HttpSession session = request.getSession();
			// Removing these first means a failed lookup below shows no paging or task list left
			// over from an earlier visit.
			session.removeAttribute("pagingInfo");
			session.removeAttribute("taskList");
			ArchiverUI archiverUI = new ArchiverUI();
			ArchiverForm archiverForm = (ArchiverForm)form;
		    PagingInfo pagingInfo = archiverForm.buildPagingInfo("CREATEDATE", "DESC");
		    ResultsList list = null;
		    List taskList = null;
		    // These fixed values override any page, jump or scroll position the form carried, so
		    // this entry point always starts on page one with ten rows.
		    pagingInfo.pageNbr = 1;
		    pagingInfo.jumpPageNbr = 0;
		    pagingInfo.scroller = 0;
		    pagingInfo.pageSizeNbr = 10;
			
		    list = archiverUI.selectHistory(clientInfo, pagingInfo);
		    taskList = list.results;
		    // Later steps use the paging returned with the results rather than the request values
		    // built above.
		    pagingInfo = list.pagingInfo;
		    pagingInfo=archiverForm.updatePagingInfo(pagingInfo);
			session.setAttribute("pagingInfo", pagingInfo);
		    request.setAttribute("taskList", taskList);
		    // This is cleared only when the lookup succeeds; the catch path leaves it in the
		    // session.
		    session.removeAttribute("delegatedClientInfo");
			
		} catch (Exception e) {
			// On any exception the same report page still renders, and the session entries removed
			// above stay removed.
			logger.log(getClass(), 1,"An Exception occurred in ArchiverReportAction: " + e);
			forward = "archiver-report";
			e.printStackTrace();
		}
		return mapping.findForward(forward);
	}
}
