/*
 * Writes a message file into a temporary store and seeds one activity, docweb-act, with an inbound
 * and an outbound document. Around it, it seeds the headers, validation error, chain,
 * acknowledgement, test-process and gateway-queue rows that the viewers and reports read, then
 * stores the outbound document's serialized metadata and starts the console server. Every seeded
 * key starts with "docweb" or uses ids in the 998xx range, so clean can remove them by prefix or
 * id before seeding and after stopping the server. Each test logs on and follows links from page
 * to page. Some tests change rows, by adding a resend, ignoring the acknowledgement or deleting
 * the test process.
 */
package com.ibm.bcg.consoleUI.action.documents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The document viewer's raw message and resend, the AS viewer and the ebMS viewer through HTTP,
 * as an operator administrator reaches them from the viewers' tabs, against Jetty and MariaDB.
 */
class DocumentViewsTest {

    private static ConsoleTestServer console;

    /**
     * JUnit creates this directory once for the class before the set-up runs; the seeded media row
     * points at it, so the server reads the message file from here.
     */
    @TempDir
    static Path store;

    @BeforeAll
    static void start() throws Exception {
        clean();
        // The path's subvolume and file name match the archive row's SUBVOLNAME 'sv' and VUID
        // 'docweb-out01', with the media URI as its base.
        Path msg = store.resolve("sv/01/docweb-out01.vcm");
        Files.createDirectories(msg.getParent());
        // The raw-message page must show this text escaped, and the highlighted page marks
        // "docweb", the field value of the seeded validation row.
        Files.write(msg, "<order>docweb</order>".getBytes("UTF-8"));
        // The outbound detail names gateway 5, which the resend test expects in LG_RESEND.
        // Activity timestamps on 2001-01-01 10:00 fall inside the report windows from 1/1/01 1:00
        // AM to 1/2/01 1:00 AM, and the AS and ebMS headers are stamped with NOW(3) for the
        // 2020–2030 search windows. The chain row makes docweb-q a child of docweb-act, and
        // docweb-q waits on gateway 99897 of partner 99891.
        sql("INSERT INTO LG_MEDIA (MEDIAID, URI) VALUES (99871, 'file:/" + store + "')",
            "INSERT INTO LG_MSG_ARCHIVE (VUID, SUBVOLNAME, NONREP_MEDIAID, MSGSTORE_MEDIAID, CREATEDATE) VALUES ('docweb-out01', 'sv', 99871, 99871, NOW())",
            "INSERT INTO LG_ACTIVITY (ACTIVITYID, RCVDOCTS, FRPROTOCOLNAME, FRPROCESSCD) VALUES ('docweb-act', '2001-01-01 10:00:00', 'AS', 'docwebType')",
            "INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION) VALUES ('docweb-act', 'docweb-in01', 0)",
            "INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION, GATEWAYID) VALUES ('docweb-act', 'docweb-out01', 1, 5)",
            "INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES ('docweb-act', 2)",
            "INSERT INTO LG_AS_HDR (INITBUSINESSID, INITASMESSAGEID, FRBUSINESSID, RCVDOCTS, PACKAGENAME, ACTIVITYID, VUID, MDNSTATEKEY)"
                + " VALUES ('DOCWEB', 'docweb-msg@x', 'DOCWEB', NOW(3), 'AS', 'docweb-act', 'docweb-in01', 5)",
            "INSERT INTO LG_EDI_FA_RECONCILE (ORIGINALACTIVITYID, FROMPARTNERID, TOPARTNERID, FADUEBY, CREATEDTS) VALUES ('docweb-act', 0, 0, 1, '2001-01-01 10:00:00')",
            "INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (99891, 'docweb init'), (99892, 'docweb trading')",
            "INSERT INTO LG_ACTIVITY_RNHDR (ACTIVITYID, PROCESSCD, PROCESSVER, PROTOCOLVER, PROCESSINSTANCEID, INITBUSINESSID, INITPARTNERID, FRPARTNERID, TOPARTNERID, RCVDOCTS)"
                + " VALUES ('docweb-act', 'docwebPIP', 'V1', 'V02.00', 'docweb-pi', 'docweb-duns', 99891, 99891, 99892, '2001-01-01 10:00:00')",
            "INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID) VALUES (99897, 'docweb gateway', 99891, 1)",
            "INSERT INTO LG_ACTIVITY (ACTIVITYID, RCVDOCTS, FRPROCESSCD) VALUES ('docweb-q', '2001-01-01 10:00:00', 'docwebQueued')",
            "INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION, GATEWAYID) VALUES ('docweb-q', 'docweb-q-in', 0, 99897)",
            "INSERT INTO LG_VALIDATION (VUID, ACTIVITYID, FIELD, FIELDVALUE, ERROR) VALUES ('docweb-out01', 'docweb-act', 'order', 'docweb', 'global.text.110003$unknown')",
            "INSERT INTO LG_CHAIN (PARENTACTIVITYID, CHILDACTIVITYID) VALUES ('docweb-act', 'docweb-q')",
            "INSERT INTO LG_VTP_STATUS (INITBUSINESSID, PROCESSINSTANCEID, STATUSFLG) VALUES ('docweb-duns', 'docweb-pi', 0)",
            "INSERT INTO LG_B2BPROCESS_HDR (PROCESSID, ACTIVITYID, ACTION, MSGSTATUS, DOCUMENTID, RCVDOCTS) VALUES ('docweb-conv', 'docweb-act', 'docwebOrder', 1, 'docweb-po', NOW(3))");
        // the outbound document's metadata with its transport headers
        BusinessDocument bdo = new BusinessDocument("docweb-out01", msg.toFile());
        // The single transport header is what the highlighted-errors test expects to see on the
        // page.
        bdo.setTransportHeaders(new HashMap(Map.of("Content-Type", "text/docweb")));
        // The serialized metadata is binary, so it goes in as a bound parameter on the already
        // inserted archive row.
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg");
            PreparedStatement ps = c.prepareStatement("UPDATE LG_MSG_ARCHIVE SET BDO = ? WHERE VUID = 'docweb-out01'")) {
            ps.setBytes(1, BCGBDOMetaDataXML.serialize(bdo));
            ps.executeUpdate();
        }
        // Started only after every row and the file exist.
        console = new ConsoleTestServer("docwebadmin", "docweb1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // LG_RESEND rows come from the resend test and are matched by the same VUID prefix as the
        // seeded documents.
        sql("DELETE FROM LG_MSG_ARCHIVE WHERE VUID LIKE 'docweb-%'", "DELETE FROM LG_MEDIA WHERE MEDIAID = 99871",
            "DELETE FROM LG_RESEND WHERE VUID LIKE 'docweb-%'", "DELETE FROM LG_AS_HDR WHERE ACTIVITYID LIKE 'docweb-%'",
            "DELETE FROM LG_B2BPROCESS_HDR WHERE PROCESSID LIKE 'docweb-%'", "DELETE FROM LG_EDI_FA_RECONCILE WHERE ORIGINALACTIVITYID LIKE 'docweb-%'",
            "DELETE FROM PR_PARTNER WHERE PARTNERID IN (99891, 99892)", "DELETE FROM PR_GATEWAY WHERE GATEWAYID = 99897",
            "DELETE FROM LG_CHAIN WHERE PARENTACTIVITYID LIKE 'docweb-%'", "DELETE FROM LG_VALIDATION WHERE VUID LIKE 'docweb-%'",
            "DELETE FROM LG_VTP_STATUS WHERE INITBUSINESSID = 'docweb-duns'");
        // These four tables are keyed by ACTIVITYID, so one pattern clears them all.
        for (String table : new String[] { "LG_ACTIVITY", "LG_ACTIVITY_DTL", "LG_ACTIVITY_ENDSTATE", "LG_ACTIVITY_RNHDR" }) {
            sql("DELETE FROM " + table + " WHERE ACTIVITYID LIKE 'docweb-%'");
        }
    }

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
    private static String query(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
            ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void rawMessageAndResendFromTheDocumentsDetails() throws Exception {
        HttpClient browser = console.logOn();
        String detail = console.get(browser, "/documentDetail.do?activityId=docweb-act");
        // The outbound document gets both a raw-message link and a resend action.
        assertTrue(detail.contains("rawMessage.do?activityId=docweb-act&amp;vuid=docweb-out01") && detail.contains("Resend"), detail);
        // a document whose state is not known opens too
        assertTrue(console.get(browser, "/documentDetail.do?activityId=docweb-none").contains("<td>Status</td><td>Unknown"));
        // The file's markup comes back HTML-escaped.
        String raw = console.get(browser, "/rawMessage.do?activityId=docweb-act&vuid=docweb-out01");
        assertTrue(raw.contains("&lt;order&gt;docweb&lt;/order&gt;"), raw);
        raw = console.get(browser, "/highlightedRawMessage.do?activityId=docweb-act&vuid=docweb-out01");
        assertTrue(raw.contains("<font color=\"#990033\"><b>docweb</b></font>"), raw);

        // Each resend id is the activity and the VUID joined by "|".
        String page = console.post(browser, "/documentSearch.do", "resendIds", "docweb-act|docweb-out01");
        assertTrue(page.contains("submitted for resend"), page);
        // The resend is recorded against gateway 5, taken from the outbound document's detail row.
        assertEquals("5", query("SELECT GATEWAYID FROM LG_RESEND WHERE VUID = 'docweb-out01'"));
    }

    @Test
    void highlightedErrorsShowTheirOwnDocumentsHeaders() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/highlightedRawMessage.do?activityId=docweb-act&vuid=docweb-out01");
        assertTrue(page.contains("Content-Type : text/docweb"), page);
    }

