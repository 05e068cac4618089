package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.edi.receiver.ftp.WDIFTPScriptingReceiver;
import com.ibm.bcg.server.FTPScriptConfig;
import com.ibm.bcg.server.FTPScriptingLock;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.scheduler.TaskHandler;
import com.ibm.bcg.util.scheduler.TaskStatus;

import java.io.File;
import java.util.Iterator;

/** 

This class  is the Task Handler which is the actual process engine triggered 
everytime a task is scheduled to run.

**/

public class FTPScriptingTaskHandler implements TaskHandler
{
	public static final String copyright = 
	    "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
	    "(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
	    "US Government Users Restricted Rights - Use, duplication " +
	    "or disclosure restricted by GSA ADP Schedule Contract " +
	    "with IBM Corp.";
    
    /** Source class : Used for logging  */
    private static String sourceClass = null;
    
    /** Logger instance for the appplication */
    private static BCGLogger logger = null;
	    
    /**Receiver Context instance corresponding to Task Handler*/
    private Context rcvContext = null;
    
    /**Receiver Configuration instance corresponding to Receiver*/
    private ReceiverConfig rcvConf = null;
    
    /*
     * We need to have a logger inorder to print the logged version
     * of strings in the classes
     */ 
    static
    {
        sourceClass = FTPScriptingTaskHandler.class.getName();
        logger = LoggerFactory.getLoggerInstance(sourceClass);

    }
    
    /**
     * Runs once per scheduled execution. It optionally takes a lock per user@server, runs the
     * script, releases the lock, then hands each non-empty result file to document processing.
     */
    public void process(TaskStatus taskStatus)
    {
    	String sourceMethod = "process";    	

    	// A new monitor for each run, passed to getLock so this run can be woken when the lock
    	// becomes available.
    	Object lockWaitObj = new Object();
        FTPScriptConfig scriptConfig = null;
        boolean lockEnabled = false;
        String lockId = null;
        FTPScriptingReceiver scriptReceiver = null;
        String targetType = null;
        String targetName = null;
        String destination = null;
        FTPScriptingLock lockReceiver = null;

        try{

        	scriptConfig = (FTPScriptConfig)taskStatus.getContext();
        	destination = scriptConfig.getAttribute("DESTNAME");
        	logger.debug(sourceClass, sourceMethod, "Destination Obtained");
        	logger.debug(sourceClass, sourceMethod, "type is "+destination);

	        // These loops only log the keys.
	        Iterator itr = scriptConfig.getFtpScriptAttr().keySet().iterator();

        	while(itr.hasNext()){

	 			String key = (String)itr.next();
	 			logger.debug(sourceClass, sourceMethod, "key name is "+ key);
	 		    logger.debug(sourceClass, sourceMethod, "key value is "+ scriptConfig.getAttribute(key));
	 		}

	 		Iterator itr1 = scriptConfig.getFtpScriptParameters().keySet().iterator();

        	while(itr1.hasNext()){

	 			String key = (String)itr1.next();
	 			logger.debug(sourceClass, sourceMethod, "key name is "+ key);
	 		    logger.debug(sourceClass, sourceMethod, "key value is "+ ("BCGPASSWORD".equals(key) ? "****" : scriptConfig.getAttribute(key)));
	 		}

        	logger.debug(sourceClass, sourceMethod, "2...scriptConfig..."+(scriptConfig!=null));

        	targetType = scriptConfig.getTransportType();

        	targetName = scriptConfig.getName();
        	logger.debug(sourceClass, sourceMethod, "targetName is "+targetName);
            //check if we need to lock or not, and set the lockID if we do.
            if (scriptConfig.getAttribute("bcg.receiver.LOCKUSER") != null) {
                lockEnabled = 
                    scriptConfig.getAttribute("bcg.receiver.LOCKUSER").equalsIgnoreCase("YES");
                logger.debug(sourceClass, sourceMethod, "3...lockEnabled..."+lockEnabled);
            } else {
                logger.error(sourceClass, sourceMethod, "cannot determine whether or not lock is enabled");
                logger.debug(sourceClass, sourceMethod, "setting lockenabled as true");
                //setting it to true,cause when this attribute is not present it should be read as true for all
                lockEnabled = true;
            }
            
            if (lockEnabled) {
                if ((scriptConfig.getAttribute("BCGUSERID") == null) || (scriptConfig.getAttribute("BCGSERVERIP") == null)) {
                    logger.error(sourceClass, sourceMethod, "NO UserId or ServerIP provided");
                    throw new BCGReceiverException("USERID or SERVERIP is null");
                } else {
                    // The lock id is user@server. For example, "ops" and "host1" give "ops@host1",
                    // so runs for different targets with the same user and server wait on the same
                    // lock.
                    lockId = (scriptConfig.getAttribute("BCGUSERID") + "@" +
                        scriptConfig.getAttribute("BCGSERVERIP"));
    
    
                    lockReceiver = FTPScriptingLock
                            .getInstance();
    
                    // lockWaitObj's monitor is held from getLock to the wait, so the lock side,
                    // which notifies under it, cannot notify before this run waits.
                    synchronized (lockWaitObj) {
                    if (lockReceiver.getLock(lockId, lockWaitObj, "RCV") == false) {
                        logger.debug(sourceClass, sourceMethod, "4...didn't get scriptReceiver.getLock()...");
    
                        //we didn't get a lock so lets wait
                            if (lockWaitObj != null) {
                                // Waits with no timeout until the lock side notifies lockWaitObj.
                                lockWaitObj.wait();
                            }
                        //check whether the lock was obtained while waiting
                        if (lockReceiver.lockReallyObtained(lockId) == false) {
                            logger.debug(sourceClass, sourceMethod, "did not get a lock so returning");
                            return;
                        } else {
                            logger.debug(sourceClass, sourceMethod, "5...Got Lock...");
                        }
                    }
                    }
                }
            }
	        //now to invoke the FTPScripting connector
	        WDIFTPScriptingReceiver exeFTP = new WDIFTPScriptingReceiver ();
	        File [] dataFiles = exeFTP.execute(scriptConfig);
	        logger.debug(sourceClass, sourceMethod, "After ..."+dataFiles.length);      

	        // The lock is released before the documents are processed, so the lock is held only
	        // while the script runs.
	        if (lockEnabled) {
	            //now we got something so lets unlock
	            lockReceiver.returnLock(lockId);
	            lockReceiver = null;
	        }
	        logger.debug(sourceClass, sourceMethod, "After 333...");

	        //now to invoke the Document Processor
	        for (int i=0; i < dataFiles.length; i++)
	        {
	        	
	        	logger.debug(sourceClass, sourceMethod, "Array...");
	            ProcessFTPScriptDocument docs = new ProcessFTPScriptDocument();
	        	// Zero-length files are neither processed nor deleted. A file is deleted only
	        	// after processDocument returns. An exception leaves it in place and skips the
	        	// remaining files.
	        	if (dataFiles[i].length() > 0) {
	        		docs.processDocument(dataFiles[i], targetType, targetName, destination);
	        		dataFiles[i].delete();
                
	        	}

	        }

        }
        catch (Exception e) 
        {
            logger.error(sourceClass, sourceMethod,"error occured inside process1111" + e.getMessage());            
            
            
            // Runs on any failure after the lock object was fetched and before the lock was
            // returned, including failures in getLock,
            // in the wait, or in the script.
            if (lockEnabled && lockReceiver != null) {
                //now we got something so lets unlock
                lockReceiver.returnLock(lockId);
            }
            
            e.printStackTrace();           
        	
        }
        
    }
   
}
