/*
 * Seeds its own hub (partner type 3) and partner, each with an EDI business id and a file gateway
 * set as its default. It also seeds a protocol routing object hung under ref 35102, a process
 * routing object under that protocol, and an envelope profile. It then drives the EDI connection
 * wizard over HTTP from the navigation, making connections for the partner's documents, and checks
 * the saved channels. Afterwards it restarts the wizard and posts the connection step directly,
 * expecting a failure page. clean removes the seeded rows and everything the wizard made from
 * them, both before seeding and after the server stops.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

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
 * The EDI connection wizard through HTTP from the navigation: a partner's X12 850s to the hub are
 * chosen step by step, and the connections it shows are made as the partners' capabilities and
 * connections.
 */
class EDIConnectionWizardViewsTest {

    private static ConsoleTestServer console;

    /** The contexts the wizard works with: the X12 envelope's and the dictionary's, wherever they hang. */
    private static final String WIZARD_REFS = "(SELECT ROUTINGOBJREFID FROM (SELECT ROUTINGOBJREFID FROM CF_ROUTINGOBJREF"
        + " WHERE ROUTINGOBJID IN (59871, 59872, 35111, 35121)) R)";

    /** The hub's partner as the wizard finds it (partner type 3), a partner, their EDI ids and gateways, an X12 dictionary. */
    @BeforeAll
    static void start() throws Exception {
        clean();
        // Ref 59872 has 59871 as its parent, placing the 850W process under the X12EDWWEB
        // protocol. The PR_DEFAULTGATEWAY rows make each gateway its partner's default for
        // destination type 1.
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN, PARTNERTYPEID) VALUES (59871, 'ediwweb-hub', 'ediwweb-hub', 3),"
                + " (59872, 'ediwweb-partner', 'ediwweb-partner', 2)",
            "INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (59871, '01-598710001', 0), (59872, '01-598720001', 0)",
            "INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI) VALUES"
                + " (59871, 'ediwweb-hub-gw', 59871, 6, 'file:/tmp/ediwweb/hub/'), (59872, 'ediwweb-partner-gw', 59872, 6, 'file:/tmp/ediwweb/p/')",
            "INSERT INTO PR_DEFAULTGATEWAY (PARTNERID, DESTTYPEID, GATEWAYID) VALUES (59871, 1, 59871), (59872, 1, 59872)",
            "INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES"
                + " (59871, 'X12EDWWEB', 'X12EDWWEB', 'ALL', 'Protocol'), (59872, '850W', '850W', 'ALL', 'Process')",
            "INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES (59871, 59871, 35102), (59872, 59872, 59871)",
            "INSERT INTO CF_PROFILE (PROFILEID, PROFILENAME, PROFILETYPEID) VALUES (59871, 'ediwweb-env', 1)");
        // Started after seeding, so the wizard's pages see the new partners, refs and profile.
        console = new ConsoleTestServer("ediwwebadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Capability ids are matched by subquery here, so the channels that use them are deleted
        // while those capabilities still exist.
        String caps = "(SELECT CAPABILITYID FROM PR_CAPABILITY WHERE PARTNERID IN (59871, 59872))";
        // Deletes run child before parent: channel gateways and attributes before channels,
        // channels before capabilities, and interaction workflow rows before interactions. The
        // CF_ROUTINGOBJREF delete removes refs added under the listed objects but keeps ids 35111,
        // 35121, 9306 and 9307.
        sql("DELETE FROM PR_CHANNELGATEWAY WHERE CHANNELID IN (SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID IN (59871, 59872))",
            "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID IN (SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID IN (59871, 59872))",
            "DELETE FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID IN (59871, 59872) OR FRCAPABILITYID IN " + caps,
            "DELETE FROM CF_ROUTINGATTRVALUE WHERE PARTNERID IN (59871, 59872)",
            "DELETE FROM PR_CAPABILITY WHERE PARTNERID IN (59871, 59872)",
            "DELETE W FROM CF_VALIDINTERACT_WF W JOIN CF_VALIDINTERACT V ON V.VALIDOBJINTERACTID = W.VALIDOBJINTERACTID"
                + " WHERE V.FRROUTINGOBJREFID IN " + WIZARD_REFS + " OR V.TOROUTINGOBJREFID IN " + WIZARD_REFS,
            "DELETE FROM CF_VALIDINTERACT WHERE FRROUTINGOBJREFID IN " + WIZARD_REFS + " OR TOROUTINGOBJREFID IN " + WIZARD_REFS,
            "DELETE FROM CF_ROUTINGREFATTR WHERE ROUTINGOBJREFID IN " + WIZARD_REFS,
            "DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJID IN (59871, 59872, 35111, 35121) AND ROUTINGOBJREFID NOT IN (35111, 35121, 9306, 9307)",
            "DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID IN (59871, 59872)",
            "DELETE FROM CF_PROFILE WHERE PROFILEID = 59871",
            "DELETE FROM PR_DEFAULTGATEWAY WHERE PARTNERID IN (59871, 59872)",
            "DELETE FROM PR_GATEWAY WHERE GATEWAYID IN (59871, 59872)",
            "DELETE FROM PR_BUSIDENTIFIER WHERE PARTNERID IN (59871, 59872)",
            "DELETE FROM PR_PARTNER WHERE PARTNERID IN (59871, 59872)");
    }

    /**
     * All statements share one connection and run in order. The first failure throws and skips the
     * statements after it.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /**
     * Returns the first column of the first row, or null when the query finds nothing.
     */
    private static String value(String query) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void aPartnersX12DocumentsToTheHubBecomeItsCapabilitiesAndConnections() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/jsp/home.jsp").contains("/ediConnectionWizardInit.do"));
        String startPage = console.get(browser, "/ediConnectionWizardInit.do");
        assertTrue(startPage.contains("inboundRadio"), startPage);
        // Choosing inbound must show the hub, the type-3 partner, on the partner-select page.
        assertTrue(console.post(browser, "/ediConnectionWizardPartnerSelectInit.do", "inboundRadio", "true").contains("ediwweb-hub"));
        // The wildcard matches both seeded names, but the result must offer only the partner: the
        // hub's id 59871 must not appear as a choice.
        String found = console.post(browser, "/ediConnectionWizardPartnerSelect.do", "participantNameTextField", "ediwweb*");
        assertTrue(found.contains("ediwweb-partner") && !found.contains("value=\"59871\""), found);

        // Selecting the partner must offer the seeded protocol and its process as document types.
        String docTypes = console.post(browser, "/ediConnectionWizardPartnerSelectExit.do", "selectedParticipant", "59872");
        assertTrue(docTypes.contains("X12EDWWEB") && docTypes.contains("850W"), docTypes);
        String source = console.post(browser, "/ediConnectionWizardDocTypeExit.do", "selectedTargetSyntaxId", "1",
            "selectedSourceProtocolId", "59871", "selectedSourceDocTypeId", "59872", "selectedTargetProtocolId", "59871",
            "selectedTargetDocTypeId", "59872");
        // The source page must show the partner's business id and gateway.
        assertTrue(source.contains("01-598720001") && source.contains("ediwweb-partner-gw") && source.contains("X12"), source);
        String target = console.post(browser, "/ediConnectionWizardPropertiesExit.do", "saveGatewaysForPartner", "1",
            "currentPage", "ediConnectionWizardSourcePropertiesForward", "forward", "ediConnectionWizardTargetPropertiesAction",
            "participant1Packaging", "35101", "participant1EdiStandard", "2", "participant1SelectedBizId", "01-598720001",
            "gateway_type_1", "59872", "participant1MaxTransErrorLevel", "0", "participant1MaxValErrorLevel", "0",
            "participant1ValLevel", "0");
        // The target page must show the hub's business id and gateway, and the seeded envelope
        // profile.
        assertTrue(target.contains("01-598710001") && target.contains("ediwweb-hub-gw") && target.contains("ediwweb-env"), target);
        String maps = console.post(browser, "/ediConnectionWizardPropertiesExit.do", "saveGatewaysForPartner", "2",
            "currentPage", "ediConnectionWizardTargetPropertiesForward", "forward", "ediConnectionWizardMapsInitAction",
            "participant2Packaging", "35101", "participant2EdiStandard", "2", "participant2SelectedBizId", "01-598710001",
            "gateway_type_1", "59871", "participant2SelectedEnvelopeProfile", "59871", "participant2MaxTransErrorLevel", "0",
            "participant2MaxValErrorLevel", "0", "participant2ValLevel", "0");
        assertTrue(maps.contains("Pass Through"), maps);

        // The connections page must list the envelope and the document connection and must include
        // the checkbox createCheckbox1.
        String connections = console.post(browser, "/ediConnectionWizardGenerateConnections.do", "selectedAction", "1");
        assertTrue(connections.contains("EDI-X12 / ISA") && connections.contains("X12EDWWEB / 850W")
            && connections.contains("createCheckbox1"), connections);
        String finish = console.post(browser, "/ediConnectionWizardSaveConnections.do", "createCheckbox0", "true", "createCheckbox1", "true",
            "createCheckbox2", "true");
        assertTrue(finish.contains("X12EDWWEB / 850W") && !finish.contains("could not be made"), finish);
        // The saved channels are read back by the partner's id, one for the process and one for
        // the ISA envelope.
        assertEquals("850W", value("SELECT FRPROCESSCD FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 59872 AND FRPROCESSCD = '850W'"));
        assertEquals("ISA", value("SELECT FRPROCESSCD FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 59872 AND FRPROCESSCD = 'ISA'"));

        // the maps page sent again after the wizard was started anew, its document types not chosen yet
        console.get(browser, "/ediConnectionWizardInit.do");
        // After a restart no document types are chosen, so this post must answer with a failure
        // message and no submit button.
        String again = console.post(browser, "/ediConnectionWizardGenerateConnections.do", "selectedAction", "1");
        assertTrue(again.contains("<li>The request failed.</li>") && !again.contains("type=\"submit\""), again);
    }
}
