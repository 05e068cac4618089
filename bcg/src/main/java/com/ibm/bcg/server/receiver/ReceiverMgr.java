/*
 * Runs each configured custom receiver as its own work item on a container work manager and keeps
 * that set in step with the receiver exit cache. startWork must come first: it reads the three
 * directory properties, checks them, loads the receiver list and last-update date from the cache,
 * and schedules one ReceiverMgrWork per receiver. customWorkArray, which maps transport type to
 * work, and workItems, which holds the scheduled handles, are the shared state that
 * stopCustomReceivers releases, waits on and clears, and that restartThreads rebuilds from the
 * list already held. updateProperties drops receivers the registry marks for removal and, once the
 * cache reports a newer date, releases any receiver missing from the reloaded list.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverRegistry;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.NamingException;

/**
 * Starts and stops the custom receivers as work items of a work manager.
 */

public class ReceiverMgr implements ReceiverWorkManager {
	public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";
	protected static final String sourceClass = ReceiverMgr.class.getName();
	protected static final BCGLogger bcgLogger = LoggerFactory
            .getLoggerInstance(sourceClass);
    /**
     * Looked up afresh on every makeThreads call and reused by stopCustomReceivers to wait on
     * workItems.
     */
    private WorkManager wm = null;
    /**
     * Handles returned by wm.schedule, in scheduling order; the whole list is passed to waitForAll
     * and cleared after a completed wait.
     */
    private ArrayList workItems = null;
    /**
     * JNDI name resolved through the local naming context that makeThreads switches on just before
     * the lookup.
     */
    private static  final String RCVR_WORK_MANAGER = "java:comp/env/wm/BCGRCVRWorkManagerRcvrMgr"; 
    /**
     * Set only by getProperties and checked by isValidDirs; each one stays null when its property
     * is missing or blank.
     */
    private File rtrInbound, rejectDir, tmpDir;
    private String configFileStr = null;
    private boolean active = false;
    private VMSLog vmsLog;
    /**
     * Maps a receiver's transport type to its ReceiverMgrWork; a later receiver with the same
     * transport type replaces the earlier map entry, while both work items remain in workItems.
     */
    private HashMap customWorkArray;
    /**
     * Starts empty and is filled from the exit cache by ensureValidState; makeThreads schedules
     * one work item per entry.
     */
    private ArrayList customReceiverList = new ArrayList();


    /**
     * Key under which the cache manager holds the receiver exit cache and its last-update date.
     */
    private static String RECEIVEREXITCACHECODE = "104011";
    /**
     * Only a strictly newer cache date makes updateProperties reload, and while this is null
     * updateProperties never reloads.
     */
    private java.util.Date lastUpdateDate = null; /* last update date of the custom exit cache */


    /**
     * Returns false only when reading the properties throws, so blank values pass here and are
     * rejected later by isValidDirs.
     */
    private  boolean getProperties() {
    	String sourceMethod = "getProperties";
    	bcgLogger.entry(sourceClass, sourceMethod, "Entering " +sourceMethod+ "()");

        RouterProperty vcp;
        try {
            vcp = new RouterProperty();
            bcgLogger.debug(sourceClass, sourceMethod,
                    "Receiver Mgr Property Map size is " + vcp.getProperties().size());

            //  get bcg.receiver.persistpath and create a File
            String tmpDirStr = vcp.getPropertyValue(ReceiverConst.VMS_IN_DIR);

            // Trimmed so that surrounding spaces do not become part of the path; for example, "
            // /data/in " becomes /data/in.
            if ((tmpDirStr != null) && (tmpDirStr.trim().length() > 0)) {
            	rtrInbound = new File(tmpDirStr.trim());
            }

            //  get bcg.vms_receiver_reject_dir and create a File
            tmpDirStr = vcp.getPropertyValue(ReceiverConst.VMS_REJECT_DIR);

            if ((tmpDirStr != null) && (tmpDirStr.trim().length() > 0)) {
            	rejectDir = new File(tmpDirStr.trim());
            }

            //  get bcg.vms_receiver_tmp_dir and create a File
            tmpDirStr = vcp.getPropertyValue(ReceiverConst.VMS_TMP_DIR);

            if ((tmpDirStr != null) && (tmpDirStr.trim().length() > 0)) {
            	tmpDir = new File(tmpDirStr.trim());
            }

        }
        catch (Exception exc) {
            bcgLogger.error(sourceClass, sourceMethod, "Exception " + exc.getMessage(), exc);
            return false;
        }
        vcp = null;

        return true;
    }//end getProperties

