/*
 * Drives DocumentMgmt, obtained from MgmtFactory, against gateway log rows seeded in the database
 * and message files written under a JUnit temporary directory. Two LG_MEDIA rows point at the "nr"
 * and "msg" folders of that directory. Each LG_MSG_ARCHIVE row ties a vuid to a non-repudiation
 * medium and a message-store medium, and messageFile writes the file where the service is expected
 * to read it. The tests cover reading and cutting raw messages, queueing resends in LG_RESEND,
 * posting a document stop to an in-VM ActiveMQ topic, walking LG_CHAIN trees, and gap analysis
 * from LG_VALIDATION. The 'doctest-' prefix and media ids 99851 and 99852 let cleanUp remove all
 * of it before and after the class.
 */
package com.ibm.bcg.consoleEJB.document;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.document.documentMgmtEJB.DocumentMgmt;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.messageDissector.DocumentGABlock;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The document viewer's raw message, resend and stop as the console reaches them (MgmtFactory ->
 * DocumentMgmtBean -> DocumentMgmtService), over the gateway's message store, LG_RESEND and the
 * document stop cache's topic.
 */
class DocumentMgmtTest {

    /**
     * One default ClientInfo, passed to every management call.
     */
    private static final ClientInfo ci = new ClientInfo();

    @TempDir
    static Path store;

    @BeforeAll
    static void setUp() throws Exception {
        ConsoleTestHost.bindDataSource();
        cleanUp();
        // two media: the non-repudiation copy and the message copy apart (a .txt), or the same (a .vcm)
        sql("INSERT INTO LG_MEDIA (MEDIAID, URI) VALUES (?, ?)", 99851, "file:/" + store.resolve("nr"));
        sql("INSERT INTO LG_MEDIA (MEDIAID, URI) VALUES (?, ?)", 99852, "file:/" + store.resolve("msg"));
        archive("doctest-txt01", 99851, 99852);
        archive("doctest-vcm02", 99851, 99851);
        archive("doctest-gap03", 99851, 99851);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Each pattern or id list matches only what this class inserted.
        sql("DELETE FROM LG_MSG_ARCHIVE WHERE VUID LIKE ?", "doctest-%");
        sql("DELETE FROM LG_MEDIA WHERE MEDIAID IN (?, ?)", 99851, 99852);
        sql("DELETE FROM LG_RESEND WHERE VUID LIKE ?", "doctest-%");
        sql("DELETE FROM LG_ACTIVITY_DTL WHERE ACTIVITYID LIKE ?", "doctest-%");
        sql("DELETE FROM LG_ACTIVITY_ENDSTATE WHERE ACTIVITYID LIKE ?", "doctest-%");
        sql("DELETE FROM LG_ACTIVITY WHERE ACTIVITYID LIKE ?", "doctest-%");
        sql("DELETE FROM LG_CHAIN WHERE PARENTACTIVITYID LIKE ?", "doctest-%");
        sql("DELETE FROM LG_VALIDATION WHERE VUID LIKE ?", "doctest-%");
    }

    private static void archive(String vuid, int nr, int msg) throws Exception {
        // SUBVOLNAME is always 'sv', the folder messageFile writes under.
        sql("INSERT INTO LG_MSG_ARCHIVE (VUID, SUBVOLNAME, NONREP_MEDIAID, MSGSTORE_MEDIAID, CREATEDATE) VALUES (?, 'sv', ?, ?, NOW())",
                vuid, nr, msg);
    }

    private static void sql(String sql, Object... params) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    private static DocumentMgmt mgmt() throws Exception {
        return (DocumentMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.DOCUMENT_MGMT);
    }

    private static Path messageFile(String medium, String vuid, String suffix, byte[] content) throws Exception {
        // The layout is medium, then sub-volume, then the vuid's last two characters, then vuid
        // plus suffix; for example "doctest-txt01" with ".txt" in "msg" becomes
        // msg/sv/01/doctest-txt01.txt.
        Path f = store.resolve(medium).resolve("sv").resolve(vuid.substring(vuid.length() - 2)).resolve(vuid + suffix);
        Files.createDirectories(f.getParent());
        // Files.write creates the file or overwrites an existing one and returns its path.
        return Files.write(f, content);
    }

