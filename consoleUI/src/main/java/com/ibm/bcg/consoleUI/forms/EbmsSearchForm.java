/*
 * Holds ebMS agreement search criteria (a CPA id, two partner ids and a status) together with
 * paging counters, and buildPagingInfo turns them into a PagingInfo with four search columns and a
 * fixed ascending sort on STATUS. The paging strings are parsed to Integer at that point. The
 * showResults and searchRequest flags are plain state that only their setters and reset change.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ebms.EbmsConstants;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

/**
 * EbmsSearchForm.java
 *
 * Struts ActionForm object for ebMS agreement searches
 *
 */

public class EbmsSearchForm extends VCBaseForm implements EbmsConstants {

public static final String copyright = "Licensed Material - Property of IBM , 5724-L68, 5724-L69.  " + 
   "(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - " +
   "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * These criteria are public fields as well as bean properties, and reset sets them to null.
	 */
	public Integer partnerId1;
	public Integer partnerId2;
	public Integer status;


	private String pageSize          = "10";
	private String pageNbr           = "1";
	private String jumpPageNbr       = "0";
	private String totalRowsNbr      = "0";
	private String totalPagesNbr     = "0";
	private String scroller          = "0";

	/**
	 * Neither buildPagingInfo nor reset touches this, so it keeps its value across a reset.
	 */
	private Integer agreementId;
	public String cpaId = "";
	
	public boolean showResults = false;
	
	private boolean searchRequest = false;

	public void setShowResults(boolean showResults) {
		this.showResults = showResults;
	}
	public boolean getShowResults() {
		return this.showResults;
	}


	@Override
	public void setJumpPageNbr(String jumpPageNbr) {
		this.jumpPageNbr = jumpPageNbr;
	}
	@Override
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}
	
	/**
	 * @param totalRowsNbr
	 */
	@Override
	public void setTotalRowsNbr(String totalRowsNbr) {
		this.totalRowsNbr = totalRowsNbr;
	}
	@Override
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}

     /**
     * @param totalPagesNbr
     */
    @Override
    public void setTotalPagesNbr(String totalPagesNbr) {
        this.totalPagesNbr = totalPagesNbr;
    }
    @Override
    public String getTotalPagesNbr() {
        return totalPagesNbr;
    }

	/**
	 * @param pageNbr
	 */
	@Override
	public void setPageNbr(String pageNbr) {
		this.pageNbr = pageNbr;
	}
	@Override
	public String getPageNbr() {
		return this.pageNbr;
	}
	/**
	 * @param pageSize
	 */
	@Override
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	@Override
	public String getPageSize() {
		return pageSize;
	}


	/**
	 * Build a PagingInfo object from the ActionForm values.
	 * @return PagingInfo object
	 */
	public PagingInfo buildPagingInfo() {
	    // Search slots 0 to 3 are filled in the order CPA_ID, PARTNERID1, PARTNERID2, STATUS, with
	    // null criteria passed as they are.
	    PagingInfo pagingInfo = new PagingInfo(1, 4);
		SearchColInfo col = null;
		
		col = new SearchColInfo("CPA_ID", getCpaId());
		pagingInfo.searchCols[0] = col;
		
		col = new SearchColInfo("PARTNERID1", getPartnerId1());
		pagingInfo.searchCols[1] = col;
		
		col = new SearchColInfo("PARTNERID2", getPartnerId2());
		pagingInfo.searchCols[2] = col;
		
		col = new SearchColInfo("STATUS", getStatus());
		pagingInfo.searchCols[3] = col;
		
		// The sort is fixed: results are always ordered by STATUS ascending, whatever the form
		// holds.
		SortColInfo sort = new SortColInfo("STATUS", "ASC");
		pagingInfo.sortCols[0] = sort;
		
        // Each paging string must hold a decimal integer or new Integer throws
        // NumberFormatException. getScroller is not overridden in this class, so the scroller
        // value comes from the inherited getter.
        pagingInfo.pageSizeNbr = new Integer(getPageSize());  
        pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr()); 
        pagingInfo.pageNbr = new Integer(getPageNbr());     
        pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
        pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());   
        pagingInfo.scroller = new Integer(getScroller());        
        // Logs the finished PagingInfo through the inherited logger before returning it.
        logger.log(getClass(), 4, "Complete EbmsSearchForm.buildPagingInfo:" + pagingInfo);
		return pagingInfo;
	}

  /**
   * Restores the paging defaults, clears the CPA id, partner ids and status, and sets both flags
   * to false.
   */
  @Override
  public void reset() {
		 
		pageSize    = "10";
		pageNbr     = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";

		cpaId = "";
		partnerId1 = null;
		partnerId2 = null;
		status = null;
		
		showResults = false;
		searchRequest = false;
	}
	public Integer getAgreementId() {
		return agreementId;
	}

	public String getCpaId() {
		return cpaId;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * @param agreementId
	 */
	public void setAgreementId(Integer agreementId) {
		this.agreementId = agreementId;
	}

	/**
	 * @param string
	 */
	public void setCpaId(String string) {
		cpaId = string;
	}

	/**
	 * @param status
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getPartnerId1() {
		return partnerId1;
	}
	public Integer getPartnerId2() {
		return partnerId2;
	}

	/**
	 * @param partnerId1
	 */
	public void setPartnerId1(Integer partnerId1) {
		this.partnerId1 = partnerId1;
	}
	public void setPartnerId2(Integer partnerId2) {
		this.partnerId2 = partnerId2;
	}


	public boolean getSearchRequest() {
		return searchRequest;
	}

	/**
	 * @param b
	 */
	public void setSearchRequest(boolean b) {
		searchRequest = b;
	}

}
