/*
 * Drives the gateway, target (receiver) and handler screens through HTTP the way an operator does,
 * starting from the list pages. Each test logs on with its own HttpClient. Forms are posted with
 * the Struts token scraped from the page that issued them. Ids are taken from the links on the
 * list page instead of from the database, except where a test needs a row the pages do not expose.
 * The static setup seeds two handlers over JDBC, one for gateways and one for targets with a
 * stampName attribute, and clean() removes them and every g11web-named gateway and target before
 * the console starts and after it stops.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The gateway and receiver (target) screens through HTTP, as an operator administrator uses them
 * from the navigation, against the web app started in Jetty and MariaDB.
 */
class GatewayViewsTest {

    /**
     * Name of the hidden Struts token field; each create or save post carries the value from the
     * page that led to it.
     */
    private static final String TOKEN = "org.apache.struts.taglib.html.TOKEN";

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // Handler 91101 is offered as a gateway pre-process handler. Handler 91121 is a target
        // pre-process handler whose stampName attribute defaults to "plain".
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO CF_HANDLER (HANDLERID, CLASSNAME, PROVIDERID) VALUES (91101, 'g11web.Stamp', 1)");
            st.executeUpdate("INSERT INTO CF_HANDLERTYPE_XREF (HANDLERID, HANDLERTYPE) VALUES (91101, 'GATEWAY.PREPROCESS')");
            st.executeUpdate("INSERT INTO CF_HANDLER (HANDLERID, CLASSNAME, PROVIDERID) VALUES (91121, 'g11sel.Stamp', 1)");
            st.executeUpdate("INSERT INTO CF_HANDLERTYPE_XREF (HANDLERID, HANDLERTYPE) VALUES (91121, 'RECEIVER.PREPROCESS')");
            st.executeUpdate("INSERT INTO CF_HANDLERATTR (HANDLERID, ATTRNAME, ATTRVALUE) VALUES (91121, 'stampName', 'plain')");
        }
        console = new ConsoleTestServer("g11webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // Rows that refer to a handler are deleted before the handler itself, and link and
            // attribute rows before their type rows.
            st.executeUpdate("DELETE FROM CF_GWYHANDLER_XREF WHERE HANDLERID = 91101");
            st.executeUpdate("DELETE FROM CF_RCVHANDLERATTR_LNK WHERE HANDLERID = 91121");
            st.executeUpdate("DELETE FROM CF_RCVHANDLER_XREF WHERE HANDLERID = 91121");
            st.executeUpdate("DELETE FROM CF_HANDLERATTR WHERE HANDLERID = 91121");
            st.executeUpdate("DELETE FROM CF_HANDLERTYPE_XREF WHERE HANDLERID = 91121");
            st.executeUpdate("DELETE FROM CF_HANDLER WHERE HANDLERID = 91121");
            st.executeUpdate("DELETE FROM CF_HANDLERTYPE_XREF WHERE HANDLERID = 91101");
            st.executeUpdate("DELETE FROM CF_HANDLER WHERE HANDLERID = 91101");
            st.executeUpdate("DELETE FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 'g11web%'");
            st.executeUpdate("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 'g11web%'");
        }
    }

    /** The transaction token that the page's form posts back. */
    private static String token(String page) {
        // The value begins 15 characters past the token name, which is 6 for name=" plus 9 for the
        // quote, space and value=".
        int at = page.indexOf("name=\"" + TOKEN + "\" value=\"");
        assertTrue(at > 0, page);
        String rest = page.substring(at + TOKEN.length() + 15);
        return rest.substring(0, rest.indexOf('"'));
    }

    /**
     * Finds the link whose text is exactly the given name, then goes back to the last param=
     * before it and reads up to the closing quote. For example,
     * href="gatewayEdit.do?gatewayId=42">g11webFiles</a> gives "42".
     */
    private static String id(String page, String name, String param) {
        int at = page.indexOf(">" + name + "</a>");
        assertTrue(at > 0, page);
        String link = page.substring(page.lastIndexOf(param + "=", at) + param.length() + 1);
        return link.substring(0, link.indexOf('"'));
    }

    @Test
    void createListEditAndDeleteGateway() throws Exception {
        HttpClient browser = console.logOn();
        String start = console.get(browser, "/gatewayList.do");
        assertTrue(start.contains("Create gateway"), start);
        String form = console.get(browser, "/gatewayNew.do");
        // The create form must list the File Directory transport and the seeded gateway handler as
        // "id: class".
        assertTrue(form.contains("File Directory") && form.contains("91101: g11web.Stamp"), form);
        // Slot 3 is the gatewayName value, left empty at first, and slot 9 is targetURL. The token
        // stays in the last slot.
        String[] fields = { "mode", "create", "gatewayName", "", "description", "", "transportId", "6",
            "targetURL", "file:/tmp/bcg/g11web/", "userName", "", "password", "", "retryCount", "3",
            "retryInterval", "300", "threadNbr", "1", "connTimeout", "120", "enabledFlg", "true",
            "offlineFlg", "false", "proxyId", "0", "instanceNames", "pre;post", "pre_configuredHandlerKey", "preHandlerList",
            "pre_availableHandlerKey", "WF_AVL_HANDLER_LIST", "pre_configuredHandlers", "91101", TOKEN, token(form) };
        // The create with an empty name is refused, so no gateway is stored and the same fields
        // can be posted again once named.
        assertTrue(console.post(browser, "/gatewayCreate.do", fields).contains("Enter a gateway name."));
        fields[3] = "g11webFiles";
        console.post(browser, "/gatewayCreate.do", fields);
        String list = console.get(browser, "/gatewayList.do");
        // The id is read from the list link, which proves that the new gateway appears in the
        // list.
        String gatewayId = id(list, "g11webFiles", "gatewayId");

        String edit = console.get(browser, "/gatewayEdit.do?gatewayId=" + gatewayId);
        // The edit page shows the stored URL and the configured handler, and no saved message
        // carried over from the create.
        assertTrue(edit.contains("file:/tmp/bcg/g11web/") && edit.contains("name=\"pre_configuredHandlers\" value=\"91101\"")
            && !edit.contains("The gateway is saved."), edit);
        // Switches the posted mode to readonly, moves the directory to g11web2 and takes the token
        // from the edit page.
        fields[1] = "readonly";
        fields[9] = "file:/tmp/bcg/g11web2/";
        fields[fields.length - 1] = token(edit);
        // Two extra slots carry gatewayId, which the save needs and the create form does not.
        String[] save = java.util.Arrays.copyOf(fields, fields.length + 2);
        save[fields.length] = "gatewayId";
        save[fields.length + 1] = gatewayId;
        // A save with a blank name must be refused without a saved message before the real save
        // goes through.
        save[3] = "";
        String refused = console.post(browser, "/gatewaySave.do", save);
        assertTrue(refused.contains("Enter a gateway name.") && !refused.contains("The gateway is saved."), refused);
        save[3] = "g11webFiles";
        assertTrue(console.post(browser, "/gatewaySave.do", save).contains("The gateway is saved."));
        // The list page must show the changed directory, which proves the save reached the stored
        // gateway.
        assertTrue(console.get(browser, "/gatewayList.do").contains("file:/tmp/bcg/g11web2/"));

        console.get(browser, "/gatewayDelete.do?gatewayId=" + gatewayId);
        assertFalse(console.get(browser, "/gatewayList.do").contains("g11webFiles"));
    }

    @Test
    void refusesHttpGatewayWithoutTargetUrl() throws Exception {
        HttpClient browser = console.logOn();
        String form = console.get(browser, "/gatewayNew.do");
        // A target URL of one space counts as missing for the HTTP transport (id 1).
        String page = console.post(browser, "/gatewayCreate.do", "mode", "create", "gatewayName", "g11webHttp",
            "transportId", "1", "targetURL", " ", TOKEN, token(form));
        assertTrue(page.contains("Enter a target URL."), page);
        // The refused gateway must not appear in the list.
        assertFalse(console.get(browser, "/gatewayList.do").contains("g11webHttp"));
    }

    @Test
    void createListDisableAndDeleteReceiver() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/receiverList.do");
        String form = console.get(browser, "/receiverNew.do?mode=create");
        assertTrue(form.contains("FileDirectory"), form);
        String created = console.post(browser, "/receiverCreate.do", "mode", "create", "receiverName", "g11webDir", "receiverDesc", "",
            "transportId", "101", "destTypeId", "1", "destTypeName", "", "targetURL", "/tmp/bcg/g11webdir", "userName", "",
            "password", "", "pollInt", "1200", "fileUnchangedInt", "1", "threadNbr", "1", "timeOut", "300", "jmsQueueName", "",
            "statusCd", "1", TOKEN, token(form));
        // The page returned after a create shows the stored polling interval in its pollInt field.
        assertTrue(created.contains("name=\"pollInt\" size=\"6\" value=\"1200\""), created);
        String list = console.get(browser, "/receiverList.do");
        String receiverId = id(list, "g11webDir", "receiverId");
        assertTrue(console.get(browser, "/receiverEdit.do?receiverId=" + receiverId).contains("/tmp/bcg/g11webdir"));
        // The target was created with statusCd 1; after this status change the list offers an
        // "enable" link, so it is now disabled.
        console.get(browser, "/receiverStatus.do?receiverId=" + receiverId);
        assertTrue(console.get(browser, "/receiverList.do").contains("enable</a>"));
        console.get(browser, "/receiverDelete.do?receiverId=" + receiverId);
        assertFalse(console.get(browser, "/receiverList.do").contains("g11webDir"));
    }

    @Test
    void listTargetHandlersAndWhereUsed() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/handlerTarget.do");
        assertTrue(page.contains("FileNamePartnerId") && page.contains("RECEIVER.PREPROCESS"), page);
        // Adding 29, the length of handlerTargetWhereUsed.do?id=, lands on the id in the first
        // such link that follows FileNamePartnerId.
        String id = page.substring(page.indexOf("handlerTargetWhereUsed.do?id=", page.indexOf("FileNamePartnerId")) + 29);
        assertTrue(console.get(browser, "/handlerTargetWhereUsed.do?id=" + id.substring(0, id.indexOf('"')))
                .contains("Where used: com.ibm.bcg.server.receiver.preprocesshandler.FileNamePartnerId"));
    }

    /** The attributes pop-up of a handler configured on a target: the value set there is stored with the target. */
    @Test
    void attributeValueSetInThePopUpIsStoredForTheTarget() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/receiverList.do");
        String form = console.get(browser, "/receiverNew.do?mode=create");
        String[] fields = { "mode", "create", "receiverName", "g11webSel", "receiverDesc", "", "transportId", "101",
            "destTypeId", "1", "destTypeName", "", "targetURL", "/tmp/bcg/g11websel", "userName", "", "password", "",
            "pollInt", "5", "fileUnchangedInt", "1", "threadNbr", "1", "timeOut", "300", "jmsQueueName", "", "statusCd", "1",
            TOKEN, token(form) };
        console.post(browser, "/receiverCreate.do", fields);
        // The list page is not used here, so the id is read straight from the table.
        String receiverId = ConsoleTestServer.value("SELECT RCVCONFIGID FROM PR_RCVCONFIG WHERE RCVCONFIGNAME = 'g11webSel'");
        // Links handler 91121 to the target at the RECEIVER.PREPROCESS.<transport type> point of
        // transport 101, so the edit page shows it as configured.
        ConsoleTestServer.sql("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) SELECT " + receiverId
            + ", CONCAT('RECEIVER.PREPROCESS.', TRANSPORTTYPE), 91121, 1 FROM PR_TRANSPORT WHERE TRANSPORTID = 101");

        String edit = console.get(browser, "/receiverEdit.do?receiverId=" + receiverId);
        int link = edit.indexOf("/handlerSelectionAttribute.do?handlerID=91121");
        assertTrue(link > 0 && edit.contains("stampName=plain"), edit);
        // The link's &amp; entities are turned back into & before the URL is requested.
        String popUp = console.get(browser, edit.substring(link, edit.indexOf('"', link)).replace("&amp;", "&"));
        assertTrue(popUp.contains("name=\"stampName\" size=\"30\" value=\"plain\""), popUp);
        String details = edit.substring(edit.indexOf("/handlerSelectionDetail.do?handlerID=91121"));
        String detail = console.get(browser, details.substring(0, details.indexOf('"')).replace("&amp;", "&"));
        // The detail view of a configured handler shows its class and value but offers no Copy
        // link.
        assertTrue(detail.contains("g11sel.Stamp") && detail.contains("plain") && !detail.contains("Copy</a>"), detail);
        // Posting to the parent view with setValues=true changes stampName to "stamped" for the
        // handler at order 0 of the pre instance. The returned edit page already shows the new
        // value.
        String parent = console.post(browser, "/handlerSelectionParent.do", "setValues", "true", "selectedInstanceName", "pre",
            "handlerSessionKey", "preHandlerList", "parentView", "/jsp/receiver/receiverEdit.jsp", "selectedOrder", "0",
            "stampName", "stamped");
        assertTrue(parent.contains("stampName=stamped"), parent);

        fields[1] = "readonly";
        // The save uses the token from the page handlerSelectionParent returned, which is the last
        // form this session was given.
        fields[fields.length - 1] = token(parent);
        // Ten extra slots carry the target id and the pre instance's handler fields.
        String[] save = java.util.Arrays.copyOf(fields, fields.length + 10);
        System.arraycopy(new String[] { "receiverId", receiverId, "instanceNames", "pre", "pre_configuredHandlerKey", "preHandlerList",
            "pre_availableHandlerKey", "availHandlerList", "pre_configuredHandlers", "91121" }, 0, save, fields.length, 10);
        console.post(browser, "/receiverSave.do", save);
        // The value set in the pop-up is stored for this target and handler in
        // CF_RCVHANDLERATTR_LNK.
        assertEquals("stamped", ConsoleTestServer.value("SELECT ATTRVALUE FROM CF_RCVHANDLERATTR_LNK WHERE RCVCONFIGID = "
            + receiverId + " AND HANDLERID = 91121 AND ATTRNAME = 'stampName'"));
    }
}
