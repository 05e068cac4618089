/*
 * Creates, edits, lists and deletes envelope and connection profiles through their management
 * instances. Each result is checked against what gateway-side readers see: the EDI enveloper's
 * cached profile map and the response type that ConnectionProfileUpdate reads. Profiles are named
 * with the ep9test prefix, and channel 99851 is inserted directly when a test needs where-used
 * data. After each test the channel and every ep9test profile are deleted. The helpers rc() and
 * attribute() unwrap return codes and pick attributes out of the lists.
 */
package com.ibm.bcg.consoleEJB.envelopeProfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.channel.ChannelInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileAttrInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB.ConnectionProfileMgmt;
import com.ibm.bcg.consoleEJB.envelopeProfile.envelopeProfileMgmtEJB.EnvelopeProfileMgmt;
import com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig;
import com.ibm.bcg.server.ConnectionProfileUpdate;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The envelope and connection profile screens' back end as the console reaches it (MgmtFactory ->
 * XxxMgmtBean -> XxxMgmtService -> XxxDB, console-edi.sql), checked through the gateway's own
 * readers: the EDI enveloper's configuration and the channel check's connection profiles.
 */
class ProfileMgmtTest {

    private static final ClientInfo ci = new ClientInfo();
    /**
     * X12 is envelope profile type 1 and EBMS is connection profile type 12, as the calls below
     * use them.
     */
    private static final Integer X12 = Integer.valueOf(1);
    private static final Integer EBMS = Integer.valueOf(12);
    /**
     * Prefix of every envelope attribute name, both in the info lists and as keys in the
     * enveloper's map.
     */
    private static final String PROFILE = "bcg.envelope.profile.edi.";

    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @AfterEach
    void removeProfiles() throws Exception {
        // Channel attributes and the channel go before profile rows, and profile attributes before
        // their profiles. The LIKE catches every profile these tests create, because all their
        // names start with ep9test.
        sql("DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID = 99851");
        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 99851");
        sql("DELETE FROM CF_PROFILEATTR WHERE PROFILEID IN (SELECT PROFILEID FROM CF_PROFILE WHERE PROFILENAME LIKE 'ep9test%')");
        sql("DELETE FROM CF_PROFILE WHERE PROFILENAME LIKE 'ep9test%'");
    }

    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    private static EnvelopeProfileMgmt envelopes() throws Exception {
        return (EnvelopeProfileMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ENV_PROFILE_MGMT);
    }

    private static ConnectionProfileMgmt connections() throws Exception {
        return (ConnectionProfileMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CONNECTIONPROFILE_MGMT);
    }

