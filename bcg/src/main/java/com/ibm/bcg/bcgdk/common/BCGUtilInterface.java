package com.ibm.bcg.bcgdk.common;

/**
 * The services behind {@link BCGUtil}: event logging, trace and unique ids. The gateway supplies
 * the implementation.
 */
public interface BCGUtilInterface {

	/**
	 * @return true when the event was logged
	 */
	boolean logEvent(EventInfo eventInfo);

	/**
	 * @param severity "Critical", "Error", "Warning", "Info" or "Debug"
	 * @param category the trace category, the caller's class name when null
	 */
	void trace(String severity, String category, String msg, Throwable t);

	String generateUUID();
}
