/*
 * Loads one page of archiver history, newest first by CREATEDATE, and forwards to the archiver
 * report view. The paging state is built from the form and passed to the archiver bean. The bean's
 * returned paging state is then adjusted by the form and kept in the session, while the rows go
 * only into the request as taskList. Exceptions are logged, and the report view is still
 * forwarded.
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

public class ArchiverReportAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-L68, 5724-L69.  "
			+ "(C) Copyright Example Vendor 2008 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {

		Logger logger = LoggerFactory.getLoggerInstance();
		String forward = "archiver-report";

		try {
			HttpSession session = request.getSession();
			// Stale paging and task entries are removed first so a failed query leaves no earlier
			// page in the session.
			session.removeAttribute("pagingInfo");
			session.removeAttribute("taskList");

			ArchiverUI archiverUI = new ArchiverUI();
			ArchiverForm archiverForm = (ArchiverForm) form;

			PagingInfo pagingInfo = archiverForm.buildPagingInfo("CREATEDATE",
					"DESC");

			ResultsList list = null;
			List taskList = null;

			list = archiverUI.selectHistory(clientInfo, pagingInfo);
			taskList = list.results;

			pagingInfo = list.pagingInfo;
			// The bean returns its own paging info, which the form adjusts before it is stored in
			// the session.
			pagingInfo = archiverForm.updatePagingInfo(pagingInfo);

			session.setAttribute("pagingInfo", pagingInfo);
			request.setAttribute("taskList", taskList);
			// Reached only when the query succeeds, so an error leaves any delegatedClientInfo in
			// place.
			session.removeAttribute("delegatedClientInfo");

		} catch (Exception e) {
			logger.log(this.getClass(), 1,
					"An Exception occurred in ArchiverReportAction: " + e);
			forward = "archiver-report";
			e.printStackTrace();
		}

		return mapping.findForward(forward);
	}
}
