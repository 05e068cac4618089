package com.ibm.bcg.shared.paging;

import java.io.Serializable;

/**
 * One search criterion of a paged query: the name of the search argument of the stored procedure
 * and the value it is given.
 */
public class SearchColInfo implements Serializable {

	public String searchColName;

	public Object searchColValue;

	public SearchColInfo(String searchColName, Object searchColValue) {
		this.searchColName = searchColName;
		this.searchColValue = searchColValue;
	}

	public String getSearchColName() {
		return searchColName;
	}

	public Object getSearchColValue() {
		return searchColValue;
	}

	public void setSearchColValue(Object searchColValue) {
		this.searchColValue = searchColValue;
	}

	public String toString() {
		return searchColName + "=" + searchColValue;
	}
}
