/*
 * Checks the action where-used and save pages against a seeded database. The first test seeds
 * action 92460 and an interaction tied to it through CF_VALIDINTERACT_WF. It checks that the
 * where-used page lists the interaction by its routing object codes, that a non-numeric id
 * produces the failure message, and that a delete request leaves the action in place. The second
 * test seeds action 92461 with one XSLT step and one attribute, saves it through the edit form,
 * checks that the attribute survives, and checks that reusing the first action's name is refused.
 */
package com.ibm.bcg.consoleUI.action.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An action that an interaction uses is shown as used on its where-used page and is not deleted,
 * against the web app started in Jetty and MariaDB.
 */
class ActionWhereUsedViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        ConsoleTestServer.sql("INSERT INTO CF_ACTION (ACTIONID, ACTIONNAME) VALUES (92460, 'w24web-action')");
        // Both ends use the lowest routing object reference id, so the page names the same code
        // twice; the interaction id reuses 92460 so that clean can find every row by one number.
        ConsoleTestServer.sql("INSERT INTO CF_VALIDINTERACT (VALIDOBJINTERACTID, FRROUTINGOBJREFID, TOROUTINGOBJREFID)"
            + " SELECT 92460, MIN(ROUTINGOBJREFID), MIN(ROUTINGOBJREFID) FROM CF_ROUTINGOBJREF");
        ConsoleTestServer.sql("INSERT INTO CF_VALIDINTERACT_WF (VALIDOBJINTERACTID, WORKFLOWID) VALUES (92460, 92460)");
        console = new ConsoleTestServer("w24webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        ConsoleTestServer.sql("DELETE FROM CF_VALIDINTERACT_WF WHERE VALIDOBJINTERACTID = 92460");
        ConsoleTestServer.sql("DELETE FROM CF_VALIDINTERACT WHERE VALIDOBJINTERACTID = 92460");
        ConsoleTestServer.sql("DELETE FROM CF_ACTION WHERE ACTIONID = 92460");
        // Rows of action 92461 come from the second test; step attributes and steps go before
        // their CF_ACTION row.
        ConsoleTestServer.sql("DELETE FROM CF_ACTIONSTEPATTR WHERE ACTIONID = 92461");
        ConsoleTestServer.sql("DELETE FROM CF_ACTIONSTEP WHERE ACTIONID = 92461");
        ConsoleTestServer.sql("DELETE FROM CF_ACTION WHERE ACTIONID = 92461");
    }

    @Test
    void anActionAnInteractionUsesIsShownAsUsedAndKept() throws Exception {
        HttpClient browser = console.logOn();
        // Orders by ROUTINGOBJREFID and takes the first, the same reference as MIN in start, so
        // the expected entry reads, for example, "<li>X / X</li>" for code X.
        String code = ConsoleTestServer.value("SELECT O.ROUTINGOBJCD FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O"
            + " ON O.ROUTINGOBJID = R.ROUTINGOBJID ORDER BY R.ROUTINGOBJREFID LIMIT 1");
        String page = console.get(browser, "/workflowWhereUsed.do?workflowId=92460");
        assertTrue(page.contains("<li>" + code + " / " + code + "</li>"), page);
        // A workflowId that is not a number must produce the failure message and not an error
        // page.
        page = console.get(browser, "/workflowWhereUsed.do?workflowId=w24web");
        assertTrue(page.contains("<li>The request failed.</li>"), page);
        // The list page is loaded before the delete request, as the browser flow does.
        console.get(browser, "/workflowList.do");
        console.get(browser, "/workflowDelete.do?workflowId=92460&workflowDisplayName=w24web-action");
        // The name is still stored, which shows the delete was refused for an action an
        // interaction uses.
        assertEquals("w24web-action", ConsoleTestServer.value("SELECT ACTIONNAME FROM CF_ACTION WHERE ACTIONID = 92460"));
    }

    @Test
    void anActionSavedWithoutEditingItsStepsKeepsTheirAttributes() throws Exception {
        String xslt = "com.ibm.bcg.translation.protocol.translators.xslt.XSLTranslationFactory";
        ConsoleTestServer.sql("INSERT INTO CF_ACTION (ACTIONID, ACTIONNAME, PROVIDERFLG) VALUES (92461, 'w24web-xslt', 1)");
        ConsoleTestServer.sql("INSERT INTO CF_ACTIONSTEP (ACTIONID, STEPSEQ, CLASSNAME) VALUES (92461, 1, '" + xslt + "')");
        ConsoleTestServer.sql("INSERT INTO CF_ACTIONSTEPATTR (ACTIONID, STEPSEQ, ATTRNAME, ATTRVALUE) VALUES (92461, 1, 'map', 'a.xsl')");
        HttpClient browser = console.logOn();
        console.get(browser, "/workflowEdit.do?workflowId=92461");
        // Field names and values alternate in this array, so index 3 is the display name, which is
        // changed later. wf_configuredHandlers is the id of the handler whose class matches the
        // seeded step, so the posted handler list matches the existing step.
        String[] fields = { "workflowId", "92461", "workflowDisplayName", "w24web-xslt", "enabledFlg", "true",
            "instanceNames", "wf", "wf_configuredHandlerKey", "WF_CFG_HANDLER_LIST", "wf_availableHandlerKey", "WF_AVL_HANDLER_LIST",
            "wf_configuredHandlers", ConsoleTestServer.value("SELECT HANDLERID FROM CF_HANDLER WHERE CLASSNAME = '" + xslt + "'") };
        console.post(browser, "/workflowSave.do", fields);
        // CONCAT_WS joins the step number and the attribute value, so "1 a.xsl" means step 1 still
        // carries its map value after a save that sent no attributes.
        assertEquals("1 a.xsl", ConsoleTestServer.value("SELECT CONCAT_WS(' ', STEPSEQ, ATTRVALUE) FROM CF_ACTIONSTEPATTR WHERE ACTIONID = 92461"));
        // Another action's name is refused, and the list says so.
        console.get(browser, "/workflowEdit.do?workflowId=92461");
        // Renames to the first test's action name; the form is reloaded before posting, as a
        // browser would.
        fields[3] = "w24web-action";
        assertTrue(console.post(browser, "/workflowSave.do", fields).contains("<li>The request failed.</li>"));
    }
}
