package com.ibm.bcg.alertEng;

/**
 * The alert notification scheduler as an event listener: rereads its properties when they change.
 */
public interface NotificationAlertSchedulerTM
{
	public void updateProperties();
}