    /**
     * Checks the directories and loads the custom receiver list
     * from the receiver exit cache.
     */
    private boolean ensureValidState() {
    	// Each step returns false on its own failure, so later steps run only when the directories
    	// are valid, the admin service exists and its cache manager exists.
    	String sourceMethod = "ensureValidState";
    	boolean valid = false;
    	bcgLogger.entry(sourceClass, sourceMethod, "Entering "+sourceMethod+"()");
        try {
        	ReceiverExitCache receiverCache = null;
        	BCGCacheMgr cm = null;

        	// The directory checks come first, and if any of them fails no cache lookup is
        	// attempted.
        	if(isValidDirs()) {
    			// log directories for success
        		bcgLogger.debug(sourceClass, sourceMethod,
                    "rtrInbound="+rtrInbound.toString()
                    + "rejectDir=" + rejectDir.toString()
                    + "tmpDir="+ tmpDir.toString());
    			} else {
    				bcgLogger.exit(sourceClass, sourceMethod, "Exiting"+sourceMethod+"()");
    				return false;
    			}

        	BCGAdminService adminSrvc = null;
        	try{
        		bcgLogger.debug(sourceClass, sourceMethod,"Entered....");
        		adminSrvc = BCGAdminServiceFactory.getAdminService();
        		if(adminSrvc == null){
            		bcgLogger.debug(sourceClass, sourceMethod, "adminSrvc is null");
            		return false;
            	}
        	} catch(Exception e){
        		bcgLogger.error(sourceClass, sourceMethod,"while getting admin service "+e.getMessage());
        		return false;
        	}


        	try {
        		cm = adminSrvc.getBcgCacheMgr();
        		if(cm == null){
            		bcgLogger.debug(sourceClass, sourceMethod, "cache mgr is null");
            		return false;
            	}
        		// The cast expects a ReceiverExitCache under this code; any other type throws
        		// ClassCastException, which the catch below turns into false.
        		receiverCache = (ReceiverExitCache) adminSrvc.getBcgCacheMgr().getCache(RECEIVEREXITCACHECODE);
                } catch(Exception e) {
                	bcgLogger.error(sourceClass, sourceMethod, "Exception in " + "refreshReceiverExitCache()", e);
                	return false;
            }

        	// If the cache manager returned null, receiverCache is null here and the call throws
        	// NullPointerException, which the outer handler logs before the method returns false.
        	this.customReceiverList = receiverCache.getReceivers();
            // Records the cache date this list came from, which updateProperties compares against
            // later cache dates.
            this.lastUpdateDate = cm.getLastUpdateDate(RECEIVEREXITCACHECODE);

        	return true;
        }catch(NullPointerException npe) {
			bcgLogger.error(sourceClass, sourceMethod,
							"Exception in "+sourceMethod+"(), " +
							"Possible cause might be JMS / DB.");
		}
		catch(Exception e) {
			bcgLogger.error(sourceClass, sourceMethod,
	        				"Exception in "+sourceMethod+"()", e);
		}
    	bcgLogger.exit(sourceClass, sourceMethod, "Exiting"+sourceMethod+"()");

        return false;
    }//end ensureValidState

