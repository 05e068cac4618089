package com.ibm.bcg.server.rm;

/**
 * The RM engine's work manager: started and stopped by the RM engine bean, and an event listener
 * that rereads its properties when they change.
 */
public interface RMEngineWorkManager
{
	public boolean startWork();

	public void stopWork();

	public void updateProperties();
}
