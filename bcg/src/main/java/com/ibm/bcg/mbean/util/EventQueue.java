package com.ibm.bcg.mbean.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.management.Notification;

public class EventQueue implements Serializable 
{

    public static final String copyright = 
        "Licensed Material - Property of Example Vendor "
            + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
            + " (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

	private List queue = new ArrayList (125);

	private long last_enqueue = 0;

	private long last_dequeue = 0;

	/**
	 * Get the number of notifications in queue
	 * @return int size of queue
	 */
	public int getSize() 
	{
		return queue.size( );
	}

	/**
	 *
	 * @return long date/time of most recent enqueue call
	 */
	public long getLastEnqueue()
	{
		return last_enqueue;
	}

	/**
	 * 
	 * @return long date/time of most recent dequeue call
	 */
	public long getLastDequeue()
	{
		return last_dequeue;
	}

	/**
	 * 
	 * @param n Notification
	 */
	public void enqueue ( Notification n )
	{
		synchronized (this)
		{
			last_enqueue = System.currentTimeMillis();
			queue.add(n);
			notifyAll();
		}
	}

	/**
	 * 
	 * @return Notification next notification in queue, removed
	 * 			from queue. null if queue is empty.
	 */
	public Notification dequeue ( )
	{
		last_dequeue = System.currentTimeMillis();
		Notification n;
		synchronized (this)
		{
			if ( isEmpty() )
			{
				return null;
			}
			n = (Notification)queue.remove(0);
		}
		return n;
	}

	/**
	 * 
	 * @return Notification next queue entry, not removed. null if no entry exists
	 */
	public Notification peek ( )
	{
		synchronized (this)
		{
			if(queue.size()==0)
			{
				return null;
			}else
				return (Notification)queue.get(0);
		}
	}

	/**
	 * 
	 * @return boolean true if queue is empty, false if notifications exist in queue
	 */
	public boolean isEmpty()
	{
		if (getSize() == 0)
		{
			return true;
		}else
		return false;
	}
}
