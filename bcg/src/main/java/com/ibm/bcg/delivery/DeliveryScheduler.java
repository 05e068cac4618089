/*
 * Schedules and runs outbound delivery for FTP scripting gateways, which pick up documents from
 * per-gateway folders on disk. startWork loads the gateway cache and lock manager and keeps the
 * FTP scripting configs that are not disabled. checkConfig groups configs whose connection,
 * schedule, lock user and script file agree, and one scheduler task is created per group, carrying
 * this object and the group's gateway ids. sendScheduledDocuments locks and reads each waiting
 * file, hands the whole run to SenderFramework in one call, then moves each file to its sent or
 * dated fail folder, releases the lock and logs state and events. updateGateways cancels and
 * rebuilds every task from fresh cache data, and stopWork cancels the tasks, the timer and the
 * locks.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.delivery.cache.GatewayCache;
import com.ibm.bcg.delivery.cache.GatewayConfig;
import com.ibm.bcg.delivery.cache.GatewayTransportCache;
import com.ibm.bcg.server.BCGUtilDelegate;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.FTPScriptConfig;
import com.ibm.bcg.server.FTPScriptingLock;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.BCGLockManagerFactory;
import com.ibm.bcg.server.util.BCGLockManagerInterface;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.scheduler.Scheduler;
import com.ibm.bcg.util.scheduler.TaskInfo;
import com.ibm.bcg.util.scheduler.TaskStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;

/**
 * This class schedules the sending of documents from the gateway directories
 * of FTP scripting gateways. Gateways with the same configuration share one
 * scheduled FTPScriptTaskHandler.
 *
 */

public class DeliveryScheduler implements DeliverySchedulerManager {

    /**
     * Lock lifetime handed to the lock manager factory in initialize; msMaxLockLife holds the same
     * value.
     */
    private static final int MAXLOCKLIFE = 180000;
 // Lock Generator
	private BCGLockManagerInterface lockManager = null;
    private static final String DM_COMPONENT = "DM"; // Delivery Manager Component
	public static final String copyright =
		"Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. " +
				"(C) Copyright Sample Vendor 2007 - All Rights Reserved. " +
				"US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Sample Vendor.";

	/**
	 * Class name passed as the source class on every log entry written by this scheduler.
	 */
	private static final String sourceClass = DeliveryScheduler.class.getName();
	//creating the logger instance.
    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
    private VMSLog vmsLog = null;
    private GatewayCache objGwCache;
    private GatewayTransportCache objTransCache;
    /**
     * Candidate configs appended by setInitialParams; checkConfig removes entries from this very
     * list while grouping, so after scheduling it is empty and the next setInitialParams call
     * starts from nothing.
     */
    private ArrayList arrGatewayConfigs = new ArrayList();
    private String[] tasksList =new String[0];
    private Hashtable refreshLockHM = null;
    /**
     * Recreated by each initialize, which cancels any earlier Timer first; stopWork cancels it
     * again.
     */
    private Timer timer = null;
    private ArrayList arrScheduledGateways = new ArrayList();
    private HashMap arrGateways = new HashMap();
    private String[] gatewayIds = new String[0];
    private GatewayConfig deliveryConfigs = null;
    /**
     * Root folder read from bcg.delivery.gatewayDirectory; a gateway with id N uses the subfolders
     * N.gw for waiting files, N.sent for delivered ones and N.fail for failures.
     */
    private String gwDir = "";
    private final long msMaxLockLife=MAXLOCKLIFE;
    private Scheduler sched=null;
    /**
     * Maps each scheduler task id to its group's gateway id string, such as ",12,15"; stopWork and
     * updateGateways take its keys to cancel every task.
     */
    private HashMap scheduledTasks=new HashMap();
    /**
     * Transport id that a cached config must have for setInitialParams to keep it.
     */
    private static final String FTP_SCRIPTING_GATEWAY_ID="16";
    private static final GatewayConfig[] GATEWAY_CONFIG=new GatewayConfig[0];
    private static final BusinessDocument[] BUSINESS_DOCS=new BusinessDocument[0];
    private static final String[] GATEWAY_IDS=new String[0];
    private long MAX_LOCK_AGE = 240000;
	private long MAX_QUEUE_AGE = 740000;
	private int LOCK_MAX_RETRIES = 3;
	private long LOCK_RETRY_INTERVAL = 260000;
	/**
	 * Upper bound on the files tried from one gateway folder in one run. It is reread from the
	 * bcg.maxBatchSize router property for each gateway and falls back to 1000 when the property
	 * is missing or not a number.
	 */
	private int maxBatchSize=1000;
	/**
	 * Reads each locked file into a BusinessDocument in sendScheduledDocuments.
	 */
	private LockSchedulerUtil lcu= new LockSchedulerUtil();
	private String httpVersion="1.0";
	private int httpSocketTimeout = 120000;
	/**
	 * Gateway ids, held as Integers, loaded from the gateway cache by setInitialParams; the
	 * parameter of sendScheduledDocuments with the same name hides this field inside that method.
	 */
	ArrayList arrGwIds= null;
    RouterProperty rup = null;



	/**
	 * This is the constructor for the DeliveryScheduler class
	 *

	 */
	public DeliveryScheduler(){
		String sourceMethod="DeliveryScheduler";
		LOGGER.debug(sourceClass,sourceMethod,"In deliveryScheduler After logger initialization.");
	}



	/**
	 * This method is responsible for getting the cache object.
	 *
	 * @param cacheCode cache code.
	 * @return cache object.
	 */
	private CacheInterface getCache(String cacheCode) {
        // Returns null when the admin service is missing or when either lookup throws, so callers
        // must check the result; initialize does this only for the gateway cache.
        String sourceMethod="getCache";
        CacheInterface configCache = null;
        BCGAdminService adminSrvc = null;
        try {
            LOGGER.debug(sourceClass,sourceMethod,"Entered....");
            adminSrvc = BCGAdminServiceFactory.getAdminService();
            if (adminSrvc == null) {
          	  LOGGER.debug(sourceClass,sourceMethod,"adminSrvc is null");
                return configCache;
            }
        } catch (Exception e) {
        	LOGGER.error(sourceClass,sourceMethod,"while getting admin service "+ e.getMessage());
            return configCache;
        }
        try {
            configCache =(CacheInterface) adminSrvc.getBcgCacheMgr().getCache(cacheCode);
            return configCache;
        } catch (Exception e) {
        	LOGGER.error(sourceClass,sourceMethod,"Exception in getCacheMgr()", e);
        }
        return configCache;
    }

