package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverInterface;
import com.ibm.bcg.bcgdk.receiver.ResponseCorrelation;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * POP3 receiver that runs one worker thread per active target configuration.
 * 
 */

public class Pop3Receiver implements ReceiverInterface 
{

	public static final String copyright =
		"Licensed Materials - Property of Example Corp "
		+ " 5724-E75, 5724-E87,5724-L68, 5724-L69." 
		+ " (C) Copyright Example Corp. 2001, 2007 - All Rights Reserved. " 
		+ "US Government Users Restricted Rights - Use, duplication or"
		+ " disclosure restricted by GSA ADP Schedule Contract with Example " 
		+ "Corp.";

	/** Class name*/
	private static String sourceClass = null;

	/**
	 * Static but assigned in the constructor, so every new instance reassigns it for all
	 * instances.
	 */
	private static BCGLogger logger	= null ;
	
	/** Stores the receiverConfig*/
	public ReceiverConfig rcvConf = null; 
	
	/** Thread List for previous target thread*/
	private HashMap prevTrgThrds = null;
	
	/** Thread List for current target thread*/
	private HashMap curTrgThrds = null;

	/** 
	 * Constructor Method assigns the value to global variables
	 * 
	 *  
	 */
	public Pop3Receiver() {

		String sourceMethod = "Pop3Receiver";
		sourceClass = getClass().getName();
		logger = LoggerFactory.getLoggerInstance(sourceClass);
		
		logger.debug(sourceClass, sourceMethod,"after the logger initialization");

		// prevTrgThrds holds the workers treated as running. curTrgThrds is the active set rebuilt
		// from the latest configuration.
		prevTrgThrds = new HashMap();
		curTrgThrds = new HashMap();

		logger.debug( sourceClass, sourceMethod,	"inside jmsrcvr()");
	}	/* end constructor */

	/**
	 * Creates a worker for each active target of the receiver configuration.
	 * The workers are started by startReceiving.
	 * 
	 * @param context -
	 *            Context object with which receiver implementation can get access to background services.
	 * @param config -
	 *            Receiver Configuration containing the target configurations.
	 */

	public void init(Context context, ReceiverConfig config) throws BCGReceiverException {
		String sourceMethod = "init";

		rcvConf = config;

		//Here all the targets exist in the configuration of the receiver
		// are checked and a worker is created for each active target

		for (Iterator iter = rcvConf.getTargetConfigs().iterator();iter.hasNext();){
			Config tarConf = (Config) iter.next();

			logger.debug(sourceClass,sourceMethod,(String) tarConf.getAttribute("ACTIVESTATUSCD"));
			logger.debug(sourceClass,sourceMethod,"before target status chk");

			// Only ACTIVESTATUSCD equal to 1 gets a worker. A missing or non-numeric value throws
			// NumberFormatException out of the loop.
			if (Integer.parseInt((String) tarConf.getAttribute("ACTIVESTATUSCD"))!= 1)
				continue;

			logger.debug(sourceClass, sourceMethod, "target name ="	+ tarConf.getName());

			try {
				// Keyed by RCVCONFIGID, so a duplicate id replaces the earlier worker. When the
				// worker cannot be built, the target is skipped and the error is logged.
				curTrgThrds.put((String) tarConf.getAttribute("RCVCONFIGID"), new Pop3RecieverWorker(tarConf,config.getTransportType()));
			} catch (BcgException e) {

				e.printStackTrace();
				logger.error(sourceClass, sourceMethod, "could not create worker for target " + tarConf.getName(), e);
			}
			logger.debug(sourceClass, sourceMethod, "after starting thread");
		}
		// A copy, so the clear of curTrgThrds in refreshConfig does not empty it. No worker is
		// started here.
		prevTrgThrds = new HashMap(curTrgThrds);
		logger.debug(sourceClass, sourceMethod, "targt number =" + curTrgThrds.size());
		logger.debug(sourceClass, sourceMethod, "targets are" + curTrgThrds);

		logger.debug(sourceClass, sourceMethod, "inside pop3 init()");
	}	/*end init*/

