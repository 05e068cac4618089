/*
 * Seeds a partner, two event codes, four events and three activities, with end states, validation
 * errors, a parent/ack chain and a RosettaNet header. It then checks what the event viewer,
 * document viewer, RosettaNet, B2B process and event code management instances return for them.
 * Every id starts with viewertest, and the helpers ids() and activities() drop all other rows, so
 * data already in the shared database does not change the lists. search() and documentSearch()
 * build the paging objects the search forms send. The seed rows are made once for the class and
 * removed after all tests.
 */
package com.ibm.bcg.consoleEJB.eventLog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.b2bProcessViewer.b2bProcessViewerMgmtEJB.B2bProcessViewerMgmt;
import com.ibm.bcg.consoleEJB.document.DocumentError;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.document.documentMgmtEJB.DocumentMgmt;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB.EventCodeMgmt;
import com.ibm.bcg.consoleEJB.eventLog.eventLogMgmtEJB.EventLogMgmt;
import com.ibm.bcg.consoleEJB.rnProcess.rnProcessMgmtEJB.RNProcessMgmt;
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
 * The event viewer and event code screens' back end as the console reaches it (MgmtFactory ->
 * XxxMgmtBean -> XxxMgmtService -> XxxDB -> MariaDB), over the tables the event engine writes.
 */
class ViewerMgmtTest {

    /**
     * One default ClientInfo is shared by every management call in the class.
     */
    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void setUp() throws Exception {
        ConsoleTestHost.bindDataSource();
        // Deletes first, so rows with these fixed ids left by an interrupted run do not break the
        // inserts.
        cleanUp();
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (?, ?)", 99801, "viewertest-partner");
        // Code 998001 has severity 6 and 998002 severity 1; the severity searches below depend on
        // these values.
        sql("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY) VALUES (?, ?, ?)", 998001, "viewertest error", 6);
        sql("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY) VALUES (?, ?, ?)", 998002, "viewertest info", 1);
        // Events 1 to 3 fall on 2026-01-02, and event 4 falls in 2025, outside the searched
        // window. Event 2 has no partner.
        event("viewertest-1", "998001", "2026-01-02 10:00:00", 99801, "a|b");
        event("viewertest-2", "998001", "2026-01-02 11:00:00", null, "c");
        event("viewertest-3", "998002", "2026-01-02 12:00:00", 99801, "d");
        event("viewertest-4", "998001", "2025-06-01 12:00:00", 99801, "e");
        // Events 1 and 3 belong to activity viewertest-act, and event 2 belongs to none.
        sql("UPDATE LG_EVENT SET ACTIVITYID = ? WHERE EVENTID = ?", "viewertest-act", "viewertest-1");
        sql("UPDATE LG_EVENT SET ACTIVITYID = ? WHERE EVENTID = ?", "viewertest-act", "viewertest-3");
        activity("viewertest-act", 99801, "2026-01-02 10:00:00", "RNIF", "3A4");
        // The ack arrives five minutes after viewertest-act, and viewertest-other has no partner
        // and uses AS2.
        activity("viewertest-ack", 99801, "2026-01-02 10:05:00", "RNIF", "0A1");
        activity("viewertest-other", null, "2026-01-02 11:00:00", "AS2", "Binary");
        // viewertest-act gets end state 0 and then 2, the ack gets none, and viewertest-other gets
        // 1.
        sql("INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES (?, ?)", "viewertest-act", 0);
        sql("INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES (?, ?)", "viewertest-act", 2);
        sql("INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES (?, ?)", "viewertest-other", 1);
        // Direction 0 with VUID viewertest-in and length 120 is what the detail reports as
        // fromVuid and fromDocSize.
        sql("INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION, MSGCONTENTLENGTH) VALUES (?, ?, 0, 120)",
                "viewertest-act", "viewertest-in");
        // The validation rows are inserted in reverse SORTSEQUENCE order; the detail is expected
        // to return "first" before "second".
        sql("INSERT INTO LG_VALIDATION (ACTIVITYID, SORTSEQUENCE, FIELD, FIELDVALUE, ERROR) VALUES (?, 2, 'f2', 'v2', 'second')",
                "viewertest-act");
        sql("INSERT INTO LG_VALIDATION (ACTIVITYID, SORTSEQUENCE, FIELD, FIELDVALUE, ERROR) VALUES (?, 1, 'f1', 'v1', 'first')",
                "viewertest-act");
        // viewertest-act is the parent and viewertest-ack the child; the acknowledgement lookups
        // walk this row in both directions.
        sql("INSERT INTO LG_CHAIN (PARENTACTIVITYID, CHILDACTIVITYID) VALUES (?, ?)", "viewertest-act", "viewertest-ack");
        sql("INSERT INTO LG_ACTIVITY_RNHDR (ACTIVITYID, PROCESSCD, PROCESSINSTANCEID, INITPARTNERID, RCVDOCTS) VALUES (?, ?, ?, ?, ?)",
                "viewertest-act", "3A4", "pi-1", 99801, Timestamp.valueOf("2026-01-02 10:00:00"));
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // The 998000 to 998999 range also removes 998100 if an event code test failed before
        // removing it.
        sql("DELETE FROM LG_EVENT WHERE EVENTID LIKE ?", "viewertest-%");
        for (String table : new String[] { "LG_ACTIVITY", "LG_ACTIVITY_ENDSTATE", "LG_ACTIVITY_DTL", "LG_VALIDATION",
                "LG_ACTIVITY_RNHDR" }) {
            sql("DELETE FROM " + table + " WHERE ACTIVITYID LIKE ?", "viewertest-%");
        }
        sql("DELETE FROM LG_CHAIN WHERE PARENTACTIVITYID LIKE ?", "viewertest-%");
        sql("DELETE FROM LG_EVENTCD WHERE EVENTCD BETWEEN ? AND ?", 998000, 998999);
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID = ?", 99801);
    }

