package com.ibm.bcg.mbean.util;

public interface MBeanLoaderMBean
{
    /**
     * Shuts down the MBeans in the reverse order they were loaded
     */
	public void shutdown();
}
