/*
 * Integration tests that drive channel and capability management through the factory-supplied
 * management objects against a live database, then check the effect by calling the routing
 * procedure directly. Before each test, removeChannel clears leftover rows and addChannel inserts
 * two partners and one enabled channel. That channel is 99811, with None/Binary/Binary as its
 * package, protocol and process. removeChannel runs again after each test. Tests that need
 * capabilities first build a three-level routing-object tree with addDocumentFlow. The routedValue
 * helpers return one column of the channel row the procedure finds, and sql runs a single
 * statement on its own connection.
 */
package com.ibm.bcg.consoleEJB.channel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB.CapabilityMgmt;
import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.consoleEJB.channel.channelMgmtEJB.ChannelMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The connection screens' back end as the console reaches it (MgmtFactory -> ChannelMgmtBean ->
 * ChannelMgmtService -> ChannelDB), checked through the procedure the document manager routes
 * with (PR_RoutingChannelS_AH4, bcg docmgr.sql), so a connection changed in the console is the
 * one the gateway routes with.
 */
class ChannelMgmtTest {

    /**
     * Shared empty client info passed to every management call; nothing in these tests sets its
     * fields.
     */
    private static final ClientInfo ci = new ClientInfo();
    /**
     * The fixture channel's id, which equals the from partner's id; the SQL literals spell out
     * 99811 directly rather than using this constant.
     */
    private static final Integer CHANNEL = Integer.valueOf(99811);

    @BeforeAll
    static void bindDataSource() throws Exception {
        // Runs once before any test, so the DBManager connections and MgmtFactory lookups below
        // have a data source.
        ConsoleTestHost.bindDataSource();
    }