    private static void event(String id, String code, String ts, Integer partner, String args) throws Exception {
        // Every event gets FAULTTYPE 1, the host name "host-" plus its id, and pipe-separated
        // arguments that findEvent splits, for example "a|b" into a and b.
        sql("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, FAULTTYPE, PARTNERID1, ARGS, HOSTIPADDRESS) VALUES (?, ?, ?, 1, ?, ?, ?)",
                id, code, Timestamp.valueOf(ts), partner, args, "host-" + id);
    }

    private static void activity(String id, Integer from, String ts, String protocol, String process) throws Exception {
        sql("INSERT INTO LG_ACTIVITY (ACTIVITYID, FRPARTNERID, RCVDOCTS, FRPROTOCOLNAME, FRPROCESSCD) VALUES (?, ?, ?, ?, ?)",
                id, from, Timestamp.valueOf(ts), protocol, process);
    }

    private static void sql(String sql, Object... params) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            // Parameters bind by position, and a null partner is passed through setObject as a
            // null value.
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The paging the event viewer's search form builds (EventLogSearchForm.buildPagingInfo). */
    private static PagingInfo search(String partners, String start, String end, String severity, String eventName) {
        PagingInfo p = new PagingInfo(1, 10);
        // The array is replaced whole, with the ten search columns in the form's order; empty
        // strings leave the other filters unset.
        p.searchCols = new SearchColInfo[] { new SearchColInfo("partners", partners),
                new SearchColInfo("startDate", start == null ? null : Timestamp.valueOf(start)),
                new SearchColInfo("endDate", end == null ? null : Timestamp.valueOf(end)),
                new SearchColInfo("severity", severity), new SearchColInfo("eventCd", ""),
                new SearchColInfo("faultType", ""), new SearchColInfo("host", ""),
                new SearchColInfo("eventName", eventName), new SearchColInfo("eventId", ""),
                new SearchColInfo("partnerType", "") };
        p.sortCols = new SortColInfo[] { new SortColInfo("EVENTTS", "DESC") };
        p.pageSizeNbr = 10;
        return p;
    }

