package com.ibm.bcg.mbean;

/**
 * RouterCron is an interface for services whose work is triggered
 * through a run() callback.
 */
public interface RouterCron {
	
	/*
	 * Performs the service's task.
	 */
	public void run ();

}
