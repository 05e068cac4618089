/*
 * Runs the search for overdue transactions using the criteria in the form. Before searching, it
 * fills in display names and versions for the selected package, protocol and document type. In
 * "export" mode, it overrides the paging to fetch a single page of up to 1000 rows and hands them
 * to the export forward. Otherwise it stores the results and paging info in the session for the
 * result page.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIReportUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.EDIReportForm;
import com.ibm.bcg.shared.ClientInfo;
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

public class EDIReportFAOverdueSearchAction
	extends VCBaseAction {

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

		logger.log(this.getClass(), 4, "---| EDIReportFAOverdueSearchAction |---");
		// These are declared outside the try block so the catch block can restore the user's
		// paging after a failed export.
		String origPageSize = null;
		String origPageNbr = null;
		try {

			HttpSession session = request.getSession();
			EDIReportForm ediForm = (EDIReportForm) form;
			EDIReportUI ediReportUI = new EDIReportUI();
			PagingInfo pagingInfo;
			ResultsList list;
			List results;
			origPageSize = ediForm.getPageSize();
			origPageNbr = ediForm.getPageNbr();

			// The mode must be non-null here, because a null mode would throw and fall into the
			// catch block. The init action sets it to an empty string.
			if (ediForm.getMode().equals("export")) {
				ediForm.setPageNbr("0");
				ediForm.setPageSize("1000");
			}

			/**
			 * lookup object names
			 */
			RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();
			RoutingObjectRefInfo roRefInfo = null;

			// Each id is parsed with new Integer, so a non-numeric id throws and ends in the catch
			// block. An empty id clears the name and version, so no label from an earlier search
			// stays on the form.
			if ((ediForm.getPackageId() != null) && (!ediForm.getPackageId().equals(""))) {
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(ediForm.getPackageId()));
				ediForm.setPackageName(roRefInfo.getRoutingObjName());
				ediForm.setPackageVersion(roRefInfo.getRoutingObjVer());
			} else {
				ediForm.setPackageName("");
				ediForm.setPackageVersion("");
			}

			if ((ediForm.getProtocolId() != null) && (!ediForm.getProtocolId().equals(""))) {
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(ediForm.getProtocolId()));
				ediForm.setProtocolName(roRefInfo.getRoutingObjName());
				ediForm.setProtocolVersion(roRefInfo.getRoutingObjVer());
			} else {
				ediForm.setProtocolName("");
				ediForm.setProtocolVersion("");
			}

			if ((ediForm.getDocTypeId() != null) && (!ediForm.getDocTypeId().equals(""))) {
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(ediForm.getDocTypeId()));
				// The document type shows the routing object's code, while the package and
				// protocol show its name.
				ediForm.setDocTypeName(roRefInfo.getRoutingObjCd());
				ediForm.setDocTypeVersion(roRefInfo.getRoutingObjVer());
			} else {
				ediForm.setDocTypeName("");
				ediForm.setDocTypeVersion("");
			}

			pagingInfo = ediForm.buildPagingInfo();
			list = ediReportUI.selectOverdueFATransactions(clientInfo, pagingInfo);
			pagingInfo = list.pagingInfo;
			results = list.results;

			// Restores mode "search" and the original paging before forwarding, so the next render
			// shows the user's own page. The exported rows go under exportEDIResultsList, not the
			// search results key.
			if (ediForm.getMode().equals("export")) {
				ediForm.setMode("search");
				ediForm.setPageSize(origPageSize);
				ediForm.setPageNbr(origPageNbr);
				logger.log(this.getClass(), 4, "EDIReportFAOverdueSearchAction: exporting results");
				session.setAttribute("exportEDIResultsList", results);
				return mapping.findForward("ediReportFAOverdueExport");
			}

			// The criteria panel stays open when nothing matched, so the user can refine the
			// search; otherwise it is collapsed.
			if ((list != null) && (list.results.size() == 0)) {
				ediForm.setShowCriteria("show");
			} else {
				ediForm.setShowCriteria("hide");
			}

			pagingInfo = ediForm.updatePagingInfo(pagingInfo);
			session.setAttribute("EDI_OVERDUE_SEARCH_RESULTS", results);
			session.setAttribute("pagingInfo", pagingInfo);
			logger.log(this.getClass(), 4, "---| exiting EDIReportFAOverdueSearchAction |---");

		} catch (Exception e) {
			logger.log(this.getClass(), 1, "ERROR in EDIReportFAOverdueSearchAction:" + e);
			e.printStackTrace();
			EDIReportForm ediForm = (EDIReportForm) form;
			// Uses "export".equals because the mode may be null when the failure came from reading
			// it.
			if ("export".equals(ediForm.getMode())) {
				ediForm.setMode("search");
				ediForm.setPageSize(origPageSize);
				ediForm.setPageNbr(origPageNbr);
			}
			request.getSession().removeAttribute("EDI_OVERDUE_SEARCH_RESULTS");
		}
		// Also reached after an exception, which clears results from an earlier search in the
		// session.
		return mapping.findForward("ediReportFAOverdueSearch-modue");
	}

}
