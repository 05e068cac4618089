package com.ibm.bcg.alertEng.notification;

import com.ibm.bcg.alertEng.AlertGenerator;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.timers.Timer;
import commonj.timers.TimerListener;

/**
 * Timer callback that asks its alert generator for alerts each time the timer fires. The scheduler
 * sets the generator before the listener is attached, and replaces it when the schedule changes.
 */
public class NotificationAlertTimer implements TimerListener
{
	public static final String copyright =
		"Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
		"(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Package-visible and replaced through setAlertGenerator while the timer keeps this listener.
	 */
	AlertGenerator alertGenerator = null;
	private static final String sourceClass = NotificationAlertTimer.class.getName();
	private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	
	public void timerExpired(Timer timer)
		{
		logger.debug(sourceClass,"" ,"NotificationAlertTimer timerexpired called");

		try
		{
			logger.debug(sourceClass,"" ,"NotificationAlertTimer timerexpired 2222 "+alertGenerator);
		// Reads the generator field at each expiry, so a generator swapped in later is used on the
		// next firing.
		int i = alertGenerator.getAlerts();
		
		logger.debug(sourceClass,"" ,"NotificationAlertTimer timerexpired 3333 "+i);
		}catch(Exception e){e.printStackTrace();};
		}
		
	public void setAlertGenerator(AlertGenerator alertGenerator) 
		{
		logger.debug(sourceClass,"" ,"NotificationAlertTimer setAlertGenerator called "+alertGenerator);
		this.alertGenerator = alertGenerator;
		}	
		
		public AlertGenerator getAlertGenerator()
		{
			logger.debug(sourceClass,"" ,"NotificationAlertTimer getAlertGenerator called "+alertGenerator);
			return alertGenerator;
		}		
}
