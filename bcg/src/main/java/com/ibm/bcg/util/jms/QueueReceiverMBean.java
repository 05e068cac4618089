package com.ibm.bcg.util.jms;

import com.ibm.bcg.mbean.ServiceMBeanSupport;
import com.ibm.bcg.server.VMSLog;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Vector;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;

import org.apache.log4j.Category;

/**
 * MBean to receive JMS messages and run threads (class) to handle the
 * processing of received messages.
 */
public abstract class QueueReceiverMBean extends ServiceMBeanSupport {
  public static final String copyright =
    "Licensed Material - Property of Acme Software "+
    ", 5724-E75,5724-E87,5724-L68,5724-L69.  "+
    "(C) Copyright Acme Software 2001,2004 - " +
    "All Rights Reserved. "+
    "The source code for this program is not published or otherwise" +
    "divested of its trade secrets, irrespective of what has been" +
    "deposited with the U.S. Copyright Office. ";

  private static final Category logger =
    Category.getInstance(QueueReceiverMBean.class.getName());

  /** Vector containing JMS receivers */
  protected Vector receivers = new Vector();
  /** Number of JMS receivers */
  protected int nReceivers = 1;
  protected String id;
  protected String qName;
  protected String user;
  protected String pwd;
  protected String qserver;
  protected String sid;
  protected String driver;
  protected String jmsLog;
  protected String schema;
  protected String jmsFactory;
  protected String jndiFactory;
  protected String jmsContextURL;
  protected String providerURLPackages;
  protected QueueConnectionFactory qcFact;
  protected QueueConnection qConn0;
  protected Queue queue;
  protected int port;
  protected boolean isOAQ = true;;
  protected Class messageHandlerClass;
  protected volatile boolean init = false;

  /**
   * Constructor, takes the class of MessageHandler to handle JMS receives.
   */
  public QueueReceiverMBean(Class messageHandlerClass) {
    this.messageHandlerClass = messageHandlerClass;
  }

  /**
   * Method for initialization, to be implemented by sub-classes.
   */
  public void init() throws Exception {
    debug(">> QueueReceiverMBean init");
  }

  /**
   * Returns the name of the JMS Queue.
   */
  public String getQueue() {
    return qName;
  }

  /**
   * Returns the number of receivers.
   */
  public int getNReceivers() {
    return nReceivers;
  }

  /**
   * Sets the number of JMS queue receivers.
   *
   * @param nReceivers the number of receivers to initialize in MBean.
   */
  public void setNReceivers(int nReceivers) {
    debug(">> setNReceivers("+nReceivers+")");
    // Before init this only records the value. After init it resizes the pool and starts any new
    // threads at once; startReceiver skips threads already started.
    if (init) {
      setReceiverCount(nReceivers);
      startReceivers();
    }
    this.nReceivers = nReceivers;
    debug("<< setNReceivers()");
  }

  /**
   * MBean start method: initializes and starts the receivers.
   */
  public void startService() throws Exception {
    debug(">>> startService()");
    // Subclasses are expected to set up the receivers here. startReceivers then starts whatever
    // the vector holds.
    init();
    startReceivers();
    debug("<<< startService()");
  }

  /**
   * MBean stop method: stops the receivers and quits.
   */
  public void stopService() {
    debug(">>> stopService()");
    try {
      // The handlers are signalled to stop before quit() removes them all. Clearing init means a
      // later setNReceivers only records the count.
      Iterator it = receivers.iterator();
      while (it.hasNext()) {
        JMSReceiver jl = (JMSReceiver) it.next();
        jl.stopReceiver();
      }
      quit();
      this.init = false;
    }
    catch (Exception e) {
      error(getStackTrace(e));
    }
    debug("<<< stopService()");
  }

  /**
   * Allows handlers to start receiving messages.
   */
  public void startReceivers() {
    debug(">> startReceivers()");
    try {
      Iterator it = receivers.iterator();
      while (it.hasNext()) {
        JMSReceiver jl = (JMSReceiver) it.next();
        jl.startReceiver();
      }
    }
    catch (Exception e) {
      error(getStackTrace(e));
    }
    debug("<< startReceivers()");
  }

  /**
   * Removes all receivers.
   */
  protected void quit() { // sub-classes can override if desired
    debug(">> quit()");
    setReceiverCount(0);
    debug("<< quit()");
  }

  /**
   * Adds or removes JMSReceiver threads to reach the given count.
   */
  protected void setReceiverCount(int count) {
    debug(">> setReceiverCount()="+count);
    // An equal count removes zero. A negative count removes everything, because removeReceivers
    // stops once the vector is empty.
    if (count > receivers.size()) {
      addReceivers(count - receivers.size());
    }
    else {
      removeReceivers(receivers.size() - count);
    }
    debug("<< setReceiverCount()");
  }

