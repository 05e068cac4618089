/*
 * Runs a cache engine that loads the configured cache objects into the shared CacheManager, then
 * listens on a JMS topic for cache events and refreshes the cache each event names. startService()
 * starts run() on its own thread and blocks on loadLock until initialize() reports that setup has
 * ended. Setup reaches the topic either through a JNDI context, when the configuration has a
 * context_url, or through a database-backed AQ topic connection. While active, run() receives and
 * handles messages, and reconnects after any failure. The JMX getters and refreshCache() read and
 * use the same configuration and CacheManager.
 */
package com.ibm.bcg.server.cache;

import com.ibm.bcg.mbean.ServiceMBeanSupport;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.JMSTopicSubscriber;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jms.AQjmsFactory;

/**
 * 
 * This class will be instantiated by the
 * calling application.  Then the calling application should
 * call the run() method to start this Cache Engine.
 * The Cache Engine will communicate with MQ to refresh the
 * cache or return the last update time stamp back to the
 * calling application.
 *
 */
public class CacheEng extends ServiceMBeanSupport implements CacheEngMBean, Runnable
{

// -----------------------------------------------------------------
//                         public declarations
// -----------------------------------------------------------------
public final static String copyright = "Licensed Material - Property of Northwind " +
", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Northwind Ltd. " +
"2001,2004 - All Rights Reserved. The source code for this " +
"program is not published or otherwisedivested of its trade " +
"secrets, irrespective of what has beendeposited with the " +
"U.S. Copyright Office. ";

/**
 * Resolved once through loadClassByName and used as the source-class name in every event message
 * and debug log line.
 */
private static final String MODULE = loadClassByName("com.ibm.bcg.server.cache.CacheEng").getName();

//*******************************************************************//
// Member Variables                                            				     //
//*******************************************************************//
private VMSLog vmsLog;
/**
 * Volatile because stopService() writes it on one thread while the run() loop reads it on the
 * worker thread.
 */
private volatile boolean active = true;
/**
 * Key/value JMS and database settings read from the cache property file by initialize(); it stays
 * null if reading the properties fails.
 */
private HashMap jmsInfo = null;
private String jmsContextUrl = null;
private String jmsJndiFactory = null;
private String jmsFactory = null;
private String jmsTopic = null;
private String dbUser = null;
private String dbPasswd = null;
private String dbServer = null;
private String dbSid = null;
private String dbDriver = null;
private int dbPort = 0;
/**
 * Starts empty rather than null, so initialize() always logs an instance id; setCacheEngInstId()
 * replaces it.
 */
private String cacheEngInstId = "";
private String cacheEngXMLFile = null;
/**
 * Milliseconds that each receive blocks; initialize() overwrites this default with the configured
 * receiveTimeout.
 */
private long receiveTimeout = 10000;
private CacheEngProperties cacheEngProp = null;

// Variables for JMS Connectivity
TopicConnection topicConn = null;
private JMSTopicSubscriber jmsSubscriber = null;
/**
 * Guards loaded; initialize() sets loaded and notifies so that startService() can stop waiting.
 */
private Object loadLock = new Object();
private boolean loaded = false;

/**
 * Stack trace of the last initialize() failure, reported by run() on each failed reconnect.
 */
private String errorReason   = null;
private String hostName        = null;
private Thread activeThread = null;
private boolean useLogQueue  = true;
/**
 * Milliseconds, kept as text and parsed at every retry sleep in run().
 */
private String  jmstimeout   = "5000";

	//--------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------
	/**
	 * Constructor:
	 *
	 */
	public CacheEng()
	{
		synchronized(loadLock)
		{
			try
			{
                // Used as the host field in every event argument string, for example
                // "code|1|host1".
                hostName = java.net.InetAddress.getLocalHost().getHostName();
            }
			catch (java.net.UnknownHostException uhe)
			{
                hostName = "Unknown";
			}

			try
			{
				RouterProperty properties = RouterProperty.getInstance();
				// A failure here keeps the "5000" default, so retries are spaced 5 seconds apart.
				jmstimeout = properties.getPropWithDefault("bcg.jms.retry_connect_interval","5000");
			}
			catch(Exception e)
			{
				log.error("Exception in getting jms timeout from property file. Using default value of 5000ms");
			}


		}
	}