    private static List<String> ids(ResultsList r) {
        // Only viewertest ids are kept, in the order the service returned them, so the assertions
        // also check the sort.
        return ((List<?>) r.results).stream().map(e -> ((EventLogInfo) e).getEventId())
                .filter(id -> id.startsWith("viewertest-")).collect(Collectors.toList());
    }

    @Test
    void eventViewerSearchesByPartnerWindowAndSeverity() throws Exception {
        EventLogMgmt mgmt = (EventLogMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EVENT_LOG_MGMT);
        // Partner "(99801)" with minimum severity 3 returns only event 1: event 3 has severity 1,
        // event 2 has no partner, and event 4 is outside the window.
        ResultsList r = mgmt.findEvents(ci, search("(99801)", "2026-01-01 00:00:00", "2026-01-03 00:00:00", "3", ""));
        assertEquals(List.of("viewertest-1"), ids(r));
        EventLogInfo e = (EventLogInfo) r.results.get(0);
        assertEquals("viewertest error", e.getEventName());
        assertEquals("viewertest-partner", e.getPartner1Name());
        assertEquals("6", e.getSeverity());

        // no partner and the lowest severity: newest first
        r = mgmt.findEvents(ci, search("", "2026-01-01 00:00:00", "2026-01-03 00:00:00", "0", ""));
        // Without a partner and with severity 0, all three events in the window come back, sorted
        // by EVENTTS descending.
        assertEquals(List.of("viewertest-3", "viewertest-2", "viewertest-1"), ids(r));

        // the quick search by name ignores the date window and severity
        r = mgmt.findEventsByEventName(ci, search("", "2026-01-01 00:00:00", "2026-01-03 00:00:00", "9", "viewertest err"));
        // "viewertest err" matches only code 998001's name, so events 2, 1 and 4 come back newest
        // first, despite severity 9 and the window.
        assertEquals(List.of("viewertest-2", "viewertest-1", "viewertest-4"), ids(r));
        // Only this test closes its management instance.
        MgmtFactory.close(mgmt);
    }

    @Test
    void eventDetailSplitsArgumentsAndFindsTheActivity() throws Exception {
        EventLogMgmt mgmt = (EventLogMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EVENT_LOG_MGMT);
        EventLogInfo e = mgmt.findEvent(ci, "viewertest-1");
        assertArrayEquals(new String[] { "a", "b" }, e.getArgs());
        assertEquals("host-viewertest-1", e.getHostName());
        assertTrue(e.getTimestamp().startsWith("2026-01-02 10:00"));
        assertEquals("viewertest-act", mgmt.findEventActivity(ci, "viewertest-1").getActivityId());
        // An event without an activity and an unknown event id both give null rather than an
        // exception.
        assertNull(mgmt.findEventActivity(ci, "viewertest-2"));
        assertNull(mgmt.findEvent(ci, "viewertest-none"));
    }

    /** The paging the document viewer's search form builds (DocumentSearchForm.buildPagingInfo). */
    private static PagingInfo documentSearch(String fromPartners, String endStates, String protocol) {
        PagingInfo p = new PagingInfo(3, 21);
        String[][] cols = { { "frPartnerId", fromPartners }, { "toPartnerId", "" }, { "srcTrgFlg", "" },
                { "channelStatus", "" }, { "docId", "" }, { "endStateFlg", endStates }, { "protocolId", "" },
                { "protocolName", protocol }, { "processCd", "" }, { "ProcessVer", "" }, { "eventCd", "" } };
        // The two date columns come first, then the form's other columns from index 2 onward; the
        // window covers all three activities.
        p.searchCols[0] = new SearchColInfo("startDate", Timestamp.valueOf("2026-01-02 00:00:00"));
        p.searchCols[1] = new SearchColInfo("EndDate", Timestamp.valueOf("2026-01-03 00:00:00"));
        for (int i = 0; i < cols.length; i++) {
            p.searchCols[i + 2] = new SearchColInfo(cols[i][0], cols[i][1]);
        }
        p.sortCols[0] = new SortColInfo("RCVDOCTS", "DESC");
        p.pageSizeNbr = 10;
        return p;
    }

