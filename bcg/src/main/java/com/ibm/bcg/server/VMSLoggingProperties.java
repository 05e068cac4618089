package com.ibm.bcg.server;

import com.ibm.bcg.mbean.ServiceMBeanSupport;

/**
 * This management bean only forwards to the static state in VMSLogProps, so every change affects
 * all VMSLog instances sharing that class.
 */
public class VMSLoggingProperties extends ServiceMBeanSupport implements VMSLoggingPropertiesMBean {

    public static final String copyright = "Licensed Material - Property of Example , 5724-E75,5724-E87,5724-L68,5724-L69. " +
			" (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. " +
			"The source code for this program is not published or otherwise" +
			"divested of its trade secrets, irrespective of what has been" +
			"deposited with the U.S. Copyright Office. ";

	protected void startService() throws Exception {

        // The list was already loaded by the VMSLogProps static initializer, so start only logs
        // it.
        log.info( VMSLogProps.getExcludeList() );
    }
    
    protected void stopService() {}
    
    protected void destroyService() {

        // Destroy only calls stop, which does nothing.
        stopService();
    }

	public void addToExcludeList(String eventCode){

	    VMSLogProps.addToExcludeList(eventCode);
	}

	public void removeFromExcludeList(String eventCode){

	    VMSLogProps.removeFromExcludeList(eventCode);
	}

    public String getExcludeList() {

        return VMSLogProps.getExcludeList();
    }

    public boolean isInExcludeList(String eventCode){

        return VMSLogProps.isInExcludeList(eventCode);
    }
    
    /*
     * If set to true, documents in process are logged as well.
     * If this is set to false, documents in the 'In Process' state are not logged. Defaults to true
     */
    public void setLogInProcessDocs(boolean logInProcess) {
        // The flag is read on every log(BusinessDocument) call, so the change applies to the next
        // document.
        VMSLogProps.setLogInProcessDocs(logInProcess);
    }
    
    /*
     * this is used in the VMSLog object to decide if Docs will be processed
     */
    public boolean getLogInProcessDocs() {
        return VMSLogProps.logInProcessDocs();
    }
}