	 /**
     * Initializes the lock manager, the caches and the initial parameters.
     * Called by startWork().
     *
     */

	private boolean initialize(){
		String sourceMethod="initialize";
		// A fresh lock-refresh table and Timer are made on every initialize, and any earlier Timer
		// is cancelled so its pending work is dropped.
		refreshLockHM=new Hashtable();
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();

		try {
			// A failure here is only logged and initialization goes on with lockManager left null.
			lockManager = BCGLockManagerFactory.getLockManagerInstance(DM_COMPONENT,
					                                                   MAXLOCKLIFE);
			LOGGER.debug(sourceClass,sourceMethod,"<< in DelvieryScheduler created lockManager : " + (lockManager==null));
		}
		catch (Exception excp) {
			LOGGER.error(sourceClass,sourceMethod,"Error while getting LockManager for DelvieryScheduler " + excp);
		}



	 	//Get object of GatewayConfig cache
	   	objGwCache =(GatewayCache)getCache("105003");

	   	//Get object of gateway transport cache
		objTransCache =(GatewayTransportCache)getCache("105002");

		// Without the gateway cache no config can be loaded, so initialization stops here and
		// vmsLog is not created.
		if(objGwCache == null){
			error(sourceMethod, " The Gateway Cache instance is null ");
			return false;
		}

		// The outcome of setInitialParams becomes the outcome of initialize; vmsLog is created in
		// either case.
		boolean success=setInitialParams();

		 vmsLog = new VMSLog(sourceClass);
		 return success;
	}



	/**
	 * Initializes the scheduler and schedules the tasks for the gateways.
	 *
	 */

	public boolean startWork(){
		String sourceMethod="startWork";
		// started is never changed, so startWork reports true even when initialize fails; that
		// failure appears only in the debug log.
		boolean started=true;


		if(initialize()){
			//Evaluate which gateways are same
			setArrScheduledGateways(checkConfig(arrGatewayConfigs));


			// One task per group. Every group built by checkConfig holds at least one config, so
			// scheduleSendTask never receives an empty list.
			for(int i=0;i<getArrScheduledGateways().size();i++){
				info("startWork","delivery scheduler..starting to schedule the tasks");
				scheduleSendTask((ArrayList)getArrScheduledGateways().get(i),this);
			}

		}
		else
			debug(sourceMethod,"DeliveryScheduler:Initialization did not go through.");

		info(sourceMethod, "DeliveryScheduler: Start Up Bean Started = "+started);
	    return started;
	}




	/**
	 * Cancels the scheduled tasks and removes the locks.
	 *
	 */
    public void stopWork(){
		String sourceMethod="stopWork";
		// The keys are copied into an array first because cancelScheduledTasks removes entries
		// from scheduledTasks while it loops over them.
		cancelScheduledTasks((String[])scheduledTasks.keySet().toArray(new String[0]));
		if (timer != null) {
			timer.cancel();
		}
		//delete all the locks
		try {
			// Lock cleanup runs after the tasks are cancelled; one try covers both calls, so if
			// clearing the message locks throws, lockManager.cancel is not reached.
			FTPScriptingLock ftpscriptlock=FTPScriptingLock.getInstance();
			ftpscriptlock.clearLockFromMessageLock();
			lockManager.cancel();
		}
		catch (Exception ex) {
			error(sourceMethod,"Error in removing the locks while canceling task " + ex.getMessage());
		}

	}


