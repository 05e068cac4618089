package com.ibm.bcg.archiver;

import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.archiver.util.ThreadRestoreArchivedData;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Utility;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Archive Processor
 * 
 */
public class ArchiveProcessor {

	/**
	 * Class name used as the source class in every log call.
	 */
	private static final String sourceClass = ArchiveProcessor.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	
	/**
	 * Kept in add order; start() and join() walk it by index, and addProc() finds a parent by
	 * position in it.
	 */
	List<CallProc> processors = new ArrayList<CallProc>();

	// exceptions reported by a proc that completed with failure
	private ArrayList nonRepExceptions = null;

	/*
	 * Restore work
	 */
	ThreadRestoreArchivedData restoreThread = null;
	List<WorkItem> restoreThreadWorkItems = new ArrayList<WorkItem>();

	/**
	 * Totals shared by every proc built in callStatement(). The methods are synchronized because
	 * those procs run on separate work threads and may add at the same time.
	 */
	public static class Result {
		private int result = 0;
		private List<Exception> exceptions = new ArrayList<Exception>();

		public synchronized void add(int addend) {
			result += addend;
		}

		public synchronized int get() {
			return result;
		}

		public synchronized void add(Exception e) {
			exceptions.add(e);
		}
	}

	/**
	 * Set when a proc cannot be scheduled or waited on, or completes with failure; clear() does
	 * not reset it.
	 */
	private boolean failNextStep = false;
	private Result result = new Result();

	/**
	 * Zero or negative means all in parallel; positive means number of tasks
	 * in parallel (the rest in sequence)
	 */
	private int parallelism = 0;

	private WorkManager workMgr = null;

	public ArchiveProcessor() {
		workMgr = Utility.getWorkManager(ArchiverConstants.ARCHIVER_WORK_MANAGER);
	}

	/**
	 * Zero or negative parallelism makes start() schedule every proc at once.
	 */
	public ArchiveProcessor(int parallelism) {
		this.parallelism = parallelism;
		workMgr = Utility.getWorkManager(ArchiverConstants.ARCHIVER_WORK_MANAGER);
	}

	/**
	 * Calls a stored procedure
	 */
	public void callProcedures(String procName, HashMap args) {
		CallProc callProc = new CallProc(procName, args);
		
		addProc(callProc);
	}

	/**
	 * Calls a SQL statement
	 */
	public void callStatement(String stmt, HashMap args, List params) {
		addProc(new CallProc(stmt, args, params, result));
	}

	/**
	 * Call a method (implemented in a Work object)
	 */
	public void callFunction(Work r) {
		addProc(new CallProc(r));
	}

	private void addProc(CallProc proc) {
		processors.add(proc);

		// With parallelism 2 and procs at indexes 0 to 4, index 2 is attached under 0, 3 under 1
		// and 4 under 2. This gives two chains, and start() schedules only their heads.
		if (0 < parallelism && parallelism < processors.size()) {
			// The following is a way to ensure that only the number of threads
			// that
			// are specified in parallelism result in parallel execution (and
			// the
			// rest in order):
			CallProc parent = processors.get(processors.size() - parallelism - 1);
			parent.addChild(proc);
		}
	}

	/**
	 * Total number of tasks
	 */
	public int size() {
		return processors.size();
	}

	/**
	 * Start execution
	 */
	public void start() {
		String sourceMethod = "start";

		// Same bound as in addProc(): only the first parallelism procs are scheduled here, and
		// later ones are reached only as children.
		int size = 0 < parallelism && parallelism < processors.size() ? parallelism : processors.size();
		

		try {
			CallProc callProc = null;
			for (int i = 0; i < size; i++) {
				callProc = processors.get(i);
				// A WorkException ends the loop, so procs after the failing one get no work item.
				WorkItem workItem = workMgr.schedule(callProc);
				callProc.setWorkItem(workItem);
			}
		} catch (WorkException we) {
			m_logger.error(sourceClass,sourceMethod, "error occurred in scheduling the work item: " + we.getMessage(), we);
			failNextStep = true;
			we.printStackTrace();
		}

	}

