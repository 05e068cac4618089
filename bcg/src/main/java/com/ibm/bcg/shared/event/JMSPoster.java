package com.ibm.bcg.shared.event;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.JMSQueueSender;
import com.ibm.bcg.util.JMSTopicPublisher;

/**
 * Posts events to the event engine's queue (property bcg.logReceiver.queue), which logs them, and
 * cache reload messages to the cache topic (JNDI name in property bcg.jms.cache.topic, factory in
 * bcg.jms.topic.factory), to which the cache engines subscribe. Where these settings are not set
 * (the console and the migration tool run without the gateway's environment), the poster takes
 * the gateway's broker through the names their naming binds: CONNECTION_FACTORY, CACHE_TOPIC and
 * EVENT_QUEUE.
 */
public class JMSPoster {

	static final String EVENT_QUEUE_PROPERTY = "bcg.logReceiver.queue";

	static final String CACHE_TOPIC_PROPERTY = "bcg.jms.cache.topic";

	static final String TOPIC_FACTORY_PROPERTY = "bcg.jms.topic.factory";

	/** The gateway broker's connection factory, as the console's and the tools' naming binds it. */
	public static final String CONNECTION_FACTORY = "jms/bcg/ConnectionFactory";

	/** The cache topic (BCG.CACHE.REFRESH), as the console's and the tools' naming binds it. */
	public static final String CACHE_TOPIC = "jms/bcg/CacheTopic";

	/** The event engine's queue, as the console's and the tools' naming binds it. */
	public static final String EVENT_QUEUE = "jms/bcg/EventQueue";

	private JMSQueueSender eventSender = null;

	JMSPoster() {
	}

	/**
	 * Sends the event to the event engine as a Message carrying the event code, the argument
	 * string, the raising class, the partner, the user and the time.
	 */
	public synchronized void postEvent(EventInfo eventInfo) throws Exception {
		Message msg = new Message(String.valueOf(eventInfo.eventCode), "", Message.INFO_TYPE);
		msg.setValue("EventTimestamp", String.valueOf(System.currentTimeMillis()));
		if (eventInfo.argString != null) {
			msg.setValue("ArgumentString", eventInfo.argString);
		}
		if (eventInfo.generatedBy != null) {
			msg.setValue("SourceClass", eventInfo.generatedBy);
		}
		if (eventInfo.partner1Id != null) {
			msg.setValue("PartnerId1", eventInfo.partner1Id.toString());
		}
		if (eventInfo.userId != null) {
			msg.setValue("UserId", eventInfo.userId.toString());
		}
		String queueName = RouterProperty.getInstance().getPropertyValue(EVENT_QUEUE_PROPERTY);
		if (queueName == null) {
			InitialContext ctx = new InitialContext();
			QueueConnection conn = ((QueueConnectionFactory) ctx.lookup(CONNECTION_FACTORY)).createQueueConnection();
			try {
				QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				session.createSender((Queue) ctx.lookup(EVENT_QUEUE)).send(session.createObjectMessage(msg));
			} finally {
				conn.close();
			}
			return;
		}
		if (eventSender == null) {
			eventSender = new JMSQueueSender(queueName);
		}
		if (!eventSender.send(msg, true, false)) {
			throw new Exception("Event " + eventInfo.eventCode + " could not be sent to " + eventSender.getQueueName());
		}
	}

	/**
	 * Publishes the event's cache reload message, if it has one, to the cache topic.
	 */
	public void postReloadCacheTopic(EventInfo eventInfo) throws Exception {
		Message cacheMsg = eventInfo.getMessage();
		if (cacheMsg == null) {
			return;
		}
		RouterProperty props = RouterProperty.getInstance();
		InitialContext ctx = new InitialContext();
		TopicConnectionFactory factory =
			(TopicConnectionFactory) ctx.lookup(props.getPropWithDefault(TOPIC_FACTORY_PROPERTY, CONNECTION_FACTORY));
		Topic topic = (Topic) ctx.lookup(props.getPropWithDefault(CACHE_TOPIC_PROPERTY, CACHE_TOPIC));
		TopicConnection conn = factory.createTopicConnection();
		try {
			JMSTopicPublisher publisher = new JMSTopicPublisher(conn, topic, null);
			if (!publisher.connect() || !publisher.publish(cacheMsg)) {
				throw new Exception("Cache reload " + cacheMsg.getMessageCode() + " could not be published");
			}
			publisher.close();
		} finally {
			conn.close();
		}
	}
}
