/*
 * Sends a ContactCreate request with an empty Name1 to the public XML API for a seeded partner,
 * and requires a 500 response whose body carries the event code and text. Setup inserts partner
 * 99851, saves the current publicapi.xmlBasedApi value, switches it on, and then starts the
 * console. stop writes the saved switch value back and removes any contacts of the partner, then
 * the partner itself.
 */
package com.ibm.bcg.consoleUI.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The public API's answer to a contact without a name: the event's text, not an empty 500. */
class PublicApiContactNameTest {

    private static ConsoleTestServer console;

    /**
     * Switch value read before it is changed; stop writes exactly this back.
     */
    private static String switchBefore;

    @BeforeAll
    static void start() throws Exception {
        // Deleted before inserting so that the fixed PARTNERID does not clash with a row left by
        // an interrupted run.
        ConsoleTestServer.sql("DELETE FROM PR_PARTNER WHERE PARTNERID = 99851");
        ConsoleTestServer.sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN, PARTNERTYPEID) VALUES (99851, 'apiname', 'apiname', 2)");
        switchBefore = ConsoleTestServer.value("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 0 AND PROPNAME = 'publicapi.xmlBasedApi'");
        // The switch is set before the console is constructed and stays on for the whole class.
        ConsoleTestServer.sql("UPDATE DB_SYSPROPERTIES SET PROPVALUE = 'true' WHERE COMPONENTID = 0 AND PROPNAME = 'publicapi.xmlBasedApi'");
        console = new ConsoleTestServer("apinameadmin", "apiname1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        ConsoleTestServer.sql("UPDATE DB_SYSPROPERTIES SET PROPVALUE = '" + switchBefore + "' WHERE COMPONENTID = 0 AND PROPNAME = 'publicapi.xmlBasedApi'");
        // Contacts go before the partner they belong to, in case the request stored one despite
        // the error.
        ConsoleTestServer.sql("DELETE FROM PR_CONTACT WHERE PARTNERID = 99851");
        ConsoleTestServer.sql("DELETE FROM PR_PARTNER WHERE PARTNERID = 99851");
    }

    @Test
    void aContactWithAnEmptyNameIsRefusedWithTheEventText() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<tns:BCGPublicAPI xmlns:tns=\"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/external\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/external ParticipantCreate_external_v1.0.xsd\">"
            + "<tns:ContactCreate><tns:UserInfo><tns:UserName>apinameadmin</tns:UserName><tns:Password>apiname1pw</tns:Password>"
            + "<tns:ParticipantLogin>Operator</tns:ParticipantLogin></tns:UserInfo>"
            + "<tns:Contact><tns:PartnerId>99851</tns:PartnerId><tns:Name1></tns:Name1></tns:Contact></tns:ContactCreate></tns:BCGPublicAPI>";
        // Uses a fresh client with no console session: the API authenticates from the UserInfo
        // element inside the XML.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(console.base() + "/bcgpublicapi"))
            .header("Content-Type", "text/xml").POST(HttpRequest.BodyPublishers.ofString(xml)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(500, response.statusCode());
        // The body must carry the numeric event code followed by its text, not just the status.
        assertTrue(response.body().contains("106001: The contact name is required"), response.body());
    }
}
