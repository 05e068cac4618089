package com.ibm.bcg.bcgdk.common;

import com.ibm.bcg.server.BCGUtilDelegate;

/**
 * Utility services for handlers and user exits: event logging, trace and unique ids. The work is
 * done by the gateway's {@link BCGUtilInterface} implementation.
 */
public class BCGUtil {

	private static final BCGUtilInterface delegate = new BCGUtilDelegate();

	public BCGUtil() {
	}

	/**
	 * Logs the event to the event log.
	 *
	 * @return true when the event was logged
	 */
	public boolean logEvent(EventInfo eventInfo) {
		return delegate.logEvent(eventInfo);
	}

	/**
	 * @param severity "Critical", "Error", "Warning", "Info" or "Debug"
	 * @param category the trace category, usually the caller's class name
	 */
	public void trace(String severity, String category, String msg) {
		delegate.trace(severity, category, msg, null);
	}

	public void trace(String severity, String category, String msg, Throwable t) {
		delegate.trace(severity, category, msg, t);
	}

	/**
	 * @return a new unique document id
	 */
	public static String generateUUID() {
		return delegate.generateUUID();
	}
}
