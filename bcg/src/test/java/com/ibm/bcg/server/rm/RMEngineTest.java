/*
 * Seeds BP_RM_STATE_HDR with two sent ebMS messages whose last update is two hours old. msg1 has
 * no retries used and a stored document; msg2 is already at its maximum of 3. The engine is then
 * started with a 200 ms poll and one thread. The test polls the database until each row reaches
 * its expected state and checks the files of the reintroduced document. The host's temp directory
 * is the test's own, so the signal inbound directory lands under it; the engine is stopped after
 * all tests.
 */
package com.ibm.bcg.server.rm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reliable-messaging retry as the gateway starts it: RMEngine.start schedules RMWorker on the
 * RM work manager. An unacknowledged ebMS message with retries left goes back into the flow (into
 * the signal inbound directory beside its original one) with one more attempt counted; one whose
 * retries are spent is marked not acknowledged and gets an ACKNOTOB sponsor state for its event.
 */
class RMEngineTest {

    /**
     * This directory is passed as bcg.bpe_temp_directory.main; main_in and signal_in are resolved
     * under it.
     */
    private static Path dir;
    /**
     * The engine is static so that stopHost can stop the instance the test started.
     */
    private static final RMEngine engine = new RMEngine();

    @BeforeAll
    static void startHost() throws Exception {
        dir = Files.createTempDirectory("rm");
        EngineTestHost.start(Map.of("bcg.bpe_temp_directory.main", dir.toString(),
                "bcg.rm.pollInterval", "200", "bcg.rm.thread_count", "1"));
        // Every row is cleared, so the single-row queries and the one-file count below see only
        // this test's data.
        EngineTestHost.update("DELETE FROM BP_RM_STATE_HDR");
        EngineTestHost.update("DELETE FROM BP_SPONSOR_STATE_EBMS");
    }

    @AfterAll
    static void stopHost() {
        engine.stop();
    }

    /**
     * UPDATEDATE is set two hours back and TIMETOLIVE a day ahead, with 3 maximum retries. The
     * VUID is "v" plus the message id, and ACKSTATUS 0 marks the message unacknowledged.
     */
    private static void sent(String conversation, String message, int retries, String activityId) throws Exception {
        EngineTestHost.update("INSERT INTO BP_RM_STATE_HDR (CONVERSATIONID, MESSAGEID, FRBUSINESSID, TOBUSINESSID,"
                + " DESTNAME, RETRYCOUNT, MAXRETRYCOUNT, RETRYINTERVAL, ACKSTATUS, PROTOCOL, VUID, ACTIVITYID,"
                + " TIMETOLIVE, UPDATEDATE) VALUES (?, ?, 'hub', 'partner', 'Production', ?, 3, 60, 0, 'ebms', ?, ?,"
                + " NOW() + INTERVAL 1 DAY, NOW() - INTERVAL 2 HOUR)",
                conversation, message, retries, "v" + message, activityId);
    }

    @Test
    void unacknowledgedMessagesAreRetriedThenGiveUp() throws Exception {
        // the stored document of the message to retry
        String activityId = "act" + System.nanoTime();
        File content = Files.writeString(dir.resolve("payload.xml"), "<ebms/>").toFile();
        BusinessDocument doc = new BusinessDocument(activityId, activityId, content);
        doc.setOriginalFile(content);
        // The original document sits in main_in, and the retried copy is expected in signal_in
        // beside it.
        doc.setValue("DAELocation", dir.resolve("main_in").toString());
        doc.setValue("content-type", "application/xml");
        // The archive row and the metadata give the engine the stored document to reintroduce for
        // msg1.
        EngineTestHost.update("INSERT INTO LG_MSG_ARCHIVE (VUID, SUBVOLNAME, CREATEDATE) VALUES (?, 'sv', NOW())", activityId);
        BCGBDOMetaDataXML.updateDocument(doc);

        // msg1, at 0 of 3 retries, should be retried with its count raised to 1. msg2, at 3 of 3,
        // should be given up with ACKSTATUS set to 2.
        sent("conv1", "msg1", 0, activityId);
        sent("conv2", "msg2", 3, null);
        assertTrue(engine.start());

        // The test waits up to 20 s for the first poll to record msg1's retry.
        assertTrue(EngineTestHost.await(() -> "1".equals((
                EngineTestHost.query("SELECT RETRYCOUNT FROM BP_RM_STATE_HDR WHERE MESSAGEID = 'msg1'"))), 20000));
        File[] metadata = dir.resolve("signal_in").toFile().listFiles((d, n) -> n.endsWith(".vmd"));
        // Exactly one metadata file is expected, because only msg1 has retries left.
        assertEquals(1, metadata.length);
        Properties meta = new Properties();
        try (FileInputStream in = new FileInputStream(metadata[0])) {
            meta.load(in);
        }
        assertEquals("msg1", meta.getProperty("DocumentId"));
        assertEquals("1", meta.getProperty("retrycount"));
        assertEquals("true", meta.getProperty("DocReintroduced"));
        // The content (.vcm) must sit next to its metadata, under the same VUID.
        assertTrue(new File(metadata[0].getParentFile(), meta.getProperty("VUID") + ".vcm").exists());

        assertTrue(EngineTestHost.await(() -> "2".equals((
                EngineTestHost.query("SELECT ACKSTATUS FROM BP_RM_STATE_HDR WHERE MESSAGEID = 'msg2'"))), 20000));
        assertEquals("ACKNOTOB", EngineTestHost.query("SELECT NEXTACTIONCD FROM BP_SPONSOR_STATE_EBMS"
                + " WHERE PROCESSINSTANCEID = 'conv2' AND DOCID = 'msg2' AND UPDATESTATUSCD = 1"));
        // After its single retry, msg1 stays unacknowledged (0) rather than given up.
        assertEquals("0", EngineTestHost.query("SELECT ACKSTATUS FROM BP_RM_STATE_HDR WHERE MESSAGEID = 'msg1'"));
    }
}
