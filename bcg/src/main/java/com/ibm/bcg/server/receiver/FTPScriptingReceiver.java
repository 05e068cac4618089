/*
 * Keeps scheduler tasks in step with the FTP scripting targets in the receiver configuration,
 * running one task per active target. Each task carries a new FTPScriptingTaskHandler and an
 * FTPScriptConfig built from that target's attributes. init reads the lock timing settings,
 * fetches the scheduler and passes the settings to the FTPScriptingLock instance, and
 * startReceiving then schedules the active targets. refreshConfig compares a new target list with
 * prevTrgThrds: it schedules new targets, cancels dropped ones and deletes their temp directories,
 * and reschedules targets whose ROWTS changed. stopReceiving clears the message locks and cancels
 * every task in scheduledTasks. All three maps are keyed by the RCVCONFIGID attribute, and only
 * init sets the scheduler, so init must run before anything that schedules or cancels.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverInterface;
import com.ibm.bcg.server.FTPScriptConfig;
import com.ibm.bcg.server.FTPScriptingLock;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.scheduler.Scheduler;
import com.ibm.bcg.util.scheduler.TaskInfo;
import com.ibm.bcg.util.scheduler.TaskStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/** 

This class acts as the scheduler for the FTPScripting transport type. It is 
responsible for aggregating targets with transport type as FTPScripting. This class 
also enables & disables target threads once target is enabled or disabled. This
class also adds tasks to the scheduler service to which Task Handler FTPScriptingTaskHanlder is 
attached.

**/

public class FTPScriptingReceiver implements ReceiverInterface {

	public static final String copyright =

        "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
            + "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract "
            + "with IBM Corp.";
	
    /** Source class : Used for logging  */
	private static String sourceClass = null;
    
    /** Logger instance for the appplication */
    private static BCGLogger logger = null;
    
    /** Configuration instance of Receiver handler */
	private ReceiverConfig rcvConf = null;

	/**
	 * Targets that have been scheduled, mapping RCVCONFIGID to the Config used. refreshConfig
	 * compares each new configuration against this map to find new, dropped and changed targets.
	 */
	private HashMap prevTrgThrds = null;

	/**
	 * Active targets from the latest configuration passed to refreshConfig, mapping RCVCONFIGID to
	 * Config. The map is rebuilt on every refresh.
	 */
	private HashMap curTrgThrds = null;

	/**
	 * Transport type from the receiver configuration, copied into every FTPScriptConfig this class
	 * builds.
	 */
	private String rcvrType = null;

	private Context rcvContext = null;

	private Scheduler scheduler = null;
    
    private Timer timer = null;
    
    private TimerTask timerTask = null;
    
	/**
	 * These four defaults stay in effect for any setting that init does not reach, because a parse
	 * failure aborts init before the later assignments.
	 */
	private long maxLockAge = 240;

	private long maxQueueAge = 740;

	private int lockMaxRetries = 3;

	private long lockRetryInterval = 260;

	/**
	 * Maps RCVCONFIGID to the TaskStatus returned by the scheduler. The task id stored here is the
	 * only handle used later to cancel a target's task.
	 */
	private HashMap scheduledTasks = null;

	private ArrayList requestQueue = null;

	private FTPScriptingLock ftpscriptlockobj = null;

	/*
	 * Static initialization for logger and sourceClass.
	 */
	static {
		sourceClass = FTPScriptingReceiver.class.getName();
        logger = LoggerFactory.getLoggerInstance(sourceClass);		
	}

	/**
	 * The maps are created here and not in init, so they exist even when init fails. The
	 * scheduler, configuration and transport type stay null until init sets them.
	 */
	public FTPScriptingReceiver() {
		String sourceMethod = "FTPScriptingReceiver";
		logger.debug( sourceClass, sourceMethod, "after the logger initialization"); 
		scheduledTasks = new HashMap();
		logger.debug(sourceClass, sourceMethod, "inside ftpScpRcvr()");
		prevTrgThrds = new HashMap();
		curTrgThrds = new HashMap();
		
	}