	/*******************************************************************
	 *
	 */
	private boolean initialize()
	{
		// Returns false on any failure but never throws, because the finally block must always
		// release startService().
		boolean initialized = true;

		try
		{
			cacheEngProp = new CacheEngProperties(getCachePropertyFile());
			// Get the JMS Information
			jmsInfo = cacheEngProp.getJmsInfo();

			// ------------------------------------------
			// For instanceId multiple usage: log is used only if instanceId=1
			// to avoid unwanted queueman exception, this happens during startup of serveral
			// instances of cache engine.
			// instanceId = 1, then  queRetry = true
			// instanceId = 2, then  queRetry = false
			//-------------------------------------------
			boolean queueRetry = true;
			String useLogQueueStr = (String) jmsInfo.get( "useLogQueue");
			log.debug("useLogQueueStr="+useLogQueueStr);
			if (useLogQueueStr != null)
			{
				try
				{
					// Only "true" in any letter case gives true; any other text, such as "yes",
					// turns the log queue off.
					useLogQueue = new Boolean(useLogQueueStr).booleanValue();

				}
				catch (Exception e)
				{
					log.error("Error processing UseLogQueue flag", e);
				}
			}
			if (cacheEngInstId != null)
			{
				log.info("<Event>Cache Engine Instance ID:"+cacheEngInstId);
				// Instance "2", after trimming and in any letter case, builds its VMSLog with
				// queue retry off; every other id keeps it on.
				if (cacheEngInstId.trim().equalsIgnoreCase("2"))
				{
					queueRetry = false;
				}
			}
			vmsLog = new VMSLog(log, useLogQueue, queueRetry);
			jmsTopic = (String) jmsInfo.get("topic");

			// A missing receiveTimeout throws NumberFormatException, which the outer catch turns
			// into a failed initialization.
			receiveTimeout = Long.parseLong((String) jmsInfo.get("receiveTimeout"));

			Exception jmsException = null;

			// Caches are loaded before any connection is tried, so they exist even when the JMS
			// connection fails.
			setCacheManager();
			// A context_url chooses the JNDI path; without one the db* settings describe a direct
			// database topic connection.
			if (jmsInfo.get("context_url") != null)
			{
				// Connect, subscribe, and accept remaining messages using the Context Object
				initialized = connect();
			}
			// Not using a context object. get the information a differnt way
			else
			{
				dbUser = (String) jmsInfo.get("dbUser");
				dbPasswd  = (String) jmsInfo.get("dbPasswd");
				dbServer = (String) jmsInfo.get("dbServer");
				dbSid    = (String) jmsInfo.get("dbSid");
				dbDriver = (String) jmsInfo.get("dbDriver");
				// A missing or non-numeric dbPort throws here, and the outer catch handles it.
				dbPort   = Integer.parseInt ((String) jmsInfo.get("dbPort"));

				try
				{
					if (subscribeDb() == false)
					{
						throw new Exception("Unable to connect to JMS, JMS information=" + jmsInfo);
					}
				}
				catch (Exception je)
				{
					jmsException = je;
					log.error("initialize - Exception:" + com.ibm.bcg.server.util.DebugMgr.getStackTrace(je));
					errorReason = com.ibm.bcg.server.util.DebugLogger.getStackTrace(je);
					initialized = false;
				}
			}

		}
		catch (Exception e)
		{
			log.error("initialize - Exception:" + com.ibm.bcg.server.util.DebugMgr.getStackTrace(e));
			errorReason = com.ibm.bcg.server.util.DebugLogger.getStackTrace(e);
			initialized = false;
		}
		finally
		{
			synchronized(loadLock)
			{
				loaded = true;
				// Runs whether setup succeeded or not, so startService() never waits the full
				// timeout because of an exception.
				loadLock.notify();
			}
		}
		return initialized;
    }

