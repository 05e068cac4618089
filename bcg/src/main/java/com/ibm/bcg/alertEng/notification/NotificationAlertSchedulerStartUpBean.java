/*
 * Starts the notification scheduler when the session bean is asked to start, and tears it down on
 * stop. start reads the timer interval from router properties, builds a TimerInfo on a container
 * timer manager, and hands it to a new NotificationScheduler. Once that scheduler is running, it
 * is registered as a listener on the application notification event source, so alerts fired
 * through that source reach it.
 */
package com.ibm.bcg.alertEng.notification;

import com.ibm.bcg.alertEng.AlertScheduler;
import com.ibm.bcg.alertEng.util.TimerInfo;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import commonj.timers.TimerManager;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class NotificationAlertSchedulerStartUpBean implements SessionBean {
	public static final String copyright = "Licensed Materials - Property of IBM " + ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";

	private static final long serialVersionUID = 999999990015L;

	private SessionContext sessionContext;

	private TimerManager tm = null;

	private AlertScheduler volumeAlertScheduler = null;

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	public void setSessionContext(SessionContext ctx) {
		sessionContext = ctx;
	}

	/**
	 * ejbCreate
	 * 
	 * @exception javax.ejb.CreateException
	 */
	public void ejbCreate() throws CreateException {
	}

	/**
	 * ejbActivate
	 */
	public void ejbActivate() {
	}

	/**
	 * ejbPassivate
	 */
	public void ejbPassivate() {
	}

	/**
	 * ejbRemove
	 */
	public void ejbRemove() {
	}

	private static final String sourceClass = NotificationAlertSchedulerStartUpBean.class.getName();

	private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	private NotificationSchedulerInterface notificationScheduler = null;

	private EventSource es = null;

	public boolean start() {
		String sourceMethod = "start";

		boolean done = true;
		boolean schedulerStarted = false;
		// Any failure in lookup, scheduler start or listener registration makes start return
		// false.
		try {
			JNDIUtility util = JNDIUtility.getInstance();
			util.setLocalCTX(true);
			// The timer manager comes from the component's own java:comp/env naming context.
			tm = (TimerManager) util.lookup("java:comp/env/notificationtimermanager");

			int schedule = 100;
			logger.debug(sourceClass, "start", "before try for schedule");
			try {
				// If the property is missing or not a number, parseInt throws and the interval
				// stays 100; for example, "abc" gives 100 and "250" gives 250.
				schedule = Integer.parseInt(RouterProperty.getInstance().getPropertyValue("bcg.NotificationAlertScheduler.scheduleTime"));

			} catch (Exception e) {
				logger.debug(sourceClass, "start", "Exception occured while getting schedule");
				schedule = 100;
			}
			TimerInfo vTimerInfo = new TimerInfo(tm, schedule);
			logger.debug(sourceClass, "start", "after timer initalized" + vTimerInfo);

			notificationScheduler = new NotificationScheduler(vTimerInfo);
			notificationScheduler.start();
			schedulerStarted = true;

			es = (EventSource) util.lookup("java:comp/websphere/ApplicationNotificationService");
			// The listener is added only after the scheduler has started.
			es.addListener(notificationScheduler);
		} catch (Exception e) {
			logger.error(sourceClass, "start", "Error while starting notification server " + e.toString());
			done = false;
			// The scheduler is stopped only when it was started, so a failed start does not leave
			// its timer running.
			if (schedulerStarted) {
				try {
					notificationScheduler.stop();
				} catch (Exception se) {
					logger.error(sourceClass, "start", "Error while stopping notification scheduler " + se.toString());
				}
			}
		}
		return done;
	}

	/**
	 * Requires a successful start, because es, notificationScheduler and tm are all set there;
	 * reverses start's steps, removing the listener first.
	 */
	public void stop() {
		es.removeListener(notificationScheduler);
		notificationScheduler.stop();
		tm.stop();
	}
}
