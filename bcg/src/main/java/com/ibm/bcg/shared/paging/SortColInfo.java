package com.ibm.bcg.shared.paging;

import java.io.Serializable;

/**
 * One sort key of a paged query: a result column and its direction ("ASC" or "DESC", spaces and
 * case ignored).
 */
public class SortColInfo implements Serializable {

	public String sortColName;

	public String sortColDir;

	public SortColInfo(String sortColName, String sortColDir) {
		this.sortColName = sortColName;
		this.sortColDir = sortColDir;
	}

	public String getSortColName() {
		return sortColName;
	}

	public String getSortColDir() {
		return sortColDir;
	}

	/**
	 * @return true unless the direction is DESC
	 */
	public boolean isAscending() {
		return sortColDir == null || !sortColDir.trim().equalsIgnoreCase("DESC");
	}

	public String toString() {
		return sortColName + " " + sortColDir;
	}
}