	/*******************************************************************
	 *
	 */
	private boolean connect()
	{
		// Reads the JNDI settings from jmsInfo, looks up the connection factory and the topic by
		// name, and returns false instead of throwing when the lookup or subscription fails.
		boolean connected = true;

		jmsContextUrl = (String) jmsInfo.get("context_url");
		jmsJndiFactory = (String) jmsInfo.get("jndi_factory");
		jmsFactory = (String) jmsInfo.get("jms_factory");

		try
		{
			// Closing the previous connection first means repeated reconnects from run() do not
			// pile up open connections.
			closeTopicConn();
			InitialContext ctx = getInitialContext();

			TopicConnectionFactory tcFactory =
				(TopicConnectionFactory) ctx.lookup(jmsFactory);
			topicConn = tcFactory.createTopicConnection();

			Topic topic = (Topic) ctx.lookup(jmsTopic);

			jmsSubscriber = new JMSTopicSubscriber(topicConn, topic, vmsLog, this.cacheEngInstId);
			// A false result counts as a failed connection just as an exception does, so run()
			// retries either way.
			if (jmsSubscriber.connect(false, true) == false)
			{
				connected = false;
				log.error("unable to connect to MQ : Queue Manager or Broker might be down");
				System.out.println("Error: unable to connect to MQ : Queue Manager or Broker might be down");
			}
		}
		catch (Exception je)
		{
			connected = false;
			log.error("unable to connect to MQ : Queue Manager or Broker might be down");
			System.out.println("Error: unable to connect to MQ: Queue Manager or Broker might be down");

		}


		if (connected)
		{
			System.out.println("Connected to QueueManager and Broker");
			log.debug("Connected to QueueManager and Broker");
		}

		return connected;
	}

	/*******************************************************************
	 *
	 */
	private boolean connectDb()
	{
		try
		{
			// Gives run() a reconnect that reports failure as false instead of throwing.
			return subscribeDb();
		}
		catch (Exception je)
		{
			log.error("unable to connect to JMS, JMS information=" + jmsInfo);
			return false;
		}
	}

	/*******************************************************************
	 * Connects to the database's JMS topic and subscribes; false when the subscriber cannot connect.
	 */
	private boolean subscribeDb() throws Exception
	{
		closeTopicConn();
		// Builds the topic connection factory from dbServer, dbSid, dbPort and dbDriver, which
		// initialize() must set first.
		TopicConnectionFactory tcFactory = AQjmsFactory.getTopicConnectionFactory(dbServer,
																				dbSid, dbPort
																				, dbDriver);
		topicConn = tcFactory.createTopicConnection(dbUser, dbPasswd);

		jmsSubscriber = new JMSTopicSubscriber(topicConn, dbUser, jmsTopic, vmsLog, this.cacheEngInstId);

		return jmsSubscriber.connect(true, true);
	}

