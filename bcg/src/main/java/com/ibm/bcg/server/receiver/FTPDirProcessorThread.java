package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.ObjectFifo;
import com.ibm.bcg.util.ReceiverFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * This thread processes files in a directory;
 * 
 * Each 'task' will be one file;  Each directory may have multiple tasks/files to process;  This means
 * we can't use file as lock since a file is being locked by the processor thread as well, 
 * we must use directory as a lock so only one thread can work in the directory
 * at a time;
 */

public class FTPDirProcessorThread extends Thread {

    public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. (C) Copyright Example Vendor Inc. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

    /**
     * Heart-beat debug messages are limited to one per 300000 ms (5 minutes). See
     * printDebugHeartBeatMsg.
     */
    private static final long HEART_BEAT_INTERVAL = 5*60*1000;  // 5 mins
    private long lastHeartBeatDebugPrint = -1;
    private String sourceClass = FTPDirProcessorThread.class.getName();
    private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

    private static final String PIPE = "|";
    private static final long ONE_DAY = 24*60*60*1000;  //  1 day = 24 hours in MS
    /**
     * FILEUNCHNGINTERVAL is multiplied by this factor of 1, so the configured value reaches
     * Thread.sleep unchanged and is read as milliseconds. For example, "2000" gives a 2000 ms
     * pause.
     */
    private static final long MS_PER_SEC =1;   // MS/second
    private static final int FILECHANGEDTIME = 500; // Time between checks to ensure file is not still being written to.

    private Comparator lastModComp = new LastModComparator();

    private FTPFileFilter xFileFilter = null;
    private Config tgtConfig = null;
    private ObjectFifo dirFifo = null;
    
    private volatile boolean active = true;
    private Object activeLock = new Object();
    
    public FTPDirProcessorThread(Config config, ObjectFifo dirFifo)
    {
        this.dirFifo = dirFifo;
        tgtConfig = config;
    }
    
    /**
     * Clears active under activeLock. run() holds that lock for its whole loop and releases it
     * only inside wait(). So this call blocks until the worker reaches a wait, and its notify cuts
     * that wait short.
     */
    public void stopProcess()
    {
        synchronized(activeLock)
        {
            active = false;
            activeLock.notify();
        }
    }

    /**
     * Each pass takes one directory from the queue, claims that directory's lock file, processes
     * its ready files, and releases the lock in finally. Only stopProcess ends the loop; an
     * interrupt is just logged. Any other exception, such as a non-numeric FILEUNCHNGINTERVAL,
     * is logged and the loop goes on after the finally has released the lock.
     */
    public void run()
    {
        final String sourceMethod = "run";
        synchronized(activeLock)
        {
          while(active)      
          {
              printDebugHeartBeatMsg("... doWork()...");
              File dirLockFile = null;
              boolean gotLock = false;
              if(dirFifo!=null && tgtConfig!=null)
              {
                File dir = null; 
                try
                {
                  dir = (File)dirFifo.dequeueObject(100);
                  if(dir == null) // nothing in the queue, sleep some time and then loop again
                  {
                      // This uses wait rather than sleep so that activeLock is released and
                      // stopProcess can get in.
                      activeLock.wait(1000);
                      continue;
                  }
                  printDebugHeartBeatMsg("dequeued "+dir);
                  FTPDirInfo ftpDirInfo = new FTPDirInfo(new File((String)tgtConfig.getAttribute("URI")), dir);
                  if(!ftpDirInfo.isValid())
                  {
                      logger.debug(sourceClass, sourceMethod, "ftpDirinfo " + ftpDirInfo + "is not a valid FTP directory");
                      activeLock.wait(1000);
                      continue;
                  }
                  // The lock name is login + "Bin" or "Doc" + destination type id. For example,
                  // login "p1", binary mode and type 3 give "p1Bin3" in the temp dir. Every worker
                  // handling the same partner, mode and type competes for the same file.
                  StringBuffer lockFileName = new StringBuffer(ftpDirInfo.getFrPartnerLogin());
                  lockFileName.append(ftpDirInfo.isBinary()?"Bin":"Doc").append(ftpDirInfo.getDestTypeId());
                  dirLockFile = new File(BCGReceiverUtil.getTempDir(), lockFileName.toString());    
                  // Check lock file to see if somebody else is working on the same directory.
                  // if so, we will skip work on this dir.
                  if ((gotLock = ReceiverFileUtil.createLockFile(dirLockFile)) == false)
                  {
                    logger.info(sourceClass, sourceMethod, "Unable to obtain directory lock file '" + dirLockFile + "' for: " + dir);
                    continue;
                  }
                  processFiles(dir, ftpDirInfo, Integer.parseInt((String)tgtConfig.getAttribute("FILEUNCHNGINTERVAL")) * FTPDirProcessorThread.MS_PER_SEC);
                }
                catch (InterruptedException ie)
                {
                    logger.debug(sourceClass, sourceMethod, "Got interrupted signal.");
                }
                catch (Exception e)
                {
                    logger.error(sourceClass, sourceMethod, "Failed to process directory "+dir+" because of error: "+e.getMessage(), e);
                }
                finally
                {
                    // Only a lock that this pass created is released. A pass that failed to get
                    // the lock must not delete a file held by another thread.
                    if (dirLockFile != null && gotLock == true)
                    {
                      if (ReceiverFileUtil.releaseLockFile(dirLockFile) == false)
                      {
                          logger.info(sourceClass, sourceMethod, "Unable to release directory lock file '" + dirLockFile + "' for: " + dir);           
                      }
                    }
                }
              }
          } // while active
        } // synch
    }  // run

