/*
 * Runs one trigger's task on a pool thread. startWork stores the scheduler manager and trigger,
 * sets hasWork and wakes the worker. The inherited run loop then calls doWork while hasWork stays
 * set. doWork passes a TaskStatusImpl for the trigger to the task's handler, then marks the
 * trigger with status 2 and hands itself back to the scheduler manager.
 */
package com.ibm.bcg.util.scheduler;

import com.ibm.bcg.util.threadPool.Worker;

import org.apache.log4j.Category;

public class TaskWorker extends Worker
{
	private Trigger objTrigger = null;
	private SchedulerMgr objSchedulerMgr = null;
	private Thread currentWorkerThread = null;
	private static final Category LOGGER = Category.getInstance(TaskWorker.class.getName());
	private String taskWorkerName;

	/**
	 * Set by startWork and cleared at the end of doWork; the run loop checks it through hasWork().
	 */
	protected boolean hasWork;

	protected Trigger getTrigger()
	{
		return objTrigger;
	}

	protected Thread getWorkerThread()
	{
		return currentWorkerThread;
	}

	public void startWork(SchedulerMgr sm, Trigger trgr)
	{
		LOGGER.debug(">> startWork in TaskWorker");
		hasWork = true;
		objSchedulerMgr = sm;
		objTrigger = trgr;
		// The name comes from the caller's thread; the run loop applies it to the worker thread
		// once the worker wakes.
		setWorkerName("taskworkerThread" + Thread.currentThread().getName());
		super.startWork();
		LOGGER.debug("<< startWork ends in TaskWorker");
	}

	protected boolean hasWork() throws InterruptedException, Exception
	{
		return hasWork;
	}

	protected void doWork() throws InterruptedException
	{
		LOGGER.debug(">> doWork in TaskWorker");
		TaskHandler taskHdlr = objTrigger.getTaskInfo().getTaskHandler();

		// execute the task
		try
		{
			taskHdlr.process(new TaskStatusImpl(objTrigger));
		}
		catch (RuntimeException e)
		{
			// Caught so that an overdue rerun started by returnTaskWorker still runs on this worker.
			LOGGER.error("Task handler failed for task " + objTrigger.getTaskID(), e);
		}
		finally
		{
			// The finally block sets the status and returns the worker even when the handler
			// throws an Error or checked exception.
			objTrigger.setStatus(2);
			// Cleared before returnTaskWorker, so a rerun that call starts through startWork sets
			// it back to true and is not lost.
			hasWork = false;
			objSchedulerMgr.returnTaskWorker(this);
			LOGGER.debug(">> doWork ..returned the taskworker" + hasWork);
		}
	}

	protected void cleanup()
	{
	}

	public void setWorkerName(String name)
	{
		taskWorkerName = name;
	}

	public String getWorkerName()
	{
		return taskWorkerName;
	}
}
