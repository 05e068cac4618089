/*
 * Ties the SchedulerMgr singleton to the WebSphere custom service lifecycle: initialize gets it
 * and starts scheduling, and shutdown stops it and clears the reference, so getScheduler returns
 * null outside that span.
 */
package com.ibm.bcg.util.scheduler;

import com.ibm.websphere.runtime.CustomService;

import java.util.Properties;

/**
 * <p>
 * This class is the Service class of SchedulerMgr
 * </p>
 */
public class SchedulerService implements CustomService{
    public SchedulerService(){
    }

    private SchedulerMgr objScheduler = null;
    public void initialize(Properties props) throws Exception {
        objScheduler = SchedulerMgr.getInstance();
        objScheduler.startScheduler();
    }

    public void shutdown() throws Exception {
        // Needs a prior initialize, since objScheduler is null until then.
        objScheduler.shutDownScheduler();
        objScheduler = null;
    }

    public Scheduler getScheduler(){
        return objScheduler;
    }
}
