/*
 * Base class for a JMS queue consumer loop that retries failed messages by resending them. A
 * handler built with a queue name is connected by init(), which opens a JMSQueueReceiver.
 * receive() then loops on the calling thread: it waits until init is set, pulls messages with the
 * configured timeout and hands ObjectMessage payloads to processReceivedMsgObj. On success it
 * calls accept(), which the code's own comments describe as committing the dequeue. On failure,
 * getRetryObj consults the retry hooks, and a message under the limit is resent to the same queue
 * before the original is accepted. stopReceiving clears a flag under continueReceivingLock, and
 * the loop closes its receiver and sender the next time it checks that flag.
 */
package com.ibm.bcg.util.jms;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.DocMgrState;
import com.ibm.bcg.util.JMSQueueReceiver;
import com.ibm.bcg.util.JMSQueueSender;

import java.io.Serializable;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;

import org.apache.log4j.Category;

public abstract class MessageHandler implements MessageProcessor {
  public static final String copyright =
    "Licensed Material - Property of Acme Software "+
    ", 5724-E75,5724-E87,5724-L68,5724-L69.  "+
    "(C) Copyright Acme Software 2001,2004 - " +
    "All Rights Reserved. "+
    "The source code for this program is not published or otherwise" +
    "divested of its trade secrets, irrespective of what has been" +
    "deposited with the U.S. Copyright Office. ";

