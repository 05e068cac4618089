package com.ibm.bcg.shared.paging;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * One page of search results with the paging state it was read with, totals filled in.
 */
public class ResultsList implements Serializable {

	public List results = new Vector();

	public PagingInfo pagingInfo;

	public ResultsList() {
	}

	public ResultsList(List results, PagingInfo pagingInfo) {
		this.results = results;
		this.pagingInfo = pagingInfo;
	}

	public List getResults() {
		return results;
	}

	public void setResults(List results) {
		this.results = results;
	}

	public PagingInfo getPagingInfo() {
		return pagingInfo;
	}

	public void setPagingInfo(PagingInfo pagingInfo) {
		this.pagingInfo = pagingInfo;
	}
}
