/*
 * Holds the state of a console form that shows one document's activity, with its sending and
 * receiving sides, paging controls and user-defined and duplicate search values. A Struts
 * ActionForm fills the form through its public setters, and the public fields can also be read or
 * written directly. reset() puts most fields back to their defaults. buildPagingInfo turns the
 * string paging fields into a PagingInfo that searches by a given vuid and sorts ascending by
 * PARENTACTIVITYID. The only setters that act on their input are setDocumentFlow, which keeps
 * values from 100 to 102, and the duplicate-value setters, which store "-1" as an empty string.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Also takes on the constants of FormConstants and DocumentConstants, so code here and in
 * subclasses can use them without qualifying them. Most properties are strings, including numbers
 * and flags, so form input can be bound to them before any conversion.
 */
public class DocumentForm extends ActionForm implements FormConstants, DocumentConstants {
    public final static String copyright = "Licensed Material - Property of Example Corp "
        + ", 5724-L68, " + "5724-L69.  (C) Copyright Example Corp. 2006,2007 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
        + "GSA ADP Schedule Contract with Example Corp.";

    public static String SS_NAME = "$ Workfile:  $";
    public static String SS_AUTHOR = "$ Author:  $";
    public static String SS_DATE = "$ Date:  $";
    public static String SS_VERSION = "$ Revision:  $";

    /**
     * Starting value of origin, both at construction and after reset().
     */
    private static String DOCUMENT_START = "DOCUMENT";
    /**
     * Has no accessor in this class; only reset() writes it, setting it back to "readonly".
     */
    private String mode = "readonly";

    public String activityId = "";

    public String fromPackageName = "";
    public String fromPackageVersion = "";

    public String fromVuid = "";
    public String fromBusinessId = "";
    public String fromPartnerName = "";
    public String fromPartnerId = "";
    public String fromProtocol = "";
    public String fromProtocolVersion = "";
    public String fromProcess = "";
    public String fromProcessCd = "";
    public String fromProcessVersion = "";
    public String fromRawMsgLocation = "";
    public String fromDocSize = "";
    public String receivedTimestamp = "";
    public String toVuid = "";
    public String toBusinessId = "";
    public String toPartnerName = "";
    public String toPartnerId = "";
    public String toPackageName = "";
    public String toPackageVersion = "";

    public String toProtocol = "";
    public String toProtocolVersion = "";
    public String toProcess = "";
    public String toProcessCd = "";
    public String toProcessVersion = "";
    public String toDocSize = "";
    public String toRawMsgLocation = "";
    public String endStateTimestamp = "";
    public String endState = "";
    public String hasValidationErrors = "";

    public String tpDocId = "";
    public String tpDocTimestamp = "";

    /**
     * This field and channelStatus start as null, not "", and reset() leaves both unchanged, so
     * readers must expect null.
     */
    public String channelStatusId;
    public String channelStatus;

    public String eventCd = "";

    public String workflowName = "";
    public String destinationType = "";
    /**
     * Starts as null, but reset() sets it to "", so a form that has been reset never holds null
     * here.
     */
    public String encoding;
    public String originalFileName = "";
    /**
     * reset() does not restore this default, so an event filter chosen earlier stays in place
     * across resets.
     */
    public String eventFilter = "3";

    /**
     * setOrigin accepts any string; DOCUMENT_START is only the starting value.
     */
    public String origin = DOCUMENT_START;

    /**
     * Kept as the text "false" or "true", not a boolean; reset() puts back "false".
     */
    public String syncFlg = "false";

    public String currentVUID = "";
    /**
     * Changed only through setDocumentFlow, which rejects values outside 100 to 102, so this field
     * always stays in that range.
     */
    private int documentFlow = 100;
    /**
     * Unlike documentFlow, its setter stores any int. reset() leaves both flow fields unchanged.
     */
    private int parentDocumentFlow = 100;

    /**
     * The paging fields are strings so that bound request values can be held as they are;
     * buildPagingInfo parses each into an Integer, so all of them must hold decimal integer text
     * by then.
     */
    private String pageSize = "10";

    private String pageNbr = "1";
    private String jumpPageNbr = "0";

    private String totalRowsNbr = "0";

    private String totalPagesNbr = "0";

