package com.ibm.bcg.consoleUI.action.handlerSelection;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The attributes pop-up of a handler with two attributes, just chosen for a gateway, opened for
 * editing, against the web app started in Jetty and MariaDB.
 */
class HandlerAttributePopUpViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        ConsoleTestServer.sql("INSERT INTO CF_HANDLER (HANDLERID, CLASSNAME, PROVIDERID) VALUES (92401, 'h24pop.Stamp', 1)");
        ConsoleTestServer.sql("INSERT INTO CF_HANDLERTYPE_XREF (HANDLERID, HANDLERTYPE) VALUES (92401, 'GATEWAY.PREPROCESS')");
        ConsoleTestServer.sql("INSERT INTO CF_HANDLERATTR (HANDLERID, ATTRNAME, ATTRVALUE) VALUES (92401, 'first', 'one'), (92401, 'second', 'two')");
        console = new ConsoleTestServer("h24popadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        ConsoleTestServer.sql("DELETE FROM CF_HANDLERATTR WHERE HANDLERID = 92401");
        ConsoleTestServer.sql("DELETE FROM CF_HANDLERTYPE_XREF WHERE HANDLERID = 92401");
        ConsoleTestServer.sql("DELETE FROM CF_HANDLER WHERE HANDLERID = 92401");
    }

    @Test
    void thePopUpShowsBothAttributesForEditing() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/gatewayNew.do");
        // the handler chosen on the page (moved from the available to the configured list), not yet saved
        String popUp = console.get(browser, "/handlerSelectionAttribute.do?handlerID=92401&selectedInstanceName=pre&instanceNames=pre"
            + "&pre_configuredHandlerKey=preHandlerList&pre_availableHandlerKey=WF_AVL_HANDLER_LIST&pre_configuredHandlers=92401"
            + "&selectedOrder=0&mode=readwrite&parentView=/jsp/gateway/gatewayEdit.jsp&parentModuleName=handler-gateway-module");
        assertTrue(popUp.contains("name=\"first\" size=\"30\" value=\"one\"") && popUp.contains("name=\"second\" size=\"30\" value=\"two\""), popUp);
    }
}
