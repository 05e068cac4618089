/*
 * Exercises the gateway, receiver, handler and destination type management interfaces that
 * MgmtFactory hands out, against the data source ConsoleTestHost binds. Every row a test creates
 * has a name or class name starting with g11test, and removeTestRows deletes those rows after each
 * test, with child tables cleared before the tables they point at. Each call receives the shared
 * ClientInfo. Refusals by the database layer are checked through the type of
 * VCDatabaseProcException via rc. Refusals by field validation are checked through the event code
 * of a VCBaseException.
 */
package com.ibm.bcg.consoleEJB.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB.DestinationTypeMgmt;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmt;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB.HandlerMgmt;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB.ReceiverMgmt;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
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
 * The gateway, receiver and destination type screens' back end as the console reaches it:
 * MgmtFactory -> XxxMgmtBean -> XxxMgmtService -> XxxDB -> the gateway's own tables
 * (delivery.sql, receivers.sql, console-gateway.sql).
 */
class GatewayAreaMgmtTest {

    /**
     * A default ClientInfo, shared by every call in the class and never filled in.
     */
    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void startHost() throws Exception {
        // Runs once before any test, so both the MgmtFactory instances and the InitialContext
        // lookup in removeTestRows can resolve the data source.
        ConsoleTestHost.bindDataSource();
    }

    @AfterEach
    void removeTestRows() throws Exception {
        // Looks up the JNDI name DBManager uses, so cleanup reaches the same database the beans
        // wrote to.
        DataSource ds = (DataSource) new InitialContext().lookup(DBManager.DATASOURCE_JNDI_NAME);
        try (Connection c = ds.getConnection()) {
            // Attribute and default gateway rows are found through their gateway's id, so they
            // must go before PR_GATEWAY; after that delete the subqueries would match nothing and
            // leave them behind.
            c.createStatement().executeUpdate("DELETE FROM PR_GWYATTR WHERE GATEWAYID IN"
                    + " (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 'g11test%')");
            c.createStatement().executeUpdate("DELETE FROM PR_DEFAULTGATEWAY WHERE GATEWAYID IN"
                    + " (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 'g11test%')");
            c.createStatement().executeUpdate("DELETE FROM PR_GATEWAY WHERE GATEWAYNAME LIKE 'g11test%'");
            c.createStatement().executeUpdate("DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGNAME LIKE 'g11test%'");
            c.createStatement().executeUpdate("DELETE FROM PR_DESTTYPE WHERE DESTNAME LIKE 'g11test%'");
            // The handler cross-reference rows are removed before CF_HANDLER for the same reason,
            // and test handlers are matched by class name because importListUseAndRemoveHandler
            // names its class g11test.StampHandler.
            c.createStatement().executeUpdate("DELETE FROM CF_GWYHANDLER_XREF WHERE HANDLERID IN"
                    + " (SELECT HANDLERID FROM CF_HANDLER WHERE CLASSNAME LIKE 'g11test%')");
            c.createStatement().executeUpdate("DELETE FROM CF_HANDLERTYPE_XREF WHERE HANDLERID IN"
                    + " (SELECT HANDLERID FROM CF_HANDLER WHERE CLASSNAME LIKE 'g11test%')");
            c.createStatement().executeUpdate("DELETE FROM CF_HANDLER WHERE CLASSNAME LIKE 'g11test%'");
        }
    }

    /**
     * Asks MgmtFactory for an instance on every use rather than keeping one across tests.
     */
    private static GatewayMgmt gateways() throws Exception {
        return (GatewayMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.GATEWAY_MGMT);
    }

    private static ReceiverMgmt receivers() throws Exception {
        return (ReceiverMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.RECEIVER_MGMT);
    }

    private static DestinationTypeMgmt destTypes() throws Exception {
        return (DestinationTypeMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.DESTINATION_TYPE_MGMT);
    }

    /**
     * Casts without a check, so an exception of another class fails the test with
     * ClassCastException instead of a wrong code.
     */
    private static int rc(Exception e) {
        return ((VCDatabaseProcException) e).getType();
    }

