package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.TripleDES;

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
 * its message kept on the seeded current media; a SOAP request is routed by its Body.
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

    /** Posts the content to the seeded HTTP target with the headers given. */
    private static int post(String content, String... headers) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:"
                + RouterProperty.getInstance().getProp("bcg.receiver.sync.responseURL.port") + "/bcgreceiver/i21orders").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        for (int i = 0; i < headers.length; i += 2)
            post.setRequestProperty(headers[i], headers[i + 1]);
        try (OutputStream out = post.getOutputStream()) {
            out.write(content.getBytes());
        }
        return post.getResponseCode();
    }

    /** Whether a file of the hub owner's gateway holds the text (it is removed then). */
    private static boolean delivered(String text) throws Exception {
        File[] files = new File(new URL(EngineTestHost.query("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = 1")).getFile()).listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            if (files[i].isFile() && !files[i].getName().endsWith(".tmp1") && new String(Files.readAllBytes(files[i].toPath())).contains(text))
                return files[i].delete();
        return false;
    }

    @Test
    void backEndEnvelopePostedToTheSeededHttpTransportIsUnpackedDeliveredAndStored() throws Exception {
        String content = "i21 order " + new VUID().getMessageID();
        // a back end's transport envelope, unpacked to its payload by the transport unpackaging
        assertEquals(200, post("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tr:transport-envelope xmlns:tr=\""
                + "http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging\"><tr:payload tr:contentType=\"text/plain\""
                + " tr:encoding=\"base64\">" + Base64.getEncoder().encodeToString(content.getBytes()) + "</tr:payload>"
                + "</tr:transport-envelope>", "Content-Type", "application/xml", "x-aux-sender-id", "222222222",
                "x-aux-receiver-id", "111111111", "x-aux-protocol", "Binary", "x-aux-protocol-version", "1.0",
                "x-aux-process-type", "Binary", "x-aux-process-version", "1.0", "x-aux-system-msg-id", content));
        assertTrue(EngineTestHost.await(() -> delivered(content) , 30000), "the posted payload is not delivered");
        assertTrue(Integer.parseInt(EngineTestHost.query("SELECT COUNT(*) FROM LG_MSG_ARCHIVE A JOIN LG_MEDIA M"
                + " ON M.MEDIAID = A.MSGSTORE_MEDIAID WHERE M.URI = 'file:///tmp/bcg/msg_store'")) > 0, "no message on the seeded media");
    }

    /** soap.sql's example web service, its sender authenticated as a user of the partner. */
    @Test
    void soapRequestIsRoutedByTheFirstChildOfItsBody() throws Exception {
        EngineTestHost.update("DELETE FROM PR_USER WHERE USERNAME = 'i21ws'");
        EngineTestHost.update("INSERT INTO PR_USER (PARTNERID, USERNAME, PASSWORD) VALUES (2, 'i21ws', ?)", TripleDES.encrypt("i21pw"));
        try {
            String id = new VUID().getMessageID();
            assertEquals(200, post("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<o:PlaceOrder xmlns:o=\"urn:bcg:example\">" + id + "</o:PlaceOrder></s:Body></s:Envelope>",
                    "Content-Type", "text/xml", "SOAPAction", "\"urn:bcg:example#PlaceOrder\"", "Authorization",
                    "Basic " + Base64.getEncoder().encodeToString("222222222/i21ws:i21pw".getBytes())));
            assertTrue(EngineTestHost.await(() -> delivered(id), 30000), "the SOAP request is not delivered");
        } finally {
            EngineTestHost.update("DELETE FROM PR_USER WHERE USERNAME = 'i21ws'");
        }
    }
}
