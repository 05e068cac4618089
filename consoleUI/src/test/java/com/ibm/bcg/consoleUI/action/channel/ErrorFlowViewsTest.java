/*
 * Seeds one partner and starts a console server, then drives the error flow screens through one
 * logged-on client. The save form is posted three times with the same fields: first with an
 * unknown partner name, which is refused, then with the seeded partner's name, which is saved and
 * listed, and then again, which is refused as a duplicate for that event and partner. The saved
 * flow is then deleted through the id taken from its link in the list.
 */
package com.ibm.bcg.consoleUI.action.channel;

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
 * The error flow screens through HTTP, against the web app started in Jetty and MariaDB.
 */
class ErrorFlowViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERTYPEID) VALUES (99841, 'efweb-partner', 3)");
        console = new ConsoleTestServer("efwebadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // The flow's id is assigned when it is saved, so it is removed by its name prefix.
        sql("DELETE FROM CF_ERRORFLOWCONFIG WHERE ERRORFLOWNAME LIKE 'efweb%'", "DELETE FROM PR_PARTNER WHERE PARTNERID = 99841");
    }

    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    @Test
    void createListAndDeleteAnErrorFlowAndRefuseAnUnknownPartner() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/errorFlowList.do").contains("Create error flow"));
        assertTrue(console.get(browser, "/errorFlowNew.do").contains("errorflowName"));
        // Alternating field names and values; index 5 is the partner name's value. The empty
        // errorFlowId makes the save create a new flow.
        String[] fields = { "errorFlowId", "", "errorflowName", "efweb-flow", "partnerName", "efweb-nobody", "partnerTypeId", "3",
            "eventCode", "99841", "errorflowType", "1", "sendTo", "3", "webServiceObjId", "-1" };
        String refused = console.post(browser, "/errorFlowSave.do", fields);
        assertTrue(refused.contains("No partner has this name."), refused);
        // Only the partner name changes, so the next two posts send the same flow.
        fields[5] = "efweb-partner";
        String list = console.post(browser, "/errorFlowSave.do", fields);
        assertTrue(list.contains("efweb-flow") && list.contains("Sender and receiver"), list);
        assertTrue(console.post(browser, "/errorFlowSave.do", fields).contains("An error flow is configured for this event and partner already."));

        // 31 is the length of "errorFlowDelete.do?errorFlowId=". The id runs from there to the
        // closing quote of the first such link in the page.
        int at = list.indexOf("errorFlowDelete.do?errorFlowId=");
        String id = list.substring(at + 31, list.indexOf('"', at));
        // The page returned after the delete must no longer name the flow.
        assertFalse(console.get(browser, "/errorFlowDelete.do?errorFlowId=" + id).contains("efweb-flow"));
    }
}
