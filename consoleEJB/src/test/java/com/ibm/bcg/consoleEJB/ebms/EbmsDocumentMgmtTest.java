/*
 * Drives the ebMS CPA back end, obtained from MgmtFactory, through validation, upload, listing,
 * download and removal. Results are checked through PR_AGREEMENTS_AH4 and PR_AGREEMENTS_CPALIMIT,
 * the procedures the gateway reads agreements with. Before each test, clean runs and then an
 * internal partner 59841 'ebmstest-hub' with business id 598410001 is added; clean runs again
 * after each test. Every partner name and CPA id starts with 'ebmstest', which is all clean relies
 * on. cpa and party build the upload info with two parties, A then B, each listing its business
 * ids.
 */
package com.ibm.bcg.consoleEJB.ebms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.ebms.ebmsViewerMgmtEJB.EbmsDocumentMgmt;
import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The ebMS CPA screens' back end as the console reaches it (MgmtFactory -> EbmsDocumentMgmtBean ->
 * EbmsDocumentMgmtService -> EbmsDocumentDB), checked through the procedures the gateway's ebMS
 * part reads its agreements with (bcg ebms.sql).
 */
class EbmsDocumentMgmtTest {

    /**
     * One default ClientInfo, passed to every management call.
     */
    private static final ClientInfo ci = new ClientInfo();

    /**
     * The stored document must come back byte for byte from getEbmsCpa.
     */
    private static final byte[] CPA = "<tp:CollaborationProtocolAgreement tp:cpaid=\"ebmstest-cpa\"/>"
        .getBytes(StandardCharsets.UTF_8);

    @BeforeAll
    static void startHost() throws Exception {
        // Binding the data source once is enough, since every helper opens its own connection from
        // DBManager.
        ConsoleTestHost.bindDataSource();
    }

