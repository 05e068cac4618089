package com.ibm.bcg.alertEng.volumeAlert;

import com.ibm.bcg.alertEng.AlertScheduler;
import com.ibm.bcg.alertEng.VolumeAlertSchedulerTM;
import com.ibm.bcg.alertEng.util.TimerInfo;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Ties one VolumeAlertTimer and its VolumeAlertGenerator to the TimerInfo that the base scheduler
 * starts and stops.
 */
public class VolumeAlertScheduler extends AlertScheduler implements VolumeAlertSchedulerTM {
  public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
    + "(C) Copyright Example Corp. 2007 - All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
    + "by GSA ADP Schedule Contract with Example Corp.";
  private static final String sourceClass = VolumeAlertScheduler.class.getName();
	private VolumeAlertTimer volumeAlertTimer = null;
	private VolumeAlertGenerator volumeAlertGenerator = null;
	private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
  
	/**
	 * 
	 * @param timerInfo provides timer specific information
	 * Creates the volume alert timer and generator and registers the timer as listener on timerInfo.
	 * Later changes of the timer info are handled by updateProperties.
	 */
	public VolumeAlertScheduler(TimerInfo timerInfo) {
		logger.debug(sourceClass, "VolumeAlertScheduler", "VolumeAlertScheduler constructor " + timerInfo);
		/*
		 * create a new timer for this client
		 */
		volumeAlertTimer = new VolumeAlertTimer();
		logger.debug(sourceClass, "VolumeAlertScheduler", "VolumeAlertScheduler constructor. volume alert timer initialized" + volumeAlertTimer);
		/*
		 * create a new alert generator for alert timer
		 */
		volumeAlertGenerator = new VolumeAlertGenerator();
		// init runs before the generator is attached, so the allowance property is read before the
		// timer can use the generator.
		volumeAlertGenerator.init();
		volumeAlertTimer.setAlertGenerator(volumeAlertGenerator);
		logger.debug(sourceClass, "VolumeAlertScheduler", "VolumeAlertScheduler constructor. set alert generator for volumeAlertTimer");

		/*
		 * store the volume alert timer listener
		 */
		timerInfo.setTimerListener(volumeAlertTimer);
		logger.debug(sourceClass, "VolumeAlertScheduler", "VolumeAlertScheduler constructor. timer listener set to timerInfo");
		super.setTimerInfo(timerInfo);
	}
	
	/**
	 * Starts the timer
	 */
	public boolean startTimer() {
		boolean b = super.start();
		logger.debug(sourceClass, "start", "VolumeAlertScheduler start called");
		return b;
	}
	
	/**
	 * Stops the timer
	 */
	public void stopTimer() {
		super.stop();
	}

	/**
	 * Tries to update properties and restart timers
	 * 
	 */
    public void updateProperties() {
        String sourceMethod = "updateproperties";

        // The current interval is the fallback when the property is missing or not a number.
        int new_schedule = getTimerInfo().getRunInterval();

        try {
            new_schedule = Integer.parseInt(RouterProperty.getInstance().getPropertyValue("bcg.VolumeAlertScheduler.scheduleTime"));
        } catch (Exception e) {
            logger.debug(sourceClass, sourceMethod, "Exception occured while getting schedule");
            new_schedule = getTimerInfo().getRunInterval();
        }
        // The timer is stopped while the interval and generator are replaced, and restarted at the
        // end. The fresh generator re-reads its properties in init.
        stopTimer();
        logger.debug(sourceClass, sourceMethod, "the value of schedule is " + new_schedule);
        getTimerInfo().setRunInterval(new_schedule);
        volumeAlertGenerator = new VolumeAlertGenerator();
		volumeAlertGenerator.init();
		volumeAlertTimer.setAlertGenerator(volumeAlertGenerator);
		logger.debug(sourceClass, sourceMethod, " set alert generator for volumeAlertTimer");
		/*
		 * store the volume alert timer listener
		 */
		getTimerInfo().setTimerListener(volumeAlertTimer);
		logger.debug(sourceClass, sourceMethod, " timer listener set to timerInfo");
        startTimer();
        logger.debug(sourceClass, sourceMethod, "exiting updateproperties");
    }	    
}
