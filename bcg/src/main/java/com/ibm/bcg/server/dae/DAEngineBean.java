/*
 * Session bean that starts and stops one DAEngine for the router type named in its JNDI
 * environment. start builds the engine, runs startWork and, only if that succeeds, registers the
 * engine as a listener on the application notification service found in JNDI; stop ends the
 * engine's work and then removes that listener. The EJB lifecycle callbacks do nothing, so all
 * setup happens in start.
 */
package com.ibm.bcg.server.dae;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

public class DAEngineBean implements SessionBean {

	public static final String COPYRIGHT = "Examplesoft ConfidentialOCO "
			+ "Source Materials 5724-L68, 5724-L69. (C) Copyright Examplesoft "
			+ "2007 - All Rights Reserved. "
			+ "The source code for this program is not published "
			+ "or otherwise divested of its trade secrets, irrespective of what has "
			+ "been deposited with the U.S. Copyright Office. ";

	// Logging Related
	private static final String sourceClass = DAEngineBean.class.getName();

	private static final BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	private static final String APPNOTIFICATIONSERVICE = "java:comp/websphere/ApplicationNotificationService";

	/**
	 * Environment entry whose value is the router type handed to DAEngine.
	 */
	private static final String ROUTER_TYPE = "bcg.pipline";

	private SessionContext mySessionCtx;

	/**
	 * Set only by start; calling stop before start has assigned it throws NullPointerException at
	 * dm.stopWork().
	 */
	private DAEngine dm;

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
	}

	public void ejbCreate() throws CreateException {
		return;
	}

	public void ejbActivate() {
		return;
	}

	public void ejbPassivate() {
		return;
	}

	public void ejbRemove() {
		return;
	}

	public boolean start() {
		boolean started = false;

		final String sourceMethod = "start";

		m_logger.entry(sourceClass, sourceMethod, "Entering start()");

		JNDIUtility jndiIUtility = JNDIUtility.getInstance();
		jndiIUtility.setLocalCTX(true);
		String routerType = null;
		try {
			routerType = jndiIUtility
					.getEnvironmentValue(ROUTER_TYPE);
			// A missing or blank router type ends start with false before any engine is built.
			if (routerType == null || (routerType.trim().length() == 0)) {
				m_logger.error(sourceClass, sourceMethod,
						"Could not get routerType String");
				started = false;
			} else {
				m_logger.debug(sourceClass, sourceMethod,
						"Router Type : " + routerType);
				// Each call builds a new engine and replaces any earlier one without stopping it.
				dm = new DAEngine(routerType);
				if (dm.startWork()) {

					m_logger.debug(sourceClass, sourceMethod,
							"Adding the listener to the EventSource");

					Object obj = jndiIUtility
						.lookup(APPNOTIFICATIONSERVICE);

					// If the lookup returns something other than an EventSource, the engine's work
					// is already scheduled but start returns false.
					if (obj != null && obj instanceof EventSource) {
						EventSource es = (EventSource) obj;
						es.addListener(dm);
						started = true;
					} else {
						m_logger
							.error(sourceClass, sourceMethod,
									"Could not get proper Object for "
											+ "the JNDI:"
											+ APPNOTIFICATIONSERVICE);
					}

				} else {
					started = false;
					m_logger.error(sourceClass, sourceMethod,
						"Could not start the DAEngine of type "
								+ routerType);
				}

			}

		} catch (NamingException exp) {
			m_logger.error(sourceClass, sourceMethod,
				"Could not locate JNDI Object for type " + routerType
						+ " And the exception is "
						+ VMSLog.getStackTrace(exp));
		}

		m_logger.exit(sourceClass, sourceMethod, "Exiting start()");
		return started;

	}

	public void stop() {

		final String sourceMethod = "stop";

		m_logger.entry(sourceClass, sourceMethod, "Entering stop()");

		JNDIUtility jndiIUtility = JNDIUtility.getInstance();
		jndiIUtility.setLocalCTX(true);
		try {
			// Work is stopped before the listener is removed, so a failed lookup still leaves the
			// work stopped.
			dm.stopWork();
			EventSource es = (EventSource) jndiIUtility
					.lookup(APPNOTIFICATIONSERVICE);
			es.removeListener(dm);

		} catch (NamingException e) {
			m_logger.error(sourceClass, sourceMethod,
					"could not remove the DAEngine from the EventSource", e);
		}
		m_logger.exit(sourceClass, sourceMethod, "Exiting stop()");

	}

}
