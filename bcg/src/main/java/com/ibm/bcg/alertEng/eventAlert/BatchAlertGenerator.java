package com.ibm.bcg.alertEng.eventAlert;

import com.ibm.bcg.alertEng.AlertGenerator;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.SQLException;

import javax.jms.JMSException;

/**
 * Class to generate Batched Alerts.
 */
public class BatchAlertGenerator extends AlertGenerator {
	
	
	public static final String copyright = 
		"Licensed Materials - Property of ExampleCo"
		+" , 5724-L68, 5724-L69." 
		+" (C) Copyright ExampleCo 2007"
		+" - All Rights Reserved."
		+" US Government Users Restricted Rights"
		+" - Use, duplication or disclosure restricted by"
		+" GSA ADP Schedule Contract with ExampleCo";
	
	
	
	private static final String sourceClass = 
		BatchAlertGenerator.class.getName();
	
	
	private int count = 0;
	
    /**
     * Gets the batched alerts for the current 5 minute slot.
     * @return number of alerts
     */
	@Override
	public int getAlerts() throws SQLException, JMSException {
		String sourceMethod = "getAlerts";		

		debug(sourceClass,"getAlerts", ">>> BatchAlertGenerator.getAlerts()");
		
		
		// A fixed 8 hours is subtracted before slotting. Example: 1,000,003 minutes truncates to
		// the slot 1,000,000.
		long nowms = System.currentTimeMillis() - (8 * 60 * 60000); //minus 8 hours in ms
		
		// get current minutes
		int nowmins = (int)(nowms/60000); 
		
		// truncate minutes to be a multiple of 5
		nowmins /= 5; 
		nowmins *= 5;

		
		
		int na = alertDB.getBatchedAlerts(nowmins, this); 
		
		debug(sourceClass,"getAlerts", "<<< BatchAlertGenerator.getAlerts(), nalerts=" + na);
		
		// count cycles through 1..999 and is reset to 0 after a delete, so deleteOldBatchedAlerts
		// runs on every 48th call.
		count++;
		count %=1000;
		
		if( (count%48)==0 ) {
			// every 48 runs, delete old batched alerts
			alertDB.deleteOldBatchedAlerts();
			count=0;
		}

		return na;
		
	}

    /* factory method */
    @Override
    protected BCGLogger logger(String sourceClass) {
        return LoggerFactory.getLoggerInstance(sourceClass);
    }

}
