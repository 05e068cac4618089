/*
 * Scheduler callback that passes each scheduled run to the enveloper worker by calling
 * onSchedule() on the instance from BCGEDIEnveloperWork.getInstance(). Any Exception from that
 * call is logged and not rethrown, so a failed run does not reach the scheduler.
 */
package com.ibm.bcg.edi.server;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.scheduler.TaskHandler;
import com.ibm.bcg.util.scheduler.TaskStatus;

public class BCGEnveloperTaskHandler implements TaskHandler {
    public static final String copyright = "Licensed Materials - Property of Example Vendor "
            + ", 5724-L68, 5724-L69. (C) Copyright Example Vendor 2007 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with Example Vendor.";

    private static final String sourceClass = BCGEnveloperTaskHandler.class.getName();

    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Package-visible and replaced on every process() call, so it holds the worker from the most
     * recent run.
     */
    BCGEDIEnveloperWork worker = null;

    /** @see com.ibm.bcg.util.scheduler.TaskHandler#process(com.ibm.bcg.util.scheduler.TaskStatus) */
    public void process(TaskStatus taskStatus) {
        String sourceMethod = "process";
        try {
            LOGGER.debug(sourceClass, sourceMethod, "Invoking the process method");
            // Fetched on each run instead of once at construction, so every run uses whatever
            // instance getInstance() returns at that moment.
            worker = BCGEDIEnveloperWork.getInstance();
            worker.onSchedule();
            LOGGER.debug(sourceClass, sourceMethod, "onSchedule method on the worker called in process method");
        } catch (Exception e) {
            LOGGER.error(sourceClass, sourceMethod, "Error occured in the process method while enveloping. ",e);
        }
    }
}
