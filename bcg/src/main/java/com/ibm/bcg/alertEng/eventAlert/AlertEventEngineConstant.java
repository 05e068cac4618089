package com.ibm.bcg.alertEng.eventAlert;

/**
 * This interface defines constants used by Alert  engine. 
 */
public interface  AlertEventEngineConstant { 

	
	/**
	 * Event Alert Receiver queue
	 */
	public final static String IN_QUEUE = "bcg.eventAlertQReceiver.queue";

}
