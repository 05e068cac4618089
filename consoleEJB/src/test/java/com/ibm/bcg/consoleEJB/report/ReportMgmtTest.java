/*
 * Seeds, once for the whole class, a set of logged documents, EDI acknowledgement rows and
 * RosettaNet headers for the test partners 99881 and 99882. It then checks what the report,
 * document, event-log, EDI report and RosettaNet management interfaces obtained from MgmtFactory
 * return for those rows. setUp clears leftovers before inserting, so rows from an earlier aborted
 * run cannot collide on keys or inflate counts, and cleanUp runs again after all tests. Every
 * seeded id starts with rpttest-, which is the pattern every clean-up delete matches on.
 */
package com.ibm.bcg.consoleEJB.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.document.documentMgmtEJB.DocumentMgmt;
import com.ibm.bcg.consoleEJB.ediReport.ediReportMgmtEJB.EDIReportMgmt;
import com.ibm.bcg.consoleEJB.eventLog.EventLogInfo;
import com.ibm.bcg.consoleEJB.eventLog.eventLogMgmtEJB.EventLogMgmt;
import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleEJB.rnProcess.RNProcessSummaryInfo;
import com.ibm.bcg.consoleEJB.rnProcess.rnProcessMgmtEJB.RNProcessMgmt;
import com.ibm.bcg.consoleEJB.report.reportMgmtEJB.ReportMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The volume report and the EDI reports as the console reaches them (MgmtFactory -> XxxMgmtBean ->
 * XxxMgmtService -> XxxDB), over the documents and EDI transactions the gateway logged.
 */
class ReportMgmtTest {

    /**
     * One default ClientInfo, with nothing set on it, is passed to every management call.
     */
    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void setUp() throws Exception {
        // The data source must be bound before cleanUp, because cleanUp already opens connections
        // through DBManager.
        ConsoleTestHost.bindDataSource();
        // Clearing first means the counts asserted later see only the rows inserted below.
        cleanUp();
        // partner 99881 sent two orders (one delivered, one failed), an invoice still in progress
        // and, outside the window, one more order
        doc("rpttest-1", "850", "2026-03-01 10:00:00", 1, 100);
        // End state 2 makes this order the failed one; its size of 50 plus the 100 of rpttest-1
        // gives the 150 asserted as the order line's received size.
        doc("rpttest-2", "850", "2026-03-01 11:00:00", 2, 50);
        // A null state writes no LG_ACTIVITY_ENDSTATE row, and the report counts such a document
        // as in progress (the invoice line's 1/1/0/0).
        doc("rpttest-3", "810", "2026-03-01 12:00:00", null, 10);
        // This timestamp falls outside the window's 2026-03-01 to 2026-03-02 range, so the 850
        // line counts 2 orders, not 3.
        doc("rpttest-4", "850", "2026-04-01 12:00:00", 1, 10);
        // EDI transactions awaiting their acknowledgement: one overdue, one not yet, one rejected
        doc("rpttest-edi1", "850", "2026-05-01 10:00:00", 1, 10);
        doc("rpttest-edi2", "850", "2026-05-01 10:00:00", 1, 10);
        doc("rpttest-edi3", "850", "2026-05-01 10:00:00", 1, 10);
        // A due-by of 1 against a creation time two hours back is what the test expects to be
        // overdue; edi2 gives no creation time and a due-by of 24, and is expected not to be
        // overdue yet.
        sql("INSERT INTO LG_EDI_FA_RECONCILE (ORIGINALACTIVITYID, FROMPARTNERID, TOPARTNERID, FADUEBY, CREATEDTS) VALUES (?, 99881, 99882, 1, NOW() - INTERVAL 2 HOUR)", "rpttest-edi1");
        sql("INSERT INTO LG_EDI_FA_RECONCILE (ORIGINALACTIVITYID, FROMPARTNERID, TOPARTNERID, FADUEBY) VALUES (?, 99881, 99882, 24)", "rpttest-edi2");
        // FASTATUS and REJECTFLAG set to 1 make edi3 the rejected transaction, which is also the
        // one the ignore call later refuses.
        sql("INSERT INTO LG_EDI_FA_RECONCILE (ORIGINALACTIVITYID, FROMPARTNERID, TOPARTNERID, FASTATUS, REJECTFLAG) VALUES (?, 99881, 99882, 1, 1)", "rpttest-edi3");
        // two RosettaNet 3A4 processes started by 99881: one of two documents (delivered), one failed
        rn("rpttest-1", "rpttest-pi1", "2026-03-01 10:00:00");
        rn("rpttest-3", "rpttest-pi1", "2026-03-01 12:00:00");
        rn("rpttest-2", "rpttest-pi2", "2026-03-01 11:00:00");
    }

