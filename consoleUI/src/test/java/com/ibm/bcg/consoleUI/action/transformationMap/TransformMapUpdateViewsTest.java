/*
 * Updates transformation maps over HTTP. It checks that a map can be updated under the file name
 * it already holds, and that an update naming a file held by another map is refused and leaves
 * that map's content unchanged. start() inserts two maps and links the second to the shipped SOAP
 * flow's contexts. clean() removes everything with a t24web description before the server starts
 * and after it stops.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A transformation map updated with a new file of its own file name, and one refused a file name
 * that another map holds, against the web app started in Jetty and MariaDB.
 */
class TransformMapUpdateViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // the upload helper posts its file as upload.txt
        ConsoleTestServer.sql("INSERT INTO CF_TRANSFORMMAP (TRANSFORMMAPFILENAME, TRANSFORMMAP, TRANSFORMMAPDESC) VALUES ('upload.txt', '<old/>', 't24web')");
        // The second map holds other.txt. Its update below still uploads a file named upload.txt,
        // which the first map owns.
        ConsoleTestServer.sql("INSERT INTO CF_TRANSFORMMAP (TRANSFORMMAPFILENAME, TRANSFORMMAP, TRANSFORMMAPDESC) VALUES ('other.txt', '<other/>', 't24web other')");
        // between the shipped SOAP flow's contexts (soap.sql)
        ConsoleTestServer.sql("INSERT INTO CF_TRANSFORMMAP_RO SELECT TRANSFORMMAPID, 21232, 21232 FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPDESC = 't24web other'");
        // The server starts only after the rows exist, so the maps are present for the first page
        // it serves.
        console = new ConsoleTestServer("t24webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // The CF_TRANSFORMMAP_RO rows are found through their maps' descriptions, so they must be
        // deleted while the map rows still exist. LIKE 't24web%' also catches the description
        // changed to 't24web updated'.
        ConsoleTestServer.sql("DELETE FROM CF_TRANSFORMMAP_RO WHERE TRANSFORMMAPID IN (SELECT TRANSFORMMAPID FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPDESC LIKE 't24web%')");
        ConsoleTestServer.sql("DELETE FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPDESC LIKE 't24web%'");
    }

    @Test
    void aMapIsUpdatedUnderItsOwnFileName() throws Exception {
        String id = ConsoleTestServer.value("SELECT TRANSFORMMAPID FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPDESC = 't24web'");
        HttpClient browser = console.logOn();
        // The update page is opened before saving, as a browser would, so the save follows the
        // same session flow.
        console.get(browser, "/updateTransformMap.do?mapId=" + id);
        String page = console.upload(browser, "/saveTransformMaps.do", "map", "<new/>", "id", id, "name", "upload.txt",
            "description", "t24web updated");
        // The uploaded file name, upload.txt, is already held by this same map, so it must not
        // count as taken.
        assertFalse(page.contains("exists already"), page);
        assertEquals("<new/>", ConsoleTestServer.value("SELECT TRANSFORMMAP FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPID = " + id));
        assertEquals("t24web updated", ConsoleTestServer.value("SELECT TRANSFORMMAPDESC FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPID = " + id));
    }

    @Test
    void aFileNameOfAnotherMapIsRefusedWithoutSayingUpdated() throws Exception {
        String id = ConsoleTestServer.value("SELECT TRANSFORMMAPID FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPDESC = 't24web other'");
        HttpClient browser = console.logOn();
        console.get(browser, "/updateTransformMap.do?mapId=" + id);
        String page = console.upload(browser, "/saveTransformMaps.do", "map", "<new/>", "id", id, "name", "other.txt",
            "description", "t24web other");
        // The refusal is checked both ways: the duplicate message is shown, and the success
        // message is not.
        assertTrue(page.contains("exists already") && !page.contains("File updated"), page);
        // The stored content stays <other/>, so the refused upload changed nothing.
        assertEquals("<other/>", ConsoleTestServer.value("SELECT TRANSFORMMAP FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPID = " + id));
    }
}
