/*
 * Adapts a CronServiceRunnable to java.util.TimerTask so that a java.util.Timer can schedule it.
 * Each time the timer fires, run hands control to the wrapped object's prepareToRun on the timer's
 * thread.
 */
package com.ibm.bcg.mbean.util;

import java.util.TimerTask;

public class CronTimerTask extends TimerTask
{
    public static final String copyright = 
		"Licensed Material - Property of Example Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
        + "divested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";
    
    /**
     * Set once by the constructor and used without a null check, so a null parent throws only when
     * the timer fires.
     */
    CronServiceRunnable parent;
    
    public CronTimerTask(CronServiceRunnable parent)
    {
        this.parent = parent;
    }
    
    public void run()
    {
        parent.prepareToRun();
    }

}
