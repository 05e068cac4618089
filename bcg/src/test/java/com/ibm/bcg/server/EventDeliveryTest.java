/*
 * Starts the gateway and overwrites six event-delivery rows of DB_SYSPROPERTIES for component 0,
 * keeping their old values in BEFORE. It then publishes refresh 105002 and waits until the running
 * EventDeliveryCache reads the new values. The test puts an event on the log receiver queue and
 * reads the configured queue through the gateway's JMS provider, expecting a text message that
 * contains the event code. After the class, the gateway stops and the saved values are written
 * back.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.eventEng.delivery.EventDeliveryCache;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.JMSQueueSender;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Event delivery switched on in the running gateway with the console's publishing settings (stored
 * as its page stores them: on, the JMS provider of the gateway, a queue, text messages, and the
 * page's message 105002) delivers each event the event engine logs to that queue.
 */
class EventDeliveryTest {

    /**
     * The dynamicQueues prefix makes ActiveMQ's JNDI create the queue by name on lookup. Both the
     * setting and the test's lookup use this one name.
     */
    private static final String QUEUE = "dynamicQueues/bcg.eventDeliveryTest";
    private static final Map<String, String> SETTINGS = new HashMap<>();
    private static final Map<String, String> BEFORE = new HashMap<>();

    private static GatewayStart gateway;

    @BeforeAll
    static void start() throws Exception {
        // Set before bind, so the HTTP receiver takes any free port.
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        gateway.startServices();
        SETTINGS.put("event.delivery.on", "YES");
        SETTINGS.put("event.delivery.jms.jndiFactoryName", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        SETTINGS.put("event.delivery.jms.queueFactoryName", "QueueConnectionFactory");
        SETTINGS.put("event.delivery.jms.queueName", QUEUE);
        SETTINGS.put("event.delivery.jms.messageType", "text");
        SETTINGS.put("event.delivery.jms.messageCharSet", "UTF-8");
        for (Iterator<Map.Entry<String, String>> it = SETTINGS.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> setting = it.next();
            // Read before the update, so stop can restore it.
            BEFORE.put(setting.getKey(), EngineTestHost.query("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0"
                    + " AND PROPNAME = ?", setting.getKey()));
            // An UPDATE only changes existing rows, so a setting with no row stays unset.
            EngineTestHost.update("UPDATE DB_SYSPROPERTIES SET PROPVALUE = ? WHERE COMPONENTID = 0 AND PROPNAME = ?",
                    setting.getValue(), setting.getKey());
        }
        // Waits up to 10000 ms for the cache to show YES, so no test runs before the gateway has
        // read the settings.
        GatewayJobTest.refreshCache(new Message("105002", "", ""));
        assertTrue(EngineTestHost.await(() -> "YES".equals(EventDeliveryCache.eventDeliveryHashMap.get("event.delivery.on")), 10000),
                "the running gateway does not read the settings");
    }

    @AfterAll
    static void stop() throws Exception {
        // The old values are written back only after the gateway stops.
        gateway.stop();
        for (Iterator<Map.Entry<String, String>> it = BEFORE.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> setting = it.next();
            EngineTestHost.update("UPDATE DB_SYSPROPERTIES SET PROPVALUE = ? WHERE COMPONENTID = 0 AND PROPNAME = ?",
                    setting.getValue(), setting.getKey());
        }
    }

    @Test
    void loggedEventIsDeliveredToTheConsolesQueue() throws Exception {
        // The random UUID goes into the arguments, but the check below looks only for the code.
        Message event = new Message("240701", "In Process", "Info");
        String args = "delivered|" + UUID.randomUUID();
        event.setValue("ArgumentString", args);
        event.setValue("SourceClass", EventDeliveryTest.class.getName());
        // connect and send must both return true, or the test fails before it reads the queue.
        JMSQueueSender sender = new JMSQueueSender(RouterProperty.getInstance().getProp("bcg.logReceiver.queue"));
        assertTrue(sender.connect());
        assertTrue(sender.send(event));
        sender.close();

        RouterProperty props = RouterProperty.getInstance();
        Hashtable<String, String> env = new Hashtable<>();
        // This is the same JNDI environment GatewayJobTest.refreshCache builds, so the lookups
        // reach the gateway's provider.
        env.put(Context.INITIAL_CONTEXT_FACTORY, props.getProp("bcg.jms.jndi_factory"));
        env.put(Context.PROVIDER_URL, props.getProp("bcg.jms.context_url"));
        InitialContext jms = new InitialContext(env);
        QueueConnection conn = ((QueueConnectionFactory) jms.lookup("QueueConnectionFactory")).createQueueConnection();
        try {
            conn.start();
            QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            // receive returns null after 20000 ms; the cast relies on the text message type set
            // above.
            TextMessage delivered = (TextMessage) session.createReceiver((javax.jms.Queue) jms.lookup(QUEUE)).receive(20000);
            assertNotNull(delivered, "no event is delivered to the queue");
            assertTrue(delivered.getText().contains("240701"), delivered.getText());
        } finally {
            // Closing the connection also closes its session and receiver.
            conn.close();
        }
    }
}
