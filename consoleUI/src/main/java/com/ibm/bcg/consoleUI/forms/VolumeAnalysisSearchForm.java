/*
 * Carries the criteria and results state for a volume analysis report search. Request values
 * arrive through the setters. validate checks the date range when mode is "search" and blanks the
 * protocol when the package changed. buildPagingInfo turns the criteria into fourteen search
 * columns, one ascending sort column and the paging numbers. Empty dates and times are defaulted
 * from the current clock through calendars held by the base class, and for hub users the partner
 * getters fill one side of the partner pair from channelPartners and the other from hubPartner
 * instead of from the request.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form for the Volume Analysis Report
 */
public class VolumeAnalysisSearchForm
        extends VCBaseForm
        implements FormConstants, ReportConstants {
    public static final String copyright = "Licensed Material - Property of Example Vendor "
            + ", 5724-E75, 5724-E87. "
            + "(C) Copyright Example Vendor Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

    public static final String SS_NAME = "$Workfile: VolumeAnalysisSearchForm.java $";

    public static final String SS_AUTHOR = "$Author: Asmith $";

    public static final String SS_DATE = "$Date: 11/14/03 11:06a $";

    public static final String SS_VERSION = "$Revision: 15 $";

    /**
     * Empty means no start date was given: getFromDate then derives one from the current time
     * instead of returning this field, and getFromTime does the same for fromTime.
     */
    private String fromDate = "";

    private String fromTime = "";

    private String toDate = "";

    private String toTime = "";

    /**
     * Selected sending partner ids; null means nothing selected, and getFromPartner then hands
     * back blank instead. For hub users getFromPartner overwrites this array.
     */
    private String[] fromPartner = null;

    private String[] toPartner = null;

    private String fromPartnerName = "";

    private String toPartnerName = "";

    private String fromPartnerId = "";

    private String toPartnerId = "";

    /**
     * Passed unchanged as the srcTrgFlg search column.
     */
    private String searchFor = "0";

    private String[] channelStatus = null;

    private String channelEnable = "";

    private String docStatus = "";

    private String channelName = "";

    private String packageId = "";

    /**
     * Holds the value packageId had before the latest setPackageId call; validate compares the two
     * to detect a package change.
     */
    private String oldPackageId = "";

    private String packageName = "";

    private String packageVersion = "";

    /**
     * Passed as the protocolId search column; validate sets it to "" when the package changes.
     */
    private String protocol = "0";

    private String protocolName = "";

    private String protocolVersion = "";

    private String processCd = "0";

    private String processVersion = "";

    private String processId = "";

    // Refresh values ON/off and auto refresh rate
    private String refreshRate = "20";

    private String refreshMode = "off";

    /**
     * Starts as frProcessCd, but reset sets frPartnerName, so a form that has been reset sorts by
     * partner name unless a value is submitted.
     */
    private String sortBy = "frProcessCd";

    // page size and current page fetched
    private String pageSize = "10";

    /**
     * Starts at "1" while reset sets "0". buildPagingInfo parses this, pageSize and jumpPageNbr
     * with new Integer, so each must hold a decimal integer or a NumberFormatException is thrown.
     */
    private String pageNbr = "1";

    private String jumpPageNbr = "0";

    // result stuff from search
    private String totalRowsNbr = "0";

    private String totalPagesNbr = "0";

    private String scroller = "0";

    // "" or "search" or "failed"
    private String mode = "";

    // search criteria visibility, "show" by default
    private String showCriteria = "show";

    // Totals
    private int receivedTotal = 0;

    private int inProgressTotal = 0;

    private int failedTotal = 0;

    private int successfulTotal = 0;

    // Date and time stamp for refresh date/time
    private String currDate = "";

    private String currTime = "";

    // Results key
    private String resultsProtocolName = "";

    private String resultsPackageName = "";

    private String resultsProcessCd = "";

    private String resultsFromDate = "";

    private String resultsFromTime = "";

    private String resultsToDate = "";

    private String resultsToTime = "";

    /**
     * For a hub user, copied into toPartner or fromPartner by the partner getters, depending on
     * directionFlg.
     */
    private String[] channelPartners = null;

    /**
     * For a hub user, wrapped as the single entry of whichever partner array directionFlg does not
     * select for channelPartners.
     */
    private String hubPartner = "";

    /**
     * Compared with "to" in getToPartner and with "from" in getFromPartner; any other value makes
     * both getters use hubPartner.
     */
    private String directionFlg = "to"; // "to" is the default

    /**
     * Turned on only by setDirectionFlg and off only by reset; while on, both partner getters
     * overwrite the stored arrays.
     */
    private boolean isHubUser = false;

    /**
     * One-element array holding an empty string, returned by the channelStatus, toPartner and
     * fromPartner getters in place of null; the same instance is returned each time.
     */
    private String[] blank = {""};

    private String destinationType = "";

    // getters / setters

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Remembers the previous package id so validate() can detect a change.
     */
    public void setPackageId(String in) {
        // Captured before overwriting so validate can tell whether a different package arrived; if
        // the setter runs twice, only the second-to-last value is kept.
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

    public void setDestinationType(String in) {
        destinationType = in;
    }

    public String getDestinationType() {
        return destinationType;
    }

    /**
     * Sets the hub user's direction flag and marks the user as a hub user.
     */
    public void setDirectionFlg(String in) {
        directionFlg = in;
        // Supplying a direction at all is what marks the form as a hub user's; nothing else turns
        // isHubUser on.
        isHubUser = true;
    }

    /**
     * @return Direction flg String for setting.
     */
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

    public void setDocStatus(String in) {
        docStatus = in;
    }

    public String getDocStatus() {
        return docStatus;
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
    public void setSortBy(String in) {
        sortBy = in;
    }

    @Override
    public String getSortBy() {
        return sortBy;
    }

    public void setProcessVersion(String in) {
        processVersion = in;
    }

    public String getProcessVersion() {
        return processVersion;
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

    public void setProtocol(String in) {
        protocol = in;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocolVersion(String in) {
        protocolVersion = in;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setChannelStatus(String[] in) {
        channelStatus = in;
    }

    public String[] getChannelStatus() {
        // Null means no status was chosen; blank is then what reaches getMultipleSqlString in
        // buildPagingInfo.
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

    public void setChannelName(String in) {
        channelName = in;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setToPartner(String[] in) {
        toPartner = in;
    }

    public String[] getToPartner() {
        // This getter has a side effect: for a hub user it replaces the stored toPartner on every
        // call, discarding any array set from the request.
        if (isHubUser) {
            if (directionFlg.equals("to")) {
                toPartner = channelPartners;
            } else {
                // Example: directionFlg "from" and hubPartner "H1" give toPartner {"H1"}, while
                // getFromPartner returns channelPartners.
                toPartner = new String[1];
                toPartner[0] = hubPartner;
            }
            // fromPartner will come from the submitted form
        }
        // Also covers a hub user whose channelPartners is null.
        if (toPartner == null)
            return blank;
        return toPartner;
    }

    public void setFromPartner(String[] in) {
        fromPartner = in;
    }

    public String[] getFromPartner() {

        if (isHubUser) {
            // Mirror of getToPartner: channelPartners go on the from side only when directionFlg
            // is "from"; otherwise hubPartner is the sole sender.
            if (directionFlg.equals("from")) {
                fromPartner = channelPartners;
            } else {
                fromPartner = new String[1];
                fromPartner[0] = hubPartner;
            }
            // toPartner will come from the submitted form
        }
        if (fromPartner == null)
            return blank;
        return fromPartner;
    }

    public void setFromPartnerName(String in) {
        fromPartnerName = in;
    }

    public String getFromPartnerName() {
        return fromPartnerName;
    }

    public void setToPartnerName(String in) {
        toPartnerName = in;
    }

    public String getToPartnerName() {
        return toPartnerName;
    }

    public void setFromPartnerId(String in) {
        fromPartnerId = in;
        // Creates a one-element array when none exists; when an array is present only its first
        // entry is replaced and any others stay, so getFromPartnerId still reports "-2" for a
        // longer array.
        if (fromPartner == null)
            fromPartner = new String[1];
        fromPartner[0] = fromPartnerId;
    }

    public String getFromPartnerId() {

        // Reads the field directly, not getFromPartner, so the hub-user substitution shows here
        // only after getFromPartner has run. Example: {"7"} gives "7", {"7","9"} gives "-2", null
        // gives "". The fromPartnerId field is overwritten on each call.
        if (fromPartner == null) {
            // get nothing
            fromPartnerId = "";
        } else if (fromPartner.length > 1) {
            // Search for All partners
            fromPartnerId = "-2";
        } else {
            fromPartnerId = fromPartner[0];
        }
        return fromPartnerId;
    }

    public void setToPartnerId(String in) {
        toPartnerId = in;
        // Same as setFromPartnerId, for the to side.
        if (toPartner == null)
            toPartner = new String[1];
        toPartner[0] = toPartnerId;
    }

    public String getToPartnerId() {

        // Same rules as getFromPartnerId: null gives "", more than one entry gives "-2", otherwise
        // the single entry.
        if (toPartner == null) {
            // get nothing
            toPartnerId = "";
        } else if (toPartner.length > 1) {
            // Search for All partners
            toPartnerId = "-2";
        } else {
            toPartnerId = toPartner[0];
        }
        return toPartnerId;
    }

    public void setToTime(String in) {
        toTime = in;
    }

    @Override
    public String getToTime() {

        // Only an empty field is defaulted, and the formatted string is stored, so later calls
        // return the same time even as the clock moves on.
        if (this.toTime.equals("")) {
            // The return value of the superclass call is not used.
            super.getToTime();
            // Formats toCalendar, which getToDate refreshes when toDate is empty, as a short
            // locale-specific time in the form's timeZone; buildPagingInfo calls getToDate before
            // this, so the calendar is prepared first.
            DateFormat sdf = DateFormat.getTimeInstance(
                    DateFormat.SHORT,
                    clientInfo.getFormatLocale());
            sdf.setTimeZone(timeZone);
            this.toTime = sdf.format(toCalendar.getTime());
        }
        return this.toTime;
    }

    @Override
    public void setFromTime(String in) {
        fromTime = in;
    }

    @Override
    public String getFromTime() {

        // Same defaulting and caching as getToTime, using fromCalendar, which getFromDate
        // refreshes when fromDate is empty.
        if (this.fromTime.equals("")) {
            super.getFromTime();
            DateFormat sdf = DateFormat.getTimeInstance(
                    DateFormat.SHORT,
                    clientInfo.getFormatLocale());
            sdf.setTimeZone(timeZone);
            this.fromTime = sdf.format(fromCalendar.getTime());
        }
        return this.fromTime;
    }

    @Override
    public void setToDate(String in) {
        toDate = in;
    }

    @Override
    public String getToDate() {
        // Unlike getToTime, the default is not stored, so every call builds a new calendar from
        // the current time.
        if (toDate.equals("")) {
            this.toCalendar = Calendar.getInstance(
                    this.timeZone,
                    this.clientInfo.getFormatLocale());
            // Moves the end to the last second of the current hour; hour, date and milliseconds
            // stay at now. Example: at 14:23:10 the calendar reads 14:59:59 today.
            toCalendar.set(Calendar.MINUTE, 59);
            toCalendar.set(Calendar.SECOND, 59);
            // The date string comes from the superclass getter, which runs after toCalendar has
            // been prepared here.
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
        if (fromDate.equals("")) {
            this.fromCalendar = Calendar.getInstance(
                    this.timeZone,
                    this.clientInfo.getFormatLocale());
            // Example: at 14:23:10 the default start is 14:00:00 today, so with the end default
            // the window covers the current hour.
            fromCalendar.set(Calendar.MINUTE, 0);
            fromCalendar.set(Calendar.SECOND, 0);
            return super.getFromDate();
        }
        return fromDate;
    }

    public void setShowCriteria(String in) {
        showCriteria = in;
    }

    public String getShowCriteria() {
        return showCriteria;
    }

    @Override
    public void setMode(String in) {
        mode = in;
    }

    @Override
    public String getMode() {
        return mode;
    }

    public void setReceivedTotal(int in) {
        receivedTotal = in;
    }

    public int getReceivedTotal() {
        return receivedTotal;
    }

    public void setInProgressTotal(int in) {
        inProgressTotal = in;
    }

    public int getInProgressTotal() {
        return inProgressTotal;
    }

    public void setFailedTotal(int in) {
        failedTotal = in;
    }

    public int getFailedTotal() {
        return failedTotal;
    }

    public void setSuccessfulTotal(int in) {
        successfulTotal = in;
    }

    public int getSuccessfulTotal() {
        return successfulTotal;
    }

    public void setCurrDate(String in) {
        currDate = in;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrTime(String in) {
        currTime = in;
    }

    public String getCurrTime() {
        return currTime;
    }

    public void setResultsProtocolName(String in) {
        resultsProtocolName = in;
    }

    public String getResultsProtocolName() {
        return resultsProtocolName;
    }

    public void setResultsPackageName(String in) {
        resultsPackageName = in;
    }

    public String getResultsPackageName() {
        return resultsPackageName;
    }

    public void setResultsProcessCd(String in) {
        resultsProcessCd = in;
    }

    public String getResultsProcessCd() {
        return resultsProcessCd;
    }

    public void setResultsFromDate(String in) {
        resultsFromDate = in;
    }

    public String getResultsFromDate() {
        return resultsFromDate;
    }

    public void setResultsFromTime(String in) {
        resultsFromTime = in;
    }

    public String getResultsFromTime() {
        return resultsFromTime;
    }

    public void setResultsToDate(String in) {
        resultsToDate = in;
    }

    public String getResultsToDate() {
        return resultsToDate;
    }

    public void setResultsToTime(String in) {
        resultsToTime = in;
    }

    public String getResultsToTime() {
        return resultsToTime;
    }

    /**
     * Build paging info from the search criteria.
     */
    public PagingInfo buildPagingInfo() {

        /**
         * Build an array of search parameters, one per search column,
         * followed by the sort column and the paging values.
         */
        PagingInfo pagingInfo = new PagingInfo(1, 14);

        // getFromDate is evaluated before getFromTime in this argument list, which lets the time
        // default come from the calendar getFromDate just built; swapping them would format
        // fromCalendar before it is prepared.
        SearchColInfo info = new SearchColInfo(
                "startDate",
                getSqlTimeStamp(getFromDate(), getFromTime(), true));
        pagingInfo.searchCols[0] = info;

        // Same ordering holds here: getToDate runs before getToTime.
        info =
                new SearchColInfo(
                        "EndDate",
                        getSqlTimeStamp(getToDate(), getToTime(), true));
        pagingInfo.searchCols[1] = info;

        // Going through getFromPartner applies the hub-user substitution, and a null selection
        // becomes blank before reaching getPartnerSqlString.
        info =
                new SearchColInfo(
                        "frPartnerId",
                        getPartnerSqlString(getFromPartner()));
        pagingInfo.searchCols[2] = info;

        info =
                new SearchColInfo(
                        "toPartnerId",
                        getPartnerSqlString(getToPartner()));
        pagingInfo.searchCols[3] = info;

        info = new SearchColInfo("srcTrgFlg", getSearchFor());
        pagingInfo.searchCols[4] = info;

        // When no status was chosen, getChannelStatus supplies blank, so getMultipleSqlString
        // receives {""} rather than null.
        info = new SearchColInfo(
                "enableFlg",
                getMultipleSqlString(getChannelStatus()));
        pagingInfo.searchCols[5] = info;

        info = new SearchColInfo("protocolName", getProtocolName());
        pagingInfo.searchCols[6] = info;

        info = new SearchColInfo("protocolVersion", getProtocolVersion());
        pagingInfo.searchCols[7] = info;

        info = new SearchColInfo("protocolId", getProtocol());
        pagingInfo.searchCols[8] = info;

        info = new SearchColInfo("processCd", getProcessCd());
        pagingInfo.searchCols[9] = info;

        info = new SearchColInfo("ProcessVer", getProcessVersion());
        pagingInfo.searchCols[10] = info;

        info = new SearchColInfo(
                "destinationType",
                getDestinationType());
        pagingInfo.searchCols[11] = info;

        info = new SearchColInfo("packageName", getPackageName());
        pagingInfo.searchCols[12] = info;

        info = new SearchColInfo("packageVersion", getPackageVersion());
        pagingInfo.searchCols[13] = info;

        // Sorting is always ascending on the single column named by sortBy.
        SortColInfo sort = new SortColInfo(getSortBy(), "ASC");
        pagingInfo.sortCols[0] = sort;

        // Each paging value is parsed from its string; a blank or non-numeric value throws
        // NumberFormatException here.
        pagingInfo.pageSizeNbr = new Integer(getPageSize());

        pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());

        pagingInfo.pageNbr = new Integer(getPageNbr());

        return pagingInfo;
    }

    /**
     * Reset the bean properties to their default state, as needed.
     * 
     */
    @Override
    public void reset() {

        // Clears criteria, paging, hub-user state and the results key, then lets the base class
        // reset; packageName, packageVersion, channelEnable, the four totals, currDate and
        // currTime keep their values.
        fromDate = "";
        fromTime = "";
        toDate = "";
        toTime = "";
        fromPartner = null;
        toPartner = null;
        fromPartnerName = "";
        toPartnerName = "";
        fromPartnerId = "";
        toPartnerId = "";
        refreshRate = "20";
        refreshMode = "off";
        searchFor = "0";
        channelStatus = null;
        channelName = "";
        protocol = "0";
        protocolName = "";
        protocolVersion = "";
        processCd = "0";
        processVersion = "";
        processId = "";

        // These defaults differ from the field declarations: sortBy becomes frPartnerName and
        // pageNbr "0" instead of frProcessCd and "1".
        sortBy = "frPartnerName";
        pageSize = "10";
        pageNbr = "0";
        jumpPageNbr = "0";
        totalRowsNbr = "0";
        totalPagesNbr = "0";
        scroller = "0";
        mode = "";
        showCriteria = "show";

        docStatus = "";
        channelPartners = null;
        hubPartner = "";
        directionFlg = "to";
        // After this, hub-user partner handling stays off until setDirectionFlg is called again.
        isHubUser = false;

        packageId = "";
        oldPackageId = "";
        destinationType = "";

        resultsPackageName = "";
        resultsProtocolName = "";
        resultsProcessCd = "";
        resultsFromDate = "";
        resultsFromTime = "";
        resultsToDate = "";
        resultsToTime = "";

        super.reset();
    }

    /**
     * Validate the from/to dates when searching.
     */
    public ActionErrors validate(
            ActionMapping mapping,
            HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        FormDataValidator validator = new FormDataValidator();

        // Date checks apply only when a search was requested; the package-change check below runs
        // in every mode.
        if (mode.equals("search")) {

            // Checks the raw fromDate field, not getFromDate, so an empty date is passed as empty
            // to the "date | required" rule rather than defaulted.
            String errMsg = validator.validate(
                    clientInfo,
                    fromDate,
                    "date | required");

            // A null or empty message means the value passed. Otherwise the message is appended to
            // "attribute.error." to form the message key, with a sample date for the client's
            // format as its argument.
            if (errMsg != null && !errMsg.equals("")) {
                // Bad FromDate

                errors.add(
                        "report.error.fromDate",
                        new ActionError(
                                "attribute.error." + errMsg,
                                ActionLists.getSampleDate(clientInfo)));

                //set search mode off if mode search
                mode = "failed";
                // Marks the search as failed and keeps the criteria section shown; the to-date
                // check still runs afterwards.
                showCriteria = "show";
            }

            // Checked independently of the from date, so both date errors can be returned
            // together.
            errMsg = validator.validate(clientInfo, toDate, "date | required");

            if (errMsg != null && !errMsg.equals("")) {
                // Bad ToDate
                errors.add(
                        "report.error.toDate",
                        new ActionError(
                                "attribute.error." + errMsg,
                                ActionLists.getSampleDate(clientInfo)));

                //set search mode off if mode search
                mode = "failed";
                showCriteria = "show";
            }
        }

        // If a different package was selected, clear out the protocol.
        if (!oldPackageId.equals(packageId))
            setProtocol("");

        // By now protocol has been blanked if setPackageId moved packageId away from its previous
        // value, for example "A" to "B"; an unchanged "A" keeps the chosen protocol. When all
        // checks pass the list is empty, not null.
        return errors;
    }
}
