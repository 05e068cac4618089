package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.util.BcgException;

import java.io.File;

/**
 * Thread for one JMS target: starts the configured processor threads, then idles until stopTarget
 * disables it and stops them.
 */
public class JmsReceiverWorker extends Thread {

	private static String sourceClass = JmsReceiverWorker.class.getName();
	private File rejectDir = null;
	protected static BCGUtil logger = new BCGUtil();

	public Config targetConfig = null;

	private String PIPE = "|";

	/**
	 * Default wait in ms, replaced by the target's TimeOut_MS attribute when that is set.
	 */
	private long timeout = 10000L;

	private String transportType = null;

	boolean enabled = true;
	
	private static String jmstimeout = "5000";
	
	private Thread[] jmsProcessors = null;

	private Object sleep = new Object();

	

	/**
	 * @param tarConfig
	 * @param transType
	 * @throws BcgException
	 */
	public JmsReceiverWorker(Config tarConfig, String transType)
		throws BcgException {
		this.targetConfig = tarConfig;
		this.transportType = transType;
		logger.trace(
			"Debug",
			sourceClass,
			"after trying to get rcvrfrmwrkimpl object in jms receiver");

		if (targetConfig.getAttribute("TimeOut_MS") != null) {

			logger.trace("Debug", sourceClass, "inside time out not null");
			// A value that is not a number throws NumberFormatException out of the constructor.
			timeout = Long.parseLong((String) targetConfig.getAttribute("TimeOut_MS"));

		}
		logger.trace(
			"Debug",
			sourceClass,
			"outside target config timout property check");
		// Fails only when the reject directory exists but is unreadable or unwritable; a missing
		// directory is logged and construction goes on.
		if (!direcCheck()) {
			// Context fields are joined with "|" in this order: config name, the literal
			// "rcvrType", JNDI factory, URI, JMS factory, queue.
			throw new BcgException(
				"something wrong with JMS receiver Directory Structure "
					+ "Please check",
				(String) tarConfig.getAttribute("RCVCONFIGNAME")	+ PIPE 
					+ "rcvrType"	+ PIPE 
					+ (String) tarConfig.getAttribute("JNDIFACTORYNAME") + PIPE 
					+(String) tarConfig.getAttribute("URI") + PIPE 
					+(String) tarConfig.getAttribute("JMSFACTORYNAME")+ PIPE 
					+(String) tarConfig.getAttribute("JMSQUEUENAME"),
				"103203",
				"120028");
		}

	}

	/** 
	 * Starts the configured number of JMS processor threads, then waits
	 * until this worker is disabled and stops them.
	 */
	@Override
	public void run() {

		//trdCnd is the number of threads configured for the receiver for
		// each target
		int trdCnd =
			Integer.parseInt((String) targetConfig.getAttribute("THREADNBR"));

		// Used as the wait time in ms. 0 waits until notified, a negative value makes Object.wait
		// throw, and a missing attribute fails parseInt.
		int pollInterval =
			Integer.parseInt(
				(String) targetConfig.getAttribute("POLLINTERVAL"));
		logger.trace("Debug", sourceClass, "Pll Interval = " + pollInterval);

		
		if (!createJmsReceiverProcessor(trdCnd)) {
			logger.trace(
				"Debug",
				sourceClass,
				"Failed to create file processor threads, threadCount=" + trdCnd);
			return;
		}
		
		// The enabled flag is checked again while holding the monitor of sleep before waiting,
		// so a notify from stopTarget that comes before this thread waits is not lost.
		while (enabled)	{
			try	{
				// wait must hold the monitor of sleep, or it throws IllegalMonitorStateException.
				synchronized (sleep) {
					if (enabled) sleep.wait(pollInterval);
				}
			}
			catch (InterruptedException ie)	{
				// loop re-checks the enabled flag
			}
		} 

		//  If control reaches, here that means it was disabled
		// so we need to stop the file processors at this time
		logger.trace("Debug", sourceClass, "Now call stopAllProcessors");
		// Runs on this worker thread after the loop ends, so stopTarget's caller does not block on
		// the processors.
		stopAllProcessors();
		
	}
/**
 * creates as many no of JMSReceiver processor threads as configured
 * for the target.
 * @param threadCount
 */
	private boolean createJmsReceiverProcessor(int threadCount)	{
		
		// A negative count becomes one thread. Zero gives an empty array, so stopAllProcessors has
		// nothing to stop.
		if (threadCount < 0) {
			threadCount = 1; // default
		} else if (threadCount == 0) {
			jmsProcessors = new Thread[threadCount];
			return true;
		}

		logger.trace(
			"Debug",
			sourceClass,
			" threadCount=" + threadCount);

		
		// Assigned to the field only after every thread has started.
		Thread[] processors = new Thread[threadCount];

		for (int i = 0; i < threadCount; i++) {
				// Each processor holds a reference to this worker.
				processors[i] = new JmsReceiverProcessor(this, transportType, timeout);
				processors[i].start();
		}

		jmsProcessors = processors;
		logger.trace(
			"Debug",
			sourceClass,
			"total number of JMS processor threads="
				+ jmsProcessors.length);

		return true;
	}
	