    private static List<String> activities(List<?> docs) {
        return docs.stream().map(d -> ((DocumentInfo) d).getActivityId()).filter(id -> id.startsWith("viewertest-"))
                .collect(Collectors.toList());
    }

    @Test
    void documentViewerSearchesByPartnerStateAndProtocol() throws Exception {
        DocumentMgmt mgmt = (DocumentMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.DOCUMENT_MGMT);
        // With no filters, activities come back by RCVDOCTS descending: other at 11:00, ack at
        // 10:05 and act at 10:00.
        assertEquals(List.of("viewertest-other", "viewertest-ack", "viewertest-act"),
                activities(mgmt.findDocuments(ci, documentSearch("", "", "")).results));
        // the latest end state counts; a document without one is in progress
        assertEquals(List.of("viewertest-act"), activities(mgmt.findDocuments(ci, documentSearch("(99801)", "(2)", "")).results));
        // viewertest-act matches state 2 but not state 0, although it has both rows, and the ack,
        // which has no end state, matches state 0.
        assertEquals(List.of("viewertest-ack"), activities(mgmt.findDocuments(ci, documentSearch("(99801)", "(0)", "")).results));
        // A list of states "(1,2)" combined with protocol AS2 leaves only viewertest-other.
        assertEquals(List.of("viewertest-other"), activities(mgmt.findDocuments(ci, documentSearch("", "(1,2)", "AS2")).results));
    }

    @Test
    void documentDetailHasEventsErrorsAndRelatedDocuments() throws Exception {
        DocumentMgmt mgmt = (DocumentMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.DOCUMENT_MGMT);
        DocumentInfo doc = mgmt.findDocument(ci, "viewertest-act");
        assertEquals("viewertest-partner", doc.getFromPartnerName());
        assertEquals("viewertest-in", doc.getFromVuid());
        assertEquals(120L, doc.getFromDocSize().longValue());
        // The endState field holds 2, the later of viewertest-act's two states.
        assertEquals(2, doc.endState);
        assertEquals(List.of("first", "second"), ((List<?>) doc.getValidationErrors()).stream()
                .map(e -> ((DocumentError) e).getError()).collect(Collectors.toList()));
        assertNull(mgmt.findDocument(ci, "viewertest-none"));

        // the detail screen's paging: events by activity id, oldest first
        PagingInfo p = new PagingInfo(1, 2);
        p.pageSizeNbr = 500;
        p.searchCols[0] = new SearchColInfo("docVuid", "");
        p.searchCols[1] = new SearchColInfo("activityId", "viewertest-act");
        p.sortCols[0] = new SortColInfo("EVENTTS", "ASC");
        assertEquals(List.of("viewertest-1", "viewertest-3"), ids(mgmt.findActivityEvents(ci, p)));

        assertEquals(List.of("viewertest-ack"), activities(mgmt.findAcknowledgements(ci, "viewertest-act")));
        // The chain row gives the ack as the child of viewertest-act and viewertest-act as the
        // parent of the ack.
        assertEquals(List.of("viewertest-act"), activities(mgmt.findParentForAck(ci, "viewertest-ack")));
        assertTrue(mgmt.findAssociatedDocuments(ci, "viewertest-act").isEmpty());

        // the RosettaNet and ebMS details the detail screen adds
        RNProcessMgmt rn = (RNProcessMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.RNPROCESS_MGMT);
        // Only viewertest-act has an RN header row, so the ack yields null.
        assertEquals("pi-1", rn.findRNDocument(ci, "viewertest-act").getProcessInstanceId());
        assertNull(rn.findRNDocument(ci, "viewertest-ack"));
        PagingInfo processes = new PagingInfo(1, 12);
        processes.searchCols[0] = new SearchColInfo("initPartner", "(99801)");
        processes.searchCols[1] = new SearchColInfo("processCode", "3A4");
        // Initiating partner 99801 with process code 3A4 counts the one header row, and 3A5 counts
        // none.
        assertEquals(1, rn.findRNProcesses(ci, processes).pagingInfo.totalRowsNbr.intValue());
        processes.searchCols[1] = new SearchColInfo("processCode", "3A5");
        assertEquals(0, rn.findRNProcesses(ci, processes).pagingInfo.totalRowsNbr.intValue());
        B2bProcessViewerMgmt b2b = (B2bProcessViewerMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.B2BPROCESSVIEWER_MGMT);
        // No B2B process data is seeded, so the lookup for viewertest-act is null.
        assertNull(b2b.findB2bProcessDocument(ci, "viewertest-act"));
    }