    @Test
    void rawMessageIsReadFromTheMessageStoreAndCutForTheView() throws Exception {
        // The message is ten bytes longer than the view shows, so the table view must cut it while
        // the plain read keeps it whole.
        byte[] big = new byte[DocumentMgmtService.RAW_MESSAGE_SHOWN + 10];
        Arrays.fill(big, (byte) 'x');
        messageFile("msg", "doctest-txt01", ".txt", big);
        messageFile("nr", "doctest-vcm02", ".vcm", "<a/>".getBytes("UTF-8"));

        // findRawMsg returns the whole file, while findRawMsgTable returns at most
        // RAW_MESSAGE_SHOWN bytes under "rawMessage" and reports the cut in "messageTruncatedFlg".
        assertArrayEquals(big, mgmt().findRawMsg(ci, "doctest-txt01"));
        Hashtable t = mgmt().findRawMsgTable(ci, "doctest-txt01");
        assertEquals(DocumentMgmtService.RAW_MESSAGE_SHOWN, ((byte[]) t.get("rawMessage")).length);
        assertTrue(((Boolean) t.get("messageTruncatedFlg")).booleanValue());

        // a message copy on the non-repudiation medium is the .vcm
        t = mgmt().findRawMsgTable(ci, "doctest-vcm02");
        assertEquals("<a/>", new String((byte[]) t.get("rawMessage"), "UTF-8"));
        assertFalse(((Boolean) t.get("messageTruncatedFlg")).booleanValue());

        // not archived
        assertThrows(VCBaseException.class, () -> mgmt().findRawMsg(ci, "doctest-none"));
    }

