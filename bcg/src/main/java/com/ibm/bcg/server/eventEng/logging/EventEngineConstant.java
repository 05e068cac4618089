package com.ibm.bcg.server.eventEng.logging;

/** This interface is used to hold the application constants.
 * @see com.ibm.bcg.server.eventEng.EventEngineMDB
 */
public interface EventEngineConstant {

	/**
	 * Logger in queue
	 */
	public static final String IN_QUEUE = "bcg.logReceiver.queue";

	/**
	 * Alerter in queue
	 */
	public static final String ALERT_QUEUE = "bcg.eventAlertQReceiver.queue";

	/**
	 * Database error queue
	 */
	public static final String ERROR_QUEUE = "bcg.dberrors.queue";

	
}
