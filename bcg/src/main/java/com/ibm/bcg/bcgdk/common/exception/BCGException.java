package com.ibm.bcg.bcgdk.common.exception;

/**
 * Checked exception raised by the gateway's developer-kit services (scheduler, handlers, user
 * exits).
 */
public class BCGException extends Exception {

	public BCGException(String message) {
		super(message);
	}
}
