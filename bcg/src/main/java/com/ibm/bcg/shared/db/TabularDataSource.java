package com.ibm.bcg.shared.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one result set of a stored procedure, read into memory. Column names are matched
 * without regard to case.
 */
public class TabularDataSource implements Serializable {

	private final String[] columnNames;

	private final List rows = new ArrayList();

	public TabularDataSource(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public void addRow(Object[] row) {
		rows.add(row);
	}

	public int getRowCount() {
		return rows.size();
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * @return the index of the column, or -1 if the result has no such column
	 */
	public int getColumnIndex(String columnName) {
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getRow(int row) {
		return (Object[]) rows.get(row);
	}

	public Object getValue(int row, String columnName) {
		int col = getColumnIndex(columnName);
		return col < 0 ? null : getRow(row)[col];
	}

	public List getRows() {
		return rows;
	}
}
