package com.ibm.bcg.mbean;

import java.util.TimerTask;

/**
 * Utility to have a outer class extend TimerTask to delegate to run.
 * Since we need to extend MBeanSupport
 */
public class CronTask extends TimerTask {
    public static final String copyright = "Licensed Material - Property of IBM "
        + ", "
        + "5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
        + "The source code for this program is not published or "
        + "otherwise"
        + "divested of "
        + "its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

    protected RouterCron parent;

    public CronTask(RouterCron parent) {
        if (parent == null) {
            throw new NullPointerException("Can not init CronTask with null Runnable");
        }
        this.parent = parent;
    }

    public void run() {
        parent.run();
    }
}
