package com.ibm.bcg.server.sync;

/**
 * The number of open synchronous connections of one receiver target.
 */
public class SyncConnectionCounter {

	private int count = 0;

	public synchronized void increment() {
		count++;
	}

	public synchronized void decrement() {
		count--;
	}

	public synchronized int getCount() {
		return count;
	}
}
