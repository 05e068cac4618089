/*
 * Runs a fixed pool of SponsorWork tasks on a container work manager found through JNDI, sized and
 * tuned from router properties. startWork reads the raw settings (initialize), parses them
 * (ensureValidState) and schedules the tasks (makeThreads). stopWork asks every created task to
 * release and then blocks until the work manager reports them finished. updateProperties rereads
 * and reparses the settings and, only if parsing succeeds, restartThreads stops the current tasks
 * and schedules a fresh set. The work manager, task array and work item list are instance state
 * shared by these paths, so initialize and ensureValidState must run before makeThreads.
 */
package com.ibm.bcg.server.sponsor;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkManager;

import java.util.ArrayList;

import javax.naming.NamingException;

public class SponsorStateEng implements SponsorStateWorkManager {
	
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
	/**
	 * Resource reference in the local java:comp/env namespace; InitializeWorkManager keeps the
	 * lookup result only if it is a WorkManager.
	 */
	private static final String WORK_MGR ="java:comp/env/wm/BCGDocMgrWorkManagerSponsorState";
	private String pollIntervalString ;
	private int pollInterval ;
	private String sourceClass = SponsorStateEng.class.getName();
	private BCGLogger m_logger =  LoggerFactory.getLoggerInstance( sourceClass );
	private String workSizeStr ;
	private int workSize ;
	private VMSLog vmsLog ;
	private Object lockObject ;
	private SponsorWork [] workArray ;
	private WorkManager wm = null;
	private ArrayList workItems = null ;
	private int threadCount = 0 ;
	private String threadCountString ;
	private String persistPath;
	private boolean active = true ;

	/**
	 * Only stores the raw strings and returns true even when a key is absent; a missing value then
	 * shows up as a parse failure in ensureValidState.
	 */
	private boolean initialize() {
		String sourceMethod = "initialize";
		m_logger.debug(sourceClass, "initialize", "initialize - Enter");
		RouterProperty vcp = new RouterProperty();
		pollIntervalString = vcp.getPropertyValue( SponsorStateEngConstants.POLL_INT );
		threadCountString = vcp.getPropertyValue( SponsorStateEngConstants.IN_THREAD_COUNT );
		workSizeStr = vcp.getPropertyValue( SponsorStateEngConstants.WORK_SIZE );
		persistPath = vcp.getPropertyValue( SponsorStateEngConstants.PERSIST_PATH );
		m_logger.debug(sourceClass, "initialize", "initialize - Exit");
		return true;
	}

	private boolean ensureValidState() {
		String sourceMethod = "ensureValidState";
		m_logger.debug(sourceClass, "ensureValidState", "ensureValidState() - Enter");
		try{
			// Parsing stops at the first bad value, so a field parsed before it keeps its new
			// value while running tasks keep the settings they were built with; a null string from
			// a missing property also lands in the catch.
			pollInterval = Integer.parseInt(pollIntervalString);
			threadCount = Integer.parseInt(threadCountString );
			workSize = Integer.parseInt(workSizeStr);
			lockObject = new Object();
		} catch (Exception e) {
			m_logger.error(sourceClass, "ensureValidState", "Exception in ensureValidState()");
			m_logger.error(sourceClass, "ensureValidState", e );
			return false;
		}
		m_logger.debug(sourceClass, "ensureValidState", "ensureValidState() - Exit");
		return true;
	}

	/**
	 * On restart the existing work manager is reused; it is looked up again only on a first start
	 * or when an earlier lookup failed. A threadCount of zero schedules nothing and still reports
	 * success.
	 */
	private boolean makeThreads(boolean isRestart) {
		String sourceMethod = "makeThreads";
		boolean started=true;
		m_logger.debug(sourceClass, "makeThreads", "makeThreads() - Enter");
		int i;
		// A negative threadCount makes this allocation throw NegativeArraySizeException out of the
		// method.
		workArray = new SponsorWork[threadCount];
		JNDIUtility jndiUtility = JNDIUtility.getInstance() ;
		jndiUtility.setLocalCTX(true) ;

		if (!isRestart || (isRestart && wm==null))
			InitializeWorkManager();
		if ( wm == null) {
			m_logger.error(sourceClass, "makeThreads", "WorkManager for the SponsorStateEng could not be obtained" ) ;
			return false ;
		}

		workItems = new ArrayList();
		workArray = new SponsorWork[threadCount];
		try {
			// Each task is built from the current poll interval, work size, shared VMSLog and
			// persist path, so a restart picks up reparsed values. If schedule throws partway, the
			// tasks already scheduled stay in workItems and keep running, and the method returns
			// false.
			for (i=0; i<threadCount; i++) {
				workArray[i] = new SponsorWork(pollInterval, workSize, vmsLog, persistPath);
				WorkItem wi = wm.schedule(workArray[i]);
				workItems.add(wi);
			}
		} catch (WorkException e) {
			e.printStackTrace();
			started=false;
		}
		m_logger.debug(sourceClass, "makeThreads", "makeThreads() - Exit");
		return (started);
	}

