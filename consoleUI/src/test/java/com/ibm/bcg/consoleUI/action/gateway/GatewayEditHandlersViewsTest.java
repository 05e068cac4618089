/*
 * Checks that a pre-process handler chosen on an existing gateway's edit page is stored with that
 * gateway. One session creates a File Directory gateway. A second, fresh session opens that
 * gateway through the list and edit pages and saves it with handler 92402 configured. The test
 * then reads the handler link from CF_GWYHANDLER_XREF. The seeded handler and the test gateway are
 * removed before the console starts and after it stops.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A pre-process handler chosen on an opened gateway's page (gatewayEdit.do, in a new session) is
 * stored with the gateway, against the web app started in Jetty and MariaDB.
 */
class GatewayEditHandlersViewsTest {

    private static final String TOKEN = "org.apache.struts.taglib.html.TOKEN";

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // Seeds handler 92402 as a gateway pre-process handler so that it is offered on the edit
        // page.
        ConsoleTestServer.sql("INSERT INTO CF_HANDLER (HANDLERID, CLASSNAME, PROVIDERID) VALUES (92402, 'e24web.Stamp', 1)");
        ConsoleTestServer.sql("INSERT INTO CF_HANDLERTYPE_XREF (HANDLERID, HANDLERTYPE) VALUES (92402, 'GATEWAY.PREPROCESS')");
        console = new ConsoleTestServer("e24webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // The link rows are deleted first, then the type rows, then the handler they all refer to.
        ConsoleTestServer.sql("DELETE FROM CF_GWYHANDLER_XREF WHERE HANDLERID = 92402");
        ConsoleTestServer.sql("DELETE FROM CF_HANDLERTYPE_XREF WHERE HANDLERID = 92402");
        ConsoleTestServer.sql("DELETE FROM CF_HANDLER WHERE HANDLERID = 92402");
        ConsoleTestServer.sql("DELETE FROM PR_GWYATTR WHERE GATEWAYID IN (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'e24webFiles')");
        ConsoleTestServer.sql("DELETE FROM PR_GATEWAY WHERE GATEWAYNAME = 'e24webFiles'");
    }

    private static String token(String page) {
        // The offset of 14 skips the text TOKEN" value=" to land on the token's first character.
        int at = page.indexOf("TOKEN\" value=\"") + 14;
        return page.substring(at, page.indexOf('"', at));
    }

    @Test
    void aHandlerChosenOnTheEditPageIsStored() throws Exception {
        String[] fields = { "mode", "create", "gatewayName", "e24webFiles", "description", "", "transportId", "6",
            "targetURL", "file:/tmp/bcg/e24web/", "retryCount", "3", "retryInterval", "300", "threadNbr", "1", "connTimeout", "120",
            "enabledFlg", "true", "offlineFlg", "false", "proxyId", "0", TOKEN, "" };
        // The first session creates the gateway using the token from its own new-gateway form.
        HttpClient creator = console.logOn();
        fields[fields.length - 1] = token(console.get(creator, "/gatewayNew.do"));
        console.post(creator, "/gatewayCreate.do", fields);
        String gatewayId = ConsoleTestServer.value("SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'e24webFiles'");

        // The edit runs in a second session, so it cannot rely on anything the creating session
        // left behind.
        HttpClient browser = console.logOn();
        console.get(browser, "/gatewayList.do");
        String edit = console.get(browser, "/gatewayEdit.do?gatewayId=" + gatewayId);
        assertTrue(edit.contains("92402: e24web.Stamp"), edit);
        // Twelve extra slots hold six name/value pairs: the gateway id and the handler fields.
        String[] save = java.util.Arrays.copyOf(fields, fields.length + 12);
        // Slot 1 is the value of "mode"; the save is posted in readonly mode.
        save[1] = "readonly";
        // The token must come from the edit page, which is the form this session was last given.
        save[fields.length - 1] = token(edit);
        // Picks handler 92402 for the pre instance and leaves the post instance empty.
        System.arraycopy(new String[] { "gatewayId", gatewayId, "instanceNames", "pre;post", "pre_configuredHandlerKey", "preHandlerList",
            "pre_availableHandlerKey", "WF_AVL_HANDLER_LIST", "pre_configuredHandlers", "92402", "post_configuredHandlers", "" },
            0, save, fields.length, 12);
        console.post(browser, "/gatewaySave.do", save);
        // The saved gateway must now have 92402 as its single handler link.
        assertEquals("92402", ConsoleTestServer.value("SELECT HANDLERID FROM CF_GWYHANDLER_XREF WHERE GATEWAYID = " + gatewayId));
    }
}
