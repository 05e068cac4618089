package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.delivery.cache.GatewayCache;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * FTP scripting through the running gateway, against an FTP server on this machine. A target of
 * the FTP scripting receiver fetches the partner's file with mget and deletes it; the file goes
 * over the partner's connection to the hub owner's file gateway. A document from the hub owner to
 * the partner goes over its connection to an FTP scripting gateway that has the console's default
 * attributes, and its script puts it on the partner's server. Targets and gateways are rows as the
 * console stores them (attributes with their defaults, the password BASE64-encoded).
 */
class FtpScriptingTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_RCVATTR WHERE RCVCONFIGID IN (92731, 92732)",
            "DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID IN (92731, 92732)",
            "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID IN (92731, 92732)", "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID = 92731",
            "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 92731", "DELETE FROM PR_GWYATTR WHERE GATEWAYID IN (92731, 92733)",
            "DELETE FROM PR_GATEWAY WHERE GATEWAYID IN (92731, 92733)" };

    private static GatewayStart gateway;
    private static FtpServer server;
    private static File outbox, inbox, docRoot;

    @BeforeAll
    static void start() throws Exception {
        outbox = Files.createTempDirectory("partnerOutbox").toFile();
        inbox = Files.createTempDirectory("partnerInbox").toFile();
        docRoot = Files.createTempDirectory("hubOutbound").toFile();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = EngineTestHost.ftpServer(port, Map.of("outbox", outbox, "inbox", inbox));

        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        String password = Base64.getEncoder().encodeToString("secret".getBytes("UTF-8"));
        // the FTP scripting target (transport 103) with its defaults, polling every second
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, THREADNBR)"
                + " VALUES (92731, 103, 'ftpScriptTarget', 1, 1)");
        EngineTestHost.update("INSERT INTO PR_RCVATTR (RCVCONFIGID, ATTRNAME, ATTRVALUE) SELECT 92731, ATTRNAME, DEFAULTVALUE"
                + " FROM PR_TRANSPORTATTR WHERE TRANSPORTID = 103");
        attrs("PR_RCVATTR", "RCVCONFIGID", "bcg.receiver.", "127.0.0.1", "outbox", password, String.valueOf(port),
                "open %BCGSERVERIP% %BCGOPTION1%\nuser %BCGUSERID% %BCGPASSWORD%\npassive\nbinary\nmget *.dat\nmdelete *.dat\nquit\n");
        EngineTestHost.update("UPDATE PR_RCVATTR SET ATTRVALUE = '1000' WHERE RCVCONFIGID = 92731 AND ATTRNAME = 'bcg.receiver.POLLINTERVAL'");
        EngineTestHost.update("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES (92731,"
                + " 'RECEIVER.PREPROCESS', 161, 1)");
        // a directory target for the hub owner's documents to the partner
        GatewayJobTest.directoryTarget(92731, 92732, "hubOutbound", docRoot);
        // the partner's FTP scripting gateway (transport 16) with the console's defaults (its schedule too)
        EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI) VALUES (92731,"
                + " 'Partner FTP script', 2, 16, NULL)");
        EngineTestHost.update("INSERT INTO PR_GWYATTR (GATEWAYID, ATTRNAME, ATTRVALUE) SELECT 92731, ATTRNAME, DEFAULTVALUE"
                + " FROM PR_TRANSPORTATTR WHERE TRANSPORTID = 16");
        attrs("PR_GWYATTR", "GATEWAYID", "bcg.gateway.", "127.0.0.1", "inbox", password, String.valueOf(port),
                "open %BCGSERVERIP% %BCGOPTION1%\nuser %BCGUSERID% %BCGPASSWORD%\npassive\nbinary\nmput *\nquit\n");
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER,"
                + " TOPACKAGENAME, TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID,"
                + " WORKFLOWNAME, TOGATEWAYID, TOGATEWAYNAME, TOGATEWAYENABLED, TRANSPORTTYPE) VALUES (92731, '111111111',"
                + " '222222222', 1, 2, 0, 'None', 'N/A', 'Binary', '1.0', 'Binary', '1.0', 'None', 'N/A', 'Binary', '1.0',"
                + " 'Binary', '1.0', 1, 'Pass Through', 92731, 'Partner FTP script', '1', 'FTPScriptingGateway')");
        TestMedia.use();
        gateway.startServices();
    }

    /** The server, user, password, port (option 1) and script. */
    private static void attrs(String table, String key, String prefix, String... values) throws Exception {
        String[] names = { "SERVERIP", "USERID", "PASSWORD", "Option1", "SCRIPT_FILE" };
        for (int i = 0; i < names.length; i++)
            EngineTestHost.update("UPDATE " + table + " SET ATTRVALUE = ? WHERE " + key + " = 92731 AND ATTRNAME = ?", values[i],
                    prefix + names[i]);
    }

    @AfterAll
    static void stop() throws Exception {
        gateway.stop();
        server.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        TestMedia.restore();
    }

    @Test
    void fileFetchedByTheTargetsScriptIsDelivered() throws Exception {
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        String id = new VUID().getMessageID(), content = "fetched " + id;
        File remote = new File(outbox, "bcgrcv111111111bcgsdr222222222bcgend" + id + ".dat");
        Files.write(remote.toPath(), content.getBytes());

        assertTrue(EngineTestHost.await(() -> GatewayStartTest.delivered(gatewayDir, content), 30000), "the fetched file is not delivered");
        assertTrue(!remote.exists(), "the fetched file stays on the partner's server");
    }

    @Test
    void documentIsSentByTheScriptOfTheConsolesFtpScriptingGateway() throws Exception {
        String content = "sent " + new VUID().getMessageID();
        File dest = new File(docRoot, "Documents/Production");
        dest.mkdirs();
        Files.write(new File(dest, "bcgrcv222222222bcgsdr111111111bcgend" + new VUID().getMessageID() + ".dat").toPath(),
                content.getBytes());

        assertTrue(EngineTestHost.await(() -> GatewayStartTest.delivered(inbox, content), 40000), "the document is not on the partner's server");
    }

    @Test
    void documentIsSentAfterTheConsoleAddsAnFtpScriptingGatewayWithoutAScript() throws Exception {
        // a second FTP scripting gateway as the console's page stores it before its script is given
        EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI) VALUES (92733,"
                + " 'Partner FTP script, no script yet', 2, 16, NULL)");
        EngineTestHost.update("INSERT INTO PR_GWYATTR (GATEWAYID, ATTRNAME, ATTRVALUE) SELECT 92733, ATTRNAME, DEFAULTVALUE"
                + " FROM PR_TRANSPORTATTR WHERE TRANSPORTID = 16");
        // the gateway cache's refresh that the console's save posts
        Message refresh = new Message("105003", "", "");
        refresh.setValue("GatewayID", new ArrayList<>(List.of(92733)));
        refresh.setValue("GwEventType", "GwEventTypeAdd");
        GatewayJobTest.refreshCache(refresh);
        assertTrue(EngineTestHost.await(() -> ((GatewayCache) BCGAdminServiceFactory.getCacheManager().getCache("105003"))
                .getGatewayConfig("92733") != null, 10000), "the gateway is not in the cache");

        documentIsSentByTheScriptOfTheConsolesFtpScriptingGateway();
    }
}
