/*
 * Holds the settings one recurring timer needs: a timer manager and run interval given at
 * construction, and a listener set afterwards. Every getter and setter writes a debug line to the
 * class's logger before it reads or writes its field. No scheduling happens here.
 */
package com.ibm.bcg.alertEng.util;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.timers.TimerListener;
import commonj.timers.TimerManager;

public class TimerInfo {                              

	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
			+ "(C) Copyright Example Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Stays null until setTimerListener is called, so getTimerListener returns null before that.
	 */
	private TimerListener timerListener = null;
	/**
	 * The only constructor overwrites this, so the -1 default is never returned; values are stored
	 * without range checks.
	 */
	private int runInterval = -1;
	/**
	 * Only the constructor sets this, and there is no setter, so it cannot change after
	 * construction.
	 */
	private TimerManager tm = null;

	private static final String sourceClass = TimerInfo.class.getName();
	private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	public TimerInfo(TimerManager tm, int runInterval) {
		logger.debug(sourceClass, "", "timer info constructor called");
		this.tm = tm;
		this.runInterval = runInterval;
	}    
	
	public void setTimerListener(TimerListener timerListener) {
		logger.debug(sourceClass, "", "timerinfo setTimerListener called" + timerListener);
		this.timerListener = timerListener;
	}
	
	public void setRunInterval(int runInterval) {
	    logger.debug(sourceClass, "", "timerinfo setRunInterval called" + runInterval);
		this.runInterval = runInterval;
	}
	
	public TimerListener getTimerListener() {
	    logger.debug(sourceClass, "", "timerinfo getTimerListener called" + timerListener);
		return timerListener;
	}
	
	public int getRunInterval() {
		logger.debug(sourceClass, "", "timerinfo getRunInterval called" + runInterval);
		return runInterval;
	}
	
	public TimerManager getTimerManager() {
	    logger.debug(sourceClass, "", "timerinfo getTimerManager called" + tm);
		return tm;
	}
}
