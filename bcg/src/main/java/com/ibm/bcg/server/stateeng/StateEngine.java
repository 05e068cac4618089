package com.ibm.bcg.server.stateeng;

import com.ibm.bcg.mbean.ServiceMBeanSupport;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.util.WBICSecurityManager;

/**
 * MBean service that starts threadCount worker threads, each running its own new instance of
 * workClassName. All workers share one VMSLog and one StateEngineProps.
 */
public class StateEngine extends ServiceMBeanSupport implements StateEngineMBean {
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001, 2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private VMSLog vmsLog;

    // values steered by the MBean
    private String workType;
    private String workClassName;
    private String stateInstanceName;
    private int batchSize;
    private int pollInterval;

    private StateEngineProps props = null;
    private Thread[] workThreads;
    private StateEngineProcess[] workArray;
    private ThreadGroup workGroup;
    /**
     * Defaults to 0. With 0, makeThreads builds an empty array, starts no threads and still
     * returns true.
     */
    private int threadCount = 0;
    private String threadCountString;

    public StateEngine() {
        // Preload the UNIXProcess class; failure to load it is ignored
        try {
            Class.forName("java.lang.UNIXProcess");
        } catch (Exception e) {
            // not fatal, so ignore
        }
    }

    // Collect up properties and get things ready to run
    private boolean getProperties() {
        log.debug("Entering getProperties");
        // Values are copied from the MBean fields only here, at start. Setter calls made while
        // running take effect on the next start.
        props = new StateEngineProps();
        props.stateInstanceName = stateInstanceName;
        props.pollInterval = pollInterval;
        props.batchSize = batchSize;
        props.workType = workType;
        return true;
    }

    private boolean ensureValidState() {
        return true;
    }

    private boolean makeThreads() {
        log.debug("Entering makeThreads()");

        // create the vms log if it has not been created yet
        if (vmsLog == null) {
            // run replaces the log just before calling this, so this branch only acts when
            // makeThreads is reached another way.
            vmsLog = new VMSLog(log);
        }

        try {
            // Any exception from loading, casting, instantiating or init ends the loop and returns
            // false. Workers already created are asked to terminate and the log is closed; slots
            // after the failing index stay null.
            workArray = new StateEngineProcess[threadCount];
            // A null workType becomes the text "null" in the group and thread names.
            workGroup = new ThreadGroup(workType + " Work Group");
            for (int i = 0; i < threadCount; i++) {
                // The class needs a public no-arg constructor and must be a StateEngineProcess. It
                // is also passed to Thread as a Runnable.
                workArray[i] = (StateEngineProcess) Class.forName(workClassName).newInstance();
                // init runs before start, so each worker has the log and props before its run
                // begins.
                workArray[i].init(vmsLog, props);
                // threads are placed in a group so the active ones can be counted
                Thread tmpThread = new Thread(workGroup, workArray[i], workType + "State Engine Thread "
                        + i);
                tmpThread.start();
            }
        } catch (Exception e) {
            log.debug("makeThreads() exception: " + e.getMessage());
            terminateWorkers();
            vmsLog.close();
            vmsLog = null;
            return false;
        }
        return true;
    }

    private void stopThreads() {
        try {
            // Security-manager polling is stopped first; a failure here is logged and shutdown
            // continues.
            WBICSecurityManager wsm = WBICSecurityManager.getInstance();
            wsm.stopPolling();
        } catch (Exception e) {
            log.debug("Error stopping PKCS7Util", e);
        }
        // Workers are only asked to terminate. Nothing here waits for their threads, and the
        // shared log is closed right after.
        terminateWorkers();
        if (vmsLog != null) {
            vmsLog.close();
        }
    }

    private void terminateWorkers() {
        if (workArray == null) {
            return;
        }
        for (int i = 0; i < workArray.length; i++) {
            if (workArray[i] != null) {
                workArray[i].terminate();
            }
        }
    }

