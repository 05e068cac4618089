package com.ibm.bcg.util;

/**
 * Unchecked gateway exception, for failures raised where the interface being implemented allows
 * no checked exception (for example a TrustManager callback).
 */
public class BcgRuntimeException extends RuntimeException {

	public BcgRuntimeException(String message) {
		super(message);
	}

	public BcgRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
