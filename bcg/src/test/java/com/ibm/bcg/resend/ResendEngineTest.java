package com.ibm.bcg.resend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Resend as the gateway starts it: ResendEngineBean.start schedules ResendEngineWork on the
 * resend work manager, and ResendCache.refresh (a resend requested from the console) runs it again
 * through the notification service. A document that failed in the delivery manager is put back into
 * its gateway's folder; a received document that failed in the business process engine goes back
 * on the engine's queue under a new VUID. Either way its resend request is removed.
 */
class ResendEngineTest {

    private static Path dir;
    private static ResendEngineBean bean = new ResendEngineBean();
    /** A client of the gateway's JMS broker. */
    private static Connection jms;

    @BeforeAll
    static void startHost() throws Exception {
        dir = Files.createTempDirectory("resend");
        Map<String, String> props = new HashMap<>();
        for (String pipeline : new String[] { "main", "synchronous" }) {
            props.put("bcg.vms_inbound_directory." + pipeline, dir.resolve("in_" + pipeline).toString());
            props.put("bcg.bpe_temp_directory." + pipeline, dir.resolve("bpe_" + pipeline).toString());
            props.put("bcg.oaq_bpe_in." + pipeline, "dynamicQueues/bpe." + pipeline);
        }
        props.put("bcg.delivery.gatewayDirectory", dir.toString());
        props.put("bcg.delivery.queue", "dynamicQueues/delivery");
        props.put("bcg.syncdelivery.queue", "dynamicQueues/syncdelivery");
        props.put("bcg.bpe_max_file_size", "1000000");
        props.put("bcg.global.common.deletetempfiles", "no");
        EngineTestHost.start(props);
        EngineTestHost.update("DELETE FROM LG_RESEND");
        Files.createDirectories(dir.resolve("gw1.gw"));
        jms = new ActiveMQConnectionFactory("vm://bcg?create=false").createConnection();
        jms.start();
        assertTrue(bean.start());
    }

    @AfterAll
    static void stopHost() throws Exception {
        bean.stop();
        jms.close();
    }

    /** A stored document (child of its received document unless source) and a resend request for it. */
    private static String failed(String name, boolean source, int component) throws Exception {
        String vuid = name + System.nanoTime();
        File content = Files.writeString(dir.resolve(vuid + ".vcm"), "<order/>").toFile();
        BusinessDocument doc = new BusinessDocument(vuid, source ? vuid : "parent" + vuid, content);
        doc.setOriginalFile(content);
        doc.setValue("DocumentId", name);
        EngineTestHost.update("INSERT INTO LG_MSG_ARCHIVE (VUID, SUBVOLNAME, CREATEDATE) VALUES (?, 'sv', NOW())", vuid);
        BCGBDOMetaDataXML.updateDocument(doc);
        EngineTestHost.update("INSERT INTO LG_RESEND (VUID, GATEWAYID, DOCUMENTDIRECTION, FAILINGCOMPONENT,"
                + " SYNCHRONOUSFLG, ENDSTATEFLG) VALUES (?, 'gw1', 1, ?, 0, 2)", vuid, component);
        return vuid;
    }

    /** Asks for a resend, as the console's change does, until the request is gone. */
    private static boolean resent(String vuid) throws Exception {
        return EngineTestHost.await(() -> {
            new ResendCache().refresh("resend");
            return "0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_RESEND WHERE VUID = ?", vuid));
        }, 20000);
    }

    @Test
    void failedInDeliveryGoesBackToItsGatewayFolder() throws Exception {
        String vuid = failed("order1", false, 3);
        assertTrue(resent(vuid));
        File resent = dir.resolve("gw1.gw").resolve(vuid).toFile();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(resent))) {
            BusinessDocument doc = (BusinessDocument) in.readObject();
            assertEquals("order1", doc.getValue("DocumentId"));
        }
    }

    @Test
    void aDocumentItsGatewayFolderCannotTakeStaysRequested() throws Exception {
        String lost = failed("order3", false, 3);
        EngineTestHost.update("UPDATE LG_RESEND SET GATEWAYID = 'gw9' WHERE VUID = ?", lost);
        assertTrue(resent(failed("order4", false, 3)));
        assertEquals("1", EngineTestHost.query("SELECT COUNT(*) FROM LG_RESEND WHERE VUID = ?", lost));
        EngineTestHost.update("DELETE FROM LG_RESEND WHERE VUID = ?", lost);
    }

    @Test
    void failedInTheEngineGoesBackOnItsQueue() throws Exception {
        Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageConsumer bpe = session.createConsumer(session.createQueue("bpe.main"));
        String vuid = failed("order2", true, 2);
        assertTrue(resent(vuid));
        BusinessDocument doc = (BusinessDocument) ((ObjectMessage) bpe.receive(10000)).getObject();
        assertEquals("order2", doc.getValue("DocumentId"));
        assertEquals("true", doc.getValue("Resend"));
        assertTrue(!vuid.equals(doc.getVUID()) && doc.getVUID().equals(doc.getParentID()));
        session.close();
    }
}
