/*
 * Seeds two partners, a package > protocol > process chain of routing objects and a process
 * capability for partner 99822, then starts one console server that every test reuses. Each test
 * logs on and walks the screens in the order a user would, because several pages depend on what
 * earlier requests left in the session, such as the selected partner or the expanded tree nodes.
 * Results are checked in the returned HTML and, for stored values, straight in the database. The
 * tests share the seeded rows and change some of them, such as adding a connection, adding a
 * capability or changing a capability's role.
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
 * The connection screens through HTTP, as an operator administrator uses them from the
 * navigation, against the web app started in Jetty and MariaDB: two partners with a source and a
 * target capability of one document type get a connection, which is disabled and searched.
 */
class ChannelViewsTest {

    /**
     * Shared by all tests; it is created only after the seed rows exist and is stopped before they
     * are deleted.
     */
    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Removes rows with these fixed ids that a run which never reached stop may have left, so
        // the inserts below do not collide with them.
        clean();
        // The references form a chain: 99821 (package, no parent) to 99822 (protocol) to 99823
        // (process). Only the receiving partner 99822 gets a capability here, on the process with
        // role 2; the initiating partner's capability is added through the page in the first test.
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (99821, 'chanweb-from'), (99822, 'chanweb-to')",
            "INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (99821, 'chanweb-fr', 0), (99822, 'chanweb-to', 0)",
            "INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY, VISIBILITYCD)"
                + " VALUES (99821, 'chanweb-pkg', 'chanweb-pkg', '1', 'Package', 7), (99822, 'chanweb-prot', 'chanweb-prot', '1',"
                + " 'Protocol', 7), (99823, 'chanweb-proc', 'chanweb-proc', '1', 'Process', 7)",
            "INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES (99821, 99821, NULL),"
                + " (99822, 99822, 99821), (99823, 99823, 99822)",
            "INSERT INTO PR_CAPABILITY (PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES (99822, 99823, 2)");
        // The test user's name and password; each test logs on with them.
        console = new ConsoleTestServer("chanwebadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Rows that name other rows go first: connections and capabilities, then references before
        // the objects they point to, then identifiers before their partners. Any foreign keys
        // between these tables therefore hold at each step. Connections are matched only by the
        // initiating partner, as this test creates them only from 99821.
        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 99821",
            "DELETE FROM PR_CAPABILITY WHERE PARTNERID IN (99821, 99822)",
            "DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJREFID BETWEEN 99821 AND 99823",
            "DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID BETWEEN 99821 AND 99823",
            "DELETE FROM PR_BUSIDENTIFIER WHERE PARTNERID IN (99821, 99822)",
            "DELETE FROM PR_PARTNER WHERE PARTNERID IN (99821, 99822)");
    }

    /**
     * Opens a fresh connection for each call and runs the statements in order. With JDBC's default
     * auto-commit each one takes effect at once, and the first failure throws and skips the rest.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /**
     * Returns the first column of the first connection row from partner 99821, or null when there
     * is none. The column name is pasted into the SQL, so callers pass fixed names only.
     */
    private static String channel(String column) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT " + column + " FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 99821")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void addACapabilityThenActivateDisableAndSearchAConnection() throws Exception {
        // The client keeps the session, which the later pages depend on: capabilityInit picks the
        // partner, and each expand opens one tree node.
        HttpClient browser = console.logOn();
        String caps = console.get(browser, "/capabilityInit.do?partnerId=99821");
        assertTrue(caps.contains("chanweb-pkg"), caps);
        String open = "&listName=CapabilityTree&actionMapping=capability-mgmt-screen";
        // Expanding the root shows the protocol, and expanding the protocol shows the process.
        // Only then is process reference 99823 reached, as a user would reach it before adding it.
        assertTrue(console.get(browser, "/routingObjectExpand.do?routingRefId=99821" + open).contains("chanweb-prot"));
        assertTrue(console.get(browser, "/routingObjectExpand.do?routingRefId=99822" + open).contains("chanweb-proc"));
        // roleTypeCd 1 makes the new capability of partner 99821 appear as "source" in the
        // returned tree.
        String added = console.get(browser, "/capabilityAdd.do?routingRefId=99823&roleTypeCd=1&partnerId=99821");
        assertTrue(added.contains("chanweb-proc - source, enabled"), added);
        // Reloading the partner and reopening both nodes checks that the added capability was
        // stored, not only shown in the add response.
        console.get(browser, "/capabilityInit.do?partnerId=99821");
        console.get(browser, "/routingObjectExpand.do?routingRefId=99821" + open);
        String reopened = console.get(browser, "/routingObjectExpand.do?routingRefId=99822" + open);
        assertTrue(reopened.contains("chanweb-proc - source, enabled"), reopened);
        // the seeded ones too: the hub owner's None N/A > Binary 1.0 > Binary 1.0 target of connection 1
        console.get(browser, "/capabilityInit.do?partnerId=1");
        console.get(browser, "/routingObjectExpand.do?routingRefId=35101" + open);
        String seeded = console.get(browser, "/routingObjectExpand.do?routingRefId=21214" + open);
        assertTrue(seeded.contains("Binary - target, enabled"), seeded);

        // With a source capability for 99821 and a target for 99822 on the same process,
        // validating the pair lists that path with its versions as an inactive connection.
        assertTrue(console.get(browser, "/channelInit.do").contains("chanweb-from"));
        assertTrue(console.get(browser, "/capabilityInit.do?partnerId=99822").contains("<option value=\"99822\" selected>"));
        String valid = console.post(browser, "/channelViewValid.do", "initiatingPartnerId", "99821", "receivingPartnerId", "99822");
        assertTrue(valid.contains("chanweb-pkg 1 / chanweb-prot 1 / chanweb-proc 1") && valid.contains("Not active"), valid);

        // Index 0 is the first connection the validation listed, the only one here; activating it
        // writes a PR_ROUTINGCHANNEL row with ENABLED 1.
        assertTrue(console.get(browser, "/channelActivate.do?elementIndex=0").contains("Enabled"));
        assertEquals("1", channel("ENABLED"));
        assertEquals("chanweb-proc", channel("FRPROCESSCD"));
        // The connection id is assigned by the database, so it is read back rather than taken from
        // the page.
        String id = channel("CHANNELID");
        assertTrue(console.get(browser, "/channelDisable.do?channelId=" + id).contains("Disabled"));
        assertEquals("0", channel("ENABLED"));

        // The search page is opened before posting, as from the navigation.
        console.get(browser, "/channelSearch.do");
        // channelStatus 0 finds the disabled connection with its receiving partner and path, while
        // status 2 returns the empty-result text for the same partner.
        String found = console.post(browser, "/channelResults.do", "initiatingPartner", "99821", "channelStatus", "0", "pageSize", "10");
        assertTrue(found.contains("chanweb-to") && found.contains("chanweb-pkg/chanweb-prot/chanweb-proc"), found);
        String none = console.post(browser, "/channelResults.do", "initiatingPartner", "99821", "channelStatus", "2", "pageSize", "10");
        assertTrue(none.contains("No records were found."), none);
        // a seeded connection names its own action, as one saved on its action page does: 601's is 605
        String seededActions = console.post(browser, "/channelViewValid.do", "initiatingPartnerId", "2", "receivingPartnerId", "1");
        assertTrue(seededActions.contains("<td>Bidirectional Translation of RosettaNet and RosettaNet Service Content with Validation</td>")
            && !seededActions.contains("<td>RosettaNet Service Content</td>"), seededActions);
    }

    @Test
    void aCapabilitysRoleIsChangedAndItsAttributesOpened() throws Exception {
        HttpClient browser = console.logOn();
        String open = "&listName=CapabilityTree&actionMapping=capability-mgmt-screen";
        // Opens partner 99822 and expands the tree down to its seeded capability before changing
        // it, as a user would.
        console.get(browser, "/capabilityInit.do?partnerId=99822");
        console.get(browser, "/routingObjectExpand.do?routingRefId=99821" + open);
        console.get(browser, "/routingObjectExpand.do?routingRefId=99822" + open);
        // There is one seeded capability for 99822, unless another test has added one for it
        // already.
        String id = ConsoleTestServer.value("SELECT CAPABILITYID FROM PR_CAPABILITY WHERE PARTNERID = 99822");
        // The page is passed as the failure message, so a mismatch shows what the update returned.
        String page = console.get(browser, "/capabilityUpdate.do?capabilityId=" + id + "&roleTypeCd=3&partnerId=99822");
        assertEquals("3", ConsoleTestServer.value("SELECT ROLETYPECD FROM PR_CAPABILITY WHERE CAPABILITYID = " + id), page);
        // The attributes page names the process and keeps the partner id in its form field.
        page = console.get(browser, "/capabilityEditAttributes.do?capabilityId=" + id + "&partnerId=99822");
        assertTrue(page.contains("Attributes: chanweb-proc") && page.contains("name=\"partnerId\" value=\"99822\""), page);
    }

    @Test
    void theCapabilitiesPageFromTheConnectionsPageNamesTheOpenedPartner() throws Exception {
        HttpClient browser = console.logOn();
        // Partner 99821 is opened first, then 99822 is edited. The capabilities page linked from
        // the connections page, which carries no partnerId, must then select 99822, the partner
        // opened last.
        console.get(browser, "/capabilityInit.do?partnerId=99821");
        console.get(browser, "/partnerEdit.do?partnerId=99822");
        assertTrue(console.get(browser, "/channelInit.do").contains("/capabilityInit.do\""));
        String caps = console.get(browser, "/capabilityInit.do");
        // The link as it appears in HTML, with escaped ampersands; it adds reference 99821 with
        // role 2 for 99822, and it is unescaped before being requested.
        String add = "/capabilityAdd.do?routingRefId=99821&amp;roleTypeCd=2&amp;partnerId=99822";
        assertTrue(caps.contains("<option value=\"99822\" selected>") && caps.contains(add), caps);
        console.get(browser, add.replace("&amp;", "&"));
        assertEquals("2", ConsoleTestServer.value("SELECT ROLETYPECD FROM PR_CAPABILITY WHERE PARTNERID = 99822 AND ROUTINGOBJREFID = 99821"));
    }

    @Test
    void aFailedDeactivationShowsTheFailureMessage() throws Exception {
        HttpClient browser = console.logOn();
        // Both deactivation paths get a non-numeric channel id. Each must show the failure message
        // and no "???" placeholder text.
        for (String path : new String[] { "/channelDeactivate.do?channelId=x", "/channelDeactivateResult.do?channelId=x" }) {
            String page = console.get(browser, path);
            assertTrue(page.contains("<li>The request failed.</li>") && !page.contains("???"), page);
        }
    }
}
