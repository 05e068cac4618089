package com.ibm.bcg.alertEng.volumeAlert;

import com.ibm.bcg.alertEng.AlertGenerator;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.timers.Timer;
import commonj.timers.TimerListener;

/** 
 * The Class VolumeAlertTimer.
 */
public class VolumeAlertTimer implements TimerListener
{
  public static final String copyright =
        "Licensed Materials - Property of Examplesoft " +
        ", 5724-L68, 5724-L69. " +
        "(C) Copyright Examplesoft 2007 " +
        "- All Rights Reserved. US Government Users Restricted " +
        "Rights - Use, duplication or disclosure restricted by GSA " +
        "ADP Schedule Contract with Examplesoft.";
  /**
   * Instance of AlertGenerator
   */
  AlertGenerator alertGenerator = null;
  /**
   * Variable sourceClass to hold the classname.
   */
  private static final String sourceClass = VolumeAlertTimer.class.getName();
  /**
   * Object of <code>BCGLogger</code> sets the logging behaviour.
   */
  private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

  /**
   * 
   * This method gets called (automatically) when the timer expires. It fetches the generated alerts
   * 
   * @param timer
   *          - An instance of Timer class.
   */
   public void timerExpired(Timer timer)
   {
    // alertGenerator must be set through setAlertGenerator before the timer fires. Otherwise
    // getAlerts throws NullPointerException. Every exception is caught and printed here, so none
    // reaches the timer manager.
    logger.debug(sourceClass, "", "VolumeAlertTimer timerexpired called");
      try
    {

     logger.debug(sourceClass, "", "VolumeAlertTimer timerexpired 2222 " + alertGenerator);
   
      // Each expiry polls the generator once. The returned count is only logged.
      int alertCount = alertGenerator.getAlerts();
      logger.debug(sourceClass, "", "VolumeAlertTimer timerexpired 3333 " + alertCount);
       
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * This method sets the AlertGenerator value.
   * @param alertGenerator - An instance of <code>AlertGenerator</code> class.
   */
  public void setAlertGenerator(AlertGenerator alertGenerator)
  {
    logger.debug(sourceClass, "", "VolumeAlertTimer setAlertGenerator called " + alertGenerator);
    // No null check is made, so a null here causes a caught failure on the next expiry.
    this.alertGenerator = alertGenerator;
  }

  /**
   * This method is of type <code>AlertGenerator</code>
   * Gets the alert generator.
   * @return AlertGenerator - An instance of <code>AlertGenerator</code> class.
   */
  public AlertGenerator getAlertGenerator()
  {
    logger.debug(sourceClass, "", "VolumeAlertTimer getAlertGenerator called " + alertGenerator);
    return alertGenerator;
  }

  
}
