/*
 * Before each test, builds a small routing tree of a package ref, a protocol ref under it and two
 * document-type refs under the protocol, and links test attribute 99961 to the first document
 * type. The tests then check attribute values at context, partner and connection level, cloning,
 * package export and import, where-used lookups with delete guarding, and RosettaNet PIP meta
 * values. open runs cleanUp first, so each test starts from only these rows even after an aborted
 * run, and cleanUp runs again after each test. All test objects use codes starting with roattr and
 * ids 99961 to 99963, which is what the deletes match on.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.channel.channelMgmtEJB.ChannelMgmt;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.rosettaNetMgmtEJB.RosettaNetMgmt;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB.ValidInteractMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.paging.PagingInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The document flow context pages as the console reaches them through MgmtFactory: attribute
 * values of a context, a partner and a connection (the connection's as the gateway's channel check
 * reads them), clone, package export and import, where-used and delete, and the RosettaNet PIP
 * attributes the gateway's RosettaNet handlers read.
 */
class RoutingObjectAttrMgmtTest {

    private static final ClientInfo ci = new ClientInfo();
    /**
     * A fresh management instance is fetched in open for every test.
     */
    private RoutingObjectMgmt mgmt;
    /**
     * These hold CF_ROUTINGOBJREF ids, not routing object ids; open assigns them on every test.
     */
    private Integer pkgRef, protoRef, procRef, otherProcRef;

    @BeforeAll
    static void bind() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @BeforeEach
    void open() throws Exception {
        cleanUp();
        mgmt = (RoutingObjectMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ROUTING_OBJECT_MGMT);
        // The attribute definition is inserted directly, in group 1, because the tests only link
        // and value it.
        sql("INSERT INTO CF_ROUTINGATTR (ROUTINGATTRID, ATTRIBUTEKEY, GROUPID) VALUES (99961, 'roattrTest', 1)");
        // A null parent makes the package ref top-level; each following ref is added under the ref
        // created before it.
        pkgRef = mgmt.addRoutingObjectRef(ci, null, add(1, "roattrPkg")).getRoutingObjRefId();
        protoRef = mgmt.addRoutingObjectRef(ci, pkgRef, add(2, "roattrProto")).getRoutingObjRefId();
        procRef = mgmt.addRoutingObjectRef(ci, protoRef, add(3, "roattrProc")).getRoutingObjRefId();
        // A sibling of procRef that carries no attribute; it serves as the clone target and as the
        // other end of interactions.
        otherProcRef = mgmt.addRoutingObjectRef(ci, protoRef, add(3, "roattrOther")).getRoutingObjRefId();
        mgmt.addAttributeToRoutingRef(ci, procRef, 99961);
    }

    @AfterEach
    void cleanUp() throws Exception {
        // Deletes run children first: channel attributes before channels, interactions before the
        // refs they use, values and attribute links before the attribute, and PIP values and refs
        // before the objects.
        sql("DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID = 99962");
        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 99962");
        sql("DELETE FROM PR_CAPABILITY WHERE PARTNERID = 99963");
        sql("DELETE FROM CF_VALIDINTERACT WHERE FRROUTINGOBJREFID IN (SELECT R.ROUTINGOBJREFID FROM CF_ROUTINGOBJREF R"
            + " JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID WHERE O.ROUTINGOBJCD LIKE 'roattr%')");
        sql("DELETE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGATTRID = 99961");
        sql("DELETE FROM CF_ROUTINGREFATTR WHERE ROUTINGATTRID = 99961");
        sql("DELETE FROM CF_ROUTINGATTR WHERE ROUTINGATTRID = 99961");
        sql("DELETE FROM CF_RNPIPMETAVALUE WHERE PROCESSOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'roattr%')");
        sql("DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'roattr%')");
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'roattr%'");
    }

