/*
 * Starts the shared receiver host and an embedded Jetty that serves the SyncResponse servlet, then
 * sends text messages to the JMS targets' queues through the host's vm broker URL. The
 * asynchronous test only checks that the message body reaches the inbound directory. The
 * synchronous test plays the document manager: it waits for the request in the sync inbound
 * directory, then posts a response naming the request's VUID to the servlet. Last, it reads the
 * answer from the reply-to queue it set on the request.
 */
package com.ibm.bcg.server.receiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ibm.bcg.servlet.SyncResponse;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JMS receiver of the JMS target (started by the receiver manager) takes a message from its
 * queue, looked up through the target's JNDI provider, and hands its body to the inbound
 * directory. A message to the synchronous JMS target gets the response that the document manager
 * posts to the SyncResponse servlet on its reply-to queue.
 */
class JmsReceiverTest {

    /**
     * Port 0 makes Jetty bind to a free port, which is read back later through getURI().
     */
    private static Server jetty;

    @BeforeAll
    static void start() throws Exception {
        // ReceiverTestHost.start returns at once if another test class already started it, so the
        // receivers are set up only once per JVM.
        ReceiverTestHost.start();
        jetty = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(SyncResponse.class, "/Receiver/SyncResponse");
        jetty.setHandler(context);
        jetty.start();
    }

    @AfterAll
    static void stop() throws Exception {
        jetty.stop();
    }

    @Test
    void queuedMessageReachesTheInboundDirectory() throws Exception {
        // Inside this JVM, the same vm URL reaches the embedded broker that the JMS receiver reads
        // from.
        QueueConnection conn = new ActiveMQConnectionFactory(ReceiverTestHost.JMS_URL).createQueueConnection();
        try {
            QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = session.createQueue(ReceiverTestHost.JMS_QUEUE);
            // Sending needs no conn.start(); only receiving does.
            session.createSender(queue).send(session.createTextMessage("<shipnotice/>"));
        } finally {
            conn.close();
        }
        Properties meta = ReceiverTestHost.awaitDocument(ReceiverTestHost.inbound, "<shipnotice/>");
        assertNotNull(meta, "no document in the inbound directory");
        // "<shipnotice/>" is 13 ASCII characters, so 13 bytes.
        assertEquals("13", meta.getProperty("content-length"));
    }

    @Test
    void synchronousMessageGetsTheResponseOnItsReplyQueue() throws Exception {
        QueueConnection conn = new ActiveMQConnectionFactory(ReceiverTestHost.JMS_URL).createQueueConnection();
        try {
            // The connection is started because this test also receives the reply on it.
            conn.start();
            QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue replyTo = session.createQueue("receiverReply");
            TextMessage request = session.createTextMessage("<priceRequest/>");
            // The receiver is expected to send the response to this queue.
            request.setJMSReplyTo(replyTo);
            session.createSender(session.createQueue(ReceiverTestHost.JMS_SYNC_QUEUE)).send(request);

            Properties meta = ReceiverTestHost.awaitDocument(ReceiverTestHost.syncInbound, "<priceRequest/>");
            assertNotNull(meta, "no document in the synchronous inbound directory");
            File answer = new File(ReceiverTestHost.tmp, "price.xml");
            // The answer holds non-ASCII characters written as UTF-8, so the exact-text check
            // below needs the charset declared on the POST to be kept all the way to the reply.
            Files.write(answer.toPath(), "<price currency=\"€\">Müller</price>".getBytes("UTF-8"));
            HttpURLConnection response = (HttpURLConnection) new URL("http://localhost:" + jetty.getURI().getPort()
                    + "/Receiver/SyncResponse").openConnection();
            response.setRequestMethod("POST");
            response.setDoOutput(true);
            response.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
            // The request's VUID ties this response to the pending synchronous request.
            response.setRequestProperty("ReplyToMessageId", meta.getProperty("VUID"));
            response.setRequestProperty("ResponseStatus", "200");
            response.setRequestProperty("ResponseFile", answer.getPath());
            // The servlet reads everything from headers and the response file, so the POST is sent
            // with an empty body.
            response.getOutputStream().close();
            // getResponseCode sends the request and waits for the status.
            assertEquals(200, response.getResponseCode());

            // The reply may take up to 20 s to arrive; a null result means none came.
            TextMessage reply = (TextMessage) session.createReceiver(replyTo).receive(20000);
            assertNotNull(reply, "no response on the reply-to queue");
            assertEquals("<price currency=\"€\">Müller</price>", reply.getText());
        } finally {
            conn.close();
        }
    }
}
