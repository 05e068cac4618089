/*
 * Starts and stops a pool of reliable-messaging workers from a session bean. start() creates an
 * RMEngineMgr, asks it to start its workers and, only if that succeeds, looks up the WebSphere
 * application notification service and adds the manager to it as a listener. stop() reverses this:
 * it stops the workers first, then removes the listener. The manager lives in an instance field,
 * so stop() only acts on the manager created by an earlier start() on the same bean instance.
 */
package com.ibm.bcg.server.rm;

import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.naming.NamingException;

public class RMEngine implements javax.ejb.SessionBean
{
  /** Copyright notice. */
  public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69(C) Copyright Example Corp. 2007 - All Rights Reserved.The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office.";

  private static final String sourceClass = RMEngine.class.getName();
  private BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
  /**
   * Stays null until start() runs; stop() checks this to decide whether there is anything to shut
   * down.
   */
  private RMEngineWorkManager rmEngineMgr;

  /** Instance of the current session context. */
  private javax.ejb.SessionContext mySessionCtx;

  public void setSessionContext(javax.ejb.SessionContext sc)
  {
    // Save the session context for this session bean.
    mySessionCtx = sc;
  }
  public javax.ejb.SessionContext getSessionContext()
  {
    return mySessionCtx;
  }
  public RMEngine()
  {
  }
  public void ejbCreate() throws javax.ejb.CreateException
  {
  }
  public void ejbActivate()
  {
  }
  public void ejbPassivate()
  {
  }
  public void ejbRemove()
  {
  }

  /**
   * Returns true when the workers start, even if the notification lookup returns null and no
   * listener is added. It returns false if startWork() fails or either lookup throws
   * NamingException, including a throw after the workers were already scheduled.
   */
  public boolean start()
  {
    String sourceMethod = "start";
    logger.entry(sourceClass, sourceMethod, "RMEngine: In start");
    boolean started = true;

    try {

      // Start the workers and register the manager for application notifications
      JNDIUtility jndiUtility = JNDIUtility.getInstance();
      // Applied before the lookup here and again in stop(), so both use the same JNDI context
      // setting.
      jndiUtility.setLocalCTX(true);
      rmEngineMgr = new RMEngineMgr();
      if(rmEngineMgr.startWork()) {

        // Reached only after startWork() returned true, so the listener is added only for a
        // manager whose workers were scheduled.
        EventSource es = (EventSource) jndiUtility.lookup("java:comp/websphere/ApplicationNotificationService");
        if (es != null) {
          es.addListener(rmEngineMgr);
        }
      }
      else {
        started = false;
      }

    }
    catch (NamingException e) {

      logger.error(sourceClass, sourceMethod, "Naming Exception",e.fillInStackTrace());
      started = false;
    }
    logger.exit(sourceClass, sourceMethod, "Exiting : Started = "+started);
    return started;

  }

  /**
   * Calling this twice, or after a failed start, is tolerated: stopWork() treats missing worker
   * arrays as nothing to stop.
   */
  public void stop()
  {
    String sourceMethod = "stop";
    EventSource es = null;
    logger.entry(sourceClass, sourceMethod, "Relibale Messaging : In stop");
   JNDIUtility jndiUtility = JNDIUtility.getInstance();
       jndiUtility.setLocalCTX(true);
       if(rmEngineMgr != null) {
          // Workers are stopped and waited for before the listener is removed; a NamingException
          // here is only logged, so the workers stay stopped.
          rmEngineMgr.stopWork();
           try {
              es = (EventSource) jndiUtility.lookup("java:comp/websphere/ApplicationNotificationService");

                if (es != null) {
                  es.removeListener(rmEngineMgr);
                }
           }
          catch (NamingException exception)
          {
              logger.error(sourceClass, sourceMethod, "Naming Exception ", exception.fillInStackTrace());

          }
       }
    logger.exit(sourceClass, sourceMethod, "Exiting");


  }

}
