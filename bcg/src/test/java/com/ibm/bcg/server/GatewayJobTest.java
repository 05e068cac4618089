package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.receiver.DirectoryReceiverImpl;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.servlet.HTTPRcvrImpl;
import com.ibm.bcg.util.JMSTopicPublisher;
import com.ibm.bcg.util.TestCertificates;
import com.ibm.bcg.util.WBICSecurityManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;

import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * The running gateway of a job's test, as GatewayStartTest starts it: a directory receiver target
 * (file names give the partners), an HTTP receiver target and the test's document store, then
 * every service.
 */
abstract class GatewayJobTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID IN (92801, 92802)",
            "DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID IN (92801, 92802)",
            "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID IN (92801, 92802)" };

    static final String HTTP_TARGET = "/bcgreceiver/jobTarget";

    static GatewayStart gateway;
    static File docRoot;

    /** rows a job's test adds before the gateway starts (its own start, which calls this one), as SQL */
    static final java.util.List<String> BEFORE_START = new java.util.ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        docRoot = Files.createTempDirectory("jobTarget").toFile();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        directoryTarget(92801, 92801, "jobDirTarget", docRoot);
        httpTarget(92802, "jobHttpTarget", HTTP_TARGET);
        for (String sql : BEFORE_START)
            EngineTestHost.update(sql);
        TestMedia.use();
        gateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        gateway.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        TestMedia.restore();
    }

    /**
     * a directory receiver target (configId) at the root, polled every 200 ms, on the directory transport
     * of the database, or a new one (transportId) when it has none; the partners' business ids come from
     * the file names (the receivers' FileNamePartnerId)
     */
    static void directoryTarget(int transportId, int configId, String name, File root) throws Exception {
        EngineTestHost.update("INSERT INTO PR_TRANSPORT (TRANSPORTID, TRANSPORTTYPE, RCVCLASSNAME) SELECT ?, 'FileDirectory', ?"
                + " FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'FileDirectory')",
                transportId, DirectoryReceiverImpl.class.getName());
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR,"
                + " POLLINTERVAL, FILEUNCHNGINTERVAL) SELECT ?, MIN(TRANSPORTID), ?, 1, ?, 1, 200, 0"
                + " FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'FileDirectory'", configId, name, "file://" + root.getPath());
        EngineTestHost.update("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES (?,"
                + " 'RECEIVER.PREPROCESS', 161, 1)", configId);
    }

    /**
     * an HTTP receiver target (id) at the path, on the HTTP transport of the database, or a new one
     * (the same id) when it has none
     */
    static void httpTarget(int id, String name, String path) throws Exception {
        EngineTestHost.update("INSERT INTO PR_TRANSPORT (TRANSPORTID, TRANSPORTTYPE, RCVCLASSNAME) SELECT ?, 'HTTP', ?"
                + " FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'HTTP' AND RCVCLASSNAME IS NOT NULL)",
                id, HTTPRcvrImpl.class.getName());
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR)"
                + " SELECT ?, MIN(TRANSPORTID), ?, 1, ?, 1 FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'HTTP'"
                + " AND RCVCLASSNAME IS NOT NULL", id, name, path);
    }

    /** the partner's (2) HTTP gateway (transport 1) to the url, reached with no forward proxy */
    static void httpGateway(int id, String name, String url) throws Exception {
        EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI) VALUES (?, ?, 2, 1, ?)",
                id, name, url);
        EngineTestHost.update("INSERT INTO PR_GWYATTR (GATEWAYID, ATTRNAME, ATTRVALUE) VALUES (?, 'bcg.fwdproxy.proxyName',"
                + " 'USE NO FORWARD PROXY')", id);
    }

    /** publishes the refresh of a cache (the message's code) on the gateway's cache topic, as the console does */
    static void refreshCache(Message refresh) throws Exception {
        RouterProperty props = RouterProperty.getInstance();
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, props.getProp("bcg.jms.jndi_factory"));
        env.put(Context.PROVIDER_URL, props.getProp("bcg.jms.context_url"));
        InitialContext jms = new InitialContext(env);
        TopicConnection conn = ((TopicConnectionFactory) jms.lookup(props.getProp("bcg.jms.topic.factory"))).createTopicConnection();
        try {
            JMSTopicPublisher publisher = new JMSTopicPublisher(conn, (Topic) jms.lookup("dynamicTopics/BCG.CACHE.REFRESH"), null);
            assertTrue(publisher.connect());
            assertTrue(publisher.publish(refresh));
            publisher.close();
        } finally {
            conn.close();
        }
    }

    /**
     * One key pair for the run, as GatewayStartTest's AS2 test keeps it: the hub operator's key
     * (decrypts, signs) whose certificate also stands for the partner's (2), the others disabled
     * until close.
     */
    static AutoCloseable certificates(String owner) throws Exception {
        TestCertificates keys = new TestCertificates(owner);
        int hub, hubCert, partnerCert;
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            hub = TestCertificates.hubOperator(st);
            st.executeUpdate("UPDATE PR_CERT SET ENABLEDFLG = 0 WHERE PARTNERID IN (2, " + hub + ")");
            hubCert = keys.insert(conn, hub, true);
            partnerCert = keys.insert(conn, 2, false);
        }
        WBICSecurityManager.getInstance().securityInfoChanged(String.valueOf(hub));
        WBICSecurityManager.getInstance().securityInfoChanged("2");
        return () -> {
            EngineTestHost.update("DELETE FROM PR_CERT WHERE CERTID IN (?, ?)", hubCert, partnerCert);
            EngineTestHost.update("UPDATE PR_CERT SET ENABLEDFLG = 1 WHERE PARTNERID IN (2, " + hub + ")");
            WBICSecurityManager.getInstance().securityInfoChanged(String.valueOf(hub));
            WBICSecurityManager.getInstance().securityInfoChanged("2");
        };
    }

    /** the directory of a seeded gateway, made */
    static File gatewayDir(int gatewayId) throws Exception {
        File dir = new File(new URL(EngineTestHost.query("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = ?", gatewayId)).getFile());
        dir.mkdirs();
        return dir;
    }

    /** drops a file into the directory target */
    static void drop(String name, byte[] content) throws Exception {
        File dest = new File(docRoot, "Documents/Production");
        dest.mkdirs();
        Files.write(new File(dest, name).toPath(), content);
    }

    /** posts a body to the HTTP target with headers as name, value */
    static HttpURLConnection post(byte[] body, String... headers) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:"
                + RouterProperty.getInstance().getProp("bcg.receiver.sync.responseURL.port") + HTTP_TARGET).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        for (int i = 0; i + 1 < headers.length; i += 2)
            post.setRequestProperty(headers[i], headers[i + 1]);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body);
        }
        return post;
    }

    interface FileCheck {
        boolean matches(String content) throws Exception;
    }

    /** waits for a delivered file in dir that matches, and takes it away; its content or null */
    static String awaitFile(File dir, FileCheck check, long timeoutMs) throws Exception {
        String[] found = new String[1];
        EngineTestHost.await(() -> {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].isFile() || files[i].getName().endsWith(".tmp1"))
                    continue;
                String content = new String(Files.readAllBytes(files[i].toPath()), "ISO-8859-1");
                if (check.matches(content) && files[i].delete()) {
                    found[0] = content;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }
}
