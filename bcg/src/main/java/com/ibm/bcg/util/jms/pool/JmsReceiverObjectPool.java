package com.ibm.bcg.util.jms.pool;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.DocMgrState;
import com.ibm.bcg.util.JMSQueueReceiver;

import java.io.IOException;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jms.AQjmsFactory;
import oracle.jms.AQjmsSession;

import org.apache.log4j.Category;

/**
 * This class manages the pool of JMS Receiver connections. Jms Receiver connection is a cost asset that we should use/checkout as late as
 * possible, and should return to the pool immediately.
 * This class's behavior is also determined by bcg.jms.connect_pool_elements and bcg.jms.connect_max_pool_elements. The default value for connect_pool_elements
 * is 2 and the default value for the connect_max_pool_elements is 50.
 */
public class JmsReceiverObjectPool extends ObjectPool {
	private String JMSPoolName = new String();
	private static Hashtable hPools = new Hashtable();
	public final String QRECV = "QRecv";
	public final String QSESS = "QSess";
	public final String QCONN = "QConn";
	private String queueName;
	private QueueConnection Qconn = null;
	private Queue queue;
	private boolean connected;
	private Category log;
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
	private int iPoolElements = 2; // default value, later can be overridden in properties file.
	private long jmsRetryConnectInterval = 300000;
	private int iMaxPoolElements = 50;
	// Stale connection implies that connection might be invalid since it has not been used for a long time.
	// When set, a new connection request first tries the existing connection and reconnects on failure.
	// We reset this flag when we connect.
	private boolean staleConnection = false;

	
	/**
	 * One pool per queue name, kept in the shared static table; the class-level lock makes two
	 * concurrent first calls for the same name end up with a single pool.
	 */
	public static synchronized JmsReceiverObjectPool getInstance(String queuename) {
		JmsReceiverObjectPool mInstance = null;

		if (hPools.containsKey(queuename)) {
			mInstance = (JmsReceiverObjectPool) hPools.get(queuename);
		}
		else {
			mInstance = new JmsReceiverObjectPool(queuename);
			hPools.put(queuename, mInstance);

		}
		return mInstance;
	}

	private JmsReceiverObjectPool(String queueName) {
		log = Category.getInstance(getClass());
		super.setLOGGER(log);
		this.queueName = queueName;
		// Properties must be read before setPoolElements, which takes iPoolElements from them. The
		// boolean result is ignored, so a bad number leaves the connection settings unset.
		getProperties();
		super.setPoolElements(this.iPoolElements);
		super.setPoolName(queueName);
		super.debug("New pool created for:" + queueName);
	}



