package com.ibm.bcg.util;

/**
 * Tells whether the gateway runs in FIPS mode: the system property bcg.fips.mode is true.
 */
public class FIPSUtil {

	public static boolean isFIPSModeSet() {
		return Boolean.getBoolean("bcg.fips.mode");
	}
}