  protected void addReceivers(int count) {
    debug(">> addReceivers()");
    for (int i=0; i<count; i++) {
      // The suffix is the current size, e.g. id "q" with two receivers gives "q_2". Removal always
      // takes the last one, so the suffixes stay 0..n-1.
      JMSReceiver jl = new JMSReceiver(this, this, id + "_" + receivers.size(),
                                       this.messageHandlerClass);
      // A failed init is only logged, and that receiver is not added.
      jl.init();
      if (jl.init) {
        receivers.add(jl);
      }
    }
    debug("<< addReceivers()");
  }

  protected void removeReceivers(int count) {
    debug(">> removeReceivers()");
    int size = receivers.size();
    for (int i=0; i<count && receivers.size() > 0; i++) {
      (((JMSReceiver)receivers.lastElement())).quit();
      receivers.remove(receivers.size()-1); // remove last
    }
    debug("<< removeReceivers()");
  }

  protected void debug(String msg) { logger().debug(msg); }
  protected void info(String msg) { logger().info(msg); }
  protected void warn(String msg) { logger().warn(msg); }
  protected void error(String msg) { logger().error(msg); }

  protected Category logger() {
    return logger;
  }

  protected static String getStackTrace(Throwable t) {
    return VMSLog.getStackTrace(t);
  }

  /**
   * JMSReceiver is a class that runs a thread in which it waits for
   * inbound JMS messages through a MessageHandler instantiated from the
   * class passed to the Constructor.
   */
  protected static class JMSReceiver extends Thread {
    private String id;
    private QueueConnection qConn;
    private QueueSession qSess;
    protected Class messageHandlerClass;
    private MessageHandler mh;
    private boolean init;
    private boolean started;
    private QueueReceiverMBean owner;
	private final QueueReceiverMBean outer;
	
    /**
     * The constructor takes the enclosing MBean, the owner, the id as
     * name of this receiver, and the MessageHandler class.
     */
    public JMSReceiver(QueueReceiverMBean outer, QueueReceiverMBean owner, String id, Class messageHandlerClass) {
	this.outer = outer;
	this.init = false;
	this.started = false;
      outer.debug(">> JMSReceiver()");

      this.owner = owner;
      this.id = id;
      this.messageHandlerClass = messageHandlerClass;
      outer.debug("<< JMSReceiver()");
    }

    /**
     * Initializes the JMSReceiver including the MessageHandler;
     */
    public void init() {
      outer.debug(">>JMSReceiver init()");

      try {
        Constructor con = messageHandlerClass.getConstructor(
			QueueReceiverMBean.class,
			String.class,
			String.class);
		outer.debug("Got the constructor for class:"+owner);
        // The owner MBean, the queue name from the enclosing MBean and this receiver's id become
        // the handler's constructor arguments.
        mh = (MessageHandler) con.newInstance(owner, outer.qName, id);
		outer.debug("Got the Message Handler for class:"+owner);
        mh.init();
		outer.debug("Called the init on Message Handler.");
        init = true;
      }
      catch (Exception e) {
        outer.error("Could not initialize JMSReceiver: "+QueueReceiverMBean.getStackTrace(e));
      }


      outer.debug("<< JMSReceiver init()");
    }

    /**
     * Invoked to cause the MessageHandler to start listening for incoming
     * messages.
     */
    public void startReceiver() {
      outer.debug(">> startReceiver()");

      try {
        if (!started) {
          started = true;
          start();
          outer.debug("JMSReceiver '"+id+"' receiving ...");
        }
      }
      catch (Exception e) {
        outer.error("Could not start:"+QueueReceiverMBean.getStackTrace(e));
      }

      outer.debug("<< startReceiver()");
    }

    /**
     * Stops the receiving thread.
     */
    public void stopReceiver() {
      outer.debug(">> stopReceiver()");

      try {
        if (started) {
          // This only sets the handler's stop flag. The thread exits after its current receive
          // returns.
          mh.stopReceiving();
          started = false;
          outer.debug("JMSReceiver '"+id+"' stopped ...");
        }
      }
      catch (Exception e) {
        outer.error("Could not stopReceiver:"+e);
      }

      outer.debug("<< stopReceiver()");
    }

    /**
     * Does the actual receiving of messages through the MessageHandler.
     */
    public void run() {
      mh.receive();
    }

    public boolean isStarted() { return started; }

    /**
     * Stops the JMS receiver and cleans up threads.
     */
    public synchronized void quit() {
      outer.debug(">> quit()");

      try {
        outer.debug("JMSReceiver '"+id+"' quitting ...");
        // Stop comes first so the loop closes its receiver. mh.quit() then marks shutdown and
        // clears the handler's init flag.
        stopReceiver();
        mh.quit();
      }
      catch(Exception ex) {
        outer.error("Error quitting: "+QueueReceiverMBean.getStackTrace(ex));
      }
      init = false;
      outer.debug("<< quit()");
    }

  } // JMSReceiver class
}