    /**
     * Writes a 3A4 V02.02 header that ties one logged document to a process instance, with 99881
     * as initiator and sender and 99882 as receiver.
     */
    private static void rn(String activity, String instance, String ts) throws Exception {
        sql("INSERT INTO LG_ACTIVITY_RNHDR (ACTIVITYID, PROCESSCD, PROCESSVER, PROCESSINSTANCEID, INITBUSINESSID, INITPARTNERID, FRPARTNERID, TOPARTNERID, RCVDOCTS)"
                + " VALUES (?, '3A4', 'V02.02', ?, 'rpttest', 99881, 99881, 99882, ?)", activity, instance, Timestamp.valueOf(ts));
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // The activity tables are all keyed by ACTIVITYID, so one prefix delete per table removes
        // every seeded row.
        for (String table : new String[] { "LG_ACTIVITY", "LG_ACTIVITY_ENDSTATE", "LG_ACTIVITY_DTL", "LG_ACTIVITY_RNHDR" }) {
            sql("DELETE FROM " + table + " WHERE ACTIVITYID LIKE ?", "rpttest-%");
        }
        // The reconcile rows and the events are keyed by other columns, so each gets its own
        // delete; the event ids inserted by a test use the same prefix.
        sql("DELETE FROM LG_EDI_FA_RECONCILE WHERE ORIGINALACTIVITYID LIKE ?", "rpttest-%");
        sql("DELETE FROM LG_EVENT WHERE EVENTID LIKE ?", "rpttest-%");
    }

    /**
     * Each document gets a header row carrying its type in FRPROCESSCD, a detail row whose VUID
     * equals its id and whose content length is size, and an end-state row only when state is
     * non-null.
     */
    private static void doc(String id, String type, String ts, Integer state, int size) throws Exception {
        sql("INSERT INTO LG_ACTIVITY (ACTIVITYID, FRPARTNERID, TOPARTNERID, RCVDOCTS, FRPROTOCOLNAME, FRPROCESSCD) VALUES (?, 99881, 99882, ?, 'X12', ?)",
                id, Timestamp.valueOf(ts), type);
        sql("INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION, MSGCONTENTLENGTH) VALUES (?, ?, 0, ?)", id, id, size);
        if (state != null) {
            sql("INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES (?, ?)", id, state);
        }
    }

    /**
     * Binds params in order to the 1-based placeholders and opens a fresh connection per
     * statement; try-with-resources closes both the statement and the connection.
     */
    private static void sql(String sql, Object... params) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The paging the volume report's form builds (VolumeSummaryForm.buildPagingInfo). */
    private static PagingInfo window() {
        // Gives a one-day window, the from-partner in parenthesised list form "(99881)", and blank
        // to-partner and enable filters. Sorting by frProcessCd ascending puts the 810 line before
        // the 850 line.
        PagingInfo p = new PagingInfo(1, 10);
        p.searchCols = new SearchColInfo[] { new SearchColInfo("startDate", Timestamp.valueOf("2026-03-01 00:00:00")),
                new SearchColInfo("EndDate", Timestamp.valueOf("2026-03-02 00:00:00")), new SearchColInfo("frPartnerId", "(99881)"),
                new SearchColInfo("toPartnerId", ""), new SearchColInfo("srcTrgFlg", "0"), new SearchColInfo("enableFlg", "") };
        p.sortCols = new SortColInfo[] { new SortColInfo("frProcessCd", "ASC") };
        p.pageSizeNbr = 10;
        return p;
    }

    @Test
    void volumeReportCountsDocumentsByStatePerPartnersAndDocumentType() throws Exception {
        ReportMgmt mgmt = (ReportMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.REPORT_MGMT);
        // Level 1 yields one line per document type for the partner pair.
        ResultsList r = mgmt.getVolumeSummaryReport(ci, window(), 1);
        assertEquals(2, r.results.size());
        VolumeSummaryInfo invoices = (VolumeSummaryInfo) r.results.get(0);
        VolumeSummaryInfo orders = (VolumeSummaryInfo) r.results.get(1);
        assertEquals("810", invoices.getInitialProcessCd());
        // Received/in progress/successful/failed: the single invoice has no end state, so it is
        // counted as in progress.
        assertEquals("1/1/0/0", invoices.getReceived() + "/" + invoices.getInProgress() + "/" + invoices.getSuccessful() + "/" + invoices.getFailed());
        assertEquals("850", orders.getInitialProcessCd());
        assertEquals("2/0/1/1", orders.getReceived() + "/" + orders.getInProgress() + "/" + orders.getSuccessful() + "/" + orders.getFailed());
        assertEquals("150", orders.getReceivedSize());
        // No target-side document type was logged for these documents, so the line reports
        // "unknown".
        assertEquals("unknown", orders.getTranslatedProcessCd());

        // the summary level counts per partner pair only
        r = mgmt.getVolumeSummaryReport(ci, window(), 2);
        assertEquals(1, r.results.size());
        // 3 is the two March orders plus the invoice; the April order stays outside the window.
        assertEquals(Integer.valueOf(3), ((VolumeSummaryInfo) r.results.get(0)).getReceived());
    }