    private static EventCodeInfo code(String cd, String name, int severity) {
        // Every code the tests build has visibility 1, is alertable, and gets an internal
        // description of "desc " plus its name.
        EventCodeInfo info = new EventCodeInfo();
        info.setEventCode(cd);
        info.setEventName(name);
        info.setSeverity(severity);
        info.setVisibility(1);
        info.setInternalDesc("desc " + name);
        info.setAlertableFlg(true);
        return info;
    }

    @Test
    void eventCodesCreateListEditRemove() throws Exception {
        EventCodeMgmt mgmt = (EventCodeMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EVENT_CODE_MGMT);
        EventCodeInfo created = mgmt.createEventCode(ci, code("998100", "viewertest new", 3));
        // The service derives the full code as BCG plus the code, and the name key as event.name.
        // plus the code.
        assertEquals("BCG998100", created.getEventCodeCompl());
        assertEquals("event.name.998100", created.getEventNameKey());
        assertTrue(((List<?>) mgmt.findAllEventCodes(ci)).stream()
                .anyMatch(c -> "998100".equals(((EventCodeInfo) c).getEventCode())));
        assertTrue(((List<?>) mgmt.findEventCodesFromSeverity(ci, 3)).stream()
                .allMatch(c -> ((EventCodeInfo) c).getSeverity() == 3));

        EventCodeInfo edit = mgmt.findEventCode(ci, 998100);
        edit.setAlertableFlg(false);
        edit.setVisibility(3);
        mgmt.updateEventCode(ci, edit);
        // After the update, the alertable flag and visibility hold the new values, while the name
        // stays as created.
        EventCodeInfo read = mgmt.findEventCode(ci, 998100);
        assertFalse(read.getAlertableFlg());
        assertEquals(3, read.getVisibility());
        assertEquals("viewertest new", read.getEventName());

        mgmt.removeEventCode(ci, 998100);
        assertNull(mgmt.findEventCode(ci, 998100));
    }

    @Test
    void eventCodesRefuseDuplicatesAndUnknownCodes() throws Exception {
        EventCodeMgmt mgmt = (EventCodeMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EVENT_CODE_MGMT);
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class,
                () -> mgmt.createEventCode(ci, code("998001", "again", 1)));
        // Creating an existing code gives type 2 and leaves the seeded name unchanged; updating or
        // removing the unknown 998999 gives type 3.
        assertEquals(2, e.getType());
        assertEquals("viewertest error", mgmt.findEventCode(ci, 998001).getEventName());
        e = assertThrows(VCDatabaseProcException.class, () -> mgmt.updateEventCode(ci, code("998999", "none", 1)));
        assertEquals(3, e.getType());
        e = assertThrows(VCDatabaseProcException.class, () -> mgmt.removeEventCode(ci, 998999));
        assertEquals(3, e.getType());
    }
}
