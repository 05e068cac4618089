/*
 * Tests transform maps and valid interactions between routing objects through the ValidInteract
 * management bean. Before each test, open clears old rows and inserts two Package routing objects,
 * 99941 named vitest-a and 99942 named vitest-b. It adds three references, where 99943 and 99941
 * both point at object 99941 and 99943 is the parent of 99941, plus action 99941. cleanUp also
 * runs after every test and deletes dependent rows before the rows they point at. Every map file
 * name starts with vitest so cleanup can find it.
 */
package com.ibm.bcg.consoleEJB.validInteract;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB.ValidInteractMgmt;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The interaction and transformation map screens' back end as the console reaches it (MgmtFactory
 * -> ValidInteractMgmtBean -> ValidInteractMgmtService -> ValidInteractDB), on contexts of two
 * packages of its own; a map is checked through the procedure the gateway's XSLT source reads it by.
 */
class ValidInteractMgmtTest {

    private static final ClientInfo ci = new ClientInfo();
    /**
     * A minimal stylesheet in UTF-8; uploads store these exact bytes and the gateway's procedure
     * must return them unchanged.
     */
    private static final byte[] XSL = "<xsl:stylesheet version=\"1.0\"/>".getBytes(StandardCharsets.UTF_8);
    /**
     * Set afresh by open before each test.
     */
    private ValidInteractMgmt mgmt;

