package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.Serializable;
import java.util.ArrayList;

import javax.jms.ObjectMessage;

/**
 * Reprocesses messages from the error queue by forwarding them to the
 * log receiver queue.
 */

public class ReprocessDocumentLogReceiverMessageHandler implements ReprocessDocumentConstant{

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	/**
	 * Maximum number of retries to process message
	 */
	public static final int MAX_RETRIES = 0;

	/**
	 * Name of the property in RouterProperty Hashtable whose value determines
	 * dequeue retry count
	 */
	public static final String DEQUEUE_RETRY_COUNT = "ReprocessDocumentLogQReceiverDequeueRetryCount";

	/**
	 * Base delay before retrying a message which failed earlier
	 */
	public static final long RETRY_BASE_DELAY = 1;
	
	/**
	 * Marked to continue receiving
	 */
	private volatile boolean continueReceiving = false;

	private final Object continueReceivingLock = new Object();

	/**
	 * Time out in millisecond to wait for JMS Receive before it times out
	 */
	private String jmstimeout = "5000";	
	
	/**
	 * Flag to check resource initialization completed or not
	 */
	private boolean init = false;

	/**
	 * Identifier for this object
	 */
	private String id = null;

	/**
	 * JMS queue receiver of incoming messages
	 */
	private ReprocessJMSReceiver receiver = null;

	/**
	 * JMS queue sender of messages back to the incoming queue
	 */
	private ReprocessJMSSender resender = null;

	/**
	 * JMS queue send of incoming messages
	 */
	private ReprocessJMSSender sender = null;

	/**
	 * Counts only single Message and BusinessDocument payloads; a forwarded ArrayList is not added
	 * to this total.
	 */
	private int nMsgs;

	 /**
	  * Constructs a receiver by constructing JMS Queue Receiver,Sender and logging initialization of resources
	  */
	 public ReprocessDocumentLogReceiverMessageHandler() throws Exception {
		 init();
	 }

	/**
	 * Constructs a receiver by initializing all system resources
	 */
	private void init() throws Exception {
 
		String queueConnectionFactoryJNDI = null;
		String inQueueJNDI = null;
		String outQueueJNDI = null;

		try {
			id ="ReprocessThread";

			RouterProperty routerProperty = new RouterProperty();

			queueConnectionFactoryJNDI = routerProperty
					.getProp(QUEUE_CONNECTION_FACTORY_JNDI);
			// The constants are used as property keys here; the values returned are the JNDI names
			// actually bound.
			inQueueJNDI = routerProperty.getProp(IN_QUEUE);
			outQueueJNDI = routerProperty.getProp(OUT_QUEUE);
			jmstimeout  = routerProperty.getProp(JMS_TIME_OUT);
		} catch (Exception exp) {
			log("Unable to retrieve values from Router Property "+exp);
			throw exp;
		}

		receiver = new ReprocessJMSReceiver(queueConnectionFactoryJNDI, inQueueJNDI);
		// The resender writes to the same queue the receiver reads, so the marker and any resent
		// message come back through receive().
		resender = new ReprocessJMSSender(queueConnectionFactoryJNDI, inQueueJNDI);
		sender = new ReprocessJMSSender(queueConnectionFactoryJNDI, outQueueJNDI);
	}


	/**
	 * This stops the receiver from continuing to receive messages.
	 */
	public void stopReceiving() {

		log(">> MessageHandler " + "stopReceiving()" + ", rec id = " + id);
		continueReceiving = false;
		log("set continueReceiving = false, rec id = " + id);
		log("<< MessageHandler " + "stopReceiving()" + ", rec id = " + id);

	}

