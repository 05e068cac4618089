/*
 * Holds the criteria for a process search as string properties bound to the request, and turns
 * them into a PagingInfo query description. Struts fills the properties through the setters.
 * validate checks the date and time fields when mode is "search". buildPagingInfo then reads every
 * value back through the getters, which supply defaults: blank dates and times come from the base
 * form, and for hub users the partner lists are rebuilt from directionFlg, hubPartner and
 * channelPartners. reset returns every field to its starting value, including the hub-user flag,
 * before the next request fills the form.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.rnProcess.RNProcessConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.icu.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class RNProcessSearchForm
extends VCBaseForm
implements FormConstants, RNProcessConstants, DocumentConstants {

	public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
												+ "(C) Copyright Acme Ltd. 2001,2003"
												+ " - All Rights Reserved. US Government Users"
												+ " Restricted Rights - Use, duplication or "
												+ "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";

	private String fromDate = "";
	private String fromTime = "";
	private String toDate = "";
	private String toTime = "";
	private String[] initPartner = null;
	private String[] tradingPartner = null;
	private String searchFor = "";
	private String channelStatus = "";
	private String initBusinessId = "";
	private String packageId = "";
	private String oldPackageId = "";
	private String protocolName = "";
	private String protocolVersion = "";
	private String protocol = "";
	private String processCd = "";
	private String processId = "";
	private String processVersion = "";
	private String processStatus = "";
	private String processInstanceId = "";
	private String refId = "";
	/**
	 * These are the default sort column and direction, and reset restores the same values, so the
	 * two places must be kept in step.
	 */
	private String sortBy = "RCVDOCTS";
	private String sortDir = "DESC";
	/**
	 * Paging values are kept as strings for form binding and are parsed to integers in
	 * buildPagingInfo, so they must stay numeric text.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";
	
	// So we know whether to show the search criteria or just the results
	private String showCriteria = "show";
	/**
	 * Only the value "search" makes validate check the date and time fields; any other value skips
	 * those checks.
	 */
	private String mode = "";

	private String hubOwnerId = "";
	/**
	 * The partner getters return this one-element array instead of null, so callers never get
	 * null; the same array instance is handed out on every such call.
	 */
	private String[] blank = { "" };

	private String initPartnerName = "";
	private String tradingPartnerName = "";
	
	// Fields required for Hub User
	private String[] channelPartners = null;
	private String hubPartner = "";
	/**
	 * Defaults to "from"; when isHubUser is set, it decides whether the hub partner stands on the
	 * initiating side or the trading side of the search.
	 */
	private String directionFlg = "from";  
	/**
	 * Only setDirectionFlg sets this, and reset clears it, so the partner overrides apply only to
	 * a request that supplies directionFlg.
	 */
	private boolean isHubUser = false;
	private String destinationType = "";
	private String syncFlg = "";
	
	public String getSyncFlg()
	{
	    return this.syncFlg;
	}
	public void setSyncFlg(String syncFlg)
	{
	    this.syncFlg = syncFlg;
	}			

	public String getPackageId() {
		return this.packageId;
	}
	public void setPackageId(String in) {
		// Keeps the previous package before overwriting it; validate compares the two and clears
		// protocol when they differ.
		oldPackageId = packageId;
		packageId = in;
	}

	public void setDestinationType(String in) {
		this.destinationType = in;
	}
	
	public String getDestinationType() {
		return this.destinationType;
	}

	public void setTradingPartnerName(String in) {
		tradingPartnerName = in;
	}
	public String getTradingPartnerName() {
		return tradingPartnerName;
	}
	public void setInitPartnerName(String in) {
		initPartnerName = in;
	}
	public String getInitPartnerName() {
		return initPartnerName;
	}
	public void setDirectionFlg(String in) {
		directionFlg = in;
		isHubUser = true;  // If there's a directionFlg then it's a hub user
	}
	/**
	 * @return directionFlg
	 */
	public String getDirectionFlg() {
		return this.directionFlg;
	}
	public void setHubPartner(String in) {
		hubPartner = in;
	}
	/**
	 * @return hubPartner
	 */
	public String getHubPartner() {
		return this.hubPartner;
	}
	public void setChannelPartners(String[] in) {
		channelPartners = in;
	}
	/**
	 * @return channelPartners
	 */
	public String[] getChannelPartners() {
		return this.channelPartners;
	}
	public void setInitBusinessId(String in) {
		initBusinessId = in;
	}
	public String getInitBusinessId() {
		return initBusinessId;
	}

	public void setHubOwnerId(String in) {
		hubOwnerId = in;
	}
	public String getHubOwnerIdId() {
		return hubOwnerId;
	}

	public void setProcessInstanceId(String in) {
		processInstanceId = in;
	}
	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setRefId(String in) {
		refId = in;
	}
	public String getRefId() {
		return refId;
	}

	public void setProcessStatus(String in) {
		processStatus = in;
	}
	public String getProcessStatus() {
		return processStatus;
	}

	public void setSearchFor(String in) {
		searchFor = in;
	}
	public String getSearchFor() {
		return searchFor;
	}

	public void setScroller(String in) {
		scroller = in;
	}
	public String getScroller() {
		return scroller;
	}

	public void setJumpPageNbr(String in) {
		jumpPageNbr = in;
	}
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}

	public void setTotalRowsNbr(String in) {
		totalRowsNbr = in;
	}
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}

	public void setTotalPagesNbr(String in) {
		totalPagesNbr = in;
	}
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}
	public void setPageNbr(String in) {
		pageNbr = in;
	}
	public String getPageNbr() {
		return pageNbr;
	}
	public void setPageSize(String in) {
		pageSize = in;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setSortBy(String in) {
		sortBy = in;
	}
	public String getSortBy() {
		return sortBy;
	}
	public void setSortDir(String in) {
		sortDir = in;
	}
	public String getSortDir() {
		return sortDir;
	}
	public void setProcessVersion(String in) {
		processVersion = in;
	}
	public String getProcessVersion() {
		return processVersion;
	}

	public void setProcessId(String in) {
		processId = in;
	}
	public String getProcessId() {
		return processId;
	}
	public void setProcessCd(String in) {
		processCd = in;
	}
	public String getProcessCd() {
		return processCd;
	}

	public void setProtocolName(String in) {
		protocolName = in;
	}
	public String getProtocolName() {
		return protocolName;
	}
	public void setProtocolVersion(String in) {
		protocolVersion = in;
	}
	public String getProtocolVersion() {
		return protocolVersion;
	}
	public void setProtocol(String in) {
		protocol = in;
	}
	public String getProtocol() {
		return protocol;
	}
	
	public void setChannelStatus(String in) {
		channelStatus = in;
	}
	public String getChannelStatus() {
		return channelStatus;
	}
	
	public void setInitPartner(String[] in) {
		initPartner = in;
	}
	public String[] getInitPartner() {
		
		// For hub users the submitted initPartner is replaced: with direction "to" the channel
		// partners initiate, otherwise the hub partner alone does. For example, directionFlg
		// "from" with hubPartner "H" gives {"H"} here, while getTradingPartner returns the channel
		// partners.
		if (isHubUser) {
			if(directionFlg.equals("to")) {
				initPartner = channelPartners;
			} else {
				initPartner = new String[1];
				initPartner[0] = hubPartner;
			}
		}
		// Covers both no submitted value and a hub user whose channelPartners is null; in either
		// case the shared blank array comes back instead of null.
		if (initPartner == null) {
			return blank;
		} else {
			return initPartner;
		}
	}
	public void setTradingPartner(String[] in) {
		tradingPartner = in;
	}
	public String[] getTradingPartner() {
		// Mirrors getInitPartner: direction "from" makes the channel partners the trading
		// partners, and any other value makes the hub partner the only one.
		if (isHubUser) {
			if(directionFlg.equals("from")) {
				tradingPartner = channelPartners;
			} else {
				tradingPartner = new String[1];
				tradingPartner[0] = hubPartner;
			}
		}
		if (tradingPartner == null) {
			return blank;
		} else {
			return tradingPartner;
		}
	}
	public void setToTime(String in) {
		toTime = in;
	}
	public String getToTime() {
		// A blank time falls back to the base form's value; a submitted time is returned
		// unchanged.
		if (toTime.equals("")) {
			return super.getToTime();
		} else {
			return toTime;
		}
	}
	public void setFromTime(String in) {
		fromTime = in;
	}
	public String getFromTime() {
		if (fromTime.equals("")) {
			return super.getFromTime();
		} else {
			return fromTime;
		}
	}
	public void setToDate(String in) {
		toDate = in;
	}
	public String getToDate() {
		// With no submitted date, toCalendar is rebuilt from the current time in the form's time
		// zone and format locale, with minutes and seconds set to 59, and then the base form's
		// value is returned. Each such call therefore changes inherited state.
		if (toDate.equals("")) {
			toCalendar = Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
			toCalendar.set(Calendar.MINUTE, 59);
			toCalendar.set(Calendar.SECOND, 59);
			return super.getToDate();
		} else {
			return toDate;
		}
	}

	public void setFromDate(String in) {
		fromDate = in;
	}
	public String getFromDate() {
		if (fromDate.equals("")) {
			// Same as getToDate, except that minutes and seconds are set to 0 instead of 59.
			fromCalendar = Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
			fromCalendar.set(Calendar.MINUTE, 0);
			fromCalendar.set(Calendar.SECOND, 0);
			return super.getFromDate();
		} else {
			return fromDate;
		}
	}

	public void setMode(String in) {
		mode = in;
	}
	public String getMode() {
		return mode;
	}
	public void setShowCriteria(String in) {
		showCriteria = in;
	}
	public String getShowCriteria() {
		return showCriteria;
	}

	public PagingInfo buildPagingInfo() {
		// The arguments 1 and 12 match the one sort entry and twelve search entries (indices 0 to
		// 11) filled below, so adding a search column means raising the second argument and using
		// the next index.
		PagingInfo pagingInfo = new PagingInfo(1, 12);
		// Search Information
		SearchColInfo info =
			new SearchColInfo("startDate", getSqlTimeStamp(getFromDate(), getFromTime()));
		pagingInfo.searchCols[0] = info;
		info =
			new SearchColInfo("endDate", getSqlTimeStamp(getToDate(), getToTime()));
		pagingInfo.searchCols[1] = info;
		// Partners are read through the getters, so the hub-user rewriting and the blank fallback
		// apply before each list becomes a SQL string.
		info = new SearchColInfo("initPartner", getMultipleSqlString(getInitPartner()));
		pagingInfo.searchCols[2] = info;
		info = new SearchColInfo("tradingPartner", getMultipleSqlString(getTradingPartner()));
		pagingInfo.searchCols[3] = info;
		// Asterisks become SQL wildcards, so "ABC*" is searched as "ABC%"; a null or blank value
		// is passed on as it is.
		String temp = getInitBusinessId();
		if (temp != null && !temp.equals("")) {
			temp = temp.replace('*', '%');
		}
		info = new SearchColInfo("initBizId", temp);
		pagingInfo.searchCols[4] = info;
		info = new SearchColInfo("channelStatus", getChannelStatus());
		pagingInfo.searchCols[5] = info;
		info = new SearchColInfo("protocolVersion", getProtocolVersion());
		pagingInfo.searchCols[6] = info;
		info = new SearchColInfo("processCode", getProcessCd());
		pagingInfo.searchCols[7] = info;
		info = new SearchColInfo("processVersion", getProcessVersion());
		pagingInfo.searchCols[8] = info;
		info = new SearchColInfo("processInstanceId", getProcessInstanceId());
		pagingInfo.searchCols[9] = info;
		info = new SearchColInfo("destinationType", getDestinationType());
		pagingInfo.searchCols[10] = info;
		info = new SearchColInfo("syncFlg", getSyncFlg());
		pagingInfo.searchCols[11] = info;

		// Sort Information
		SortColInfo sort = new SortColInfo(getSortBy(), getSortDir());
		// Only one sort column is sent, built from sortBy and sortDir.
		pagingInfo.sortCols[0] = sort;

		// Paging Information
		pagingInfo.pageSizeNbr = new Integer(getPageSize());
		// This value and the page size above must each be decimal integer text; a blank or
		// non-numeric value throws NumberFormatException, and no PagingInfo is returned.
		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		pagingInfo.scroller = new Integer(getScroller());

		return pagingInfo;
	}
	/**
	* Reset all properties to their default values.
	*/
	public void reset() {
		// The starting values here must match the field initialisers, because Struts calls reset
		// on a form before filling it from a request.
		mode = "";
		showCriteria = "show";
		fromDate = "";
		fromTime = "";
		toDate = "";
		toTime = "";
		initPartner = null;
		tradingPartner = null;
		searchFor = "";
		channelStatus = "";
		protocolName = "";
		protocolVersion = "";
		protocol = "";
		processCd = "";
		processId = ""; 
		processVersion = "";
		processStatus = "";
		processInstanceId = "";
		refId = "";
		sortBy = "RCVDOCTS";
		sortDir = "DESC";
		initBusinessId = "";
		pageSize = "10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
	
		channelPartners = null;
		hubPartner = "";  
		directionFlg = "from";  
		// Clearing the flag keeps a request without directionFlg from picking up the hub-user
		// partner rules.
		isHubUser = false;
		initPartnerName = "";
		tradingPartnerName = "";
		destinationType = "";
		packageId = "";
		oldPackageId = "";
		syncFlg = "";
		// The base form's state is reset last, after this form's own fields.
		super.reset();
		
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();
		FormDataValidator validator = new FormDataValidator();
		String errMsg = "";

		// The checks read the raw fields, not the defaulting getters, so a blank date or time is
		// reported as missing even though buildPagingInfo would fill it in.
		if (mode.equals("search")) {
			// A null or empty result counts as a pass. Any other result is appended to
			// "attribute.error." to form the message key, with a sample date for the client's
			// locale as its argument.
			errMsg = validator.validate(clientInfo, fromDate, "date | required");
			if (errMsg != null && !errMsg.equals("")) {
				errors.add(
					"document.error.fromDate",
					new ActionError("attribute.error." + errMsg, ActionLists.getSampleDate(clientInfo)));
				// Any failing field forces the criteria back into view so the user can correct it.
				showCriteria = "show";
			}

			errMsg = validator.validate(clientInfo, toDate, "date | required");
			if (errMsg != null && !errMsg.equals("")) {
				errors.add(
					"document.error.toDate",
					new ActionError("attribute.error." + errMsg, ActionLists.getSampleDate(clientInfo)));
				showCriteria = "show";
			}

			// Time fields are checked the same way, with a sample time as the message argument.
			errMsg = validator.validate(clientInfo, fromTime, "time | required");
			if (errMsg != null && !errMsg.equals("")) {
				errors.add(
					"document.error.fromTime",
					new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)));
				showCriteria = "show";
			}
	
			errMsg = validator.validate(clientInfo, toTime, "time | required");
			if (errMsg != null && !errMsg.equals("")) {
				errors.add(
					"document.error.toTime",
					new ActionError("attribute.error." + errMsg, ActionLists.getSampleTime(clientInfo)));
				showCriteria = "show";
			}
		}
		// This runs in every mode: if the package changed in the last setPackageId call, the
		// chosen protocol is dropped.
		if(!(oldPackageId.equals(packageId)))
			setProtocol("");
		return errors;

	}

	public String toString() {

		return ToString.generate(this);

	}
	
	
}
