/*
 * Exercises the forward proxy pages, and the proxy choice on the gateway pages, through a running
 * console, checking results in PR_PROXY, PR_PROXYATTR and the gateway tables. create makes proxies
 * through the save form, id looks them up by name, and token lifts the Struts token from a form
 * page for the gateway create. Every row the tests make carries the g11px name prefix, and clean
 * removes those rows before start and after stop. The tests that make their own proxy a
 * transport's default set the flag of the earlier default again themselves.
 */
package com.ibm.bcg.consoleUI.action.proxyConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The forward proxy screens and the gateway page's proxies through HTTP, against the web app
 * started in Jetty and MariaDB.
 */
class ProxyConfigViewsTest {

    /**
     * Name of the request parameter that carries the Struts transaction token; the gateway create
     * must send it with the value shown on its form page.
     */
    private static final String TOKEN = "org.apache.struts.taglib.html.TOKEN";

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        console = new ConsoleTestServer("g11pxadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Attribute rows go first because their subquery finds the proxies by name in PR_PROXY;
        // deleting the proxies first would leave their attributes behind. The gateway pair below
        // keeps the same order.
        ConsoleTestServer.sql("DELETE FROM PR_PROXYATTR WHERE PROXYID IN (SELECT PROXYID FROM PR_PROXY WHERE PROXYNAME LIKE 'g11px%')");
        ConsoleTestServer.sql("DELETE FROM PR_PROXY WHERE PROXYNAME LIKE 'g11px%'");
        ConsoleTestServer.sql("DELETE FROM PR_GWYATTR WHERE GATEWAYID IN (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 'g11px%')");
        ConsoleTestServer.sql("DELETE FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 'g11px%'");
    }

    /** Creates the proxy through the new proxy page (the fields given last added); returns the saved page. */
    private static String create(HttpClient browser, String name, String transportId, String host, String... more) throws Exception {
        // Opens the new-proxy page (id 0) before posting; the page must offer the HTTPS/1.1
        // transport.
        assertTrue(console.get(browser, "/proxyConfigView.do?proxyConfigId=0").contains("HTTPS/1.1"));
        // Name and value pairs of the form. isHttps is true only for transport 2, which the list
        // test shows as HTTPS/1.1. The port is always 3128, and the user and SOCKS fields are
        // empty.
        String[] fields = { "proxyConfigId", "", "mode", "readwrite", "proxyName", name, "description", "", "transportId", transportId,
            "isHttps", String.valueOf("2".equals(transportId)), "proxyHost", host, "proxyPort", "3128", "proxyUserName", "",
            "proxyUserPassword", "", "socksProxyHost", "", "socksProxyPort", "" };
        // The array is long enough for the fixed pairs, the caller's pairs right after them, and a
        // final isDefault pair. For example, with override, Yes it ends ..., socksProxyPort, "",
        // override, Yes, isDefault, 1.
        String[] all = java.util.Arrays.copyOf(fields, fields.length + more.length + 2);
        System.arraycopy(more, 0, all, fields.length, more.length);
        all[all.length - 2] = "isDefault";
        // The proxy is posted as its transport's default only when extra fields are given; with
        // none, isDefault is 0.
        all[all.length - 1] = more.length > 0 ? "1" : "0";
        return console.post(browser, "/proxyConfigSave.do", all);
    }

    private static String id(String name) throws Exception {
        // The name is placed inside the quoted SQL literal as is, so a name holding a quote
        // changes the query; the taken-name test relies on this. Returns null when no proxy
        // matches.
        return ConsoleTestServer.value("SELECT PROXYID FROM PR_PROXY WHERE PROXYNAME = '" + name + "'");
    }

    private static String token(String page) {
        // at must be above 0, so a page without a token fails the test and shows the page.
        int at = page.indexOf("name=\"" + TOKEN + "\" value=\"");
        assertTrue(at > 0, page);
        // The offset skips the prefix: name=" is 6 characters and " value=" is 9, 15 in all
        // besides the token's name. The value runs up to the next double quote.
        String rest = page.substring(at + TOKEN.length() + 15);
        return rest.substring(0, rest.indexOf('"'));
    }

    @Test
    void listsTheProxiesFromTheGatewayList() throws Exception {
        HttpClient browser = console.logOn();
        // Uses transport 2, so the list row must show HTTPS/1.1 next to the proxy link. The
        // expected text includes the template's newline and indentation.
        create(browser, "g11pxListed", "2", "proxy.example");
        // The gateway list must link to the proxy list under the text Forward proxies.
        assertTrue(console.get(browser, "/gatewayList.do").contains("/proxyConfigList.do\">Forward proxies</a>"));
        String list = console.get(browser, "/proxyConfigList.do");
        assertTrue(list.contains(">g11pxListed</a></td>\n      <td>HTTPS/1.1</td>"), list);
    }

