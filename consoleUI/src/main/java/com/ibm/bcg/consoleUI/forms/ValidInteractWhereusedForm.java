package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.bcg.shared.ToString;

/**
 * The connections that use one valid interaction, page by page. reset() clears the paging only.
 */
public class ValidInteractWhereusedForm extends VCBaseForm implements FormConstants {

	private String validObjInteractId = "";

	/**
	 * Back to the defaults; the mode is left as it is.
	 */
	public void reset() {
		super.reset();
		pageSize = "10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
	}

	/**
	 * The paging of the connections that use the interaction.
	 */
	public PagingInfo buildPagingInfo() {
		PagingInfo pagingInfo = new PagingInfo(1, 0);
		pagingInfo.sortCols[0] = new SortColInfo(getSortBy(), getSortDir());
		pagingInfo.pageSizeNbr = new Integer(getPageSize());
		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		pagingInfo.scroller = new Integer(getScroller());
		return pagingInfo;
	}

	public String getValidObjInteractId() {
		return validObjInteractId;
	}

	public void setValidObjInteractId(String in) {
		validObjInteractId = in;
	}

	public String toString() {
		return ToString.generate(this);
	}
}
