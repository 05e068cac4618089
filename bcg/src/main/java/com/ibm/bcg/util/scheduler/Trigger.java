package com.ibm.bcg.util.scheduler;

import java.util.Calendar;

/**
 * A trigger decides when the task it was created for fires next. SchedulerMgr keeps one per task
 * and reads its status: 1 cancelled, 2 run finished, 3 running, 4 created.
 */
public interface Trigger
{
	public void init(String taskID, TaskInfo info) throws Exception;

	public TaskInfo getTaskInfo();

	public String getTaskID();

	public int getStatus();

	public void setStatus(int status);

	public boolean shouldFireNow(Calendar cal);

	/**
	 * @return the time in milliseconds of the next firing, or -1 when the task fires no more
	 */
	public long getTimeOfNextFire();

	public void setLastFiredTime(long now);

	public long getLastFiredTime();

	public int getTotalNoOfFires();
}
