/*
 * Exercises the partner, contact, user and group management interfaces end to end against the
 * bound database. Each interface is fetched through MgmtFactory, and results are checked both
 * through the interfaces and with direct SQL on the PR_ tables. Every partner a test creates is
 * named with the p9test prefix. The cleanup after each test deletes child rows keyed on those
 * partners' ids first and the partners last, so the next test starts without them.
 * gatewayPartnerOf reads PR_BUSIDENTIFIER directly to show which partner owns a business id, apart
 * from the console's own lookups, and failures are checked by the type or event code on the thrown
 * exception.
 */
package com.ibm.bcg.consoleEJB.partner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.contact.ContactReportInfo;
import com.ibm.bcg.consoleEJB.contact.contactMgmtEJB.ContactMgmt;
import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.consoleEJB.group.groupMgmtEJB.GroupMgmt;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmt;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.consoleEJB.user.userMgmtEJB.UserMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The partner, contact, user and group screens' back end as the console reaches it: MgmtFactory
 * -> XxxMgmtBean -> XxxMgmtService -> XxxDB -> MariaDB (console.sql, console-partner.sql).
 */
class PartnerAreaMgmtTest {

    /**
     * One default ClientInfo is passed as the caller context to every management call; no test
     * sets anything on it.
     */
    private static final ClientInfo ci = new ClientInfo();

    /**
     * Runs once before any test, so the data source is bound before the first DBManager connection
     * or management call.
     */
    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @AfterEach
    void removePartners() throws Exception {
        // The subquery text is reused by each delete below to select every test partner's id. The
        // partner rows themselves go last, because deleting them first would empty this subquery
        // and leave the child rows behind.
        String ids = "(SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERNAME LIKE 'p9test%')";
        // Memberships and group permissions are keyed by user and group rather than by partner.
        // They are reached through PR_USER and PR_GROUP, so they must be deleted before the loop
        // empties those two tables.
        sql("DELETE FROM PR_USERGROUP WHERE USERID IN (SELECT USERID FROM PR_USER WHERE PARTNERID IN " + ids + ")");
        sql("DELETE FROM PR_GROUPPERMISSION WHERE GROUPID IN (SELECT GROUPID FROM PR_GROUP WHERE PARTNERID IN " + ids + ")");
        // These tables are keyed directly by PARTNERID. PR_GROUP and PR_USER come here only after
        // the two deletes above have used them.
        for (String table : new String[] { "PR_GROUP", "PR_USER", "PR_CONTACT", "PR_BUSIDENTIFIER", "PR_PARTNERIP", "PR_PARTNERADDR" }) {
            sql("DELETE FROM " + table + " WHERE PARTNERID IN " + ids);
        }
        // Removes the FTP server user rows that createPartnerFtpConfig writes for a test partner.
        sql("DELETE FROM CF_FTP_USERS WHERE PARTNERID IN " + ids);
        // Routing channels are matched only on their sending partner; the channel test inserts its
        // one row from partner A, so it is caught here.
        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID IN " + ids);
        sql("DELETE FROM PR_PARTNER WHERE PARTNERNAME LIKE 'p9test%'");
    }

    /**
     * Runs one statement without parameters on a fresh connection and closes both; the update
     * count is discarded.
     */
    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    /**
     * Each accessor asks MgmtFactory again on every call and casts the result to the interface, so
     * a factory key mapped to another type fails with ClassCastException.
     */
    private static PartnerMgmt partners() throws Exception {
        return (PartnerMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PARTNER_MGMT);
    }

    private static UserMgmt users() throws Exception {
        return (UserMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.USER_MGMT);
    }

    private static GroupMgmt groups() throws Exception {
        return (GroupMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.GROUP_MGMT);
    }

    private static ContactMgmt contacts() throws Exception {
        return (ContactMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CONTACT_MGMT);
    }

    /**
     * Builds a business id that carries only its value and type id; the type's other fields stay
     * unset.
     */
    private static BusinessIdInfo bizId(String id, int type) {
        BusinessIdInfo info = new BusinessIdInfo();
        info.setBusinessId(id);
        BusinessIdTypeInfo t = new BusinessIdTypeInfo();
        t.setBusinessIdTypeId(type);
        info.setBusinessIdType(t);
        return info;
    }