    /**
     * Schedules a new work item for each custom receiver.
     */
    private boolean makeThreads() {
    	// Returns true when nothing needed scheduling or every receiver was scheduled, and false
    	// when the work manager is null or the lookup or scheduling throws.
    	String sourceMethod = "makeThreads";
    	boolean started = true;
    	bcgLogger.entry(sourceClass, sourceMethod,"Entering"+sourceMethod+"()");

    	// Needed when restartThreads runs before startWork has created the log.
    	if (vmsLog == null) {
    		vmsLog = new VMSLog(false, sourceClass);
    	}
    	int numReceiversPerThread = 1;

    	// If either collection is missing, both are recreated empty so the map and the handle list
    	// start in step.
    	if (customWorkArray == null || workItems == null) {
    		customWorkArray = new HashMap();
    		workItems = new ArrayList();
    	}

        try {
        	JNDIUtility jndiUtility = JNDIUtility.getInstance();
			// Switches the shared JNDI helper to the component's local context so the
			// java:comp/env name below resolves.
			jndiUtility.setLocalCTX(true);
			wm = (WorkManager) jndiUtility.lookup(ReceiverMgr.RCVR_WORK_MANAGER);

			if(wm != null){
				/**
				 * Check if any custom receivers exist.  If so, create work items for these receivers.
				 */
				if (customReceiverList != null && customReceiverList.size() > 0) {

					int size = customReceiverList.size();

					// numReceiversPerThread is 1, so each pass builds a one-element array and
					// every receiver gets its own work item; for example, three receivers give
					// three scheduled items.
					for (int i=0; customReceiverList != null && i < size; i++) { //For each receiver set up a new work item
						// Get one receiver at a time from the custom receiver list and pass it as the argument to the ReceiverMgrWork constructor
						ReceiverConfig [] recs = new ReceiverConfig [numReceiversPerThread];
						recs[0] = (ReceiverConfig) customReceiverList.get(i);
						// The work is stored before it is scheduled so stopCustomReceivers can
						// later release it by transport type.
						customWorkArray.put(recs[0].getTransportType(), new ReceiverMgrWork(vmsLog, recs));
						// Schedules the object just stored under that key; if schedule throws
						// WorkException, the receivers already scheduled stay in both collections.
						WorkItem wi = wm.schedule((ReceiverMgrWork) customWorkArray.get(recs[0].getTransportType()));
						workItems.add(wi);

					}
				} else {
					bcgLogger.debug(sourceClass, sourceMethod, "No custom receivers to start");
					// An empty or null list counts as a successful start with nothing scheduled.
					return started;
				}
			} else {
				// A lookup that returns null instead of throwing is also reported as a failure.
				started = false;
			}
		} catch (NamingException exp) {
			bcgLogger.error(sourceClass, sourceMethod, "could not lookup for Receiver WorkManager", exp);
			started = false;
		} catch (IllegalArgumentException exp) {
			bcgLogger.error(sourceClass,sourceMethod, "Illegal Argument", exp);
			started = false;
		} catch (WorkException exp) {
			bcgLogger.error(sourceClass, sourceMethod,"Work Exception ", exp);
			started = false;
		}
        bcgLogger.exit(sourceClass, sourceMethod, "Exiting"+sourceMethod+"()");
        return started;
    }//end makeThreads


    /**
     * Stops all the threads.
     */
    private void stopThreads() {
        stopCustomReceivers();
    }

    /**
     * Stops all the custom receivers.
     */
    protected void stopCustomReceivers() {
    	// Every stored work is released first, and only then are all the handles waited on.
    	String sourceMethod = "stopCustomReceivers";
    	bcgLogger.entry(sourceClass, sourceMethod,"Entering"+sourceMethod+"()");
        // Release all the work items
    	if (customWorkArray != null && customWorkArray.size() > 0) {
    		Iterator iter = customWorkArray.values().iterator();
    		while (iter.hasNext()) {
    			((ReceiverMgrWork)iter.next()).release();
    		}
    	}
    	// Now wait for all the workitems to finish
    	try
    	{
    		// WorkManager.INDEFINITE blocks until every work item has finished. A
    		// false result only logs a warning, and the lists are cleared anyway.
    		if(!wm.waitForAll(workItems, WorkManager.INDEFINITE)) {
    			bcgLogger.warning(sourceClass, sourceMethod, "could not stop workitems thread");
    		}
    		// Both collections are emptied so a following makeThreads starts from nothing.
    		workItems.clear();
    		customWorkArray.clear();
    		bcgLogger.debug(sourceClass, sourceMethod, "Cleared workItems & customWorkArray ");
    	}
    	catch (InterruptedException e)
    	{
    		// On interruption the collections are not cleared, so the old handles and work are
    		// still held afterwards.
    		bcgLogger.warning(sourceClass, sourceMethod, "could not stop workitems " + VMSLog.getStackTrace(e));
    	}
        catch(IllegalArgumentException e) {
        	bcgLogger.error(sourceClass, sourceMethod,"Programmatical error check it "+ VMSLog.getStackTrace(e));
        }
        bcgLogger.exit(sourceClass, sourceMethod, "Exiting"+sourceMethod+"()");
    }

    public boolean startWork() {
    	String sourceMethod = "run";
    	boolean started = true;
    	bcgLogger.entry(sourceClass, sourceMethod,"Entering"+sourceMethod+"()");

    	// active is set before the start-up steps and cleared again below if validation or
    	// scheduling fails.
    	active = true;
    	if (getProperties()) {
    		vmsLog = new VMSLog(false, sourceClass);
    		// The short-circuit order matters: makeThreads runs only after ensureValidState has
    		// loaded customReceiverList, since otherwise it would schedule from the empty initial
    		// list.
    		if(ensureValidState() && makeThreads()){
    			bcgLogger.debug(sourceClass, sourceMethod, "Receiver Manager started");
    		} else {
    			bcgLogger.error(sourceClass, sourceMethod, "Unable to initialize - Check Receiver Configuration !");
    			active = false;
    			started = false;
    		}
    	} else {
        	bcgLogger.error(sourceClass,sourceMethod,"Unable to load properties!");
        	started = false;
        }
        bcgLogger.exit(sourceClass, sourceMethod, "Exiting"+sourceMethod+"()" );
        return started;
    }

