/*
 * Holds the document-package search criteria that are bound from a request, checks the date and
 * time entries when in search mode, and turns the criteria into a PagingInfo with twenty named
 * search columns, one sort column and the paging numbers. Partner selections come from the stored
 * multi-select arrays, or, once setDirectionFlg has been called, from channelPartners and
 * hubPartner according to the direction. Blank date and time fields fall back to the base-class
 * defaults. reset restores every default, including "all" for both partner lists, so a fresh form
 * applies no partner filter.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.docPackaging.DocPkgConstants;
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

/**
 * Search form for document packages. Holds the search criteria entered by the
 * user and checks the user entry in the form. This class has the encapsulation
 * methods to get and set the packageId, packageName, packageVersion, etc.
 */
public class DocPkgSearchForm extends VCBaseForm implements FormConstants,
		DocPkgConstants {
	public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	public static String SS_NAME = "$ Workfile:  $";

	public static String SS_AUTHOR = "$ Author:  $";

	public static String SS_DATE = "$ Date:  $";

	public static String SS_VERSION = "$ Revision:  $";

	/**
	 * Initiating-partner multi-select values; in hub mode getInitPartner overwrites this from
	 * channelPartners or hubPartner.
	 */
	private String[] initPartner = null;
	
	/**
	 * Receiving-partner multi-select values; in hub mode getTradingPartner overwrites this,
	 * mirroring initPartner with the direction reversed.
	 */
	private String[] tradingPartner = null;

	private String searchFor = "";

	private String initBusinessId = "";

	private String packageId = "";

	/**
	 * Holds the packageId value from before the latest setPackageId call, so validate can tell
	 * whether the package changed.
	 */
	private String oldPackageId = "";

	private String packageName = "";

	private String packageVersion = "";

	private String protocolName = "";

	private String protocolVersion = "";

	private String protocol = "";

	private String processCd = "";
	
	/**
	 * Default one-element selection for mdnStatus; reset puts this same array instance back.
	 */
	private final String[] EMPTY_ARRAY={""};
	private String[] mdnStatus=EMPTY_ARRAY;

	private String payloadInitBusinessId = "";
	
	private String processId = "";

	private String processVersion = "";

	private String processStatus = "";

	private String refId = "";

	/**
	 * Default sort is by RcvDocTS, descending; reset restores both values.
	 */
	private String sortBy = "RcvDocTS";

	private String sortDir = "DESC";

	private String messageId = "";
	
	private String docId = "";

	/**
	 * Paging values are kept as strings for form binding and are parsed with new Integer in
	 * buildPagingInfo, so a non-numeric value throws NumberFormatException there.
	 */
	private String pageSize = "10";

	private String pageNbr = "1";

	private String jumpPageNbr = "0"; // the page to jump to

	private String totalRowsNbr = "0";

	private String totalPagesNbr = "0";

	private String scroller = "0";

	private String showCriteria = "show"; // indicates whether to show or hide the search
									// criteria filter

	private String mode = "";

	private String hubOwnerId = "";

	/**
	 * Returned by the partner getters instead of null, so callers can loop over the result without
	 * a null check.
	 */
	private String[] blank = {""};

	private String initPartnerName = "";

	private String tradingPartnerName = "";

	/**
	 * Partners chosen in hub mode; they become the initiating list for direction "to" and the
	 * receiving list for any other direction.
	 */
	private String[] channelPartners = null; // used in hub-mode to store the values
										// chosen from the multi-select

	private String hubPartner = "";

	/**
	 * Direction of hub traffic; "to" and "from" are the values the partner getters test, and
	 * anything other than "to" or "from" sends hubPartner to both lists.
	 */
	private String directionFlg = "from"; // from or to HUB

	/**
	 * Turned on only by setDirectionFlg and off only by reset; while it is on, the partner getters
	 * ignore the stored arrays.
	 */
	private boolean isHubUser = false;

	private String syncFlg = "";

	public String getSyncFlg() {
		return syncFlg;
	}

	public void setSyncFlg(String syncFlg) {
		this.syncFlg = syncFlg;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String in) {
		// Keeps the previous id before overwriting it. For example, a form holding "P1" that
		// receives "P2" ends with oldPackageId "P1" and packageId "P2".
		oldPackageId = packageId;
		packageId = in;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String in) {
		packageName = in;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String in) {
		packageVersion = in;
	}

	private String destinationType = "";

	public void setDestinationType(String in) {
		destinationType = in;
	}

	public String getDestinationType() {
		return destinationType;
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
		// Any call that sets the direction also switches the partner getters to hub mode.
		isHubUser = true;
	}

	public String getDirectionFlg() {
		return directionFlg;
	}

	public void setHubPartner(String in) {
		hubPartner = in;
	}

	public String getHubPartner() {
		return hubPartner;
	}

	public void setChannelPartners(String[] in) {
		channelPartners = in;
	}

	public String[] getChannelPartners() {
		return channelPartners;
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

	public void setMessageId(String in) {
		messageId = in;
	}

	public String getMessageId() {
		return messageId;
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

	public void setInitPartner(String[] in) {
		initPartner = in;
	}

	public String[] getInitPartner() {

		// In hub mode the stored array is rebuilt on every call. With channelPartners {"A","B"}
		// and hubPartner "H", direction "to" gives {"A","B"}; "from" gives {"H"}.
		if (isHubUser) {// reset trading partners multi-select value to the one
						// stored in channel TPs
			if (directionFlg.equals("to")) {
				initPartner = channelPartners;
			} else { // reverse trading partners multiselect values
				initPartner = new String[1];
				initPartner[0] = hubPartner;
			}
		}
		// If channelPartners was null in hub mode, or nothing was ever set, the one-element blank
		// array is returned.
		if (initPartner == null)
			return blank;
		return initPartner;
	}

	public void setTradingPartner(String[] in) {
		tradingPartner = in;
	}

	public String[] getTradingPartner() {

		// Mirror of getInitPartner: direction "from" gives channelPartners, and any other
		// direction gives just hubPartner, so the hub side and the chosen partners always sit in
		// opposite lists.
		if (isHubUser) {// reset trading partners multi-select value to the one
						// stored in channel TPs

			if (directionFlg.equals("from")) {
				tradingPartner = channelPartners;
			} else { // reverse trading partners multiselect values
				tradingPartner = new String[1];
				tradingPartner[0] = hubPartner;
			}

		}
		if (tradingPartner == null)
			return blank;
		return tradingPartner;
	}

	public void setToTime(String in) {
		toTime = in;
	}

	@Override
	public String getToTime() {
		// An empty entry defers to the base-class default; the raw field itself stays empty.
		if (toTime.equals(""))
			return super.getToTime();
		return toTime;
	}

	@Override
	public void setFromTime(String in) {
		fromTime = in;
	}

	@Override
	public String getFromTime() {
		if (fromTime.equals(""))
			return super.getFromTime();
		return fromTime;
	}

	@Override
	public void setToDate(String in) {
		toDate = in;
	}

	@Override
	public String getToDate() {
		// A blank toDate makes a new toCalendar at the current time in the client zone and format
		// locale, with minutes and seconds set to 59 (14:23:10 becomes 14:59:59), before deferring
		// to the base getter. This runs again on every call while the field is blank.
		if (toDate.equals("")) {
			toCalendar = Calendar.getInstance(timeZone, clientInfo
					.getFormatLocale());
			toCalendar.set(Calendar.MINUTE, 59);
			toCalendar.set(Calendar.SECOND, 59);
			return super.getToDate();
		}
		return toDate;
	}

	@Override
	public void setFromDate(String in) {
		fromDate = in;
	}

	@Override
	public String getFromDate() {
		// Same as getToDate, but the hour is rounded down to its start (14:23:10 becomes
		// 14:00:00).
		if (fromDate.equals("")) {
			fromCalendar = Calendar.getInstance(timeZone, clientInfo
					.getFormatLocale());
			fromCalendar.set(Calendar.MINUTE, 0);
			fromCalendar.set(Calendar.SECOND, 0);
			return super.getFromDate();
		}
		return fromDate;
	}

	@Override
	public void setMode(String in) {
		mode = in;
	}

	@Override
	public String getMode() {
		return mode;
	}

	public void setShowCriteria(String in) {
		showCriteria = in;
	}

	public String getShowCriteria() {
		return showCriteria;
	}

	/**
	 * builds the search query.
	 */
	public PagingInfo buildPagingInfo() {


		// The code below writes exactly twenty search columns, at indexes 0 to 19 through s; any
		// new column needs a free slot in searchCols.
		PagingInfo pagingInfo = new PagingInfo(1, 20);
		int s = 0;
		SearchColInfo info = new SearchColInfo("startDate", getSqlTimeStamp(
				getFromDate(), getFromTime()));
		pagingInfo.searchCols[s++] = info;
		info = new SearchColInfo("endDate", getSqlTimeStamp(getToDate(),
				getToTime()));
		pagingInfo.searchCols[s++] = info;
		// Scans for the special entries, trimmed and compared case-insensitively. "all" takes
		// precedence over "allCManagers" within the same entry, but an array holding both sets
		// both flags.
		String[] tempInitPartners = getInitPartner();
		/* check to see if 'all' is in the list -- if so, send nothing */
		boolean allInitCManagersFlag = false;
		boolean allInitPartnersFlag = false;
		for (int indx = 0; indx < tempInitPartners.length; indx++) {
			if (tempInitPartners[indx] != null
					&& tempInitPartners[indx].trim().equalsIgnoreCase(
							"all")) {
				allInitPartnersFlag = true;
			}
			else if (tempInitPartners[indx] != null
					&& tempInitPartners[indx].trim().equalsIgnoreCase(
							"allCManagers")) {
				allInitCManagersFlag = true;
			}
		}
		String[] tempTrgPartners = getTradingPartner();
		boolean allTrgCManagersFlag = false;
		boolean allTrgPartnersFlag = false;
		for (int indx = 0; indx < tempTrgPartners.length; indx++) {
			if (tempTrgPartners[indx] != null
					&& tempTrgPartners[indx].trim().equalsIgnoreCase(
							"all")) {
				allTrgPartnersFlag = true;
			}
			else if (tempTrgPartners[indx] != null
					&& tempTrgPartners[indx].trim().equalsIgnoreCase(
							"allCManagers")) {
				allTrgCManagersFlag = true;
			}
		}
		/*
		 * if 'all' was chosen as the init partner, then do not set the name to
		 * the selected value, otherwise set the search column to the selected
		 * value
		 */
		if (!allInitPartnersFlag) {
			// Only a list without "all" is sent as a filter. A list like {"allCManagers","X"} is
			// still passed whole to getPartnerSqlString, and initPartnerType then marks it as
			// internal partners.
			info = new SearchColInfo("initPartner",
					getPartnerSqlString(getInitPartner()));
		} else {
			// An empty value for "all" means no initiating-partner filter; initPartnerType carries
			// "ALL" instead.
			info = new SearchColInfo("initPartner", "");
		}
		pagingInfo.searchCols[s++] = info;
		/*
		 * if 'all' was chosen as the trading partner, then do not set the name
		 * to the selected value, otherwise set the search column to the
		 * selected value
		 */
		if (!allTrgPartnersFlag) {
			info = new SearchColInfo("tradingPartner",
					getPartnerSqlString(getTradingPartner()));
		} else {
			info = new SearchColInfo("tradingPartner", "");
		}
		pagingInfo.searchCols[s++] = info;

		// The following columns pass the raw form values, so empty strings from reset reach the
		// query unchanged.
		info = new SearchColInfo("initBizId", getInitBusinessId());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("protocolName", getProtocolName());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("protocolVersion", getProtocolVersion());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("processCode", getProcessCd());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("processVersion", getProcessVersion());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("messageId", getMessageId());
		pagingInfo.searchCols[s++] = info;
		
		info = new SearchColInfo("docId", getDocId());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("destinationType", getDestinationType());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("packageName", getPackageName());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("packageVersion", getPackageVersion());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("payloadInitBizId", getPayloadInitBusinessId());
		pagingInfo.searchCols[s++] = info;

		info = new SearchColInfo("syncFlg", getSyncFlg());
		pagingInfo.searchCols[s++] = info;

		// Uses the searchFor field directly rather than a getter.
		info = new SearchColInfo("srcTrgFlg", searchFor);
		pagingInfo.searchCols[s++] = info;
		
		// mdnStatus is a multi-select, so it goes through the same list-to-SQL conversion as the
		// partner lists.
		info = new SearchColInfo("mdnStatus",
				getPartnerSqlString(getMdnStatus()));
		pagingInfo.searchCols[s++] = info;

		//next two properties indicate whether "all" or all internal partners
		//was selected in the search
		if (allInitPartnersFlag)
			info =new SearchColInfo("initPartnerType", "ALL");
		else if (allInitCManagersFlag)
			info =new SearchColInfo("initPartnerType", "INTERNAL PARTNERS");
		else
			info = new SearchColInfo("initPartnerType", "");
		
		// If both flags are set, "ALL" wins over "INTERNAL PARTNERS" because of the if/else order
		// above.
		pagingInfo.searchCols[s++] = info;

		if (allTrgPartnersFlag)
			info =new SearchColInfo("tradingPartnerType", "ALL"); 
		else if (allTrgCManagersFlag)
			info =new SearchColInfo("tradingPartnerType", "INTERNAL PARTNERS");
		else
			info = new SearchColInfo("tradingPartnerType", "");
		
		pagingInfo.searchCols[s++] = info;		

		// Only the first sort slot is filled.
		SortColInfo sort = new SortColInfo(getSortBy(), getSortDir());
		pagingInfo.sortCols[0] = sort;

		// Each paging string is parsed here, for example the defaults "10", "0" and "1" become
		// pageSizeNbr 10, jumpPageNbr 0 and pageNbr 1.
		pagingInfo.pageSizeNbr = new Integer(getPageSize());
		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		pagingInfo.scroller = new Integer(getScroller());

		return pagingInfo;
	}

	@Override
	public void reset() {
		// Blank dates and times make the getters fall back to the base-class defaults on the next
		// request.
		mode = "";
		showCriteria = "show";
		fromDate = "";
		fromTime = "";
		toDate = "";
		toTime = "";
		// Defaulting both partner lists to {"all"} makes buildPagingInfo send empty partner
		// filters with type "ALL".
		initPartner = new String[1];
		initPartner[0] = "all";
		tradingPartner = new String[1];
		tradingPartner[0] = "all";

		searchFor = "";
		packageId = "";
		oldPackageId = "";
		packageName = "";
		packageVersion = "";
		protocolName = "";
		protocolVersion = "";
		protocol = "";
		processCd = "";
		processId = "";
		processVersion = "";
		processStatus = "";
		messageId = "";
		refId = "";
		sortBy = "RcvDocTS";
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
		// Returns the partner getters to the stored arrays until setDirectionFlg is called again.
		isHubUser = false;
		initPartnerName = "";
		tradingPartnerName = "";
		destinationType = "";
		syncFlg = "";
		// Shares the per-instance EMPTY_ARRAY rather than a new array.
		mdnStatus=EMPTY_ARRAY;
		payloadInitBusinessId="";
		docId="";
		// Runs after this form's fields are cleared.
		super.reset();
	}

	/** check if browser form submission is valid */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();
		String errMsg;

		FormDataValidator validator = new FormDataValidator();

		// Dates and times are checked only in search mode. The raw fields are tested, not the
		// getters, so a blank entry fails "required" even though its getter would supply a
		// default.
		if (mode.equals("search")) {
			// A non-empty errMsg becomes the suffix of the message key "attribute.error.", and a
			// sample date in the client's format is passed as the message argument.
			errMsg = validator.validate(clientInfo, fromDate,
					"date | required");
			if (errMsg != null && !errMsg.equals("")) {
				errors.add("document.error.fromDate", new ActionError(
						"attribute.error." + errMsg, ActionLists
								.getSampleDate(clientInfo)));
                // Forces the criteria filter to be shown so the user can see and correct the bad
                // field.
                showCriteria = "show";
			}

			errMsg = validator.validate(clientInfo, toDate,
					"date | required");
			if (errMsg != null && !errMsg.equals("")) {
				errors.add("document.error.toDate", new ActionError(
						"attribute.error." + errMsg, ActionLists
								.getSampleDate(clientInfo)));
                showCriteria = "show";
			}

			// The time checks use the same pattern as the date checks, with a sample time as the
			// message argument.
			errMsg = validator.validate(clientInfo, fromTime,	"time | required");
			if (errMsg != null && !errMsg.equals("")) {
				errors.add("document.error.fromTime", new ActionError(
						"attribute.error." + errMsg, ActionLists
								.getSampleTime(clientInfo)));
                showCriteria = "show";
			}

			errMsg = validator.validate(clientInfo,	toTime,"time | required");
			if (errMsg != null && !errMsg.equals("")) {
				errors.add("document.error.toTime", new ActionError(
						"attribute.error." + errMsg, ActionLists
								.getSampleTime(clientInfo)));
                showCriteria = "show";
			}

		}

		// a changed package clears the selected protocol
		if (!(oldPackageId.equals(packageId))) {
			// The protocol choice belongs to the previous package, so it is cleared whenever the
			// ids differ. After reset both ids are "", so the first id set afterwards counts as a
			// change.
			setProtocol("");
		}

		return errors;

	}

    @Override
    public String toString() {
        // The string is built by the shared ToString helper from this object.
        return ToString.generate(this);
    }

	public String[] getMdnStatus() {
		return mdnStatus;
	}

	public void setMdnStatus(String[] mdnStatus) {
		// Not guarded against null; getPartnerSqlString receives whatever array is stored here.
		this.mdnStatus = mdnStatus;
	}

	public String getPayloadInitBusinessId() {
		return payloadInitBusinessId;
	}

	public void setPayloadInitBusinessId(String payloadInitBusinessId) {
		this.payloadInitBusinessId = payloadInitBusinessId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	
}
