package com.ibm.bcg.server.receiver;

import com.ibm.bcg.server.util.DebugLogger;

/**
    Thread class to process independent documents which have been detected by
    DirectoryReceiver.  This is an agent of the DirectoryReceiver which hands
    each document over to be processed.
      */


public class DirectoryFileProcessor extends Thread {

    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75," +
                        "5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004," +
                        "2007 - All Rights Reserved. The source code for this program is not published or otherwise" +
            "divested of its trade secrets, irrespective of what has been" +
                "deposited with the U.S. Copyright Office. ";        

    private static final String sourceClass = DirectoryFileProcessor.class.getName();
    private DirectoryReceiver receiver = null;                      // the receiver which is feeding us files to process
    private volatile boolean active = true;                         // indicates whether we are in a loop processing documents
    private long pollInterval = 1000L;                              // how often should we check for another document
    /**
     * Monitor used for the timed wait between empty polls, and for waking the thread early when it
     * stops.
     */
    private Object sleep = new Object();                            // object to invoke sleep/resume on for polling interval

    /** Constructs a new DirectoryFileProcessor for the specified DirectoryReceiver
        @param receiver the DirectoryReceiver which is discovering documents for us
          */
    public DirectoryFileProcessor(DirectoryReceiver receiver) {
        this.receiver = receiver;
    }
    
    /** Repeatedly polls the receiver to get DirectoryFile objects to process and processes
        them until someone sets this classes active flag to false or the thread is terminated.  
        When no documents are immediately available we sleep for a time between checks.
          */
    public void run() {
        // Processing continues until stopProcessing clears this flag. The flag is only checked
        // between files or after a wait, so a file in progress always finishes.
        DirectoryFile dirFile = null;
        
        while(active) {
            // Files are taken one at a time, and the queue is polled again immediately after each
            // file.
            if ((dirFile=(DirectoryFile)receiver.nextFileInQueue()) != null) 
                processFile(dirFile);
            else {
                try {
                    synchronized (sleep) {
                        // Waits at most pollInterval (1000 ms) before polling again. A notifyAll
                        // from stopProcessing ends the wait early.
                        sleep.wait(pollInterval);
                    }
                } catch (InterruptedException ie) {
                    // not a problem, waking up early is a good thing ...
                }
            }
        }
    }
    
    /** Process the DirectoryFile we received from the DirectoryReceiver
        @param dirFile the DirectoryFile object we are to process
          */
    protected void processFile(DirectoryFile dirFile) {
        String sourceMethod = "processFile";
        long   duration = System.currentTimeMillis();
        
        try {
            if (DebugLogger.isDebugEnabled(sourceClass))
                DebugLogger.debug(sourceClass, sourceMethod, "processing dirFile="+dirFile);
            // All Exceptions are caught here, so one failing file never ends the thread. Errors
            // are not caught.
            dirFile.process();
        }catch (Exception e) {
            DebugLogger.error(sourceClass, sourceMethod, "processFile", e);
        }
        // Elapsed wall-clock time. A start at 5000 ms and an end at 5250 ms logs "processed 250
        // ms".
        duration = System.currentTimeMillis() - duration;

        if (DebugLogger.isDebugEnabled(sourceClass))
            DebugLogger.debug(sourceClass, sourceMethod, "processed "+duration+" ms");
    }
     
    /** Call to stop active processing by this thread.  If the thread is sleeping
        this causes it to wake up and break out of it's processing loop.
          */
    public void stopProcessing() {
        this.active = false;
        // Notifying under the same monitor wakes a thread blocked in the poll wait, so it sees the
        // cleared flag without waiting out the interval.
        synchronized (sleep) {
            sleep.notifyAll();
        }
    }
    
}
