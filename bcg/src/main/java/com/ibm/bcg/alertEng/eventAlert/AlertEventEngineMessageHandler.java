/*
 * Consumes alert events from a JMS queue and hands each one to an EventAlertGenerator, which finds
 * the matching alerts. The constructor runs init first, so the queue name (read from router
 * properties under the IN_QUEUE key) and the generator are ready before messages arrive. The retry
 * hooks keep a dequeue retry count inside the event message itself under DEQUEUE_RETRY_COUNT.
 * EventAlertGenerator reads the same count to decide when to stop throwing for a missing process
 * code.
 */
package com.ibm.bcg.alertEng.eventAlert;

import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.jms.MessageHandler;

import java.util.List;
import java.util.ListIterator;

import javax.jms.Message;

public class AlertEventEngineMessageHandler extends MessageHandler
                          implements AlertEventEngineConstant {
	

	public static final String copyright = 
			"Licensed Material - Property of ExampleCo ,"
			+" 5724-E75,5724-E87,5724-L68,5724-L69.  (C) "
			+ "Copyright ExampleCo 2001,2007 - All Rights Reserved. The source "
			+ "code for this program is not published or otherwise"
			+"divested of its trade secrets, irrespective of what has been"
			+"deposited with the U.S. Copyright Office. ";
	
	/**
	 * EventAlertGenerator also compares the message's retry count against this limit.
	 */
	public static final  int MAX_RETRIES = 10;
	public static final String DEQUEUE_RETRY_COUNT = "EventQReceiverDequeueRetryCount";
	/**
	 * This is the per-retry pause in ms. incRetryCount caps its multiplier at 3, so the longest
	 * pause is 6000 ms.
	 */
	public static final long RETRY_BASE_DELAY = 2000L;
	
	/** Generates the alerts for every received event.
	 */
	private EventAlertGenerator eventAlertGenerator;


	public AlertEventEngineMessageHandler() throws BcgException{

		try {
			init();
		} catch(Exception exp) {
			DebugLogger.logDebug(log, sourceClass, "AlertEventEngineMessageHandler",
					"Failed to initialize " + exp.getMessage());
			// Any init failure, such as a missing property or a generator init error, is rethrown
			// as BcgException with only its message kept.
			throw new BcgException(exp.getMessage(), null, null, null);

		}
	}

	
	private void init()	throws Exception {
		
		
		queueName = RouterProperty.getInstance().getPropertyValue(IN_QUEUE);
           
        eventAlertGenerator = new EventAlertGenerator();     
        eventAlertGenerator.init();

	}

 
	/**
	 * Method to process the message.  Exceptions are only logged here.
	 * @param message Message
	 * @return int
	 */
	public int onReceive(Message message) {

		int processCompletion = 1;
		String methodName = "onReceive";

	    try {           
	             
	    	// The result is 0 only when processReceivedMessage returns 0. Any exception is logged
	    	// and turned into 1, so it is never thrown from onReceive.
	    	processCompletion = processReceivedMessage(message);

		} catch (Exception exp) {

			DebugLogger.logDebug(log, sourceClass, methodName, 
			 "Unable to complete processing the received message in Event Engine " + exp);
			processCompletion = 1;
		}

	    return processCompletion;

	}
    
	/**
	 * override processReceivedMsgObj
	 * @param obj Object
	 * @return int
	 */
    protected int processReceivedMsgObj(Object obj) throws Exception {

    	int processCompletion = 1;
    	String methodName = "processReceivedMsgObj";
    	// A single Message and a List of Messages are both accepted. Any other object falls
    	// through and still reports 0.
    	if (obj instanceof com.ibm.bcg.server.Message) {
    		com.ibm.bcg.server.Message message = (com.ibm.bcg.server.Message)obj;
       		DebugLogger.logDebug(log, sourceClass, methodName, 
    				"Alert Event Q Receiver  received message - ", message);

    		// Exceptions from the generator, such as the missing process code case, propagate to
    		// the caller, and 0 is not returned.
    		eventAlertGenerator.getAlerts((com.ibm.bcg.server.Message)obj);

    		DebugLogger.logDebug(log, sourceClass, methodName, 
    				"got alerts for event - ", message);
     
	    } else if (obj instanceof List) {
	    	List eventList = (List)obj;
	    	ListIterator events = eventList.listIterator();
	        while (events.hasNext()) {
	    		// Each element is cast to Message, so a foreign element throws ClassCastException
	    		// and ends the loop after the earlier events were already handled.
	    		com.ibm.bcg.server.Message mess = (com.ibm.bcg.server.Message)events.next(); 
	            DebugLogger.logDebug(log, sourceClass, methodName, 
	    				"Alert Event Q Receiver  received message - ", mess);

	    		eventAlertGenerator.getAlerts(mess);

	    		DebugLogger.logDebug(log, sourceClass, methodName, 
	    				"got alerts for event - ", mess);
	        }
	    }
    	
      // This is reached only when no event threw.
      processCompletion = 0;

      return processCompletion;
    
    }
    
    protected int getRetryCount(Object obj) {
    	int retryCount = 0;
    	if (obj != null && obj instanceof com.ibm.bcg.server.Message) {
    		com.ibm.bcg.server.Message  message = (com.ibm.bcg.server.Message )obj;
    		String rcstr = message.getValue(DEQUEUE_RETRY_COUNT);
    		if (rcstr != null) {
    			// A non-numeric value makes parseInt throw NumberFormatException.
    			retryCount = Integer.parseInt(rcstr);
    		}
    	}
    	return retryCount;
    }
    
    protected Object incRetryCount(Object obj) {
    	int retryCount = 0;
    	if (obj != null && obj instanceof com.ibm.bcg.server.Message) {
    		com.ibm.bcg.server.Message  message = (com.ibm.bcg.server.Message )obj;
    		String rcstr = message.getValue(DEQUEUE_RETRY_COUNT);
    		if (rcstr != null) {
    			retryCount = Integer.parseInt(rcstr);
    		}
    		retryCount++;
    		// The count is stored back as a string on the same message object, which is returned,
    		// so it carries into the next attempt.
    		message.setValue(DEQUEUE_RETRY_COUNT, ""+retryCount);
    	}

    	try {
    	    // With count 1 the pause is 2000 ms, with 2 it is 4000 ms, and with 3 or more it is
    	    // 6000 ms. A non-Message object keeps count 0 and does not wait.
    	    Thread.sleep(Math.min(retryCount, 3)* RETRY_BASE_DELAY);
    	} catch (InterruptedException ie) {
    	    // Restores the interrupt flag so code further up can still see the interruption.
    	    Thread.currentThread().interrupt();
    	}
    	return obj;
    }
    
    protected String getMsgId(Object obj) {
    	String id = null;
    	if (obj != null && obj instanceof com.ibm.bcg.server.Message) {
    		com.ibm.bcg.server.Message  message = (com.ibm.bcg.server.Message )obj;
    		// The event's EventId value serves as the message id. For non-Message objects the id
    		// is null.
    		id = message.getValue("EventId");
    	}
    	return id;
    }
    
    protected int getMaxRetryCount() {
    	return MAX_RETRIES;
    }
}