    @Test
    void validationErrorShowsItsTextAndDetail() throws Exception {
        HttpClient browser = console.logOn();
        // The seeded validation error makes the detail page link to the validation page, which
        // shows the error's text.
        assertTrue(console.get(browser, "/documentDetail.do?activityId=docweb-act").contains("/documentValidation.do?activityId=docweb-act"));
        String page = console.get(browser, "/documentValidation.do?activityId=docweb-act");
        assertTrue(page.contains("<td>XMLSchema Validate Parser error: unknown</td>"), page);
    }

    @Test
    void volumeReportCountsTheDocumentFromTheReportsTabs() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/systemSummary.do").contains("volumeSummaryInit.do"));
        assertTrue(console.get(browser, "/volumeSummaryInit.do").contains("Document volume report"));
        // Blank package, protocol and process filters match all values, so only the time window
        // picks the seeded activity.
        String page = console.post(browser, "/volumeSummaryResults.do", "mode", "validate", "fromDate", "1/1/01", "fromTime", "1:00 AM",
                "toDate", "1/2/01", "toTime", "1:00 AM", "packageId", "", "protocol", "", "processCd", "");
        assertTrue(page.contains("docwebType") && page.contains("documentAnalysisSearch.do?"), page);
        // The export request carries no dates, so its result comes from the session state left by
        // the preceding search.
        assertTrue(console.get(browser, "/volumeSummaryResults.do?mode=export").contains("docwebType"));
        // the failed documents of the line, and their events
        page = console.get(browser, "/documentAnalysisSearch.do?fromDate=1/1/01&fromTime=1:00%20AM&toDate=1/2/01&toTime=1:00%20AM"
                + "&fromPartnerId=-1&fromProcessCd=docwebType&toProcessCd=unknown&docStatus=2");
        assertTrue(page.contains("documentDetail.do?activityId=docweb-act"), page);
        assertTrue(console.get(browser, "/documentEventSummary.do").contains("<th>Events</th>"));

