package com.ibm.bcg.util;

import java.io.Serializable;
import java.util.Hashtable;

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
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * This class is the implementation of logging monitoring objects to
 * the configured Monitoring Topic.
 */
public class MonitorLoggerWork implements Runnable {
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private String cntxtURL;
	private String jndiFactory;
	private String jmsFactory;
	private String eventTopicName;
	private String providerURLPackages;
	private MemoryQueue memQueue;
	private Category log;
	private volatile boolean active;
	private boolean connected;

	private TopicConnectionFactory tconFactory;
	private TopicConnection tcon;
	private TopicSession tsession;
	private TopicPublisher tPublisher;
	private Topic topic;

	/**
	 * Constructor.
	 * @param cntxtURL
	 * @param jndiFactory
	 * @param jmsFactory
	 * @param eventTopicName
	 * @param providerURLPackages
	 * @param memQueue
	 */
	public MonitorLoggerWork(
		String cntxtURL,
		String jndiFactory,
		String jmsFactory,
		String eventTopicName,
		String providerURLPackages,
		MemoryQueue memQueue) {
		this.cntxtURL = cntxtURL;
		this.jndiFactory = jndiFactory;
		this.jmsFactory = jmsFactory;
		this.eventTopicName = eventTopicName;
		this.providerURLPackages = providerURLPackages;
		this.memQueue = memQueue;
		log = Category.getInstance(this.getClass());
		connected = false;
	}

	/**
	 * close - clean up and free resources
	 */
	private void close() {
		// Closes in reverse order of creation: publisher, session, connection.
		try {
			if (tPublisher != null) {
				tPublisher.close();
			}
			if (tsession != null) {
				tsession.close();
			}
			if (tcon != null) {
				tcon.close();
			}
		} catch (JMSException jmse) {
			log.error("Error closing connection to Monitoring Topic");
			log.error(jmse);
		}
	}

	/**
	 * Connect - method to open a connection to the event topic.
	 * @return boolean  -  true if connection was succefully made, false o/w.
	 */
	private boolean Connect() {
		// Any lookup or JMS failure returns false, and run retries every 10 seconds.
		Context ctx = null;
		try {
			log.debug("Event URL: " + cntxtURL);

			Hashtable jndiHash = new Hashtable();

			log.debug("Context Factory : " + jndiFactory);
			jndiHash.put(
				Context.INITIAL_CONTEXT_FACTORY,
				jndiFactory);

			log.debug("Provider URL : " + cntxtURL);
			jndiHash.put(Context.PROVIDER_URL, cntxtURL);

			log.debug(
				"Provider URL Packages: " + providerURLPackages);
			// URL_PKG_PREFIXES is set only when given.
			if (providerURLPackages != null) {
				jndiHash.put(Context.URL_PKG_PREFIXES, providerURLPackages);
			}

			ctx =
				new InitialContext(jndiHash);

			tconFactory =
				(TopicConnectionFactory) ctx.lookup(jmsFactory);
			tcon = tconFactory.createTopicConnection();
			tsession =
				tcon.createTopicSession(
					false,
					Session.AUTO_ACKNOWLEDGE);
			topic = (Topic) ctx.lookup(eventTopicName);
			tPublisher = tsession.createPublisher(topic);
			// The connection is started only after the publisher exists.
			tcon.start();

			log.debug("Connected");
			return true;
		} catch (Exception e) {
			log.error(
				"Error in connection to event topic.");
			log.error(e);
			if (tcon != null) {
				try {
					tcon.close();
				} catch (JMSException ce) {
				}
				tcon = null;
			}
			return false;
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException ne) {
				}
			}
		}
	}

	/**
	 * writeToTopic - write a Monitoring object to the Event Topic.
	 * @param monitorObj
	 */
	private boolean writeToTopic(Serializable monitorObj) {
		// On failure the object is already dequeued and is lost; run then reconnects.
		try {
			log.debug("Message written to Monitoring Topic");
			ObjectMessage om = tsession.createObjectMessage(monitorObj);
			tPublisher.publish(om);
			return true;
		} catch (Exception e) {
			log.error("Error Writing to Event Q");
			log.error(e);
			return false;
		}
	}

	/**
	 * Set boolean to shut down main thread.
	 */
	public void terminate() {
		// A worker blocked in memQueue.wait() leaves the loop only after its next wakeup, which
		// MonitorLogger.close sends.
		active = false;
	}

	/**
	 * default run method.
	 */
	public void run() {
		active = true;

		// Each pass connects if needed, drains the queue, then waits for a notify. If not
		// connected it sleeps 10000 ms (10 s) and retries.
		while (active) {

			//   -  open connection and session to event Topic
			if (!connected) {
				connected = Connect();
			}

			if (connected) {
				while (connected && memQueue.getLength() > 0) {
					if (!writeToTopic((Serializable) memQueue.dequeue())) { //  -  dequeue from MemQ and write to event topic
						close();
						connected = false;
					}
				}
				try {
					synchronized (memQueue) {
						if (active && connected && memQueue.getLength() == 0) {
							memQueue.wait(); //   -  wait while no work is queued
						}
					}
				} catch (InterruptedException ie) {
				}
			} else {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException ie) {
				}
			}
		}
		log.info("Shutting Down");
		// Runs once the loop exits.
		close();
		log.info("Shutdown Complete.");
	}

}