	 /**
	  * This method is called when a message or a list of messages is received.
	  *
	  * @param messageObj A message or a list of messages will either be a
	  * com.ibm.bcg.server.Message, a com.ibm.bcg.server.BusinessDocument or
	  * a java.util.ArrayList of messages
	  * @return status
	  */
	 protected int processReceivedMsgObj(Object messageObj) throws Exception{

		 // Every exception is logged and rethrown here, so callers see a failed forward; 0 is
		 // returned otherwise.
		 try {
			 if(messageObj instanceof Message) {
				 Message out = (Message)messageObj;
			
				 sender.send(out);
				 sender.commit();

				 log("Doc log Receiver '" + id + "' reprocessed message - " + out);
				 nMsgs += 1;
				 log("Number of messages reprocessed = " + nMsgs +"\n");
			 }
			 else if (messageObj instanceof BusinessDocument ) {
				 BusinessDocument out = (BusinessDocument) messageObj;
			
				 sender.send(out);
				 sender.commit();

				 log("Doc log Receiver '" + id + "' reprocessed doc - " + out);
				 nMsgs += 1;
				 log("Number of messages reprocessed = " + nMsgs +"\n");
			 }
			 else if (messageObj instanceof ArrayList) {
				 ArrayList messages = (ArrayList) messageObj;
			
				 sender.send(messages);
				 sender.commit();

				 log("Doc log Receiver '" + id + "' reprocessed list of messages");
			 }
			 else if (messageObj instanceof QuitObject) {
				 stopReceiving();
				log("\n\n**** Got QuitObject - end of messages to reprocess" + "\n"
					 		+" Total number of messages reprocessed = " + nMsgs );
			 }				
			 else {
				 log("received an unknown message type!");
			 }
		 } catch (Exception e) {			
			 log("Error in message reprocessing: " + VMSLog.getStackTrace(e));
			 throw e;
		 }
		 return 0;
	 }

	/**
	 * This method returns the default retry count.
	 * Subclasses are encouraged to override this method to provide a different one.
	 */
	protected int getRetryCount(Object messageObj) {
		return 1;
	}
 
	/**
	 * This method increments the retry count of the message.
	 * Subclasses are encouraged to override this method to provide proper
	 * behaviour.
	 */
	protected Object incRetryCount(Object messageObj) {
		return messageObj;
	}

	/**
	 * This method returns the message Id.
	 * Subclasses are encouraged to override this method to provide proper
	 * behaviour for your type of message
	 */
	protected String getMsgId(Object messageObj) {
		String id = null;
		if(messageObj != null) {
			if (messageObj instanceof Message) {
				Message msg = (Message) messageObj;
				id = msg.getValue("EventId");
			}
			else if (messageObj instanceof BusinessDocument) {
				BusinessDocument msg = (BusinessDocument) messageObj;
				id = msg.getVUID();
			}
		}
		return id;
	}
 
	/**
	 * Subclasses are encouraged to override this method to provide configurable
	 * retries and determine max retries value
	 */
	protected int getMaxRetryCount() {
		return MAX_RETRIES;
	}
 
	public static void log(String log) {
		System.out.println(log);
	}
 
	/**
	 * Runs on a fresh handler with its own connections, not this instance; failures are logged,
	 * not rethrown.
	 */
	public void reprocessMessage(){
		try{
			ReprocessDocumentLogReceiverMessageHandler rh = new ReprocessDocumentLogReceiverMessageHandler();
			rh.sendMarkObject();
			rh.receive();
		}catch(Exception exp){
			error("reprocessMessage","Failed to reprocess message "+exp);
		}
	}
 
	/**
	 * This will start the re-sender and also send stopReceiving object
	 * signal to stop receiving message from queue.
	 */		
	private void  sendMarkObject() throws Exception{
		// The marker is queued before draining starts, so on a first-in first-out queue anything
		// arriving after it is left for a later run.
		try{
			resender.start();
			resender.send(resender.getObjectMessage(new QuitObject()));
			resender.commit();
			// Set only after the marker is sent; if sending fails the exception propagates and
			// receive() is never reached.
			continueReceiving = true;
			log("Marker Object send start recieving process...");
		}catch(Exception exp){
			log("Unable to send Marker object to queue "+exp);
			throw exp;
		}finally{
			resender.stop();
		}
	}
 
	/**
	 * This class is used as marker object to stop processing messages 
	 * from Repository.
	 */
 
	private static class QuitObject implements Serializable{

	}
 
