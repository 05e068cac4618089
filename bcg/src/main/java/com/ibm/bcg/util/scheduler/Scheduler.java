package com.ibm.bcg.util.scheduler;

import com.ibm.bcg.bcgdk.common.exception.BCGException;

/**
 * The scheduler facility as its users see it. SchedulerMgr is the implementation.
 */
public interface Scheduler
{
	public TaskInfo createTaskInfo();

	public TaskStatus create(TaskInfo taskInfo) throws BCGException;

	public TaskStatus cancel(String taskId);

	public TaskStatus getStatus(String taskId);
}
