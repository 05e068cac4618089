/*
 * Tests the B2B process viewer interface from MgmtFactory. setPingRequestStatus writes a document
 * into the folder named by bcg.console.vtp.RouterIn, which each test points at a fresh JUnit
 * temporary directory; parsed then reads the single .vmd file back with Util.deserializeDoc and
 * runs it through BackendChannelParse so the business fields can be checked. getPongResponseStatus
 * is checked against header rows that logged inserts directly. The component 1 RouterIn property
 * row is created before each test and deleted after it.
 */
package com.ibm.bcg.consoleEJB.b2bProcessViewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.b2bProcessViewer.b2bProcessViewerMgmtEJB.B2bProcessViewerMgmt;
import com.ibm.bcg.server.BackendChannelParse;
import com.ibm.bcg.server.BackendChannelParseHandler;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ebMS ping and status request as the console makes them (MgmtFactory -> B2bProcessViewerMgmtBean
 * -> B2bProcessViewerMgmtService): a generated document in the gateway's inbound folder
 * (bcg.console.vtp.RouterIn), read back as the gateway reads it and channel-parsed by its ebMS part.
 * Partners 1 and 2 are the gateway's seeded hub owner and partner.
 */
class B2bProcessViewerMgmtTest {

    private static final ClientInfo ci = new ClientInfo();

    /**
     * A new directory for each test, so parsed sees only that test's document.
     */
    @TempDir
    Path routerIn;

    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    /** The console's own value (component 1) wins over the seeded one. */
    @BeforeEach
    void pointRouterIn() throws Exception {
        // Deleting first keeps a row left by an earlier run from making the insert a second one.
        sql("DELETE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 1 AND PROPNAME = 'bcg.console.vtp.RouterIn'");
        sql("INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (1, 'bcg.console.vtp.RouterIn', '" + routerIn + "')");
    }

    @AfterEach
    void dropRouterIn() throws Exception {
        sql("DELETE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 1 AND PROPNAME = 'bcg.console.vtp.RouterIn'");
    }

    @Test
    void aPingIsHandedToTheGatewayForTheEbmsChannelParse() throws Exception {
        B2bProcessDocumentInfo info = new B2bProcessDocumentInfo();
        info.setFromPartnerId(1);
        info.setToPartnerId(2);
        info.setActionName("Ping");
        info.setActionTypeId(1);
        info.setStatusCode(0);
        info.setDestinationType("Production");
        // The call stamps the request time; partners 1 and 2 appear in the parsed document as
        // business ids 111111111 and 222222222.
        assertNotNull(mgmt().setPingRequestStatus(ci, info).getStatusRequestTimeStamp());

        BusinessDocument doc = parsed();
        assertEquals("Ping", doc.getValue("GlobalBusinessActionCode"));
        assertEquals("111111111", doc.getValue("FromPartnerBusinessId"));
        assertEquals("222222222", doc.getValue("ToPartnerBusinessId"));
        assertEquals("MSHService", doc.getValue("FromProcessCode"));
        assertEquals("Production", doc.getValue("DestinationType"));
        assertEquals("0", doc.getValue("statusID"));
    }

    @Test
    void aStatusRequestNamesTheDocumentAndStaysInItsConversation() throws Exception {
        B2bProcessDocumentInfo info = new B2bProcessDocumentInfo();
        info.setFromPartnerId(1);
        info.setToPartnerId(2);
        // The ids include nanoTime so each run's ids differ; the parsed document carries the
        // document id as RefToBusinessDocument and the conversation id as ProcessId.
        info.setTpDocId("doc-" + System.nanoTime() + "@hub");
        info.setConversationId("conv-" + System.nanoTime());
        info.setActionName("StatusRequest");
        info.setActionTypeId(3);
        info.setStatusCode(0);
        info.setDestinationType("Test");
        mgmt().setPingRequestStatus(ci, info);

        BusinessDocument doc = parsed();
        assertEquals("StatusRequest", doc.getValue("GlobalBusinessActionCode"));
        assertEquals(info.getTpDocId(), doc.getValue("RefToBusinessDocument"));
        assertEquals(info.getConversationId(), doc.getValue("ProcessId"));
        assertEquals("222222222", doc.getValue("ToPartnerBusinessId"));
    }

