/*
 * Callback contract that a timer task invokes each time it fires.
 */
package com.ibm.bcg.mbean.util;

public interface CronServiceRunnable
{
    public void prepareToRun();
}
