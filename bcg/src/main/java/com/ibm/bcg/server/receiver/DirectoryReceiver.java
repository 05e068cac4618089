package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Map;

/**
 * This class is a polling receiver that polls the directory structure under the configured 
 * directory root (the value of the URI attribute in the corresponding ReceiverConfig). When 
 * it finds the arrival of new files, it creates a DirectoryFile object for each of the new 
 * files and add them to the waiting list. Then, one or more threads will take outgoing messages
 * from the list for processing.
 */
public class DirectoryReceiver extends Thread
	implements FileFilter
{
    public static final String copyright =
	"Licensed Materials - Property of Example Company , 5724-L68, 5724-L69. " +
		"(C) Copyright Example Company 2007 - " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Company.";

	private static final String MODULE =
		DirectoryReceiver.class.getName();

	public static final String TMPEXT = ".bcg_tmp";
	
	/** directory type - the root of the document directory */
	private static final int DIR_DOCROOT = 1;
	/** directory type - user id directory */
	private static final int DIR_USERID = 2;
	/** directory type - destination direcotry */
	private static final int DIR_DESTINATION = 3;
	/** directory type - sub-directory below the document root */
	private static final int DIR_DESTINATION_ONE = 4;

	public static final String DOCUMENT_DIR = "Documents";

	private ReceiverInfo recInfo1 = null;

	/** Corresponding ReceiverConfig object */
	private Config tgtConfig = null;

	/** a list of threads which are waiting for files in the queue for
		processing */
	private Thread[] fileProcessors = null;
	
	/** a queue to hold file names for the file processing threads to process */
	private ArrayList queue = new ArrayList();
	
	/** flag telling the polling thread which resides in the run() method 
		to exit */
	private boolean active = false;
	
	/** tells the poller to pause polling for file changes */
	private volatile boolean pause = false;
	
	/** list of scanned files which wait until they have not changed for
		FILEUNCHNGINTERVAL milliseconds */
	private ArrayList holdList = null;
	
	/** set to true before scanning and reset to false before exiting */
	private volatile boolean scanning = false;
	
	/** whether to remove invalid destination directories during the next scan */
	private volatile boolean cleanDir = false;
	
	/** Object to block the polling thread from polling the directory */
	private Object sleep = new Object();
	
	/** Source class passed to logger */
	private static final String sourceClass = DirectoryReceiver.class.getName();
	
	/** Our logger. */
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance( sourceClass );
	
	private VMSLog vmsLog = new VMSLog( false, sourceClass );
	
	/** queue size where the polling thread pauses its activities */
	private static int QUEUE_THRESHOLD = 40000;
	/** duration (in seconds) the polling thread pauses once the queue size threshold is reached */
	private static int QUEUE_THRESHOLD_WAIT = 10;
	

	public DirectoryReceiver( Config recConfig )
	{
		tgtConfig = recConfig;
	}
	
	/**
	 * Returns the unique ID of the target this receiver handles.
	 * @return unique ID of the target
	 */
	public int getPollTargetId()
	{
		// Throws NumberFormatException if RCVCONFIGID is not numeric.
		return Integer.parseInt((String) tgtConfig.getAttribute("RCVCONFIGID"));
	}
	
	/**
	 * Returns the configuration this receiver is currently polling.
	 * @return target in current use
	 */
	public Config getPollTarget()
	{
		return tgtConfig;
	}

	/**
	 * Filter out any files with .bcg_tmp suffix.
	 */
	public boolean accept( File pathname )
	{
		if( pathname.getName().endsWith(TMPEXT) )
			return false;
		return true;
	}

	public Object nextFileInQueue()
	{
		synchronized(queue) {
			try {
				// Returns null on an empty queue instead of throwing.
				if( queue.size() <= 0 )
					return null;
				return queue.remove(0);
			}
			catch( IndexOutOfBoundsException ioob ) {
				return null;
			}
		}
	}

	public Object peekFileInQueue()
	{
		synchronized(queue) {
			try {
				if( queue.size() <= 0 )
					return null;
				return queue.get(0);
			}
			catch( IndexOutOfBoundsException ioob ) {
				return null;
			}
		}
	}

	public int appendFileToQueue( Object obj )
	{
		String sourceMethod = "appendFileToQueue";

		if (logger.isLoggable(sourceClass, 4))
    	logger.debug(sourceClass, sourceMethod, "appending file=" + obj + " to the queue");

		// The size check is made outside the queue lock and the wait happens only once. Afterwards
		// the object is added anyway, so the queue can grow past QUEUE_THRESHOLD. The calling
		// thread blocks for 10 x 1000 = 10000 ms.
		if (queue.size() >= QUEUE_THRESHOLD){
    		logger.debug(sourceClass,sourceMethod, "Threshold reached ...waiting queue size is "  + queue.size());
    		try{
    		  Thread.sleep(1000*QUEUE_THRESHOLD_WAIT);
    		}catch(Exception ex){}

    		logger.debug(sourceClass,sourceMethod, "Threshold wait done..waking up..queue size is "  + queue.size());
    	}

		int size = -1;
        synchronized(queue)
        {
        	queue.add(obj);
        	size = queue.size();
        }
        return size;
	}

	/**
	 * Starts the file processor threads and then scans the document
	 * directory periodically until the receiver is stopped.
	 */
	public void run() 
	{
		String sourceMethod = "run";

		active = true;
		pause = false;
		
		int trdCnd = Integer.parseInt(
			(String) tgtConfig.getAttribute("THREADNBR"));
		// Without processor threads nothing would drain the queue, so the receiver exits before
		// polling.
		if( ! updateFileProcessors(trdCnd) ) {
			logger.error(sourceClass, sourceMethod,
				"Failed to create file processor threads, threadCount=" +
				trdCnd);
			return;
		}
		
		// keep polling the directory
		int pollInterval = Integer.parseInt(
			(String) tgtConfig.getAttribute("POLLINTERVAL"));
		while( active ) {
			try {
				synchronized( sleep ) {
					// While files are held, the poller rechecks every second instead of waiting
					// the full poll interval, so held files are released soon after their
					// unchanged time passes.
					if( holdList != null && holdList.size() > 0 )
						sleep.wait(1000);
					else
						sleep.wait(pollInterval); 
				}
			}
			catch(InterruptedException ie) {
				// interrupted when we want to exit, just ignore it
			}
			/* configuration of this target is being updated, skip
			   this scanning */
			synchronized( sleep ) {
				if( pause || ! active ) 
					continue;
				scanning = true;
			}
			try {
				if( (String) tgtConfig.getAttribute("URI") == null )
					logger.error(sourceClass, sourceMethod, 
						"ReceiverConfig returned null for target location.");
				scanDocuments((String) tgtConfig.getAttribute("URI"), Integer.parseInt(
					(String) tgtConfig.getAttribute("FILEUNCHNGINTERVAL")));
			}
			finally {
				scanning = false;
			}
		}
		// Reached only after stopReceiver clears active, so the processors are stopped only after
		// the last scan.
		stopAllProcessors();
	}
	
	/**
	 * update the number of threads that are handling the received message files
	 * 
	 * @param threadCount the new number of threads
	 * 
	 * @return true if successful, false if failed
	 */
	protected boolean updateFileProcessors( int threadCount )
	{
		String sourceMethod = "updateFileProcessors";

		try {
			int curCount = (fileProcessors == null ? 
				0 : fileProcessors.length);
			// Negative counts are treated as zero, which stops every processor.
			if( threadCount < 0 )
				threadCount = 0;

			if (logger.isLoggable(sourceClass, 4))
	    	logger.debug(sourceClass, sourceMethod, "curCount=" +
				curCount + ", threadCount="
				+ threadCount);

			if( curCount == threadCount )
				return true;
			Thread[] processors = new Thread[threadCount];
			if( curCount > threadCount ) {
				for( int i=0; i<threadCount; i++ )
					processors[i] = fileProcessors[i];
				// The first threadCount threads are kept. Surplus ones are stopped and joined one
				// at a time in increasing index order.
				for( int i=threadCount; i<curCount; i++ )
					stopProcessor(i);
			}
			else {
				for( int i=0; i<curCount; i++ )
					processors[i] = fileProcessors[i];
				for( int i=curCount; i<threadCount; i++ ) {
					processors[i] = 
						new DirectoryFileProcessor(this);
					processors[i].start();
				}
			}
			// The array is replaced only after all threads are started or stopped, so on an
			// exception the old array stays in place.
			fileProcessors = processors;

			if (logger.isLoggable(sourceClass, 4))
	    	logger.debug(sourceClass, sourceMethod, "total number of file processor threads=" +
				fileProcessors.length);
			return true;
		}
		catch(Exception e) {
			logger.error(sourceClass, sourceMethod, "updateFileProcessors()", e);
			logEvent("103203", "Error", "120009",(String) tgtConfig.getAttribute("RCVCONFIGNAME")
				+ "|" + (String) tgtConfig.getAttribute("TRANSPORTTYPE")
+ e.getMessage(),e);
			return false;
		}
	}
	
	/**
	 * Stops  this target poller
	 */
	public void stopReceiver() 
	{
		active = false; // Set a flag to cause the run method to end...
		// Wakes the poller from its wait so it sees active=false without waiting out the poll
		// interval.
		synchronized(sleep) {
			sleep.notifyAll();
		}
	}
	
	protected void stopAllProcessors()
	{
		String sourceMethod = "stopAllProcessors";

		for( int i=0; fileProcessors != null && i<fileProcessors.length; i++ ) {
			if (logger.isLoggable(sourceClass, 4))
	    	logger.debug(sourceClass, sourceMethod, "stoping thread #" + i);
			((DirectoryFileProcessor) fileProcessors[i]).
				stopProcessing();
		}
		// All processors are told to stop first and joined afterwards, so they wind down together
		// rather than one after another.
		for( int i=0; fileProcessors != null && i<fileProcessors.length; i++ ) {
			try {
				fileProcessors[i].join();
				if (logger.isLoggable(sourceClass, 4))
					logger.debug(sourceClass, sourceMethod, "thread #" + i + " stopped");
			}
			catch(Exception e) {
				logger.error(sourceClass, sourceMethod, "stopAllProcessors", e);
			}
		}
	}
	
	protected void stopProcessor( int index )
	{
		String sourceMethod = "stopProcessor";

		try {
			if (logger.isLoggable(sourceClass, 4))
				logger.debug(sourceClass, sourceMethod, "stoping thread #" + index);
			((DirectoryFileProcessor) fileProcessors[index]).
				stopProcessing();
			fileProcessors[index].join();
			if (logger.isLoggable(sourceClass, 4))
				logger.debug(sourceClass, sourceMethod, "thread #" + index + " stopped");
		}
		catch(Exception e) {
			logger.error(sourceClass, sourceMethod, "stopProcessor", e);
		}
	}
	
	/**
	 * Check if the given File object conforms to one of supported
	 * destinations, currently the supported destinations are defined in
	 * the DestinationTypes attribute of the receiver configuration
	 * 
	 * @param destination File object to be checked
	 */
	private boolean validDestination( File destination )
	{
		String sourceMethod = "validDestination";

	    boolean retVal = false;
	    Map destMap = (Map) tgtConfig.getAttribute("DestinationTypes");

	    if (destMap != null) {
	        String fileName = null;
	        Object[] obj = destMap.values().toArray();
	
	        for (int i = 0; i < obj.length; i++) {
	            // Both sides are trimmed, so configured values with surrounding blanks still
	            // match.
	            String s = obj[i].toString();
	            s = s.trim();
	            fileName = destination.getName().trim();
	            if (s.equals(fileName)) {
	                retVal = true;
	                break;
	            }
	        }
	    } else {
	        logger.debug(sourceClass, sourceMethod, "Value of attribute DestinationTypes is null ");
	        /** If value of DestinationTypes is null, 'Production' and 'Test' are
	         * assumed to be the possible destination names
	         */
	        if ("Production".equals(destination.getName()) || "Test".equals(destination.getName())) {
	            retVal = true;
	        } else { 
	            retVal = false;
	        }
	    }
	    /** A directory whose parent is a Production or Test directory is
	     * also accepted as a destination.
	     */
	    if (!retVal && destination != null) {
	        String parentName = null;
	        File parentFile = destination.getParentFile();
	        if (parentFile != null) {
	            parentName = parentFile.getName();
	        }
	        if ("Production".equals(parentName) || "Test".equals(parentName)) {
	            retVal = true;
	        }
	    }
	    return retVal;
	} /* validDestination() */

	/**
	 * Recursively remove all files and empty sub-directories from the given
	 * directory.
	 * 
	 * @param pathDir Directory object.
	 * @param forced boolean whether to remove all the files in the directory.
	 */
	private boolean removeDirectory( File pathDir, boolean forced )
	{
		String sourceMethod = "removeDirectory";
		
		try {
			if (logger.isLoggable(sourceClass, 4))
				logger.debug(sourceClass, sourceMethod, "removing directory " +
					pathDir.getCanonicalPath() + ", forced=" + forced);
	
			File[] files = pathDir.listFiles();
			int count = (files == null ? 0 : files.length);
			for( int i=0; i<count; i++ ) {
				if( files[i].isFile() ) {
					// Without forced, any plain file makes the call return false before anything
					// is deleted. With forced, files may already be gone when a later step fails.
					if (! forced) {
						logger.info(sourceClass, sourceMethod, "There are files in this directory=" + pathDir.getCanonicalPath());
						return false;
					}
					if (!files[i].delete()) {
						logger.info(sourceClass, sourceMethod, "Unable to delete file=" + files[i].getCanonicalPath());
						return false;
					}
				}
			}
			for( int i=0; i<count; i++ ) {
				// Children of a Production or Test directory are skipped and left in place, so the
				// final delete of pathDir fails and the call returns false.
				if( (! files[i].isDirectory()) || 
					(files[i].getName().equals(".")) ||
					(files[i].getName().equals("..")) ||
					("Production".equals(files[i].getParentFile().getName())) ||
					("Test".equals(files[i].getParentFile().getName())) )
					continue;
				if (!removeDirectory(files[i], forced)) {
					logger.info(sourceClass, sourceMethod, "Unabled to remove sub-directory=" + files[i].getCanonicalPath());
					return false;
				}
			}
			boolean rc = pathDir.delete();
			if( rc )
				logger.info(sourceClass, sourceMethod, "Remove directory " +
					pathDir.getCanonicalPath() + " successufully");
			else
				logger.info(sourceClass, sourceMethod, "Remove directory " +
					pathDir.getCanonicalPath() + " failed");
			return( rc );
		}
		catch(Exception e) {
			logger.error(sourceClass, sourceMethod, "removeDirectory", e);
			logEvent("103204", "Warning", "120010",(String)
					tgtConfig.getAttribute("RCVCONFIGNAME") + "|" +
					(String) tgtConfig.getAttribute("TRANSPORTTYPE")
					+ e.getMessage(),e);
			return false;
		}
	}
	
	protected int listAllFiles( File pathDir, int dirType, 
		ArrayList fileList )
	{
		String sourceMethod = "listAllFiles";
		
		int fileCount = 0;
		try {
			// Passing this as the filter drops names ending in TMPEXT, so such files are never
			// held or queued.
			File[] files = pathDir.listFiles(this);
			int count = (files == null ? 0 : files.length);
			for( int i=0; i<count; i++ ) {
				if( files[i].isFile() ) {
					fileCount++;
					if( fileList != null )
						fileList.add(new ScannedFile(files[i]));
				}
			}
			// Directories of type DIR_DESTINATION contribute only their files; their
			// sub-directories are never scanned.
			if( dirType != DIR_DESTINATION ) {
				int subDirType = DIR_DESTINATION_ONE;
				for( int i=0; i<count; i++ ) {
					if( (! files[i].isDirectory()) || 
						(files[i].getName().equals(".")) ||
						(files[i].getName().equals("..")) )
						continue;
					// Below the document root, invalid destination directories are removed only
					// during a scan where cleanDir is set. Even then they are removed only when
					// they hold no plain files, since removal here is not forced.
					if( dirType == DIR_DOCROOT && 
						! validDestination(files[i]) ) {
						// remove empty directories that are not valid
						// destinations below the document root
						if( cleanDir )
							removeDirectory(files[i], false);
					}
					else {
						// recursively traverse the sub-directory
						String parentName = files[i].getParentFile().getName();
						// All entries here share the same parent. So once set, DIR_DESTINATION
						// applies to every sub-directory of a Production or Test directory.
						if( ("Production".equals(parentName)) ||
							("Test".equals(parentName)) )
							subDirType = DIR_DESTINATION;
						fileCount += listAllFiles(files[i], 
							subDirType, fileList);
					}
				}
			}
		}
		catch(Exception e) {
			// An exception ends the listing of this directory, but the count of files found so far
			// is still returned.
			logger.error(sourceClass, sourceMethod, "listAllFiles", e);
			logEvent("103204", "Warning", "120011",(String)
				tgtConfig.getAttribute("RCVCONFIGNAME") + "|" +
				(String) tgtConfig.getAttribute("TRANSPORTTYPE")+e.getMessage(),e);
		}
		return fileCount;
	}
	
	protected void scanDocuments( String docRootPath, long unchangedTime )
	{
		String sourceMethod = "scanDocuments";
		
		logger.debug(sourceClass, sourceMethod, ">> scanDocuments() called...path= " + docRootPath);
		
		try {
			// Set before the null check so that the finally block always resets it, and
			// pauseScanning never waits on a scan that returned early.
			scanning = true;

			if( docRootPath == null ) return;
	
			if (docRootPath.startsWith("file://")) {
				docRootPath = docRootPath.substring(7);
		
				// add root directory '/' when the path has no drive letter
				if( docRootPath.indexOf(":") == -1 )
					docRootPath = "/" + docRootPath;
			}
		
			File docRoot = new File(docRootPath);
			ArrayList fileList = new ArrayList();
			// Only the Documents directory under the root is scanned.
			listAllFiles(new File(docRoot, DOCUMENT_DIR),
					DIR_DOCROOT, fileList);

			// With an empty hold list the whole listing becomes the hold list, so a file is never
			// queued on the scan that first sees it.
			if( (holdList == null) || (holdList.size() <= 0) ) {
				holdList = fileList;
			}
			else {
				ScannedFile holdFile = null;
				ScannedFile newFile = null;
				int index = 0, nindex = -1;
				while( index < holdList.size() ) {
					holdFile = (ScannedFile) holdList.get(index);
					// ScannedFile equality compares only the File, so this finds the same path
					// even when its size or time changed.
					nindex = fileList.indexOf(holdFile);
					if( nindex < 0 ) {
						// the file is gone, stop waiting for it
						holdList.remove(index);
						continue;
					}
					newFile = (ScannedFile) fileList.get(nindex);

					if (logger.isLoggable(sourceClass, 4)){
						logger.debug(sourceClass, sourceMethod, "holdFile.lastModified()="+holdFile.lastModified);
						logger.debug(sourceClass, sourceMethod, "holdFile.fileSize="+holdFile.fileSize);
						logger.debug(sourceClass, sourceMethod, "holdFile.scannedTime="+holdFile.scannedTime);

						logger.debug(sourceClass, sourceMethod, "newFile.lastModified="+newFile.lastModified);
						logger.debug(sourceClass, sourceMethod, "newFile.fileSize="+newFile.fileSize);
						logger.debug(sourceClass, sourceMethod, "newFile.scannedTime="+newFile.scannedTime);
						logger.debug(sourceClass, sourceMethod, "unchangedTime" + unchangedTime);

					}
					// A held file is queued only once two scans agree on its modification time and
					// size, and at least unchangedTime milliseconds lie between the scan that last
					// saw it change and this one. With unchangedTime 5000, a file first seen at
					// t=0 and unchanged at t=3000 stays held, and it is queued at t=6000.
					if( (holdFile.lastModified == newFile.lastModified) &&
						(holdFile.fileSize == newFile.fileSize) &&
						(newFile.scannedTime - holdFile.scannedTime >= 
							unchangedTime) ) {
						// the file has not changed long enough, queue it for processing
						String vuid = new VUID().getMessageID();
						DirectoryFile dirFile = new DirectoryFile( vuid, tgtConfig, docRoot,
							holdFile.file, (String)tgtConfig.getAttribute("RCVCONFIGNAME"));
						
						dirFile.setDefaultDestination((String)tgtConfig.getAttribute("DESTNAME"));
												
						appendFileToQueue(dirFile);
						holdList.remove(index);
					}
					else {
						// While the file is unchanged, the held entry keeps its old scannedTime.
						// It takes the new time only when size or modification time moved, so the
						// wait restarts after every change.
						index++;
						if( (holdFile.lastModified != newFile.lastModified) ||
							(holdFile.fileSize != newFile.fileSize) ) {
							holdFile.lastModified = newFile.lastModified;
							holdFile.fileSize = newFile.fileSize;
							holdFile.scannedTime = newFile.scannedTime;
						}
					}
					// Removing the matched entry leaves fileList holding only files not already
					// held, and these are appended to the hold list below.
					fileList.remove(nindex);
				}
				for( int i=0; i<fileList.size(); i++ )
					holdList.add(fileList.get(i));
			}
		}
		catch(Exception e) {
			logger.error(sourceClass, sourceMethod, "scanDocuments", e);
			logEvent("103204", "Warning", "120011",(String) 
				tgtConfig.getAttribute("RCVCONFIGID") + "|" +
				(String) tgtConfig.getAttribute("TRANSPORTTYPE")
					+ e.getMessage(),e);
		}
		finally {
			scanning = false;
			// cleanDir covers a single scan and is reset even when the scan failed.
			cleanDir = false;
		}
	}
	
	private class ScannedFile
	{
		public java.io.File file = null;
		/**
		 * Taken when the object is created, that is, at the time of the scan.
		 */
		public long scannedTime = System.currentTimeMillis();
		public long lastModified = 0;
		public long fileSize = 0;
		
		public ScannedFile( File f )
		{
			file = f;
			lastModified = f.lastModified();
			fileSize = f.length();
		}
		
		public boolean equals( Object obj )
		{
			if( obj instanceof ScannedFile ) {
				ScannedFile sf = (ScannedFile) obj;
				if (sf.file != null && this.file != null )
					return this.file.equals(sf.file);
				else 
					return false;
			}
			else
				return false;
		}
	}
	
	protected void pauseScanning()
	{
		synchronized( sleep ) {
			pause = true;
		}
		// Waits for any running scan to finish, then until the queue is empty. Both waits poll
		// with sleeps rather than notification.
		while( scanning ) {
			try {
				Thread.sleep(500);
			}
			catch(Exception e) {
			}			
		}
		// make sure all files in the queue is being processed 
		// before we take action
		while( (peekFileInQueue() != null) ) {
			try {
				Thread.sleep(1000);
			}
			catch(Exception e) {
			}			
		}
	}
	
	public void updatePollTarget( Config newConfig )
	{
		String sourceMethod = "VUID";
		
		logger.debug(sourceClass, sourceMethod, ">> updatePollTarget(newConfig)");
		
		try {
			if (logger.isLoggable(sourceClass, 4))
				logger.debug(sourceClass, sourceMethod, "newConfig=" + newConfig);

			pauseScanning();
			// update the number of threads processing message files
			if( Integer.parseInt((String) 
				newConfig.getAttribute("THREADNBR")) != 
				Integer.parseInt((String) 
				tgtConfig.getAttribute("THREADNBR")) )
				updateFileProcessors(Integer.parseInt((String) 
					newConfig.getAttribute("THREADNBR")));

			// delete the old document root directory if not used 
			if( ! ((String)tgtConfig.getAttribute("URI")).
				equals((String) newConfig.getAttribute("URI")) ) {
				// The old root is removed only when it holds no plain files, since removal is not
				// forced.
				String oldPath = (String) tgtConfig.getAttribute("URI");
				if (oldPath.startsWith("file://")) {
					oldPath = oldPath.substring(7);
					// add root directory '/' when the path has no drive letter
					if( oldPath.indexOf(":") == -1 )
						oldPath = "/" + oldPath;
				}
				removeDirectory(new File(oldPath), false);
			}
			else {
				// The root is unchanged, so the next scan removes invalid destination directories
				// instead.
				cleanDir = true;
			}
		}
		catch(Exception e) {
			logger.error(sourceClass, sourceMethod, "updatePollTarget()", e);
			logEvent("103204", "Warning", "120012",(String)
				tgtConfig.getAttribute("RCVCONFIGID")+ "|" +
				(String) tgtConfig.getAttribute("TRANSPORTTYPE")
								+ e.getMessage(),e);
		} 
		finally {
			// The new configuration is adopted and polling resumed even when the update threw.
			tgtConfig = newConfig;
			pause = false;
		}
	}
	
	public void disableReceiver( boolean delDir )
	{
		
		// pause is left set here, so the poller keeps skipping scans until updatePollTarget clears
		// it.
		pauseScanning();
		
		String path = (String) tgtConfig.getAttribute("URI");
		if (path.startsWith("file://")) {
			path = path.substring(7);
		
			// add root directory '/' when the path has no drive letter
			if( path.indexOf(":") == -1 )
				path = "/" + path;
		}
		if( delDir )
			removeDirectory(new File(path), false);
	}

	/**
	 * Write a log with a given Id.
	 * @param eventCode String the unique identifier for the log.
	 * @param msgType String the log type, e.g. "Warning" or "Error".
	 * @param textId String the resource id of the log text.
	 * @param msgArgs String the text to placed in the 'ArgumentString' value of 
	 *		the log.
	 * @param t Throwable If not null, then update 'StackTrace' with this 
	 * 		throwable's stack trace.
	 */
	protected void logEvent(String eventCode, String msgType,
							String textId, String msgArgs, Throwable t) {
		String sourceMethod = "logEvent";
		try {
			Message msg = new Message(eventCode, "In Process",
						msgType);
			msg.setValue("SourceClass", MODULE);
			msg.setValue("FaultType",
		       "3");

			if (t != null) {
				msg.setValue("StackTrace",
					DebugMgr.getStackTrace(t));
			}
			if (msgArgs != null) {
				msg.setValue("ArgumentString", msgArgs);
			}
			if (textId != null) {
				msg.setValue("ResourceId", textId);
			}

			vmsLog.log(sourceMethod, msg);
		} catch(Exception e1) {
			logger.error(sourceClass, sourceMethod, "Exception:", e1);
		}
	} /* logEvent() */
}
