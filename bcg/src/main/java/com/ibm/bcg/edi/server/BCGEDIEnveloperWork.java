package com.ibm.bcg.edi.server;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig;
import com.ibm.bcg.edi.server.cache.BCGEnveloperConfigCache;
import com.ibm.bcg.edi.server.util.BCGEDIEnveloperConstants;
import com.ibm.bcg.edi.server.util.BCGEnveloperSchedule;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Logger;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.scheduler.Scheduler;
import com.ibm.bcg.util.scheduler.TaskInfo;
import com.ibm.bcg.util.scheduler.TaskStatus;

public class BCGEDIEnveloperWork implements Runnable {

	public static final String copyright = 
	"Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
	"(C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static BCGEDIEnveloperWork enveloperWork = null;
	
	/**
	 * scheduled and scheduleChanged are set and cleared only while holding this monitor. The
	 * worker waits on it.
	 */
	Object scheduleSemaphore = new Object();

	Thread worker = null;

	BCGEnveloperSchedule schedule = null;

	boolean scheduled = false;
	
	boolean scheduleChanged = false;

	BCGEnveloperTaskHandler taskHandler = null;

	com.ibm.bcg.util.scheduler.Scheduler scheduler = null;
	
	
	/**
	 * source class name
	 */
	private static final String sourceClass = BCGEDIEnveloperWork.class.getName();
	
	/**
	 * A Master Logger.
	 */
	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
	
	/**
	 * The enveloper that performs the enveloping.
	 */
   private BCGEDIEnveloper enveloper = null;
	
   private BCGEDIEnveloperConfig enveloperConfig  = null; 
   
   private BCGEnveloperConfigCache enveloperConfigCache = null;
   
   /**
    * Cleared by shutdown. The worker checks it after every wake-up and after a reschedule.
    */
   private boolean active = true;
   
   /**
    * The id of the last created task, used by the next cancel.
    */
   private String enveloperTaskId = null;
	
   /**
	* Constructor. Created this object as private, so this can only
	* be instantiated through a singleton method getInstance.
    */
   private BCGEDIEnveloperWork() {}
    
    /**
     * Singleton.
     * Returns the single instance of this class.
     * @return EDIEnveloperWork
     */
    public  synchronized static BCGEDIEnveloperWork getInstance(){
    	if(enveloperWork == null){
    	    enveloperWork = new BCGEDIEnveloperWork();
    	}
    	 
    	return enveloperWork;
    }
    
/**
 * Returns null when the admin service is unavailable or the cache lookup fails. execute then fails
 * on the null cache and reports 310016.
 */
private BCGEnveloperConfigCache getEnveloperConfigCache() {
		String sourceMethod = "getEnveloperConfigCache";
		BCGEnveloperConfigCache configCache = null;
		BCGAdminService adminSrvc = null;

	
		try {	    		
			LOGGER.debug(sourceClass, sourceMethod, "Entered....");
			adminSrvc = BCGAdminServiceFactory.getAdminService();

			if (adminSrvc == null) {
				LOGGER.debug(sourceClass, sourceMethod,
						"adminSrvc is null");
				return configCache;
			}
		} catch(Exception e) {	    	
			LOGGER.error(sourceClass, sourceMethod,
					"while getting admin service " + e.getMessage());
			
			return configCache;
		}
	
		try {
			configCache = (BCGEnveloperConfigCache) adminSrvc.getBcgCacheMgr().getCache("310005");
		} catch (Exception e) {
			LOGGER.error(sourceClass, sourceMethod,"Exception in getCacheMgr()", e);
		}
    	
    	return configCache;
}
	
