package com.ibm.bcg.mbean;

/**
 * This interface is the item of testing
 */
public interface ClassTesterInf {

    /**
     * This method is run by the ClassTester
     *
     */
    void executeMain(String[] args) throws Exception;;
}
