/*
 * Creates, updates and deletes an error flow through the error flow management instance, for event
 * code 99831. After each step it checks the value the CF_ERRORFLOWCONFIGS procedure returns for
 * that event. Name lookups, the partner lookup and the full listing are checked along the way, and
 * every flow whose name starts with eftest is deleted after each test.
 */
package com.ibm.bcg.consoleEJB.errorflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.errorflow.errorflowMgmtEJB.ErrorFlowMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The error flow screens' back end as the console reaches it (MgmtFactory -> ErrorFlowMgmtBean ->
 * ErrorFlowMgmtService -> ErrorFlowDB), checked through the procedure the event engine's
 * ErrorFlowConfigCache reads (CF_ERRORFLOWCONFIGS, bcg events.sql).
 */
class ErrorFlowMgmtTest {

    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void bindDataSource() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @AfterEach
    void removeErrorFlows() throws Exception {
        try (Connection c = DBManager.getConnection(); Statement st = c.createStatement()) {
            // Flows are deleted by name prefix, so a failed test cannot leave eftest-1 behind to
            // break the next create.
            st.executeUpdate("DELETE FROM CF_ERRORFLOWCONFIG WHERE ERRORFLOWNAME LIKE 'eftest%'");
        }
    }

    private static ErrorFlowMgmt mgmt() throws Exception {
        return (ErrorFlowMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ERRORFLOW_MGMT);
    }

    @Test
    void errorFlowSavedInTheConsoleIsTheOneTheEventEngineReads() throws Exception {
        ErrorFlowInfo info = new ErrorFlowInfo();
        info.setErrorflowName("eftest-1");
        // Event 99831 is the key engineValue() searches for; the partner id merely reuses the same
        // number.
        info.setEventCode(Integer.valueOf(99831));
        info.setInitPartnerId(Integer.valueOf(99831));
        info.setErrorflowType(Integer.valueOf(1));
        info.setSendTo(Integer.valueOf(3));
        info.setWebServiceObjId(Integer.valueOf(-1));
        ErrorFlowInfo made = mgmt().createErrorFlow(ci, info);
        assertEquals("3", engineValue("SENDTO"));
        // The padded, upper-case name still finds the flow, so the name lookup ignores surrounding
        // blanks and case.
        assertEquals(made.getErrorFlowId(), mgmt().findErrorFlowByName(ci, " EFTEST-1 ").getErrorFlowId());
        assertEquals(1, mgmt().findConfiguredErrorFlowForPartner(ci, info).size());

        made.setSendTo(Integer.valueOf(1));
        mgmt().updateErrorFlow(ci, made);
        assertEquals("1", engineValue("SENDTO"));
        // Exactly one flow named eftest-1 exists after the update, so the update changed the row
        // in place instead of adding one.
        assertEquals(1, mgmt().findAllErrorFlows(ci).stream()
            .filter(f -> "eftest-1".equals(((ErrorFlowInfo) f).getErrorflowName())).count());

        mgmt().deleteErrorFlow(ci, made.getErrorFlowId().toString());
        assertNull(mgmt().findErrorFlow(ci, made.getErrorFlowId().toString()));
        // After the delete, the lookup by id returns null, but the lookup by name returns an
        // object whose id is null.
        assertNull(mgmt().findErrorFlowByName(ci, "eftest-1").getErrorFlowId());
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class,
            () -> mgmt().deleteErrorFlow(ci, made.getErrorFlowId().toString()));
        // Deleting the same id again is refused with event code 3.
        assertEquals(3, e.getEvent().getEventCode().intValue());
    }

    /** A column of the event engine's error flow for event 99831. */
    private static String engineValue(String column) throws Exception {
        try (Connection c = DBManager.getConnection(); CallableStatement cs = c.prepareCall("{CALL CF_ERRORFLOWCONFIGS(?)}")) {
            // The integer out parameter is registered but never read; only the result set is
            // scanned.
            cs.registerOutParameter(1, Types.INTEGER);
            cs.execute();
            try (ResultSet rs = cs.getResultSet()) {
                while (rs.next()) {
                    // Scans every configured flow for event 99831 and returns the column as text,
                    // or null when no row has that event.
                    if ("99831".equals(rs.getString("EVENTCD"))) {
                        return rs.getString(column);
                    }
                }
            }
        }
        return null;
    }
}