	/*******************************************************************
	 *
	 */
	private void closeTopicConn()
	{
		try
		{
			if (topicConn != null)
				topicConn.close();
		}
		catch (Exception ee)
		{
		}
		// Cleared even when close() fails, so later code does not reuse a broken connection.
		topicConn = null;
	}
    /*******************************************************************
     *
     */
    private void setCacheManager() throws Exception
    {
		// This method will load all the cache objects defined in the
		// cacheEngProperties file and add them to the hashmap contained
		// in the Cache Manager.  They will load using the Class.forName call.
		// So they need to comply with the Java Beans Architecture.

		long before = System.currentTimeMillis();

		// Maps each cache key to the class name of its implementation.
		Map cacheMap = cacheEngProp.getCacheMap();

        if(!cacheMap.isEmpty())
        {
            Iterator keys = cacheMap.keySet().iterator();
            String key = null;
            String className  = null;
            CacheManager cm = CacheManager.getInstance();


            while (keys.hasNext())
            {
			// A key that the singleton CacheManager already holds is skipped, so calling this
			// again does not replace existing caches.
			key = (String) keys.next();

			// Get the Cache Object from the CacheManager.  If it
			// is there then don't load it
			if (cm.getCache(key) == null)
			{
			className = (String) cacheMap.get(key);

			if (log.isDebugEnabled())
			{
				log.debug("setCacheManager - putting key=" + key
						+ ", class=" + className + " into to cache manager");
			}
			// The class needs a public no-argument constructor and must implement CacheInterface,
			// or the error is reported and the next key is tried.
			try
			{
					// Now instantiate the fully classed names from the maps
				CacheInterface cacheObj = (CacheInterface) Class.forName(className).newInstance();

				// Now add it to the cache manager
				cm.putCache(key, cacheObj);
			}
			catch (Throwable t)
			{
				log.error ("setCacheManger - " + com.ibm.bcg.server.util.DebugMgr.getStackTrace(t));
				// A class that cannot be loaded becomes a 110001 error event and does not stop the
				// remaining caches from loading.
				handleCacheException(t, key);
			}
		}
        }

	log.debug("Cache Manager has loaded all the cache objects.");
	// Set once the loop ends, even if some caches failed; an empty map leaves the status
	// unchanged.
	cm.setCacheManagerStatus(true);
	}

		long after = System.currentTimeMillis();
		if(log.isInfoEnabled())
		{
			log.info("setCacheManager() total time: " + Long.toString(after-before) + "ms");
		}

	 // end of setCacheManager
 }


/*******************************************************************
	 *
	 */
	private InitialContext getInitialContext() throws Exception
	{
        // Only non-null settings are added because Hashtable rejects null values; anything left
        // out falls back to the JNDI environment defaults.
        Hashtable h = new Hashtable();

        if (jmsJndiFactory != null)
			h.put(Context.INITIAL_CONTEXT_FACTORY, jmsJndiFactory);

		if (jmsContextUrl != null)
			h.put(Context.PROVIDER_URL, jmsContextUrl);

		return new InitialContext(h);
	}