    /**
     * Initializes the enveloper, schedules it and starts the worker thread.
     * @return boolean
     */
    public boolean execute(){
    	/*
    	 * 1. Obtain the enveloper config from the enveloper cache
    	 * 2. Instantiate an instance of the enveloper class .. this
    	 *    in turn will instantiate the mediation
    	 * 3. Instantiate an instance of thread and start
    	 */
    	String sourceMethod = "execute";
    	boolean success = true;
    	
		try{	
			// Every call to execute starts a new worker thread. The scheduler, cache and enveloper
			// are reused once set, but the config and schedule are read again each time.
			if (scheduler == null) {
				scheduler = com.ibm.bcg.util.Util.getScheduler(this.
						getApplicationName());
				LOGGER.debug(sourceClass, sourceMethod,"** scheduler obtained" + scheduler);
			}
			
			if (enveloperConfigCache == null) {	    
				enveloperConfigCache = getEnveloperConfigCache();
				LOGGER.debug(sourceClass, sourceMethod,"** enveloperConfigCache obtained" + enveloperConfigCache);
			}        
			
			enveloperConfig = enveloperConfigCache.getEDIEnveloperConfig();
			LOGGER.debug(sourceClass, sourceMethod,"** enveloperConfig obtained " + enveloperConfig);
			if (enveloper == null) {		
				enveloper = (BCGEDIEnveloper) BCGEDIEnveloper.getInstance(new Context(),enveloperConfig);
				LOGGER.debug(sourceClass, sourceMethod,"** enveloper instance obtained" + enveloper);
			}	    
			schedule = enveloperConfig.getEnveloperSchedule();
			// The task is created before the thread starts. A trigger that fires first only sets
			// scheduled, so the worker envelopes as soon as it runs.
			scheduleEDIEnveloper();	
			// start the worker thread
			worker = new Thread(this);
			worker.start();
		}catch(Exception ex){
			success = false;
			LOGGER.error(sourceClass,"execute","Unable to start the worker for enveloping transcations ",ex);
			Message msg = createMessage ("310016",ex.getMessage());
			try{
				/*log an error*/
				com.ibm.bcg.util.Logger.log(msg);
			}catch(Exception ex1){
				LOGGER.error(sourceClass,"execute","Error logging the message",ex1);
			}
			
		}
		return success;
		}

 private String getApplicationName() throws Exception {
	String sourceMethod = "getApplicationName()";
	return BCGAdminServiceFactory.getAdminService().getApplicationName();
}

 public void run(){
 	String sourceMethod = "run";
    	/*
    	 * 1. Wait until the schedule is available
    	 * 2. On getting a notify from onchange.. 
    	 *    just schedule it . Cancel the old and schedule the new one
    	 * 3. On getting a notify from onschedule,
    	 *    set the scheduled to false and invoke the envelope method
    	 * 4. On shutdown, terminate the enveloper and cancel the scheduled task
    	 * 5. Continue the loop until the worker is no longer active   
    	 * */
    	
		try{	
			while(active){

				synchronized(scheduleSemaphore){
					// Looping guards against spurious wake-ups. Any one of the three conditions
					// ends the wait.
					while((!scheduled) && (active) && (!scheduleChanged)){
						scheduleSemaphore.wait();
					}
					LOGGER.debug(sourceClass,"run","....am notified...waking up");
				}

				if (!active) {
					break;
				}
				
				if(scheduleChanged){
					LOGGER.debug(sourceClass, "run", "Schedule has changed...calling scheduleEDIEnveloper()");
					// If rescheduling fails, scheduleChanged stays true, so the next pass skips
					// the wait and retries.
					if(scheduleEDIEnveloper()){
						synchronized(scheduleSemaphore) 	{
							scheduleChanged = false;
						}
					}
				}

				if (!active) {
					break;
				}

				if (scheduled){
					LOGGER.debug(sourceClass, "run", "Scheduled .so invoking envelope method...");
					synchronized(scheduleSemaphore) 
					{
					LOGGER.debug(sourceClass, "run", "Make Scheduled as false..");
					// This is cleared before enveloping, so a trigger that fires during a long run
					// causes exactly one more run afterwards. Several triggers in that time
					// collapse into one.
					scheduled=false;
					}
					try{
						enveloper.envelope(new Context(),enveloperConfig);
						LOGGER.debug(sourceClass,"run","..Invoked envelope");
					}catch(Exception envEx){
						LOGGER.error(sourceClass,"run"," Error occured while enveloping ",envEx);
					}
				}
			}
		
			enveloper.terminate();
			// With schedule null, scheduleEDIEnveloper only cancels the existing task and creates
			// none.
			schedule = null;
			/* cancel the scheduled task as well */
			if(!scheduleEDIEnveloper()){
				LOGGER.warning(sourceClass,"run"," Error occured while trying to schedule the enveloper");
			}
	 	} catch(Exception ex) {
			LOGGER.error(sourceClass,"run"," Error occured in the run method of the enveloper worker ",ex);
		}
	}

