package com.ibm.bcg.server.receiver.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.bcg.server.receiver.ReceiverTestHost;
import com.ibm.j2ca.ftp.record.FTPInputStreamRecord;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import javax.resource.ResourceException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SFTP MDB, called as the FTP adapter calls its endpoint with a file it retrieved into the
 * event directory of an activation specification, hands the file to the inbound directory as a
 * document of the SFTP receiver target of that name (sftpTarget, configured by ReceiverTestHost).
 */
class SFTP_MDBBeanTest {

    /** the suffix the adapter appends to a retrieved file's name */
    private static final String SUFFIX = "_01234567890123456789012";

    @BeforeAll
    static void start() throws Exception {
        ReceiverTestHost.start();
    }

    @Test
    void retrievedFileReachesTheInboundDirectory() throws Exception {
        File eventDir = new File(Files.createTempDirectory("sftp").toFile(), "sftpTarget");
        eventDir.mkdirs();
        Files.write(new File(eventDir, "invoice.edi" + SUFFIX).toPath(), "ISA*00*".getBytes());

        new SFTP_MDBBean().onNotification(null, new FTPInputStreamRecord(eventDir.getPath(), "invoice.edi" + SUFFIX,
                "localhost", "UTF-8", "application/edi-x12"));

        Properties meta = ReceiverTestHost.awaitDocument(ReceiverTestHost.inbound, "ISA*00*");
        assertNotNull(meta, "no document in the inbound directory");
        assertEquals("Production", meta.getProperty("ReceiverDestinationType"));
        assertEquals("sftpTarget", meta.getProperty("requestURI"));
        assertEquals("application/edi-x12", meta.getProperty("content-type"));
        assertEquals("invoice.edi", meta.getProperty("x-aux-in-file-name"));
    }

    @Test
    void fileOfAnUnknownActivationSpecIsRefused() throws Exception {
        File eventDir = new File(Files.createTempDirectory("sftp").toFile(), "noSuchTarget");
        eventDir.mkdirs();
        Files.write(new File(eventDir, "x.edi" + SUFFIX).toPath(), "x".getBytes());
        assertThrows(ResourceException.class, () -> new SFTP_MDBBean().onNotification(null,
                new FTPInputStreamRecord(eventDir.getPath(), "x.edi" + SUFFIX, "localhost", "UTF-8", "text/plain")));
    }
}