    public void stopWork() {
        String sourceMethod = "stopWork";
        bcgLogger.entry(sourceClass, sourceMethod, "Entered " +sourceMethod+"()");

        // Cleared before the threads are stopped.
        active = false;

        stopThreads();

        bcgLogger.exit(sourceClass, sourceMethod, "Exiting"+sourceMethod+"()");
    }

    public void restartThreads() {
        String sourceMethod = "restartThreads";
        bcgLogger.entry(sourceClass, sourceMethod, "Entering"+sourceMethod+"()");

        // Stops and reschedules from the customReceiverList already held; the cache is not
        // reloaded here, and the result of makeThreads is ignored.
        stopCustomReceivers();

        bcgLogger.info(sourceClass, sourceMethod, "All threads stopped");

        makeThreads();
        bcgLogger.exit(sourceClass, sourceMethod, "Exiting"+sourceMethod+"()");
    }

    private boolean isValidDirs()
    {
        String sourceMethod = "isValidDirs";
        bcgLogger.entry(sourceClass, sourceMethod, "Entering"+sourceMethod+"()");

        // The checks run in a fixed order and only the first failing directory is logged; for
        // example, a missing reject directory is reported even when the temp directory is also
        // unusable.
        boolean validdir = false;

        // A directory passes only if it is non-null and exists, and the process can both read and
        // write it.
        if (!((rtrInbound != null) && rtrInbound.exists() &&
              rtrInbound.canRead() &&
              rtrInbound.canWrite()))
        {
            bcgLogger.error(sourceClass, sourceMethod, "Router inbound directory invalid: " + rtrInbound );
        }
        else if (!((rejectDir != null) && rejectDir.exists() &&
                   rejectDir.canRead() &&
                   rejectDir.canWrite()))
        {
            bcgLogger.error(sourceClass, sourceMethod, "Reject directory invalid: " + rejectDir );
        }
        else if (!((tmpDir != null) && tmpDir.exists() &&
                   tmpDir.canRead() &&
                   tmpDir.canWrite()))
        {
            bcgLogger.error(sourceClass, sourceMethod, "Receiver temp directory invalid: " + tmpDir );
        }
        else
        {
            validdir = true;
        }

        bcgLogger.exit(sourceClass, sourceMethod, "Exiting"+sourceMethod+"()");
        return validdir;
    }


