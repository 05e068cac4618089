/*
 * Wires a BatchAlertTimer to a new BatchAlertGenerator and gives the timer to the TimerInfo as its
 * listener. That TimerInfo is then registered with the AlertScheduler base, so its start and stop
 * drive batch alert generation. updateProperties rereads the schedule property. Only when the
 * interval has changed does it stop the timer, store the new interval and start it again.
 */
package com.ibm.bcg.alertEng.eventAlert;

import com.ibm.bcg.alertEng.AlertScheduler;
import com.ibm.bcg.alertEng.BatchAlertSchedulerTM;
import com.ibm.bcg.alertEng.util.TimerInfo;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 *Class handles starting and stopping of the BatchAlertTimer.

 */
public class BatchAlertScheduler extends AlertScheduler 
                               implements BatchAlertSchedulerTM {		
	
	public static final String copyright = 
		"Licensed Materials - Property of ExampleCo"
		+" , 5724-L68, 5724-L69." 
		+" (C) Copyright ExampleCo 2007"
		+" - All Rights Reserved."
		+" US Government Users Restricted Rights"
		+" - Use, duplication or disclosure restricted by"
		+" GSA ADP Schedule Contract with ExampleCo";
	
	
	/**
	 * source class name
	 */
	private static final String sourceClass = BatchAlertScheduler.class.getName();	

	/**
	 * Timer listener handling batch alert generation
	 */
	private BatchAlertTimer batchAlertTimer = null;		

	/**
	 * BatchAlertGenerator instance
	 */
	private BatchAlertGenerator batchAlertGenerator = null;

	/**
	 * standard logger
	 */
	private BCGLogger logger = 
		LoggerFactory.getLoggerInstance(sourceClass);	

	public  BatchAlertScheduler (TimerInfo timerInfo) {
		
		logger.debug(sourceClass, "BatchAlertScheduler", 
		"BatchAlertScheduler constructor " + timerInfo );
		
		batchAlertTimer = new BatchAlertTimer();

		logger.debug(sourceClass, "BatchAlertScheduler", 
				"BatchAlertScheduler constructor. batch alert timer initialized" + batchAlertTimer);
		
		
		batchAlertGenerator = new BatchAlertGenerator();
		// The generator is initialised before it is attached to the timer.
		batchAlertGenerator.init();
		
		batchAlertTimer.setAlertGenerator(batchAlertGenerator);
		
		logger.debug(sourceClass, "BatchAlertScheduler", 
				"BatchAlertScheduler constructor. set alert generator for batchAlertTimer");

		
		//set the timer listener
		timerInfo.setTimerListener(batchAlertTimer);		
		
		logger.debug(sourceClass, "BatchAlertScheduler", 
				"BatchAlertScheduler constructor. timer listener set to timerInfo");
		
		//set the timer to alert schedular
		super.setTimerInfo(timerInfo);		
		
		
	}
	/**
	 * Starts the timer to generate batch alerts.  
	 */
	public boolean startTimer() {	
		
		
		// Returns whatever the base scheduler reports for starting the timer.
		boolean b = super.start();		
		
		logger.debug(sourceClass, "startTimer", 
				"BatchAlertScheduler start called");
		return b;
	}
	/**
	 * Stops the timer for generating batch alerts.
	 */
	public void stopTimer() {
		super.stop();
	}

  public void updateProperties() {

	  String sourceMethod = "updateproperties";

	 
	  // The interval currently in use, kept as the fallback.
	  int schedule = super.getTimerInfo().getRunInterval();
	  
	  int new_schedule = schedule;
	  try 
	  {
		  // A missing property makes parseInt(null) throw, as does a non-numeric value. The catch
		  // then keeps the old interval, and the method returns without restarting.
		  new_schedule = Integer.parseInt(RouterProperty.getInstance().getPropertyValue("bcg.BatchAlertScheduler.scheduleTime"));
	  }
	  catch(Exception e) {
		  logger.debug(sourceClass,sourceMethod,"Exception occured while getting schedule");
		  new_schedule = schedule;
		  
	  }

	  // An unchanged interval needs no restart.
	  if(schedule == new_schedule) 
		  return;

	  // update the properties which has
	  // been modified.

	  this.stopTimer();
	  // This logs the old interval, not the new one.
	  logger.debug(sourceClass,sourceMethod,"the value of schedule is " + schedule);
	   
	  // The timer is stopped before the interval changes, and the new value takes effect when it
	  // is started again.
	  super.getTimerInfo().setRunInterval(new_schedule);
	  this.startTimer();
	  logger.debug(sourceClass,sourceMethod,"exiting updateproperties");
  }

}
