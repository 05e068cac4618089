package com.ibm.bcg.eventEng.logging;

import java.io.Serializable;

import javax.jms.Message;
import javax.jms.MessageProducer;

/**
 * Provides implementation for JMS Sender destination of type queue.
 *
 */
public class ReprocessJMSSender extends ReprocessJMS
{
	private MessageProducer messageProducer = null;

 /**
	* Creates new ReprocessJMSSender object
	*/
	public ReprocessJMSSender(String connectionFactoryJNDI, String destinationJNDI)
 {
		super(connectionFactoryJNDI, destinationJNDI);
	}

	/**
	 * Start the JMS queue message sending process.
	 */
	@Override
	public void start() throws Exception{

		initResources();
		// Sending needs no started connection, so only the producer is created.
		messageProducer = jmsSession.createProducer(destination);
		logDebug("start()","All required JMS resources initialized ");
	}

	/**
	 * Used to send message into Queue
	 *
	 */
	public void send(Message message)throws Exception{
		messageProducer.send(message);
	}

	/**
	 * Used to send an object into Queue
	 *
	 */
	public void send(Serializable obj)throws Exception{
		// Call start() first; before it getObjectMessage returns null. The message is visible only
		// after commit().
		messageProducer.send(getObjectMessage(obj));
	}
}
