/*
 * Drives the EDI set-up pages over HTTP and checks what each page saved by reading the gateway's
 * tables over JDBC. start seeds two partners and one control-number pair, then creates the console
 * server. stop stops the server, then deletes the rows again. The tests share that one server, but
 * each logs on for its own client. Rows the tests create are found again by the 'ediweb' name
 * prefix or the fixed partner ids 99871 and 99872, which is all that clean removes.
 */
package com.ibm.bcg.consoleUI.action.envelopeProfile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The EDI set-up screens (struts-config-edi.xml) through HTTP, against the web app started in
 * Jetty and MariaDB: what a page saves is what the gateway's tables hold.
 */
class EdiViewsTest {

    /**
     * Created in start only after the seed rows exist, and stopped in stop before clean runs, so
     * the web app never runs without its partners.
     */
    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Runs before the inserts so rows left by an earlier run that never reached stop are gone
        // before the same fixed ids are inserted again.
        clean();
        // A from and a to partner, plus a CF_CONTROLNUM row pairing 99871 with 99872 with all
        // three numbers at '41'; the pair tests later edit and reset that row.
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN, PARTNERTYPEID) VALUES"
            + " (99871, 'ediweb-from', 'ediweb-from', 3), (99872, 'ediweb-to', 'ediweb-to', 3)",
            "INSERT INTO CF_CONTROLNUM (FROMPARTNERID, TOPARTNERID, INTCTLNUM, GRPCTLNUM, TXCTLNUM) VALUES (99871, 99872, '41', '41', '41')");
        console = new ConsoleTestServer("ediwebadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Profile attributes go first because their subquery finds them through CF_PROFILE; if the
        // profiles were deleted first, the attribute rows would no longer match. Control-number
        // rows go before the partners they name.
        sql("DELETE FROM CF_PROFILEATTR WHERE PROFILEID IN (SELECT PROFILEID FROM CF_PROFILE WHERE PROFILENAME LIKE 'ediweb%')",
            "DELETE FROM CF_PROFILE WHERE PROFILENAME LIKE 'ediweb%'",
            "DELETE FROM CF_CONTROLNUM WHERE FROMPARTNERID = 99871", "DELETE FROM PR_CONTROLNUM WHERE PARTNERID = 99871",
            "DELETE FROM PR_PARTNER WHERE PARTNERID IN (99871, 99872)");
    }

    /**
     * Each statement runs in turn on one connection with JDBC's default auto-commit, so a failing
     * statement throws and leaves the earlier ones applied.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /**
     * Returns column one of the first row as text, or null when the query finds no row. A null
     * then fails the callers' equals checks instead of throwing.
     */
    private static String value(String query) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery(query);
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * One profile through its whole life: created over two tabs, refused as a same-name copy,
     * named on a partner capability, reset, and finally deleted.
     */
    @Test
    void createEditCopyAndDeleteAnEnvelopeProfile() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/envelopeProfileList.do").contains("New envelope profile"));
        // The create form must offer the profile type field before any values are posted.
        assertTrue(console.get(browser, "/envelopeProfileEdit.do?root=create&oldAttributeType=").contains("envelopeProfileTypeId"));
        // Posting the common tab with envelopeProfileTypeId 1 must bring back a page that lists
        // the CTLNUMFLAG attribute.
        String page = console.post(browser, "/envelopeProfileEdit.do", "mode", "readwrite", "envelopeProfileId", "",
            "attributeType", "common", "oldAttributeType", "", "envelopeProfileName", "ediweb-x12", "description", "",
            "envelopeProfileTypeId", "1");
        assertTrue(page.contains("CTLNUMFLAG"), page);
        // the interchange tab, then its ISA01 changed and saved
        page = console.post(browser, "/envelopeProfileEdit.do", "mode", "readwrite", "attributeType", "interchange",
            "oldAttributeType", "common", "changedIds", "102", "rowTSAttr", "0", "changedValues", "Y");
        // changedIds and changedValues pair up position by position, so attribute 102 is posted as
        // "Y" while the tab is left. That change is not sent again on the save below, yet the
        // database check for 102 still expects "Y".
        assertTrue(page.contains("ISA01"), page);
        // The save carries only attribute 103 = "03"; it ends on a page showing the profile name
        // and its Where used link.
        page = console.post(browser, "/envelopeProfileSave.do", "mode", "readwrite", "envelopeProfileId", "",
            "envelopeProfileName", "ediweb-x12", "description", "web", "envelopeProfileTypeId", "1", "attributeType", "interchange",
            "oldAttributeType", "interchange", "changedIds", "103", "rowTSAttr", "0", "changedValues", "03");
        assertTrue(page.contains("ediweb-x12") && page.contains("Where used"), page);
        // The new profile's id is read back by name and used in every URL and query below; with no
        // match it is null.
        String id = value("SELECT PROFILEID FROM CF_PROFILE WHERE PROFILENAME = 'ediweb-x12'");
        assertTrue("03".equals(value("SELECT ATTRIBUTEVALUE FROM CF_PROFILEATTR WHERE PROFILEID = " + id + " AND ATTRIBUTEID = 103")));
        assertTrue("Y".equals(value("SELECT ATTRIBUTEVALUE FROM CF_PROFILEATTR WHERE PROFILEID = " + id + " AND ATTRIBUTEID = 102")));

        page = console.get(browser, "/envelopeProfileView.do?envelopeProfileId=" + id + "&root=copy&attributeType=");
        assertTrue(page.contains("name=\"root\""), page);
        // A copy saved under the original's name must be refused with the duplicate-name message.
        page = console.post(browser, "/envelopeProfileSave.do?root=copy", "mode", "copy", "envelopeProfileId", id,
            "envelopeProfileName", "ediweb-x12", "envelopeProfileTypeId", "1");
        assertTrue(page.contains("Another envelope profile has that name."), page);

        // named on the partner's X12V4R1 capability page (group 2), the profile is used by that context until reset
        console.get(browser, "/capabilityEditAttributes.do?partnerId=2&capabilityId="
            + value("SELECT CAPABILITYID FROM PR_CAPABILITY WHERE PARTNERID = 2 AND ROUTINGOBJREFID = 35131"));
        // Moving from attribute tab 1 to tab 2 must render the envelope_351 select, and that
        // select must list the new profile as an option.
        page = console.post(browser, "/roChangeAttributeTab.do?oldAttrTab=1&newAttrTab=2", "partnerId", "2");
        assertTrue(page.contains("<select name=\"envelope_351\">") && page.contains("<option value=\"" + id + "\">ediweb-x12</option>"), page);
        // Choosing the profile for attribute 351 is enough for where-used to list routing object
        // 35131.
        console.post(browser, "/capabilityUpdateAttributes.do", "partnerId", "2", "envelope_351", id);
        assertTrue(console.get(browser, "/envelopeProfileWhereUsed.do?envelopeProfileId=" + id).contains("<p>35131</p>"));
        // groups 2, 1 and 2 again, posted as a browser posts them: the profile stays chosen, and a Save keeps it
        console.post(browser, "/roChangeAttributeTab.do?oldAttrTab=1&newAttrTab=2", "partnerId", "2");
        // Tab 2 is being left here, so its envelope_351 value is posted along with the tab change.
        console.post(browser, "/roChangeAttributeTab.do?oldAttrTab=2&newAttrTab=1", "partnerId", "2", "envelope_351", id);
        page = console.post(browser, "/roChangeAttributeTab.do?oldAttrTab=1&newAttrTab=2", "partnerId", "2");
        // Back on tab 2, the option must now be marked selected.
        assertTrue(page.contains("<option value=\"" + id + "\" selected>ediweb-x12</option>"), page);
        console.post(browser, "/capabilityUpdateAttributes.do", "partnerId", "2", "envelope_351", id);
        // The capability's value is stored with no channel, in CHANNELID IS NULL.
        assertTrue(id.equals(value("SELECT ENVELOPEPROFILEID FROM CF_ROUTINGATTRVALUE WHERE ROUTINGATTRID = 351 AND PARTNERID = 2 AND ROUTINGOBJREFID = 35131 AND CHANNELID IS NULL")));
        // While the profile is in use, the list must offer no delete link for it.
        assertFalse(console.get(browser, "/envelopeProfileList.do").contains("envelopeProfileDelete.do?envelopeProfileId=" + id));
        console.post(browser, "/roChangeAttributeTab.do?oldAttrTab=1&newAttrTab=2", "partnerId", "2");
        // reset_351 clears the choice, so where-used shows no connection and the delete can
        // proceed.
        console.post(browser, "/capabilityUpdateAttributes.do", "partnerId", "2", "reset_351", "true");

        page = console.get(browser, "/envelopeProfileWhereUsed.do?envelopeProfileId=" + id);
        assertTrue(page.contains("Used by no connection.") && !page.contains("<p>35131</p>"), page);
        // After the delete, the page returned must no longer name the profile.
        assertFalse(console.get(browser, "/envelopeProfileDelete.do?envelopeProfileId=" + id).contains("ediweb-x12"));
    }

    /**
     * Profile type 12 brings up the ebMS fields; the saved response type must appear both on the
     * page and in CF_PROFILEATTR.
     */
    @Test
    void createAndListAConnectionProfile() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/connectionProfileCreate.do?profileTypeId=0").contains("ebMS"));
        String page = console.post(browser, "/connectionProfileCreate.do", "mode", "create", "profileTypeId", "12",
            "profileName", "ediweb-ebms");
        assertTrue(page.contains("name=\"bcg.connection.profile.ebms.responsetype\""), page);
        page = console.post(browser, "/connectionProfileSave.do", "mode", "create", "profileTypeId", "12",
            "profileName", "ediweb-ebms", "description", "", "bcg.connection.profile.ebms.responsetype", "Synchronous");
        assertTrue(page.contains("Synchronous"), page);
        // The attribute is found by joining to CF_PROFILE on the profile name, because this test
        // never learns the new profile's id.
        assertTrue("Synchronous".equals(value("SELECT A.ATTRIBUTEVALUE FROM CF_PROFILEATTR A JOIN CF_PROFILE P"
            + " ON P.PROFILEID = A.PROFILEID WHERE P.PROFILENAME = 'ediweb-ebms'")));
        assertTrue(console.get(browser, "/connectionProfileList.do").contains("ediweb-ebms"));
    }

    /**
     * Edits the control numbers of one partner and of one partner pair, then checks the stored
     * values, a number too large for an int, a reset, and a non-numeric id.
     */
    @Test
    void editAPartnersAndAPairsControlNumbers() throws Exception {
        HttpClient browser = console.logOn();
        // The pattern "ediweb-fr*" must match the seeded partner "ediweb-from", so the result
        // links to participantId 99871.
        String page = console.post(browser, "/controlNbrParticipantSearch.do", "actionForward", "control-nbr-participant-search",
            "currentSearchListNumber", "1", "fromPartnerSearchName", "ediweb-fr*", "fromEdiCheckBoxHelper", "false");
        assertTrue(page.contains("participantId=99871"), page);
        assertTrue(console.get(browser, "/controlNbrParticipantEditInit.do?participantId=99871&mode=readwrite").contains("InC"));
        // The group number is posted as the mask "InC" while the transaction number is posted as
        // the number 7; the check below reads the mask back from GRPCTLNUM.
        console.post(browser, "/controlNbrParticipantEditUpdate.do", "participantId", "99871", "mode", "readwrite",
            "interchangeControlNbr", "100", "groupNbrRadio", "mask", "groupControlNbr", "", "groupControlNbrTxt", "InC",
            "transactionNbrRadio", "number", "transactionControlNbr", "7", "transactionControlNbrTxt", "C");
        assertTrue("InC".equals(value("SELECT GRPCTLNUM FROM PR_CONTROLNUM WHERE PARTNERID = 99871")));

        assertTrue(console.get(browser, "/controlNbrParticipantPairSearchInit.do").contains("fromPartnerSelection"));
        // A search from 99871 must list "ediweb-to", the partner seeded as the other side of the
        // pair.
        page = console.post(browser, "/controlNbrParticipantPairSearchResults.do", "fromPartnerSelection", "99871",
            "toPartnerSelection", "-1", "jumpPageNbr", "0", "pageNbr", "0");
        assertTrue(page.contains("ediweb-to"), page);
        // The pair's id is assigned by the database, so it is looked up rather than fixed.
        String id = value("SELECT CONTROLNUMBERID FROM CF_CONTROLNUM WHERE FROMPARTNERID = 99871");
        console.get(browser, "/controlNbrParticipantPairEditInit.do?controlNumberId=" + id + "&mode=readwrite");
        console.post(browser, "/controlNbrParticipantPairEditUpdate.do", "controlNumberId", id, "mode", "readwrite",
            "interchangeControlNbr", "500", "groupNbrRadio", "number", "groupControlNbr", "41",
            "transactionNbrRadio", "number", "transactionControlNbr", "41");
        assertTrue("500".equals(value("SELECT INTCTLNUM FROM CF_CONTROLNUM WHERE CONTROLNUMBERID = " + id)));
        // a group number past the int range is still a number, not a mask, on the edit page
        console.post(browser, "/controlNbrParticipantPairEditUpdate.do", "controlNumberId", id, "mode", "readwrite",
            "interchangeControlNbr", "500", "groupNbrRadio", "number", "groupControlNbr", "3000000000",
            "transactionNbrRadio", "number", "transactionControlNbr", "41");
        // 3000000000 is above Integer.MAX_VALUE (2147483647), yet the edit page must still show it
        // in the groupControlNbr number field.
        page = console.get(browser, "/controlNbrParticipantPairEditInit.do?controlNumberId=" + id + "&mode=readwrite");
        assertTrue(page.contains("name=\"groupControlNbr\" value=\"3000000000\""), page);
        // After the reset, the page must show 100, the interchange number given to partner 99871
        // above, where the pair had 500.
        page = console.get(browser, "/controlNbrParticipantPairResetAll.do?controlNumberId=" + id);
        assertTrue(page.contains("<td>100</td>"), page);
        // A non-numeric controlNumberId must produce the error list item rather than a page for
        // some pair.
        page = console.get(browser, "/controlNbrParticipantPairEditInit.do?controlNumberId=ediweb&mode=readwrite");
        assertTrue(page.contains("<li>The request failed.</li>"), page);
    }

    @Test
    void setTheEnveloperSchedule() throws Exception {
        // Every enveloper property row, with its component id, is captured before the save changes
        // them, so finally can restore exactly these rows.
        List<String[]> before = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT COMPONENTID, PROPNAME, PROPVALUE FROM DB_SYSPROPERTIES WHERE PROPNAME LIKE 'bcg.enveloper.edi.%'");
            while (rs.next()) {
                before.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
            }
        }
        HttpClient browser = console.logOn();
        try {
            String page = console.get(browser, "/enveloperSchedulingList.do?mode=readwrite");
            assertTrue(page.contains("bcg_enveloper_edi_maxqueueage") && page.contains("timeInterval"), page);
            // timeInterval is posted as 120 and must be stored in POLLINTERVAL as 120000, which is
            // 1000 times the posted value.
            page = console.post(browser, "/enveloperSchedulingSave.do", "mode", "readwrite", "intervalBased", "true",
                "calendarBased", "false", "timeInterval", "120", "bcg_enveloper_edi_schedule_BATCHMODE", "true",
                "bcg_enveloper_edi_maxlockholdtime", "300", "bcg_enveloper_edi_maxqueueage", "600");
            // The posted max queue age 600 must come back in a read-only field.
            assertTrue(page.contains("value=\"600\" readonly"), page);
            assertTrue("120000".equals(value("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE PROPNAME = 'bcg.enveloper.edi.schedule.POLLINTERVAL'")));
        } finally {
            // the schedule found before (edi.sql seeds the gateway's 5 s interval) is put back
            sql("DELETE FROM DB_SYSPROPERTIES WHERE PROPNAME LIKE 'bcg.enveloper.edi.%'");
            // The captured rows are inserted again with bound parameters; the delete just before
            // removes any enveloper property the save added.
            try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg");
                 PreparedStatement st = c.prepareStatement("INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (?, ?, ?)")) {
                for (String[] row : before) {
                    st.setString(1, row[0]);
                    st.setString(2, row[1]);
                    st.setString(3, row[2]);
                    st.executeUpdate();
                }
            }
        }
    }
}