	public synchronized boolean connect(boolean newConnection, Hashtable hQueueConnect) throws Exception {
		super.debug("Connect called.....");
		Hashtable QueueConnect = hQueueConnect;
		QueueSession Qsess;
		QueueReceiver Qrecv;
		if (this.isOAQ) {

			if (jmsPortString == null || jmsPortString.trim().length() == 0)
				return false;
			// A non-numeric port throws NumberFormatException out of connect; doConnect then logs
			// it and returns false.
			jmsPort = Integer.parseInt(jmsPortString);

			// When Qconn is null, the first createQueueSession throws and the catch branch builds
			// the connection. A stale connection is tried once more and is replaced on any
			// exception.
			if (Qconn == null || (newConnection && staleConnection)) {
				try {
					Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
					queue = ((AQjmsSession) Qsess).getQueue(jmsUser, queueName);
					// Create a QueueReceiver on this QueueSession
					Qrecv = ((AQjmsSession) Qsess).createReceiver(queue);
					super.debug("Using existing Connection:" + Qconn + " : Session: " + Qsess);
				}
				catch (Exception e) {
					// Reconnect when the existing connection is missing or broken.
					if (Qconn != null) {
						try {
							Qconn.close();
						}
						catch (JMSException ce) {
							super.debug("Unable to close the previous connection." + ce.getMessage());
						}
					}
					QueueConnectionFactory QFact = AQjmsFactory.getQueueConnectionFactory(jmsServer, jmsSid, jmsPort, jmsDriver);
					// Create a connection to the Oracle.
					Qconn = QFact.createQueueConnection(jmsUser, jmsPasswd);

					// The pooled sessions and receivers belong to the old connection, so they are
					// invalidated before new ones are made from the new connection.
					invalidate();

					Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
					// Lookup the Queue from the Oracle Queue
					queue = ((AQjmsSession) Qsess).getQueue(jmsUser, queueName);
					// Create a QueueReceiver on this QueueSession
					Qrecv = ((AQjmsSession) Qsess).createReceiver(queue);
					super.debug("Using Newly created connection:" + Qconn + " : Session :" + Qsess);
				}

			}
			else {
				Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
				// Lookup the Queue from the Oracle Queue
				queue = ((AQjmsSession) Qsess).getQueue(jmsUser, queueName);
				// Create a QueueReceiver on this QueueSession
				Qrecv = ((AQjmsSession) Qsess).createReceiver(queue);
				super.debug("Using existing Connection:" + Qconn + " : Session :" + Qsess);
			}
		}
		else {
			Hashtable jndiHash = new Hashtable();

			jndiHash.put(InitialContext.INITIAL_CONTEXT_FACTORY, jndiFactory);
			jndiHash.put(InitialContext.PROVIDER_URL, jmsContextURL);
			if (providerURLPackages != null)
				jndiHash.put(Context.URL_PKG_PREFIXES, providerURLPackages);

			/*! Set up the context for the JNDI look up. */
			Context ctx = new InitialContext(jndiHash);
			try {

			if (Qconn == null || (newConnection && staleConnection)) {
				try {
					// Create a transacted QueueSession within this QueueConnection
					Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
					// Lookup the Queue from JNDI
					queue = (Queue) ctx.lookup(queueName);
					// Create a QueueReceiver on this QueueSession
					Qrecv = Qsess.createReceiver(queue);
					super.debug("Using existing Connection:" + Qconn + " : Session: " + Qsess);
				}
				catch (Exception e) {
					// Reconnect when the existing connection is missing or broken.
					// Lookup Queue Connection Factory
					if (Qconn != null) {
						try {
							Qconn.close();
						}
						catch (JMSException ce) {
							super.debug("Unable to close the previous connection." + ce.getMessage());
						}
					}
					QueueConnectionFactory QconFactory = (QueueConnectionFactory) ctx.lookup(jmsFactory);
					Qconn = QconFactory.createQueueConnection();
					super.debug("Created Connection for " + queueName + " : " + Qconn);

					// Invalidate pooled objects created from the old connection.
					invalidate();
					// Create a transacted QueueSession within this QueueConnection
					Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
					// Lookup the Queue from JNDI
					queue = (Queue) ctx.lookup(queueName);
					// Create a QueueReceiver on this QueueSession
					Qrecv = Qsess.createReceiver(queue);
					super.debug("Using Newly created connection:" + Qconn + " : Session :" + Qsess);
				}

			}
			else {
				// Create a transacted QueueSession within this QueueConnection
				Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
				// Lookup the Queue from JNDI
				queue = (Queue) ctx.lookup(queueName);
				// Create a QueueReceiver on this QueueSession
				Qrecv = Qsess.createReceiver(queue);
				super.debug("Using existing Connection:" + Qconn + " : Session :" + Qsess);
			}
			}
			finally {
				ctx.close();
			}
		}

		// Start the Connection
		Qconn.start();
		// If we have reached here, we are not using any stale connection.
		// So, reset the flag.
		staleConnection = false;
		// try to reuse the object
		if (super.getUnlockedSize() > 0) {
			super.debug("Using the existing Pool objects..");
			Hashtable hReturn = new Hashtable();
			hReturn = checkOutJmsReceiverObj();
			// A null checkout is passed to expire, which ignores null. In both cases control falls
			// through and the freshly created pair is handed out.
			if (hReturn == null || !validate(hReturn)) {
				expire(hReturn);
			}
			else {
				super.debug("Checked out object is valid.");
				// close the newly created session and receiver; the pooled ones are used instead.
				Qrecv.close();
				// The pooled pair is returned instead, so the pair just created is closed and only
				// the pooled one stays open.
				Qsess.close();
				hQueueConnect.put(QSESS, hReturn.get(QSESS));
				hQueueConnect.put(QRECV, hReturn.get(QRECV));
				hReturn = null;
				return true;
			}
		}

		QueueConnect.put(QSESS, Qsess);
		QueueConnect.put(QRECV, Qrecv);
		// Once the pool holds iMaxPoolElements objects, a new pair is still returned to the caller
		// but is not tracked by the pool.
		if (super.getCurrentPoolSize() < iMaxPoolElements) {
			super.debug("Added newly created object to checked out.");
			super.addToLocked(QueueConnect);
		}

		return true;
	}

