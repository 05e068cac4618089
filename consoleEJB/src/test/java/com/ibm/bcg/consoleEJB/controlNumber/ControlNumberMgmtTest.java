/*
 * Integration tests of EDI control numbers and the enveloper schedule, written through the console
 * management objects and read back through the enveloper's own classes. Before each test, leftover
 * rows are cleared and partners 99861 and 99862 are inserted; the rows are removed again after
 * each test. One connection, opened after the data source is bound, serves every enveloperNumbers
 * read and is closed after all tests. addPair stores a pair row directly, and setOwnNumbers writes
 * the sender's numbers through the management API. rc pulls the procedure error type, which tests
 * compare with 1 for a stale update and 3 for a missing row.
 */
package com.ibm.bcg.consoleEJB.controlNumber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.controlNumber.controlNumberMgmtEJB.ControlNumberMgmt;
import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;
import com.ibm.bcg.consoleEJB.enveScheduling.enveSchedulingMgmtEJB.EnveloperSchedulingMgmt;
import com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig;
import com.ibm.bcg.edi.server.util.BCGEDIControlNumbers;
import com.ibm.bcg.edi.server.util.BCGEnveloperSchedule;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The EDI control number and enveloper schedule screens' back end as the console reaches it
 * (MgmtFactory -> XxxMgmtBean -> XxxMgmtService -> XxxDB, console-edi.sql), checked through what
 * the enveloper reads: BCGEDIControlNumbers and BCGEDIEnveloperConfig.
 */
class ControlNumberMgmtTest {

    /**
     * Shared empty client info for every management call.
     */
    private static final ClientInfo ci = new ClientInfo();
    /**
     * FROM and TO are the partners inserted before each test and the pair that addPair stores.
     */
    private static final Integer FROM = Integer.valueOf(99861);
    private static final Integer TO = Integer.valueOf(99862);

    @BeforeAll
    static void startHost() throws Exception {
        // Binding comes first; the enveloper connection is taken from DBManager right after.
        ConsoleTestHost.bindDataSource();
        enveloper = DBManager.getConnection();
    }

