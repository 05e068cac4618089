package com.ibm.bcg.util;

import com.ibm.bcg.util.jms.pool.JmsReceiverObjectPool;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;

import org.apache.log4j.Category;

/**
 * This class is a generic handler for queue access from the JMS queues, using
 * pooled receivers. Usage:
 * JMSQueueReceiver qr = new JMSQueueReceiver("queueName") qr.connect()
 * qr.receive() qr.accept() or qr.refuse()
 */

public class JMSQueueReceiver {

  public static final String copyright =
      "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69." +
      "  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source " +
      "code for this program is not published or otherwise" +
      "divested of its trade secrets, irrespective of what has been" +
      "deposited with the U.S. Copyright Office. ";
  private QueueSession Qsess;
  private QueueReceiver Qrecv;
  private Queue queue;
  private Hashtable QTable;
  private JmsReceiverObjectPool queueReceiverPool;
  private long jmsRetryConnectInterval;
  private boolean connected;
  private Category log = Category.getInstance(getClass());
  private String queueName;
  private QueueConnection queueConnection = null;

  /**
   * Constructor
   * 
   * @param String queueName
   */
  public JMSQueueReceiver(String queueName) {

    this.queueName = queueName;

  }

  /**
   * doConnect()
   * 
   * This method will obtain the connection from the receiver pool instance and
   * will then retrieve the QueueReceiver & QueueSession objects from the
   * returned receiver connection
   */

  private synchronized boolean doConnect(boolean reConnect) {
    log.debug(">> doConnect()");

    // The pool answers either with a Boolean status or with a Hashtable holding the "QRecv" and
    // "QSess" objects.
    Object objReturned = queueReceiverPool.create(reConnect); // create the object
    // or return reference
    // to created object
    // in pool
    Boolean bCheckedIn = new Boolean(false);

    // A Boolean result is a status (false means nothing could be checked out); anything else is
    // taken as the Hashtable.
    if (objReturned.getClass().isInstance(bCheckedIn)) {
      bCheckedIn = (Boolean) objReturned;
      if (!bCheckedIn) {
        return false; // not checked out so return false
      }
    } else {
      // Kept so close() can return the same objects to the pool.
      QTable = (Hashtable) objReturned;
    }
    Qrecv = (QueueReceiver) QTable.get("QRecv");
    Qsess = (QueueSession) QTable.get("QSess");
    return true;
  }

  /**
   * connect() Connect to the queue through the receiver pool.
   */
  public synchronized boolean connect() {
    return connect(false);
  }

  /**
   * connect() Connect to the queue through the receiver pool; reConnect asks
   * the pool for a new connection.
   */

  public synchronized boolean connect(boolean reConnect) {
    // This local shadows the field of the same name; the field is not set here.
    boolean connected = false;

    log.debug("Calling JMSQueueReceiver connect for queue:" + queueName);

    // obtain instance of the queueReceiverPool
    queueReceiverPool = JmsReceiverObjectPool.getInstance(queueName);

    // Get the jms Retry interval
    jmsRetryConnectInterval = queueReceiverPool.getJmsRetryConnectInterval();
    // make the connection
    connected = doConnect(reConnect);

    return connected;
  }

