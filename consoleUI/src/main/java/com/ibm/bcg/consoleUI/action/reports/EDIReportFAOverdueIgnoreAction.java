/*
 * Marks selected overdue transactions as ignored, then forwards to the overdue search action so
 * the list is queried again. The ids arrive as a single semicolon-separated string in the form.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIReportUI;
import com.ibm.bcg.consoleUI.forms.EDIReportForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EDIReportFAOverdueIgnoreAction
	extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Corp. 2001,2005 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Examplesoft Corp.";

	/**
	 * The forward is the same on success, on empty input and on failure, so the user always lands
	 * back on the search.
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		logger.log(this.getClass(), 4, "---| EDIReportFAOverdueIgnoreAction |---");
		try {

			request.getSession();
			EDIReportForm ediForm = (EDIReportForm) form;
			EDIReportUI ediReportUI = new EDIReportUI();
			List docIds;

			String ignoreIds = ediForm.getIgnoreIds();
			// The field is cleared before the ids are used, so a form reused for the next search
			// does not carry the same ids forward.
			ediForm.setIgnoreIds("");
			// A null or empty string skips the backend call entirely. In that case the action only
			// triggers the re-search.
			if ((ignoreIds != null) && (!ignoreIds.equals(""))) {
				logger.log(this.getClass(), 4, "docIDs to ignore:" + ignoreIds);
				// The ids are passed to splitItems with ";" as the separator. Input such as
				// "101;102" becomes the list handed to the ignore call.
				docIds = HandlerSelectionUtil.splitItems(ignoreIds, ";", true);
				ediReportUI.ignoreOverdueFATransactions(clientInfo, docIds);
			}

		} catch (Exception e) {
			logger.log(this.getClass(), 1, "ERROR in EDIReportFAOverdueIgnoreAction:" + e);
			e.printStackTrace();
		}
		return mapping.findForward("ediReportFAOverdueSearchAction");
	}

}