	 /**
     * Method to receive jms messages
     */
    public void run()
    {
		// Loops until stopService() clears active: it receives while connected and, after a
		// failure, reconnects every jmstimeout milliseconds; on exit it unsubscribes and closes
		// the JMS resources.
		boolean inited = true;
		try
		{
			inited = initialize();


			while (active)
			{
				try
				{
					if (inited)
					{
						// Returns null once receiveTimeout passes with no message; that is not an
						// error, and the loop just receives again.
						Message jmsMsg = jmsSubscriber.receive(receiveTimeout);
						if (jmsMsg != null)
						{
							handleMessage(jmsMsg);
						}
						// Skips the retry sleep, so a connected engine receives back to back.
						continue;
					}
					else
					{
						// Reconnects by the same path initialize() chose: database when jmsInfo
						// exists without a context_url, otherwise JNDI.
						inited = (jmsInfo != null && jmsInfo.get("context_url") == null) ? connectDb() : connect();

						if (inited)
						{
							Message jmsMsg =
								jmsSubscriber.receive(receiveTimeout);
							if (jmsMsg != null)
							{
								handleMessage(jmsMsg);
							}
						}
						else if(useLogQueue && vmsLog.isValid())
			            {

							// Event 103101 reports the stored errorReason with fault type "3", and
							// is raised on each failed retry.
							com.ibm.bcg.server.Message newMessage =  logMsg("103101", "In Process", "Error",
								MODULE, cacheEngInstId + "|" + hostName + "|" + errorReason,
								 "3", null, null);

							vmsLog.log(newMessage);
						}

						else
						{
							this.log.error("Cache Engine instanceId=" + cacheEngInstId + " on host=" + hostName
								+ " failed to initialized, please correct the problem and restart the service, error reason="
								+ errorReason);
						}
					}

				// Paces reconnect attempts; with the default it waits 5000 ms between tries.
				Thread.sleep(Long.parseLong(jmstimeout));

			}
			catch (Exception e)
			{
				if (vmsLog != null)
					vmsLog.log("Exception:" + com.ibm.bcg.server.util.DebugMgr.getStackTrace(e),
					   "Error");
				else
					this.log.error("Exception:" + com.ibm.bcg.server.util.DebugMgr.getStackTrace(e));
				try
				{
				Thread.currentThread().sleep(Long.parseLong(jmstimeout));
				}
				catch(Exception excp)
				{
				}
				// Any exception in the loop forces a reconnect on the next pass, even if the
				// connection may still work.
				inited = false;
			}
		}
		}
		catch(Exception e)
		{
			this.log.error("initialize - Exception:" + com.ibm.bcg.server.util.DebugMgr.getStackTrace(e));
		}
		finally
		{
			// Unsubscribing comes before the subscriber and connection are closed, and each step
			// swallows its own failure so the next step still runs.
			try
			{
				if (jmsSubscriber != null)
				{
					DebugLogger.info(MODULE, "CacheEng - Unsubscribing the JMS topic");
				    jmsSubscriber.unsubscribe();
				}
			}
			catch (Exception ee)
			{
				DebugLogger.warn(MODULE, "Failed to unsubscribe the JMS topic, error=" + ee.getMessage());
			}

			try
			{
				if (jmsSubscriber != null)
					jmsSubscriber.close();

			}
			catch (Exception ee)
			{
			}

			try
			{
				if ( topicConn != null)
					topicConn.close();
			}
			catch (Exception ee)
			{
			}
			topicConn = null;
			jmsSubscriber = null;
		}
	}
    /*******************************************************************
     *
     */
    private void handleMessage(Message jmsMsg)
    {
		// Refreshes the cache named by an incoming event message and then accepts it; when JMS or
		// another unexpected error occurs it refuses the message instead.
		long before = System.currentTimeMillis();

		try
		{
			// First check to see if the message is an Object Message
			if (!(jmsMsg instanceof ObjectMessage))
			{
			    // Returns without calling accept() or refuse(), and without logging the handling
			    // time.
			    vmsLog.log("CacheEng - received a non-object message", "Error");
			    return;
			}

			// Now check to see if the object message is of
			// type com.ibm.bcg.server.Message
			Object obj = ((ObjectMessage) jmsMsg).getObject();
			if (!(obj instanceof com.ibm.bcg.server.Message))
			{
				vmsLog.log("CacheEng - received an unknown message type", "Error");
			    return;
			}

			// Retrieve the Message code from the VCMessage header field

			com.ibm.bcg.server.Message vcMsg =
				(com.ibm.bcg.server.Message) obj;
			vmsLog.log("handleMessage - received:" + vcMsg, "Debug");


			String msgCode = vcMsg.getMessageCode();

			// The message code must map to a cache class in the property file; unknown codes are
			// logged as warnings but still accepted.
			CacheManager cm;

			// Check to see if the event is a supported cache event type
			if(cacheEngProp.getCacheClassName(msgCode) != null)
			{
				com.ibm.bcg.server.Message newMessage = null;


			try
			{
				// Handle the message
				cm = CacheManager.getInstance();
				// The whole event object is passed as the payload; refreshCache() from JMX passes
				// null instead.
				cm.refreshCache(msgCode, obj);
			    // For code "ABC", instance "1" and host "h1" the argument string is "ABC|1|h1".
			    String msg = msgCode + '|' + cacheEngInstId + '|' + hostName;
			    newMessage =  logMsg("110002", "In Process", "Info",
						     MODULE, msg,
								 null, null, null);

			    if(useLogQueue)
			        vmsLog.log(newMessage);
			    else
			        this.log.debug(newMessage);
			}catch (CacheException ce)
			{
				// A failed refresh is reported as an event, but the message is still accepted
				// below.
				handleCacheException(ce, msgCode);
			}
			}
			else
			{
				vmsLog.log("CacheEng - received an unknown cache event=" + msgCode, "Warning");
			}

			// Reached for handled, failed-refresh and unknown-code messages alike.
			jmsSubscriber.accept();
		}
		catch (JMSException je)
		{
			vmsLog.log("Exception:" + je.getLinkedException(), "Error");
			vmsLog.log(com.ibm.bcg.server.util.DebugMgr.getStackTrace(je), "Error");
			try
			{
				// Refuse failures are ignored, so the handler never throws back into run().
				jmsSubscriber.refuse();
			}
			catch (Exception ee)
			{
			}
		}
		catch (Exception e)
		{
			vmsLog.log("Exception:" + com.ibm.bcg.server.util.DebugMgr.getStackTrace(e),
				   "Error");
			try
			{
				jmsSubscriber.refuse();
			}
			catch (Exception ee)
			{
			}
		}

		// Elapsed time covers only the paths that reach here, not the early returns above.
		long after = System.currentTimeMillis();
		if(log.isInfoEnabled())
		{
			log.info("handleMessage() total time: " + Long.toString(after-before) + "ms");
		}
    }
	/*******************************************************************
    *
    */
    private void handleCacheException(Throwable e, String cacheObjCode)
    {
			// Builds and sends event 110001 for a failed cache load or refresh. A BcgException
			// wrapped in a CacheException adds its own arguments and resource id; any other error
			// adds its message.
			com.ibm.bcg.server.Message newMessage = null;
			BcgException bcge = null;

			if (e instanceof CacheException)
			{
			   Throwable t = ((CacheException) e).getCausedException();
			   if (t != null && t instanceof BcgException)
			   {
			       bcge = (BcgException) t;
			   }
			}

			if(bcge != null)
			{
			   	// For code "ABC", instance "1", host "h1" and BcgException args "x" the result is
			   	// "ABC|1|h1|x".
			   	String args = cacheObjCode + '|' + cacheEngInstId + '|' + hostName;
			    if(bcge.getArgs() != null && bcge.getArgs().length() > 0)
			        args = args + "|" + bcge.getArgs();
				newMessage =  logMsg("110001", "In Process", "Error",
								 MODULE, args,
								 "3", e, bcge.getResourceId());
			}
			else
			{
			   // e.getMessage() may be null, which turns into the text "null" at the end.
			   String args = cacheObjCode + '|' + cacheEngInstId + '|' + hostName + '|' + e.getMessage();
			   newMessage =  logMsg("110001", "In Process", "Error",
								 MODULE, args,
								 "3", e, null);
			}

			if(newMessage != null)
			{
				if(useLogQueue)
					vmsLog.log(newMessage);
                else
                    this.log.debug(newMessage);
	   	   }
    }