	/**
	 * Waits with no time limit, so the calling thread blocks for as long as any scheduled task
	 * keeps running; when the work manager was never found it only logs a warning.
	 */
	private void stopThreads() {
		String sourceMethod = "stopThreads";
		if (workArray != null) {
			for (int i = 0; i < workArray.length; i++) {
				// slots stay empty when the work manager was missing or scheduling failed
				if (workArray[i] != null)
					workArray[i].release();
			}
		}
		
		try {
			if ( wm == null)
				m_logger.warning( sourceClass, "stopThreads", "could not get WorkManger so no need to wait" );
			else if (!wm.waitForAll(workItems, WorkManager.INDEFINITE))
				m_logger.warning( sourceClass, "stopThreads", "could not stop the threads" );
			else 
				m_logger.debug( sourceClass, "stopThreads", "stoped the threads" );
		} catch (InterruptedException e) {
			m_logger.error( sourceClass, "stopThreads", "exception while stoping threads"+VMSLog.getStackTrace(e) );
		}
	}


	/**
	 * Returns false if the settings cannot be parsed, the work manager is not found, or scheduling
	 * fails. The VMSLog built here is shared by every task, including tasks created by later
	 * restarts.
	 */
	public boolean startWork() {

		String sourceMethod = "startWork";
		m_logger.debug(sourceClass, "startWork", "startWork() - Enter");
		boolean started=true;
		if (initialize()) {
			m_logger.debug(sourceClass, "startWork", "initialize() successful; category=" + sourceClass);
			vmsLog = new VMSLog(sourceClass);
			if (ensureValidState() && makeThreads(false)) {
				m_logger.debug(sourceClass, "startWork", "entering main polling loop - active = " + active);
			} else {
				m_logger.error(sourceClass, "startWork", "Unable to start all the work threads");
				started=false;
			}
		} else {
			m_logger.error(sourceClass, "startWork", "Unable to initialize, check the properties file!");
			started=false;
		}
		m_logger.debug(sourceClass, "startWork", "startWork() - Exit");
		return (started);
	}

	public void stopWork() {
		String sourceMethod = "stopWork";
		m_logger.debug(sourceClass, "stopWork", "in method stopwork");
		stopThreads();
	}

	/**
	 * Stopping must finish before makeThreads(true) replaces workArray and workItems; otherwise
	 * the old handles would be lost and never waited for.
	 */
	public void restartThreads() {
		String sourceMethod = "restartThreads";
		m_logger.info(sourceClass, "restartThreads", "Threads are restarting");
		stopThreads();
		m_logger.info(sourceClass, "restartThreads", "All threads stopped");
		m_logger.info(sourceClass, "restartThreads", "Restarting all threads");
		if(makeThreads(true)){
			m_logger.info(sourceClass, "restartThreads", "All threads re-started");
		}
		else{
			m_logger.error(sourceClass, "restartThreads", "Failed to restart all threads");
		}
	}

	/**
	 * When parsing fails nothing is restarted, and the current tasks keep their old settings.
	 */
	public void updateProperties(){
		String sourceMethod = "updateProperties";
		m_logger.debug(sourceClass, "updateProperties", "Entering updateProperties method");
		if (initialize()){
			if(ensureValidState()){
				restartThreads();
			}
		}
	}

	private void InitializeWorkManager(){
		String sourceMethod = "InitializeWorkManager";
		JNDIUtility jndiUtility = JNDIUtility.getInstance() ;
		jndiUtility.setLocalCTX(true) ;
		try{
			Object obj = jndiUtility.lookup(WORK_MGR);
			if ( obj != null && obj instanceof WorkManager)
				wm = (WorkManager)obj ;
			else
				m_logger.error(sourceClass, "InitializeWorkManager", "Could not get proper Work Manager");
		} catch(NamingException exp) {
			m_logger.error(sourceClass, "InitializeWorkManager", "Exception occured.." + VMSLog.getStackTrace(exp) );
		}
	}

}
