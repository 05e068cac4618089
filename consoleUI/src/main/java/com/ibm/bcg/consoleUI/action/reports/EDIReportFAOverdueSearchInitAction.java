/*
 * Prepares a fresh overdue-transaction search. It resets the form and loads the session lists the
 * search page uses for its choices, including partners, packages, protocols, processes, page
 * sizes, sort fields, statuses and channel partners. It also removes results and paging left from
 * an earlier search.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.ediReport.EDIReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.EDIReportForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class EDIReportFAOverdueSearchInitAction
	extends VCBaseAction
	implements EDIReportConstants, DocumentConstants {

	public static final String copyright =
		"Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Corp. 2001,2005 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Examplesoft Corp.";

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		logger.log(this.getClass(), 4, "---| EDIReportFAOverdueSearchInitAction |---");
		try {
			HttpSession session = request.getSession();
			EDIReportForm ediForm = (EDIReportForm) form;
			// The form is reset first because the protocol and process lists below are filtered by
			// the package and protocol ids read from the form afterwards.
			ediForm.reset();
			// An empty, non-null mode lets the search action call equals on it without a null
			// check.
			ediForm.setMode("");
			ediForm.setShowCriteria("show");

			ActionLists.getPartnerList(clientInfo, session);
			ActionLists.getSearchForList(clientInfo, session);
			ActionLists.getPackages(clientInfo, session);
			ActionLists.getEDIProtocols(clientInfo, session, ediForm.getPackageId());
			ActionLists.getEDIProcesses(clientInfo, session, ediForm.getProtocolId());
			ActionLists.getPageSizeList(clientInfo, session);

			// The sort list is built only once per session. A locale change later in the session
			// therefore keeps the labels of the first build.
			if (session.getAttribute("ediReportFAOverdueSortByList") == null)
				session.setAttribute("ediReportFAOverdueSortByList", buildSortByList(clientInfo));
			ActionLists.getSortDirListDescAsc(clientInfo, session);

			ActionLists.getDocumentStatusList(clientInfo, session);
			ActionLists.getHubOwner(clientInfo, session);
			ActionLists.getChannelPartners(clientInfo, session, clientInfo.getPartnerId());

			// cleanup session variables
			session.removeAttribute("EDI_OVERDUE_SEARCH_RESULTS");
			session.removeAttribute("pagingInfo");

		} catch (Exception e) {
			logger.log(this.getClass(), 1, "ERROR in EDIReportFAOverdueSearchInitAction:" + e);
			e.printStackTrace();
		}

		// Even if loading a list fails, the exception is only logged and the search page is still
		// shown.
		return mapping.findForward("ediReportFAOverdueSearch-modue");
	}

	/**
	 * Returns eight entries, each pairing a label from the Struts message resources in the
	 * client's locale with a sort key. The keys are passed as they are, with mixed case, to
	 * whatever consumes the sort field. The order of the entries is the order the choices are
	 * listed in.
	 */
	private Vector buildSortByList(ClientInfo clientInfo) {
		// build the sort by list

		MessageResources resources =
			LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
		Locale loc = clientInfo.getLocale();
		String overdueTime = resources.getMessage(loc, "ediReport.FAOverdue.sortBy.overdueTime");
		String docTimeStamp = resources.getMessage(loc, "document-detail.header.docTimeStamp");
		String frPartner = resources.getMessage(loc, "common.label.fromPartner");
		String toPartner = resources.getMessage(loc, "common.label.toPartner");
		String docid = resources.getMessage(loc, "document.label.refId");
		String intControlNum = resources.getMessage(loc, "ediReport.export.header.interchangeControlNumber");
		String grpControlNum = resources.getMessage(loc, "ediReport.export.header.groupControlNumber");
		String trxControlNum = resources.getMessage(loc, "ediReport.export.header.transactionControlNumber");

		Vector sortBy = new Vector();
		NameIdAssoc nid = new NameIdAssoc(overdueTime, "overdueBy");
		sortBy.add(nid);
		nid = new NameIdAssoc(frPartner, "FROMPARTNERNAME");
		sortBy.add(nid);
		nid = new NameIdAssoc(toPartner, "TOPARTNERNAME");
		sortBy.add(nid);
		nid = new NameIdAssoc(docTimeStamp, "DATESENT");
		sortBy.add(nid);
		nid = new NameIdAssoc(docid, "ORIGINALACTIVITYID");
		sortBy.add(nid);
		nid = new NameIdAssoc(intControlNum, "interchangeControlNum");
		sortBy.add(nid);
		nid = new NameIdAssoc(grpControlNum, "groupControlNum");
		sortBy.add(nid);
		nid = new NameIdAssoc(trxControlNum, "transactionControlNum");
		sortBy.add(nid);

		return sortBy;
	}

}
