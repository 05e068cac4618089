package com.ibm.bcg.util;

/**
 * Tells whether the gateway runs in FIPS mode: the system property bcg.fips.mode is true.
 */
public class FIPSUtil {

	public static boolean isFIPSModeSet() {
		return Boolean.getBoolean("bcg.fips.mode");
	}

	/**
	 * In FIPS mode only FIPS-capable keystores may be loaded: a PKCS12 keystore is refused.
	 * @param keystoreType the keystore type chosen, e.g. "JKS" or "PKCS12"
	 * @param provider the security provider named for the keystore, or null for the default
	 */
	public static void validateKeystoreTypeForFIPSMode(String keystoreType, String provider) throws BcgException {
		if (isFIPSModeSet() && "PKCS12".equalsIgnoreCase(keystoreType)) {
			throw new BcgException("Keystore type " + keystoreType
					+ (provider == null ? "" : " of provider " + provider) + " is not supported in FIPS mode");
		}
	}
}
