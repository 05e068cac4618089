package com.ibm.bcg.util;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;

import java.net.InetAddress;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jms.AQjmsFactory;
import oracle.jms.AQjmsSession;

import org.apache.log4j.Category;

/**
 * 
 *
 * Use this class to subscript message from topic.
 *
 * Example to create one:
 *  JMSTopicSubscriber subscriber = new JMSTopicSubscriber(topicConn, topic, vmsLog);
 *  // OR
 *  JMSTopicSubscriber subscriber = new JMSTopicSubscriber(topicConn, jmsUser, topicName, vmsLog);
 *  // OR
 *  JMSTopicSubscriber subscriber = new JMSTopicSubscriber(topicConn, topic, vmsLog, subscriberInstance);
 *  // OR
 *  JMSTopicSubscriber subscriber = new JMSTopicSubscriber(topicConn, jmsUser, topicName, vmsLog, subscriberInstance);
 * 
 *
 */
public class JMSTopicSubscriber {
    public static final String copyright = "Licensed Material - Property of IBM , "
        + "5724-E75,5724-E87,5724-L68,5724-L69" + ".  "
        + "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
        + "The source code for this program is not published or otherwise"
        + "divested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

    // log4j support	
    private static final Category log4j = Category.getInstance(JMSTopicSubscriber.class.getName());

    private TopicConnection topicConn = null;
    private TopicSession  topicSession = null;
    private TopicSubscriber topicSubscriber = null;
    private Topic topic = null;

	private String jmsUser = null; 
	private String topicName = null; 
    private String subscribeId = null;
    private String subscriberInstanceId = null;
    private boolean connected;

    // router logging support
	private VMSLog logger;
	private boolean autoAcknowledge = false;
	private boolean useDurable = false;

    /**
     * Constructor of JMSTopicSubscriber
     * @param topicConn TopicConnection object
     * @param topic	Topic object
     * @param logger Router logging
     */
    public JMSTopicSubscriber(TopicConnection topicConn, Topic topic, VMSLog logger) {
    	this(topicConn, topic, logger, (String)null);
    }

    /**
     * Constructor of JMSTopicSubscriber withs application instance id
     * @param topicConn TopicConnection object
     * @param topic	Topic object
     * @param logger Router logging
     * @param subscriberInstance The instance id of this application.
     */
    public JMSTopicSubscriber(TopicConnection topicConn, Topic topic, VMSLog logger, int subscriberInstance) {
    	// The int instance id is appended in decimal, so 0 gives the suffix "0".
    	this(topicConn, topic, logger, new Integer(subscriberInstance).toString());
    }

    /**
     * Constructor of JMSTopicSubscriber
     * @param topicConn TopicConnection object
     * @param logger Router logging
     */
    public JMSTopicSubscriber(TopicConnection topicConn, String jmsUser, String topicName, VMSLog logger) {
    	this(topicConn,jmsUser,topicName,logger, null);
    }
    
    /**
     * Constructor of JMSTopicSubscriber with application instance id
     * @param topicConn TopicConnection object
     * @param logger Router logging
     * @param subscriberInstance The instance id of this application.
     */
    public JMSTopicSubscriber(TopicConnection topicConn, String jmsUser, String topicName, VMSLog logger, int subscriberInstance) {
    	this(topicConn, jmsUser, topicName, logger, new Integer(subscriberInstance).toString());
    }

    /**
     * Constructor of JMSTopicSubscriber with application instance id
     * @param topicConn TopicConnection object
     * @param topic	Topic object
     * @param logger Router logging
     * @param subscriberInstance The instance id of this application.
     */
    public JMSTopicSubscriber(TopicConnection topicConn, Topic topic, VMSLog logger, String subscriberInstance) {
        this.logger = logger;
        this.topicConn = topicConn;
        this.topic = topic;
        subscriberInstanceId = subscriberInstance;
        // Sets subscribeId now, before connect(), because the durable subscriber is created with
        // it.
        getSubscribeId();
    }
    
    /**
     * Constructor of JMSTopicSubscriber with application instance id
     * @param topicConn TopicConnection object
     * @param logger Router logging
     * @param subscriberInstance The instance id of this application.
     */
    public JMSTopicSubscriber(TopicConnection topicConn, String jmsUser, String topicName, VMSLog logger, String subscriberInstance) {
        this.logger = logger;
        this.topicConn = topicConn;
        this.jmsUser = jmsUser;
        this.topicName = topicName;
        subscriberInstanceId = subscriberInstance;
        getSubscribeId();
    }
    
