package com.ibm.bcg.server.eventEng.logging;

import com.ibm.bcg.eventEng.delivery.EventDeliverySender;
import com.ibm.bcg.eventEng.logging.LogDB;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.VMSLogProps;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.errorflow.ErrorFlowConfigCache;
import com.ibm.bcg.server.errorflow.ErrorFlowConfigData;
import com.ibm.bcg.server.errorflow.ErrorFlowDocument;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.JMSQueueSender;
import com.ibm.bcg.util.jms.MessageHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.jms.Message;

public class EventEngineMessageHandler 
        extends MessageHandler 
        implements EventEngineConstant {
    public static final String copyright =
        "Licensed Material - Property of Example Vendor. All Rights Reserved.";

    // maximum number of times worker thread will attempt  
    // to process a message before sending to Database error Queue
    public static final int MAX_RETRIES = 3;

    public static final String DEQUEUE_RETRY_COUNT =
            "DocumentLogQReceiverDequeueRetryCount";
 
    public static final long RETRY_BASE_DELAY = 1500L;  // 1.5 second delay
    //Store the resource file name
    private String eventResourceFile = null;	
    private LogDB logDB;
    
    private EventDeliverySender eventDlvrSender = null;
	private ErrorFlowConfigCache errFlowConfigCache = null;
	private ErrorFlowConfigData errFlowConfigData = null;
	private ErrorFlowDocument errFlowDoc = null;
	/** How often the broker delivered the message at hand before (it redelivers it as it came). */
	private int redeliveries = 0;
    
    /**
     Default AlertEngine queue Name
     */
    private String alertQueueName = null;

	/**
	 * Default Error Queue Name
	 */
	private String errorQueueName = null;
  
	/**
	 Constructor. EventEngineMessageHandler
	 */
	public EventEngineMessageHandler() 
	{
		 // Both must exist before init(): its finally block uses eventDlvrSender, and the alert
		 // path through processEvent uses logDB.
		 eventDlvrSender = new EventDeliverySender();
		 logDB = new LogDB();
		 try
		 {
		 		// A failed init is only printed, so the handler is built with whatever fields were
		 		// set before the failure.
		 		init();
		 }
		 catch (Exception ex)
		 {
		 		ex.printStackTrace();
		 }
	
	}
		
		
	public void init() throws Exception 
	{
		String methodName = "init";

		try 
		{
			RouterProperty properties = RouterProperty.getInstance();
			
			queueName = properties.getProp("bcg.logReceiver.queue");


			alertQueueName = properties.getProp("bcg.eventAlertQReceiver.queue");
			
			errorQueueName = properties.
		    getProp("bcg.dberrors.queue");

			errFlowConfigCache = ErrorFlowConfigCache.getInstance();
		}
		catch (Exception e) 
		{
			// The stack trace is flattened into the message text.
			throw new Exception(
				"Could not initialize EventEngineMessageHandler: "
					+ VMSLog.getStackTrace(e));
		}
		finally
		{
			// Runs even when the property lookup failed, so the delivery sender is always
			// initialised. If it fails, an alert event is raised before any exception from the try
			// block leaves this method.
			try {
				
				
				DebugLogger.logDebug(
					log,
					sourceClass,
					methodName,
					"Inside the EventEngineMessageHandler.java (init)" + "calling init of eventSender.java ");
	
				eventDlvrSender.init();
				DebugLogger.logDebug(
					log,
					sourceClass,
					methodName,
					"after calling the init of Event Sender from EventEngineMessageHandler");
			}
			catch (Exception excp) 
			{
				DebugLogger.logError(
					log,
					sourceClass,
					methodName,
					"Exception in initializing the event delivery sender. Exception is "
						+ VMSLog.getStackTrace(excp));
				try 
				{
					processEvent(createMessage(VMSLog.getStackTrace(excp)), true);
				}
				catch (Exception ex) 
				{
					DebugLogger.logError(
						log,
						sourceClass,
						methodName,
						"Exception in sending the event alert message to event alert Q.Exception is: "
							+ VMSLog.getStackTrace(ex));
				}
			}
		}
	}
		
		    /**
		     * Called when a message arrives to the configured router queue.
		     *
		     * @param message The message object which has arrived.
		     * @return int Completion code.
		     */
	public int onReceive(Message message) 
	{
		// Stays 1 when processing throws, so a failed receive always reports "try again" to the
		// caller.
		int processCompletion = 1;
		String methodName = "onReceive";
		try {
			redeliveries = message.getIntProperty("JMSXDeliveryCount") - 1;
			processCompletion = processReceivedMessage(message);
		} catch (Exception exp) {
			DebugLogger.logError(
				log,
				sourceClass,
				methodName,
				"Exception while processing message "
					+ message
					+ "  "
					+ exp.getMessage());
			DebugLogger.logError(
				log,
				sourceClass,
				methodName,
				"Exception: " + exp);
			exp.printStackTrace();
		}
		return processCompletion;
	}

    /**
     * Returns 0 when the object was handled without error, or the error-queue status once the
     * retry limit is reached; otherwise the exception is rethrown so the message is retried.
     * Delivery in the finally block runs on every call, including calls that rethrow.
     */
    protected int processReceivedMsgObj(Object obj) throws Exception
    {
        String methodName = "processReceivedMsgObj";
        
		int processCompletion = 1;
		try
		{
    		try
    		{    
    	        if(obj instanceof com.ibm.bcg.server.Message)
    	        {
    	            com.ibm.bcg.server.Message message=(com.ibm.bcg.server.Message)obj;
    	           
    	           DebugLogger.logDebug(
    	                   log,
    	                   sourceClass,
    	                   methodName,
    	                   "Doc log Receiver '' received message - " + message);
    	           
    	            processEvent(message, true);
    	            
    	            DebugLogger.logDebug(
    	                    log,
    	                    sourceClass,
    	                    methodName,
    	                    "Doc log Receiver '' logged message - " + message);
    	            
    	        }
    	        else if(obj instanceof BusinessDocument)
    	        {
    	            BusinessDocument busDoc=
    	            	(BusinessDocument)obj;
    	            
    	           DebugLogger.logDebug(
    	                   log,
    	                   sourceClass,
    	                   methodName,
    	                   "Doc log Receiver '' received doc - " + busDoc);
    	           
    	            // A failure writing the document skips its events and goes to the retry logic
    	            // below.
    	            logDB.log(busDoc);
    	            processAllEvents(busDoc);
    	            
    	            DebugLogger.logDebug(
    	                    log,
    	                    sourceClass,
    	                    methodName,
    	                    "Doc log Receiver '' logged doc - " + busDoc);
    	        }
                else if(obj instanceof ArrayList)
                {
                    ArrayList msgList = (ArrayList)obj;
                    processEvent(msgList, true);
                }
    	        else
    	        {
    	           DebugLogger.logDebug(
    	                   log,
    	                   sourceClass,
    	                   methodName,
    	                   "received an unknown message type!");
    	           
    	        }
    		}
    		catch(Exception ex)
    		{
    			// The broker's earlier deliveries count too, as it redelivers a rolled-back message
    			// unchanged; lists carry no retry count of their own.
    			int oldRetryCount = Math.max(getRetryCount(obj), redeliveries);
                 // retry count is capped at 10
    			int maxRetries = Math.min(getMaxRetryCount(), 10);  
    			// Used only for the log line below. It is null for a list.
    			String id=getMsgId(obj);
    			if (oldRetryCount >= maxRetries)
    			{
                    try {                        
                        // If this send throws, processCompletion stays 1 and the message is
                        // offered again.
                        processCompletion = sendToErrorQ(obj);
                    }
                    catch (Exception exp) {
                        DebugLogger.logError(
                            log,
                            sourceClass,
                            methodName,
                            "Unable to send message to ERRORQ " + exp);					
                    }
    				DebugLogger.logInfo(
    						log,
    						sourceClass,
    						methodName,
    						"SENT TO DBERRORS: "+ id);
    				return processCompletion;
    			}
    			else
    			{ 
    				// re-throw the exception so that the message is retried
    				throw ex;
    			}
    		}
    		processCompletion = 0;
		}
		finally // send to event delivery engine
		{ 			
			// Runs even when the exception above is rethrown. deliverEvent never throws, so the
			// rethrown exception is not replaced.
			deliverEvent(obj);	
		}
	
		return processCompletion;
    }

	/**
	 * Delivers the incoming event to the dispatcher
	 */
	private void deliverEvent(Object obj)
	{
		String methodName = "deliverEvent";
		try
		{
			if (obj instanceof com.ibm.bcg.server.Message)
			{
				eventDlvrSender.deliver((com.ibm.bcg.server.Message)obj);
			}
			else if (obj instanceof BusinessDocument)
			{
				eventDlvrSender.deliver((BusinessDocument)obj);
			}	
			else if (obj instanceof ArrayList)
			{
				ArrayList list = (ArrayList)obj;
				int limit = list.size();
				
				for(int count = 0 ; count < limit ; count++)
				{
					// Each element is delivered in its own call, which catches its own failure, so
					// one bad element does not stop the rest. Nested lists are walked the same
					// way.
					deliverEvent(list.get(count));
				}
			}
			else
			{
				DebugLogger.logDebug(log,
				sourceClass,
				methodName,
				"Received unknown event " + obj.getClass());
			}
		}
		catch (Exception e)
		{
			// If any exception occurs in delivering the event,
			// post the a message to event alert Q.
			DebugLogger.logError(
				log,
				sourceClass,
				methodName,
				"Exception in delivering the event. Exception is "
					+ VMSLog.getStackTrace(e));
			try
			{
				// The created message has type "Error", so it also goes through the error-flow
				// step of processEvent.
				processEvent(
							createMessage(VMSLog.getStackTrace(e)),
							true);
			}
			catch (Exception ex)
			{
				DebugLogger.logError(
					log,
					sourceClass,
					methodName,
					"Exception in sending the event alert message to event alert Q.Exception is: "
						+ VMSLog.getStackTrace(ex));
			}
		}
	}
	
	
	 /**
     * This method will
     * a) log this received message
     * b) Determine if this event is alertable and if so post it to the
     *   alert engine queue
     * c) Generate an error flow document for error events if configured
     *
     * @param message A message that was received by the message center 
     *	from a message queue
     * @param sendToAlertEngine a flag to indicate if the
     *   message should also be sent to alert engine
     * @throws Exception
     * 
     * @return   the processStatus of the message delivery mechanism
     *              : 0   Done with message
     *                1   Problem, try to send again.
     */
    
    private int processEvent(com.ibm.bcg.server.Message message,
        boolean sendToAlertEngine)
        throws Exception 
	{
        logDB.log(message);
        
		String methodName = "processEvent";
		
		/*
		 * Default processStatus is success. 
		 */
		int processCompletion = 0;
		try 
		{
			// A false flag returns right after logging and also skips the error-flow step below.
			if (sendToAlertEngine != true)
				 { return 0; }
			
			String messageCode = message.getMessageCode();
			EventAlertCache eventAlertCache = 
					(EventAlertCache)BCGAdminServiceFactory.getAdminService().
					getBcgCacheMgr().getCache("310023");
			// The flag is replaced by the per-code setting, so passing true only requests the
			// lookup.
			sendToAlertEngine = eventAlertCache.isEventAlertable(messageCode);
			
			JMSQueueSender alertQSender = null;
		
			if (sendToAlertEngine) 
			{
				try 
				{
					DebugLogger.logDebug(
					log,
					sourceClass,
					methodName,
					"inside try"
					);
					
					alertQSender = getAlertQueueSender();
					DebugLogger.logDebug(
					log,
					sourceClass,
					methodName,
					"alertQSender is " + alertQSender
					);
					
					
					// A failed send is only logged. The event stays logged, and error-flow
					// handling still runs.
					alertQSender.send(
						message,
						true /* persistent */,
						false /* reliable */,
						docMgrState);
						
					DebugLogger.logDebug(
					log,
					sourceClass,
					methodName,
					"after alertQSender send  "
					);
						
				}
				catch (Exception e1) 
				{
					DebugLogger.logError(
						log,
						sourceClass,
						methodName,
						"Error sending event to alert event queue: "
							+ VMSLog.getStackTrace(e1)); 
				}
				finally
				{
					try
					{
						if (alertQSender != null)
						{
							alertQSender.close();
						}
					}
					catch (Exception exp)
					{
						DebugLogger.logDebug(
							log,
							sourceClass,
							methodName,
							"Error closing Event Engine Alert Q " + alertQueueName);
					}
				}
			}
			// ErrorFlow support for error events
			if("Error".equals(message.getType()))
			{
	        	try
	        	{
	        		// A null result means no error flow is configured for this message, and no
	        		// document is generated.
	        		errFlowConfigData = 
	        			errFlowConfigCache.getErrorFlowConfigData(message);
					
					DebugLogger.logDebug(
						log,
						sourceClass,
						methodName,
						"Getting Error Flow Details....... " + errFlowConfigData);
						
	    			if (errFlowConfigData != null)
	    			{
	                    DebugLogger.logDebug(
	                            log,
	                            sourceClass,
	    						methodName,
	    						"Starting ErrorFlow Doc Generation....... ");
	
	    				errFlowDoc = new ErrorFlowDocument();
	    				errFlowDoc.generateAndIntroduceErrorFlowDocument
	    							(message, errFlowConfigData);
	    				DebugLogger.logDebug(
		    					log,
		    					sourceClass,
		    					methodName,
		    					"Succefully Initiated Error Flow Document.....");
	    			}
	
	
	        	}
	        	catch(Exception e)
	        	{
	        		DebugLogger.logError(
	        			log,
	        			sourceClass,
	        			methodName,
	        			"Exception during Error Flow Document Generation.....");
	        		// The sender id falls back from the package-level value to the partner-level
	        		// value. If both are missing, the text "null" ends up in the argument string.
	        		String senderBusId = message.getValue(
	        				"PackageFromPartnerBusinessId");
	        		if(senderBusId == null) {
	        			senderBusId = 
	        				message.getValue("FromPartnerBusinessId");
	        		}
					com.ibm.bcg.server.Message errMessage = new com.ibm.bcg.server.Message("240082",
													"Failed", "Error");
					errMessage.setValue("MessageName",
			                            "Error During ErrorFlow Generation");
	
	        		// Pipe-separated as messageCode|senderId|BusinessDocumentId|exceptionMessage.
	        		// Missing parts appear as "null".
	        		errMessage.setValue("ArgumentString",
	                                message.getMessageCode() + "|" +
	                                senderBusId + "|" +
	                                message.getValue("BusinessDocumentId") + "|"+
	                                e.getMessage());
	                logDB.log(errMessage);
	
	            }
			}
		}
		catch (Exception exp) 
		{
			 DebugLogger.logDebug(
				log,
				sourceClass,
				methodName,
				"Exception while posting alertable events: ",
				message); 
		}
		DebugLogger.logDebug(
		log,
		sourceClass,
		methodName,
		"processCompletion is   " + processCompletion);
		return processCompletion;
	}
    

    /**
     * Every element must be a com.ibm.bcg.server.Message. The cast sits outside the try, so a
     * wrong type throws and the remaining elements are skipped. An empty list returns 0.
     */
    private int processEvent(ArrayList msgList, boolean sendToAlertEngine) throws Exception
    {
        boolean accumulateResult = true;
        String methodName = "processEvent";

        int processCompletion = 0; 
                
        for (int i=0; i < msgList.size(); i++)
        {
            com.ibm.bcg.server.Message msg = (com.ibm.bcg.server.Message)msgList.get(i);
            
            try
            {
                processCompletion = processEvent(msg, sendToAlertEngine);
            }
            catch (Exception exp)
            {
                // A failing element is routed to the error queue on its own, and the rest of the
                // list continues. If this send throws, the loop stops and the exception
                // propagates.
                processCompletion = sendToErrorQ(msg);
                DebugLogger.logInfo(
                        log,
                        sourceClass,
                        "processEvent",
                        "EVENT SENT TO DBERRORS: "+ msg.getMessageCode());              
            }
            
            if (processCompletion == 1)
            {
                accumulateResult = false; // keep track of any 'Retry' of of processEvent()
            }
            
        }
        
        // Any element returning 1 makes the whole list return 1. Otherwise the result is the last
        // element's status: for example, results 0, 1, 0 give 1, and 0, 0 give 0.
        if (!accumulateResult)
        {
            processCompletion = 1;
        }
        
        return processCompletion;
        
    }


	/**
     * This method will
     * a) process the events contained in this received doc
     *
     * @param doc A business document contains doc and its events
     *
     * @return   the processStatus of the message delivery mechanism
     *              : 0   Done with Document
     *                1   Problem, try to send again.
     */
    private int processAllEvents(BusinessDocument doc)
        throws Exception 
    {
        String methodName = "processAllEvents";
        
        DebugLogger.logDebug(
              log,
              sourceClass,
              methodName,
              "processing events for doc: " + doc.getVUID());

        // process the events contained in this business document
        List eventList = doc.getState().getHistory();
        ListIterator events = eventList.listIterator();
        
        //default
        int processCompletion = 1; 
        boolean accumulateResult = true;

        while (events.hasNext()) 
        {
            com.ibm.bcg.server.Message mess = (com.ibm.bcg.server.Message) events.next();
            
            DebugLogger.logDebug(
                    log,
                    sourceClass,
                    methodName,
                    "processing events - message Code : " + mess.getMessageCode()); 
            
            // Codes are checked both bare and with a "BCG" prefix, so code X is skipped if either
            // "X" or "BCGX" is in the exclude list.
            if (VMSLogProps.isInExcludeList(mess.getMessageCode()) ||
            	VMSLogProps.isInExcludeList("BCG"+mess.getMessageCode())) 
            {
                continue;  //ignore events in the exclude list
            }
            
            DebugLogger.logDebug(
                    log,
                    sourceClass,
                    methodName,
                    "After Excluding events - message Code : " + mess.getMessageCode()); 
            
            try
            {
                processCompletion = 
                    processEvent(mess, true);
                    
                if (processCompletion == 1)
                    {
                        accumulateResult = false; // keep track of any 'Retry' of of processAllEvents()
                    }
            }
            catch(Exception e)
            {
                // As in the list case, a failing event goes to the error queue alone and the loop
                // moves on. A failure to send it ends the loop.
                processCompletion = sendToErrorQ(mess);
                DebugLogger.logInfo(
                        log,
                        sourceClass,
                        methodName,
                        "EVENT SENT TO DBERRORS: "+ mess.getMessageCode());
            }
        }
        if (!accumulateResult)
        {
            processCompletion = 1;
        }
        
        return processCompletion;
    }
    
  
    
    /**
	 Return a new JMSQueueSender instance for the alert queue,
	 or null if no alert queue is configured.
	 @return The new JMSQueueSender used for sending alert events
	 @exception Exception if an error occurs
	 */
	private JMSQueueSender getAlertQueueSender() throws Exception 
	{
		JMSQueueSender alertQSender = null;
		if (alertQueueName != null) 
		{
			alertQSender = new JMSQueueSender(alertQueueName);
		}
		return alertQSender;
	}
	
	/**
	 * Returns error JMS Queue
	 * @return The JMSQueueSender for the error Queue
	 * @exception Exception when there is an error
	 */
	private JMSQueueSender getErrorQueueSender() throws Exception 
	{
		JMSQueueSender errorQSender = null;
		if (errorQueueName != null) 
		{
			errorQSender = new JMSQueueSender(errorQueueName);
		}
		return errorQSender;
	}

/**
	 * This method sends message to ERRORQ
	 * Status Code indicating what the message center needs to do
	 * @param message - message to be sent to error queue
	 * @exception Exception when there is an error
	 * @return statusCode	value to be returned to the message center.
	 */

    
	private int sendToErrorQ(Object message) throws Exception
	{
		JMSQueueSender errorQueueSender = null;
		String methodName = "sendToErrorQ";
		int statusCode = 1;
		try 
		{
			errorQueueSender = getErrorQueueSender();

			DebugLogger.logDebug(
				log,
				sourceClass,
				methodName,
				"Sending message to errorQ " + message);

			errorQueueSender.
				send(
						(Serializable)message,
						true, /* persistent */
						false,
						docMgrState); 
						
			/*
			 * Success and therefore return 0 meaning
			 * done with this message
			 */
			statusCode = 0;
		}
		finally
		{
			try
			{
				if (errorQueueSender != null) 
				{
					// A close failure is only logged and does not change the returned status.
					errorQueueSender.close();
				}
			}
			catch (Exception exp) 
			{
				DebugLogger.logDebug(
					log,
					sourceClass,
					methodName,
					"Error closing Event Engine Error Q " + errorQueueName);
			}
		}
		return statusCode;
	}
    
	/**
	 * A missing value counts as 0, and types other than Message and BusinessDocument always give
	 * 0. A non-numeric stored value makes Integer.parseInt throw NumberFormatException.
	 */
	protected int getRetryCount(Object obj)
	{
		int retryCount = 0;
		if (obj != null)
		{
			if (obj instanceof com.ibm.bcg.server.Message)
			{
				com.ibm.bcg.server.Message message= (com.ibm.bcg.server.Message)obj;
				String rcstr = message.getValue(DEQUEUE_RETRY_COUNT);
				if (rcstr != null)
				{
					retryCount = Integer.parseInt(rcstr);
				}
			}
			else if (obj instanceof BusinessDocument)
			{
				BusinessDocument doc = (BusinessDocument)obj;
				String rcstr = doc.getValue(DEQUEUE_RETRY_COUNT);
				if (rcstr != null)
				{
					retryCount = Integer.parseInt(rcstr);
				}
			}
		}
		return retryCount;
	}
	/**
	 * Adds 1 to the stored count (missing counts as 0), then sleeps. Other types keep count 0 and
	 * sleep 0 ms.
	 */
	protected Object incRetryCount(Object obj)
	{
		int retryCount = 0;
		if (obj != null)
		{
			if (obj instanceof com.ibm.bcg.server.Message)
			{
				com.ibm.bcg.server.Message message= (com.ibm.bcg.server.Message)obj;
				String rcstr = message.getValue(DEQUEUE_RETRY_COUNT);
				if (rcstr != null)
				{
					retryCount = Integer.parseInt(rcstr);
				}
				retryCount++;
				message.setValue(DEQUEUE_RETRY_COUNT, ""+retryCount);
			}
			else if (obj instanceof BusinessDocument)
			{
				BusinessDocument doc = (BusinessDocument)obj;
				String rcstr = doc.getValue(DEQUEUE_RETRY_COUNT);
				if (rcstr != null)
				{
					retryCount = Integer.parseInt(rcstr);
				}
				retryCount++;
				doc.setValue(DEQUEUE_RETRY_COUNT, ""+retryCount);
			}
			try
			{
				// Sleep a while (longer for each retry) to 
				// to reduce the repetitive CPU load of an unrecoverable errro
				// For the 1st retry the time would be 1.5 secs, growing by 1.5 secs per retry,
				// capped at 4.5 secs
				Thread.sleep(Math.min(retryCount,3)*RETRY_BASE_DELAY);
			}
			catch (InterruptedException ie) {}
		}
		return obj;
	}
	protected String getMsgId(Object obj)
	{
		String id = null;
		if (obj != null)
		{
			if (obj instanceof com.ibm.bcg.server.Message)
			{
				com.ibm.bcg.server.Message message= (com.ibm.bcg.server.Message)obj;
				id = message.getValue("EventId");
			}
			else if (obj instanceof BusinessDocument)
			{
				BusinessDocument doc = (BusinessDocument)obj;
				id = doc.getVUID();
			}
		}
		return id;
	}

    /**
     * Callers cap whatever this returns at 10.
     */
    protected int getMaxRetryCount()
    {
    	return MAX_RETRIES;
    }

	
	 /**
	  * Creates message to be sent to AlertEngine
	  * @param msgArgument 	message Arguments
	  */
	private com.ibm.bcg.server.Message createMessage(String msgArgument) 
	{
		// Type "Error" sends this message through the error-flow step when it is processed.
		String msgCode = "111111";
		String finalState = "DELIVERY_FAILED";
		String type = "Error";

		com.ibm.bcg.server.Message msg = new com.ibm.bcg.server.Message(msgCode, finalState, type);
		msg.setValue("ArgumentString", msgArgument);

		return msg;
	}
}
