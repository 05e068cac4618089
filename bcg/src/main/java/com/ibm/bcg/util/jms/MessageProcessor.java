package com.ibm.bcg.util.jms;

import javax.jms.Message;

/**
 * Handles one message taken from a queue by a message-driven bean (server.common.BaseMDB).
 * onReceive returns 0 when the message is done with, and any other value when its dequeue is to
 * be rolled back so that the message is delivered again.
 */
public interface MessageProcessor {

	int onReceive(Message message);
}
