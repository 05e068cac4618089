/*
 * Tests the system administration management beans against the live database. Each test first
 * records a property's current DB_SYSPROPERTIES value with keep, changes it through a bean
 * obtained from MgmtFactory, then checks the result through the bean and through the gateway's own
 * stored procedure. After every test, restore writes each recorded value back, deletes IP
 * restriction rows whose pattern starts with 10.99., and updates ConsoleProperties. A property
 * changed without calling keep first is not put back.
 */
package com.ibm.bcg.consoleEJB.systemAdmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.systemAdmin.containerAuthConfigMgmtEJB.ContainerAuthConfigMgmt;
import com.ibm.bcg.consoleEJB.systemAdmin.systemAdminMgmtEJB.SystemAdminMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.MgmtFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The system administration screens' back end as the console reaches it: MgmtFactory ->
 * SystemAdminMgmtBean / ContainerAuthConfigMgmtBean -> service -> SystemAdminDB -> the gateway's
 * DB_SYSPROPERTIES in MariaDB. Every value a test changes is put back afterwards.
 */
class SystemAdminMgmtTest {

    /**
     * One ClientInfo, built with its default constructor, is passed to every bean call in this
     * class.
     */
    private static final ClientInfo ci = new ClientInfo();

    /** component, property name -> value before the test */
    private final Map<String, String> saved = new LinkedHashMap<>();

    /**
     * Binds the data source once for the whole class, before any test opens a connection or asks
     * MgmtFactory for a bean.
     */
    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @AfterEach
    void restore() throws Exception {
        // Walks the map in insertion order. Each key is "component name". A split with limit 2
        // cuts only at the first space, so "0 bcg.dae.main.maxLockAge" gives ["0",
        // "bcg.dae.main.maxLockAge"]. The component is bound as a string through setObject.
        for (Map.Entry<String, String> e : saved.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            sql("UPDATE DB_SYSPROPERTIES SET PROPVALUE = ? WHERE COMPONENTID = ? AND PROPNAME = ?", e.getValue(), key[0], key[1]);
        }
        // Removes the 10.99. rows the IP restriction test posts, even when that test's own finally
        // block did not run to the end.
        sql("DELETE FROM CF_FTP_IP_RESTRICTORS WHERE IPPATTERN LIKE ?", "10.99.%");
        // Runs only after every saved row is written back, so ConsoleProperties is updated from
        // the restored values rather than the test's.
        ConsoleProperties.updateProperties();
    }

    /**
     * Casts the factory's SYSTEM_MGMT instance; each test calls this once and reuses the result.
     */
    private static SystemAdminMgmt systemAdmin() throws Exception {
        return (SystemAdminMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.SYSTEM_MGMT);
    }

