/*
 * buildPagingInfo reads the partner selections, the six package, protocol and process ids and the
 * status. It also reads the sort and paging fields inherited from VCBaseForm, and packs all of
 * them into one PagingInfo for the search. It does not read channelId, searchBy, showCriteria or
 * the four business id fields. reset restores the criteria and sets the paging strings to numbers
 * that buildPagingInfo can parse.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

/**
 * Search criteria and paging state of the connection (channel) search: the initiating and
 * receiving partners (chosen from the lists or found by business id), the source and target
 * package, protocol and document type, and the connection status.
 */
public class ChannelMgmtSearchForm extends VCBaseForm {

	private String channelId = "";
	private String searchBy = "";
	private String[] initiatingPartner = new String[0];
	private String[] receivingPartner = new String[0];
	private String fromBusinessIdType = "";
	private String fromBusinessID = "";
	private String toBusinessIdType = "";
	private String toBusinessID = "";
	private String fromPackage = "";
	private String fromProtocol = "";
	private String fromProcess = "";
	private String toPackage = "";
	private String toProtocol = "";
	private String toProcess = "";
	private String channelStatus = "";
	private String showCriteria = "show";

	/**
	 * Search slots 0 to 8 and one sort slot. Empty selections are sent as null, so they do not
	 * filter.
	 */
	public PagingInfo buildPagingInfo() {
		// The slot indexes used below, 0 to 8 for search and 0 for sort, must stay within the
		// sizes given here.
		PagingInfo pagingInfo = new PagingInfo(1, 9);
		pagingInfo.searchCols[0] = new SearchColInfo("initPartner", getMultipleSqlString(initiatingPartner));
		pagingInfo.searchCols[1] = new SearchColInfo("receivingPartner", getMultipleSqlString(receivingPartner));
		// toInteger makes a blank id null and trims the others, so " 12 " becomes 12. An id such
		// as "abc" throws NumberFormatException, and no PagingInfo is returned.
		pagingInfo.searchCols[2] = new SearchColInfo("fromPackage", toInteger(fromPackage));
		pagingInfo.searchCols[3] = new SearchColInfo("fromProtocol", toInteger(fromProtocol));
		pagingInfo.searchCols[4] = new SearchColInfo("fromProcess", toInteger(fromProcess));
		pagingInfo.searchCols[5] = new SearchColInfo("toPackage", toInteger(toPackage));
		pagingInfo.searchCols[6] = new SearchColInfo("toProtocol", toInteger(toProtocol));
		pagingInfo.searchCols[7] = new SearchColInfo("toProcess", toInteger(toProcess));
		// Unlike the ids, the status is not trimmed, so "  " is sent as that string and not as
		// null.
		pagingInfo.searchCols[8] = new SearchColInfo("channelStatus", channelStatus == null || channelStatus.equals("") ? null : channelStatus);

		pagingInfo.sortCols[0] = new SortColInfo(getSortBy(), getSortDir());

		// The page size is typed on the search page; an empty or non-numeric one gives the default 10
		pagingInfo.pageSizeNbr = new Integer(getPageSize().trim().matches("\\d+") ? getPageSize().trim() : "10");
		// These five strings are parsed without a check, so each must hold an integer. reset sets
		// them to "0" or "1".
		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		pagingInfo.scroller = new Integer(getScroller());
		return pagingInfo;
	}

	/**
	 * The id is trimmed before both the emptiness test and the parse, so spaces around a number
	 * are accepted.
	 */
	private static Integer toInteger(String id) {
		return id == null || id.trim().equals("") ? null : new Integer(id.trim());
	}

	/**
	 * Clears the criteria and the paging state; the criteria panel is shown again.
	 */
	public void reset() {
		// super.reset runs first, so the paging values set below replace whatever it left in those
		// fields.
		super.reset();
		// "10" matches the fallback page size that buildPagingInfo uses for an empty or
		// non-numeric size.
		pageSize = "10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
		channelId = "";
		searchBy = "";
		initiatingPartner = new String[0];
		receivingPartner = new String[0];
		fromBusinessIdType = "";
		fromBusinessID = "";
		toBusinessIdType = "";
		toBusinessID = "";
		fromPackage = "";
		fromProtocol = "";
		fromProcess = "";
		toPackage = "";
		toProtocol = "";
		toProcess = "";
		channelStatus = "";
		showCriteria = "show";
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String in) {
		channelId = in;
	}

	public String getSearchBy() {
		return searchBy;
	}

	public void setSearchBy(String in) {
		searchBy = in;
	}

	public String[] getInitiatingPartner() {
		return initiatingPartner;
	}

	public void setInitiatingPartner(String[] in) {
		initiatingPartner = in;
	}

	public String[] getReceivingPartner() {
		return receivingPartner;
	}

	public void setReceivingPartner(String[] in) {
		receivingPartner = in;
	}

	public String getFromBusinessIdType() {
		return fromBusinessIdType;
	}

	public void setFromBusinessIdType(String in) {
		fromBusinessIdType = in;
	}

	public String getFromBusinessID() {
		return fromBusinessID;
	}

	public void setFromBusinessID(String in) {
		fromBusinessID = in;
	}

	public String getToBusinessIdType() {
		return toBusinessIdType;
	}

	public void setToBusinessIdType(String in) {
		toBusinessIdType = in;
	}

	public String getToBusinessID() {
		return toBusinessID;
	}

	public void setToBusinessID(String in) {
		toBusinessID = in;
	}

	public String getFromPackage() {
		return fromPackage;
	}

	public void setFromPackage(String in) {
		fromPackage = in;
	}

	public String getFromProtocol() {
		return fromProtocol;
	}

	public void setFromProtocol(String in) {
		fromProtocol = in;
	}

	public String getFromProcess() {
		return fromProcess;
	}

	public void setFromProcess(String in) {
		fromProcess = in;
	}

	public String getToPackage() {
		return toPackage;
	}

	public void setToPackage(String in) {
		toPackage = in;
	}

	public String getToProtocol() {
		return toProtocol;
	}

	public void setToProtocol(String in) {
		toProtocol = in;
	}

	public String getToProcess() {
		return toProcess;
	}

	public void setToProcess(String in) {
		toProcess = in;
	}

	public String getChannelStatus() {
		return channelStatus;
	}

	public void setChannelStatus(String in) {
		channelStatus = in;
	}

	public String getShowCriteria() {
		return showCriteria;
	}

	public void setShowCriteria(String in) {
		showCriteria = in;
	}

	public String toString() {
		return ToString.generate(this);
	}
}
