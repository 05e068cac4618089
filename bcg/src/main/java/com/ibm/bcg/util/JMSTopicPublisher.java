/*
 * Publishes Java objects as JMS object messages to a topic, and offers a command-line entry point
 * for one-off publishing or AQ topic setup. A publisher wraps a caller-owned TopicConnection,
 * together with either a ready Topic or an AQ user and topic name that connect() resolves.
 * connect() must run before publish(), because it creates the transacted session and publisher
 * that publish() uses. publish() commits after each message. close() releases the publisher and
 * session but leaves the connection to its owner. main() parses options, builds a connection
 * through JNDI or directly through the AQ factory, then either creates an AQ queue table and topic
 * or publishes one event message.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.AQ.AQQueueTable;
import oracle.AQ.AQQueueTableProperty;
import oracle.jms.AQjmsDestination;
import oracle.jms.AQjmsDestinationProperty;
import oracle.jms.AQjmsFactory;
import oracle.jms.AQjmsSession;

import org.apache.log4j.Category;

/**
 * <p>Title: Publish JMS Message to Oracle Advanced Queue </p>
 */

public class JMSTopicPublisher 
{
    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
	/**
	 * Static and so shared by all instances; each constructor assigns it, and it is used only when
	 * no VMSLog was supplied.
	 */
	private static Category log4j = null;

	/**
	 * Owned by the caller: close() never closes it, so whoever created the connection must close
	 * it.
	 */
	private TopicConnection topicConn = null;
	private TopicSession topicSession = null;
	private TopicPublisher topicPublisher = null;
	private Topic topic = null;
	private String jmsUser = null;
	private String topicName = null;
	private boolean connected;
	private VMSLog logger = null;
	
    /**
     * create an instance of JMSTopicPublisher
     * with specified logger instance
     */
    public JMSTopicPublisher(TopicConnection topicConn, Topic topic, VMSLog logger)
    {
		log4j = Category.getInstance(JMSTopicPublisher.class.getName());
		this.logger = logger;
		this.topic = topic;
		this.topicConn = topicConn;
    }

    /**
     * Defers topic lookup: connect() resolves the topic from the AQ user and name, which needs the
     * session to be an AQ session. logger may be null, in which case errors go to log4j.
     */
    public JMSTopicPublisher(TopicConnection topicConn, String jmsUser, String topicName, VMSLog logger)
    {
		log4j = Category.getInstance(JMSTopicPublisher.class.getName());
		this.topicConn = topicConn;
		this.logger = logger;
		this.jmsUser = jmsUser;
		this.topicName = topicName;
    }
	
	/**
	 * Use the passed parameters to connect to the JMS Provider
	 */
	public boolean connect()
    {
    	try
    	{
			// The session is transacted, so the acknowledge mode has no effect and each publish()
			// must commit to deliver its message.
			topicSession = topicConn.createTopicSession(true, Session.CLIENT_ACKNOWLEDGE);			
			// The AQ route is taken only when both user and topic name are set; otherwise the
			// Topic given to the first constructor is used.
			if ((jmsUser != null) && (topicName!=null)) {
				topic = ((AQjmsSession)topicSession).getTopic(jmsUser,topicName);
				topicPublisher = ((AQjmsSession)topicSession).createPublisher(topic);
			}
			else {
				topicPublisher = topicSession.createPublisher(topic);
			}
			// The connection is started only after the publisher exists. Any failure in these
			// steps is caught below and reported as false rather than thrown.
			topicConn.start();
    	}
    	catch (Exception e)
    	{
		    // Errors go to the supplied VMSLog when there is one, else to log4j; publish() and
		    // close() repeat the same pattern.
		    if (logger != null)
		    {
		    	logger.log("JMSTopicPublisher unable to connect to Queue "+ topic,"Error");
		    	logger.log(VMSLog.getStackTrace(e), "Error");
		    }
		    else
		    {
			String err ="JMSTopicPublisher() - "+DebugMgr.getStackTrace(e);
			log4j.error(err);
		    }
    		return false;
    	}
    	return true;
	}	
	