    @Test
    void createsAProxyAndRefusesATakenName() throws Exception {
        HttpClient browser = console.logOn();
        String saved = create(browser, "g11pxNew", "1", "proxy.example");
        assertTrue(saved.contains("The forward proxy is saved.") && saved.contains("proxy.example"), saved);
        // The host is kept as a PR_PROXYATTR row named proxyHost for the new proxy, not as a
        // column of PR_PROXY.
        assertEquals("proxy.example", ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_PROXYATTR WHERE ATTRNAME = 'proxyHost' AND PROXYID = " + id("g11pxNew")));
        // The same name in capitals is refused, so the taken-name check ignores letter case.
        String refused = create(browser, "G11PXNEW", "1", "other.example");
        assertTrue(refused.contains("A forward proxy of this name exists"), refused);
        // The text given to id closes the quoted name and adds a condition, so the query asks for
        // a proxy named G11PXNEW other than g11pxNew; none may exist.
        assertNull(id("G11PXNEW' AND PROXYNAME <> 'g11pxNew"));
    }

    /** A second default proxy of a transport is saved only when the user overrides the first. */
    @Test
    void anotherDefaultProxyNeedsTheOverride() throws Exception {
        HttpClient browser = console.logOn();
        // The database may already hold a default proxy for transport 2. When it holds none, one
        // is made with the override, so the second save has a default to displace.
        String first = ConsoleTestServer.value("SELECT PROXYNAME FROM PR_PROXY WHERE TRANSPORTID = 2 AND DEFAULTFLG = 1");
        if (first == null) {
            create(browser, "g11pxDefault", "2", "first.example", "override", "Yes");
            first = "g11pxDefault";
        }
        // Posting override No for a second default returns the question, naming the current
        // default and offering the override field, and stores no proxy.
        String asked = create(browser, "g11pxNewDefault", "2", "second.example", "override", "No");
        assertTrue(asked.contains(first + " is the default proxy of the transport.") && asked.contains("name=\"override\""), asked);
        assertNull(id("g11pxNewDefault"));
        create(browser, "g11pxNewDefault", "2", "second.example", "override", "Yes");
        // GROUP_CONCAT joins the names of every default of transport 2, so a second default would
        // appear as a comma list and fail the comparison.
        assertEquals("g11pxNewDefault", ConsoleTestServer.value("SELECT GROUP_CONCAT(PROXYNAME) FROM PR_PROXY WHERE TRANSPORTID = 2 AND DEFAULTFLG = 1"));
        // Sets the default flag of the earlier default proxy again; g11pxNewDefault keeps its row
        // until clean deletes it.
        ConsoleTestServer.sql("UPDATE PR_PROXY SET DEFAULTFLG = 1 WHERE PROXYNAME = '" + first + "'");
    }

    @Test
    void editsAProxy() throws Exception {
        HttpClient browser = console.logOn();
        create(browser, "g11pxEdit", "1", "old.example");
        String id = id("g11pxEdit");
        // Without a mode the view shows the host as table text; with mode readwrite it shows the
        // host as an input value.
        assertTrue(console.get(browser, "/proxyConfigView.do?proxyConfigId=" + id).contains("<td>old.example</td>"));
        String form = console.get(browser, "/proxyConfigView.do?mode=readwrite&proxyConfigId=" + id);
        assertTrue(form.contains("value=\"old.example\""), form);
        // Posts the proxy's own id with a new name, host and port. The id must then be found under
        // the new name, and the host attribute must hold the new value.
        String saved = console.post(browser, "/proxyConfigSave.do", "proxyConfigId", id, "mode", "readwrite", "proxyName", "g11pxEdited",
            "description", "changed", "transportId", "1", "isHttps", "false", "isDefault", "0", "proxyHost", "new.example",
            "proxyPort", "8080", "proxyUserName", "", "proxyUserPassword", "", "socksProxyHost", "", "socksProxyPort", "");
        assertTrue(saved.contains("The forward proxy is saved."), saved);
        assertEquals(id, id("g11pxEdited"));
        assertEquals("new.example", ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_PROXYATTR WHERE ATTRNAME = 'proxyHost' AND PROXYID = " + id));
    }

    /** The default proxy is edited without the override: it is the transport's default already. */
    @Test
    void editsTheDefaultProxy() throws Exception {
        HttpClient browser = console.logOn();
        // Reads transport 1's current default, if any, before the test makes its own proxy the
        // default with the override.
        String first = ConsoleTestServer.value("SELECT PROXYNAME FROM PR_PROXY WHERE TRANSPORTID = 1 AND DEFAULTFLG = 1");
        create(browser, "g11pxEditDefault", "1", "old.example", "override", "Yes");
        String id = id("g11pxEditDefault");
        assertTrue(console.get(browser, "/proxyConfigView.do?mode=readwrite&proxyConfigId=" + id).contains("value=\"old.example\""));
        // isDefault 1 without an override field is saved here.
        String saved = console.post(browser, "/proxyConfigSave.do", "proxyConfigId", id, "mode", "readwrite", "proxyName", "g11pxEditDefault",
            "description", "", "transportId", "1", "isHttps", "false", "isDefault", "1", "proxyHost", "new.example",
            "proxyPort", "8080", "proxyUserName", "", "proxyUserPassword", "", "socksProxyHost", "", "socksProxyPort", "");
        assertTrue(saved.contains("The forward proxy is saved."), saved);
        assertEquals("new.example", ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_PROXYATTR WHERE ATTRNAME = 'proxyHost' AND PROXYID = " + id));
        if (first != null) {
            // In MariaDB the comparison yields 1 for the earlier default's name and 0 for every
            // other proxy of transport 1. So one statement hands the default back and clears it
            // from g11pxEditDefault.
            ConsoleTestServer.sql("UPDATE PR_PROXY SET DEFAULTFLG = PROXYNAME = '" + first + "' WHERE TRANSPORTID = 1");
        }
    }

    /** An HTTP gateway's page offers the HTTP proxies only; the proxy it uses is kept for the gateway. */
    @Test
    void gatewayPageListsTheTransportsProxies() throws Exception {
        HttpClient browser = console.logOn();
        // Makes one proxy on each transport. The gateway below uses transport 1 with HTTP/1.1, so
        // only g11pxPlain may be offered.
        create(browser, "g11pxPlain", "1", "plain.example");
        create(browser, "g11pxSecure", "2", "secure.example");
        String proxyId = id("g11pxPlain");
        // The new-gateway page is fetched for the token that the create post must carry.
        String form = console.get(browser, "/gatewayNew.do");
        // The chosen proxy is sent as proxyId, its id in PR_PROXY.
        console.post(browser, "/gatewayCreate.do", "mode", "create", "gatewayName", "g11pxGateway", "description", "",
            "transportId", "1", "transportTypeKey", "HTTP/1.1", "targetURL", "http://localhost:1/in", "userName", "", "password", "", "retryCount", "3",
            "retryInterval", "300", "threadNbr", "1", "connTimeout", "120", "enabledFlg", "true", "offlineFlg", "false",
            "proxyId", proxyId, TOKEN, token(form));
        String gatewayId = ConsoleTestServer.value("SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'g11pxGateway'");
        // The gateway keeps the choice in attribute bcg.fwdproxy.proxyName, and its value is the
        // proxy's id, not its name.
        assertEquals(proxyId, ConsoleTestServer.value("SELECT ATTRVALUE FROM PR_GWYATTR WHERE ATTRNAME = 'bcg.fwdproxy.proxyName' AND GATEWAYID = " + gatewayId));
        String edit = console.get(browser, "/gatewayEdit.do?gatewayId=" + gatewayId);
        // On the edit page the kept proxy is the selected option, and the transport-2 proxy does
        // not appear at all.
        assertTrue(edit.contains("<option value=\"" + proxyId + "\" selected=\"selected\">g11pxPlain</option>"), edit);
        assertFalse(edit.contains("g11pxSecure"), edit);
    }

    @Test
    void deleteAsksWhileAGatewayUsesTheProxy() throws Exception {
        HttpClient browser = console.logOn();
        create(browser, "g11pxUsed", "1", "used.example");
        String proxyId = id("g11pxUsed");
        // A gateway that uses the proxy is written straight into the tables, with a fixed id and
        // the same attribute the gateway page stores.
        ConsoleTestServer.sql("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, TRANSPORTID) VALUES (91131, 'g11pxUser', 1)");
        ConsoleTestServer.sql("INSERT INTO PR_GWYATTR (GATEWAYID, ATTRNAME, ATTRVALUE) VALUES (91131, 'bcg.fwdproxy.proxyName', '" + proxyId + "')");
        // Without canDelete the delete only asks, because a gateway uses the proxy. The where-used
        // page lists that gateway.
        String asked = console.get(browser, "/proxyConfigDelete.do?proxyConfigId=" + proxyId);
        assertTrue(asked.contains("Gateways use this forward proxy") && asked.contains(">g11pxUsed</a>"), asked);
        assertTrue(console.get(browser, "/proxyConfigWhereUsed.do?proxyConfigId=" + proxyId + "&proxyName=g11pxUsed").contains(">g11pxUser</a>"));
        // With canDelete=Yes the proxy is deleted despite the gateway, and its attribute rows with
        // it. The gateway rows are left for clean.
        console.get(browser, "/proxyConfigDelete.do?canDelete=Yes&proxyConfigId=" + proxyId);
        assertNull(id("g11pxUsed"));
        assertNull(ConsoleTestServer.value("SELECT 1 FROM PR_PROXYATTR WHERE PROXYID = " + proxyId));
    }
}
