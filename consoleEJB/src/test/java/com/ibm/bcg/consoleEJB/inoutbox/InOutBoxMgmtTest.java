/*
 * Checks the web inbox and outbox through InOutBoxMgmt. Each test creates its own pair of partners
 * with random adjacent ids, plus one routing channel each way between them. The channel ids reuse
 * the partner ids, and removeAll deletes everything after the test. Inbox content is written by
 * deliver with the procedures the WebBox gateway uses. Outbox sends are checked by fetched through
 * the procedure the web box receiver reads with. Either way the console side is checked against
 * the procedures on the other end.
 */
package com.ibm.bcg.consoleEJB.inoutbox;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.inoutbox.inoutboxMgmtEJB.InOutBoxMgmt;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import java.io.ByteArrayOutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The web inbox and outbox as the console reaches them: MgmtFactory -> InOutBoxMgmtBean ->
 * InOutBoxMgmtService -> InOutBoxDB -> the WebBox gateway's LG_MSGBOX and the web box receiver's
 * LG_MBOX (delivery.sql, events.sql, console-inoutbox.sql).
 */
class InOutBoxMgmtTest {

    /**
     * A default ClientInfo, shared by every call.
     */
    private static final ClientInfo ci = new ClientInfo();

    /** The hub side (a), the partner whose web box it is (b), the connections a to b and b to a. */
    private int a, b, toB, toA;

    /**
     * A fresh instance per test, handed back through MgmtFactory.close in removeAll.
     */
    private InOutBoxMgmt mgmt;

    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @BeforeEach
    void partners() throws Exception {
        // Random integer 0 to 89999 doubled gives an even a from 700000 to 879998; for example
        // 45000 gives a 790000 and b 790001. Pairs from different runs can then never overlap.
        a = 700000 + (int) (Math.random() * 90000) * 2;
        b = a + 1;
        // Each channel id is the id of its sending partner: channel a runs a to b, channel b runs
        // b to a.
        toB = a;
        toA = b;
        // The hub name starts with boxhub, which the tests' "boxhub*" sender and recipient filters
        // match.
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (?, ?), (?, ?)", a, "boxhub" + a, b, "boxpartner" + b);
        // Channel toB goes from business A<a> to B<b> and toA the reverse; fetched expects B<b>
        // and A<a> as sender and receiver of a file b sends.
        sql("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID, FRPACKAGENAME,"
            + " FRPROTOCOLNAME, FRPROCESSCD) VALUES (?, ?, ?, ?, ?, 'None', 'Binary', 'Binary'), (?, ?, ?, ?, ?, 'None', 'Binary', 'Binary')",
            toB, "A" + a, "B" + b, a, b, toA, "B" + b, "A" + a, b, a);
        mgmt = (InOutBoxMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.INOUTBOX_MGMT);
    }

    @AfterEach
    void removeAll() throws Exception {
        // Payload rows are found through their LG_MSGBOX row, so they go first; LG_MBOX holds
        // outbox rows, found by the sending partner.
        sql("DELETE FROM LG_MBOX_PAYLOAD WHERE MBOXID IN (SELECT MBOXID FROM LG_MSGBOX WHERE CHANNELID IN (?, ?))", toA, toB);
        sql("DELETE FROM LG_MSGBOX WHERE CHANNELID IN (?, ?)", toA, toB);
        sql("DELETE FROM LG_MBOX WHERE FRPARTNERID IN (?, ?)", a, b);
        sql("DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID IN (?, ?)", toA, toB);
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID IN (?, ?)", a, b);
        MgmtFactory.close(mgmt);
    }

    @Test
    void inboxListsWhatTheWebBoxGatewayDeliveredByFolderAndSender() throws Exception {
        // One five-byte part for b's inbox, on channel toB, in the Production folder.
        deliver("order.txt", "Production", "hello".getBytes());
        // b's folder list holds just the destination type of the delivered document.
        List folders = mgmt.getFolderList(ci, b);
        assertEquals(1, folders.size());
        DestinationTypeInfo production = (DestinationTypeInfo) folders.get(0);
        assertEquals("Production", production.getDestinationTypeName());

        List rows = mgmt.getInboxDocuments(ci, inbox(b, "boxhub*", production.getDestinationTypeId())).getResults();
        assertEquals(1, rows.size());
        InOutBoxInfo row = (InOutBoxInfo) rows.get(0);
        assertEquals("order.txt", row.getDocumentName());
        assertEquals("boxhub" + a, row.getSentByPartnerName());
        // The size is the byte total deliver passed: "hello" is 5.
        assertEquals(Long.valueOf(5), row.getDocsize());

        // A sender pattern that doesn't match, a folder id that isn't the document's, and a's own
        // inbox each give no rows, since the document went to b alone.
        assertEquals(0, mgmt.getInboxDocuments(ci, inbox(b, "other*", null)).getResults().size());
        assertEquals(0, mgmt.getInboxDocuments(ci, inbox(b, null, production.getDestinationTypeId() + 1000)).getResults().size());
        assertEquals(0, mgmt.getInboxDocuments(ci, inbox(a, null, null)).getResults().size());
    }

