package com.ibm.bcg.alertEng;

/**
 * The batch alert scheduler as an event listener: rereads its properties when they change.
 */
public interface BatchAlertSchedulerTM
{
	public void updateProperties();
}
