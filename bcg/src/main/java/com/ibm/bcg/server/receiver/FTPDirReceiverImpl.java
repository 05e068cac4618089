package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverInterface;
import com.ibm.bcg.bcgdk.receiver.ResponseCorrelation;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** Receiver that polls FTP directories, using one worker thread per
  * target configuration.
  */

public class FTPDirReceiverImpl implements ReceiverInterface {
	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. (C) Copyright Example Vendor Inc. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	// Constants for database attributes
	private static final String RCVCONFIGID = "RCVCONFIGID";

	private static final String RCVCONFIGNAME = "RCVCONFIGNAME";

	private static final String RCVCONFIGDESC = "RCVCONFIGDESC";

	private static final String TRANSPORTTYPE = "TRANSPORTTYPE";
	
	private static final String DESTNAME = "DESTNAME";

	private static final String THREADNBR = "THREADNBR";

	private static final String URISTR = "URI";

	private static final String URILOGIN = "URILOGIN";

	private static final String URIPASSWORD = "URIPASSWORD";

	private static final String ACTIVESTATCD = "ACTIVESTATUSCD";
    /**
     * ACTIVESTATUSCD is parsed to int and compared with this value; any other value counts as
     * disabled.
     */
    private static int ENABLED = 1;

	private static final String DAYOFMONTH = "DAYOFMONTH";

	private static final String DAYOFWEEK = "DAYOFWEEK";

	private static final String HOUROPT = "HOUROPT";

	private static final String MINUTEOPT = "MINUTEOPT";

	private static final String PORTNBR = "PORTNBR";

	private static final String TIMEOUT_MS = "TIMEOUT_MS";

	private static final String FILEEXTFILTER = "FILEEXTFILTER";

	private static final String CREATEDATE = "CREATEDATE";

	private static final String ROWTS = "ROWTS";
	
	private static final String POLLINTERVAL = "POLLINTERVAL";

	private static final String FILEUNCHANGEINTERVAL = "FILEUNCHNGINTERVAL";

	// End constants for database attributes
	
  // Attribute to keep track of the context
	private Context rcvContxt = null;

	// Attribute for the receiver config object which is passed during the
	// initialization
	private ReceiverConfig rcvConf = null;

	// HashMap used to keep the reference of the receiver thread
	private HashMap receiverList = new HashMap();

	private static final String sourceClass = FTPDirReceiverImpl.class.getName();

	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	private  VMSLog vmsLog=new VMSLog(false, sourceClass);
  /**
	 * This method is the first method called by the Driver framework of the
	 * Receiver. This method is given the Receiver configuration object named
	 * {@link ReceiverConfig}, which will have all the targets loaded for
	 * polling. This method creates a worker thread for each Target given in
	 * the config object.
	 * 
	 * @param context
	 *            The context object is provided by the framework.
	 * @param config
	 *            The ReceiverConfig passed by the framework.
	 */
	public void init(Context context, ReceiverConfig config)
			throws BCGReceiverException {

		final String sourceMethod = "init";
		debug(sourceMethod, "init method has been called");
		rcvContxt = context;
		rcvConf = config;
		// Workers are only created and registered here, not started; startReceiving starts them.
		// Keys are RCVCONFIGID parsed to an Integer, so a non-numeric id throws out of init and a
		// duplicate id replaces the earlier worker.
		FTPDirWorkerThread ftpDirRec = null;
		List rcvTrgtConfigs = rcvConf.getTargetConfigs();
		Iterator it = rcvTrgtConfigs.iterator();

		debug(sourceMethod, "the number of already exisiting targets are " + rcvTrgtConfigs.size());


		Config tgtConfig = null;
		
		

		while (it.hasNext()) 
		{
            tgtConfig = (Config) it.next();
			ftpDirRec = new FTPDirWorkerThread (tgtConfig);
			receiverList.put(new Integer(Integer
					.parseInt((String) tgtConfig.getAttribute(RCVCONFIGID))),
					ftpDirRec);
			debug(sourceMethod,
					" adding the number of threads to the receivers list for target ---"
							+ tgtConfig.getAttribute(RCVCONFIGID));
			tgtConfig = null;
		}
	}

