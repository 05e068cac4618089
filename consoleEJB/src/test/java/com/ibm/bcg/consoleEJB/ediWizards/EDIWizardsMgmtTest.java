/*
 * Seeds a small set of routing objects, FA maps and one transformation map under fixed ids 59851
 * to 59854, then queries them through the EDI wizards management instance that MgmtFactory hands
 * out. Before each test the seed rows are deleted and inserted again, and after each test they are
 * deleted, so every test starts from the same rows. The helper names() flattens the returned info
 * lists into strings, so the assertions can check membership by name. Other rows in the shared
 * database can be present, so most checks test for containment rather than for exact lists.
 */
package com.ibm.bcg.consoleEJB.ediWizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.ediWizards.ediWizardsMgmtEJB.EDIWizardsMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The EDI connection wizard's back end as the console reaches it (MgmtFactory ->
 * EDIWizardsMgmtBean -> EDIWizardsMgmtService -> EDIWizardsDB): what the wizard's steps offer from
 * the gateway's document flow definitions, maps and actions.
 */
class EDIWizardsMgmtTest {

    /**
     * One default ClientInfo is shared by every call in the class; none of the tests sets anything
     * on it.
     */
    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void startHost() throws Exception {
        // Runs once for the class, before any per-test insert goes through DBManager.
        ConsoleTestHost.bindDataSource();
    }

