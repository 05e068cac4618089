/*
 * Management interface that exposes LoggingService to JMX as the attributes RootPriority and
 * Config plus the start, stop and reload operations.
 */
package com.ibm.bcg.mbean.util;

public interface LoggingServiceMBean
{
	public void setRootPriority(String priority);
    public String getRootPriority(); 
    
	public void setConfig(String config);
	public String getConfig(); 
	
	public void start() throws Exception;
	public void stop();
	public void reload() throws Exception;

}