	/**
	 * This method initializes & sets the receiver configuration.
	 * 
	 * @param context
	 * @param config
	 * @throws BCGReceiverException
	 */
	public void init(Context context,
			com.ibm.bcg.bcgdk.receiver.ReceiverConfig config)
			throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException {
		String sourceMethod = "init";

		this.rcvContext = context;
		this.rcvConf = config;

		try {
			// All four settings share one try block. A parse failure skips every later assignment
			// and the setGlobalAttributes call, so those fields keep their defaults. The failure
			// is logged and rethrown as BCGReceiverException.
			lockRetryInterval = Integer.parseInt((String) rcvConf
					.getAttribute("bcg.target.transport.ftpscripting.lockretryinterval"));
			lockMaxRetries = Integer.parseInt((String) rcvConf
					.getAttribute("bcg.target.transport.ftpscripting.lockretries"));
			maxQueueAge = Integer.parseInt((String) rcvConf
					.getAttribute("bcg.target.transport.ftpscripting.maxqueueage"));
			maxLockAge = Integer.parseInt((String) rcvConf
					.getAttribute("bcg.target.transport.ftpscripting.maxlockholdtime"));
			rcvrType = rcvConf.getTransportType();
			logger.debug(sourceClass, sourceMethod, "inside ftpScpRcvrinit()");
			rcvrType = rcvConf.getTransportType();
			scheduler = Util.getScheduler("Receiver");
			logger.debug(sourceClass, sourceMethod, "inside ftpScpRcvrinit()");

			// stopReceiving makes the same getInstance call when this field is still null, for
			// example when a parse failure skipped this line.
			ftpscriptlockobj = FTPScriptingLock.getInstance();
			ftpscriptlockobj.setGlobalAttributes(maxLockAge, lockRetryInterval,
					maxQueueAge, lockMaxRetries);
		} catch (Exception e) {
			logger.error(sourceClass, sourceMethod,
					"Exception in FTPScriptingReceiver init method" + e);
			throw new BCGReceiverException(
					"Exception in FTPScriptingReceiver init method" + e);
		}
	}