    /**
     * Runs an unparameterised update; tests splice ids into the text themselves.
     */
    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    /**
     * Returns the first column of the first row as a string, or null when there is no row; it
     * serves both for lookups and for COUNT(*).
     */
    private static String query(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Returns the new routing object's id, which callers pass to addRoutingObjectRef to place it
     * in the tree; the version is always "1.0".
     */
    private Integer add(int typeId, String cd) throws Exception {
        RoutingObjectInfo info = new RoutingObjectInfo();
        info.setRoutingObjTypeId(typeId);
        info.setRoutingObjCd(cd);
        info.setRoutingObjVer("1.0");
        return mgmt.addRoutingObject(ci, info).getRoutingObjId();
    }

    /**
     * Always targets attribute 99961; a null partner and channel make the value the context
     * default. The returned info is what update and remove take.
     */
    private ROAttrValueInfo value(Integer ref, Integer partnerId, Integer channelId, String value) throws Exception {
        ROAttrValueInfo v = new ROAttrValueInfo();
        v.setRoutingAttrId(99961);
        v.setRoutingObjRefId(ref);
        v.setPartnerId(partnerId);
        v.setChannelId(channelId);
        v.setValue(value);
        return mgmt.addRoutingProfileAttributeValue(ci, v);
    }

    private static String valueOf(List values) {
        // Takes the last element as the effective value, as the tests read it, and returns null
        // for an empty list.
        return values.isEmpty() ? null : ((ROAttrInfo) values.get(values.size() - 1)).getROAttrValueInfo().getValue();
    }

    @Test
    void valuesOfAContextArePartnerAndConnectionDefaults() throws Exception {
        // A context default of 3 is what partner 2 sees while it has no own value, and
        // valueChangeRequiresUpdate is then false.
        value(procRef, null, null, "3");
        List partnerView = mgmt.findRoutingRefAttributeValues(ci, procRef, 2, null, null);
        assertEquals("3", valueOf(partnerView));
        assertFalse(((ROAttrInfo) partnerView.get(0)).getROAttrValueQueryInfo().valueChangeRequiresUpdate());

        // Partner 2's own 5 overrides the default for that partner only; the view with a null
        // partner still shows 3.
        ROAttrValueInfo own = value(procRef, 2, null, "5");
        List again = mgmt.findRoutingRefAttributeValues(ci, procRef, 2, null, null);
        assertEquals("5", valueOf(again));
        assertTrue(((ROAttrInfo) again.get(again.size() - 1)).getROAttrValueQueryInfo().valueChangeRequiresUpdate());
        assertEquals("3", valueOf(mgmt.findRoutingRefAttributeValues(ci, procRef, null, null, null)));

        own.setValue("6");
        mgmt.updateRoutingProfileAttributeValue(ci, own);
        assertEquals("6", valueOf(mgmt.findRoutingRefAttributeValues(ci, procRef, 2, null, null)));
        // Removing the partner's value makes the partner view fall back to the context default of
        // 3.
        mgmt.removeRoutingProfileAttributeValue(ci, own);
        assertEquals("3", valueOf(mgmt.findRoutingRefAttributeValues(ci, procRef, 2, null, null)));
    }

    @Test
    void aConnectionsValueIsTheGatewaysChannelAttribute() throws Exception {
        // Channel 99962 runs from partner 1 to partner 2, so a value given for partner 2 on it is
        // stored as the channel's TO attribute under the attribute's key.
        sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID) VALUES (99962, 'a', 'b', 1, 2)");
        ROAttrValueInfo v = value(procRef, 2, 99962, "7");
        assertEquals("7", query("SELECT ATTRVALUE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID = 99962 AND ATTRLABEL = 'TO' AND ATTRIBUTEKEY = 'roattrTest'"));
        // Deleting by attribute, ref, partner and channel removes the channel attribute row, and
        // the connection view is left empty.
        mgmt.deleteRoutingAttrValue(ci, 99961, procRef, 2, 99962);
        assertNull(query("SELECT ATTRVALUE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID = 99962"));
        assertTrue(mgmt.findRoutingRefAttributeValues(ci, procRef, 2, 99962, null).isEmpty());
    }

