package com.ibm.bcg.server.asstate;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.stateeng.StateEngineProps;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.WBICSecurityManager;

import commonj.work.WorkItem;
import commonj.work.WorkManager;

import java.util.ArrayList;

/**
 *
 * This class manages the worker threads, and changing properties
 */
public class StateEngine implements ASStateWorkManager {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
		+ "(C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.";


	/** Logger for this class and sub elements (sub objects) */
	private VMSLog vmsLog;
	/**
	 * Manages the AS worker threads and rebuilds them when properties change.
	 */
	private String sourceClass = StateEngine.class.getName();
	private BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);

	/** System properties and numbers */
	private String workType;
	private int batchSize;
	private int pollInterval;

	/** Worker thread objects */
	private ASWork[] workArray;
	private ArrayList workItems;
	private WorkManager wm;

	/**
	 * Any failure to load the class, including its absence, is ignored so that construction never
	 * fails.
	 */
	public StateEngine() {
		// preload java.lang.UNIXProcess, ignoring any failure
		try {
			Class.forName("java.lang.UNIXProcess");
		}
		catch (Exception e) {

		}
	}

	/**
	 * Properties handed to each worker
	 **/
	private StateEngineProps props = null;

	/**
	 * thread count
	 */
	private int threadCount = 0;

	/**
	 * Get the router properties that control how the AS State Engine works
	 * @return true if successful
	 */
	private boolean getProperties() {
		// Always returns true. A non-numeric value throws NumberFormatException to the caller.
		// Values are trimmed for both the blank check and parseInt, so " 4 " is read as 4.
		final String sourceMethod = "getProperties";

		log.debug(sourceClass, sourceMethod, "Entering getProperties");

		RouterProperty routerProp = RouterProperty.getInstance();
		/* Now Get Integers as String and convert them into Integer
		  Check for null Pointer
		  */

		// AS
		String threadCountString = routerProp.getPropertyValue(ASStateConst.AS_THREAD_COUNT);
		if((threadCountString != null)&&(threadCountString.trim().length()!=0)){
			this.threadCount = Integer.parseInt(threadCountString.trim());
		}


		String batchSizeString =routerProp.getPropertyValue(ASStateConst.AS_BATCH_SIZE);
		if((batchSizeString != null) && (batchSizeString.trim().length()!=0)){
			this.batchSize = Integer.parseInt(batchSizeString.trim());
		}

		String pollIntervalString=routerProp.getPropertyValue(ASStateConst.AS_POLL_INTERVAL);
		if((pollIntervalString != null) && (pollIntervalString.trim().length()!=0)){
			this.pollInterval=Integer.parseInt(pollIntervalString.trim());
		}

		// A new props object is built on every call. Only workers created after this call receive
		// it; running workers keep the object they were given.
		props = new StateEngineProps();
		props.pollInterval = pollInterval;
		props.batchSize = batchSize;
		props.workType=ASStateConst.WORK_TYPE;
    // Taken as-is and may be null if the key is unset.
    props.stateInstanceName = routerProp.getPropertyValue(ASStateConst.STATE_INST_NAME);

		return true;
	} // end of getProperties()


	/**
	 * Ensure a valid state for the contents of this state engine worker
	 * @return is valid
	 */
	private boolean ensureValidState() {
		// Currently always true.
		final String sourceMethod ="ensureValidState";
		return true;
	}

	/**
	 * Creates a set of new workers, and schedules them with the WorkManager
	 */
	private boolean makeThreads(boolean complete)
	{
		final String sourceMethod ="makeThreads";
		log.debug(sourceClass, sourceMethod, "Entering makeThreads()");
		// Only a complete start looks up the WorkManager and creates workItems. A partial run
		// reuses both, so it needs an earlier complete start that succeeded.
		if (complete)
		{
			// a new list of work items
			workItems = new ArrayList(threadCount);

			JNDIUtility jndiUtility = JNDIUtility.getInstance();
			jndiUtility.setLocalCTX(true);

			try{
				wm = (WorkManager)jndiUtility.lookup("java:comp/env/wm/BCGDocMgrWorkManagerASState");
			} catch (Exception exp){
				log.error(sourceClass, sourceMethod, "Could not locate WorkManager for AS", exp);
				return false;
			}

			// and create a new shared default error log
			vmsLog = new VMSLog(sourceClass);
		}

		if (!complete && vmsLog == null)
		{
			// we still need a log to report such an error...
			vmsLog = new VMSLog(sourceClass);
		}


		try {

			// create a new array of worker threads
			workArray = new ASWork[threadCount];

			// tell them to start
			for (int count = 0; count < threadCount; count++) {
				workArray[count] = new ASWork();
				workArray[count].init(vmsLog, props);
				// If scheduling fails partway, the workers already scheduled stay in workArray and
				// workItems, and false is returned.
				WorkItem wi = wm.schedule(workArray[count]);
				workItems.add(wi);
			}
		}
		catch (Exception e) {
			log.debug(sourceClass, sourceMethod, "makeThreads() exception: " + e.getMessage());
			return false;
		}

		return true;
	} // end of makeThreads()


	private void stopThreads(boolean complete)
	{
		final String sourceMethod ="stopThreads";

		// release PKCS7Util polling thread
		if (complete)
		{
			try
			{
				// Polling is stopped only on a full stop, not on a property restart.
				WBICSecurityManager.getInstance().stopPolling();

			} catch (Exception e1)
			{
				log.debug(sourceClass, sourceMethod, "Error stopping PKCS7Util");
			}
		}

	    // Releases nothing when no makeThreads filled workArray; slots after a failed worker stay
	    // null and end the loop.
	    for(int i=0;workArray!=null && i<workArray.length && workArray[i]!=null;i++)
		{
			workArray[i].release();
		}
		try
		{
			// INDEFINITE makes the call wait until every released worker has finished.
			if (!wm.waitForAll(workItems, WorkManager.INDEFINITE)){
				log.debug(sourceClass, sourceMethod, "AS Workers are not stopped gracefully..");

			}
		}catch(Exception e){
			log.warning(sourceClass, sourceMethod, "AS Workers are not stopped gracefully..",e);
		}

		workArray = null;
		// Cleared so that makeThreads(false) appends to an empty list instead of adding to the
		// stopped items.
		if (workItems != null)
			workItems.clear();

	}// end of stopThreads

  /**
   * Initialise the system, set up threads
   */
  public boolean startWork() {
      final String sourceMethod = "startWork";
      boolean started=true;
      // get system properties
      if (getProperties()) {

          // create global VMS logger
          vmsLog = new VMSLog(sourceClass);

          // error trap the start
          if (vmsLog.isValid() && ensureValidState() && makeThreads(true)) {
              log.info(sourceClass, sourceMethod, workType + "State Engine started");

          } else {

              log.error(sourceClass, sourceMethod, "Unable to initialise - check properties!");
              started=false;
          }
      } else {

          log.error(sourceClass, sourceMethod, "Unable to load properties!");
          started=false;
      }
      return started;
  }// end of startWork()

	public void stopWork(){
		stopThreads(true);
	} //end of stopWork()




	/**
	 * Get the number of worker threads
	 * @return the thread count as a string
	 */
	public String getNumThreads() {
		return (Integer.toString(threadCount));
	}

	/**
	 * Set the number of worker threads
	 */
	public void setNumThreads(String a_threadCount) {
		// Takes effect at the next makeThreads. A non-numeric value throws NumberFormatException.
		this.threadCount = Integer.parseInt(a_threadCount);
	}



	/**
	 * Update the properties of each thread managed by this state engine
	 */
	public void updateProperties() {
		final String sourceMethod ="updateProperties";

		log.debug(sourceClass, sourceMethod, "Entering updateProperties method");

		// Restarts with complete false: the WorkManager, log and work item list are kept, and
		// security polling is not stopped.
		if (getProperties() && ensureValidState()) {
			restartThreads();
		} else {
			log.error(sourceClass, sourceMethod, "Unable to restart the workders");
		}
	} // end of updateProperties()


	/**
	 * Stops the workers and creates new ones
	 */
	private void restartThreads() {
		final String sourceMethod ="restartThreads";
		log.debug(sourceClass, sourceMethod, "Threads are restarting");
		// The old workers must be released and cleared before new ones are scheduled into the same
		// workItems list.
		stopThreads(false);
		if(makeThreads(false)){
			log.debug(sourceClass,sourceMethod,"All threads re-started");
		}else{
			log.warning(sourceClass, sourceMethod, "All threads could not re-started");
		}
	}

	public String getPollInterval() {
		return (Integer.toString(pollInterval));
	}

	public void setPollInterval(String a_interval) {
		// Only the field changes. The next getProperties copies it into props unless the property
		// key overrides it.
		this.pollInterval = Integer.parseInt(a_interval);
	}

	public String getBatchSize() {
		return (Integer.toString(batchSize));
	}

	public void setBatchSize(String a_batchSize) {
		this.batchSize = Integer.parseInt(a_batchSize);
	}

}
