package com.ibm.bcg.alertEng;

/**
 * The volume alert scheduler as an event listener: rereads its properties when they change.
 */
public interface VolumeAlertSchedulerTM
{
	public void updateProperties();
}
