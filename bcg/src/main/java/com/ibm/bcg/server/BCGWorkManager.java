package com.ibm.bcg.server;

/**
 * The work of a document manager component, started and stopped by its startup bean.
 */
public interface BCGWorkManager
{
	public boolean startWork();

	public void stopWork();
}
