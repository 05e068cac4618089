package com.ibm.bcg.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A document the BPE stores in the message store (MessageStoreDbImpl.storeByInsert) keeps its
 * metadata, which the console's raw message page reads back with the transport headers.
 */
class MessageStoreMetadataTest {

    @BeforeAll
    static void start() throws Exception {
        EngineTestHost.start(Collections.emptyMap());
        File media = Files.createTempDirectory("msgstore").toFile();
        EngineTestHost.update("UPDATE LG_MEDIA SET CURRENTFLG = 12 WHERE CURRENTFLG = 1 AND TYPEFLG = 2");
        EngineTestHost.update("INSERT INTO LG_MEDIA (MEDIAID, URI, TYPEFLG, CURRENTFLG) VALUES (91301, ?, 2, 1)", "file://" + media.getPath());
    }

    @AfterAll
    static void stop() throws Exception {
        EngineTestHost.update("DELETE FROM LG_MSG_ARCHIVE WHERE MSGSTORE_MEDIAID = 91301");
        EngineTestHost.update("DELETE FROM LG_MEDIA WHERE MEDIAID = 91301");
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
}
