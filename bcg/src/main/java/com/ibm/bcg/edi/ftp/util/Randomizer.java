package com.ibm.bcg.edi.ftp.util;

import com.ibm.bcg.bcgdk.common.BCGUtil;

/**
 * Hands out unique names for the files of one FTP scripting run.
 */
public class Randomizer {

	private static final Randomizer INSTANCE = new Randomizer();

	private Randomizer() {
	}

	public static Randomizer getInstance() {
		return INSTANCE;
	}

	public String getUUID() {
		return BCGUtil.generateUUID();
	}
}
