/*
 * Runs the AS package viewer and the ebMS conversation viewer, both obtained from MgmtFactory,
 * against rows inserted directly into LG_ACTIVITY, LG_AS_HDR and LG_B2BPROCESS_HDR. setUp inserts
 * each activity before its AS header, because asHdr copies the header's receipt time and ids from
 * that activity row. Every seeded id starts with 'astest-' or 'ebtest-', so cleanUp can delete
 * them by LIKE both before the class and after it. Each query goes through search(), which sorts
 * newest first, and the assertions on list order depend on that sort.
 */
package com.ibm.bcg.consoleEJB.docPackaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcess;
import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo;
import com.ibm.bcg.consoleEJB.b2bProcessViewer.b2bProcessViewerMgmtEJB.B2bProcessViewerMgmt;
import com.ibm.bcg.consoleEJB.docPackaging.docPkgMgmtEJB.DocPkgMgmt;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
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
 * The AS viewer (DocPkgMgmt) and the ebMS viewer (B2bProcessViewerMgmt) as the console reaches
 * them, over the AS and ebMS headers the event engine logs.
 */
class AsEbmsViewerMgmtTest {

    /**
     * One default ClientInfo, passed to every management call in both tests.
     */
    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void setUp() throws Exception {
        ConsoleTestHost.bindDataSource();
        // Clearing first means rows left by an interrupted earlier run cannot add to the lists the
        // tests count.
        cleanUp();
        // an AS2 message from partner 99861 with its MDN, and one from partner 99862 without
        activity("astest-msg1", 99861, "2026-02-01 10:00:00");
        // The MDN arrives five seconds after msg1 from the other partner, but asHdr gives it
        // msg1's message id m1@a, so both documents fall into one package.
        activity("astest-mdn1", 99862, "2026-02-01 10:00:05");
        activity("astest-msg2", 99862, "2026-02-01 11:00:00");
        // Only the MDN's header carries an MDN state (5); the two message headers leave it null.
        asHdr("astest-msg1", "m1@a", "BIZA", null);
        asHdr("astest-mdn1", "m1@a", "BIZB", 5);
        asHdr("astest-msg2", "m2@b", "BIZB", null);
        // an ebMS conversation of two documents
        ebms("ebtest-conv1", "ebtest-a1", "Order", 1);
        // Both rows share PROCESSID ebtest-conv1, so conv1 is one conversation of two documents,
        // while conv2 holds a single invoice.
        ebms("ebtest-conv1", "ebtest-a2", "Acknowledgment", 14);
        ebms("ebtest-conv2", "ebtest-a3", "Invoice", 1);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Each LIKE pattern matches only the rows this class inserted.
        sql("DELETE FROM LG_AS_HDR WHERE ACTIVITYID LIKE ?", "astest-%");
        sql("DELETE FROM LG_ACTIVITY WHERE ACTIVITYID LIKE ?", "astest-%");
        sql("DELETE FROM LG_B2BPROCESS_HDR WHERE PROCESSID LIKE ?", "ebtest-%");
    }

    private static void activity(String id, int from, String ts) throws Exception {
        // Timestamp.valueOf needs the form yyyy-mm-dd hh:mm:ss, which every caller here uses.
        sql("INSERT INTO LG_ACTIVITY (ACTIVITYID, FRPARTNERID, RCVDOCTS, FRPROTOCOLNAME) VALUES (?, ?, ?, 'Binary')",
                id, from, Timestamp.valueOf(ts));
    }

    private static void asHdr(String activity, String msgId, String from, Integer mdnState) throws Exception {
        // Because of INSERT ... SELECT, the header takes RCVDOCTS from its activity row and uses
        // the activity id as both ACTIVITYID and VUID; if no such activity exists, nothing is
        // inserted and no error is raised. The initiating business id comes from the message id's
        // suffix: "m1@a" gives BIZA and "m2@b" gives BIZB.
        sql("INSERT INTO LG_AS_HDR (INITBUSINESSID, INITASMESSAGEID, FRBUSINESSID, RCVDOCTS, PACKAGENAME, ACTIVITYID, VUID, MDNSTATEKEY) "
                + "SELECT ?, ?, ?, RCVDOCTS, 'AS', ACTIVITYID, ACTIVITYID, ? FROM LG_ACTIVITY WHERE ACTIVITYID = ?",
                msgId.endsWith("@a") ? "BIZA" : "BIZB", msgId, from, mdnState, activity);
    }

    private static void ebms(String conversation, String activity, String action, int status) throws Exception {
        // Unlike the AS rows, these take their receipt time from the database clock, and all of
        // them are from partner 99861.
        sql("INSERT INTO LG_B2BPROCESS_HDR (PROCESSID, ACTIVITYID, ACTION, MSGSTATUS, FRPARTNERID, DESTTYPE, RCVDOCTS) VALUES (?, ?, ?, ?, '99861', 'Test', NOW())",
                conversation, activity, action, status);
    }

