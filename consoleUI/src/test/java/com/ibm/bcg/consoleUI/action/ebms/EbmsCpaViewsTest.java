/*
 * Exercises the console's ebMS CPA pages over HTTP against a database seeded through JDBC: two
 * partners, one business id and one agreement row whose CPADOC holds a minimal CPA document. The
 * console server starts once for the class, and each test logs on to get its own client. The first
 * test searches for the seeded agreement by partner, views it, downloads it and deletes it, then
 * reads the table to confirm the row is gone. The second test uploads a full two-party CPA and
 * saves it against the seeded hub and a newly created partner. clean runs before seeding and again
 * after the server stops, so rows left by an aborted run don't collide with the fixed ids.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The ebMS CPA screens through HTTP from the navigation: a CPA of two partners is found by its
 * partner, viewed, downloaded and deleted from the agreements the gateway's ebMS part reads.
 */
class EbmsCpaViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Clearing first matters because the inserts use fixed PARTNERIDs 59861 and 59862, and a
        // leftover row from an earlier run would make them fail.
        clean();
        // Business id 598610001 is also the PartyId the upload test gives its ebmsweb-hub party,
        // which lets the saved agreement resolve to partner 59861. The agreement's AGREEMENTID is
        // not set here, so agreementId reads it back.
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN) VALUES (59861, 'ebmsweb-hub', 'ebmsweb-hub'),"
            + " (59862, 'ebmsweb-partner', 'ebmsweb-partner')",
            "INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (59861, '598610001', 0)",
            "INSERT INTO PR_AGREEMENT (CPAID, FRPARTNERID, TOPARTNERID, ENDDATE, CPADOC) VALUES ('ebmsweb-cpa', 59861, 59862,"
                + " '2099-01-01', '<CollaborationProtocolAgreement cpaid=\"ebmsweb-cpa\"/>')");
        // The server is created only after the seed rows exist, so every page the tests request
        // already finds them.
        console = new ConsoleTestServer("ebmswebadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Rows that carry partner ids are deleted before the partners themselves. 'ebmsweb-new' is
        // matched by name because the upload test creates that partner under an id this class
        // never learns; '598620001' is that partner's business id.
        sql("DELETE FROM PR_AGREEMENT WHERE CPAID IN ('ebmsweb-cpa', 'ebmsweb-upload')",
            "DELETE FROM PR_BUSIDENTIFIER WHERE BUSINESSID IN ('598610001', '598620001')",
            "DELETE FROM PR_PARTNER WHERE PARTNERID IN (59861, 59862) OR PARTNERNAME = 'ebmsweb-new'");
    }

    /**
     * All statements share one connection and run in the given order. Under JDBC's default
     * auto-commit, each statement stands once it has run, and the first failure throws and skips
     * the statements after it.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /**
     * Returns null when no row matches, which is how the delete check sees the agreement gone.
     */
    private static String agreementId() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT AGREEMENTID FROM PR_AGREEMENT WHERE CPAID = 'ebmsweb-cpa'")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void aCpaIsFoundByItsPartnerViewedDownloadedAndDeleted() throws Exception {
        // The returned client is passed to every later call, so each page is requested under this
        // log-on.
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/jsp/home.jsp").contains("/ebmsSearch.do"));
        assertTrue(console.get(browser, "/ebmsSearch.do").contains("ebmsweb-partner"));
        // A search for partner 59862 with status "1" must list the seeded CPA with a view link
        // carrying its database id. The same search with status "2" must list nothing.
        String found = console.post(browser, "/ebmsSearchList.do", "partnerId1", "59862", "partnerId2", "", "status", "1");
        String id = agreementId();
        assertTrue(found.contains("ebmsweb-cpa") && found.contains("/ebmsViewCpa.do?agreementId=" + id), found);
        assertTrue(console.post(browser, "/ebmsSearchList.do", "partnerId1", "59862", "partnerId2", "", "status", "2")
            .contains("No CPA was found."));

        // The view page shows the document HTML-escaped, while the download, read through the raw
        // client, must return CPADOC unchanged.
        assertTrue(console.get(browser, "/ebmsViewCpa.do?agreementId=" + id).contains("&lt;CollaborationProtocolAgreement cpaid="));
        HttpResponse<String> file = browser.send(HttpRequest.newBuilder(URI.create(console.base() + "/ebmsDownloadCpa.do?agreementId=" + id))
            .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("<CollaborationProtocolAgreement cpaid=\"ebmsweb-cpa\"/>", file.body());

        // A search with an empty status is run just before the delete, whose response is a result
        // list. After the removal that list reads "No CPA was found.", and agreementId must then
        // return null.
        console.post(browser, "/ebmsSearchList.do", "partnerId1", "59862", "partnerId2", "", "status", "");
        assertTrue(console.get(browser, "/ebmsCpaDelete.do?agreementId=" + id).contains("No CPA was found."));
        assertEquals(null, agreementId());
    }

    /** A CPA party as the upload reads it: its id, role, service, certificate, channel, transport and exchange. */
    private static String party(String name, String duns, String uri) {
        // The ids inside the party refer to one another: the delivery channel "ch" names transport
        // "t" and doc exchange "d", and defaultMshPackageId "pkg" matches the Packaging element
        // the upload test appends to the CPA.
        return "<tp:PartyInfo tp:partyName=\"" + name + "\" tp:defaultMshChannelId=\"ch\" tp:defaultMshPackageId=\"pkg\">"
            + "<tp:PartyId tp:type=\"urn:duns\">" + duns + "</tp:PartyId><tp:CollaborationRole><tp:Role xlink:href=\"#r\"/>"
            + "<tp:ServiceBinding><tp:Service tp:type=\"string\">svc</tp:Service></tp:ServiceBinding></tp:CollaborationRole>"
            + "<tp:Certificate tp:certId=\"c\"/><tp:DeliveryChannel tp:channelId=\"ch\" tp:transportId=\"t\" tp:docExchangeId=\"d\">"
            + "<tp:MessagingCharacteristics tp:syncReplyMode=\"none\" tp:ackRequested=\"always\" tp:ackSignatureRequested=\"never\""
            + " tp:duplicateElimination=\"always\" tp:actor=\"urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH\"/></tp:DeliveryChannel>"
            + "<tp:Transport tp:transportId=\"t\"><tp:TransportReceiver><tp:TransportProtocol tp:version=\"1.1\">HTTP</tp:TransportProtocol>"
            + "<tp:Endpoint tp:uri=\"" + uri + "\"/></tp:TransportReceiver></tp:Transport><tp:DocExchange tp:docExchangeId=\"d\"/></tp:PartyInfo>";
    }

    @Test
    void anUploadedCpaIsStoredBetweenTheInternalPartnerAndItsNewParty() throws Exception {
        // Two parties: ebmsweb-hub, whose DUNS matches the seeded business id, and ebmsweb-new,
        // which matches no partner yet.
        String cpa = "<tp:CollaborationProtocolAgreement xmlns:tp=\"http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd\""
            + " xmlns:xlink=\"http://www.w3.org/1999/xlink\" tp:cpaid=\"ebmsweb-upload\"><tp:Status tp:value=\"agreed\"/>"
            + "<tp:Start>2020-01-01T00:00:00Z</tp:Start><tp:End>2099-01-01T00:00:00Z</tp:End>"
            + "<tp:ConversationConstraints tp:invocationLimit=\"10\" tp:concurrentConversations=\"1\"/>"
            + party("ebmsweb-hub", "598610001", "http://localhost/hub") + party("ebmsweb-new", "598620001", "http://localhost/new")
            + "<tp:SimplePart tp:id=\"p\" tp:mimetype=\"text/xml\" xlink:role=\"r\"/><tp:Packaging tp:id=\"pkg\"/>"
            + "</tp:CollaborationProtocolAgreement>";
        HttpClient browser = console.logOn();
        // The upload's start page is opened first, as it would be from the navigation, before the
        // file is posted.
        console.get(browser, "/ebmsUploadInit.do");
        // Because ebmsweb-new is not yet a partner, the upload page must offer it as a new party B
        // (existingB "no").
        String page = console.upload(browser, "/ebmsUpload.do", "doc", cpa, "ebmsVersion", "2.0");
        assertTrue(page.contains("name=\"existingB\" value=\"no\""), page);
        // The save names the hub as the internal partner and asks for party B to be created rather
        // than matched to an existing partner.
        page = console.post(browser, "/ebmsSave.do", "partnerA", "ebmsweb-hub", "partnerB", "ebmsweb-new",
            "internalPartner", "ebmsweb-hub", "existingB", "no", "existingPartnerB", "");
        assertTrue(page.contains("CPA ebmsweb-upload was stored."), page);
        // The stored agreement must run from partner 59861 to the partner created under the name
        // ebmsweb-new.
        assertEquals("59861 ebmsweb-new", ConsoleTestServer.value("SELECT CONCAT(A.FRPARTNERID, ' ', P.PARTNERNAME) FROM PR_AGREEMENT A"
            + " JOIN PR_PARTNER P ON P.PARTNERID = A.TOPARTNERID WHERE A.CPAID = 'ebmsweb-upload'"));
    }
}
