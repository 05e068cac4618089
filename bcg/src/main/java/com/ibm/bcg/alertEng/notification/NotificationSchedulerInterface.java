/*
 * Contract for delivering an alert and starting or stopping the scheduler.
 */
package com.ibm.bcg.alertEng.notification;

import com.ibm.bcg.alertEng.AlertInfo;

public interface NotificationSchedulerInterface 
{
public void doNotification(AlertInfo ai)throws Exception;
public boolean stop();
public boolean start();

}
