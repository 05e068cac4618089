/*
 * Runs the inbound polling work of one router type on an application-server work manager.
 * startWork chains three steps: getProperties reads queue, directory, interval, thread-count and
 * size settings keyed by the router type; ensureValidState parses them, prepares the directories
 * and builds the shared InboundDirectory and lock manager; makeThreads schedules one DAEngineWork
 * per configured thread. stopThreads releases every scheduled item, waits for them and cancels the
 * lock manager, and updateProperties reloads the settings for its own router type and restarts the
 * work. All steps share the instance fields, so each depends on those run before it.
 */
package com.ibm.bcg.server.dae;

import com.ibm.bcg.server.InboundDirectory;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.docmgr.DocumentManagerConfig;
import com.ibm.bcg.server.util.BCGLockManagerFactory;
import com.ibm.bcg.server.util.BCGLockManagerInterface;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.JMSQueueSender;

import commonj.work.WorkException;
import commonj.work.WorkManager;

import java.io.File;
import java.util.ArrayList;

import javax.naming.NamingException;

/**
 * Schedules DAEngineWork items on the work manager of a router type to
 * process the inbound directory of that router type.
 */

public class DAEngine implements DAEWorkManager {

	public static final String copyright = "Licensed Material - Property of Examplesoft"
			+ " "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft"
			+ " "
			+ "2001,2007"
			+ " - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * Prefix of the work manager's JNDI name; the router type is appended with no separator, so
	 * router type "A" looks up java:comp/env/wm/BCGWorkManagerA.
	 */
	private static final String WORK_MGR = "java:comp/env/wm/BCGWorkManager";
	
	// Logging Related
	private static final String sourceClass = DAEngine.class.getName();

	private String routerType;
	private String inQueueName;

	// Directories
	private File vmsInbound;
	private InboundDirectory vmsInboundDir;
	private File bpeInbound;
	private File rejInbound;
	private File rejTooBig;

	// Thread Pool Parameters
	private String pollIntervalString;
	private int pollInterval;
	private String filesPerPassString;
	private int filesPerPass;

	private String maxFileSizeString;
	private long maxFileSize;

	private DAEngineWork[] workArray;
	private WorkManager workMgr;
	private ArrayList workItems;
	/**
	 * Number of DAEngineWork items to schedule; zero until ensureValidState parses
	 * bcg.in_thread_count.<routerType>.
	 */
	private int threadCount = 0;
	private String threadCountString;

