/*
 * Holds the search criteria for a volume summary report as a Struts form and turns them into a
 * PagingInfo query description. Request parameters arrive through the setters. buildPagingInfo
 * then reads them back through the getters, which fill gaps with defaults from the base form,
 * replace the partner lists for hub users and map null arrays to a one-element blank array.
 * validate runs before the search: in "validate" mode it checks both dates and moves mode to
 * "search" or "failed", and it clears the protocol when setPackageId has seen a different package
 * id. reset returns most fields to their starting values.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.icu.text.DateFormat;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class VolumeSummaryForm extends VCBaseForm
	implements FormConstants, ReportConstants {

	public final static String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// version control keyword fields
	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";

	/**
	 * Empty date and time strings mean nothing was entered, and the getters then fall back to
	 * values derived from the base form.
	 */
	private String fromDate = "";
	private String fromTime = "";
	private String toDate = "";
	private String toTime = "";
	/**
	 * Null partner and status arrays mean no selection; their getters hand back blank instead, so
	 * buildPagingInfo never passes null to the SQL string helpers.
	 */
	private String fromPartner[] = null;
	private String toPartner[] = null;
	private String searchFor = "";
	private String channelStatus[] = null;
	private String channelEnable = "";
	private String packageId = "";
	/**
	 * Holds the packageId from before the latest setPackageId call, so it equals packageId once
	 * the same id is set twice in a row or after reset.
	 */
	private String oldPackageId = "";
	private String protocolName = "";
	/**
	 * Protocol and process codes start at "0", which reset restores, but validate can set protocol
	 * to "" instead.
	 */
	private String protocol = "0";
	private String protocolVersion = "";
	private String packageName = "";
	private String packageVersion = "";
	private String processCd = "0";
	private String processVersion = "";

	// these are for the hub users
	private String[] channelPartners = null;
	private String hubPartner = "";
	private String directionFlg = "to";
	/**
	 * Only setDirectionFlg turns this on and only reset turns it off; while it is on, the partner
	 * getters overwrite whatever setFromPartner and setToPartner stored.
	 */
	private boolean isHubUser = false;
	private String destinationType = "";

	/**
	 * Used as the third sort column in buildPagingInfo, after the two partner-name columns.
	 */
	private String sortBy = "frProcessCd";
	/**
	 * pageSize, pageNbr and jumpPageNbr are kept as strings and parsed with new Integer in
	 * buildPagingInfo, so each must hold a decimal integer or a NumberFormatException is thrown
	 * there.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";
	/**
	 * A one-element array holding an empty string, returned by the array getters in place of null;
	 * the same instance is returned each time, so callers must not modify it.
	 */
	private String[] blank = { ""};
	/**
	 * validate reads "validate" and rewrites it to "search" or "failed".
	 */
	private String mode = "";

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	/**
		 * @return Returns the packageId.
		 */
	public String getPackageId() {
		return packageId;
	}
	/**
		 * Remembers the previous packageId so validate can detect a change.
		 * @param in The packageId to set.
		 */
	public void setPackageId(String in) {
		// Example: with packageId "A", setPackageId("B") leaves oldPackageId "A", so the next
		// validate clears protocol; calling setPackageId("B") again makes both "B".
		oldPackageId = packageId;
		packageId = in;
	}

	/**
		 * @param in The destinationType to set.
		 */
	public void setDestinationType(String in) {
		destinationType = in;
	}

	public String getDestinationType() {
		return destinationType;
	}

	/**
		 * Setting the direction marks the form as used by a hub user.
		 * @param in The directionFlg to set.
		 */
	public void setDirectionFlg(String in) {
		directionFlg = in;
		isHubUser = true;
	}

	public String getDirectionFlg() {
		return directionFlg;
	}

	/**
		 * @param in The hubPartner to set.
		 */
	public void setHubPartner(String in) {
		hubPartner = in;
	}

	public String getHubPartner() {
		return hubPartner;
	}

	/**
		 * @param in The channelPartners to set.
		 */
	public void setChannelPartners(String[] in) {
		channelPartners = in;
	}
	public String[] getChannelPartners() {
		return channelPartners;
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

	public void setSortBy(String in) {
		sortBy = in;
	}
	public String getSortBy() {
		return sortBy;
	}

	/**
		 * @param in The processVersion to set.
		 */
	public void setProcessVersion(String in) {
		processVersion = in;
	}
	public String getProcessVersion() {
		return processVersion;
	}

	/**
		 * @param in The processCd to set.
		 */
	public void setProcessCd(String in) {
		processCd = in;
	}
	public String getProcessCd() {
		return processCd;
	}

	/**
		 * @param in The protocolName to set.
		 */
	public void setProtocolName(String in) {
		protocolName = in;
	}
	public String getProtocolName() {
		return protocolName;
	}

	/**
		 * @param in The protocol id to set.
		 */
	public void setProtocol(String in) {
		protocol = in;
	}
	public String getProtocol() {
		return protocol;
	}

	/**
		 * @param in The channelStatus to set.
		 */
	public void setChannelStatus(String[] in) {
		channelStatus = in;
	}
	public String[] getChannelStatus() {
		if (channelStatus == null)
			return blank;
		return channelStatus;
	}
	public void setChannelEnable(String in) {
		channelEnable = in;
	}
	public String getChannelEnable() {
		return channelEnable;
	}

	/**
		 * @param in The toPartner to set.
		 */
	public void setToPartner(String[] in) {
		toPartner = in;
	}
	public String[] getToPartner() {
		// For hub users the result is rebuilt from channelPartners and hubPartner and written back
		// into toPartner, so a value given to setToPartner is lost on the first read.
		if (isHubUser) {
			// With direction "to" the channel partners are the receivers. Any other value, "from"
			// included, makes the hub partner the single receiver: with hubPartner "H", toPartner
			// becomes {"H"}.
			if (directionFlg.equals("to"))
				toPartner = channelPartners;
			else {
				toPartner = new String[1];
				toPartner[0] = hubPartner;
			}
		}
		// Also covers a hub user whose channelPartners were never set, which leaves toPartner null
		// here.
		if (toPartner == null)
			return blank;
		return toPartner;
	}

	/**
		 * @param in The fromPartner to set.
		 */
	public void setFromPartner(String[] in) {
		fromPartner = in;
	}
	public String[] getFromPartner() {
		if (isHubUser) {
			// Mirrors getToPartner: "from" makes the channel partners the senders and any other
			// value makes the hub partner the only sender, so with the default "to" the hub sends
			// and channelPartners receive.
			if (directionFlg.equals("from"))
				fromPartner = channelPartners;
			else {
				fromPartner = new String[1];
				fromPartner[0] = hubPartner;
			}
		}
		if (fromPartner == null)
			return blank;
		return fromPartner;
	}

	public void setToTime(String in) {
		toTime = in;
	}
	public String getToTime() {
		// The formatted time is cached in the field, so later calls return it without formatting
		// again until setToTime or reset empties it.
		if (this.toTime.equals("")) {
			// The return value is discarded; the call is made before toCalendar is read below.
			super.getToTime();
			// Formats toCalendar as a short time in the client's format locale, rendered in the
			// base form's timeZone.
			DateFormat sdf =
				DateFormat.getTimeInstance(DateFormat.SHORT, clientInfo.getFormatLocale());
			sdf.setTimeZone(timeZone);
			this.toTime = sdf.format(toCalendar.getTime());
		}
		return this.toTime;
	}

	public void setFromTime(String in) {
		fromTime = in;
	}
	public String getFromTime() {
		if (this.fromTime.equals("")) {
			// Same caching and formatting as getToTime, using fromCalendar.
			super.getFromTime();
			DateFormat sdf =
				DateFormat.getTimeInstance(DateFormat.SHORT, clientInfo.getFormatLocale());
			sdf.setTimeZone(timeZone);
			this.fromTime = sdf.format(fromCalendar.getTime());
		}
		return this.fromTime;
	}

	/**
		 * @param in The toDate to set.
		 */
	public void setToDate(String in) {
		toDate = in;
	}
	public String getToDate() {
		// Unlike the time getters, this one does not store the base-class date, so each call asks
		// super again while toDate is empty.
		if (toDate.equals(""))
			return super.getToDate();
		return toDate;
	}

	/**
		 * @param in The fromDate to set.
		 */
	public void setFromDate(String in) {
		fromDate = in;
	}
	public String getFromDate() {
		if (fromDate.equals(""))
			return super.getFromDate();
		return fromDate;
	}

	/**
		 * @param in The mode to set.
		 */
	public void setMode(String in) {
		mode = in;
	}
	public String getMode() {
		return mode;
	}

	public PagingInfo buildPagingInfo() {

		// contstruct the paging info object
		PagingInfo pagingInfo = new PagingInfo(3, 13); // 3 sort cols, 13 search cols
		// Each slot pairs a column name with a filter value, and slots 0 to 12 must fill the 13
		// search columns allocated above. The start and end timestamps join each date with its
		// time string, both taken through the getters and their fallbacks.
		SearchColInfo sCol = new SearchColInfo("startDate", getSqlTimeStamp(getFromDate(), getFromTime(), true));
		pagingInfo.searchCols[0] = sCol;
		sCol = new SearchColInfo("EndDate", getSqlTimeStamp(getToDate(), getToTime(), true));
		pagingInfo.searchCols[1] = sCol;
		// The partner getters run here, so this is where the direction-based swap for hub users
		// takes effect.
		sCol = new SearchColInfo("frPartnerId", getPartnerSqlString(getFromPartner()));
		pagingInfo.searchCols[2] = sCol;
		sCol = new SearchColInfo("toPartnerId", getPartnerSqlString(getToPartner()));
		pagingInfo.searchCols[3] = sCol;
		sCol = new SearchColInfo("srcTrgFlg", getSearchFor());
		pagingInfo.searchCols[4] = sCol;
		// Selected channel statuses are joined into one SQL string; with nothing selected, the
		// helper receives the blank array.
		sCol = new SearchColInfo("enableFlg", getMultipleSqlString(getChannelStatus()));
		pagingInfo.searchCols[5] = sCol;
		sCol = new SearchColInfo("protocolName", this.getProtocolName());
		pagingInfo.searchCols[6] = sCol;
		sCol = new SearchColInfo("protocolId", this.getProtocol());
		pagingInfo.searchCols[7] = sCol;
		sCol = new SearchColInfo("processCd", this.getProcessCd());
		pagingInfo.searchCols[8] = sCol;
		sCol = new SearchColInfo("ProcessVer", getProcessVersion());
		pagingInfo.searchCols[9] = sCol;
		sCol = new SearchColInfo("destinationType", getDestinationType());
		pagingInfo.searchCols[10] = sCol;
		sCol = new SearchColInfo("packageName", getPackageName());
		pagingInfo.searchCols[11] = sCol;
		sCol = new SearchColInfo("packageVersion", getPackageVersion());
		pagingInfo.searchCols[12] = sCol;

		// sort columns
		SortColInfo sortCol = new SortColInfo("frPartnerName", "ASC");
		// Rows are ordered by sender name, then receiver name, then the user-chosen sortBy column,
		// all ascending.
		pagingInfo.sortCols[0] = sortCol;
		sortCol = new SortColInfo("toPartnerName", "ASC");
		pagingInfo.sortCols[1] = sortCol;
		sortCol = new SortColInfo(getSortBy(), "ASC");
		pagingInfo.sortCols[2] = sortCol;

		// set misc paging info
		pagingInfo.pageSizeNbr = new Integer(getPageSize());
		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(getPageNbr());

		return pagingInfo;
	}

	/**
	 * Restores the field defaults, but searchFor, channelEnable, packageName, packageVersion and
	 * protocolVersion keep their values, and pageNbr is set to "0" here though the field starts at
	 * "1".
	 */
	public void reset() {

		fromDate = "";
		fromTime = "";
		toDate = "";
		toTime = "";
		fromPartner = null;
		toPartner = null;
		channelStatus = null;
		protocolName = "";
		protocol = "0";
		processCd = "0";
		processVersion = "";

		sortBy = "frProcessCd";
		pageSize = "10";
		pageNbr = "0";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
		mode = "";
		channelPartners = null;
		hubPartner = "";
		directionFlg = "to";
		isHubUser = false;
		destinationType = "";
		packageId = "";
		oldPackageId = "";
	}

	/**
		* @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
		*/
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();
		FormDataValidator validator = new FormDataValidator();

		// in validate mode, make sure both dates are present and valid
		if ((mode.equals("validate"))) {
			// The date checks run only when mode is "validate" on entry; afterwards mode holds
			// "search" or "failed", the latter if either date failed.
			mode = "search";
			// fromDate is required and must be a valid date
			String errMsg =
				validator.validate(clientInfo, fromDate, "date | required");
			// The raw fromDate field is checked, not getFromDate(), so an empty field counts as
			// missing even though the getter would fall back to a base-form date. A null or empty
			// message means the value passed.
			if ((errMsg != null) && (!errMsg.equals(""))) {
				// The message key is "attribute.error." followed by the validator's message, and
				// the sample date from ActionLists.getSampleDate(clientInfo) is its argument.
				errors.add(
					"report.error.fromDate",
					new ActionError(
						"attribute.error." + errMsg,
						ActionLists.getSampleDate(clientInfo)));
				mode = "failed";
			}
			// toDate is checked even after a fromDate error, so both errors can be reported in one
			// response.
			errMsg = validator.validate(clientInfo, toDate, "date | required");
			if ((errMsg != null) && (!errMsg.equals(""))) {
				errors.add(
					"report.error.toDate",
					new ActionError(
						"attribute.error." + errMsg,
						ActionLists.getSampleDate(clientInfo)));
				mode = "failed";
			}
		}
		// a different package invalidates the selected protocol
		if (!oldPackageId.equals(packageId)) {
			// This runs in every mode, not just "validate", and it sets protocol to "" rather than
			// the "0" default.
			setProtocol("");
		}
		return errors;
	}
}