    @BeforeEach
    void addChannel() throws Exception {
        // Clears first, so rows left by an interrupted earlier run don't collide with these fixed
        // ids.
        removeChannel();
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (99811, 'chantest-from'), (99812, 'chantest-to')");
        // The channel that search, status and routing checks match on: ENABLED 1, business ids
        // chantest-fr and chantest-to, partners 99811 to 99812, None/Binary/Binary, workflow 1.
        sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, ENABLED, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
            + " FRPACKAGENAME, FRPROTOCOLNAME, FRPROCESSCD, WORKFLOWID) VALUES (99811, 1, 'chantest-fr', 'chantest-to',"
            + " 99811, 99812, 'None', 'Binary', 'Binary', 1)");
    }

    @AfterEach
    void removeChannel() throws Exception {
        // Gateway rows go before the channels they point at; selecting by FRPARTNERID also reaches
        // channels that createChannel stored under generated ids.
        sql("DELETE FROM PR_CHANNELGATEWAY WHERE CHANNELID IN (SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 99811)");
        // FRPARTNERID catches channels created by tests, CHANNELID the fixture one.
        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 99811 OR CHANNELID = 99811");
        // The remaining deletes run children before parents: capabilities, then object refs, then
        // objects, business identifiers and partners.
        sql("DELETE FROM PR_CAPABILITY WHERE PARTNERID IN (99811, 99812)");
        sql("DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJREFID BETWEEN 99811 AND 99813");
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID BETWEEN 99811 AND 99813");
        sql("DELETE FROM PR_BUSIDENTIFIER WHERE PARTNERID IN (99811, 99812)");
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID IN (99811, 99812)");
    }

    /** A package, protocol and document type, one under the other, as refs 99811 to 99813. */
    private static void addDocumentFlow() throws Exception {
        sql("INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (99811, 'chantest-fr', 0), (99812, 'chantest-to', 0)");
        // Three routing objects whose type keys are Package, Protocol and Process.
        sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES"
            + " (99811, 'chantest-pkg', 'chantest-pkg', '1', 'Package'), (99812, 'chantest-prot', 'chantest-prot', '1', 'Protocol'),"
            + " (99813, 'chantest-proc', 'chantest-proc', '1', 'Process')");
        // The refs form a chain: 99811 is the root, 99812 sits under it and 99813 under 99812. A
        // capability on 99813 therefore has the protocol as its parent ref.
        sql("INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES (99811, 99811, NULL),"
            + " (99812, 99812, 99811), (99813, 99813, 99812)");
    }

    /**
     * Builds an enabled capability of a partner on a routing-object ref. The tests give role 1 to
     * 99811, the from side of findValidChannels, and role 2 to 99812.
     */
    private static CapabilityInfo capability(int partnerId, int refId, int role) {
        CapabilityInfo info = new CapabilityInfo();
        info.setPartnerId(Integer.valueOf(partnerId));
        info.setRoutingObjRefId(Integer.valueOf(refId));
        info.setRoleTypeCd(role);
        info.setEnabledFlg(true);
        return info;
    }

    @Test
    void capabilitiesOfTwoPartnersMakeAConnectionTheGatewayRoutes() throws Exception {
        addDocumentFlow();
        CapabilityMgmt caps = (CapabilityMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CAPABILITY_MGMT);
        CapabilityInfo pkg = caps.addCapability(ci, capability(99811, 99811, 1));
        CapabilityInfo prot = caps.addCapability(ci, capability(99811, 99812, 1));
        caps.addCapability(ci, capability(99811, 99813, 1));
        caps.addCapability(ci, capability(99812, 99813, 2));
        // Only the package capability counts as a root for 99811; the protocol capability is
        // returned as its child, following the ref chain.
        assertEquals(1, caps.findPartnerRootCapabilities(ci, Integer.valueOf(99811)).size());
        assertEquals(prot.getCapabilityId(),
            ((CapabilityInfo) caps.findCapabilityChildren(ci, pkg.getCapabilityId()).get(0)).getCapabilityId());

        // Both partners have a capability on ref 99813, one in each role, so exactly one candidate
        // is returned.
        List valid = mgmt().findValidChannels(ci, Integer.valueOf(99811), Integer.valueOf(99812));
        assertEquals(1, valid.size());
        ChannelDInfo candidate = (ChannelDInfo) valid.get(0);
        // A null id marks a candidate that is not stored yet.
        assertNull(candidate.getChannelId());
        assertEquals("chantest-prot",
            candidate.getFromCapability().getRoutingObjectRefDInfo().getRoutingObjRefParent().getRoutingObjCd());

        candidate.setWorkFlowId(Integer.valueOf(1));
        ChannelDInfo made = mgmt().createChannel(ci, candidate);
        // The new channel is routed under the document-flow names rather than None/Binary/Binary.
        assertEquals("1", routedValue(made.getChannelId(), "chantest-fr", "chantest-to", "chantest-pkg", "chantest-prot",
            "chantest-proc", "ENABLED"));
        // Storing the same candidate again is refused with event code 101003. After that,
        // findValidChannels reports the id of the stored channel instead of a null one.
        VCDatabaseProcException twice = assertThrows(VCDatabaseProcException.class, () -> mgmt().createChannel(ci, candidate));
        assertEquals(101003, twice.getEvent().getEventCode().intValue());
        assertEquals(made.getChannelId(),
            ((ChannelDInfo) mgmt().findValidChannels(ci, Integer.valueOf(99811), Integer.valueOf(99812)).get(0)).getChannelId());
    }

    @Test
    void aSecondCapabilityForTheSameContextIsRefusedAndDisablingKeepsIt() throws Exception {
        addDocumentFlow();
        CapabilityMgmt caps = (CapabilityMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CAPABILITY_MGMT);
        CapabilityInfo proc = caps.addCapability(ci, capability(99812, 99813, 2));
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class,
            () -> caps.addCapability(ci, capability(99812, 99813, 1)));
        // The same partner and ref in another role is refused with event code 2.
        assertEquals(2, e.getEvent().getEventCode().intValue());
        // Disabling keeps the capability row; it is still found afterwards, with its role
        // unchanged.
        caps.disableCapability(ci, proc.getCapabilityId());
        CapabilityInfo found = caps.findCapability(ci, proc.getCapabilityId());
        assertEquals(false, found.getEnabledFlg());
        assertEquals(2, found.getRoleTypeCd());
    }

    /**
     * Looks the channel management object up through the factory on each call.
     */
    private static ChannelMgmt mgmt() throws Exception {
        return (ChannelMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CHANNEL_MGMT);
    }

    @Test
    void searchFindsTheConnectionsOfTheChosenPartnersAndStatus() throws Exception {
        PagingInfo paging = new PagingInfo(1, 9);
        // Partner filters are parenthesized id lists passed as strings; only slots 0, 1 and 8 are
        // filled.
        paging.searchCols[0] = new SearchColInfo("initPartner", "(99811,99812)");
        paging.searchCols[1] = new SearchColInfo("receivingPartner", "(99812)");
        // "1" matches the fixture's ENABLED value, so the channel is found; "0" then finds
        // nothing.
        paging.searchCols[8] = new SearchColInfo("channelStatus", "1");
        ResultsList found = mgmt().findChannels(ci, paging);
        assertEquals(1, found.results.size());
        ChannelDInfo channel = (ChannelDInfo) found.results.get(0);
        assertEquals(CHANNEL, channel.getChannelId());
        assertEquals("chantest-to", channel.getToPartnerName());
        // The capability key joins package, protocol and process with slashes.
        assertEquals("None/Binary/Binary", channel.getFromCapabilityKey());

        paging.searchCols[8] = new SearchColInfo("channelStatus", "0");
        assertEquals(0, mgmt().findChannels(ci, paging).results.size());
    }

    @Test
    void disableDeactivateAndEnableChangeWhatTheGatewayRoutes() throws Exception {
        // The ENABLED value the gateway reads is 0 after disable, 2 after deactivate and 1 after
        // enable.
        assertEquals(0, mgmt().disableChannel(ci, CHANNEL).getEnabled());
        assertEquals(0, routedEnabled());
        mgmt().deactivateChannel(ci, CHANNEL);
        assertEquals(2, routedEnabled());
        assertEquals(1, mgmt().enableChannel(ci, CHANNEL).getEnabled());
        assertEquals(1, routedEnabled());
    }

    @Test
    void channelGatewayIsTheOneTheGatewayDeliversTo() throws Exception {
        ChannelGatewayInfo gw = new ChannelGatewayInfo();
        gw.setChannelId(CHANNEL);
        gw.setToGatewayId(Integer.valueOf(1));
        ChannelGatewayInfo saved = mgmt().insertChannelGateway(ci, gw);
        assertEquals(Integer.valueOf(1), saved.getToGatewayId());
        assertEquals(1, mgmt().findChannel(ci, CHANNEL).getChannelGatewayList().size());
        // The saved gateway id shows up in the routed row, and the column reads null once the
        // gateway is removed.
        assertEquals("1", routedValue("TOGATEWAYID"));
        mgmt().removeChannelGateway(ci, saved.getChannelGatewayId());
        assertNull(routedValue("TOGATEWAYID"));
    }

    @Test
    void actionAndTransformMapAreStoredOnTheChannel() throws Exception {
        // INSERT IGNORE leaves any existing action row 99811 in place instead of failing; finally
        // deletes the row even when an assertion fails.
        sql("INSERT IGNORE INTO CF_ACTION (ACTIONID, ACTIONNAME) VALUES (99811, 'chantest-action')");
        try {
            // The returned channel carries the action's name as its workflow name.
            assertEquals("chantest-action", mgmt().setChannelWorkFlow(ci, CHANNEL, Integer.valueOf(99811)).getWorkflowName());
            mgmt().addChannelTransformMap(ci, CHANNEL, Integer.valueOf(7));
            assertEquals("99811", routedValue("WORKFLOWID"));
            assertEquals("7", routedValue("TRANSFORMMAPID"));
        } finally {
            sql("DELETE FROM CF_ACTION WHERE ACTIONID = 99811");
        }
    }

    @Test
    void deletedConnectionIsGoneAndAMissingOneIsRefused() throws Exception {
        // After the delete, findChannel returns null, enabling the channel raises event code 3,
        // and adding a gateway to it is refused.
        mgmt().deleteLikeChannel(ci, CHANNEL);
        assertNull(mgmt().findChannel(ci, CHANNEL));
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class, () -> mgmt().enableChannel(ci, CHANNEL));
        assertEquals(3, e.getEvent().getEventCode().intValue());
        ChannelGatewayInfo gw = new ChannelGatewayInfo();
        gw.setChannelId(CHANNEL);
        assertThrows(VCDatabaseProcException.class, () -> mgmt().insertChannelGateway(ci, gw));
    }

    @Test
    void aConnectionUsesItsPartnersCertificateSetsUntilItHasItsOwn() throws Exception {
        // Partner 99811 owns two sets. The link ties the pair 99811 to 99812, and its config for
        // dest type 1 points the digital-signature set at 99811.
        sql("INSERT INTO PR_CERTSET (CERTSETID, PARTNERID, SETNAME) VALUES (99811, 99811, 'chantest-partners'), (99812, 99811, 'chantest-own')");
        sql("INSERT INTO PR_CERTSETLNK (PARTNERRTOBJLNKID, FRPARTNERID, TOPARTNERID) VALUES (99811, 99811, 99812)");
        sql("INSERT INTO PR_CERTSETCFG (PARTNERRTOBJLNKID, DESTTYPEID, DIGSIGSETID) VALUES (99811, 1, 99811)");
        try {
            // With no channel sets yet, the channel shows the partner pair's set, scope id 2.
            SetDestTypeInfo production = certSets(mgmt().findChannelCertificates(ci, CHANNEL, null), 1);
            assertEquals("chantest-partners", production.getDigSigSetName());
            assertEquals(Integer.valueOf(2), production.getDigSigSetScopeId());
            assertEquals(0, mgmt().findChannelSets(ci, CHANNEL).size());

            production.setChannelId(CHANNEL);
            production.setDigSigSetId(Integer.valueOf(99812));
            // Storing set 99812 for the channel makes it the channel's own set, scope id 1, listed
            // by findChannelSets.
            mgmt().insertChannelCertificate(ci, List.of(production));
            production = certSets(mgmt().findChannelCertificates(ci, CHANNEL, null), 1);
            assertEquals("chantest-own", production.getDigSigSetName());
            assertEquals(Integer.valueOf(1), production.getDigSigSetScopeId());
            assertEquals(1, mgmt().findChannelSets(ci, CHANNEL).size());

            // Clearing all three set ids and storing again makes the channel fall back to the
            // partner pair's set.
            production.setDigSigSetId(null);
            production.setSslSetId(null);
            production.setEncryptSetId(null);
            mgmt().insertChannelCertificate(ci, List.of(production));
            assertEquals("chantest-partners", certSets(mgmt().findChannelCertificates(ci, CHANNEL, null), 1).getDigSigSetName());
        } finally {
            // Cleanup runs children before parents: channel sets, config, link, then the sets.
            sql("DELETE FROM PR_CHANNELCERTSET WHERE CHANNELID = 99811");
            sql("DELETE FROM PR_CERTSETCFG WHERE PARTNERRTOBJLNKID = 99811");
            sql("DELETE FROM PR_CERTSETLNK WHERE PARTNERRTOBJLNKID = 99811");
            sql("DELETE FROM PR_CERTSET WHERE CERTSETID IN (99811, 99812)");
        }
    }

    /**
     * Returns the first entry with the given dest type id, or null when none has it.
     */
    private static SetDestTypeInfo certSets(List sets, int destTypeId) {
        for (Object o : sets) {
            SetDestTypeInfo set = (SetDestTypeInfo) o;
            if (set.getDestTypeId().intValue() == destTypeId) {
                return set;
            }
        }
        return null;
    }

    @Test
    void searchFindsTheConnectionOfTwoPartnersDocumentTypeContexts() throws Exception {
        addDocumentFlow();
        CapabilityMgmt caps = (CapabilityMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CAPABILITY_MGMT);
        // Capabilities exist only at process level, so the candidate joins the two partners'
        // process contexts on ref 99813.
        caps.addCapability(ci, capability(99811, 99813, 1));
        caps.addCapability(ci, capability(99812, 99813, 2));
        ChannelDInfo candidate = (ChannelDInfo) mgmt().findValidChannels(ci, Integer.valueOf(99811), Integer.valueOf(99812)).get(0);
        Integer made = mgmt().createChannel(ci, candidate).getChannelId();
        PagingInfo paging = new PagingInfo(0, 9);
        // Process filters take routing-object ref ids as Integers; partner filters take ids as
        // strings.
        paging.searchCols[3] = new SearchColInfo("fromProcess", Integer.valueOf(99813));
        paging.searchCols[6] = new SearchColInfo("toProcess", Integer.valueOf(99813));
        paging.searchCols[7] = new SearchColInfo("frPartnerId", "99811");
        paging.searchCols[8] = new SearchColInfo("toPartnerId", "99812");
        List found = mgmt().findChannels(ci, paging).results;
        assertEquals(1, found.size());
        assertEquals(made, ((ChannelDInfo) found.get(0)).getChannelId());
        // 99812 is the protocol ref, not the channel's process, so the search finds nothing.
        paging.searchCols[6] = new SearchColInfo("toProcess", Integer.valueOf(99812));
        assertEquals(0, mgmt().findChannels(ci, paging).results.size());
    }

    /** ENABLED of the channel as the document manager's channel check reads it. */
    private static int routedEnabled() throws Exception {
        // Throws NumberFormatException if the column is null.
        return Integer.parseInt(routedValue("ENABLED"));
    }

    private static String routedValue(String column) throws Exception {
        // The fixture channel's business ids and None/Binary/Binary.
        return routedValue(CHANNEL, "chantest-fr", "chantest-to", "None", "Binary", "Binary", column);
    }

    /** A column of the channel that the document manager's channel check finds for the values. */
    private static String routedValue(Integer channelId, String fr, String to, String pkg, String protocol, String process,
        String column) throws Exception {
        // JDBC numbers only the ? markers, so markers 1 to 7 are the out value, fr, to, pkg,
        // protocol, process and channel id. The quoted and NULL arguments are fixed.
        try (Connection c = DBManager.getConnection();
            CallableStatement cs = c.prepareCall("{CALL PR_RoutingChannelS_AH4(?, NULL, ?, ?, ?, '1', ?, '1', ?, '1',"
                + " NULL, NULL, NULL, ?, NULL)}")) {
            // The first marker is an INTEGER out parameter; only the result set is read below.
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setString(2, fr);
            cs.setString(3, to);
            cs.setString(4, pkg);
            cs.setString(5, protocol);
            cs.setString(6, process);
            cs.setInt(7, channelId.intValue());
            cs.execute();
            try (ResultSet rs = cs.getResultSet()) {
                // Only the first row is read.
                rs.next();
                return rs.getString(column);
            }
        }
    }

    private static void sql(String sql) throws Exception {
        // Opens and closes a connection for each statement.
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }
}
