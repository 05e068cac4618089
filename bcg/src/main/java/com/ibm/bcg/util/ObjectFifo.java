package com.ibm.bcg.util;

import java.util.LinkedList;

/**
 * A bounded first-in first-out queue shared by threads: enqueueObject waits while the queue is
 * full, dequeueObject waits while it is empty.
 */
public class ObjectFifo
{
	private LinkedList queue = new LinkedList();
	private int capacity;

	public ObjectFifo(int capacity)
	{
		this.capacity = capacity > 0 ? capacity : 1;
	}

	public synchronized int size()
	{
		return queue.size();
	}

	public synchronized boolean contains(Object obj)
	{
		return queue.contains(obj);
	}

	/**
	 * Waits while the queue is full; an interrupt doesn't end the wait, it is passed on once the
	 * object is queued.
	 */
	public synchronized void enqueueObject(Object obj)
	{
		boolean interrupted = false;
		while (queue.size() >= capacity)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				interrupted = true;
			}
		}
		queue.addLast(obj);
		notifyAll();
		if (interrupted)
		{
			Thread.currentThread().interrupt();
		}
	}

	public synchronized Object dequeueObject() throws InterruptedException
	{
		while (queue.isEmpty())
		{
			wait();
		}
		Object obj = queue.removeFirst();
		notifyAll();
		return obj;
	}

	/**
	 * Waits at most msTimeout milliseconds for an object.
	 * @return the first object, or null when none came in time
	 */
	public synchronized Object dequeueObject(long msTimeout) throws InterruptedException
	{
		long end = System.currentTimeMillis() + msTimeout;
		long left = msTimeout;
		while (queue.isEmpty())
		{
			if (left <= 0)
			{
				return null;
			}
			wait(left);
			left = end - System.currentTimeMillis();
		}
		Object obj = queue.removeFirst();
		notifyAll();
		return obj;
	}

	/**
	 * Empties the queue.
	 * @return the objects it held, first in first
	 */
	public synchronized Object[] removeAll()
	{
		Object[] all = queue.toArray();
		queue.clear();
		notifyAll();
		return all;
	}
}