    /* create the subscribe id from host name and instance id */
    private void getSubscribeId() {
        try {
            // The id always starts with "vcId", so after trim() it is never empty and subscribeId
            // stays null only when this method throws. Example: host "build01.lab.local" with
            // instance "3" gives "vcIdbuild013".
            StringBuffer idBuffer = new StringBuffer("vcId");
            String tmpId = InetAddress.getLocalHost().getHostName();
            if (logger != null) {
            	logger.log("tmpId = \"" + tmpId + "\"", "Debug");
            }
        	if (tmpId != null) {
            	// Only the part before the first dot is kept. A name starting with a dot (index 0)
            	// is kept whole.
            	int index = tmpId.indexOf(".");
            	if (index > 0) {
            		idBuffer.append(tmpId.substring(0, index));
            	} else {
            		idBuffer.append(tmpId);
            	}
        	}
        	// Processes on the same short host name with the same instance id get the same
        	// subscription id and so share one durable subscription.
        	if (subscriberInstanceId != null) {
        		idBuffer.append(subscriberInstanceId);
        	}
        	tmpId = idBuffer.toString().trim();
            if (tmpId != null && tmpId.length() > 0) {
            	this.subscribeId = tmpId;
            } else {
            	this.subscribeId = null;
            }
            if (logger != null) {
            	logger.log("subscribeId = \"" + subscribeId + "\"", "Debug");
            }
        } catch (Exception e) {
            if (logger != null) {
            	logger.log("JMSTopicSubscriber unable get SubscribeId of " + this.topic, "Error");
            	logger.log(VMSLog.getStackTrace(e), "Error");
            } else {
            	log4j.error("JMSTopicSubscriber() - " + DebugMgr.getStackTrace(e));
            }
        }
    }

	/**
	 * Create message session and consumer of the specified topic
	 * @param useDurableSubscriber flag to specify if a durable topic 
	 * 							   subscriber is to be used
	 * @return true if success, false otherwise	
	 */
    public boolean connect(boolean useDurableSubscriber) {
    	 return connect(useDurableSubscriber, false);
    }

	/**
	 * Create message session and consumer of the specified topic
	 * @param useDurableSubscriber flag to specify if a durable topic 
	 * 							   subscriber is to be used
	 * @param autoAcknowledge flag to indicate if a received message is 
	 * 						  auto-acknowledged. If true, the message 
	 * 						  will be auto-acknowledged after receive() returns.
	 * 						  If false, accept()/refuse() must be called to 
	 * 						  explicitly accept or refuse the received message.
	 * @return true if success, false otherwise	
	 */
    public boolean connect(boolean useDurableSubscriber, boolean autoAcknowledge) {
		try
		{ 
			this.autoAcknowledge = autoAcknowledge;
			this.useDurable = useDurableSubscriber;
			// Create a TopicSession
			topicSession = topicConn.createTopicSession(true, 
				autoAcknowledge 
				? Session.AUTO_ACKNOWLEDGE 
				: Session.CLIENT_ACKNOWLEDGE);
			// Create a AQjmsTopicSubscriber
			if (jmsUser != null && topicName != null) {
				topic = ((AQjmsSession)topicSession).
					getTopic(jmsUser, topicName);
				topicSubscriber = ((AQjmsSession)topicSession).
					createDurableSubscriber(topic, subscribeId);
				// AQ subscribers are always durable
				this.useDurable = true;
			} else {
				// Without a subscribeId the subscriber falls back to non-durable even if durable
				// was requested.
				if (subscribeId != null && useDurableSubscriber) {
					topicSubscriber = topicSession.
						createDurableSubscriber(topic, subscribeId);
				} else {
					topicSubscriber =
						topicSession.createSubscriber(topic);
				}
			}

			// Start the connection
	    	topicConn.start();
		} catch (Exception e) {
            if (logger != null) {
            	logger.log("JMSTopicSubscriber unable to connect to Topic " + this.topic, "Error");
            	logger.log(VMSLog.getStackTrace(e), "Error");
            } else {
	        	log4j.error("JMSTopicSubscriber.connet() - " + DebugMgr.getStackTrace(e));
            }
        	return false;
        }
        System.out.println ("Connection to Broker is successful");
        if (logger != null) {
        	logger.log("Connection to Broker is successful");
        }
    	return true;
    }