	/**
	 * This method will be called when a refresh config command is sent to the
	 * receiver. This method reads the necessary parameters from the receiver
	 * config and starts threads for each of the targets.
	 * 
	 * @param revNewconfig
	 *            The new ReceiverConfig given by the framework.
	 */
	public void refreshConfig(ReceiverConfig revNewconfig)throws BCGReceiverException 
	{  
	    final String sourceMethod = "refreshConfig";
		// Refresh runs in three passes. Pass one stops, or rebuilds, existing workers against the
		// new config. Pass two creates workers for enabled targets not yet in the map. Pass three
		// calls startWork on every worker in the map.
		Iterator oldTrgtRcvrs = (receiverList.values()).iterator();
		Iterator newTrgtConfigs = ((revNewconfig.getTargetConfigs())
				.iterator());
		debug(sourceMethod,
				"inside the refresh method of FTP directory receiver impl");
		FTPDirWorkerThread ftpdirRecvr = null;
		Config newTgtConfig = null;

		while (oldTrgtRcvrs.hasNext()) 
		{
			try
			{
			ftpdirRecvr = (FTPDirWorkerThread) oldTrgtRcvrs.next();
		
				// Existing workers are matched to the new config by target name, while the map
				// itself is keyed by RCVCONFIGID.
				newTgtConfig = revNewconfig.getTargetConfig(ftpdirRecvr.getPollTarget().getName());
				if (newTgtConfig == null ||
					Integer.parseInt((String) newTgtConfig.getAttribute(ACTIVESTATCD)) != ENABLED)
				{
                    // stop the thread and remove it from the receiver list
                    debug(sourceMethod, "inside the refresh method before stopping the target thrd");
                    ftpdirRecvr.stopReceiver();
                    debug(sourceMethod, "inside the refresh method after stopping the target thrd");
                    // wait for the thread to finish
                    ftpdirRecvr.join();
                    debug(sourceMethod,"FTPDirectory receiver tgt = "+ftpdirRecvr.getPollTarget().getAttribute(RCVCONFIGID)+" stopped.");
                    
                    // now remove it from the old list
                    oldTrgtRcvrs.remove();
                    debug(sourceMethod, "after removing the target thread from the old receivers");
                }
                else // restart the receiver when its configuration row timestamp has changed
                {
                    debug(sourceMethod, "inside the refresh config method else loop");
        		    // Only a changed ROWTS causes a restart. An unchanged row keeps the running
        		    // worker as it is.
        		    if(Integer.parseInt((String)ftpdirRecvr.getPollTarget().getAttribute(ROWTS))!=
        		       Integer.parseInt((String)newTgtConfig.getAttribute(ROWTS)))
                       {
                    	   debug(sourceMethod, "1");
                    		// stop the running receiver
                    		if(ftpdirRecvr!=null)
                    		{
                    			debug(sourceMethod, "2");
                    			ftpdirRecvr.stopReceiver();
                    			ftpdirRecvr.join();
                    			info(sourceMethod,"FTP directory receiver name = "+ftpdirRecvr.getPollTarget().getAttribute(RCVCONFIGID)+" stopped for configuration update.");
                    			// make ftpRecvr null
                    			ftpdirRecvr = null;
                			}

                    		
                    		// The replacement worker starts only if the root directory in URI
                    		// exists. Otherwise a warning event with argument "name|transport
                    		// type" is logged.
                    		if(new File((String)newTgtConfig.getAttribute(URISTR)).exists())
        					{
                    			debug(sourceMethod, "3");
                    			ftpdirRecvr = new FTPDirWorkerThread (newTgtConfig);
        						// A put under a key already in the map replaces the value without
        						// a structural change, so the outer values iterator stays usable.
        						// This holds only while the target keeps the same RCVCONFIGID.
        						receiverList.put(new Integer(Integer.parseInt((String) newTgtConfig.getAttribute(RCVCONFIGID))),ftpdirRecvr);
        						ftpdirRecvr.start();
        						info(sourceMethod, "FTP directory receiver id = "+newTgtConfig.getAttribute(RCVCONFIGID)+" started.");
        					}
        					else
        					{
        						debug(sourceMethod, "4");
        						oldTrgtRcvrs.remove();
        						logEvent("103204",
        							"Warning",
        							"120028",
        							newTgtConfig.getName()+"|"+newTgtConfig.getAttribute(TRANSPORTTYPE),null);
        						info(sourceMethod, "FTP root directory for receiver name= "+newTgtConfig.getAttribute(RCVCONFIGID)+" doesn't exist.  Skip starting this receiver.");
        					}
                    		debug(sourceMethod, "5");
                       }// if rowts not the same
                    	debug(sourceMethod, "6");
                }//else
                	debug(sourceMethod, "7");
                // cleanup 
                ftpdirRecvr = null;
                newTgtConfig = null;
			}
			catch(Exception e)
			{    
				// Any failure, including an interrupted join, aborts the rest of the refresh. Only
				// the message is carried into BCGReceiverException.
				error(sourceMethod, "Failed to refresh target list for DirectoryReceiver. Exception '"+e.getClass().getName()+"' "+e.getMessage(), e);
                throw new BCGReceiverException("Failed to refresh target list for DirectoryReceiver. Exception '"+e.getClass().getName()+"' "+e.getMessage());
			}
		}
		
		// now cleanup
		oldTrgtRcvrs = null;
		
		newTrgtConfigs = revNewconfig.getTargetConfigs().iterator();
		ftpdirRecvr = null;
		newTgtConfig = null;
		
		while (newTrgtConfigs.hasNext()) {
		    debug(sourceMethod, "inside the current list loop");
			newTgtConfig = (Config) newTrgtConfigs.next();
			try
			{
                    debug(sourceMethod, "10");
    				if(Integer.parseInt((String) newTgtConfig.getAttribute(ACTIVESTATCD)) != ENABLED)
    				{
    					debug(sourceMethod, "Target "+newTgtConfig.getAttribute(RCVCONFIGID)+" is disabled");
    					continue;
    				}
    				debug(sourceMethod, "11");
    				// A target that already has a worker in the map was handled by the first pass
    				// and is skipped here. new Integer(String) gives the same key as
    				// Integer.parseInt does elsewhere.
    				ftpdirRecvr = (FTPDirWorkerThread) receiverList.get(new Integer((String) newTgtConfig.getAttribute(RCVCONFIGID)));
    				if(ftpdirRecvr != null)
    					continue;
    			
    				debug(sourceMethod, "12");
    		    	if(new File((String)newTgtConfig.getAttribute(URISTR)).exists())
					{
    		    		debug(sourceMethod, "14");
                    	ftpdirRecvr = new FTPDirWorkerThread (newTgtConfig);
						receiverList.put(new Integer(Integer.parseInt((String) newTgtConfig.getAttribute(RCVCONFIGID))),ftpdirRecvr);
						ftpdirRecvr.start();
						info(sourceMethod, "FTP directory receiver id = "+newTgtConfig.getAttribute(RCVCONFIGID)+" started.");
						continue;
					}
					else
					{
						debug(sourceMethod, "15");
						logEvent("103204",
							"Warning",
							"120028",
							newTgtConfig.getName()+"|"+newTgtConfig.getAttribute(TRANSPORTTYPE),null);
						info(sourceMethod, "FTP root directory for receiver name= "+newTgtConfig.getAttribute(RCVCONFIGID)+" doesn't exist.  Skip starting this receiver.");
					}
    				debug(sourceMethod, "16");
			}
			catch(Exception e)
			{
				error(sourceMethod, "Failed to create new receiver.  Exception '"+e.getClass().getName()+"' "+e.getMessage(), e);
				throw new BCGReceiverException("Failed to create new receiver.  Exception '"+e.getClass().getName()+"' "+e.getMessage());
			}
		}// while
		
		Iterator curRecIter = receiverList.keySet().iterator();
		ftpdirRecvr = null;
		int i = 1;
		while(curRecIter.hasNext()) 
		{
			debug(sourceMethod, "18");	
			Integer receiverId = (Integer)curRecIter.next();
			ftpdirRecvr = (FTPDirWorkerThread) receiverList.get(receiverId);
			if(ftpdirRecvr == null)
				continue;
			info(sourceMethod, "start working receiver # "+receiverId);
			// startWork is called on every worker in the map, including ones that were already
			// running before the refresh.
			ftpdirRecvr.startWork();
			debug(sourceMethod, "19");
		}
		
	}

