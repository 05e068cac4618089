/*
 * Polls one configured FTP root directory on a timer and hands the receiver directories it finds
 * to a pool of FTPDirProcessorThread workers through a shared bounded ObjectFifo. run() first
 * sizes the pool from THREADNBR. It then loops while active: it waits on idleLock for
 * POLLINTERVAL+1 seconds, or until startWork or stopReceiver notifies it. After that it checks
 * that the URI root exists and walks it with findDirs under workLock. stopReceiver clears active,
 * wakes the loop and then stops and joins every processor.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.ObjectFifo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * The FTPDirWorkerThread are directory files pollers.
 *
  */
public class FTPDirWorkerThread extends Thread  {
          public static final String copyright =
             "Licensed Materials - Property of Acme , 5724-L68, 5724-L69. "
		+"(C) Copyright Acme Corp. 2007 - All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or "
                +"disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    /**
     * Capacity passed to the ObjectFifo that holds directories waiting for a processor thread.
     */
    private static final int NBRDIRQ = 50;

    private static final String PIPE = "|";

    private static String sourceClass = FTPDirWorkerThread.class.getName();

    private static BCGLogger m_logger = LoggerFactory
            .getLoggerInstance(sourceClass);
    /**
     * 5 * 60 * 1000 = 300000 ms, the least gap between two heartbeat debug lines.
     */
    private static final long HEART_BEAT_INTERVAL = 5 * 60 * 1000; // 5 mins

    /**
     * -1 means no heartbeat has been printed yet, so the first call always logs.
     */
    private long lastHeartBeatDebugPrint = -1;
    public FileFilter rwDirFilter= new RWDirFilter();
    private String workerName;
    private Config tgtConfig = null;
    /**
     * idleLock carries the timed poll wait and its early wake-ups; workLock is held around the
     * config checks and around each directory scan.
     */
    private Object idleLock;
    private Object workLock;

    private ArrayList dirProcessors;

    private boolean idle;
    /**
     * Volatile because stopReceiver writes it from another thread while run and
     * updateDirProcessors read it.
     */
    private volatile boolean active;
    /**
     * The same FIFO object is given to every processor thread, so anything enqueued here is what
     * they take work from.
     */
    private ObjectFifo dirQueue;
    private VMSLog vmsLog;

    public FTPDirWorkerThread(Config config) {
        workerName = FTPDirWorkerThread.class.getName();
        idleLock = new Object();
        workLock = new Object();
        dirProcessors = new ArrayList();
        idle = false;
        active = true;
        dirQueue = new ObjectFifo(NBRDIRQ);
        vmsLog = new VMSLog(false, sourceClass);

        tgtConfig = config;
    }
    public Config getPollTarget() {
        return tgtConfig;
    }
    /**
     * Clearing active before the notify means the woken run loop sees false at its post-wait check
     * and at the loop test, so it exits without another scan.
     */
    public void stopReceiver() {

        active = false;
        synchronized (idleLock) {
        	idle = false;
        	idleLock.notify();
        }
        stopAllProcessors();
    }
    /**
     * Wakes the timed wait early so a scan starts now instead of after the full poll interval.
     */
    public void startWork() {
        synchronized (idleLock) {
            idle = false;
            idleLock.notify();
        }
    }
    /**
     * Grows or shrinks the pool to threadCount and returns true on every path; being synchronized
     * keeps it from overlapping stopAllProcessors.
     */
    protected synchronized boolean updateDirProcessors(int threadCount) {
        String sourceMethod = "updateDirProcessors";
        int curCount = dirProcessors == null ? 0 : dirProcessors.size();
        FTPDirProcessorThread ftpDirProcessThread;
        if (threadCount < 0)
            threadCount = 0;
        if (curCount == threadCount)
            return true;
        Thread processors[] = new Thread[threadCount];
        // Shrinking removes from the head of the list, so the oldest threads go first; each one is
        // stopped and joined before the next is touched.
        if (curCount > threadCount) {
            int extraThreads = curCount - threadCount;
            for (int i = 0; i < extraThreads; i++) {
                if (m_logger.isLoggable(sourceClass, 4)) {
                    m_logger.debug(sourceClass, sourceMethod,
                            "stopping thread #" + (i + 1));
                }
                ftpDirProcessThread = (FTPDirProcessorThread) dirProcessors
                        .remove(0);
                ftpDirProcessThread.stopProcess();
                try {
                    ftpDirProcessThread.join();
                } catch (InterruptedException e) {
                    m_logger.info(sourceClass, sourceMethod,
                            "updateDirProcessors() " + e.toString(),  e);
                }
                if (m_logger.isLoggable(sourceClass, 4))
                    m_logger.debug(sourceClass, sourceMethod, "thread #"
                            + (i + 1) + " stopped");
            }
        } else {
            // Growth halts as soon as active is false, so a stop during startup leaves fewer
            // threads than asked for.
            for (int i = curCount; i < threadCount && active; i++) {
                ftpDirProcessThread = new FTPDirProcessorThread(tgtConfig,dirQueue);
                ftpDirProcessThread.start();
                dirProcessors.add(ftpDirProcessThread);
                m_logger.debug(sourceClass, sourceMethod, "start processor thread #" + (i + 1));
            }
        }

        if (m_logger.isLoggable(sourceClass, 4))
            m_logger.debug(sourceClass, sourceMethod,
                    "total number of directory processor threads="
                            + dirProcessors.size());
        return true;
    }

