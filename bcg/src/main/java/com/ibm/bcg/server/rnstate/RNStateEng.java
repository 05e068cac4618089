/*
 * Runs a pool of polling workers under a container-managed work manager, configured from router
 * properties. startWork reads the settings, creates the shared VMSLog, parses the numeric values
 * and then schedules threadCount RNWork items, each built with the same poll interval, work size,
 * log and RNEInfo. stopThreads releases the workers and waits for them to end. restartThreads and
 * updateProperties use that stop path and then schedule a fresh set. The work manager, the worker
 * array and the scheduled items are instance fields shared by all these methods.
 */
package com.ibm.bcg.server.rnstate;

import com.ibm.bcg.server.RNEInfo;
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

public class RNStateEng implements RNStateWorkManager {

	public static final String copyright = "Licensed Material - Property of Acme Ltd " + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
			+ " (C) Copyright Acme Ltd. 2001,2004,2007 " + "- All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/**
	 * Property keys read through RouterProperty in getProperties; the first three hold integers
	 * that are parsed later in ensureValidState.
	 */
	public static final String RNE_POLL_INT = "bcg.rne.inbound_poll_interval";

	public static final String RNE_IN_THREAD_COUNT = "bcg.rne.in_thread_count";

	public static final String RNE_WORK_SIZE = "bcg.rne.work_size";

	public static final String RNE_PERSIST_PATH = "bcg.vms_inbound_directory.signal";

	public static final String RNE_DOCS_DIR = "bcg.server.docsPath";

	public static final String RNE_0A1_FR_CONTACT_NAME = "bcg.0A1.fromContactName";

	public static final String RNE_0A1_FR_EMAIL_ADDR = "bcg.0A1.fromEMailAddr";

	public static final String RNE_0A1_FR_PHONE_NBR = "bcg.0A1.fromPhoneNbr";

	public static final String RNE_0A1_FR_FAX_NBR = "bcg.0A1.fromFaxNbr";

	private static final String WORK_MGR = "java:comp/env/wm/BCGDocMgrWorkManagerRNState";

	private static String sourceClass = RNStateEng.class.getName();

	private static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	private String pollIntervalString;

	private int pollInterval;

	private String workSizeStr;

	private int workSize;

	private VMSLog vmsLog;

	/**
	 * Parallel to workItems: index i holds the worker whose scheduled handle is entry i of
	 * workItems. Both are null until makeThreads runs and again after stopThreads.
	 */
	private RNWork[] workArray;

	private ArrayList workItems = null;

	private WorkManager wm = null;

	private int threadCount = 0;

	private String threadCountString;

	private RNEInfo rnInfo = null;

	private boolean active = true;

	public RNStateEng() {
		// Probe for the class; a failure is ignored
		try {
			Class.forName("java.lang.UNIXProcess");
		} catch (Exception e) {
		}
	}

	/**
	 * Copies every setting into fields without checking them, and only docsDir gets a fallback of
	 * "./" when its value is null. A new RNEInfo is built on each call, so workers already running
	 * keep the previous one. The method always returns true.
	 */
	private boolean getProperties() {
		String sourceMethod = "getProperties";
		m_logger.debug(sourceClass, sourceMethod, "Entering getProperties()");

		RouterProperty vcp = new RouterProperty();

		pollIntervalString = vcp.getPropertyValue(RNE_POLL_INT);
		threadCountString = vcp.getPropertyValue(RNE_IN_THREAD_COUNT);
		workSizeStr = vcp.getPropertyValue(RNE_WORK_SIZE);
		rnInfo = new RNEInfo();
		rnInfo.persistPath = vcp.getPropertyValue(RNE_PERSIST_PATH);
		rnInfo.docsDir = vcp.getPropertyValue(RNE_DOCS_DIR);
		if (rnInfo.docsDir == null)
			rnInfo.docsDir = "./";
		rnInfo.fromContactName = vcp.getPropertyValue(RNE_0A1_FR_CONTACT_NAME);
		rnInfo.fromEMailAddr = vcp.getPropertyValue(RNE_0A1_FR_EMAIL_ADDR);
		rnInfo.fromPhoneNbr = vcp.getPropertyValue(RNE_0A1_FR_PHONE_NBR);
		rnInfo.fromFaxNbr = vcp.getPropertyValue(RNE_0A1_FR_FAX_NBR);
		return (true);
	}

	// Function to Validate loaded properties
	// by parsing them as integers

