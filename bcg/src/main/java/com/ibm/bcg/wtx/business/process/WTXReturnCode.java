package com.ibm.bcg.wtx.business.process;

/**
 * The result of a WTX map run: the map's return code (0 success, above 0 warning, below 0
 * error), its message, and the properties file holding the output cards' metadata, if any.
 */
public class WTXReturnCode {

	private final int returnCode;
	private final String message;
	private String metadataPropertiesFile;

	public WTXReturnCode(int returnCode, String message) {
		this.returnCode = returnCode;
		this.message = message;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setMetadataPropertiesFile(String file) {
		metadataPropertiesFile = file;
	}

	public String toString() {
		return "return code " + returnCode + ": " + message
				+ (metadataPropertiesFile == null ? "" : " (metadata " + metadataPropertiesFile + ")");
	}
}