    /**
     * Builds an unsaved, enabled partner whose login is its name plus "login", so p9testFtp gets
     * p9testFtplogin, which the FTP test reads back. Every given business id gets type 3, and with
     * no ids the list is empty.
     */
    private static PartnerInfo newPartner(String name, String... bizIds) throws Exception {
        PartnerInfo p = new PartnerInfo();
        p.setPartnerName(name);
        p.setPartnerLogin(name + "login");
        p.setPartnerTypeId(2);
        p.setEnabled(true);
        Vector ids = new Vector();
        for (String id : bizIds) {
            ids.add(bizId(id, 3));
        }
        p.setBusinessIdList(ids);
        return p;
    }

    /** The partner that owns the business id, as the gateway's receivers look it up. */
    private static Integer gatewayPartnerOf(String businessId) throws Exception {
        try (Connection c = DBManager.getConnection();
                PreparedStatement ps = c.prepareStatement("SELECT PARTNERID FROM PR_BUSIDENTIFIER WHERE BUSINESSID = ?")) {
            ps.setString(1, businessId);
            ResultSet rs = ps.executeQuery();
            // getInt returns a primitive, so a NULL PARTNERID would come back as 0. A null result
            // here can only mean that no row holds the id.
            return rs.next() ? rs.getInt(1) : null;
        }
    }

    /**
     * Reads the type off an exception that must be a VCDatabaseProcException; any other exception
     * fails with ClassCastException. Callers therefore pass what
     * assertThrows(VCDatabaseProcException.class, ...) returned.
     */
    private static int rc(Exception e) {
        return ((VCDatabaseProcException) e).getType();
    }

    @Test
    void createPartnerWithAdministratorAndFindIt() throws Exception {
        // Two business ids are given, so the search by the second one (p9-22%) shows that any of a
        // partner's ids finds it, while getBusinessId reports the first.
        PartnerInfo p = newPartner("p9testAcme", "p9-111", "p9-222");
        p.setPartnerAdminUser("p9testadmin");
        p.setPassword("secret1");
        PartnerInfo created = partners().createPartner(ci, p);

        assertEquals(created.getPartnerId(), gatewayPartnerOf("p9-111"));
        assertEquals("p9-111", created.getBusinessId());
        // Search columns are filled by slot, 0 for the name and 2 for the business id, and slot 1
        // is left empty.
        PagingInfo search = new PagingInfo(1, 3);
        search.searchCols[0] = new SearchColInfo("partnerName", "p9test%");
        search.searchCols[2] = new SearchColInfo("businessId", "p9-22%");
        List found = partners().findPartners(ci, search).getResults();
        assertEquals(1, found.size());
        assertEquals("p9testAcme", ((PartnerInfo) found.get(0)).getPartnerName());

        // An empty name filter lists the partner's users. The first one is expected to be the
        // administrator created along with the partner, flagged to reset its password and placed
        // in the Administrators group.
        UserInfo admin = (UserInfo) users().findUsers(ci, created.getPartnerId(), "").get(0);
        assertEquals("p9testadmin", admin.getUserName());
        assertTrue(admin.getPwdResetFlg());
        assertEquals("Administrators", ((GroupInfo) users().findUserGroups(ci, admin.getUserId()).get(0)).getGroupName());
    }