    /**
     * Every ready file gets a new VUID message id. A failure on one file is logged and the loop
     * moves on, so one bad file never blocks the rest of the directory.
     */
    protected void processFiles(File dir, FTPDirInfo ftpDirInfo, long fileChangedTime)
    {
        final String sourceMethod = "processFiles";
        ArrayList readyFiles = scanDirectory(dir, fileChangedTime);
        if(readyFiles == null)
        {
           printDebugHeartBeatMsg("No ready files to work on.");
           return;
        }
        logger.debug(sourceClass, sourceMethod, "work on dir: "+dir);
        int nbrFiles = readyFiles.size();
        FTPDirectoryFile ftpDirFile = null;
        for(int k=0;k<nbrFiles;k++)
        {
            File original = (File) readyFiles.get(k);
            logger.debug(sourceClass, sourceMethod, "original file to work on: "+original);
            String vuidStr = new VUID().getMessageID();
            try
            {
              // process the file, queue it to the engine, file backup or failover
              ftpDirFile = new FTPDirectoryFile(vuidStr,
                                                tgtConfig,
                                                new File((String)tgtConfig.getAttribute("URI")),
                                                ftpDirInfo,
                                                original,
                                                (String) tgtConfig.getAttribute("RCVCONFIGID"));
              
              ftpDirFile.process();
            }
            catch (Exception e)
            {
                logger.error(sourceClass, sourceMethod, "Failed to process FTP file "+original+" because of error: "+e.getMessage(), e);
            }
        }        
    }
    
