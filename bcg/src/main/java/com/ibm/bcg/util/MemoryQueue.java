package com.ibm.bcg.util;

import java.util.LinkedList;

/**
 * An unbounded in-memory queue. It does not wait: callers wait and notify on the queue object
 * itself (see MonitorLogger and MonitorLoggerWork).
 */
public class MemoryQueue
{
	private LinkedList queue = new LinkedList();

	public synchronized void enqueue(Object obj)
	{
		queue.addLast(obj);
	}

	/**
	 * @return the first object, or null when the queue is empty
	 */
	public synchronized Object dequeue()
	{
		return queue.isEmpty() ? null : queue.removeFirst();
	}

	public synchronized int getLength()
	{
		return queue.size();
	}
}
