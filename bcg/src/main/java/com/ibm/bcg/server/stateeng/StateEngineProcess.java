package com.ibm.bcg.server.stateeng;

import com.ibm.bcg.server.VMSLog;

/**
 * The work of one state engine thread. StateEngine creates the configured class by its no-arg
 * constructor, calls init, runs it on its own thread and calls terminate to stop it.
 */
public interface StateEngineProcess extends Runnable {

    public void init(VMSLog vmsLog, StateEngineProps props) throws Exception;

    public void terminate();
}
