package com.ibm.bcg.mbean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.Notification;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

/**
  * Basic Cron that does nothing interesting
  */
public class DynamicCronBean extends DynamicServiceBean implements RouterCron, RouterEventConstants {
    public static final String copyright = "Licensed Material - Property of IBM "
        + ", "
        + "5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
        + "The source code for this program is not published or "
        + "otherwise"
        + "divested of " + "its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

    /**
     * MBean Operation Strings
     */
    public static final String START_TIMER = "Start Timer";
    public static final String STOP_TIMER = "Stop Timer";

    public static final String STATUS_STARTED = "Timer is Running...";
    public static final String STATUS_STOPPED = "Timer is Stopped!!";

    /**
     * Used by notifications
     */
    protected String[] notifications = new String[5];

    /**
     * Set our description and init the DynamicServiceBean
     */
    public DynamicCronBean() {
        super();
        super.setDescription("Timer MBean that runs a command at the specified time interval.");
    }

    /** This method is invoked by the DynamicMBean implementation to
        retrieve the value of the specified attribute.

        @param attribute_name Attribute name.

        @return Attribute value.

        @exception AttributeNotFoundException On failure to find
        attribute.  MBeanException Wraps a distributed communication
        Exception. ReflectionException Wraps a Java reflection
        exception.
    */
    protected Object fetchAttribute(String attribute_name)
        throws AttributeNotFoundException, MBeanException, ReflectionException {

        try {
            if ("Timer Status".equals(attribute_name))
                return getTimerStatus();
            if ("LastRun".equals(attribute_name))
                return getLastRun();
            if ("LastSuccess".equals(attribute_name))
                return getLastSuccess();
            if ("NextRun".equals(attribute_name))
                return getNextRun();
            if ("ExecutionTime".equals(attribute_name))
                return getExecutionTime();
            if ("LastError".equals(attribute_name))
                return getLastError();
            if ("RunInterval".equals(attribute_name))
                return getRunInterval();

            return null;
        } catch (Throwable t) {
            t.printStackTrace(System.err);
            return null;
        }
    }

    /** This method is invoked by the DynamicMBean implementation to set
     *  the specified attribute.
     *
     * @param attribute MBean Attribute containing attribute name and
     *     value.
     *
     * @exception AttributeNotFoundException On failure to find
     *  attribute.
     * @exception InvalidAttributeValueException On failure to pass
     *  correct value.
     * @exception MBeanException Wraps a distributed communication
     *  Exception.
     * @exception ReflectionException Wraps a Java reflection
     *  exception.
     */
    public void setAttribute(Attribute attribute)
        throws AttributeNotFoundException,
               InvalidAttributeValueException,
               MBeanException, ReflectionException {
        if (attribute == null) {

            throw new RuntimeOperationsException(new IllegalArgumentException("Attribute cannot be null"),
                                                 "Cannot invoke a setter of " + dClassName +
                                                 " with null attribute");
        }

        String name = attribute.getName();
        Object value = attribute.getValue();

        if ("RunInterval".equals(name)) {
            if (value == null)
                throw new InvalidAttributeValueException("Cannot set attribute " + "RunInterval" + " to a value of NULL");

            try {
                Long interval = new Long(Long.parseLong(value.toString()));
                setRunInterval(interval);
                return;
            }
            catch (Throwable t) {
                throw new InvalidAttributeValueException("Cannot set attribute " + "RunInterval" + "  to a " + value.getClass().getName() + " object, Integer/Long expected");
            }

        }

        if ("Timer Status".equals(name) ||
            "LastRun".equals(name) ||
            "LastSuccess".equals(name) ||
            "ExecutionTime".equals(name) ||
            "NextRun".equals(name) ||
            "LastError".equals(name)) {

            throw new AttributeNotFoundException("Cannot set attribute " + name + " because it is read-only");
        }
    }