    @Test
    void editPartnerReplacesBusinessIdsAndEmails() throws Exception {
        // updatePartner replaces the business id list as a whole: afterwards p9-333 is gone from
        // PR_BUSIDENTIFIER and p9-444 belongs to this partner.
        PartnerInfo p = partners().createPartner(ci, newPartner("p9testEdit", "p9-333"));
        p.setPartnerName("p9testEdited");
        p.setEnabled(false);
        p.setBusinessIdList(new Vector(List.of(bizId("p9-444", 3))));
        // The email is tied to a business id by value, a newly built p9-444 of type 3, not by a
        // row read back from the database.
        EmailIdInfo email = new EmailIdInfo();
        email.setEmailId("as1@example.com");
        email.setEmailBuzIdInfo(bizId("p9-444", 3));
        p.setEmailIdList(new Vector(List.of(email)));
        IpAddressInfo ip = new IpAddressInfo();
        ip.setIpAddress("10.1.2.3");
        p.setIpAddressList(new Vector(List.of(ip)));
        PartnerInfo saved = partners().updatePartner(ci, p);

        assertEquals("p9testEdited", partners().findByPartnerName(ci, "p9testEdited").getPartnerName());
        assertFalse(saved.getEnabled());
        assertNull(gatewayPartnerOf("p9-333"));
        assertEquals(p.getPartnerId(), gatewayPartnerOf("p9-444"));
        assertEquals("as1@example.com", ((EmailIdInfo) partners().findEmailIdsByPartnerId(ci, p.getPartnerId()).get(0)).getEmailId());
        assertEquals("10.1.2.3", ((IpAddressInfo) saved.getIpAddressList().get(0)).getIpAddress());

        // The id removed is the entry from the list updatePartner returned, not a newly built one,
        // and its removal is checked directly in PR_BUSIDENTIFIER.
        assertEquals(p.getPartnerId(), partners().findByBusinessId(ci, bizId("p9-444", 3)).getPartnerId());
        BusinessIdInfo stored = (BusinessIdInfo) saved.getBusinessIdList().get(0);
        partners().removeBusinessId(ci, stored);
        assertNull(gatewayPartnerOf("p9-444"));
    }

    @Test
    void partnerNamesAndBusinessIdsAreUnique() throws Exception {
        PartnerInfo first = partners().createPartner(ci, newPartner("p9testOne", "p9-555"));
        // A second partner named p9testOne is refused with type 101002 even without business ids,
        // so the name alone decides.
        assertEquals(101002, rc(assertThrows(VCDatabaseProcException.class,
            () -> partners().createPartner(ci, newPartner("p9testOne")))));
        // p9testTwo is created without ids and is then given p9-555 through updateBusinessIds. The
        // refusal with 104007 leaves p9-555 with the first partner.
        PartnerInfo second = partners().createPartner(ci, newPartner("p9testTwo"));
        second.setBusinessIdList(new Vector(List.of(bizId("p9-555", 3))));
        assertEquals(104007, rc(assertThrows(VCDatabaseProcException.class, () -> partners().updateBusinessIds(ci, second))));
        assertEquals(first.getPartnerId(), gatewayPartnerOf("p9-555"));
        PartnerInfo noLogin = newPartner("p9testThree");
        noLogin.setPartnerLogin(" ");
        // A login that is only a space is refused with a VCBaseException. assertThrows accepts any
        // subclass, so no particular code is pinned here.
        assertThrows(VCBaseException.class, () -> partners().createPartner(ci, noLogin));
    }

    @Test
    void excludedBusinessIds() throws Exception {
        PartnerInfo p = partners().createPartner(ci, newPartner("p9testExcl", "p9-666", "p9-777"));
        BusinessIdInfo second = (BusinessIdInfo) p.getBusinessIdList().get(1);
        second.setNo0A1NotificationFlg(true);
        // Only the second id is flagged and passed. The list acts as the whole excluded set, since
        // passing an empty list afterwards clears it.
        partners().updateExcludedBizIds(ci, List.of(second), p.getPartnerId());
        List excluded = partners().findExcludedBizIds(ci, p.getPartnerId());
        assertEquals(1, excluded.size());
        assertEquals("p9-777", ((BusinessIdInfo) excluded.get(0)).getBusinessId());
        partners().updateExcludedBizIds(ci, List.of(), p.getPartnerId());
        assertTrue(partners().findExcludedBizIds(ci, p.getPartnerId()).isEmpty());
    }

