/*
 * Computes fixed-interval fire times for one scheduled task. init reads the repeat limit and
 * interval from the TaskInfo. getTimeOfNextFire steps forward from the last fire time in whole
 * intervals until it passes the current time. setLastFiredTime records each firing and allows the
 * next call to recompute. Between firings, bShouldIncrement keeps repeated calls returning the
 * cached value.
 */
package com.ibm.bcg.util.scheduler;

import java.util.Calendar;

import org.apache.log4j.Category;

public class SimpleTrigger implements Trigger
{
	private TaskInfo tInfo = null;
	private String strTaskId = null;
	/**
	 * Repeat period in milliseconds; init rejects values below 1000.
	 */
	private long interval = (long) -1;
	/**
	 * A value below 1 means the task repeats without limit.
	 */
	private int nRepeats = -1;
	private long nextFireTime;
	private int totalFires = 0;
	/**
	 * Stays -1 until the first schedule computation, which then uses the current time as its base.
	 */
	private long lastFiredTime = -1;
	private boolean bShouldIncrement = true;
    private int status;
	private static final Category LOGGER = Category.getInstance(SimpleTrigger.class.getName());

	public void init(String taskID, TaskInfo info) throws Exception
	{
		if (taskID == null)
		{
			throw new Exception("TaskID cannot be null");
		}

		if (info == null)
		{
			throw new Exception("TaskInfo cannot be null");
		}

		tInfo = info;
		strTaskId = taskID;
		nRepeats = info.getNumberOfRepeats();
		interval = info.getRepeatInterval();
		if(nRepeats < 1)
		{
			LOGGER.info("Task will be executed without a number of repeats limit");
		}
		if(interval < 1000)
		{
			throw new Exception("RepeatInterval cannot be less than 1 sec");
		}
	}

	public TaskInfo getTaskInfo()
	{
		return tInfo;
	}

	public String getTaskID()
	{
		return strTaskId;
	}

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int stat)
    {
        status = stat;
    }

	public boolean shouldFireNow(Calendar cal)
	{
		// noop
		return false;
	}

	public long getTimeOfNextFire()
	{
		// nextFireTime starts at 0, so the first call always computes a schedule.
		if(nextFireTime <= System.currentTimeMillis() && bShouldIncrement)
		{
			if(lastFiredTime == -1)
			{
				lastFiredTime = System.currentTimeMillis();
			}

			if(interval > 0 && (nRepeats < 1 || totalFires < nRepeats))
			{
				nextFireTime = lastFiredTime;

				// Example: last fired at 10,000 with interval 3,000 and now at 17,500, the loop
				// steps to 13,000, 16,000 and 19,000. Missed slots are skipped rather than fired
				// late.
				do
				{
					nextFireTime += interval;
				} while(nextFireTime < System.currentTimeMillis());
			}
			else
			{
				// -1 tells the caller there are no further fires, for example once totalFires
				// reaches nRepeats.
				nextFireTime = -1;
			}

			bShouldIncrement = false;
			return nextFireTime;
		}

		return nextFireTime;
	}

	public void setLastFiredTime(long now)
	{
		lastFiredTime = now;
		bShouldIncrement = true;
		totalFires++;
	}

	public long getLastFiredTime()
	{
		return lastFiredTime;
	}

	public int getTotalNoOfFires()
	{
		return totalFires;
	}
}
