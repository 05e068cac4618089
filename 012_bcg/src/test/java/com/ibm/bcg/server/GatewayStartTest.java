package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.receiver.DirectoryReceiverImpl;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.JMSQueueSender;
import com.ibm.bcg.util.JMSTopicPublisher;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;

import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The gateway starts its core services and deploys the parts: a system property changed in the
 * database reaches the running gateway when the cache refresh message for the document manager's
 * configuration (cache 310021) arrives on the cache topic; a file dropped into the folder of a
 * directory receiver target (rows seeded here) is received into the inbound directory; an event
 * queued for the alert engine is matched by its MDB against a batched alert.
 */
class GatewayStartTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 91201",
            "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID = 91201",
            "DELETE FROM PR_BATCH_LOG WHERE ALERTID IN (SELECT ALERTID FROM PR_ALERT WHERE EVENTCODE = '249912')",
            "DELETE FROM PR_ALERT WHERE EVENTCODE = '249912'", "DELETE FROM LG_EVENT WHERE EVENTCD = '249912'",
            "DELETE FROM LG_EVENTCD WHERE EVENTCD = 249912" };

    private static GatewayStart gateway;
    private static File docRoot;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        docRoot = Files.createTempDirectory("dirTarget").toFile();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        EngineTestHost.update("INSERT INTO PR_TRANSPORT (TRANSPORTID, TRANSPORTTYPE, RCVCLASSNAME) VALUES (91201, 'FileDirectory', ?)",
                DirectoryReceiverImpl.class.getName());
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR,"
                + " POLLINTERVAL, FILEUNCHNGINTERVAL) VALUES (91201, 91201, 'gatewayDirTarget', 1, ?, 1, 200, 0)",
                "file://" + docRoot.getPath());
        gateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        gateway.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    @Test
    void droppedFileIsReceivedIntoTheInboundDirectory() throws Exception {
        File dest = new File(docRoot, "Documents/Production");
        dest.mkdirs();
        Files.write(new File(dest, "gateway.xml").toPath(), "<order id='gateway'/>".getBytes());

        File inbound = new File(RouterProperty.getInstance().getProp("bcg.receiver.persistpath"));
        assertTrue(EngineTestHost.await(() -> {
            File[] vcms = inbound.listFiles((d, n) -> n.endsWith(".vcm"));
            for (int i = 0; vcms != null && i < vcms.length; i++)
                if ("<order id='gateway'/>".equals(new String(Files.readAllBytes(vcms[i].toPath()))))
                    return true;
            return false;
        }, 20000), "no document in the inbound directory");
    }

    @Test
    void eventOnTheAlertQueueReachesTheStartedAlertEngine() throws Exception {
        EngineTestHost.update("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY, INTERNALDESC) VALUES (249912, 'test event', 1, 'Test')");
        EngineTestHost.update("INSERT INTO PR_ALERT (ALERTNAME, EVENTCODE, ALERTTYPE, BATCHTYPE, FREQUENCY) VALUES ('gateway', '249912', 1, 3, 5)");
        Message event = new Message("249912", "In Process", "Error");
        EngineTestHost.update("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, FAULTTYPE) VALUES (?, '249912', NOW(3), 0)",
                event.getValue("EventId"));

        JMSQueueSender sender = new JMSQueueSender(RouterProperty.getInstance().getProp("bcg.eventAlertQReceiver.queue"));
        assertTrue(sender.connect());
        assertTrue(sender.send(event));
        sender.close();
        assertTrue(EngineTestHost.await(() -> "1".equals(EngineTestHost.query("SELECT COUNT(*) FROM PR_BATCH_LOG WHERE ALERTID ="
                + " (SELECT ALERTID FROM PR_ALERT WHERE EVENTCODE = '249912')")), 20000), "the batched alert is not logged");
    }

    @Test
    void changedSystemPropertyReachesTheGatewayOnRefresh() throws Exception {
        String name = "bcg.test." + new VUID().getMessageID();
        try (Connection conn = DBManager.getConnection();
                PreparedStatement st = conn.prepareStatement(
                        "INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (?, ?, ?)")) {
            st.setInt(1, GatewayStart.COMPONENT_ID);
            st.setString(2, name);
            st.setString(3, "on");
            st.executeUpdate();
        }
        try {
            assertEquals(null, RouterProperty.getInstance().getPropertyValue(name));

            RouterProperty props = RouterProperty.getInstance();
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, props.getProp("bcg.jms.jndi_factory"));
            env.put(Context.PROVIDER_URL, props.getProp("bcg.jms.context_url"));
            InitialContext jms = new InitialContext(env);
            TopicConnection conn = ((TopicConnectionFactory) jms.lookup(props.getProp("bcg.jms.topic.factory")))
                    .createTopicConnection();
            JMSTopicPublisher publisher = new JMSTopicPublisher(conn,
                    (Topic) jms.lookup("dynamicTopics/BCG.CACHE.REFRESH"), null);
            assertTrue(publisher.connect());
            assertTrue(publisher.publish(new Message("310021", "In Process", "Info")));
            publisher.close();
            conn.close();

            String value = null;
            for (int i = 0; i < 100 && value == null; i++) {
                Thread.sleep(100);
                value = RouterProperty.getInstance().getPropertyValue(name);
            }
            assertEquals("on", value);
        } finally {
            try (Connection conn = DBManager.getConnection();
                    PreparedStatement st = conn.prepareStatement("DELETE FROM DB_SYSPROPERTIES WHERE PROPNAME = ?")) {
                st.setString(1, name);
                st.executeUpdate();
            }
        }
    }
}