    @Test
    void aValueNeedsAnExistingContextAndAttribute() throws Exception {
        // Ref -1 does not exist, and the refusal comes back as type 3.
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class, () -> value(-1, null, null, "x"));
        assertEquals(3, e.getType());
    }

    @Test
    void cloneCopiesAttributesAndTheirDefinitionValues() throws Exception {
        // Partner 2's value of 9 is set on the source, but the clone target is expected to show
        // the default 3 for that partner.
        value(procRef, null, null, "3");
        value(procRef, 2, null, "9");
        mgmt.cloneRoutingObjRefAttrs(ci, procRef, otherProcRef);
        assertEquals(1, mgmt.findRoutingRefAttributeDefs(ci, otherProcRef).size());
        assertEquals("3", valueOf(mgmt.findRoutingRefAttributeValues(ci, otherProcRef, 2, null, null)));
    }

    @Test
    void anExportedPackageImportsBackAsTheSameTree() throws Exception {
        value(procRef, null, null, "4");
        // Exports only procRef, given as a string id, together with the refs it needs; roattrOther
        // is not part of the package.
        RoutingObjectPkgInfo pkg = mgmt.downloadROPkg(ci, Arrays.asList(String.valueOf(procRef)));
        assertTrue(pkg.getState());
        // Removes the tree and its values but keeps CF_ROUTINGATTR row 99961, so the import has
        // the attribute to link again.
        sql("DELETE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGATTRID = 99961");
        sql("DELETE FROM CF_ROUTINGREFATTR WHERE ROUTINGATTRID = 99961");
        sql("DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'roattr%')");
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'roattr%'");

        // With the fifth argument false, the package is checked and reported valid but nothing is
        // written, as the absent roattrProc row shows.
        RoutingObjectPkgInfo checked = mgmt.uploadROPkg(ci, "p.zip", pkg, null, false, false);
        assertTrue(checked.getState());
        assertNull(query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'roattrProc'"));

        assertTrue(mgmt.uploadROPkg(ci, "p.zip", pkg, null, true, false).getState());
        // Finds the imported document-type ref by requiring its parent ref to belong to
        // roattrProto, which proves the tree shape was restored.
        String proc = query("SELECT R.ROUTINGOBJREFID FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID"
            + " JOIN CF_ROUTINGOBJREF P ON P.ROUTINGOBJREFID = R.PARENTREFID JOIN CF_ROUTINGOBJECT PO ON PO.ROUTINGOBJID = P.ROUTINGOBJID"
            + " WHERE O.ROUTINGOBJCD = 'roattrProc' AND PO.ROUTINGOBJCD = 'roattrProto'");
        assertEquals("4", valueOf(mgmt.findRoutingRefAttributeValues(ci, Integer.valueOf(proc), null, null, null)));
        assertNull(query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'roattrOther'"));
        // A second import of the same package succeeds and still leaves exactly one ref of
        // roattrProc.
        assertTrue(mgmt.uploadROPkg(ci, "p.zip", pkg, null, true, false).getState());
        assertEquals("1", query("SELECT COUNT(*) FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID"
            + " WHERE O.ROUTINGOBJCD = 'roattrProc'"));
    }

    @Test
    void aPackageOfUnknownTypesOrAWebServiceIsRefused() throws Exception {
        RoutingObjectPkgInfo pkg = new RoutingObjectPkgInfo();
        // An XML package naming an unknown type is refused with a badType log entry, and nothing
        // is written even though the write flag is true.
        pkg.doc = "<RoutingObjects><RoutingObjectRef id='1' type='Nothing' code='roattrX'/></RoutingObjects>".getBytes("UTF-8");
        RoutingObjectPkgInfo result = mgmt.uploadROPkg(ci, "p.xml", pkg, null, true, false);
        assertFalse(result.getState());
        assertEquals("packageUpload.log.badType", ((String[]) result.getMsgLog().get(0))[0]);
        assertNull(query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'roattrX'"));
        // The same package is refused when a web service URL is given.
        assertFalse(mgmt.uploadROPkg(ci, "p.xml", pkg, "http://example.invalid/x?wsdl", true, false).getState());
        // Bytes that are not a zip archive, under a .zip name, are also refused.
        pkg.doc = "not a zip".getBytes("UTF-8");
        assertFalse(mgmt.uploadROPkg(ci, "p.zip", pkg, null, true, false).getState());
    }

    @Test
    void whereUsedListsPartnersAndInteractionsAndGuardsDelete() throws Exception {
        // The capability makes partner 99963 a user of procRef; INSERT IGNORE keeps an existing
        // partner row with that id.
        sql("INSERT INTO PR_CAPABILITY (PARTNERID, ROUTINGOBJREFID) VALUES (99963, " + procRef + ")");
        sql("INSERT IGNORE INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN) VALUES (99963, 'roattr partner', 'roattrp')");
        List partners = mgmt.SelectB2bCapabilityPartners(ci, procRef);
        assertEquals("roattr partner", ((PartnerInfo) partners.get(0)).getPartnerName());
        ValidInteractMgmt vi = (ValidInteractMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.VALID_INTERACT_MGMT);
        ValidObjInteractInfo pair = new ValidObjInteractInfo();
        pair.setFrRoutingObjRefId(procRef);
        pair.setToRoutingObjRefId(otherProcRef);
        Integer interactId = vi.createValidObjectInteract(ci, pair).getValidObjInteractId();
        // The interaction is found when querying from pkgRef, two levels above both of its refs.
        assertEquals(1, vi.SelectInteractions(ci, new PagingInfo(), pkgRef).results.size());
        assertEquals(interactId, vi.findValidObjectInteractDeepInfo(ci, interactId).getValidObjInteractId());
        sql("INSERT INTO PR_CAPABILITY (PARTNERID, ROUTINGOBJREFID) VALUES (99963, " + otherProcRef + ")");
        // The channel needs both capabilities, so each capability id is selected by its ref; the
        // second capability is inserted just before.
        sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRCAPABILITYID, TOCAPABILITYID) SELECT 99962, 'a', 'b',"
            + " (SELECT CAPABILITYID FROM PR_CAPABILITY WHERE ROUTINGOBJREFID = " + procRef + "),"
            + " (SELECT CAPABILITYID FROM PR_CAPABILITY WHERE ROUTINGOBJREFID = " + otherProcRef + ")");
        ChannelMgmt channels = (ChannelMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CHANNEL_MGMT);
        assertEquals(1, channels.findInteractionChannels(ci, interactId, new PagingInfo()).results.size());

        // Removing the protocol while refs under it are in use is refused with type 2.
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class, () -> mgmt.removeRoutingObject(ci, protoRef));
        assertEquals(2, e.getType());
        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 99962");
        sql("DELETE FROM PR_CAPABILITY WHERE PARTNERID = 99963");
        // Once the channel and capabilities are gone, removal goes through and also removes
        // procRef and the interaction under the package.
        mgmt.removeRoutingObject(ci, protoRef);
        assertNull(mgmt.findRoutingObjectRef(ci, procRef));
        assertTrue(vi.SelectInteractions(ci, new PagingInfo(), pkgRef).results.isEmpty());
    }

    @Test
    void pipAttributesAreTheValuesTheGatewayReads() throws Exception {
        // The PIP values refer to routing objects directly, so these three objects get no refs.
        Integer process = add(3, "roattrPip");
        Integer activity = add(4, "roattrActivity");
        Integer action = add(5, "roattrAction");
        RosettaNetMgmt rn = (RosettaNetMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ROSETTA_NET_MGMT);
        // The test relies on the first meta definition being DTDName.
        RNPipMetaDefInfo dtd = (RNPipMetaDefInfo) rn.findRNPipMetaDefs(ci).get(0);
        assertEquals("DTDName", dtd.getMetaDefKey());
        RNPipMetaValueDInfo v = new RNPipMetaValueDInfo();
        v.setProcessROId(process);
        v.setActivityROId(activity);
        v.setActionROId(action);
        v.setMetaDefId(dtd.getMetaDefId());
        v.setValue("Pip9Z9Test");
        RNPipMetaValueDInfo added = (RNPipMetaValueDInfo) rn.addRNPipMetaAttrValue(ci, v);
        // The value is stored once under the process, activity and action ids and the definition
        // key that the gateway reads by.
        assertEquals("Pip9Z9Test", query("SELECT METADEFVALUE FROM CF_RNPIPMETAVALUE WHERE PROCESSOBJID = " + process
            + " AND ACTIVITYOBJID = " + activity + " AND ACTIONOBJID = " + action + " AND METADEFKEY = 'DTDName'"));
        // Adding the same triple and definition again is refused with type 2.
        VCDatabaseProcException dup = assertThrows(VCDatabaseProcException.class, () -> rn.addRNPipMetaAttrValue(ci, v));
        assertEquals(2, dup.getType());
        added.setValue("Pip9Z9Other");
        rn.updateRNPipMetaAttrValue(ci, added);
        assertEquals("Pip9Z9Other", rn.findRNPipMetaAttr(ci, process, activity, action, "DTDName").getValue());
        assertEquals(1, rn.findRNPipMetaAttrs(ci, process, activity, action).size());
        rn.removeRNPipMetaAttrValue(ci, added.getMetaValueId());
        // After removal, a lookup by the value's id returns null.
        assertNull(rn.findRNPipMetaAttr(ci, added.getMetaValueId()));
    }
}