   /**
    * Sends the documents waiting in the directories of the given gateways
    * and moves them to the sent or failed folders.
    * @param arrGwIds gateway ids
    */
    public void sendScheduledDocuments(ArrayList arrGwIds){
   	// Collects documents from every listed gateway first, in three parallel lists holding the
   	// document, its config and its gateway id at the same index. It then makes one SenderFramework
   	// call for all of them and routes each result. Gateways missing from the cache, not ENABLED or
   	// offline are skipped without a log entry.
   	String sourceMethod="sendScheduledDocuments";
   	GatewayConfig deliveryConfig=null;
   	int iBusinessDocuments =1;
	File gatewayDir=null;
	File gatewayDirSent=null;
	File gatewayDirFailed=null;
	File [] gatewayFiles = null;
	String msgId="";
	String fPath="";
	BusinessDocument doc=null;
	SenderResult[] senderResults=null;
	ArrayList arrConfig=new ArrayList();
	ArrayList arrBussDocs = new ArrayList();
	ArrayList arrGwIdsForSender= new ArrayList();



	Iterator it = arrGwIds.iterator();
	while(it.hasNext()){
 	  String gwId=(String)it.next();
 	   //Get the config of each gateway from the cache.
	   deliveryConfig =objGwCache.getGatewayConfig(gwId);

 	   // Process only those gateways which are enabled and online
 	   if(deliveryConfig != null && deliveryConfig.getEnabledFlag() == GatewayInfo.ENABLED && deliveryConfig.getOnlineFlag()){
	       // A BCGException inside this block, such as a missing root folder, ends work on this
	       // gateway only; the loop moves on to the next id, and documents already collected are
	       // still sent.
	       try
	 	   {
	 		  File gatewayRootDir = new File(gwDir);
	 		  info(sourceMethod,  " gateway Root Dir is:" + gatewayRootDir.getAbsolutePath());

	 		  if(!gatewayRootDir.exists()){
			     throw new BCGException(" Gateway root directory '" + gwDir + "' does not exist!");
			  }
			  // Missing .gw, .sent and .fail folders are created on demand. A failed mkdir is
			  // ignored, and when the .gw folder still does not exist, no files are read for this
			  // gateway.
			  gatewayDir = new File(gatewayRootDir, gwId + ".gw");

			  if (!gatewayDir.exists()){
			     if (gatewayDir.mkdir())
			     {
			     	LOGGER.debug(sourceClass,sourceMethod,gatewayDir.getAbsolutePath() + " Directory created ");
			     }
			  }
			  debug(sourceMethod,  " Gateway directory is '" + gwId + ".gw" );
			  debug(sourceMethod,  " Moving Ahead" );
			  gatewayDirSent= new File(gatewayRootDir,gwId+ ".sent");
 	    	  gatewayDirFailed=new File(gatewayRootDir,gwId+ ".fail");

			  if (!gatewayDirSent.exists()){
			     if (gatewayDirSent.mkdir())
			     {
			     	LOGGER.debug(sourceClass,sourceMethod,gatewayDirSent.getAbsolutePath() + " Directory created ");
			     }
			  }
			  if (!gatewayDirFailed.exists()){
			     if (gatewayDirFailed.mkdir())
			     {
			     	LOGGER.debug(sourceClass,sourceMethod,gatewayDirFailed.getAbsolutePath() + " Directory created ");
			     }
			  }
			  int iFiles = 0;
			  if(gatewayDir.exists()){
				 gatewayFiles = gatewayDir.listFiles();
				 rup = RouterProperty.getInstance();
				 try {
					// Worked: with bcg.maxBatchSize set to 1000 and 2500 files in the folder, only
					// the first 1000 entries in listFiles order are tried in this run; the rest
					// wait for a later run.
					maxBatchSize = Integer.parseInt(rup.getProp("bcg.maxBatchSize"));
				} catch (Exception e) {
					LOGGER.debug(sourceClass,sourceMethod,"error in parsing maxBatchSize" + e);
					maxBatchSize = 1000;
				}

                 debug(sourceMethod, "maxBatchSize is " + maxBatchSize);

				  while(iFiles < maxBatchSize  && iFiles<gatewayFiles.length){

					  File gwFile = gatewayFiles[iFiles];
					  if(gwFile == null){
						 error(sourceMethod, "null file in list for gateway '" + gwId + "' !");
					  } else {

						 // The file name serves as both message id and lock key. It is trimmed
						 // first, and a name equal to "null" in any letter case is rejected with
						 // an error.
						 msgId = gwFile.getName();
						 debug(sourceMethod,"File obtained...name is "+msgId);
						 if(msgId == null){
							error(sourceMethod, "null file name in gateway '" + gwId + "' !");
						 } else {
 							msgId = msgId.trim();
							if(msgId.equalsIgnoreCase("null")){
							   error(sourceMethod, "file name = 'null' in gateway '" + gwId + "' !");
							} else {
							   fPath = gwFile.getPath();
							   if (gwFile.exists()) {
									try{
										// Create the lock
										debug(sourceMethod,"Create Lock for msgid :" + msgId);
										// A false return means the lock could not be created, so
										// the file is skipped in this run without being read.
										if (lockManager.createLock(msgId)) {
											debug(sourceMethod,"DS created msg lock = '" + msgId + "'");
											doc = null;
											// When getDocument returns null or throws, the finally
											// block releases the lock at once so a later run can
											// try the file again. Only a readable document keeps
											// its lock until its sender result is processed.
											try {
												doc =lcu.getDocument(gwFile);
											} finally {
												// release the lock when no document could be read
												if (doc == null)
													lockManager.deleteLock(msgId);
											}
											if (doc != null) {
												arrBussDocs.add(doc);
												debug(sourceMethod,"deliveryConfig is "+deliveryConfig);
												// deliveryConfig is already known to be non-null
												// here, so the three lists always grow together and
												// stay aligned by index for sender.send.
												if(deliveryConfig!=null)
												   arrConfig.add(deliveryConfig);
												arrGwIdsForSender.add(gwId);
											}
										} else {
											debug(sourceMethod,"DS could NOT create msg lock = '" + msgId + "'");
										}
									} catch (IOException ioe){
										error(sourceMethod,VMSLog.getStackTrace(ioe));
									} catch (Exception ex){
										error(sourceMethod,VMSLog.getStackTrace(ex));
									}
							   }
						    }
						 }
					  }
					  // Every entry tried counts, including null or rejected ones, so these also
					  // use up the batch limit.
					  iFiles++;
				  }
			  }

		   }
  		   catch (BCGException bcge)
 		   {
			 error(sourceMethod,"Class DeliverySceduler: Exception in SenderFramework send Method"+bcge.getMessage());
		   }
 	   }
	}
	info(sourceMethod, "Passing documents to Sender Framework.");
	// Nothing is sent or logged when no document was both locked and read.
	if(arrBussDocs.size()>0){
	   try{
		   // The constructor gets deliveryConfig as last assigned in the loop, which is the lookup
		   // for the final gateway id in the list; the config of each document goes in the first
		   // array passed to send.
		   SenderFramework sender = new SenderFramework(deliveryConfig);
		   senderResults =sender.send((GatewayConfig[])arrConfig.toArray(GATEWAY_CONFIG),(BusinessDocument[])arrBussDocs.toArray(BUSINESS_DOCS),
		   (String[])arrGwIdsForSender.toArray(GATEWAY_IDS));
	   }
	   catch (BCGSenderException bcge) {
 		 error(sourceMethod,"Class DeliverySceduler: Exception in SenderFramework send Method"+bcge.getMessage());
	   }
	   catch (Exception ex) {
		  error(sourceMethod,"Class DeliverySceduler: Unknown Exception in SenderFramework send Method "+ex.getMessage());
	   }
	   // A null result array, which also happens when send threw, sends every collected document
	   // down the failure path below.
	   if(senderResults!=null){

 		  for (int iCheckResults=0;iCheckResults<senderResults.length;iCheckResults++) {
				SenderResult checkResult=senderResults[iCheckResults];
				String result=checkResult.getSendStatus();
	  			LOGGER.debug(sourceClass,sourceMethod,"Sender Result for "+ iCheckResults+ " is "+ result);
		        processSenderResult(checkResult);
		   }
	   }
 	   else{
		  LOGGER.warning(sourceClass,sourceMethod,"Sender result array returned is null. Try next time");
		  // Each file's path is rebuilt from the OutboundGatewayId attribute and the document
		  // UUID, so these must equal the gateway id and file name the document was read from for
		  // the move to find the file.
		  Iterator it1=arrBussDocs.iterator();
		  while(it1.hasNext()){

			  BusinessDocument bdo=(BusinessDocument)it1.next();
			  String gwId=(String)bdo.getAttribute("OutboundGatewayId");
			  String docId=bdo.getDocumentUUID();
			  File fromFile=new File(gwDir+"/"+gwId+".gw",docId);
			  File baseDir=new File(gwDir+"/"+gwId+".fail");
			  //creating directory based on the current date.
			  File toFile=Util.createCurrentDateUUIDPath(baseDir, fromFile.getName());
			  try
			  {
				 LOGGER.debug(sourceClass,sourceMethod, " Failure Result :Trying to rename from file = " +fromFile.getAbsolutePath() + " to file = "+toFile.getAbsolutePath());
				 boolean moveResult = Util.moveFile(fromFile,toFile);

				 if(moveResult)
				   { LOGGER.debug(sourceClass,sourceMethod, "Moved the file from gateway folder to failed folder");
				   }
			  }
			  catch(IOException ioe) {
                   LOGGER.debug(sourceClass,sourceMethod,"error in moving file" + ioe);
               }

		  			//delete the lock
		  			debug(sourceMethod,"Delete Lock for msgid :" + msgId);
		  			// The lock is keyed by the document UUID, which releases the lock taken in
		  			// createLock when the UUID equals the file name used there.
		  			lockManager.deleteLock(bdo.getDocumentUUID());

		  	  		String[] params = new String[1];
		  	  		params[0] = " Unable to send the document through FTPScripting Sender.";
		  	  		LOGGER.debug(sourceClass,sourceMethod, " Logging the BDO for the SenderResult in FTPScripting Gateway for failed case ");

					// Marks the document Failed and logs event 250001 with the reason text as its
					// parameter. It then logs the document with the same event code, matching the
					// failure handling in processSenderResult and logEvents.
					bdo.getState().setCurrentState("Failed");
			  		EventInfo eventinfo = new EventInfo("250001",bdo,params);
			  		//Log the Event
					BCGUtilDelegate bcgUtilDelegate=new BCGUtilDelegate();
					bcgUtilDelegate.logEvent(eventinfo);
					LOGGER.debug(sourceClass,sourceMethod, " After The event is Logged");
					//Log the document leg
					bdo.setValue("EventCode", "250001");
					vmsLog.log(sourceMethod,bdo);
		   }
		}


    }
  else {
  	  LOGGER.debug(sourceClass,sourceMethod,"No files to send for the FTP Scripting gateway..returning" );
  }
   }


