/*
 * Runnable that blocks on a monitor supplied by its caller for at most ten seconds, returning
 * earlier if another thread notifies that same object. Logging is set up once in a static block
 * under the SyncEngine class name.
 */
package com.ibm.bcg.server.sync;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class ResponseWaitThread implements Runnable {
	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with IBM Corp.";

	private static String sourceClass = null; // Source Class

	private static BCGLogger m_logger = null;

	static {
		// If this block throws, the exception is only printed and m_logger stays null.
		try {

			RouterProperty vp = RouterProperty.getInstance();

			sourceClass = SyncEngine.class.getName();
			m_logger = LoggerFactory.getLoggerInstance(sourceClass);
			vp = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object waitObj = null;

	public ResponseWaitThread(Object waitObj) {
		this.waitObj = waitObj;

	}

	public void terminate() {
	}

	public void run() {
		String sourceMethod = "run";
		try {
			// wait() requires holding the monitor of waitObj, which this synchronized block
			// provides.
			synchronized (waitObj) {
				m_logger.debug(sourceClass, sourceMethod,
						"before Response wait()");
				// An interrupt ends the wait with InterruptedException, which the catch below
				// logs.
				waitObj.wait(10000);
				m_logger
						.debug(sourceClass, sourceMethod, "after Response wait()");
			}
		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod,
					"ResponseWaitThread exception", e);
		}

	}
}
