/*
 * Cache that holds the enveloper configuration and passes schedule changes on to the enveloper
 * worker. The constructor stores BCGEDIEnveloperConfig.getInstance() in a static field, so all
 * cache objects share one config. refresh() first hands the object to that config, then, if the
 * object is non-null, gives the updated config to the worker through onScheduleChange(). If no
 * cache object has been constructed yet, getEDIEnveloperConfig() returns null and refresh()
 * returns false.
 */
package com.ibm.bcg.edi.server.cache;

import com.ibm.bcg.edi.server.BCGEDIEnveloperWork;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Cache holding the EnveloperConfig and notifying the Enveloper Worker of schedule changes.
 */

@SuppressWarnings("PMD.AvoidFinalLocalVariable")
public class BCGEnveloperConfigCache implements CacheInterface{

	public static final String copyright = "Licensed Materials - Property of Example Vendor "
			+ ", 5724-L68, 5724-L69. (C) Copyright Example Vendor 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * The single EnveloperConfig that everyone is referring to.
	 */
	
	private static BCGEDIEnveloperConfig enveloperConfig ;

	private static final String sourceClass = BCGEnveloperConfigCache.class.getName(); 
	
	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);	
	
        /**
         * Writes the static field, so creating any new cache object resets the config that every
         * cache object sees.
         */
        public BCGEnveloperConfigCache()  {
        //get the instance of BCGEDIEnveloperConfig class    
        
        enveloperConfig = BCGEDIEnveloperConfig.getInstance();
	}   
        
	public BCGEDIEnveloperConfig getEDIEnveloperConfig (){
	    
	    return enveloperConfig; 
	}         
	
	/** @see com.ibm.bcg.server.cache.CacheInterface#refresh(java.lang.Object) */
    @SuppressWarnings("PMD.AvoidDuplicateLiterals")
    public boolean refresh(Object obj) {
        String sourceMethod = "refresh" ;
        // Stays true unless an exception is thrown, whether or not the worker was notified.
        boolean success = true;
        try {
            LOGGER.debug(sourceClass,sourceMethod,"refresh method of ConfigCache obj is "+ obj);
           
            // Enveloper Schedules are read into the config cache.
            enveloperConfig.refresh(obj);
            
            // A null object still goes to the config refresh above, but the worker is not told
            // about a schedule change.
            if (obj != null ){
                LOGGER.debug(sourceClass,sourceMethod,"refresh method of ConfigCache obj is not null. Invoke onScheduleChange on the Enveloper Worker");
                
                BCGEDIEnveloperWork worker = BCGEDIEnveloperWork.getInstance();
                
                // If getInstance() returns null, the refresh still counts as a success, and the
                // log line below runs even though no worker was notified.
                if (worker != null)
                   worker.onScheduleChange(enveloperConfig);
                
                LOGGER.debug(sourceClass,sourceMethod,"onScheduleChange method invoked on the Enveloper Worker");
                
            }
                        
        } catch(Exception ex) {
            LOGGER.error(sourceClass,sourceMethod,"Error occured in the refresh method ",ex);   
            // Any exception from the config refresh or from onScheduleChange() ends up here, so
            // callers only get false and the cause appears only in the log.
            success = false;           
        }
        
        return success;
    }
}
