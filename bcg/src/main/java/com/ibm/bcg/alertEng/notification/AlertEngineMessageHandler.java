/*
 * Receives alert messages from the queue named by the IN_QUEUE property and forwards each
 * AlertInfo to the notification scheduler. It does not call the scheduler directly: it looks up a
 * WebSphere event source and fires doNotification through an event trigger. The retry-count and
 * message-id hooks read or change fields on the same AlertInfo object, so retries carry their
 * count inside the message.
 */
package com.ibm.bcg.alertEng.notification;

import com.ibm.bcg.alertEng.AlertInfo;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.jms.MessageHandler;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.jms.Message;

public class AlertEngineMessageHandler extends MessageHandler implements AlertEngineConstant
{
	public static final String copyright =
		"Licensed Material - Property of IBM "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	
public AlertEngineMessageHandler() throws Exception 
	{
	  // The queue name must be set at construction, because a missing property or router
	  // configuration makes the constructor throw.
	  init();
	}

private void init() throws Exception 
       {
	   queueName = RouterProperty.getInstance().getPropertyValue(IN_QUEUE);
       }
	
public int onReceive(Message message)
	{
	 int processCompletion = 1;
	 String methodName = "onReceive";
	
	 try 
	  {
	  	  	 // Any exception from processing is logged and turned into the result 1, so it never
	  	  	 // escapes to the caller.
	  	  	 processCompletion = processReceivedMessage(message);
	  }
	catch (Exception exp)
	  {
      	  DebugLogger.logDebug(log,sourceClass,methodName,
             "Unable to complete processing the received message in Event Engine ",exp);
          processCompletion = 1;
      }

	return processCompletion;
	}

//process the received message
protected int processReceivedMsgObj(Object obj) throws Exception
	{
	int processCompletion = 1;
	String methodName = "processReceivedMsgObj";

	// Objects that are not AlertInfo fall through and return 1 without any notification.
	if(obj instanceof AlertInfo)
		{
		AlertInfo ai = (AlertInfo) obj;
		DebugLogger.logDebug(log,sourceClass,methodName,
			"AlertQReceiver: received alert - " + ai);
		try
			{
			JNDIUtility jndiUtility = JNDIUtility.getInstance();
			EventSource es = (EventSource) jndiUtility.lookup(eventSourceJNDI);
			DebugLogger.logDebug(log,sourceClass,methodName,
			"Event Source obtained: "+es);
 			NotificationSchedulerInterface notificationScheduler =
				(NotificationSchedulerInterface)es.getEventTrigger(NotificationSchedulerInterface.class);
			notificationScheduler.doNotification(ai);
			DebugLogger.logDebug(log,sourceClass,methodName,
				"notification sent for - " + ai);
			// The result becomes 0 only after doNotification returns without throwing.
			processCompletion = 0;
			}
		catch(Exception e)
			{
			DebugLogger.logError(log,sourceClass,methodName,
				"Error sending alert info to NotificationGenerator: " + VMSLog.getStackTrace(e));
			// The exception is rethrown after logging, so onReceive catches it and returns 1.
			throw e;
			}
		
		}

	return processCompletion;
	}

protected int getRetryCount(Object obj)
	{
	int retryCount = 0;
	if(obj != null && obj instanceof AlertInfo)
		{
		AlertInfo ai = (AlertInfo) obj;
		// Returns the count stored on the alert, not a value kept by this handler.
		return ai.nRetries;
		}
	return retryCount;
	}

protected Object incRetryCount(Object obj)
	{
	if(obj != null && obj instanceof AlertInfo)
		{
		AlertInfo ai = (AlertInfo) obj;
		// The same object is changed in place and returned, so the caller's reference already
		// holds the new count.
		ai.nRetries++;
		}
	return obj;
	}
	

protected String getMsgId(Object obj)
	{
	String id = null;
	if(obj != null && obj instanceof AlertInfo)
		{
		AlertInfo ai = (AlertInfo) obj;
		// For example, definition id 7 created at 1200 gives "7_1200".
		return ai.alertDef.alertDefId + "_" + ai.createdTS;
		}
	return id;
	}
protected int getMaxRetryCount() { return 0; }

public String getEventSourceJNDI()
	{
	return eventSourceJNDI;
	}
}
