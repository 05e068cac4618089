/*
 * Holds the settings of one scheduled task as plain fields with getters and setters, and stores
 * every value without checks. The calendar setters store the day, hour and minute strings and
 * reset the interval to 0. setRepeatInterval(long) changes only the interval and leaves any
 * strings set earlier in place.
 */
package com.ibm.bcg.util.scheduler;

/**
 * TaskInfo as handed out by SchedulerMgr.createTaskInfo. Without a number of repeats a simple
 * task repeats without limit.
 */
public class TaskInfoImpl implements TaskInfo
{
	private String taskName = null;
	private TaskHandler taskHandler = null;
	private Object context = null;
	/**
	 * Stays -1 until setNumberOfRepeats is called.
	 */
	private int numberOfRepeats = -1;
	private long repeatInterval = 0;
	private String monthDays = null;
	private String weekDays = null;
	private String hours = null;
	private String minutes = null;

	public void setTaskName(String name)
	{
		taskName = name;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public void setTaskHandler(TaskHandler handler)
	{
		taskHandler = handler;
	}

	public TaskHandler getTaskHandler()
	{
		return taskHandler;
	}

	public void setContext(Object context)
	{
		this.context = context;
	}

	public Object getContext()
	{
		return context;
	}

	public void setNumberOfRepeats(int repeats)
	{
		numberOfRepeats = repeats;
	}

	public int getNumberOfRepeats()
	{
		return numberOfRepeats;
	}

	public void setRepeatInterval(long interval)
	{
		repeatInterval = interval;
	}

	public void setRepeatInterval(String monthDays, String weekDays, String hours, String minutes)
	{
		// An interval below 1 makes SchedulerMgr create a CronTrigger.
		repeatInterval = 0;
		this.monthDays = monthDays;
		this.weekDays = weekDays;
		this.hours = hours;
		this.minutes = minutes;
	}

	public void setRepeatInterval(String hours, String minutes)
	{
		// Both day lists are null, so by the TaskInfo contract the task fires every day at
		// hours:minutes.
		setRepeatInterval(null, null, hours, minutes);
	}

	public long getRepeatInterval()
	{
		return repeatInterval;
	}

	public String getMonthDays()
	{
		return monthDays;
	}

	public String getWeekDays()
	{
		return weekDays;
	}

	public String getHours()
	{
		return hours;
	}

	public String getMinutes()
	{
		return minutes;
	}
}
