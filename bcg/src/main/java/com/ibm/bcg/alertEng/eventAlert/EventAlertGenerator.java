package com.ibm.bcg.alertEng.eventAlert;

import com.ibm.bcg.alertEng.AlertGenerator;
import com.ibm.bcg.alertEng.EventAlertDef;
import com.ibm.bcg.alertEng.EventAlertInfo;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.Iterator;
import java.util.Vector;

public class EventAlertGenerator extends AlertGenerator {


	
	public static final String copyright = 
		"Licensed Materials - Property of ExampleCo"
		+" , 5724-L68, 5724-L69." 
		+" (C) Copyright ExampleCo 2007"
		+" - All Rights Reserved."
		+" US Government Users Restricted Rights"
		+" - Use, duplication or disclosure restricted by"
		+" GSA ADP Schedule Contract with ExampleCo";
	

	
	private static final String sourceClass = 
		EventAlertGenerator.class.getName();
	

	/**
	 * Event alerts are generated per message, so this always returns 0.
	 * @return int
	 */
	@Override
	public int getAlerts() {
		return 0;
	}

	/**
	 * Here is where we get alerts based on an event.  Based on any matched event
	 * we may obtain one or more possible alerts to send to the Notification server
	 * via a JMS queue.
	 * @param msg Message
	 */
	public void getAlerts(Message msg) throws Exception {
		// get pending alerts
		Vector alerts = alertDB.getEventAlerts(msg); // get matching alerts for this event

		String sourceMethod = "getAlerts";
		debug(sourceClass,"getAlerts", "size of Alert is " + alerts.size() );
		
		// Only the first alert's parentDocInfo is checked and patched.
		if( alerts.size()>0 ) {
			EventAlertInfo eai = (EventAlertInfo)alerts.firstElement();
			if( eai.parentDocInfo!=null ) {
				if( eai.parentDocInfo.fromProcessCd==null ) {
					// from process cd is missing, let's check number of retries
					String rcstr = msg.getValue(AlertEventEngineMessageHandler.DEQUEUE_RETRY_COUNT);
		    		// With no retry count on the message this defaults to MAX_RETRIES, so a
		    		// message without the key never throws here.
		    		int retryCount = AlertEventEngineMessageHandler.MAX_RETRIES;
		    		if (rcstr != null) {
		    			retryCount = Integer.parseInt(rcstr);						
		    		debug(sourceClass,"getAlerts", "Inside rcstr not null :retry count is "  + retryCount);

		    		}
		    		debug(sourceClass,"getAlerts", " retry count is "  + retryCount);
		    		// Below MAX_RETRIES (10) a missing process code aborts the whole message
		    		// before any alert is queued or batched. From 10 on, processing continues with
		    		// "-".
		    		if( retryCount<AlertEventEngineMessageHandler.MAX_RETRIES ) {
		    			
		    			throw new Exception("Missing process code");
		    		}		
		    		// let's continue with a dummy process code and do the best we can
		    		
		    		eai.parentDocInfo.fromProcessCd = "-";
					
				}
			}
		}
		for (Iterator it = alerts.iterator(); it.hasNext(); ) {			
		    EventAlertInfo eai = (EventAlertInfo)it.next();
		    try {
		    	
		    	// Delivery modes 3 and 4 are recorded for the batch run instead of being queued
		    	// now.
		    	EventAlertDef ead = (EventAlertDef)eai.alertDef;
		    	// let's see if we want to deliver this alert in batch mode
		    	if( ead.deliveryMode == 3 || 
		    			ead.deliveryMode == 4 ) {
		    		
		    		alertDB.addEventAlertToBatchAlert(ead.alertDefId, eai.eventInfo.timestamp);
		    		continue;
		    	} else {
		    	
		    		insertIntoAlertQueue(eai);
		    	}
			} catch (Exception ex) {
                // Errors are logged per alert, so one failure does not stop the remaining alerts.
                error(sourceClass,"getAlerts","Error in get event alerts: " + VMSLog.getStackTrace(ex));
			}
		}
	}

	  /* factory method */
	 @Override
	 protected BCGLogger logger(String sourceClass) {
		  return LoggerFactory.getLoggerInstance(sourceClass);
	  }
	
}
