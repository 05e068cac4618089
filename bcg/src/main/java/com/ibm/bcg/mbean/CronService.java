/*
 * Keeps run state for a job driven by a daemon java.util.Timer: startService schedules a
 * CronTimerTask at a fixed rate of runInterval seconds, and stopService cancels both the task and
 * the timer. prepareToRun stamps lastRun and then calls run, which does nothing here. Subclasses
 * report each outcome through processSuccess or processError, and both share updateRunStats to
 * derive executionTime and nextRun from that same lastRun.
 */
package com.ibm.bcg.mbean;

import com.ibm.bcg.mbean.util.CronServiceRunnable;
import com.ibm.bcg.mbean.util.CronTimerTask;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Basic Cron that does nothing interesting
 */
public class CronService extends ServiceMBeanSupport implements CronServiceMBean, CronServiceRunnable {
    public static final String copyright = "Licensed Material - Property of IBM "
        + ", "
        + "5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
        + "The source code for this program is not published or "
        + "otherwise" + "divested of "
        + "its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

    /*
     * Run State Info
     */
    private Date lastRun = null;
    private Date lastSuccess = null;
    private Date lastFailure = null;
    private Date nextRun = null;
    private Long executionTime = null;
    private Long runInterval = null;
    private String lastError = null;

    /*
     * Timer Info
     */
    private Timer cronTimer;
    private TimerTask cronTask = null;


    /**
     * Constructor
     */
    public CronService() {
    }

    public Date getLastRun() {
        return lastRun;
    }
    public Date getLastSuccess() {
        return lastSuccess;
    }
    public Date getLastFailure() {
        return lastFailure;
    }
    public Date getNextRun() {
        return nextRun;
    }
    public Long getExecutionTime() {
        return executionTime;
    }
    public Long getRunInterval() {
        return runInterval;
    }
    /**
     * Restarts only while a task is scheduled. The new value is checked only by startService after
     * stopService has run, so an interval below 1 throws and leaves the timer stopped.
     */
    public void setRunInterval(Long newInterval) throws Exception {
            runInterval = newInterval;
            if (cronTask != null) {
                stopService();
                startService();
            }
    }

    public String getLastError() {
        return lastError;
    }
    public void runOnce() {
        prepareToRun();
    }
    public void clearError() {
        // Resets to an empty string rather than null.
        lastError = "";
    }

    /**
     * Start the Timer by firing up our TimerTask
     *
     * @exception Exception on any error.
     */
    protected void startService() throws Exception {
        // The interval is in seconds and must be at least 1.
        if (runInterval == null || runInterval.intValue() < 1) {
            throw new Exception("Interval must be positive before starting and you must stop the job before re-starting.");
        }
        else {
            // While a task is already scheduled, a second start does nothing.
            if (cronTask == null) {
                // A fresh daemon timer is needed on every start, because stopService cancels the
                // old one and a cancelled Timer cannot schedule again.
                cronTimer = new Timer(true);
                cronTask = new CronTimerTask(this);
                // Delay 0 runs the first time at once; the period is in milliseconds, so an
                // interval of 60 gives 60000.
                cronTimer.scheduleAtFixedRate(cronTask, 0, (runInterval.longValue() * 1000));
            }
        }
    }// startService

    /**
     * Stop the service
     */
    protected void stopService() {
        // Cancel our timer
        if (cronTask != null) {
            cronTask.cancel();
        }
        if (cronTimer != null) {
            cronTimer.cancel();
        }
        // Clearing the task is what lets a later startService schedule again.
        cronTask = null;
        nextRun = null;
    }// stopService

    /**
     * Destroy this service
     */
    protected void destroyService() {
        stopService();
    }// destroyService

    /**
     * Does nothing here; subclasses do their work in this method.
     */
    public synchronized void run() {
    }// run

    public void prepareToRun() {
        // Must be stamped before run, since updateRunStats measures from lastRun.
        lastRun = new Date();
        run();
    }

    protected void processSuccess() {
        lastSuccess = lastRun;
        updateRunStats();
    }

    protected void processError(String error) {
        lastError = error;
        lastFailure = lastRun;
        updateRunStats();
    }

    private void updateRunStats() {
        // If lastRun is 1000 ms and now is 1250 ms, executionTime is 250; with an interval of 60,
        // nextRun is 61000, counted from the start of the run, not its end.
        executionTime = new Long(new Date().getTime() - lastRun.getTime());
        if (runInterval != null) {
            nextRun = new Date(lastRun.getTime() + (runInterval.longValue() * 1000));
        }
    }
}
