package com.ibm.bcg.server.receiver;

/**
 * The receiver manager's work: started and stopped by ReceiverMgrBean, and registered on the
 * application notification service so that a configuration change (ReceiverRegistry.remove)
 * reaches it through updateProperties.
 */
public interface ReceiverWorkManager {

	public boolean startWork();

	public void stopWork();

	public void restartThreads();

	public void updateProperties();
}