    /**
     * Returns null, never an empty list, in four cases: the directory can't be listed, no file
     * passes the filter, no file is stable, or the pause is interrupted. A file is ready only if
     * its length is the same before and after a pause of fileChangedTime. For example, 1024 then
     * 1024 is ready, while 1024 then 2048 is left for a later pass.
     */
    protected ArrayList scanDirectory(File senderDir, long fileChangedTime)
    {

        final String sourceMethod = "scanDirectory";
        printDebugHeartBeatMsg(">> scanDirectory() "+senderDir.getAbsolutePath());
        HashMap hm = new LinkedHashMap();

        FileFilter ftpFileFilter = new FTPFileFilter( (String) tgtConfig.getAttribute("FILEEXTFILTER") );

        // Get a list of entries in the directory that are not directories and that
        // pass the file filter
        System.currentTimeMillis();

        // listFiles returns null when senderDir is not a directory or an I/O error occurs.
        File[] files = senderDir.listFiles(ftpFileFilter);
        if (files == null || files.length == 0)
            return null;

        // Sort the files by date and time
        Arrays.sort(files, lastModComp);

        // Put the files in a map for quick access
        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];
            long contentLen = file.length();
            hm.put(file, new Long(contentLen));
        }

        System.currentTimeMillis();
        logger.debug(sourceClass, sourceMethod, "found " + hm.size() + " files in " + senderDir.getAbsolutePath());

        // If the size is not zero and we found some files
        ArrayList readyFiles = null;
        if (hm.size() > 0)
        {
            // Add a time lag before checking for file size
            // Now we need to check if there are any ready files which are as soon as the file size stops changing between
            // two scans;  Each scan will add delays to prevent scanning too much;

            try
            {
                // The pause happens once per scan, not once per file, so scanning many files still
                // costs only one fileChangedTime.
                Thread.sleep(fileChangedTime);
            }
            catch (InterruptedException ie)
            {   return null;    }

            // Declare the array which will hold the file objects
            readyFiles = new ArrayList();

            // Get all the keys from the HashMap
            Set keySet = hm.keySet();

            // Get a key iterator object
            Iterator keyIter = keySet.iterator();
            while (keyIter.hasNext())
            {
                //Get the key (i.e. the file) object
                File file = (File) keyIter.next();
                Long lastSize = (Long) hm.get(file);
                long curSize = file.length();
                // lastSize is never null here, since every key was stored with a Long.
                if(lastSize!=null && curSize==lastSize.longValue()){
                    readyFiles.add(file);
                }
            }
            
            if (readyFiles.size() == 0)
            {   readyFiles = null;
            }
            else{
                logger.debug(sourceClass, sourceMethod, "found "+readyFiles.size()+" new files in "+senderDir.getAbsolutePath());
            }
        }

        hm.clear();
        hm = null;

        printDebugHeartBeatMsg("<< scanDirectory()");
        return readyFiles;
    }

    /* Nothing to clean up for the file based implementation.
     * 
     * */
    protected void cleanup()
    {
        
    }
    
    /**
     * An implementation of the FileFilter interface.
     */
    private class FTPFileFilter implements FileFilter
    {
        private ExclusionFileList xFileList = null;
        
        public FTPFileFilter(String xFilesStr)
        {
            xFileList = new ExclusionFileList(xFilesStr);
        }

        /**
         * Exclusion by name is checked before file type and readability.
         */
        public boolean accept(File file)
        {
            // check whether this is part of the files to be ignored
            if (xFileList.isExcluded(file.getName()))
            {
                return false;
            }

            // Accept only readable files that are not directories.

            if ((file != null) && (file.isDirectory() == false))
            {
                if (file.canRead())
                    return true;
                else
                    return false;
            }
            return false;
        }


    }

    private class LastModComparator implements Comparator
    {
        /**
         * Orders files by lastModified, oldest first. It compares the values rather than
         * subtracting them, which avoids squeezing a long difference into an int.
         */
        public int compare(Object o1, Object o2)
        {
            File f1 = (File) o1;
            File f2 = (File) o2;

            if (f1.lastModified() == f2.lastModified())
                return 0;

            if (f1.lastModified() < f2.lastModified())
                return -1;

            return 1;
        }

        public boolean equals(Object o)
        {
            if (this == o)
                return true;

            return false;
        }

    }
    
    /**
     * The first call always logs. After that a message is logged only if 5 minutes have passed
     * since the last logged one; messages in between are dropped, not saved.
     */
    private void printDebugHeartBeatMsg(String heartBeatMsg) {
        final String sourceMethod = "printDebugHeartBeatMsg";
        if ( lastHeartBeatDebugPrint < 0 ) {
            logger.debug(sourceClass, sourceMethod, heartBeatMsg);
            lastHeartBeatDebugPrint = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastHeartBeatDebugPrint;
            if ( timeDiff >= FTPDirProcessorThread.HEART_BEAT_INTERVAL ) {
                logger.debug(sourceClass, sourceMethod, heartBeatMsg);
                lastHeartBeatDebugPrint = currentTime;
            }
        }
    }

    
}// FTPDirProcessorThread
