/*
 * Checks the fixed workflow management interface against the database on a private workflow 99
 * with two steps: FWTEST_A (configurable, sequence 1) and FWTEST_B (not configurable, sequence 2),
 * plus handlers 99901 and 99902. The workflow, its steps and the handlers are created once for the
 * class. Before every test the handler cross-reference and attribute rows for FWTEST_A are reset,
 * so saves made by one test do not leak into the next. Results are read back through the bean,
 * through the CF_FIXEDWORKFLOWHANDLER_XREFS procedure and through a plain query, to show what a
 * save actually wrote.
 */
package com.ibm.bcg.consoleEJB.fixedWorkflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.fixedWorkflow.fixedWorkflowMgmtEJB.FixedWorkflowMgmt;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The fixed workflow screens' back end as the console reaches it (MgmtFactory ->
 * FixedWorkflowMgmtBean -> FixedWorkflowMgmtService -> FixedWorkflowDB), checked through the
 * procedure the document manager's FixedWorkflowCache reads. Works on a workflow of its own (99).
 */
class FixedWorkflowMgmtTest {

    private static final ClientInfo ci = new ClientInfo();
    private FixedWorkflowMgmt mgmt;

    @BeforeAll
    static void setUp() throws Exception {
        ConsoleTestHost.bindDataSource();
        // cleanUp runs first so leftovers from an aborted run do not collide with the fixed ids
        // below.
        cleanUp();
        sql("INSERT INTO CF_FIXEDWORKFLOW (FIXEDWORKFLOWID, WORKFLOWNAME) VALUES (99, 'fwtest')");
        // B is inserted before A, so the A, B order expected in the listing test does not match
        // insertion order.
        sql("INSERT INTO CF_FIXEDWORKFLOWSTEP (FIXEDWOKFLOWSTEPID, FIXEDWORKFLOWID, SEQNBR, CLASSNAME, CONFIGURABLE) VALUES"
            + " ('FWTEST_B', 99, 2, 'fwtest.StepB', 0), ('FWTEST_A', 99, 1, 'fwtest.StepA', 1)");
        sql("INSERT INTO CF_HANDLER (HANDLERID, CLASSNAME) VALUES (99901, 'fwtest.Handler1'), (99902, 'fwtest.Handler2')");
    }

    @BeforeEach
    void configure() throws Exception {
        // Both link tables are emptied for the step before reinsertion, because tests save new
        // handler lists over these rows.
        sql("DELETE FROM CF_FIXEDWORKFLOWHANDLER_XREF WHERE FIXEDWOKFLOWSTEPID LIKE 'FWTEST%'");
        sql("DELETE FROM CF_FIXEDWORKFLOWHNDLRATTR_LNK WHERE FIXEDWOKFLOWSTEPID LIKE 'FWTEST%'");
        // FWTEST_A starts with 99901 at position 1 and 99902 at position 2, each with one
        // Content-Types attribute; FWTEST_B gets no handlers at all.
        sql("INSERT INTO CF_FIXEDWORKFLOWHANDLER_XREF (FIXEDWOKFLOWSTEPID, HANDLERID, SEQNBR) VALUES ('FWTEST_A', 99901, 1), ('FWTEST_A', 99902, 2)");
        sql("INSERT INTO CF_FIXEDWORKFLOWHNDLRATTR_LNK (FIXEDWOKFLOWSTEPID, HANDLERID, ATTRNAME, ATTRVALUE) VALUES"
            + " ('FWTEST_A', 99901, 'Content-Types', 'a/b'), ('FWTEST_A', 99902, 'Content-Types', 'c/d')");
        mgmt = (FixedWorkflowMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.FIXEDWORKFLOW_MGMT);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Attribute and cross-reference rows go before the steps, workflow and handlers they name.
        sql("DELETE FROM CF_FIXEDWORKFLOWHNDLRATTR_LNK WHERE FIXEDWOKFLOWSTEPID LIKE 'FWTEST%'");
        sql("DELETE FROM CF_FIXEDWORKFLOWHANDLER_XREF WHERE FIXEDWOKFLOWSTEPID LIKE 'FWTEST%'");
        sql("DELETE FROM CF_FIXEDWORKFLOWSTEP WHERE FIXEDWORKFLOWID = 99");
        sql("DELETE FROM CF_FIXEDWORKFLOW WHERE FIXEDWORKFLOWID = 99");
        sql("DELETE FROM CF_HANDLER WHERE HANDLERID IN (99901, 99902)");
    }

    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    /**
     * Turns a raw list of HandlerInfo into ids so it can be compared with List.of values; any
     * other element type fails the cast.
     */
    private static List<Integer> ids(List handlers) {
        List<Integer> ids = new ArrayList<>();
        for (Object h : handlers) {
            ids.add(((HandlerInfo) h).getId());
        }
        return ids;
    }

