/*
 * Session bean that controls the resend engine's lifecycle. start creates a ResendEngine and has
 * it schedule its first work. Only if that succeeds does start register the engine as a listener
 * on the application notification service, so ResendEngineWorkManager trigger calls such as those
 * from ResendCache.refresh reach its startResend. stop reverses this by stopping the engine's work
 * and removing it as a listener.
 */
package com.ibm.bcg.resend;

import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class ResendEngineBean implements SessionBean {
    public static final String COPYRIGHT =
        "IBM Confidential OCO Source Materials " +
        "5724-E75, 5724-E87, 5724-L68, 5724-L69.  " +
        "(C) Copyright IBM Corp. 2001, 2007 - All Rights Reserved.  " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "   deposited with the U.S. Copyright Office.";

    /**
     * Class name for logger.
     */
    private final static String            sourceClass  = ResendEngineBean.class.getName();
    /**
     * Object to use for logging.
     */
    private BCGLogger                      bcgLogger    = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Created by start; stop dereferences it without a check, so start must have run first.
     */
    private ResendEngine               resendWM;

    private SessionContext mySessionCtx;

    public SessionContext getSessionContext() {
        return mySessionCtx;
    }

    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
    }

     public void ejbCreate() throws CreateException {
    }
    
    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void ejbRemove() {}

    public boolean start() {
        String sourceMethod = "start";
            bcgLogger.debug(sourceClass, sourceMethod,"invocation begins");
        
        // Get work manager and start work
        boolean started = true;
        try {
            JNDIUtility jndiUtility = JNDIUtility.getInstance();
            jndiUtility.setLocalCTX(true);
            resendWM = new ResendEngine();
            // Registering only after startWork succeeds means notification events never reach an
            // engine whose WorkManager lookup failed.
            if(resendWM.startWork()) {
            	EventSource es = (EventSource)jndiUtility.lookup("java:comp/websphere/ApplicationNotificationService");
            	// After this, any call made through a ResendEngineWorkManager event trigger from
            	// this service runs startResend on resendWM.
            	es.addListener(resendWM);
            	bcgLogger.debug(sourceClass, sourceMethod, "started the bean successfully");
            } else {
                started = false;    
            }
            bcgLogger.debug(sourceClass, sourceMethod,"invocation ends");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup or failed listener registration also yields false, even when the
            // engine's work was already scheduled.
            started = false;
        }

        return started;
    }
    
    public void stop() {
         String sourceMethod = "stop";
             bcgLogger.debug(sourceClass, sourceMethod, "invocation starts");
         JNDIUtility jndiUtility = JNDIUtility.getInstance();
         jndiUtility.setLocalCTX(true);
         try{        
        	 resendWM.stopWork();
        	 EventSource es = (EventSource)jndiUtility.lookup("java:comp/websphere/ApplicationNotificationService");
        	 // removeListener must get the same instance that start added, so resendWM must not be
        	 // replaced between start and stop.
        	 es.removeListener(resendWM);
        	 bcgLogger.debug(sourceClass, sourceMethod,"invocation ends");
         }catch(Exception ex){
        	 ex.printStackTrace();
         }
    }

}