    @Test
    void addressesOfAPartner() throws Exception {
        Integer partnerId = partners().createPartner(ci, newPartner("p9testAddr")).getPartnerId();
        PartnerAddressInfo a = new PartnerAddressInfo();
        a.setPartnerId(partnerId);
        // The address type is given as a string id. The stored row comes back with its type's name
        // looked up, which the test expects to be Billing.
        a.setAddressTypeId("2");
        a.setAddress("1 Main St");
        partners().addPartnerAddress(ci, a);
        PartnerAddressInfo stored = (PartnerAddressInfo) partners().findPartnerAddressList(ci, partnerId).get(0);
        assertEquals("Billing", stored.getAddressTypeName());
        stored.setAddress("2 Side St");
        partners().updatePartnerAddress(ci, stored);
        // getAddressId is converted with Integer.valueOf because the lookup and the removal take
        // an Integer.
        assertEquals("2 Side St", partners().findPartnerAddressById(ci, Integer.valueOf(stored.getAddressId())).getAddress());
        partners().removePartnerAddress(ci, Integer.valueOf(stored.getAddressId()));
        assertTrue(partners().findPartnerAddressList(ci, partnerId).isEmpty());
    }

    @Test
    void contactsOfAPartner() throws Exception {
        Integer partnerId = partners().createPartner(ci, newPartner("p9testContacts")).getPartnerId();
        ContactInfo c = new ContactInfo();
        c.setPartnerId(partnerId);
        c.setName1("Ada");
        c.setName2("Lovelace");
        c.setEmail("ada@example.com");
        ContactInfo created = contacts().createContact(ci, c);
        // A new contact comes back with notification switched on, although the test never set it.
        assertTrue(created.getNotificationFlg());

        created.setTitle("CTO");
        contacts().updateContact(ci, created);
        assertEquals("CTO", contacts().findContact(ci, created.getContactId()).getTitle());
        contacts().disableContact(ci, created.getContactId());
        // With the first flag true, findPartnerContacts leaves out the disabled contact, and with
        // false it includes it. The second flag's meaning is not pinned by these checks.
        assertTrue(contacts().findPartnerContacts(ci, partnerId, true, false).isEmpty());
        assertEquals(1, contacts().findPartnerContacts(ci, partnerId, false, false).size());
        contacts().enableContact(ci, created.getContactId());
        assertEquals(1, contacts().findPartnerContacts(ci, partnerId, true, true).size());

        PagingInfo search = new PagingInfo(1, 3);
        search.searchCols[0] = new SearchColInfo("partnerName", "p9testContacts");
        // The report lists contacts under their partner. The exact partner name selects one report
        // row that holds the one contact.
        ContactReportInfo report = (ContactReportInfo) contacts().findContactReport(ci, search).getResults().get(0);
        assertEquals(1, report.getContactList().size());

        contacts().removeContact(ci, created.getContactId());
        // findContact returns null for a removed id rather than throwing.
        assertNull(contacts().findContact(ci, created.getContactId()));
        ContactInfo nameless = new ContactInfo();
        nameless.setPartnerId(partnerId);
        // A contact with a partner but no name or email is refused.
        assertThrows(VCBaseException.class, () -> contacts().createContact(ci, nameless));
    }

    /**
     * Builds an enabled user whose password and verify match and whose contact has a first name
     * and an email. The mismatch test shows that createUser requires verify to equal the password.
     */
    private static UserInfo newUser(Integer partnerId, String name) {
        UserInfo u = new UserInfo();
        u.setPartnerId(partnerId);
        u.setUserName(name);
        u.setPassword("pw12345");
        u.setVerify("pw12345");
        u.setEnabledFlg(true);
        ContactInfo contact = new ContactInfo();
        contact.setName1("Grace");
        contact.setEmail("grace@example.com");
        u.setContactInfo(contact);
        return u;
    }

    @Test
    void createEditAndDeleteUser() throws Exception {
        Integer partnerId = partners().createPartner(ci, newPartner("p9testUsers")).getPartnerId();
        // isValidUser is true while the name is free and false once it is taken, so it means "name
        // available", not "user exists".
        assertTrue(users().isValidUser(ci, "p9testgrace"));
        UserInfo user = users().createUser(ci, newUser(partnerId, "p9testgrace"));
        assertFalse(users().isValidUser(ci, "p9testgrace"));
        assertEquals("grace@example.com", users().findByUserId(ci, user.getUserId()).getContactInfo().getEmail());

        user.getContactInfo().setName2("Hopper");
        user.setPassword(null);
        user.setPwdResetFlg(true);
        users().updateUser(ci, user);
        UserInfo stored = users().findByUserName(ci, "p9testgrace");
        assertEquals("Hopper", stored.getContactInfo().getName2());
        assertTrue(stored.getPwdResetFlg());
        // The user name filter takes * as its wildcard, unlike the SQL-style % used in the partner
        // search.
        assertEquals(1, users().findUsers(ci, partnerId, "p9test*").size());
        // the stored password is kept: the same one counts as in use
        assertEquals(101001, assertThrows(VCBaseException.class,
            () -> users().updateUserPassword(ci, user.getUserId(), "pw12345", "pw12345")).getEvent().getEventCode());

        // disableUser keeps the row with the enabled flag cleared, while removeUser deletes it so
        // that findByUserId returns null.
        users().disableUser(ci, user.getUserId());
        assertFalse(users().findByUserId(ci, user.getUserId()).getEnabledFlg());
        users().removeUser(ci, user.getUserId());
        assertNull(users().findByUserId(ci, user.getUserId()));
    }