    private static void addChannel() throws Exception {
        // Channel 99851 runs from partner 1 to partner 2 over EDI-X12 with ISA and has no profile;
        // the association test fills in PROFILEID.
        sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, ENABLED, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
            + " FRPACKAGENAME, FRPROTOCOLNAME, FRPROCESSCD, WORKFLOWID) VALUES (99851, 1, 'ep9-fr', 'ep9-to', 1, 2,"
            + " 'None', 'EDI-X12', 'ISA', 1)");
    }

    /** The profile as the enveloper reads it, after the refresh the console's change posts. */
    private static HashMap enveloperProfile(Integer profileId) {
        // Returns the profile's attributes keyed by full attribute name; for a deleted id the map
        // comes back empty.
        BCGEDIEnveloperConfig config = BCGEDIEnveloperConfig.getInstance();
        config.refresh(new Message("310004", "", ""));
        return config.getEnvelopeProfile(profileId.toString());
    }

    /**
     * Linear search by PROFILE plus name, returning null when nothing matches, so a caller that
     * calls setValue on a missing name gets a NullPointerException.
     */
    private static EnvelopeAttributeInfo attribute(List attributes, String name) {
        for (Object o : attributes) {
            if (((EnvelopeAttributeInfo) o).getAttributeName().equals(PROFILE + name)) {
                return (EnvelopeAttributeInfo) o;
            }
        }
        return null;
    }

    /** An X12 profile as the create page saves it: the type's attributes with ISA01 changed. */
    private static EnvelopeProfileInfo addX12(String name) throws Exception {
        // The whole attribute list of the type is passed as the changed list, so attributes the
        // test leaves alone keep the type's defaults.
        List attributes = envelopes().findProfileTypeAttributes(ci, X12);
        attribute(attributes, "ISA01").setValue("03");
        EnvelopeProfileInfo p = new EnvelopeProfileInfo();
        p.setEnvelopeProfileName(name);
        p.setEnvelopeProfileTypeId(X12);
        p.setChangedAttributesList(attributes);
        return envelopes().addEnvelopeProfile(ci, p);
    }

    /**
     * Return code of a refused database call; the tests compare it with 1, 2 or 3.
     */
    private static int rc(Exception e) {
        return ((VCDatabaseProcException) e).getType();
    }

    @Test
    void createEnvelopeProfileIsTheOneTheEnveloperReads() throws Exception {
        EnvelopeProfileInfo saved = addX12("ep9testA");

        HashMap read = enveloperProfile(saved.getEnvelopeProfileId());
        assertEquals("X12", read.get(PROFILE + "ENVTYPE"));
        assertEquals("03", read.get(PROFILE + "ISA01"));
        // ISA12 is never set by the test, so 00401 is the X12 type's default.
        assertEquals("00401", read.get(PROFILE + "ISA12"));
        // ISA02 has an empty value, so the enveloper's map has no key for it.
        assertFalse(read.containsKey(PROFILE + "ISA02"), "an empty attribute is not stored");
    }

    @Test
    void listAndViewEnvelopeProfiles() throws Exception {
        Integer id = addX12("ep9testB").getEnvelopeProfileId();

        EnvelopeProfileInfo listed = null;
        // A null type lists profiles of every type; if the new id is missing, listed stays null
        // and the next line throws NullPointerException.
        for (Object o : envelopes().findEnvelopeProfiles(ci, null)) {
            if (((EnvelopeProfileInfo) o).getEnvelopeProfileId().equals(id)) {
                listed = (EnvelopeProfileInfo) o;
            }
        }
        assertEquals("X12", listed.getEnvelopeProfileTypeName());
        assertFalse(listed.getIsUsed());
        EnvelopeProfileInfo viewed = envelopes().findEnvelopeProfile(ci, id);
        assertEquals("03", attribute(viewed.getChangedAttributesList(), "ISA01").getValue());
        // The view still reports the empty ISA02 as "", although the enveloper does not store it.
        assertEquals("", attribute(viewed.getChangedAttributesList(), "ISA02").getValue());
        assertEquals("interchange", attribute(viewed.getChangedAttributesList(), "ISA01").getAttributeType());
        // Filtering by type 2 leaves out the X12 profile.
        assertTrue(envelopes().findEnvelopeProfiles(ci, Integer.valueOf(2)).stream()
            .noneMatch(o -> ((EnvelopeProfileInfo) o).getEnvelopeProfileId().equals(id)));
    }

    @Test
    void editEnvelopeProfileChangesWhatTheEnveloperReads() throws Exception {
        EnvelopeProfileInfo p = envelopes().findEnvelopeProfile(ci, addX12("ep9testC").getEnvelopeProfileId());
        p.setEnvelopeProfileName("ep9testC2");
        // Clearing ISA01 removes it from what the enveloper reads, and setting GS08 adds it.
        attribute(p.getChangedAttributesList(), "ISA01").setValue("");
        attribute(p.getChangedAttributesList(), "GS08").setValue("005010");

        EnvelopeProfileInfo saved = envelopes().updateEnvelopeProfile(ci, p);

        assertEquals("ep9testC2", saved.getEnvelopeProfileName());
        HashMap read = enveloperProfile(p.getEnvelopeProfileId());
        assertEquals("005010", read.get(PROFILE + "GS08"));
        assertFalse(read.containsKey(PROFILE + "ISA01"));
    }

    @Test
    void whereUsedAndDeleteEnvelopeProfile() throws Exception {
        Integer id = addX12("ep9testD").getEnvelopeProfileId();
        addChannel();
        // A TO attribute whose value is the profile id as text is what links the channel to the
        // profile in where-used and sets isUsed.
        sql("INSERT INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES (99851, 'TO',"
            + " 'bcg.ro.edi.EnvelopeProfile', '" + id + "')");

        List related = envelopes().findRelatedComponents(ci, id);
        // Element 0 of the result is the list of using channels, and element 1 is a list that
        // stays empty here.
        assertEquals(Integer.valueOf(99851), ((ChannelInfo) ((List) related.get(0)).get(0)).getChannelId());
        assertTrue(((List) related.get(1)).isEmpty());
        assertTrue(envelopes().findEnvelopeProfile(ci, id).getIsUsed());

        envelopes().deleteEnvelopeProfile(ci, id);
        assertTrue(enveloperProfile(id).isEmpty());
        assertThrows(VCBaseException.class, () -> envelopes().findEnvelopeProfile(ci, id));
        // After the delete, the enveloper's map is empty, the profile cannot be found, and a
        // second delete is refused with code 3.
        assertEquals(3, rc(assertThrows(VCDatabaseProcException.class, () -> envelopes().deleteEnvelopeProfile(ci, id))));
    }

    @Test
    void envelopeProfileRules() throws Exception {
        Integer id = addX12("ep9testE").getEnvelopeProfileId();
        EnvelopeProfileInfo same = new EnvelopeProfileInfo();
        same.setEnvelopeProfileName("ep9testE");
        same.setEnvelopeProfileTypeName("EDIFACT");
        // The name alone makes the add a duplicate, even with a different type; the refusal
        // carries DUPLICATE_NAME as its argument string.
        VCBaseException dup = assertThrows(VCBaseException.class, () -> envelopes().addEnvelopeProfile(ci, same));
        assertEquals(EnvelopeProfileMgmtService.DUPLICATE_NAME, dup.getEvent().getArgString());

        // no attributes given: the type's defaults (the type found by its name)
        same.setEnvelopeProfileName("ep9testF");
        // With no attributes and only a type name, the profile gets EDIFACT's defaults, for
        // example UNB0101 set to UNOA.
        EnvelopeProfileInfo edifact = envelopes().addEnvelopeProfile(ci, same);
        assertEquals("UNOA", enveloperProfile(edifact.getEnvelopeProfileId()).get(PROFILE + "UNB0101"));

        edifact.setEnvelopeProfileName("ep9testE");
        // Renaming onto an existing name through an update is refused the same way as an add.
        dup = assertThrows(VCBaseException.class, () -> envelopes().updateEnvelopeProfile(ci, edifact));
        assertEquals(EnvelopeProfileMgmtService.DUPLICATE_NAME, dup.getEvent().getArgString());

        // an attribute of another type is refused, and nothing of the new profile is kept
        EnvelopeProfileInfo wrong = new EnvelopeProfileInfo();
        wrong.setEnvelopeProfileName("ep9testG");
        wrong.setEnvelopeProfileTypeId(X12);
        List attrs = new ArrayList();
        // Attribute id 204 does not belong to the X12 type; the add fails with code 3, no ep9testG
        // is left behind, and the earlier profile keeps ISA01 set to 03.
        attrs.add(new EnvelopeAttributeInfo("204", "UNOB", "0"));
        wrong.setChangedAttributesList(attrs);
        assertEquals(3, rc(assertThrows(VCDatabaseProcException.class, () -> envelopes().addEnvelopeProfile(ci, wrong))));
        assertTrue(envelopes().findEnvelopeProfiles(ci, X12).stream()
            .noneMatch(o -> ((EnvelopeProfileInfo) o).getEnvelopeProfileName().equals("ep9testG")));
        assertEquals("03", attribute(envelopes().findEnvelopeProfile(ci, id).getChangedAttributesList(), "ISA01").getValue());
    }

    /** The ebMS profile as the create page saves it, with its response type. */
    private static ConnectionProfileInfo addEbms(String name, String responseType) throws Exception {
        // Copies the type's attribute list and sets the response type on its first entry, the
        // attribute that ConnectionProfileUpdate reads back.
        ArrayList attrs = new ArrayList(connections().getConnectionProfileAttrs(ci, EBMS));
        ((ConnectionProfileAttrInfo) attrs.get(0)).setConnectionProfileAttrValue(responseType);
        ConnectionProfileInfo p = new ConnectionProfileInfo();
        p.setProfileName(name);
        p.setProfileTypeId(EBMS.intValue());
        p.setConnectionProfileAttrList(attrs);
        return connections().createConnectionProfile(ci, p);
    }

    @Test
    void createAndEditConnectionProfileAsTheChannelCheckReadsIt() throws Exception {
        ConnectionProfileInfo p = addEbms("ep9testConn", "Synchronous");
        // The gateway reads the response type by profile id straight after the create, with no
        // refresh step.
        assertEquals("Synchronous", new ConnectionProfileUpdate().getResponseType(p.getProfileId()));
        assertEquals("ebMS", p.getProfileTypeName());

        p.setProfileName("ep9testConn2");
        ((ConnectionProfileAttrInfo) p.getConnectionProfileAttrList().get(0)).setConnectionProfileAttrValue("Asynchronous");
        connections().updateConnectionProfile(ci, p);

        ConnectionProfileInfo viewed = connections().findConnectionProfile(ci, Integer.valueOf(p.getProfileId()));
        assertEquals("ep9testConn2", viewed.getProfileName());
        assertEquals("Asynchronous", new ConnectionProfileUpdate().getResponseType(p.getProfileId()));
        assertTrue(connections().findConnectionProfiles(ci, EBMS).stream()
            .anyMatch(o -> ((ConnectionProfileInfo) o).getProfileId() == p.getProfileId()));
        // A listing filtered to type 11 does not include the ebMS profile.
        assertTrue(connections().findConnectionProfiles(ci, Integer.valueOf(11)).stream()
            .noneMatch(o -> ((ConnectionProfileInfo) o).getProfileId() == p.getProfileId()));
        // A duplicate connection profile name gives code 1, whereas envelope profiles report
        // DUPLICATE_NAME.
        assertEquals(1, rc(assertThrows(VCDatabaseProcException.class, () -> addEbms("ep9testConn2", "Synchronous"))));
    }

    @Test
    void associateConnectionProfileWhereUsedAndDelete() throws Exception {
        Integer id = Integer.valueOf(addEbms("ep9testAssoc", "Synchronous").getProfileId());
        addChannel();

        // The association is checked below by reading PR_ROUTINGCHANNEL.PROFILEID directly.
        connections().assocConnectionProfile(ci, id, Integer.valueOf(99851));

        try (Connection c = DBManager.getConnection();
                PreparedStatement ps = c.prepareStatement("SELECT PROFILEID FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 99851")) {
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(id.intValue(), rs.getInt(1));
        }
        List used = connections().findRelatedConnections(ci, id);
        assertEquals("ep9testAssoc", ((ChannelInfo) used.get(0)).getProfileName());

        Integer envelope = addX12("ep9testNotConn").getEnvelopeProfileId();
        // Associating an envelope profile id gives code 2, and associating with a channel that
        // does not exist (99852) gives code 3.
        assertEquals(2, rc(assertThrows(VCDatabaseProcException.class,
            () -> connections().assocConnectionProfile(ci, envelope, Integer.valueOf(99851)))));
        assertEquals(3, rc(assertThrows(VCDatabaseProcException.class,
            () -> connections().assocConnectionProfile(ci, id, Integer.valueOf(99852)))));

        // The association is cleared by SQL before the delete; deleting a profile that is still
        // associated is not exercised here.
        sql("UPDATE PR_ROUTINGCHANNEL SET PROFILEID = NULL WHERE CHANNELID = 99851");
        connections().deleteConnectionProfile(ci, id);
        assertThrows(VCBaseException.class, () -> connections().findConnectionProfile(ci, id));
        // After the delete the gateway reads an empty response type, not null.
        assertEquals("", new ConnectionProfileUpdate().getResponseType(id.intValue()));
    }
}