	/** 
	 * 
	 * Checks the reject directory; fails only if it exists but cannot be
	 * read or written.
	 *	 
	 */
	private boolean direcCheck() {
		
		logger.trace(
			"Debug",
			sourceClass,
			"Inside directoryCheck() for pop3receiver");
		
		// get name of directories.
		
		rejectDir = BCGReceiverUtil.getRejectDir();


		logger.trace(
			"Debug",
			sourceClass,
			"Inside jmsRcvr after directory paths");

		// A missing reject directory is only reported as an event; the check still returns true.
		if (!rejectDir.exists()) {
			logger.logEvent(
				new EventInfo(
					"103203",
					"",
					new String[] {
						"120028",
						"Error",
						"Reject directory |"
							+ rejectDir.getAbsoluteFile(),
					}));

		} else if (!rejectDir.canRead() || !rejectDir.canWrite()) {
			
			logger.trace(
			"Error",
			sourceClass,
			"rejectDir  directory cannot be read or written to ");
			
			logger.logEvent(
				new EventInfo(
					"103203",
					"",
					new String[] {
						"120028",
						"Error",
						"Reject directory|Reject directory read/write permission denied",
					}));

			logger.trace(
				"Error",
				sourceClass,
				"rejectDir does not have read /write returning false");
			return false;
		} //end else if

		return true;
	
	}

	/**
	 * Stops all processor threads and waits for them to finish.
	 */
	private void stopAllProcessors() {

		// All processors are signalled before any join, so they shut down in parallel and not one
		// after another. The null check covers run returning before processors were created.
		for (int i = 0; jmsProcessors != null && i < jmsProcessors.length;	i++) {
			logger.trace("Debug",sourceClass,	"stoping thread #" + i);
			((JmsReceiverProcessor) jmsProcessors[i]).stopProcessing();
		}

		// A failed join is logged and the remaining threads are still joined.
		for (int i = 0; jmsProcessors != null && i < jmsProcessors.length;	i++) {
			try {
				jmsProcessors[i].join();
				logger.trace("Debug",	sourceClass,"thread #" + i + " stopped");
			} catch (Exception e) {
				logger.trace("Error",sourceClass,"stopAllProcessors",e);
			}
		}
		
	}	/*end stopAllProcessors*/
	
	/**
	 * Disables this worker and wakes the polling loop so that it stops
	 * its processors.
	 */
	public void stopTarget()	{
		
		logger.trace("Debug",sourceClass,"Enabled is set to false");
		// Set before the notify so the woken loop sees false and exits.
		enabled = false;
		
		// notifyAll must hold the same monitor the loop waits on.
		synchronized (sleep) {
			sleep.notifyAll();
		}
		
	}	/*end stopTarget*/
	
	
}
