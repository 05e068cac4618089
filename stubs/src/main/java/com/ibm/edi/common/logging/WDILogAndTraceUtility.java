// Stand-in for the EDI common library's trace settings (com.ibm.edi.common.logging.WDILogAndTraceUtility).
package com.ibm.edi.common.logging;

/** Trace level of a component, from the system property wdi.trace.&lt;component&gt; (0 off, 1 normal, 2 extended). */
public class WDILogAndTraceUtility {

	public static int getTraceLevel(String component) {
		return Integer.getInteger("wdi.trace." + component, 0);
	}

	public static boolean isTraceNormal(int level) {
		return level >= 1;
	}

	public static boolean isTraceExtended(int level) {
		return level >= 2;
	}
}
