package com.ibm.bcg.edi.server;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * EnveloperEngine which starts and stops the enveloper worker.
 * This class actually hands over the task to work daemon to work on. 
 */

public class BCGEnveloperEngine {

	public static final String copyright = "Licensed Materials - Property of Example Vendor "
			+ ", 5724-L68, 5724-L69. (C) Copyright Example Vendor 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

    //this field represents if the enveloper worker should be started 
    private String loadEnvelopers = "true" ;
    private BCGEDIEnveloperWork enveloperWork = null;

    private static final String sourceClass = BCGEnveloperEngine.class.getName();
    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

    protected void startService() throws Exception{

        String sourceMethod = "startService";
        LOGGER.debug(sourceClass,sourceMethod," startService() for BCGEnveloperEngine - invocation starts ");
        // The match ignores case, so "TRUE" also starts the worker; any other value leaves
        // enveloperWork null. A null loadEnvelopers throws NullPointerException here.
        if( getLoadEnvelopers().equalsIgnoreCase("true")){
            
            // The worker is stored before execute(), so stopService shuts it down even when
            // starting it failed.
            enveloperWork = BCGEDIEnveloperWork.getInstance();
        	
        	// A failed start is only logged; startService still returns normally and callers
        	// cannot tell it failed.
        	if (!enveloperWork.execute()) {
				LOGGER.error(sourceClass,sourceMethod," Unable to start Enveloper Worker ");
			}
			else {
				LOGGER.info(sourceClass,sourceMethod,"execute() method invoked on the Enveloper Work");
			}
        }
        LOGGER.debug(sourceClass,sourceMethod," startService() for BCGEnveloperEngine - invocation ends ");    
        
    }

    protected void stopService(){
        String sourceMethod = "stopService";
        LOGGER.debug(sourceClass,sourceMethod," stopService() for BCGEnveloperEngine - invocation starts ");        
        
		// the worker is only created when the envelopers were loaded
		if (enveloperWork != null) {
			enveloperWork.shutdown();
			LOGGER.debug(sourceClass,sourceMethod," ** enveloper worker shutdown");
		}
		
        LOGGER.debug(sourceClass,sourceMethod," stopService() for BCGEnveloperEngine - invocation ends ");
    }

    /**
     * @return Returns the loadEnvelopers.
     */
    public String getLoadEnvelopers() {
        return loadEnvelopers;
    }
    
    /**
     * @param loadEnvelopers The loadEnvelopers to set.
     */
    public void setLoadEnvelopers(String loadEnvelopers) {
        this.loadEnvelopers = loadEnvelopers;
    }        

}
