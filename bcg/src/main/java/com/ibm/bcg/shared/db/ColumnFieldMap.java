package com.ibm.bcg.shared.db;

import java.io.Serializable;

/**
 * Pairs a result column of a stored procedure, with its java.sql.Types type, and the bean property
 * it is copied into (the name after "set"/"get", e.g. "UserName").
 */
public class ColumnFieldMap implements Serializable {

	private final String columnName;

	private final int sqlType;

	private final String fieldName;

	public ColumnFieldMap(String columnName, int sqlType, String fieldName) {
		this.columnName = columnName;
		this.sqlType = sqlType;
		this.fieldName = fieldName;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public String getFieldName() {
		return fieldName;
	}
}
