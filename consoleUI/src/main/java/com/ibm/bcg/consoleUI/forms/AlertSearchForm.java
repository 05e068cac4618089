package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.alertDef.AlertConstants;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Search criteria and paging state for the alert list. Paging values stay as strings here and
 * become numbers only in buildPagingInfo().
 */
public class AlertSearchForm extends VCBaseForm implements FormConstants, AlertConstants {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";

	/** Sorted field */
	private String sortBy = "";

	/** Selected page size */
	private String pageSize = "10";

	/** Shown page number */
	private String pageNbr = "1";

	/** Jump page number */
	private String jumpPageNbr = "0";

	/** Total number of rows found */
	private String totalRowsNbr = "0";

	/** Total number of pages found */
	private String totalPagesNbr = "0";

	/** Flag for movement of pages by scroller */
	private String scroller = "0";

	/**
	 * These four criteria have no initializer, so they are null on a fresh form. reset() sets them
	 * to "", so the criteria passed on differ between a new form and a reset one.
	 */
	private String srchOwnerPartnerId;
	private String srchTriggerPartnerId;
	private String srchAlertType;
	private String srchEnabledFlg;

	private String showCriteria = "show";
	private String srchAlertName = "";
	private String subscribedContactsFlg = "";

	public void setSrchTriggerPartnerId(String in) {
		srchTriggerPartnerId = in;
	}

	public String getSrchTriggerPartnerId() {
		return srchTriggerPartnerId;
	}

	public void setSubscribedContactsFlg(String in) {
		subscribedContactsFlg = in;
	}

	public String getSubscribedContactsFlg() {
		return subscribedContactsFlg;
	}

	public void setSrchAlertName(String in) {
		srchAlertName = in;
	}

	public String getSrchAlertName() {
		return srchAlertName;
	}

	public void setShowCriteria(String in) {
		showCriteria = in;
	}

	public String getShowCriteria() {
		return showCriteria;
	}

	public void setSrchEnabledFlg(String in) {
		srchEnabledFlg = in;
	}

	public String getSrchEnabledFlg() {
		return srchEnabledFlg;
	}

	public void setSrchAlertType(String in) {
		srchAlertType = in;
	}

	public String getSrchAlertType() {
		return srchAlertType;
	}

	public void setSrchOwnerPartnerId(String in) {
		srchOwnerPartnerId = in;
	}

	public String getSrchOwnerPartnerId() {
		return srchOwnerPartnerId;
	}

	@Override
	public void setScroller(String in) {
		this.scroller = in;
	}

	/**
	 * @return Returns the scroller.
	 */
	@Override
	public String getScroller() {
		return scroller;
	}

	/**
	 * @param in
	 *            Sets the value for jumpPageNbr.
	 */
	@Override
	public void setJumpPageNbr(String in) {
		jumpPageNbr = in;
	}

	/**
	 * @return Gets the value for jumpPageNbr.
	 */
	@Override
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}
	/**
	 * @param in
	 *            Sets the value for totalRowsNbr.
	 */
	@Override
	public void setTotalRowsNbr(String in) {
		totalRowsNbr = in;
	}

	/**
	 * @return Gets the value for totalRowsNbr.
	 */
	@Override
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}

	/**
	 * @param in
	 *            Sets the value for totalPagesNbr.
	 */
	@Override
	public void setTotalPagesNbr(String in) {
		totalPagesNbr = in;
	}

	/**
	 * @return Gets the value for totalPagesNbr.
	 */
	@Override
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}

	/**
	 * @param in
	 *            Sets the value for pageNbr.
	 */
	@Override
	public void setPageNbr(String in) {
		pageNbr = in;
	}

	/**
	 * @return Gets the value for pageNbr.
	 */
	@Override
	public String getPageNbr() {
		return pageNbr;
	}

	/**
	 * @param in
	 *            Sets the value for pageSize.
	 */
	@Override
	public void setPageSize(String in) {
		pageSize = in;
	}

	/**
	 * @return Gets the value for pageSize.
	 */
	@Override
	public String getPageSize() {
		return pageSize;
	}

	/**
	 * @param in
	 *            Sets the value for sortBy.
	 */
	@Override
	public void setSortBy(String in) {
		sortBy = in;
	}

	/**
	 * @return Gets the value for sortBy.
	 */
	@Override
	public String getSortBy() {
		return sortBy;
	}

	/**
	 * Builds the query description from the current criteria. Search columns fill slots 0 through
	 * 5 and sort columns fill slots 0 and 1, in the order written. Sorting is always by AlertName,
	 * then PartnerName, both ascending.
	 */
	public PagingInfo buildPagingInfo() {
		PagingInfo pagingInfo = new PagingInfo(2, 6);

		SearchColInfo searchCol = new SearchColInfo("ownerPartner", getSrchOwnerPartnerId());
		(pagingInfo.searchCols)[0] = searchCol;
		searchCol = new SearchColInfo("alertName", getSrchAlertName());
		(pagingInfo.searchCols)[1] = searchCol;
		searchCol = new SearchColInfo("alertStatus", getSrchEnabledFlg());
		(pagingInfo.searchCols)[2] = searchCol;
		searchCol = new SearchColInfo("alertType", getSrchAlertType());
		(pagingInfo.searchCols)[3] = searchCol;
		searchCol = new SearchColInfo("subscribedContactsFlg", getSubscribedContactsFlg());
		(pagingInfo.searchCols)[4] = searchCol;
		searchCol = new SearchColInfo("triggerPartner", getSrchTriggerPartnerId());
		(pagingInfo.searchCols)[5] = searchCol;

		SortColInfo sortCol = new SortColInfo("AlertName", "ASC");
		(pagingInfo.sortCols)[0] = sortCol;
		sortCol = new SortColInfo("PartnerName", "ASC");
		(pagingInfo.sortCols)[1] = sortCol;
		// Each line parses a string and throws NumberFormatException when the value is null, empty
		// or not a whole number. The defaults "10", "0", "1" and "0" give 10, 0, 1 and 0.
		pagingInfo.pageSizeNbr = new Integer(getPageSize());
		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(getPageNbr());
		pagingInfo.scroller = new Integer(getScroller());
		return pagingInfo;
	}

	/**
	 * Resets all properties to their default values.
	 */
	@Override
	public void reset() {
		sortBy = "";
		pageSize = "10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
		srchOwnerPartnerId = "";
		srchAlertType = "";
		srchEnabledFlg = "";
		showCriteria = "show";
		srchAlertName = "";
		subscribedContactsFlg = "";
		srchTriggerPartnerId = "";
	}
	

	/**
	 * Overriding of the validate method; no errors are reported.
	 * @param mapping The mapping used to select this instance.
	 * @param request The servlet request we are processing.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Always returns an empty collection, so no submission of this form is rejected here.
		ActionErrors errors = new ActionErrors();
		new FormDataValidator();

		return errors;
	}

}
