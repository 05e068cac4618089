/*
 * Drives the console's handler screens over HTTP and checks the rows they leave in the database.
 * It covers importing a gateway handler definition (validate only, refused, committed, duplicate,
 * too long, updated), editing its attribute, copying it under another type and deleting it. It
 * also covers picking a handler for a target on the target's page, and the failure page for a
 * handler id that has no row. One ConsoleTestServer serves every test. clean() runs before it
 * starts and after it stops, so rows carrying the h11web prefix are gone on both sides of the
 * class. Each test logs on for its own HttpClient session, and reads ids and stored values
 * straight from SQL.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Handler import, edit, copy and removal, and a target's handlers on its page, through HTTP against the
 * web app started in Jetty and MariaDB.
 */
class HandlerViewsTest {

    /**
     * Handler definition template whose single %s is the handler type; it declares one attribute,
     * prefix, with default A. "stamps" occurs only in the description, so replacing it changes
     * nothing else.
     */
    private static final String DEFINITION = "<HandlerDefinition><HandlerClassName>h11web.Stamp</HandlerClassName>"
        + "<Description>stamps</Description><HandlerTypes><HandlerTypeValue>%s</HandlerTypeValue></HandlerTypes>"
        + "<HandlerAttributes><ComponentAttribute><AttributeName>prefix</AttributeName>"
        + "<AttributeDefaultValue>A</AttributeDefaultValue></ComponentAttribute></HandlerAttributes></HandlerDefinition>";

    /**
     * Shared by all tests; created in start() and stopped in stop().
     */
    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Runs before the server starts, so leftovers from an aborted run cannot make the first
        // commit report "exists already".
        clean();
        console = new ConsoleTestServer("h11webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Rows that point at a receiver config or handler by id are deleted before the rows they
        // point at. The LIKE 'h11web%' pattern catches h11web.Stamp, h11web.Stamp2, h11web.Long
        // and the h11webDir receiver.
        ConsoleTestServer.sql("DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID IN (SELECT RCVCONFIGID FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 'h11web%')");
        ConsoleTestServer.sql("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 'h11web%'");
        ConsoleTestServer.sql("DELETE FROM CF_HANDLERATTR WHERE HANDLERID IN (SELECT HANDLERID FROM CF_HANDLER WHERE CLASSNAME LIKE 'h11web%')");
        ConsoleTestServer.sql("DELETE FROM CF_HANDLERTYPE_XREF WHERE HANDLERID IN (SELECT HANDLERID FROM CF_HANDLER WHERE CLASSNAME LIKE 'h11web%')");
        ConsoleTestServer.sql("DELETE FROM CF_HANDLER WHERE CLASSNAME LIKE 'h11web%'");
    }

