package com.ibm.bcg.util.scheduler;

/**
 * The state of a scheduled task as the scheduler hands it to callers and task handlers.
 */
public interface TaskStatus
{
	public String getTaskId();

	public String getTaskName();

	/**
	 * @return 1 cancelled, 2 run finished, 3 running, 4 created; -1 for an unknown task
	 */
	public int getStatus();

	public Object getContext();

}
