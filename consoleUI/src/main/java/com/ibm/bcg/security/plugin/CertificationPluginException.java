package com.ibm.bcg.security.plugin;

/**
 * A key ring that a certification plug-in cannot read, or a private key it cannot unlock. The
 * code tells which: PUBLIC_KEY_RING_NULL (1), INVALID_KEY_RING (2), SECRET_KEY_RING_NULL (3),
 * PRIVATE_KEY_NOT_AVAILABLE (4).
 */
public class CertificationPluginException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int PUBLIC_KEY_RING_NULL = 1;

	public static final int INVALID_KEY_RING = 2;

	public static final int SECRET_KEY_RING_NULL = 3;

	public static final int PRIVATE_KEY_NOT_AVAILABLE = 4;

	private final int exceptionCode;

	public CertificationPluginException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
