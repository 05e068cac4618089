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
        clean();
        console = new ConsoleTestServer("t11webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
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
        assertTrue(console.upload(browser, "/gatewayTransportUpload.do", "doc", xml, "commitFlg", "0", "updateDataFlg", "0").contains("The definition is valid."));
        assertTrue(console.get(browser, "/gatewayTransportManage.do").indexOf("t11webGw") < 0);
        console.upload(browser, "/gatewayTransportUpload.do", "doc", xml, "commitFlg", "1", "updateDataFlg", "0");
        String list = console.get(browser, "/gatewayTransportManage.do");
        assertTrue(list.contains("t11webGw") && list.contains("t11web.Sender"), list);
        assertTrue(console.upload(browser, "/gatewayTransportUpload.do", "doc", xml, "commitFlg", "1", "updateDataFlg", "0").contains("exists already"));
        console.upload(browser, "/gatewayTransportUpload.do", "doc", xml.replace("h1", "h2"), "commitFlg", "1", "updateDataFlg", "1");
        assertEquals("h2", ConsoleTestServer.value("SELECT A.DEFAULTVALUE FROM PR_TRANSPORTATTR A JOIN PR_TRANSPORT T"
            + " ON T.TRANSPORTID = A.TRANSPORTID WHERE T.TRANSPORTTYPE = 't11webGw'"));

        String id = ConsoleTestServer.value("SELECT TRANSPORTID FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 't11webGw'");
        assertTrue(console.get(browser, "/gatewayTransportDeleteInit.do").contains("gatewayTransportDelete.do?transportId=" + id));
        assertFalse(console.get(browser, "/gatewayTransportDelete.do?transportId=" + id).contains("t11webGw"));
        assertTrue(console.get(browser, "/receiverTransportDelete.do?transportId=16").contains("could not be removed"));
    }

    @Test
    void editGlobalAttributesInSeconds() throws Exception {
        String old = ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_TRANSPORT_GLOBAL_ATTR WHERE ATTRNAME = 'bcg.target.transport.ftpscripting.maxqueueage'");
        String oldGw = ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_TRANSPORT_GLOBAL_ATTR WHERE ATTRNAME = 'bcg.gateway.transport.ftpscripting.maxqueueage'");
        HttpClient browser = console.logOn();
        try {
            assertTrue(console.get(browser, "/receiverList.do").contains("/receiverGlobalAttributeList.do"));
            String view = console.get(browser, "/receiverGlobalAttributeList.do");
            assertTrue(view.contains("FTP scripting targets: oldest lock request (s)") && view.contains(">" + Integer.parseInt(old) / 1000 + "<"), view);
            String edit = console.get(browser, "/receiverGlobalAttributeEdit.do");
            assertTrue(edit.contains("name=\"bcg_target_transport_ftpscripting_maxqueueage\""), edit);
            console.post(browser, "/receiverGlobalAttributeSave.do", "bcg_target_transport_ftpscripting_maxlockholdtime", "600",
                "bcg_target_transport_ftpscripting_lockretries", "3", "bcg_target_transport_ftpscripting_lockretryinterval", "60",
                "bcg_target_transport_ftpscripting_maxqueueage", "42", "bcg_target_transport_https_maxsyncconnections", "100",
                "bcg_target_transport_https_synctimeout", "300");
            assertEquals("42000", ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_TRANSPORT_GLOBAL_ATTR WHERE ATTRNAME = 'bcg.target.transport.ftpscripting.maxqueueage'"));
            assertEquals("42000", ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_TRANSPORT_GLOBAL_ATTR WHERE ATTRNAME = 'bcg.gateway.transport.ftpscripting.maxqueueage'"));
            assertTrue(console.get(browser, "/gatewayGlobalAttributeList.do").contains(">42<"));
        } finally {
            ConsoleTestServer.sql("UPDATE PR_TRANSPORT_GLOBAL_ATTR SET ATTRVALUE = '" + old + "' WHERE ATTRNAME = 'bcg.target.transport.ftpscripting.maxqueueage'");
            ConsoleTestServer.sql("UPDATE PR_TRANSPORT_GLOBAL_ATTR SET ATTRVALUE = '" + oldGw + "' WHERE ATTRNAME = 'bcg.gateway.transport.ftpscripting.maxqueueage'");
        }
    }
}
