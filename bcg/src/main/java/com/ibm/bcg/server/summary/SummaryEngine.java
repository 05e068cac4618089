/*
 * Runs a configurable number of SummaryEngineWork items on a container work manager and restarts
 * them when settings change. startWork looks up the work manager and reads the interval and thread
 * count from the RouterProperty cache. It then schedules one SummaryEngineWork per thread and
 * keeps both the work objects and the returned work items in fields. stopWork releases every work
 * object and blocks until the work manager reports the items finished. updateProperties, reached
 * as a listener on the notification service, stops the current set and schedules a new one with
 * freshly read properties, reusing the work manager found at first start.
 */
package com.ibm.bcg.server.summary;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.WorkException;
import commonj.work.WorkManager;

import java.util.ArrayList;

import javax.naming.NamingException;

/**
 *
 * SummaryEngine is the autonomic manager for SummaryEngineWork
 */
public class SummaryEngine implements SummaryEngineWorkManager {

	public static final String copyright =
        "Licensed Material - Property of Acme , " +
		"5724-E75,5724-E87,5724-L68,5724-L69. " +
        " (C) Copyright Acme Corp. 2001,2004,2007 - All Rights Reserved. " +
        "The source code for this program is not published or otherwise" +
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";
	
	// declare the source class
    public final String sourceClass = SummaryEngine.class.getName();
    
    // declare the logger
    public final BCGLogger m_logger = 
            LoggerFactory.getLoggerInstance(sourceClass);

    // Summary Processing Interval 
    private static final String SUMMARY_RUN_INTERVAL = 
        "bcg.summary.processingInterval";
    /**
     * Number of SummaryEngineWork items to schedule; a missing or blank value yields zero.
     */
    private static final String SUMMARY_THREAD_COUNT = 
        "bcg.summaryEng.thread_count";
    /**
     * JNDI name of the work manager that runs the summary work; it is looked up only on the first
     * start, not on restarts.
     */
    private static final String SUMMARY_WORK_MGR = 
        "java:comp/env/wm/BCGDocMgrWorkManagerSummaryEngine";
        
    /**
     * Interval handed to each new SummaryEngineWork; it is parsed with Integer.parseInt, so the
     * property must fit in an int even though the field is a long.
     */
    private long refreshTimeInterval = 0;
    /**
     * Kept so stopThreads can release each item; stopThreads does not clear it, and it is replaced
     * only when makeThreads gets past the work manager check.
     */
    private SummaryEngineWork[] summaryEngineWorks = null;
    private WorkManager workMgr;
    /**
     * Handles returned by schedule, in the same order as summaryEngineWorks; they are passed to
     * waitForAll and set to null after each stop.
     */
    private ArrayList workItems;
    private int threadCount;
    
    // Use the BCG Properties Cache
    private RouterProperty vcp = RouterProperty.getInstance();
   
    /**
     * Create the threads.
     */
    private boolean makeThreads(boolean restart) {
      String sourceMethod = "startSummaryEngineWork";
      boolean good = true;
      m_logger.debug(sourceClass, sourceMethod, "startSummaryEngineWork");
      // A restart skips the lookup and reuses workMgr from the first start; if that lookup failed,
      // workMgr stays null and every restart ends in the error branch below.
      if (!restart) {
        InitializeWorkManager();
      }
      try {
        // getProperties runs only when a work manager exists. A threadCount of zero gives empty
        // arrays, schedules nothing and returns true. A non-numeric property throws
        // NumberFormatException, which the WorkException catch does not take, so it reaches the
        // caller.
        if ((workMgr != null) && (getProperties())) {
            summaryEngineWorks = new SummaryEngineWork[threadCount];
            workItems = new ArrayList(threadCount);
            for (int i=0; i < threadCount; i++) {
              m_logger.debug(sourceClass, sourceMethod, "will schedule summaryEngine work now");
              summaryEngineWorks[i] = new SummaryEngineWork(refreshTimeInterval);
              // schedule hands the work to the manager and returns at once. If it throws at, say,
              // i = 2 of 4, the first two items stay scheduled and recorded in workItems, and
              // false is returned.
              workItems.add(workMgr.schedule(summaryEngineWorks[i]));
              m_logger.debug(sourceClass, sourceMethod, "scheduled summaryEngine work" + i);
            }
        }
        else {   
            good = false;
            m_logger.error(sourceClass, sourceMethod, 
                           "Could not get proper Work Manager");
        }
          
      }catch(WorkException exp){
            m_logger.error(sourceClass, sourceMethod, 
                           "Exception occured.."
                           +VMSLog.getStackTrace(exp));
            good = false;
      }      
      return good;
    }
    
