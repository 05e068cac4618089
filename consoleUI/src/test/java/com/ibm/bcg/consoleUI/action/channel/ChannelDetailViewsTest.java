/*
 * Tests a connection's detail screens over HTTP and checks the routing channel rows they write.
 * start() first clears, then seeds three partners, a package/protocol/process chain of routing
 * object references, capabilities, two file gateways, an action, a signing certificate set and an
 * attribute link, all with fixed ids from 99831 to 99833, and only then starts the shared server.
 * openConnection() creates the channel from partner 99831 to 99832 only when no such channel
 * exists yet, so tests that use it share one channel whatever order they run in. Other tests open
 * connections such as 2121, 2126, 201, 353, 601 and 602, which this class reads but does not seed.
 * The assertions read PR_ROUTINGCHANNEL and its gateway, attribute and certificate set tables
 * through small JDBC helpers.
 */
package com.ibm.bcg.consoleUI.action.channel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A connection's own screens through HTTP, opened from the manage page: its gateways and its
 * action are saved onto the routing channel the gateway routes with.
 */
class ChannelDetailViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // The inserts below use fixed ids, so rows left over with those ids are removed before
        // seeding.
        clean();
        // The object references chain 99831 to 99832 to 99833 through PARENTREFID. Partners 99831
        // and 99832 both get capabilities on reference 99833 with role codes 1 and 2, while 99833
        // gets one on reference 9011, which this class does not insert. Reference 99833 is linked
        // to routing attribute 1.
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (99831, 'chandet-from'), (99832, 'chandet-to'), (99833, 'chandet-rn')",
            "INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (99831, 'chandet-fr', 0), (99832, 'chandet-to', 0),"
                + " (99833, 'chandet-rn', 0)",
            "INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY, VISIBILITYCD)"
                + " VALUES (99831, 'chandet-pkg', 'chandet-pkg', '1', 'Package', 1), (99832, 'chandet-prot', 'chandet-prot', '1',"
                + " 'Protocol', 1), (99833, 'chandet-proc', 'chandet-proc', '1', 'Process', 1)",
            "INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES (99831, 99831, NULL),"
                + " (99832, 99832, 99831), (99833, 99833, 99832)",
            "INSERT INTO PR_CAPABILITY (PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES (99831, 99833, 1), (99832, 99833, 2), (99833, 9011, 1)",
            "INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI) VALUES"
                + " (99831, 'chandet-from-gw', 99831, 6, 'file:/tmp/chandet/from/'), (99832, 'chandet-to-gw', 99832, 6, 'file:/tmp/chandet/to/')",
            "INSERT INTO CF_ACTION (ACTIONID, ACTIONNAME) VALUES (99831, 'chandet-action')",
            "INSERT INTO PR_CERTSET (CERTSETID, PARTNERID, SETNAME, DIGSIGFLG, SSLFLG) VALUES (99831, 99831, 'chandet-sign', 1, 1)",
            "INSERT INTO CF_ROUTINGREFATTR (ROUTINGOBJREFID, ROUTINGATTRID) VALUES (99833, 1)");
        // The server is started only after seeding, so the seeded rows exist from its first
        // request.
        console = new ConsoleTestServer("chandetadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        // Cleanup runs after the server stops, removing both the seeded rows and any channels the
        // tests activated.
        clean();
    }

    private static void clean() throws Exception {
        // Subquery text shared by the first three deletes; they must run before PR_ROUTINGCHANNEL
        // is emptied, because after that the subquery would find no channel ids.
        String channels = "(SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID IN (99831, 99833))";
        sql("DELETE FROM PR_CHANNELGATEWAY WHERE CHANNELID IN " + channels,
            "DELETE FROM PR_CHANNELCERTSET WHERE CHANNELID IN " + channels,
            "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID IN " + channels,
            "DELETE FROM CF_ROUTINGATTRVALUE WHERE PARTNERID IN (99831, 99833)",
            "DELETE FROM CF_ROUTINGREFATTR WHERE ROUTINGOBJREFID = 99833",
            "DELETE FROM PR_CERTSET WHERE CERTSETID = 99831",
            "DELETE FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID IN (99831, 99833)",
            "DELETE FROM PR_CAPABILITY WHERE PARTNERID IN (99831, 99832, 99833)",
            "DELETE FROM PR_GATEWAY WHERE GATEWAYID IN (99831, 99832)",
            "DELETE FROM CF_ACTION WHERE ACTIONID = 99831",
            "DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJREFID BETWEEN 99831 AND 99833",
            "DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID BETWEEN 99831 AND 99833",
            "DELETE FROM PR_BUSIDENTIFIER WHERE PARTNERID IN (99831, 99832, 99833)",
            "DELETE FROM PR_PARTNER WHERE PARTNERID IN (99831, 99832, 99833)");
    }

    /**
     * Runs the statements in the given order on one connection; the first statement that fails
     * throws, and the statements after it are not run.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /**
     * Reads one column of the channel started by partner 99831 and returns null when there is
     * none; if several such rows exist, the first one returned is used. The column name is pasted
     * into the query text.
     */
    private static String channel(String column) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT " + column + " FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 99831")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** The manage page of the two partners, with their connection made if it is not yet. */
    private static String openConnection(HttpClient browser) throws Exception {
        console.get(browser, "/channelInit.do");
        String page = console.post(browser, "/channelViewValid.do", "initiatingPartnerId", "99831", "receivingPartnerId", "99832");
        // A channel is activated only when none exists yet, so a second call returns the partners'
        // listing instead of activating again. Element 0 is the first connection the listing
        // offers.
        if (channel("CHANNELID") == null) {
            page = console.get(browser, "/channelActivate.do?elementIndex=0");
        }
        return page;
    }

    @Test
    void gatewaysOfAConnectionAreTheOnesItRoutesWith() throws Exception {
        HttpClient browser = console.logOn();
        String made = openConnection(browser);
        String id = channel("CHANNELID");
        // Whether the channel was just made or already existed, the returned page must link to
        // that channel's gateway screen.
        assertTrue(made.contains("/channelEditGateways.do?channelId=" + id), made);

        String gateways = console.get(browser, "/channelEditGateways.do?channelId=" + id + "&roleCd=1");
        assertTrue(gateways.contains("chandet-from-gw") && gateways.contains("chandet-to-gw") && gateways.contains("Production"), gateways);
        // The gateway choices are posted as gateway_from_1 and gateway_to_1, each carrying a
        // gateway id.
        String saved = console.post(browser, "/channelUpdateGateways.do", "channelId", id, "roleCd", "1",
            "gateway_from_1", "99831", "gateway_to_1", "99832");
        assertTrue(saved.contains("The connection was saved."), saved);
        assertEquals("99832", channel("TOGATEWAYID"));
        // TOURI must equal the URI seeded on gateway 99832, so the save copies the gateway's
        // address onto the channel.
        assertEquals("file:/tmp/chandet/to/", channel("TOURI"));
        assertTrue(console.get(browser, "/channelEditGateways.do?channelId=" + id + "&roleCd=1")
            .contains("<option value=\"99832\" selected>"));
        // Posting empty gateway values clears the target gateway, which the next check confirms
        // through a null TOGATEWAYID.
        console.post(browser, "/channelUpdateGateways.do", "channelId", id, "roleCd", "1", "gateway_from_1", "", "gateway_to_1", "");
        assertEquals(null, channel("TOGATEWAYID"));
    }

    @Test
    void theSeededBackEndConnectionsGatewaysPageOpens() throws Exception {
        HttpClient browser = console.logOn();
        String gateways = console.get(browser, "/channelEditGateways.do?channelId=2121&roleCd=1");
        assertTrue(gateways.contains("Hub owner files") && gateways.contains("Production"), gateways);
    }

    @Test
    void theSeededEbmsServiceConnectionIsListedAndItsAttributesAreSaved() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/channelInit.do");
        String valid = console.post(browser, "/channelViewValid.do", "initiatingPartnerId", "2", "receivingPartnerId", "1");
        assertTrue(valid.contains("ebMS 2.0 / ebMS 2.0 / urn:oasis:names:tc:ebxml-msg:service ALL</td><td>None N/A / ebMS 2.0"
            + " / urn:oasis:names:tc:ebxml-msg:service ALL") && valid.contains("channelViewAttributes.do?channelId=2126"), valid);
        String target = console.get(browser, "/channelViewAttributes.do?channelId=2126&roleCd=2");
        assertTrue(target.contains("routingRefId=9223"), target);
        // Saving the target side posts no attribute values; the returned page must still name Hub
        // Owner and carry routing reference 9223.
        String saved = console.post(browser, "/channelUpdateAttributes.do", "channelId", "2126", "roleCd", "2", "routingRefId", "9223",
            "partnerId", "1");
        assertTrue(saved.contains("Hub Owner") && saved.contains("name=\"routingRefId\" value=\"9223\""), saved);
        String source = console.get(browser, "/channelViewAttributes.do?channelId=2126&roleCd=1");
        assertTrue(source.contains("bcg.ro.ebxml.CPAID") && source.contains("routingRefId=9201"), source);
        // The attribute value is posted under a field named after routing reference 9201, and it
        // is stored as a source-side row labelled "FR".
        console.post(browser, "/channelUpdateAttributes.do", "channelId", "2126", "roleCd", "1", "routingRefId", "9201", "partnerId", "2",
            "9201", "cpa-hubowner-partner");
        assertEquals("cpa-hubowner-partner", channelAttribute("2126", "FR", "bcg.ro.ebxml.CPAID"));
        // reset_9201 removes the stored value, so the same lookup then returns null.
        console.post(browser, "/channelUpdateAttributes.do", "channelId", "2126", "roleCd", "1", "routingRefId", "9201", "partnerId", "2",
            "reset_9201", "true");
        assertEquals(null, channelAttribute("2126", "FR", "bcg.ro.ebxml.CPAID"));
    }

    @Test
    void seededConnectionsOfEitherPartnerAreListedAndTheirPagesOpenAndSave() throws Exception {
        HttpClient browser = console.logOn();
        // the partner's AS documents to the hub owner (201) and the hub owner's 997s to the partner (353): id, from, to, their
        // contexts, their gateways, action
        for (String[] c : new String[][] { { "201", "2", "1", "9103", "21215", "351", "1", "1" },
                { "353", "1", "2", "35133", "35133", "1", "351", "1" } }) {
            console.get(browser, "/channelInit.do");
            String valid = console.post(browser, "/channelViewValid.do", "initiatingPartnerId", c[1], "receivingPartnerId", c[2]);
            // The link is matched as it appears in the HTML, with "&amp;" separators; the same
            // link is unescaped to "&" before it is requested below.
            String action = "/channelEditWorkflow.do?channelId=" + c[0] + "&amp;frRoutingObjRefId=" + c[3] + "&amp;toRoutingObjRefId=" + c[4];
            assertTrue(valid.contains(action), valid);

            String gateways = console.get(browser, "/channelEditGateways.do?channelId=" + c[0] + "&roleCd=1");
            // The page is split at the target gateway's field, so the source gateway must be
            // selected before that point and the target gateway after it.
            int to = gateways.indexOf("gateway_to_1");
            assertTrue(gateways.substring(0, to).contains("<option value=\"" + c[5] + "\" selected>")
                && gateways.substring(to).contains("<option value=\"" + c[6] + "\" selected>"), gateways);
            assertTrue(console.post(browser, "/channelUpdateGateways.do", "channelId", c[0], "roleCd", "1", "gateway_from_1", c[5],
                "gateway_to_1", c[6]).contains("The connection was saved."));
            // Exactly one gateway row must exist after saving the same choice again, so a re-save
            // does not add a duplicate row.
            assertEquals("1", value("SELECT COUNT(*) FROM PR_CHANNELGATEWAY WHERE TOGATEWAYID = " + c[6] + " AND CHANNELID = " + c[0]));

            assertTrue(console.get(browser, "/channelViewAttributes.do?channelId=" + c[0] + "&roleCd=2").contains("routingRefId=" + c[4]));
            String source = console.get(browser, "/channelViewAttributes.do?channelId=" + c[0] + "&roleCd=1");
            assertTrue(source.contains("routingRefId=" + c[3]), source);
            String saved = console.post(browser, "/channelUpdateAttributes.do", "channelId", c[0], "roleCd", "1", "routingRefId", c[3],
                "partnerId", c[1]);
            assertTrue(saved.contains("name=\"routingRefId\" value=\"" + c[3] + "\""), saved);

            assertTrue(console.get(browser, action.replace("&amp;", "&")).contains("<option value=\"" + c[7] + "\" selected>"));
            // The action is saved again with no transform map chosen.
            assertTrue(console.post(browser, "/channelUpdateWorkflow.do", "channelId", c[0], "workFlowId", c[7], "transformMapId", "")
                .contains("The connection was saved."));
        }
    }

    @Test
    void theActionChosenIsTheOneTheConnectionRuns() throws Exception {
        HttpClient browser = console.logOn();
        openConnection(browser);
        String id = channel("CHANNELID");
        // Both sides use reference 99833, the process that the seeded capabilities give to both
        // partners.
        String action = console.get(browser, "/channelEditWorkflow.do?channelId=" + id
            + "&frRoutingObjRefId=99833&toRoutingObjRefId=99833");
        assertTrue(action.contains("chandet-action"), action);
        console.post(browser, "/channelUpdateWorkflow.do", "channelId", id, "workFlowId", "99831", "transformMapId", "");
        // WORKFLOWNAME must match the seeded CF_ACTION name, so the action's name is stored on the
        // channel along with its id.
        assertEquals("99831", channel("WORKFLOWID"));
        assertEquals("chandet-action", channel("WORKFLOWNAME"));
    }

    @Test
    void anAttributeValueOfTheSourceSideIsTheOneTheGatewayReads() throws Exception {
        HttpClient browser = console.logOn();
        openConnection(browser);
        String id = channel("CHANNELID");
        String summary = console.get(browser, "/channelViewAttributes.do?channelId=" + id + "&roleCd=1");
        // RetryCount is listed because start() links reference 99833 to attribute 1. The edit form
        // names that attribute's input "1", which is the field posted below with the value 5.
        assertTrue(summary.contains("RetryCount") && summary.contains("routingRefId=99833"), summary);
        assertTrue(console.get(browser, "/channelEditAttributes.do?channelId=" + id + "&roleCd=1&routingRefId=99833")
            .contains("name=\"1\""));
        console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "1", "routingRefId", "99833",
            "partnerId", "99831", "1", "5");
        assertEquals("5", channelAttribute(id, "FR", "RetryCount"));
        assertTrue(console.get(browser, "/channelViewAttributes.do?channelId=" + id + "&roleCd=1").contains("<td>5</td>"));
    }

    @Test
    void theSeededAndAPageMadeRosettaNetConnectionsShowTheAttributesOfTheirContexts() throws Exception {
        HttpClient browser = console.logOn();
        // the partner's 3A4 over RNIF 2.0 to the hub owner (601) and the hub owner's to the partner (602), as rosettanet.sql seeds them
        String source = console.get(browser, "/channelViewAttributes.do?channelId=601&roleCd=1");
        assertTrue(source.contains("<td>TimeToAcknowledge</td><td>120</td>") && source.contains("<td>RetryCount</td><td>3</td>")
            && source.contains("<td>GuidelineMap</td><td>Pip3A4PurchaseOrderRequest.xsd</td>") && source.contains("routingRefId=9021"), source);
        String target = console.get(browser, "/channelEditAttributes.do?channelId=602&roleCd=2&routingRefId=9021");
        // The target form shows attribute 2 with the value 120, the same value the source page
        // lists for TimeToAcknowledge; posting field "2" further down stores TimeToAcknowledge.
        assertTrue(target.contains("name=\"2\" value=\"120\"") && target.contains("<option value=\"9021\" selected>bcg.ro.attropt.value.NONE"),
            target);
        // a partner's 3A4 over RNIF 2.0 (source) to a partner's process, activated on the manage page
        console.get(browser, "/channelInit.do");
        console.post(browser, "/channelViewValid.do", "initiatingPartnerId", "99833", "receivingPartnerId", "99832");
        console.get(browser, "/channelActivate.do?elementIndex=0");
        // The channel for partner 99833 is looked up with value() because channel() only reads
        // partner 99831's channel.
        String id = value("SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 99833");
        String made = console.get(browser, "/channelViewAttributes.do?channelId=" + id + "&roleCd=1");
        assertTrue(made.contains("<td>TimeToAcknowledge</td>") && made.contains("<td>bcg.ro.RNIF20.Compression</td>"), made);
        // Posting "2" with "30" is read back below as TimeToAcknowledge, the attribute that field
        // number names.
        console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "1", "routingRefId", "9021", "partnerId", "99833",
            "2", "30");
        assertEquals("30", channelAttribute(id, "FR", "TimeToAcknowledge"));
    }

    @Test
    void aConnectionsOwnSigningSetIsStoredForItsDestinationType() throws Exception {
        HttpClient browser = console.logOn();
        openConnection(browser);
        String id = channel("CHANNELID");
        assertTrue(console.get(browser, "/channelCertificatesView.do?channelId=" + id).contains("Production"));
        String edit = console.get(browser, "/channelCertificatesEdit.do?channelId=" + id);
        assertTrue(edit.contains("name=\"digSig_1\"") && edit.contains("chandet-sign"), edit);
        // digSig_1 carries the id of the seeded signing set, and the returned page must show that
        // set's name with no select list left on it.
        String saved = console.post(browser, "/channelCertificatesEdit.do", "channelId", id, "save", "Save", "digSig_1", "99831");
        assertTrue(saved.contains("chandet-sign") && !saved.contains("<select"), saved);
        // The row is looked up with DESTTYPEID 1, matching the _1 suffix of the posted field.
        assertEquals("99831", value("SELECT DIGSIGSETID FROM PR_CHANNELCERTSET WHERE DESTTYPEID = 1 AND CHANNELID = " + id));
    }

    /**
     * Reads one stored channel attribute, where the label "FR" selects the source side as the
     * tests above store it; all three values are pasted into the SQL text.
     */
    private static String channelAttribute(String channelId, String label, String key) throws Exception {
        return value("SELECT ATTRVALUE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID = " + channelId + " AND ATTRLABEL = '" + label
            + "' AND ATTRIBUTEKEY = '" + key + "'");
    }

    /**
     * Returns the first column of the first row as a string, or null when the query returns no
     * rows.
     */
    private static String value(String query) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
