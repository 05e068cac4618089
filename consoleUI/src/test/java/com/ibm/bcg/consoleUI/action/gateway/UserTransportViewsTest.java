/*
 * Tests user-defined transport definitions through the console's HTTP pages. A target definition
 * with configuration points must be stored, and its attribute must appear as an input on the
 * new-target page. A gateway created on a user transport must store the posted attribute value and
 * show it again on its edit page. One ConsoleTestServer serves both tests, and clean() runs before
 * it starts and after it stops.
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
 * User-defined transports from their definitions: a target definition with configuration points,
 * and a gateway of a user transport made on the gateway page with the transport's attributes,
 * against the web app started in Jetty and MariaDB.
 */
class UserTransportViewsTest {

    /**
     * Form field name under which the Struts transaction token is posted back.
     */
    private static final String TOKEN = "org.apache.struts.taglib.html.TOKEN";

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        console = new ConsoleTestServer("u24webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // The gateway's attribute rows go before the gateway, and transport attribute rows before
        // the transports they reference. The u24web prefix catches both uploaded types.
        ConsoleTestServer.sql("DELETE FROM PR_GWYATTR WHERE GATEWAYID IN (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'u24webGateway')");
        ConsoleTestServer.sql("DELETE FROM PR_GATEWAY WHERE GATEWAYNAME = 'u24webGateway'");
        ConsoleTestServer.sql("DELETE FROM PR_TRANSPORTATTR WHERE TRANSPORTID IN (SELECT TRANSPORTID FROM PR_TRANSPORT WHERE TRANSPORTTYPE LIKE 'u24web%')");
        ConsoleTestServer.sql("DELETE FROM PR_TRANSPORT WHERE TRANSPORTTYPE LIKE 'u24web%'");
    }

    @Test
    void aTargetDefinitionWithConfigurationPointsIsTakenAndItsAttributeNamedOnTheTargetPage() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/receiverTransportManage.do");
        // This definition carries TargetConfigurationPoints, and its listenPort attribute has no
        // default value.
        String page = console.upload(browser, "/receiverTransportUpload.do", "doc", "<TargetDefinition><TargetClassName>u24web.Receiver"
            + "</TargetClassName><Description>web</Description><TransportTypeName>u24webRcv</TransportTypeName>"
            + "<TargetConfigurationPoints><Preprocess>RECEIVER.PREPROCESS</Preprocess><SyncCheck>RECEIVER.SYNCCHECK</SyncCheck>"
            + "</TargetConfigurationPoints><TransportAttributes><ComponentAttribute><AttributeName>listenPort</AttributeName>"
            + "</ComponentAttribute></TransportAttributes></TargetDefinition>", "commitFlg", "1", "updateDataFlg", "0");
        // The reply must confirm storage and must not also carry the invalid-definition message.
        assertTrue(page.contains("The definition is stored.") && !page.contains("no valid definition"), page);
        String transport = ConsoleTestServer.value("SELECT TRANSPORTID FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'u24webRcv'");
        console.get(browser, "/receiverList.do");
        console.get(browser, "/receiverNew.do?mode=create");
        // Choosing the new transport redraws the form with its attributes.
        page = console.post(browser, "/receiver.do?transportTypeChangedFlag=true", "mode", "create", "transportId", transport,
            "receiverName", "u24webTarget", "destTypeId", "1");
        // The attribute without a default still appears as a text input.
        assertTrue(page.contains("<input type=\"text\" name=\"listenPort\""), page);
    }

    @Test
    void aGatewayOfAUserTransportIsSavedWithTheTransportsAttributes() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/gatewayTransportManage.do");
        console.upload(browser, "/gatewayTransportUpload.do", "doc", "<GatewayDefinition><GatewayClassName>u24web.Sender</GatewayClassName>"
            + "<Description>web</Description><TransportTypeName>u24webGw</TransportTypeName><TransportAttributes><ComponentAttribute>"
            + "<AttributeName>listenPort</AttributeName><AttributeDefaultValue>7001</AttributeDefaultValue></ComponentAttribute>"
            + "</TransportAttributes></GatewayDefinition>", "commitFlg", "1", "updateDataFlg", "0");
        String transport = ConsoleTestServer.value("SELECT TRANSPORTID FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'u24webGw'");
        String form = console.get(browser, "/gatewayNew.do");
        // The form must offer the new type and contain no ??? text, which Struts message tags
        // print for a missing key.
        assertTrue(form.contains(">u24webGw</option>") && !form.contains("???"), form);
        // Adding 26, the length of this.form.action='/console, skips the context path. The
        // substring up to the closing quote is the reload action path that the page itself posts
        // to.
        int reload = form.indexOf("this.form.action='/console") + 26;
        // Reloading with the chosen transport fills its attributes with their defaults, here
        // listenPort 7001.
        String page = console.post(browser, form.substring(reload, form.indexOf('\'', reload)), "mode", "create", "gatewayName", "u24webGateway",
            "transportId", transport);
        assertTrue(page.contains("name=\"listenPort\" value=\"7001\""), page);
        int at = page.indexOf("TOKEN\" value=\"") + 14;
        // Creates the gateway with listenPort 7002 in place of the default, echoing the token read
        // from the reloaded page.
        console.post(browser, "/gatewayCreate.do", "mode", "create", "gatewayName", "u24webGateway", "transportId", transport,
            "targetURL", "u24://x", "retryCount", "3", "retryInterval", "300", "threadNbr", "1", "connTimeout", "120",
            "enabledFlg", "true", "offlineFlg", "false", "proxyId", "0", "listenPort", "7002", TOKEN, page.substring(at, page.indexOf('"', at)));
        assertEquals("7002", ConsoleTestServer.value("SELECT A.ATTRVALUE FROM PR_GWYATTR A JOIN PR_GATEWAY G ON G.GATEWAYID = A.GATEWAYID"
            + " WHERE G.GATEWAYNAME = 'u24webGateway' AND A.ATTRNAME = 'listenPort'"));
        console.get(browser, "/gatewayList.do");
        // Opens the edit page by the new gateway's id, fetching the gateway list first as a
        // browser would.
        page = console.get(browser, "/gatewayEdit.do?gatewayId=" + ConsoleTestServer.value("SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'u24webGateway'"));
        assertTrue(page.contains("<td>listenPort</td><td><input type=\"text\" name=\"listenPort\" value=\"7002\""), page);
    }
}
