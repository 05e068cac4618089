/*
 * Tests user-defined transport types and the global transport attributes through the gateway,
 * receiver and transport-type management beans. Every row a test creates carries a name beginning
 * with t11test, and removeTestRows deletes those rows after each test. The tests use transport id
 * 16 both as the FTP scripting transport and as the transport whose deletion is refused with type
 * 3. A transport still used by a receiver must not be deleted either.
 */
package com.ibm.bcg.consoleEJB.transportType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportInfo;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmt;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB.ReceiverMgmt;
import com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB.TransportTypeMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.sql.Connection;
import java.util.List;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User-defined transports and the transports' global attributes as the console reaches them:
 * MgmtFactory -> Gateway/Receiver/TransportTypeMgmtBean -> services -> TransportTypeDB ->
 * PR_TRANSPORT and PR_TRANSPORT_GLOBAL_ATTR.
 */
class TransportTypeMgmtTest {

    /**
     * One default ClientInfo is shared by every bean call.
     */
    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @AfterEach
    void removeTestRows() throws Exception {
        // Looks up the data source through JNDI under DBManager's name, which the class-wide
        // binding makes available.
        DataSource ds = (DataSource) new InitialContext().lookup(DBManager.DATASOURCE_JNDI_NAME);
        try (Connection c = ds.getConnection()) {
            // Child rows go before their parents. The subqueries for gateway and transport
            // attributes select by the parent's t11test name, so deleting the parents first would
            // leave those attribute rows behind.
            c.createStatement().executeUpdate("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 't11test%'");
            c.createStatement().executeUpdate("DELETE FROM PR_GWYATTR WHERE GATEWAYID IN"
                    + " (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 't11test%')");
            c.createStatement().executeUpdate("DELETE FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 't11test%'");
            c.createStatement().executeUpdate("DELETE FROM PR_TRANSPORTATTR WHERE TRANSPORTID IN"
                    + " (SELECT TRANSPORTID FROM PR_TRANSPORT WHERE TRANSPORTTYPE LIKE 't11test%')");
            c.createStatement().executeUpdate("DELETE FROM PR_TRANSPORT WHERE TRANSPORTTYPE LIKE 't11test%'");
        }
    }

    private static GatewayMgmt gateways() throws Exception {
        return (GatewayMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.GATEWAY_MGMT);
    }

    private static ReceiverMgmt receivers() throws Exception {
        return (ReceiverMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.RECEIVER_MGMT);
    }

    private static TransportTypeMgmt transports() throws Exception {
        return (TransportTypeMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.TRANSPORT_TYPE_MGMT);
    }

    /**
     * Builds a gateway-side definition with a fixed t11test sender class and a single attribute
     * holding "7". The attribute name is a parameter so that updates can replace it.
     */
    private static TransportInfo gatewayDefinition(String name, String attrName) {
        TransportInfo t = new TransportInfo();
        t.setTransportTypeName(name);
        t.setGatewayClassName("t11test.Sender");
        t.setTransportTypeDesc("uploaded");
        TransportAttrInfo attr = new TransportAttrInfo();
        attr.setName(attrName);
        attr.setValue("7");
        t.setOriginalTransportAttributes(new Vector(List.of(attr)));
        return t;
    }

    /**
     * Compares with name.equals, so an entry with a null type name is skipped rather than
     * throwing. Returns the first match or null.
     */
    private static TransportTypeInfo find(List types, String name) {
        for (int i = 0; i < types.size(); i++) {
            if (name.equals(((TransportTypeInfo) types.get(i)).getTransportTypeName())) {
                return (TransportTypeInfo) types.get(i);
            }
        }
        return null;
    }

    @Test
    void gatewayTransportUploadedReplacedAndDeleted() throws Exception {
        TransportInfo created = gateways().createTransportType(ci, gatewayDefinition("t11testGw", "bcg.gateway.HOST"));
        TransportTypeInfo listed = find(gateways().getUserDefinedTransportTypes(ci), "t11testGw");
        // The id returned by create and the id in the user-defined list must match.
        assertEquals(created.getTransportId(), listed.getTransportTypeId());
        assertEquals("t11test.Sender", listed.getClassName());
        assertTrue(find(gateways().findGatewayTransportTypes(ci), "t11testGw") != null);
        // A gateway transport must not appear among the receiver's user-defined types.
        assertNull(find(receivers().getUserDefinedTransportTypes(ci), "t11testGw"));
        // A second create under an existing name returns null rather than throwing.
        assertNull(gateways().createTransportType(ci, gatewayDefinition("t11testGw", "bcg.gateway.HOST")));

        // The update posts PORT in place of HOST; the check below shows HOST is gone rather than
        // kept beside PORT.
        gateways().updateTransportType(ci, gatewayDefinition("t11testGw", "bcg.gateway.PORT"));
        List attrs = gateways().getTransportAttrs(ci, created);
        assertEquals(1, attrs.size());
        assertEquals("bcg.gateway.PORT", ((TransportAttrInfo) attrs.get(0)).getName());
        // The value "7" set on the definition comes back as the attribute's default value.
        assertEquals("7", ((TransportAttrInfo) attrs.get(0)).getDefaultValue());

        gateways().deleteTransportType(ci, listed);
        assertNull(find(gateways().getUserDefinedTransportTypes(ci), "t11testGw"));
    }