    @Test
    void importEditAndCopyGatewayHandler() throws Exception {
        HttpClient browser = console.logOn();
        // The handler list must link to the create page, and the type list must offer the
        // postprocess point that the copy later uses.
        assertTrue(console.get(browser, "/handlerGateway.do").contains("handlerGatewayCreate.do"));
        assertTrue(console.get(browser, "/handlerGatewayTypes.do").contains("GATEWAY.POSTPROCESS"));
        console.get(browser, "/handlerGatewayCreate.do");
        String xml = String.format(DEFINITION, "GATEWAY.PREPROCESS");
        // The same definition declaring a receiver type is posted to the gateway upload, and the
        // reply must say the type "has not" been accepted there.
        String wrongType = console.upload(browser, "/handlerGatewayUpload.do", "doc", String.format(DEFINITION, "RECEIVER.PREPROCESS"), "commitFlg", "true", "updateDataFlg", "false");
        assertTrue(wrongType.contains("has not"), wrongType);
        // With commitFlg false the definition is only validated, so nothing is stored yet and the
        // later commit is not a duplicate.
        assertTrue(console.upload(browser, "/handlerGatewayUpload.do", "doc", xml, "commitFlg", "false", "updateDataFlg", "false").contains("The definition is valid."));
        assertTrue(console.upload(browser, "/handlerGatewayUpload.do", "doc", "<HandlerDefinition/>", "commitFlg", "true", "updateDataFlg", "false").contains("no valid definition"));
        // A committed upload answers with the stored class name, and its id is then read back by
        // that name.
        assertTrue(console.upload(browser, "/handlerGatewayUpload.do", "doc", xml, "commitFlg", "true", "updateDataFlg", "false").contains("h11web.Stamp"));
        String id = ConsoleTestServer.value("SELECT HANDLERID FROM CF_HANDLER WHERE CLASSNAME = 'h11web.Stamp'");
        // With no value set, the attribute row holds the definition's default, A.
        assertEquals("A", ConsoleTestServer.value("SELECT ATTRVALUE FROM CF_HANDLERATTR WHERE HANDLERID = " + id));
        // A second commit of the same class without updateDataFlg is refused as a duplicate.
        assertTrue(console.upload(browser, "/handlerGatewayUpload.do", "doc", xml, "commitFlg", "true", "updateDataFlg", "false").contains("exists already"));
        // A new class name keeps this from hitting the duplicate check, so the refusal can only
        // come from the 1100-character description.
        String tooLong = xml.replace("h11web.Stamp", "h11web.Long").replace("stamps", "s".repeat(1100));
        assertTrue(console.upload(browser, "/handlerGatewayUpload.do", "doc", tooLong, "commitFlg", "true", "updateDataFlg", "false").contains("could not be stored"));
        // updateDataFlg true overwrites the stored handler instead of refusing it, which changes
        // the description from stamps to stamps2.
        console.upload(browser, "/handlerGatewayUpload.do", "doc", xml.replace("stamps", "stamps2"), "commitFlg", "true", "updateDataFlg", "true");
        assertEquals("stamps2", ConsoleTestServer.value("SELECT DESCRIPTION FROM CF_HANDLER WHERE HANDLERID = " + id));

        // Opened without a mode, the edit page is read-only and links to its readwrite mode.
        assertTrue(console.get(browser, "/handlerGatewayEdit.do?id=" + id).contains("mode=readwrite"));
        String edit = console.get(browser, "/handlerGatewayEdit.do?mode=readwrite&id=" + id);
        assertTrue(edit.contains("name=\"prefix\" value=\"A\""), edit);
        String attrId = ConsoleTestServer.value("SELECT ATTRID FROM CF_HANDLERATTR WHERE HANDLERID = " + id);
        // Attributes are posted as indexed rows: attribCount gives the row count, and hd_attrib_0,
        // hd_attrib_id_0 and hd_attrib_rowts_0 give row 0's name, row id and timestamp. The new
        // value goes under the attribute's own name, prefix=B.
        String saved = console.post(browser, "/handlerGatewaySave.do", "id", id, "handlerClassName", "h11web.Stamp",
            "description", "edited", "attribCount", "1", "hd_attrib_0", "prefix", "hd_attrib_id_0", attrId, "hd_attrib_rowts_0", "1",
            "prefix", "B");
        // After saving, the page shows the new description and no longer holds an input for
        // prefix.
        assertTrue(saved.contains("edited") && !saved.contains("name=\"prefix\""), saved);
        assertEquals("B", ConsoleTestServer.value("SELECT ATTRVALUE FROM CF_HANDLERATTR WHERE HANDLERID = " + id));
        // GROUP_CONCAT returns exactly GATEWAY.PREPROCESS only if the save left a single type row.
        assertEquals("GATEWAY.PREPROCESS", ConsoleTestServer.value("SELECT GROUP_CONCAT(HANDLERTYPE) FROM CF_HANDLERTYPE_XREF WHERE HANDLERID = " + id));

        assertTrue(console.get(browser, "/handlerGatewayCopy.do?id=" + id).contains("<option value=\"GATEWAY.POSTPROCESS\">"));
        // Creating a copy carries no attribute row id. The result must be a new handler
        // h11web.Stamp2 under the postprocess type, with prefix C.
        console.post(browser, "/handlerGatewayCopyCreate.do", "handlerClassName", "h11web.Stamp2", "handlerType", "GATEWAY.POSTPROCESS",
            "description", "copied", "attribCount", "1", "hd_attrib_0", "prefix", "prefix", "C");
        assertEquals("C", ConsoleTestServer.value("SELECT A.ATTRVALUE FROM CF_HANDLERATTR A JOIN CF_HANDLER H ON H.HANDLERID = A.HANDLERID"
            + " WHERE H.CLASSNAME = 'h11web.Stamp2'"));
        assertEquals("GATEWAY.POSTPROCESS", ConsoleTestServer.value("SELECT X.HANDLERTYPE FROM CF_HANDLERTYPE_XREF X JOIN CF_HANDLER H"
            + " ON H.HANDLERID = X.HANDLERID WHERE H.CLASSNAME = 'h11web.Stamp2'"));

        // Deleting returns the list page, which still shows the copy.
        assertTrue(console.get(browser, "/handlerGatewayDelete.do?id=" + id).contains("h11web.Stamp2"));
        // The expected null means no CF_HANDLER row is left for that id.
        assertNull(ConsoleTestServer.value("SELECT HANDLERID FROM CF_HANDLER WHERE HANDLERID = " + id));
    }

