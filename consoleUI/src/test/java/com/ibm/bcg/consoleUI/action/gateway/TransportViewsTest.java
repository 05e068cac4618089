/*
 * Tests the console's transport screens over HTTP. Gateway and target transport definitions are
 * uploaded, validated, committed, refused as duplicates, updated and deleted. A target is then
 * created on a user transport with a changed attribute value, and the FTP scripting queue age
 * global attribute is edited in seconds. One ConsoleTestServer serves all tests, with clean() run
 * before it starts and after it stops. Each test logs on for its own session and checks results
 * directly in the database. The global attribute test restores its two values in a finally block,
 * because they are shared rows that clean() does not touch.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The user-defined transport and transport global attribute screens through HTTP, reached from
 * the gateway and target lists, against the web app started in Jetty and MariaDB.
 */
class TransportViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Runs before the server starts, so a transport left by an aborted run cannot turn the
        // first commit into "exists already".
        clean();
        console = new ConsoleTestServer("t11webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Attribute rows go before the config or transport rows they reference by id. The t11web
        // prefix catches t11webGw, t11webRcv and the t11webTarget receiver.
        ConsoleTestServer.sql("DELETE FROM PR_RCVATTR WHERE RCVCONFIGID IN (SELECT RCVCONFIGID FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 't11web%')");
        ConsoleTestServer.sql("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 't11web%'");
        ConsoleTestServer.sql("DELETE FROM PR_TRANSPORTATTR WHERE TRANSPORTID IN (SELECT TRANSPORTID FROM PR_TRANSPORT WHERE TRANSPORTTYPE LIKE 't11web%')");
        ConsoleTestServer.sql("DELETE FROM PR_TRANSPORT WHERE TRANSPORTTYPE LIKE 't11web%'");
    }

    @Test
    void uploadListAndDeleteGatewayTransport() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/gatewayList.do").contains("/gatewayTransportManage.do"));
        console.get(browser, "/gatewayTransportManage.do");
        String xml = "<GatewayDefinition><GatewayClassName>t11web.Sender</GatewayClassName><Description>web</Description>"
            + "<TransportTypeName>t11webGw</TransportTypeName><TransportAttributes><ComponentAttribute>"
            + "<AttributeName>bcg.gateway.HOST</AttributeName><AttributeDefaultValue>h1</AttributeDefaultValue>"
            + "</ComponentAttribute></TransportAttributes></GatewayDefinition>";
        // commitFlg "0" only validates, so the next list must not show the transport yet.
        assertTrue(console.upload(browser, "/gatewayTransportUpload.do", "doc", xml, "commitFlg", "0", "updateDataFlg", "0").contains("The definition is valid."));
        assertTrue(console.get(browser, "/gatewayTransportManage.do").indexOf("t11webGw") < 0);
        // commitFlg "1" stores the definition, and the list then shows both its type name and its
        // class.
        console.upload(browser, "/gatewayTransportUpload.do", "doc", xml, "commitFlg", "1", "updateDataFlg", "0");
        String list = console.get(browser, "/gatewayTransportManage.do");
        assertTrue(list.contains("t11webGw") && list.contains("t11web.Sender"), list);
        // Committing the same type again without updateDataFlg is refused.
        assertTrue(console.upload(browser, "/gatewayTransportUpload.do", "doc", xml, "commitFlg", "1", "updateDataFlg", "0").contains("exists already"));
        // updateDataFlg "1" overwrites the stored definition, moving the HOST default from h1 to
        // h2. "h1" occurs nowhere else in the XML.
        console.upload(browser, "/gatewayTransportUpload.do", "doc", xml.replace("h1", "h2"), "commitFlg", "1", "updateDataFlg", "1");
        assertEquals("h2", ConsoleTestServer.value("SELECT A.DEFAULTVALUE FROM PR_TRANSPORTATTR A JOIN PR_TRANSPORT T"
            + " ON T.TRANSPORTID = A.TRANSPORTID WHERE T.TRANSPORTTYPE = 't11webGw'"));

        String id = ConsoleTestServer.value("SELECT TRANSPORTID FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 't11webGw'");
        // The delete page must link to this transport's id.
        assertTrue(console.get(browser, "/gatewayTransportDeleteInit.do").contains("gatewayTransportDelete.do?transportId=" + id));
        // After deletion the list page returned no longer shows the type.
        assertFalse(console.get(browser, "/gatewayTransportDelete.do?transportId=" + id).contains("t11webGw"));
        // Deleting transport 16 is expected to be refused with "could not be removed".
        assertTrue(console.get(browser, "/receiverTransportDelete.do?transportId=16").contains("could not be removed"));
    }

    @Test
    void targetOfAUserTransportTakesItsAttributes() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/receiverTransportManage.do");
        // Commits a target transport whose HOST attribute defaults to h1.
        console.upload(browser, "/receiverTransportUpload.do", "doc", "<TargetDefinition><TargetClassName>t11web.Receiver</TargetClassName>"
            + "<Description>web</Description><TransportTypeName>t11webRcv</TransportTypeName><TransportAttributes><ComponentAttribute>"
            + "<AttributeName>HOST</AttributeName><AttributeDefaultValue>h1</AttributeDefaultValue></ComponentAttribute>"
            + "</TransportAttributes></TargetDefinition>", "commitFlg", "1", "updateDataFlg", "0");
        String transport = ConsoleTestServer.value("SELECT TRANSPORTID FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 't11webRcv'");
        console.get(browser, "/receiverList.do");
        String form = console.get(browser, "/receiverNew.do?mode=create");
        // The new-target form must offer the uploaded type and post back with
        // transportTypeChangedFlag when the type changes.
        assertTrue(form.contains(">t11webRcv</option>") && form.contains("/receiver.do?transportTypeChangedFlag=true"), form);
        // Posting the chosen transport with transportTypeChangedFlag redraws the form with that
        // transport's attributes, filled with their defaults.
        String page = console.post(browser, "/receiver.do?transportTypeChangedFlag=true", "mode", "create", "transportId", transport,
            "receiverName", "t11webTarget", "destTypeId", "1");
        // The attribute's input is found through its default value h1.
        int at = page.indexOf("value=\"h1\"");
        assertTrue(at > 0, page);
        // The input's field name is taken from the nearest name=" before the value. For name="x"
        // value="h1", the start index is lastIndexOf plus 6 and the end is the next quote, giving
        // x.
        String field = page.substring(page.lastIndexOf("name=\"", at) + 6, page.indexOf('"', page.lastIndexOf("name=\"", at) + 6));
        // Adding 14, the length of TOKEN" value=", puts the index at the first character of the
        // Struts token value.
        int token = page.indexOf("TOKEN\" value=\"") + 14;
        // Creates the target with the token read from the page, posting h2 under the attribute's
        // field name in place of the default h1.
        console.post(browser, "/receiverCreate.do", "org.apache.struts.taglib.html.TOKEN", page.substring(token, page.indexOf('"', token)),
            "mode", "create", "receiverName", "t11webTarget", "transportId", transport, "destTypeId", "1", "targetURL", "t11://x",
            "statusCd", "1", "pollInt", "5", "fileUnchangedInt", "1", "threadNbr", "1", "timeOut", "300", field, "h2");
        // The stored attribute row must carry the posted h2, not the default.
        assertEquals("h2", ConsoleTestServer.value("SELECT A.ATTRVALUE FROM PR_RCVATTR A JOIN PR_RCVCONFIG C ON C.RCVCONFIGID = A.RCVCONFIGID"
            + " WHERE C.RCVCONFIGNAME = 't11webTarget' AND A.ATTRNAME = 'HOST'"));
    }

    @Test
    void editGlobalAttributesInSeconds() throws Exception {
        // Both current values are read first, so the finally block can put them back even when a
        // check fails.
        String old = ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_TRANSPORT_GLOBAL_ATTR WHERE ATTRNAME = 'bcg.target.transport.ftpscripting.maxqueueage'");
        String oldGw = ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_TRANSPORT_GLOBAL_ATTR WHERE ATTRNAME = 'bcg.gateway.transport.ftpscripting.maxqueueage'");
        HttpClient browser = console.logOn();
        try {
            assertTrue(console.get(browser, "/receiverList.do").contains("/receiverGlobalAttributeList.do"));
            String view = console.get(browser, "/receiverGlobalAttributeList.do");
            // The list shows the stored value divided by 1000 with integer division. A stored
            // 60000, for example, would show as 60.
            assertTrue(view.contains("FTP scripting targets: oldest lock request (s)") && view.contains(">" + Integer.parseInt(old) / 1000 + "<"), view);
            String edit = console.get(browser, "/receiverGlobalAttributeEdit.do");
            // Form field names use underscores where the attribute names use dots.
            assertTrue(edit.contains("name=\"bcg_target_transport_ftpscripting_maxqueueage\""), edit);
            // The save posts all six editable fields. The queue age is sent as 42, in seconds.
            console.post(browser, "/receiverGlobalAttributeSave.do", "bcg_target_transport_ftpscripting_maxlockholdtime", "600",
                "bcg_target_transport_ftpscripting_lockretries", "3", "bcg_target_transport_ftpscripting_lockretryinterval", "60",
                "bcg_target_transport_ftpscripting_maxqueueage", "42", "bcg_target_transport_https_maxsyncconnections", "100",
                "bcg_target_transport_https_synctimeout", "300");
            // 42 seconds is stored as 42000, and under both the target and the gateway attribute
            // names.
            assertEquals("42000", ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_TRANSPORT_GLOBAL_ATTR WHERE ATTRNAME = 'bcg.target.transport.ftpscripting.maxqueueage'"));
            assertEquals("42000", ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_TRANSPORT_GLOBAL_ATTR WHERE ATTRNAME = 'bcg.gateway.transport.ftpscripting.maxqueueage'"));
            // The gateway list shows the shared value in seconds as well.
            assertTrue(console.get(browser, "/gatewayGlobalAttributeList.do").contains(">42<"));
        } finally {
            // Restored by SQL in finally, so later tests and runs see the original values.
            ConsoleTestServer.sql("UPDATE PR_TRANSPORT_GLOBAL_ATTR SET ATTRVALUE = '" + old + "' WHERE ATTRNAME = 'bcg.target.transport.ftpscripting.maxqueueage'");
            ConsoleTestServer.sql("UPDATE PR_TRANSPORT_GLOBAL_ATTR SET ATTRVALUE = '" + oldGw + "' WHERE ATTRNAME = 'bcg.gateway.transport.ftpscripting.maxqueueage'");
        }
    }
}