	/**
	 * This method is called by the agent framework when it is started. The
	 * receiver adapter starts the threads of all enabled targets here.
	 */
	public void startReceiving() throws BCGReceiverException 
	{
		final String sourceMethod = "startReceiving";
	    
		Iterator it = receiverList.values().iterator();
		FTPDirWorkerThread ftpdirRecvr = null;
		while (it.hasNext()) 
		{
			debug(sourceMethod, "20");
			ftpdirRecvr = (FTPDirWorkerThread) it.next();
			// Disabled targets stay in the map, but their threads are never started.
			if(Integer.parseInt((String) ftpdirRecvr.getPollTarget().getAttribute(ACTIVESTATCD)) != ENABLED)
			{
				debug(sourceMethod, "Target "+ftpdirRecvr.getPollTarget().getAttribute(RCVCONFIGID)+" is disabled");
				continue;
			}
			debug(sourceMethod, "21");
			ftpdirRecvr.start();	
			ftpdirRecvr.startWork();
		}
		// This count includes disabled targets.
		debug(sourceMethod, "Successfully started polling " + receiverList.size() + " targets of FTPDirReceiver");
	}

	/**
	 * This method will be called by the BCG Engine framework when the response
	 * of the document processed by the receiver is received from the processor
	 * engine. This receiver ignores the response.
	 * 
	 * @param respCorr
	 * @param response
	 */
	public void processResponse(ResponseCorrelation respCorr,
			ReceiverDocumentInterface response) throws BCGReceiverException {
	}