    /**
     * Builds props, opens a fresh log and starts the workers. Every failure is only logged;
     * nothing is thrown to the caller.
     */
    public void run() {
        if (getProperties()) {
            // always create a fresh vms log here
            vmsLog = new VMSLog(log);

            if (vmsLog.isValid()) {
                // ensure the state is okay
                if (ensureValidState()) {
                    if (makeThreads()) {
                        log.info(workType + "State Engine started");
                    }
                    // may get auth exceptions or others
                    else {
                        log.error("Unable to initialise - check properties!");
                    }
                } else
                    log.error("Unable to initialise - check properties!");
            } else
                log.error("Unable to initialise - check properties!");
        } else
            log.error("Unable to load properties!");
    }

    /**
     * Standalone entry with no setters called: threadCount is 0, so no workers start.
     */
    public static void main(String[] param) {
        StateEngine se = new StateEngine();
        se.run();
    }

    // To start/stop from the MBean Manager, implement these
    protected void startService() throws Exception {
        // Runs on the caller's thread and returns once the workers are started.
        run();
    }

    protected void stopService() {
        stopThreads();
    }

    protected void destroyService() {
        // Destroy does the same as stop.
        stopService();
    }

    // These get the values that will be configurable
    // from the mbean
    /**
     * getNumThreads - returns the number of threads configured
     * 
     * @return java.lang.String
     */
    public String getNumThreads() {
        return Integer.toString(threadCount);
    }

    /**
     * setNumThreads - sets the number of threads to be created
     * 
     * @param newThreadCount java.lang.String
     */
    public void setNumThreads(String newThreadCount) {
        // A non-numeric value throws NumberFormatException and leaves the count unchanged. The new
        // count applies at the next start.
        threadCount = Integer.parseInt(newThreadCount);
    }

    /**
     * getActiveThreadCount - returns the number of active threads in the work group
     * 
     * @return java.lang.Integer
     */
    public java.lang.Integer getActiveThreadCount() {
        // workGroup is assigned only by makeThreads, so this needs a prior start. activeCount is
        // an estimate.
        return new Integer(workGroup.activeCount());
    }

    /**
     * getStateInstanceName - returns the state instance name
     * 
     * @return java.lang.String
     */
    public java.lang.String getStateInstanceName() {
        return stateInstanceName;
    }

    /**
     * setStateInstanceName - sets the state instance name
     * 
     * @param newStateInstanceName java.lang.String
     */
    public void setStateInstanceName(java.lang.String newStateInstanceName) {
        stateInstanceName = newStateInstanceName;
    }

    /**
     * getWorkType - returns the work type that this state engine processes
     * 
     * @return java.lang.String
     */
    public java.lang.String getWorkType() {
        return workType;
    }

    /**
     * setWorkType - sets the work type that this state engine processes
     * 
     * @param newWorkType java.lang.String
     */
    public void setWorkType(java.lang.String newWorkType) {
        workType = newWorkType;
    }

    /**
     * getWorkClassName - returns the class name that implements the state engine
     * 
     * @return java.lang.String
     */
    public java.lang.String getWorkClassName() {
        return workClassName;
    }

    /**
     * setWorkClassName - sets the class name that implements the state engine
     * 
     * @param newWorkClassName java.lang.String
     */
    public void setWorkClassName(java.lang.String newWorkClassName) {
        workClassName = newWorkClassName;
    }

    /**
     * getPollInterval - returns the pollInterval the engine is set to run at
     * 
     * @return java.lang.String
     */
    public java.lang.String getPollInterval() {
        return Integer.toString(pollInterval);
    }

    /**
     * setPollInterval - sets the pollInterval the engine is set to run at
     * 
     * @param newPollInterval java.lang.String
     */
    public void setPollInterval(java.lang.String newPollInterval) {
        // Parsed as a decimal int; a bad value throws and leaves the old one.
        pollInterval = Integer.parseInt(newPollInterval);
    }

    /**
     * getBatchSize - returns the batch size that the engine is set to run with
     * 
     * @return java.lang.String
     */
    public java.lang.String getBatchSize() {
        return Integer.toString(batchSize);
    }

    /**
     * setBatchSize - sets the batch size that the engine is set to run with
     * 
     * @param newBatchSize java.lang.String
     */
    public void setBatchSize(java.lang.String newBatchSize) {
        // Parsed as a decimal int; a bad value throws and leaves the old one.
        batchSize = Integer.parseInt(newBatchSize);
    }
}
