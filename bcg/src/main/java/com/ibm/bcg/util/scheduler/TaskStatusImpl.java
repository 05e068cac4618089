package com.ibm.bcg.util.scheduler;

/**
 * A view of a trigger's state; a null trigger (unknown task) has no id and status -1.
 */
public class TaskStatusImpl implements TaskStatus
{
	private Trigger trigger = null;

	public TaskStatusImpl(Trigger trigger)
	{
		this.trigger = trigger;
	}

	public String getTaskId()
	{
		return trigger == null ? null : trigger.getTaskID();
	}

	public String getTaskName()
	{
		return trigger == null ? null : trigger.getTaskInfo().getTaskName();
	}

	public int getStatus()
	{
		return trigger == null ? -1 : trigger.getStatus();
	}

	public Object getContext()
	{
		return trigger == null ? null : trigger.getTaskInfo().getContext();
	}

}
