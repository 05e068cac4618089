/*
 * Checks the map screens' back end through MapsMgmt, and reads the stored document back through
 * CF_GuideLineMapsS_AH5 to see what the gateway would get by file name. Each test starts by
 * clearing leftovers and inserting routing objects 99931 and 99932. Maps are named with the
 * maptest prefix. cleanUp runs before and after each test and removes map links, then maps, then
 * the routing objects, so no row is left pointing at a deleted one.
 */
package com.ibm.bcg.consoleEJB.maps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB.MapsMgmt;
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
 * The validation map screens' back end as the console reaches it (MgmtFactory -> MapsMgmtBean ->
 * MapsMgmtService -> MapsDB), checked through the procedure the gateway's XSD cache reads a map by
 * (CF_GuideLineMapsS_AH5).
 */
class MapsMgmtTest {

    private static final ClientInfo ci = new ClientInfo();
    /**
     * A minimal, empty XML schema; the stored document must come back equal to these bytes.
     */
    private static final byte[] XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>".getBytes(StandardCharsets.UTF_8);
    private MapsMgmt mgmt;

    @BeforeAll
    static void bind() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @BeforeEach
    void open() throws Exception {
        // Cleaning first stops a leftover from a failed run from making the fixed-id insert fail.
        cleanUp();
        sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJTYPEKEY) VALUES (99931, 'maptest-a', 'Process'), (99932, 'maptest-b', 'Process')");
        mgmt = (MapsMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.MAPS_MGMT);
    }

    @AfterEach
    void cleanUp() throws Exception {
        sql("DELETE FROM CF_GUIDELINEMAP_RO WHERE ROUTINGOBJID IN (99931, 99932)");
        sql("DELETE FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPFILENAME LIKE 'maptest%'");
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID IN (99931, 99932)");
    }

    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    /** The map's document as the gateway's XSD cache reads it by file name. */
    private static byte[] gatewayMap(String name) throws Exception {
        // Parameter 2 is the file name and parameter 3 is passed null; a name with no map gives
        // null, not an exception.
        try (Connection c = DBManager.getConnection(); CallableStatement cs = c.prepareCall("{call CF_GuideLineMapsS_AH5(?, ?, ?)}")) {
            cs.registerOutParameter(1, java.sql.Types.INTEGER);
            cs.setString(2, name);
            cs.setObject(3, null);
            try (ResultSet rs = cs.executeQuery()) {
                return rs.next() ? rs.getBytes("GUIDELINEMAP") : null;
            }
        }
    }

    private static MapInfo map(String name, String description) {
        MapInfo map = new MapInfo();
        map.setName(name);
        map.setDescription(description);
        map.setDoc(XSD);
        return map;
    }

    @Test
    void uploadedMapIsTheOneTheGatewayValidatesWithAndIsFound() throws Exception {
        mgmt.addMap(ci, map("maptest-order.xsd", "maptest orders"));
        assertArrayEquals(XSD, gatewayMap("maptest-order.xsd"));
        // Adding a second map with the same file name is refused with type 2.
        VCDatabaseProcException twice = assertThrows(VCDatabaseProcException.class, () -> mgmt.addMap(ci, map("maptest-order.xsd", "")));
        assertEquals(2, twice.getType());

        // Matches the name against "maptest%" and the description against "%orders", with default
        // paging.
        List found = mgmt.findMaps(ci, new PagingInfo(), "maptest%", "%orders").results;
        assertEquals(1, found.size());
        MapInfo listed = (MapInfo) found.get(0);
        assertEquals("maptest-order.xsd", listed.getName());

        // A new description keeps the document when none is uploaded.
        listed.setDescription("maptest changed");
        // Updating with a null document keeps the stored one, as the check on getDoc below shows.
        listed.setDoc(null);
        mgmt.updateMap(ci, listed);
        MapInfo opened = mgmt.getMap(ci, listed.getId());
        assertEquals("maptest changed", opened.getDescription());
        assertArrayEquals(XSD, opened.getDoc());
    }

    @Test
    void mapValidatesTheDefinitionsItIsAssociatedWithUntilDeleted() throws Exception {
        mgmt.addMap(ci, map("maptest-assoc.xsd", null));
        // Looks the map up by file name, an overload taking the name before ClientInfo, to learn
        // its id.
        Integer id = mgmt.getMap("maptest-assoc.xsd", ci).getId();
        // A second associateMaps call replaces the links: after passing only 99932, 99931 is no
        // longer linked or found.
        mgmt.associateMaps(ci, id, new int[] { 99931, 99932 });
        assertEquals(List.of(99931, 99932), mgmt.SelectRoutingObjectIds(ci, id));
        mgmt.associateMaps(ci, id, new int[] { 99932 });
        assertEquals(List.of(99932), mgmt.getMap(ci, id).getRoutingObjectList());
        assertEquals(1, mgmt.findMaps(ci, Integer.valueOf(99932)).size());
        assertTrue(mgmt.findMaps(ci, Integer.valueOf(99931)).isEmpty());

        // An unknown definition leaves the links as they were.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.associateMaps(ci, id, new int[] { 99931, 99939 }));
        assertEquals(List.of(99932), mgmt.SelectRoutingObjectIds(ci, id));

        // Removing the map also takes it out of the gateway read and the search by routing object.
        mgmt.removeMap(id.intValue(), ci);
        assertNull(mgmt.getMap(ci, id));
        assertNull(gatewayMap("maptest-assoc.xsd"));
        assertTrue(mgmt.findMaps(ci, Integer.valueOf(99932)).isEmpty());
    }
}