    @Test
    void resendQueuesTheDocumentForTheResendEngine() throws Exception {
        // The outbound document (direction 1) records gateway 7 and is not synchronous; the
        // inbound one (direction 0) records no gateway. Both belong to doctest-act1, whose end
        // state is 2.
        sql("INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION, GATEWAYID, SYNCHRONOUSFLG) VALUES (?, ?, 1, 7, 0)",
                "doctest-act1", "doctest-out1");
        sql("INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION) VALUES (?, ?, 0)", "doctest-act1", "doctest-in1");
        sql("INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES (?, 2)", "doctest-act1");
        HashMap docs = new HashMap();
        docs.put("doctest-out1", "doctest-act1");
        docs.put("doctest-in1", "doctest-act1");
        // The map is keyed by vuid, and each value is the activity the document belongs to.
        mgmt().resendDoc(ci, docs);

        // the outbound document goes to the delivery manager with its gateway, the inbound one back
        // through the document manager
        assertEquals("7/1/3/2", resend("doctest-out1"));
        assertEquals("null/0/2/2", resend("doctest-in1"));

        HashMap unknown = new HashMap();
        unknown.put("doctest-out1", "doctest-other");
        // Pairing a vuid with an activity that does not hold it makes the resend fail with a
        // database exception of type 3.
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class, () -> mgmt().resendDoc(ci, unknown));
        assertEquals(3, e.getType());
    }

    private static String resend(String vuid) throws Exception {
        try (Connection c = DBManager.getConnection();
             PreparedStatement ps = c.prepareStatement(
                 "SELECT GATEWAYID, DOCUMENTDIRECTION, FAILINGCOMPONENT, ENDSTATEFLG FROM LG_RESEND WHERE VUID = ?")) {
            ps.setString(1, vuid);
            ResultSet rs = ps.executeQuery();
            // The test fails here if no resend row was queued; only the first row is read.
            assertTrue(rs.next());
            return rs.getString(1) + "/" + rs.getInt(2) + "/" + rs.getInt(3) + "/" + rs.getInt(4);
        }
    }

    @Test
    void stopIsPostedToTheGatewaysDocumentStopCache() throws Exception {
        // ActiveMQ deserializes ObjectMessage bodies only from the packages this property lists,
        // and '*' lets the received Message be read back.
        System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "*");
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://doctest?broker.persistent=false");
        HashMap env = new HashMap();
        // The admin service reads these two keys to find the connection factory and the cache
        // topic in JNDI, so both names are bound just below.
        env.put("bcg.jms.topic.factory", "doctest/TopicConnectionFactory");
        env.put("bcg.jms.cache.topic", "doctest/cacheTopic");
        InitialContext ctx = new InitialContext();
        ctx.rebind("doctest/TopicConnectionFactory", factory);
        ctx.rebind("doctest/cacheTopic", new ActiveMQTopic("doctest.cache"));
        // The service under test looks up this admin service binding; the finally block removes it
        // again.
        ctx.rebind(BCGAdminServiceFactory.ADMIN_SERVICE, new BCGAdminService("Console", 0, env));
        TopicConnection conn = factory.createTopicConnection();
        try {
            // The subscriber must exist and the connection must be started before the stop is
            // posted, because a non-durable topic subscriber only gets messages published after it
            // subscribes.
            conn.start();
            TopicSubscriber sub = conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE)
                .createSubscriber(new ActiveMQTopic("doctest.cache"));
            mgmt().stopInProgressDoc(ci, "doctest-act9", "doctest-out9", Integer.valueOf(0), null);
            // receive waits up to five seconds and returns null on timeout, which then fails
            // assertNotNull.
            ObjectMessage om = (ObjectMessage) sub.receive(5000);
            assertNotNull(om);
            Message m = (Message) om.getObject();
            assertEquals(DocumentMgmtService.CACHECODE_DOCUMENTSTOP, m.getMessageCode());
            assertEquals("doctest-act9", m.getValue("activityid"));
            assertEquals("doctest-out9", m.getValue("vuid"));
        } finally {
            conn.close();
            // Unbinding keeps this test's admin service from outliving the test.
            ctx.unbind(BCGAdminServiceFactory.ADMIN_SERVICE);
        }
    }

    @Test
    void documentTreesFollowTheDocumentsEachProduced() throws Exception {
        // t1 produced t2 and t3; t2 produced t4
        for (String id : new String[] { "doctest-t1", "doctest-t2", "doctest-t3", "doctest-t4" }) {
            // substring(9) takes the digit after "doctest-t", so t1 to t4 are received 1 to 4
            // seconds after now, in order.
            sql("INSERT INTO LG_ACTIVITY (ACTIVITYID, RCVDOCTS) VALUES (?, NOW(3) + INTERVAL ? SECOND)", id, Integer.valueOf(id.substring(9)));
        }
        // These rows are the edges t1 to t2, t1 to t3 and t2 to t4.
        sql("INSERT INTO LG_CHAIN (PARENTACTIVITYID, CHILDACTIVITYID) VALUES ('doctest-t1', 'doctest-t2'), ('doctest-t1', 'doctest-t3'), ('doctest-t2', 'doctest-t4')");
        // Only t1 has a document, and its vuid is what the tree search looks up.
        sql("INSERT INTO LG_ACTIVITY_DTL (ACTIVITYID, VUID, DOCUMENTDIRECTION) VALUES (?, ?, 0)", "doctest-t1", "doctest-t1-in");

        // the tree of t1 by one of its documents' ids, one child a page
        PagingInfo paging = new PagingInfo(1, 1);
        paging.searchCols[0] = new SearchColInfo("vuid", "doctest-t1-in");
        paging.pageSizeNbr = Integer.valueOf(1);
        paging.pageNbr = Integer.valueOf(1);
        Hashtable tree = mgmt().findChildTree(ci, 101, paging);
        Node root = (Node) tree.get("ChildTree");
        assertEquals("doctest-t1", root.getActivityId());
        assertEquals(1, root.getChilds().size());
        // The paging info still counts both children of t1 (t2 and t3), though only one was
        // returned.
        assertEquals(Integer.valueOf(2), ((PagingInfo) tree.get("docPagingInfo")).totalRowsNbr);
        Node t2 = (Node) root.getChilds().get(0);
        assertEquals("doctest-t2", t2.getActivityId());
        // t2 is not a leaf because of its t4 edge, but its children are loaded only on demand.
        assertFalse(t2.isLeaf());
        // loadChilds fills t2's child list in place, so the node given is the node checked.
        mgmt().loadChilds(ci, t2, new PagingInfo(1, 1));
        assertEquals("doctest-t4", ((Node) t2.getChilds().get(0)).getActivityId());
        assertTrue(((Node) t2.getChilds().get(0)).isLeaf());

        // The parent tree is returned under the key "Parent Document Tree". Walking up from t4,
        // the returned node's first child is t2, which is not a leaf since it has t4.
        Node up = (Node) mgmt().findParentTree(ci, 101, "doctest-t4").get("Parent Document Tree");
        assertEquals("doctest-t2", ((Node) up.getChilds().get(0)).getActivityId());
        assertFalse(((Node) up.getChilds().get(0)).isLeaf());
        // Without a search criterion no document is found, and the table holds no "ChildTree"
        // entry.
        assertNull(mgmt().findChildTree(ci, 101, new PagingInfo(1, 1)).get("ChildTree"));
    }

    @Test
    void gapAnalysisHighlightsTheValuesAndFieldsOfTheValidationErrors() throws Exception {
        // gap03 uses the same medium for both copies, so its message is this .vcm under "nr".
        messageFile("nr", "doctest-gap03", ".vcm", "<a>bad</a><b>x</b>".getBytes("UTF-8"));
        sql("INSERT INTO LG_VALIDATION (VUID, SORTSEQUENCE, FIELD, FIELDVALUE, ERROR) VALUES (?, 1, 'a', 'bad', 'wrong value')", "doctest-gap03");
        // The second error has no field value, so its field text '<b>' itself is what gets marked.
        sql("INSERT INTO LG_VALIDATION (VUID, SORTSEQUENCE, FIELD, FIELDVALUE, ERROR) VALUES (?, 2, '<b>', NULL, 'missing')", "doctest-gap03");
        GapAnalysisInfo gap = mgmt().findDocumentGapAnalysisInfo(ci, "doctest-gap03");
        // The message is cut into blocks around each marked text: "bad" is marked by the first
        // error (level 1) and "<b>" by the second (level 2), while the rest stays at level 0. In
        // this data each level equals the error's SORTSEQUENCE.
        assertEquals(List.of("<a>:0", "bad:1", "</a>:0", "<b>:2", "x</b>:0"), ((List<?>) gap.getBlocks()).stream()
                .map(b -> ((DocumentGABlock) b).getText() + ":" + ((DocumentGABlock) b).getSelectionLevel()).collect(Collectors.toList()));
        // The message is far below any display limit, so it is reported whole.
        assertFalse(gap.getTruncated());
    }
}