	/**
	 * Works in two passes. The first pass rebuilds curTrgThrds from the active targets and
	 * schedules those not yet in prevTrgThrds. The second pass walks prevTrgThrds, cancelling
	 * targets that are gone and rescheduling those whose ROWTS changed.
	 */
	public void refreshConfig(
			com.ibm.bcg.bcgdk.receiver.ReceiverConfig config)
			throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException {
		String sourceMethod = "refreshConfig";

		this.rcvConf = config;

		// Clearing first means curTrgThrds holds only this configuration's active targets, so any
		// target that was dropped or deactivated is absent in the second pass.
		this.curTrgThrds.clear();

		// With a null configuration or target list, both passes are skipped, so no task is
		// cancelled and no task is scheduled.
		if ((config != null) && ((config.getTargetConfigs()) != null)) {

			logger.debug(sourceClass, sourceMethod, "inside refresh config");

			Iterator iter = this.rcvConf.getTargetConfigs().iterator();
			Iterator iter1;

			while (iter.hasNext()) {
				Config tarConf = (Config) iter.next();

				Object receiverConf = tarConf.getAttribute("RCVCONFIGID");

				if (receiverConf == null) {
					logger.error(sourceClass, sourceMethod,
							"ReceiverConf is null");
					// The throw leaves refreshConfig at once, so later targets are not examined.
					// Any scheduling already done for earlier targets in this pass stays in place.
					throw new NullPointerException();
				} else {
						logger.debug(sourceClass, sourceMethod,
								"before target status chk");
						// This parse sits outside any try block, so a missing or non-numeric
						// ACTIVESTATUSCD makes parseInt throw NumberFormatException out of
						// refreshConfig.
						if (Integer
								.parseInt((String) tarConf
										.getAttribute("ACTIVESTATUSCD")) != 1) {
							logger.debug(sourceClass, sourceMethod,
									"inside the ActiveStatusCD not equal to 1");
						} else {
							this.curTrgThrds.put(receiverConf, tarConf);

							// Only targets not yet scheduled are handled here; targets that were
							// already scheduled go through the ROWTS check in the second pass.
							if (!this.prevTrgThrds
									.containsKey(receiverConf)) {
								logger.debug(sourceClass, sourceMethod,
										"inside pre hash map");
								try {

									logger
											.debug(sourceClass, sourceMethod,
													"before putting the tar in pre hashmap for a new target");
									// The target is recorded in prevTrgThrds only after scheduling
									// succeeds. If scheduling throws, the target is not recorded,
									// and the next refresh tries again.
									TaskStatus tskSts = scheduleFTPScriptTask(tarConf);

									this.prevTrgThrds.put(receiverConf,
											tarConf);
									this.scheduledTasks.put(receiverConf,
											tskSts);
									logger
											.debug(
													sourceClass,
													sourceMethod,
													"after enabling the thread and schedulingFTPScriptask->"
															+ tskSts
																	.getTaskId());
								} catch (Exception e1) {
									logger.error(sourceClass, sourceMethod,
											"inside refresh config 1-"
													+ e1.getMessage());
									e1.printStackTrace();
								}
							}
						}

				}
			}

			// Each target is recorded in prevTrgThrds together with the Config it was scheduled
			// with, and this pass compares those records against curTrgThrds.
			iter1 = this.prevTrgThrds.keySet().iterator();

			while (iter1.hasNext()) {

				logger.debug(sourceClass, sourceMethod,
						"inside the next for loop");

				Object key = iter1.next();

				Config tarConf = (Config) this.prevTrgThrds.get(key);

				Object receiverConf = tarConf.getAttribute("RCVCONFIGID");

				if (receiverConf == null) {
					logger.error(sourceClass, sourceMethod,
							"ReceiverConf is null");
					throw new NullPointerException();
				} else {
					// A key missing from curTrgThrds means the target was dropped or is no longer
					// active, so its task is cancelled.
					if (!this.curTrgThrds.containsKey(receiverConf)) {
						try {

							logger.debug(sourceClass, sourceMethod,
									"inside if ");

							if (this.scheduledTasks
									.containsKey(receiverConf)) {

								TaskStatus tskSts = (TaskStatus) this.scheduledTasks
										.remove(receiverConf);

								logger
										.debug(sourceClass, sourceMethod,
												"before stopping thread");

								// The status returned by cancel replaces the removed one and is
								// used only for the log line below.
								tskSts = scheduler
										.cancel(tskSts.getTaskId());

								logger
										.debug(
												sourceClass,
												sourceMethod,
												"after cancelling the scheduler task->"
														+ tskSts.getTaskId()
														+ " and task status = "
														+ tskSts
																.getStatus());
								// Deleting the directory from /tmp
								try {

									logger
											.debug(sourceClass, sourceMethod,
													"removing the directory from tmp folder");

									RouterProperty rup = RouterProperty
											.getInstance();
									if (rup != null) {
										logger
												.debug(sourceClass,
														sourceMethod,
														"rup is not null");

										// The temp directory is tmpPath plus "/" plus the id. With
										// tmpPath "/tmp/rcv" and id "42" this gives "/tmp/rcv/42".
										// deleteDir removes the directory together with its contents.
										String tmpPath = rup
												.getProp("bcg.vms_receiver_tmp_dir");

										String toRemove = tmpPath + "/"
												+ receiverConf.toString();

										logger
												.debug(sourceClass,
														sourceMethod,
														"Directory to remove is "
																+ toRemove);

										File ff = new File(toRemove);

										// A missing directory, or one this process cannot write,
										// is left alone and only logged.
										if (ff.exists() && ff.canWrite()) {
											if (deleteDir(ff)) {
												logger
														.debug(sourceClass,
																sourceMethod,
																"Directory removed");
											} else {
												logger
														.debug(sourceClass,
																sourceMethod,
																"Directory could not be removed");
											}

										} else {
											logger
													.debug(sourceClass,
															sourceMethod,
															"Directory does not exists or no Write permisson");
										}

									} else {
										logger
												.debug(
														sourceClass,
														sourceMethod,
														"routerProperty is null: cannot remove the directory ");
									}
								} catch (Exception e) {
									logger.debug(sourceClass, sourceMethod,
											"Exception in removing the directory"
													+ e);
								}
							}
						} catch (Exception e1) {
							logger
									.error(sourceClass, sourceMethod,
											"inside refresh config 2-"
													+ e1.getMessage());
							e1.printStackTrace();
						}
					} else {
						try {
							// Each ROWTS is parsed as an int. For example, "100" recorded earlier
							// and "105" now differ, so the task is cancelled and scheduled again
							// with the new Config. A non-numeric ROWTS is caught below and logged,
							// and the task keeps running unchanged.
							if (Integer
									.parseInt((String) tarConf
											.getAttribute("ROWTS")) != Integer
									.parseInt((String) ((Config) this.curTrgThrds
											.get(receiverConf))
											.getAttribute("ROWTS"))) {
								// From here on, tarConf is the new Config, so the task is rebuilt
								// from the updated attributes.
								tarConf = (Config) this.curTrgThrds
										.get(receiverConf);

								logger
										.debug(sourceClass, sourceMethod,
												"before stopping thread beacuse of updation ");
								TaskStatus tskSts = null;
								if (this.scheduledTasks
										.containsKey(receiverConf)) {
									tskSts = (TaskStatus) this.scheduledTasks
											.remove(receiverConf);
								}
								if (tskSts != null) {
									scheduler.cancel(tskSts.getTaskId());
									logger.debug(sourceClass, sourceMethod,
											"after cancelling task");
								} else {
									logger.debug(sourceClass, sourceMethod,
											"no scheduled task to cancel");
								}
								tskSts = scheduleFTPScriptTask(tarConf);
								// The key already exists, so put only replaces the value and does
								// not change the map's structure. The keySet iteration over
								// prevTrgThrds therefore continues.
								this.prevTrgThrds.put(receiverConf, tarConf);

								this.scheduledTasks.put(receiverConf, tskSts);

								logger.debug(sourceClass, sourceMethod,
										"task rescheduled because of updation ");

							}
						} catch (NumberFormatException e) {
							logger.error(sourceClass, sourceMethod,
									"Exception while parsing " + e);
						} catch (Exception e1) {
							logger.error(sourceClass, sourceMethod,
									"inside refresh config 3-"
											+ e1.getMessage());
							e1.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Schedules every active target and seeds prevTrgThrds so later refreshes treat these targets
	 * as existing. A target that fails is logged and skipped, and later targets are still
	 * scheduled.
	 */
	public void startReceiving()
			throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException {

		String sourceMethod = "startReceiving";

		logger.debug(sourceClass, sourceMethod, "schedule ftpscript task - start");

		try {
			// A null configuration or target list throws here, and the outer catch logs it, so no
			// target is scheduled.
			Iterator iter = this.rcvConf.getTargetConfigs().iterator();

			while (iter.hasNext()) {
				Config targetConfig = (Config) iter.next();
				try {
				// Only targets whose ACTIVESTATUSCD parses to 1 are scheduled. A missing or
				// non-numeric value is caught below, and the loop goes on to the next target.
				if (Integer
						.parseInt((String) targetConfig
								.getAttribute("ACTIVESTATUSCD")) == 1) {

					logger.debug(sourceClass, sourceMethod,
							"targetConfig active status is ->"
									+ targetConfig.getAttribute("ACTIVESTATUSCD"));

					TaskStatus tskSts = scheduleFTPScriptTask(targetConfig);

					this.scheduledTasks.put(targetConfig
							.getAttribute("RCVCONFIGID"), tskSts);

					this.prevTrgThrds.put(
							targetConfig.getAttribute("RCVCONFIGID"),
							targetConfig);
				}
				} catch (Exception e2) {
					logger.error(sourceClass, sourceMethod,
							"Error occured inside Start receiving" + e2);
				}
			}
		} catch (Exception e1) {
			logger.error(sourceClass, sourceMethod,
					"Error occured inside Start receiving" + e1);
		}

		logger.debug(sourceClass, sourceMethod, "schedule ftpscript task - end");
	}

	/**
	 * Responses are not handled, so this method does nothing.
	 */
	public void processResponse(
			com.ibm.bcg.bcgdk.receiver.ResponseCorrelation respCorr,
			com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface response)
			throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException {
	}

	/**
	 * Clears the message locks first and then cancels the scheduled tasks.
	 */
	public void stopReceiving()
			throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException {

		String sourceMethod = "stopReceiving";

		logger.debug(sourceClass, sourceMethod, "inside Stop receiveing");

		TaskStatus taskStatus = null;

		logger.debug(sourceClass, sourceMethod, "Going to clear the locks");

		if (this.ftpscriptlockobj == null) {
			logger.debug(sourceClass, sourceMethod,
					"ftpscriptlockobj is null");
			ftpscriptlockobj = FTPScriptingLock.getInstance();
			logger.debug(sourceClass, sourceMethod, "got an object");
		}

		// Locks are cleared even when scheduledTasks is empty or one of the cancels below fails.
		ftpscriptlockobj.clearLockFromMessageLock();
		logger.debug(sourceClass, sourceMethod,
				"cleared all the locks from the database");

		if ((scheduledTasks != null) && (!(scheduledTasks.isEmpty()))) {
			logger.debug(sourceClass, sourceMethod,
					"inside the Scheduled task ");
			Iterator it = scheduledTasks.values().iterator();
			while (it.hasNext()) {
				try {
					taskStatus = this.scheduler.cancel(((TaskStatus) it.next()).getTaskId());

					logger.debug(sourceClass, sourceMethod, "Task "
							+ taskStatus.getTaskId() + " state:"
							+ taskStatus.getStatus());
				} catch (Exception ex) {
					logger.debug(sourceClass, sourceMethod,
							"error occured while stopping the receiver "
									+ ex.getMessage());
					// The rethrow ends the loop, so any tasks after the failing one stay
					// scheduled. Their entries also remain in scheduledTasks.
					throw new BCGReceiverException(ex.getMessage());
				}
			}
		}	

	}

	// This method schedule the task based on polling and calender based

	private TaskStatus scheduleFTPScriptTask(Config targetConfig)
			throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException {

		// Copies the target's attributes into a new FTPScriptConfig and picks a repeat rule,
		// either a fixed poll interval or a calendar. It then creates the task and returns the
		// TaskStatus from the scheduler.
		String sourceMethod = "scheduleFTPScriptTask";

		FTPScriptConfig scriptConfig = new FTPScriptConfig();

		TaskStatus taskStatus = null;

		String rcvrConfigID = null;

		FTPScriptingTaskHandler ftpScriptingTaskhandler = null;

		TaskInfo taskInfo = null;

		long pollInterval = 0;

		logger.debug(sourceClass, sourceMethod,
				"inside scheduleFTPScriptTask for target--"
						+ targetConfig.getName());

		scriptConfig.setName(targetConfig.getName());

		rcvrConfigID = (String) targetConfig.getAttribute("RCVCONFIGID");

		scriptConfig.setTargetName(rcvrConfigID);

		// The cast requires the attribute map to be a HashMap, and the String casts below require
		// every attribute value to be a String. Any other type throws ClassCastException.
		HashMap hm = (HashMap) targetConfig.getAttributes();

		HashMap scriptParameters = new HashMap();

		HashMap scriptAttributes = new HashMap();

		Iterator itr = hm.keySet().iterator();

		while (itr.hasNext()) {

			String key = (String) itr.next();

			String value = (String) hm.get(key);

			// Attributes with a null value are dropped and reach neither map.
			if (value == null)
				continue;

			// Receiver keys are renamed to the BCG names the script side uses. For example,
			// "bcg.receiver.Option1" becomes "BCGOPTION1". Only these four kinds go to scriptParameters.
			if (key.equals("bcg.receiver.SERVERIP"))
				key = "BCGSERVERIP";

			if (key.equals("bcg.receiver.USERID"))
				key = "BCGUSERID";

			if (key.equals("bcg.receiver.PASSWORD"))
				key = "BCGPASSWORD";

			if (key.startsWith("bcg.receiver.Option"))
				key = key.replaceFirst("bcg.receiver.Option", "BCGOPTION");

			// A key that already starts with BCGOPTION also lands in scriptParameters. Everything
			// else, such as ACTIVESTATUSCD, goes to scriptAttributes.
			if (key.equals("BCGSERVERIP") || key.equals("BCGUSERID")
					|| key.equals("BCGPASSWORD") || key.startsWith("BCGOPTION")) {

				scriptParameters.put(key, value);
			} else {

				scriptAttributes.put(key, value);
			}
			// Both maps are set again on every pass of the loop. The config holds these two map
			// objects, which keep filling until the loop ends.
			scriptConfig.setFtpScriptParameters(scriptParameters);

			scriptConfig.setFtpScriptAttr(scriptAttributes);
		}

		scriptConfig.setTransportType(this.rcvrType);

		// Each task gets its own handler instance, and taskInfo carries the config as its context.
		ftpScriptingTaskhandler = new FTPScriptingTaskHandler();

		taskInfo = this.scheduler.createTaskInfo();

		taskInfo.setContext(scriptConfig);

		taskInfo.setTaskHandler(ftpScriptingTaskhandler);

		// A missing POLLINTERVAL leaves pollInterval at 0, which selects calendar scheduling. A
		// non-numeric value falls back to 60.
		if (((String) targetConfig
				.getAttribute("bcg.receiver.POLLINTERVAL")) != null) {
			try {
				pollInterval = (Long.parseLong((String) targetConfig
						.getAttribute("bcg.receiver.POLLINTERVAL")));
			} catch (NumberFormatException npe) {
				logger.error(sourceClass, sourceMethod,
						"Error in parsing POLL INTERVAL");

				logger.debug(sourceClass, sourceMethod,
						"pollInterval value set is default Value 60 sec");

				pollInterval = 60;
			}
		}

		// Only a positive interval uses polling. For example, "300" gives a repeat interval of
		// 300, while "0" or "-5" falls through to the calendar branch.
		if (pollInterval > 0) {
			logger.debug(sourceClass, sourceMethod,
					"inside Pollbased Scheduling");

			logger.debug(sourceClass, sourceMethod, "taskInfo is " + taskInfo);

			taskInfo.setRepeatInterval(pollInterval);
		} else {
			logger.debug(sourceClass, sourceMethod,
					"inside else for caledar based scheduling");

			String hourOpt = (String) targetConfig
					.getAttribute("bcg.receiver.HOUROPT");
			String minOpt = (String) targetConfig
					.getAttribute("bcg.receiver.MINUTEOPT");
			String daysOfMonth = (String) targetConfig
					.getAttribute("bcg.receiver.DAYOFMONTH");
			String daysOfWeek = (String) targetConfig
					.getAttribute("bcg.receiver.DAYOFWEEK");

			logger
					.debug(
							sourceClass,
							sourceMethod,
							" calendar based scheduling printing values -hourOpt="
									+ hourOpt + "minOpt=" + minOpt
									+ "daysOfMonth=" + daysOfMonth
									+ "daysOfWeek=" + daysOfWeek);

			// calendar based scheduling
			if ((hourOpt != null) && (minOpt != null)) {
				// Both hour and minute must be present. Day of month and day of week are passed as
				// they are, even when null. When hour or minute is missing, no repeat interval is
				// set on taskInfo.
				taskInfo.setRepeatInterval(daysOfMonth, daysOfWeek, hourOpt,
						minOpt);
			}	
		}
		try {
			logger.debug(sourceClass, sourceMethod, "before creating task");

			// create is called inside the try, so a BCGException from the scheduler is also
			// rethrown as BCGReceiverException.
			taskStatus = this.scheduler.create(taskInfo);

            // Any status other than 4 throws BCGException, which is caught below and rethrown as
            // BCGReceiverException, so the status is not stored. A null result from create throws
            // NullPointerException, which is not caught here.
            if(taskStatus.getStatus() != 4)//4 is the status of a successfully created task
            {
                logger.error(sourceClass,sourceMethod,"Task is not Scheduled");
                throw new BCGException("Unable to Scheduled the tasks");
            }
            logger.debug(sourceClass, sourceMethod,
                    "taskstatus from schedule not null" + (taskStatus != null)
                    + " and taskId = "
                    + taskStatus.getTaskId());
			// The status is stored here as well as by the callers, which store the same value
			// under the same key.
			this.scheduledTasks.put(targetConfig.getAttribute("RCVCONFIGID"),
					taskStatus);

			logger.debug(sourceClass, sourceMethod,
					"after creating task-target name is ="
							+ targetConfig.getName() + "taskid is "
							+ taskStatus.getTaskId());
		} catch (BCGException ex) {
			logger.error(sourceClass,sourceMethod,"error occured inside scheduleFTPScriptTask --"
                    +ex.getMessage());
			throw new BCGReceiverException(ex.getMessage());
		}

		return taskStatus;
	}

	/**
	 * Deletes depth-first, so each directory is emptied before its own delete. listFiles returns
	 * null for a plain file, so a plain file is deleted directly. The results from the children
	 * are ignored, and the return value reports only whether f itself was deleted.
	 */
	private static boolean deleteDir(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteDir(children[i]);
			}
		}
		return f.delete();
	}
}
