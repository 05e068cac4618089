/*
 * Browses the messages on one queue without removing them. The constructor reads connection
 * settings through RouterProperty, choosing between Oracle AQ settings and JNDI settings; connect
 * then builds a connection, a transacted client-acknowledged session and a browser; getEnumeration
 * walks the queue through that browser; and close releases browser, session and connection. Calls
 * must come in that order: if getEnumeration is called before a successful connect, the null
 * browser raises an exception that is caught, logged, and turned into a null return.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.util.RouterProperty;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jms.AQjmsFactory;
import oracle.jms.AQjmsSession;

import org.apache.log4j.Category;

/**
 * This class browses the messages on a JMS queue, either Oracle AQ (OAQ) or
 * a JNDI-configured JMS provider. Usage:
 * JMSQueueBrowser qb = new JMSQueueBrowser("queueName") qb.connect()
 * qb.getEnumeration() qb.close()
 */

public class JMSQueueBrowser {

  public static final String copyright =
      "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69." +
      "  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source " +
      "code for this program is not published or otherwise" +
      "divested of its trade secrets, irrespective of what has been" +
      "deposited with the U.S. Copyright Office. ";
  private String jmsServer = null;
  private String jmsUser = null;
  private String jmsPasswd = null;
  private String jmsPortString = null;
  private int jmsPort;
  private String jmsSid = null;
  private String jmsDriver = null;
  private String jmsFactory = null;
  private String jmsContextURL = null;
  private String jndiFactory = null;
  private String providerURLPackages = null;
  private boolean isOAQ = true;
  private QueueConnection Qconn;
  private QueueSession Qsess;
  private QueueBrowser Qbrowse;
  private Queue queue;
  private boolean connected;
  private Category log = Category.getInstance(getClass());
  private String queueName;

  /**
   * Constructor Read in profile attributes from the properties file called
   * <code>bcg.properties</code>
   * 
   * @param String
   *          queueName
   */
  public JMSQueueBrowser(String queueName) {
    this.queueName = queueName;
    // The boolean from getProperties is ignored. If the properties cannot load, every setting
    // stays null and isOAQ stays true, so connect fails while parsing the null port string and
    // returns false.
    getProperties();
  }

  /**
   * connect() Connect to the queue with a transacted, client-acknowledged
   * session and open a browser on it.
   */

  public boolean connect() {
    try {
      if (isOAQ) {
        // The port is parsed from its string on each OAQ connect. A missing or non-numeric
        // bcg.oaq_port throws NumberFormatException here, which the catch below turns into a false
        // return.
        jmsPort = Integer.parseInt(jmsPortString);
        QueueConnectionFactory QFact = AQjmsFactory.getQueueConnectionFactory(
            jmsServer, jmsSid, jmsPort, jmsDriver);

        Qconn = QFact.createQueueConnection(jmsUser, jmsPasswd);
        Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
        // In OAQ mode the queue is resolved by owner and name, with the configured user as the
        // owning schema and queueName as the AQ queue name.
        queue = ((AQjmsSession) Qsess).getQueue(jmsUser, queueName);
        Qbrowse = ((AQjmsSession) Qsess).createBrowser(queue);
        Qconn.start();
      } else {
        log.info("Not using OAQ");
        log.info("jndiFactory: " + jndiFactory);
        log.info("jmsContextURL: " + jmsContextURL);
        log.info("providerURLPackages: " + providerURLPackages);
        log.info("jmsQConnFactory: " + jmsFactory);
        log.info("queueName: " + queueName);

        Hashtable jndiHash = new Hashtable();

        jndiHash.put(Context.INITIAL_CONTEXT_FACTORY, jndiFactory);
        jndiHash.put(Context.PROVIDER_URL, jmsContextURL);

        // URL package prefixes are optional and are added to the JNDI environment only when the
        // property is set.
        if (providerURLPackages != null) {
          jndiHash.put(Context.URL_PKG_PREFIXES, providerURLPackages);
        }

        Context ctx = new InitialContext(jndiHash);

        QueueConnectionFactory QconFactory = (QueueConnectionFactory) ctx.lookup(
            jmsFactory);

        Qconn = QconFactory.createQueueConnection();
        Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
        // In JNDI mode queueName is a JNDI name, looked up in the same context as the connection
        // factory.
        queue = (Queue) ctx.lookup(queueName);
        Qbrowse = Qsess.createBrowser(queue);
        Qconn.start();
      }
      return true;
    } catch (Exception e) {
      log.error(
          "JMSQueueBrowser unable to connect to Queue " + this.queueName, e);
      // On failure only the connection is closed; under JMS, closing a connection also closes its
      // sessions and browsers. The fields keep whatever references were set before the failure.
      if (Qconn != null) {
        try {
          Qconn.close();
        } catch (JMSException je) {
          log.error(
              "JMSQueueBrowser unable to close connection on queue " + this.queueName, je);
        }
      }
      return false;
    }
  }

  /**
   * get Enumeration
   */
  public Enumeration getEnumeration() {
    try {
      // The enumeration reads through this browser, so it is usable only until close is called,
      // and it leaves the messages on the queue.
      return Qbrowse.getEnumeration();
    } catch (Exception e) {
      log.error(
          "JMSQueueBrwser unable to receive from Queue " + this.queueName, e);
      return null;
    }
  }

  /**
   * disconnect
   */
  public void close() {
    try {
      // Closed innermost first; the connection is always closed if it exists.
      if (Qbrowse != null) {
        Qbrowse.close();
      }
      if (Qsess != null) {
        Qsess.close();
      }
    } catch (JMSException je) {
      log.error(
          "JMSQueueReceiver unable to disconnect on queue " + this.queueName,
          je);
    } finally {
      if (Qconn != null) {
        try {
          Qconn.close();
        } catch (JMSException je) {
          log.error(
              "JMSQueueReceiver unable to disconnect on queue " + this.queueName,
              je);
        }
      }
    }
  }

  /**
   * get properties
   */
  private boolean getProperties() {
    log.debug("Entering getProperties");

    // Load property for specifiable attributes
    RouterProperty vcp;

    try {
      vcp = RouterProperty.getInstance();
    } catch (Exception ioe) {
      log.error("Unable to load bcg.properties");
      log.error(ioe);
      return false;
    }

    // An absent property defaults to "true". Only the value "false", in any letter case, selects
    // the JNDI path.
    String tmp = vcp.getPropWithDefault("bcg.use_oaq", "true");

    if (tmp.equalsIgnoreCase("false")) {
      isOAQ = false;
    } else {
      isOAQ = true;
    }

    // Only the settings for the chosen mode are read, so the other mode's fields stay null.
    if (isOAQ) {
      jmsServer = vcp.getProp("bcg.oaq_server_name");
      jmsUser = vcp.getProp("bcg.oaq_user");
      jmsPasswd = vcp.getProp("bcg.oaq_passwd");
      jmsPortString = vcp.getProp("bcg.oaq_port");
      jmsSid = vcp.getProp("bcg.oaq_sid");
      jmsDriver = vcp.getProp("bcg.oaq_driver");
    } else {
      jmsUser = vcp.getProp("bcg.jms.user");
      jmsPasswd = vcp.getProp("bcg.jms.passwd");
      jmsFactory = vcp.getProp("bcg.jms.queue.factory");
      jndiFactory = vcp.getProp("bcg.jms.jndi_factory");
      jmsContextURL = vcp.getProp("bcg.jms.context_url");
      providerURLPackages = vcp.getProp("bcg.jms.provider_url_packages");
    }

    return true;
  }
} // end of JMSQueueBrowser
