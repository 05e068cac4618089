/*
 * Exercises the routing object management interface on objects whose codes start with rotest:
 * building the definition tree from objects and refs, refusing duplicates and misplaced refs,
 * editing and enabling or disabling, linking attributes to a ref, and content-type filters read
 * back through the procedure CF_CONTENTTYPEFILTERS_AH1. Each test creates its own rows; open calls
 * cleanUp before fetching a fresh management instance, and cleanUp runs again after each test.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.routingObject.contentFilterMgmtEJB.ContentFilterMgmt;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The document flow definition screens' back end as the console reaches it (MgmtFactory ->
 * RoutingObjectMgmtBean -> RoutingObjectMgmtService -> RoutingObjectDB), on the gateway's own
 * routing objects (CF_ROUTINGOBJECT).
 */
class RoutingObjectMgmtTest {

    private static final ClientInfo ci = new ClientInfo();
    private RoutingObjectMgmt mgmt;

    @BeforeAll
    static void bind() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @BeforeEach
    void open() throws Exception {
        cleanUp();
        mgmt = (RoutingObjectMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ROUTING_OBJECT_MGMT);
    }

    @AfterEach
    void cleanUp() throws Exception {
        // Attribute links and the test attribute go first, then content filters and refs, and the
        // objects last, since the other rows refer to them.
        sql("DELETE FROM CF_ROUTINGREFATTR WHERE ROUTINGATTRID = 99921");
        sql("DELETE FROM CF_ROUTINGATTR WHERE ROUTINGATTRID = 99921");
        sql("DELETE FROM CF_CONTENTTYPEFILTER WHERE ROUTINGOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'rotest%')");
        sql("DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'rotest%')");
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'rotest%'");
    }

    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    /**
     * Gives the object the name cd + " name" and returns the stored info, whose id callers use to
     * place the object in the tree.
     */
    private RoutingObjectInfo add(int typeId, String cd, String ver) throws Exception {
        RoutingObjectInfo info = new RoutingObjectInfo();
        info.setRoutingObjTypeId(typeId);
        info.setRoutingObjName(cd + " name");
        info.setRoutingObjCd(cd);
        info.setRoutingObjVer(ver);
        return mgmt.addRoutingObject(ci, info);
    }

    private static List<String> codes(List refs) {
        // Maps each ref to its object's code so trees can be compared as lists of codes.
        return ((List<?>) refs).stream().map(r -> ((RoutingObjectRefInfo) r).getRoutingObjCd()).collect(Collectors.toList());
    }

    @Test
    void createdDefinitionsFormTheTree() throws Exception {
        RoutingObjectInfo pkg = add(1, "rotestPkg", "1.0");
        // Type id 1 is stored with the key Package at level 1.
        assertEquals("Package", pkg.getRoutingObjTypeKey());
        assertEquals(1, pkg.getRoutingObjLevel());
        RoutingObjectRefInfo pkgRef = mgmt.addRoutingObjectRef(ci, null, pkg.getRoutingObjId());
        RoutingObjectInfo protocol = add(2, "rotestProto", "2.0");
        RoutingObjectRefInfo protoRef = mgmt.addRoutingObjectRef(ci, pkgRef.getRoutingObjRefId(), protocol.getRoutingObjId());

        assertTrue(codes(mgmt.findTopLevelRoutingRefs(ci, "Package")).contains("rotestPkg"));
        // The protocol ref has a parent, so it is not listed among top-level refs.
        assertFalse(codes(mgmt.findTopLevelRoutingRefs(ci, "Protocol")).contains("rotestProto"));
        assertEquals(List.of("rotestProto"), codes(mgmt.findRoutingRefChildren(ci, pkgRef.getRoutingObjRefId())));
        assertEquals(1, mgmt.findRoutingObjectRefs(ci, protocol.getRoutingObjId()).size());
        // The chain of the protocol ref reaches up to the package ref as its parent.
        RoutingObjectRefDInfo chain = mgmt.findRoutingObjectRefChain(ci, protoRef.getRoutingObjRefId());
        assertEquals("rotestPkg", chain.getRoutingObjRefParent().getRoutingObjCd());
    }

    @Test
    void refusesDuplicatesAndContextsOfTheWrongLevel() throws Exception {
        RoutingObjectInfo pkg = add(1, "rotestPkg", "1.0");
        // The same type, code and version is refused with type 2; the same code with version 1.1
        // is accepted, and a blank code is refused.
        VCDatabaseProcException dup = assertThrows(VCDatabaseProcException.class, () -> add(1, "rotestPkg", "1.0"));
        assertEquals(2, dup.getType());
        add(1, "rotestPkg", "1.1");
        assertThrows(VCDatabaseProcException.class, () -> add(1, " ", "1.0"));

        RoutingObjectRefInfo pkgRef = mgmt.addRoutingObjectRef(ci, null, pkg.getRoutingObjId());
        // A second top-level ref to the same object is refused.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.addRoutingObjectRef(ci, null, pkg.getRoutingObjId()));
        RoutingObjectInfo docType = add(3, "rotestDoc", "1");
        // The type 3 object is refused when placed directly under a package ref.
        assertThrows(VCDatabaseProcException.class,
            () -> mgmt.addRoutingObjectRef(ci, pkgRef.getRoutingObjRefId(), docType.getRoutingObjId()));
    }

