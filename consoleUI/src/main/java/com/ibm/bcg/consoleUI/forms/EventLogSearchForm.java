/*
 * Holds the event log search criteria and paging state for a Struts form, and turns them into a
 * PagingInfo query description. Blank dates and times are filled in on read with a default window
 * built from the base class calendars. buildPagingInfo reads the fields through these getters, so
 * those defaults reach the query. validate checks the raw date and time fields only when mode is
 * "search". reset restores every default, sets the partner list to "all", and then runs the base
 * reset.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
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

public class EventLogSearchForm extends VCBaseForm implements FormConstants,
		EventLogConstants, DocumentConstants {

	public static final String copyright = "Licensed Material - Property of Example Vendor "
			+ ", 5724-E75, 5724-E87."
			+ " (C) Copyright Example Vendor 2001,2003,2008"
			+ " - All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";

	////////////////////////////////////////////////////////////////////////
	// Member data
	////////////////////////////////////////////////////////////////////////

	private String[] partners = null;

	private String startDate = "";

	private String endDate = "";

	private String startTime = "";

	private String endTime = "";

	/**
	 * Starts as the string "3"; reset restores the same value.
	 */
	private String severity = new Integer(3).toString();

	private String eventCd = "";

	private String faultType = "";

	private String host = "";

	private String eventName = "";

	private String eventId = "";

	private String refreshRate = "20";

	private String refreshMode = "off";

	private String pageSize = "10";

	private String pageNbr = "1";

	private String jumpPageNbr = "0";

	private String totalRowsNbr = "0";

	private String totalPagesNbr = "0";

	private String scroller = "0";

	private String sortBy = "EVENTTS";

	private String sortDir = "DESC";

	/**
	 * Never read or written by the methods of this class.
	 */
	private String[] blank = { "" };

	private String mode = "";

	private String showCriteria = "show";

	////////////////////////////////////////////////////////////////////////
	// Operations
	////////////////////////////////////////////////////////////////////////

	public void setEventName(String in) {
		eventName = in;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventId(String in) {
		eventId = in;
	}

	public String getEventId() {
		return eventId;
	}

	public void setRefreshMode(String in) {
		refreshMode = in;
	}

	public String getRefreshMode() {
		return refreshMode;
	}

	public void setRefreshRate(String in) {
		refreshRate = in;
	}

	public String getRefreshRate() {
		return refreshRate;
	}

	public void setHost(String in) {
		host = in;
	}

	public String getHost() {
		return host;
	}

	public void setFaultType(String in) {
		faultType = in;
	}

	public String getFaultType() {
		return faultType;
	}

	public void setEventCd(String in) {
		eventCd = in;
	}

	public String getEventCd() {
		return eventCd;
	}

	public void setSeverity(String in) {
		severity = in;
	}

	public String getSeverity() {
		return severity;
	}

	public void setPartners(String[] in) {
		partners = in;
	}

	public String[] getPartners() {
		return partners;
	}

	public void setStartTime(String in) {
		startTime = in;
	}

	/**
	 * A blank start time is replaced with getFromTime() and stored, so later calls return the
	 * cached value until setStartTime or reset clears it.
	 */
	public String getStartTime() {
		if (startTime.equals("")) {
			startTime = getFromTime();
		}
		return startTime;
	}

	public void setEndTime(String in) {
		endTime = in;
	}

	public String getEndTime() {
		if (endTime.equals("")) {
			endTime = getToTime();
		}
		return endTime;
	}

	public void setStartDate(String in) {
		this.startDate = in;
	}

	public String getStartDate() {
		// The computed date is returned but not stored, so each call with a blank startDate resets
		// both base calendars to the current time again.
		if (startDate.equals("")) {

			// default window: the last nine minutes
			this.toCalendar = Calendar
					.getInstance(timeZone, clientInfo.getFormatLocale());
			this.fromCalendar = Calendar
					.getInstance(timeZone, clientInfo.getFormatLocale());
			fromCalendar.add(Calendar.MINUTE, -9);
			return super.getFromDate();
		}
		return startDate;
	}

	public void setEndDate(String in) {
		endDate = in;
	}

	public String getEndDate() {
		// Rebuilds both calendars: fromCalendar goes back 9 minutes and toCalendar forward 1
		// minute, so getToDate() falls one minute after the current time. The result is not stored
		// in endDate.
		if (endDate.equals("")) {

			this.toCalendar = Calendar
					.getInstance(timeZone, clientInfo.getFormatLocale());
			this.fromCalendar = Calendar
					.getInstance(timeZone, clientInfo.getFormatLocale());
			fromCalendar.add(Calendar.MINUTE, -9);
			toCalendar.add(Calendar.MINUTE, 1);
			return super.getToDate();
		}
		return endDate;
	}

	public void setShowCriteria(String in) {
		showCriteria = in;
	}

	public String getShowCriteria() {
		return showCriteria;
	}

	/**
	 * These paging overrides keep their state in this class's own fields, which is what reset
	 * restores and buildPagingInfo reads.
	 */
	@Override
	public void setMode(String in) {
		mode = in;
	}

	@Override
	public String getMode() {
		return mode;
	}

	@Override
	public void setScroller(String in) {
		scroller = in;
	}

	@Override
	public String getScroller() {
		return scroller;
	}

	@Override
	public void setJumpPageNbr(String in) {
		jumpPageNbr = in;
	}

	@Override
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}

	@Override
	public void setTotalRowsNbr(String in) {
		totalRowsNbr = in;
	}

	@Override
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}

	@Override
	public void setTotalPagesNbr(String in) {
		totalPagesNbr = in;
	}

	@Override
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}

	@Override
	public void setPageNbr(String in) {
		pageNbr = in;
	}

	@Override
	public String getPageNbr() {
		return pageNbr;
	}

	@Override
	public void setPageSize(String in) {
		pageSize = in;
	}

	@Override
	public String getPageSize() {
		return pageSize;
	}

	@Override
	public void setSortBy(String in) {
		sortBy = in;
	}

	@Override
	public String getSortBy() {
		return sortBy;
	}

	@Override
	public void setSortDir(String in) {
		sortDir = in;
	}

	@Override
	public String getSortDir() {
		return sortDir;
	}

	public PagingInfo buildPagingInfo() {
		PagingInfo pagingInfo = new PagingInfo(1, 10);

		String[] tempPartners = getPartners();

		boolean allCManagersFlag = false;
		boolean allPartnersFlag = false;

		// Entries are trimmed and compared without case, and null entries are skipped. For
		// example, {" ALL ", "p1"} sets only allPartnersFlag, and {"allCManagers", "p1"} sets only
		// allCManagersFlag.
		for (int indx = 0; tempPartners != null && indx < tempPartners.length; indx++) {
			if (tempPartners[indx] != null
					&& tempPartners[indx].trim().equalsIgnoreCase(
							"all")) {
				allPartnersFlag = true;
			} else if (tempPartners[indx] != null
					&& tempPartners[indx].trim().equalsIgnoreCase(
							"allCManagers")) {
				allCManagersFlag = true;
			}
		}

		SearchColInfo info;

		// An "all" entry clears the partner criterion. Otherwise the whole array, including any
		// "allCManagers" entry, goes to getPartnerSqlString. A null array also gives an empty
		// criterion.
		if (getPartners() != null && allPartnersFlag == false) {
			info = new SearchColInfo("partners",
					getPartnerSqlString(getPartners()));
		} else {
			info = new SearchColInfo("partners", "");
		}
		// Each criterion has a fixed slot from 0 to 9. Moving one changes which value each index
		// carries.
		pagingInfo.searchCols[0] = info;

		// Java evaluates the arguments left to right, so getStartDate resets the base calendars
		// before getStartTime runs. getEndDate then resets them again before getEndTime.
		info = new SearchColInfo("startDate", getSqlTimeStamp(getStartDate(),
				getStartTime()));
		pagingInfo.searchCols[1] = info;

		info = new SearchColInfo("endDate", getSqlTimeStamp(getEndDate(),
				getEndTime()));
		pagingInfo.searchCols[2] = info;

		info = new SearchColInfo("severity", getSeverity());
		pagingInfo.searchCols[3] = info;

		info = new SearchColInfo("eventCd", getEventCd());
		pagingInfo.searchCols[4] = info;

		info = new SearchColInfo("faultType", getFaultType());
		pagingInfo.searchCols[5] = info;

		info = new SearchColInfo("host", getHost());
		pagingInfo.searchCols[6] = info;

		info = new SearchColInfo("eventName", getEventName());
		pagingInfo.searchCols[7] = info;

		info = new SearchColInfo("eventId", getEventId());
		pagingInfo.searchCols[8] = info;

		// "all" takes priority over "allCManagers" when both are present. For example, {"all",
		// "allCManagers"} gives "ALL".
		if (allPartnersFlag) {
			info = new SearchColInfo("partnerType", "ALL");
		} else if (allCManagersFlag) {
			info = new SearchColInfo("partnerType",
					"INTERNAL PARTNERS");
		} else {
			info = new SearchColInfo("partnerType", "");
		}

		pagingInfo.searchCols[9] = info;

		SortColInfo sort = new SortColInfo(getSortBy(), getSortDir());

		pagingInfo.sortCols[0] = sort;

		// new Integer throws NumberFormatException when the text is not a whole number. An empty
		// or non-numeric page size, jump page or page number from the request therefore fails
		// here.
		pagingInfo.pageSizeNbr = new Integer(getPageSize());

		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());

		pagingInfo.pageNbr = new Integer(getPageNbr());

		return pagingInfo;
	}

	@Override
	public void reset() {
		// The field starts as null, but after reset it holds {"all"}. That gives an empty partner
		// criterion and partnerType "ALL" until the request sets partners.
		this.partners = new String[1];
		this.partners[0] = "all";
		this.startDate = "";
		this.endDate = "";
		this.startTime = "";
		this.endTime = "";
		// Restores the same defaults the field initializers use, so a reset form and a new form
		// build the same PagingInfo.
		this.severity = new Integer(3).toString();
		this.eventCd = "";
		this.faultType = "";
		this.host = "";
		this.refreshRate = "20";
		this.refreshMode = "off"; // default to no refresh
		this.pageSize = "10";
		this.pageNbr = "1";
		this.jumpPageNbr = "0";
		this.totalRowsNbr = "0";
		this.totalPagesNbr = "0";
		this.scroller = "0";
		this.sortBy = "EVENTTS";
		this.sortDir = "DESC";
		this.mode = "";
		this.showCriteria = "show";
		this.eventName = "";
		this.eventId = "";

		// Runs after this class's fields are cleared, so the base class reset is applied last.
		super.reset();
	}

	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();

		FormDataValidator validator = new FormDataValidator();

		// mode must not be null here: setMode(null) followed by validate throws
		// NullPointerException. Any mode other than "search" skips every check and returns no
		// errors.
		if (mode.equals("search")) {
			// The raw fields are validated, not the getters, so a blank date or time is checked as
			// entered and is not replaced by the default window.
			String errMsg = validator.validate(clientInfo, startDate,
					"date | required");

			if (errMsg != null && !errMsg.equals("")) {

				// The message key is "attribute.error." followed by the validator's result, with a
				// sample date built for the client as its argument.
				errors.add("eventlog.error.startDate", new ActionError(
						"attribute.error." + errMsg, ActionLists
								.getSampleDate(clientInfo)));

				// Each failing check sets showCriteria back to "show". All four checks run on
				// their own, so several errors can be returned together.
				showCriteria = "show";
			}

			errMsg = validator.validate(clientInfo, endDate, "date | required");

			if (errMsg != null && !errMsg.equals("")) {

				errors.add("eventlog.error.endDate", new ActionError(
						"attribute.error." + errMsg, ActionLists
								.getSampleDate(clientInfo)));

				showCriteria = "show";
			}

			// The time checks use the time rule and a sample time in their messages. The date
			// checks above use the date rule and a sample date.
			errMsg = validator.validate(clientInfo, startTime, "time | required");

			if (errMsg != null && !errMsg.equals("")) {

				errors.add("eventlog.error.startTime", new ActionError(
						"attribute.error." + errMsg, ActionLists
								.getSampleTime(clientInfo)));

				showCriteria = "show";
			}

			errMsg = validator.validate(clientInfo, endTime, "time | required");

			if (errMsg != null && !errMsg.equals("")) {

				errors.add("eventlog.error.endTime", new ActionError(
						"attribute.error." + errMsg, ActionLists
								.getSampleTime(clientInfo)));

				showCriteria = "show";
			}
		}

		return errors;
	}

	/**
	 * Override the toString method for the instance of EventLogSearchForm
	 * 
	 * @return A string representation of the EventLogSearchForm object
	 */
	@Override
	public String toString() {
		return ToString.generate(this);
	}

	/////////////////////////////////////////////////////////////////////////////
	//	End of EventLogSearchForm.java
	/////////////////////////////////////////////////////////////////////////////

}
