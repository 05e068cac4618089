/*
 * Search form for a summary view that reuses every criterion, default and hub-user rule of
 * RNProcessSearchForm. Its own buildPagingInfo sends a searchLevel column in place of
 * destinationType and syncFlg. It keeps its own sortDir, so the overriding accessors never touch
 * the parent's field, and it always sorts on the initiating partner's name.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

public class RNProcessSummarySearchForm extends RNProcessSearchForm {

	public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
												+ "(C) Copyright Acme Ltd. 2001,2003"
												+ " - All Rights Reserved. US Government Users"
												+ " Restricted Rights - Use, duplication or "
												+ "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; 

	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";

	/**
	 * Sent as the last search column; reset sets it back to "1".
	 */
	private String searchLevel = "1";
	private String identifier = "";
	private String sourceIP = "";
	private String toggle = "";
	/**
	 * Declared again here. Because the overriding getter and setter use this field, the parent's
	 * sortDir value never reaches this form's query.
	 */
	private String sortDir = "DESC";

	public void setSearchLevel(String in) {
		searchLevel = in;
	}

	public String getSearchLevel() {
		return searchLevel;
	}

	public void setIdentifier(String in) {
		identifier = in;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setSourceIP(String in) {
		sourceIP = in;
	}

	public String getSourceIP() {
		return sourceIP;
	}

	public void setToggle(String in) {
		toggle = in;
	}

	public String getToggle() {
		return toggle;
	}

	public void setSortDir(String in) {
		sortDir = in;
	}

	public String getSortDir() {
		return sortDir;
	}

	public PagingInfo buildPagingInfo() {
		// Eleven search entries, indices 0 to 10, and one sort entry.
		PagingInfo pagingInfo = new PagingInfo(1, 11);
		// Search Information
		SearchColInfo info = new SearchColInfo("startDate", getSqlTimeStamp(getFromDate(), getFromTime()));
		pagingInfo.searchCols[0] = info;
		info = new SearchColInfo("endDate", getSqlTimeStamp(getToDate(), getToTime()));
		pagingInfo.searchCols[1] = info;

		// Partners are converted with getPartnerSqlString rather than the getMultipleSqlString
		// conversion the parent uses.
		info = new SearchColInfo("initPartner", getPartnerSqlString(getInitPartner()));
		pagingInfo.searchCols[2] = info;
		info = new SearchColInfo("tradingPartner", getPartnerSqlString(getTradingPartner()));
		pagingInfo.searchCols[3] = info;

		// Unlike the parent, '*' is not turned into '%' here, so the business id is passed exactly
		// as entered.
		info = new SearchColInfo("initBizId", getInitBusinessId());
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
		info = new SearchColInfo("searchLevel", getSearchLevel());
		pagingInfo.searchCols[10] = info;

		// Sort Information
		SortColInfo sort = new SortColInfo("INITPARTNERNAME", getSortDir());
		// sortBy is ignored; results are always ordered by INITPARTNERNAME in this form's own sort
		// direction.
		pagingInfo.sortCols[0] = sort;

		// Paging Information
		pagingInfo.pageSizeNbr = new Integer(getPageSize());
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
		// Parent defaults are restored first, then this form's searchLevel and sortDir, which the
		// parent's reset cannot reach.
		super.reset();
		
		searchLevel = "1";
		sortDir = "DESC";
	}
	
		
}
