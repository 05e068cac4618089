package com.ibm.bcg.server;

import com.ibm.bcg.server.util.BCGLockManagerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * InboundDirectory is an object that encapsulates a file system directory
 * and hands out the files it contains, a limited number per pass.
 */

public class InboundDirectory 
{

	public static final String copyright = "Licensed Materials - Property of Example Vendor , "
		+ "5724-L68, 5724-L69. (C) Copyright Example Vendor "
		+ "2007 - All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule "
		+ "Contract with Example Vendor.";

	private static final String sourceClass = InboundDirectory.class.getName();
	private static final BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);
	private static final int LOCK_TIMEOUT = 600000;

	private static final String lockFileName = "lock";

	private File directory;
	private File lockfile;
	// see getFiles for usage of these
	private int maxFilesPerPass;


	private Vector listedFilesCache = null;
	private Vector issuedFilesList = null;
	private int noOfThreads = 1;
	private int noOfFilesPerThread = 1;
	private long maxLockAge = 0L;

	private BCGLockManagerInterface lockManager = null;

	/**
	 * constructor
	 */
	public InboundDirectory(File directory, int maxFilesPerPass, int noOfThreads, BCGLockManagerInterface lockManager) throws Exception 
	{
		listedFilesCache = new Vector();
		this.directory = directory;
		this.maxFilesPerPass = maxFilesPerPass;
		this.noOfThreads = noOfThreads;
		this.lockManager = lockManager;

		issuedFilesList = new Vector();
	}

	/**
	 * getDirectory() returns the File object of the inbound directory
	 * @return returns inbound File directory
	 */
	public File getDirectory() 
	{
		return this.directory;
	}

	/**
	 * Advance over the content of directory and get up to maxFilesPerPass # files for processing.
	 * Files that have already been issued and not yet removed from the issued list are skipped.
	 * @return Array of File objects
	 */
	public synchronized File[] getFiles()
	{
		String sourceMethod = "getFiles";
		File[] files = null;

		Vector toReturn = new Vector();

		if(directory == null) 
		{
			log.error(sourceClass,sourceMethod,"Directory is null - unable to proceed");
			return (new File[0]);
		}

		// The directory is listed again only once every file from the previous listing has been
		// handed out, so files that arrive in the meantime wait until the cache drains.
		if (listedFilesCache.isEmpty()) {
			// Get the list of files
			files = directory.listFiles(metaDataFilter);

			if ((files == null) || (files.length == 0)) {
				return (new File[0]);
			}

			// Order list into a queue (based on file name) 
			Arrays.sort(files, comp);

			// Names still in issuedFilesList are skipped, so a file is not handed out twice while
			// a caller is still working on it.
			for (int j=0; j<files.length; j++) {
				if (!issuedFilesList.contains(files[j].getName())) {
					listedFilesCache.add(files[j]);
				}
			}

		}
		
		if (!listedFilesCache.isEmpty()) {
			// create collection of files to return
			for (int i=0; i<maxFilesPerPass; i++) {
				//Return to the callthread the no of files specified per pass - next time fill up the remaining ones
				if (listedFilesCache.size() > 0) {
					File f = (File) listedFilesCache.remove(0);
					// Add the picked up files to the issuedFilesList
					issuedFilesList.add(f.getName());
					toReturn.add(f);
				}
			}
		}

		files = (File[])toReturn.toArray(new File[toReturn.size()]);

		return files;
	}

	public boolean getLock(String lockId)
	{
		String sourceMethod = "getLock";

		// This returns the lock manager's answer at once and does not wait or retry.
		boolean lockObtained = lockManager.createLock(lockId);
		if(lockObtained) {
			log.debug(sourceClass, sourceMethod, "<<< getLock Success for:"+lockId);
			return true;
		} else {
			log.debug(sourceClass, sourceMethod, "<<< getLock failed for:"+lockId);
			return false;
		}
	}   

	public void returnLock(String lockId)
	{
		String sourceMethod = "returnLock";
		boolean lockDeleted = lockManager.deleteLock(lockId);
		if (!lockDeleted) {
			log.warning(sourceClass, sourceMethod, "Unable to delete the lockId \u2013"+lockId);
		}
	}


	/*
	 * This method removes the file from the issuedFiles queue after the file has been processed.
	 */
	public void removeFromIssuedFiles(String lockId)
	{
		// The argument is matched by equals against the file names stored by getFiles. A name that
		// is not in the list is ignored.
		if ((issuedFilesList != null) && (issuedFilesList.size() > 0)) {
			issuedFilesList.remove(lockId);
		}
	}

	/**
	 * Sort files by the timestamp in the first 13 characters of the name,
	 * falling back to the last-modified time
	 */
	private Comparator comp = 
		new Comparator() {
		public int compare(Object o1,Object o2) {
			// Names must begin with 13 digits; for example, "1234567890123x" sorts by
			// 1234567890123. If a name is shorter or has a non-digit there, that file's
			// last-modified time is used as its key instead.
			long l1 = sortKey((File) o1);
			long l2 = sortKey((File) o2);

			// The result is compared rather than subtracted, so large long values cannot overflow
			// an int result.
			return (l1 > l2)? 1: (l1 < l2)? -1: 0;

		}
	};

	private static long sortKey(File f) {
		try {
			return Long.parseLong(f.getName().substring(0, 13));
		} catch (Exception e) {
			System.out.println("Exception in Compare");
			e.printStackTrace();
			try {
				return f.lastModified();
			} catch (Exception ex) {
				System.out.println("Exception in Compare");
				ex.printStackTrace();
				return 0L;
			}
		}
	}

	/* 
	 * Implementation of the filename filter to filter out
	 * files with a "." in the name (other than the receivers' metadata files, <VUID>.vmd) and files
	 * with "process" "reject" "oversize" in name.
	 */
	private FilenameFilter metaDataFilter =
		new FilenameFilter() {
		public boolean accept(File dir, String name) {
			// we dont want .TransportProperties or .LOCK
			// or .REJECT files being processed
			boolean ok = false;
			// Any name containing a dot is rejected, except a metadata file <VUID>.vmd. The word
			// checks use indexOf and are case-sensitive.
			if((name.indexOf(".") == -1 || name.endsWith(".vmd")) && (name.indexOf("oversize") == -1) && (name.indexOf("process") == -1) && (name.indexOf("reject") == -1)) {
				ok = true;
			}
			return ok;
		}
	};

}
