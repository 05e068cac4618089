package com.ibm.bcg.delivery;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.BCGLockManagerInterface;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Iterates messages from a file system. The file system can be a UNC
 * path (shared file system); the message source synchronizes among
 * multiple DMs.
 *
 */
public class FileMessageSource implements MessageSource {

	public final static String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
		+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final static String sourceClass = FileMessageSource.class.getName();
	private final static BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	public static final String LOCK_FILE_EXTENSION = "._lock_";

	private final static int MAX_FILES_SAVED_IN_SUBDIR = 3000;

	private static final String GATEWAY = "GATEWAY_";

	private static final long MS_IN_A_DAY = 24 * 60 * 60 * 1000;
	private static final long MAX_SAVED_FILE_AGE = 5 * MS_IN_A_DAY;

	private static final long CHECK_FILE_AGE_INTERVAL = 10 * 60 * 1000;
	private static final long CHECK_FILE_LIST_INTERVAL = 5 * 60 * 1000;

	private long msMaxLockLife = 15 * 60 * 1000;
	private long msMaxDirLockLife = 3 * 60 * 1000;
	private File dir;
	private File physicalMsgDir;
	private Vector fileBatch;
	private Hashtable activeMsgs = new Hashtable();
	private Hashtable lastChecked = new Hashtable();
	private boolean haveDirLock = false;
	private String gatewayId;
	private boolean online = true;
	private LockSchedulerUtil lcu = new LockSchedulerUtil();
	private BCGLockManagerInterface lockManager = null;
	private Vector fileListCache = null;
	private boolean newLock;
	private boolean allowDMLoadBalance = true;

	private static String ALLOW_DM_LOADBALANCE = "bcg.delivery.allowDMLoadBalance";

	// Properties for the latency check after file deletion
	private static String LATENCY_CHECK = "bcg.dm.checkFileLatency";
	private static String LATENCY_WAIT_TIME = "bcg.dm.latencyWaitTime";
	
	private boolean latencyCheckEnabled = false;
	private long latencyWaitTime = 200;


	// comparator (implementation) for comparing file time stamps
	private Comparator comp = new Comparator() {
		public int compare(Object o1, Object o2) {
			// Nulls compare as equal; files otherwise sort in ascending lastModified order.
			if (o1 == null || o2 == null)
				return 0;

			long l1 = ((File) o1).lastModified();
			long l2 = ((File) o2).lastModified();

			return (l1 < l2 ? -1 : (l1 > l2 ? 1 : 0));
		}
	};