    /**
     * Builds a gateway for partner 1 on transport 6 with a single SERVERIP attribute;
     * createListEditAndDeleteGateway expects transport 6 to come back named "File Directory".
     */
    private static GatewayInfo newGateway(String name) {
        GatewayInfo gw = new GatewayInfo();
        gw.setGatewayName(name);
        gw.setPartnerId("1");
        gw.setTransportId(Integer.valueOf(6));
        gw.setTargetURL("file:/tmp/bcg/g11test/");
        gw.setEnabledFlg(true);
        TransportAttrInfo attr = new TransportAttrInfo();
        attr.setName("bcg.gateway.SERVERIP");
        attr.setValue("127.0.0.1");
        // A raw Vector, because the tests read the attribute list back by index and cast each
        // element.
        gw.setGatewayAttrList(new Vector(List.of(attr)));
        return gw;
    }

    @Test
    void createListEditAndDeleteGateway() throws Exception {
        GatewayInfo created = gateways().createGateway(ci, newGateway("g11testFiles"));
        assertEquals("File Directory", created.getTransportTypeName());
        assertEquals("127.0.0.1", ((TransportAttrInfo) created.getGatewayAttrList().get(0)).getValue());
        // Lists the gateways of partner 1, the partner newGateway assigns.
        List list = gateways().findGateways(ci, Integer.valueOf(1));
        assertTrue(list.stream().anyMatch(g -> ((GatewayInfo) g).getGatewayId().equals(created.getGatewayId())));

        created.setTargetURL("file:/tmp/bcg/g11test2/");
        created.setPassword("secret");
        GatewayInfo edited = gateways().updateGateway(ci, created);
        assertEquals("file:/tmp/bcg/g11test2/", edited.getTargetURL());
        assertEquals("secret", edited.getPassword());
        // After a single update of a freshly created gateway, the timestamp the test expects is 2.
        assertEquals(2, edited.getTimeStamp());

        gateways().deleteGateway(ci, created.getGatewayId());
        // After the delete, findGateway returns null rather than throwing; only the second delete
        // is refused, with type 3.
        assertNull(gateways().findGateway(ci, created.getGatewayId()));
        assertEquals(3, rc(assertThrows(VCDatabaseProcException.class, () -> gateways().deleteGateway(ci, created.getGatewayId()))));
    }

    @Test
    void enableDisableOnlineOffline() throws Exception {
        Integer id = gateways().createGateway(ci, newGateway("g11testState")).getGatewayId();
        // Enable and disable take just the id and return the updated gateway, so the flag can be
        // checked on the result.
        assertFalse(gateways().disableGateway(ci, id).getEnabledFlg());
        assertTrue(gateways().enableGateway(ci, id).getEnabledFlg());
        GatewayInfo gw = gateways().findGateway(ci, id);
        // Online and offline take the whole GatewayInfo, fetched here, rather than an id.
        assertTrue(gateways().offline(ci, gw).getOfflineFlg());
        assertFalse(gateways().online(ci, gw).getOfflineFlg());
        // No gateway has id -5, so enabling it is refused with type 3.
        assertEquals(3, rc(assertThrows(VCDatabaseProcException.class, () -> gateways().enableGateway(ci, Integer.valueOf(-5)))));
    }

    @Test
    void gatewayRulesRefuseDuplicatesStaleEditsAndMissingFields() throws Exception {
        GatewayInfo first = gateways().createGateway(ci, newGateway("g11testDup"));
        // A second gateway with the same name is refused with type 2.
        assertEquals(2, rc(assertThrows(VCDatabaseProcException.class, () -> gateways().createGateway(ci, newGateway("g11testDup")))));
        // Both copies are read at the same version; updating the second one moves the stored
        // timestamp on, so the older copy is then refused with type 4.
        GatewayInfo stale = gateways().findGateway(ci, first.getGatewayId());
        gateways().updateGateway(ci, gateways().findGateway(ci, first.getGatewayId()));
        assertEquals(4, rc(assertThrows(VCDatabaseProcException.class, () -> gateways().updateGateway(ci, stale))));
        // A name of a single space fails the service's field check and raises VCBaseException with
        // GATEWAY_FIELDS_REQUIRED, not a database type.
        GatewayInfo noName = newGateway(" ");
        VCBaseException e = assertThrows(VCBaseException.class, () -> gateways().createGateway(ci, noName));
        assertEquals(GatewayMgmtService.GATEWAY_FIELDS_REQUIRED, e.getEvent().eventCode.intValue());
    }

