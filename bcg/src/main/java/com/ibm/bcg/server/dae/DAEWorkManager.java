package com.ibm.bcg.server.dae;

/**
 * The document acquisition engine as an event listener: DocMgrConfigCache fires updateProperties
 * through the application's EventSource when the DAE properties of a router type change.
 */
public interface DAEWorkManager
{
	public void updateProperties(String routerType);
}