  /**
	  * This method schedules tasks specific to the gateway
	  *
	*/

	private void scheduleSendTask(ArrayList gwConfgs, DeliverySchedulerManager wm){
		 // Builds one scheduled task for a group of matching configs. The context string puts a
		 // comma before each gateway id, so ids 12 and 15 give ",12,15". The schedule attributes
		 // are read from the last config in the group, the one left in gwConfig after the loop.
		 String sourceMethod="scheduleSendTask";
		 FTPScriptTaskHandler ftpScriptTaskHndlr = null;
		
		 FTPScriptConfig config=new FTPScriptConfig();
		 GatewayConfig gwConfig = null;
		 TaskInfo taskInfo = null;
		 String gwIds="";
		 Iterator iter=gwConfgs.iterator();

	     while(iter.hasNext()){
	    	 gwConfig= (GatewayConfig) iter.next();
	    	 gwIds = gwIds+ "," + gwConfig.getGatewayId();
	     }


		 debug(sourceMethod, "creating a new FTPScriptTaskHandler for  gwIds = " + gwIds) ;
		 // Create a new Task Handler for the gateway ids
		 ftpScriptTaskHndlr = new FTPScriptTaskHandler(wm);

		 // Use the POLLINTREVAL to schedule the task
		 taskInfo = sched.createTaskInfo();
		 taskInfo.setContext(gwIds);
		 taskInfo.setTaskHandler(ftpScriptTaskHndlr);

		 // Worked: a POLLINTERVAL of "300000" parses to 300000, which is above 0, and becomes a
		 // fixed repeat interval. A null, "0" or negative value switches to calendar scheduling. A
		 // non-numeric value makes parseLong throw NumberFormatException, which leaves this
		 // method.
		 if(((String)gwConfig.getAttribute("bcg.gateway.POLLINTERVAL")!=null)&&
			Long.parseLong((String)gwConfig.getAttribute("bcg.gateway.POLLINTERVAL"))>0){
		    taskInfo.setRepeatInterval(Long.parseLong((String)gwConfig.getAttribute("bcg.gateway.POLLINTERVAL")));
		    debug(sourceMethod, "scheduling the task for a repeat interval of "+ (String)gwConfig.getAttribute("bcg.gateway.POLLINTERVAL"));
		 }
		 else{
		    debug(sourceMethod,"inside else for caledar based scheduling");
			String hourOpt = (String)gwConfig.getAttribute("bcg.gateway.HOUROPT");
			String minOpt = (String)gwConfig.getAttribute("bcg.gateway.MINUTEOPT");
			String daysOfMonth = (String)gwConfig.getAttribute("bcg.gateway.DAYOFMONTH");
			String daysOfWeek = (String)gwConfig.getAttribute("bcg.gateway.DAYOFWEEK");
			debug(sourceMethod," calendar based scheduling printing values -hourOpt="+hourOpt+"minOpt="+minOpt+"daysOfMonth="+daysOfMonth+"daysOfWeek="+daysOfWeek);
			// Days of week take priority over days of month; when neither is set, only the hour
			// and minute options are passed.
			if (daysOfWeek !=null){
			   taskInfo.setRepeatInterval(null, daysOfWeek, hourOpt, minOpt);
			}else if (daysOfMonth !=null){
			   taskInfo.setRepeatInterval(daysOfMonth, null, hourOpt, minOpt);
			}else{
			   taskInfo.setRepeatInterval(hourOpt, minOpt);
			}
		 }

		 try{
			 // Only a task that was created is recorded in scheduledTasks; after a BCGException
			 // the group has no task until the next updateGateways.
			 TaskStatus taskStatus = sched.create(taskInfo);
			 debug(sourceMethod,"Scheduled the task from delivery scheduler.. "+taskStatus.getTaskName());
			 //map the task id to the gateway ids
			 LOGGER.debug(sourceClass,sourceMethod,"going to put task in ScheuledTasks with TaskID "+taskStatus.getTaskId()+  "gateway ID is " + gwIds);
			 scheduledTasks.put(taskStatus.getTaskId(),gwIds);
		 }
		 catch(BCGException bcge)
		 {
			error(sourceMethod,"Exception in Sceduling task." + bcge.getMessage() );
		 }

	}


