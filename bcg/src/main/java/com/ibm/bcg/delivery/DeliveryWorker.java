package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.threadPool.Worker;

/**
 *
 * This class is the worker responsible for picking the messages from the
 * messagetable and passing them to the appropriate sender.  This work is
 * only assigned when there are messages to be sent.
 *
 */
public class DeliveryWorker extends Worker
{

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
          		"(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
          		"US Government Users Restricted Rights - Use, duplication or disclosure " +
          		"restricted by GSA ADP Schedule Contract with IBM Corp.";

 
	/**
	 * Source Java class name
	 */
	private static final String sourceClass = DeliveryWorker.class.getName();
	
	/**
	 * Logger for this class
	 */
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	
	/** The Gateway currently assigned to this thread */
	protected Gateway gateway;

	/** Messages that we have queued up to be sent */
	protected GatewayMessage[] gatewayMessages;

	/** True when work has been identified for this thread */
	protected boolean hasWork;

	/** The name of the worker used in messages */
	protected String workerName="<no name>";

	/** The MessageSender we would like to use to send */
	protected SenderFramework sender = null;

	/**
	 * Constructor<br><br>
	 *
	 */
	public DeliveryWorker()
	{
		final String sourceMethod = "DeliveryWorker";
		debug(sourceMethod, ">> DeliveryWorker()");

		debug(sourceMethod, "<< DeliveryWorker()");
	}

	/**
	 * Called prior to thread start to do any
	 * necessary initialization/setup
	 *
	 *
	 */
	public void startWork(Gateway g, int threadNumber)
	{
		final String sourceMethod = "startWork";
		debug(sourceMethod, ">> startWork");

		gateway = g;

		// Name each thread as Gw_gatewayId_ThreadInstance
		setWorkerName("Gw_"+gateway.getId()+"_"+ threadNumber);

		// Cleared so that doWork() does nothing for this gateway until hasWork() has found
		// messages.
		hasWork = false;
		// Registers this worker with the gateway; goingIdle() makes the matching losingThread
		// call.
		gateway.gainingThread(this);

		super.startWork();
		
		debug(sourceMethod, "<< startWork");
	}

	/**
	 * Called when the thread is no longer going to work
	 * so that resources can be released
	 *
	 *
	 */
	public void goingIdle()
	{
		final String sourceMethod = "goingIdle";
		

		// A failed close is only logged, so the gateway is still released and super.goingIdle()
		// still runs.
		if (sender != null)
		{
			try {sender.close();}
			catch(BCGSenderException bcgse)
			{
				bcgLogger().warning(sourceClass, sourceMethod, "Failed to close sender. "+bcgse.getMessage());
			}
			// Dropped even when close failed, so the next doWork() builds a fresh sender.
			sender = null;
		}

		if (gateway != null)
		{
			gateway.losingThread(this);

			gateway = null;
		}

		super.goingIdle();
	}

	/**
	 * check to ensure we have work
	 *
	 *
	 */
	protected boolean hasWork() throws Exception
	{
		final String sourceMethod = "hasWork";
		debug(sourceMethod, ">>  hasWork");

		// Both fields are reset first, so a call that finds no gateway leaves no messages from an
		// earlier call.
		hasWork = false;
		gatewayMessages = null;

		// If we don't have a gateway
		// or if the gateway doesn't send any files
		// then we don't have any work
		if (gateway != null && (!gateway.transportType.equalsIgnoreCase("FTPScriptingGateway")) )
		{
			// Reached only for a non-null gateway whose transport type is not
			// "FTPScriptingGateway" (ignoring case); such gateways never get work from this
			// worker.
			gatewayMessages = gateway.getWork();

			// Note the answer
			hasWork = gatewayMessages != null && gatewayMessages.length > 0;
		}

		debug(sourceMethod, "<<  hasWork="+hasWork);
		return hasWork;
	}

	/**
	 * Assumes "hasWork()" has been called and found
	 * messages that can be sent.  Passes the messages
	 * to the appropriate sender
	 *
	 *
	 */
	protected void doWork()
		throws InterruptedException
	{
		final String sourceMethod = "doWork";
		debug(sourceMethod, ">> doWork");

		if (hasWork && gateway != null)
		{
			// Every exception, interrupts included, is logged and not rethrown, so this method
			// returns normally and the messages are left for another thread to send.
			try
			{
				// Check if we can re-use the previous sender
				// we will check if a previous sender exists,
				// its supposed to be kept and the gateway
				// information hasn't changed
				if ( sender == null || !gateway.getKeepSender() || gateway.getChanged())
				{
					// We either don't have a sender or we shouldn't reuse it
					// release the one we have
					if (sender != null) sender.close();

					// The sender is built with the messages found by hasWork(). It is kept for
					// later calls only while the gateway keeps senders and reports no change.
					sender = new SenderFramework (gateway,gatewayMessages);
				}

				// Send all the waiting messages
				sender.send();
			}
			catch(Exception e)
			{
				// Check for interrupted exception
				if (e instanceof InterruptedException)
				{
					info(sourceMethod, "Interrupted in doWork, continueWork = "+continueWork);
				}

				// Log the exception and
				// let another thread send the messages
				BcgException bcge = new BcgException("Error processing message", null,
													 null, "250000", e);
				DbLogger.error(sourceMethod, null, "Error processing messages ", bcge);
			}
		}

		debug(sourceMethod, "<< doWork ");
	}

	/**
	 * Return any resources
	 *
	 */
	protected void cleanup()
	{
	}

	/**
	 * Set the name of the worker for use in messages
	 * and for control from management console
	 *
	 * @param name the worker name
	 */
	public void setWorkerName(String name) {workerName=name;};

	/**
	 * get the name of the worker for use in
	 *  messages
	 * @return the worker name
	 */
	public String getWorkerName() {return workerName;};
	
	protected BCGLogger bcgLogger(){
		return logger;
	}

	protected void debug(String sourceMethod, String msg) {
		logger.debug(sourceClass, sourceMethod, msg);
	}

	protected void info(String sourceMethod, String msg) {
		logger.info(sourceClass, sourceMethod, msg);
	}

}