	/**
	 * This method would be called by the framework when the receiver needs to
	 * stop/terminate.
	 */
	public void stopReceiving() throws BCGReceiverException 
	{
	    final String sourceMethod = "stopReceiving";
		// All workers are signalled first and joined afterwards. They therefore wind down in
		// parallel, and the total wait is about that of the slowest worker, not the sum.
		Iterator iterator = receiverList.keySet().iterator();
		FTPDirWorkerThread dirRec;
		debug(sourceMethod, "23");
		// Loop and stop all the threads
		while (iterator != null && iterator.hasNext())
		{
			dirRec = (FTPDirWorkerThread) receiverList.get(iterator.next());
			debug(sourceMethod, "stopping receiver id="+dirRec.getPollTarget().getAttribute(RCVCONFIGID));
			dirRec.stopReceiver();
		}
		// Loop and join all the threads
		iterator = receiverList.keySet().iterator();
		while (iterator != null && iterator.hasNext())
		{
			dirRec = (FTPDirWorkerThread) receiverList.get(iterator.next());
			try {
				// join on a thread that was never started returns at once, so disabled targets
				// don't delay this loop.
				dirRec.join();
			} catch (InterruptedException ie)
			{
				// An interrupted join exits here and leaves receiverList uncleared.
				throw new BCGReceiverException("Exception '"+ie.getClass().getName()+"' waiting for thread to join. "+ie.getMessage());
			}
			debug(sourceMethod, "receiver id="+dirRec.getPollTarget().getAttribute(RCVCONFIGID)+" stopped");
		}
		
		receiverList.clear();
	}

	
	/** Starts all receivers. */
	public void run()
	{
		// Errors from startReceiving are logged and not rethrown.
		final String sourceMethod = "run";
		try
		{
			debug(sourceMethod, "24");
			startReceiving();
		}
		catch(BCGReceiverException re)
		{
			error(sourceMethod, re.getMessage(), re);
		}
	}
	private void debug(String sourceMethod, String str) {
	    logger.debug(sourceClass, sourceMethod, str);
	}

	private void error(String sourceMethod, String str, Throwable t) {
	    logger.error(sourceClass, sourceMethod, str, t);
	}
	
	private void warn(String sourceMethod, String str) {
	    logger.debug(sourceClass, sourceMethod, str);
	}
	
	private void info(String sourceMethod, String str) {
	    logger.info(sourceClass, sourceMethod, str);
	}
	
    /**
     * Optional message fields are set only when non-null. Failures while logging are caught, so
     * reporting an event never aborts the caller.
     */
    protected void logEvent(String eventCode, String msgType, String textId, String msgArgs, Throwable t)
           {
               final String sourceMethod = "logEvent";
               try
               {
                   Message msg = new Message(eventCode, "In Process", msgType);
                   msg.setValue("SourceClass", this.getClass().getName());
                   msg.setValue("FaultType", "3");
                   if (t != null)
                       msg.setValue("StackTrace", DebugMgr.getStackTrace(t));
                   if (msgArgs != null)
                       msg.setValue("ArgumentString", msgArgs);
                   if (textId != null)
                       msg.setValue("ResourceId", textId);

                   vmsLog.log(sourceMethod, msg);
               }
               catch (Exception e1)
               {
                   logger.error(sourceClass, sourceMethod , "Exception:" + e1.getMessage(), e1);
               }
           }        
    

}// FTPDirReceiverImpl