	/**
	 * A FilenameFilter that will test for files that are not lock
	 * files and also not the file being written to, with the temporary
	 * extension .tmp
	 */
	private FilenameFilter notALockFilter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			if ((dir == null) || (name == null)|| (name.trim().equalsIgnoreCase("null")) ) {
				return false;
			} else {
				// The match is on a substring anywhere in the name, so "a.tmp.x" is skipped as
				// well.
				return (
						name.indexOf( LOCK_FILE_EXTENSION ) < 0 &&
						name.indexOf( ".tmp" ) < 0
				);
			}
		}
	};


	/**
	 * With this constructor allowDMLoadBalance keeps its default of true, so the source never
	 * takes a shared dir lock and each DM relies on per-message locks only.
	 */
	public FileMessageSource(File dir, File physicalMsgDir, BCGLockManagerInterface pLockManager){
		this.dir = dir;
		this.physicalMsgDir = physicalMsgDir;
		lockManager = pLockManager;
		gatewayId = GATEWAY + dir.getName();
		initProperties();
	}

	public FileMessageSource(File dir,BCGLockManagerInterface pLockManager){
		this.dir = dir;
		lockManager = pLockManager;
		gatewayId = GATEWAY + dir.getName();
		RouterProperty properties = RouterProperty.getInstance();
		String allowDMLoadBalanceStr = properties.getProp(ALLOW_DM_LOADBALANCE);
		// Only "No", in any case, disables load balancing; a missing or other value leaves it
		// enabled.
		if("No".equalsIgnoreCase(allowDMLoadBalanceStr)){
			allowDMLoadBalance = false; 
		}
		initProperties();
		debug("FileMessageSource","allowDMLoadBalance value is = "+allowDMLoadBalance);
	}

	private void initProperties(){
		try{
			RouterProperty prop = RouterProperty.getInstance(); 

			// Any value other than "true", in any case, reads as false. A non-numeric wait time
			// throws, is swallowed, and keeps the 200 ms default, while the latency flag has
			// already been set.
			latencyCheckEnabled = prop.getProp(LATENCY_CHECK) != null ? (new Boolean(prop.getProp(LATENCY_CHECK))).booleanValue() : latencyCheckEnabled;  
			latencyWaitTime = prop.getProp(LATENCY_WAIT_TIME) != null ? (new Long(prop.getProp(LATENCY_WAIT_TIME))).longValue() : latencyWaitTime; 
		}catch (Exception e) {
		}
	}


	/**
	 * The fail dir is cut at the last dot in the parent dir's name, e.g. "/gw/orders.gw" gives
	 * "/gw/orders.fail". A name with no dot keeps the whole parent path.
	 */
	private static String failDirOf(String parentDir) {
		int indexOfExtn = parentDir.lastIndexOf(".");
		if (indexOfExtn <= parentDir.lastIndexOf(File.separatorChar))
			indexOfExtn = parentDir.length();
		return parentDir.substring(0, indexOfExtn) + ".fail";
	}

	private boolean moveFile(File sourceFile) {
		String sourceMethod = "moveFile";
		debug(sourceMethod, "Move file..." + sourceFile.getAbsolutePath());
		boolean success = false;

		String parentDir = sourceFile.getParent();
		String fileName = sourceFile.getName();

		String gwFailDir = failDirOf(parentDir);
		File gwFailDirectory = new File(gwFailDir);
		debug(sourceMethod, "GW fail dir is:" + gwFailDir);

		if (gwFailDirectory.exists()) {					

			File destFile = new File(gwFailDirectory, fileName);


			if (destFile.exists()) {
				debug(sourceMethod, "Destination file is already there. Deleting it");
				destFile.delete();
			}


			// copy the file to the fail folder and delete the source
			success = moveByCopy (sourceFile , destFile); 


			if(success)
				debug(sourceMethod, "moveByCopy(sourceFile, destFile) returned success: " + parentDir + "->" + fileName
						+ " renameTo " + gwFailDir);
			else
				debug(sourceMethod, "moveByCopy(sourceFile, destFile) returned fail: " + parentDir + "->" + fileName
						+ " renameTo " + gwFailDir);	

		} else {
			debug(sourceMethod, "Gateway fail directory doesn't exist: " + parentDir + "->" + fileName	+ " gateway-fail-dir= " + 
					gwFailDir);
		}
		return success;
	}

	private boolean moveByCopy(File srcFile, File targetFile) {	
		boolean success = true;
		long bytesCopied =Util.copyFile( srcFile, targetFile);
		// The source is deleted only when more than zero bytes were copied, so an empty file is
		// reported as failed and stays where it is.
		if (bytesCopied  > 0 && bytesCopied == srcFile.length())
			success = srcFile.delete();		
		else
			success = false;

		return success;	
	}

	/**
	 * Gets a batch of messages.
	 */
	public synchronized List getMessageBatch(int maxMsgPerBatch) throws Exception {

		// create message batch container; get files only if
		// gateway is online and we have a dir lock
		String sourceMethod = "getMessageBatch";
		debug(sourceMethod,">> getMessageBatch");
		fileBatch = new Vector( 10 );
		int nAdded = 0;
		if (!online){
			debug(sourceMethod,"offline - can't get batch");
			return fileBatch;
		}

		boolean haveDirLockInitial = haveDirLock;
		boolean gwEmpty = false;

		// With load balancing on, setNewSourceLock always succeeds without touching the lock
		// manager. Otherwise another DM holding the gateway lock makes this call return an empty
		// batch.
		if (!haveDirLock && !setNewSourceLock()) {
			debug(sourceMethod,"Found directory locked for gateway dir = '"
					+ dir.getPath() + " by other process, cannot get new files'");
			return fileBatch;
		} else {
			debug(sourceMethod,"Have dir lock = '" + gatewayId + "'");
		}


		// A non-empty cache is consumed even if the directory has since disappeared.
		if ((fileListCache != null && !fileListCache.isEmpty()) || dir.exists()) {
			File f = null;
			String msgId = null;

			// The cache is refilled only once it is empty, so files that arrive later are not seen
			// until every cached entry has been taken or dropped.
			buildFileListCache(); 

			if (fileListCache == null || fileListCache.isEmpty()) {
				debug(sourceMethod,"Gateway dir '" + gatewayId + "' returned null file list!");
				// This releases the dir lock even when it was held before this call.
				removeSourceLock();
				return fileBatch;
			}

			// add files for current dir to the batch of messages
			if (fileListCache != null) {
				Iterator cacheIter = fileListCache.iterator();

				while (cacheIter.hasNext()) {
					String filePath = (String) cacheIter.next();
					f = new File(filePath);

					if (f == null) {
						error(sourceMethod,
								"null file in list for gateway '" + gatewayId
								+ "' !");
						cacheIter.remove();
						continue;

					}

					msgId = f.getName();

					if (msgId == null) {
						error(sourceMethod,
								"null file name in gateway '" + gatewayId
								+ "' !");
						cacheIter.remove();
						continue;
					} else {
						msgId = msgId.trim();

						if (msgId.equalsIgnoreCase("null")) {
							error(sourceMethod,
									"file name = 'null' in gateway '"
									+ gatewayId + "' !");
							cacheIter.remove();
							continue;
						}
					}

					// Names already in activeMsgs are in flight in this DM; they are only dropped
					// from the cache.
					if (activeMsgs.get(msgId) == null) {
						f.getPath();
						try {				
							if (createLock(msgId, msMaxLockLife)) {	
								if (f.exists()) {
									BusinessDocument doc=null;
									try{

									// An IOException leaves the file in place and doc null, so its
									// lock is deleted and it is read again after a later cache
									// rebuild. Any other exception moves it to the fail dir.
									doc = getDocument(f);
									}catch (IOException ioe){
										debug(sourceMethod, "Unexpected IOException occured ");
									}catch(Exception e)
									{
										debug(sourceMethod, "Unexpected exception occured while deserializing the file ");
										moveFile(f);
									}

									if(doc!=null){
									debug(sourceMethod, "DM created msg lock = '" + msgId + "'");
									activeMsgs.put(msgId, new Long(System.currentTimeMillis()));
									fileBatch.add(doc);						
									cacheIter.remove();
									// A maxMsgPerBatch of zero or less never matches, so the whole
									// cache is consumed in one call.
									if (++nAdded == maxMsgPerBatch)
										break;
									}
									else{
										cacheIter.remove();
										lockManager.deleteLock(msgId);
									}
								} else {
									debug(sourceMethod, "File  " + f.getPath() + " does not exist.");
									cacheIter.remove();
									lockManager.deleteLock(msgId);
								}
							} else {
								debug(sourceMethod, "DM could NOT create msg lock = '" + msgId + "'");
								cacheIter.remove();
							}
						} catch (Exception ioe) {
							// The entry stays in the cache and is tried again on the next call.
							error(sourceMethod, VMSLog.getStackTrace(ioe));
						}
					} else {

						cacheIter.remove();

					}
				}
			}

			if (nAdded != 0) {
				debug(sourceMethod,"added " + nAdded + " files to batch");
			} else {
				gwEmpty = true;

			}

		} else {
			error(sourceMethod,"Gateway dir '" + gatewayId + "' does not exist!");
			// This releases the lock only when load balancing is off, because only then was one
			// created.
			removeNewSourceLock();
			return fileBatch;
		}

		// no files were added, so release a dir lock taken by this call
		if (!haveDirLockInitial && gwEmpty) {
			removeSourceLock();
		}
		debug(sourceMethod,"<<  getMessageBatch");
		// return message batch
		return fileBatch;
	}

	public synchronized int getWaitingMessageCount() throws IOException {
		String sourceMethod = "getWaitingMessageCount";
		if (dir == null) {
			error(sourceMethod,"Dir '" + gatewayId + "' is null!");
			return 0;
		}

		File[] files = null;

		if (dir.exists()) {
			// Subdirectories pass the filter and are counted along with message files.
			files = dir.listFiles(notALockFilter);
			if (files == null) {
				error(sourceMethod,"Gateway dir '" + gatewayId + "' returned null file list!");
				return 0;
			}
		} else {
			error(sourceMethod,"Gateway dir '" + gatewayId + "' does not exist!");
			return 0;
		}
		return files.length;
	}

	public boolean release(String id) {
		String sourceMethod = "release";
		boolean flag = true;
		debug(sourceMethod,"Removing msg '" + id + "' from active msgs.");
		activeMsgs.remove(id);
		// The result of deleteLock is only logged; release always reports true.
		flag = lockManager.deleteLock(id);
		if (logger.isLoggable(sourceClass, 4)){
			debug(sourceMethod,"Removed the lock for " + flag);
		}  

		return true;
	}

	public BusinessDocument getDocument( String id ) throws IOException, BcgException {
		File file = new File(this.dir, id);
		return this.getDocument(file);
	}

	public BusinessDocument getDocument( File file ) throws IOException, BcgException {
		return lcu.getDocument(file);
	}

	public boolean msgReadyToSend( String id ) {
		String sourceMethod = "msgReadyToSend";
		try {
			File msg = new File( this.dir, id );			
			return msg.exists();
		} catch (Exception e) {
			error(sourceMethod,"Error in msgExists(): " + DeliveryManager.getStackTrace(e) );
		}
		return false;
	}

	/**
	 * Only the file is deleted. The message lock and activeMsgs entry stay until release() is
	 * called.
	 */
	public  synchronized void removeMsgFromGwFolder( GatewayMessage msg ) {
		String sourceMethod = "removeMsgFromGwFolder";
		debug(sourceMethod,"removeMsgFromGwFolder(id= '" + msg.getId() );
		String gwId = dir.getPath();

		int suffixIndex = gwId.lastIndexOf(".gw");

		debug(sourceMethod,"Gateway  dir " + gwId + ")" );
		File old = new File (dir, msg.getId() );

		if ( old.exists() ) {
			old.delete();
		}
	}

	public  boolean moveMsgTo( String msgId, String bucket ) {

		String sourceMethod = "moveMsgTo";
		boolean success = false;
		try {

			debug(sourceMethod,"moveMsgTo(id= '" + msgId + "', to= '" + bucket + "' )" );

			// Buckets other than "sent" and "fail" do nothing but still return true. A null bucket
			// throws here and returns false.
			if (bucket.trim().equals("sent")){
				debug( sourceMethod,"inside SENT ");
				File old = new File (dir, msgId );
				boolean deleteResult = old.delete();
				if (deleteResult) {
					debug( sourceMethod,"moveMsgTo(): delete succeeded ; msgId = " + msgId+" bucket = "+bucket);
					

					debug(sourceMethod,"before releasing MSGID"+msgId);

					// If the file is still visible after a reported delete, it is deleted again
					// and the thread sleeps for latencyWaitTime before the lock is released.
					if (latencyCheckEnabled) {
						//Check for deleted flag in-memory,latency check and recheck file deletion.
						if (old.exists() && (old.delete())) {
							debug (sourceMethod, "moveMsgTo(): Latency check done and file presence detected and latency logic is invoked");
							Thread.sleep(latencyWaitTime);
						} else {
						    debug (sourceMethod, "moveMsgTo(): Latency check done and file deletion is confirmed");
						}
					}

					// The lock is released only after a confirmed delete. If the delete fails, the
					// lock and the activeMsgs entry are kept.
					release(msgId);
				}
				else
				{
					debug( sourceMethod,"moveMsgTo():  delete failed ;retrying delete; msgId = " + msgId+" bucket = "+bucket);
					// Try Deleting again
					if (old.exists()){
						if(old.delete())
						{
							debug( sourceMethod,"moveMsgTo(): delete succeeded after retry; msgId = " + msgId+" bucket = "+bucket);
	
							
							debug(sourceMethod,"before releasing MSGID"+msgId);

							release(msgId);
						}
						else
						{
							debug( sourceMethod,"moveMsgTo(): delete failed after retry; msgId = " + msgId+" bucket = "+bucket);
						}
					}
					else
					{
						debug( sourceMethod,"moveMsgTo(): delete failed ;file does not exist; msgId = " + msgId+" bucket = "+bucket);
					}
				}

			}else if (bucket.trim().equals("fail")){

				String gwId = dir.getPath();

				int suffixIndex = gwId.lastIndexOf(".gw");

				// This swaps the last ".gw" for the bucket name, e.g. "/gw/orders.gw" gives
				// "/gw/orders.fail". A path without ".gw" throws and makes the method return
				// false.
				String toId = gwId.substring( 0, suffixIndex ) + "." + bucket;

				File toDir = new File( toId );

				File old = new File (dir, msgId );

				File dest =Util.createCurrentDateUUIDPath(toDir, msgId);

				boolean moveResult=Util.moveFile( old, dest);

				// Set the file's last modified time to when it was put in the failed folder.
				// The order is
				// 1) move file first
				// 2) set last modify timestamp
				// 3) release lock on msg
				// 4) sortAndDelete...
				dest.setLastModified(System.currentTimeMillis());
				if (moveResult) {
					debug( sourceMethod,"moveMsgTo():  (toDir.exists) ==> moveFile(old, n) success. gwId = " + gwId+" msgId = "+msgId+" bucket = "+bucket);
				} else {					
					debug( sourceMethod,"moveMsgTo():  (toDir.exists) ==> moveFile(old, n) failed.creating directory. gwId = " + gwId+" msgId = "+msgId+" bucket = "+bucket);
				}

				debug(sourceMethod,"before releasing MSGID"+msgId);

				// The lock is released even when the move failed.
				release(msgId);

				sortAndDeleteFailedFiles( toDir );
			}

			success = true;
		} catch (Exception e) {
			error( sourceMethod, DeliveryManager.getStackTrace( e ) );
		}

		return success;
	}

	/**
	 * Cleans up a fail directory. Sub-directories older than 5 days are
	 * deleted, then the oldest files are deleted so that no more than
	 * MAX_FILES_SAVED_IN_SUBDIR remain. The first call for a directory only
	 * records the time; later checks run at most every CHECK_FILE_AGE_INTERVAL.
	 * @param toDir a File object representing the directory
	 */
	private synchronized void sortAndDeleteFailedFiles(File toDir) {

		String sourceMethod = "sortAndDeleteFailedFiles";

		try {

			// The first call for a directory only records the time. The listing and cleanup run
			// only when more than 10 minutes have passed since then, because lastChecked is
			// updated only inside that block.
			Long lastCheckedAt = (Long) lastChecked.get(toDir.getPath());	
			long lct = (lastCheckedAt != null) ? lastCheckedAt.longValue() : 0;

			long now = System.currentTimeMillis();

			File[] files = null;

			if (lastCheckedAt != null) {

				int nfiles = 0;
				int i = 0;

				// check file list (aging) only every 5 min (no fails that fast usually)
				if ((now - lct) > CHECK_FILE_LIST_INTERVAL ) {
					files = toDir.listFiles(notALockFilter);
					// Sorted oldest first. A directory that cannot be listed gives null here, and
					// the exception is logged below.
					Arrays.sort(files, comp);
					nfiles = files.length;
				}

				// check file age only every 10 min to delete old files
				if ((now - lct) > CHECK_FILE_AGE_INTERVAL ) {
					// first, check sub-dirs and delete if older than expiration
					for (i = 0; i < nfiles; i++) {
						if (files[i] != null && files[i].isDirectory()) {
							// Only top-level entries older than 5 days (432,000,000 ms) are
							// removed, together with their first two levels of content.
							if ((now - files[i].lastModified()) > MAX_SAVED_FILE_AGE) {
								File[] subFiles = files[i].listFiles(notALockFilter);
								for (int j = 0; j < subFiles.length; j++) {
									File[]  childSubFiles = subFiles[j].listFiles(notALockFilter);
									for (int k = 0; k < childSubFiles.length; k++) {
										childSubFiles[k].delete();
									}
									subFiles[j].delete();
								}
								files[i].delete();
							}
						}
					}

					// second, count number of files, if greater than limit, then
					// start from oldest to delete so the number of remaining files
					// is the limit

					int noOfFiles = 0;
					// Only entries two levels below toDir are counted as saved files.
					for (int z = 0; z < nfiles; z++) {
						if (files[z] != null) {
							if (files[z].exists() && files[z].isDirectory()) {
								File[] subFiles = files[z].listFiles(notALockFilter);
								for (int j = 0; j < subFiles.length; j++) {
									File[]  childSubFiles = subFiles[j].listFiles(notALockFilter);	
									for (int k = 0; k < childSubFiles.length; k++) {
										noOfFiles++;
									}
								}
							}
						}
					}

					if (logger.isLoggable(sourceClass, 4))
						debug(sourceMethod, "total noOfFiles=" + noOfFiles);
					// For example, 3200 saved files give an excess of 200, and the 200 oldest are
					// deleted, walking each level in lastModified order.
					int excess = Math.max (0, noOfFiles - MAX_FILES_SAVED_IN_SUBDIR);
					int trackExcess = 0;
					boolean breakFromCheck = false;
					for (i = 0; i < nfiles && excess > 0; i++) {
						if (files[i] != null) {
							if (files[i].exists() && files[i].isDirectory()) {							
								File[] subFiles = files[i].listFiles(notALockFilter);
								Arrays.sort(subFiles, comp);
								for (int j = 0; j < subFiles.length; j++) {
									File[]  childSubFiles = subFiles[j].listFiles(notALockFilter);
									Arrays.sort(childSubFiles, comp);
									for (int k = 0; k < childSubFiles.length; k++) {
										childSubFiles[k].delete();
										if (++trackExcess == excess) {
											breakFromCheck = true;
											break;
										}
									}
									if (breakFromCheck)
										break;
								}
							}
							if (breakFromCheck)
								break;
						}
					}					

					lastChecked.put(toDir.getPath(), new Long(now));
				}
			} else {
				debug(sourceMethod, "Lastchecked not found so adding toDir");
				lastChecked.put(toDir.getPath(), new Long(
						System.currentTimeMillis()));
			}

		} catch (Exception e1) {
			error(sourceMethod, DeliveryManager.getStackTrace(e1));
		}
	}

	/**
	 * activate
	 */
	public synchronized void activate() {
		online = true;
	}

	/**
	 * deactivate: go offline and release all active locks.
	 */
	public synchronized void deactivate() {
		// Only the in-memory entries are cleared; message locks held in the lock manager are not
		// deleted here.
		String sourceMethod = "deactivate";
		if (logger.isLoggable(sourceClass, 4))
			debug(sourceMethod,"Releasing all msgs in gateway dir '" + dir + "'");
		int msgCount = activeMsgs.size();
		online = false;
		activeMsgs.clear();
		if ( fileListCache != null)
			fileListCache.clear();
		if (logger.isLoggable(sourceClass, 4))
			debug(sourceMethod,"Released " + msgCount + " msgs in gateway dir '"
					+ dir + "'");
		removeSourceLock();
	}

	/**
	 * refreshActiveMsgLocks: refresh the msg locks for the msg in active list.
	 */
	public void refreshActiveMsgLocks() {
		String sourceMethod = "refreshActiveMsgLocks";
		String[] ids = new String[0];
		synchronized (this) {
			// The ids are copied under the monitor, so the database calls below run without
			// blocking getMessageBatch.
			ids = (String[]) activeMsgs.keySet().toArray(new String[0]);
		}
		int count = ids.length;
		for (int i = 0; i < count; i++) {
			if (ids[i] != null && !refreshLock(ids[i])) {
				debug(sourceMethod,"could not refresh lock '" + ids[i] + "'");
			}
		}
		if (logger.isLoggable(sourceClass, 4))
			debug(sourceMethod,"Refreshed " + count + " msg locks in gateway dir '"
					+ dir + "'");

		// check if we should release the dir lock;
		// get in sync block since updating the gateway lock which may be used by other threads.
		synchronized (this) {
			int remaining = activeMsgs.size();
			// When no messages are in flight, the gateway lock is given up so another DM can take
			// the directory.
			if (remaining == 0 && haveDirLock) {
				if (logger.isLoggable(sourceClass, 4))
					debug(sourceMethod,"No msgs left in gateway dir '" + dir
							+ "', removing gateway lock");
				removeSourceLock();
			}
		}

	}

	/**
	 * isBeingProcessedByOtherDM: tell if another DM has a lock on this dir.
	 */
	public boolean isBeingProcessedByOtherDM() {
		// With load balancing on, this always answers false. Otherwise a successful check also
		// takes the dir lock.
		if(allowDMLoadBalance){
			return false;
		}
		return !setSourceLock(); // this will tell the truth b/c
		// dir lock created if successful
	}

	/**
	 * removeSourceLock
	 */
	public synchronized void removeSourceLock() {
		deleteLock(gatewayId);
		haveDirLock = false;
	}

	/**
	 * renewSourceLock
	 */
	public synchronized void renewSourceLock() {
		if (haveDirLock)
			refreshLock(gatewayId);
	}

	/**
	 * setNewSourceLock
	 * 
	 * @return true if DM load balancing is enabled or lock creation successful,
	 * false if lock already exists
	 */
	private boolean setNewSourceLock() {
		String sourceMethod = "setNewSourceLock";
		if(allowDMLoadBalance){
			// haveDirLock is set without creating any lock entry, yet removeSourceLock still calls
			// deleteLock on gatewayId.
			haveDirLock = true;
			newLock = true;
			debug(sourceMethod,"DM Load balance is enabled..");
			return true;
		}
		return setSourceLock();
	}

	private void removeNewSourceLock() {
		if(!allowDMLoadBalance){
			removeSourceLock();
		}
	}

	/**
	 * setSourceLock
	 * 
	 * @return true if lock creation successful, false if lock already exists
	 */
	public synchronized boolean setSourceLock() {
		String sourceMethod = "setSourceLock";
		// already have lock
		if (haveDirLock) {
			// newLock is true only right after this DM created the lock.
			newLock = false;
			return true;
		}

		// try to create new lock - see if another DM has it
		if (createLock(gatewayId, msMaxDirLockLife)) {
			haveDirLock = true;
			newLock = true;
			debug(sourceMethod,"Created dir lock '" + gatewayId + "'");
			return true;
		}
		// assume another DM has lock
		return false;
	}



	public boolean createLock(String id, long maxAge) {
		return lockManager.createLock(id);
	}

	public boolean refreshLock(String id) {
		String sourceMethod = "refreshLock";
		debug (sourceMethod,">>>Refresh lock '"+id+"'");
		CallableStatementWrapper st = null;
		try {
			// The stored procedure reports success with return code 0. Any other code, or an
			// exception, gives false, and the statement is closed in every case.
			st = DBManager.getStatement("LG_DM_DOC_LOCKU_AH1",
					0, 0, 1);
			st.setString(1,id );
			st.execute();
			if (st.getReturnCode() == 0 ) return true;
			if (logger.isLoggable(sourceClass, 4)) debug(sourceMethod,">>>>>> LG_DM_DOC_LOCKU_AH1 returned "+st.getReturnCode());
			return false;    // return code reported an error
		} catch (Exception e) {
			if (logger.isLoggable(sourceClass, 1)) error(sourceMethod, "Exception in refresh lock = "+ id + ": " + e );
			return false; // exception occurred with stored proc call
		} finally {

			if (st != null) {
				st.closeNoException();
			}
		}


	}

	public boolean deleteLock(String id) {
		return lockManager.deleteLock(id);
	}

	/**
	 * Called to debug the passed in messages.
	 * 
	 * @param sourceMethod
	 *            a String giving the calling method/function name as a
	 *            "breadcrumb"
	 * @param msg
	 *            String to output to the log
	 */
	protected void debug(String sourceMethod, String msg) {
		if (logger.isLoggable(sourceClass, 4)) {
			logger().debug(sourceClass, sourceMethod, msg);
		}
	}

	/**
	 * Called to log the passed in messages.
	 * 
	 * @param sourceMethod
	 *            a String giving the calling method/function name as a
	 *            "breadcrumb"
	 * @param msg
	 *            String to output to the log
	 */
	protected void error(String sourceMethod, String msg) {
		if (logger.isLoggable(sourceClass, 1)) {
			logger().error(sourceClass, sourceMethod, msg);
		}
	}

	protected BCGLogger logger() {
		return logger;
	}

	
	/**
	 * Builds the file list cache in memory by reading the file listing in the
	 * gateway folder
	 * 
	 */
	private synchronized void buildFileListCache() {
		String sourceMethod = "buildFileListCache";
		long start = 0;
		long end = 0;
		start = System.currentTimeMillis();
		debug(sourceMethod," FileMessageSource : buildFileListCache() Entry");

		if (fileListCache == null
				|| (fileListCache != null && fileListCache.isEmpty())) {
			// A missing directory gives null here, which is treated as an empty listing.
			File[] arrayOfFiles = dir.listFiles(notALockFilter);
			if (arrayOfFiles != null && arrayOfFiles.length > 0) {
				debug(sourceMethod,"Got the file listing from the .gw folder");
				// Sorted by lastModified, so batches take the oldest files first.
				Arrays.sort(arrayOfFiles, comp);
				if (fileListCache == null) {
					fileListCache = new Vector();
				}
	
				for (int i = 0; i < arrayOfFiles.length; i++) {
					fileListCache.add(arrayOfFiles[i].getAbsolutePath());
				}
			}else{
				debug(sourceMethod,"Gateway folder does not contain any files");
			}
		}
		end = System.currentTimeMillis();
		debug(sourceMethod,"Time taken for buildFileListCache: is " + (end - start)+ " ms");
		debug(sourceMethod," FileMessageSource : buildFileListCache() Exit");

	}


	/**
	 * Counts cached entries, which can include files removed from disk since the cache was built.
	 */
	public synchronized int getCurrentCount() {
		String sourceMethod = "getCurrentCount";
		int size = 0;
		debug(sourceMethod,"FileMessageSource::getCurrentCount: Entry");

		if (fileListCache == null
				|| (fileListCache != null && fileListCache.isEmpty())) {
			buildFileListCache(); 
		}

		debug(sourceMethod,"FileMessageSource::getCurrentCount: Exit");

		if (fileListCache != null) {
			size = fileListCache.size();
		}

		return size;

	}


	public boolean isNewLock() {
		return newLock;
	}

	public void setNewLock(boolean b) {
		newLock = b;
	}

	public boolean moveDocToFail(String docVUID) throws Exception {
		String sourceMethod = "moveDocToFail";
		boolean isDocRemoved = false;
		// A null or empty id returns false without touching the disk.
		if (docVUID != null && docVUID.length() > 0) {			
			RouterProperty properties = RouterProperty.getInstance();
			String gatewayRootDir = properties.getProp("bcg.delivery.gatewayDirectory");
			if (gatewayRootDir == null) {
				throw new Exception("No gateway directory in properties file!");
			}
			debug( sourceMethod, "gatewayRootDir : " + gatewayRootDir );
			debug( sourceMethod, "gatewayId : " + gatewayId );

			//extract gateway name from gatewayId
			String gwID = gatewayId;
			if (gatewayId.startsWith(GATEWAY)) {
				// The prefix is cut at the first underscore, e.g. "GATEWAY_orders.gw" gives
				// "orders.gw".
				gwID = gatewayId.substring(gatewayId.indexOf("_") + 1);
			}
			else {
				gwID = gwID + ".gw";
			}

			File gatewayDir = new File(gatewayRootDir + File.separator + gwID);
			if (!gatewayDir.exists()) {
				throw new Exception("Couldn't find create gateway dir '" + gatewayDir.getPath() + "'");
			}

			File gwFile = new File(gatewayDir.getAbsolutePath() + File.separator + docVUID); 
			isDocRemoved = moveFileToFail(gwFile);			
		}
		return isDocRemoved;
	}

	private boolean moveFileToFail(File sourceFile) {
		String sourceMethod = "moveFile";
		debug(sourceMethod, "Move file..." + sourceFile.getAbsolutePath());
		boolean success = false;

		String parentDir = sourceFile.getParent();
		String fileName = sourceFile.getName();

		String gwFailDir = failDirOf(parentDir);
		File gwFailDirectory = new File(gwFailDir);
		debug(sourceMethod, "GW fail dir is:" + gwFailDir);

		if (gwFailDirectory.exists()) {					

			// Place the file under a current-date path using a utility method
			File destFile = Util.createCurrentDateUUIDPath( gwFailDirectory, fileName );
			if (destFile.exists()) {
				debug(sourceMethod, "Destination file is already there. Deleting it");
				destFile.delete();
			}

			try {
				success = Util.moveFile( sourceFile, destFile );
			}
			catch (IOException e) {
				// A failed move leaves the file in the gateway dir and returns false.
				debug(sourceMethod, "move failed to move to gateway fail folder in Util");
			}

			if(success)
				debug(sourceMethod, "File moved to gateway fail folder.");
			else
				debug(sourceMethod, "File failed to move to gateway fail folder.");	
		} else {
			debug(sourceMethod, "Gateway fail directory doesn't exist.");
		}
		return success;
	}
}
