/*
 * Prepares the volume-analysis summary page. It loads the session lookup lists the search page
 * needs, formats the current date and time for the client, and resolves channel, partner,
 * protocol, package and process names onto the search form. It then fetches matching rows through
 * ReportsUI in a single page of up to 10000. The new rows replace volumeAnalysisResultsList in the
 * session, and the list from the preceding request is kept as volumeAnalysisPreviousResultsList.
 * The form is stored as vatSearchForm together with the paging info.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ReportsUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.VolumeAnalysisSearchForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public final class VolumeAnalysisSummaryAction extends VCBaseAction implements ReportConstants {
    public static final String copyright = "Licensed Material - Property of Example Corp , "
            + "5724-E75, 5724-E87. " + "(C) Copyright Example Corp. 2001,2003 - "
            + "All Rights Reserved. US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with Example Corp.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {

		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		// Any failure is logged and passed on as a ServletException, so no partly updated
		// "volume-analysis" page is shown.
		try {
			HttpSession session = request.getSession();
			VolumeAnalysisSearchForm vaForm = (VolumeAnalysisSearchForm) form;
			ReportsUI reportsUI = new ReportsUI();
			List results;
			ResultsList resultsList;

			// These calls fill session attributes for the search page; protocols depend on the
			// selected package and processes on the selected protocol, so those form values are
			// passed in. packageList and protocolList are read from the session further down, and
			// iterating a missing list would throw into the catch below.
			ActionLists.getHubOwner(clientInfo, session);
			ActionLists.getPartnerList(clientInfo, session);
			ActionLists.getSearchForList(clientInfo, session);
			ActionLists.getPageSizeList(clientInfo, session);
			ActionLists.getSortVATReportByList(clientInfo, session);
			ActionLists.getPackages(clientInfo, session);
			ActionLists.getProtocols(clientInfo, session, vaForm
					.getPackageId());
			ActionLists.getProcesses(clientInfo, session, vaForm
					.getProtocol());

			ActionLists.getChannelEnableList(clientInfo, session);
			ActionLists.getRefreshRateList(clientInfo, session);
			
			// current date and time in the client's locale and time zone
			Date date = new Date();
		    // Date and time format the same Date in the client's format locale and time zone,
		    // short style, so both describe one instant.
		    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, clientInfo.getFormatLocale());
		    TimeZone tz = TimeZone.getTimeZone(clientInfo.getTimeZone());
		    dateFormat.setTimeZone(tz);
		    String currDate = dateFormat.format(date);
			DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT, clientInfo.getFormatLocale());
			tf.setTimeZone(tz);
			String currTime = tf.format(date);			
			
			String[] channelStatusId = vaForm.getChannelStatus();
			String chName = "";
			StringBuffer buf = null;
			// A null array or an empty first entry means no channel filter and shows "All".
			// Otherwise each id is parsed, resolved to a name, and the names are joined with ", ",
			// e.g. two ids give "first, second".
			if (channelStatusId != null
					&& !channelStatusId[0].equals("")) {
				buf = new StringBuffer();
				for (int i=0; i<channelStatusId.length; i++) {
					chName = ActionLists.getChannelStatus(clientInfo, session, new Integer(
							channelStatusId[i]));
					if (i>0) buf.append(", ");
					buf.append(chName);
				}
				chName = buf.toString();
			} else {
				chName = "All";
			}
			String fromPartnerId = vaForm.getFromPartnerId();
			String toPartnerId = vaForm.getToPartnerId();

			List lastResults = null;
			// Read before the attribute is removed, so the previous run's rows survive into
			// volumeAnalysisPreviousResultsList below.
			if (session.getAttribute("volumeAnalysisResultsList") != null) {
				lastResults = (List) session
						.getAttribute("volumeAnalysisResultsList");
			}

			session.removeAttribute("volumeAnalysisResultsList");
			session.removeAttribute("pagingInfo");

			vaForm.setCurrDate(currDate);
			vaForm.setCurrTime(currTime);
			vaForm.setChannelName(chName);
			//Set partner info for display
			PartnerInfo frInfo = null;
			PartnerInfo toInfo = null;
			PartnersUI p = new PartnersUI();
			boolean isFrUnknown = false;
			boolean isToUnknown = false;
			boolean isFrMultiple = false;
			boolean isToMultiple = false;
			boolean isFrAll = false;
			boolean isToAll = false;
			
			logger.log(this.getClass(), 4, "From Partner Id is: "+fromPartnerId);
			// Partner id codes: "-1" is unknown, "-2" is multiple, "" is all partners, and
			// anything else is an integer id looked up through PartnersUI; only that last case
			// fills frInfo or toInfo.
			if (fromPartnerId.equals("-1")) {// -1 : Unknown Partner
				isFrUnknown = true;
			} else if (fromPartnerId.equals("-2")) {// -2 : Multiple Partner
				isFrMultiple = true;
			} else if (fromPartnerId.equals("")) {
				isFrAll = true;
			} else {
				frInfo = p.getPartner(clientInfo, new Integer(fromPartnerId));
			}
			
			if (toPartnerId.equals("-1")) {// -1 : Unknown Partner
				isToUnknown = true;
			} else if (toPartnerId.equals("-2")) {// -2 : Multiple Partner
				isToMultiple = true;
			} else if (toPartnerId.equals("")) {
				isToAll = true;
			} else {
				toInfo = p.getPartner(clientInfo, new Integer(toPartnerId));
			}
			
			MessageResources mr = LocaleUtils.getMessageResources("");
			if (isFrUnknown) {
				vaForm.setFromPartnerName(mr.getMessage(clientInfo.getLocale(),
						"common.label.unknown"));
			}
			if (isFrMultiple) {
				vaForm.setFromPartnerName(mr.getMessage(clientInfo.getLocale(),
						"common.label.multiple"));
			}
			if (isFrAll) {
				vaForm.setFromPartnerName(mr.getMessage(clientInfo.getLocale(),
						"common.option.all"));
			}
			// frInfo is non-null only when no flag is set, so this guard keeps the name read away
			// from the placeholder cases; the same holds for toInfo below.
			if (!(isFrAll || isFrUnknown || isFrMultiple)) {
				vaForm.setFromPartnerName(frInfo.getPartnerName());
			}
			
			if (isToUnknown) {
				vaForm.setToPartnerName(mr.getMessage(clientInfo.getLocale(),
						"common.label.unknown"));
			}
			if (isToMultiple) {
				vaForm.setToPartnerName(mr.getMessage(clientInfo.getLocale(),
						"common.label.multiple"));
			}
			if (isToAll) {
				vaForm.setToPartnerName(mr.getMessage(clientInfo.getLocale(),
						"common.option.all"));
			}
			if (!(isToAll || isToUnknown || isToMultiple)) {
				vaForm.setToPartnerName(toInfo.getPartnerName());
			}

		    //set protocol, package and process info before preparing for the results
			setProtocolName(clientInfo, vaForm, session);
			if (vaForm.getRefreshMode().equals("on")) {
				vaForm.setToDate("");
				vaForm.setToDate(vaForm.getToDate());
				vaForm.setToTime("");
				vaForm.setToTime(vaForm.getToTime());				
			}	
			logger.log(this.getClass(), 4,
					"****************************" + vaForm);
			//page size is fixed to 10,000
			PagingInfo pagingInfo = vaForm.buildPagingInfo();
			logger.log(this.getClass(), 4,
					"****************************" + pagingInfo);
			// The size is set on the form and then parsed back into pagingInfo so both agree; with
			// 10000 rows per page, one fetch returns every match up to that many rows.
			vaForm.setPageSize("10000");
			pagingInfo.pageSizeNbr = new Integer(vaForm.getPageSize());
            // The third argument is 2 here and 1 in the detail action.
            resultsList = reportsUI.getVolumeAnalsysis(clientInfo,
					pagingInfo, 2);
            pagingInfo = resultsList.pagingInfo;
			results = resultsList.results;

			// The criteria panel is shown again when nothing matched and hidden when rows came
			// back.
			if (results.size() == 0) {
				vaForm.setShowCriteria("show");
			} else {
				vaForm.setShowCriteria("hide");
			}

			// The object returned by the form replaces the backend's paging info and is what gets
			// stored in the session.
			pagingInfo = vaForm.updatePagingInfo(pagingInfo);
			
			List packages = (List)session.getAttribute("packageList");
			// The first entry whose id, as a string, equals the form's packageId supplies the
			// display name, e.g. packageId "12" matches an entry with id 12. No match, including
			// an empty id, leaves the name empty. The protocol loop below does the same with
			// protocolList.
			Iterator i = packages.iterator();
			boolean found = false;
			while (i.hasNext()){
				NameIdAssoc assoc = (NameIdAssoc)i.next();
				if (assoc.getId().toString().equals(vaForm.getPackageId())){
					vaForm.setResultsPackageName( assoc.getName());
					found = true;
					break;
				}
			}
			if (!found)
				vaForm.setResultsPackageName("");
			
			List protocols = (List) session.getAttribute("protocolList");
			i = protocols.iterator();
			found = false;
			while (i.hasNext()){
				NameIdAssoc assoc = (NameIdAssoc)i.next();
				if (assoc.getId().toString().equals(vaForm.getProtocol())){
					vaForm.setResultsProtocolName( assoc.getName());
					found = true;
					break;
				}
			}
			if (!found)
				vaForm.setResultsProtocolName("");
			
			// The process code was filled in by setProtocolName, so it is empty when no process
			// was chosen.
			vaForm.setResultsProcessCd(vaForm.getProcessCd());

			// Snapshot of the criteria behind these results, held apart from the editable criteria
			// fields.
			vaForm.setResultsFromDate(vaForm.getFromDate());
			vaForm.setResultsFromTime(vaForm.getFromTime());
			vaForm.setResultsToDate(vaForm.getToDate());
			vaForm.setResultsToTime(vaForm.getToTime());

			// On the first search there is no earlier list, so the current results double as the
			// previous ones. For example, run one stores A as both, and run two stores A as
			// previous and B as current.
			if (lastResults != null) {
				session.setAttribute("volumeAnalysisPreviousResultsList",
						lastResults);
			} else {
				session.setAttribute("volumeAnalysisPreviousResultsList",
						results);
			}

			session.setAttribute("volumeAnalysisResultsList", results);
			session.setAttribute("vatSearchForm", vaForm);
			session.setAttribute("pagingInfo", pagingInfo);
			// Mode is cleared only after the form has been placed in the session.
			vaForm.setMode("");

		} catch (Exception e) {
			logger.log(	this.getClass(), 1, e);
			e.printStackTrace();
			throw new ServletException(e);
		}

		return (mapping.findForward("volume-analysis"));

	}
	
	  /**
	   * Same lookup as in the detail action: protocol name, package and process codes, plus
	   * versions. Each pair is blanked when its id is null or empty, and exceptions are logged and
	   * kept here.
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
