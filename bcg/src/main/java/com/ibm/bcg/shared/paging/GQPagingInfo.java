package com.ibm.bcg.shared.paging;

/**
 * The paging of the gateway queue searches (queued documents per gateway).
 */
public class GQPagingInfo extends PagingInfo {

	public GQPagingInfo() {
	}

	public GQPagingInfo(int sortColCount, int searchColCount) {
		super(sortColCount, searchColCount);
	}
}
