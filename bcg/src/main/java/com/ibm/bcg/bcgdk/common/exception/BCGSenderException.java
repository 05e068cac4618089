package com.ibm.bcg.bcgdk.common.exception;

/**
 * Raised by senders, their pre- and post-process handlers and the sender framework.
 */
public class BCGSenderException extends BCGException {

	public BCGSenderException(String message) {
		super(message);
	}
}