  /**
   * receive receive 1 message
   */
  public synchronized Message receive(long maxWaitTime, DocMgrState docMgrState) {
    Message m = null;
    String strExceptionAtStart = "JMS initializing.";

    try {

      boolean validConnect = true;

      // Reconnects only when the receiver or session is missing; the underlying connection is not
      // checked.
      if (!isValid()) {
        validConnect = connect();
      }

      if (!validConnect) {
        log.debug("Not reconnected for invalid session / sender");
        throw new JMSException(strExceptionAtStart);
      }
      // Just a safety catch ... this could happen in case of Session being
      // created and sender not and vice versa...
      if (Qsess == null || Qrecv == null) {
        log.error("Either of Session / Sender is null");
        throw new JMSException(strExceptionAtStart);
      }

      log.debug("Calling Qrecv.receive...");
      // Returns null on timeout; per JMS, a maxWaitTime of 0 blocks until a message arrives.
      m = Qrecv.receive(maxWaitTime);
    } catch (JMSException je) {
      log.error(
          "JMSQueueReceiver attempting to read from Queue:" + this.queueName +
          " Message is: " + je.getMessage());
      // Marks the pooled connection stale so doConnect(true) gets a fresh one.
      queueReceiverPool.setStaleConnection();
      je.printStackTrace();
      // Retries until a reconnect succeeds or the manager shuts down. The wait releases this
      // object's monitor, and an interval of 0 waits until notified.
      while (!docMgrState.isShutDown()) {
        // keep trying to reconnect every jmsRetryConnectInterval milliseconds
        try {
          boolean reconnected = false;
          // Each pass tries twice: at once, then again after the interval.
          reconnected = doConnect(true);
          log.debug("Reconnected:" + reconnected);
          if (!reconnected) {
            log.debug(
                "JMSQueueReceiver is Attempting to re-connect Queue manager in." +
                jmsRetryConnectInterval + " milliseconds.");
            this.wait(jmsRetryConnectInterval);
            log.debug("After wait...");
            reconnected = doConnect(true);
          }
          if (reconnected) {
            log.debug(
                "JMSQueueReceiver has re-connected to Queue manager successfully.");
            // Receives through a new call, which repeats this recovery if the fresh connection
            // also fails.
            m = receive(maxWaitTime, docMgrState);
            break;

          }
        } // end of try
        catch (InterruptedException ie) {
          log.debug(
              "JMSQueueReceiver Thread interruptedException." + ie.getMessage());
          break;
        }

      } // end of while not shut down

    } catch (Exception e) {
      e.printStackTrace();
      log.debug(
          "JMSQueueReceiver unable to receive from Queue " + this.queueName +
          e.getMessage());
    }
    // A null result from a timeout, failure or shutdown returns the pooled objects. A received
    // message keeps them checked out until accept or refuse.
    if (m == null) {
      close();
    }
    return m;
  }

  private void sop(String s) {
    System.out.println(Thread.currentThread().getName() + ":" + s);
  }

  /**
   * accept the receive
   */
  public boolean accept() {
    boolean isAccepted = false;

    try {
      if (Qsess == null) {
        throw new JMSException("JMS Queue Session is not initialized.");
      }
      // Commit completes the transacted receive, so the message is removed from the queue.
      Qsess.commit();
      isAccepted = true;
      close();
    } catch (JMSException je) {
      log.error(
          "JMSQueueReceiver unable to commit receive on queue " + this.queueName +
          " due to " + je.getMessage());

    }

    return (isAccepted);
  }

  /**
   * refuse this receive
   */
  public synchronized boolean refuse() {
    boolean isRefused = false;

    try {
      if (Qsess == null) {
        throw new JMSException("JMS Queue Session is not initialized.");
      }
      // Per JMS, rollback of the transacted session makes the received message available for
      // redelivery.
      Qsess.rollback();
      isRefused = true;
      close();
    } catch (JMSException je) {
      log.error(
          "JMSQueueReceiver unable to commit receive on queue " + this.queueName +
          " due to " + je.getMessage());

    }

    return (isRefused);
  }

  /**
   * disconnect return the pooled objects to queuePool for reuse
   */
  public synchronized void close() {
    try {
      // QTable, Qsess and Qrecv are cleared; isValid then reports false, so the next receive
      // reconnects.
      if (QTable != null) {
        queueReceiverPool.checkinJmsReceiverObj(QTable);
        QTable = null;
        Qsess = null;
        Qrecv = null;
      }
    } catch (Exception e) {
      log.error(
          "JMSQueueReceiver unable to close." + e.getMessage());
    }
  }

  /**
   * will call the queuereceiverpool global shutdown method when the docmgr is
   * shutdown
   */
  public synchronized boolean shutdown() {
    // Needs connect() to have run first, since the pool is obtained there.
    return queueReceiverPool.shutdown();
  }

  /**
   * queuename
   */
  public String getQueueName() {
    return queueName;
  }

  public boolean isValid() {
    // Both objects must be present; a session without a receiver counts as invalid.
    if (Qrecv != null && Qsess != null) {
      return true;
    }
    return false;
  }

} // end of JMSQueueReceiver