	 /**
	  * This method is used to cancel scheduled task for the ftpscripting gateway
	  * It is called by stopWork() and updateGateways().
	  *
	 */
	private void cancelScheduledTasks(String[] taskIds){
		// Each id is removed from scheduledTasks before the cancel attempt, so a task whose cancel
		// throws is still dropped from the map.
		String sourceMethod="cancelScheduledTasks";
		info(sourceMethod,"Cancelling schduled tasks:" + taskIds.toString());
        for( int i=0;i<taskIds.length;i++)
        {
			scheduledTasks.remove(taskIds[i]);
			try{
				//cancel the scheduled tasks
				sched.cancel(taskIds[i]);
			}
			catch (Exception ex)
			{
				error(sourceMethod,"Exception occured while canceling the scheduled tasks for ftp scripting gateway " + ex.getMessage());
			}
		}
	}


	 /**
	 * This method groups the gateway configurations that have the same
	 * settings. The given list is emptied in the process.
	 *
	 * @return arraylist of the groups.
	 *
	 */
	public ArrayList checkConfig(ArrayList arrGwConfigs) {
		// Both ArrayListDupOne and ArrayListDupTwo refer to the caller's list itself, so removals
		// show in both loops and the list ends empty. Worked: for [A,B,C] with configIsSame(A,C)
		// true, pass one removes A (itself) and C, giving the group [A,C] and leaving [B]; pass
		// two gives [B]; the result is [[A,C],[B]]. Each config is compared only with the first
		// member of its group.
		String sourceMethod="checkConfig";
		int k=0;
 		ArrayList ArrayListDupOne = arrGwConfigs;
		ArrayList ArrayListDupTwo = arrGwConfigs;
		ArrayList excludeCover = new ArrayList();
		ArrayList exclude = new ArrayList();
		// check configurations of gateway
		// which means we check ipaddress/username/password/
		//ans poll interval

		  // matching entries are removed from the list, so the first entry is always compared
		  int i = 0;
		  while( i < ArrayListDupTwo.size() ){
			  GatewayConfig confTemp = (GatewayConfig)ArrayListDupTwo.get(i);
			  // The inner loop starts at 0, so the first config meets itself and always joins
			  // its own group.
			  for( int j = 0; j < ArrayListDupOne.size(); j++ ){
				//This function compares the IP addresses/usernames/passwords
				//and the poll interval
				  if(confTemp == ArrayListDupOne.get(j) || configIsSame(confTemp,(GatewayConfig)ArrayListDupOne.get(j))){
					 //add this object to exclude
					 exclude.add((GatewayConfig)ArrayListDupOne.get(j));
					 // The j-- after each removal keeps the element that shifted into slot j from
					 // being skipped.
					 ArrayListDupTwo.remove(j);
					 debug(sourceMethod,"ArrayList DupTwo size is " + ArrayListDupTwo.size());
					 j--;
				  }
			   }
			   // excludeCover gets one ArrayList per group, and a new list is started for the next
			   // group.
			   excludeCover.add(exclude);
			   exclude = new ArrayList();
 		 }

		 debug(sourceMethod, "check config: exclude cover size = " + excludeCover.size());
		  //print the exclude Cover
		 for(int i1=0;i1<excludeCover.size();i1++)
		 {
			 for(int j=0;j<((ArrayList)excludeCover.get(i1)).size();j++)
			 {
 				 GatewayConfig objConf=(GatewayConfig)((ArrayList)excludeCover.get(i1)).get(j);
 				 debug(sourceMethod, "Gateway Id:" + j +  ": " + objConf.getName() + ":" + objConf.getGatewayId());

			 }
		 }

		 debug(sourceMethod, "check config : Final array size = " + excludeCover.size());

		 return excludeCover;
	 }