	/**
	 * Applies a new receiver configuration: starts workers for new targets,
	 * stops workers of removed targets and restarts workers of changed targets.
	 * 
	 * @param config -
	 *            Receiver Configuration containing the target configurations.
	 * @throws BCGReceiverException
	 */

	public void refreshConfig(ReceiverConfig config) throws BCGReceiverException {
		String sourceMethod = "refreshConfig";
		rcvConf = config;

		// When config is null, curTrgThrds stays empty and prevTrgThrds is left untouched.
		curTrgThrds.clear();

		Pop3RecieverWorker popRcvrWrkr = null;
		
		if(config!=null && config.getTargetConfigs() !=null){

			//collects a worker for every active target and starts
			//workers for targets that were not running before
			logger.debug(sourceClass,sourceMethod,"inside refresh config");

			for (Iterator iter = rcvConf.getTargetConfigs().iterator();iter.hasNext();){
				logger.debug(sourceClass, sourceMethod,"inside the first for loop");
				Config tarConf = (Config) iter.next();
				logger.debug(sourceClass, sourceMethod,(String) tarConf.getAttribute("ACTIVESTATUSCD"));
				logger.debug(sourceClass, sourceMethod,"before target status chk");

				if (Integer.parseInt((String) tarConf.getAttribute("ACTIVESTATUSCD"))!= 1)
					continue;

				try {
					logger.debug(sourceClass, sourceMethod,
					"putting targets in current tar hashmap");
					// Only a candidate. It is started later only if the target's ROWTS changed;
					// otherwise it is never started.
					curTrgThrds.put((String) tarConf.getAttribute("RCVCONFIGID"), new Pop3RecieverWorker(tarConf,config.getTransportType()));
				} catch (BcgException e) {

					e.printStackTrace();
				}
				// For a new target, a second worker is built and started. The one in curTrgThrds
				// stays unstarted.
				if (!prevTrgThrds.containsKey(tarConf.getAttribute("RCVCONFIGID"))) {
					logger.debug(sourceClass, sourceMethod,"inside pre hash map");
					try {
						popRcvrWrkr = new Pop3RecieverWorker(tarConf,config.getTransportType());
						logger.debug(sourceClass, sourceMethod,"before putting the tar in pre hashmap");
						prevTrgThrds.put((String) tarConf.getAttribute("RCVCONFIGID"), popRcvrWrkr);
						popRcvrWrkr.enabled = true;
						popRcvrWrkr.start(); //newly added targets are started right away
					} catch (BcgException e) {
						e.printStackTrace();
					}
				}
			}

			// restarted workers are put back after the iteration
			HashMap restartedThrds = new HashMap();
			Pop3RecieverWorker tarThrd = null;
			// Inside this keySet iteration the map is changed only through iter1.remove().
			// Restarted workers go into restartedThrds and are merged afterwards, which avoids
			// ConcurrentModificationException.
			for (Iterator iter1 = prevTrgThrds.keySet().iterator();iter1.hasNext();) {
				logger.debug(sourceClass, sourceMethod,"inside the next for loop");
				tarThrd = (Pop3RecieverWorker) prevTrgThrds.get(iter1.next());
				//if the previous threads are not in current thread list
					//then disable such targets
				if (!curTrgThrds.containsKey(tarThrd.targetConfig.getAttribute("RCVCONFIGID"))) {
					logger.debug(sourceClass, sourceMethod,"inside if ");
					popRcvrWrkr = (Pop3RecieverWorker) prevTrgThrds.get(tarThrd.targetConfig.getAttribute("RCVCONFIGID"));
					iter1.remove();
					logger.debug(sourceClass, sourceMethod,"before stopping thread");
					popRcvrWrkr.enabled = false;
					try {
						// Blocks refreshConfig until the removed target's worker thread ends.
						popRcvrWrkr.join();
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				} else {
					logger.debug(sourceClass, sourceMethod,"old target tar thrd is ----"
									+ (String) tarThrd.targetConfig.getAttribute("ROWTS"));
					logger.debug(sourceClass, sourceMethod,"new target tar thrd is ----"
									+ ((Pop3RecieverWorker) curTrgThrds.get(tarThrd.targetConfig.getAttribute("RCVCONFIGID"))).targetConfig.getAttribute("ROWTS"));
					// A different ROWTS means the target was updated. Both values must parse as
					// int or the refresh throws.
					if (Integer.parseInt((String) tarThrd.targetConfig.getAttribute("ROWTS")) != Integer.parseInt((String) ((Pop3RecieverWorker) curTrgThrds.get(tarThrd.targetConfig.getAttribute("RCVCONFIGID"))).targetConfig.getAttribute("ROWTS"))) {
						
						Pop3RecieverWorker pop3RcvrWrkr =(Pop3RecieverWorker) prevTrgThrds.get(tarThrd.targetConfig.getAttribute("RCVCONFIGID"));
						iter1.remove();
						
						logger.debug(sourceClass, sourceMethod,
						"before stopping thread beacuse of updation ");
						pop3RcvrWrkr.enabled = false;
						try {
							pop3RcvrWrkr.join();
						} catch (InterruptedException e1) {
							logger.debug(sourceClass, sourceMethod,"thread interrupted");
						}

						logger.debug(sourceClass, sourceMethod,"123");
						// The replacement is the unstarted worker built from the new
						// configuration, since a Thread cannot be started twice.
						pop3RcvrWrkr = (Pop3RecieverWorker) curTrgThrds.get(tarThrd.targetConfig.getAttribute("RCVCONFIGID"));

						logger.debug(sourceClass, sourceMethod,"456");
						restartedThrds.put(tarThrd.targetConfig.getAttribute("RCVCONFIGID"), pop3RcvrWrkr);
					
						logger.debug(sourceClass, sourceMethod,
						"before restarting thread beacuse of updation ");
						pop3RcvrWrkr.enabled = true;
						pop3RcvrWrkr.start(); //restart the target with its updated configuration
						logger.debug(sourceClass, sourceMethod,
						"thread restarted because of updation ");

					}/*end if*/
				}
			}
			prevTrgThrds.putAll(restartedThrds);
		}
	}
/*end refreshConfig*/
	/**
	 * Starts the workers of all configured targets.
	 * 
	 * @throws BCGReceiverException
	 */

	public void startReceiving() throws BCGReceiverException {
		String sourceMethod = "startReceiving";
		logger.debug(sourceClass, sourceMethod,"inside start receiving ");

		Pop3RecieverWorker popRcvrWrkr = null;
		// Starts every worker in prevTrgThrds. Thread.start throws IllegalThreadStateException for
		// a worker already started, for example by refreshConfig or an earlier call.
		for (Iterator iter1 = prevTrgThrds.keySet().iterator();iter1.hasNext();) {

			popRcvrWrkr = (Pop3RecieverWorker) prevTrgThrds	.get((String) iter1.next());
			logger.debug(sourceClass, sourceMethod,"before starting threads");
			popRcvrWrkr.enabled = true;
			popRcvrWrkr.start();
			logger.debug(sourceClass, sourceMethod,"after starting threads");		

		}
	}/*end startReceiving*/

	/**
	 * Not implemented; responses are ignored.
	 * 
	 * @throws BCGReceiverException
	 */
	public void processResponse(ResponseCorrelation respCorr, ReceiverDocumentInterface response) throws BCGReceiverException  {

	}	/*end processResponse*/

	/**
	 * Disables all workers, waits for them to finish and forgets them.
	 * 
	 * @throws BCGReceiverException
	 */

	public void stopReceiving() throws BCGReceiverException {
		String sourceMethod = "stopReceiving";
		Pop3RecieverWorker tarThrd = null;
		for (Iterator iter1 = prevTrgThrds.keySet().iterator();iter1.hasNext();) {
			tarThrd = (Pop3RecieverWorker) prevTrgThrds.get(iter1.next());
			logger.debug(sourceClass, sourceMethod,"got tarThrd"	+ tarThrd.targetConfig.getAttribute("RCVCONFIGID"));
			logger.debug(sourceClass, sourceMethod,"before stopping threads");
			if (tarThrd != null) {
				tarThrd.enabled = false;
				try {
					tarThrd.join();
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				logger.debug(sourceClass, sourceMethod,"after stopping threads");
			}
			
		}
		// After this, startReceiving starts nothing until init or refreshConfig fills the map
		// again.
		prevTrgThrds.clear();
	
	}



}