        assertTrue(console.get(browser, "/ediReportFAOverdueSearchInit.do").contains("Overdue EDI acknowledgements"));
        // The seeded reconcile row, created on 2001-01-01 with FADUEBY 1, must appear as overdue
        // in this window.
        page = console.post(browser, "/ediReportFAOverdueSearch.do", "mode", "search", "fromDate", "1/1/01", "fromTime", "1:00 AM",
                "toDate", "1/2/01", "toTime", "1:00 AM");
        assertTrue(page.contains("ediReportDocDetails.do?activityId=docweb-act"), page);
        assertTrue(console.get(browser, "/ediReportDocDetails.do?activityId=docweb-act&ediReportFAOverdue=true").contains("docwebType"));
        // Ignoring the activity stores FASTATUS 2, and the refreshed list is empty.
        page = console.post(browser, "/ediReportFAOverdueIgnore.do", "ignoreIds", "docweb-act");
        assertTrue(page.contains("0 documents found"), page);
        assertEquals("2", query("SELECT FASTATUS FROM LG_EDI_FA_RECONCILE WHERE ORIGINALACTIVITYID = 'docweb-act'"));
    }

    @Test
    void asAndEbmsViewersFindTheirMessages() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/docPkgViewerInit.do").contains("AS viewer"));
        // The search term is the start of the stored id 'docweb-msg@x', and it finds the one
        // message.
        String page = console.post(browser, "/docPkgSearch.do", "mode", "search", "fromDate", "1/1/20", "fromTime", "1:00 AM",
                "toDate", "12/31/30", "toTime", "1:00 AM", "messageId", "docweb-msg");
        assertTrue(page.contains("1 AS messages found") && page.contains("Positive MDN"), page);
        // The @ in the message id is sent URL-encoded as %40.
        page = console.get(browser, "/docPkgDetail.do?initBizId=DOCWEB&initMessageId=docweb-msg%40x");
        assertTrue(page.contains("docweb-msg@x") && page.contains("docPkgDocDetail.do?activityId=docweb-act"), page);

        assertTrue(console.get(browser, "/b2bProcessViewerInit.do?mode=reset").contains("ebMS viewer"));
        page = console.post(browser, "/b2bProcessViewerSearch.do", "mode", "search", "fromDate", "1/1/20", "fromTime", "1:00 AM",
                "toDate", "12/31/30", "toTime", "1:00 AM", "conversationId", "docweb-conv");
        assertTrue(page.contains("1 conversations found"), page);
        // The detail page takes the header's ROWID value as read from the database.
        String hdr = query("SELECT ROWID FROM LG_B2BPROCESS_HDR WHERE PROCESSID = 'docweb-conv'");
        page = console.get(browser, "/b2bProcessDocumentDetail.do?processHdrId=" + hdr);
        assertTrue(page.contains("docwebOrder") && page.contains("docweb-po"), page);
    }

    @Test
    void rosettaNetCountReportAndProcessDetails() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/rnProcessCntInit.do").contains("RosettaNet process count"));
        // Both partner filters match the seeded header's initiating and receiving partners, which
        // gives one process line linking to its summary.
        String page = console.post(browser, "/rnProcessCntSearch.do", "mode", "search", "processCd", "", "fromDate", "1/1/01",
                "fromTime", "1:00 AM", "toDate", "1/2/01", "toTime", "1:00 AM", "initPartner", "99891", "tradingPartner", "99892");
        assertTrue(page.contains("docwebPIP") && page.contains("rnProcessSummary.do?"), page);
        page = console.get(browser, "/rnProcessSummary.do?fromDate=1/1/01&fromTime=1:00%20AM&toDate=1/2/01&toTime=1:00%20AM"
                + "&initPartner=99891&tradingPartner=99892&protocolName=RosettaNet&protocolVersion=V02.00&processCd=docwebPIP&processVersion=V1");
        assertTrue(page.contains("docweb-pi"), page);

        // The found process links to its detail by the header's ROWID value, which is read back to
        // build the expected link.
        page = console.post(browser, "/rnProcessSearch.do", "mode", "search", "fromDate", "1/1/01", "fromTime", "1:00 AM",
                "toDate", "1/2/01", "toTime", "1:00 AM", "processInstanceId", "docweb-pi");
        String chor = query("SELECT ROWID FROM LG_ACTIVITY_RNHDR WHERE ACTIVITYID = 'docweb-act'");
        assertTrue(page.contains("rnProcessDetail.do?chorId=" + chor), page);
        page = console.get(browser, "/rnProcessDetail.do?chorId=" + chor);
        assertTrue(page.contains("docweb-pi") && page.contains("documentDetail.do?activityId=docweb-act"), page);
    }

    @Test
    void gatewayQueueShowsAWaitingDocument() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/gatewayQueue.do?mode=reset").contains("Gateway queues"));
        // At least one message queued for at least 0 minutes lists gateway 99897, because docweb-q
        // waits on it.
        String page = console.post(browser, "/gatewayQueue.do", "mode", "search", "srchMinMsgsQueued", "1", "srchMinQueuedTimeInMinutes", "0");
        assertTrue(page.contains("gatewayQueueCount.do?partnerId=99891&amp;gatewayId=99897"), page);
        page = console.get(browser, "/gatewayQueueCount.do?partnerId=99891&gatewayId=99897");
        assertTrue(page.contains("gatewayQueueDocumentDetail.do?activityId=docweb-q&amp;vuid=docweb-q-in") && page.contains("Online"), page);
        // The document detail shows the queued activity's process and the stop action.
        page = console.get(browser, "/gatewayQueueDocumentDetail.do?activityId=docweb-q&vuid=docweb-q-in&gatewayId=99897&partnerId=99891");
        assertTrue(page.contains("docwebQueued") && page.contains("Stop processing"), page);
        // only the hub administrator may take a gateway offline from its queue
        page = console.get(browser, "/gatewayQueueSetState.do?gatewayId=99897&mode=list");
        assertTrue(page.contains("may not change the gateway queues"), page);
        // The refused request leaves the gateway flag unchanged at 0.
        assertEquals("0", query("SELECT OFFLINEFLG FROM PR_GATEWAY WHERE GATEWAYID = 99897"));
    }

    @Test
    void documentTreesFromTheDocumentsDetails() throws Exception {
        HttpClient browser = console.logOn();
        // The chain row links docweb-act to docweb-q, so the child page lists docweb-q and the
        // parent page of docweb-q links back to docweb-act with its 2001 date.
        String page = console.get(browser, "/documentChild.do?activityId=docweb-act&vuid=docweb-act&documentFlow=101");
        assertTrue(page.contains("Documents it produced") && page.contains("documentDetail.do?activityId=docweb-q"), page);
        page = console.get(browser, "/documentParent.do?activityId=docweb-q&vuid=docweb-q&parentDocumentFlow=101");
        assertTrue(page.contains("Documents it came from") && page.contains("documentDetail.do?activityId=docweb-act\">2001"), page);
    }

    @Test
    void testPartnerListsItsOpenProcessesAndDeletesOne() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/vttUploadInit.do").contains("Send a test document"));
        String page = console.get(browser, "/vttProcesses.do");
        assertTrue(page.contains("vttDocDetail.do?chId=") && page.contains("docweb-pi"), page);
        // The detail id is the status row's ROWID value, sent with the business id and the process
        // instance id.
        page = console.get(browser, "/vttDocDetail.do?chId=" + query("SELECT ROWID FROM LG_VTP_STATUS WHERE INITBUSINESSID = 'docweb-duns'")
                + "&busId=docweb-duns&procId=docweb-pi");
        assertTrue(page.contains("docwebType"), page);
        // an upload without a document is refused
        assertTrue(console.post(browser, "/vttUpload.do").contains("Choose a document to send"));
        // The delete takes the row id, business id and process instance id joined by URL-encoded
        // spaces; afterwards the returned page no longer lists the process.
        page = console.get(browser, "/vttDelete.do?procId=" + query("SELECT ROWID FROM LG_VTP_STATUS WHERE INITBUSINESSID = 'docweb-duns'")
                + "%20docweb-duns%20docweb-pi");
        assertTrue(!page.contains("docweb-pi"), page);
    }
}