    @Test
    void documentsAndEventsBehindAVolumeReportLine() throws Exception {
        // Two events with the same code on rpttest-2 are what make the event summary's count 2.
        sql("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, ACTIVITYID) VALUES ('rpttest-e1', '998851', NOW(), 'rpttest-2'), ('rpttest-e2', '998851', NOW(), 'rpttest-2')");
        // the failed orders of the line (its target side was not logged: 'unknown')
        PagingInfo p = window();
        // Keeps the window's two dates but passes the partner unparenthesised and adds the line's
        // document types and endStateFlg "(2)", so only the failed order rpttest-2 matches.
        p.searchCols = new SearchColInfo[] { p.searchCols[0], p.searchCols[1], new SearchColInfo("frPartnerId", "99881"),
                new SearchColInfo("frProcessCd", "850"), new SearchColInfo("toProcessCd", "unknown"), new SearchColInfo("endStateFlg", "(2)") };
        DocumentMgmt docs = (DocumentMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.DOCUMENT_MGMT);
        assertEquals(List.of("rpttest-2"), ids(docs.findDocumentsFromSummary(ci, p)));
        List events = ((EventLogMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EVENT_LOG_MGMT)).findDocumentEventSummary(ci, p);
        assertEquals("998851 2", ((EventLogInfo) events.get(0)).getEventCode() + " " + ((EventLogInfo) events.get(0)).getEventCount());
    }

    @Test
    void ediReportsListOverdueAndRejectedTransactionsAndIgnoreOne() throws Exception {
        EDIReportMgmt mgmt = (EDIReportMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EDIREPORT_MGMT);
        // edi2 is not due yet and edi3 is rejected rather than awaiting, so only edi1 is overdue.
        assertEquals(List.of("rpttest-edi1"), ids(mgmt.selectOverdueFATransactions(ci, partner())));
        assertEquals(List.of("rpttest-edi3"), ids(mgmt.selectRejectedEDITransactions(ci, partner())));

        mgmt.ignoreOverdueFATransactions(ci, List.of("rpttest-edi1"));
        // Once ignored, edi1 no longer appears among the overdue transactions.
        assertEquals(List.of(), ids(mgmt.selectOverdueFATransactions(ci, partner())));
        // only a transaction still awaiting its acknowledgement can be ignored
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class,
                () -> mgmt.ignoreOverdueFATransactions(ci, List.of("rpttest-edi3")));
        // Type 3 is the refusal the test expects for a transaction that is not awaiting its
        // acknowledgement.
        assertEquals(3, e.getType());
    }

    /**
     * Filters on the from-partner only, with no dates, so the May EDI rows are found.
     */
    private static PagingInfo partner() {
        PagingInfo p = new PagingInfo(1, 10);
        p.searchCols = new SearchColInfo[] { new SearchColInfo("frPartnerId", "99881") };
        p.pageSizeNbr = 10;
        return p;
    }

    private static List<String> ids(ResultsList r) {
        // Casts every result to DocumentInfo, so any other result type fails the test with a
        // ClassCastException.
        return ((List<?>) r.results).stream().map(d -> ((DocumentInfo) d).getActivityId()).collect(Collectors.toList());
    }

    @Test
    void rosettaNetCountReportAndProcessDocuments() throws Exception {
        RNProcessMgmt mgmt = (RNProcessMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.RNPROCESS_MGMT);
        // Both partner filters use the parenthesised list form; the page size of 500 keeps all
        // rows on one page.
        PagingInfo p = new PagingInfo(1, 500);
        p.searchCols = new SearchColInfo[] { new SearchColInfo("initPartner", "(99881)"), new SearchColInfo("tradingPartner", "(99882)") };
        List counts = mgmt.findRNCount(ci, p);
        assertEquals(1, counts.size());
        RNProcessSummaryInfo c = (RNProcessSummaryInfo) counts.get(0);
        // each document of a process counts: three documents, the in-progress one of process 1 too
        assertEquals("3A4 3/1/1/1", c.getProcessCd() + " " + c.getTotal() + "/" + c.getInProgress() + "/" + c.getSuccessful() + "/" + c.getFailed());
        // The detail summary returns one row per document, so three rows.
        assertEquals(3, mgmt.findRNDetailSummary(ci, p).results.size());

        // rpttest-3 is the second document of pi1, picked so the lookups below start from a
        // document that is not first in its process.
        RNDocumentInfo first = (RNDocumentInfo) mgmt.findRNProcesses(ci, p).results.stream()
                .filter(d -> "rpttest-3".equals(((RNDocumentInfo) d).getActivityId())).findFirst().get();
        List docs = mgmt.findProcessDocuments(ci, first.getChoreographyId());
        // The process's documents are expected in this order, which is also their receipt-time
        // order (10:00 before 12:00).
        assertEquals(List.of("rpttest-1", "rpttest-3"),
                ((List<?>) docs).stream().map(d -> ((RNDocumentInfo) d).getActivityId()).collect(Collectors.toList()));
        // The lookup by choreography is expected to return the process's first document,
        // rpttest-1, as its first entry.
        assertEquals("rpttest-1", ((RNDocumentInfo) mgmt.findRNProcessesByChoreography(ci, first.getChoreographyId()).get(0)).getActivityId());
    }
}
