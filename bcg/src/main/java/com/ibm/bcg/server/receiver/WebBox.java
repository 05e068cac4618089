/*
 * Keeps a map of JDBCReceiverWorker objects keyed by receiver config ID, built from those target
 * configs in the receiver config whose ACTIVESTATUSCD attribute parses to 1. init reads the
 * polling router property and builds the pool, startReceiving starts each worker unless polling
 * was turned off, and stopReceiving stops each worker and empties the map. refreshConfig builds a
 * second pool from the new config, adds and starts workers for IDs not yet held, and stops and
 * drops workers whose IDs are gone. If the new pool is empty, refreshConfig stops everything
 * instead. The workerThreads map is the state all of these methods read and change.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverInterface;
import com.ibm.bcg.bcgdk.receiver.ResponseCorrelation;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebBox implements ReceiverInterface {

	public static final String copyright = "Licensed Materials - Property of Contoso  5724-E75, 5724-E87,"
			+ "5724-L68, 5724-L69. (C) Copyright Contoso Ltd. 2001, 2007"
			+ " - All Rights Reserved. US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.";


	//Propety Name to allow user to start or disable WebBox polling
	private static final String WEBBOX_POLL = "bcg.receiver.webBoxPolling";
	/**
	 * Used both as the logger name and as the key for every debug-enabled check below.
	 */
	private static String sourceClass = WebBox.class.getName();

	//Mapping between configid and corresponding worker thread
	private HashMap<String, JDBCReceiverWorker> workerThreads = null;
	private static BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	
	//Flag to control if this instance should poll or not polls
	private boolean startReceiver = true;

	/**
	 * @return the workerThreads
	 */
	public HashMap<String, JDBCReceiverWorker> getWorkerThreads() {
		return workerThreads;
	}

	/**
	 * @param workerThreads the workerThreads to set
	 */
	public void setWorkerThreads(HashMap<String, JDBCReceiverWorker> workerThreads) {
		this.workerThreads = workerThreads;
	}

	/**
	 * The map starts empty, and init or setWorkerThreads must fill it before startReceiving has
	 * anything to start.
	 */
	public WebBox() {
		workerThreads = new HashMap<String, JDBCReceiverWorker>(1);
	}

	/**
	 * Builds the pool but starts nothing, so startReceiving must follow to begin polling.
	 */
	public void init(Context context, ReceiverConfig config) throws BCGReceiverException {
		String methodName = "init";

		updateReceiverState();

		//Create JDBCReceiver worker threads
		createWorkerPool(config, workerThreads);
		logDebug(methodName, "initalization completed and created worker threads: ", workerThreads);

	}

	/**
	 * Only the value "false", in any letter case, turns polling off: "FALSE" disables it, while
	 * "no", a missing property or any exception leaves it on. Nothing here sets the flag back to
	 * true, so once it is off it stays off for this instance.
	 */
	private void updateReceiverState() {
		try {
			RouterProperty prop = RouterProperty.getInstance();
			String webBoxPoll = prop.getProp(WEBBOX_POLL);
			if (webBoxPoll != null && webBoxPoll.toLowerCase().equals("false")) {
				this.startReceiver = false;
			}
		} catch (Exception exp) {
			//ignore the exception
		}
	}

	public void processResponse(ResponseCorrelation respCorr, ReceiverDocumentInterface response) throws BCGReceiverException {}

	/**
	 * Existing workers whose IDs are still configured keep running as they are, so a change to
	 * such a receiver's settings is not picked up here.
	 */
	public void refreshConfig(ReceiverConfig config) throws BCGReceiverException {
		String methodName = "refreshConfig";
		logEntry(methodName, "Refresh receiver config");

		HashMap<String, JDBCReceiverWorker> newWorkerThread = new HashMap<String, JDBCReceiverWorker>(1);

		//Create new worker pool from new config.
		createWorkerPool(config, newWorkerThread);
		logDebug(methodName, "Worker pool creation done: " + newWorkerThread.size());

		// Adding runs before removing, and both compare against workerThreads. By the time removal
		// runs, new IDs are already in the map and are also present in the new pool, so they are
		// not stopped.
		if (newWorkerThread != null && newWorkerThread.size() > 0) {
			
			addNewReceivers(newWorkerThread);
			removeOldReceivers(newWorkerThread);
		}
		else {
			logDebug(methodName, "Lone system receiver is disabled and stopping now");
			stopReceiving();
		}

		logExit(methodName, "Receiver configuration refreshed");

	}


	public void startReceiving() throws BCGReceiverException {
		String methodName = "startReceiving";
		logEntry(methodName, "Start Receivers: " + workerThreads.size());
		
	

			// With polling off, the workers still sit in the map unstarted, and stopReceiving will
			// still call stopWork on each of them.
			if (startReceiver) {
			Iterator<JDBCReceiverWorker> iter = workerThreads.values().iterator();
			while (iter.hasNext()) {
				JDBCReceiverWorker worker = iter.next();
				startReceiver(worker);
			}
		} else {
			logInfo(methodName, "User requested not to start WebBox polling on this instance");
		}
		logExit(methodName, "Started all receivers");

	}

	public void stopReceiving() throws BCGReceiverException {
		String methodName = "stopReceiving";
		logEntry(methodName, "Stopping recivers: " + workerThreads.size());

		Iterator<JDBCReceiverWorker> iter = workerThreads.values().iterator();
		while (iter.hasNext()) {
			JDBCReceiverWorker worker = iter.next();
			//Stop receiving
			stopReceiver(worker);
		}

		// After clearing, a later startReceiving starts nothing until refreshConfig or init fills
		// the map again.
		workerThreads.clear();
		logExit(methodName, "Stopped all receiver");

	}

	/**
	 * Gets all JDBC type configurations from the receiver config. Iterates over list and
	 * adds active items to workerpool
	 * 
	 * @param rcvrConfig
	 * @param workerPool
	 */
	private void createWorkerPool(ReceiverConfig rcvrConfig, 
								  Map<String, JDBCReceiverWorker> workerPool) {
		String methodName = "createWorkerPool";
		String transportType = null;
		logEntry(methodName, "Creating workerpool");
		// A null config or a null target list leaves the pool unchanged. All workers built in one
		// pass share the same transport type.
		if (rcvrConfig != null) {
			
			if (rcvrConfig.getTargetConfigs() != null) {
				transportType = rcvrConfig.getTransportType();
				//loop thru all JDBC receiver and add to pool
				Iterator iter = rcvrConfig.getTargetConfigs().iterator();
				while (iter.hasNext()) {
					
					Config config = (Config) iter.next();
					if (isValidReceiver(config)) {
						createWorker(config, transportType, workerPool);
					}
				}
			}
		}
		logExit(methodName, "Workerpool created: " + (workerPool != null ? workerPool.size() : null));
	}

	/**
	 * The attribute must be a String that parses to exactly 1. For example, "1" gives true, "0"
	 * gives false and a debug line, "abc" gives false through the caught NumberFormatException,
	 * and an absent attribute gives false.
	 */
	private boolean isValidReceiver(Config config) {
		String methodName = "isValidReceiver";
		boolean flag = false;
		String activeStatusCD = "ACTIVESTATUSCD"; 
		if (config != null && config.getAttribute(activeStatusCD) != null)
		{
			try{
				flag = (Integer.parseInt((String) config.getAttribute(activeStatusCD)) == 1) ? true : false;
				if(!flag) {
					if(DebugLogger.isDebugEnabled(sourceClass)) {
						logDebug(methodName, "Receiver: " + config.getAttribute("RCVCONFIGID")
								   + " is not enabled");
					}
				}
			}catch(NumberFormatException nfe){
				// Not a number: receiver stays disabled
			}
		}	
		return flag;
	}

	/**
	 * Creates receiver worker and adds it pool
	 * 
	 * @param config
	 * @param transportType
	 * @param threadPool
	 * @return RCVCONFIGID [ConfigID of instance]
	 */
	private String createWorker(Config config, String transportType, Map<String, JDBCReceiverWorker> threadPool) {
		String methodName = "createWorker";
		logEntry(methodName, "Creating new receiver worker object");
		String rcvConfigID = null;
		if (config != null) {
			rcvConfigID = (String) config.getAttribute("RCVCONFIGID");
			logDebug(methodName, "Going to create worker object for receiver: " + rcvConfigID);
			JDBCReceiverWorker rcvWorkerHandle = new JDBCReceiverWorker(config, transportType);
			// A second config with the same RCVCONFIGID replaces the earlier worker in this pool,
			// and the replaced worker is never started.
			threadPool.put(rcvConfigID, rcvWorkerHandle);
		}
		logExit(methodName, "Receiver worker object created " + rcvConfigID);
		return rcvConfigID;
	}

	/**
	 * For example, if workerThreads holds {A,B} and the new pool holds {B,C}, the result is {C}.
	 * C's worker moves into workerThreads and is started when polling is on, while the new pool's
	 * B worker is left unused.
	 */
	private List<String> addNewReceivers(HashMap<String, JDBCReceiverWorker> currentRcvrs) {
		String methodName = "findingNewReceivers";
		logEntry(methodName, "Adding receivers");
		List<String> newReceivers = new ArrayList<String>();

		String rcvConfigID;

		//Clone current WebBoxes.
		HashMap<String, JDBCReceiverWorker> tempRcvrs = (HashMap<String, JDBCReceiverWorker>) currentRcvrs.clone();
		logDebug(methodName, "Current receiver list cloned", tempRcvrs);

		Set<String> newSet = tempRcvrs.keySet();
		newSet.removeAll(workerThreads.keySet());
		logDebug(methodName, "After removing old receiver set", newSet);

		newReceivers.addAll(newSet);
		logDebug(methodName, "New receivers :", newReceivers);

		if (newReceivers != null && newReceivers.size() > 0) {
			Iterator<String> iter = newReceivers.iterator();
			while (iter.hasNext()) {
				rcvConfigID = iter.next();
				logDebug(methodName, "New Receiver ConfigID: " + rcvConfigID);
				//get the receiver from new pool
				JDBCReceiverWorker rcvrHandle = currentRcvrs.get(rcvConfigID);
				//update current workerthread pool
				workerThreads.put(rcvConfigID, rcvrHandle);
				//now start worker, unless polling is disabled on this instance
				if (startReceiver) {
					startReceiver(rcvrHandle);
				}
				logDebug(methodName, "New Receiver started: " + rcvConfigID);
			}
		}
		logExit(methodName, "Found new receivers: " + newReceivers.size());
		return newReceivers;
	}

	private List<String> removeOldReceivers(HashMap<String, JDBCReceiverWorker> currentRcvrs) {
		String methodName = "removeOldReceivers";
		logEntry(methodName, "Remove Old Receivers");
		List oldReceivers = new ArrayList<String>();

		// The clone protects workerThreads in the same way, so running workers are not dropped
		// from the map by removeAll before they are stopped.
		HashMap<String, JDBCReceiverWorker> tempRcvrs = (HashMap<String, JDBCReceiverWorker>) this.workerThreads.clone();
		logDebug(methodName, "Receivers cloned : ", tempRcvrs);

		Set<String> newSet = tempRcvrs.keySet();
		newSet.removeAll(currentRcvrs.keySet());
		logDebug(methodName, "After removing new receivers : ", newSet);

		oldReceivers.addAll(newSet);

		// Continuing the example, workerThreads is now {A,B,C} against the new pool {B,C}, so only
		// A is removed and stopped. Stopping happens whether or not polling was ever enabled.
		if (oldReceivers != null && oldReceivers.size() > 0) {
			Iterator<String> iter = oldReceivers.iterator();
			while (iter.hasNext()) {
				String rcvConfigID = iter.next();
				logDebug(methodName, "Stopping old receiver : " + rcvConfigID);
				JDBCReceiverWorker worker = workerThreads.remove(rcvConfigID);
				stopReceiver(worker);
				logDebug(methodName, "Stopped old receiver : " + rcvConfigID);
			}
		}

		logExit(methodName, "Removed old receivers: " + oldReceivers.size());
		return oldReceivers;
	}

	private void startReceiver(JDBCReceiverWorker worker) {
		worker.start();
	}

	private void stopReceiver(JDBCReceiverWorker worker) {
		worker.stopWork();
	}

	private static void logDebug(String methodName, String message) {
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			logger.debug(sourceClass, methodName, message);
		}
	}

	/**
	 * The message and the object's toString are joined only after the debug check passes, so a map
	 * is never turned into text when debug is off.
	 */
	private static void logDebug(String methodName, String message, Object obj) {
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			logger.debug(sourceClass, methodName, message+obj);
		}
	}

	private static void logEntry(String methodName, String message) {
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			logger.entry(sourceClass, methodName, message);
		}
	}
	
	private static void logExit(String methodName, String message) {
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			logger.exit(sourceClass, methodName, message);
		}
	}
	
	/**
	 * Unlike the other helpers, this one logs whether or not debug is enabled for the class.
	 */
	private static void logInfo(String methodName, String message) {
			logger.info(sourceClass, methodName, message);
		}	
}