    /** Remembers the property's value so that the test can change it. */
    private String keep(int component, String name) throws Exception {
        // If the row is missing, the assertion fails before anything is saved. The value is put
        // into saved before it is returned, so restore covers it even when the test fails later. A
        // second call for the same key overwrites the value but keeps the key's first position in
        // the map.
        try (Connection c = DBManager.getConnection();
                PreparedStatement ps = c.prepareStatement("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = ? AND PROPNAME = ?")) {
            ps.setInt(1, component);
            ps.setString(2, name);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next(), name + " is in DB_SYSPROPERTIES");
                // The key joins component and name because the same name can live under several
                // components; the container-auth test keeps bcg.ldap.containerauth under both 1
                // and 0.
                saved.put(component + " " + name, rs.getString(1));
                return rs.getString(1);
            }
        }
    }

    /** The value the gateway reads, through its own procedure. */
    private static String gatewayValue(String name) throws Exception {
        // Calls the gateway's procedure with an INTEGER out parameter first and the property name
        // second. The loop returns the value of the first row whose PROPNAME equals the name
        // exactly and skips any other rows.
        try (Connection c = DBManager.getConnection(); CallableStatement ps = c.prepareCall("{call DB_SYSPROPERTIESS_AH1(?, ?)}")) {
            ps.registerOutParameter(1, java.sql.Types.INTEGER);
            ps.setString(2, name);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (rs.getString("PROPNAME").equals(name)) {
                        return rs.getString("PROPVALUE");
                    }
                }
            }
        }
        // Null when no row in the result matches the name.
        return null;
    }

    /**
     * Binds each argument by position, starting at 1, through setObject. Each call opens and
     * closes its own connection.
     */
    private static void sql(String sql, Object... params) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * Takes a raw list of SystemAttributeInfo and returns the first entry whose property name
     * matches exactly, or null. A non-SystemAttributeInfo entry makes the cast throw.
     */
    private static SystemAttributeInfo find(List attrs, String name) {
        for (Object o : attrs) {
            if (((SystemAttributeInfo) o).getPropName().equals(name)) {
                return (SystemAttributeInfo) o;
            }
        }
        return null;
    }

    @Test
    void propertyGroupIsShownAndItsChangesReachTheGateway() throws Exception {
        // Kept before the bean is touched, so restore can put the value back after the updates
        // below.
        keep(0, "bcg.dae.main.maxLockAge");
        SystemAdminMgmt mgmt = systemAdmin();
        SystemAttributeInfo attr = find(mgmt.getAdminProperties(ci, SystemAdminConstants.GROUP_DOCMGR_BPEMAIN).getInitialAttributesList(),
                "bcg.dae.main.maxLockAge");
        // The attribute reports system property id 0, the same number as the component passed to
        // keep above.
        assertEquals(Integer.valueOf(0), attr.getSysPropId());
        assertEquals("bcg.dae.main.maxLockAge", attr.getResourceKey());
        attr.setPropValue("123456");
        // as the BPE main screen saves it, under its event name rather than the group
        mgmt.updateAdminProperties(ci, new ArrayList<>(Arrays.asList(attr)), SystemAdminConstants.BPE_MAIN_EVENT);
        // Read through the gateway's procedure, so the check proves the row changed and not only
        // the bean's copy.
        assertEquals("123456", gatewayValue("bcg.dae.main.maxLockAge"));
        assertEquals("123456", find(mgmt.getAdminProperties(ci, SystemAdminConstants.GROUP_DOCMGR_BPEMAIN).getInitialAttributesList(),
                "bcg.dae.main.maxLockAge").getPropValue());
        // saving a value that is already stored is no error
        mgmt.updateAdminProperties(ci, new ArrayList<>(Arrays.asList(attr)), SystemAdminConstants.GROUP_DOCMGR_BPEMAIN);
        // An unknown group name gives an empty list, not null and not an exception.
        assertTrue(mgmt.getAdminProperties(ci, "no such group").getInitialAttributesList().isEmpty());
    }

    @Test
    void singleAttributeIsReadAndWrittenByNameAndComponent() throws Exception {
        keep(5, "config.listeners.default.port");
        SystemAdminMgmt mgmt = systemAdmin();
        // Written under component 5, the component whose value keep saved.
        mgmt.updateAttributeValue(ci, "config.listeners.default.port", "2199", Integer.valueOf(5));
        // A null component still finds the row written under component 5.
        assertEquals("2199", mgmt.getAttributeValue(ci, "config.listeners.default.port", null));
        assertEquals("2199", mgmt.getAttributeValue(ci, "config.listeners.default.port", Integer.valueOf(5)));
        // a prefix of a name is not that name
        assertNull(mgmt.getAttributeValue(ci, "config.listeners.default", null));
    }

    @Test
    void docMgrSettingsMapPropertyNamesToFields() throws Exception {
        keep(0, "bcg.dae.signal.maxfiles.perPass");
        SystemAdminMgmt mgmt = systemAdmin();
        DocMgrAdminInfo info = mgmt.getDocMgrAdminProps(ci);
        // The bean's field must hold the same value the gateway reads for the dotted property
        // name.
        assertEquals(gatewayValue("bcg.dae.signal.maxfiles.perPass"), info.getBcg_dae_signal_maxfiles_perPass());
        info.setBcg_dae_signal_maxfiles_perPass("77");
        // The update returns the info as stored, which must carry the new value.
        assertEquals("77", mgmt.updateDocMgrAdminProps(ci, info).getBcg_dae_signal_maxfiles_perPass());
        assertEquals("77", gatewayValue("bcg.dae.signal.maxfiles.perPass"));
    }

    @Test
    void publicApiSwitchIsStored() throws Exception {
        // The returned value is used twice: to check the bean's read, and to choose a value that
        // differs from it.
        String before = keep(0, "publicapi.xmlBasedApi");
        SystemAdminMgmt mgmt = systemAdmin();
        PublicApiInfo info = mgmt.getPublicApiInfo(ci);
        assertEquals(before, info.getPublicapi_xmlBasedApi());
        // Flips between "true" and "false". Any value other than "true", including null, becomes
        // "true", so the save always stores a change.
        info.setPublicapi_xmlBasedApi("true".equals(before) ? "false" : "true");
        assertEquals(info.getPublicapi_xmlBasedApi(), mgmt.savePublicApiInfo(ci, info).getPublicapi_xmlBasedApi());
    }

    @Test
    void publishingStatusFollowsTheDeliverySwitch() throws Exception {
        keep(0, "event.delivery.on");
        keep(0, "event.delivery.jms.queueName");
        SystemAdminMgmt mgmt = systemAdmin();
        PublishingInfo info = mgmt.getPublishingInfo(ci);
        info.setEvent_delivery_on("YES");
        info.setEvent_delivery_jms_queueName("EVENTS.OUT");
        PublishingInfo saved = mgmt.savePublishingInfo(ci, info);
        // After event.delivery.on is saved as "YES", the returned info reports delivery as on.
        assertTrue(saved.getEventDeliveryStatus());
        assertEquals("EVENTS.OUT", gatewayValue("event.delivery.jms.queueName"));
    }

    @Test
    void summaryIntervalIsStored() throws Exception {
        keep(0, "event.summary.processingInterval");
        SystemAdminMgmt mgmt = systemAdmin();
        // A fresh info with only the interval set is enough for saveProcessingInterval.
        SummaryServiceInfo info = new SummaryServiceInfo();
        info.setProcessingInterval("15");
        assertEquals("15", mgmt.saveProcessingInterval(ci, info).getProcessingInterval());
        assertEquals("15", mgmt.getSummaryServiceInfo(ci).getProcessingInterval());
    }

    @Test
    void containerAuthChangeReloadsTheConsoleSettings() throws Exception {
        // Both the component 1 and the component 0 rows are kept, so whichever row the update
        // writes is restored afterwards.
        String before = keep(1, "bcg.ldap.containerauth");
        keep(0, "bcg.ldap.containerauth");
        // Same flip as in the public API test, so the update always stores a different value.
        String other = "true".equals(before) ? "false" : "true";
        ContainerAuthConfigMgmt mgmt = (ContainerAuthConfigMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CONTAINER_AUTH_MGMT);
        ContainerAuthConfigInfo info = mgmt.getContainerAuthAdminProps(ci);
        assertEquals(before, info.getBcg_ldap_containerauth());
        info.setBcg_ldap_containerauth(other);
        info.setUpdateHubadminPassword("true");
        ContainerAuthConfigInfo stored = mgmt.updateContainerAuthAdminProps(ci, info);
        assertEquals(other, stored.getBcg_ldap_containerauth());
        assertEquals("true", stored.getUpdateHubadminPassword());
        // Without any call from the test to reload it, the ConsoleProperties singleton already
        // reports the new value once the update returns.
        assertEquals(other, ConsoleProperties.getInstance().getProp("bcg.ldap.containerauth"));
    }

    @Test
    void ipRestrictionsAreReplacedInTheirOrder() throws Exception {
        SystemAdminMgmt mgmt = systemAdmin();
        // The current list is posted back in the finally block, which replaces whatever the test
        // left.
        List before = mgmt.getRestrictIPPatternList(ci);
        try {
            List list = new ArrayList();
            // The arguments are pattern, permission and order; order 0 must come back first.
            list.add(restriction("10.99.1.*", 0, 0));
            list.add(restriction("10.99.*", 1, 1));
            List stored = mgmt.updateRestrictIPPatternList(ci, list);
            assertEquals(2, stored.size());
            assertEquals("10.99.1.*", ((IPRestrictorInfo) stored.get(0)).getIpPattern());
            assertEquals(Integer.valueOf(1), ((IPRestrictorInfo) stored.get(1)).getPermission());
            // a row left out of the posted list is deleted
            list.remove(0);
            // With the first entry removed, the posted list holds one row, and the stored list
            // shrinks to match.
            assertEquals(1, mgmt.updateRestrictIPPatternList(ci, list).size());
        } finally {
            mgmt.updateRestrictIPPatternList(ci, before);
        }
    }

    /**
     * Boxes the permission and order ints into the Integer fields that IPRestrictorInfo holds.
     */
    private static IPRestrictorInfo restriction(String pattern, int permission, int order) {
        IPRestrictorInfo info = new IPRestrictorInfo();
        info.setIpPattern(pattern);
        info.setPermission(Integer.valueOf(permission));
        info.setIpPatternOrder(Integer.valueOf(order));
        return info;
    }
}
