/*
 * Stores which EDI report the user came from before document details are opened. The report marker
 * is kept in the session, and the cached document result list is cleared, before control is
 * forwarded to the document detail action. The overdue and rejected markers exclude each other, so
 * at most one of them is left in the session.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EDIReportDocDetailsAction
	extends VCBaseAction implements DocumentConstants {

	public static final String copyright =
		"Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Corp. 2001,2005 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Examplesoft Corp.";

	/**
	 * Always returns the document-detail-action forward, even when the session updates fail,
	 * because any exception is only logged.
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		logger.log(this.getClass(), 4, "---| EDIReportDocDetailsAction |---");
		try {

			HttpSession session = request.getSession();
			DocumentForm docForm = (DocumentForm) form;

			// The request parameter's value is never read; only whether it is present matters. The
			// activity id from the form is what gets stored.
			if (request.getParameter("ediReportFAOverdue") != null) {
				logger.log(
					this.getClass(),
					4,
					"setting session attr: ediReportFAOverdue to " + docForm.getActivityId());
				session.removeAttribute("ediReportRejected");
				session.setAttribute("ediReportFAOverdue", docForm.getActivityId());
			}

			// If both parameters are sent, this block runs second and wins. For example, a request
			// with both parameters and activity id 42 leaves only ediReportRejected=42 in the
			// session.
			if (request.getParameter("ediReportRejected") != null) {
				logger.log(
					this.getClass(),
					4,
					"setting session attr: ediReportRejected to " + docForm.getActivityId());
				session.removeAttribute("ediReportFAOverdue");
				session.setAttribute("ediReportRejected", docForm.getActivityId());
			}

			// Removing the cached list means the detail flow cannot reuse results from another
			// search.
			session.removeAttribute("docResultsList");

		} catch (Exception e) {
			logger.log(this.getClass(), 1, "ERROR in EDIReportDocDetailsAction:" + e);
			e.printStackTrace();
		}
		return mapping.findForward("document-detail-action");
	}

}
