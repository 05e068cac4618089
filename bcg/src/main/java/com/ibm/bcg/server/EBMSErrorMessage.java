package com.ibm.bcg.server;

import java.io.Serializable;

/**
 * One ebMS error found in a document (code, location, description and severity), kept on the
 * BusinessDocument for the ebMS error message and the event log.
 */
public class EBMSErrorMessage implements Serializable {

	private String errorCode;

	private String errorLocation;

	private String errorDescription;

	private String errorSeverity;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorLocation() {
		return errorLocation;
	}

	public void setErrorLocation(String errorLocation) {
		this.errorLocation = errorLocation;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getErrorSeverity() {
		return errorSeverity;
	}

	public void setErrorSeverity(String errorSeverity) {
		this.errorSeverity = errorSeverity;
	}

	public String toString() {
		return "EBMSErrorMessage[" + errorCode + ", " + errorSeverity + ", " + errorLocation + ", "
				+ errorDescription + "]";
	}
}
