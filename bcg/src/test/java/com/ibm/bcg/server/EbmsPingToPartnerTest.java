/*
 * Pushes a generated ebMS Ping from partner 1 to partner 2 through DocumentProcessingImpl, with an
 * empty body and only metadata. It then polls the directory of gateway 351 until a file carrying
 * both the Ping action and the CPA id appears. The gateway is bound, and its services are started,
 * once for the whole class.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.DocumentProcessingImpl;
import com.ibm.bcg.util.ReceiverFileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On the shipped rows alone: an ebMS Ping from the hub owner to its partner, handed to the gateway
 * as the console's Test partner connection hands it, is packaged as ebMS under the shipped CPA
 * and delivered into the partner's file gateway.
 */
class EbmsPingToPartnerTest {

    /**
     * Set in start and shared by the test and stop.
     */
    private static GatewayStart gateway;

    @BeforeAll
    static void start() throws Exception {
        gateway = GatewayHost.bind();
        // These directories must exist before the services start; mkdirs simply returns false when
        // one is left from an earlier run.
        for (String dir : new String[] { "partner", "non_rep", "msg_store" })
            new File("/tmp/bcg", dir).mkdirs();
        gateway.startServices();
    }

    @AfterAll
    static void stop() {
        gateway.stop();
    }

    @Test
    void pingIsPackagedUnderTheCpaAndDelivered() throws Exception {
        File partnerDir = new File(new java.net.URL(EngineTestHost.query("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = 351")).getFile());
        HashMap metadata = new HashMap();
        String vuid = new VUID().getMessageID();
        metadata.put(ReceiverFileUtil.VUID_META, vuid);
        metadata.put("DAELocation", RouterProperty.getInstance().getProp("bcg.vms_inbound_directory.main"));
        metadata.put("BCG_Generated", "true");
        metadata.put("x-aux-StatusCode", "410015");
        metadata.put("FromPartnerId", "1");
        metadata.put("ToPartnerId", "2");
        metadata.put("x-aux-production", "Production");
        metadata.put("ReceiverDestinationType", "Production");
        metadata.put("ReceivedDocumentTimestamp", Long.toString(System.currentTimeMillis()));
        // The call must return SUCCESS at once, while packaging and delivery finish later, which
        // is why the check below polls.
        assertEquals(DocumentProcessingImpl.SUCCESS, new DocumentProcessingImpl().process(new byte[0], (HashMap) null, metadata));

        assertTrue(EngineTestHost.await(() -> {
            File[] files = partnerDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String sent = files[i].isFile() ? new String(Files.readAllBytes(files[i].toPath())) : "";
                // Both markers must be in the same file. The match counts only if the delete
                // succeeds, so a rerun cannot pass on an old file.
                if (sent.contains("<eb:Action>Ping</eb:Action>") && sent.contains("cpa-hubowner-partner"))
                    return files[i].delete();
            }
            // With no match yet, await keeps retrying for up to 30000 ms.
            return false;
        }, 30000), "no ebMS Ping in the partner's gateway");
    }
}