    protected synchronized void stopAllProcessors() {
        String sourceMethod = "stopAllProcessors";
        int curCount = dirProcessors == null ? 0 : dirProcessors.size();
        FTPDirProcessorThread ftpDirProcessThread;
        // The first pass only signals each thread to stop, and the second pass joins them, so all
        // threads wind down together instead of one after another.
        for (int i = 0; i < curCount; i++)
             {
            if (m_logger.isLoggable(sourceClass, 4))
                m_logger.debug(sourceClass, sourceMethod,
                        "stopping thread #" + (i + 1));
            ftpDirProcessThread = (FTPDirProcessorThread) dirProcessors.get(i);
            ftpDirProcessThread.stopProcess();
        }

        for (int i = 0; i < curCount; i++)    {
            try {
            	ftpDirProcessThread = (FTPDirProcessorThread) dirProcessors.get(i);
                ftpDirProcessThread.join();
                if (m_logger.isLoggable(sourceClass, 4))
                    m_logger.debug(sourceClass, sourceMethod, "thread #"
                            + (i + 1) + " stopped");
            } catch (Exception e) {
            	m_logger.error(sourceClass, sourceMethod, "stopAllProcessors", e);
            }
        }
        dirProcessors.clear();
    }
    /**
     * Main method called from Thread.start().
     */
    @Override
    public void run() {
        String sourceMethod = "run";

        // THREADNBR, POLLINTERVAL and ACTIVESTATUSCD are parsed with Integer.parseInt, so a
        // missing or non-numeric value throws here or in the loop.
        if (!updateDirProcessors(Integer.parseInt((String)tgtConfig.getAttribute("THREADNBR"))))
        {
        	String args = (String)tgtConfig.getAttribute("RCVCONFIGNAME")+PIPE+(String)tgtConfig.getAttribute("TRANSPORTTYPE")+PIPE+
		         " ";
		  logEvent("103205", "Error", "120012", args, null);

            m_logger.error(sourceClass, sourceMethod,
                    "Failed to create ftp directory processor threads, threadCount="
                            + Integer.parseInt((String)tgtConfig.getAttribute("THREADNBR")));
            return;
        }
        // One second is added and the result is used in seconds; e.g. POLLINTERVAL "30" gives a
        // wait of 31 * 1000 = 31000 ms.
        int pollInterval = Integer.parseInt((String)tgtConfig.getAttribute("POLLINTERVAL"))+1;

        while (active) {
            try {
                synchronized (workLock) {
                    if (tgtConfig == null )
                        continue;
                    else if (Integer.parseInt((String)tgtConfig.getAttribute("ACTIVESTATUSCD")) != DirectoryReceiverImpl.ENABLED) {                        
                        continue;
                    }
                }
                synchronized (idleLock) {
                    idleLock.wait(pollInterval * 1000);
                }
                // Rechecked after the wait because stopReceiver may have woken it.
                if (active) /* cannot be quiesce-ed or stop-ed */
                {
                    printDebugHeartBeatMsg(" working on "
                            + new File((String)tgtConfig.getAttribute("URI")));
                    synchronized (workLock) {
                        if (new File((String)tgtConfig.getAttribute("URI")) == null
                                || new File((String)tgtConfig.getAttribute("URI")).exists() == false) {
                        	String args3 = tgtConfig.getName()+PIPE+(String)tgtConfig.getAttribute("TRANSPORTTYPE");              
                        	logEvent("103204", "Warning", "120028", args3, null);

                            m_logger.error(sourceClass, sourceMethod,
                                    "Ftp root directory, "
                                            + new File((String)tgtConfig.getAttribute("URI"))
                                            + ", does not exists.");
                            continue;
                        } // if
                        // findDirs returns the FIFO it was given, so dirQueue remains the object
                        // the processors share.
                        dirQueue = findDirs(new File((String)tgtConfig.getAttribute("URI")), dirQueue,0);
                    } // sync
                } // active
            } catch (InterruptedException ie) {
                m_logger.info(sourceClass, sourceMethod,
                        "Interrupted in " + ", idle = " + idle);

            } catch (Exception e) {
                String args2 = tgtConfig.getName()+PIPE+(String)tgtConfig.getAttribute("TRANSPORTTYPE")+PIPE+
		         e.toString();              
                logEvent("103204", "Warning", "120029", args2, e);

                m_logger.error(sourceClass, sourceMethod, "Error in run", e);

            } // catch

        } // while
    } // run
    /**
     * Walks at most three levels below dir. A level-2 directory is only entered if it is named
     * binary or documents (any case), and its readable, writable subdirectories are enqueued. E.g.
     * root/p1/Binary/r1 is queued, while root/p1/other/r1 and root/p1/Binary itself are not.
     */
    private ObjectFifo findDirs(File dir, ObjectFifo dirFifo,int dirLevel) {
        if (dir == null)
            return dirFifo;
        //make sure we only check binary and documents dir.
        if (dirLevel ==2){
        	String dirName = dir.getName();
        	if ( !dirName.equalsIgnoreCase("binary") && !dirName.equalsIgnoreCase("documents"))
        		return dirFifo;
        }

        // listFiles returns null on an I/O error or a non-directory, and that branch is then
        // skipped.
        File[] listDirs = dir.listFiles(rwDirFilter);
        if (listDirs == null)
            return dirFifo;

        // After the increment, dirLevel is the level of the children being listed; 3 marks them as
        // receiver directories to enqueue.
        dirLevel++;
        int nextDirLevel=dirLevel;

        for (int i = 0; i < listDirs.length; i++) {
            //check the 3rd level dirs (receiver dirs)
            if (dirLevel != 3){
               dirFifo = findDirs(listDirs[i], dirFifo,nextDirLevel);
            }
            else {
               dirFifo.enqueueObject(listDirs[i]);			          
               printDebugHeartBeatMsg("enqueued " + listDirs[i]);

            }

        } //for
        return dirFifo;
    }

