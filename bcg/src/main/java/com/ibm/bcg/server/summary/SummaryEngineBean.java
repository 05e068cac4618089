/*
 * Session bean that owns one SummaryEngine for the application's lifetime. start creates the
 * engine and starts its work. Only if that succeeds does it register the engine as a listener on
 * the WebSphere application notification service, so triggers fired there for
 * SummaryEngineWorkManager reach it. stop reverses this by stopping the work and removing the
 * listener.
 */
package com.ibm.bcg.server.summary;

import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * SummaryEngineBean is ejb which strarts an instance of SummaryEngine
 *
 */
public class SummaryEngineBean implements SessionBean {
	
	public static final String COPYRIGHT =
	"Acme ConfidentialOCO Source Materials " +
	"5724-L68, 5724-L69." +
	" (C) Copyright Acme Corp. 2007 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	" divested of its trade secrets, irrespective of what has been" +
	" deposited with the U.S. Copyright Office. ";

	private SessionContext mySessionCtx;
	/**
	 * Set by each call to start; null until then.
	 */
	private SummaryEngine summaryWM = null;
    // declare the source class
    private String sourceClass = SummaryEngineBean.class.getName(); 
    // declare the logger
    private BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
	}
	/**
	 * No setup here; the engine is built in start.
	 */
	public void ejbCreate() throws CreateException {}

	public void ejbActivate() {}

	public void ejbPassivate() {}

	public void ejbRemove() {}
	
	/**
	* Invoked by server when the bean is started. Application startup
	*/
	public boolean start() {
        String sourceMethod = "start";
        boolean good = true;

        m_logger.debug(sourceClass,sourceMethod,"Beans Start Method");
        
        JNDIUtility jndiIUtility = JNDIUtility.getInstance();
        jndiIUtility.setLocalCTX(true);
        
        try {
            m_logger.debug(sourceClass, sourceMethod, "before Summary Engine constructor");
            summaryWM = new SummaryEngine();
            m_logger.debug(sourceClass, sourceMethod, "Summary Engine object created");
            // Registration follows only a successful startWork, so an engine that failed to start
            // never receives updateProperties notifications.
            if (summaryWM.startWork()) {
            	EventSource es = 
                (EventSource)jndiIUtility.lookup("java:comp/websphere/ApplicationNotificationService");
            	es.addListener(summaryWM);
            }
            else {
                m_logger.debug(sourceClass, sourceMethod, 
                               "Could not start the SummaryEngine");
                good = false;
            }
        }
        catch (Exception e) {
            // A failed lookup or listener registration lands here after the work was already
            // scheduled; the method then returns false while those work items remain scheduled.
            m_logger.error(sourceClass, sourceMethod, "Problem while starting the bean", e);
            good = false;
        }
        
        return good;
    }
	
    /**
     * Invoked by server when the bean is stopped
     */
	public void stop(){
		String sourceMethod = "stop";
		m_logger.debug(sourceClass, sourceMethod, "in stop");
        JNDIUtility jndiIUtility = JNDIUtility.getInstance();
        jndiIUtility.setLocalCTX(true);
        try {
        	// Work is stopped before the listener is removed. Any exception, including one from
        	// stopWork, is only logged as a warning and skips the removeListener call.
        	summaryWM.stopWork();
            EventSource es = 
                (EventSource)jndiIUtility.lookup("java:comp/websphere/ApplicationNotificationService");
            es.removeListener(summaryWM); 
        	
        }
        catch (Exception e) {
        	m_logger.warning(sourceClass, sourceMethod, e);
        }
	}

}