    @Test
    void targetHandlersChosenOnItsPage() throws Exception {
        // COALESCE(MAX(RCVCONFIGID), 0) + 1 picks the next free id, and gives 1 on an empty table.
        ConsoleTestServer.sql("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR, ACTIVESTATUSCD)"
            + " SELECT COALESCE(MAX(RCVCONFIGID), 0) + 1, 101, 'h11webDir', 1, '/tmp/bcg/h11webdir', 1, 0 FROM PR_RCVCONFIG");
        String receiverId = ConsoleTestServer.value("SELECT RCVCONFIGID FROM PR_RCVCONFIG WHERE RCVCONFIGNAME = 'h11webDir'");
        // Uses a handler already present in the database rather than one this test imports.
        String handler = ConsoleTestServer.value("SELECT HANDLERID FROM CF_HANDLER WHERE CLASSNAME = 'com.ibm.bcg.server.receiver.preprocesshandler.FileNamePartnerId'");
        HttpClient browser = console.logOn();
        console.get(browser, "/receiverList.do");
        // The new receiver starts with an empty configured list for the pre instance.
        assertTrue(console.get(browser, "/receiverEdit.do?receiverId=" + receiverId).contains("name=\"pre_configuredHandlers\" value=\"\""));
        // Name/value pairs of the target form with every handler list empty. The instanceNames
        // value pre;sync;post matches the three configured/available key pairs.
        String[] fields = { "mode", "", "receiverId", receiverId, "receiverName", "h11webDir", "receiverDesc", "", "transportId", "101",
            "destTypeId", "1", "destTypeName", "", "targetURL", "/tmp/bcg/h11webdir", "userName", "", "password", "", "pollInt", "5",
            "fileUnchangedInt", "1", "threadNbr", "1", "timeOut", "300", "jmsQueueName", "", "statusCd", "0",
            "instanceNames", "pre;sync;post", "pre_configuredHandlerKey", "preHandlerList", "pre_availableHandlerKey", "availHandlerList",
            "sync_configuredHandlerKey", "syncHandlerList", "sync_availableHandlerKey", "availHandlerList",
            "post_configuredHandlerKey", "postHandlerList", "post_availableHandlerKey", "availHandlerList",
            "pre_configuredHandlers", "", "sync_configuredHandlers", "", "post_configuredHandlers", "" };
        // Posting the form to receiver.do redraws the page, which must list the handler as "id:
        // class name".
        String loaded = console.post(browser, "/receiver.do", fields);
        assertTrue(loaded.contains(handler + ": com.ibm.bcg.server.receiver.preprocesshandler.FileNamePartnerId"), loaded);
        // The array ends with pre_configuredHandlers, "", sync_configuredHandlers, "",
        // post_configuredHandlers, "". Counting back from length - 1, index length - 5 is the pre
        // value, which now gets the handler id.
        fields[fields.length - 5] = handler;
        console.post(browser, "/receiverSave.do", fields);
        // Saving must leave one cross-reference row for the receiver, pointing at that handler.
        assertEquals(handler, ConsoleTestServer.value("SELECT HANDLERID FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID = " + receiverId));
        assertTrue(console.get(browser, "/receiverEdit.do?receiverId=" + receiverId)
            .contains("name=\"pre_configuredHandlers\" value=\"" + handler + "\""));
    }

    @Test
    void aHandlerDeletedMeanwhileShowsTheFailure() throws Exception {
        HttpClient browser = console.logOn();
        // One past the highest HANDLERID names no existing handler at that moment.
        String gone = ConsoleTestServer.value("SELECT MAX(HANDLERID) + 1 FROM CF_HANDLER");
        // Each of the four handler kinds' save actions must show the failure item for that id
        // rather than store anything.
        for (String save : new String[] { "/handlerActionSave.do", "/handlerGatewaySave.do", "/handlerTargetSave.do", "/handlerWorkflowSave.do" }) {
            String page = console.post(browser, save, "id", gone, "handlerClassName", "h11web.Gone", "description", "", "attribCount", "0");
            assertTrue(page.contains("<li>The request failed.</li>"), save + ": " + page);
        }
        // The copy, delete, where-used and edit links must fail the same way for a missing id.
        for (String link : new String[] { "/handlerWorkflowCopy.do?id=", "/handlerWorkflowDelete.do?id=", "/handlerActionWhereUsed.do?id=",
            "/handlerGatewayWhereUsed.do?id=", "/handlerTargetWhereUsed.do?id=", "/handlerWorkflowEdit.do?id=",
            "/handlerActionEdit.do?id=", "/handlerGatewayEdit.do?id=", "/handlerTargetEdit.do?id=" }) {
            String page = console.get(browser, link + gone);
            assertTrue(page.contains("<li>The request failed.</li>"), link + ": " + page);
        }
    }
}