    /**
     * Updates the receiver property map.
     */
    public void updateProperties() {
    	// Works in two phases: it always processes the registry's removal list, then reconciles
    	// with the exit cache only when the cache's update date is newer than the one last loaded.
    	String sourceMethod = "updateProperties";
    	bcgLogger.entry(sourceClass, sourceMethod, "Entering"+sourceMethod+"()");

        try {
			  //Logic to remove the previously removed receivers from the Receiver Registry
			  String[]  receiversToRemove = ReceiverRegistry.getInstance().getReceiversConfigstoRemove();
			  // A null removal list skips the loop.
			  for(int i=0;receiversToRemove != null && i< receiversToRemove.length;i++) {
				  // A config built from the name alone serves only to derive the transport type
				  // key and to delete the registry entry.
				  ReceiverConfig receiverType = new ReceiverConfig(receiversToRemove[i],null,null);
			      ReceiverMgrWork mgrWork = (ReceiverMgrWork) customWorkArray.get(receiverType.getTransportType());
				  // release the work and take it out of the registry
				  if (mgrWork != null) {
					  mgrWork.release();
				  }
				  // The map entry and the registry entry are removed even when no work was running
				  // for that type.
				  customWorkArray.remove(receiverType.getTransportType());
				  ReceiverRegistry.getInstance().delete(receiverType);
			  }

			  BCGCacheMgr cm = BCGAdminServiceFactory.getCacheManager();
			  // Read on every call and compared below against lastUpdateDate.
			  Date cmLastUpdateDate = cm.getLastUpdateDate(RECEIVEREXITCACHECODE);
			  ArrayList newCustomReceiverList = new ArrayList();
			  ReceiverExitCacheInterface receiverCacheInterface;
			  ReceiverConfig updatedReceiverConfig;

			  // Reloads only on a strictly newer date; for example, if the list was last loaded at
			  // 10:00 and the cache shows 10:05, compareTo is above 0 and a reload follows, while
			  // equal dates or a null on either side skip it.
			  if (this.lastUpdateDate !=null && cmLastUpdateDate != null &&
					  (cmLastUpdateDate.compareTo(this.lastUpdateDate)) > 0) {
				  bcgLogger.info(sourceClass, sourceMethod, "Custom receiver list last loaded from cache: " + lastUpdateDate
							+ ", Cache last udpate date=" + cmLastUpdateDate);

				  // The new date is stored before the reload, so if a later step here throws, the
				  // same date is not processed again.
				  this.lastUpdateDate = cmLastUpdateDate;

				  receiverCacheInterface = (ReceiverExitCacheInterface)cm.getCache(RECEIVEREXITCACHECODE);
				  updatedReceiverConfig = receiverCacheInterface.getUpdatedReceiver();

				  // Only the case with no single updated receiver is handled here, and in that
				  // case the whole receiver list is reconciled.
				  if (updatedReceiverConfig == null) {

				  newCustomReceiverList = receiverCacheInterface.getReceivers();

				  // A null list from the cache means there are no custom receivers: each current
				  // one is taken out of the registry, all work is stopped and both lists become
				  // empty, so the loop below has nothing to check.
				  if (newCustomReceiverList == null) {

					  for (int i=0; i < this.customReceiverList.size(); i++) {
						  ReceiverConfig config = (ReceiverConfig) this.customReceiverList.get(i);

						  try {
							  // The following throws BCGException if the receiver does not exist
							  ReceiverRegistry.getInstance().getReceiverInstance(config);
							  // Reached only when the lookup above found the receiver.
							  ReceiverRegistry.getInstance().remove(config);

						  } catch (BCGException e) {
							  bcgLogger.debug(sourceClass, sourceMethod, "no custom rcvr to remove");
						  }
					  }

					  this.stopCustomReceivers();
					  this.customReceiverList = new ArrayList();
					  newCustomReceiverList = new ArrayList();
				  }

				  ReceiverConfig crntRcvConfig;
				  String crntRcvType;
				  boolean modified = false;
				  boolean presentInNewList;


				  // Compares the old and new lists by transport type; for example, old A and B
				  // against new B releases and deletes A, while B keeps running.
				  Iterator receiverIterator = this.customReceiverList.listIterator();
				  //Check for modified/deleted rcvrs
				  while(receiverIterator.hasNext()) {
					  crntRcvConfig = (ReceiverConfig) receiverIterator.next();
					  crntRcvType = crntRcvConfig.getTransportType();
					  presentInNewList = false;
					  ReceiverConfig newRcvConfig = null;
					  modified = true;
					  Iterator newReceiverIterator = newCustomReceiverList.listIterator();

					  while(newReceiverIterator.hasNext()) {
						  newRcvConfig = (ReceiverConfig) newReceiverIterator.next();

						  // Stops at the first new config with the same transport type.
						  if (newRcvConfig.getTransportType().equals(crntRcvType)) {
							  presentInNewList = true;
							  try {
								  // A matching rowTS attribute clears modified; a null rowTS on
								  // the new config throws NullPointerException, which is caught
								  // here and leaves modified true.
								  if(newRcvConfig.getAttribute("rowTS").equals(crntRcvConfig.getAttribute("rowTS"))) {
									  modified = false;
								  }
							  } catch (Exception e) {
								  bcgLogger.debug(sourceClass, sourceMethod, VMSLog.getStackTrace(e));
							  }
							  break;
						  }
					  }//end while of newReceiverIterator

					  // if receiver not found then destroy the old receiver
					  if(!presentInNewList) {
						  // Releases the running work, then removes it from the map and deletes it
						  // from the registry.
						  ReceiverMgrWork mgrWork = (ReceiverMgrWork) customWorkArray.get(crntRcvType);
						  mgrWork.release();
						  customWorkArray.remove(crntRcvType);
						  ReceiverRegistry.getInstance().delete(crntRcvConfig);
					  }
				  }
				  }
			  }

        }catch(NullPointerException npe) {
			bcgLogger.error(sourceClass, sourceMethod,"Exception in "+sourceMethod+"(), " +
					"Possible cause might be JMS / DB.");
        }
        catch (Exception e) {
        	bcgLogger.error(sourceClass, sourceMethod,"Thread sleep exception: " + e.getMessage());
        }

        bcgLogger.exit(sourceClass, sourceMethod, "Exiting"+sourceMethod+"()");
    }

}