	/**
	 * This function comapares the configurations of two gateways.
	 *
	 * @param  SchedGw GatewayConfig object.
	 * @param  NewGw GatewayConfig object.
	 * @return boolean.
     */
	private boolean configIsSame(GatewayConfig SchedGw, GatewayConfig NewGw){
		// what are we looking for??,IP/username/password/pollinterval
		String sourceMethod="configIsSame";

		// A check fails only when both sides have a value and the values differ; a missing value
		// on either side counts as a match. Transport id, server IP, user id and password are
		// compared ignoring case, while poll interval and calendar options must match exactly.
		// After these, the lock user and the script file are checked under their own rules.
		debug(sourceMethod,"transport IDs = " + SchedGw.getTransportId() + " : " + NewGw.getTransportId());
		String sGwAttribute = SchedGw.getTransportId();
		String sNewGwAttribute = NewGw.getTransportId();


		if( (sGwAttribute != null &&
			 sNewGwAttribute != null) &&
			 !sGwAttribute.equalsIgnoreCase(sNewGwAttribute)
		  ){
			 return false;
		}

		debug(sourceMethod,"Server IP  = " + (String)SchedGw.getAttribute("bcg.gateway.SERVERIP") + " : " + (String)NewGw.getAttribute("bcg.gateway.SERVERIP") );
		sGwAttribute =(String)SchedGw.getAttribute("bcg.gateway.SERVERIP");
		sNewGwAttribute =(String)NewGw.getAttribute("bcg.gateway.SERVERIP");

		if( (sGwAttribute != null &&
			 sNewGwAttribute != null) &&
			 !sGwAttribute.equalsIgnoreCase(sNewGwAttribute)
		  ){
			 return false;
		}


		debug(sourceMethod,"LOGINs  = " + (String)SchedGw.getAttribute("bcg.gateway.USERID") + " : " + (String)NewGw.getAttribute("bcg.gateway.USERID") );
		sGwAttribute =(String)SchedGw.getAttribute("bcg.gateway.USERID");
		sNewGwAttribute =(String)NewGw.getAttribute("bcg.gateway.USERID");

		if( (sGwAttribute != null &&
			 sNewGwAttribute != null) &&
			 !sGwAttribute.equalsIgnoreCase(sNewGwAttribute)
		  ){
			 return false;
		}


		// Passwords are never written to the log, only masked placeholders.
		debug(sourceMethod,"Passwords  = **** : ****" );
		sGwAttribute =(String)SchedGw.getAttribute("bcg.gateway.PASSWORD");
		sNewGwAttribute =(String)NewGw.getAttribute("bcg.gateway.PASSWORD");

		if( (sGwAttribute != null &&
			 sNewGwAttribute != null) &&
			 !sGwAttribute.equalsIgnoreCase(sNewGwAttribute)
		  ){
			 return false;
		}



		sGwAttribute =(String)SchedGw.getAttribute("bcg.gateway.POLLINTERVAL");
		sNewGwAttribute =(String)NewGw.getAttribute("bcg.gateway.POLLINTERVAL");
		if( (sGwAttribute != null &&
			 sNewGwAttribute != null)){
			 debug(sourceMethod, "pollinterval for gatewayID " + SchedGw.getGatewayId()  +"is " + sGwAttribute );
			 debug(sourceMethod, "pollinterval for gatewayID " + NewGw.getGatewayId()  +"is " + sNewGwAttribute );

			 if (!sGwAttribute.equals(sNewGwAttribute) ){
			 	return false;
			}
		 }

		 /***************************************
		 This part is for the calender based scheduling
		 ***********************************************/
		 String hourOpt = (String)SchedGw.getAttribute("bcg.gateway.HOUROPT");
		 String NewhourOpt = (String)NewGw.getAttribute("bcg.gateway.HOUROPT");
		 String minOpt = (String)SchedGw.getAttribute("bcg.gateway.MINUTEOPT");
		 String newminOpt = (String)NewGw.getAttribute("bcg.gateway.MINUTEOPT");
		 String daysOfMonth = (String)SchedGw.getAttribute("bcg.gateway.DAYOFMONTH");
		 String newdaysOfMonth = (String)NewGw.getAttribute("bcg.gateway.DAYOFMONTH");
		 String daysOfWeek = (String)SchedGw.getAttribute("bcg.gateway.DAYOFWEEK");
		 String newdaysOfWeek = (String)NewGw.getAttribute("bcg.gateway.DAYOFWEEK");

		 debug(sourceMethod,"going for month check");
		 if((daysOfMonth!=null)&&(newdaysOfMonth!=null)&&!(daysOfMonth.equals( newdaysOfMonth)))
 			  return false;

		 debug(sourceMethod,"going for week check");
		 if((daysOfWeek!=null)&&(newdaysOfWeek!=null)&&(!daysOfWeek.equals(newdaysOfWeek)))
 			  return false;

		 debug(sourceMethod,"going for hour check");
		 if((NewhourOpt!=null)&&(hourOpt!=null)&&!(hourOpt.equals(NewhourOpt)))
 			  return false;

		 debug(sourceMethod,"going for minute check");
		 if((minOpt!=null)&&(newminOpt!=null)&&(!minOpt.equals(newminOpt)))
 			  return false;


         debug(sourceMethod,"before going to check lockUser");

         String lockUser = (String)SchedGw.getAttribute("bcg.gateway.LOCKUSER");
         String newlockUser = (String)NewGw.getAttribute("bcg.gateway.LOCKUSER");

         // Unlike the checks above, a null lock user matches only another null, so a gateway with
         // a lock user never groups with one that has none.
         if(lockUser == null ? newlockUser != null : !lockUser.equals(newlockUser))
         	return false;

		 debug(sourceMethod,"before going to check ScriptFile");
		 // checkScriptFile returns false when either side lacks a script file, so two configs
		 // without SCRIPT_FILE never count as the same here; in checkConfig each such config still
		 // forms its own group through the identity test.
		 boolean bb = checkScriptFile(SchedGw,NewGw);
		 debug(sourceMethod,"returning from config is same" +bb);

 		 return bb;
	}





    /**
     * arrScheduledGateways holds the groups produced by checkConfig, each an ArrayList of
     * GatewayConfig.
     */
    protected void setArrScheduledGateways(ArrayList arrScheduledGws){
	  arrScheduledGateways = arrScheduledGws;
	}

	protected ArrayList getArrScheduledGateways(){
	  return arrScheduledGateways;
	}


	private void setArrGateways(HashMap arrGws){
      arrGateways = arrGws;
	}

 	private HashMap getArrGateways(){
 	  return arrGateways;
 	}


	void setGatewayIds(String[] gwIds){
	  gatewayIds = gwIds;
	}

	String[] getGatewayIds(){
	  return gatewayIds;
	}

