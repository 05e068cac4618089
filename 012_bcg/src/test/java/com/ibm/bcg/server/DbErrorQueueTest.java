package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.eventEng.logging.EventEngineMessageHandler;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.JMSQueueSender;

import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An event that the event engine could not log, and that it put on the DB-error queue, is handed
 * back to the event engine by the gateway's reprocessing of that queue and logged.
 */
class DbErrorQueueTest {

    private static GatewayStart gateway;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        System.setProperty("bcg.dberrors.reprocessInterval", "1000");
        gateway = GatewayHost.bind();
        gateway.startServices();
    }

    @AfterAll
    static void stop() {
        gateway.stop();
    }

    @Test
    void eventLeftOnTheDbErrorQueueIsLogged() throws Exception {
        Message event = new Message("240701", "In Process", "Error");
        event.setValue("ArgumentString", "db error|" + UUID.randomUUID());
        event.setValue("SourceClass", DbErrorQueueTest.class.getName());
        // the event engine's retries were spent when it queued the event there
        event.setValue(EventEngineMessageHandler.DEQUEUE_RETRY_COUNT, "" + EventEngineMessageHandler.MAX_RETRIES);
        JMSQueueSender sender = new JMSQueueSender(RouterProperty.getInstance().getProp("bcg.dberrors.queue"));
        assertTrue(sender.connect());
        assertTrue(sender.send(event));
        sender.close();

        assertTrue(EngineTestHost.await(() -> "1".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT WHERE ARGS = ?",
                event.getValue("ArgumentString"))), 20000), "the event is not logged from the DB-error queue");
    }
}
