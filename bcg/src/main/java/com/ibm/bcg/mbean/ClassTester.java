package com.ibm.bcg.mbean;

import com.ibm.bcg.server.VMSLog;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This MBean is a test MBean to exercise a class's main method
 */
public class ClassTester extends ServiceMBeanSupport implements ClassTesterMBean, Runnable {
    public static final String copyright = "Licensed Material - Property of IBM "
        + ", " + "5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
        + "The source code for this program is not published or "
        + "otherwise"
        + "divested of " + "its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

    private VMSLog vmsLog;

    private String className;
    private String args;

    private volatile boolean active = true;

    /**
     * Constructor
     */
    public ClassTester() {
        // force java.lang.UNIXProcess to be loaded
        try {
            Class.forName("java.lang.UNIXProcess");
        }
        catch(Exception e){}
    }

    /**
     * Start the service
     *
     * @exception Exception if there is a problem that should result in the
     *     service not being started.
     */
    protected void startService() throws Exception {
        active = true;
        // Start our thread
        new Thread(this).start();
    }

    /**
     * Stop the service
     */
    protected void stopService() {
        active = false;
        log.info("RosettaNet State Engine stopped");
    }

    /**
     * Destroy this service
     */
    protected void destroyService() {
        stopService();

        // and thread should die
        active = false;
    }

    /**
     * Log the state this service works with
     *
     * @return true if we're ready to go
     */
    private boolean ensureValidState() {
        log.debug("Entering ensureValidState()");

        try {
            log.debug("className=" + className);
            log.debug("args=" + args);
        }
        catch(Exception ex) {
            log.error("Exception in ensureValidState()");
            log.error(ex);
            return false;
        }
        return true;
    }

    /**
     * Keep the service thread alive while the service is active
     */
    public void run() {
        log.debug("Entering run method");

        // wrap our log in a VMSLog
        vmsLog = new VMSLog(log);
        if (vmsLog.isValid() && ensureValidState()) {
            log.info("Class Tester started");

            // since we're a JMX component, our lifecycle management is at
            // mbean level so we won't receive signals to terminate this Thread.
            // instead we loop until the service is destroyed
            while (active) {
                try {
                    // Wait for looping time
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                    log.error("run() Exception", e);
                }// try
            }// while
        }// if
        else {
            log.error("Unable to initialize - please check properties!");
        }// else
    }// run

    /**
     * Execute the class main method
     */
    public void executeMain() {
        log.debug("executeMain()");

        try {
            // get the class
            ClassTesterInf cl = (ClassTesterInf)Class.forName(className).newInstance();
            // if args supplied then add them to a String[]
            String[] argsA = null;
            if(args != null) {
              ArrayList al = new ArrayList();
              StringTokenizer st = new StringTokenizer(args, "|");
              while(st.hasMoreTokens()) {
                al.add(st.nextToken());
              }
              argsA = (String[])al.toArray(new String[0]);
            }
            log.debug("args=" + argsA);
            // execute the class main
            cl.executeMain(argsA);
        }catch(Exception ex) {
            log.error("Class execution exception",ex);
        }
    }// executeMain

    /**
     * get the class
     */
    public String getClassName() {
        return className;
    }

    /**
     * set the classname
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * get the args
     */
    public String getArgs() {
        return args;
    }

    /**
     * set the args - Should be separated by '|' character !!
     */
    public void setArgs(String args) {
        this.args = args;
    }
}
