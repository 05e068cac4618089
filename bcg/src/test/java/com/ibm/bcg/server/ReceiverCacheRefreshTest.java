/*
 * Binds the gateway with the synchronous response URL port property set to 0 and clears receiver
 * rows 92751 to 92754. It then inserts target 92754 as inactive, switches to the test media, and
 * only after that starts the services, so that target exists but is disabled at start. Each test
 * adds or changes one PR_RCVCONFIG row and asks for a refresh, either by invoking refreshCache on
 * the CacheEngine MBean or by sending a Message through GatewayJobTest.refreshCache. It then waits
 * up to 15 s for the target to take a dropped file or a web box entry. Only the enabled-target
 * test has a fixed place, first. All tests share the one running gateway.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.websphere.management.AdminServiceFactory;

import java.io.File;
import java.nio.file.Files;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A directory target added while the gateway runs is started by the cache engine's refreshCache
 * of the receivers' cache (104011, through JMX), and so is one saved in the console by the refresh
 * message that the console publishes, and so is one disabled at the start and enabled in the
 * console: a file dropped into its folder is taken, and a web box target takes the file a partner
 * submitted from its web box.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReceiverCacheRefreshTest {

    /**
     * Bound once for the class in start and stopped in stop; every test runs against this gateway.
     */
    private static GatewayStart gateway;
    /**
     * Root directory of target 92754. It is created in start because that target's URI is written
     * there before the services start.
     */
    private static File disabledRoot;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        // Both deletes run before any insert, so rows left by an interrupted earlier run cannot
        // make the inserts collide.
        EngineTestHost.update("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID IN (92751, 92752, 92753, 92754)");
        EngineTestHost.update("DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID = 92752");
        disabledRoot = Files.createTempDirectory("enabledTarget").toFile();
        // ACTIVESTATUSCD 0 inserts the target inactive. MIN(TRANSPORTID) picks a single
        // FileDirectory transport, and the URI parameter is the file URL of disabledRoot.
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR,"
                + " POLLINTERVAL, FILEUNCHNGINTERVAL, ACTIVESTATUSCD) SELECT 92754, MIN(TRANSPORTID), 'enabledDirTarget', 1, ?, 1, 1, 0, 0"
                + " FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'FileDirectory'", "file://" + disabledRoot.getPath());
        // Undone by TestMedia.restore in stop.
        TestMedia.use();
        gateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        // The gateway stops before its receiver rows are deleted, so they are still there while it
        // shuts down.
        gateway.stop();
        EngineTestHost.update("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID IN (92751, 92752, 92753, 92754)");
        EngineTestHost.update("DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID = 92752");
        TestMedia.restore();
    }

    @Test
    void refreshCacheStartsANewTarget() throws Exception {
        File root = Files.createTempDirectory("newTarget").toFile();
        // This row sets no ACTIVESTATUSCD, so it takes the column's default.
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR,"
                + " POLLINTERVAL, FILEUNCHNGINTERVAL) SELECT 92751, MIN(TRANSPORTID), 'refreshedDirTarget', 1, ?, 1, 1, 0"
                + " FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'FileDirectory'", "file://" + root.getPath());
        MBeanServer server = AdminServiceFactory.getMBeanFactory().getMBeanServer();
        // Waits up to 15 s until an MBean whose name key is CacheEngine is registered, then uses
        // the first match. refreshCache is invoked by operation name with a signature of one
        // String, which must match the MBean's operation.
        assertTrue(EngineTestHost.await(() -> !server.queryNames(new ObjectName("*:name=CacheEngine,*"), null).isEmpty(), 15000));
        ObjectName cacheEngine = server.queryNames(new ObjectName("*:name=CacheEngine,*"), null).iterator().next();
        server.invoke(cacheEngine, "refreshCache", new Object[] { "104011" }, new String[] { String.class.getName() });

        // The file is dropped into Documents/Production under the target's root, and the file
        // disappearing is the sign that the target took it.
        File folder = new File(root, "Documents/Production");
        folder.mkdirs();
        File dropped = new File(folder, "order.dat");
        Files.write(dropped.toPath(), "order".getBytes());
        assertTrue(EngineTestHost.await(() -> !dropped.exists(), 15000), "the new target does not take the file");
    }

    @Test
    void refreshMessageOfTheConsoleStartsANewTarget() throws Exception {
        File root = Files.createTempDirectory("consoleTarget").toFile();
        GatewayJobTest.directoryTarget(92752, 92752, "consoleDirTarget", root);
        // The refresh message names the target and its transport and marks the change as a create.
        // The transport id is read back from the row that directoryTarget wrote.
        Message refresh = new Message("104011", "", "");
        refresh.setValue("RECEIVEREXIT_TARGETID", "92752");
        refresh.setValue("RECEIVEREXIT_TRANSPORTID", EngineTestHost.query("SELECT TRANSPORTID FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92752"));
        refresh.setValue("VariableWorkFlowEventType", "VariableWorkFlowEventType_Create");
        GatewayJobTest.refreshCache(refresh);

        File folder = new File(root, "Documents/Production");
        folder.mkdirs();
        File dropped = new File(folder, "order.dat");
        Files.write(dropped.toPath(), "order".getBytes());
        assertTrue(EngineTestHost.await(() -> !dropped.exists(), 15000), "the saved target does not take the file");
    }

    @Test
    @Order(1) // the first refresh of the directory targets since the start
    void refreshCacheStartsATargetEnabledAfterStart() throws Exception {
        // enabled and saved in the console, which posts its refresh message of a changed target
        EngineTestHost.update("UPDATE PR_RCVCONFIG SET ACTIVESTATUSCD = 1, ROWTS = ROWTS + 1 WHERE RCVCONFIGID = 92754");
        // This is a modify event, not a create, because target 92754 already existed at start and
        // only its row changed. The ROWTS increment in the update above makes that row differ from
        // the one loaded at start.
        Message refresh = new Message("104011", "", "");
        refresh.setValue("RECEIVEREXIT_TARGETID", "92754");
        refresh.setValue("RECEIVEREXIT_TRANSPORTID", EngineTestHost.query("SELECT TRANSPORTID FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92754"));
        refresh.setValue("VariableWorkFlowEventType", "VariableWorkFlowEventType_Modify");
        GatewayJobTest.refreshCache(refresh);

        // disabledRoot was created in start, so this folder lies under the URI inserted with
        // target 92754.
        File folder = new File(disabledRoot, "Documents/Production");
        folder.mkdirs();
        File dropped = new File(folder, "order.dat");
        Files.write(dropped.toPath(), "order".getBytes());
        assertTrue(EngineTestHost.await(() -> !dropped.exists(), 15000), "the enabled target does not take the file");
    }

    @Test
    void refreshMessageOfTheConsoleStartsAWebBoxTarget() throws Exception {
        // polling every 500 ms, as the console stores a poll interval of 0.5 s
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, POLLINTERVAL)"
                + " VALUES (92753, 104, 'consoleWebBoxTarget', 1, 500)");
        // Transport 104 is given directly, since the row above was inserted with that transport
        // id.
        Message refresh = new Message("104011", "", "");
        refresh.setValue("RECEIVEREXIT_TARGETID", "92753");
        refresh.setValue("RECEIVEREXIT_TRANSPORTID", "104");
        refresh.setValue("VariableWorkFlowEventType", "VariableWorkFlowEventType_Create");
        GatewayJobTest.refreshCache(refresh);

        Thread.sleep(2000); // after the target's first poll
        // The nanoTime suffix keeps the message id from repeating across runs.
        String id = "webbox-" + System.nanoTime();
        // The entry is inserted with DOC_STATUS 0, so any other status read back shows that the
        // target took it.
        EngineTestHost.update("INSERT INTO LG_MBOX (MESSAGEID, DOC_STATUS, CHANNELID, DESTTYPEID, DOC_NAME, DOC_TS, DOC_CONTENT)"
                + " VALUES (?, 0, 1, 1, 'order.dat', NOW(3), 'order')", id);
        try {
            // Polls the entry's DOC_STATUS for up to 15 s until it is no longer "0".
            assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT DOC_STATUS FROM LG_MBOX WHERE MESSAGEID = ?", id)),
                    15000), "the saved web box target does not take the submitted file");
        } finally {
            // The entry is deleted whether or not the assertion held, so it does not linger in
            // LG_MBOX.
            EngineTestHost.update("DELETE FROM LG_MBOX WHERE MESSAGEID = ?", id);
        }
    }
}