    /**
     * Needs a prior successful connect(). Before that, topicSession is null and the resulting
     * exception is caught, so the call just returns false.
     */
    public boolean publish(Serializable message)
	{
		try {
		    ObjectMessage om = topicSession.createObjectMessage(message);
		    topicPublisher.publish(om);
		    // Commits the transacted session so this single message is delivered; a failure
		    // anywhere in the three steps returns false.
		    topicSession.commit();		
		}
		catch (Exception e)
		{
		    if (logger != null)
		    {
		    	logger.log("JMSTopicPublisher unable to publish message to Queue "+ topic,"Error");
		    	logger.log(VMSLog.getStackTrace(e), "Error");
		    }
		    else
		    {
			String err ="JMSTopicPublisher.publish() - "+DebugMgr.getStackTrace(e);
			log4j.error(err);
		    }
		    return false;
		}
		return true;
	}
	
    /**
     * Closes the publisher before the session. After this call, publish() fails until connect()
     * builds a new session.
     */
    public void close() {
    	try {
		if (topicPublisher != null) topicPublisher.close();
		if (topicSession != null) topicSession.close();
    	} catch (JMSException je) {
		    if (logger != null)
		    {
		    	logger.log("JMSTopicPublisher unable to disconnect on queue "+topic,"Error");
		    	logger.log(VMSLog.getStackTrace(je), "Error");
		    }
		    else
		    {
			String err ="JMSTopicPublisher.close() - "+DebugMgr.getStackTrace(je);
			log4j.error(err);
		    }
		}
    }
    