    /**
     * Get a message from tjis topic. 
     * It will block waiting for the message to arrive for the specified timeout.
     * @param timeout	wait time for message to arrive.
     * @return the next message is available within timeout, or null if timeout expire with no message obtained.
     * @throws Exception
     */
    public Message receive(long timeout) throws Exception {
    	// m is set only when the subscriber returns a message, so the finally block commits only
    	// for a real delivery and never after a timeout or exception.
    	Message m = null;
        try { 
        	// Not connected yet, or connect() failed before the subscriber was created: behaves
        	// like a timeout.
        	if (topicSubscriber == null) return null;
            m = topicSubscriber.receive(timeout);
            return m;
        } catch (Exception e) {
            if (logger != null) {
            	logger.log("JMSTopicSubscriber unable to receive from Topic " + this.topic, "Error");
            	logger.log(VMSLog.getStackTrace(e), "Error");
            } else {
	        	log4j.error("JMSTopicSubscriber.receive() - " + DebugMgr.getStackTrace(e));
            }
        	throw e;
        } finally {
            // In auto mode the commit happens here. Its result is not checked, so a failed commit
            // leaves the message uncommitted without telling the caller.
            if (autoAcknowledge && m != null) {
            	accept();
            }
        }
    }
 

    /**
     * accepts the current received message 
     * @return true if success, false otherwise
     */
    public boolean accept() {
    	// Commits every message received on this session since the last commit or rollback, not
    	// only the latest one. connect() must have succeeded first, since topicSession is null
    	// until then and that would not be caught as a JMSException.
    	try { 
    		topicSession.commit();
    		return true;
    	} catch (JMSException je) {
            if (logger != null) {
	        	logger.log("JMSTopicSubscriber unable to commit receive on topic " + topic, "Error");
            	logger.log(VMSLog.getStackTrace(je), "Error");
            } else {
	        	log4j.error("JMSTopicSubscriber.accept() - " + DebugMgr.getStackTrace(je));
            }
    		return false;
    	}
    }

    /**
     * refuse to accept the current received message 
     * @return true if success, false otherwise
     */
    public boolean refuse() {
    	try { 
    		// Rolls back every message received since the last commit, so the provider can
    		// redeliver them. The same connect() precondition as accept() applies.
    		topicSession.rollback();
    		return true;
    	} catch (JMSException je) {
            if (logger != null) {
	        	logger.log("JMSTopicSubscriber unable to commit receive on topic " + topic, "Error");
            	logger.log(VMSLog.getStackTrace(je), "Error");
            } else {
	        	log4j.error("JMSTopicSubscriber.refuse() - " + DebugMgr.getStackTrace(je));
            }
    		return false;
    	}
    }

 
    /**
     * close and clean up resources associated with this subscriber
     */
    public void close() {
        // The subscriber is closed before its session. The connection is left open because the
        // caller owns it, as main() shows.
        try { 
            if (topicSubscriber != null)
                topicSubscriber.close();
            if (topicSession != null)
                topicSession.close();
        } catch (JMSException je) {
            if (logger != null) {
            	logger.log("JMSTopicPublisher unable to disconnect on topic " + topic, "Error");
            	logger.log(VMSLog.getStackTrace(je), "Error");
            } else {
            	log4j.error("JMSTopicSubscriber.close() - " + DebugMgr.getStackTrace(je));
            }
        }
     }

