package com.ibm.bcg.alertEng;

import com.ibm.bcg.alertEng.util.TimerInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.timers.Timer;
import commonj.timers.TimerListener;
import commonj.timers.TimerManager;

/**
 * AlertScheduler.java
 *
 * This is the base class of the generic scheduler.
 */

public abstract class AlertScheduler {

	public static final String copyright =
		"Licensed Materials - "
			+ "Property of Examplesoft"
			+ " , 5724-L68, 5724-L69. "
			+ "(C) Copyright "
			+ "Examplesoft 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * This stays null until start runs, which lets stop tell whether anything was scheduled.
	 */
	private Timer timer = null;
	private TimerInfo timerInfo = null;

	/**
	 * This method creates the timer in the scheduler.
	 */
	public boolean start() {
		// The method returns true whenever it completes. Failures surface as exceptions, never as
		// false.
		boolean done = false;

		// Get the timerManager
		TimerManager tm = timerInfo.getTimerManager();

		// Get the runInterval
		int runInterval = timerInfo.getRunInterval();

		// Get the timerListener
		TimerListener listener = timerInfo.getTimerListener();

		// Schedule the listener to run now and then every runInterval seconds
		timer =
			tm.scheduleAtFixedRate(
				listener,
				0,
				runInterval * 1000);

		done = true;

		return done;
	} // public boolean start()

	/**
	 * This method removes the timer scheduling in the scheduler.
	 */
	public boolean stop() {
		boolean done = false;

		// Trying to cancel the timer
		if (timer != null)
			timer.cancel();

		done = true;

		return done;
	} // public boolean stop()

	public void setTimerInfo(TimerInfo timerInfo) {
		this.timerInfo = timerInfo;
	}

	public TimerInfo getTimerInfo() {
		return timerInfo;
	}

protected void debug(String sourceClass, String sourceMethod, String msg)
{
  // A logger is looked up on every call rather than cached.
  LoggerFactory.getLoggerInstance(sourceClass).debug(sourceClass, sourceMethod, msg);
}

protected void info(String sourceClass, String sourceMethod, String msg)
{
  LoggerFactory.getLoggerInstance(sourceClass).info(sourceClass, sourceMethod, msg);
}

protected void warn(String sourceClass, String sourceMethod, String msg)
{
  LoggerFactory.getLoggerInstance(sourceClass).warning(sourceClass, sourceMethod, msg);
}

protected void error(String sourceClass, String sourceMethod, String msg)
{
  LoggerFactory.getLoggerInstance(sourceClass).error(sourceClass, sourceMethod, msg);
}

}
