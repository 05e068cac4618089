// Stand-in for the EDI common library's tracer (com.ibm.edi.common.logging.WDITrace).
package com.ibm.edi.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Trace lines go to java.util.logging at FINE. */
public class WDITrace {
	private static final Logger LOG = Logger.getLogger("com.ibm.edi.trace");

	public static void traceId(String id, String message) {
		LOG.fine(id + ": " + message);
	}

	public static void trace(String message) {
		LOG.fine(message);
	}

	public static void traceException(Throwable t) {
		LOG.log(Level.FINE, t.toString(), t);
	}
}
