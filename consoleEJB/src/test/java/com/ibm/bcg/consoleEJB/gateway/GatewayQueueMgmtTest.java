/*
 * Seeds one partner, one gateway and two logged documents addressed to that gateway, then checks
 * the queue summary and the queued document list that GatewayMgmt returns. The seed rows use fixed
 * ids 99895 and 99896 and activity ids starting with gwqtest-. cleanUp deletes them before the
 * seeding and again after all tests. Document gwqtest-2 gets an end state row with flag 1 while
 * gwqtest-1 has none, and only gwqtest-1 is expected to count as queued.
 */
package com.ibm.bcg.consoleEJB.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The gateway queue viewer as the console reaches it (MgmtFactory -> GatewayMgmtBean ->
 * GatewayMgmtService -> GatewayQueueDB), over the documents the gateway logged for a gateway.
 */
class GatewayQueueMgmtTest {

    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void setUp() throws Exception {
        ConsoleTestHost.bindDataSource();
        // Clears leftovers from an earlier run first, since the fixed ids would otherwise collide
        // on insert.
        cleanUp();
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (99896, 'gwqtest partner')");
        sql("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID) VALUES (99895, 'gwqtest gateway', 99896, 1)");
        // one document still waiting for the gateway, one delivered through it
        for (String id : new String[] { "gwqtest-1", "gwqtest-2" }) {
            // Both documents were received ten minutes ago, so they pass a 5-minute minimum wait
            // but not a 15-minute one.
            sql("INSERT INTO LG_ACTIVITY (ACTIVITYID, RCVDOCTS) VALUES ('" + id + "', NOW() - INTERVAL 10 MINUTE)");
            sql("INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION, GATEWAYID) VALUES ('" + id + "', '" + id + "-in', 0, 99895)");
        }
        sql("INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES ('gwqtest-2', 1)");
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Detail and end state rows are found by the same activity id prefix as the activity rows.
        for (String table : new String[] { "LG_ACTIVITY", "LG_ACTIVITY_DTL", "LG_ACTIVITY_ENDSTATE" }) {
            sql("DELETE FROM " + table + " WHERE ACTIVITYID LIKE 'gwqtest-%'");
        }
        sql("DELETE FROM PR_GATEWAY WHERE GATEWAYID = 99895");
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID = 99896");
    }

    /**
     * Runs a single statement on its own connection from DBManager, closed after each call.
     */
    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    /**
     * Takes name and value pairs: four arguments give two search columns, at slots 0 and 1. An odd
     * count throws ArrayIndexOutOfBoundsException when the last name has no value.
     */
    private static GQPagingInfo paging(String... nameValues) {
        GQPagingInfo p = new GQPagingInfo(1, nameValues.length / 2);
        for (int i = 0; i < nameValues.length; i += 2) {
            p.searchCols[i / 2] = new SearchColInfo(nameValues[i], nameValues[i + 1]);
        }
        // Ten rows per page, more than any of these searches return.
        p.pageSizeNbr = Integer.valueOf(10);
        return p;
    }

    @Test
    void queueSummaryAndQueuedDocumentsOfAGateway() throws Exception {
        GatewayMgmt mgmt = (GatewayMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.GATEWAY_MGMT);
        // Empty strings leave the minimum message count and the gateway name unfiltered, and only
        // gwqtest partner's gateway is expected.
        ResultsList r = mgmt.findGatewaysQueued(ci, paging("srchMinMsgsQueued", "", "srchMinQueuedTimeInMinutes", "5",
                "srchPartnerName", "gwqtest partner", "srchGatewayName", ""));
        assertEquals(1, r.results.size());
        GatewayQueueInfo q = (GatewayQueueInfo) r.results.get(0);
        // Name and count are checked in one string: "gwqtest gateway 1" means one queued document.
        assertEquals("gwqtest gateway 1", q.getGatewayName() + " " + q.getQueuedDocumentsCount());
        // the oldest waits 10 minutes, not 15; two documents are not queued
        assertEquals(0, mgmt.findGatewaysQueued(ci, paging("srchMinQueuedTimeInMinutes", "15", "srchPartnerName", "gwqtest partner")).results.size());
        // Only one document is queued, so a minimum of two leaves no gateway.
        assertEquals(0, mgmt.findGatewaysQueued(ci, paging("srchMinMsgsQueued", "2", "srchPartnerName", "gwqtest partner")).results.size());

        r = mgmt.findGatewayDocuments(ci, paging("srchPartnerName", "gwqtest partner", "srchGatewayName", "gwqtest gateway",
                "srchVuid", "", "srchDocumentId", ""));
        // Only the document without an end state is listed.
        assertEquals(List.of("gwqtest-1"), ((List<?>) r.results).stream().map(d -> ((DocumentInfo) d).getActivityId()).collect(Collectors.toList()));

        // Failing a document that has no activity row throws VCBaseException; this call takes no
        // ClientInfo.
        assertThrows(VCBaseException.class, () -> mgmt.failDocument(Integer.valueOf(99895), "gwqtest-none"));
    }
}
