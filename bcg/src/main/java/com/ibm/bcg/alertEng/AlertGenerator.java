/*
 * Base for alert producers: subclasses implement getAlerts and pass AlertInfo objects to the
 * protected insertIntoAlertQueue methods, which send them to a JMS queue. init must run first: it
 * reads the queue name from the RouterProperty singleton, builds an AlertDB and the sender, and
 * connects. The logging helpers all write through one logger that the constructor creates.
 */
package com.ibm.bcg.alertEng;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.JMSQueueSender;

import java.util.Iterator;
import java.util.Vector;

public abstract class AlertGenerator {


   public static final String copyright =                                                                                                             
"Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. " +                                                                                      
"(C) Copyright Examplesoft 2007 - All Rights Reserved. " +                                                                            
"US Government Users Restricted Rights - Use, duplication or disclosure " +                                                                    
"restricted by GSA ADP Schedule Contract with Examplesoft.";                                                                                      


  /**
   * Null until init runs. Both insert methods use it, so calling them earlier ends in a
   * NullPointerException that is logged and rethrown.
   */
  protected JMSQueueSender   sender;
  protected AlertDB          alertDB;
  /**
   * Becomes true only when the property lookup, the AlertDB creation and the sender connect all
   * succeed.
   */
  protected boolean init = false;
  private BCGLogger     logger ;

  private static final String sourceClass = AlertGenerator.class.getName();

  public AlertGenerator() {
    super();
    // The logger is keyed by AlertGenerator's name even in subclasses; callers pass their own
    // sourceClass to the helpers for each log entry.
    logger = LoggerFactory.getLoggerInstance(sourceClass);
  }

  public abstract int getAlerts() throws Exception;

  /**
   * Accepts a name and keeps nothing, so the value is lost.
   */
  public void setName(String name)                        { } // discard

  public void init() {
    String sourceMethod = "init";

    debug(sourceClass,sourceMethod, ">>> AlertGenerator init()");

    try {
      RouterProperty  properties = RouterProperty.getInstance();
      String queueName  = properties.getProp("bcg.alertQueue.queue");

      alertDB   = new AlertDB();
      // sender is assigned before connect, so if connect throws, sender stays set but unconnected
      // while init stays false.
      sender = new JMSQueueSender(queueName);
      sender.connect();
      init = true;

    }
    catch (Exception e) {
      // Failures are printed and logged but not thrown, so the caller carries on; only the init
      // field shows what happened.
      e.printStackTrace();
      error(sourceClass,sourceMethod, "AlertGenerator init():" + e);
    }

    debug(sourceClass,sourceMethod, "<<< AlertGenerator init()");
  }

  protected void insertIntoAlertQueue(AlertInfo ai) throws Exception {
    String sourceMethod = "insertIntoAlertQueue";
    try {
      debug(sourceClass,sourceMethod, ">>> insertIntoAlertQueue() " + ai);
      sender.send(ai);
      debug(sourceClass,sourceMethod, "<<< insertIntoAlertQueue()");
    }
    catch (Exception e) {
      error(sourceClass,sourceMethod, "" + e);
      // Rethrows the same exception after logging, so the caller still sees the send failure.
      throw e;
    }
  }

  protected void insertIntoAlertQueue(Vector list) throws Exception {
    String sourceMethod = "insertIntoAlertQueue";
    try {
         debug(sourceClass,sourceMethod, ">>> insertIntoAlertQueue() " + list);
           // Sends elements one at a time in list order. If one fails, those already sent stay
           // sent and the rest are skipped. An empty list sends nothing.
           for (Iterator it2 = list.iterator(); it2.hasNext();) {
             // Every element must be an AlertInfo; anything else throws ClassCastException, which
             // is logged and rethrown like a send failure.
             AlertInfo ai = (AlertInfo)it2.next();
             sender.send(ai);
           }
           debug(sourceClass,sourceMethod, "<<< insertIntoAlertQueue()");
    } catch (Exception e) {
      error(sourceClass,sourceMethod,"" + e);
      throw e;
    }
  }

protected void debug(String sourceClass, String sourceMethod, String msg)
{
  logger.debug(sourceClass, sourceMethod, msg);
}

protected void info(String sourceClass, String sourceMethod, String msg)
{
  logger.info(sourceClass, sourceMethod, msg);
}

protected void warn(String sourceClass, String sourceMethod, String msg)
{
  // Maps to the logger's warning method.
  logger.warning(sourceClass, sourceMethod, msg);
}

protected void error(String sourceClass, String sourceMethod, String msg)
{
  logger.error(sourceClass, sourceMethod, msg);
}

/**
 * Ignores its argument and returns the single logger made in the constructor.
 */
protected BCGLogger logger(String sourceClass)
{
 return logger;
}

}
