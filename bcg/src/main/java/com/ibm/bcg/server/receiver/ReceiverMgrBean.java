/*
 * Session bean that starts and stops one ReceiverMgr and ties it to the application server's
 * application notification service. start builds a new manager and runs startWork, and only on
 * success adds the manager as a listener on the event source found at a fixed JNDI name. stop must
 * follow a start: it stops the manager's work and removes the same listener, and it does nothing
 * while no manager exists. The EJB lifecycle callbacks are empty, so all state between calls lives
 * in rcvrWM.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * ReceiverMgrBean is a session bean. This bean can be used to start and
 * stop all the Receivers of one application.
 */
public class ReceiverMgrBean implements SessionBean {

  public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwise"
      + "divested of its trade secrets, irrespective of what has been"
      + "deposited with the U.S. Copyright Office. ";

  /**
   * Stored and returned as given and not used elsewhere in the bean.
   */
  private SessionContext mySessionCtx;

  /**
   * Null until start runs; stop checks it to decide whether there is anything to stop.
   */
  private ReceiverWorkManager rcvrWM = null;

  /**
   * JNDI name of the event source the manager listens on between start and stop.
   */
  private static final String APPNOTIFICATIONSERVICE = "java:comp/websphere/ApplicationNotificationService";

  private final String sourceClass = ReceiverMgrBean.class.getName();

  private final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

  /**
   * Method getSessionContext Returns the javax.ejb.SessionContext for this
   * instance of the Session EJB object.
   *
   * @return javax.ejb.SessionContext
   */
  public SessionContext getSessionContext() {
    return mySessionCtx;
  }

  /**
   * Method setSessionContext Sets the session context
   *
   * @param ctx
   *          javax.ejb.SessionContext - Session Context object
   */
  public void setSessionContext(SessionContext ctx) {
    mySessionCtx = ctx;
  }

  /**
   * Creation needs no setup because the manager is built in start.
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
   * Returns false when startWork fails or the event source lookup throws NamingException; in the
   * lookup case the manager's work has already started.
   */
  public boolean start() {
    boolean started = true;
    String sourceMethod = "start";
    logger.entry(sourceClass, sourceMethod, "entering into method Start");

    try {
      JNDIUtility ic = JNDIUtility.getInstance();
      ic.setLocalCTX(true);
      // A fresh manager on every call replaces any earlier one held in rcvrWM.
      rcvrWM = new ReceiverMgr();
      if (rcvrWM.startWork()) {
        // Looked up through the local context enabled just above, and reached only after a
        // successful startWork.
        EventSource es = (EventSource) ic.lookup(APPNOTIFICATIONSERVICE);
        es.addListener(rcvrWM);
      } else {
        started = false;
      }
    } catch (NamingException e) {
      logger.error(sourceClass, sourceMethod,
                   "problem in look up " + APPNOTIFICATIONSERVICE, e);
      started = false;
    }
    logger.exit(sourceClass, sourceMethod, "exiting method start");
    return started;
  }

  public void stop() {
    String sourceMethod = "stop";
    logger.entry(sourceClass, sourceMethod, "entering into method stop");
    try {
      if (rcvrWM != null) {
        rcvrWM.stopWork();
        // Unlike start, this lookup uses a new InitialContext rather than the shared helper.
        InitialContext ic = new InitialContext();
        EventSource es = (EventSource) ic.lookup(APPNOTIFICATIONSERVICE);
        es.removeListener(rcvrWM);
      }
    } catch (NamingException e) {
      // A lookup failure here is only a warning, since the manager's work has already been
      // stopped.
      logger.warning(sourceClass, sourceMethod, "problem in look up "
          + APPNOTIFICATIONSERVICE, e);
    }
    logger.exit(sourceClass, sourceMethod, "exiting method stop");

  }
}