    /**
     * Removes the durable subscription named by subscribeId. It does nothing if connect() never
     * ran or the subscription is not durable. AQ sessions also need the topic to identify it. JMS
     * errors go to the caller.
     */
    public void unsubscribe() throws JMSException {
        if (topicSession != null) {
        	if (useDurable) {
	            if (topicSession instanceof AQjmsSession) {
	            	((AQjmsSession)topicSession).
	            		unsubscribe(topic, subscribeId);
	            } else {
	            	topicSession.unsubscribe(subscribeId);
	            }
	        }
        }
    }
     /**
      * main method
      * @param args
      */
     public static void main(String [] args)
     {
        TopicConnection topicConn = null;
		JMSTopicSubscriber subscriber = null;

        try
         {
             RouterProperty.getInstance();
             
			// Default values 
			String tmpUrl = null;
			String topicName = "topic/bcg.HP_3_2.document_event";
			String jndiFact = "org.jnp.interfaces.NamingContextFactory";
			String jmsFact = "TopicConnectionFactory";
			String aqUser = "aqUser";
			String aqPasswd = "aqUser";
			String dbServer = null;
			String dbSid = "vcdev07";
			String dbDriver = "thin";
			int dbPort = 1521;
            String subscriberInstId = "tempSubscriber";
			
	     	// Each option consumes the next argument. An option given last with no value throws
	     	// and ends in the general catch below. Unknown options are ignored.
	     	for (int i=0; i < args.length; i++) {
	     		if (args[i].equalsIgnoreCase("-url")) {
					tmpUrl = args[++i];         	
		     	} else if (args[i].equalsIgnoreCase("-topic")) {
					topicName = args[++i];         	
		     	} else if (args[i].equalsIgnoreCase("-jndiFact")) {
					jndiFact = args[++i];         	
		     	} else if (args[i].equalsIgnoreCase("-jmsFact")) {
					jmsFact = args[++i];         	
		     	} else if (args[i].equalsIgnoreCase("-aqUser")) {
					aqUser = args[++i];         	
		     	} else if (args[i].equalsIgnoreCase("-aqPasswd")) {
					aqPasswd = args[++i];         	
		     	} else if (args[i].equalsIgnoreCase("-dbServer")) {
					dbServer = args[++i];         	
		     	} else if (args[i].equalsIgnoreCase("-dbSid")) {
					dbSid = args[++i];         	
		     	} else if (args[i].equalsIgnoreCase("-dbDriver")) {
					dbDriver = args[++i];         	
		     	} else if (args[i].equalsIgnoreCase("-dbPort")) {
					dbPort = Integer.parseInt(args[++i]);         	
		     	} else if (args[i].equalsIgnoreCase("-subscriberId")) {
					subscriberInstId = args[++i];         	
		     	}
	     	}
	     	
			// One of -url (JNDI) or -dbServer (Oracle AQ) is required; -url takes precedence when
			// both are given.
			if (tmpUrl == null && dbServer == null) {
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
	     		System.exit(0);
	     	}
			
	     	System.out.println("url=" + tmpUrl);
	     	System.out.println("topicName=" + topicName);
	     	System.out.println("jndiFact=" + jndiFact);
	     	System.out.println("jmsFact=" + jmsFact);
	     	System.out.println("aqUser=" + aqUser);
	     	// The password is masked in the echoed settings.
	     	System.out.println("aqPasswd=" + (aqPasswd == null ? null : "****"));
	     	System.out.println("dbServer=" + dbServer);
	     	System.out.println("dbSid=" + dbSid);
	     	System.out.println("dbDriver=" + dbDriver);
	     	System.out.println("dbPort=" + dbPort);
	     	System.out.println("subscriberInstId=" + subscriberInstId);

	     	if (tmpUrl == null) {
	     		TopicConnectionFactory tcFactory = AQjmsFactory.
	         		getTopicConnectionFactory(dbServer, dbSid, dbPort, dbDriver);
	     		topicConn = tcFactory.createTopicConnection(aqUser, aqPasswd);
	     		subscriber = new JMSTopicSubscriber(topicConn, aqUser, topicName, null, subscriberInstId);
	    		// connect(true) uses client acknowledgement, so the loop below must call accept()
	    		// after each message.
	    		if (!subscriber.connect(true)) return;
	     	} else {
		        Hashtable h = new Hashtable();
		        h.put(Context.INITIAL_CONTEXT_FACTORY, jndiFact);
		        h.put(Context.PROVIDER_URL, tmpUrl);
	
		        // get a context
		        InitialContext ctx = new InitialContext(h);
		 
		        // look up topic connection factory
		        TopicConnectionFactory tcFactory =
		            (TopicConnectionFactory) ctx.lookup(jmsFact);
	         	topicConn = tcFactory.createTopicConnection();

	            // look up the topic
	         	Topic topic = (Topic)ctx.lookup(topicName);

	        	subscriber = new JMSTopicSubscriber(topicConn, topic, null, subscriberInstId);
	        	if (!subscriber.connect(false)) return;
	     	}
	        System.out.println("listening on topic=" + topicName + "....");
	        while (true) {
		  		// A 5000 ms timeout makes this poll. The loop ends only through an exception,
		  		// which then reaches the finally block.
		  		Message msg = subscriber.receive(5000);
		  		if (msg != null) {
		  			if (msg instanceof ObjectMessage) {
		  				System.out.println("received obj = " + msg);
		  			} else {
		  				System.out.println("msg received, msg = " + msg);
		  			}
                    subscriber.accept();
	        	}
	        }
         } catch(JMSException jmse) {
         	System.out.println("TestSender failed: "+ jmse.getLinkedException());
            jmse.printStackTrace();

         } catch(Exception e) {
             System.out.println("TestSender failed: \n");
             e.printStackTrace();       
         } finally {
         	
         	// The subscriber is closed before the connection it was created from, and close errors
         	// are ignored.
         	try {
         		if (subscriber != null) subscriber.close();
         		if (topicConn != null) topicConn.close();
         	} catch (Exception ex) {}
         }
     }
     
}
