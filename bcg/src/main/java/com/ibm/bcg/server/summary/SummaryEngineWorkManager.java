package com.ibm.bcg.server.summary;

/**
 * The summary engine as an event listener: rereads its properties when they change.
 */
public interface SummaryEngineWorkManager
{
	public void updateProperties();
}
