package com.ibm.bcg.util;

/**
 * Shared run state of a document manager component. Long loops (JMS receive, DAE polling) check
 * isShutDown and stop once the component is being shut down.
 */
public class DocMgrState
{
	private volatile boolean shutDown = false;

	public boolean isShutDown()
	{
		return shutDown;
	}

	public void setShutDown(boolean shutDown)
	{
		this.shutDown = shutDown;
	}
}
