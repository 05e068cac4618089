package com.ibm.bcg.shared.paging;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Describes one page of a search: the search criteria, the sort keys, the page asked for and,
 * once the search has run, the totals. Page numbers start at 1; jumpPageNbr, when above 0, is the
 * page to go to instead of pageNbr; a pageSizeNbr of 0 or less asks for all rows on one page.
 */
public class PagingInfo implements Serializable {

	public SearchColInfo[] searchCols;

	public SortColInfo[] sortCols;

	public Integer pageSizeNbr = Integer.valueOf(0);

	public Integer pageNbr = Integer.valueOf(1);

	public Integer jumpPageNbr = Integer.valueOf(0);

	public Integer totalPagesNbr = Integer.valueOf(0);

	public Integer totalRowsNbr = Integer.valueOf(0);

	public Integer scroller = Integer.valueOf(0);

	public PagingInfo() {
		this(0, 0);
	}

	/**
	 * @param sortColCount room for this many sort keys
	 * @param searchColCount room for this many search criteria
	 */
	public PagingInfo(int sortColCount, int searchColCount) {
		sortCols = new SortColInfo[sortColCount];
		searchCols = new SearchColInfo[searchColCount];
	}

	/**
	 * Sets the value of the search criterion of that name, adding the criterion if there is none.
	 */
	public void setSearchColValue(String name, Object value) {
		for (int i = 0; i < searchCols.length; i++) {
			if (searchCols[i] != null && name.equalsIgnoreCase(searchCols[i].searchColName)) {
				searchCols[i].searchColValue = value;
				return;
			}
		}
		searchCols = Arrays.copyOf(searchCols, searchCols.length + 1);
		searchCols[searchCols.length - 1] = new SearchColInfo(name, value);
	}

	/**
	 * @return the value of the search criterion of that name, or null if there is none
	 */
	public Object getSearchColValue(String name) {
		for (int i = 0; i < searchCols.length; i++) {
			if (searchCols[i] != null && name.equalsIgnoreCase(searchCols[i].searchColName)) {
				return searchCols[i].searchColValue;
			}
		}
		return null;
	}

	public void setSortColInfo(SortColInfo[] sortCols) {
		this.sortCols = sortCols;
	}

	public SortColInfo[] getSortColInfo() {
		return sortCols;
	}

	public Integer getPageSizeNbr() {
		return pageSizeNbr;
	}

	public void setPageSizeNbr(Integer pageSizeNbr) {
		this.pageSizeNbr = pageSizeNbr;
	}

	public Integer getPageNbr() {
		return pageNbr;
	}

	public void setPageNbr(Integer pageNbr) {
		this.pageNbr = pageNbr;
	}

	public Integer getJumpPageNbr() {
		return jumpPageNbr;
	}

	public void setJumpPageNbr(Integer jumpPageNbr) {
		this.jumpPageNbr = jumpPageNbr;
	}

	public Integer getTotalPagesNbr() {
		return totalPagesNbr;
	}

	public void setTotalPagesNbr(Integer totalPagesNbr) {
		this.totalPagesNbr = totalPagesNbr;
	}

	public Integer getTotalRowsNbr() {
		return totalRowsNbr;
	}

	public void setTotalRowsNbr(Integer totalRowsNbr) {
		this.totalRowsNbr = totalRowsNbr;
	}

	public Integer getScroller() {
		return scroller;
	}

	public void setScroller(Integer scroller) {
		this.scroller = scroller;
	}

	public String toString() {
		return "PagingInfo[page " + pageNbr + " jump " + jumpPageNbr + " size " + pageSizeNbr
				+ " pages " + totalPagesNbr + " rows " + totalRowsNbr + " scroller " + scroller
				+ " search " + Arrays.toString(searchCols) + " sort " + Arrays.toString(sortCols) + "]";
	}
}