    /**
     * This method is invoked for operations invocation. The Bean implements this method and should invoke the method with
     * the arguments provided
     */
    public Object handleInvocation(String operationName, Object[] params, String[] signature) throws MBeanException {

        /**
         * Known operations return true, unknown ones false
         */
        if ("RunOnce".equals(operationName)) {
            runOnce();
            return Boolean.TRUE;
        }

        if (STOP_TIMER.equals(operationName)) {
            stopTimer();
            return Boolean.TRUE;
        }

        if (START_TIMER.equals(operationName)) {
            startTimer();
            return Boolean.TRUE;
        }

        if ("ClearError".equals(operationName)) {
            clearError();
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    public String getTimerStatus() {
        return timer_status;
    }

    public Date getLastRun() {
        if (lastRun > 0)
            return new Date(lastRun);

        return null;
    }

    public Date getLastSuccess() {
        if (lastSuccess > 0)
            return new Date(lastSuccess);

        return null;
    }

    public Date getNextRun() {
        if (nextRun > 0)
            return new Date(nextRun);

        return null;
    }

    public Long getExecutionTime() {
        if (executionTime > 0)
            return new Long(executionTime);

        return null;
    }

    public Long getRunInterval() {
        if (runInterval > 0)
            return new Long(runInterval);

        return null;
    }

    public void setRunInterval(Long newInterval) {
        runInterval = (newInterval != null) ? newInterval.longValue() : 0;
    }

    public String getLastError() {
        return lastError;
    }

    public Object runOnce() {
        this.run();
        return null;

    }

    protected void startTimer() {

        if (runInterval > 0) {
            // Send Event
            Notification n = new Notification(notifications[2], registered_name, super.getSequenceNumber());

            super.sendNotification(n);

            if (cronTask != null) {
                // Stop the Current Task
                stop();
            }

            if (null == cronTimer)
                cronTimer = new Timer(true);

            cronTask = new CronTask(this);
            cronTimer.scheduleAtFixedRate(cronTask, 0, (runInterval * 1000));
            timer_status = STATUS_STARTED;
        }
    }

    protected void stopTimer() {

        // Send Event
        Notification n = new Notification(notifications[1], registered_name, super.getSequenceNumber());

        sendNotification(n);

        // Cancel the timer
        if (cronTask != null) {
            cronTask.cancel();
            cronTask = null;
        }

        timer_status = STATUS_STOPPED;
        nextRun = 0;
    }

    public void clearError() {
        setLastError("");
    }

    protected void prepareToRun() {
        lastRun = System.currentTimeMillis();

        // Send Executing Event
        Notification n = new Notification(notifications[0], registered_name, getSequenceNumber());

        sendNotification(n);
    }

    /**
     * This is were the Bean should do it's job. The implementation for the
     * Daughter bean must be specified in this method.
     */
    public synchronized void run() {
        prepareToRun();

        // Add your Implementation

    }


    // ##################### Helper Methods - if needed - This "bean" does nothing

    private void setLastError(String errorString) {
        this.lastError = errorString;
    }

    /**
     * Use this method to generate a Simple success message
     *
     * Notification will be generated
     */
    protected void processSuccess() {
        // Send Success
        Notification n = new Notification(notifications[4], registered_name, getSequenceNumber());
        sendSuccess(n);
        return;
    }

    /**
     * Use this method to generate a simple success with message notification
     *
     * Notification will be generated
     */
    protected void processSuccess(String message) {
        // Send Success
        Notification n = new Notification(notifications[4], registered_name, getSequenceNumber(), message);
        sendSuccess(n);
        return;
    }

    /**
     * Use this method to generate a Simple success with User data Notification
     *
     * Notification will be generated
     */
    protected void processSuccess(HashMap payload) {
        // Send Success
        Notification n = new Notification(notifications[4], registered_name, getSequenceNumber());
        n.setUserData(payload);
        sendSuccess(n);
        return;
    }

    /**
     * Use this method to generate a success with message and User data
     * Notification
     *
     * Notification will be generated
     */
    protected void processSuccess(HashMap payload, String message) {
        // Send Success
        Notification n = new Notification(notifications[4], registered_name, getSequenceNumber(), message);
        n.setUserData(payload);
        sendSuccess(n);
        return;
    }

    /**
     * This method actually sends the Success Notification and updates the
     * run statistics.
     */
    protected void sendSuccess(Notification notification) {

        // Send Success Notification
        sendNotification(notification);

        lastSuccess = lastRun;
        executionTime = System.currentTimeMillis() - lastRun;

        if (cronTask == null) {
            timer_status = STATUS_STOPPED;
        }
        else {
            timer_status = STATUS_STARTED;
            nextRun = System.currentTimeMillis() + (runInterval * 1000);
        }
    }

    /**
     * Use this method to Generate an Error Event
     *
     * Notification Will be generated
     */
    protected void processError(String errorString) {
        // Send Failure
        Notification n = new Notification(notifications[3], registered_name, getSequenceNumber());

        HashMap userData = new HashMap();
        userData.put("Error", errorString);
        n.setUserData(userData);

        sendNotification(n);

        setLastError(errorString);

        if (cronTask == null) {
            timer_status = STATUS_STOPPED;
        }
        else {
            timer_status = STATUS_STARTED;
        }
    }

    /**
     * Use this method to Generate an Error Event, including the Stack Trace
     *
     * Notification Will be generated
     */
    protected void processError(String errorString, Throwable e) {
        // Convert stack trace to string
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(trace);
        e.printStackTrace(out);
        out.flush();
        String stackTrace = trace.toString();

        // Send Failure
        Notification n = new Notification(notifications[3], registered_name, getSequenceNumber());

        HashMap userData = new HashMap();
        userData.put("Error", errorString);
        userData.put("StackTrace", stackTrace);
        n.setUserData(userData);

        sendNotification(n);

        setLastError(errorString);

        if (cronTask == null) {
            timer_status = STATUS_STOPPED;
        }
        else {
            timer_status = STATUS_STARTED;
        }
    }

    /**
     * Use this method to generate an Error Notification
     *
     * Notification Will be generated
     */
    protected void processError(String errorString, HashMap payload) {
        // Send Failure
        Notification n = new Notification(notifications[3], registered_name, getSequenceNumber());

        payload.put("Error", errorString);
        n.setUserData(payload);

        sendNotification(n);

        setLastError(errorString);

        if (cronTask == null) {
            timer_status = STATUS_STOPPED;
        }
        else {
            timer_status = STATUS_STARTED;
        }
    }


    /**
     * Override so we can introspect */
    protected MBeanAttributeInfo[] buildAttributeInfo() {

        MBeanAttributeInfo[] dAttributes = new MBeanAttributeInfo[7];
        dAttributes[0] = new MBeanAttributeInfo("LastRun", "java.util.Date", "LastRun: Last time an attempt was made to run the SQL Query.", true, false, false);

        dAttributes[1] = new MBeanAttributeInfo("LastSuccess", "java.util.Date", "LastSuccess: Last time a successful attempt was made to run the SQL Query.", true, false, false);

        dAttributes[2] = new MBeanAttributeInfo("NextRun", "java.util.Date", "NextRun: Next time an attempt will be made to run the SQL Query.", true, false, false);

        dAttributes[3] = new MBeanAttributeInfo("ExecutionTime", "java.lang.Long", "ExecutionTime: Length of time in milliseconds the SQL Query took to execute.", true, false, false);

        dAttributes[4] = new MBeanAttributeInfo("RunInterval", "java.lang.Long", "RunInterval: Length of time in seconds between executions of the SQL Query.", true, true, false);

        dAttributes[5] = new MBeanAttributeInfo("LastError", "java.lang.String", "LastError: String describing the last error that occurred.", true, false, false);

        dAttributes[6] = new MBeanAttributeInfo("Timer Status", "java.lang.String", "Timer Status: Current status of the timer.", true, false, false);

        return dAttributes;
    }

    protected MBeanConstructorInfo[] buildConstructorInfo() {
        MBeanConstructorInfo[] dConstructors = new MBeanConstructorInfo[1];
        Constructor[] constructors = this.getClass().getConstructors();
        dConstructors[0] = new MBeanConstructorInfo("CronMBean(): Constructs a CronMBean object", constructors[0]);

        return dConstructors;
    }

    protected MBeanOperationInfo[] buildOperationInfo() {
        MBeanOperationInfo[] dOperations = new MBeanOperationInfo[4];
        MBeanParameterInfo[] params = null;

        dOperations[0] = new MBeanOperationInfo("RunOnce", "RunOnce(): Execute the SQL Query once", params, "java.lang.Object", MBeanOperationInfo.ACTION);

        dOperations[1] = new MBeanOperationInfo("ClearError", "ClearError(): Clear the LastError attribute.", params, "void",MBeanOperationInfo.ACTION);

        dOperations[2] = new MBeanOperationInfo(START_TIMER, "Start Timer: Start running the command at the run interval.", params, "void", MBeanOperationInfo.ACTION);

        dOperations[3] = new MBeanOperationInfo(STOP_TIMER, "Stop Timer: Stop running the command.", params, "void", MBeanOperationInfo.ACTION);

        return dOperations;
    }

    protected MBeanNotificationInfo[] buildNotificationInfo() {
        MBeanNotificationInfo[] temp_mbni = new MBeanNotificationInfo[1];

        // Namespace.Naming Convention.State of Processing.Severity
        /** Namespace Declaration */

        /** Namespace.TYPE.State{info or error}.Severity{info, error, warning} */
        notifications[0] = system + "." + type + ".executing." + "info";
        notifications[1] = system + "." + type + ".stopped." + "info";
        notifications[2] = system + "." + type + ".started." + "info";
        notifications[3] = system + "." + type + ".failed." + "error";
        notifications[4] = system + "." + type + ".succeeded." + "info";

        temp_mbni[0] = new MBeanNotificationInfo(notifications, "javax.management.Notification", "Default CRON Notifications");

        return temp_mbni;
    }

    /**
     * Used to set Notifications other than the default
     */
    protected void overrideNotifications(String[] notifications) {
        this.notifications = notifications;
    }

    /**
     * Start the Timer by firing up our TimerTask
     *
     * @exception Exception on any error.
     */
    protected void startService() throws Exception {
        startTimer();
    }// startService

    /**
     * Stop the service
     */
    protected void stopService() {
        stopTimer();
    }// stopService

    /**
     * Destroy this service
     */
    protected void destroyService() {
        stopTimer();

        cronTimer.cancel();
        cronTimer = null;
    }// destroyService


    // ##################### Attributes

    /** This is the Status of the Timer */
    private String timer_status = STATUS_STOPPED;

    /** This is last time the routine was run */
    private long lastRun = 0;

    /** This is Last Successful time of the Routine */
    private long lastSuccess = 0;

    /** This is the next time the routine should be ran - give estimate */
    private long nextRun = 0;

    /** This is the execution Time of the routine */
    private long executionTime = 0;

    /** This is the run interval / Frequency of the Timer */
    private long runInterval = 0;

    /** This is the LastError Message */
    private String lastError = null;

    /*
     * Timer Info
     */
    private Timer cronTimer = new Timer(true);
    private TimerTask cronTask = null;
}