	private boolean ensureValidState() {

		String sourceMethod = "ensureValidState";
		m_logger
				.entry(sourceClass, sourceMethod,
						"Entering ensureValidState()");
		try {
			// A null or non-numeric value throws and the method returns false. Fields parsed
			// before the failure keep their new values; for example, a bad work size leaves
			// pollInterval and threadCount already updated.
			pollInterval = Integer.parseInt(pollIntervalString);
			threadCount = Integer.parseInt(threadCountString);
			workSize = Integer.parseInt(workSizeStr);
			return (true);
		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod,
					"Exception in ensureValidState()");
			m_logger.error(sourceClass, sourceMethod, e);
			return (false);
		}
	}

	/**
	 * With restart false the work manager is always looked up again. With restart true the one
	 * already held is reused, and it is looked up only while it is still null.
	 */
	private boolean makeThreads(boolean restart) {
		String sourceMethod = "makeThreads";
		boolean started = true;
		m_logger.entry(sourceClass, sourceMethod, "Entering makeThreads()");

		if ((!restart) || (restart && wm == null))
			InitializeWorkManager();

		if (wm == null) {
			m_logger
					.error(sourceClass, sourceMethod,
							"WorkManager for the RNEngine could not be obtained");
			return false;
		}
		// A threadCount of 0 gives an empty array and schedules nothing, yet the method still
		// returns true.
		workArray = new RNWork[threadCount];
		workItems = new ArrayList();

		try {
			for (int i = 0; i < threadCount; i++) {
				workArray[i] = new RNWork(pollInterval, workSize, vmsLog,
						rnInfo);
				// If scheduling fails part way, the items already scheduled stay in workItems, so
				// a later stopThreads still releases them and waits for them.
				WorkItem wi = wm.schedule(workArray[i]);
				workItems.add(wi);
			}
		} catch (WorkException exp) {
			m_logger.error(sourceClass, sourceMethod, "Exception occured.."
					+ VMSLog.getStackTrace(exp));
			started = false;
		}

		return started;
	}

	private void stopThreads() {
		String sourceMethod = "stopThreads";
		m_logger.entry(sourceClass, sourceMethod, "Entering stopThreads()");

		// Workers are released first so they can end, then waited for until every one has
		// finished.
		if (workArray == null || workItems == null)
			return;
		for (int i = 0; i < workArray.length; i++) {
			if (workArray[i] != null)
				workArray[i].release();
		}
		try {
			if (wm == null || workArray.length == 0)
				m_logger.debug(sourceClass, sourceMethod,
						"No Thread to stop");
			if (!wm.waitForAll(workItems, WorkManager.INDEFINITE))
				m_logger.warning(sourceClass, sourceMethod,
						"workers are not stopped gracefully");
		} catch (InterruptedException e) {
			m_logger.error(sourceClass, sourceMethod,
					"Could not stop the threads ", e);
		}
		// Both fields are reset so that a second stopThreads call returns at the null check
		// instead of releasing or waiting again.
		workArray = null;
		workItems.clear();
		workItems = null;
	}

	public boolean startWork() {
		String sourceMethod = "startWork";
		boolean started = true;
		m_logger.entry(sourceClass, sourceMethod, "Entering startWork()");

		if (getProperties()) {

			m_logger.debug(sourceClass, sourceMethod,
					"getProperties() successful; category=" + sourceClass);
			vmsLog = new VMSLog(sourceClass);
			// The && chain stops at the first failing step. The log must be valid before the
			// workers receive it, and the numbers must be parsed before makeThreads sizes the
			// worker array.
			if (vmsLog.isValid() && ensureValidState() && makeThreads(false)) {
				m_logger
						.info(sourceClass, sourceMethod,
								"RosettaNet State Engine started");
			} else {
				m_logger
						.error(sourceClass, sourceMethod,
								"Unable to initialize - please check properties!");
				started = false;
			}
		} else {
			m_logger.error(sourceClass, sourceMethod,
					"Unable to load properties!");
			started = false;
		}
		return started;
	}

	public void stopWork() {
		String sourceMethod = "stopWork";
		m_logger.entry(sourceClass, sourceMethod, "Entering stopWork()");
		stopThreads();
		m_logger.exit(sourceClass, sourceMethod,
				"RosettaNet State Engine stopped");
	}

	public void restartThreads() {
		String sourceMethod = "restartThreads";
		m_logger
				.entry(sourceClass, sourceMethod, "Entering restartThreads()");
		// The workers are rebuilt from the current field values, and a failure in makeThreads
		// shows only in its log.
		stopThreads();
		makeThreads(true);
	}

	public void updateProperties() {
		String sourceMethod = "updateProperties";
		m_logger.entry(sourceClass, sourceMethod,
				"Entering updateProperties()");
		// The settings are reread and parsed before anything is stopped, so invalid values leave
		// the running workers in place, although some numeric fields may already have changed.
		if (getProperties() && ensureValidState()) {
			restartThreads();
		} else {
			m_logger.error(sourceClass, sourceMethod,
					"Unable to restart the workders");
		}
	}

	private void InitializeWorkManager() {
		String sourceMethod = "InitializeWorkManager";
		JNDIUtility jndiUtility = JNDIUtility.getInstance();
		jndiUtility.setLocalCTX(true);
		try {
			Object obj = jndiUtility.lookup(WORK_MGR);
			// On a failed lookup or a wrong type, wm keeps its previous value, which is null on
			// the first call, and makeThreads then reports the failure.
			if ((obj != null) && (obj instanceof WorkManager)) {
				wm = (WorkManager) obj;
			} else {
				m_logger.error(sourceClass, sourceMethod,
						"Could not get proper Work Manager");
			}
		} catch (NamingException exp) {
			m_logger.error(sourceClass, sourceMethod, "Exception occured.."
					+ VMSLog.getStackTrace(exp));
		}

	}
}