    @BeforeAll
    static void bind() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @BeforeEach
    void open() throws Exception {
        // Cleans first, so rows left by an earlier aborted run cannot clash with the fixed ids
        // inserted below.
        cleanUp();
        sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJTYPEKEY) VALUES (99941, 'vitest-a', 'Package'), (99942, 'vitest-b', 'Package')");
        sql("INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID) VALUES (99943, 99941), (99941, 99941), (99942, 99942)");
        // Makes reference 99943 the parent of 99941; the interaction search filters on 99943 as
        // the from package.
        sql("UPDATE CF_ROUTINGOBJREF SET PARENTREFID = 99943 WHERE ROUTINGOBJREFID = 99941");
        sql("INSERT INTO CF_ACTION (ACTIONID, ACTIONNAME) VALUES (99941, 'vitest action')");
        mgmt = (ValidInteractMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.VALID_INTERACT_MGMT);
    }

    @AfterEach
    void cleanUp() throws Exception {
        sql("DELETE FROM CF_VALIDINTERACT_WF WHERE WORKFLOWID = 99941");
        sql("DELETE FROM CF_VALIDINTERACT WHERE FRROUTINGOBJREFID IN (99941, 99942)");
        sql("DELETE FROM CF_TRANSFORMMAP_RO WHERE FRROUTINGOBJREFID IN (99941, 99942)");
        sql("DELETE FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPFILENAME LIKE 'vitest%'");
        sql("DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJREFID IN (99941, 99942, 99943)");
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID IN (99941, 99942)");
        sql("DELETE FROM CF_ACTION WHERE ACTIONID = 99941");
    }

    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    /** The map's document as the gateway's XSLT source reads it by file name. */
    private static byte[] gatewayMap(String name) throws Exception {
        // Returns the TRANSFORMMAP bytes of the first row for the file name, or null when the
        // procedure returns no row.
        try (Connection c = DBManager.getConnection(); CallableStatement cs = c.prepareCall("{call CF_TRANSFORMMAPSS_AH1(?, ?)}")) {
            cs.registerOutParameter(1, java.sql.Types.INTEGER);
            cs.setString(2, name);
            try (ResultSet rs = cs.executeQuery()) {
                return rs.next() ? rs.getBytes("TRANSFORMMAP") : null;
            }
        }
    }

    /**
     * Returns what create returns; the tests read the new map id from it.
     */
    private TransformMapInfo upload(String name) throws Exception {
        TransformMapInfo map = new TransformMapInfo();
        map.setTransformMapFilename(name);
        map.setTransformMapDesc("vitest map");
        map.setMap(XSL);
        return mgmt.createTransformMap(ci, map);
    }

    @Test
    void uploadedTransformMapIsWhatTheGatewayTranslatesWith() throws Exception {
        TransformMapInfo map = upload("vitest-a2b.xsl");
        assertArrayEquals(XSL, gatewayMap("vitest-a2b.xsl"));
        // A second upload under the same file name fails with type 2.
        assertEquals(2, assertThrows(VCDatabaseProcException.class, () -> upload("vitest-a2b.xsl")).getType());
        assertEquals(1, mgmt.findTransformMaps(ci, new PagingInfo(), "vitest%", "").results.size());

        map.setFrRoutingObjRefId(99941);
        map.setToRoutingObjRefId(99942);
        // Two links are made for the same map: 99941 to 99942, and 99941 to itself.
        mgmt.assocTransformMapToRoutingObj(ci, map);
        map.setToRoutingObjRefId(99941);
        mgmt.assocTransformMapToRoutingObj(ci, map);
        // Filtering by the from reference 99941 finds both links; filtering by the to reference
        // 99942 finds only the first.
        assertEquals(2, mgmt.selectAssocTransformMapToRoutingObj(ci, map.getTransformMapId(), 99941, null).size());
        List pairs = mgmt.selectAssocTransformMapToRoutingObj(ci, map.getTransformMapId(), null, 99942);
        // The to name is the routing object's code vitest-b, not its reference id.
        assertEquals("vitest-b", ((TransformMapInfo) pairs.get(0)).getToRoutingObjRefName());
        map.setToRoutingObjRefId(99949);
        // 99949 is not one of the inserted references, so the link is refused.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.assocTransformMapToRoutingObj(ci, map));

        map.setTransformMapDesc("vitest changed");
        map.setMap(null);
        // With the map set to null, the update keeps the stored document and returns it.
        assertArrayEquals(XSL, mgmt.updateTransformMap(ci, map).getMap());
        assertEquals("vitest changed", mgmt.findTransformMapByFilename(ci, "vitest-a2b.xsl").getTransformMapDesc());
        // An unknown file name gives an info whose id is null, not a null result.
        assertNull(mgmt.findTransformMapByFilename(ci, "vitest-none.xsl").getTransformMapId());
    }

    @Test
    void interactionCarriesItsMapAndActionsAndIsFoundBySearch() throws Exception {
        ValidObjInteractInfo info = new ValidObjInteractInfo();
        info.setFrRoutingObjRefId(99941);
        info.setToRoutingObjRefId(99942);
        ValidObjInteractInfo made = mgmt.createValidObjectInteract(ci, info);
        // The interaction's context is the from object's code, vitest-a.
        assertEquals("vitest-a", made.getIcontext());
        // The same from and to pair cannot be created twice; the failure type is 2.
        assertEquals(2, assertThrows(VCDatabaseProcException.class, () -> mgmt.createValidObjectInteract(ci, info)).getType());

        Integer id = made.getValidObjInteractId();
        TransformMapInfo map = upload("vitest-i.xsl");
        mgmt.addInteractTransformMap(ci, id, map.getTransformMapId());
        // Workflow 99941 is the action inserted in open, so its name below is the action's name.
        mgmt.addInteractWorkflow(ci, id, 99941);
        assertEquals("vitest-i.xsl", mgmt.findTransformMapForInteract(ci, id).getTransformMapFilename());
        assertEquals("vitest action", ((WorkflowInfo) mgmt.findInteractWorkflows(ci, id).get(0)).getWorkflowName());
        // -1 matches no action, so linking it fails.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.addInteractWorkflow(ci, id, -1));

        List related = mgmt.findRelatedComponents(ci, map.getTransformMapId());
        // The first list holds the one interaction that uses the map; the second is empty.
        assertEquals(1, ((List) related.get(0)).size());
        assertTrue(((List) related.get(1)).isEmpty());

        // Seven search columns. Slot 0 filters by the from package 99943, the parent of the
        // interaction's from reference 99941. Slot 6 keeps only enabled rows.
        PagingInfo search = new PagingInfo(0, 7);
        search.searchCols[0] = new SearchColInfo("fromPackage", Integer.valueOf(99943));
        search.searchCols[6] = new SearchColInfo("enabled", "1");
        assertEquals(1, mgmt.searchValidInteractions(ci, search).results.size());
        mgmt.disableValidObjectInteract(ci, id);
        assertTrue(mgmt.searchValidInteractions(ci, search).results.isEmpty());
        // After disabling, the pair lookup reports status 0, which is why the enabled search above
        // found nothing.
        assertEquals(0, mgmt.findValidObjectInteract(ci, 99941, 99942).getActiveStatusCd());

        mgmt.removeTransformMap(ci, map.getTransformMapId());
        // Removing the map leaves the interaction with no map id.
        assertNull(mgmt.findValidObjectInteract(ci, id).getTransformMapId());
        mgmt.removeInteraction(ci, id);
        assertNull(mgmt.findValidObjectInteract(ci, id));
    }
}