	/**
	 * Waits for all tasks to complete and returns the total result Note that
	 * the ArchiveProcessor object should not be reused once this method is
	 * called.
	 */
	public int join() {
		String sourceMethod = "join";
		
		Iterator itr = processors.iterator();
		CallProc callProc = null;

		while (itr.hasNext()) {
			callProc = (CallProc) itr.next();
			if (callProc != null) {
				try {
					WorkItem workItem = callProc.getWorkItem();

					// Procs without a work item are skipped, and their status is not checked.
					if (workItem != null) {
						Collection workItems = new ArrayList();
						workItems.add(workItem);

						// Waits for one proc at a time in list order, with no timeout.
						workMgr.waitForAll(workItems, WorkManager.INDEFINITE);
						

						if (CallProc.COMPLETED_FAIL == callProc.getCompletionStatus()) {
							failNextStep = true;
							// Each failing proc replaces the list, so only the last failure's
							// exceptions are kept.
							nonRepExceptions = callProc.getExceptions();
						}
						m_logger.debug(sourceClass, sourceMethod,"Call Proc finished wait for " + callProc.getProcName() + " with status = " + callProc.getCompletionStatus());

					}
				} catch (Exception ex) {
					m_logger.error(sourceClass,sourceMethod,"Exception while waiting for the worker thread to complete " + ex.getMessage(), ex);
					failNextStep = true;
				}
			}
		}
		
		return result.get();
	}

	/**
	 * Get all the exceptions caught by the thread
	 */
	public List<Exception> getExceptions() {
		// Returns a copy, so callers cannot change the shared list.
		return new ArrayList<Exception>(result.exceptions);
	}

	/**
	 * Check if next task should be aborted due to failure in this one
	 */
	public boolean isFailNextStep() {
		return failNextStep;
	}

	/**
	 * A way to make this object reusable after join() is called
	 */
	public void clear() {
		if (processors != null) {
			processors.clear();
		}
		// Procs created before this keep the old Result; failNextStep and nonRepExceptions are
		// left unchanged.
		result = new Result();
	}

	public void stop() {
		String sourceMethod = "stop";

		CallProc callProc = null;

		int sizeOfProcessors = 0;
		if (processors != null) {

			sizeOfProcessors = processors.size();

			try {
				for (int i = 0; i < sizeOfProcessors; i++) {
					callProc = processors.get(i);
					m_logger.debug(sourceClass, sourceMethod, "Stopping the proc. " + callProc.getProcName());
					// An exception from any release() ends the loop, leaving later procs
					// unreleased.
					callProc.release();
				}
			} catch (Exception we) {
				m_logger.error(sourceClass,sourceMethod,"error occurred in stopping the work item: " + we.getMessage(), we);
				we.printStackTrace();
			}
		}
	}

	/**
	 * Schedules the restore work
	 */
	public void startRestore(ArchiverConfig archiverConfig) {
		String sourceMethod = "startRestore";
		m_logger.entry(sourceClass, sourceMethod, "entering startRestore()");

		try {
			restoreThread = new ThreadRestoreArchivedData(archiverConfig);
			WorkItem workItem = workMgr.schedule(restoreThread);
			restoreThread.setWorkItem(workItem);
			// Work items build up over every startRestore() call, while restoreThread refers only
			// to the latest one.
			restoreThreadWorkItems.add(workItem);
		} catch (WorkException we) {
			m_logger.error(sourceClass,sourceMethod,"error occurred in scheduling the restore work item: " + we.getMessage(), we);
			we.printStackTrace();
		}
		m_logger.exit(sourceClass, sourceMethod, "exiting startRestore()");
	}

	public void stopRestore() {
		String sourceMethod = "stopRestore";
		
		
		try {
			if (restoreThreadWorkItems != null) {
				
				// Blocks until every restore item ever scheduled here has finished; "Bean stopped"
				// is logged either way.
				if (!workMgr.waitForAll(restoreThreadWorkItems, WorkManager.INDEFINITE)) {
					m_logger.debug(sourceClass, sourceMethod, "Bean not stopped yet");
				}
				m_logger.debug(sourceClass, sourceMethod, "Bean stopped");
			}
		} catch (Exception ex) {
			m_logger.error(sourceClass,sourceMethod,"Exception while stopping for the restore worker thread to complete " + ex.getMessage(), ex);
		}
	}

	/*
	 * Get all the non rep exceptions caught by the thread
	 */
	public ArrayList getNonRepExceptions() {
		return nonRepExceptions;
	}

}