    /** The handler ids of the step as the document manager's cache reads them. */
    private static List<Integer> gatewayHandlers(String stepId) throws Exception {
        List<Integer> ids = new ArrayList<>();
        try (Connection c = DBManager.getConnection(); CallableStatement cs = c.prepareCall("{call CF_FIXEDWORKFLOWHANDLER_XREFS(?, ?, ?)}")) {
            cs.registerOutParameter(1, java.sql.Types.INTEGER);
            cs.setString(2, stepId);
            cs.setObject(3, null);
            try (ResultSet rs = cs.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getInt("HANDLERID"));
                }
            }
        }
        return ids;
    }

    @Test
    void listsTheStepsInOrderWithTheirHandlers() throws Exception {
        // The workflow id is passed as the string "99".
        List steps = mgmt.getWorkflowSteps(ci, "99");
        assertEquals(List.of("FWTEST_A", "FWTEST_B"), ((List<?>) steps).stream()
            .map(s -> ((FixedWorkflowStepInfo) s).getFixedWorkflowStepId()).collect(Collectors.toList()));
        FixedWorkflowStepInfo first = (FixedWorkflowStepInfo) steps.get(0);
        // CONFIGURABLE was inserted as 1 for FWTEST_A, so the flag reads true, and its handlers
        // come back in cross-reference SEQNBR order.
        assertTrue(first.getConfiguarableFlag());
        assertEquals("fwtest.StepA", first.getClassName());
        assertEquals(List.of(99901, 99902), ids(first.getConfiguredHandlers()));
    }

    @Test
    void savedHandlerOrderIsWhatTheGatewayReads() throws Exception {
        // With true the result is exactly the configured pair in order; with false it only has to
        // contain both, so only containment is asserted.
        List configured = mgmt.getWorkflowStepHandlers(ci, "FWTEST_A", true);
        assertEquals(List.of(99901, 99902), ids(configured));
        assertTrue(ids(mgmt.getWorkflowStepHandlers(ci, "FWTEST_A", false)).containsAll(List.of(99901, 99902)));

        // A mutable list holding just the second handler, so that it can be extended later; saving
        // it must drop 99901 from both the cross-reference and the attribute rows.
        List reordered = new ArrayList(List.of(configured.get(1)));
        mgmt.saveWorkflowStepHandlers(ci, reordered, "99", "FWTEST_A");
        assertEquals(List.of(99902), gatewayHandlers("FWTEST_A"));
        List<Object> attrs = new ArrayList<>();
        try (Connection c = DBManager.getConnection(); ResultSet rs = c.createStatement()
            .executeQuery("SELECT HANDLERID FROM CF_FIXEDWORKFLOWHNDLRATTR_LNK WHERE FIXEDWOKFLOWSTEPID = 'FWTEST_A'")) {
            while (rs.next()) {
                attrs.add(rs.getInt(1));
            }
        }
        assertEquals(List.of(99902), attrs);

        // Appending 99901 after 99902 and saving again shows that the list order, not the handler
        // ids, decides what the procedure returns: 99902 then 99901.
        reordered.add(configured.get(0));
        mgmt.saveWorkflowStepHandlers(ci, reordered, "99", "FWTEST_A");
        assertEquals(List.of(99902, 99901), gatewayHandlers("FWTEST_A"));
    }

    @Test
    void refusesStepsThatAreNotConfigurableAndUnknownHandlers() throws Exception {
        List configured = mgmt.getWorkflowStepHandlers(ci, "FWTEST_A", true);
        // Three refused saves: onto the non-configurable FWTEST_B, under workflow "1" which
        // FWTEST_A is not in, and with handler 99903 which has no CF_HANDLER row.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.saveWorkflowStepHandlers(ci, configured, "99", "FWTEST_B"));
        assertThrows(VCDatabaseProcException.class, () -> mgmt.saveWorkflowStepHandlers(ci, configured, "1", "FWTEST_A"));
        HandlerInfo unknown = new HandlerInfo();
        unknown.setId(99903);
        List withUnknown = new ArrayList(configured);
        withUnknown.add(unknown);
        assertThrows(VCDatabaseProcException.class, () -> mgmt.saveWorkflowStepHandlers(ci, withUnknown, "99", "FWTEST_A"));
        // After the three failures FWTEST_A still has its original pair and FWTEST_B still has
        // none, so no refused save wrote anything.
        assertEquals(List.of(99901, 99902), gatewayHandlers("FWTEST_A"));
        assertTrue(gatewayHandlers("FWTEST_B").isEmpty());
    }
}
