package com.ibm.bcg.server.sponsor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;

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
 * Sponsor status events as the gateway starts them: SponsorStateEngineBean.start schedules
 * SponsorWork, which takes the sponsor states whose event is due, builds each event from the
 * XMLEvent template and hands it to the document manager in the signal inbound directory; a
 * partner that asked for no events gets none.
 */
class SponsorStateEngineTest {

    private static Path dir;
    private static final SponsorStateEngineBean bean = new SponsorStateEngineBean();

    @BeforeAll
    static void startHost() throws Exception {
        dir = Files.createTempDirectory("sponsor");
        EngineTestHost.start(Map.of("bcg.sponsor.inbound_poll_interval", "1000", "bcg.sponsor.in_thread_count", "1",
                "bcg.sponsor.work_size", "10", "bcg.vms_inbound_directory.signal", dir.toString()));
        EngineTestHost.update("DELETE FROM BP_SPONSOR_STATE WHERE INITBUSINESSID = 'sponsortest'");
    }

    @AfterAll
    static void stopHost() {
        bean.stop();
    }

    /** The metadata of the event document handed on for the sponsor state of the process, or null. */
    private static Properties event(String process) throws Exception {
        for (File metadata : dir.toFile().listFiles((d, n) -> n.endsWith(".vmd"))) {
            Properties meta = new Properties();
            try (FileInputStream in = new FileInputStream(metadata)) {
                meta.load(in);
            }
            if (process.equals(meta.getProperty("SponsorStateTable_RNProcessId")))
                return meta;
        }
        return null;
    }

    @Test
    void dueStateBecomesAStatusEventDocument() throws Exception {
        EngineTestHost.update("INSERT INTO BP_SPONSOR_STATE (INITBUSINESSID, PROCESSINSTANCEID, NEXTACTIONCD,"
                + " FRBUSINESSID, TOBUSINESSID, DOCID, CUSTOMMSGID01, UPDATESTATUSCD, GLBUSAGECD, DESTTYPEID)"
                + " VALUES ('sponsortest', 'proc1', 'ACKNOTOB', 'hub', 'partner', 'doc1', 'sys1', 1, 'Production', 'Production')");
        // a partner that asked for no events
        EngineTestHost.update("INSERT INTO BP_SPONSOR_STATE (INITBUSINESSID, PROCESSINSTANCEID, NEXTACTIONCD,"
                + " FRBUSINESSID, TOBUSINESSID, DOCID, CUSTOMMSGID01, UPDATESTATUSCD, FRPARTNEREVENTFLG)"
                + " VALUES ('sponsortest', 'proc2', 'ACKNOTOB', 'quiet', 'partner', 'doc2', 'sys2', 1, 1)");
        assertTrue(bean.start());

        assertTrue(EngineTestHost.await(() -> event("proc1") != null, 30000));
        Properties meta = event("proc1");
        assertEquals("902", meta.getProperty("x-aux-event-status-code"));
        assertEquals("sponsortest", meta.getProperty("SponsorStateTable_InitBusId"));
        String event = Files.readString(dir.resolve(meta.getProperty("VUID") + ".vcm"));
        assertTrue(event.contains("<StatusCode>902</StatusCode>") && event.contains("<BusinessObjectID>doc1</BusinessObjectID>"), event);
        assertEquals("2", EngineTestHost.query("SELECT MIN(UPDATESTATUSCD) FROM BP_SPONSOR_STATE WHERE INITBUSINESSID = 'sponsortest'"));
        assertEquals(null, event("proc2"));
    }
}