    @Test
    void downloadJoinsTheDeliveredPartsInOrder() throws Exception {
        // Two parts of 6 bytes each: the first listed part reports the whole size, 12, and the
        // contents joined in list order give back "first-second".
        int id = deliver("big.bin", "Production", "first-".getBytes(), "second".getBytes());
        List parts = mgmt.downloadFile(ci, id);
        assertEquals(2, parts.size());
        assertEquals(Long.valueOf(12), ((InOutBoxInfo) parts.get(0)).getDocsize());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (Object part : parts) {
            all.write(((InOutBoxInfo) part).getDoccontent());
        }
        assertEquals("first-second", all.toString());
    }

    @Test
    void removeDeletesTheInboxDocumentAndItsContent() throws Exception {
        int id = deliver("gone.txt", "Test", "x".getBytes());
        // After removal the inbox is empty and download returns an empty list rather than
        // throwing.
        mgmt.removeFile(ci, id);
        assertEquals(0, mgmt.getInboxDocuments(ci, inbox(b, null, null)).getResults().size());
        assertEquals(0, mgmt.downloadFile(ci, id).size());
    }

    @Test
    void sendFileOffersTheConnectedPartnersAndTheirDocumentTypes() throws Exception {
        // b's only channel partner is a, and the only document type from b to a is channel toA.
        List partners = mgmt.getChannelRelatedPartners(ci, b);
        assertEquals(1, partners.size());
        assertEquals(Integer.valueOf(a), ((PartnerInfo) partners.get(0)).getPartnerId());
        List types = mgmt.getChannelRelatedDocumentType(ci, b, a);
        assertEquals(1, types.size());
        assertEquals(String.valueOf(toA), ((RoutingObjectInfo) types.get(0)).getChannelId());
    }

    @Test
    void aSentFileIsInTheOutboxAndHandedToTheWebBoxReceiver() throws Exception {
        // b sends to a on channel toA; the outbox row is expected with status 0 and a's name as
        // recipient.
        InOutBoxInfo sent = mgmt.sendFile(ci, upload("invoice.txt", "pay".getBytes()));
        List rows = mgmt.getOutboxDocuments(ci, outbox(b, "boxhub*")).getResults();
        assertEquals(1, rows.size());
        InOutBoxInfo row = (InOutBoxInfo) rows.get(0);
        assertEquals(sent.getId(), row.getId());
        assertEquals("boxhub" + a, row.getSentToPartnerName());
        assertEquals(0, row.getStatus());
        assertEquals(0, mgmt.getOutboxDocuments(ci, outbox(b, "x*")).getResults().size());

        // The receiver's fetch yields b's and a's business ids, destination type 1 as
        // "Production", and the name and content as uploaded.
        Object[] fetched = fetched(sent.getMessageId());
        assertArrayEquals(new Object[] { "B" + b, "A" + a, "Production", "invoice.txt", "pay" }, fetched);
    }

    @Test
    void aStoppedFileIsNotFetchedUntilItIsResent() throws Exception {
        InOutBoxInfo one = mgmt.sendFile(ci, upload("one.txt", "1".getBytes()));
        InOutBoxInfo two = mgmt.sendFile(ci, upload("two.txt", "2".getBytes()));
        // With status 3 a file is not fetched, and the outbox row keeps that status.
        mgmt.updateStatus(ci, one.getId(), 3);
        mgmt.updateStatus(ci, two.getId(), 3);
        assertEquals(null, fetched(one.getMessageId()));
        assertEquals(3, ((InOutBoxInfo) mgmt.getOutboxDocuments(ci, outbox(b, null)).getResults().get(0)).getStatus());

        // resendFiles takes the ids as one comma-separated string and makes both files fetchable
        // again.
        mgmt.resendFiles(ci, one.getId() + "," + two.getId());
        assertTrue(fetched(one.getMessageId()) != null && fetched(two.getMessageId()) != null);
    }

