package com.ibm.bcg.util;

import java.security.SecureRandom;

/**
 * Hands out the random source for key exchanges.
 */
public class SecureRandomFactory {

	public static SecureRandom getSecureRandomInstance() {
		return new SecureRandom();
	}
}
