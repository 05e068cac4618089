package com.ibm.bcg.util;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * This class is the implementation of logging monitoring objects to
 * the configured Monitoring Topic.
 */

public class MonitorLogger {
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private MemoryQueue memQueue;
	private Category log;
	private MonitorLoggerWork monWork;
	private Thread worker;
	/**
	 * Shared by all instances and created by the first constructor call.
	 */
	private static ThreadGroup work_group = null;
	private int maxQueueLength;

	/**
	 * Constructor; starts the worker thread that publishes queued objects.
	 * @param cntxtURL
	 * @param jndiFactory
	 * @param jmsFactory
	 * @param eventTopicName
	 * @param providerURLPackages
	 * @param maxQueueLength
	 */
	public MonitorLogger(
		String cntxtURL,
		String jndiFactory,
		String jmsFactory,
		String eventTopicName,
		String providerURLPackages,
		int maxQueueLength) {
		if (work_group == null) {
			work_group = new ThreadGroup("Monitor Log");
		}
		
		this.maxQueueLength = maxQueueLength;
		log = Category.getInstance(this.getClass());
		memQueue = new MemoryQueue();
		monWork =
			new MonitorLoggerWork(
				cntxtURL,
				jndiFactory,
				jmsFactory,
				eventTopicName,
				providerURLPackages,
				memQueue);

		// Each instance starts its own publishing thread, which immediately tries to connect.
		worker = new Thread(work_group, monWork, "Monitor Log Thread");

		worker.start();
	}

	/**
	 * Add a new Monitoring Object to the MemoryQueue.
	 * @param monitorObj
	 */
	public boolean log(Serializable monitorObj) {
		// The queue is bounded by maxQueueLength. When it is full the object is dropped and false
		// is returned.
		if (memQueue.getLength() >= maxQueueLength) {
			log.warn("Monitor queue full - unable to log to monitoring.");
			return false;
		} else {
			memQueue.enqueue(monitorObj);
			// notify must hold the queue monitor. It wakes the worker waiting in
			// MonitorLoggerWork.run.
			synchronized (memQueue) {
				memQueue.notify();
			}
			return true;
		}
	}

	/**
	 * close - shut down
	 */
	public void close() {
		// Clears the worker's flag and wakes the worker waiting on the queue; see terminate.
		monWork.terminate();
		synchronized (memQueue) {
			memQueue.notifyAll();
		}
	}

}
