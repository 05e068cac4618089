/*
 * Session bean that starts and stops one engine and ties it to the application notification
 * service. start builds a new engine and starts its workers. Only if that succeeds does it
 * register the engine as a listener on the EventSource found under the notification service JNDI
 * name. stop halts the workers and removes that same listener. The engine reference is kept
 * between calls, so stop acts on whatever start last created.
 */
package com.ibm.bcg.server.rnstate;

import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class RNStateEngBean implements SessionBean {

	public static final String COPYRIGHT = "Acme Ltd Confidential"
		+ "OCO Source Materials 5724-L68, 5724-L69. "
		+ "(C) Copyright Acme Ltd. 2007 " + "- All Rights Reserved. "
		+ "The source code for this program is not published or otherwise "
		+ "divested of its trade secrets, irrespective of what has been "
		+ "deposited with the U.S. Copyright Office. ";

	private static final String APPNOTIFICATIONSERVICE = "java:comp/websphere/ApplicationNotificationService";

	private SessionContext mySessionCtx;

	private String sourceClass = RNStateEngBean.class.getName();

	private BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Null until start runs. Each start replaces it without stopping the engine held before.
	 */
	private RNStateEng rnStateEng = null;

	public RNStateEngBean() {
	}

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
	}

	public void ejbCreate() throws CreateException {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	public void stop() {

		String sourceMethod = "start";
		m_logger.entry(sourceClass, sourceMethod, "Entering start()");
		JNDIUtility jndiIUtility = JNDIUtility.getInstance();
		jndiIUtility.setLocalCTX(true);

		try {
			// The workers are stopped before the listener is removed. The stop step is skipped
			// when start has never run.
			if (rnStateEng != null)
				rnStateEng.stopWork();
			Object obj = jndiIUtility.lookup(APPNOTIFICATIONSERVICE);
			if ((obj != null) && (obj instanceof EventSource)) {
				EventSource es = (EventSource) obj;
				es.removeListener(rnStateEng);
			} else {
				m_logger.error(sourceClass, sourceMethod,
					"Could not get proper Object for the JNDI:"
							+ APPNOTIFICATIONSERVICE);
			}
		} catch (Exception exp) {
			// Failures are logged only at debug level and are not rethrown, so stop always returns
			// normally.
			m_logger.debug(sourceClass, sourceMethod,
				"Error in the stop method ", exp);
		}
		m_logger.exit(sourceClass, sourceMethod, "Exiting start()");
	}

	public boolean start() {

		String sourceMethod = "start";
		m_logger.entry(sourceClass, sourceMethod, "Entering start()");
		JNDIUtility jndiIUtility = JNDIUtility.getInstance();
		jndiIUtility.setLocalCTX(true);

		rnStateEng = new RNStateEng();
		boolean started = true;

		try {
			// When startWork fails, no lookup or listener registration is attempted.
			if (rnStateEng.startWork()==true) {
				Object obj = jndiIUtility.lookup(APPNOTIFICATIONSERVICE);
				if ((obj != null) && (obj instanceof EventSource)) {
					EventSource es = (EventSource) obj;
					es.addListener(rnStateEng);
				} else {
					m_logger.error(sourceClass, sourceMethod,
							"Could not get proper Object for the JNDI:"
								+ APPNOTIFICATIONSERVICE);
					// The workers started by startWork keep running here, and only the returned
					// result reports the failure.
					started = false;
				}
			} else {
				started = false;
			}
		} catch (Exception exp) {
			m_logger.error(sourceClass, sourceMethod,
					"Error in the Start method ", exp);
			started = false;
		}
		m_logger.exit(sourceClass, sourceMethod, "Exiting start()");
		// Returns false if the workers, the lookup or the listener registration failed.
		return started;

	}

}
