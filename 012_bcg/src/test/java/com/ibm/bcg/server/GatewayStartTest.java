package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.receiver.DirectoryReceiverImpl;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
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
 * directory receiver target (rows seeded here) is received into the inbound directory.
 */
class GatewayStartTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 91201",
            "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID = 91201" };

    private static GatewayStart gateway;
    private static File docRoot;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        docRoot = Files.createTempDirectory("dirTarget").toFile();
        EngineTestHost.update(CLEANUP[0]);
        EngineTestHost.update(CLEANUP[1]);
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
        EngineTestHost.update(CLEANUP[0]);
        EngineTestHost.update(CLEANUP[1]);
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
