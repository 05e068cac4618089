/*
 * Integration test that creates workflows through WorkflowMgmt and checks the results twice:
 * through the management API, and through the stored procedures that read action steps and
 * attributes. Fixture handlers 99911 and 99912 and partner 99911 are inserted once and dropped in
 * dropFixtures. cleanUp runs before all tests, after each test and at the end, and removes only
 * 'wftest%' actions and channel 99911. Child rows are deleted before their parents: channel, step
 * attributes, steps, then actions.
 */
package com.ibm.bcg.consoleEJB.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.workflow.workflowMgmtEJB.WorkflowMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The workflow (action) screens' back end as the console reaches it (MgmtFactory -> WorkflowMgmtBean
 * -> WorkflowMgmtService -> WorkflowDB), checked through the procedures the document manager's
 * VariableWorkflowCache reads (005 docmgr.sql).
 */
class WorkflowMgmtTest {

    private static final ClientInfo ci = new ClientInfo();
    /**
     * Set again before each test by open().
     */
    private WorkflowMgmt mgmt;

    @BeforeAll
    static void setUp() throws Exception {
        ConsoleTestHost.bindDataSource();
        // Removes workflows left by an interrupted run, so the name-uniqueness checks start clean.
        cleanUp();
        // The handler ids used by handler(); gatewaySteps reports them by these class names.
        sql("INSERT INTO CF_HANDLER (HANDLERID, CLASSNAME) VALUES (99911, 'wftest.Validate'), (99912, 'wftest.Transform')");
        // getPartnerMap is expected to report this name once a channel from this partner uses a
        // workflow.
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (99911, 'wftest-partner')");
    }

    @BeforeEach
    void open() throws Exception {
        mgmt = (WorkflowMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.WORKFLOW_MGMT);
    }

    @AfterEach
    void removeWorkflows() throws Exception {
        cleanUp();
    }

    static void cleanUp() throws Exception {
        // The channel goes first because its WORKFLOWID points at a test workflow.
        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 99911");
        sql("DELETE FROM CF_ACTIONSTEPATTR WHERE ACTIONID IN (SELECT ACTIONID FROM CF_ACTION WHERE ACTIONNAME LIKE 'wftest%')");
        sql("DELETE FROM CF_ACTIONSTEP WHERE ACTIONID IN (SELECT ACTIONID FROM CF_ACTION WHERE ACTIONNAME LIKE 'wftest%')");
        sql("DELETE FROM CF_ACTION WHERE ACTIONNAME LIKE 'wftest%'");
    }

    @AfterAll
    static void dropFixtures() throws Exception {
        cleanUp();
        sql("DELETE FROM CF_HANDLER WHERE HANDLERID IN (99911, 99912)");
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID = 99911");
    }

    private static void sql(String sql, Object... params) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // Parameters are bound 1-based in the order given; setObject leaves the SQL type
                // to the driver.
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The action's steps and attributes as the document manager's cache reads them. */
    private static List<String> gatewaySteps(Integer actionId) throws Exception {
        List<String> steps = new ArrayList<>();
        try (Connection c = DBManager.getConnection()) {
            // Step rows are read first, then attribute rows, so entries for all steps come before
            // any attribute entries.
            for (String proc : new String[] { "CF_ACTIONSTEP_XREFS", "CF_ACTIONSTEPATTR_LNKS" }) {
                try (CallableStatement cs = c.prepareCall("{call " + proc + "(?, ?)}")) {
                    // Parameter 1 is registered as an INTEGER output that this helper never reads;
                    // the action id goes in parameter 2.
                    cs.registerOutParameter(1, java.sql.Types.INTEGER);
                    cs.setInt(2, actionId);
                    try (ResultSet rs = cs.executeQuery()) {
                        while (rs.next()) {
                            // Entries look like "2:wftest.Validate" for a step or "1:map=a.xsl"
                            // for an attribute of step 1.
                            steps.add(rs.getInt("STEPSEQ") + ":" + (proc.endsWith("XREFS") ? rs.getString("CLASSNAME")
                                : rs.getString("ATTRNAME") + "=" + rs.getString("ATTRVALUE")));
                        }
                    }
                }
            }
        }
        return steps;
    }

    private static WorkflowInfo newWorkflow(String name, boolean enabled) {
        WorkflowInfo info = new WorkflowInfo();
        info.setWorkflowDisplayName(name);
        info.setEnabledFlg(enabled);
        info.setProviderFlg(1);
        return info;
    }

