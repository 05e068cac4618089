package com.ibm.bcg.bcgdk.services;

/**
 * Raised by the {@link SecurityServiceInterface} operations when encryption, decryption,
 * signing, verification or digesting fails.
 */
public class BCGSecurityException extends Exception {

	public BCGSecurityException(String message) {
		super(message);
	}
}