    private String scroller = "0";
    /**
     * A new form starts with this flag false, but reset() sets it to true. reset() does not change
     * toggleUserField.
     */
    private boolean showUserField = false;
    private boolean toggleUserField = false;
    private String userValue1 = "";
    private String userValue2 = "";
    private String userValue3 = "";
    private String userValue4 = "";
    private String userValue5 = "";
    private String userValue6 = "";
    private String userValue7 = "";
    private String userValue8 = "";
    private String userValue9 = "";
    private String userValue10 = "";

    /**
     * reset() reads this flag to decide whether the duplicate flags and values are cleared.
     */
    private boolean showDuplicateField = false;
    private boolean toggleDuplicateField = false;
    private String duplicateValue1 = "";
    private String duplicateValue2 = "";
    private String duplicateValue3 = "";
    private String duplicateValue4 = "";
    private String duplicateValue5 = "";
    public String referenceDocId = "";
    public String scrollTop = "";

    public String getSyncFlg() {
        return syncFlg;
    }

    public void setSyncFlg(String syncFlg) {
        this.syncFlg = syncFlg;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String value) {
        destinationType = value;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String value) {
        workflowName = value;
    }

    public String getEventCd() {
        return eventCd;
    }

    public void setEventCd(String value) {
        eventCd = value;
    }

    public String getChannelStatusId() {
        return channelStatusId;
    }

    public void setChannelStatusId(String value) {
        channelStatusId = value;
    }

    public String getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(String value) {
        channelStatus = value;
    }

    public String getTpDocTimestamp() {
        return tpDocTimestamp;
    }

    public void setTpDocTimestamp(String value) {
        tpDocTimestamp = value;
    }

    public String getTpDocId() {
        return tpDocId;
    }

    public void setTpDocId(String value) {
        tpDocId = value;
    }

    public String getFromVuid() {
        return fromVuid;
    }

    public void setFromVuid(String value) {
        fromVuid = value;
    }

    public String getFromRawMsgLocation() {
        return fromRawMsgLocation;
    }

    public void setFromRawMsgLocation(String value) {
        fromRawMsgLocation = value;
    }

    public String getFromPartnerName() {
        return fromPartnerName;
    }

    public void setFromPartnerName(String value) {
        fromPartnerName = value;
    }

    public String getToPartnerName() {
        return toPartnerName;
    }

    public void setToPartnerName(String value) {
        toPartnerName = value;
    }

    public String getFromPartnerId() {
        return fromPartnerId;
    }

    public void setFromPartnerId(String value) {
        fromPartnerId = value;
    }

    public String getToPartnerId() {
        return toPartnerId;
    }

    public void setToPartnerId(String value) {
        toPartnerId = value;
    }

    public String getFromDocSize() {
        return fromDocSize;
    }

    public void setFromDocSize(String value) {
        fromDocSize = value;
    }

    public String getToDocSize() {
        return toDocSize;
    }

    public void setToDocSize(String value) {
        toDocSize = value;
    }

    public String getEndStateTimestamp() {
        return endStateTimestamp;
    }

    public void setEndStateTimestamp(String value) {
        endStateTimestamp = value;
    }

    public String getEndState() {
        return endState;
    }

    public void setEndState(String value) {
        endState = value;
    }

    public String getHasValidationErrors() {
        return hasValidationErrors;
    }

    public void setHasValidationErrors(String value) {
        hasValidationErrors = value;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String value) {
        activityId = value;
    }

    public String getToVuid() {
        return toVuid;
    }

    public void setToVuid(String value) {
        toVuid = value;
    }

    public String getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(String value) {
        receivedTimestamp = value;
    }

    public String getToRawMsgLocation() {
        return toRawMsgLocation;
    }

    public void setToRawMsgLocation(String value) {
        toRawMsgLocation = value;
    }

    public String getFromBusinessId() {
        return fromBusinessId;
    }

    public void setFromBusinessId(String value) {
        fromBusinessId = value;
    }

    public String getFromProtocol() {
        return fromProtocol;
    }

    public void setFromProtocol(String value) {
        fromProtocol = value;
    }

    public String getFromProtocolVersion() {
        return fromProtocolVersion;
    }

    public void setFromProtocolVersion(String value) {
        fromProtocolVersion = value;
    }

    public String getFromProcess() {
        return fromProcess;
    }

    public void setFromProcess(String value) {
        fromProcess = value;
    }

    public String getFromProcessCd() {
        return fromProcessCd;
    }

    public void setFromProcessCd(String value) {
        fromProcessCd = value;
    }

