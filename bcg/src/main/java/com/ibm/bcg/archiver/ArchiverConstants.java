/*
 * Shared archiver constants: default sizes, names to look up the scheduler and work manager, task
 * and restore status codes, config lock codes and message codes. As interface fields they are all
 * implicitly public, static and final.
 */
package com.ibm.bcg.archiver;

/**
 * Interface to hold various constants related to Archiver Bean.
 * 
 */
public interface ArchiverConstants
{
	/**
	 * Default counts and sizes. As compile-time constants they are inlined, so changing one means
	 * recompiling every class that reads it.
	 */
	final static int DEFAULT_MAX_FILE_THREADS = 4;
	final static int DEFAULT_DELETION_CHUNK_SIZE = 1000;
	final static int DEFAULT_DELETION_BATCH_SIZE = 200000;
	final static int DEFAULT_DELETION_PARALLELISM = 4;
    final static int DEFAULT_DELETION_EVENT_RATION = 2;
	
	// Archiver Bean JNDI 
	final static String SCHEDULER_JNDI = "java:comp/env/bcg/Scheduler";
	final static String ARCHIVER_TASK_HOME = "ejb/com/ibm/websphere/scheduler/TaskHandlerHome";
	final static String USER_CALENDAR_HOME = "ejb/com/ibm/websphere/scheduler/UserCalendarHome";
	/**
	 * ArchiveProcessor's constructors pass this name to Utility.getWorkManager to get the work
	 * manager that runs its scheduled tasks and restore work.
	 */
	final static String ARCHIVER_WORK_MANAGER = "java:comp/env/wm/ArchiverWorkManager";

	// Private methods specific constants
	final static String strCOPY = "COPY";
	final static String strDELETE = "DELETE";

	// Scheduler datastore
	final static String COMMON = "COMMON";
	final static String MSGSTORE = "MSGSTORE";
	final static String NONREP = "NONREP";

	// For Archiver Tasks
	final static int ARCHIVER_TASK_SCHEDULED = 0;
	/**
	 * Task status codes run from 0 to 9 without repeats, so a new status needs an unused value.
	 */
	final static int ARCHIVER_TASK_BEING_SCHEDULED = 1;
	final static int ARCHIVER_TASK_RUNNING = 2;
	final static int ARCHIVER_TASK_STOPPING = 3;
	final static int ARCHIVER_TASK_DISABLED_FAILED = 4;
	final static int ARCHIVER_TASK_DISABLING = 5;
	final static int ARCHIVER_TASK_DISABLED = 6;
	final static int ARCHIVER_TASK_STOPPED = 7;
	final static int ARCHIVER_TASK_SUCCESSFUL = 8;
	final static int ARCHIVER_TASK_SCHEDULED_TO_RUN_NOW = 9;

	// For Archiver Stat Table
	final static int ARCHIVER_ACTION_COPY_PURGE = 0;
	final static int ARCHIVER_ACTION_PURGE = 1;
    final static int ARCHIVER_ACTION_RESTORE = 2;

	// Table names
	final static String ARCH_DB_SYSPROPERTIES_AH1 = "DB_SYSPROPERTIESS_AH1";

	// System
	final static int NO_CONFIG_LOCK = -1;
	final static int RELEASE_CONFIG_LOCK = 0;
	final static int OBTAIN_CONFIG_LOCK = 1;
	/**
	 * OBTAINED_RELEASED_LOCK shares 0 with RELEASE_CONFIG_LOCK, so the value alone does not tell a
	 * request from a result.
	 */
	final static int OBTAINED_RELEASED_LOCK = 0;
	final static int COULD_NOT_OBTAIN_RELEASE_LOCK = 4;


	final static String MSG_CODE_SUCCESS = "BCG700001";
	final static String MSG_CODE_ERROR = "BCG700002";
	final static String MSG_CODE_WARNING = "BCG700003";
	final static String MSG_CODE_SUCCESS_FOR_RESTORE = "BCG700004";
	final static String MSG_CODE_ERROR_FOR_RESTORE = "BCG700005";
	final static String MSG_CODE_WARNING_FOR_RESTORE = "BCG700006";
		
		//just a static string for use with keyfield in config. table
		final static String ALL_FOR_PARTNER_CONFIG="allO0oxyz";

	// Constants for Restore
	final static String ARCHIVER = "ARCHIVER";
	final static String RESTORE = "RESTORE";
	
	/**
	 * Restore codes reuse task code values: running 2, successful 8 and run-now 9 match the task
	 * codes, while failed 4 equals ARCHIVER_TASK_DISABLED_FAILED.
	 */
	final static int RESTORE_INIT = 0;
	final static int RESTORE_RUNNING = 2;
	final static int RESTORE_FAILED = 4;
	final static int RESTORE_SUCCESSFUL = 8;
	final static int RESTORE_SCHEDULED_TO_RUN_NOW = 9;

}
