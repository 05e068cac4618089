package com.ibm.bcg.eventEng.logging;

import javax.jms.Message;
import javax.jms.MessageConsumer;

/**
 * Provides implementation for JMS Receiver destination of type queue.
 *
 */
public class ReprocessJMSReceiver extends ReprocessJMS
{
	private MessageConsumer messageConsumer = null;

	/**
	 * Creates new ReprocessJMSReceiver object
	 */
	public ReprocessJMSReceiver(String connectionFactoryJNDI, String destinationJNDI)
	{
		super(connectionFactoryJNDI, destinationJNDI);
	}

	/**
	 * Start the JMS queue message receiving process.
	 */
	@Override
	public void start() throws Exception{

		initResources();
		// A consumer receives nothing until its connection is started.
		jmsConn.start();
		messageConsumer = jmsSession.createConsumer(destination);
		logDebug("start()","All required JMS resources initialized ");
	}

	/**
	 * Returns a received message from Queue
	 *
	 * @return Message the message, if any, that is immediately available.
	 */
	public Message receive() throws Exception{
		Message message = null;
		// Returns null at once when no message is waiting; there is no timeout wait.
		message = messageConsumer.receiveNoWait();
		return message;
	}
}