    @Test
    void setDefaultGatewayPerDestinationTypeOncePerPartner() throws Exception {
        Integer first = gateways().createGateway(ci, newGateway("g11testDefault1")).getGatewayId();
        Integer second = gateways().createGateway(ci, newGateway("g11testDefault2")).getGatewayId();
        // A default gateway for partner 1 and destination type 2, first pointing at the first
        // gateway.
        DefaultGatewayInfo d = new DefaultGatewayInfo();
        d.setPartnerId(Integer.valueOf(1));
        d.setDestTypeId(Integer.valueOf(2));
        d.setGatewayId(first);
        Integer id = gateways().addDefaultGateway(ci, d).getDefaultGatewayId();
        // The same partner and destination type pair a second time is refused with type 2.
        assertEquals(2, rc(assertThrows(VCDatabaseProcException.class, () -> gateways().addDefaultGateway(ci, d))));
        // The same object is reused for the update: it gets the id just returned, now points at
        // the second gateway and is sent with a null row timestamp.
        d.setDefaultGatewayId(id);
        d.setGatewayId(second);
        d.setRowTS(null);
        gateways().updateDefaultGateway(ci, d);
        DefaultGatewayInfo found = (DefaultGatewayInfo) gateways().findDefaultGateways(ci, Integer.valueOf(1), second).get(0);
        // Destination type 2 is expected to be named "Test".
        assertEquals("Test", found.getDestinationTypeName());
        // Deleting a gateway also removes the default gateway rows that point at it, so the lookup
        // comes back empty.
        gateways().deleteGateway(ci, second);
        assertTrue(gateways().findDefaultGateways(ci, Integer.valueOf(1), second).isEmpty());
    }

    @Test
    void gatewayTransportsAreThoseWithASender() throws Exception {
        // Gateway transports are expected to include FTP but not FileDirectory, while the receiver
        // transport list in receiverRulesRefuseDuplicatesAndMissingTransport does include
        // FileDirectory.
        List types = gateways().findGatewayTransportTypes(ci);
        assertTrue(types.stream().anyMatch(t -> "FTP".equals(((TransportTypeInfo) t).getTransportTypeName())));
        assertTrue(types.stream().noneMatch(t -> "FileDirectory".equals(((TransportTypeInfo) t).getTransportTypeName())));
    }

    /**
     * Transport type 101 and destination type 1 are passed as strings;
     * createListEditAndDeleteReceiver expects them back as transport id 101 and destination type
     * name "Production".
     */
    private static ReceiverInfo newReceiver(String name) {
        ReceiverInfo r = new ReceiverInfo();
        r.setReceiverName(name);
        r.setTransportTypeId("101");
        r.setDestTypeId("1");
        r.setTargetURL("file:///tmp/bcg/g11test");
        r.setPollInt(5000);
        r.setStatusCd(1);
        return r;
    }

    @Test
    void createListEditAndDeleteReceiver() throws Exception {
        ReceiverInfo created = receivers().createReceiver(ci, newReceiver("g11testDir"));
        assertEquals(101, created.getTransportId());
        assertEquals("Production", created.getDestTypeName());
        assertTrue(receivers().findReceivers(ci).stream()
                .anyMatch(r -> ((ReceiverInfo) r).getReceiverId().equals(created.getReceiverId())));

        created.setStatusCd(0);
        // The update is sent with false as its third argument; the test expects the new status 0
        // and an unchanged poll interval of 5000.
        ReceiverInfo disabled = receivers().updateReceiver(ci, created, false);
        assertEquals(0, disabled.getStatusCd());
        assertEquals(5000, disabled.getPollInt());

        receivers().deleteReceiver(ci, created.getReceiverId());
        // Like gateways, a deleted receiver is looked up as null rather than as an exception.
        assertNull(receivers().findReceiver(ci, created.getReceiverId()));
    }