    /** Delivers a document into b's web box as the WebBox gateway does, returning its MBOXID. */
    private int deliver(String name, String destType, byte[]... parts) throws Exception {
        // The total of all part lengths is stored as the document size.
        long size = 0;
        for (byte[] p : parts) {
            size += p.length;
        }
        int id;
        // Parameter 1 is an integer out value; the rest pass channel toB, a new random message id,
        // a null, the value 1, the destination type name, the value 2, the total size and the file
        // name. The new MBOXID is read from the result set, not the out parameter.
        try (Connection c = DBManager.getConnection(); CallableStatement st = c.prepareCall("{call LG_MSGBOXI_AH1(?,?,?,?,?,?,?,?,?)}")) {
            st.registerOutParameter(1, java.sql.Types.INTEGER);
            st.setInt(2, toB);
            st.setString(3, UUID.randomUUID().toString());
            st.setString(4, null);
            st.setInt(5, 1);
            st.setString(6, destType);
            st.setInt(7, 2);
            st.setLong(8, size);
            st.setString(9, name);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                id = rs.getInt("MBOXID");
            }
        }
        for (int i = 0; i < parts.length; i++) {
            // Parts are stored numbered from 1 in the given order; @rc takes the procedure's out
            // value, which is never read.
            sql("CALL LG_MBOX_PAYLOADI(@rc, ?, ?, ?)", id, i + 1, parts[i]);
        }
        return id;
    }

    /**
     * A file as b sends it to a on channel toA with destination type 1; its size is the content
     * length.
     */
    private InOutBoxInfo upload(String name, byte[] content) {
        InOutBoxInfo info = new InOutBoxInfo();
        info.setMessageId(UUID.randomUUID().toString());
        info.setSentByPartnerId("" + b);
        info.setSentToPartnerId("" + a);
        info.setDocumentTypeId("" + toA);
        info.setDestinationTypeId(1);
        info.setDocumentName(name);
        info.setDoccontent(content);
        info.setDocsize(Long.valueOf(content.length));
        info.setDoctimestamp(new Timestamp(System.currentTimeMillis()));
        return info;
    }

    /** @return what the web box receiver's fetch gives for the message, or null if it is not fetched */
    private static Object[] fetched(String messageId) throws Exception {
        // The procedure returns every message ready for the receiver; the loop scans for this
        // message id and falls through to null when none matches.
        try (Connection c = DBManager.getConnection(); CallableStatement st = c.prepareCall("{call LG_MBOXS_WRK(?)}")) {
            st.registerOutParameter(1, java.sql.Types.INTEGER);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    if (messageId.equals(rs.getString("MESSAGEID"))) {
                        return new Object[] { rs.getString("FRBUSINESSID"), rs.getString("TOBUSINESSID"), rs.getString("DESTNAME"),
                            rs.getString("DOC_NAME"), new String(rs.getBytes("DOC_CONTENT")) };
                    }
                }
            }
        }
        return null;
    }

    /** The paging InOutBoxForm builds for the inbox. */
    private static PagingInfo inbox(int partnerId, String senderName, Integer folderId) {
        // Three search columns: partner id, sender name and folder id; '*' in a name becomes SQL
        // '%', and a null name becomes '%' to match every sender.
        PagingInfo p = new PagingInfo(1, 3);
        p.searchCols[0] = new SearchColInfo("P_PARTNERID", partnerId);
        p.searchCols[1] = new SearchColInfo("p_PARTNERNAME", senderName == null ? "%" : senderName.replace('*', '%'));
        p.searchCols[2] = new SearchColInfo("p_DESTINATIONID", folderId);
        p.sortCols[0] = new SortColInfo("DOC_TS", "DESC");
        p.pageSizeNbr = 10;
        p.pageNbr = 1;
        return p;
    }

    /**
     * Same as inbox without the folder column; the name searched is the recipient's.
     */
    private static PagingInfo outbox(int partnerId, String recipientName) {
        PagingInfo p = new PagingInfo(1, 2);
        p.searchCols[0] = new SearchColInfo("p_Partnerid", partnerId);
        p.searchCols[1] = new SearchColInfo("p_PARTNERNAME", recipientName == null ? "%" : recipientName.replace('*', '%'));
        p.sortCols[0] = new SortColInfo("DOC_TS", "DESC");
        p.pageSizeNbr = 10;
        p.pageNbr = 1;
        return p;
    }

    /**
     * Binds each argument by position with setObject; execute rather than executeUpdate, so CALL
     * statements run here too.
     */
    private static void sql(String sql, Object... params) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.execute();
        }
    }
}
