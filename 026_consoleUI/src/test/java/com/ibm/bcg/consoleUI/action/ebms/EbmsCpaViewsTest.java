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
        clean();
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN) VALUES (59861, 'ebmsweb-hub', 'ebmsweb-hub'),"
            + " (59862, 'ebmsweb-partner', 'ebmsweb-partner')",
            "INSERT INTO PR_AGREEMENT (CPAID, FRPARTNERID, TOPARTNERID, ENDDATE, CPADOC) VALUES ('ebmsweb-cpa', 59861, 59862,"
                + " '2099-01-01', '<CollaborationProtocolAgreement cpaid=\"ebmsweb-cpa\"/>')");
        console = new ConsoleTestServer("ebmswebadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        sql("DELETE FROM PR_AGREEMENT WHERE CPAID = 'ebmsweb-cpa'", "DELETE FROM PR_PARTNER WHERE PARTNERID IN (59861, 59862)");
    }

    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    private static String agreementId() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT AGREEMENTID FROM PR_AGREEMENT WHERE CPAID = 'ebmsweb-cpa'")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void aCpaIsFoundByItsPartnerViewedDownloadedAndDeleted() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/jsp/home.jsp").contains("/ebmsSearch.do"));
        assertTrue(console.get(browser, "/ebmsSearch.do").contains("ebmsweb-partner"));
        String found = console.post(browser, "/ebmsSearchList.do", "partnerId1", "59862", "partnerId2", "", "status", "1");
        String id = agreementId();
        assertTrue(found.contains("ebmsweb-cpa") && found.contains("/ebmsViewCpa.do?agreementId=" + id), found);
        assertTrue(console.post(browser, "/ebmsSearchList.do", "partnerId1", "59862", "partnerId2", "", "status", "2")
            .contains("No CPA was found."));

        assertTrue(console.get(browser, "/ebmsViewCpa.do?agreementId=" + id).contains("&lt;CollaborationProtocolAgreement cpaid="));
        HttpResponse<String> file = browser.send(HttpRequest.newBuilder(URI.create(console.base() + "/ebmsDownloadCpa.do?agreementId=" + id))
            .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("<CollaborationProtocolAgreement cpaid=\"ebmsweb-cpa\"/>", file.body());

        console.post(browser, "/ebmsSearchList.do", "partnerId1", "59862", "partnerId2", "", "status", "");
        assertTrue(console.get(browser, "/ebmsCpaDelete.do?agreementId=" + id).contains("No CPA was found."));
        assertEquals(null, agreementId());
    }
}
