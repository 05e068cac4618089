/*
 * Session bean that owns one SponsorStateEng. start builds a new engine and starts its work; only
 * if that succeeds does it register the engine as a listener with the application notification
 * service, looked up through JNDI. stop stops the engine's work and then unregisters it. The
 * engine reference is kept in a field between the two calls, so stop acts on the engine from the
 * most recent start.
 */
package com.ibm.bcg.server.sponsor;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

/**
 * Enterprise Bean: SponsorStateEngineBean
 *
 * Starts and stops the sponsor state engine and registers it with the
 * application notification service.
*/

public class SponsorStateEngineBean implements SessionBean {

	private SessionContext mySessionCtx;
	private SponsorStateEng sponsorWM = null;
	private String sourceClass = SponsorStateEngineBean.class.getName();
	private BCGLogger logger = LoggerFactory.getLoggerInstance( sourceClass );

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
	}

	/**
	 * The lifecycle callbacks are empty; only start creates the engine, not ejbCreate.
	 */
	public void ejbCreate() throws CreateException {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}


	/**
	 *  Start method for SponsorStateEngineBean, uses work manager
	 *  @return false if the state engine could not start its work
	 */
	public boolean start() {
		String sourceMethod = "start";
		logger.debug( sourceClass, "start", "in method start()" );

		JNDIUtility jndiIUtility = JNDIUtility.getInstance() ;
		jndiIUtility.setLocalCTX( true ) ;          // get Java:comp/env/JNDI name space
		boolean started = true;
		try {
			// Each call replaces the previous engine reference without stopping the earlier
			// engine.
			sponsorWM = new SponsorStateEng();
			logger.debug( sourceClass, "start", "SponsorStateEng constructed" );

			// Registration happens after the work is scheduled, so a failed startWork leaves no
			// listener behind. Any exception, including a failed lookup or cast, turns the result
			// into false.
			if (sponsorWM.startWork()) {
				logger.debug( sourceClass, "start", "Now will try to locate the EventSource" );
				EventSource es = (EventSource) jndiIUtility.lookup("java:comp/websphere/ApplicationNotificationService");
				logger.debug( sourceClass, "start", "got EventSource" );
				es.addListener(sponsorWM);
			} else {
				System.err.println("Problem while starting the  sponsorWM.startWork()");
				started = false;
			}
		}
		catch (Exception exp) {
			started = false;
			System.err.println("Done successfully");
			exp.printStackTrace();
		}
		logger.debug( sourceClass, "start", "Done successfully" );
		return started;
	}


	/**
	 * Stop method for SponsorStateEngineBean
	 */
	public void stop() {
		String sourceMethod = "stop" ;
		logger.debug( sourceClass, "stop", "in Stop Method" );

		JNDIUtility jndiIUtility = JNDIUtility.getInstance() ;
		jndiIUtility.setLocalCTX( true ) ;          // get Java:comp/env/JNDI name space
		// The guard covers stop being called before start. The listener removal below still runs
		// and passes the current reference, which is null in that case.
		if (sponsorWM != null) {
			sponsorWM.stopWork();
		}

		try {
			logger.debug( sourceClass, "stop", "Trying to locate the EventSource" );
			EventSource es = (EventSource) jndiIUtility.lookup("java:comp/websphere/ApplicationNotificationService");
			logger.debug( sourceClass, "stop", "Got it again !!" );
			es.removeListener(sponsorWM);
			logger.debug( sourceClass, "stop", "Removed it successfully" );
		} catch (NamingException e) {
			logger.error( sourceClass, "stop", "could not Locate EventSource"+VMSLog.getStackTrace(e) );
		}
	}

}