    @Test
    void transportInUseOrShippedIsNotDeleted() throws Exception {
        // This is the receiver package's TransportInfo, a different class from the gateway one
        // imported above.
        com.ibm.bcg.consoleEJB.receiver.TransportInfo def = new com.ibm.bcg.consoleEJB.receiver.TransportInfo();
        def.setTransportTypeName("t11testRcv");
        def.setTargetClassName("t11test.Receiver");
        int id = receivers().createTransportType(ci, def).getTransportId();
        assertTrue(find(receivers().findReceiverTransportTypes(ci), "t11testRcv") != null);
        ReceiverInfo target = new ReceiverInfo();
        target.setReceiverName("t11testTarget");
        target.setTransportId(id);
        target.setTargetURL("/tmp/bcg/t11test");
        // The receiver that makes this transport in use, so deleting it below must fail.
        receivers().createReceiver(ci, target);

        // The result holds two lists. The first lists the receivers using the transport by name;
        // the second is empty here.
        List users = transports().findObjectsByTransportId(ci, Integer.valueOf(id));
        assertEquals(List.of("t11testTarget"), users.get(0));
        assertTrue(((List) users.get(1)).isEmpty());
        VCBaseException inUse = assertThrows(VCBaseException.class, () -> transports().deleteTransportTypeInfo(ci, Integer.valueOf(id)));
        // Type 5 is the failure for a transport that a receiver still uses.
        assertEquals(5, ((VCDatabaseProcException) inUse).getType());
        // Id 16 is refused with type 3 even though no t11test row refers to it.
        VCBaseException shipped = assertThrows(VCBaseException.class, () -> transports().deleteTransportTypeInfo(ci, Integer.valueOf(16)));
        assertEquals(3, ((VCDatabaseProcException) shipped).getType());
        assertThrows(VCBaseException.class, () -> gateways().updateTransportType(ci, gatewayDefinition("FTPScriptingGateway", "x")));
        // A class name of one space is rejected on create, just as an unset one would be.
        def.setTargetClassName(" ");
        assertThrows(VCBaseException.class, () -> receivers().createTransportType(ci, def));
    }

    @Test
    void globalAttributeSavedOnItsTransport() throws Exception {
        String name = "bcg.target.transport.ftpscripting.maxqueueage";
        com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo attr = null;
        List all = receivers().getGlobalAttributes(ci);
        // Keeps the last match. If none matches, attr stays null and the test fails at the next
        // line.
        for (int i = 0; i < all.size(); i++) {
            if (name.equals(((com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo) all.get(i)).getName())) {
                attr = (com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo) all.get(i);
            }
        }
        String old = attr.getValue();
        try {
            attr.setValue("123000");
            // The shown name is changed, yet the check below finds the value under the real
            // property name, so the save does not key on the shown name.
            attr.setName("shown name");
            receivers().saveGlobalAttributes(ci, new Vector(List.of(attr)));
            // Saving fills in the attribute's transport id, 103.
            assertEquals(Integer.valueOf(103), attr.getTransportId());
            assertTrue(gateways().getGlobalAttributes(ci).stream().anyMatch(a -> name.equals(((TransportAttrInfo) a).getName())
                && "123000".equals(((TransportAttrInfo) a).getValue())));
        } finally {
            // Puts the old value back. The attribute still carries the shown name set above, which
            // the save ignored as well.
            attr.setValue(old);
            receivers().saveGlobalAttributes(ci, new Vector(List.of(attr)));
        }
    }

    @Test
    void ftpScriptGatewayKeepsTheSendersAttributeNames() throws Exception {
        TransportInfo ftpScripting = new TransportInfo();
        ftpScripting.setTransportId(Integer.valueOf(16));
        List attrs = gateways().getTransportAttrs(ci, ftpScripting);
        for (int i = 0; i < attrs.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) attrs.get(i);
            // Every attribute gets a made-up shown name; the script file is found by its NLS key
            // instead.
            attr.setName("shown " + i);
            if ("bcg.transport.SCRIPT_FILE".equals(attr.getName_NLSKey())) {
                attr.setValue("put %BCGFILE%");
            }
        }
        com.ibm.bcg.consoleEJB.gateway.GatewayInfo gw = new com.ibm.bcg.consoleEJB.gateway.GatewayInfo();
        gw.setGatewayName("t11testScript");
        gw.setPartnerId("1");
        gw.setTransportId(Integer.valueOf(16));
        // An empty target URL is accepted for this transport.
        gw.setTargetURL("");
        gw.setGatewayAttrList(new Vector(attrs));
        List saved = gateways().createGateway(ci, gw).getGatewayAttrList();
        // The saved list must keep the sender's name bcg.gateway.SCRIPT_FILE next to the transport
        // NLS key, whatever shown name was posted. The list's text is the failure message.
        assertTrue(saved.stream().anyMatch(a -> "bcg.gateway.SCRIPT_FILE".equals(((TransportAttrInfo) a).getName())
            && "bcg.transport.SCRIPT_FILE".equals(((TransportAttrInfo) a).getName_NLSKey())
            && "put %BCGFILE%".equals(((TransportAttrInfo) a).getValue())), saved.toString());
    }
}