	private void processSenderResult(SenderResult checkResult){
		String sourceMethod="processSenderResult";
		// Only the status "sent", in any letter case, counts as success; every other status takes
		// the failure branch.
		String result=checkResult.getSendStatus();
		boolean success=false;
		success=result.equalsIgnoreCase("sent");

		 BusinessDocument bdo=(BusinessDocument)checkResult.getBusinessDocument();
		 String gwId=(String)bdo.getAttribute("OutboundGatewayId");
		 String docId=bdo.getDocumentUUID();
		 // The source file is found again from the OutboundGatewayId attribute and the document
		 // UUID, the same way as on the null-result path in sendScheduledDocuments.
		 File fromFile=new File(gwDir+"/"+gwId+".gw",docId);

		 if(success){
  			 info(sourceMethod," Message delivery sucessful in first attempt ..moving the files to the sent folder");
 			 LOGGER.debug(sourceClass,sourceMethod, "docId obtained from senderResult = " + docId);
  			 // Delivered files keep their name directly under the gateway's .sent folder, while
  			 // failed files go to a dated path under .fail.
  			 File toFile=new File(gwDir+"/"+gwId+".sent",fromFile.getName());
  			 LOGGER.debug(sourceClass,sourceMethod, " Success Result :Trying to rename from file = " +fromFile.getAbsolutePath() + " to file = "+toFile.getAbsolutePath());
  		     try
  			 {
			 	Util.moveFile(fromFile,toFile);
				LOGGER.debug(sourceClass,sourceMethod, "Moved the file from gateway folder to sent folder");
			}
 			catch(IOException ex)
 			{
				LOGGER.debug(sourceClass,sourceMethod, "Unable to move the file from gateway folder to sent folder");
			}

		}else{
  			   error(sourceMethod," Message delivery failure.");
			   File baseDir=new File(gwDir+"/"+gwId+".fail");
			   //creating directory based on the current date.
			   File toFile=Util.createCurrentDateUUIDPath(baseDir, fromFile.getName());
 	    	   LOGGER.debug(sourceClass,sourceMethod, " Failure Result :Trying to rename from file = " +fromFile.getAbsolutePath() + " to file = "+toFile.getAbsolutePath());
   			   try
   			   {
 			 	   LOGGER.debug(sourceClass,sourceMethod, " Failure Result :Trying to rename from file = " +fromFile.getAbsolutePath() + " to file = "+toFile.getAbsolutePath());
 			 	   boolean moveResult = Util.moveFile(fromFile,toFile);
 			 	   if(moveResult)
 			 	   { LOGGER.debug(sourceClass,sourceMethod, "Moved the file from gateway folder to failed folder");
 			 	   }
 			   }
 			   catch(IOException ioe) {
                   LOGGER.debug(sourceClass,sourceMethod,"error in moving file" + ioe);
               }
 			   //log the failure message
			   Message msg = Util.logInfo(bdo, "250001",
 		    	                                "Failed",DeliveryScheduler.class.getName(), "",
 		    	                                (File) null);
			   // The failure message uses the same 250001 code as its resource id and carries the
			   // sending and receiving partner ids from the document.
			   msg.setValue("ResourceId", "250001");
			   msg.setValue("PartnerId1", bdo.getValue("FromPartnerId"));
			   msg.setValue("PartnerId2", bdo.getValue("ToPartnerId"));
			   LOGGER.log(sourceClass, 1, msg);
		}

		  //delete the lock
		  debug(sourceMethod,"deleting Lock for msgid :" + docId);
		  // The lock is released only after the move, so it covers the file until it has left the
		  // gateway folder; it is released for both outcomes.
		  lockManager.deleteLock(docId);
		  // Records the document size in bytes, or -1 when its location file does not exist.
		  bdo.setValue("MsgLengthIncHeaders",""+ getSize(bdo));
 		//Log the events
		logEvents(checkResult);
	}



	/**
	 * The size comes from document.getLocation(), not from the gateway folder file that was just
	 * moved; -1 marks a missing file.
	 */
	private long getSize(BusinessDocument document)
    {
        File file = document.getLocation();
        if ( file.exists() )
        {
                return file.length();
        }
        return -1;
    }


	/**
	 * Logs each non-null event of the sender result, then the document itself: with state Sent and
	 * SentDocumentTimestamp in epoch milliseconds, or with state Failed and event code 250001.
	 * Nothing beyond the events is logged when the result carries no document.
	 */
	private void logEvents(SenderResult checkResult)
	{
		String sourceMethod="logEvents";
		EventInfo [] events = checkResult.getEvents();
 		BCGUtilDelegate bcgUtilDelegate=new BCGUtilDelegate();
		LOGGER.debug(sourceClass,sourceMethod, " Logging Events for the SenderResult in FTPScripting Gateway" );

		if(events!=null){
		   LOGGER.debug(sourceClass,sourceMethod, " No. of Events to log "+ events.length);
		   for(int i=0;i<events.length;i++){
			   if(events[i] != null)
		   		  bcgUtilDelegate.logEvent(events[i]);
		  }
		}

		BusinessDocument bdo = (BusinessDocument)checkResult.getBusinessDocument();
		boolean status=false;
		LOGGER.debug(sourceClass,sourceMethod, " Logging the BDO for the SenderResult in FTPScripting Gateway " );
		if(bdo!=null){

	 		   status=checkResult.getSendStatus().equalsIgnoreCase("sent");

	   		   if(status){
			        LOGGER.debug(sourceClass,sourceMethod, " Logging the BDO for the SenderResult in FTPScripting Gateway for success");
 		            bdo.getState().setCurrentState("Sent");
	 	            long now = (new Date()).getTime();
		            bdo.setValue("SentDocumentTimestamp","" + now);
		            vmsLog.log(sourceMethod,bdo);
			}else{
			        LOGGER.debug(sourceClass,sourceMethod, " Logging the BDO for the SenderResult in FTPScripting Gateway for failed case ");
		        	bdo.getState().setCurrentState("Failed");
			        bdo.setValue("EventCode", "250001");
			        LOGGER.debug(sourceClass,sourceMethod,"before logging events");
			        vmsLog.log(sourceMethod,bdo);
			}
		}
	}


	/**
	 * Rebuilds the schedule from fresh cache data. All current tasks are cancelled,
	 * setInitialParams refills arrGatewayConfigs after the previous checkConfig emptied it, and
	 * the configs are regrouped and rescheduled. The boolean from setInitialParams is ignored;
	 * when it returns false before adding configs, the list stays empty and no task is scheduled.
	 */
	public void updateGateways() throws Exception{
		String sourceMethod="updateGateways";
		String[] tasksToCancel=null;
		ArrayList tasks = new ArrayList();
		String[] empty = new String[0];
		//iterate through the map. get the task ids and
		//cancel the tasks.

		if((scheduledTasks!=null)&&(!scheduledTasks.isEmpty())){
	  		// Ids are gathered into a list first because cancelScheduledTasks removes keys from
	  		// scheduledTasks, which would break an iterator still walking its key set.
	  		Iterator it = scheduledTasks.keySet().iterator();

	  		while (it.hasNext()){
				String taskId=(String) it.next();
				debug(sourceMethod, " taskId to cancel = "+ taskId);
				tasks.add(taskId);

	 		}

	 	    debug(sourceMethod,"first Cancelling the scheduled tasks...");
	 	    cancelScheduledTasks((String[])tasks.toArray(empty));

	    }
		debug(sourceMethod, "Invoking setInitialParams ..." );
		setInitialParams();

		debug(sourceMethod, "Re-Scheduling the tasks ..." );
		//Reschedule the tasks...
		setArrScheduledGateways(checkConfig(arrGatewayConfigs));

		for(int i=0;i<getArrScheduledGateways().size();i++){
			info(sourceMethod,"delivery scheduler..starting to schedule the tasks");
			scheduleSendTask((ArrayList)getArrScheduledGateways().get(i),this);
		}

	}


