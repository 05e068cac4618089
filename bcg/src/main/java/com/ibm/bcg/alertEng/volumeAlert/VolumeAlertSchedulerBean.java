package com.ibm.bcg.alertEng.volumeAlert;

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

/** 
 * The Class VolumeAlertSchedulerBean.
 */
public class VolumeAlertSchedulerBean implements SessionBean
{
    public static final String copyright =
    "Licensed Materials - Property of Examplesoft " +
    ", 5724-L68, 5724-L69. " +
    "(C) Copyright Examplesoft 2007 " +
    "- All Rights Reserved. US Government Users Restricted " +
    "Rights - Use, duplication or disclosure restricted by GSA " +
    "ADP Schedule Contract with Examplesoft.";

  private static final long serialVersionUID = 999999990016L;

  /**
   * ejb Context
   */
  private SessionContext mySessionCtx;

  /**
   * Instance of TimerManager
   */
  private TimerManager tm = null;
  /**
   * Instance of VolumeAlertScheduler
   */
  private AlertScheduler volumeAlertScheduler = null;
  /**
   * Variable sourceClass to hold the classname.
   */
  private static final String sourceClass = VolumeAlertSchedulerBean.class.getName();
  /**
   * Object of <code>BCGLogger</code> sets the logging behaviour.
   */
  private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

  /**
   * Object of <code>JNDIUtility</code> sets the JNDI API.
   */
  private JNDIUtility jndiIUtility = JNDIUtility.getInstance();

  /**
   * 
   * Creates a session bean's environment
   * 
   */
  public VolumeAlertSchedulerBean()
  {
  }

  /**
   * 
   * This method is called by the container before removing VolumeAlertSchedulerBean instance
   * 
   */
  public void ejbRemove()
  {
  }

  /**
   * 
   * This method is called by the container before the instance VolumeAlertSchedulerBean is passivated
   * 
   */
  public void ejbPassivate()
  {
  }

  /**
   * 
   * This method is called by the container when the instance VolumeAlertSchedulerBean is activated
   * 
   */
  public void ejbActivate()
  {
  }

  /**
   * Returns the context of this session bean.
   * 
   * @return The context of this session bean
   */
  public SessionContext getSessionContext()
  {
    return this.mySessionCtx;
  }

  /**
   * This method provides a reference to the session context of this session bean to the instance
   * 
   * @param ctx
   *          The context of this session bean
   */
  public void setSessionContext(SessionContext ctx)
  {
    this.mySessionCtx = ctx;
  }
  
  /**
   * This method is called by the container when the bean instance is created
   * @throws CreateException a CreateException object
   */
  public void ejbCreate() throws CreateException
  {
  }
  
  /**
   * This method starts the VolumeAlertScheduler
   * @return true after start does the operation succesfully
   */
  public boolean start()  
  {
    String sourceMethod = "start";
    boolean done = false;
    boolean started = false;
    JNDIUtility util = JNDIUtility.getInstance();
    util.setLocalCTX(true);

    logger.debug(sourceClass, "start", "inside start of VolumeAlertSchedulerBean");
    try
    {

      // The timer manager comes from the component environment. A failed lookup goes to the outer
      // catch, so start returns false.
      tm = (TimerManager)util.lookup("java:comp/env/timermanager");
      
      // The fallback is 100. It is used when the property is absent or is not a valid integer.
      int schedule = 100;
      logger.debug(sourceClass, "start", "before try for schedule");
      try
      {
       // If the property value is null, parseInt throws NumberFormatException. That is caught
       // below, like any bad value.
       schedule =
          Integer.parseInt(RouterProperty.getInstance().getPropertyValue(
              "bcg.VolumeAlertScheduler.scheduleTime"));
      }
      catch (Exception e)
      {
        logger.debug(sourceClass, "start", "Exception occured while getting schedule");
        // this will ignored
        schedule = 100; //default schedule to 100 if exception occurs
      }
      logger.debug(sourceClass, "start", "the value of schedule is " + schedule);
      
      // The scheduler gets the timer manager and the interval together.
      TimerInfo vTimerInfo = new TimerInfo(tm, schedule);
      logger.debug(sourceClass, "start", "after timer initalized" + vTimerInfo);  
      volumeAlertScheduler = new VolumeAlertScheduler(vTimerInfo);
      logger.debug(sourceClass, "start", "after volumeAlertScheduler initalized" + volumeAlertScheduler);
      // The scheduler is started before it is registered as a listener. If the registration below
      // fails, the scheduler is stopped again and this method returns false.
      volumeAlertScheduler.start();
      started = true;
      // Register the scheduler with the application notification service
      jndiIUtility.setLocalCTX(true);
      // The local context is switched on just before this lookup. A failed lookup or cast lands in
      // the outer catch.
      EventSource es =
        (EventSource) jndiIUtility.lookup("java:comp/websphere/ApplicationNotificationService");
      es.addListener(volumeAlertScheduler);
    }
    catch (Exception ex)
    {
      // Any failure returns false. tm and volumeAlertScheduler keep whatever was assigned before
      // the failure.
      ex.printStackTrace();
      if (started)
      {
        volumeAlertScheduler.stop();
      }
      return done; // false
    }

    done = true; // indicate it was a success
    logger.debug(sourceClass, "start", "exiting start" + done);
    return done;
  }

  /**
   * This method stops the VolumeAlertScheduler
   */
  public void stop()
  {
    String sourceMethod = "stop";

    logger.debug(sourceClass, "stop", "entered stop");
    // start must have set volumeAlertScheduler and tm first. Otherwise these calls throw
    // NullPointerException before the listener is removed. The scheduler is stopped before its
    // timer manager.
    volumeAlertScheduler.stop();
    tm.stop();

    try
    {
      EventSource es =
          (EventSource)jndiIUtility.lookup("java:comp/websphere/ApplicationNotificationService");
      logger.debug(sourceClass, "stop", "event source is " + es);
      // A failure to unregister is only logged as a warning. stop still completes.
      es.removeListener(volumeAlertScheduler);
    }
    catch (Exception e)
    {
        logger.warning(sourceClass, "stop", e);
    }

    logger.debug(sourceClass, "stop", "exiting stop");    
  }

  
}
