/*
 * Creates an FTP scripting gateway and an FTP scripting target through the console's HTTP pages
 * and reads back what is stored for each. The script goes through its own upload window in two
 * steps, upload and then save, before the create form is posted. Values are read back with attr(),
 * which chooses the gateway or receiver attribute table from the attribute name's prefix. The
 * static setup removes every f11web-named gateway and target, with their attributes, before the
 * console starts and again after it stops.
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
 * An FTP scripting gateway made in the console: its script uploaded in its own window, its fields
 * stored under the names the FTP scripting sender reads, through HTTP against Jetty and MariaDB.
 */
class FtpScriptViewsTest {

    /**
     * Name of the hidden Struts transaction token field; a create post must carry the value the
     * form page issued.
     */
    private static final String TOKEN = "org.apache.struts.taglib.html.TOKEN";

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        console = new ConsoleTestServer("f11webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Each attribute table is cleared before its parent table, because its rows are chosen by
        // a subquery on that parent.
        ConsoleTestServer.sql("DELETE FROM PR_GWYATTR WHERE GATEWAYID IN (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 'f11web%')");
        ConsoleTestServer.sql("DELETE FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 'f11web%'");
        ConsoleTestServer.sql("DELETE FROM PR_RCVATTR WHERE RCVCONFIGID IN (SELECT RCVCONFIGID FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 'f11web%')");
        ConsoleTestServer.sql("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 'f11web%'");
    }

    /**
     * Names that start with "bcg.receiver." are read from PR_RCVATTR for f11webTarget. All other
     * names are read from PR_GWYATTR for f11webScript.
     */
    private static String attr(String name) throws Exception {
        return ConsoleTestServer.value(name.startsWith("bcg.receiver.")
            ? "SELECT A.ATTRVALUE FROM PR_RCVATTR A JOIN PR_RCVCONFIG C ON C.RCVCONFIGID = A.RCVCONFIGID"
                + " WHERE C.RCVCONFIGNAME = 'f11webTarget' AND A.ATTRNAME = '" + name + "'"
            : "SELECT A.ATTRVALUE FROM PR_GWYATTR A JOIN PR_GATEWAY G ON G.GATEWAYID = A.GATEWAYID"
                + " WHERE G.GATEWAYNAME = 'f11webScript' AND A.ATTRNAME = '" + name + "'");
    }

    private static String token(String page) {
        // Finds the hidden input by its exact markup; the value starts 15 characters past the
        // token name, which is 6 for name=" plus 9 for the quote, space and value=".
        int at = page.indexOf("name=\"" + TOKEN + "\" value=\"");
        assertTrue(at > 0, page);
        String rest = page.substring(at + TOKEN.length() + 15);
        return rest.substring(0, rest.indexOf('"'));
    }

    @Test
    void ftpScriptingGatewayCreatedWithItsScript() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/gatewayNew.do");
        String[] fields = { "mode", "create", "gatewayName", "f11webScript", "description", "", "transportId", "16",
            "transportTypeKey", "FTPScriptingGateway", "enabledFlg", "true", "offlineFlg", "false", "proxyId", "0",
            "SERVERIP", "127.0.0.1", "USERID", "ftpuser", "PASSWORD", "secret", "timeInterval", "60", "instanceNames", "pre;post",
            "pre_configuredHandlerKey", "preHandlerList", "pre_availableHandlerKey", "WF_AVL_HANDLER_LIST",
            "post_configuredHandlerKey", "postHandlerList", "post_availableHandlerKey", "WF_AVL_HANDLER_LIST", TOKEN, "" };
        String page = console.post(browser, "/gateway.do", fields);
        // After gateway.do switches to the FTP scripting transport, the page must show the
        // connection fields and an upload link, but no inline SCRIPT_FILE field.
        assertTrue(page.contains("name=\"SCRIPT_FILE\"") == false && page.contains("name=\"SERVERIP\"")
            && page.contains("Upload the FTP script"), page);

        // Saving before any upload is refused with a message, so the save step depends on an
        // earlier upload in the same session.
        assertTrue(console.upload(browser, "/gatewayUploadFTPScript.do", "scriptFile", null, "scriptMode", "save").contains("Upload an FTP script first."));
        assertTrue(console.upload(browser, "/gatewayUploadFTPScript.do", "scriptFile", "open %BCGSERVERIP%\nput %BCGFILE%", "scriptMode", "upload").contains("put %BCGFILE%"));
        assertTrue(console.upload(browser, "/gatewayUploadFTPScript.do", "scriptFile", null, "scriptMode", "save").contains("The script is kept"));

        // The placeholder in the last slot is replaced with the token from the gateway.do page,
        // which is the last form this session was given.
        fields[fields.length - 1] = token(page);
        console.post(browser, "/gatewayCreate.do", fields);
        // The uploaded script text, line break included, is stored as the gateway's SCRIPT_FILE
        // attribute.
        assertEquals("open %BCGSERVERIP%\nput %BCGFILE%", attr("bcg.gateway.SCRIPT_FILE"));
        assertEquals("127.0.0.1", attr("bcg.gateway.SERVERIP"));
        assertEquals("ftpuser", attr("bcg.gateway.USERID"));
        // The timeInterval field (60) is stored under POLLINTERVAL, the name the FTP scripting
        // sender reads.
        assertEquals("60", attr("bcg.gateway.POLLINTERVAL"));
    }

    @Test
    void ftpScriptingTargetCreatedWithItsScript() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/receiverList.do");
        console.get(browser, "/receiverNew.do?mode=create");
        String[] fields = { "mode", "create", "receiverName", "f11webTarget", "receiverDesc", "", "transportId", "103",
            "destTypeId", "1", "destTypeName", "", "statusCd", "0", "SERVERIP", "127.0.0.1", "USERID", "ftpuser",
            "PASSWORD", "secret", "timeInterval", "30", "instanceNames", "pre;sync;post" };
        String page = console.post(browser, "/receiver.do", fields);
        // The target form links to the same upload page with target=1, so the script goes to the
        // receiver session.
        assertTrue(page.contains("name=\"SERVERIP\"") && page.contains("ftpScriptUpload.jsp?target=1"), page);
        console.upload(browser, "/receiverUploadFTPScript.do", "scriptFile", "open %BCGSERVERIP%\nget *", "scriptMode", "upload");
        assertTrue(console.upload(browser, "/receiverUploadFTPScript.do", "scriptFile", null, "scriptMode", "save").contains("The script is kept"));
        console.post(browser, "/receiverCreate.do", fields);
        assertEquals("open %BCGSERVERIP%\nget *", attr("bcg.receiver.SCRIPT_FILE"));
        assertEquals("ftpuser", attr("bcg.receiver.USERID"));
    }
}