	/**
	 * This function set the initial parameters
	 *
	 *
	 * @return boolean.
	 *
	 */
	private boolean setInitialParams(){
		// Loads the gateway ids, this application's scheduler and the gateway root folder, then
		// appends every cached config that has the FTP scripting transport id and is not DISABLED.
		// Returns false only when the cache gives no id list or when the scheduler or property
		// lookup throws.
		String sourceMethod = "setInitialParams";
		int i=0;

		//get the gateways from the cache
		arrGwIds = objGwCache.getArrGatewayIds();

		if(arrGwIds == null){
		   info(sourceMethod, "No Gateway Configured.");
		   return false;
		}
        info(sourceMethod," arrGwIds size = "+arrGwIds.size());
        //initialize the scheduler
		try{
		   sched = Util.getScheduler(getApplicationName());

		   rup = RouterProperty.getInstance();
		   gwDir = rup.getProp("bcg.delivery.gatewayDirectory");

		   info(sourceMethod, "Gateway Directory is:" + gwDir);

		}
		catch(Exception e)
		{
			error(sourceMethod,"DeliveryScheduler:Exception while Initialization:"+e.getMessage());
			return false;
		}

		for(i=0;i<arrGwIds.size();i++){
			info(sourceMethod,"gateway Ids class = "+arrGwIds.get(i).getClass().getName());

			// Cache ids are Integers and configs are keyed by their string form, so Integer 12 is
			// looked up as "12".
			GatewayConfig conf = objGwCache.getGatewayConfig(((Integer)arrGwIds.get(i)).toString());

			if(conf != null)
				info(sourceMethod,"Is gateway enabled = "+conf.getEnabledFlag()+" gateway name = "+conf.getGatewayName());

			// Any enabled flag other than DISABLED passes here, but sendScheduledDocuments also
			// requires ENABLED and online at send time, so a scheduled gateway can still be
			// skipped on each run.
			if(conf != null&&conf.getTransportId().equals(FTP_SCRIPTING_GATEWAY_ID)&&conf.getEnabledFlag()!=GatewayInfo.DISABLED){
				info(sourceMethod,"conf is not null and gateway is ftp scripting.."+conf.getGatewayName());
				arrGatewayConfigs.add(conf);
			}
		}

		return true;
	}



	/**
	 * This function returns the applicationName
	 *
	 * @return string.
	 *
	 * @exception Exception
	 */
	private String getApplicationName() throws Exception{
		// The application name selects the scheduler that setInitialParams obtains from
		// Util.getScheduler.
		String sourceMethod = "getApplicationName()";

		BCGAdminService adminService = BCGAdminServiceFactory.getAdminService();

		return adminService.getApplicationName();
	}



	/**
	 * This function checks whether two gateways use the same script file.
	 *
	 * @param  SchedGw GatewayConfig object.
	 * @param  NewGw GatewayConfig object.
	 * @return boolean.
	 *
	 */
	
	public boolean checkScriptFile(GatewayConfig SchedGw, GatewayConfig NewGw ){
		// True only when both configs have a script file and the names match ignoring case; any
		// exception while reading them gives false.
		String sourceMethod = "checkScriptFile";
		boolean flag = false;
		try{
			String fold = (String)SchedGw.getAttribute("bcg.gateway.SCRIPT_FILE");
			debug(sourceMethod,"found the script for old object"+fold);
			String fnew = (String)NewGw.getAttribute("bcg.gateway.SCRIPT_FILE");
			debug(sourceMethod," found the script for new object" + fnew);
			if(fold != null && fnew!=null ) {
				if(fold.equalsIgnoreCase(fnew)){
					flag = true;
				}
		    }
		 }catch(Exception e){
		 	error(sourceMethod,"error occured in reading the scriptFile"+e);
		    flag = false;
 		 }

		 return flag;
	}



	/**
	 * This function refreshes a pre-existing lock
	 *
	 * @param id String
	 * @return boolean.
	 *
	 */

	public boolean refreshLock(String id){

		// Runs the stored procedure LG_DM_DOC_LOCKU_AH1 with the lock id. A return code of 0 means
		// the lock was refreshed, while any other code or an exception gives false. The statement
		// is closed in finally on every path.
		String sourceMethod = "refreshLock";
		debug(sourceMethod,">>>Refresh lock '" + id + "'");
		CallableStatementWrapper st = null;

		try{
			st = DBManager.getStatement("LG_DM_DOC_LOCKU_AH1", 0, 0, 1);
			st.setString(1, id);
			st.execute();

			if(st.getReturnCode() == 0){
			   return true;
			}else{
			   debug(sourceMethod,">>>>>> LG_DM_DOC_LOCKU_AH1 returned " + st.getReturnCode());
			   return false;
			}
		} catch(Exception e){
			error(sourceMethod,"Exception in refresh lock = " + id + ": " + e);
			return false;
		} finally {
			if (st != null) {
				st.closeNoException();
			}
		}
	}

/**
 * The logging helpers below tag every entry with this class name and the calling method's name.
 */
private BCGLogger logger()
  {
    return LOGGER;
  }

  private void debug(String sourceMethod, String message)
  {
    logger().debug(sourceClass, sourceMethod, message);
  }

  private void info(String sourceMethod, String message)
  {
    logger().info(sourceClass, sourceMethod, message);
  }

  private void error(String sourceMethod, String message)
  {
    logger().error(sourceClass, sourceMethod, message);
  }

}
