package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.receiver.ReceiverRegistry;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.GatewayContextFactory;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.CacheManager;
import com.ibm.bcg.server.cache.docmgr.DocMgrConfigCache;
import com.ibm.websphere.asynchbeans.LocalEventSource;
import commonj.work.LocalWorkManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;
import javax.naming.Context;
import javax.naming.InitialContext;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The Receiver application as its container runs it: in-memory JNDI with the MariaDB DataSource,
 * the admin service (application "Receiver" and its environment: inbound, reject, temp and sync
 * inbound directories), the notification service, the receiver manager's work manager, the
 * receiver exit (104011) and document manager config (310021) caches loaded from the database
 * with test targets (directory, HTTP asynchronous and synchronous, JMS asynchronous and synchronous, SFTP), and the receiver manager's startup bean.
 */
public class ReceiverTestHost {

    public static File inbound, reject, tmp, syncInbound;

    /** the root of the directory receiver target dirTarget */
    public static File docRoot;

    /** the URIs of the HTTP receiver targets httpTarget and syncTarget (synchronous) */
    public static final String HTTP_TARGET_URI = "/bcgreceiver/orders", SYNC_TARGET_URI = "/bcgreceiver/sync";

    /** whether the receiver manager started */
    public static boolean started;

    private static final String[] CLEANUP = {
            "DELETE FROM PR_RCVATTR WHERE RCVCONFIGID IN (91603, 91605)",
            "DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID IN (91604, 91605)",
            "DELETE FROM CF_HANDLER WHERE HANDLERID = 91604",
            "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID IN (91601, 91602, 91603, 91604, 91605, 95201)",
            "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID IN (91601, 91602, 91603, 95201)" };

    /** the JMS receiver targets jmsTarget and jmsSyncTarget (synchronous) read these queues of an in-VM ActiveMQ broker */
    public static final String JMS_URL = "vm://receivers?broker.persistent=false", JMS_QUEUE = "receiverIn",
            JMS_SYNC_QUEUE = "receiverSync";

    /** Binds the facilities, configures the targets and starts the receivers, once. */
    public static synchronized void start() throws Exception {
        if (inbound != null)
            return;
        File root = Files.createTempDirectory("receivers").toFile();
        inbound = mkdir(root, "inbound");
        reject = mkdir(root, "reject");
        tmp = mkdir(root, "tmp");
        syncInbound = mkdir(root, "syncInbound");
        docRoot = mkdir(root, "dirTarget");
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, GatewayContextFactory.class.getName());
        InitialContext ctx = new InitialContext();
        MariaDbDataSource ds = new MariaDbDataSource("jdbc:mariadb://127.0.0.1:3306/bcg");
        ds.setUser("bcg");
        ds.setPassword("bcg");
        ctx.bind(DBManager.DATASOURCE_JNDI_NAME, ds);
        HashMap env = new HashMap();
        env.put("bcg.receiver.persistpath", inbound.getPath());
        env.put("bcg.vms_receiver_reject_dir", reject.getPath());
        env.put("bcg.vms_receiver_tmp_dir", tmp.getPath());
        env.put("bcg.receiver.sync.persistpath", syncInbound.getPath());
        ctx.bind(BCGAdminServiceFactory.ADMIN_SERVICE, new BCGAdminService("Receiver", 2, env));
        ctx.bind("java:comp/websphere/ApplicationNotificationService", new LocalEventSource());
        ctx.bind("java:comp/env/wm/BCGRCVRWorkManagerRcvrMgr", new LocalWorkManager());

