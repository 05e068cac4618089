package com.ibm.bcg.server.receiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Properties;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JMS receiver of the JMS target (started by the receiver manager) takes a message from its
 * queue, looked up through the target's JNDI provider, and hands its body to the inbound
 * directory.
 */
class JmsReceiverTest {

    @BeforeAll
    static void start() throws Exception {
        ReceiverTestHost.start();
    }

    @Test
    void queuedMessageReachesTheInboundDirectory() throws Exception {
        QueueConnection conn = new ActiveMQConnectionFactory(ReceiverTestHost.JMS_URL).createQueueConnection();
        try {
            QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = session.createQueue(ReceiverTestHost.JMS_QUEUE);
            session.createSender(queue).send(session.createTextMessage("<shipnotice/>"));
        } finally {
            conn.close();
        }
        Properties meta = ReceiverTestHost.awaitDocument(ReceiverTestHost.inbound, "<shipnotice/>");
        assertNotNull(meta, "no document in the inbound directory");
        assertEquals("13", meta.getProperty("content-length"));
    }
}