    public String getFromProcessVersion() {
        return fromProcessVersion;
    }

    public void setFromProcessVersion(String value) {
        fromProcessVersion = value;
    }

    public String getToBusinessId() {
        return toBusinessId;
    }

    public void setToBusinessId(String value) {
        toBusinessId = value;
    }

    public String getToProtocol() {
        return toProtocol;
    }

    public void setToProtocol(String value) {
        toProtocol = value;
    }

    public String getToProtocolVersion() {
        return toProtocolVersion;
    }

    public void setToProtocolVersion(String value) {
        toProtocolVersion = value;
    }

    public String getToProcess() {
        return toProcess;
    }

    public void setToProcess(String value) {
        toProcess = value;
    }

    public String getToProcessCd() {
        return toProcessCd;
    }

    public void setToProcessCd(String value) {
        toProcessCd = value;
    }

    public String getToProcessVersion() {
        return toProcessVersion;
    }

    public void setToProcessVersion(String value) {
        toProcessVersion = value;
    }

    /**
     * Takes no arguments, so it is a separate overload and not ActionForm's reset(ActionMapping,
     * HttpServletRequest); callers must invoke it themselves. Fields it leaves unchanged:
     * fromPartnerId, toPartnerId, the four package name and version fields, hasValidationErrors,
     * channelStatusId, channelStatus, eventFilter, currentVUID, both flow fields, toggleUserField
     * and scrollTop.
     */
    public void reset() {
        mode = "readonly";
        activityId = "";
        fromVuid = "";
        fromBusinessId = "";
        fromPartnerName = "";
        fromProtocol = "";
        fromProtocolVersion = "";
        fromProcess = "";
        fromProcessCd = "";
        fromProcessVersion = "";
        fromRawMsgLocation = "";
        fromDocSize = "";
        receivedTimestamp = "";
        toVuid = "";
        toBusinessId = "";
        toPartnerName = "";
        toProtocol = "";
        toProtocolVersion = "";
        toProcess = "";
        toProcessCd = "";
        toProcessVersion = "";
        toDocSize = "";
        toRawMsgLocation = "";

        endStateTimestamp = "";
        endState = "";

        tpDocId = "";
        tpDocTimestamp = "";

        eventCd = "";

        workflowName = "";
        destinationType = "";
        syncFlg = "false";

        // Sets "" rather than null, so after reset() encoding differs from its starting null
        // value.
        encoding = "";
        originalFileName = "";

        origin = DOCUMENT_START;
        // Restores the same paging defaults as the field initializers, so buildPagingInfo on a
        // reset form yields page size 10, page 1 and zeros for jump page, totals and scroller.
        pageSize = "10";
        pageNbr = "1";
        jumpPageNbr = "0";
        totalRowsNbr = "0";
        totalPagesNbr = "0";
        scroller = "0";
        // Sets the flag to true, while a freshly built form starts with false.
        showUserField = true;
        userValue1 = "";
        userValue2 = "";
        userValue3 = "";
        userValue4 = "";
        userValue5 = "";
        userValue6 = "";
        userValue7 = "";
        userValue8 = "";
        userValue9 = "";
        userValue10 = "";
        // When duplicate fields are shown, their toggle and the five values are kept across
        // reset(). Only when the flag is already false are the toggle and values cleared.
        if (!showDuplicateField) {
            showDuplicateField = false;
            toggleDuplicateField = false;
            duplicateValue1 = "";
            duplicateValue2 = "";
            duplicateValue3 = "";
            duplicateValue4 = "";
            duplicateValue5 = "";
        }
        referenceDocId = "";
    }

    /**
     * Always returns an empty ActionErrors, so Struts validation never reports errors for this
     * form. The FormDataValidator it builds is not stored or called.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();

        new FormDataValidator();

        return errors;
    }

    @Override
    public String toString() {
        // Delegates to ToString.generate, passing this form, to build the text.
        return ToString.generate(this);
    }

    public String getCurrentVUID() {
        return currentVUID;
    }

    public void setCurrentVUID(String value) {
        currentVUID = value;
    }

    public int getDocumentFlow() {
        return documentFlow;
    }

    /**
     * Silently ignores values outside the accepted range. For example, setDocumentFlow(103) leaves
     * documentFlow at its earlier value, such as the initial 100, and the caller gets no signal.
     */
    public void setDocumentFlow(int flow) {
        if (validDocumentFlow(flow)) {
            documentFlow = flow;
        }
    }

