package com.ibm.bcg.mbean;

/**
 * This interface defines the management interface for the ClassTester MBean
 */
public interface ClassTesterMBean extends ServiceMBean {

    /**
     * get the class
     */
    String getClassName();

    /**
     * set the classname
     */
    void setClassName(String className);

    /**
     * get the args
     */
    String getArgs();

    /**
     * set the args - Should be separated by '|' character !!
     */
    void setArgs(String args);

    /**
     * Execute the configured class
     *
     * @exception Exception on any error.
     */
    void executeMain() throws Exception;;

}
