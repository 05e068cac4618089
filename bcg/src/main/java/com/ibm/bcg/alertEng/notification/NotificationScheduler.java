/*
 * Ties a periodic timer to a NotificationGenerator and serves as the listener that the startup
 * bean registers on the event source. The generator does two jobs: each timer expiry calls its
 * getAlerts through NotificationAlertTimer, and doNotification calls go straight to it.
 * updateProperties rereads the interval and rebuilds the generator while the timer is stopped,
 * then starts it again.
 */
package com.ibm.bcg.alertEng.notification;

import com.ibm.bcg.alertEng.AlertInfo;
import com.ibm.bcg.alertEng.AlertScheduler;
import com.ibm.bcg.alertEng.NotificationAlertSchedulerTM;
import com.ibm.bcg.alertEng.util.TimerInfo;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class NotificationScheduler extends AlertScheduler implements NotificationSchedulerInterface, NotificationAlertSchedulerTM {
	public static final String copyright = "Licensed Materials - Property of IBM " + ", 5724-L68, 5724-L69. " + "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with IBM Corp.";

	private static final String sourceClass = NotificationScheduler.class.getName();

	private NotificationAlertTimer notificationAlertTimer = null;

	private NotificationGenerator notificationAlertGenerator = null;

	private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	public NotificationScheduler(TimerInfo timerInfo) {
		logger.debug(sourceClass, "NotificationScheduler", "NotificationScheduler constructor " + timerInfo);
		// Wiring order matters: the generator is initialised and attached to the timer listener
		// before that listener is set on timerInfo and handed to the base scheduler.
		notificationAlertTimer = new NotificationAlertTimer();
		logger.debug(sourceClass, "NotificationScheduler", "NotificationScheduler constructor. volume alert timer initialized" + notificationAlertTimer);

		notificationAlertGenerator = new NotificationGenerator();
		notificationAlertGenerator.init();

		notificationAlertTimer.setAlertGenerator(notificationAlertGenerator);
		logger.debug(sourceClass, "NotificationScheduler", "NotificationScheduler constructor. set alert generator for notificationAlertTimer");
		timerInfo.setTimerListener(notificationAlertTimer);
		logger.debug(sourceClass, "NotificationScheduler", "NotificationScheduler constructor. timer listener set to timerInfo");
		super.setTimerInfo(timerInfo);
	}

	public void doNotification(AlertInfo ai) throws Exception {

		// Uses whichever generator is current, which updateProperties may have replaced.
		notificationAlertGenerator.doNotification(ai);
	}

	public boolean startTimer() {
		// Calls the base start explicitly, since calling start here would recurse through the
		// override.
		boolean b = super.start();
		logger.debug(sourceClass, "start", "NotificationScheduler start called");
		return b;
	}

	public void stopTimer() {
		super.stop();
	}

	public void updateProperties() {
		String sourceMethod = "updateproperties";
		int new_schedule = getTimerInfo().getRunInterval();
		try {
			// If parsing fails, the current interval is kept; for example, with interval 100,
			// "300" gives 300 and "x" leaves 100.
			new_schedule = Integer.parseInt(RouterProperty.getInstance().getPropertyValue("bcg.NotificationAlertScheduler.scheduleTime"));
		} catch (Exception e) {
			logger.debug(sourceClass, "updateproperties", "Exception occured while getting schedule");
			new_schedule = getTimerInfo().getRunInterval();
		}

		// The timer is stopped before the interval and generator change, so no expiry runs against
		// a half-updated setup.
		stopTimer();
		logger.debug(sourceClass, "updateproperties", "the value of new schedule is " + new_schedule);
		getTimerInfo().setRunInterval(new_schedule);
		// A fresh generator is built and initialised, so state in the old one is not carried over.
		notificationAlertGenerator = new NotificationGenerator();
		notificationAlertGenerator.init();
		notificationAlertTimer.setAlertGenerator(notificationAlertGenerator);
		logger.debug(sourceClass, "updateproperties", " set alert generator for notificationAlertTimer");
		getTimerInfo().setTimerListener(notificationAlertTimer);
		logger.debug(sourceClass, "updateproperties", " timer listener set to timerInfo");
		startTimer();
		logger.debug(sourceClass, "updateproperties", "exiting updateproperties");
	}

	@Override
	public boolean start() {
		return startTimer();
	}

	@Override
	public boolean stop() {
		stopTimer();
		// Always returns true, whatever the base stop does.
		return true;
	}
}
