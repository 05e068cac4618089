package com.ibm.bcg.alertEng.notification;

public interface AlertEngineConstant {
	
	// Property key naming the incoming alert queue
	public static final String IN_QUEUE = "bcg.alertQueue.queue";
	/**
	 * JNDI name of the event source whose triggers carry alerts to the notification scheduler.
	 */
	public static final String eventSourceJNDI = "java:comp/websphere/ApplicationNotificationService";
}
