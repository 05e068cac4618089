package com.ibm.bcg.server.receiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The receiver manager, started as the container starts its startup bean, runs the directory
 * receiver of the FileDirectory target configured in the database: a file dropped into the
 * target's Documents/Production folder is handed to the document manager's inbound directory.
 */
class DirectoryReceiverTest {

    @BeforeAll
    static void start() throws Exception {
        ReceiverTestHost.start();
        assertTrue(ReceiverTestHost.started);
    }

    @Test
    void droppedFileReachesTheInboundDirectory() throws Exception {
        File dest = new File(ReceiverTestHost.docRoot, "Documents/Production");
        dest.mkdirs();
        File dropped = new File(dest, "order.xml");
        Files.write(dropped.toPath(), "<order id='1'/>".getBytes());

        Properties meta = ReceiverTestHost.awaitDocument(ReceiverTestHost.inbound, "<order id='1'/>");
        assertNotNull(meta, "no document in the inbound directory");
        String vuid = meta.getProperty("VUID");
        assertEquals("Production", meta.getProperty("ReceiverDestinationType"));
        assertEquals("order.xml", meta.getProperty("x-aux-in-file-name"));
        assertTrue(new File(ReceiverTestHost.inbound, vuid + ".vhd").exists());
        assertFalse(dropped.exists(), "the received file stays in the receiver's folder");
    }
}
