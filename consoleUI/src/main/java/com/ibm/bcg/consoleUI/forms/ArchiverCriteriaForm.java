/*
 * Carries archiver search criteria and paging state from a console form. Each paging value is
 * stored as text and turned into a PagingInfo only when buildPagingInfo is called. The setters
 * just store what they receive, with no parsing or checking. A malformed page value therefore
 * surfaces in that build step, not when the form is bound.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

/**
 * Form bean for the Archiver Bean. 
 *
 */

public class ArchiverCriteriaForm extends VCBaseForm implements FormConstants 
{
	/**
	 * Left null until set, unlike the String fields, which start empty, so callers reading it must
	 * allow for null.
	 */
	private Integer fromPartnerId;
	/**
	 * Exposed through getFromPartner and setFromPartner, so the bean property name is fromPartner
	 * rather than fromPartnerName.
	 */
	private String fromPartnerName = "";

	private String protocolID = "";
	private String processID = "";
	private String processCd = "";
	private String processVersion = "";
	private String packageId = "";

	/**
	 * Paging values are kept as strings and parsed only by buildPagingInfo. The defaults give page
	 * size 10, page 1, and zero for jump page, total rows, total pages and scroller.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";

	/**
	 * These int fields read as 0 until set, because Java zero-initializes them.
	 */
	private int parameterId;

	private int configId;
	private int enabled;
	private int rowTS;

	public void setProtocolID(String in) {
		protocolID = in;
	}

	public String getProtocolID() {
		return protocolID;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String in) {
	   packageId = in;
	}

	public void setProcessID(String in) 
	{
		processID = in;
	}

	public String getProcessID() 
	{
		return processID;
	}

	public void setScroller(String in) 
	{
		scroller = in;
	}

	public String getScroller() 
	{
		return scroller;
	}

	public void setJumpPageNbr(String in) 
	{
		jumpPageNbr = in;
	}

	public String getJumpPageNbr() 
	{
		return jumpPageNbr;
	}


	public void setTotalRowsNbr(String in) 
	{
		totalRowsNbr = in;
	}

	public String getTotalRowsNbr() 
	{
		return totalRowsNbr;
	}


	public void setTotalPagesNbr(String in) 
	{
		totalPagesNbr = in;
	}

	public String getTotalPagesNbr() 
	{
		return totalPagesNbr;
	}

	public void setPageNbr(String in) 
	{
		pageNbr = in;
	}

	public String getPageNbr() 
	{
		return pageNbr;
	}

	public void setPageSize(String in) 
	{
		pageSize = in;
	}

	public String getPageSize() 
	{
		return pageSize;
	}

	/**
	 * sortBy and sortDir are not declared in this class, so these accessors work on fields
	 * inherited from VCBaseForm. buildPagingInfo sets its own sort column and never reads them.
	 */
	public void setSortBy(String in) 
	{
		sortBy= in;
	}

	public String getSortBy() 
	{
		return sortBy;
	}

	public void setSortDir(String in) 
	{
		sortDir = in;
	}

	public String getSortDir() 
	{
		return sortDir;
	}

	public void setFromPartner( String in )    
	{
		fromPartnerName = in;
	}

	public String getFromPartner() 
	{
		return fromPartnerName;
	}

	public Integer getFromPartnerId() {
		return fromPartnerId;
	}

	public void setFromPartnerId(Integer fromPartnerId) {
		this.fromPartnerId = fromPartnerId;
	}

	public int getConfigId() {
		return configId;
	}

	public void setConfigId(int configId) {
		this.configId = configId;
	}

	public int getParameterId() {
		return parameterId;
	}

	public void setParameterId(int parameterId) {
		this.parameterId = parameterId;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getRowTS() {
		return rowTS;
	}

	public void setRowTS(int rowTS) {
		this.rowTS = rowTS;
	}
 /**
  * Builds the PagingInfo object from the page size, page number, jump page, total pages, total rows and scroller,
  * sorted by CREATEDATE descending.
  */
	public PagingInfo buildPagingInfo() 
	{
		// Holds the criteria for paging, sort columns, page size, jump, total pages, total rows, scroller
		  PagingInfo pagingInfo = new PagingInfo(0, 0);
		 
		 // Sort column and direction
		  SortColInfo[] scInfo = {new SortColInfo("CREATEDATE", "DESC" )};
		  pagingInfo.setSortColInfo(scInfo);

		 // Page Size
		 pagingInfo.pageSizeNbr = new Integer( getPageSize() );
		 // This and the neighbouring new Integer(String) calls throw NumberFormatException on
		 // empty, null or non-numeric text, so one bad field aborts the build and no PagingInfo is
		 // returned. With the defaults, the result has page size 10, page 1, and 0 for jump page,
		 // total pages, total rows and scroller; a pageSize of "25" would give 25.
		 pagingInfo.jumpPageNbr = new Integer( getJumpPageNbr() );	
		 pagingInfo.pageNbr = new Integer( getPageNbr() );
		 pagingInfo.totalPagesNbr = new Integer( getTotalPagesNbr() );
		 pagingInfo.totalRowsNbr = new Integer( getTotalRowsNbr() );
		 pagingInfo.scroller = new Integer( getScroller() );

	  	  return pagingInfo;
	}
	
}