    /**
     * Parameters are bound by position from 1 in the order given; each statement gets its own
     * connection, closed with the statement.
     */
    private static void sql(String sql, Object... params) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * The constructor's search columns are replaced by those given, and descending RCVDOCTS puts
     * the latest package first.
     */
    private static PagingInfo search(SearchColInfo... cols) {
        PagingInfo p = new PagingInfo(1, 10);
        p.searchCols = cols;
        p.sortCols = new SortColInfo[] { new SortColInfo("RCVDOCTS", "DESC") };
        p.pageSizeNbr = 10;
        return p;
    }

    @Test
    void asViewerListsPackagesWithTheirMdnStateAndDocuments() throws Exception {
        DocPkgMgmt mgmt = (DocPkgMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.DOCPKG_MGMT);
        // The window covers all of 1 February, so all three AS activities fall inside it.
        ResultsList r = mgmt.findDocPkgs(ci, search(new SearchColInfo("startDate", Timestamp.valueOf("2026-02-01 00:00:00")),
                new SearchColInfo("endDate", Timestamp.valueOf("2026-02-02 00:00:00"))));
        List<String> ids = ((List<?>) r.results).stream().map(p -> ((DocPkgInfo) p).getInitMessageId()).collect(Collectors.toList());
        // Three headers give two packages, because the MDN joins m1@a. Sorted newest first, m2@b
        // (11:00) comes before m1@a (10:00).
        assertEquals(List.of("m2@b", "m1@a"), ids);
        // Index 1 is m1@a, by the ordering just asserted.
        DocPkgInfo m1 = (DocPkgInfo) r.results.get(1);
        // the package is its first header, with the MDN's state and both documents counted
        assertEquals("astest-msg1", m1.getActivityId());
        assertEquals("5", m1.getMdnStateKey());
        assertEquals(2, m1.getDocCount());

        // the initiating partner criterion is the first document's source partner
        r = mgmt.findDocPkgs(ci, search(new SearchColInfo("initPartner", "(99862)"), new SearchColInfo("mdnStatus", "")));
        assertEquals(List.of("m2@b"), ((List<?>) r.results).stream().map(p -> ((DocPkgInfo) p).getInitMessageId())
                .filter(id -> id.contains("@")).collect(Collectors.toList()));
        // Of the seeded packages, only m1@a has MDN state 5, and BIZ% matches both initiating ids.
        r = mgmt.findDocPkgs(ci, search(new SearchColInfo("mdnStatus", "(5)"), new SearchColInfo("initBizId", "BIZ%")));
        assertEquals(1, r.results.size());

        // A detail lookup needs the message id together with its initiating business id; m1@a was
        // initiated by BIZA, so asking with BIZB finds nothing.
        assertEquals("astest-msg1", mgmt.findAS2DocDetail(ci, "m1@a", "BIZA").getActivityId());
        assertNull(mgmt.findAS2DocDetail(ci, "m1@a", "BIZB"));
        List docs = mgmt.findPkgDocuments(ci, "m1@a", "BIZA");
        // The package's documents are expected message first, then MDN, which is also the order of
        // their receipt times (10:00:00, 10:00:05).
        assertEquals(List.of("astest-msg1", "astest-mdn1"),
                ((List<?>) docs).stream().map(d -> ((DocumentInfo) d).getActivityId()).collect(Collectors.toList()));
        // The selectable states must include key 5, the state the seeded MDN carries.
        assertTrue(mgmt.selectMdnStateList(ci).stream().anyMatch(s -> "5".equals(((MdnStateInfo) s).getMdnStateKey())));
    }

    @Test
    void ebmsViewerListsConversationsAndTheirDocuments() throws Exception {
        B2bProcessViewerMgmt mgmt = (B2bProcessViewerMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.B2BPROCESSVIEWER_MGMT);
        // The two headers of ebtest-conv1 come back as a single row, and that row shows the Order.
        ResultsList r = mgmt.getProcessDocuments(ci, search(new SearchColInfo("conversationId", "ebtest-conv1")));
        assertEquals(1, r.results.size());
        B2bProcessDocumentInfo first = (B2bProcessDocumentInfo) r.results.get(0);
        assertEquals("Order", first.getActionName());

        // The row's process header id leads to every document of the conversation, Order before
        // Acknowledgment.
        List docs = mgmt.findProcessDocuments(ci, first.getProcessHdrId());
        assertEquals(List.of("Order", "Acknowledgment"),
                ((List<?>) docs).stream().map(d -> ((B2bProcessDocumentInfo) d).getActionSignal()).collect(Collectors.toList()));
        assertEquals(Integer.valueOf(14), ((B2bProcessDocumentInfo) docs.get(1)).getStatusCode());
        // Going back from the acknowledgment's header id finds exactly one process, its
        // conversation.
        List processes = mgmt.findProcessDocumentsByChoreography(ci, ((B2bProcessDocumentInfo) docs.get(1)).getProcessHdrId());
        assertEquals(1, processes.size());
        assertEquals("ebtest-conv1", ((B2bProcess) processes.get(0)).getConversationId());
        // An id that matches no header gives an empty list rather than null or an exception.
        assertTrue(mgmt.findProcessDocumentsByChoreography(ci, Integer.valueOf(-1)).isEmpty());
    }
}
