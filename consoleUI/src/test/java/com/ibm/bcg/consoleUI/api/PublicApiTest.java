/*
 * Tests the public XML API by POSTing operations to /bcgpublicapi and checking status codes,
 * response XML and database rows. Setup seeds partners 99841 and 99842, a package, protocol and
 * process routing tree with capabilities, event code 998401 and target 99841, then starts the
 * console. sql and query open their own JDBC connections, call wraps an operation in the envelope
 * with the administrator's log-on, ok turns the API on and requires a 200, and value reads an
 * element's text. The switch value found before the tests is written back after each one.
 */
package com.ibm.bcg.consoleUI.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The public XML API's operations POSTed to the console's BCGPublicApiServlet, in Jetty, against
 * MariaDB, with the XML API switched on in system administration (publicapi.xmlBasedApi).
 */
class PublicApiTest {

    /**
     * Passed to ConsoleTestServer and sent in every request's UserInfo, so the API log-on uses the
     * same administrator.
     */
    private static final String USER = "apitestadmin";

    private static final String PASSWORD = "apipw1";

    private static ConsoleTestServer console;

    /**
     * Read once in start, before any test changes the switch; switchBack restores it after each
     * test.
     */
    private static String switchBefore;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // The tree links through PARENTREFID: package 99841 at the root, protocol 99842 under it,
        // process 99843 under that. Partner 99841 holds role 1 on all three nodes and 99842 holds
        // role 2 on the process only. The event code's values are the ones
        // eventDefinitionsAreListed reads back.
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN, PARTNERTYPEID) VALUES (99841, 'apitest-from', 'apitestfrom', 2),"
                + " (99842, 'apitest-to', 'apitestto', 2)",
            "INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY, VISIBILITYCD)"
                + " VALUES (99841, 'apitest-pkg', 'apitest-pkg', '1', 'Package', 1), (99842, 'apitest-prot', 'apitest-prot', '1',"
                + " 'Protocol', 1), (99843, 'apitest-proc', 'apitest-proc', '1', 'Process', 1)",
            "INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES (99841, 99841, NULL),"
                + " (99842, 99842, 99841), (99843, 99843, 99842)",
            "INSERT INTO PR_CAPABILITY (PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES (99841, 99841, 1), (99841, 99842, 1),"
                + " (99841, 99843, 1), (99842, 99843, 2)",
            "INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY, VISIBILITYFLG, INTERNALDESC, ALERTABLEFLG)"
                + " VALUES (998401, 'apitest event', 6, 5, 'apitest description', 1)",
            "INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, RCVCONFIGDESC) VALUES (99841, 1, 'apitest-target', 'apitest target')");
        // Read before the console starts and before any test sets the switch.
        switchBefore = query("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0 AND PROPNAME = 'publicapi.xmlBasedApi'");
        console = new ConsoleTestServer(USER, PASSWORD);
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    @AfterEach
    void switchBack() throws Exception {
        // Runs after every test, including those that switch the API off, so one test's switch
        // state does not carry into the next.
        setSwitch(switchBefore);
    }

    private static void clean() throws Exception {
        // Matches every partner whose name starts with apitest, including partners the API created
        // during tests, so their contacts and business ids are removed. Partners are deleted last,
        // and references before routing objects.
        String made = "(SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERNAME LIKE 'apitest%')";
        sql("DELETE FROM PR_CONTACT WHERE PARTNERID IN " + made,
            "DELETE FROM PR_BUSIDENTIFIER WHERE PARTNERID IN " + made,
            "DELETE FROM PR_CAPABILITY WHERE PARTNERID IN (99841, 99842)",
            "DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJREFID BETWEEN 99841 AND 99843",
            "DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID BETWEEN 99841 AND 99843",
            "DELETE FROM LG_EVENTCD WHERE EVENTCD = 998401",
            "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 99841",
            "DELETE FROM PR_PARTNER WHERE PARTNERNAME LIKE 'apitest%'");
    }

    /**
     * Opens a new connection for each call and runs the statements in order on one Statement; the
     * first one that fails throws, and the rest do not run.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    private static String query(String select) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(select)) {
            // Returns the first column of the first row, or null when there are no rows; tests use
            // that null to check that a row is gone.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static void setSwitch(String value) throws Exception {
        // The value is quoted straight into the statement.
        sql("UPDATE DB_SYSPROPERTIES SET PROPVALUE = '" + value + "' WHERE COMPONENTID = 0 AND PROPNAME = 'publicapi.xmlBasedApi'");
    }

    /** The operation with its content, POSTed with the administrator's log-on; status and body. */
    private static HttpResponse<String> call(String operation, String content) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<tns:BCGPublicAPI xmlns:tns=\"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/external\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/external ParticipantCreate_external_v1.0.xsd\">"
            + "<tns:" + operation + "><tns:UserInfo><tns:UserName>" + USER + "</tns:UserName><tns:Password>" + PASSWORD
            + "</tns:Password><tns:ParticipantLogin>Operator</tns:ParticipantLogin></tns:UserInfo>" + content
            + "</tns:" + operation + "></tns:BCGPublicAPI>";
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(console.base() + "/bcgpublicapi"))
            .header("Content-Type", "text/xml").POST(HttpRequest.BodyPublishers.ofString(xml)).build(),
            HttpResponse.BodyHandlers.ofString());
    }

    private static String ok(String operation, String content) throws Exception {
        // The switch is turned on every time because switchBack restores the earlier value after
        // each test and some tests turn it off.
        setSwitch("true");
        HttpResponse<String> response = call(operation, content);
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    private static String value(String xml, String element) {
        // Matches the first element of that name whose text has no tags; for example, PartnerId in
        // "<tns:PartnerId>5</tns:PartnerId>" gives "5". An element with child elements does not
        // match, and null means no match.
        Matcher m = Pattern.compile("<tns:" + element + ">([^<]*)</tns:" + element + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String participant(String name) throws Exception {
        // Creates the participant through the API and returns the PartnerId from the response; it
        // fails the test unless the status is 200.
        return value(ok("ParticipantCreate", participantContent(name)), "PartnerId");
    }

    private static String participantContent(String name) {
        // Name and login are the same, so a taken name also means a taken login; type and
        // classification are sent as display words.
        return "<tns:Participant><tns:PartnerName>" + name + "</tns:PartnerName><tns:PartnerLogin>" + name + "</tns:PartnerLogin>"
            + "<tns:PartnerTypeId>External Partner</tns:PartnerTypeId><tns:Enabled>Enabled</tns:Enabled>"
            + "<tns:ClassificationId>Supplier</tns:ClassificationId></tns:Participant>";
    }

    @Test
    void participantIsCreated() throws Exception {
        String id = participant("apitest-new");
        assertEquals("apitest-new", query("SELECT PARTNERNAME FROM PR_PARTNER WHERE PARTNERID = " + id));
        // The word Supplier sent in participantContent must be stored as CLASSIFICATIONID 2.
        assertEquals("2", query("SELECT CLASSIFICATIONID FROM PR_PARTNER WHERE PARTNERID = " + id));
    }

    @Test
    void requestIsReadInTheCharsetItDeclares() throws Exception {
        setSwitch("true");
        // The request is encoded in ISO-8859-1 and sent with no Content-Type header, so the server
        // can learn the charset only from the XML declaration. ü is one byte in ISO-8859-1 and
        // would be malformed if read as UTF-8. Only the name is changed, so the login
        // apitest-latin still finds the row.
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<tns:BCGPublicAPI xmlns:tns=\"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/external\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/external x.xsd\"><tns:ParticipantCreate>"
            + "<tns:UserInfo><tns:UserName>" + USER + "</tns:UserName><tns:Password>" + PASSWORD
            + "</tns:Password><tns:ParticipantLogin>Operator</tns:ParticipantLogin></tns:UserInfo>"
            + participantContent("apitest-latin").replace("<tns:PartnerName>apitest-latin", "<tns:PartnerName>apitest-m\u00fcller")
            + "</tns:ParticipantCreate></tns:BCGPublicAPI>";
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(console.base() + "/bcgpublicapi"))
            .POST(HttpRequest.BodyPublishers.ofByteArray(xml.getBytes(StandardCharsets.ISO_8859_1))).build(),
            HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        assertEquals("apitest-m\u00fcller", query("SELECT PARTNERNAME FROM PR_PARTNER WHERE PARTNERLOGIN = 'apitest-latin'"));
    }

    @Test
    void participantWithATakenNameIsRefusedWithTheCodeAndItsText() throws Exception {
        // The first create must succeed, so the second request with the same name and login is the
        // one refused.
        participant("apitest-taken");
        HttpResponse<String> response = call("ParticipantCreate", participantContent("apitest-taken"));
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("<tns:ErrorMsg>101002: A partner with this name or login name exists"), response.body());
    }

    @Test
    void participantIsUpdated() throws Exception {
        String id = participant("apitest-upd");
        // Sends only the id, URL and Enabled; the name is not sent, which tests that unset fields
        // keep their values.
        String body = ok("ParticipantUpdate", "<tns:Participant><tns:PartnerId>" + id + "</tns:PartnerId><tns:CompanyUrl>http://apitest.example"
            + "</tns:CompanyUrl><tns:Enabled>Disabled</tns:Enabled></tns:Participant>");
        assertEquals("Disabled", value(body, "Enabled"));
        assertEquals("http://apitest.example", query("SELECT COMPANYURL FROM PR_PARTNER WHERE PARTNERID = " + id));
        assertEquals("apitest-upd", query("SELECT PARTNERNAME FROM PR_PARTNER WHERE PARTNERID = " + id), "unset fields are kept");
    }

    @Test
    void participantsAreSearchedByNamePrefix() throws Exception {
        participant("apitest-srch1");
        participant("apitest-srch2");
        // The trailing * makes this a prefix search, so apitest-from, seeded under another prefix,
        // must not appear; passwords must not be returned for any participant.
        String body = ok("ParticipantSearch", "<tns:Participant><tns:PartnerName>apitest-srch*</tns:PartnerName></tns:Participant>");
        assertTrue(body.contains("apitest-srch1") && body.contains("apitest-srch2") && !body.contains("apitest-from"), body);
        assertFalse(body.contains("<tns:Password>"), body);
    }

    @Test
    void businessIdIsAddedAndRemoved() throws Exception {
        String id = participant("apitest-bid");
        // The wrapper and the id element share the name BusinessId. value skips the wrapper
        // because it contains tags, so reads of this body see the inner element.
        String body = ok("ParticipantAddBusinessId", "<tns:BusinessId><tns:PartnerId>" + id + "</tns:PartnerId><tns:BusinessId>123456789"
            + "</tns:BusinessId><tns:BusinessIdType>DUNS</tns:BusinessIdType></tns:BusinessId>");
        assertEquals("DUNS", value(body, "BusinessIdType"));
        // The identifier row's id from the response is used both to check the row and to remove
        // it.
        String bizId = value(body, "BusinessIdentifierId");
        assertEquals(id, query("SELECT PARTNERID FROM PR_BUSIDENTIFIER WHERE BUSINESSID = '123456789' AND BUSIDENTIFIERID = " + bizId));

        ok("ParticipantRemoveBusinessId", "<tns:BusinessId><tns:PartnerId>" + id + "</tns:PartnerId><tns:BusinessIdentifierId>" + bizId
            + "</tns:BusinessIdentifierId></tns:BusinessId>");
        // A null result means no row has that id any more.
        assertEquals(null, query("SELECT PARTNERID FROM PR_BUSIDENTIFIER WHERE BUSIDENTIFIERID = " + bizId));
    }

    @Test
    void businessIdBreakingItsTypesRuleIsRefused() throws Exception {
        String id = participant("apitest-bidbad");
        // call does not turn the API on by itself, so the switch is set explicitly before the
        // direct call.
        setSwitch("true");
        // Four digits break the DUNS rule checked here; the error text must say so, and no
        // business id row may be written for the partner.
        HttpResponse<String> response = call("ParticipantAddBusinessId", "<tns:BusinessId><tns:PartnerId>" + id
            + "</tns:PartnerId><tns:BusinessId>1234</tns:BusinessId><tns:BusinessIdType>DUNS</tns:BusinessIdType></tns:BusinessId>");
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("A DUNS number has 9 digits."), response.body());
        assertEquals(null, query("SELECT PARTNERID FROM PR_BUSIDENTIFIER WHERE PARTNERID = " + id));
    }

    @Test
    void contactIsCreatedAndUpdated() throws Exception {
        String id = participant("apitest-cont");
        String body = ok("ContactCreate", "<tns:Contact><tns:PartnerId>" + id + "</tns:PartnerId><tns:Name1>Ann</tns:Name1>"
            + "<tns:Email>ann@apitest.example</tns:Email><tns:ContactTypeId>Technical</tns:ContactTypeId>"
            + "<tns:NotificationFlg>Enabled</tns:NotificationFlg><tns:GlobalFlg>Local</tns:GlobalFlg>"
            + "<tns:TimeZone>Europe/Paris</tns:TimeZone></tns:Contact>");
        String contactId = value(body, "ContactId");
        assertEquals("Technical", value(body, "ContactTypeId"));
        assertEquals("ann@apitest.example", query("SELECT EMAIL FROM PR_CONTACT WHERE CONTACTID = " + contactId));

        // Sends only the title, so the response must still carry the Name1 set at creation.
        body = ok("ContactUpdate", "<tns:Contact><tns:ContactId>" + contactId + "</tns:ContactId><tns:Title>Chief</tns:Title></tns:Contact>");
        assertEquals("Chief", query("SELECT TITLE FROM PR_CONTACT WHERE CONTACTID = " + contactId));
        assertEquals("Ann", value(body, "Name1"), "unset fields are kept");
    }

    @Test
    void contactWithUnknownTimeZoneIsRefused() throws Exception {
        String id = participant("apitest-conttz");
        setSwitch("true");
        // An unknown time zone id must be refused, and no contact row may be stored for the
        // partner.
        HttpResponse<String> response = call("ContactCreate", "<tns:Contact><tns:PartnerId>" + id + "</tns:PartnerId><tns:Name1>Bob</tns:Name1>"
            + "<tns:TimeZone>Mars/Olympus</tns:TimeZone></tns:Contact>");
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("The time zone Mars/Olympus is not known."), response.body());
        assertEquals(null, query("SELECT CONTACTID FROM PR_CONTACT WHERE PARTNERID = " + id));
    }

    @Test
    void validConnectionsAreListed() throws Exception {
        // The two seeded partners share process 99843 from the two roles, so the pair is listed
        // even though no connection exists between them.
        String body = ok("ListValidConnections", "<tns:Connections><tns:SourceParticipantId>99841</tns:SourceParticipantId>"
            + "<tns:TargetParticipantId>99842</tns:TargetParticipantId></tns:Connections>");
        assertEquals("99841", value(body, "SourceParticipantId"), body);
        assertEquals("99842", value(body, "TargetParticipantId"), body);
        assertEquals("false", value(body, "ConnectionEnabled"), "a possible connection not made yet");
        // a made connection names its action: the seeded RosettaNet connection 601 from the partner to the hub owner
        body = ok("ListValidConnections", "<tns:Connections><tns:SourceParticipantId>2</tns:SourceParticipantId>"
            + "<tns:TargetParticipantId>1</tns:TargetParticipantId></tns:Connections>");
        // (?s) lets . match line breaks, so String.matches can search the whole body for the
        // action id followed by its name.
        assertTrue(body.matches("(?s).*<tns:ActionId>605</tns:ActionId><tns:ActionName>Bidirectional Translation of RosettaNet and"
            + " RosettaNet Service Content with Validation</tns:ActionName>.*"), body);
    }

    @Test
    void participantCapabilitiesAreListed() throws Exception {
        // For this operation the participant id goes directly into the operation, without a
        // wrapper element.
        String body = ok("ListParticipantCapabilities", "<tns:ParticipantId>99841</tns:ParticipantId>");
        assertTrue(body.contains("<tns:ListParticipantCapabilitiesResponse>"), body);
        assertEquals("apitest-from", value(body, "ParticipantName"), body);
        assertEquals("Source", value(body, "CapabilityRole"), body);
        // Only the package capability's row shows here; the check requires the process under it
        // too, which shows that the tree is followed through PARENTREFID.
        assertTrue(body.contains("<tns:RoutingObjectName>apitest-pkg</tns:RoutingObjectName>")
            && body.contains("<tns:RoutingObjectName>apitest-proc</tns:RoutingObjectName>"), "the package with its tree: " + body);
    }

    @Test
    void eventDefinitionsAreListed() throws Exception {
        String body = ok("ListEventDefinitions", "");
        // The event code comes back prefixed with BCG. The lazy .*? stops at the first closing
        // EventDefinition, so the group holds only this event; without DOTALL the event must sit
        // on one line.
        Matcher m = Pattern.compile("<tns:EventDefinition><tns:EventCode>BCG998401</tns:EventCode>.*?</tns:EventDefinition>").matcher(body);
        assertTrue(m.find(), body);
        String event = m.group();
        assertEquals("Error", value(event, "Severity"));
        assertEquals("true", value(event, "CommunityOperator"));
        assertEquals("false", value(event, "CommunityManager"));
        assertEquals("true", value(event, "CommunityParticipant"));
    }

    @Test
    void targetsAreListed() throws Exception {
        String body = ok("ListTargets", "");
        assertTrue(body.contains("<tns:TargetId>99841</tns:TargetId><tns:Description>apitest target</tns:Description>"), body);
    }

    @Test
    void switchedOffApiAnswersNotImplemented() throws Exception {
        setSwitch("false");
        // Uses call, not ok, because ok would switch the API back on; switchBack restores the
        // switch afterwards.
        HttpResponse<String> response = call("ListTargets", "");
        assertEquals(501, response.statusCode());
        assertEquals("", response.body().trim());
    }

    @Test
    void requestAgainstTheSchemaOrWithBadLogOnIsAnError() throws Exception {
        setSwitch("true");
        // An element the schema does not allow inside the operation must come back as a
        // BCGPublicAPIException whose message names it.
        HttpResponse<String> response = call("ListParticipantCapabilities", "<tns:Unknown>1</tns:Unknown>");
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("<tns:BCGPublicAPIException><tns:ErrorMsg>") && response.body().contains("Unknown"),
            response.body());

        // This request has no XML declaration and no Content-Type header and carries a wrong
        // password; it must be refused with the log-on text.
        String xml = "<tns:BCGPublicAPI xmlns:tns=\"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/external\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/external x.xsd\"><tns:ListTargets>"
            + "<tns:UserInfo><tns:UserName>" + USER + "</tns:UserName><tns:Password>wrong</tns:Password>"
            + "<tns:ParticipantLogin>Operator</tns:ParticipantLogin></tns:UserInfo></tns:ListTargets></tns:BCGPublicAPI>";
        response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(console.base() + "/bcgpublicapi"))
            .POST(HttpRequest.BodyPublishers.ofString(xml)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("The user name, password or company login name is not valid."), response.body());
    }

    @Test
    void onlyPostIsServed() throws Exception {
        // The request builder defaults to GET, which must be answered with 405 and no processing.
        HttpResponse<String> response = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI.create(console.base() + "/bcgpublicapi")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(405, response.statusCode());
    }
}