    /** The hub side: an internal partner holding business id 598410001. */
    @BeforeEach
    void addInternalPartner() throws Exception {
        // Clearing first removes leftovers from an interrupted run before the hub partner is
        // inserted again.
        clean();
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN, PARTNERTYPEID) VALUES (59841, 'ebmstest-hub', 'ebmstest-hub', 3)");
        sql("INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (59841, '598410001', 0)");
    }

    @AfterEach
    void clean() throws Exception {
        // Agreements and business ids are found through partner ids in PR_PARTNER, so they must be
        // deleted before the partners; otherwise this subquery would come back empty and leave
        // them behind.
        String ids = "(SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERNAME LIKE 'ebmstest%')";
        sql("DELETE FROM PR_AGREEMENT WHERE CPAID LIKE 'ebmstest%' OR FRPARTNERID IN " + ids);
        sql("DELETE FROM PR_BUSIDENTIFIER WHERE PARTNERID IN " + ids);
        sql("DELETE FROM PR_PARTNER WHERE PARTNERNAME LIKE 'ebmstest%'");
    }

    private static EbmsDocumentMgmt mgmt() throws Exception {
        return (EbmsDocumentMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EBMSDOCUMENT_MGMT);
    }

    /** A CPA of the two parties, each with its business ids, as the upload page parses it. */
    private static EBMSUploadInfo cpa(String cpaId, String endDate, String nameA, String[] idsA, String nameB, String[] idsB) {
        EBMSUploadInfo info = new EBMSUploadInfo();
        info.setCpaid(cpaId);
        // Apart from the CPA id, end date and parties, every CPA built here has the same fixed
        // values.
        info.setStatus("agreed");
        info.setStartDate("2020-01-01T00:00:00Z");
        info.setEndDate(endDate);
        info.setInvocationLimit("0");
        info.setConcurrentConversations("5");
        info.setEbmsVersion("2.0");
        info.setCpaXml(CPA);
        List parties = new ArrayList();
        parties.add(party(nameA, idsA));
        parties.add(party(nameB, idsB));
        info.setEbmsPartnerInfo(parties);
        return info;
    }

    private static EBMSPartnerInfo party(String name, String[] ids) {
        EBMSPartnerInfo party = new EBMSPartnerInfo();
        // The party name is what upload uses when it creates a new partner, as the first test
        // shows with 'ebmstest-new'.
        party.setPartnerName(name);
        Vector bizIds = new Vector();
        for (String id : ids) {
            // Each business id string is wrapped in a BusinessIdInfo and kept in the Vector, in
            // the order given.
            BusinessIdInfo bizId = new BusinessIdInfo();
            bizId.setBusinessId(id);
            bizIds.add(bizId);
        }
        party.setBusinessIdList(bizIds);
        return party;
    }

    @Test
    void anUploadedCpaIsTheAgreementTheGatewayChecksAndCanBeListedDownloadedAndRemoved() throws Exception {
        // Party A's only id belongs to ebmstest-hub, so A matches that internal partner, which
        // also becomes the proposed internal partner. Party B's id 598410002 belongs to no one, so
        // B is neither matching nor mismatched.
        EBMSUploadInfo info = mgmt().validatePartners(ci,
            cpa("ebmstest-cpa", "2099-12-31T23:59:59Z", "Hub", new String[] { "598410001" }, "ebmstest-new", new String[] { "598410002" }));
        assertTrue(info.isPartnerAMatching());
        assertEquals("ebmstest-hub", info.getExistingPartnerA());
        assertEquals("ebmstest-hub", info.getInternalPartnerTemp());
        assertFalse(info.isPartnerBMatching() || info.isPartnerBMismatch());
        // No agreement exists before the upload, so the lookup gives null.
        assertNull(mgmt().getCPAPartnerAgreement(ci, "ebmstest-hub", "ebmstest-new"));

        // Before uploadCPA the caller copies the matched partner into partnerA and names the
        // internal partner; partnerB stays unset, and the upload creates ebmstest-new for it.
        info.setPartnerA(info.getExistingPartnerA());
        info.setInternalPartner("ebmstest-hub");
        info = mgmt().uploadCPA(ci, info);
        assertTrue(info.isImportSuccess());
        String newId = value("SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERNAME = 'ebmstest-new'");
        // The new partner owns party B's business id 598410002.
        assertEquals(newId, value("SELECT PARTNERID FROM PR_BUSIDENTIFIER WHERE BUSINESSID = '598410002'"));
        assertEquals("ebmstest-cpa", gatewayCpaId("59841", newId));
        // With partners 59841 and the new one, the gateway finds the CPA by its partners and the
        // check returns 0, meaning valid.
        assertEquals("0", gatewayCpaCheck("ebmstest-cpa", 59841, Integer.parseInt(newId)));

        // Four search slots are made. Slot 1 filters by partner and slot 3 by status, while slots
        // 0 and 2 stay as the constructor left them.
        PagingInfo paging = new PagingInfo(1, 4);
        paging.searchCols[1] = new SearchColInfo("PARTNERID1", Integer.valueOf(59841));
        paging.searchCols[3] = new SearchColInfo("STATUS", Integer.valueOf(1));
        List listed = mgmt().getEbmsList(ci, paging).results;
        assertEquals(1, listed.size());
        Integer agreementId = ((EbmsCpaInfo) listed.get(0)).getAgreementId();
        // Looking the agreement up with the partners in the other order finds the same agreement
        // id.
        assertEquals(agreementId, mgmt().getCPAPartnerAgreement(ci, "ebmstest-new", "ebmstest-hub").getAgreementId());
        assertArrayEquals(CPA, mgmt().getEbmsCpa(ci, agreementId).getCpaDoc());

        mgmt().removeEbmsCpa(ci, agreementId);
        // After removal the CPA cannot be downloaded and the gateway no longer finds an agreement
        // between the two partners.
        assertNull(mgmt().getEbmsCpa(ci, agreementId));
        assertNull(gatewayCpaId("59841", newId));
        VCDatabaseProcException gone = assertThrows(VCDatabaseProcException.class, () -> mgmt().removeEbmsCpa(ci, agreementId));
        // Removing an agreement that is already gone fails with event code 3.
        assertEquals(3, gone.getEvent().getEventCode().intValue());
    }

    @Test
    void aPartyWhoseIdsBelongToTwoPartnersOrOnlyPartlyToOneMismatches() throws Exception {
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN) VALUES (59842, 'ebmstest-other', 'ebmstest-other')");
        sql("INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (59842, '598420001', 0)");
        EBMSUploadInfo info = mgmt().validatePartners(ci, cpa("ebmstest-cpa", "2099-12-31T23:59:59Z",
            "ebmstest-x", new String[] { "598410001", "598420001" }, "ebmstest-y", new String[] { "598420001", "598420009" }));
        assertTrue(info.isPartnerAMismatch() && !info.isPartnerAMatching());
        assertTrue(info.isPartnerBMismatch() && !info.isPartnerBMatching());
        // Neither party matched, so the proposed internal partner is the empty string.
        assertEquals("", info.getInternalPartnerTemp());
    }

    @Test
    void aNewCpaOfThePartnersReplacesTheirEarlierOneAndAnExpiredOneIsNotValid() throws Exception {
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN) VALUES (59842, 'ebmstest-other', 'ebmstest-other')");
        EBMSUploadInfo first = cpa("ebmstest-old", "2099-12-31T23:59:59Z", "ebmstest-hub", new String[0], "ebmstest-other", new String[0]);
        first.setPartnerA("ebmstest-hub");
        first.setPartnerB("ebmstest-other");
        first.setInternalPartner("ebmstest-hub");
        mgmt().uploadCPA(ci, first);
        // The second CPA is between the same two partners with the roles reversed and an end date
        // already past.
        EBMSUploadInfo second = cpa("ebmstest-expired", "2021-01-01T00:00:00Z", "ebmstest-other", new String[0], "ebmstest-hub", new String[0]);
        second.setPartnerA("ebmstest-other");
        second.setPartnerB("ebmstest-hub");
        second.setInternalPartner("ebmstest-hub");
        mgmt().uploadCPA(ci, second);

        // The later upload has replaced the earlier one, whichever party is named first.
        assertEquals("ebmstest-expired", mgmt().getCPAPartnerAgreement(ci, "ebmstest-hub", "ebmstest-other").getCpaId());
        assertEquals("ebmstest-expired", gatewayCpaId("59841", "59842"));
        // The gateway's check of a message from 59842 to 59841 returns 2, meaning expired.
        assertEquals("2", gatewayCpaCheck("ebmstest-expired", 59842, 59841));
        PagingInfo paging = new PagingInfo(1, 4);
        paging.searchCols[1] = new SearchColInfo("PARTNERID1", Integer.valueOf(59842));
        paging.searchCols[3] = new SearchColInfo("STATUS", Integer.valueOf(1));
        // The expired agreement is not listed under status 1 but is listed once under status 2, so
        // only one agreement between these partners remains.
        assertEquals(0, mgmt().getEbmsList(ci, paging).results.size());
        paging.searchCols[3] = new SearchColInfo("STATUS", Integer.valueOf(2));
        assertEquals(1, mgmt().getEbmsList(ci, paging).results.size());
    }

    /** The CPA id the gateway's ebMS part finds for a message from the one partner to the other. */
    private static String gatewayCpaId(String from, String to) throws Exception {
        // Both partner ids are passed as strings to the procedure.
        return call("{CALL PR_AGREEMENTS_AH4(?, ?, ?)}", from, to);
    }

    /** The gateway's check of a message against the CPA: 0 valid, 2 expired. */
    private static String gatewayCpaCheck(String cpaId, int from, int to) throws Exception {
        return call("{CALL PR_AGREEMENTS_CPALIMIT(?, ?, ?, ?)}", cpaId, Integer.valueOf(from), Integer.valueOf(to));
    }

    private static String call(String call, Object... args) throws Exception {
        try (Connection c = DBManager.getConnection(); CallableStatement cs = c.prepareCall(call)) {
            // Parameter 1 is registered as an INTEGER output, so the inputs are bound from index
            // 2. The answer is still read from the procedure's result set, and null is returned
            // when it has no row.
            cs.registerOutParameter(1, Types.INTEGER);
            for (int i = 0; i < args.length; i++) {
                cs.setObject(i + 2, args[i]);
            }
            cs.execute();
            try (ResultSet rs = cs.getResultSet()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private static String value(String query) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(query); ResultSet rs = ps.executeQuery()) {
            // Only the first column of the first row is returned, or null when the query finds no
            // rows.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Statements here take no parameters; clean builds its own by joining strings.
     */
    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }
}
