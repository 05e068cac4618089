package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.eventEng.logging.EventEngineMessageHandler;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.JMSQueueSender;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An event that the event engine could not log, and that it put on the DB-error queue, is handed
 * back to the event engine by the gateway's reprocessing of that queue and logged; so is every
 * event of a document processed while the event table is away, once it is back.
 */
class DbErrorQueueTest extends GatewayJobTest {

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.dberrors.reprocessInterval", "1000");
        GatewayJobTest.start();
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

    @Test
    void eventsOfADocumentProcessedWhileTheEventTableIsAwayAreLoggedOnceItIsBack() throws Exception {
        String before = document();
        String during;
        EngineTestHost.update("RENAME TABLE LG_EVENT TO LG_EVENT_AWAY");
        try {
            during = document();
            // longer than the reprocess interval: the events taken back from the DB-error queue fail again
            Thread.sleep(8000);
        } finally {
            EngineTestHost.update("RENAME TABLE LG_EVENT_AWAY TO LG_EVENT");
        }
        String events = "SELECT COUNT(*) FROM LG_EVENT E JOIN LG_ACTIVITY A ON A.ACTIVITYID = E.ACTIVITYID WHERE A.DOCUMENTID = ?";
        assertNotEquals("0", EngineTestHost.query(events, before));
        // the first document's last events may still be on their way too: compare the two as they stand
        assertTrue(EngineTestHost.await(() -> EngineTestHost.query(events, before).equals(EngineTestHost.query(events, during)), 90000),
                EngineTestHost.query(events, before) + " events expected, logged: " + EngineTestHost.query(events, during));
    }

    /** drops a document from the partner to the hub owner and waits for its delivery; its document id */
    private static String document() throws Exception {
        String name = "bcgrcv111111111bcgsdr222222222bcgend" + new VUID().getMessageID() + ".dat";
        drop(name, name.getBytes());
        assertNotNull(awaitFile(gatewayDir(1), name::equals, 30000), "the document is not delivered");
        return name;
    }
}