    /** An X12 dictionary and an XML protocol under the N/A package, with their document types. */
    @BeforeEach
    void addDocumentFlows() throws Exception {
        // Deletes first, so rows left with these fixed ids by an interrupted run do not collide
        // with the inserts below.
        clean();
        // Two protocols and their doc types: X12EDWTEST (version ALL) with process 850, and
        // EDWTEST-XML (version 1.0) with edwtest-order.
        sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES"
            + " (59851, 'X12EDWTEST', 'X12EDWTEST', 'ALL', 'Protocol'), (59852, '850', '850', 'ALL', 'Process'),"
            + " (59853, 'EDWTEST-XML', 'EDWTEST-XML', '1.0', 'Protocol'), (59854, 'edwtest-order', 'edwtest-order', '1.0', 'Process')");
        // Each ref id equals its object id; the protocols hang under parent ref 35102, and each
        // doc type hangs under its protocol's ref (850's ref 59852 under 59851). This is the link
        // that selectDocTypesByProtocolId follows.
        sql("INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES (59851, 59851, 35102),"
            + " (59852, 59852, 59851), (59853, 59853, 35102), (59854, 59854, 59853)");
        // Three FA maps told apart only by name: an X12 997, an X12 TA1 and an EDIFACT CONTRL. The
        // second test expects the lookups to sort them by standard and by kind.
        sql("INSERT INTO CF_EDIFAMAP (FAMAPID, FAMAPNAME) VALUES (59851, 'edwtest X12 997'), (59852, 'edwtest X12 TA1'),"
            + " (59853, 'edwtest EDIFACT CONTRL')");
        sql("INSERT INTO CF_TRANSFORMMAP (TRANSFORMMAPID, TRANSFORMMAPFILENAME) VALUES (59851, 'edwtest-850-to-order.xsl')");
        // Links the map from ref 59852 (doc type 850) to ref 59854 (edwtest-order), the same pair
        // the transformation map query passes.
        sql("INSERT INTO CF_TRANSFORMMAP_RO (TRANSFORMMAPID, FRROUTINGOBJREFID, TOROUTINGOBJREFID) VALUES (59851, 59852, 59854)");
    }

    @AfterEach
    void clean() throws Exception {
        // Children go first: the map link before the map, and the refs before the routing objects
        // they point to.
        sql("DELETE FROM CF_TRANSFORMMAP_RO WHERE TRANSFORMMAPID = 59851");
        sql("DELETE FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPID = 59851");
        sql("DELETE FROM CF_EDIFAMAP WHERE FAMAPID BETWEEN 59851 AND 59853");
        sql("DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJREFID BETWEEN 59851 AND 59854");
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID BETWEEN 59851 AND 59854");
    }

    private static EDIWizardsMgmt mgmt() throws Exception {
        return (EDIWizardsMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EDIWIZARDS_MGMT);
    }

    /**
     * A "protocol" or "package" argument picks that name from a routing object info, and any other
     * value picks the doc type name. Any element that is not a routing object info is cast to
     * EDIMapInfo, so a list of another type throws ClassCastException.
     */
    private static List<String> names(List infos, String what) {
        List<String> names = new ArrayList<>();
        for (Object o : infos) {
            if (o instanceof EDIWizardRoutingObjectInfo) {
                EDIWizardRoutingObjectInfo ro = (EDIWizardRoutingObjectInfo) o;
                names.add(what.equals("protocol") ? ro.getProtocolName() : what.equals("package") ? ro.getPackageName() : ro.getDocTypeName());
            } else {
                names.add(((EDIMapInfo) o).getMapName());
            }
        }
        return names;
    }

    @Test
    void theWizardStepsOfferTheDocumentFlowsMapsAndActionsOfTheChosenSyntaxAndStandard() throws Exception {
        List standards = mgmt().selectStandards(ci);
        // Standard id 2 (the X12 entry) is the id the envelope and FA map lookups below are called
        // with.
        assertEquals("X12", ((EDIStandardInfo) standards.get(0)).getKey());
        assertEquals(Integer.valueOf(2), ((EDIStandardInfo) standards.get(0)).getId());
        assertTrue(names(mgmt().selectPackagesBySyntax(ci, 1), "package").contains("None"));

        List<String> edi = names(mgmt().selectProtocolsBySyntax(ci, 1), "protocol");
        // Syntax 1 returns the seeded EDI protocol but neither the XML one nor EDI-X12, even
        // though EDI-X12 is the envelope protocol for standard 2. The list is the failure message.
        assertTrue(edi.contains("X12EDWTEST") && !edi.contains("EDWTEST-XML") && !edi.contains("EDI-X12"), edi.toString());
        assertTrue(names(mgmt().selectProtocolsBySyntax(ci, 3), "protocol").contains("EDWTEST-XML"));
        List docTypes = mgmt().selectDocTypesByProtocolId(ci, Integer.valueOf(59851));
        // Only the seeded 850 comes back, because that is the only ref whose parent is 59851.
        assertEquals(List.of("850"), names(docTypes, "docType"));

        EDIWizardRoutingObjectInfo envelope = mgmt().selectEDIRoutingObjectByStandard(ci, Integer.valueOf(2));
        assertEquals("EDI-X12", envelope.getProtocolName());
        assertEquals("ISA", envelope.getDocTypeName());
        assertEquals("None", envelope.getPackageName());

        // The from and to arguments are the ref ids 59852 and 59854 from the seeded
        // CF_TRANSFORMMAP_RO row, not the routing object ids.
        List maps = mgmt().selectTransformationMapsByDocTypeId(ci, Integer.valueOf(59852), Integer.valueOf(59854));
        assertEquals("edwtest-850-to-order.xsl", ((EDIMapInfo) maps.get(0)).getMapName());
        assertTrue(((EDIMapInfo) maps.get(0)).isDefault());
        assertEquals("Pass Through", mgmt().selectActionByName(ci, "PassThru").getActionName());
        // The attribute is found by its full key, bcg.ro.edi.EnvelopeProfile, and is expected to
        // have id 351.
        assertEquals(Integer.valueOf(351), mgmt().selectROAttributeByName(ci, "bcg.ro.edi.EnvelopeProfile").getAttrId());
    }

    @Test
    void faAndTa1MapsAreKeptApartPerStandard() throws Exception {
        // Standard 2 returns the X12 997 map but not the TA1 or the EDIFACT map, while standard 4
        // returns the CONTRL map.
        List<String> fa = names(mgmt().selectFAMapsByStandard(ci, Integer.valueOf(2)), "map");
        assertTrue(fa.contains("edwtest X12 997") && !fa.contains("edwtest X12 TA1") && !fa.contains("edwtest EDIFACT CONTRL"), fa.toString());
        List<String> ta1 = names(mgmt().selectTA1MapsByStandard(ci, Integer.valueOf(2)), "map");
        assertTrue(ta1.contains("edwtest X12 TA1") && !ta1.contains("edwtest X12 997"), ta1.toString());
        assertTrue(names(mgmt().selectFAMapsByStandard(ci, Integer.valueOf(4)), "map").contains("edwtest EDIFACT CONTRL"));
    }

    @Test
    void anUnknownActionAttributeOrStandardIsRefused() throws Exception {
        VCDatabaseProcException action = assertThrows(VCDatabaseProcException.class, () -> mgmt().selectActionByName(ci, "edwtest-none"));
        // An unknown action is refused with event code 3; the unknown attribute and standard 99
        // are only checked to throw.
        assertEquals(3, action.getEvent().getEventCode().intValue());
        assertThrows(VCDatabaseProcException.class, () -> mgmt().selectROAttributeByName(ci, "edwtest.none"));
        assertThrows(VCDatabaseProcException.class, () -> mgmt().selectEDIRoutingObjectByStandard(ci, Integer.valueOf(99)));
        // Syntaxes 1 and 3 are expected to have at least one action between them.
        assertFalse(mgmt().selectActionsBySyntax(ci, 1, 3).isEmpty());
    }

    /**
     * Each statement opens and closes its own connection, and no parameters are bound, so callers
     * inline their values into the SQL.
     */
    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }
}
