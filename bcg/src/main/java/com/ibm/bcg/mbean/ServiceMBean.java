package com.ibm.bcg.mbean;

/**
 * The management interface of a product service run as an MBean (ServiceMBeanSupport): its
 * name, its state and the Service life cycle.
 */
public interface ServiceMBean extends Service {

	/** Names of the states, indexed by the state number: 0 stopped to 4 failed. */
	public static final String[] states = {"Stopped", "Stopping", "Starting", "Started", "Failed"};

	public String getName();

	public int getState();

	public String getStateString();
}