    @Test
    void userNamesAndPasswordsAreChecked() throws Exception {
        Integer partnerId = partners().createPartner(ci, newPartner("p9testUsers2")).getPartnerId();
        users().createUser(ci, newUser(partnerId, "p9testdup"));
        // A second user with the same name under the same partner is rejected with type 104008.
        assertEquals(104008, rc(assertThrows(VCDatabaseProcException.class, () -> users().createUser(ci, newUser(partnerId, "p9testdup")))));
        UserInfo noPassword = newUser(partnerId, "p9testnopw");
        noPassword.setPassword("");
        // An empty password is refused with event code 101000 on the VCBaseException.
        assertEquals(101000, assertThrows(VCBaseException.class, () -> users().createUser(ci, noPassword)).getEvent().getEventCode());
        UserInfo mismatch = newUser(partnerId, "p9testmismatch");
        mismatch.setVerify("other");
        assertThrows(VCBaseException.class, () -> users().createUser(ci, mismatch));
        // A verify that differs from the password is refused, and no user row is written, as the
        // lookup by name finds none.
        assertNull(users().findByUserName(ci, "p9testmismatch"));
    }

    @Test
    void groupsMembersAndPermissions() throws Exception {
        Integer partnerId = partners().createPartner(ci, newPartner("p9testGroups")).getPartnerId();
        // The second partner exists only to own a user from outside the group's partner.
        Integer otherId = partners().createPartner(ci, newPartner("p9testOther")).getPartnerId();
        GroupInfo g = new GroupInfo();
        g.setPartnerId(partnerId);
        g.setGroupName("Operators");
        g = groups().createGroup(ci, g);
        // With true, the partial name Oper finds the group; with false, it finds nothing.
        assertEquals(1, groups().findGroups(ci, partnerId, "Oper", true).size());
        assertTrue(groups().findGroups(ci, partnerId, "Oper", false).isEmpty());
        GroupInfo dup = new GroupInfo();
        dup.setPartnerId(partnerId);
        dup.setGroupName("Operators");
        // A second group with the same name in the same partner is refused with type 105000.
        assertEquals(105000, rc(assertThrows(VCDatabaseProcException.class, () -> groups().createGroup(ci, dup))));
        g.setDescription("runs the gateway");
        assertEquals("runs the gateway", groups().updateGroup(ci, g).getDescription());

        UserInfo member = users().createUser(ci, newUser(partnerId, "p9testmember"));
        UserInfo stranger = users().createUser(ci, newUser(otherId, "p9teststranger"));
        Integer groupId = g.getGroupId();
        groups().addMemberToGroup(ci, groupId, member.getUserId());
        // A user of another partner is refused with type 104012, so a group takes only its own
        // partner's users.
        assertEquals(104012, rc(assertThrows(VCDatabaseProcException.class,
            () -> groups().addMemberToGroup(ci, groupId, stranger.getUserId()))));
        assertEquals("p9testmember", ((UserInfo) groups().findMemberList(ci, groupId).get(0)).getUserName());

        GroupPermissionInfo right = new GroupPermissionInfo();
        right.setGroupId(groupId);
        right.setPermissionName("gateway-module");
        right.setAccessType("rw");
        // updateGroupPermission both sets and clears a right. Given a name and an access type it
        // stores rw; re-sent below with a null name and an empty access type, it leaves the group
        // with no permissions.
        groups().updateGroupPermission(ci, right);
        assertEquals("rw", ((GroupPermissionInfo) groups().findPermissions(ci, g).getPermissions().get(0)).getAccessType());
        // The entry is picked by permission name rather than by position in the list.
        GroupPermissionInfo listed = (GroupPermissionInfo) groups().findPermissionList(ci, groupId).stream()
            .filter(r -> "gateway-module".equals(((GroupPermissionInfo) r).getPermissionName())).findFirst().get();
        assertEquals("rw", listed.getAccessType());
        listed.setPermissionName(null);
        listed.setAccessType("");
        groups().updateGroupPermission(ci, listed);
        assertTrue(groups().findPermissions(ci, g).getPermissions().isEmpty());

        GroupInfo toRemove = g;
        // A group that still has a member cannot be removed (type 104011); removal succeeds only
        // after the member is taken out.
        assertEquals(104011, rc(assertThrows(VCDatabaseProcException.class, () -> groups().removeGroup(ci, toRemove))));
        groups().removeMemberFromGroup(ci, groupId, member.getUserId());
        groups().removeGroup(ci, g);
        assertNull(groups().findByGroupId(ci, groupId));
    }