    @Test
    void editedAndDisabledDefinitionIsWhatTheTreeShows() throws Exception {
        RoutingObjectInfo pkg = add(1, "rotestPkg", "1.0");
        RoutingObjectRefInfo ref = mgmt.addRoutingObjectRef(ci, null, pkg.getRoutingObjId());
        pkg.setRoutingObjName("rotest renamed");
        pkg.setRoutingObjDesc("described");
        assertEquals("described", mgmt.updateRoutingObject(ci, pkg).getRoutingObjDesc());

        // Disabling is done by object id, yet the ref view reflects it; the ref reports a boolean
        // flag while the object reports the string "false".
        mgmt.disableRoutingObject(ci, pkg.getRoutingObjId());
        RoutingObjectRefInfo disabled = mgmt.findRoutingObjectRef(ci, ref.getRoutingObjRefId());
        assertFalse(disabled.getEnabledFlg());
        assertEquals("rotest renamed", disabled.getRoutingObjName());
        assertEquals("false", mgmt.findRoutingObject(ci, pkg.getRoutingObjId()).getEnabledFlg());
        mgmt.enableRoutingObject(ci, pkg.getRoutingObjId());
        assertTrue(mgmt.findRoutingObjectRef(ci, ref.getRoutingObjRefId()).getEnabledFlg());
    }

    @Test
    void contextCarriesTheAttributesGivenIt() throws Exception {
        sql("INSERT INTO CF_ROUTINGATTR (ROUTINGATTRID, ATTRIBUTEKEY, GROUPID) VALUES (99921, 'rotest.attr', 1)");
        RoutingObjectRefInfo ref = mgmt.addRoutingObjectRef(ci, null, add(1, "rotestPkg", "1.0").getRoutingObjId());
        assertTrue(mgmt.findRoutingRefAttributeDefs(ci, ref.getRoutingObjRefId()).isEmpty());
        mgmt.addAttributeToRoutingRef(ci, ref.getRoutingObjRefId(), 99921);
        List defs = mgmt.findRoutingRefAttributeDefs(ci, ref.getRoutingObjRefId());
        assertEquals("rotest.attr", ((ROAttrInfo) defs.get(0)).getROAttrDetailInfo().getAttributeKey());
        mgmt.removeAttributeFromRoutingRef(ci, ref.getRoutingObjRefId(), 99921);
        assertTrue(mgmt.findRoutingRefAttributeDefs(ci, ref.getRoutingObjRefId()).isEmpty());
        // 99929 has no attribute row, so linking it is refused.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.addAttributeToRoutingRef(ci, ref.getRoutingObjRefId(), 99929));
    }

    private static ContentFilterInfo filter(String contentType) {
        ContentFilterInfo filter = new ContentFilterInfo();
        filter.setContentType(contentType);
        // Every test filter uses filter type 2, matching the type the tests pass to the management
        // calls.
        filter.setFilterType(2);
        return filter;
    }

    /** The packaging's in-line content types as the gateway's AttFilterDBCache reads them. */
    private static List<String> gatewayFilters(Integer routingObjId) throws Exception {
        List<String> types = new ArrayList<>();
        try (Connection c = DBManager.getConnection();
            CallableStatement cs = c.prepareCall("{call CF_CONTENTTYPEFILTERS_AH1(?, ?, ?, ?)}")) {
            cs.registerOutParameter(1, java.sql.Types.INTEGER);
            cs.setInt(2, routingObjId);
            cs.setObject(3, null);
            cs.setObject(4, null);
            try (ResultSet rs = cs.executeQuery()) {
                while (rs.next()) {
                    types.add(rs.getString("ROUTINGOBJCD") + ":" + rs.getString("CONTENTTYPE"));
                }
            }
        }
        return types;
    }

    @Test
    void packagingContentFiltersAreReplacedAsAWhole() throws Exception {
        ContentFilterMgmt filters = (ContentFilterMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CONTENT_FILTER_MGMT);
        RoutingObjectInfo pkg = add(1, "rotestPkg", "1.0");
        filters.insertFilterListAndPostEvent(ci, List.of(filter("text/xml"), filter("application/pdf")), 2, pkg);
        // The filters come back in the order they were inserted.
        assertEquals(List.of("rotestPkg:text/xml", "rotestPkg:application/pdf"), gatewayFilters(pkg.getRoutingObjId()));
        assertEquals(1, filters.findFilters(ci, pkg.getRoutingObjId(), 2, "text/xml").size());
        // Filters of type 2 exist, but querying type 1 returns nothing.
        assertTrue(filters.findFilters(ci, pkg.getRoutingObjId(), 1, "").isEmpty());

        // A new list replaces the earlier two filters rather than adding to them, and the stored
        // list is returned.
        List<ContentFilterInfo> stored = filters.insertFilterListAndPostEvent(ci, List.of(filter("*")), 2, pkg);
        assertEquals("*", stored.get(0).getContentType());
        assertEquals(List.of("rotestPkg:*"), gatewayFilters(pkg.getRoutingObjId()));

        // The blank fields of the form are left out; a definition that is gone is refused.
        filters.insertFilterListAndPostEvent(ci, List.of(filter("text/plain"), filter(" ")), 2, pkg);
        assertEquals(List.of("rotestPkg:text/plain"), gatewayFilters(pkg.getRoutingObjId()));
        RoutingObjectInfo gone = new RoutingObjectInfo();
        // Object id -1 does not exist, so the insert is refused.
        gone.setRoutingObjId(-1);
        assertThrows(VCDatabaseProcException.class, () -> filters.insertFilterListAndPostEvent(ci, List.of(filter("a/b")), 2, gone));
    }
}
