package com.ibm.bcg.alertEng.eventAlert;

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
 * Class responsible for starting and stopping the BatchAlertScheduler.
 */
public class BatchAlertSchedulerStartupBean implements SessionBean {
	/**
	 * serial version ID
	 */
	private static final long serialVersionUID = 999999990013L;
	/**
	 * TimerManager instance
	 */
	private TimerManager tm = null;

	/**
	 * instance of AlertScheduler 
	 */
	private AlertScheduler batchAlertScheduler = null;
	
	private static final String sourceClass = BatchAlertSchedulerStartupBean.class.getName();
	
	 /**
     * standard logger
     */
   private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	
	/**
	 * SessionContext obtained from container
	 */
    private SessionContext mySessionCtx;
   
    private JNDIUtility jndiIUtility = JNDIUtility.getInstance();
	    
	// SessionBean methods
	/**
	 * Method used to get SessionContext 
	 * @return SessionContext
	 */
    public SessionContext getSessionContext() {
        return mySessionCtx;
    }
    /**
     * Method used to set SessionContext
     * @param ctx
     */
    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
    }
    /**
     * Method used to create the EJB
     */
    public void ejbCreate() throws CreateException {}
    /**
     * Method used to activate the EJB
     */ 
    public void ejbActivate() {}
    /**
     * Method used to passivate the EJB
     */
    public void ejbPassivate() {}
    /**
     * Method used to remove the EJB
     */
    public void ejbRemove() {}
    
	// Startup methods
	/**
	 * Method used to start the AlertScheduler.  Creates the BatchAlertScheduler 
	 * instance and starts its timer.
	 * @return true if started OK.  
	 */
	public boolean start() {
		String sourceMethod = "start";
		// Any failure, including the timer manager lookup, is logged and turned into false instead
		// of being thrown.
		boolean done = true;		
		
		try 
		{
			//get the timer manager
			JNDIUtility util = JNDIUtility.getInstance();
			util.setLocalCTX(true);
			// Looked up in the component environment, so the deployment must map this timer
			// manager reference.
			tm	= (TimerManager)util.lookup("java:comp/env/batchalerttimermanager");

			//get the next runInterval to schedule timer from properties
			int schedule = 100; // just in case set schedule to 100
			logger.debug(sourceClass,"start","before try for schedule");
			// Falls back to 100 when the property is missing or not an integer.
			try 
			{
				schedule = Integer.parseInt(RouterProperty.getInstance().getPropertyValue("bcg.BatchAlertScheduler.scheduleTime"));
			}
			catch(Exception e) 
			{
				logger.debug(sourceClass,"start","Exception occured while getting schedule");
				schedule = 100;
			}

			// create a TimerInfo objects, this stores the various parameters
			// of the Timer like timerManger and RunInterval
			TimerInfo vTimerInfo = new TimerInfo(tm,schedule);			

			logger.debug(sourceClass,"start","after timer initalized" + vTimerInfo);
			
			// create an instance of the BatchAlertScheduler
			batchAlertScheduler = new BatchAlertScheduler(vTimerInfo);
			
			// start BatchAlertScheduler
			batchAlertScheduler.start();
			
	        // The scheduler has already started here. If this lookup or addListener fails, start
	        // stops it again and returns false.
	        jndiIUtility.setLocalCTX(true);

            EventSource es = (EventSource)jndiIUtility.lookup("java:comp/websphere/ApplicationNotificationService");
            es.addListener(batchAlertScheduler);

            
		} 
		catch (Exception e) 
		{
			logger.error(sourceClass, sourceMethod, "Error while starting notification server " + e.toString());
			done = false;
			if (batchAlertScheduler != null)
				batchAlertScheduler.stop();
		}
		

		return done;
	}
	/**
	 * Method used to stop the BatchAlertScheduler.  This method stops the scheduler,
	 * the timer manager and removes the scheduler as notification listener.
	 */
	public void stop() {
		String sourceMethod = "stop";
		// Precondition: start must have assigned batchAlertScheduler and tm. Otherwise these calls
		// throw NullPointerException.
		batchAlertScheduler.stop(); // this will call timer's stop() method
		//stop the timer so that a running task can be stopped
		tm.stop();

        try {
             // The timers are already stopped here. A failure to remove the listener is only
             // logged as a warning.
             EventSource es = (EventSource)jndiIUtility.lookup("java:comp/websphere/ApplicationNotificationService");
             logger.debug(sourceClass,"stop","event source is " + es);
             es.removeListener(batchAlertScheduler); 

        } catch(Exception e) {
        	logger.warning(sourceClass, sourceMethod, e);

        }
        logger.debug(sourceClass,"stop","exiting stop");
    }
}
