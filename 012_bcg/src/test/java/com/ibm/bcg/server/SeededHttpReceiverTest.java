package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On the shipped rows alone: an HTTP target on the seeded HTTP receiver transport, stored as the
 * console's target page stores it (with the AS2 sync check, handler 202), takes a back end's
 * transport envelope, which the gateway unpacks and delivers over the seeded back-end connection,
 * its message kept on the seeded current media.
 */
class SeededHttpReceiverTest {

    private static GatewayStart gateway;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        EngineTestHost.update("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92101");
        EngineTestHost.update("DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID = 92101");
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR)"
                + " SELECT 92101, TRANSPORTID, 'i21HttpTarget', 1, '/bcgreceiver/i21orders', 1 FROM PR_TRANSPORT"
                + " WHERE RCVCLASSNAME = 'com.ibm.bcg.servlet.HTTPRcvrImpl'");
        EngineTestHost.update("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR)"
                + " VALUES (92101, 'RECEIVER.SYNCCHECK.HTTP', 202, 1)");
        // the folders that the README makes before the gateway's start
        for (String dir : new String[] { "hubowner", "non_rep", "msg_store" })
            new File("/tmp/bcg", dir).mkdirs();
        gateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        gateway.stop();
        EngineTestHost.update("DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID = 92101");
        EngineTestHost.update("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92101");
    }

    @Test
    void backEndEnvelopePostedToTheSeededHttpTransportIsUnpackedDeliveredAndStored() throws Exception {
        File gatewayDir = new File(new URL(EngineTestHost.query("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = 1")).getFile());
        String content = "i21 order " + new VUID().getMessageID();
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:"
                + RouterProperty.getInstance().getProp("bcg.receiver.sync.responseURL.port") + "/bcgreceiver/i21orders").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // a back end's transport envelope, unpacked to its payload by the transport unpackaging
        post.setRequestProperty("Content-Type", "application/xml");
        String[][] aux = { { "x-aux-sender-id", "222222222" }, { "x-aux-receiver-id", "111111111" }, { "x-aux-protocol", "Binary" },
                { "x-aux-protocol-version", "1.0" }, { "x-aux-process-type", "Binary" }, { "x-aux-process-version", "1.0" },
                { "x-aux-system-msg-id", content } };
        for (String[] h : aux)
            post.setRequestProperty(h[0], h[1]);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tr:transport-envelope xmlns:tr=\""
                    + "http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging\"><tr:payload tr:contentType=\"text/plain\""
                    + " tr:encoding=\"base64\">" + Base64.getEncoder().encodeToString(content.getBytes()) + "</tr:payload>"
                    + "</tr:transport-envelope>").getBytes());
        }
        assertEquals(200, post.getResponseCode());
        assertTrue(EngineTestHost.await(() -> {
            File[] files = gatewayDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++)
                if (files[i].isFile() && !files[i].getName().endsWith(".tmp1")
                        && content.equals(new String(Files.readAllBytes(files[i].toPath()))))
                    return files[i].delete();
            return false;
        }, 30000), "the posted document is not delivered");
        assertTrue(Integer.parseInt(EngineTestHost.query("SELECT COUNT(*) FROM LG_MSG_ARCHIVE A JOIN LG_MEDIA M"
                + " ON M.MEDIAID = A.MSGSTORE_MEDIAID WHERE M.URI = 'file:///tmp/bcg/msg_store'")) > 0, "no message on the seeded media");
    }
}