	/**
	 * Builds an event message; fields passed as null are left unset.
	 */
	private com.ibm.bcg.server.Message logMsg(String eventCd, String stateCd, String msgType,
								String className, String eventMsgArgs,
								String faultType,Throwable t, String resourceId)
	{
		com.ibm.bcg.server.Message msg = new com.ibm.bcg.server.Message(eventCd, stateCd, msgType);

		if(t != null)
			  msg.setValue("StackTrace",  com.ibm.bcg.server.util.DebugMgr.getStackTrace(t));
		if(className != null)
			msg.setValue("SourceClass",
							   className);
		if(faultType != null)
		   msg.setValue("FaultType",
							faultType);
		if(eventMsgArgs != null)
		   msg.setValue("ArgumentString",
							  eventMsgArgs);

		if (resourceId != null)
			msg.setValue("ResourceId", resourceId);

		return msg;
	}

	//*****************************************************************//
	//                       MBean Service Methods                     //
	//*****************************************************************//
	protected void startService() throws Exception
	{
		// loaded is reset before the thread starts, so the wait below cannot return early on a
		// stale true from an earlier start.
		active = true;
		loaded = false;

		// Start a thread for recieving connection message
	    activeThread = new Thread(this);
		activeThread.start();

		// wait for context intialization
		synchronized(loadLock)
		{
			// Returns at the notify from initialize() or after 60000 ms, whichever comes first, so
			// a slow setup lets startService() return before loading ends.
			if (!loaded)
				loadLock.wait(60000);
		}
	}
	protected void stopService()
	{
		// The loop only sees this after the current receive times out or the retry sleep ends.
		active = false;
		try
		{
            // Waits with no timeout, up to about receiveTimeout plus jmstimeout, until run() has
            // closed its JMS resources.
            if(activeThread != null)
                activeThread.join();
        }
		catch(Exception e){}
	}
	protected void destroyService()
	{
		// Same as stopService(): the thread is stopped and nothing else is released here.
		stopService();
    }

