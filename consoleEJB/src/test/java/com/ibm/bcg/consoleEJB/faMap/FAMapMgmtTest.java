/*
 * Exercises the FA map management interface against the database and checks each result both
 * through the bean and by calling CF_EDIFAMAPS directly. Every test starts from fixture rows for
 * routing objects 99951 and 99952, a routing channel on 99951 and a freshly obtained FAMapMgmt.
 * cleanUp runs both before and after each test. All test rows use those ids or map names starting
 * with fatest, which cleanUp removes by pattern.
 */
package com.ibm.bcg.consoleEJB.faMap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.faMap.faMapMgmtEJB.FAMapMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.paging.PagingInfo;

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
 * The FA map screens' back end as the console reaches it (MgmtFactory -> FAMapMgmtBean ->
 * FAMapMgmtService -> FAMapDB), checked through the procedure the EDI translation reads a map by
 * (CF_EDIFAMAPS).
 */
class FAMapMgmtTest {

    /**
     * One empty ClientInfo is shared by every management call; nothing is ever set on it.
     */
    private static final ClientInfo ci = new ClientInfo();
    /**
     * Fixed map body; comparing the bytes read back through the procedure with this array proves
     * the round trip.
     */
    private static final byte[] MAP = "fa map".getBytes(StandardCharsets.UTF_8);
    private FAMapMgmt mgmt;

    @BeforeAll
    static void bind() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @BeforeEach
    void open() throws Exception {
        // Cleaning first removes rows left by an aborted run, which would otherwise make the
        // fixture inserts collide on the fixed ids.
        cleanUp();
        sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES (99951, 'fatest-850', '4010', 'Process'), (99952, 'fatest-810', '4010', 'Process')");
        // Only 99951 gets a channel, and its process code and version match that routing object,
        // which is why both related-component lists later hold just 99951.
        sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPROCESSCD, FRPROCESSVER) VALUES (99951, 'a', 'b', 'fatest-850', '4010')");
        mgmt = (FAMapMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.FAMAP_MGMT);
    }

    @AfterEach
    void cleanUp() throws Exception {
        // Channel and association rows are deleted before the maps and routing objects they point
        // to.
        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 99951");
        sql("DELETE FROM CF_EDIFAMAP_RO WHERE ROUTINGOBJID IN (99951, 99952)");
        sql("DELETE FROM CF_EDIFAMAP WHERE FAMAPNAME LIKE 'fatest%'");
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID IN (99951, 99952)");
    }

    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    private static byte[] translationMap(Integer id) throws Exception {
        // Only the result set is read, so a map id the procedure does not find gives null rather
        // than an error.
        try (Connection c = DBManager.getConnection(); CallableStatement cs = c.prepareCall("{call CF_EDIFAMAPS(?, ?)}")) {
            cs.registerOutParameter(1, java.sql.Types.INTEGER);
            cs.setInt(2, id);
            try (ResultSet rs = cs.executeQuery()) {
                return rs.next() ? rs.getBytes("FAMAP") : null;
            }
        }
    }

    /**
     * The returned FAMapInfo carries the generated map id that the lookups use.
     */
    private FAMapInfo insert(String name) throws Exception {
        FAMapInfo map = new FAMapInfo();
        map.setMapName(name);
        map.setDescription("fatest 997");
        map.setMap(MAP);
        return mgmt.insertFAMap(ci, map);
    }

    @Test
    void mapIsWhatTheTranslationReadsAndIsListed() throws Exception {
        FAMapInfo map = insert("fatest-997");
        assertArrayEquals(MAP, translationMap(map.getMapId()));
        // A second insert under the same name must fail with exception type 2.
        assertEquals(2, assertThrows(VCDatabaseProcException.class, () -> insert("fatest-997")).getType());
        // Both patterns match the single inserted map, named fatest-997 with description fatest
        // 997, so exactly one row comes back.
        assertEquals(1, mgmt.getFAMaps(ci, new PagingInfo(), "fatest%", "%997").results.size());
        assertEquals(map.getMapId(), mgmt.findFAMap(ci, "fatest-997").getMapId());
    }

    @Test
    void associationsDecideWhereTheMapIsUsedUntilDeleted() throws Exception {
        Integer id = insert("fatest-assoc").getMapId();
        // The second call replaces the links rather than adding to them: 99951 and 99952 become
        // just 99951, which the next three assertions check from both sides.
        mgmt.assocFAMap(ci, id, new int[] { 99951, 99952 });
        mgmt.assocFAMap(ci, id, new int[] { 99951 });
        assertEquals(1, mgmt.findROLinks(ci, id).size());
        assertEquals(1, mgmt.findFAMaps(ci, Integer.valueOf(99951)).size());
        assertTrue(mgmt.findFAMaps(ci, Integer.valueOf(99952)).isEmpty());
        List related = mgmt.findRelatedComponents(ci, id);
        assertEquals(List.of(99951), related.get(0));
        assertEquals(List.of(99951), related.get(1));

        // 99959 is not an inserted routing object, so the call fails, and the unchanged link count
        // shows that the earlier association survived.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.assocFAMap(ci, id, new int[] { 99952, 99959 }));
        assertEquals(1, mgmt.findROLinks(ci, id).size());

        // After the delete, neither the bean nor the translation procedure finds the map.
        mgmt.deleteFAMap(ci, id);
        assertNull(mgmt.findFAMap(ci, id));
        assertNull(translationMap(id));
    }
}
