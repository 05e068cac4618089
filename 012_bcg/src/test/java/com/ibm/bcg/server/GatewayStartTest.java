package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.JMSTopicPublisher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;

import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

/**
 * The gateway starts its core services; a system property changed in the database reaches the
 * running gateway when the cache refresh message for the document manager's configuration
 * (cache 310021) arrives on the cache topic.
 */
class GatewayStartTest {

    @Test
    void changedSystemPropertyReachesTheGatewayOnRefresh() throws Exception {
        GatewayStart gateway = GatewayHost.bind();
        gateway.startServices();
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
            gateway.stop();
        }
    }
}