    /**
     * The Test partner connection page reads back the latest Ping of a partner pair: the Pong that
     * answers it once the gateway has logged one, else the Ping itself, in the state it was logged with.
     */
    @Test
    void thePongAnsweringTheLatestPingIsReadBackElseThePing() throws Exception {
        // Partner ids near 900000 are taken from the clock to keep this run's rows apart from
        // other runs'; with nothing logged yet for the pair, the result is null.
        int from = 900000 + (int) (System.nanoTime() % 90000), to = from + 1;
        assertNull(mgmt().getPongResponseStatus(ci, from, to, "Ping"));

        // The Ping goes from → to with state 0. The Pong goes to → from, refers to the Ping's id
        // and has no state; its end state of 1 becomes the status code read back.
        String ping = logged("Ping", from, to, null, 0);
        String pong = logged("Pong", to, from, ping, null);
        sql("INSERT INTO LG_ACTIVITY_ENDSTATE (ACTIVITYID, ENDSTATEFLG) VALUES ('" + pong + "', 1)");
        B2bProcessDocumentInfo answer = mgmt().getPongResponseStatus(ci, from, to, "Ping");
        assertEquals("Pong", answer.getActionName());
        // The Pong answers with action type 2, while the Ping was sent as type 1.
        assertEquals(2, answer.getActionTypeId());
        assertEquals(1, answer.getStatusCode());
        assertNotNull(answer.getStatusRequestTimeStamp());

        // A newer Ping without a Pong is read back as itself, with its logged state 0.
        String next = logged("Ping", from, to, null, 0);
        B2bProcessDocumentInfo waiting = mgmt().getPongResponseStatus(ci, from, to, "Ping");
        assertEquals(next, waiting.getTpDocId());
        assertEquals(1, waiting.getActionTypeId());
        assertEquals(0, waiting.getStatusCode());
    }

    /** A header row as the ebMS part logs it (LG_B2BPROCESS_HDRI_AH1); its activity and document id. */
    private static String logged(String action, int from, int to, String refTo, Integer stateId) throws Exception {
        // One id serves as both ACTIVITYID and DOCUMENTID, and NOW(3) gives a millisecond receive
        // time. A null stateId is concatenated as the text null, which SQL reads as NULL.
        String id = action + "-" + System.nanoTime() + "@hub";
        sql("INSERT INTO LG_B2BPROCESS_HDR (PROCESSID, FRPARTNERID, TOPARTNERID, DESTTYPE, ACTIVITYID, ACTION, RCVDOCTS,"
            + " REFTOMESSAGEID, DOCUMENTID, STATEID) VALUES ('conv-" + from + "', '" + from + "', '" + to + "', 'Production', '" + id
            + "', '" + action + "', NOW(3), " + (refTo == null ? "NULL" : "'" + refTo + "'") + ", '" + id + "', " + stateId + ")");
        return id;
    }

    /** The one document in the inbound folder, read and channel-parsed as the gateway does. */
    private BusinessDocument parsed() throws Exception {
        // Exactly one metadata file must exist; its name and directory are what deserializeDoc
        // takes.
        File[] metadata = routerIn.toFile().listFiles((d, n) -> n.endsWith(".vmd"));
        assertEquals(1, metadata.length);
        BusinessDocument doc = Util.deserializeDoc(metadata[0].getName(), routerIn.toFile());
        // The handler must accept the document before process runs on it.
        assertTrue(new BackendChannelParseHandler().applies(doc));
        return new BackendChannelParse().process(doc, null);
    }

    private static B2bProcessViewerMgmt mgmt() throws Exception {
        return (B2bProcessViewerMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.B2BPROCESSVIEWER_MGMT);
    }

    private static void sql(String statement) throws Exception {
        try (Connection c = DBManager.getConnection(); Statement st = c.createStatement()) {
            st.executeUpdate(statement);
        }
    }
}
