/*
 * Turns a cache refresh into a resend request. Given any non-null message, it gets a
 * ResendEngineWorkManager event trigger from the application notification service and calls
 * startResend on it. The call then reaches whichever listeners are registered for that interface,
 * such as the ResendEngine that ResendEngineBean.start adds. Failures are logged, not thrown.
 */
package com.ibm.bcg.resend;

import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import java.util.ArrayList;

/**
 * A class that implements methods of CacheInterface 
 * to start the Resend Engine thread
 */
public class ResendCache implements CacheInterface {
	public final static String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
	"(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * source class name required for logger
	 */
	private final static String sourceClass = ResendCache.class.getName();

	private BCGLogger bcgLogger = LoggerFactory.getLoggerInstance(sourceClass);
	

	/**
	 * Allows to start the Resend Engine thread.
	 * 
	 */
	public boolean refresh(Object msg) {
		String sourceMethod = "refresh";

		boolean refreshFlag = false;
		ArrayList workItems=null;
		// The message content is never read; only whether it is null decides whether a resend is
		// attempted.
		if(msg!=null) {

			try {
				bcgLogger.debug(ResendCache.sourceClass, "refresh", "inside start work of Resend statefull bean");
				boolean started = true;
				bcgLogger.debug(ResendCache.sourceClass, "refresh", "inside start resend  of Resend Mbean");
				try {
					JNDIUtility jndiUtility = JNDIUtility.getInstance();
					jndiUtility.setLocalCTX(true);
					EventSource es = (EventSource)jndiUtility.lookup("java:comp/websphere/ApplicationNotificationService");
					// getEventTrigger returns a proxy implementing the interface, and a call on it
					// is delivered to the listeners registered with this event source.
					ResendEngineWorkManager wm = (ResendEngineWorkManager)es.getEventTrigger(ResendEngineWorkManager.class);
					// A null trigger is only logged at debug level, so the caller gets no sign
					// that no resend was requested.
					if(wm != null) {
						wm.startResend();
					} else {
						bcgLogger.debug(ResendCache.sourceClass, "refresh", "Unable to get ResendEgineWorkManager from Notification service");
					}

				} catch (Exception e) {
					started = false;
					bcgLogger.error(ResendCache.sourceClass, "refresh", "Unable to Start the  Resend Engine Thread "+e);
				}
			} catch (Exception e) {
				bcgLogger.error(ResendCache.sourceClass, "refresh", "Unable to Start the  Resend Engine Thread "+e.getStackTrace());
			}	
		}	


		return (refreshFlag);
	}

}
