/*
 * Schedules ResendEngineWork runs on a commonj WorkManager looked up through JNDI and keeps their
 * WorkItems so later calls can tell whether a run is still active. startWork must run first,
 * because it looks up the WorkManager into wm and both startResend and stopWork dereference wm.
 * startResend, reached through the notification event trigger, schedules another run only when
 * every tracked item has finished. stopWork releases the current work, marks its shared state as
 * shut down, wakes any thread waiting on it and closes its MQ connection.
 */
package com.ibm.bcg.resend;

import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.WorkItem;
import commonj.work.WorkManager;

import java.util.ArrayList;

public class ResendEngine implements ResendEngineWorkManager {
    public final static String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
                                       "(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
                                       "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Class name for logger.
     */
    private final static String            sourceClass  = ResendEngine.class.getName();
    /**
     * Object to use for logging.
     */
    private BCGLogger                      bcgLogger    = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Holds the most recently scheduled work: each startWork or startResend replaces it and
     * stopWork sets it to null, so stopWork signals only the latest run.
     */
    ResendEngineWork               resendEng    = null;
    
    public static boolean keepRunning = true;
    public static boolean resendLocked = false;

    /**
     * WorkItems of scheduled runs: startWork appends to it and startResend replaces its contents
     * with the single new item.
     */
    private ArrayList workItems=new ArrayList();
    
    /**
     * Set only by startWork and null until that lookup succeeds.
     */
    private WorkManager              wm;

    public boolean startWork() {
        String sourceMethod = "startWork";
        
        bcgLogger.debug(sourceClass, sourceMethod,
                        "inside start work of Resend statefull bean");
        boolean started = true;
        // Get work manager and start work
        bcgLogger.debug(sourceClass, sourceMethod,
                        "inside start service of Resend bean");
        WorkItem wi;
        try {
            JNDIUtility jndiUtility = JNDIUtility.getInstance();
            jndiUtility.setLocalCTX(true);
            wm = (WorkManager) jndiUtility
                            .lookup("java:comp/env/wm/BCGDocMgrWorkManagerResendEngine");

            resendEng = new ResendEngineWork();
            // The returned WorkItem is kept so that waitForAll can later report whether this run
            // has ended.
            wi = wm.schedule(resendEng);
            workItems.add(wi);
           
          
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed JNDI lookup, is reported as false, and
            // ResendEngineBean then does not register this engine as a listener.
            started = false;
        }

        return started;
    }
    
    public void stopWork() {
        String sourceMethod = "stopWork";
        bcgLogger.debug(sourceClass, sourceMethod,
                                "Stopping Resend Bean");
		try {
            
            if (resendEng != null) {

                // Under commonj, release asks the running work to stop.
                resendEng.release();
                // notify the Resend work to end wait
                // and shut down
                bcgLogger.debug(sourceClass, sourceMethod,
                                "Notifying the Resend Bean to stop");
                // notifyAll is legal only while holding the monitor of resendEng. Setting the
                // shutdown flag inside the same block lets a waiting run see it as soon as it
                // wakes.
                synchronized (resendEng) {
                	resendEng.docMgrState.setShutDown(true);
                    resendEng.notifyAll();
                }
                resendEng.closeMQConnection();
                resendEng = null;
            }
            // A timeout of 0 makes waitForAll return immediately, so this only reports whether the
            // runs have already ended and does not block until they finish.
            if (!wm.waitForAll(workItems, 0)) {
                bcgLogger.debug(sourceClass, sourceMethod,
                                "Bean not stopped yet");
            }
            bcgLogger.debug(sourceClass, sourceMethod,
                                "Bean stopped");
           
        } catch (Exception ex) {
            bcgLogger.debug(sourceClass, sourceMethod,
                            "Exception while stop work exception="
                                            + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    public void startResend() throws Exception {
        String sourceMethod = "startResend";
        
        bcgLogger.debug(sourceClass, sourceMethod,
                        "inside start work of Resend statefull bean");
        bcgLogger.debug(sourceClass, sourceMethod,
                        "inside start resend  of Resend Mbean");
        WorkItem wi;
    	// If any earlier item is still running, the request is dropped rather than queued.
    	// Completed items are cleared from workItems when a new run is scheduled.
    	bcgLogger.debug(sourceClass, sourceMethod,
                        "Before workitems not empty");
        // schedule a new run only once all earlier work has completed
        if (wm.waitForAll(workItems, 0)) {
        	bcgLogger.debug(sourceClass, sourceMethod,
                    "Workitems not empty- schedule Resend");
        	// Replacing resendEng here means a later stopWork signals this newest run rather than
        	// the earlier one.
        	resendEng = new ResendEngineWork();
        	wi = wm.schedule(resendEng);
        	bcgLogger.debug(sourceClass, sourceMethod,
            "Scheduled Resend");
        	workItems.clear();
        	workItems.add(wi);
        }

    }
	
	/**
	 * startWork catches its own exceptions and returns false, so the result is ignored here.
	 */
	public static void main(String args[]) {
		try {
			(new ResendEngine()).startWork();
		} catch (Exception e) {
		}
	}
}
