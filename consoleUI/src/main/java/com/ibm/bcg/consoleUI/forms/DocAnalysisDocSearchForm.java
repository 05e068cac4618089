/*
 * Collects document search criteria and paging state as strings bound from a request, and turns
 * them into a PagingInfo for the search layer. Every field starts at a default that reset
 * restores, so a new form and a reset form hold the same values. buildPagingInfo puts each
 * criterion in a fixed slot of the search columns, pairs each date with its time through the
 * inherited getSqlTimeStamp, fixes the sort column and parses the six paging strings to integers.
 * Because of that parsing, the paging fields must hold integer text whenever buildPagingInfo is
 * called.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Struts ActionForm bean class.
 * Holds the search criteria and paging state for the document analysis
 * document search.
 *
 */
public class DocAnalysisDocSearchForm extends VCBaseForm
	implements FormConstants, DocumentConstants {

	//---------------------------------------------------------
	// Member variables
	//---------------------------------------------------------
	private String fromDate = "";
	/**
	 * Each date is combined with its matching time by getSqlTimeStamp when the paging info is
	 * built. fromDate and fromTime go to the "startDate" column, and toDate and toTime go to
	 * "EndDate".
	 */
	private String fromTime = "";
	private String toDate = "";
	private String toTime = "";

	/**
	 * The six from-side fields reach buildPagingInfo slots 4 to 9 under names with the "fr"
	 * prefix. The to-side block below fills slots 10 to 15 in the same order.
	 */
	private String fromPackageName = "";
	private String fromPackageVersion = "";
	private String fromProtocolName = "";
	private String fromProtocolVersion = "";
	private String fromProcessCd = "";
	private String fromProcessVersion = "";

	private String toPackageName = "";
	private String toPackageVersion = "";
	private String toProtocolName = "";
	private String toProtocolVersion = "";
	private String toProcessCd = "";
	private String toProcessVersion = "";

	/**
	 * buildPagingInfo does not read sortBy. It always sorts on the literal "RCVDOCTS", so only
	 * sortDir changes the order of results.
	 */
	private String sortBy = "RCVDOCTS";
	private String sortDir = "DESC";
	private String fromPartnerId = "";
	private String toPartnerId = "";
	private String eventCode = "";
	private String docStatus = "";
	private String destinationType = "";

	/**
	 * These paging values are kept as strings for form binding and are parsed with new Integer in
	 * buildPagingInfo. Any of them set to "" or to non-numeric text makes that call throw
	 * NumberFormatException.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";

	/**
	 * returns the destinationType
	 */
	public String getDestinationType() {
		return destinationType;
	}

	/**
	 * sets the destinationType
	 */
	public void setDestinationType(String destinationType) {
		// Sent unchanged as the "destinationType" search column in slot 18.
		this.destinationType = destinationType;
	}

	/**
	 * returns the eventCode
	 */
	public String getEventCode() {
		return eventCode;
	}

	/**
	 * sets the eventCode
	 */
	public void setEventCode(String eventCode) {
		// Sent as the "eventCd" search column in slot 17.
		this.eventCode = eventCode;
	}

	/**
	 * returns the docStatus
	 */
	public String getDocStatus() {
		return docStatus;
	}

	/**
	 * sets the docStatus
	 */
	public void setDocStatus(String docStatus) {
		// Sent as the "endStateFlg" search column in slot 16, so the status text is matched under
		// that name.
		this.docStatus = docStatus;
	}

	/**
	 * Overrides the VCBaseForm accessor, so code that holds this form as the base type reads this
	 * class's field. The same holds for each overridden accessor below.
	 */
	@Override
	public String getFromDate() {
		return fromDate;
	}

	@Override
	public void setFromDate(String newFromDate) {
		this.fromDate = newFromDate;
	}

	public String getFromPackageName() {
		return fromPackageName;
	}

	public void setFromPackageName(String newFromPackageName) {
		this.fromPackageName = newFromPackageName;
	}

	public String getFromPackageVersion() {
		return fromPackageVersion;
	}

	public void setFromPackageVersion(String newFromPackageVersion) {
		this.fromPackageVersion = newFromPackageVersion;
	}

	/**
	 * Becomes the "frPartnerId" search column in slot 2. toPartnerId fills slot 3.
	 */
	public String getFromPartnerId() {
		return fromPartnerId;
	}

	public void setFromPartnerId(String newFromPartnerId) {
		this.fromPartnerId = newFromPartnerId;
	}

	public String getFromProcessCd() {
		return fromProcessCd;
	}

	public void setFromProcessCd(String newFromProcessCd) {
		this.fromProcessCd = newFromProcessCd;
	}

	public String getFromProcessVersion() {
		return fromProcessVersion;
	}

	public void setFromProcessVersion(String newFromProcessVersion) {
		this.fromProcessVersion = newFromProcessVersion;
	}

	public String getFromProtocolName() {
		return fromProtocolName;
	}

	public void setFromProtocolName(String newFromProtocolName) {
		this.fromProtocolName = newFromProtocolName;
	}

	public String getFromProtocolVersion() {
		return fromProtocolVersion;
	}

	public void setFromProtocolVersion(String newFromProtocolVersion) {
		this.fromProtocolVersion = newFromProtocolVersion;
	}

	@Override
	public String getFromTime() {
		return fromTime;
	}

	@Override
	public void setFromTime(String newFromTime) {
		this.fromTime = newFromTime;
	}

	/**
	 * Parsed into PagingInfo.jumpPageNbr. Its default "0" keeps the parse from failing on a new
	 * form.
	 */
	@Override
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}

	@Override
	public void setJumpPageNbr(String newJumpPageNbr) {
		this.jumpPageNbr = newJumpPageNbr;
	}

	@Override
	public String getPageNbr() {
		return pageNbr;
	}

	@Override
	public void setPageNbr(String newPageNbr) {
		this.pageNbr = newPageNbr;
	}

	@Override
	public String getPageSize() {
		return pageSize;
	}

	@Override
	public void setPageSize(String newPageSize) {
		this.pageSize = newPageSize;
	}

	@Override
	public String getScroller() {
		return scroller;
	}

	@Override
	public void setScroller(String newScroller) {
		this.scroller = newScroller;
	}

	@Override
	public String getSortBy() {
		return sortBy;
	}

	@Override
	public void setSortBy(String newSortBy) {
		this.sortBy = newSortBy;
	}

	@Override
	public String getSortDir() {
		return sortDir;
	}

	@Override
	public void setSortDir(String newSortDir) {
		this.sortDir = newSortDir;
	}

	@Override
	public String getToDate() {
		return toDate;
	}

	@Override
	public void setToDate(String newToDate) {
		this.toDate = newToDate;
	}

	public String getToPackageName() {
		return toPackageName;
	}

	public void setToPackageName(String newToPackageName) {
		this.toPackageName = newToPackageName;
	}

	public String getToPackageVersion() {
		return toPackageVersion;
	}

	public void setToPackageVersion(String newToPackageVersion) {
		this.toPackageVersion = newToPackageVersion;
	}

	public String getToPartnerId() {
		return toPartnerId;
	}

	public void setToPartnerId(String newToPartnerId) {
		this.toPartnerId = newToPartnerId;
	}

	public String getToProcessCd() {
		return toProcessCd;
	}

	public void setToProcessCd(String newToProcessCd) {
		this.toProcessCd = newToProcessCd;
	}

	public String getToProcessVersion() {
		return toProcessVersion;
	}

	public void setToProcessVersion(String newToProcessVersion) {
		this.toProcessVersion = newToProcessVersion;
	}

	public String getToProtocolName() {
		return toProtocolName;
	}

	public void setToProtocolName(String newToProtocolName) {
		this.toProtocolName = newToProtocolName;
	}

	public String getToProtocolVersion() {
		return toProtocolVersion;
	}

	public void setToProtocolVersion(String newToProtocolVersion) {
		this.toProtocolVersion = newToProtocolVersion;
	}

	@Override
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}

	@Override
	public void setTotalPagesNbr(String newTotalPagesNbr) {
		this.totalPagesNbr = newTotalPagesNbr;
	}

	@Override
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}

	@Override
	public void setTotalRowsNbr(String newTotalRowsNbr) {
		this.totalRowsNbr = newTotalRowsNbr;
	}

	@Override
	public String getToTime() {
		return toTime;
	}

	public void setToTime(String newToTime) {
		this.toTime = newToTime;
	}

	/**
	 * reset - restores the search criteria and paging fields
	 * to their default values.
	 * 
	 */
	@Override
	public void reset() {
		//set default values for the fields
		fromDate = "";
		// These defaults match the field initializers. If you change one, change the other, or a
		// reset form will search differently from a new one.
		fromTime = "";
		toDate = "";
		toTime = "";

		fromPackageName = "";
		fromPackageVersion = "";
		fromProtocolName = "";
		fromProtocolVersion = "";
		fromProcessCd = "";
		fromProcessVersion = "";

		toPackageName = "";
		toPackageVersion = "";
		toProtocolName = "";
		toProtocolVersion = "";
		toProcessCd = "";
		toProcessVersion = "";

		// The sort defaults are restored too. This means a descending order on received time comes
		// back after reset even when a user had chosen ascending.
		sortBy = "RCVDOCTS";
		sortDir = "DESC";
		fromPartnerId = "";
		toPartnerId = "";
		eventCode = "";
		docStatus = "";
		destinationType = "";

		// Paging falls back to page 1 with 10 rows and zero totals. All of these are numeric text,
		// so buildPagingInfo can be called straight after reset without a parse failure.
		pageSize = "10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";

		// Runs after this class's fields are cleared, so VCBaseForm can restore its own state as
		// well.
		super.reset();
	}

	public PagingInfo buildPagingInfo() {
		// The code below writes searchCols slots 0 through 18 and sortCols slot 0. Both arrays
		// must be at least that long, or an assignment throws ArrayIndexOutOfBoundsException, so
		// adding a criterion means growing the second argument.
		PagingInfo pageInfo = new PagingInfo(1, 19);
		// One reference is reused for every column. Each slot still gets its own new SearchColInfo
		// object.
		SearchColInfo searchCol = null;

		//StartDate and EndDate search
		searchCol = new SearchColInfo("startDate",
			getSqlTimeStamp(fromDate, fromTime, true));
		// Empty criteria are not skipped. A blank field is still sent as a column with an empty
		// value, so every slot is always filled.
		pageInfo.searchCols[0] = searchCol;
		searchCol = new SearchColInfo("EndDate",
			getSqlTimeStamp(toDate, toTime, true));
		pageInfo.searchCols[1] = searchCol;

		//Sender and Receiver
		searchCol = new SearchColInfo("frPartnerId", fromPartnerId);
		pageInfo.searchCols[2] = searchCol;
		searchCol = new SearchColInfo("toPartnerId", toPartnerId);
		pageInfo.searchCols[3] = searchCol;

		//FromTripCodes
		searchCol = new SearchColInfo("frPackageName", fromPackageName);
		pageInfo.searchCols[4] = searchCol;
		searchCol = new SearchColInfo("frPackageVersion", fromPackageVersion);
		pageInfo.searchCols[5] = searchCol;
		searchCol = new SearchColInfo("frProtocolName", fromProtocolName);
		pageInfo.searchCols[6] = searchCol;
		searchCol = new SearchColInfo("frProtocolVersion", fromProtocolVersion);
		pageInfo.searchCols[7] = searchCol;
		searchCol = new SearchColInfo("frProcessCd", fromProcessCd);
		pageInfo.searchCols[8] = searchCol;
		searchCol = new SearchColInfo("frProcessVer", fromProcessVersion);
		pageInfo.searchCols[9] = searchCol;

		//ToTripCodes
		searchCol = new SearchColInfo("toPackageName", toPackageName);
		pageInfo.searchCols[10] = searchCol;
		searchCol = new SearchColInfo("toPackageVersion", toPackageVersion);
		pageInfo.searchCols[11] = searchCol;
		searchCol = new SearchColInfo("toProtocolName", toProtocolName);
		pageInfo.searchCols[12] = searchCol;
		searchCol = new SearchColInfo("toProtocolVersion", toProtocolVersion);
		pageInfo.searchCols[13] = searchCol;
		searchCol = new SearchColInfo("toProcessCd", toProcessCd);
		pageInfo.searchCols[14] = searchCol;
		searchCol = new SearchColInfo("toProcessVer", toProcessVersion);
		pageInfo.searchCols[15] = searchCol;

		//Doc Status
		searchCol = new SearchColInfo("endStateFlg", docStatus);
		pageInfo.searchCols[16] = searchCol;

		//Event Code
		searchCol = new SearchColInfo("eventCd", eventCode);
		pageInfo.searchCols[17] = searchCol;

		//Destination Type
		searchCol = new SearchColInfo("destinationType", destinationType);
		pageInfo.searchCols[18] = searchCol;

		// Only the sort direction comes from the form. For example, sortDir "ASC" gives RCVDOCTS
		// ascending whatever sortBy holds.
		SortColInfo sortCol = new SortColInfo("RCVDOCTS", getSortDir());
		pageInfo.sortCols[0] = sortCol;

		//jam the page size
		pageInfo.pageSizeNbr = new Integer(getPageSize());
		//jam the jump page number
		pageInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		//jam the page number
		pageInfo.pageNbr = new Integer(getPageNbr());
		//jam the total pages number
		pageInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		//jam the total rows number
		pageInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		//jam the scroller number
		pageInfo.scroller = new Integer(getScroller());
		// By this point all six paging strings have been parsed. With the defaults, the result has
		// page size 10, page 1, and jump page, totals and scroller all 0.
		return pageInfo;
	} //end buildPagingInfo

	/**
	 * No check adds an error, so the returned ActionErrors is always empty and every submission
	 * passes validation here.
	 */
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();

		FormDataValidator validator = new FormDataValidator();

		return errors;
	}

	/**
	 * The text is built by ToString.generate from this form instance.
	 */
	@Override
	public String toString() {
		return ToString.generate(this);
	}

}