	/**
	 * Cancels the previously scheduled task, if any, and schedules a new one
	 * when a schedule is set. Called at startup, on a schedule change and
	 * at shutdown.
	 * @return true if the task could be cancelled and scheduled
	 */
	private boolean scheduleEDIEnveloper() {
		String sourceMethod="scheduleEDIEnveloper";
		boolean success = true;

		try {
			if (taskHandler != null) {
				LOGGER.debug(sourceClass,sourceMethod,"TaskHandler is not null...which means scheduled previously");
				
				/*
				 * cancel the schedule
				 */
				TaskStatus taskStatus =  scheduler.cancel(enveloperTaskId);
				LOGGER.debug(sourceClass,sourceMethod,"Canceling the scheduled task. Status = " + taskStatus.getStatus());
				// Any status other than 1 returns false before a new task is created, and the old
				// task id is kept.
				if(taskStatus.getStatus() != 1)
					return false;
			}

			if (schedule != null) {
				LOGGER.debug(sourceClass,sourceMethod,"Schedule is not null...so scheduling the envelope task handler");
				
				TaskInfo taskInfo = null;
				TaskStatus taskStatus = null;
	 
				taskInfo = scheduler.createTaskInfo();
		
				if (taskHandler == null) {
					taskHandler = new BCGEnveloperTaskHandler();
				}
				
				taskInfo.setTaskHandler(taskHandler);
				 
				// This is read again from the current config, replacing the schedule stored by
				// execute.
				schedule = enveloperConfig.getEnveloperSchedule();
				LOGGER.debug(sourceClass, sourceMethod, "** envSchedule obtained frequency = " + schedule.frequency);
				// A frequency above 1000 is used as a fixed repeat interval. Otherwise a calendar
				// trigger is used when both hours and minutes are non-blank. For example, a
				// frequency of 500 with blank hours falls back to DEFAULT_FREQUENCY.
				if (schedule.frequency > 1000){
					taskInfo.setRepeatInterval(schedule.frequency);
				}else if ((schedule.minutes != null) && (!schedule.minutes.trim().equals(""))
							&& (schedule.hours != null)&& (!schedule.hours.trim().equals(""))) {
						LOGGER.debug(sourceClass,sourceMethod,"Scheduling cron trigger for  "
								+ schedule.hours+":"+ schedule.minutes);
					
						taskInfo.setRepeatInterval(schedule.monthDays,schedule.weekDays,schedule.hours,schedule.minutes);
						
				} else{
					LOGGER.debug(sourceClass,sourceMethod," Enveloper : Using the default schedule ");
					taskInfo.setRepeatInterval(BCGEDIEnveloperConstants.DEFAULT_FREQUENCY);
				}	
				
				taskStatus = scheduler.create(taskInfo);
				enveloperTaskId = taskStatus.getTaskId();
				LOGGER.debug(sourceClass,sourceMethod,"** enveloper scheduled Task ID = " + enveloperTaskId);
		
		}
	} catch (Exception ex) {
			LOGGER.error(sourceClass,sourceMethod,"Error while trying to schedule a task for enveloping ",ex);
			success = false;
	}
		
	return success;
}
    
    public void onSchedule() {
	String sourceMethod="onSchedule";
	synchronized(scheduleSemaphore){
	    scheduled = true;
	    LOGGER.debug(sourceClass,sourceMethod,"onSchedule invoked...notifying the waiting thread");
        // A single notify is enough because only the one worker thread waits on this monitor.
        scheduleSemaphore.notify();
	}
	}
    
    public void onScheduleChange(BCGEDIEnveloperConfig newEnvConfig){
    	synchronized(scheduleSemaphore){
    		// This only flags the change. The new schedule is read from enveloperConfig when the
    		// worker reschedules.
    		scheduleChanged = true;
    		scheduleSemaphore.notify();
    	}
    }
    
    public void shutdown() {
	String sourceMethod = "shutdown";

	// make the thread stop ..no errors sent	
	active = false;
	// The enveloper flag stops a running envelope loop at its next set. active ends the worker
	// loop once it wakes.
	enveloper.setShutdownFlag();
	synchronized(scheduleSemaphore){
	
		scheduleSemaphore.notify();
		LOGGER.info(sourceClass,sourceMethod,"Waiting for the worker thread to complete");
	}
	// join outside the lock so the worker can reacquire it and finish
	try{
		// Waits at most one second, so shutdown can return while the worker is still finishing.
		worker.join(1000L);
	}catch(InterruptedException ex){
		LOGGER.warning(sourceClass,sourceMethod,"Thread InterruptedException while trying to shutdown");
	}	
    
    }
	private Message createMessage(String messageCode, String msgArgument) {
	
	String finalState = "Failed";
	String type = "Error";
	Message msg = new Message (messageCode, finalState, type);
	msg.setValue ("ArgumentString", msgArgument);
	
	return msg;
	}        

}