	private BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);

	private String doLogToDBString;

	private boolean doLogToDB;

	private DocumentManagerConfig dmConfig = null;

	/**
	 * Stays -1 until getProperties parses bcg.dae.<routerType>.maxLockAge; the value is passed to
	 * the lock manager factory.
	 */
	private long maxLockAge = -1;

	private BCGLockManagerInterface lockManager = null;
	private static final String DAE_COMPONENT = "DAE";

	public DAEngine(String routerType) {

		final String sourceMethod = "DAEngine";

		log.entry(sourceClass, sourceMethod,
				"Entering DAEngine constructor of routerType=" + routerType);
		this.routerType = routerType;

		log.exit(sourceClass, sourceMethod,
				"exiting DAEngine constructor of routerType=" + routerType);
	}

	private boolean getProperties() {

		final String sourceMethod = "getProperties";

		log.entry(sourceClass, sourceMethod, "Entering getProperties()");

		log.debug(sourceClass, sourceMethod,
				"Before initializing routerprops");

		RouterProperty vcp = new RouterProperty();

		log.debug(sourceClass, sourceMethod,
				"after initializing routerprops");

		inQueueName = vcp
				.getPropertyValue("bcg.oaq_bpe_in." + routerType);

		log.debug(sourceClass, sourceMethod,
				"after initializing inQueueName");

		doLogToDBString = vcp.getPropertyValue("bpe.dae_receipt_log");

		log.debug(sourceClass, sourceMethod,
				"after initializing doLogToDBString");

		// The receipt-log flag is inverted: only the exact value "1" turns database logging off,
		// while null, "0" or any other text leaves doLogToDB true.
		if (doLogToDBString != null && doLogToDBString.equals("1")) {
			doLogToDB = false;
		} else {
			doLogToDB = true;
		}

		// A null router type is only logged; the keys below are then built with the text "null",
		// e.g. bcg.vms_inbound_directory.null.
		if (routerType == null) {
			log.debug(sourceClass, sourceMethod,
					"routerType is null");
		}

		log.debug(sourceClass, sourceMethod,
				vcp
						.getPropertyValue("bcg.vms_inbound_directory."
								+ routerType));

		// new File throws NullPointerException if this lookup yields null, and nothing in this
		// method catches it.
		vmsInbound = new File(vcp
				.getPropertyValue("bcg.vms_inbound_directory." + routerType));

		// The reject and oversize folders live inside the VMS inbound directory; ensureValidState
		// creates them if absent.
		rejInbound = new File(vmsInbound, "reject");

		rejTooBig = new File(vmsInbound, "oversize");

		bpeInbound = new File(vcp.getPropertyValue("bcg.bpe_temp_directory."
				+ routerType),
				"Inbound/process");

		pollIntervalString = vcp
				.getPropertyValue("bcg.inbound_poll_interval." + routerType);

		threadCountString = vcp
				.getPropertyValue("bcg.in_thread_count." + routerType);
		maxFileSizeString = vcp.getPropertyValue("bcg.bpe_max_file_size");

		log.debug(sourceClass, sourceMethod,
				"Getting DocumentManagerConfig Instance");
		
		dmConfig = DocumentManagerConfig.getInstance();

		log.debug(sourceClass, sourceMethod,
				"Getting:bcg.dae." + routerType + "." + "maxfiles.perPass"
						+ ": from dmConfig");
		
		filesPerPassString = dmConfig.getPropertyFromCache( "bcg.dae." + routerType + "." + "maxfiles.perPass", routerType);
		log.debug(sourceClass, sourceMethod,
				"filesPerPassString=" + filesPerPassString);

		log.debug(sourceClass, sourceMethod,
				"Getting:bcg.dae." + routerType + "." + "maxLockAge"
						+ ": from dmConfig");
		
		// Unlike the other numbers, this one is parsed here outside any try, so a missing or
		// non-numeric value throws NumberFormatException out of getProperties and its caller.
		maxLockAge = Long.parseLong(dmConfig.getPropertyFromCache( "bcg.dae." + routerType + "." + "maxLockAge", routerType));
		log.debug(sourceClass, sourceMethod, "maxLockAge=" + maxLockAge);

		log.exit(sourceClass, sourceMethod, "exiting getProperties()");

		return true;
	}

	private boolean ensureValidState() {

		final String sourceMethod = "ensureValidState";

		log.entry(sourceClass, sourceMethod, "Entering ensureValidState()");

		try {

			log.debug(sourceClass, sourceMethod,
					"Getting Properties inside of ensureValidState");

			// Parsing inside the try means a missing or malformed value makes the method log and
			// return false instead of throwing.
			pollInterval = Integer.parseInt(pollIntervalString);
			threadCount = Integer.parseInt(threadCountString);
			filesPerPass = Integer.parseInt(filesPerPassString);
			maxFileSize = Long.parseLong(maxFileSizeString);

			log.debug(sourceClass, sourceMethod,
					"Retrieved Properties inside of ensureValidState");

			// The VMS inbound directory must already exist; unlike the three folders below, it is
			// never created here.
			if (!vmsInbound.exists()) {
				log.error(sourceClass, sourceMethod,
						"VMSInbound Directory is invalid or could not be created");
				return false;
			}
			if (!bpeInbound.exists()) {
				if (!bpeInbound.mkdirs()) {
					log.error(sourceClass, sourceMethod,
							"BPEInbound Directory is invalid or could not be created");
					return false;
				}
			}
			if (!rejInbound.exists()) {
				if (!rejInbound.mkdirs()) {
					log.error(sourceClass, sourceMethod,
							"REJInbound Directory is invalid or could not be created");
					return false;
				}
			}
			if (!rejTooBig.exists()) {
				if (!rejTooBig.mkdirs()) {
					log.error(sourceClass, sourceMethod,
							"REJ Directories are invalid or could not be created");
					return false;
				}
			}

			// The lock manager built with maxLockAge goes to InboundDirectory together with files
			// per pass and the thread count, and that directory object is shared by every work
			// item.
			lockManager = BCGLockManagerFactory.getLockManagerInstance(DAE_COMPONENT, maxLockAge);

			vmsInboundDir = new InboundDirectory(vmsInbound, filesPerPass,
					threadCount, lockManager);

			log.debug(sourceClass, sourceMethod,
					"Created vmsInbound Directory:"
							+ vmsInboundDir.getDirectory().getName());

		} catch (Exception e) {
			log.error(sourceClass, sourceMethod,
					"Exception in ensureValidState()", e);
			return false;
		}

		log.exit(sourceClass, sourceMethod, "exiting ensureValidState()");

		return true;
	}

	private JMSQueueSender getBPEInboundQConn() {

		return new JMSQueueSender(inQueueName);
	}

	private boolean makeThreads(boolean startfully) {

		final String sourceMethod = "makeThreads";

		log.entry(sourceClass, sourceMethod, "Entering makeThreads()");

		// Only startWork passes true; restartThreads reuses the work manager found earlier.
		if (startfully) {
			InitializeWorkManager();
		}

		boolean started = true;

		// schedule the work on the work manager
		try {
			if (workMgr != null) {

				log.debug(sourceClass, sourceMethod,
						"got Work Manager");

				// With a thread count of zero the arrays are empty, nothing is scheduled, and the
				// method still reports success.
				workArray = new DAEngineWork[threadCount];

				workItems = new ArrayList(threadCount);

				for (int i = 0; i < threadCount; i++) {

					log.debug(sourceClass, sourceMethod,
							"will schedule DAEEngine work now");

					// Each item gets its own VMSLog and a queue sender for inQueueName, while the
					// inbound directory, folders, poll interval, size limit and log flag are
					// shared values.
					workArray[i] = new DAEngineWork(vmsInboundDir, bpeInbound,
							rejInbound, rejTooBig, pollInterval, maxFileSize,
							new VMSLog(sourceClass), getBPEInboundQConn(),
							doLogToDB);

					// The returned handle is kept in workItems so that stopThreads can wait on all
					// of them.
					Object object = workMgr.schedule(workArray[i]);
					workItems.add(object);

					log.debug(sourceClass, sourceMethod,
							"scheduled DAEEngine work" + i);

				}
			} else {

				started = false;
				log.error(sourceClass, sourceMethod,
						"Could not get proper Work Manager");

			}
		} catch (WorkException exp) {
			// If scheduling fails partway, items already scheduled stay in workArray and workItems
			// and keep running; only the return value reports the failure.
			log.error(sourceClass, sourceMethod,
					"Exception occured.." + VMSLog.getStackTrace(exp));
			started = false;

		}

		log.exit(sourceClass, sourceMethod, "exiting makeThreads()");
		return started;
	}

	private void stopThreads() {

		final String sourceMethod = "stopThreads";

		log.entry(sourceClass, sourceMethod, "entering stopThreads()");

		// stop the work first
		if (workArray != null && workMgr != null) {
			// Release asks each work item to end; the wait below then blocks until all of them
			// have returned.
			for (int i = 0; i < workArray.length; i++)
				if (workArray[i] != null)
					workArray[i].release();

			try {
				if (workArray.length > 0 && workMgr != null) {

					// INDEFINITE makes the call wait until every released item has finished.
					if (workItems != null
							&& workMgr.waitForAll(workItems, WorkManager.INDEFINITE)) {

						log.info(sourceClass, sourceMethod,
								"Waiting for threads to stop: "
										+ workItems.size());
					} else {
						log.debug(sourceClass, sourceMethod,
								"Could not stop the threads ");

					}

				} else {

					log.debug(sourceClass, sourceMethod,
							"No thread to stop ");

				}

			} catch (InterruptedException e) {
				log.error(sourceClass, sourceMethod,
						"Error occurred in stopping threads", e);

			}

			// workArray is kept while workItems is cleared, so a second stop releases the same
			// items again but skips the wait and logs that the threads could not be stopped.
			workItems = null;

		}
		try {
			// The lock manager is cancelled whenever one was created, even if no work was
			// scheduled.
			if (lockManager != null)
				lockManager.cancel();
		} catch (Exception e) {

			log
					.error(
							sourceClass,
							sourceMethod,
							"Exception occured while cancelling the lockManager "
									+ e);
		}
		log.exit(sourceClass, sourceMethod, "exiting stopThreads()");
	}

	public boolean startWork() {

		final String sourceMethod = "startWork";

		log.entry(sourceClass, sourceMethod, "entering startWork()");

		boolean started = true;

		// The && chain stops at the first failing step, so threads are scheduled only after the
		// properties load and the state checks pass.
		if (getProperties() && ensureValidState() && makeThreads(true)) {
			log.info(sourceClass, sourceMethod, "DAEngine started");
			started = true;
		} else {
			log.error(sourceClass, sourceMethod,
					"Unable to initialise - check properties!");
			started = false;
		}

		log.exit(sourceClass, sourceMethod, "exiting startWork()");

		return started;
	}

	public void restartThreads() {

		final String sourceMethod = "restartThreads";

		log.entry(sourceClass, sourceMethod, "entering restartThreads()");
		stopThreads();
		log.info(sourceClass, sourceMethod, "Threads are stopped");
		// The result of makeThreads is ignored here; a failed reschedule shows up only in the log.
		makeThreads(false);

		log.exit(sourceClass, sourceMethod, "exiting restartThreads()");
	}

	public void updateProperties(String routerType) {

		final String sourceMethod = "updateProperties";

		log.entry(sourceClass, sourceMethod,
				"entering updateProperties() routerType=" + routerType);

		// Notifications for other router types are ignored; only a matching type reloads and
		// restarts.
		if (this.routerType.equals(routerType)) {

			if (!getProperties()) {
				log.error(sourceClass, sourceMethod,
						"Unable to load properties!");
				return;
			}

			// ensureValidState replaces the lockManager field, so the one used by the running
			// items is saved first.
			BCGLockManagerInterface oldLockManager = lockManager;

			if (!ensureValidState()) {
				log
						.error(sourceClass, sourceMethod,
								"UpdateProperties: Unable to initialise - check properties!");
				// On failure the running items are left alone, but fields already reassigned by
				// getProperties and ensureValidState keep their new values.
				return;
			}

			// The running work items use the previous lock manager, so that one is cancelled
			// while the new one is kept for the new work items.
			BCGLockManagerInterface newLockManager = lockManager;
			lockManager = oldLockManager;
			restartThreads();
			lockManager = newLockManager;

			log.info(sourceClass, sourceMethod,
					"UpdateProperties: DAEngine started");
		}

		log.exit(sourceClass, sourceMethod, "exiting updateProperties()");

	}

	public void stopWork() {

		final String sourceMethod = "stopWork";

		log.debug(sourceClass, sourceMethod, "In stop Work");

		stopThreads();
	}

	/**
	 * When the lookup fails or returns another type, workMgr keeps its previous value, which is
	 * null on first use, and makeThreads then reports failure.
	 */
	private void InitializeWorkManager() {

		final String sourceMethod = "InitializeWorkManager";

		JNDIUtility jndiUtility = JNDIUtility.getInstance();
		jndiUtility.setLocalCTX(true);
		try {
			Object obj = jndiUtility
					.lookup(WORK_MGR + routerType);
			if (obj != null && obj instanceof WorkManager) {
				workMgr = (WorkManager) obj;

			} else {

				log.error(sourceClass, sourceMethod,
						"Could not get proper Work Manager");

			}

		} catch (NamingException exp) {
			log.error(sourceClass, sourceMethod,
					"Exception occured.." + VMSLog.getStackTrace(exp));

		}

	}

}
