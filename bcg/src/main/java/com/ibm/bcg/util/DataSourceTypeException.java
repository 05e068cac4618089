package com.ibm.bcg.util;

/**
 * Thrown by {@link Data} when the content is asked for in a form (byte array, file, stream) that
 * is not the one it holds.
 */
public class DataSourceTypeException extends BcgException {

	public DataSourceTypeException(String message) {
		super(message);
	}
}
