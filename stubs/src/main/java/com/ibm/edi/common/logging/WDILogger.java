// Stand-in for the EDI common library's message logger (com.ibm.edi.common.logging.WDILogger).
package com.ibm.edi.common.logging;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Logs a message id with its inserts to java.util.logging. */
public class WDILogger {
	public static final int LOG_ERROR = 1;
	public static final int LOG_WARNING = 2;
	public static final int SEV_SEVERE = 1;
	public static final int SEV_WARNING = 2;

	private static final Logger LOG = Logger.getLogger("com.ibm.edi.log");

	/** inserts is a String, a String[] or null. */
	public static void ediLog(int type, Object source, String method, int severity, String msgId, Object inserts) {
		String text = inserts instanceof Object[] ? Arrays.toString((Object[]) inserts) : String.valueOf(inserts);
		LOG.log(severity == SEV_SEVERE ? Level.SEVERE : Level.WARNING,
				msgId + " " + (source == null ? "" : source.getClass().getName() + ".") + method + ": " + text);
	}
}