    /**
     * With -create, only the AQ queue table and topic are built. Otherwise one event message is
     * published, built from the options and an optional attribute file.
     */
    public static void main(String args[])
    {
    	TopicConnection topicConn = null;
    	JMSTopicPublisher publisher = null;
	    
    	// When set, only an AQ Queue table is created
    	boolean createTable = false;
	try {
		
	    // setup properties
	    RouterProperty.getInstance();	
	    
	    // Defaults apply unless an option overrides them. url and dbServer start null, and at
	    // least one of them is required.
	    String url = null;
	    String topicName = "reload_cache";
	    String jndiFact = "org.jnp.interfaces.NamingContextFactory";
	    String jmsFact = "TopicConnectionFactory";

	    String aqUser = "aqUser";
	    String aqPasswd = "CHANGE_ME";
	    String dbServer = null;
	    String dbSid = "vcdev07";
	    String dbDriver = "thin";
	    int dbPort = 1521;
	    
	    String eventCode = "103002";
		String eventName = "Publish MSA File Map";
		String eventDesc = "Publish MSA file map: request router to reload file map data cache";
		String attrFileName = null;
	    // parse options
	    for (int i=0; i<args.length; i++)
	    {
	    	// Each value option advances i to read the next argument. A value option given last
	    	// with nothing after it throws an index exception, which the generic catch reports.
	    	// Unrecognised arguments are skipped silently.
	    	if (args[i].equalsIgnoreCase("-url"))
	    	{
	    		i++;
	    		url = args[i];
	    	}
			else if (args[i].equalsIgnoreCase("-topic"))
			{
				i++;
				topicName = args[i];
			}
	    	else if (args[i].equalsIgnoreCase("-jndiFact"))
	    	{
	    		i++;
	    		jndiFact = args[i];
	    	}
	    	else if (args[i].equalsIgnoreCase("-jmsFact"))
	    	{
	    		i++;
	    		jmsFact = args[i];
	    	}
			else if (args[i].equalsIgnoreCase("-aqUser"))
			{
				i++;
				aqUser = args[i];
			}
			else if (args[i].equalsIgnoreCase("-aqPasswd"))
			{
				i++;
				aqPasswd = args[i];
			}
			else if (args[i].equalsIgnoreCase("-dbServer"))
			{
				i++;
				dbServer = args[i];
			}
			else if (args[i].equalsIgnoreCase("-dbSid"))
			{
				i++;
				dbSid = args[i];
			}
			else if (args[i].equalsIgnoreCase("-dbDriver"))
			{
				i++;
				dbDriver = args[i];
			}
			else if (args[i].equalsIgnoreCase("-dbPort"))
			{
				i++;
				// A non-numeric port throws NumberFormatException, which the generic catch below
				// reports.
				dbPort = Integer.parseInt(args[i]);
			}
			else if (args[i].equalsIgnoreCase("-create"))
			{
			    createTable = true;
			}
			else if (args[i].equalsIgnoreCase("-eventCode"))
			{
				i++;
				eventCode = args[i];
			}
			else if (args[i].equalsIgnoreCase("-eventName"))
			{
				i++;
				eventName = args[i];
			}
			else if (args[i].equalsIgnoreCase("-eventDesc"))
			{
				i++;
				eventDesc = args[i];
			}
			else if (args[i].equalsIgnoreCase("-attrFile"))
			{
				i++;
				attrFileName = args[i];
			}
	    }
	    // Without a JNDI url or a database server there is no way to build a connection, so usage
	    // is printed and the process exits.
	    if (url==null && dbServer==null)
	    {
	    	System.out.println("Usage: java com.ibm.bcg.util.JMSTopicPublisher [option]");
	    	System.out.println("-url      \tcontext url");
	    	System.out.println("-topic    \ttopic name");
	    	System.out.println("-jndiFact \tjndi factory");
	    	System.out.println("-jmsFact  \tjms factory");
	    	System.out.println("-aqUser   \tAQ User");
	    	System.out.println("-aqPasswd \tAQ password");
	    	System.out.println("-dbServer \tdatabase server");
	    	System.out.println("-dbSid    \tdatabase sid");
	    	System.out.println("-dbDriver \tdatabase driver");
	    	System.out.println("-dbPort   \tdatabase port");
	    	System.out.println("-create   \tCreate a AQ table, no messages will be published");
	    	System.out.println("-eventCode \tEvent code, default: 103002");
	    	System.out.println("-eventName \tEvent name, default: MSA Map");
	    	System.out.println("-eventDesc \tEvent desc, default: description");
	    	System.out.println("-attrFile \tEvent attribute file (property file format: key=value)");
	    	System.exit(0);
	    }
	    
	    System.out.println("url="+url);
	    System.out.println("topicName="+topicName);
	    System.out.println("jndiFact="+jndiFact);
	    System.out.println("jmsFact="+jmsFact);
	    System.out.println("aqUser="+aqUser);
	    // The password is masked here while every other setting is echoed as given.
	    System.out.println("aqPasswd=********");
	    System.out.println("dbServer="+dbServer);
	    System.out.println("dbSid="+dbSid);
	    System.out.println("dbDriver="+dbDriver);
	    System.out.println("dbPort="+dbPort);
	    System.out.println("createTable="+createTable);
	    System.out.println("eventCode="+eventCode);
	    System.out.println("eventName="+eventName);
	    System.out.println("eventDesc="+eventDesc);
	    System.out.println("attrFile="+attrFileName);
	    
	    // The JNDI route wins whenever -url is given. For example, -url together with -dbServer
	    // performs only the JNDI lookups and ignores the database settings.
	    if (url != null)
	    {
		    Hashtable h = new Hashtable();
		    h.put(Context.INITIAL_CONTEXT_FACTORY, jndiFact);
		    h.put(Context.PROVIDER_URL, url);
		    InitialContext ctx = new InitialContext(h);        	
		    
		    TopicConnectionFactory tcFactory = (TopicConnectionFactory) ctx.lookup(jmsFact);
		    topicConn = tcFactory.createTopicConnection();	
		    
		    Topic topic = (Topic) ctx.lookup(topicName);        	
        
		    if (!createTable) {
			    // No VMSLog is passed, so errors go through log4j. The result of connect() is not
			    // checked, so a failed connect shows up later as a failed publish.
			    publisher = new JMSTopicPublisher(topicConn, topic, null);	        
			    publisher.connect();
		    }		    
	    }
	    else
	    {
		    // Direct AQ route: the factory is built from host, SID, port and driver, the
		    // connection authenticates as the AQ user, and the publisher resolves the topic by
		    // that user and name.
		    TopicConnectionFactory tcFactory = AQjmsFactory.getTopicConnectionFactory(dbServer, dbSid, dbPort, dbDriver);
		    topicConn = tcFactory.createTopicConnection(aqUser, aqPasswd);
		    
		    if (!createTable) {
			    publisher = new JMSTopicPublisher(topicConn, aqUser, topicName, null);	        
			    publisher.connect();
		    }
	    }
		
		// Create AQ Queue table.
		if (createTable) {
			// The queue table name is the topic name with "table" appended; for example, topic
			// reload_cache gives table reload_cachetable, owned by the AQ user.
			System.out.println("Creating AQ tableName=("+topicName+"table) for topic=("+topicName+")...");
			// A transacted session, committed once the topic has been created and started.
			TopicSession topicSess = topicConn.createTopicSession(true, 0);		
			AQQueueTableProperty qt_prop = new AQQueueTableProperty("SYS.AQ$_JMS_OBJECT_MESSAGE");
			// Multi-consumer, as topic publish/subscribe requires, with JMS object messages as the
			// payload type.
			qt_prop.setMultiConsumer(true);
			AQQueueTable      q_table = ((AQjmsSession)topicSess).createQueueTable(aqUser, topicName + "table", qt_prop);
			AQjmsDestinationProperty dest_prop = new AQjmsDestinationProperty();
			// Creates the topic inside the new table, then enables it for both enqueue and
			// dequeue.
			Topic topic = ((AQjmsSession)topicSess).createTopic(q_table, topicName, dest_prop);
			((AQjmsDestination) topic).start(topicSess, true, true);
			topicSess.commit();
			topicSess.close();
		    
		}
		else
		{
		    // The event message is keyed by the event code and carries the name and description as
		    // values.
		    Message vcMsg = new Message(eventCode, "", "");	
		    vcMsg.setValue("EventName", eventName);
		    vcMsg.setValue("EventDescription", eventDesc);
		    
		    // Attributes from the key=value file are set after the two event fields. The stream is
		    // closed even if loading fails.
		    if (attrFileName != null) {
		    	FileInputStream fis = new FileInputStream(attrFileName);
		    	Properties attrProps = new Properties();
		    	try {
		    		attrProps.load(fis);
		    	} finally {
		    		fis.close();
		    	}
		    	Enumeration propEnum = attrProps.propertyNames();
		    	while (propEnum.hasMoreElements()) {
		    		String key = (String)propEnum.nextElement();
		    		String value = attrProps.getProperty(key);
		    		vcMsg.setValue(key, value);
					System.out.println("set event attributes -> "+key+" = "+value);
		    	}
		    }

		    System.out.println("publishing on qname="+topicName+", eventCode="+eventCode+"....");
		    // Reached only when createTable is false, so both branches above have created
		    // publisher; the boolean result is not checked.
		    publisher.publish(vcMsg);
		}
		
	} catch(JMSException jmse) {
	    // Prints the linked provider exception, which may be null, and then the stack trace.
	    System.out.println("TestSender failed: "+jmse.getLinkedException());
	    jmse.printStackTrace();
	} catch(Exception e) {
	    System.out.println("TestSender failed: \n");
	    e.printStackTrace();
	}
	finally
	{
		// Closes the publisher before the connection it depends on; any close errors are
		// swallowed.
		try
		{
			if (publisher!=null) publisher.close();			
			if (topicConn != null) topicConn.close();			
		}
		catch (Exception e) {}
	}
    }    
}