  private static final Category logger =
    Category.getInstance(MessageHandler.class.getName());
  /** Name and logger that the handlers of message-driven beans log under. */
  protected final String sourceClass = getClass().getName();
  protected final BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);
  protected QueueConnection conn;
  protected volatile QueueSession session;
  protected JMSQueueReceiver receiver;
  protected JMSQueueSender resender;
  protected Queue queue;
  protected String id;
  /**
   * Set by init() and cleared by quit(). A receive() loop started before init() polls this flag in
   * 100 ms waits.
   */
  protected volatile boolean init = false;

  /**
   * Read and written under continueReceivingLock. Once it is false, the next pass of receive()
   * closes the receiver and resender and returns.
   */
  protected volatile boolean continueReceiving = true;
  protected final Object continueReceivingLock = new Object();
  //5 sec timeout
  private String jmstimeout = "5000";
  protected String queueName;
  protected DocMgrState docMgrState = null;

  /**
   * Stores an existing connection and session; queueName and docMgrState stay null with this
   * constructor.
   */
  public MessageHandler(Queue q, QueueConnection conn,
                        QueueSession session, String id) {
    this.conn = conn;
    this.session = session;
    queue = q;
    this.id = id;
	try{
    RouterProperty rp = RouterProperty.getInstance();
    this.jmstimeout = rp.getPropWithDefault("bcg.delivery.jmstimeout", "5000");
	}catch(Exception e){
		// Reached only if the lookup throws, and jmstimeout keeps its initializer value of 5000.
		error("Exception in getting jms timeout from property file. Using default value of 5000ms");
	}
  }

  /**
   * Used by the handlers of message-driven beans, which set queueName themselves and get their
   * messages through onReceive rather than through receive().
   */
  protected MessageHandler() {
    this(null, null);
  }

  public MessageHandler(String queueName, String id){
    this.queueName = queueName;
    this.id = id;	
    //Instantiate the DocMgrState object.     
    docMgrState = new DocMgrState(); 
	
	try{
    RouterProperty rp = RouterProperty.getInstance();
    this.jmstimeout = rp.getPropWithDefault("bcg.delivery.jmstimeout", "5000");
	}catch(Exception e){
		error("Exception in getting jms timeout from property file. Using default value of 5000ms");
	}
  }

  /**
   * Sets init only after connect() succeeds, which releases any receive() loop waiting on the
   * flag. A connect failure propagates and leaves init false.
   */
  void init() throws Exception {
    receiver = new JMSQueueReceiver(queueName);
    receiver.connect();
    this.init = true;
    debug("Connected to queue receiver in Messagehandler init() for queue:"+queueName + " with owner:" + id);
  }

  /**
   * Only clears the flag. The actual closing happens on the receiving thread once its current
   * receive call returns.
   */
  public void stopReceiving() {
    debug(">> MessageHandler stopReceiving(), rec id = " + id);
    synchronized(this.continueReceivingLock) {
      this.continueReceiving = false;
    }
    debug("set continueReceiving = false, rec id = " + id);
    debug("<< MessageHandler stopReceiving(), rec id = " + id);
  }

  /**
   * Does not end receive(). A loop whose continueReceiving is still true goes back to waiting at
   * the init check.
   */
  public void quit(){
	this.docMgrState.setShutDown(true);
    this.init = false;
  }


  public void receive() {
    Message msg;
    while (true) {
      synchronized(this.continueReceivingLock) {
        if (!this.continueReceiving) {
          try {
            debug("Now closing rec id = " + id);
            if (receiver != null) {
              receiver.close();
            }
            if (this.resender != null) {
              this.resender.close();
            }
            this.receiver = null;
            this.resender = null;
            debug("Closed rec id = " +id);
          }
          catch (Exception e) {
            error("Error trying to close receiver: "+getStackTrace(e));
          }
          return;
        }

        // wait for init
        while (!this.init) {
          try {
            // wait(100) releases continueReceivingLock while waiting, so stopReceiving can still
            // take the lock.
            this.continueReceivingLock.wait(100);
          }
          catch (InterruptedException ie) { ; }
        }
      }

      // Reset on each pass so that a failure before any message arrives hands null to
      // rollbackDequeue, and retryOnFailure then just calls accept().
      msg = null;
      try {
        if((msg = receiver.receive(Long.parseLong(this.jmstimeout), this.docMgrState)) != null) {
          debug("received msg");
          processReceivedMessage(msg);
          // msg processed ok, so dequeue from jms server
          commitDequeue();
        }
      }
      catch (Exception e) {
        error("Error in receive msg : "+getStackTrace(e));
        // Any exception from receiving, processing or accepting leads here, so the message is
        // retried or dropped rather than left to block the loop.
        rollbackDequeue(msg);
      }
    }
  }

  /**
   * Non-ObjectMessage messages return 0 without processing, and receive() still commits their
   * dequeue.
   */
  protected int processReceivedMessage(Message msg) throws Exception {
      if (msg instanceof ObjectMessage) {
        Object obj = ((ObjectMessage)msg).getObject();
        return processReceivedMsgObj(obj);
      }
      return 0;
  }

  protected void commitDequeue() {
    receiver.accept();
  }

  /** Returns 1: the message is not processed. */
  protected int rollbackDequeue(Message msg) {
    // retry processing
    retryOnFailure(msg);
    return 1;
  }

  protected int processReceivedMsgObj(Object obj) throws Exception {
    return 0;
  }

  /**
   * A null payload is accepted, which drops it from the queue. Errors during the retry itself are
   * only logged.
   */
  private void retryOnFailure(Message msg) {
    try {
      Object obj = null;
      if (msg instanceof ObjectMessage) {
        obj = ((ObjectMessage)msg).getObject();
      }

      if (obj != null) {
        retry(obj);
      }
      else { // currently rolled back, but we don't want it on the queue,
        receiver.accept(); // so commit dequeue
      }
    }
    catch (Exception ex2) {
      error("second error on retry: "+getStackTrace(ex2));
    }
  }

  /**
   * The copy is sent before accept(), so it is on the queue before the original is removed. When
   * getRetryObj returns null, neither the send nor the accept runs here.
   */
  private void retry(Object obj) throws Exception {
    // Increment retry count, and get object for resending
    if ((obj = getRetryObj(obj)) != null) {
      if (this.resender == null) {
        // Created on the first retry, reused after that, and closed by receive() at shutdown.
        this.resender = new JMSQueueSender(queueName);
        resender.connect();
      }
      resender.send((Serializable)obj, true, true, this.docMgrState);
      // commit dequeue
      receiver.accept();
      debug("failed msg resent");
    }
  }

  /**
   * Example with maxRetries 3: a payload at count 1 is passed to incRetryCount, and a new count of
   * 2 means it is resent. If the count still reads 1, an error is logged and null returned. A
   * payload at count 3 also returns null. With this class's defaults (count 0, maximum 0), the
   * result is always null.
   */
  protected Object getRetryObj(Object obj) {
    boolean doretry = false;
    int oldRetryCount = getRetryCount(obj);
    int maxRetries = getMaxRetryCount();
    int newRetryCount = 0;
    String id = getMsgId(obj);

    if (oldRetryCount < maxRetries) {
      obj = incRetryCount(obj);
      newRetryCount = getRetryCount(obj);
      if (newRetryCount > oldRetryCount) {
        doretry = true;
        warn("Retry = "+newRetryCount+", resend msg " + id);
      }
      else {
        error("Retry count not incremented for msg " + id);
      }
    }
    else {
      error("Receive failed max retries = "+oldRetryCount+", for msg " + id);
    }

    return doretry ? obj : null;
  }

  /**
   * Default hooks: count 0, no increment, empty id and maximum 0, so nothing is retried unless a
   * subclass overrides them.
   */
  protected int getRetryCount(Object obj) { return 0; }
  protected Object incRetryCount(Object obj) { return obj; }
  protected String getMsgId(Object obj) { return ""; }
  protected int getMaxRetryCount() { return 0; }

  protected void debug(String msg) { logger().debug(msg); }
  protected void info(String msg) { logger().info(msg); }
  protected void warn(String msg) { logger().warn(msg); }
  protected void error(String msg) { logger().error(msg); }

  /**
   * The log helpers above all go through this method, so overriding it redirects their output to
   * another Category.
   */
  protected Category logger() {
    return logger;
  }

  protected static String getStackTrace(Throwable t) {
    return VMSLog.getStackTrace(t);
  }
}