	private synchronized Object doConnect(boolean newConnection) {
		boolean connected = false;
		boolean retry = false;
		Hashtable QueueConnect = new Hashtable();

		try {
			connected = connect(newConnection, QueueConnect);

		}
		catch (Exception e) {
			connected = false;

			super.error("JMSQueueReceiver unable to connect to Queue " + queueName + " due to " + e.getMessage());
			// Dropping the connection and invalidating the pool makes the next call rebuild
			// everything through the catch branch in connect.
			super.invalidate();
			if (Qconn != null) {
				try {
					Qconn.close();
				}
				catch (Exception ce) {
					super.debug("Unable to close the connection." + ce.getMessage());
				}
			}
			Qconn = null;
			return new Boolean(connected);
		}
		if (connected) {
			return QueueConnect;
		}
		else
			return new Boolean(connected);

	}

	/**
	 * Returns a Hashtable holding QSess and QRecv on success, otherwise a Boolean false, so
	 * callers must check the type before casting.
	 */
	public synchronized Object create(boolean newConnection) {

		return doConnect(newConnection);
	}

	private static void sop(String string) {
		System.out.println(string);

	}

	/**
	 * Only checks that both entries are present; it does not test whether the session or receiver
	 * is still usable.
	 */
	synchronized boolean validate(Object objQrecv) {
		Hashtable htable = (Hashtable) objQrecv;
		QueueReceiver qRecv = (QueueReceiver) htable.get(QRECV);
		QueueSession qSess = (QueueSession) htable.get(QSESS);
		if (qSess == null) {
			return false;
		}
		else if (qRecv == null) {
			return false;
		}
		return true;
	}

	/**
	 * Closes the receiver before its session, then empties the table so the same entries cannot be
	 * handed out again. JMS errors are only logged.
	 */
	synchronized void expire(Object objQRecv) {
		if (objQRecv != null) {
			Hashtable htable = (Hashtable) objQRecv;
			QueueReceiver qRecv = (QueueReceiver) htable.get(QRECV);
			QueueSession qSess = (QueueSession) htable.get(QSESS);
			try {
				if (qRecv != null) {
					qRecv.close();
				}
				if (qSess != null) {
					qSess.close();
				}
				if (htable != null) {
					htable.clear();
				}
			}
			catch (JMSException e) {
				super.debug("Exception occured during expiry of objQrecv. MQ Might be down...");

			}
		}
	}

	public synchronized Hashtable checkOutJmsReceiverObj() {
		return (Hashtable) super.checkOut();
	}

	public synchronized void checkinJmsReceiverObj(Hashtable objQRecv) {
		Hashtable ht = new Hashtable();
		// Accepts only an object whose class is exactly Hashtable, since a plain Hashtable is an
		// instance of that class. A null argument throws here.
		if (objQRecv.getClass().isInstance(ht)) {
			// Above the maximum the object is closed rather than pooled.
			if (super.getCurrentPoolSize() < iMaxPoolElements) {
				super.checkIn(objQRecv);
			}
			else {
				expire(objQRecv);
			}
		}
		else {
			super.error("Invalid Object for CheckIn.");
		}
	}

	synchronized boolean close() {
		try {
			if (Qconn != null) {
				Qconn.close();

			}
			Qconn = null;
			// The table is static, so this clears the pools of every queue, not only this one.
			if (hPools != null) {
				hPools.clear();
				hPools = new Hashtable();
			}
			return true;
		}
		catch (JMSException e) {
			super.error("Not able to close the connection." + e.getMessage());
			return false;
		}
		catch (Exception e) {
			super.error("Error occured during close of JmsReceiverObjectPool. MQ Might be down." + e.getMessage());
			return false;
		}
	}

