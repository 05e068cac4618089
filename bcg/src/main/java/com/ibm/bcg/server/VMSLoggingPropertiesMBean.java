/*
 * Management operations for reading and changing the shared event-code exclusion set and the In
 * Process document logging flag.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.mbean.ServiceMBean;

public interface VMSLoggingPropertiesMBean extends ServiceMBean {

	void addToExcludeList(String eventCode);	        
	void removeFromExcludeList(String eventCode);
	String getExcludeList();
	boolean isInExcludeList(String eventCode);
    void setLogInProcessDocs(boolean logInProcess);
    boolean getLogInProcessDocs();    
}