	/**
	 * Start receiving messages off the queue. This method is blocking.
	 */
	public void receive() throws Exception{
		javax.jms.Message msg = null;		
		for (;;) {
			try {
				// All three helpers are started and stopped again for every message; a start
				// failure ends the loop by throwing.
				receiver.start();
				sender.start();
				resender.start();
			}catch (Exception exp) {
				log("Unable to communicate with Queue " + exp);
				try {
					receiver.stop();
					resender.stop();
					sender.stop();
				} catch (Exception stopExp) {
				}
				throw exp;
			}
 
			if (continueReceiving) {
				try {
					msg = receiver.receive();
					if (null != msg) {
						log("received msg");
						processReceivedMessage(
							msg);
						// if you process it ok, then commit
						receiver.commit();
						// The receive is committed first, removing the message from the error
						// queue before the resend and forward are committed.
						resender.commit();
						sender.commit();
					} else {
						// A null receive also ends the run, so an empty queue stops the loop even
						// if the marker was never seen.
						stopReceiving();
					}
				} catch (Exception e) {
					log("Error in receive msg : " + e);
					// msg, rollback
					receiver.rollback();
				} finally {
					try {
						receiver.stop();
						resender.stop();
						sender.stop();
					} catch (Exception exp) {
					}
				}
			} else {
				try {
					receiver.stop();
					resender.stop();
					sender.stop();
				} catch (Exception exp) {
				}
				break;
			}
		}
	}

	/**
	 *  This method is called by receive() when receiver receives a message from the queue
	 *  @param msg the message just received.
	 */
	protected void processReceivedMessage(javax.jms.Message msg) throws Exception {

		// Anything not an ObjectMessage is only logged, yet receive() still commits it, so it
		// leaves the queue unprocessed.
		if (msg instanceof ObjectMessage) {

			ObjectMessage oMsg = (ObjectMessage) msg;

			try {
				Object obj = oMsg.getObject();
				processReceivedMsgObj(obj);
			} catch (Exception exp) {

				rollbackDequeue(msg);
			}
		} else {
			log("Unknown message object received "+ msg.getClass());
		}
	}

	private void rollbackDequeue(javax.jms.Message msg){
		try {
			retryOnFailure(msg);
		} catch (Exception exp) {
			receiver.rollback();
		}

	}
	
	private void retryOnFailure(javax.jms.Message msg) {
		String methodName = "retryOnFailure";
		Object messageObj = null;
		try {
			
			if (msg instanceof ObjectMessage) {
				messageObj = ((ObjectMessage) msg).getObject();
			}

			if (messageObj != null) {
				retry(messageObj);
			} else {
				// A message without a payload cannot be resent, so its receive is committed and it
				// is dropped.
				receiver.commit();
			}
		} catch (Exception ex) {
			error(methodName, "second error on retry: " + getStackTrace(ex));
		}
	}
 
	private void retry(Object messageObj) throws Exception {
		String methodName = "retry";
		messageObj = getRetryObj(messageObj);
		if (messageObj != null) {
			// The retry object must be Serializable; otherwise the cast throws and the failure is
			// logged as a second error.
			resender.send((Serializable) messageObj);
			debug(methodName, "failed msg resent");
		}
	}
 
	/**
	 * Returns the object to resend, or null to give up. With the defaults 1 < 0 fails, so nothing
	 * is resent; a subclass with max 3 and a working incRetryCount resends at counts 2 and 3, then
	 * stops.
	 */
	protected Object getRetryObj(Object messageObj) {
		Object retryObj = null;
		boolean doretry = false;
		int oldRetryCount = getRetryCount(messageObj);
		int maxRetries = getMaxRetryCount();
		int newRetryCount = 0;
		String id = getMsgId(messageObj);
		String methodName = "getRetryObj";
 
		if (oldRetryCount < maxRetries) {
			messageObj = incRetryCount(messageObj);
			newRetryCount = getRetryCount(messageObj);
			// Resend only if the count really rose; an incRetryCount that leaves it unchanged
			// would otherwise resend the same message forever.
			if (newRetryCount > oldRetryCount) {
				doretry = true;
				warn(methodName, "Retry = "
						+ newRetryCount
						+ ", resend msg "
						+ id);
			} else {
				error(methodName, "Retry count not incremented for msg "
						+ id);
			}
		} else {
			error(methodName, "Receive failed max retries = "
					+ oldRetryCount
					+ ", for msg "
					+ id);
		}
 
		if (doretry) {
			retryObj = messageObj;
		}
 
		return retryObj;
	}

	private void warn(String methodName, String message){
		DebugLogger.warn(getClass().getName(), methodName, message);
	}

	private void debug(String methodName, String message){
		DebugLogger.debug(getClass().getName(), methodName, message);
	}

	private void error(String methodName, String message){
		DebugLogger.error(getClass().getName(), methodName, message);
	}

	private String getStackTrace(Exception exp){
		return VMSLog.getStackTrace(exp);
	}

}
