/*
 * Receives expiry callbacks from a commonj timer and asks its AlertGenerator for alerts on each
 * one. setAlertGenerator must be called before the timer fires, and BatchAlertScheduler does so in
 * its constructor.
 */
package com.ibm.bcg.alertEng.eventAlert;

import com.ibm.bcg.alertEng.AlertGenerator;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.timers.Timer;
import commonj.timers.TimerListener;

public class BatchAlertTimer implements TimerListener
{

	public static final String copyright = 
		"Licensed Materials - Property of ExampleCo"
		+" , 5724-L68, 5724-L69." 
		+" (C) Copyright ExampleCo 2007"
		+" - All Rights Reserved."
		+" US Government Users Restricted Rights"
		+" - Use, duplication or disclosure restricted by"
		+" GSA ADP Schedule Contract with ExampleCo";
	

	/**
	 * This is package-private and stays null until setAlertGenerator is called.
	 */
	AlertGenerator alertGenerator = null;
	/**
	 * source class name
	 */
	private static final String sourceClass = 
					BatchAlertTimer.class.getName();
	
	/**
	 * standard logger instance
	 */
	   private BCGLogger logger = 
			LoggerFactory.getLoggerInstance(sourceClass);
	
	/**
	 * Method to handle when the timer expires.  Responsible for calling {@link AlertGenerator}
	 *  to generate the alerts
	 * @param timer commonj.timers.Timer 
	 */
    public void timerExpired(Timer timer)
    {  
    		logger.debug(sourceClass,"","BatchAlertTimer timerexpired called");
        try{
        	logger.debug(sourceClass,"","BatchAlertTimer timerexpired 2222 " + alertGenerator);
        	// If no generator was set, this call throws NullPointerException, which the catch
        	// below handles like any other failure.
        	int i = alertGenerator.getAlerts();
        	logger.debug(sourceClass,"","BatchAlertTimer timerexpired 3333 " + i);
        } catch(Exception e) {
            // Failures are printed to standard error and not rethrown, so the timer callback
            // returns normally and later expiries still run.
            e.printStackTrace();
        } 
    }
    
    /**
     * @param alertGenerator
     */
    public void setAlertGenerator(AlertGenerator alertGenerator)
    {
        logger.debug(sourceClass,"","BatchAlertTimer setAlertGenerator called " + alertGenerator);
        this.alertGenerator = alertGenerator;
    }

    public AlertGenerator getAlertGenerator()
    {
        logger.debug(sourceClass,"","BatchAlertTimer getAlertGenerator called " + alertGenerator);
        return this.alertGenerator;
    }
}
