/*
 * Drives the EDI connection wizard using only rows already present in the database, so it seeds
 * nothing. Before the server starts, it records the highest id in each table the wizard writes to,
 * and afterwards it deletes every row above those ids. The test walks the wizard through
 * makeConnections, checks the channels it produced, and then changes one channel's envelope
 * profile to see the where-used pages follow the change. lastRows, removeRowsAfter and
 * makeConnections are public and static, and take the server and client as arguments. lastRows
 * must run before anything adds rows, and its result must be passed to removeRowsAfter.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The EDI connection wizard on the shipped rows alone: the README's partner (222222222) sends its
 * X12V4R1 purchase orders to the hub owner (111111111), by their 01- EDI business ids, gateways and
 * the X12 envelope profile; the wizard makes their connections. The rows it adds are removed after.
 */
public class EDIConnectionWizardShippedRowsViewsTest {

    /**
     * Each pair is a table and its id column. The order is fixed because removeRowsAfter reads
     * before[0], before[2] and before[3] as the channel, valid-interaction and routing-ref ids,
     * and the final loop deletes the tables in this order.
     */
    private static final String[][] MADE = { { "PR_ROUTINGCHANNEL", "CHANNELID" }, { "PR_CAPABILITY", "CAPABILITYID" },
        { "CF_VALIDINTERACT", "VALIDOBJINTERACTID" }, { "CF_ROUTINGOBJREF", "ROUTINGOBJREFID" },
        { "CF_ROUTINGATTRVALUE", "ROUTINGATTRLNKID" }, { "PR_CHANNELGATEWAY", "CHANNELGATEWAYID" } };

