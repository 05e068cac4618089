/*
 * Sets up a pipeline named main with a temp inbound directory, a freshly named BPE queue and a
 * local work manager, then starts the DA engine bean. It hands one document to the document
 * manager through DocumentProcessingImpl, waits for the BusinessDocument on the queue, and checks
 * its VUID, location, content type and headers. The receiver exists and the connection is started
 * before the engine starts, so the queued message cannot be missed. The finally block stops the
 * engine and clears the system properties, so later tests in this JVM do not read this pipeline's
 * settings.
 */
package com.ibm.bcg.server.dae;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.GatewayHost;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.DocumentProcessingImpl;

import commonj.work.LocalWorkManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

/**
 * D1: a document a receiver hands to the document manager (content, transport headers and
 * metadata in the inbound directory) is picked up by the document acquisition engine that its
 * startup bean starts, and queued to the business process engine as a BusinessDocument.
 */
class DAEngineTest {

    @Test
    void receivedDocumentIsQueuedToTheBPE() throws Exception {
        File inbound = Files.createTempDirectory("router_in").toFile();
        // The nanoTime suffix gives a queue name no earlier run has used, so only this test's
        // document can arrive on it.
        String queueName = "dynamicQueues/bcg.test.bpe_in." + System.nanoTime();
        // The .main suffix ties each setting to the pipeline name bound below as bcg.pipline, like
        // the work manager name BCGWorkManagermain.
        System.setProperty("bcg.vms_inbound_directory.main", inbound.getPath());
        System.setProperty("bcg.oaq_bpe_in.main", queueName);
        System.setProperty("bcg.inbound_poll_interval.main", "100");
        System.setProperty("bcg.in_thread_count.main", "1");
        System.setProperty("bcg.bpe_max_file_size", "1000000");
        GatewayHost.bind();
        InitialContext ctx = new InitialContext();
        ctx.rebind("java:comp/env/bcg.pipline", "main");
        LocalWorkManager workManager = new LocalWorkManager();
        ctx.rebind("java:comp/env/wm/BCGWorkManagermain", workManager);

        // JNDI factory, URL and connection factory are read from RouterProperty to look up the BPE
        // queue and connect to it.
        RouterProperty props = RouterProperty.getInstance();
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, props.getProp("bcg.jms.jndi_factory"));
        env.put(Context.PROVIDER_URL, props.getProp("bcg.jms.context_url"));
        InitialContext jms = new InitialContext(env);
        QueueConnection conn = ((QueueConnectionFactory) jms.lookup(props.getProp("bcg.jms.queue.factory")))
                .createQueueConnection();
        DAEngineBean dae = new DAEngineBean();
        try {
            QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            QueueReceiver receiver = session.createReceiver((Queue) jms.lookup(queueName));
            conn.start();
            assertTrue(dae.start());

            String vuid = new VUID().getMessageID();
            File content = File.createTempFile("order", ".xml");
            Files.write(content.toPath(), "<order/>".getBytes("UTF-8"));
            HashMap transportHdr = new HashMap();
            transportHdr.put("Content-Type", "application/xml");
            HashMap bcgHdr = new HashMap();
            bcgHdr.put("VUID", vuid);
            // DAELocation points the document at the inbound directory that the engine polls.
            bcgHdr.put("DAELocation", inbound.getPath());
            bcgHdr.put("content-type", "application/xml");
            bcgHdr.put("x-aux-sender-id", "123456789");
            // process must return SUCCESS before the wait, or nothing would be queued for the
            // receiver.
            assertEquals(DocumentProcessingImpl.SUCCESS, new DocumentProcessingImpl().process(content, transportHdr, bcgHdr));

            // Waits up to 20 seconds for the engine's poll and hand-off.
            ObjectMessage msg = (ObjectMessage) receiver.receive(20000);
            assertNotNull(msg, "nothing queued to the BPE");
            BusinessDocument doc = (BusinessDocument) msg.getObject();
            // The expected location below is bcg.bpe_temp_directory.main/Inbound/process/, then
            // the date from Util, then 0, then the VUID's last two characters, then the VUID. For
            // example, a VUID ending in 7f lands under .../0/7f/ followed by the VUID.
            assertEquals(vuid, doc.getVUID());
            // the content is worked on in the BPE's in-process directory, out of the polled one
            assertEquals(new File(props.getProp("bcg.bpe_temp_directory.main"), "Inbound/process/"
                    + com.ibm.bcg.util.Util.getCurrentDateTimeYYYYDDMM() + "/0/" + vuid.substring(vuid.length() - 2) + "/" + vuid), doc.getLocation());
            // The content file is no longer in the polled directory.
            assertFalse(new File(inbound, vuid + ".vcm").exists());
            assertEquals("application/xml", doc.getContentType());
            assertEquals("123456789", doc.getValue("x-aux-sender-id"));
            assertEquals("application/xml", doc.getTransportHeaders().get("Content-Type"));
            assertFalse(new File(inbound, vuid + ".vmd").exists(), "the metadata is handed on once");
        } finally {
            // The engine stops before the JMS connection closes and the work manager it ran on
            // shuts down.
            dae.stop();
            conn.close();
            workManager.shutdown();
            for (String name : new String[] { "bcg.vms_inbound_directory.main", "bcg.oaq_bpe_in.main",
                    "bcg.inbound_poll_interval.main", "bcg.in_thread_count.main", "bcg.bpe_max_file_size" })
                System.clearProperty(name);
        }
    }
}
