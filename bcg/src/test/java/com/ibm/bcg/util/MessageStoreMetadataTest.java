/*
 * Stores business documents through MessageStoreDbImpl and NonRepudiationDbImpl and reads them
 * back from the database. start points storage at two fresh temporary directories: it parks the
 * current LG_MEDIA rows under a marker flag and inserts media 91301 and 91302 as current. stop
 * removes archive rows that refer to the two media, deletes the media and restores the parked
 * rows. One test stores a transport header map and reads it back through BCGBDOMetaDataXML. The
 * other stores a header file beside the content and reads it back through fetchBinary.
 */
package com.ibm.bcg.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A document the BPE stores in the message store (MessageStoreDbImpl.storeByInsert) keeps its
 * metadata, which the console's raw message page reads back with the transport headers; its
 * non-repudiation copy (NonRepudiationDbImpl) keeps the transport headers file too.
 */
class MessageStoreMetadataTest {

    @BeforeAll
    static void start() throws Exception {
        EngineTestHost.start(Collections.emptyMap());
        File media = Files.createTempDirectory("msgstore").toFile();
        File nonRep = Files.createTempDirectory("nonrep").toFile();
        // 12 only marks the rows that were current so stop can find them again: 1 becomes 12 here,
        // and 12 becomes 1 after the tests.
        EngineTestHost.update("UPDATE LG_MEDIA SET CURRENTFLG = 12 WHERE CURRENTFLG = 1");
        // 91301 gets the message-store directory and 91302 the non-repudiation one, matching the
        // MSGSTORE_MEDIAID and NONREP_MEDIAID columns stop deletes by.
        EngineTestHost.update("INSERT INTO LG_MEDIA (MEDIAID, URI, TYPEFLG, CURRENTFLG) VALUES (91301, ?, 2, 1), (91302, ?, 1, 1)",
                "file://" + media.getPath(), "file://" + nonRep.getPath());
    }

    @AfterAll
    static void stop() throws Exception {
        // Archive rows that reference the test media are deleted before the media rows themselves;
        // only then do the parked rows get their flag back.
        EngineTestHost.update("DELETE FROM LG_MSG_ARCHIVE WHERE MSGSTORE_MEDIAID = 91301 OR NONREP_MEDIAID = 91302");
        EngineTestHost.update("DELETE FROM LG_MEDIA WHERE MEDIAID IN (91301, 91302)");
        EngineTestHost.update("UPDATE LG_MEDIA SET CURRENTFLG = 1 WHERE CURRENTFLG = 12");
    }

    @Test
    void aStoredDocumentsMetadataIsReadBackWithItsTransportHeaders() throws Exception {
        String vuid = new VUID().getMessageID();
        File content = Files.createTempFile("doc", ".txt").toFile();
        Files.write(content.toPath(), "order".getBytes());
        BusinessDocument doc = new BusinessDocument(vuid, content);
        HashMap headers = new HashMap();
        headers.put("x-aux-sender-id", "222222222");
        doc.setTransportHeaders(headers);
        new MessageStoreDbImpl().storeByInsert(doc, true);
        assertEquals("222222222", BCGBDOMetaDataXML.deserializeFromDB(vuid).getTransportHeaders().get("x-aux-sender-id"));
    }

    @Test
    void aNonRepudiatedDocumentKeepsItsTransportHeaders() throws Exception {
        String vuid = new VUID().getMessageID();
        File content = Files.createTempFile("doc", ".txt").toFile();
        Files.write(content.toPath(), "order".getBytes());
        File header = Files.createTempFile("doc", ".vhd").toFile();
        // One header line ending in CRLF; fetchBinary must hand back these exact bytes in its
        // third stream.
        Files.write(header.toPath(), "x-aux-sender-id: 222222222\r\n".getBytes());
        BusinessDocument doc = new BusinessDocument(vuid, content);
        // The header file reaches store only through the document's HeaderFilePath value, not
        // through a transport header map.
        doc.setValue("HeaderFilePath", header);
        new NonRepudiationDbImpl().store(doc, content.getAbsolutePath());
        InputStream[] stored = new NonRepudiationDbImpl().fetchBinary(vuid);
        assertNotNull(stored[2], "no headers stored");
        assertEquals("x-aux-sender-id: 222222222\r\n", new String(stored[2].readAllBytes()));
    }
}
