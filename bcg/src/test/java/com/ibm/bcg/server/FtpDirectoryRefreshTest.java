package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.nio.file.Files;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An FTP directory target saved again with a shorter poll interval (seconds), as the console
 * saves it (ROWTS counted up), polls with that interval once the receivers' cache (104011) is
 * refreshed: a file dropped into a partner's folder is taken at once instead of after the old
 * interval.
 */
class FtpDirectoryRefreshTest {

    private static GatewayStart gateway;
    private static File root;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        root = Files.createTempDirectory("ftproot").toFile();
        EngineTestHost.update("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92741");
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR,"
                + " POLLINTERVAL, FILEUNCHNGINTERVAL) VALUES (92741, 107, 'ftpDropBoxes', 1, ?, 1, 600, 0)", root.getPath());
        TestMedia.use();
        gateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        gateway.stop();
        EngineTestHost.update("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92741");
        TestMedia.restore();
    }

    @Test
    void savedPollIntervalReachesTheRunningTarget() throws Exception {
        EngineTestHost.update("UPDATE PR_RCVCONFIG SET POLLINTERVAL = 1, ROWTS = ROWTS + 1 WHERE RCVCONFIGID = 92741");
        GatewayJobTest.refreshCache(new Message("104011", "In Process", "Info"));

        File folder = new File(root, "partner/Documents/Production");
        folder.mkdirs();
        // the refresh wakes the target once; the next file waits for the next poll
        for (int i = 0; i < 2; i++) {
            File dropped = new File(folder, "order" + new VUID().getMessageID() + ".dat");
            Files.write(dropped.toPath(), "order".getBytes());
            assertTrue(EngineTestHost.await(() -> !dropped.exists(), 15000), "the file is not taken within the new interval");
        }
    }
}