    /**
    * Invoked when the Application is started
    */
    public boolean startWork(){
        String sourceMethod =  "startWork";
        boolean good = true;

        m_logger.debug(sourceClass, sourceMethod, "startWork");
        try {
            m_logger.debug(sourceClass, sourceMethod, "before startSummaryEngineWork");
            // false means first start, so makeThreads performs the JNDI lookup of the work
            // manager.
            if (makeThreads(false))
                m_logger.debug(sourceClass, sourceMethod, "startSummaryEngineWork completed ");
            else {
                m_logger.debug(sourceClass, sourceMethod, 
                               "startSummaryEngineWork unsuccessful");
                good = false;
            }	
        } catch( Exception e ) {
            // Any runtime failure, such as an unparsable property, is printed and reported as
            // false rather than thrown.
            e.printStackTrace();
            good = false;
        } //catch
        return good;
    }

    
    /** 
     * Method for stopping the summary engine work scheduler
     */
    public void stopWork(){
        String sourceMethod = "stopWork";
        stopThreads();
    }
    
    /**
     * Method for the getting the vep properties
     * @return boolean
     */
    private boolean getProperties() {
      String sourceMethod = "getProperties";
      m_logger.debug(sourceClass, sourceMethod, "Starting getProperties");
      boolean initialized = true;

      //method for getting the scheduling interval
      m_logger.debug(sourceClass, sourceMethod, 
      "Starting SummaryEngineCache.getRefreshTimeInterval()");
      // Example: a property value of 60000 gives refreshTimeInterval 60000; a null or non-numeric
      // value throws NumberFormatException here.
      refreshTimeInterval = Integer.parseInt( vcp.getPropertyValue( SUMMARY_RUN_INTERVAL ));
      m_logger.debug(sourceClass, sourceMethod, "refreshTimeInterval = " + refreshTimeInterval);
   
      String threadCountString =  vcp.getPropertyValue( SUMMARY_THREAD_COUNT );
    
      // get the thread count value
      if (threadCountString != null && threadCountString.trim().length()!=0)
          threadCount = Integer.parseInt( threadCountString.trim() );
      else
          threadCount = 0;
      
      // Returns true whenever parsing succeeds; failures surface only as exceptions.
      return initialized;
    }
    
    /**
     * This method is invoked when the summary processing interval needs to be
     * updated.
     */
    public void updateProperties()  {
      // Stopping must finish first: stopThreads waits for the old items, then makeThreads rereads
      // both properties and replaces the arrays. The boolean from makeThreads is not examined, and
      // a parse exception propagates to whoever fired the notification.
      stopThreads();
      makeThreads(true);
    }
    
    /**
     * Looks up the work manager used for the summary engine work
     *
     */
    private void InitializeWorkManager (){
        String sourceMethod = "InitializeWorkManager";
        
        // Using BCG constant
        JNDIUtility jndiUtility = JNDIUtility.getInstance();
        jndiUtility.setLocalCTX(true);
        
        try{
            
            // Anything other than a WorkManager, including null, leaves workMgr unchanged and only
            // logs an error.
            Object obj = jndiUtility.lookup(SUMMARY_WORK_MGR);
            if ((obj != null) && (obj instanceof WorkManager))
                workMgr =  (WorkManager) obj;
            else {
                m_logger.error(sourceClass, sourceMethod, 
                               "Could not get proper Work Manager");
            }    
        }catch(NamingException exp){
            m_logger.error(sourceClass, sourceMethod, 
                           "Exception occured.."
                           +VMSLog.getStackTrace(exp));
        }    
    }
    
    /**
     * Releases the summary engine work and waits for the scheduled items
     *
     */
    private void stopThreads(){
        String sourceMethod = "stopThreads";
        m_logger.entry(sourceClass, sourceMethod, "entering stopThreads()");
        // Each non-null work object is released before the wait below, which uses no timeout.
        for (int i=0; summaryEngineWorks != null && i < summaryEngineWorks.length; i++) {
            if (summaryEngineWorks[i] != null)
                summaryEngineWorks[i].release();
        } 
        // Wait for all the work items scheduled
        try {
            if ((summaryEngineWorks != null) && (summaryEngineWorks.length > 0) && (workMgr != null)) {
                // wait for all the summary engine work to stop
                boolean result = false;
                // If workItems is null, as after an earlier stop, no wait happens and the failure
                // branch is logged.
                if (workItems != null)
                  result = workMgr.waitForAll(workItems, WorkManager.INDEFINITE);
                if (result) {
                  m_logger.info(sourceClass, sourceMethod, 
                               "Waiting for threads to stop: " + workItems.size());
                } else {
                  m_logger.debug(sourceClass, sourceMethod, "Could not stop the threads ");
                }
            } else {
              m_logger.debug(sourceClass, sourceMethod, "No thread to stop ");
            }

        } catch (InterruptedException e) {
            m_logger.error(sourceClass, sourceMethod, "Error occurred in stopping threads", e);
        } 
        // reset the thread work items
        workItems = null;
        m_logger.exit(sourceClass, sourceMethod, "exiting stopThreads()");
    }
       
}
