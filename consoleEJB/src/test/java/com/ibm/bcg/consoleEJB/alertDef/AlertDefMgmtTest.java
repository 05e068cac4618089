/*
 * Inserts one partner, routing object, reference and contact under id 99802 once, then runs each
 * test through the remote AlertDefMgmt. Results are checked through the bean and also directly, by
 * plain SQL and by calling the PR_ALERTS_AH2 procedure. Alerts named alerttest% are removed after
 * each test. The fixed rows are removed once at the end, and also before setup, so leftovers from
 * an aborted run do not block the inserts.
 */
package com.ibm.bcg.consoleEJB.alertDef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB.AlertDefMgmt;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The alert screens' back end as the console reaches it (MgmtFactory -> AlertDefMgmtBean ->
 * AlertDefMgmtService -> AlertDefDB), checked through the procedures the alert engine itself
 * calls (bcg alerts.sql), so an alert saved in the console is the one the engine fires.
 */
class AlertDefMgmtTest {

    /**
     * Empty ClientInfo passed on every bean call.
     */
    private static final ClientInfo ci = new ClientInfo();
    /**
     * Contact id the database assigned; read back by name because the insert does not set it.
     */
    private static int contactId;

    @BeforeAll
    static void setUp() throws Exception {
        ConsoleTestHost.bindDataSource();
        // Runs the teardown first so the inserts below do not collide with rows a failed run left
        // behind.
        cleanUp();
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (?, ?)", 99802, "alerttest-partner");
        // Its code ALERTTEST_PROC is what the volume test expects as the alert's process code.
        sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES (?, ?, ?, ?, ?)",
                99802, "alerttest", "ALERTTEST_PROC", "1.0", "PROCESS");
        // the alert names its document type by the context (ref) its page lists
        sql("INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID) VALUES (?, ?)", 99802, 99802);
        sql("INSERT INTO PR_CONTACT (PARTNERID, PARTNERNAME, NAME1, EMAIL) VALUES (?, ?, ?, ?)", 99802, "alerttest-partner",
                "alerttest", "alerttest@example.com");
        // First row of the one-column result, the only contact named alerttest.
        contactId = ((Number) query("SELECT CONTACTID FROM PR_CONTACT WHERE NAME1 = 'alerttest'").get(0)).intValue();
    }

    @AfterEach
    void removeAlerts() throws Exception {
        // Contact links go first, selected through the alerts they point to while those still
        // exist.
        sql("DELETE FROM PR_ALERT_CONTACT WHERE ALERTID IN (SELECT ALERTID FROM PR_ALERT WHERE ALERTNAME LIKE ?)", "alerttest%");
        sql("DELETE FROM PR_ALERT WHERE ALERTNAME LIKE ?", "alerttest%");
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Rows are removed in the reverse of their insert order, each referring row before the row
        // it names.
        sql("DELETE FROM PR_ALERT WHERE ALERTNAME LIKE ?", "alerttest%");
        sql("DELETE FROM PR_CONTACT WHERE NAME1 = ?", "alerttest");
        sql("DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJREFID = ?", 99802);
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID = ?", 99802);
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID = ?", 99802);
    }

    /**
     * Binds each argument by its 1-based position in the order given.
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
     * Collects the first column of every row, in result order.
     */
    private static List<Object> query(String sql) throws Exception {
        List<Object> first = new ArrayList<>();
        try (Connection c = DBManager.getConnection(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                first.add(rs.getObject(1));
            }
        }
        return first;
    }

    /** The names of the alerts the alert engine finds for an event (PR_ALERTS_AH2). */
    private static List<String> engineAlerts(String eventCode, Integer partner) throws Exception {
        List<String> names = new ArrayList<>();
        // The procedure takes an INTEGER out parameter first, then the event code, the partner
        // (may be null) and a null fourth argument; alert names come from the ALERTNAME column.
        try (Connection c = DBManager.getConnection(); CallableStatement cs = c.prepareCall("{call PR_ALERTS_AH2(?, ?, ?, ?)}")) {
            cs.registerOutParameter(1, java.sql.Types.INTEGER);
            cs.setString(2, eventCode);
            cs.setObject(3, partner);
            cs.setObject(4, null);
            try (ResultSet rs = cs.executeQuery()) {
                while (rs.next()) {
                    names.add(rs.getString("ALERTNAME"));
                }
            }
        }
        return names;
    }

    private static EventAlertDef eventAlert(String name, String code) {
        EventAlertDef a = new EventAlertDef();
        a.setAlertName(name);
        a.setEventCode(code);
        a.setEnabledFlg(true);
        a.setAlertOwnerPartnerId(99802);
        a.setTriggerPartnerId(99802);
        AlertNotification n = new AlertNotification();
        n.setDeliveryMode(1);
        ContactInfo contact = new ContactInfo();
        contact.setContactId(contactId);
        n.setSubscriberList(List.of(contact));
        a.setAlertNotification(n);
        return a;
    }

    @Test
    void eventAlertMadeInTheConsoleIsTheOneTheEngineFires() throws Exception {
        AlertDefMgmt mgmt = (AlertDefMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ALERTDEF_MGMT);
        // Saved with code 998501, but the engine is asked for BCG998501; that finds it for partner
        // 99802, while partner 12345 finds nothing.
        EventAlertDef created = mgmt.createEventAlert(ci, eventAlert("alerttest-event", "998501"));
        Integer id = created.getAlertDefId();
        // The trigger partner's name is filled in from the PR_PARTNER row inserted in setup.
        assertEquals("alerttest-partner", created.getTriggerPartnerName());
        assertTrue(created.getSubscribedContactsFlg());
        assertEquals(List.of("alerttest-event"), engineAlerts("BCG998501", 99802));
        assertTrue(engineAlerts("BCG998501", 12345).isEmpty());
        assertEquals(List.of(contactId), mgmt.findAlertSubscribers(ci, id).stream()
                .map(c -> ((ContactInfo) c).getContactId()).collect(Collectors.toList()));

        // disabled in the console (AlertEnableAction): the engine no longer fires it
        EventAlertDef read = (EventAlertDef) mgmt.findEventAlertDef(ci, id);
        // No batch count was set on the notification, and it reads back as 0.
        assertEquals(0, read.getAlertNotification().getBatchCount().intValue());
        read.setEnabledFlg(false);
        mgmt.updateEventAlert(ci, read);
        // Once disabled the engine skips it, yet its one subscriber link stays.
        assertTrue(engineAlerts("BCG998501", 99802).isEmpty());
        assertEquals(1, mgmt.findAlertSubscribers(ci, id).size());

        // the list screen's search: enabled alerts by name
        PagingInfo paging = new PagingInfo(2, 6);
        // With status "true" nothing matches, since the only alerttest alert is now disabled; an
        // empty status drops that filter and the total becomes 1.
        paging.searchCols[0] = new SearchColInfo("alertName", "alerttest");
        paging.searchCols[1] = new SearchColInfo("alertStatus", "true");
        paging.pageSizeNbr = 10;
        assertTrue(mgmt.findAlerts(ci, paging).results.isEmpty());
        paging.searchCols[1] = new SearchColInfo("alertStatus", "");
        ResultsList all = mgmt.findAlerts(ci, paging);
        assertEquals(1, all.pagingInfo.totalRowsNbr.intValue());

        // The contact is linked to exactly this one alert until the delete, which also removes its
        // PR_ALERT_CONTACT rows.
        assertEquals(1, mgmt.findContactAlerts(ci, contactId).size());
        mgmt.deleteAlertDef(ci, id);
        assertNull(mgmt.findEventAlertDef(ci, id));
        assertTrue(query("SELECT ALERTID FROM PR_ALERT_CONTACT WHERE ALERTID = " + id).isEmpty());
    }

    @Test
    void volumeAlertCountsTheDocumentTypeOfItsRoutingObject() throws Exception {
        AlertDefMgmt mgmt = (AlertDefMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ALERTDEF_MGMT);
        VolumeAlertDef v = new VolumeAlertDef();
        v.setAlertName("alerttest-volume");
        v.setEnabledFlg(true);
        v.setAlertOwnerPartnerId(99802);
        v.setTriggerPartnerId(99802);
        // Ref 99802 points to routing object 99802, whose code ALERTTEST_PROC becomes the alert's
        // process code.
        v.setRefId(99802);
        v.setVolumeType("2");
        v.setRangeMin(1);
        v.setRangeMax(5);
        v.setFrequencyType(1);
        v.setDaysOfWeek("1,2,3");
        v.setAlertNotification(new AlertNotification());
        VolumeAlertDef created = mgmt.createVolumeAlert(ci, v);
        assertEquals("ALERTTEST_PROC", created.getProcessCd());
        // Read straight from PR_ALERT, which also proves the row was stored with ALERTTYPE 2.
        assertEquals(List.of("ALERTTEST_PROC"), query("SELECT PROCESSCD FROM PR_ALERT WHERE ALERTTYPE = 2 AND ALERTNAME = 'alerttest-volume'"));
        // A volume alert's id is not returned by the event-alert lookup.
        assertTrue(mgmt.findEventAlertDef(ci, created.getAlertDefId()) == null);
        assertEquals("1,2,3", ((VolumeAlertDef) mgmt.findVolumeAlertDef(ci, created.getAlertDefId())).getDaysOfWeek());
        // Partner 99802 with 2 as the last argument finds only this alert.
        assertEquals(1, mgmt.findAlerts(ci, 99802, null, 2).size());
    }

    @Test
    void refusesADuplicateNameAndAnUnknownAlert() throws Exception {
        AlertDefMgmt mgmt = (AlertDefMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ALERTDEF_MGMT);
        mgmt.createEventAlert(ci, eventAlert("alerttest-dup", "998502"));
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class,
                () -> mgmt.createEventAlert(ci, eventAlert(" ALERTTEST-DUP ", "998503")));
        assertEquals(2, e.getType());
        EventAlertDef missing = eventAlert("alerttest-missing", "998502");
        // No alert has id -1, so both update and delete fail with type 3.
        missing.setAlertDefId(-1);
        e = assertThrows(VCDatabaseProcException.class, () -> mgmt.updateEventAlert(ci, missing));
        assertEquals(3, e.getType());
        e = assertThrows(VCDatabaseProcException.class, () -> mgmt.deleteAlertDef(ci, -1));
        assertEquals(3, e.getType());
        // Asked for code 998503 with no partner, the engine returns nothing after the refused
        // create.
        assertTrue(engineAlerts("998503", null).isEmpty());
    }
}