	public int getCacheObjCount()
	{
		// Counts the configured cache entries, not the caches that loaded without error.
		Map map = cacheEngProp.getCacheMap();
		if(map != null)
			return map.size();
		return 0;
	}

	public String getJmsInfo()
	{
		if (jmsInfo != null)
			return jmsInfo.toString();

		return new String("Not Avaliable");
	}

	public String getAllLastUpdateTS()
	{
			return CacheManager.getInstance().getAllLastUpdateTS();
	}

	public String getCacheInfo()
	{
		Map map = cacheEngProp.getCacheMap();
		if (map != null)
			return map.toString();

		return new String("Not Avaliable");
	}

	public void setCachePropertyFile(String cacheXMLFile)
	{
		this.cacheEngXMLFile = cacheXMLFile;
	}
	public String getCachePropertyFile()
	{
		return this.cacheEngXMLFile;
	}

	public void setCacheEngInstId(String instanceId)
	{
		// Dots become underscores, so "1.2" is stored as "1_2"; a null id throws
		// NullPointerException.
		this.cacheEngInstId = instanceId.replace('.', '_');
	}
	public String getCacheEngInstId()
	{
		return this.cacheEngInstId;
	}

	public void refreshCache(String cacheName)
	{
		String cacheObjCode = cacheName;
		boolean refreshStatus = false;

		try
		{
		if (cacheEngProp.getCacheClassName(cacheObjCode) != null)
		{
		   // Passes null as the payload, unlike a JMS event, and logs the boolean outcome only at
		   // debug level.
		   refreshStatus = CacheManager.getInstance().refreshCache(cacheObjCode, null);
		   this.log.debug("Cache " + cacheObjCode + " refresh " + (refreshStatus?"successful.":"failed."));
		}
		else
		{
			vmsLog.log("CacheEng - received an unknown cache event = " + cacheObjCode, "Warning");
			this.log.error("CacheEng - received an unknown cache event = " + cacheObjCode);
		}
		}
		catch(Exception e)
		{
			vmsLog.log("Exception:" + com.ibm.bcg.server.util.DebugMgr.getStackTrace(e), "Error");
			this.log.error("initialize - Exception:" + com.ibm.bcg.server.util.DebugMgr.getStackTrace(e));

		}

	}

	public void restartThreads()
	{

	}
	public static void main (String args[])
	{
		try
		{
		String cachePropFile = null;
		String cacheEngId = null;

		// Process the arguments
		for (int i = 0; i < args.length; i++)
	    {
				// Each flag consumes the following argument; a flag given last makes args[++i]
				// throw, which the catch prints.
				if(args[i].equalsIgnoreCase("-e"))
			    	cacheEngId = args[++i];
				else if(args[i].equalsIgnoreCase("-prop"))
					   cachePropFile = args[++i];
		}
		if (cachePropFile == null || cacheEngId == null)
		{
		   System.out.println("Usage: java com.ibm.bcg.server.cache.CacheEng ");
		   System.out.println("       -e      Unique integer for Cache Eng id");
		   System.out.println("       -prop   Cache engine property file");
		   // Exits with status 0 even though the arguments are invalid.
		   System.exit(0);
		}
		// Initiate the Router Properties
		com.ibm.bcg.server.util.RouterProperty.getInstance();

		// Initiate the Cache Engine
		CacheEng cacheEngine = new CacheEng();
		// The engine then runs on the main thread, and nothing here ever clears active, so main
		// does not return until run() ends.
		cacheEngine.setCacheEngInstId(cacheEngId);
		cacheEngine.setCachePropertyFile(cachePropFile);
		// Run it
		cacheEngine.run();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     */
    static Class loadClassByName(String className)
    {
        try
        {
            // Turns the checked exception into an error, which lets the static MODULE initializer
            // call this.
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
