/*
 * Struts form bean that carries an FTP user name filter and paging state as strings between
 * requests. buildPagingInfo turns them into a PagingInfo holding one user-name search column, a
 * fixed two-column sort and paging numbers parsed by toInteger. reset restores the initializer
 * values, so each paging default is written three times: in the initializer, in reset and as the
 * toInteger fallback.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserConstants;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Holds the FTP user search criteria and paging state. Paging values are kept as strings and
 * parsed in buildPagingInfo, where one that is not an integer takes its default.
 */
public class FTPUserSearchForm extends VCBaseForm implements FormConstants, FTPUserConstants {
	public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. (C) Copyright Examplesoft 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private String sortBy = "";

	private String ftpUserName = "";

	private String pageSize = "10";

	private String pageNbr = "1";

	private String jumpPageNbr = "0";

	private String totalRowsNbr = "0";

	private String totalPagesNbr = "0";

	private String scroller = "0";

	private String showCriteria = "show";

	private String mode = "readOnly";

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

	public PagingInfo buildPagingInfo() {

		// the column names used for search and sort
		final String USER_NAME = "userName";
		final String FTP_COL_USER_NAME = "USERNAME";
		final String FTP_COL_PARTNER_NAME = "PARTNERNAME";

		// Only searchCols[0], sortCols[0] and sortCols[1] are filled below, so the arrays this
		// object is built with must hold at least one search column and two sort columns.
		PagingInfo pagingInfo = new PagingInfo(2, 1);

		// search critieria - name
		SearchColInfo info;

		// A null, empty or whitespace-only name searches with '%' alone. Otherwise the untrimmed
		// text is used with every '*' turned into '%', so "ab*c*" becomes "ab%c%" and " ab" keeps
		// its leading space.
		if (getFtpUserName() != null && !getFtpUserName().trim().equals("")) {
			info = new SearchColInfo(USER_NAME, getFtpUserName().replace('*', '%'));
		} else {
			info = new SearchColInfo(USER_NAME, "%");

		}
		pagingInfo.searchCols[0] = info;

		// sort criteria 
		SortColInfo sort = new SortColInfo(FTP_COL_USER_NAME, FORM_SORTDIR_ASCEND);
		// The sort is fixed: USERNAME first, PARTNERNAME second, both FORM_SORTDIR_ASCEND,
		// whatever sortBy holds.
		pagingInfo.sortCols[0] = sort;

		sort = new SortColInfo(FTP_COL_PARTNER_NAME, FORM_SORTDIR_ASCEND);
		pagingInfo.sortCols[1] = sort;

		// Empty or non-numeric text in a paging field takes the default that reset() sets.
		pagingInfo.pageSizeNbr = toInteger(getPageSize(), 10);
		pagingInfo.jumpPageNbr = toInteger(getJumpPageNbr(), 0);
		// For example pageNbr "3" gives 3, while "", "abc" or "3 " give the fallback 1.
		pagingInfo.pageNbr = toInteger(getPageNbr(), 1);
		pagingInfo.scroller = toInteger(getScroller(), 0);
		pagingInfo.setTotalPagesNbr(toInteger(getTotalPagesNbr(), 0));
		pagingInfo.setTotalRowsNbr(toInteger(getTotalRowsNbr(), 0));
	
		return pagingInfo;
	}

	/**
	 * Parses with new Integer(String), so null, surrounding spaces, a decimal point or a value
	 * past the int range all raise NumberFormatException and return defaultValue; "-2" parses to
	 * -2.
	 */
	private static Integer toInteger(String value, int defaultValue) {
		try {
			return new Integer(value);
		} catch (NumberFormatException e) {
			return new Integer(defaultValue);
		}
	}

	/**
	 * Sets the same values as the field initializers; change a default here together with its
	 * initializer and its toInteger fallback in buildPagingInfo.
	 */
	public void reset() {
		sortBy = "";
		pageSize = "10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
		showCriteria = "show";
		mode = "readOnly";

		ftpUserName = "";
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();

		FormDataValidator validator = new FormDataValidator();

		return errors;

	}

	public String getShowCriteria() {
		return showCriteria;
	}

	public void setShowCriteria(String showCriteria) {
		this.showCriteria = showCriteria;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getFtpUserName() {
		return ftpUserName;
	}

	public void setFtpUserName(String ftpUserName) {
		this.ftpUserName = ftpUserName;
	}
}
