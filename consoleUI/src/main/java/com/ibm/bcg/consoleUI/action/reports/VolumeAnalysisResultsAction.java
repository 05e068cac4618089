/*
 * Builds the volume-analysis detail page for one from/to partner pair. It resolves the chosen
 * protocol, package and process and both partner names onto the search form. It then fetches one
 * page of volume rows through ReportsUI and stores the rows and paging state in the session for
 * the results view. The search form is both input and output: criteria go in, and paging numbers,
 * partner names and count totals come back out. In export mode the fetch is widened to the first
 * 1000 rows, and any exception is logged while the results forward is still returned.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleEJB.report.VolumeSummaryInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ReportsUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.VolumeAnalysisSearchForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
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
import org.apache.struts.util.MessageResources;

public final class VolumeAnalysisResultsAction extends VCBaseAction implements ReportConstants {
    public static final String copyright = "Licensed Material - Property of Example Corp , "
            + "5724-E75, 5724-E87. " + "(C) Copyright Example Corp. 2001,2003 - "
            + "All Rights Reserved. US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with Example Corp.";

	/**
	 * Steps run in a fixed order: routing object names first, then partner names, then the fetch,
	 * then paging and totals, so the form is filled in before the view reads it.
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {

		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		try {
			HttpSession session = request.getSession();
			VolumeAnalysisSearchForm searchForm = (VolumeAnalysisSearchForm) form;
			ResultsList resultsList;
			MessageResources mr = LocaleUtils.getMessageResources(
					"org.apache.struts.action.MESSAGE");
			String unknown = mr.getMessage(clientInfo.getLocale(), "common.label.unknown");
			// Cleared first, so a failure further down cannot leave paging or rows from an earlier
			// request behind.
			session.removeAttribute("pagingInfo");
			session.removeAttribute("volumeAnalysisDetailList");

             //set protocol, package and process info before preparing for the results
			setProtocolName(clientInfo, searchForm, session);

			PartnerInfo frInfo = null;
			PartnerInfo toInfo = null;
			PartnersUI p = new PartnersUI();
			// "-1" stands for the unknown partner and gets a placeholder PartnerInfo named with
			// the localized unknown label instead of a lookup. Any other value, including an empty
			// one, is parsed as an integer id, and a non-numeric id throws NumberFormatException
			// into the outer catch.
			if (!searchForm.getFromPartnerId().equals("-1")) {// -1 : Unknown Partner
				frInfo = p.getPartner(clientInfo, new Integer(
						searchForm.getFromPartnerId()));
			} else {
				frInfo = new PartnerInfo();
				frInfo.setPartnerName(unknown);// set as Unknown Partner
			}
			if (!searchForm.getToPartnerId().equals("-1")) {// -1 : Unknown Partner
				toInfo = p.getPartner(clientInfo, new Integer(
						searchForm.getToPartnerId()));
			} else {
				toInfo = new PartnerInfo();
				toInfo.setPartnerName(unknown);// set as Unknown Partner
			}

			searchForm.setFromPartnerName(frInfo.getPartnerName());
			searchForm.setToPartnerName(toInfo.getPartnerName());
			PagingInfo pagingInfo = searchForm.buildPagingInfo();
			// Export takes the first 1000 rows in one page whatever page and size the form asked
			// for, e.g. a form showing page 3 of 50-row pages still exports rows 1 to 1000.
			if (searchForm.getMode().equals("export")) {
				pagingInfo.setPageNbr(1);
				pagingInfo.setPageSizeNbr(1000);
			}
			ReportsUI reportsUI = new ReportsUI();
			// The third argument is 1 here and 2 in the summary action. The returned paging info
			// replaces the one sent, so everything below works from the backend's page numbers.
			resultsList = reportsUI.getVolumeAnalsysis(clientInfo,
					pagingInfo, 1);

			pagingInfo = resultsList.pagingInfo;
			List results = resultsList.results;

			// With no rows, the backend paging is swapped for an empty PagingInfo and the form's
			// paging fields are left untouched.
			if (results.size() == 0) {
				pagingInfo = new PagingInfo();
			} else {
				// do this to get number of pages to page navigator
				if (pagingInfo.totalPagesNbr.intValue() > 0) {
					searchForm.setTotalPagesNbr(pagingInfo.totalPagesNbr + "");
					searchForm.setTotalRowsNbr(pagingInfo.totalRowsNbr + "");
				} else {
					pagingInfo.totalPagesNbr = new Integer(searchForm
							.getTotalPagesNbr());
					pagingInfo.totalRowsNbr = new Integer(searchForm
							.getTotalRowsNbr());
				}

				// Page number, jump page, scroller and page size go back onto the form as strings,
				// so the next request can rebuild the same paging from the form.
				searchForm.setPageNbr(pagingInfo.pageNbr + "");
				searchForm.setJumpPageNbr(pagingInfo.jumpPageNbr + "");
				searchForm.setScroller(pagingInfo.scroller + "");
				searchForm.setPageSize(pagingInfo.pageSizeNbr + "");
			}
			
			int receivedTotal = 0;
			int inProgressTotal = 0;
			int failedTotal = 0;
			int successfulTotal = 0;
			mr = LocaleUtils.getMessageResources("");
			String unknownStr = mr.getMessage(clientInfo.getLocale(), "common.label.unknown");
			VolumeSummaryInfo info = null;
			if (results.size() > 0) {
				for (int i = 0; i < results.size(); i++) {
					info = (VolumeSummaryInfo) results.get(i);
					// Each count is parsed from its toString form and summed over the current page
					// only, e.g. received values 3 and 5 give receivedTotal 8. A value that is not
					// an integer string throws into the outer catch before the session is updated.
					receivedTotal += new Integer(info.getReceived().toString()).intValue();
					inProgressTotal += new Integer(info.getInProgress().toString()).intValue();
					failedTotal += new Integer(info.getFailed().toString()).intValue();
					successfulTotal += new Integer(info.getSuccessful().toString()).intValue();

					// inbound
					if (info.getInitialPkgName().equalsIgnoreCase("unknown"))
						info.setInitialPkgName(unknownStr);
					if (info.getInitialPkgVersion().equalsIgnoreCase("unknown"))
						info.setInitialPkgVersion(unknownStr);
					if (info.getInitialProtocol().equalsIgnoreCase("unknown"))
						info.setInitialProtocol(unknownStr);
					if (info.getInitialProcessCd().equalsIgnoreCase("unknown"))
						info.setInitialProcessCd(unknownStr);
					if (info.getInitialProcessVersion().equalsIgnoreCase("unknown"))
						info.setInitialProcessVersion(unknownStr);

					// outbound
					if (info.getTranslatedPkgName().equalsIgnoreCase("unknown"))
						info.setTranslatedPkgName(unknownStr);
					if (info.getTranslatedPkgVersion().equalsIgnoreCase("unknown"))
						info.setTranslatedPkgVersion(unknownStr);
					if (info.getTranslatedProtocol().equalsIgnoreCase("unknown"))
						info.setTranslatedProtocol(unknownStr);
					if (info.getTranslatedProcessCd().equalsIgnoreCase("unknown"))
						info.setTranslatedProcessCd(unknownStr);
					if (info.getTranslatedProcessVersion().equalsIgnoreCase("unknown"))
						info.setTranslatedProcessVersion(unknownStr);
				}
				// Totals reach the form only when there are rows; with none, the form's totals are
				// left as they were.
				searchForm.setReceivedTotal(receivedTotal);
				searchForm.setInProgressTotal(inProgressTotal);
				searchForm.setFailedTotal(failedTotal);
				searchForm.setSuccessfulTotal(successfulTotal);
			}

			// Reached only when no step above threw, and the stored list may be empty.
			session.setAttribute("volumeAnalysisDetailList", results);
			session.setAttribute("pagingInfo", pagingInfo);

		} catch (Exception e) {
			logger.log(	this.getClass(),  1, e);
			e.printStackTrace();
		}

		return (mapping.findForward("volume-analysis-results"));
	}

	  /**
	   * Resolves the protocol, package and process ids on the form through
	   * findRoutingObjectRefChain. The protocol takes the routing object's name, the package and
	   * process take its code, and each takes its version. A null or empty id blanks both fields
	   * for that item. Exceptions are caught here, so a failed lookup leaves the remaining items
	   * as they were and does not stop vcPerform.
	   */
	  private void setProtocolName( ClientInfo clientInfo, VolumeAnalysisSearchForm form, HttpSession session) {
		  
		  try{
		   RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();
		   RoutingObjectRefInfo roRefInfo = null;
		   
			if (form.getProtocol() != null  && !form.getProtocol().equals("")) {
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(form.getProtocol()));
				form.setProtocolName(roRefInfo.getRoutingObjName());
				form.setProtocolVersion(roRefInfo.getRoutingObjVer());
			}else{
				form.setProtocolName("");
				form.setProtocolVersion("");
			}
			
			if (form.getPackageId() != null && !form.getPackageId().equals("")) {
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(form.getPackageId()));
				form.setPackageName(roRefInfo.getRoutingObjCd());
				form.setPackageVersion(roRefInfo.getRoutingObjVer());
			}else{
				form.setPackageName("");
				form.setPackageVersion("");
			}
			if (form.getProcessId() != null && !form.getProcessId().equals("")) {
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(form.getProcessId()));
				form.setProcessCd(roRefInfo.getRoutingObjCd());
				form.setProcessVersion(roRefInfo.getRoutingObjVer());
			}else{
				form.setProcessCd("");
				form.setProcessVersion("");
			}
		  }catch ( Exception e){
			  logger.log(this.getClass(), 1, "Error in setProtocolName(): " + e);
			  e.printStackTrace();
		  }
			
	  }

}