    @Test
    void receiverRulesRefuseDuplicatesAndMissingTransport() throws Exception {
        receivers().createReceiver(ci, newReceiver("g11testRDup"));
        assertEquals(2, rc(assertThrows(VCDatabaseProcException.class, () -> receivers().createReceiver(ci, newReceiver("g11testRDup")))));
        ReceiverInfo noTransport = newReceiver("g11testNoTransport");
        // A transport type id of -1 is refused by field validation with RECEIVER_FIELDS_REQUIRED.
        noTransport.setTransportTypeId("-1");
        VCBaseException e = assertThrows(VCBaseException.class, () -> receivers().createReceiver(ci, noTransport));
        assertEquals(com.ibm.bcg.consoleEJB.receiver.ReceiverMgmtService.RECEIVER_FIELDS_REQUIRED, e.getEvent().eventCode.intValue());
        // The receiver transport list is expected to contain FileDirectory.
        assertTrue(receivers().findReceiverTransportTypes(ci).stream()
                .anyMatch(t -> "FileDirectory".equals(((TransportTypeInfo) t).getTransportTypeName())));
    }

    private static HandlerMgmt handlers() throws Exception {
        return (HandlerMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.HANDLER_MGMT);
    }

    @Test
    void importListUseAndRemoveHandler() throws Exception {
        HandlerInfo h = new HandlerInfo();
        h.setHandlerClassName("g11test.StampHandler");
        h.setDescription("stamps");
        h.setHandlerType("GATEWAY.PREPROCESS");
        // The handler is created under 1002; it must be listed under 1002, absent under 1001, and
        // offered by getAvailHandlerList for its handler type.
        HandlerInfo created = handlers().createHandler(ci, 1002, h);
        assertTrue(handlers().findHandlers(ci, 1002).stream()
                .anyMatch(x -> ((HandlerInfo) x).getId().equals(created.getId())));
        assertTrue(handlers().findHandlers(ci, 1001).stream()
                .noneMatch(x -> ((HandlerInfo) x).getId().equals(created.getId())));
        assertTrue(gateways().getAvailHandlerList(ci, "GATEWAY.PREPROCESS").stream()
                .anyMatch(x -> ((HandlerInfo) x).getId().equals(created.getId())));
        // Importing the same class name again under 1002 is refused with type 2.
        assertEquals(2, rc(assertThrows(VCDatabaseProcException.class, () -> handlers().createHandler(ci, 1002, h))));

        GatewayInfo gw = newGateway("g11testHandled");
        // Attaching the handler as a pre-handler links it to the gateway, so findComponentNames
        // then returns that gateway's name.
        gw.setPreHandlerList(new Vector(List.of(created)));
        Integer gatewayId = gateways().createGateway(ci, gw).getGatewayId();
        assertEquals(List.of("g11testHandled"), handlers().findComponentNames(ci, 1002, created.getId()));
        assertEquals(created.getId(), ((HandlerInfo) gateways().findGateway(ci, gatewayId).getPreHandlerList().get(0)).getId());
        // A handler still used by a gateway can't be removed (type 5); once the gateway is deleted
        // the removal succeeds.
        assertEquals(5, rc(assertThrows(VCDatabaseProcException.class, () -> handlers().removeHandler(ci, 1002, created.getId()))));
        gateways().deleteGateway(ci, gatewayId);
        handlers().removeHandler(ci, 1002, created.getId());
        assertNull(handlers().findHandler(ci, 1002, created.getId()));
        // Id 1 under 1000 is not found, so removal is refused with type 3.
        assertEquals(3, rc(assertThrows(VCDatabaseProcException.class, () -> handlers().removeHandler(ci, 1000, Integer.valueOf(1)))));
    }

    @Test
    void createRenameDestinationTypeAndRefuseDuplicate() throws Exception {
        DestinationTypeInfo dt = new DestinationTypeInfo();
        dt.setDestinationTypeName("g11testStaging");
        // The created object carries the new id, so renaming it and calling update changes that
        // same row.
        DestinationTypeInfo created = destTypes().createDestinationType(ci, dt);
        created.setDestinationTypeName("g11testStaging2");
        destTypes().updateDestinationType(ci, created);
        assertEquals("g11testStaging2", destTypes().findDestinationType(ci, created.getDestinationTypeId()).getDestinationTypeName());
        DestinationTypeInfo dup = new DestinationTypeInfo();
        // "Production" already exists as a destination type, as the receiver test shows, so
        // creating it again is refused with type 2.
        dup.setDestinationTypeName("Production");
        assertEquals(2, rc(assertThrows(VCDatabaseProcException.class, () -> destTypes().createDestinationType(ci, dup))));
    }
}