    @Test
    void partnerFtpConfigIsTheFtpServersUserOfThePartner() throws Exception {
        Integer id = partners().createPartner(ci, newPartner("p9testFtp")).getPartnerId();
        // A new partner has no FTP config, so the lookup returns null.
        assertNull(partners().findPartnerFtpConfig(ci, id));
        FtpConfigInfo config = new FtpConfigInfo();
        config.setFtpPassword("demo123");
        assertEquals("demo123", partners().createPartnerFtpConfig(ci, id, config).getFtpPassword());
        // Reads the row directly to show that the user name and the home directory both take the
        // partner's login.
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(
                "SELECT USERNAME, HOMEDIRECTORY, PASSWORD FROM CF_FTP_USERS WHERE PARTNERID = " + id)) {
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("p9testFtplogin", rs.getString(1));
            assertEquals("p9testFtplogin", rs.getString(2));
            // the FTP server's cipher of demo123 (README's FTP server example)
            assertEquals("163de586e3f67022", rs.getString(3));
        }
        config.setFtpPassword("other2");
        partners().updatePartnerFtpConfig(ci, id, config);
        // After an update, the lookup returns the plain password that was given.
        assertEquals("other2", partners().findPartnerFtpConfig(ci, id).getFtpPassword());

        // Creating a second config for the same partner gives type 2, and updating a partner that
        // has none gives type 3.
        assertEquals(2, rc(assertThrows(VCDatabaseProcException.class, () -> partners().createPartnerFtpConfig(ci, id, config))));
        Integer none = partners().createPartner(ci, newPartner("p9testNoFtp")).getPartnerId();
        assertEquals(3, rc(assertThrows(VCDatabaseProcException.class, () -> partners().updatePartnerFtpConfig(ci, none, config))));
    }

    @Test
    void channelPartnersAreThoseWithConnectionsEitherWay() throws Exception {
        Integer a = partners().createPartner(ci, newPartner("p9testChanA")).getPartnerId();
        Integer b = partners().createPartner(ci, newPartner("p9testChanB")).getPartnerId();
        // C has no channel, so A's lookup holds only B.
        partners().createPartner(ci, newPartner("p9testChanC"));
        // The next CHANNELID is computed in the same statement as the maximum plus one, which is 1
        // on an empty table thanks to COALESCE. The business ids p9a and p9b are not registered to
        // either partner.
        sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID)"
            + " SELECT COALESCE(MAX(CHANNELID), 0) + 1, 'p9a', 'p9b', " + a + ", " + b + " FROM PR_ROUTINGCHANNEL");
        // A channel counts for both of its ends: A finds B as the receiving end, and B finds A as
        // the sending end.
        List ofA = partners().findPartnersByChannel(ci, a);
        assertEquals(1, ofA.size());
        assertEquals("p9testChanB", ((PartnerInfo) ofA.get(0)).getPartnerName());
        assertEquals("p9testChanA", ((PartnerInfo) partners().findPartnersByChannel(ci, b).get(0)).getPartnerName());
    }
}
