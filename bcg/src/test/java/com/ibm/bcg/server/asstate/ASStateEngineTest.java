/*
 * Seeds one AS2 message sent by the hub whose MDN is overdue with no retries left, starts the AS
 * state engine bean, and polls the state row until EXPECTACKFLG drops to 0. It then checks the
 * state status and the AS header's MDN state. Setup and teardown share removeMessage, keyed on
 * MESSAGE_ID, so a leftover from an earlier run is removed before the inserts. The system
 * properties give the engine one thread, batches of one and a run interval of 200.
 */
package com.ibm.bcg.server.asstate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.GatewayHost;
import com.ibm.bcg.util.TestCertificates;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The AS state engine, started as the gateway starts it, gives up an AS2 message that the hub sent
 * and whose MDN is overdue with no retries left: it stops expecting the MDN, closes the state and
 * marks the AS header's MDN as not received.
 */
class ASStateEngineTest {

    private static final String HUB_AS2 = "HUBAS2STATETEST";
    private static final String MESSAGE_ID = "<ASStateEngineTest@hub.example>";

    @BeforeAll
    static void anOverdueMessage() throws Exception {
        // Set before the host binds and the engine starts.
        System.setProperty("bcg.asstate.thread_count", "1");
        System.setProperty("bcg.asstate.batchSize", "1");
        System.setProperty("bcg.asstate.runinterval", "200");
        GatewayHost.bind();
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            // HUB_AS2 is registered as a business id of the hub operator, so the seeded message
            // counts as sent by the hub.
            int hub = TestCertificates.hubOperator(st);
            removeMessage(st);
            // REPLACE instead of INSERT, so an identifier row left behind earlier cannot make the
            // setup fail.
            st.executeUpdate("REPLACE INTO PR_BUSIDENTIFIER (BUSINESSID, PARTNERID) VALUES ('" + HUB_AS2 + "', " + hub + ")");
            // The retry count and its maximum are both 0, the next retry is a minute in the past,
            // and an acknowledgement is expected but not received. Together these make the overdue
            // case with no retries left.
            st.executeUpdate("INSERT INTO BP_STATE_HDR (WORKTYPE, PROCESSINSTANCEID, INITBUSINESSID, FRBUSINESSID,"
                    + " TOBUSINESSID, CURRENTSTATECD, STATESTATUSCD, RETRYCNT, TPA_MAXDOCRETRYCNT, TIMETOACK, NEXTRETRYDATE,"
                    + " EXPECTACKFLG, ACKRCVFLG) VALUES ('AS', '" + MESSAGE_ID + "', '" + HUB_AS2 + "', '" + HUB_AS2
                    + "', 'PARTNER', 'AS2', 1, 0, 0, 30, NOW(3) - INTERVAL 1 MINUTE, 1, 0)");
            // LAST_INSERT_ID() returns the STATEHDRID generated by the insert just above on this
            // same connection.
            st.executeUpdate("INSERT INTO BP_AS_STATE_HDR (STATEHDRID, MDNREQUIREDFLG, MDNASYNFLG) VALUES (LAST_INSERT_ID(), 1, 0)");
            st.executeUpdate("INSERT INTO BP_AS_STATE_DTL (STATEHDRID, PACKAGENAME, PACKAGEVER, MESSAGEID, FRBUSINESSID,"
                    + " TOBUSINESSID) SELECT STATEHDRID, 'AS2', '1.1', '" + MESSAGE_ID + "', '" + HUB_AS2 + "', 'PARTNER'"
                    + " FROM BP_STATE_HDR WHERE PROCESSINSTANCEID = '" + MESSAGE_ID + "'");
            // MDNSTATEKEY starts at 1; the test expects 3 after the engine gives up.
            st.executeUpdate("INSERT INTO LG_AS_HDR (INITBUSINESSID, INITASMESSAGEID, FRBUSINESSID, TOBUSINESSID,"
                    + " ASMESSAGEID, MDNREQUIREDFLG, MDNSTATEKEY) VALUES ('" + HUB_AS2 + "', '" + MESSAGE_ID + "', '"
                    + HUB_AS2 + "', 'PARTNER', '" + MESSAGE_ID + "', 1, 1)");
        }
    }

    /**
     * The AS state header is found through a join on BP_STATE_HDR, so it has to be deleted before
     * that row; detail rows go first.
     */
    private static void removeMessage(Statement st) throws Exception {
        st.executeUpdate("DELETE FROM BP_AS_STATE_DTL WHERE MESSAGEID = '" + MESSAGE_ID + "'");
        st.executeUpdate("DELETE A FROM BP_AS_STATE_HDR A JOIN BP_STATE_HDR H ON H.STATEHDRID = A.STATEHDRID"
                + " WHERE H.PROCESSINSTANCEID = '" + MESSAGE_ID + "'");
        st.executeUpdate("DELETE FROM BP_STATE_HDR WHERE PROCESSINSTANCEID = '" + MESSAGE_ID + "'");
        st.executeUpdate("DELETE FROM LG_AS_HDR WHERE INITASMESSAGEID = '" + MESSAGE_ID + "'");
    }

    @AfterAll
    static void removeTheMessage() throws Exception {
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            removeMessage(st);
            st.executeUpdate("DELETE FROM PR_BUSIDENTIFIER WHERE BUSINESSID = '" + HUB_AS2 + "'");
        }
    }

    @Test
    void anOverdueMdnWithNoRetriesLeftIsGivenUp() throws Exception {
        ASStateEngBean engine = new ASStateEngBean();
        assertTrue(engine.start());
        int expectAck = 1;
        int status = 0;
        int mdnState = 0;
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            // Up to 100 polls, 100 ms apart (about 10 seconds), stopping as soon as EXPECTACKFLG
            // is 0.
            for (int i = 0; i < 100 && expectAck == 1; i++) {
                Thread.sleep(100);
                try (ResultSet rs = st.executeQuery("SELECT EXPECTACKFLG, STATESTATUSCD FROM BP_STATE_HDR"
                        + " WHERE PROCESSINSTANCEID = '" + MESSAGE_ID + "'")) {
                    rs.next();
                    expectAck = rs.getInt(1);
                    status = rs.getInt(2);
                }
            }
            try (ResultSet rs = st.executeQuery("SELECT MDNSTATEKEY FROM LG_AS_HDR WHERE INITASMESSAGEID = '"
                    + MESSAGE_ID + "'")) {
                rs.next();
                mdnState = rs.getInt(1);
            }
        } finally {
            // Stopped in finally, so the engine is stopped even when a query throws.
            engine.stop();
        }
        // If the polling ran out of time, expectAck is still 1 and this assertion fails first.
        assertEquals(0, expectAck);
        assertEquals(3, status);
        assertEquals(3, mdnState);
    }
}