    /**
     * Ids are kept as the strings value returns and are spliced directly into the cleanup SQL.
     */
    private static String[] before;

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Taken before the server starts, so every row the test adds lies above these ids.
        before = lastRows();
        console = new ConsoleTestServer("i21wizadmin", "webpw21");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        removeRowsAfter(before);
    }

    /** The last ids of the tables the wizard adds to. */
    public static String[] lastRows() throws Exception {
        String[] last = new String[MADE.length];
        // COALESCE turns an empty table into 0, so "> 0" later removes every row in that table.
        for (int i = 0; i < MADE.length; i++)
            last[i] = ConsoleTestServer.value("SELECT COALESCE(MAX(" + MADE[i][1] + "), 0) FROM " + MADE[i][0]);
        return last;
    }

    /** Removes the rows added after lastRows gave before. */
    public static void removeRowsAfter(String[] before) throws Exception {
        // Child tables keyed by a parent id go first. For example, if before[0] was "120", the
        // attributes of channel 121 and higher are deleted before channel 121 itself is deleted in
        // the loop.
        ConsoleTestServer.sql("DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID > " + before[0]);
        ConsoleTestServer.sql("DELETE FROM CF_VALIDINTERACT_WF WHERE VALIDOBJINTERACTID > " + before[2]);
        ConsoleTestServer.sql("DELETE FROM CF_ROUTINGREFATTR WHERE ROUTINGOBJREFID > " + before[3]);
        for (int i = 0; i < MADE.length; i++)
            ConsoleTestServer.sql("DELETE FROM " + MADE[i][0] + " WHERE " + MADE[i][1] + " > " + before[i]);
    }

    @Test
    void partnersX12PurchaseOrdersToTheHubOwnerBecomeConnections() throws Exception {
        HttpClient browser = console.logOn();
        makeConnections(console, browser, true);
        // The inbound run must have made an X12V4R1 channel for document 850 from partner id 2 to
        // partner id 1.
        assertEquals("X12V4R1", ConsoleTestServer.value("SELECT FRPROTOCOLNAME FROM PR_ROUTINGCHANNEL WHERE CHANNELID > " + before[0]
            + " AND FRPARTNERID = 2 AND TOPARTNERID = 1 AND FRPROCESSCD = '850'"));
        // The same run must also have made the ISA envelope channel from partner 2.
        assertEquals("ISA", ConsoleTestServer.value("SELECT FRPROCESSCD FROM PR_ROUTINGCHANNEL WHERE CHANNELID > " + before[0]
            + " AND FRPARTNERID = 2 AND FRPROCESSCD = 'ISA'"));
        // the hub owner's side of the 850s shows the envelope profile chosen in the wizard, and saves the page
        String id = ConsoleTestServer.value("SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE CHANNELID > " + before[0] + " AND FRPROCESSCD = '850'");
        // This reads roleCd 2, one side of the 850 channel, whose attributes must name envelope
        // profile 351.
        String page = console.get(browser, "/channelViewAttributes.do?channelId=" + id + "&roleCd=2");
        assertTrue(page.contains("<td>bcg.ro.edi.EnvelopeProfile</td><td>351</td>"), page);
        assertTrue(console.get(browser, "/envelopeProfileWhereUsed.do?envelopeProfileId=351").contains("<td>" + id + "</td>"));
        // The edit page is fetched before the update is posted, in the same order a user would
        // follow.
        console.get(browser, "/channelEditAttributes.do?channelId=" + id + "&roleCd=2&routingRefId=35131");
        // Posting envelope_351 as 9301 swaps the profile on that channel. The page must then show
        // 9301 selected, and where-used must move the channel from 351 to 9301.
        page = console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "2", "routingRefId", "35131", "partnerId", "1",
            "option_360", "354", "envelope_351", "9301");
        assertTrue(page.contains("<option value=\"9301\" selected>EDIFACT envelopes</option>"), page);
        // the profile named on the page replaces the wizard's where it is used
        assertFalse(console.get(browser, "/envelopeProfileWhereUsed.do?envelopeProfileId=351").contains("<td>" + id + "</td>"));
        assertTrue(console.get(browser, "/envelopeProfileWhereUsed.do?envelopeProfileId=9301").contains("<td>" + id + "</td>"));
    }

    /** Goes through the wizard's pages as the README's example does: the partner's 850s to the hub owner (inbound), else the hub owner's 997s to the partner. */
    public static void makeConnections(ConsoleTestServer console, HttpClient browser, boolean inbound) throws Exception {
        // Each side holds a business id, a gateway id and a text its properties page shows.
        // Inbound picks the partner as source: with inbound true, from is the partner row, to is
        // the hub-owner row, and doc is 35132.
        String[][] sides = { { "01-222222222", "351", "Partner files" }, { "01-111111111", "1", "Hub owner files" } };
        String[] from = sides[inbound ? 0 : 1], to = sides[inbound ? 1 : 0];
        String doc = inbound ? "35132" : "35133";
        console.get(browser, "/ediConnectionWizardInit.do");
        // "" + inbound sends the literal "true" or "false" as the radio value.
        assertTrue(console.post(browser, "/ediConnectionWizardPartnerSelectInit.do", "inboundRadio", "" + inbound).contains("Hub Owner"));
        String found = console.post(browser, "/ediConnectionWizardPartnerSelect.do", "participantNameTextField", "Partner");
        assertTrue(found.contains("value=\"2\""), found);
        String docTypes = console.post(browser, "/ediConnectionWizardPartnerSelectExit.do", "selectedParticipant", "2");
        assertTrue(docTypes.contains("X12V4R1"), docTypes);
        // Source and target use the same protocol and document type, which is why the maps step
        // offers "Pass Through".
        String source = console.post(browser, "/ediConnectionWizardDocTypeExit.do", "selectedTargetSyntaxId", "1",
            "selectedSourceProtocolId", "35131", "selectedSourceDocTypeId", doc, "selectedTargetProtocolId", "35131",
            "selectedTargetDocTypeId", doc);
        assertTrue(source.contains(from[0]) && source.contains(from[2]), source);
        // The properties exit is posted twice. The first post saves participant 1 and forwards to
        // the target page; the second saves participant 2 and forwards to the maps page.
        // gateway_type_1 carries the gateway of whichever side is being saved.
        String target = console.post(browser, "/ediConnectionWizardPropertiesExit.do", "saveGatewaysForPartner", "1",
            "currentPage", "ediConnectionWizardSourcePropertiesForward", "forward", "ediConnectionWizardTargetPropertiesAction",
            "participant1Packaging", "35101", "participant1EdiStandard", "2", "participant1SelectedBizId", from[0],
            "gateway_type_1", from[1], "participant1MaxTransErrorLevel", "0", "participant1MaxValErrorLevel", "0",
            "participant1ValLevel", "0");
        // The target page's envelope-profile list must not start with an empty option.
        assertTrue(target.contains(to[0]) && target.contains(to[2])
            && !target.contains("name=\"participant2SelectedEnvelopeProfile\"><option value=\"\">"), target);
        String maps = console.post(browser, "/ediConnectionWizardPropertiesExit.do", "saveGatewaysForPartner", "2",
            "currentPage", "ediConnectionWizardTargetPropertiesForward", "forward", "ediConnectionWizardMapsInitAction",
            "participant2Packaging", "35101", "participant2EdiStandard", "2", "participant2SelectedBizId", to[0],
            "gateway_type_1", to[1], "participant2SelectedEnvelopeProfile", "351", "participant2MaxTransErrorLevel", "0",
            "participant2MaxValErrorLevel", "0", "participant2ValLevel", "0");
        assertTrue(maps.contains("Pass Through"), maps);
        // The generated connections include both the ISA envelope and the document's own channel.
        String connections = console.post(browser, "/ediConnectionWizardGenerateConnections.do", "selectedAction", "1");
        assertTrue(connections.contains("EDI-X12 / ISA") && connections.contains("X12V4R1 / " + (inbound ? "850" : "997")), connections);
        // The save posts three create checkboxes, and the finish page must list the document's
        // connection without a "could not be made" notice.
        String finish = console.post(browser, "/ediConnectionWizardSaveConnections.do", "createCheckbox0", "true", "createCheckbox1", "true",
            "createCheckbox2", "true");
        assertTrue(finish.contains("X12V4R1 / " + (inbound ? "850" : "997")) && !finish.contains("could not be made"), finish);
    }
}