	private boolean getProperties() {
		RouterProperty vcp;

		try {
			vcp = RouterProperty.getInstance();
		}
		catch (Exception ioe) {
			log.error("Unable to load bcg.properties");
			log.error(ioe);
			return false;
		}

		try {
			String tmp = vcp.getPropWithDefault("bcg.use_oaq", "true");
			// Any value other than "false", in any case, selects Oracle AQ.
			if (tmp.equalsIgnoreCase("false")) {
				isOAQ = false;
			}
			else {
				isOAQ = true;
			}

			String retryInterval = vcp.getPropWithDefault("bcg.jms.retry_connect_interval", "300000");
			if (retryInterval != null) {
				jmsRetryConnectInterval = Long.parseLong(retryInterval);
			}
			// A zero or negative interval falls back to 300000.
			if (jmsRetryConnectInterval <= 0) {
				jmsRetryConnectInterval = 300000;
			}
			String PoolElements = vcp.getProp("bcg.jms.connect_pool_elements");
			if (PoolElements != null && PoolElements.trim().length() != 0) {
				// A parse failure here jumps to the NumberFormatException handler, so the server
				// and user settings below are never read.
				iPoolElements = Integer.parseInt(PoolElements);
			}
			else {
				iPoolElements = 2;
			}
			String MaxPoolElements = vcp.getProp("bcg.jms.connect_max_pool_elements");
			if (MaxPoolElements != null && MaxPoolElements.trim().length() != 0) {
				iMaxPoolElements = Integer.parseInt(MaxPoolElements);
			}
			else {
				iMaxPoolElements = 50;
			}

			if (isOAQ) {
				jmsServer = vcp.getProp("bcg.oaq_server_name");
				jmsUser = vcp.getProp("bcg.oaq_user");
				jmsPasswd = vcp.getProp("bcg.oaq_passwd");
				jmsPortString = vcp.getProp("bcg.oaq_port");
				jmsSid = vcp.getProp("bcg.oaq_sid");
				jmsDriver = vcp.getProp("bcg.oaq_driver");
			}
			else {
				jmsUser = vcp.getProp("bcg.jms.user");
				jmsPasswd = vcp.getProp("bcg.jms.passwd");
				jmsFactory = vcp.getProp("bcg.jms.queue.factory");

				jndiFactory = vcp.getProp("bcg.jms.jndi_factory");

				jmsContextURL = vcp.getProp("bcg.jms.context_url");

				providerURLPackages = vcp.getProp("bcg.jms.provider_url_packages");
			}
			return true;
		}
		catch (NumberFormatException nfe) {
			System.out.println("JmsReceiverObjectPool unable to get properties file." + nfe.getMessage());
			nfe.printStackTrace();
			return false;
		}
		catch (Exception e) {
			System.out.println("JmsReceiverObjectPool unable to get properties file." + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	public long getJmsRetryConnectInterval() {
		return jmsRetryConnectInterval;
	}

	public void setJmsRetryConnectInterval(long jmsRetryConnectInterval) {
		this.jmsRetryConnectInterval = jmsRetryConnectInterval;
	}

	/**
	 * Stale connection indicates that connection might be broken since this connection has not been used for a long time.
	 * On the next new connection request the cached connection is tried and replaced if it fails.
	 */
	public synchronized void setStaleConnection() {
		// Cleared again by connect once a connection has been started.
		staleConnection = true;
		super.debug("marked as Stale" + staleConnection);
	}

	public static void main(String argsv[]) {
		// Three threads share one queue name and therefore one pool, each connecting, receiving
		// and accepting 50 times at different sleep intervals.
		JMSQueueReceiver receiver = new JMSQueueReceiver("WBIC\\alertQ");
		System.out.println("Staring with the test...");
		class TestThread extends Thread {
			JMSQueueReceiver receiver;
			int sleepint = 100;

			public TestThread(JMSQueueReceiver receiverObj) {
				this.receiver = receiverObj;
			}

			public TestThread(JMSQueueReceiver receiverObj, int sleepPrd) {
				this.receiver = receiverObj;
				sleepint = sleepPrd;
			}

			public void run() {
				for (int i = 0; i < 50; i++) {
					receiver.connect();

					System.out.println("Receive  Batch..." + i + " .... Now Sleeping....");
					try {
						sleep(sleepint);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					receiver.receive(60000L, new DocMgrState());
					receiver.accept();
				}
			}
		}
		TestThread t1 = new TestThread(receiver);
		TestThread t2 = new TestThread(new JMSQueueReceiver("WBIC\\alertQ"), 10000);
		TestThread t3 = new TestThread(new JMSQueueReceiver("WBIC\\alertQ"), 5000);
		t1.setName("T1");
		t2.setName("T2");
		t3.setName("T3");
		t1.start();
		t2.start();
		t3.start();
	}

}
