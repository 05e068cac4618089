/*
 * Runs a configurable number of RMWorker tasks on a container-provided commonj WorkManager.
 * startWork() looks up the work manager, loads settings with init() and schedules the workers with
 * makeThreads(). stopWork() tells each worker to release, waits for every scheduled item, then
 * clears the arrays. updateProperties() does a full stop, reload and restart. The worker array,
 * work-item array and list are rebuilt together at each start and cleared together at each stop,
 * and wm must be set by startWork() before makeThreads() can schedule.
 */
package com.ibm.bcg.server.rm;

import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkManager;

import java.io.File;
import java.util.ArrayList;

import javax.naming.NamingException;

public class RMEngineMgr implements RMEngineWorkManager 
{

  /** Copyright notice. */
  public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69(C) Copyright Example Corp. 2007 - All Rights Reserved.The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office.";

  private static final String sourceClass = RMEngineMgr.class.getName();
  private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

  private WorkItem workItems[];
  private RMWorker workArray[];

  ArrayList workItemList = null;
  private WorkManager wm;

  File bpeInbound = null;
  /**
   * Defaults are 5000 ms polling, 2 workers and batches of 20; they stay in force when the
   * property values fail to parse.
   */
  long pollInterval = 5 * 1000; 
  int threadCount = 2;
  private int batchSize = 20; 

  public boolean startWork()
  {
    String sourceMethod = "startWork";
    logger.entry(sourceClass, sourceMethod, "inside start work of Reliable Messaging ");
    boolean started = true;

    try {

      JNDIUtility jndiUtility = JNDIUtility.getInstance();
      jndiUtility.setLocalCTX(true);
      // This lookup must succeed before any worker is scheduled; on NamingException init() and
      // makeThreads() are skipped and false is returned.
      wm = (WorkManager) jndiUtility.lookup("java:comp/env/wm/BCGDocMgrWorkManagerRM");
      init();
      started = makeThreads();

    }

    catch (NamingException e) {
      started = false;
      logger.error(sourceClass, sourceMethod, "Unable to start " + e);
    }

    logger.exit(sourceClass, sourceMethod, "Started = " + started);
    return started;

  }


  public void stopWork()

  {
    String sourceMethod = "stopWork";
    logger.entry(sourceClass, sourceMethod, "Entering");
    // Tell all the threads to stop and wait for them to finish

    int len = 0;

    if (workArray != null)
      len = workArray.length;

    // Every worker is released before the wait below, so none is still being asked to keep polling
    // while waitForAll blocks.
    for (int i = 0; i < len; i++) {
      if (workArray[i] != null)
        workArray[i].release();
    }

    try {
      // With no workers or no work manager there is nothing to wait on, so the blocking wait is
      // skipped.
      if (len <= 0 || wm == null) {
        logger.debug(sourceClass, sourceMethod, "No threads to stop for RMEngine");
      }
      else if (workItemList != null && wm.waitForAll(workItemList, WorkManager.INDEFINITE))
        logger.debug(sourceClass, sourceMethod, "Waiting for threads to stop: ");
      else {
        logger.debug(sourceClass, sourceMethod, "Error stopping Threads");
      }
    }

    catch (InterruptedException e) {
      logger.error(sourceClass, sourceMethod, "Error occurred in stopping threads" + e);

    }

    // Clearing the arrays makes a second stopWork() see zero workers instead of releasing and
    // waiting again.
    workArray = null;
    workItems = null;
    workItemList = null;

    logger.exit(sourceClass, sourceMethod, "Exiting");
  }

  public void updateProperties()
  {
    String sourceMethod = "updateProperties";
    logger.entry(sourceClass, sourceMethod, "Entering");

    logger.debug(sourceClass, sourceMethod, "Going to stop the threads");
    // The old workers are fully stopped before settings are re-read, so new workers never run
    // alongside old ones. The boolean from makeThreads() is ignored here.
    stopWork();
    logger.debug(sourceClass, sourceMethod, "Threads stopped: Now, going to restart the threads");
    init();
    makeThreads();
    logger.exit(sourceClass, sourceMethod, "Exiting");
  }


  public void init()
  {

    String sourceMethod = "init";
    logger.entry(sourceClass, sourceMethod, "Entering");
    RouterProperty rup = null;
    rup = new RouterProperty();
    bpeInbound = new File(rup.getProp("bcg.bpe_temp_directory.main"), "/Inbound/process");
    try {
      // The three values are parsed in order and share one catch. If pollInterval fails to parse,
      // thread count and batch size are not read and keep their current values. For example, an
      // unparseable poll interval with thread count 4 leaves threadCount unchanged.
      pollInterval = Long.parseLong(rup.getProp("bcg.rm.pollInterval"));
      threadCount = Integer.parseInt(rup.getProp("bcg.rm.thread_count"));
        String batchSizeStr = rup.getProp("bcg.rm.batch_size");
        // Batch size is optional: with no property set, the previous value (20 at first) stays.
        if (batchSizeStr != null) {
          batchSize = Integer.parseInt(batchSizeStr);
        }
    }
    catch (NumberFormatException e) {
      logger.debug(sourceClass, sourceMethod, "unable to get  property from the database: going to use the default values");
    }
    logger.debug(sourceClass, sourceMethod, "PollInterval is " + pollInterval);
    logger.debug(sourceClass, sourceMethod, "Thread Count is " + threadCount);

    logger.exit(sourceClass, sourceMethod, "Exiting");

  }

  private boolean makeThreads()
  {

    boolean retValue = true;

    String sourceMethod = "makeThreads";
    logger.entry(sourceClass, sourceMethod, "Entering");
    // All three containers are sized by threadCount. A count of 0 schedules nothing and still
    // returns true.
    workArray = new RMWorker[threadCount];
    workItems = new WorkItem[threadCount];
    workItemList = new ArrayList(threadCount);

    try {

      // Fills from the highest index down. With threadCount 2, worker 1 is scheduled first, then
      // worker 0, so workItemList holds them in reverse index order.
      for (int i = threadCount-1; i >= 0; i--) {

        workArray[i] = new RMWorker(bpeInbound, pollInterval, batchSize);
        // If scheduling throws partway, workers already scheduled stay in the arrays and list, so
        // stopWork() can still release them and wait for them.
        workItems[i] = wm.schedule(workArray[i]);
        workItemList.add(workItems[i]);

      }

    }
    catch (IllegalArgumentException e) {

      logger.error(sourceClass, sourceMethod, "Exception Occured " + e.getMessage());
      retValue = false;
    }

    catch (WorkException e) {
      logger.error(sourceClass, sourceMethod, "Exception Occured " + e.getMessage());
      retValue = false;
    }

    logger.exit(sourceClass, sourceMethod, "Exiting: Return Value is " + retValue);
    return retValue;
  }

}
