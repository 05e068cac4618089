/*
 * Collects the criteria, paging state and sort order for a B2B process search and turns them into
 * a PagingInfo query description. Struts fills the fields through the setters, and validate checks
 * the four date and time fields only when mode is "search". buildPagingInfo reads everything back
 * through the getters, so the getter fallbacks are what reach the query: base-class dates and
 * times, hub-user partner substitution and blank partner arrays. Calling setDirectionFlg switches
 * the form into hub-user mode, which changes what the partner getters return until reset clears
 * it. reset restores the field defaults and then calls the base-class reset.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessConstants;
import com.ibm.bcg.consoleEJB.document.DocumentConstants;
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

public class B2bProcessSearchForm extends VCBaseForm
		implements
			FormConstants,
			B2bProcessConstants,
			DocumentConstants {
	public static final String copyright =
		"Licensed Material - Property of Example Corp , 5724-L68, 5724-L69.  "
			+ "(C) Copyright Example Corp. 2006,2007 - All Rights Reserved. US "
			+ "Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example "
			+ "Corp.";

	/** advanced search criteria fields **/
	private String fromDate = "";
	/**
	 * Date and time criteria stay empty until entered; their getters then fall back to base-class
	 * values, but validate checks these raw fields.
	 */
	private String fromTime = "";
	private String toDate = "";
	private String toTime = "";
	/**
	 * Partner selections are arrays because several values can be submitted; null means nothing
	 * was selected, and the getters then return the one-element blank array instead.
	 */
	private String[] initPartner = null;
	private String[] tradingPartner = null;
	private String initBusinessId = "";
	private String destinationType = "";
	private String protocol = "";
	private String protocolVersion = "";
	private String processId = "";
	private String conversationId = "";

	/** hidden fields **/
	private String sortBy = "RCVDOCTS";
	/**
	 * Sorting defaults to column "RCVDOCTS" in descending order, and reset restores the same pair.
	 */
	private String sortDir = "DESC";
	/**
	 * Paging numbers are kept as strings and parsed with new Integer in buildPagingInfo, so each
	 * must hold a decimal integer or building the query throws NumberFormatException.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";
	/**
	 * Set back to "show" by reset and by each failed date or time check in validate.
	 */
	private String showCriteria = "show";
	private String mode = "";

	/**  Hub Admin or Hub User (for channels) **/
	private String[] channelPartners = null;
	/**
	 * In hub-user mode this becomes the single initiating partner whenever directionFlg is not
	 * "to", and the single trading partner whenever directionFlg is not "from".
	 */
	private String hubPartner = "";
	private String directionFlg = "from";
	/**
	 * Becomes true only through setDirectionFlg and false only through reset; while true, the
	 * partner getters ignore values given to setInitPartner and setTradingPartner.
	 */
	private boolean isHubUser = false;

	/**
	 * Fields used in advanced search filters.  Add new filter fields
	 * here
	 */
	private String protocolName = "";
	private String processCd = "";
	private String processVersion = "";
	/**
	 * Returned by the partner getters in place of null, so getMultipleSqlString is never handed a
	 * null array from them.
	 */
	private String[] blank = { "" };
	private String syncFlg = "";

	/**
	 * @return the syncFlg
	 */
	public String getSyncFlg() {
		return syncFlg;
	}

	/**
	 * @param syncFlg the syncFlg to set
	 */
	public void setSyncFlg(String syncFlg) {
		this.syncFlg = syncFlg;
	}

	//////////////////////////////////////////////////////////////////////
	// Custom Getter/Setter methods
	//////////////////////////////////////////////////////////////////////

	public void setDestinationType(String in) {
		this.destinationType = in;
	}
	public String getDestinationType() {
		return this.destinationType;
	}
	public void setDirectionFlg(String in) {
		this.directionFlg = in;
		// Receiving a direction is what marks the user as a hub user; no other setter changes
		// isHubUser.
		this.isHubUser = true;
	}
	public String getDirectionFlg() {
		return this.directionFlg;
	}
	public void setHubPartner(String in) {
		this.hubPartner = in;
	}
	public String getHubPartner() {
		return this.hubPartner;
	}
	public void setChannelPartners(String[] in) {
		this.channelPartners = in;
	}
	public String[] getChannelPartners() {
		return this.channelPartners;
	}
	public void setInitBusinessId(String in) {
		this.initBusinessId = in;
	}
	public String getInitBusinessId() {
		return this.initBusinessId;
	}
	public void setConversationId(String in) {
		this.conversationId = in;
	}
	public String getConversationId() {
		return this.conversationId;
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
		this.sortBy = in;
	}
	public String getSortBy() {
		return this.sortBy;
	}
	public void setSortDir(String in) {
		this.sortDir = in;
	}
	public String getSortDir() {
		return this.sortDir;
	}
	public void setProcessVersion(String in) {
		this.processVersion = in;
	}
	public String getProcessVersion() {
		return this.processVersion;
	}
	public void setProcessId(String in) {
		this.processId = in;
	}
	public String getProcessId() {
		return this.processId;
	}
	public void setProcessCd(String in) {
		this.processCd = in;
	}
	public String getProcessCd() {
		return this.processCd;
	}
	public void setProtocolName(String in) {
		this.protocolName = in;
	}
	public String getProtocolName() {
		return this.protocolName;
	}
	public void setProtocolVersion(String in) {
		this.protocolVersion = in;
	}
	public String getProtocolVersion() {
		return this.protocolVersion;
	}
	public void setProtocol(String in) {
		this.protocol = in;
	}
	public String getProtocol() {
		return this.protocol;
	}
	public void setInitPartner(String[] in) {
		this.initPartner = in;
	}
	public String[] getInitPartner() {
		// In hub-user mode the field is overwritten on every call. For example, directionFlg "to"
		// with channel partners {"A","B"} returns {"A","B"}, while "from" with hubPartner "H"
		// returns {"H"}.
		if (this.isHubUser) {
			if (this.directionFlg.equals("to")) {
				initPartner = this.channelPartners;
			} else {
				initPartner = new String[1];
				initPartner[0] = this.hubPartner;
			}
		}

		if (initPartner == null) {
			return blank;
		} else {
			return initPartner;
		}
	}
	public void setTradingPartner(String[] in) {
		this.tradingPartner = in;
	}
	public String[] getTradingPartner() {
		if (this.isHubUser) {
			// Mirror of getInitPartner: direction "from" puts the channel partners on the trading
			// side, and any other direction puts hubPartner there.
			if (this.directionFlg.equals("from")) {
				tradingPartner = this.channelPartners;
			} else {
				tradingPartner = new String[1];
				tradingPartner[0] = this.hubPartner;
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
		// An empty end time defers to the base-class value; any entered text is returned
		// unchanged.
		if (toTime.equals("")) {
			return super.getToTime();
		} else {
			return (toTime);
		}
	}
	public void setFromTime(String in) {
		fromTime = in;
	}
	public String getFromTime() {
		if (fromTime.equals("")) {
			return super.getFromTime();
		} else {
			return (fromTime);
		}
	}
	public void setToDate(String in) {
		toDate = in;
	}
	public String getToDate() {
		if (toDate.equals("")) {
			// toCalendar is rebuilt for the current moment in timeZone and the client's format
			// locale, with minute and second pinned to 59, right before super.getToDate() is
			// called.
			toCalendar = Calendar.getInstance(timeZone, clientInfo.getFormatLocale());
			toCalendar.set(Calendar.MINUTE, 59);
			toCalendar.set(Calendar.SECOND, 59);
			return super.getToDate();
		} else {
			return (toDate);
		}
	}
	public void setFromDate(String in) {
		fromDate = in;
	}
	public String getFromDate() {
		if (fromDate.equals("")) {
			// Same pattern as getToDate, but minute and second are pinned to 0 for the start of
			// the range.
			fromCalendar =
				Calendar.getInstance(
					timeZone,
					clientInfo.getFormatLocale());
			fromCalendar.set(Calendar.MINUTE, 0);
			fromCalendar.set(Calendar.SECOND, 0);
			return super.getFromDate();
		} else {
			return (fromDate);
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
		// Twelve search columns are filled in a fixed order below, each keyed by a name, followed
		// by one sort column at index 0.
		PagingInfo pagingInfo = new PagingInfo(1, 12);
		SearchColInfo info = null;
		int index = 0;

		// Date and time go through the getters, so empty criteria use the fallback values before
		// being combined into a SQL timestamp.
		info =
			new SearchColInfo(
				"startDate",
				this.getSqlTimeStamp(this.getFromDate(), this.getFromTime()));
		pagingInfo.searchCols[index++] = info;

		info =
			new SearchColInfo(
				"endDate",
				this.getSqlTimeStamp(this.getToDate(), this.getToTime()));
		pagingInfo.searchCols[index++] = info;

		// The partner getters never return null here; an unselected partner arrives as a
		// one-element array holding an empty string.
		info =
			new SearchColInfo(
				"initPartner",
				this.getMultipleSqlString(this.getInitPartner()));
		pagingInfo.searchCols[index++] = info;
		
		info =
			new SearchColInfo(
				"tradingPartner",
				this.getMultipleSqlString(this.getTradingPartner()));
		pagingInfo.searchCols[index++] = info;
		String temp = this.getInitBusinessId();
		// An asterisk in the business ID becomes the SQL wildcard '%', so "ACME*" is sent as
		// "ACME%"; null and empty values pass through unchanged.
		if( temp != null && !temp.equals("") ) {
			temp = temp.replace('*','%');
		}

		info =
			new SearchColInfo(
				"initBizId",
				temp);
		pagingInfo.searchCols[index++] = info;
		
		info =
			new SearchColInfo(
				"protocolName",
				this.getProtocolName());
		pagingInfo.searchCols[index++] = info;
		
		info =
			new SearchColInfo(
				"protocolVersion",
				this.getProtocolVersion());
		pagingInfo.searchCols[index++] = info;
		
		info =
			new SearchColInfo(
				"processCode",
				this.getProcessCd());
		pagingInfo.searchCols[index++] = info;

		info =
			new SearchColInfo(
				"processVersion",
				this.getProcessVersion());
		pagingInfo.searchCols[index++] = info;
		
		info =
			new SearchColInfo(
				"conversationId",
				this.getConversationId());
		pagingInfo.searchCols[index++] = info;

		info =
			new SearchColInfo(
				"destinationType",
				this.getDestinationType());
		pagingInfo.searchCols[index++] = info;

		info =
			new SearchColInfo(
				"syncFlg",
				this.getSyncFlg());
		pagingInfo.searchCols[index++] = info;
		
		// Only one sort column is set, taken from sortBy and sortDir.
		SortColInfo sort =
			new SortColInfo(
				this.getSortBy(),
				this.getSortDir());
		pagingInfo.sortCols[0] = sort;

		// Each string is parsed with new Integer; an empty or non-numeric value throws
		// NumberFormatException. After reset the values are "10", "1" and "0", which parse
		// cleanly.
		pagingInfo.pageSizeNbr = new Integer(this.getPageSize());
		pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(this.getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
		pagingInfo.scroller = new Integer(this.getScroller());

		return (pagingInfo);
	}

	/**
	 * Restores every field to its declared default, which also leaves hub-user mode, and only then
	 * runs the base-class reset.
	 */
	public void reset() {
		mode = "";
		showCriteria = "show";
		fromDate = "";
		fromTime = "";
		toDate = "";
		toTime = "";
		initPartner = null;
		tradingPartner = null;
		protocolName = "";
		protocolVersion = "";
		protocol = "";
		processCd = "";
		processId = "";
		processVersion = "";

		conversationId = "";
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
		isHubUser = false;
		this.destinationType = "";
		this.syncFlg = "";

		super.reset();
	}

	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {
		// Stays empty unless mode is "search", so validation is skipped for every other mode.
		ActionErrors errors = new ActionErrors();
		String errMsg = "";
		FormDataValidator validator = new FormDataValidator();

		// perform search criteria validation
		if (mode.equals("search")) {
			// Each field is checked against its raw entered value rather than the getter fallback.
			// A non-empty message is appended to "attribute.error." to form the message key, with
			// a sample date or time in the client's format as its argument.
			errMsg =
				validator.validate(clientInfo, fromDate, "date | required");
			if ((errMsg != null) && (!errMsg.equals(""))) {
				errors.add(
					"document.error.fromDate",
					new ActionError(
						"attribute.error." + errMsg,
						ActionLists.getSampleDate(clientInfo)));
				// A failed check forces showCriteria to "show"; the later checks still run, so
				// several errors can be reported together.
				showCriteria = "show";
			}

			errMsg = validator.validate(clientInfo, toDate, "date | required");
			if ((errMsg != null) && (!errMsg.equals(""))) {
				errors.add(
					"document.error.toDate",
					new ActionError(
						"attribute.error." + errMsg,
						ActionLists.getSampleDate(clientInfo)));
				showCriteria = "show";
			}

			errMsg =
				validator.validate(clientInfo, fromTime, "time | required");
			if ((errMsg != null) && (!errMsg.equals(""))) {
				errors.add(
					"document.error.fromTime",
					new ActionError(
						"attribute.error." + errMsg,
						ActionLists.getSampleTime(clientInfo)));
				showCriteria = "show";
			}

			errMsg = validator.validate(clientInfo, toTime, "time | required");
			if ((errMsg != null) && (!errMsg.equals(""))) {
				errors.add(
					"document.error.toTime",
					new ActionError(
						"attribute.error." + errMsg,
						ActionLists.getSampleTime(clientInfo)));
				showCriteria = "show";
			}
		}
		return errors;
	}

	/**
	 * Returns the string representation of this object.
	 *  
	 * @return String Representation of the object.
	 */
	public String toString() {
		return ToString.generate(this);
	}
}
