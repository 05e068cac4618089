package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.scheduler.TaskHandler;
import com.ibm.bcg.util.scheduler.TaskStatus;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.management.ObjectName;

/**
 * FTP Script Task Handler
 *
 */
public class FTPScriptTaskHandler implements TaskHandler {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
          		"(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
          		"US Government Users Restricted Rights - Use, duplication or disclosure " +
          		"restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** delivery scheduler manager used to invoke the method sendScheduledDocuments */
	private DeliverySchedulerManager deliverySchedulerManager = null;

	/**
	 * BCG internal configuration for a target
	 */
	private Config targetConfig = null;

	/**
	 * Source Java class name
	 */
	private static final String sourceClass = FTPScriptTaskHandler.class.getName();
	
	/**
	 * Logger for this class
	 */
	private static final BCGLogger bcgLogger = LoggerFactory.getLoggerInstance(sourceClass);
	
	
	/**
	 * Constructor
	 */
	public FTPScriptTaskHandler(DeliverySchedulerManager deliveryScheduler) {
		deliverySchedulerManager = deliveryScheduler;
			
	}
	/**
	 * The method which gets called on timeout of the alarm Process the task for
	 * the specified scheduler.
	 * 
	 * @param <code>TaskStatus</code>
	 *            taskStatus the task status of the received task.
	 * 
	 */
	public void process(TaskStatus taskStatus) {
		final String sourceMethod = "process";
		ObjectName objectName = null;
		DeliveryScheduler delSched = null;
		ArrayList gwArray = new ArrayList();
		// The task context is a comma-separated list of gateway ids: "12,15" gives ["12", "15"].
		// StringTokenizer skips empty tokens, so "12,,15" gives the same two ids. A null context
		// fails here, before the try.
		String gwIds = (String)taskStatus.getContext();
		StringTokenizer st = new StringTokenizer(gwIds, ",");
		while(st.hasMoreTokens()) {
			String gwId = st.nextToken();
			bcgLogger.debug(sourceClass, sourceMethod, "Adding token = " +gwId);
			gwArray.add(gwId);
		}
		Object objSchedGws[] = {gwArray};
		String strSchedGws[] = {"java.util.ArrayList"};
		
		boolean started = true;
		 
		bcgLogger.debug(sourceClass, sourceMethod, "inside FTP script task handler");
		// Any exception is logged as an error, so process() never throws back to the
		// scheduler.
		try {
			// With no manager the task is logged and ends without sending anything.
			if (deliverySchedulerManager != null)
			{
				deliverySchedulerManager.sendScheduledDocuments(gwArray);

				bcgLogger.debug(sourceClass, sourceMethod,
						"Invoked sendScheduledDocuments on Delivery Scheduler Work Manager");


			}
			else {
				bcgLogger.debug(sourceClass, sourceMethod,
				 "Unable to get Delivery Scheduler from Notification service");
			}

	}
	catch (Exception e) {
					started = false;
		bcgLogger.error(sourceClass, sourceMethod, "Unable to Start the  FTP Script Task Handler", e);
	}

	}

}
