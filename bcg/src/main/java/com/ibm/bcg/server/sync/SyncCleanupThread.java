/*
 * Background loop that evicts entries from the SyncConnectionMgr connection map once they are
 * older than pollInterval. The interval is computed once in a static block as SyncEngine's maximum
 * timeout plus 10000. The thread wakes every five seconds and scans the map only when more than
 * pollInterval has passed since the last scan.
 */
package com.ibm.bcg.server.sync;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;

public class SyncCleanupThread implements Runnable {
	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with IBM Corp.";

	private static String sourceClass = null; // Source Class

	private static BCGLogger m_logger = null;

	/**
	 * -1 means the static setup failed, and run() then exits at once.
	 */
	private static long pollInterval = -1;

	static {
		try {
			RouterProperty vp = RouterProperty.getInstance();

			sourceClass = SyncEngine.class.getName();
			m_logger = LoggerFactory.getLoggerInstance(sourceClass);
			vp = null;
			SyncEngine se = new SyncEngine();
			// Compared against differences of currentTimeMillis, so the value is in milliseconds.
			// For example, if getMaxTimeOut() returns 60000, the interval is 70000 and the log
			// reports 70.
			pollInterval = se.getMaxTimeOut() + 10000;
			m_logger.info(sourceClass, sourceClass,
					"SyncCleanThread interval=" + (pollInterval / 1000) + " sec's");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void terminate() {
	}

	public void run() {
		String sourceMethod = "run";
		if (pollInterval == -1) {
			if (m_logger != null) {
				m_logger.error(sourceClass, sourceMethod,
						"No poll interval, sync cleanup thread stopping");
			}
			return;
		}
		SyncConnectionMgr scm = SyncConnectionMgr.getIntance();
		long lastCheckTime = System.currentTimeMillis();
		try {
			while (true) {
				// With five-second naps and eviction only at scan time, an entry can survive
				// almost two intervals. With a 70000 interval, an entry added 69 s before a scan
				// is kept and removed at the next scan, about 75 s later.
				Thread.sleep(5000);
				// curTime is taken once per wake, so every entry in a scan is aged against the
				// same instant.
				long curTime = System.currentTimeMillis();
				if ((curTime - lastCheckTime) > pollInterval) {
					m_logger.debug(sourceClass, sourceMethod,
							"SyncCleanupThread check");
					try {
						Hashtable ht = scm.getConnMap();
						Enumeration keys = ht.keys();
						while (keys.hasMoreElements()) {
							String connId = (String) keys.nextElement();
							SyncConnectionMgr.ConnObject co = (SyncConnectionMgr.ConnObject) ht
									.get(connId);
							if ((curTime - co.addTime) > pollInterval) {
								m_logger.debug(sourceClass, sourceMethod,
										"Removing connection(id=" + connId
												+ "), active time="
												+ ((curTime - co.addTime) / 1000) + " sec's");
								scm.removeConnectionInfo(connId);
							}
						}
					} catch (Exception e) {
						m_logger.error(sourceClass, sourceMethod,
								"Connection cleanup exception", e);
					}
					lastCheckTime = curTime;
				}
			}
		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod,
					"SyncCleanupThread exception", e);
		}

	}
}
