package com.ibm.bcg.server;

import com.ibm.bcg.host.EngineTestHost;

import java.io.File;
import java.nio.file.Files;

/**
 * The document manager stores the documents on the current media (LG_MEDIA): a test's own
 * non-repudiation and message store folders for its run, the database's media put back after it.
 */
final class TestMedia {

    private TestMedia() {
    }

    static void use() throws Exception {
        restore();
        File media = Files.createTempDirectory("media").toFile();
        new File(media, "non_rep").mkdir();
        new File(media, "msg_store").mkdir();
        EngineTestHost.update("UPDATE LG_MEDIA SET CURRENTFLG = 11 WHERE CURRENTFLG = 1");
        EngineTestHost.update("INSERT INTO LG_MEDIA (MEDIAID, URI, TYPEFLG, CURRENTFLG) VALUES (92791, ?, 1, 1), (92792, ?, 2, 1)",
                "file://" + media.getPath() + "/non_rep", "file://" + media.getPath() + "/msg_store");
    }

    static void restore() throws Exception {
        EngineTestHost.update("DELETE FROM LG_MEDIA WHERE MEDIAID IN (92791, 92792)");
        EngineTestHost.update("UPDATE LG_MEDIA SET CURRENTFLG = 1 WHERE CURRENTFLG = 11");
    }
}