    private static HandlerInfo handler(int id, String attrName, String attrValue) {
        HandlerInfo handler = new HandlerInfo();
        handler.setId(id);
        if (attrName != null) {
            HandlerAttributes attr = new HandlerAttributes();
            attr.setName(attrName);
            attr.setValue(attrValue);
            // A single changed attribute on a mutable list; handlers built with a null name get no
            // attribute list.
            handler.setChangedHandlerAttributes(new ArrayList<>(List.of(attr)));
        }
        return handler;
    }

    @Test
    void createdWorkflowIsListedAndItsNameIsUnique() throws Exception {
        WorkflowInfo created = mgmt.createWorkflow(ci, newWorkflow("wftest One", true));
        assertTrue(mgmt.findWorkflows(ci).stream().anyMatch(w -> created.getWorkflowId().equals(((WorkflowInfo) w).getWorkflowId())));
        assertEquals("wftest One", mgmt.findWorkflow(ci, created.getWorkflowId()).getWorkflowDisplayName());
        // A name that differs only in case and surrounding spaces counts as a duplicate, and a
        // blank name is rejected too.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.createWorkflow(ci, newWorkflow(" WFTEST one ", true)));
        assertThrows(VCDatabaseProcException.class, () -> mgmt.createWorkflow(ci, newWorkflow(" ", true)));
    }

    @Test
    void savedHandlersAndAttributesAreWhatTheGatewayRuns() throws Exception {
        Integer id = mgmt.createWorkflow(ci, newWorkflow("wftest Steps", true)).getWorkflowId();
        // List order sets the step sequence: 99912 becomes step 1 (Transform) with map=a.xsl, and
        // 99911 becomes step 2.
        mgmt.insertHandlers(ci, List.of(handler(99912, "map", "a.xsl"), handler(99911, null, null)), id);
        assertEquals(List.of("1:wftest.Transform", "2:wftest.Validate", "1:map=a.xsl"), gatewaySteps(id));

        List configured = mgmt.findHandlers(ci, id);
        HandlerInfo first = (HandlerInfo) configured.get(0);
        assertEquals(99912, first.getId());
        // Saving the handlers' attributes is expected to leave the saved value in the first
        // handler's original attributes.
        mgmt.updateHandlerAttributes(ci, configured, id);
        assertEquals("a.xsl", ((HandlerAttributes) first.getOriginalHandlerAttributes().get(0)).getValue());

        // An unknown handler leaves the steps as they were.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.updateHandlers(ci, List.of(handler(99919, null, null)), id));
        assertEquals(List.of("1:wftest.Transform", "2:wftest.Validate", "1:map=a.xsl"), gatewaySteps(id));

        // The new list replaces the old one completely: both old steps and their attribute go, and
        // the remaining handler is numbered from 1 again.
        mgmt.updateHandlers(ci, List.of(handler(99911, null, null)), id);
        assertEquals(List.of("1:wftest.Validate"), gatewaySteps(id));
    }

    @Test
    void disabledWorkflowIsNoLongerValidForChannels() throws Exception {
        WorkflowInfo info = mgmt.createWorkflow(ci, newWorkflow("wftest Valid", true));
        // Disabling and renaming are sent in one updateWorkflow call.
        info.setEnabledFlg(false);
        info.setWorkflowDisplayName("wftest Renamed");
        mgmt.updateWorkflow(ci, info);
        // The stored workflow name is expected to follow the changed display name.
        assertEquals("wftest Renamed", mgmt.findWorkflow(ci, info.getWorkflowId()).getWorkflowName());
        // Null filter arguments are passed; the disabled workflow must be missing from the result.
        assertFalse(mgmt.findValidWorkFlows(ci, null, null).stream()
            .anyMatch(w -> info.getWorkflowId().equals(((WorkflowInfo) w).getWorkflowId())));
    }

    @Test
    void workflowRunByAChannelIsShownAsUsedAndCannotBeDeleted() throws Exception {
        Integer id = mgmt.createWorkflow(ci, newWorkflow("wftest Used", true)).getWorkflowId();
        // The channel's FRPARTNERID ties the fixture partner to the workflow through WORKFLOWID.
        sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, WORKFLOWID) VALUES (99911, 'a', 'b', 99911, ?)", id);
        assertEquals(List.of("wftest-partner"), mgmt.getPartnerMap(ci, id));
        // Removal must fail while a channel still refers to the workflow.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.removeWorkflow(ci, id));

        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 99911");
        mgmt.removeWorkflow(ci, id);
        // Once the channel is gone, removal succeeds and a lookup of the id returns null.
        assertEquals(null, mgmt.findWorkflow(ci, id));
    }
}
