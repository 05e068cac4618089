package com.ibm.bcg.server.asstate;

/**
 * The AS state engine as an event listener: rereads its properties when they change.
 */
public interface ASStateWorkManager
{
	public void updateProperties();
}
