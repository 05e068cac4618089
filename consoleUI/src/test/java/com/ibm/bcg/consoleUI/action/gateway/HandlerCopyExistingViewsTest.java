/*
 * Checks that copying a gateway handler under a class name that is already registered is refused.
 * Handler 92490 with class c24web.Stamp is seeded before the console starts. The copy form is
 * opened and then submitted with that same class name. The page must show the readable message and
 * not the raw message key.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Copying a gateway handler onto a class that is there already is refused with its message,
 * against the web app started in Jetty and MariaDB.
 */
class HandlerCopyExistingViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // Seeds the handler whose class name the copy will collide with.
        ConsoleTestServer.sql("INSERT INTO CF_HANDLER (HANDLERID, CLASSNAME, PROVIDERID) VALUES (92490, 'c24web.Stamp', 1)");
        ConsoleTestServer.sql("INSERT INTO CF_HANDLERTYPE_XREF (HANDLERID, HANDLERTYPE) VALUES (92490, 'GATEWAY.PREPROCESS')");
        console = new ConsoleTestServer("c24webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // The type row is deleted before the handler row it refers to.
        ConsoleTestServer.sql("DELETE FROM CF_HANDLERTYPE_XREF WHERE HANDLERID = 92490");
        ConsoleTestServer.sql("DELETE FROM CF_HANDLER WHERE HANDLERID = 92490");
    }

    @Test
    void aCopyOntoAnExistingClassShowsItsMessage() throws Exception {
        HttpClient browser = console.logOn();
        // The copy page is opened first, in the same session, before its form is posted.
        console.get(browser, "/handlerGatewayCopy.do?id=92490");
        String page = console.post(browser, "/handlerGatewayCopyCreate.do", "handlerClassName", "c24web.Stamp",
            "handlerType", "GATEWAY.PREPROCESS", "description", "copied", "attribCount", "0");
        // The refusal must show resolved text; the raw key would appear if the message were not
        // found.
        assertTrue(page.contains("One of that name exists already") && !page.contains("handlerUpload.error.handlerExist"), page);
    }
}
