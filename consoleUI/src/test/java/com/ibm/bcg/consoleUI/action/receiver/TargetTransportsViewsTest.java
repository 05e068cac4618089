/*
 * Creates receiver targets on three transports through the console's target pages and checks what
 * each save stored. create follows the browser's page order: the target list, the new target page,
 * a post that chooses the transport and returns that transport's fields, and then the create post
 * with the Struts token from that page. Target names carry the i21web prefix and are deleted
 * before the server starts and after it stops.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Targets of the shipped receiver transports made on the console's target page: an HTTP target
 * takes the AS2 sync check (handler 202); a JMS target stores the JNDI and queue names that the
 * JMS receiver reads; a POP3 target its port.
 */
class TargetTransportsViewsTest {

    /**
     * Name of the request parameter that carries the Struts transaction token, which the create
     * post must send.
     */
    private static final String TOKEN = "org.apache.struts.taglib.html.TOKEN";

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        ConsoleTestServer.sql("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 'i21web%'");
        console = new ConsoleTestServer("i21webadmin", "webpw21");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        ConsoleTestServer.sql("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 'i21web%'");
    }

    /**
     * Opens a new target's page, which must offer the handlers (the AS2 sync check among them),
     * chooses the transport, after which the page must hold the text given, and posts the target
     * with the fields given.
     */
    private static String create(HttpClient browser, String transportId, String handler, String... fields) throws Exception {
        // Opens the list before the new target page, as navigation from the list would.
        console.get(browser, "/receiverList.do");
        String opened = console.get(browser, "/receiverNew.do?mode=create");
        assertTrue(opened.contains("202: com.ibm.bcg.server.sync.As2SyncHdlr"), opened);
        // Pairs posted for every transport: destTypeId 1, threadNbr 1, timeOut 300 and statusCd 1,
        // with the rest empty.
        String[] common = { "mode", "create", "receiverDesc", "", "transportId", transportId, "destTypeId", "1", "destTypeName", "",
            "userName", "", "password", "", "pollInt", "", "fileUnchangedInt", "", "threadNbr", "1", "timeOut", "300", "statusCd", "1" };
        // Posts the chosen transport with transportTypeChangedFlag=true. The page returned must
        // hold the handler text, and its token is the one sent with the create.
        String page = console.post(browser, "/receiver.do?transportTypeChangedFlag=true", common);
        // An empty handler text is contained in any page, so for the JMS target this check always
        // passes.
        assertTrue(page.contains(handler), page);
        // The common 24 strings come first, then the caller's fields, then the token pair. For the
        // POP3 target: 24 + 6 + 2 = 32 slots, with the token in the last two.
        String[] all = java.util.Arrays.copyOf(common, common.length + fields.length + 2);
        System.arraycopy(fields, 0, all, common.length, fields.length);
        all[all.length - 2] = TOKEN;
        int at = page.indexOf("name=\"" + TOKEN + "\" value=\"");
        assertTrue(at > 0, page);
        // Skips name=" (6 characters), the token's name and " value=" (9 characters), then takes
        // the value up to the next quote.
        String rest = page.substring(at + TOKEN.length() + 15);
        all[all.length - 1] = rest.substring(0, rest.indexOf('"'));
        return console.post(browser, "/receiverCreate.do", all);
    }

    @Test
    void httpTargetMadeOnThePageTakesHandler202() throws Exception {
        HttpClient browser = console.logOn();
        // Transport 105 is this test's HTTP target. The sync instance posts its configured handler
        // list with handler 202 in it.
        String saved = create(browser, "105", "202: com.ibm.bcg.server.sync.As2SyncHdlr", "receiverName", "i21webHttp",
            "targetURL", "/bcgreceiver/i21webHttp",
            "instanceNames", "sync", "sync_configuredHandlerKey", "syncHandlerList", "sync_availableHandlerKey", "availHandlerList",
            "sync_configuredHandlers", "202");
        assertTrue(saved.contains("The target is saved."), saved);
        // The handler is stored in CF_RCVHANDLER_XREF under a configuration point whose id starts
        // with RECEIVER.SYNCCHECK.
        assertEquals("202", ConsoleTestServer.value("SELECT X.HANDLERID FROM CF_RCVHANDLER_XREF X JOIN PR_RCVCONFIG C"
            + " ON C.RCVCONFIGID = X.RCVCONFIGID WHERE C.RCVCONFIGNAME = 'i21webHttp' AND X.CFGPOINTID LIKE 'RECEIVER.SYNCCHECK%'"));
    }

    @Test
    void jmsTargetIsCreatedWithItsJndiAndQueueNames() throws Exception {
        HttpClient browser = console.logOn();
        // The JMS names are stored as PR_RCVATTR rows whose names are in capitals, such as
        // JMSQUEUENAME and JMSFACTORYNAME.
        String saved = create(browser, "102", "", "receiverName", "i21webJms", "targetURL", "vm://bcg",
            "jmsJndiFactoryName", "org.apache.activemq.jndi.ActiveMQInitialContextFactory", "jmsFactoryName", "ConnectionFactory",
            "jmsQueueName", "dynamicQueues/i21.in", "jmsUserName", "", "jmsPassword", "");
        assertTrue(saved.contains("The target is saved."), saved);
        assertEquals("dynamicQueues/i21.in", ConsoleTestServer.value("SELECT A.ATTRVALUE FROM PR_RCVATTR A JOIN PR_RCVCONFIG C"
            + " ON C.RCVCONFIGID = A.RCVCONFIGID WHERE C.RCVCONFIGNAME = 'i21webJms' AND A.ATTRNAME = 'JMSQUEUENAME'"));
        assertEquals("ConnectionFactory", ConsoleTestServer.value("SELECT A.ATTRVALUE FROM PR_RCVATTR A JOIN PR_RCVCONFIG C"
            + " ON C.RCVCONFIGID = A.RCVCONFIGID WHERE C.RCVCONFIGNAME = 'i21webJms' AND A.ATTRNAME = 'JMSFACTORYNAME'"));
    }

    @Test
    void pop3TargetTakesItsPortOnThePage() throws Exception {
        HttpClient browser = console.logOn();
        // The page after the transport choice must offer portNbr. After the save, the field shows
        // 1110 and PR_RCVCONFIG holds it.
        String saved = create(browser, "106", "name=\"portNbr\"", "receiverName", "i21webPop3", "targetURL", "127.0.0.1", "portNbr", "1110");
        assertTrue(saved.contains("The target is saved.") && saved.contains("name=\"portNbr\" size=\"6\" value=\"1110\""), saved);
        assertEquals("1110", ConsoleTestServer.value("SELECT PORTNBR FROM PR_RCVCONFIG WHERE RCVCONFIGNAME = 'i21webPop3'"));
    }
}
