/*
 * Collects Event objects in a Vector in insertion order, exposes them through an Enumeration, and
 * clears them on request unless clearing has been switched off. The receiver puts a fresh instance
 * on the thread context and reads it back to log its events.
 */
package com.ibm.bcg.edi.log.events;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the list of logged Events.
 */
public class WDIEvents {
	public static final String copyright = "Licensed Material - Property of IBM " + ",5724-L68,5724-L69 " + " (C) Copyright IBM Corp. 2005-" + " All Rights Reserved."  + " US Government Users Restricted Rights"
	+ " - Use, duplication or disclosure restricted"
	+ " by GSA ADP Schedule Contract with IBM Corp.";

	private Vector eventList = null;
	/**
	 * When this is false, clearEvents leaves the list untouched.
	 */
	private boolean clearEventsFlag = true;

	public WDIEvents() {
		super();
		eventList = new Vector();
	}

	public void addEvent(Event event) {

		eventList.add(event);
	}

	
	private class EventEnumeration implements Enumeration {

		private Iterator iterator = null;

		private EventEnumeration() {

			// The iterator is fail-fast, so adding an event while an enumeration is still being
			// read makes nextElement throw ConcurrentModificationException.
			iterator = eventList.listIterator();
		}

		public boolean hasMoreElements() {
			return iterator.hasNext();
		}

		public Object nextElement() {
			return iterator.next();
		}

	}

	public Enumeration enumerate() {
		return new EventEnumeration();
	}

	public int size() {
		return eventList.size();
	}

	public void clearEvents() {
		if (clearEventsFlag) {
			eventList.clear();
		}
	}

	public void setClearEventsFlag(boolean b) {
		clearEventsFlag = b;
	}

}
