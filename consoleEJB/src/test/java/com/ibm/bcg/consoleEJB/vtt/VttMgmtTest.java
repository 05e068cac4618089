/*
 * Integration test that binds the console data source and seeds three LG_VTP_STATUS rows, two with
 * STATUSFLG 0 and one with 1, under the business id 'vtttest-duns'. It then drives the VTT
 * management interface from MgmtFactory. The first test changes those rows in sequence: it answers
 * one open process, deletes the other, and expects a second delete to fail. The second test needs
 * no rows and checks how a service header is built from a DTD name.
 */
package com.ibm.bcg.consoleEJB.vtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.vtt.vttMgmtEJB.VttMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The virtual test partner's back end as the console reaches it (MgmtFactory -> VttMgmtBean ->
 * VttMgmtService -> VttDB), over the processes the event engine logs for it and the gateway's
 * RosettaNet PIP definitions (rosettanet.sql's 3A4 V02.02).
 */
class VttMgmtTest {

    /**
     * One default-built ClientInfo is passed to every management call.
     */
    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void setUp() throws Exception {
        // Must run before cleanUp, because every statement gets its connection from DBManager.
        ConsoleTestHost.bindDataSource();
        // Clears rows left by an interrupted run, so the inserts below are the only 'vtttest-'
        // rows.
        cleanUp();
        // two processes await their answer, one has it
        sql("INSERT INTO LG_VTP_STATUS (INITBUSINESSID, PROCESSINSTANCEID, STATUSFLG) VALUES"
                + " ('vtttest-duns', 'vtttest-pi1', 0), ('vtttest-duns', 'vtttest-pi2', 0), ('vtttest-duns', 'vtttest-pi3', 1)");
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Matches on business id, so all three seeded rows go whatever their status flag.
        sql("DELETE FROM LG_VTP_STATUS WHERE INITBUSINESSID = 'vtttest-duns'");
    }

    private static void sql(String sql) throws Exception {
        // Each statement gets a new connection, and try-with-resources closes the statement and
        // the connection.
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    private static VttMgmt mgmt() throws Exception {
        // Each call asks the factory for the instance again, so a test holds no reference between
        // steps.
        return (VttMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.VTT_MGMT);
    }

    private static List<String> open() throws Exception {
        // The list holds every open process in the database, so filtering on the 'vtttest-' prefix
        // keeps other rows out of the equality checks. The STATUSFLG 1 row (pi3) is expected never
        // to appear.
        return ((List<?>) mgmt().findVttProcesses(ci)).stream().map(p -> ((VttProcess) p).getProcessInstanceId())
                .filter(id -> id.startsWith("vtttest-")).collect(Collectors.toList());
    }

    @Test
    void openProcessesAreAnsweredOrDeleted() throws Exception {
        assertEquals(List.of("vtttest-pi1", "vtttest-pi2"), open());
        // Answering pi1 is expected to remove it from the open list, leaving [vtttest-pi2].
        mgmt().spoofRequestAck(ci, "vtttest-duns", "vtttest-pi1");
        assertEquals(List.of("vtttest-pi2"), open());

        // The chorId needed by deleteVttProcess is read from the listed process rather than the
        // fixture.
        VttProcess pi2 = (VttProcess) mgmt().findVttProcesses(ci).stream()
                .filter(p -> "vtttest-pi2".equals(((VttProcess) p).getProcessInstanceId())).findFirst().get();
        mgmt().deleteVttProcess(ci, pi2.getChorId(), "vtttest-duns", "vtttest-pi2");
        assertEquals(List.of(), open());
        // Deleting a process that is already gone must raise VCDatabaseProcException, and the test
        // expects its type to be 3.
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class,
                () -> mgmt().deleteVttProcess(ci, pi2.getChorId(), "vtttest-duns", "vtttest-pi2"));
        assertEquals(3, e.getType());
    }

    @Test
    void serviceHeaderOfAnUploadComesFromThePipDefinition() throws Exception {
        // A full URL is passed, so only the file name's PIP, version and document parts are
        // expected to matter.
        ServiceHeader h = mgmt().buildServiceHeader(ci, "http://example.org/3A4_MS_V02_02_PurchaseOrderRequest.dtd", false);
        assertEquals("Pip3A4PurchaseOrderRequest Buyer/Buyer Service -> Seller/Seller Service", h.rootTag + " " + h.frole + "/"
                + h.fservice + " -> " + h.trole + "/" + h.tservice);
        assertEquals("Request Purchase Order", h.activity);
        // The generated instance id is expected to be exactly 32 characters.
        assertEquals(32, h.instanceId.length());
        // a PIP version or a document this gateway does not define
        assertNull(mgmt().buildServiceHeader(ci, "3A4_MS_V01_00_PurchaseOrderRequest.dtd", false));
        assertNull(mgmt().buildServiceHeader(ci, "3A4_MS_V02_02_PurchaseOrderCancellation.dtd", false));
    }
}
