package com.ibm.bcg.util.scheduler;

/**
 * Implemented by the user of the scheduler; process is called on a pool thread each time the
 * task fires.
 */
public interface TaskHandler
{
	public void process(TaskStatus taskStatus);
}
