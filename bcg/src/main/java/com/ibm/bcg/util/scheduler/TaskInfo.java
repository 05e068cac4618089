package com.ibm.bcg.util.scheduler;

/**
 * Describes a task to schedule. A repeat interval in milliseconds makes it a simple (repeated)
 * task; the calendar form of setRepeatInterval makes it a cron task.
 */
public interface TaskInfo
{
	public void setTaskName(String name);

	public String getTaskName();

	public void setTaskHandler(TaskHandler handler);

	public TaskHandler getTaskHandler();

	public void setContext(Object context);

	public Object getContext();

	public void setNumberOfRepeats(int repeats);

	public int getNumberOfRepeats();

	public void setRepeatInterval(long interval);

	/**
	 * Fires at hours:minutes on the given days of month or days of week (lists such as "1,15" or
	 * ranges such as "2-6"; null means every day).
	 */
	public void setRepeatInterval(String monthDays, String weekDays, String hours, String minutes);

	public void setRepeatInterval(String hours, String minutes);

	public long getRepeatInterval();

	public String getMonthDays();

	public String getWeekDays();

	public String getHours();

	public String getMinutes();
}
