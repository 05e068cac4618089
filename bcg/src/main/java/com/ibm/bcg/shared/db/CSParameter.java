package com.ibm.bcg.shared.db;

import java.io.Serializable;

/**
 * One input argument of a stored procedure call: its name (for logs and for matching search
 * criteria), its value and its java.sql.Types type.
 */
public class CSParameter implements Serializable {

	private final String name;

	private Object value;

	private final int sqlType;

	public CSParameter(String name, Object value, int sqlType) {
		this.name = name;
		this.value = value;
		this.sqlType = sqlType;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getSqlType() {
		return sqlType;
	}

	public String toString() {
		return name + "=" + (value instanceof byte[] ? "byte[" + ((byte[]) value).length + "]" : value);
	}
}