    @BeforeEach
    void addPartners() throws Exception {
        // Clears leftovers so the fixed partner ids can be inserted.
        removeRows();
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN) VALUES (99861, 'cn9from', 'cn9from'),"
            + " (99862, 'cn9to', 'cn9to')");
    }

    @AfterEach
    void removeRows() throws Exception {
        // Pair rows and participant rows go before the partners they reference.
        sql("DELETE FROM CF_CONTROLNUM WHERE FROMPARTNERID IN (99861, 99862)");
        sql("DELETE FROM PR_CONTROLNUM WHERE PARTNERID IN (99861, 99862)");
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID IN (99861, 99862)");
    }

    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    private static ControlNumberMgmt numbers() throws Exception {
        return (ControlNumberMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CONTROLNUMBER_MGMT);
    }

    /** The enveloper's connection. */
    private static Connection enveloper;

    @AfterAll
    static void closeEnveloper() throws Exception {
        enveloper.close();
    }

    /** The pair's numbers as the enveloper reads them. */
    private static BCGEDIControlNumbers enveloperNumbers() throws Exception {
        // Builds a new reader on each call, so each check sees the numbers as stored at that
        // point.
        return new BCGEDIControlNumbers(FROM, TO, null, enveloper);
    }

    private static int rc(Exception e) {
        // assertThrows already guarantees the type, so the cast holds; getType is the code the
        // tests compare.
        return ((VCDatabaseProcException) e).getType();
    }

    private static ParticipantControlInfo setOwnNumbers(String interchange, String group) throws Exception {
        // Reads the current participant row and changes it, so the update sends back what was just
        // read; the transaction number is always set to "1".
        ParticipantControlInfo own = numbers().selectParticipantControlInfo(ci, FROM);
        own.setInterchangeControlNbr(interchange);
        own.setGroupControlNbr(group);
        own.setTransactionControlNbr("1");
        return numbers().updateParticipantControlInfo(ci, own);
    }

    /** A partner pair whose numbers the enveloper stored as it does after an interchange. */
    private static Integer addPair() throws Exception {
        // All three numbers are '41', which differs from every value the tests write.
        sql("INSERT INTO CF_CONTROLNUM (FROMPARTNERID, TOPARTNERID, INTCTLNUM, GRPCTLNUM, TXCTLNUM) VALUES"
            + " (99861, 99862, '41', '41', '41')");
        // The pair id is read back through the enveloper's class, not the console.
        return enveloperNumbers().getControlNumberId();
    }

    @Test
    void editParticipantNumbersIsWhereTheEnveloperStarts() throws Exception {
        ParticipantControlInfo none = numbers().selectParticipantControlInfo(ci, FROM);
        assertEquals("cn9from", none.getParticipantName());
        // A partner with no stored numbers yet reads as null.
        assertNull(none.getInterchangeControlNbr());

        // A non-numeric group number is stored and read back as given.
        ParticipantControlInfo saved = setOwnNumbers("100", "InC");

        assertEquals("InC", saved.getGroupControlNbr());
        BCGEDIControlNumbers read = enveloperNumbers();
        assertEquals("100", read.getTPInterchangeControlNumber(FROM));
        assertEquals("InC", read.getTPGroupControlNumber(FROM));
        assertTrue(numbers().findAllParticipantControlNumbers(ci).stream()
            .anyMatch(o -> FROM.equals(((ParticipantControlInfo) o).getParticipantId())));
        // Unknown partner 99863 raises type 3.
        assertEquals(3, rc(assertThrows(VCDatabaseProcException.class,
            () -> numbers().selectParticipantControlInfo(ci, Integer.valueOf(99863)))));
    }

    @Test
    void searchParticipantPairs() throws Exception {
        Integer id = addPair();
        PagingInfo paging = new PagingInfo(1, 3);
        paging.searchCols[0] = new SearchColInfo("fromPartnerId", FROM.toString());
        // toPartnerId is an empty string; with only the one pair stored, the search returns that
        // pair.
        paging.searchCols[1] = new SearchColInfo("toPartnerId", "");

        List pairs = numbers().selectParticipantPairControlInfoList(ci, paging).getResults();

        assertEquals(1, pairs.size());
        ParticipantPairControlInfo pair = (ParticipantPairControlInfo) pairs.get(0);
        assertEquals(id, pair.getControlNumberId());
        assertEquals(TO, pair.getToParticipantId());
        assertEquals("41", pair.getInterchangeControlNbr());
    }

    @Test
    void editPairNumbersIsWhatTheEnveloperUsesNext() throws Exception {
        ParticipantPairControlInfo pair = numbers().selectParticipantPairControlInfo(ci, addPair());
        pair.setInterchangeControlNbr("500");
        pair.setTransactionControlNbr("GnC");

        numbers().updateParticipantPairControlInfo(ci, pair);

        BCGEDIControlNumbers read = enveloperNumbers();
        assertEquals("500", read.getInterchangeControlNumber());
        assertEquals("GnC", read.getTransactionControlNumber());
        // the numbers were read before this change: the update of a stale read is refused
        pair.setInterchangeControlNbr("600");
        // The refused update leaves the stored "500" in place.
        assertEquals(1, rc(assertThrows(VCDatabaseProcException.class, () -> numbers().updateParticipantPairControlInfo(ci, pair))));
        assertEquals("500", enveloperNumbers().getInterchangeControlNumber());
    }

    @Test
    void resetPairStartsAgainFromTheSendersNumbers() throws Exception {
        Integer id = addPair();
        // The sender's numbers become 7 and 8 while the pair still holds 41. Reset copies them, so
        // the pair's interchange number goes from 41 to 7 and its group number from 41 to 8.
        setOwnNumbers("7", "8");

        ParticipantPairControlInfo reset = numbers().resetParticipantPairControlInfo(ci, id);

        assertEquals("7", reset.getInterchangeControlNbr());
        assertEquals("8", enveloperNumbers().getGroupControlNumber());
        // Pair id -1 does not exist and raises type 3.
        assertEquals(3, rc(assertThrows(VCDatabaseProcException.class,
            () -> numbers().resetParticipantPairControlInfo(ci, Integer.valueOf(-1)))));
    }

    @Test
    void enveloperScheduleIsTheOneTheEnveloperRuns() throws Exception {
        EnveloperSchedulingMgmt mgmt = (EnveloperSchedulingMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ENVELOPERSCHEDULING_MGMT);
        // The current settings are kept so finally can save them back.
        EnveloperSchedulingInfo before = mgmt.getEnveloperSchedulingInfo(ci);
        try {
            EnveloperSchedulingInfo info = mgmt.getEnveloperSchedulingInfo(ci);
            // A poll interval of "0" is read back as frequency 0.
            info.setBcg_enveloper_edi_schedule_POLLINTERVAL("0");
            info.setBcg_enveloper_edi_schedule_HOUROPT("2,14");
            info.setBcg_enveloper_edi_schedule_MINUTEOPT("30");
            info.setBcg_enveloper_edi_schedule_DAYOFWEEK("1,3");
            info.setBcg_enveloper_edi_schedule_BATCHMODE("true");
            info.setBcg_enveloper_edi_maxqueueage("600000");

            EnveloperSchedulingInfo saved = mgmt.saveEnveloperSchedulingInfo(ci, info);

            assertEquals("600000", saved.getBcg_enveloper_edi_maxqueueage());
            BCGEDIEnveloperConfig config = BCGEDIEnveloperConfig.getInstance();
            // getInstance returns one shared config; refreshing it makes the checks below see the
            // values just saved.
            config.refresh(new Message("310005", "", ""));
            BCGEnveloperSchedule schedule = config.getEnveloperSchedule();
            assertEquals("2,14", schedule.hours);
            assertEquals("30", schedule.minutes);
            assertEquals("1,3", schedule.weekDays);
            assertEquals(0, schedule.frequency);
            assertTrue(config.isBatchMode());
        } finally {
            // Deletes every bcg.enveloper.edi.% property, then saves the earlier settings again.
            sql("DELETE FROM DB_SYSPROPERTIES WHERE PROPNAME LIKE 'bcg.enveloper.edi.%'");
            mgmt.saveEnveloperSchedulingInfo(ci, before);
        }
    }
}