        sql(CLEANUP);
        // one receiver transport per type, as the receiver manager keys them: the test's own only
        // where the database has none of that type
        String[][] transports = { { "91601", "FileDirectory", DirectoryReceiverImpl.class.getName() },
                { "91602", "HTTP", "com.ibm.bcg.servlet.HTTPRcvrImpl" },
                { "95201", "SFTPReceiver", SFTPReceiver.class.getName() },
                { "91603", "JMS", JmsReceiver.class.getName() } };
        for (String[] t : transports)
            sql("INSERT INTO PR_TRANSPORT (TRANSPORTID, TRANSPORTTYPE, RCVCLASSNAME) SELECT " + t[0] + ", '" + t[1]
                    + "', '" + t[2] + "' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PR_TRANSPORT WHERE TRANSPORTTYPE = '"
                    + t[1] + "' AND RCVCLASSNAME IS NOT NULL)");
        sql("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR,"
                        + " POLLINTERVAL, FILEUNCHNGINTERVAL) VALUES (91601, " + transport("FileDirectory")
                        + ", 'dirTarget', 1, 'file://" + docRoot.getPath() + "', 1, 200, 0), (91602, "
                        + transport("HTTP") + ", 'httpTarget', 1, '" + HTTP_TARGET_URI + "', 1, NULL, NULL), (95201, "
                        + transport("SFTPReceiver") + ", 'sftpTarget', 1, NULL, 1, NULL, NULL), (91603, "
                        + transport("JMS") + ", 'jmsTarget', 1, '" + JMS_URL + "', 1, 200, NULL), (91604, "
                        + transport("HTTP") + ", 'syncTarget', 1, '" + SYNC_TARGET_URI + "', 1, NULL, NULL), (91605, "
                        + transport("JMS") + ", 'jmsSyncTarget', 1, '" + JMS_URL + "', 1, 200, NULL)",
                "INSERT INTO CF_HANDLER (HANDLERID, CLASSNAME) VALUES (91604, 'com.ibm.bcg.server.sync.DefaultSynchronousSyncCheckHandler')",
                "INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES (91604, 'RECEIVER.SYNCCHECK', 91604, 1),"
                        + " (91605, 'RECEIVER.SYNCCHECK', 91604, 1)",
                "INSERT INTO PR_RCVATTR (RCVCONFIGID, ATTRNAME, ATTRVALUE) VALUES"
                        + " (91603, 'JNDIFACTORYNAME', 'org.apache.activemq.jndi.ActiveMQInitialContextFactory'),"
                        + " (91603, 'JMSFACTORYNAME', 'QueueConnectionFactory'),"
                        + " (91603, 'JMSQUEUENAME', 'dynamicQueues/" + JMS_QUEUE + "'),"
                        + " (91605, 'JNDIFACTORYNAME', 'org.apache.activemq.jndi.ActiveMQInitialContextFactory'),"
                        + " (91605, 'JMSFACTORYNAME', 'QueueConnectionFactory'),"
                        + " (91605, 'JMSQUEUENAME', 'dynamicQueues/" + JMS_SYNC_QUEUE + "')");
        CacheManager.getInstance().putCache("310021", new DocMgrConfigCache());
        CacheManager.getInstance().putCache("104011", new ReceiverExitCache());

        ReceiverMgrBean receiverMgr = new ReceiverMgrBean();
        started = receiverMgr.start();
        // the receivers start, and register, in the work manager's threads: one per receiver transport
        int receivers;
        try (Connection c = DBManager.getConnection(); Statement st = c.createStatement();
                java.sql.ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM PR_TRANSPORT WHERE RCVCLASSNAME IS NOT NULL")) {
            rs.next();
            receivers = rs.getInt(1);
        }
        for (int i = 0; i < 100 && registered() < receivers; i++)
            Thread.sleep(100);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            receiverMgr.stop();
            try {
                sql(CLEANUP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
    }

    public static void sql(String... statements) throws Exception {
        try (Connection c = DBManager.getConnection(); Statement st = c.createStatement()) {
            for (String s : statements)
                st.execute(s);
        }
    }

    /**
     * Waits up to 20 s for the document of that content (.vcm) in the directory.
     * @return its metadata (.vmd), null if it did not come
     */
    public static Properties awaitDocument(File dir, String content) throws Exception {
        for (int i = 0; i < 200; i++) {
            File[] vmds = dir.listFiles((d, name) -> name.endsWith(".vmd"));
            for (int j = 0; vmds != null && j < vmds.length; j++) {
                Properties meta = new Properties();
                try (FileInputStream in = new FileInputStream(vmds[j])) {
                    meta.load(in);
                }
                File vcm = new File(dir, meta.getProperty("VUID") + ".vcm");
                if (content.equals(new String(Files.readAllBytes(vcm.toPath()))))
                    return meta;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static File mkdir(File root, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }

    /** the receiver transport of a type */
    private static String transport(String type) {
        return "(SELECT MIN(TRANSPORTID) FROM PR_TRANSPORT WHERE TRANSPORTTYPE = '" + type + "' AND RCVCLASSNAME IS NOT NULL)";
    }

    /** the receivers registered so far (0 while one is registering) */
    private static int registered() {
        try {
            return ReceiverRegistry.getInstance().getAllReceiverInstances().length;
        } catch (java.util.ConcurrentModificationException e) {
            return 0;
        }
    }
}
