package com.ibm.bcg.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ibm.bcg.server.receiver.ReceiverTestHost;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The HTTP receiver servlet, in Jetty as the receiver web application, hands a document posted
 * to the HTTP target's URI to the inbound directory, and refuses a URI of no target. A request to
 * the synchronous target waits until the document manager posts the response to the
 * SyncResponse servlet.
 */
class HttpRcvrServletTest {

    /**
     * Shared by all tests; started once and stopped once.
     */
    private static Server jetty;

    @BeforeAll
    static void start() throws Exception {
        ReceiverTestHost.start();
        // Port 0 lets Jetty choose a free port, which connect() reads back through getURI().
        jetty = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(HttpRcvrServlet.class, "/bcgreceiver/*");
        context.addServlet(SyncResponse.class, "/Receiver/SyncResponse");
        jetty.setHandler(context);
        jetty.start();
    }

    @AfterAll
    static void stop() throws Exception {
        jetty.stop();
    }

    /**
     * Opens a POST with output enabled but writes nothing. Callers either write a body or close
     * the stream before reading the response.
     */
    private static HttpURLConnection connect(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + jetty.getURI().getPort() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        return c;
    }

    /**
     * Sends the body with the platform default charset, which is enough for the ASCII bodies used
     * here. x-aux-in-file-name gives the document a file name.
     */
    private static HttpURLConnection post(String path, String body) throws Exception {
        HttpURLConnection c = connect(path);
        c.setRequestProperty("Content-Type", "application/xml");
        c.setRequestProperty("x-aux-in-file-name", "po.xml");
        try (OutputStream out = c.getOutputStream()) {
            // The stream is closed before returning, so the whole body is sent before the caller
            // reads the response.
            out.write(body.getBytes());
        }
        return c;
    }

    @Test
    void postedDocumentReachesTheInboundDirectory() throws Exception {
        HttpURLConnection c = post(ReceiverTestHost.HTTP_TARGET_URI, "<po/>");
        // Reading the response code completes the exchange.
        assertEquals(200, c.getResponseCode());
        // The UUID header carries the VUID that names both the .vmd and the .vcm file.
        String vuid = c.getHeaderField("UUID");
        assertNotNull(vuid);
        File vmd = new File(ReceiverTestHost.inbound, vuid + ".vmd");
        Properties meta = new Properties();
        meta.load(Files.newInputStream(vmd.toPath()));
        // requestURI in the metadata records the target path the document was posted to.
        assertEquals(ReceiverTestHost.HTTP_TARGET_URI, meta.getProperty("requestURI"));
        assertEquals("<po/>", new String(Files.readAllBytes(new File(ReceiverTestHost.inbound, vuid + ".vcm").toPath())));
    }

    @Test
    void toBusinessIdIsTheToParameterOfTheQuery() throws Exception {
        // Only the to parameter is asserted; from is sent but nothing is checked for it.
        HttpURLConnection c = post(ReceiverTestHost.HTTP_TARGET_URI + "?to=123456789&from=987654321", "<po/>");
        assertEquals(200, c.getResponseCode());
        Properties meta = new Properties();
        meta.load(Files.newInputStream(new File(ReceiverTestHost.inbound, c.getHeaderField("UUID") + ".vmd").toPath()));
        assertEquals("123456789", meta.getProperty("vcToID"));
    }

    @Test
    void postToNoTargetIsForbidden() throws Exception {
        // A path under the servlet mapping with no configured target must get 403.
        assertEquals(403, post("/bcgreceiver/nowhere", "<po/>").getResponseCode());
    }

    @Test
    void synchronousRequestGetsTheDocumentManagersResponse() throws Exception {
        // A FutureTask hands back the result, or any exception, through get(). It runs on its own
        // thread because getInputStream blocks until the response has been posted.
        FutureTask<String> request = new FutureTask<>(() -> {
            HttpURLConnection c = post(ReceiverTestHost.SYNC_TARGET_URI, "<rfq/>");
            try (InputStream in = c.getInputStream()) {
                return c.getResponseCode() + " " + new String(in.readAllBytes());
            }
        });
        new Thread(request).start();

        // Returns the metadata of the document whose content is <rfq/>, or null if none arrives in
        // time.
        Properties meta = ReceiverTestHost.awaitDocument(ReceiverTestHost.syncInbound, "<rfq/>");
        assertNotNull(meta, "no document in the synchronous inbound directory");
        String vuid = meta.getProperty("VUID");
        // ReplyToMessageId must equal the VUID, because that is the value SyncResponse is given
        // below to find the waiting request.
        assertEquals(vuid, meta.getProperty("ReplyToMessageId"));

        // Only the file's path is sent, in the ResponseFile header; the expected body <quote/>
        // shows the content is read from that file.
        File answer = new File(ReceiverTestHost.tmp, "quote.xml");
        Files.write(answer.toPath(), "<quote/>".getBytes());
        HttpURLConnection response = connect("/Receiver/SyncResponse");
        response.setRequestProperty("ReplyToMessageId", vuid);
        response.setRequestProperty("ResponseStatus", "200");
        response.setRequestProperty("ResponseFile", answer.getPath());
        // Closing the output stream sends an empty-body POST; the headers carry the whole
        // response.
        response.getOutputStream().close();
        assertEquals(200, response.getResponseCode());

        // Waits at most 20 seconds; the result joins the status code and the body with a space.
        assertEquals("200 <quote/>", request.get(20, TimeUnit.SECONDS));
    }
}