    /**
     * Inclusive range check: 100, 101 and 102 return true, while 99 and 103 return false.
     */
    public boolean validDocumentFlow(int flowVal) {
        if (flowVal >= 100 && flowVal <= 102)
            return true;
        return false;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String value) {
        encoding = value;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String value) {
        originalFileName = value;
    }

    public String getEventFilter() {
        return eventFilter;
    }

    public void setEventFilter(String value) {
        eventFilter = value;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String value) {
        origin = value;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public void setFromPackageName(String value) {
        fromPackageName = value;
    }

    /**
     * Builds a new PagingInfo for each call. It reads the form's current paging strings and does
     * not change the form. Any paging field that is null or not numeric makes new Integer throw
     * NumberFormatException here.
     */
    public PagingInfo buildPagingInfo(String vuid) {

        // Assume 1 sort and 1 search column
        PagingInfo pagingInfo = new PagingInfo(1, 1);

        // Set the search vuid column
        SearchColInfo info = new SearchColInfo("vuid", vuid);
        // Slot 0 must exist, which depends on the counts passed to the PagingInfo constructor
        // above. Raising the number of search or sort columns means filling the added slots too.
        pagingInfo.searchCols[0] = info;

        // Set the sort column info
        SortColInfo sort = new SortColInfo("PARENTACTIVITYID", "ASC");
        // The sort is fixed: results are always ordered by PARENTACTIVITYID ascending, whatever
        // the caller passes.
        pagingInfo.sortCols[0] = sort;

        // set the page information
        pagingInfo.pageSizeNbr = new Integer(this.getPageSize());
        // Like the page size above it, each string field is parsed into an Integer. For example,
        // pageNbr "3" becomes 3, while "" or "abc" throws before the PagingInfo is returned.
        pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
        pagingInfo.pageNbr = new Integer(this.getPageNbr());
        pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
        pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
        pagingInfo.scroller = new Integer(this.getScroller());

        // Return the paging info
        return pagingInfo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getScroller() {
        return scroller;
    }

    public String getTotalPagesNbr() {
        return totalPagesNbr;
    }

    public String getTotalRowsNbr() {
        return totalRowsNbr;
    }

    public void setPageSize(String value) {
        pageSize = value;
    }

    public void setScroller(String value) {
        scroller = value;
    }

    public void setTotalPagesNbr(String value) {
        totalPagesNbr = value;
    }

    public void setTotalRowsNbr(String value) {
        totalRowsNbr = value;
    }

    public String getJumpPageNbr() {
        return jumpPageNbr;
    }

    public String getPageNbr() {
        return pageNbr;
    }

    public void setJumpPageNbr(String value) {
        jumpPageNbr = value;
    }

    public void setPageNbr(String value) {
        pageNbr = value;
    }

    public int getParentDocumentFlow() {
        return parentDocumentFlow;
    }

    /**
     * No range check here, unlike setDocumentFlow, so any int is stored.
     */
    public void setParentDocumentFlow(int flow) {
        parentDocumentFlow = flow;
    }

    public boolean isShowUserField() {
        return showUserField;
    }

    public void setShowUserField(boolean showUserField) {
        this.showUserField = showUserField;
    }

    public String getUserValue1() {
        return userValue1;
    }

    public void setUserValue1(String userValue1) {
        this.userValue1 = userValue1;
    }

    public String getUserValue10() {
        return userValue10;
    }

    public void setUserValue10(String userValue10) {
        this.userValue10 = userValue10;
    }

    public String getUserValue2() {
        return userValue2;
    }

    public void setUserValue2(String userValue2) {
        this.userValue2 = userValue2;
    }

    public String getUserValue3() {
        return userValue3;
    }

    public void setUserValue3(String userValue3) {
        this.userValue3 = userValue3;
    }

    public String getUserValue4() {
        return userValue4;
    }

    public void setUserValue4(String userValue4) {
        this.userValue4 = userValue4;
    }

    public String getUserValue5() {
        return userValue5;
    }

    public void setUserValue5(String userValue5) {
        this.userValue5 = userValue5;
    }

    public String getUserValue6() {
        return userValue6;
    }

    public void setUserValue6(String userValue6) {
        this.userValue6 = userValue6;
    }

    public String getUserValue7() {
        return userValue7;
    }

    public void setUserValue7(String userValue7) {
        this.userValue7 = userValue7;
    }

    public String getUserValue8() {
        return userValue8;
    }

    public void setUserValue8(String userValue8) {
        this.userValue8 = userValue8;
    }

    public String getUserValue9() {
        return userValue9;
    }

    public void setUserValue9(String userValue9) {
        this.userValue9 = userValue9;
    }

    public boolean isToggleUserField() {
        return toggleUserField;
    }

    public void setToggleUserField(boolean toggleUserField) {
        this.toggleUserField = toggleUserField;
    }

    public String getFromPackageVersion() {
        return fromPackageVersion;
    }

    public void setFromPackageVersion(String fromPackageVersion) {
        this.fromPackageVersion = fromPackageVersion;
    }

    public String getToPackageName() {
        return toPackageName;
    }

    public void setToPackageName(String toPackageName) {
        this.toPackageName = toPackageName;
    }

    public String getToPackageVersion() {
        return toPackageVersion;
    }

    public void setToPackageVersion(String toPackageVersion) {
        this.toPackageVersion = toPackageVersion;
    }

    public String getDuplicateValue1() {
        return duplicateValue1;
    }

    /**
     * "-1", compared ignoring case, is stored as "", so that value is kept as no duplicate filter.
     * Any other text, including "", is stored as it is. A null argument throws
     * NullPointerException, because equalsIgnoreCase is called on it.
     */
    public void setDuplicateValue1(String duplicateValue1) {
        if (duplicateValue1.equalsIgnoreCase("-1"))
            this.duplicateValue1 = "";
        else
            this.duplicateValue1 = duplicateValue1;
    }

    public String getDuplicateValue2() {
        return duplicateValue2;
    }

    /**
     * Follows the same rule as setDuplicateValue1: "-1" is stored as "", and null throws.
     */
    public void setDuplicateValue2(String duplicateValue2) {
        if (duplicateValue2.equalsIgnoreCase("-1"))
            this.duplicateValue2 = "";
        else
            this.duplicateValue2 = duplicateValue2;
    }

    public String getDuplicateValue3() {
        return duplicateValue3;
    }

    /**
     * Follows the same rule as setDuplicateValue1: "-1" is stored as "", and null throws.
     */
    public void setDuplicateValue3(String duplicateValue3) {
        if (duplicateValue3.equalsIgnoreCase("-1"))
            this.duplicateValue3 = "";
        else
            this.duplicateValue3 = duplicateValue3;
    }

    public String getDuplicateValue4() {
        return duplicateValue4;
    }

    /**
     * Follows the same rule as setDuplicateValue1: "-1" is stored as "", and null throws.
     */
    public void setDuplicateValue4(String duplicateValue4) {
        if (duplicateValue4.equalsIgnoreCase("-1"))
            this.duplicateValue4 = "";
        else
            this.duplicateValue4 = duplicateValue4;
    }

    public String getDuplicateValue5() {
        return duplicateValue5;
    }

    /**
     * Follows the same rule as setDuplicateValue1: "-1" is stored as "", and null throws.
     */
    public void setDuplicateValue5(String duplicateValue5) {
        if (duplicateValue5.equalsIgnoreCase("-1"))
            this.duplicateValue5 = "";
        else
            this.duplicateValue5 = duplicateValue5;
    }

    public boolean isShowDuplicateField() {
        return showDuplicateField;
    }

    /**
     * Setting this to true before calling reset() keeps the duplicate toggle and values through
     * that reset.
     */
    public void setShowDuplicateField(boolean showDuplicateField) {
        this.showDuplicateField = showDuplicateField;
    }

    public boolean isToggleDuplicateField() {
        return toggleDuplicateField;
    }

    public void setToggleDuplicateField(boolean toggleDuplicateField) {
        this.toggleDuplicateField = toggleDuplicateField;
    }

    public String getReferenceDocId() {
        return referenceDocId;
    }

    /**
     * Cleared to "" by reset(), unlike scrollTop, which keeps its value.
     */
    public void setReferenceDocId(String referenceDocId) {
        this.referenceDocId = referenceDocId;
    }

    public String getScrollTop() {
        return scrollTop;
    }

    /**
     * Stored as a string with no parsing and no check. reset() does not clear it.
     */
    public void setScrollTop(String scrollTop) {
        this.scrollTop = scrollTop;
    }
}
