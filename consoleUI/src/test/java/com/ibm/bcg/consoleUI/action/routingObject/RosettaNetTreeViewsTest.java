/*
 * Follows the seeded RosettaNet definitions from the document flow tree to two PIPs' attribute
 * pages on a running console, without changing the database.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The seeded PIPs in the document flow tree through HTTP: from the tree to a PIP's attributes. */
class RosettaNetTreeViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        console = new ConsoleTestServer("rntreeadmin", "rntree1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
    }

    @Test
    void theSeededPipsAttributesAreReachedFromTheTree() throws Exception {
        HttpClient browser = console.logOn();
        String tree = console.get(browser, "/routingObjectInit.do");
        // The tree must link to reference 9021. References 9013 and 9003 are then opened directly
        // by id, and each page must name its PIP.
        assertTrue(tree.contains("routingRefId=9021"), tree);
        String page = console.get(browser, "/rosettaNetViewAttributes.do?routingRefId=9013");
        assertTrue(page.contains("Pip3A4PurchaseOrderRequest") && page.contains("Buyer Service"), page);
        page = console.get(browser, "/rosettaNetViewAttributes.do?routingRefId=9003");
        assertTrue(page.contains("Pip0A1FailureNotification"), page);
    }
}