    /**
     * Keeps the walk to directories the process can both read and write.
     */
    public class RWDirFilter implements FileFilter {
        /** Accepts only readable and writable directories. */
        public boolean accept(File file) {
            return file.isDirectory() && file.canRead() && file.canWrite();

        }
    }

    /**
     * Throttles debug output; e.g. calls at 0, 2 and 6 minutes log only at 0 and 6, because the
     * 2-minute call is under 300000 ms from the last print.
     */
    private void printDebugHeartBeatMsg(String heartBeatMsg) {
        String sourceMethod = "printDebugHeartBeatMsg";
        if (lastHeartBeatDebugPrint < 0) {
            m_logger.debug(sourceClass, sourceMethod, heartBeatMsg);
            lastHeartBeatDebugPrint = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastHeartBeatDebugPrint;
            if (timeDiff >= HEART_BEAT_INTERVAL) {
                m_logger.debug(sourceClass, sourceMethod, heartBeatMsg);
                lastHeartBeatDebugPrint = currentTime;
            }
        }

    }
    //...utility method to log a message to VMS
    protected void logEvent(String eventCode, String msgType, String textId, String msgArgs, Throwable t) {
	  String sourceMethod = "logEvent";
	  try {
		  // Fills a message with this class's name, fault type "3" and the optional stack trace,
		  // arguments and resource id, then passes it to vmsLog.
		  Message msg = new Message(eventCode, "In Process", msgType);
		  msg.setValue("SourceClass", getClass().getName());
		  msg.setValue("FaultType", "3");
        if (t != null)
          msg.setValue("StackTrace",DebugMgr.getStackTrace(t));  
        if (msgArgs != null)
		  msg.setValue("ArgumentString", msgArgs);
		if (textId != null)
		  msg.setValue("ResourceId", textId);

		  vmsLog.log(sourceMethod, msg);
	    }
	  catch ( Exception e1 ) {
	      m_logger.error(sourceClass, sourceMethod, "Exception:" + e1.getMessage(), e1);
	  }
	} 
}
