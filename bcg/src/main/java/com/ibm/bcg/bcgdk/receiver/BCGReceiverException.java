package com.ibm.bcg.bcgdk.receiver;

import com.ibm.bcg.bcgdk.common.exception.BCGException;

/**
 * Raised by receivers, their handlers and the receiver framework.
 */
public class BCGReceiverException extends BCGException {

	public BCGReceiverException(String message) {
		super(message);
	}
}
