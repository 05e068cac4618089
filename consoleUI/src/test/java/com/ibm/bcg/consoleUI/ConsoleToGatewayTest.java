/*
 * Runs end-to-end checks that settings saved on the console's pages take effect in a gateway
 * running in its own JVM, with no restart. The @BeforeAll step clears and seeds database rows and
 * starts local servers that act as the partners: an ebMS HTTP handler and a mail server. It then
 * starts the gateway process, waits for its log to say it is up, and starts the console last;
 * @AfterAll stops these and runs the same cleanup again. Tests share the static folders, the
 * recorded mail lines, the ebMS queue and the gateway log, which they read from a saved length
 * onward. They see the gateway's work through files it writes into gateway folders, rows it logs
 * and that log text, nearly always through await, which polls every 200 ms up to a timeout. The
 * three tests marked @Order run first, in that order, before the unmarked ones.
 */
package com.ibm.bcg.consoleUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.gateway.SenderInterface;
import com.ibm.bcg.consoleUI.action.certificates.CertificateViewsTest;
import com.ibm.bcg.consoleUI.action.ediWizards.EDIConnectionWizardShippedRowsViewsTest;
import com.ibm.bcg.server.GatewayStart;
import com.ibm.bcg.server.SenderResult;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.http.HttpClient;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The console's changes reach the running gateway: the gateway started in its own process as the
 * README starts it, its broker on a local port, the console in Jetty with jetty-env.xml pointing
 * at that port, both on one database, and a mail server on this machine for the contacts' mail.
 * Documents come in through a directory receiver target and go to the hub owner's file gateway (1).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConsoleToGatewayTest {

    /**
     * Subquery for the channels partner 1 sends on whose target package is 'AS'. AS_CLEANUP uses
     * it to reach the rows that hang on those channels before it deletes the channels themselves.
     */
    private static final String AS_CHANNELS = "(SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 1 AND TOPACKAGENAME = 'AS')";
    /**
     * Runs before and after each AS2 and certificate test, in this order. Channel attributes and
     * gateway links go before the channels, and gateway attributes before the gateway, so no
     * remaining row names a deleted one. The two UPDATEs put capabilities 9101 and 21212 back to
     * the roles they had before the AS2 test sets both to 3 on the capability page. Every
     * certificate and set whose name starts with c2g-as2, plus 'c2g partner', is removed.
     */
    private static final String[] AS_CLEANUP = { "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID IN " + AS_CHANNELS,
        "DELETE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGOBJREFID = 9101", "DELETE FROM PR_CHANNELGATEWAY WHERE CHANNELID IN " + AS_CHANNELS,
        "DELETE FROM PR_ROUTINGCHANNEL WHERE FRPARTNERID = 1 AND TOPACKAGENAME = 'AS'",
        "UPDATE PR_CAPABILITY SET ROLETYPECD = 1 WHERE CAPABILITYID = 9101", "UPDATE PR_CAPABILITY SET ROLETYPECD = 2 WHERE CAPABILITYID = 21212",
        "DELETE FROM PR_GWYATTR WHERE GATEWAYID IN (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2g-as2')",
        "DELETE FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2g-as2'", "DELETE FROM PR_CERT WHERE CERTNAME LIKE 'c2g-as2%' OR CERTNAME = 'c2g partner'",
        "DELETE FROM PR_CERTSET WHERE SETNAME LIKE 'c2g-as2%'" };
    /**
     * Runs at start, so rows left by an aborted run under the same fixed ids (91221, 91231, 91241
     * and the c2g names) can be inserted again, and once more at the end. Besides deleting what
     * start and the tests insert, it puts back the seeded values the tests change: gateway 1's URI
     * and offline flag, channel 602's compression, channel 1's gateways, the SMTP host and port,
     * and the archiver settings. Media 91221 and 91222 are deleted before the media parked under
     * flag 12 are made current (1) again.
     */
    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 91221",
        "DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID = 91221", "DELETE FROM LG_MEDIA WHERE MEDIAID IN (91221, 91222)",
        "UPDATE LG_MEDIA SET CURRENTFLG = 1 WHERE CURRENTFLG = 12",
        "DELETE FROM PR_ALERT_CONTACT WHERE ALERTID IN (SELECT ALERTID FROM PR_ALERT WHERE ALERTNAME LIKE 'c2g-%')",
        "DELETE FROM PR_BATCH_LOG WHERE ALERTID IN (SELECT ALERTID FROM PR_ALERT WHERE ALERTNAME LIKE 'c2g-%')",
        "DELETE FROM PR_ALERT WHERE ALERTNAME LIKE 'c2g-%'", "DELETE FROM PR_CONTACT WHERE NAME1 = 'c2g'",
        "DELETE FROM LG_EVENTCD WHERE EVENTCD = 250004 AND INTERNALDESC = 'c2g'",
        "UPDATE PR_GATEWAY SET URI = 'file:/tmp/bcg/hubowner/', OFFLINEFLG = 0 WHERE GATEWAYID = 1",
        "UPDATE CF_ROUTINGATTRVALUE SET SELECTEDOPTIONID = 9021 WHERE CHANNELID = 602 AND ROUTINGATTRID = 9021",
        "UPDATE PR_ROUTINGCHANNEL_ATTR SET ATTRVALUE = 'bcg.ro.attropt.value.NONE' WHERE CHANNELID = 602 AND ATTRIBUTEKEY = 'bcg.ro.RNIF20.Compression'",
        "DELETE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 1 AND PROPNAME = 'bcg.console.vtp.RouterIn'",
        "DELETE FROM PR_CHANNELGATEWAY WHERE CHANNELID IN (SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE TOPARTNERID = 91231)",
        "DELETE FROM PR_ROUTINGCHANNEL WHERE TOPARTNERID = 91231", "DELETE FROM PR_CAPABILITY WHERE CAPABILITYID IN (91231, 91232)",
        "DELETE FROM PR_GATEWAY WHERE GATEWAYID = 91231", "DELETE FROM PR_BUSIDENTIFIER WHERE PARTNERID = 91231",
        "DELETE FROM PR_PARTNER WHERE PARTNERID = 91231",
        "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID IN (SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE FRCAPABILITYID IN"
            + " (SELECT CAPABILITYID FROM PR_CAPABILITY WHERE ROUTINGOBJREFID IN (35123, 9302, 9303, 9305)))",
        "DELETE FROM PR_CHANNELGATEWAY WHERE CHANNELID IN (SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE FRCAPABILITYID IN"
            + " (SELECT CAPABILITYID FROM PR_CAPABILITY WHERE ROUTINGOBJREFID IN (35123, 9302, 9303, 9305)))",
        "DELETE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGOBJREFID = 9303 AND CHANNELID IS NOT NULL",
        "DELETE FROM PR_ROUTINGCHANNEL WHERE FRCAPABILITYID IN (SELECT CAPABILITYID FROM PR_CAPABILITY WHERE ROUTINGOBJREFID IN"
            + " (35123, 9302, 9303, 9305))", "DELETE FROM PR_CAPABILITY WHERE ROUTINGOBJREFID IN (35123, 9302, 9303, 9305)",
        "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID IN (SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE 91241 IN (FRGATEWAYID, TOGATEWAYID))",
        "DELETE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGOBJREFID IN (9201, 9211) AND CHANNELID IS NOT NULL",
        "DELETE FROM PR_CHANNELGATEWAY WHERE CHANNELID IN (SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE TOCAPABILITYID IN"
            + " (SELECT CAPABILITYID FROM PR_CAPABILITY WHERE ROUTINGOBJREFID IN (9205, 9215, 9404)))",
        "DELETE FROM PR_ROUTINGCHANNEL WHERE TOCAPABILITYID IN (SELECT CAPABILITYID FROM PR_CAPABILITY WHERE ROUTINGOBJREFID IN (9205, 9215, 9404))",
        "DELETE FROM PR_CAPABILITY WHERE (PARTNERID, ROUTINGOBJREFID) IN ((1, 9215), (2, 9205), (1, 9402), (2, 9404))",
        "DELETE FROM PR_GWYATTR WHERE GATEWAYID = 91241", "DELETE FROM PR_GATEWAY WHERE GATEWAYID = 91241",
        "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 91241",
        "UPDATE PR_CHANNELGATEWAY SET FRGATEWAYID = 351, TOGATEWAYID = 1 WHERE CHANNELID = 1", "UPDATE PR_ROUTINGCHANNEL SET FRGATEWAYID = 351,"
            + " FRGATEWAYNAME = 'Partner files', FRGATEWAYENABLED = '1', TOGATEWAYID = 1, TOGATEWAYNAME = 'Hub owner files', TOGATEWAYENABLED = 1"
            + " WHERE CHANNELID = 1",
        "DELETE FROM PR_GWYATTR WHERE GATEWAYID IN (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2gUserGateway')",
        "DELETE FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2gUserGateway'",
        "DELETE FROM PR_GWYATTR WHERE GATEWAYID IN (SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2gFileGateway')",
        "DELETE FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2gFileGateway'", "DELETE FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'c2gUser'",
        "UPDATE DB_SYSPROPERTIES SET PROPVALUE = IF(PROPNAME = 'bcg.delivery.smtpHost', 'localhost', '25') WHERE COMPONENTID = 0"
            + " AND PROPNAME IN ('bcg.delivery.smtpHost', 'bcg.delivery.smtpHostPort')",
        "UPDATE CF_ARCHIVER_CONFIG SET STATUSFLAG = 6, ARCHIVEFLAG = 1, KEEP_NUMDAYS = 90, ARCHDEST_FL = NULL, ARCHDEST_DB = NULL,"
            + " HOUROPT = 0, MINUTEOPT = 0 WHERE CONFIGNAME = 'ARCHIVER'" };

    /**
     * Every line the mail server thread reads, in arrival order. Tests read it from their own
     * thread while it grows, which a copy-on-write list allows. A check such as contains("Subject:
     * Alert: c2g-now") only passes when a whole recorded line is exactly that text.
     */
    private static final List<String> mail = new CopyOnWriteArrayList<>();
    /**
     * Request bodies the partner's ebMS handler got, oldest first. sendOrder takes one body per
     * Order it sends, so a body left here would be read by the next sendOrder call.
     */
    private static final java.util.concurrent.BlockingQueue<String> ebms = new java.util.concurrent.LinkedBlockingQueue<>();
    private static com.sun.net.httpserver.HttpServer ebmsPartner;
    /**
     * Free port found in start and handed to the gateway as its sync response URL port. Tests post
     * their HTTP, ebMS and AS2 messages to /bcgreceiver/c2gHttp on this port, which is the path of
     * receiver 91241.
     */
    private static int receiverPort;
    private static ServerSocket smtp;
    /**
     * The gateway JVM, started in start and destroyed in stop; gatewayLog reads what it writes.
     */
    private static Process gateway;
    /**
     * Set once in start and shared by all tests. They are the gateway's log file, the folder
     * documents are renamed into, gateway 1's delivery folder, the gateway's data dir, partner
     * 91231's file gateway folder, and the folder passed as bcg.CRLDir.
     */
    private static File log, inbox, gatewayDir, dataDir, ediDir, crlDir;
    /**
     * Stays null if start fails before the gateway is up; stop only stops it when set.
     */
    private static ConsoleTestServer console;

    /**
     * Runs once before all tests. CLEANUP frees the fixed ids, the rows and folders the gateway
     * needs are made before its process starts, and the console comes last, after the gateway
     * reports it is up and the broker URL property is set.
     */
    @BeforeAll
    static void start() throws Exception {
        for (String sql : CLEANUP)
            ConsoleTestServer.sql(sql);
        // Temporary root for this run. Under it sit data (bcg.data.dir),
        // target/Documents/Production (the folder documents are renamed into), non_rep and
        // msg_store (the test's media), edi, crl and gateway.log.
        File dir = Files.createTempDirectory("c2g").toFile();
        dataDir = new File(dir, "data");
        inbox = new File(dir, "target/Documents/Production");
        // inbox is the Documents/Production folder under receiver 91221's target URL; drop and the
        // X12, EDIFACT and AS2 tests rename their files into it.
        inbox.mkdirs();
        // Gateway 1's delivery folder, taken from its URI. CLEANUP has just set that URI to a file
        // URL, so getFile gives a local path, and tests look for documents delivered to the hub
        // owner here.
        gatewayDir = new File(new java.net.URL(ConsoleTestServer.value("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = 1")).getFile());
        gatewayDir.mkdirs();
        // a directory target naming the partners in its files' names, the documents stored on the test's media
        ConsoleTestServer.sql("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR, POLLINTERVAL,"
            + " FILEUNCHNGINTERVAL) SELECT 91221, MIN(TRANSPORTID), 'c2gTarget', 1, 'file://" + dir + "/target', 1, 200, 0"
            + " FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'FileDirectory'");
        // Links receiver 91221 to handler 161 at RECEIVER.PREPROCESS; CLEANUP removes this row by
        // the same receiver id.
        ConsoleTestServer.sql("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES (91221, 'RECEIVER.PREPROCESS', 161, 1)");
        new File(dir, "non_rep").mkdir();
        new File(dir, "msg_store").mkdir();
        // Parks the media now marked current (flag 1) under flag 12, so the two media inserted
        // next are the current ones. CLEANUP reverses this only after deleting the two.
        ConsoleTestServer.sql("UPDATE LG_MEDIA SET CURRENTFLG = 12 WHERE CURRENTFLG = 1");
        ConsoleTestServer.sql("INSERT INTO LG_MEDIA (MEDIAID, URI, TYPEFLG, CURRENTFLG) VALUES (91221, 'file://" + dir + "/non_rep', 1, 1),"
            + " (91222, 'file://" + dir + "/msg_store', 2, 1)");
        // a partner known by its id and its X12 id, receiving the partner's (2) interchanges on its file gateway
        ediDir = new File(dir, "edi");
        // ediDir is partner 91231's file gateway folder; the connections-page test waits for any
        // file to appear in it.
        ediDir.mkdir();
        ConsoleTestServer.sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN) VALUES (91231, 'c2g-edi', 'c2gedi')");
        // Partner 91231 gets two business ids: the plain one (sequence 0) and the same id with the
        // ZZ- prefix (sequence 1).
        ConsoleTestServer.sql("INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (91231, '391231000', 0),"
            + " (91231, 'ZZ-391231000', 1)");
        // Transport 6 is the one saveGateway and the file gateway test use for file gateways. The
        // URI is ediDir's file URL, so an interchange routed to gateway 91231 shows up as a file
        // in ediDir.
        ConsoleTestServer.sql("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI) VALUES (91231, 'c2g-edi-gw',"
            + " 91231, 6, '" + ediDir.toURI() + "')");
        // Capability 91232 ties partner 91231 to routing object 35121, the object whose workflow
        // the connections-page test sets.
        ConsoleTestServer.sql("INSERT INTO PR_CAPABILITY (CAPABILITYID, PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES (91232, 91231, 35121, 2)");
        // Started before the gateway so its port exists; the alert test later points the SMTP
        // settings at it.
        smtp = mailServer();
        int brokerPort;
        // Both sockets are open at the same time, so their two ports differ. They are closed at
        // the end of the block, before the gateway is told to use them.
        try (ServerSocket free = new ServerSocket(0); ServerSocket free2 = new ServerSocket(0)) {
            brokerPort = free.getLocalPort();
            receiverPort = free2.getLocalPort();
        }
        // the partner's ebMS message service handler, its HTTP gateway, and an HTTP target for the hub owner's back end
        ebmsPartner = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        ebmsPartner.createContext("/ebms", exchange -> {
            ebms.add(new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        ebmsPartner.start();
        // The port in this URI is read from the bound server, so the server is created first.
        // Gateway 91241 is partner 2's HTTP gateway (transport 1, as httpGateway names it), and
        // the ebMS test picks it by that id as its connection's target gateway.
        ConsoleTestServer.sql("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI) VALUES (91241, 'c2g-ebms', 2, 1,"
            + " 'http://127.0.0.1:" + ebmsPartner.getAddress().getPort() + "/ebms')");
        // Gives gateway 91241 the proxy attribute value meaning no forward proxy is used.
        ConsoleTestServer.sql("INSERT INTO PR_GWYATTR (GATEWAYID, ATTRNAME, ATTRVALUE) VALUES (91241, 'bcg.fwdproxy.proxyName', 'USE NO FORWARD PROXY')");
        // Receiver 91241 takes HTTP posts on /bcgreceiver/c2gHttp; together with receiverPort this
        // is the URL every test posting ebMS or AS2 messages uses.
        ConsoleTestServer.sql("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR) VALUES"
            + " (91241, 105, 'c2gHttp', 1, '/bcgreceiver/c2gHttp', 1)");
        // The gateway's merged output and errors go here; gatewayLog rereads the whole file on
        // each call.
        log = new File(dir, "gateway.log");
        // Passed to the gateway as bcg.CRLDir; the CA and revocation tests write CRL files into
        // it.
        crlDir = new File(dir, "crl");
        crlDir.mkdir();
        // the gateway's class path: the test's, without the console's JNDI (Jetty's java: names),
        // with the modules' classes folders as the README's start has them
        StringBuilder cp = new StringBuilder();
        // Uses surefire's test class path when that property is set, else this JVM's. An entry
        // that is a jar directly inside a target folder is swapped for that module's
        // target/classes when the folder exists, e.g. a/target/x.jar becomes a/target/classes.
        // Test classes stay on the path, which is how the gateway can load UserSender.
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
            String classes = entry.replaceAll("/target/[^/]*\\.jar$", "/target/classes");
            if (!entry.contains("jetty-jndi") && !entry.contains("jetty-plus"))
                cp.append(cp.length() == 0 ? "" : File.pathSeparator).append(new File(classes).isDirectory() ? classes : entry);
        }
        // The gateway runs in its own JVM using the same java binary. The -D properties give it
        // this database, the data dir, the broker and sync ports, the CRL folder, and 1000 ms
        // intervals for RM polling, sponsor inbound polling and the certificate refresh that the
        // certificate tests' 3 s sleeps count on. Output and errors both go to log.
        gateway = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString(),
            "-Dbcg.db.url=" + ConsoleTestServer.DB, "-Dbcg.data.dir=" + dir + "/data", "-Dbcg.jms.broker.port=" + brokerPort,
            "-Dbcg.receiver.sync.responseURL.port=" + receiverPort,
            "-Dbcg.rm.pollInterval=1000", "-Dbcg.sponsor.inbound_poll_interval=1000", "-Dbcg.CRLDir=" + crlDir,
            "-Dbcg.rosettanet.encrypt.CertDbRefreshInterval=1000", GatewayStart.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
        // Waits up to 120 s for the start line; on failure the message is the log as read when the
        // assertion ran.
        assertTrue(await(() -> gatewayLog().contains("The gateway is up"), 120000), gatewayLog());
        // Set in this JVM before ConsoleTestServer is made, pointing at the broker port given to
        // the gateway.
        System.setProperty("bcg.jms.broker.url", "tcp://127.0.0.1:" + brokerPort);
        console = new ConsoleTestServer("c2gadmin", "c2gpw1");
    }

    /**
     * Console and gateway may be null when start failed early, so each is checked before it is
     * stopped.
     */
    @AfterAll
    static void stop() throws Exception {
        if (console != null)
            console.stop();
        if (gateway != null)
            gateway.destroy();
        // Closing the socket makes the mail thread's accept throw; its loop then ends because
        // isClosed is true.
        smtp.close();
        ebmsPartner.stop(0);
        // CLEANUP again, so the rows this class inserted are removed and the seeded values it
        // changed are put back.
        for (String sql : CLEANUP)
            ConsoleTestServer.sql(sql);
    }

    /**
     * Rereads the whole log on every call. It returns an empty string when the file can't be read,
     * e.g. before the gateway has made it, so await conditions on the log just poll again.
     */
    private static String gatewayLog() {
        try {
            return new String(Files.readAllBytes(log.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Checks the condition before any sleep, so a condition already true returns at once. After a
     * failed check it returns false only once timeoutMs has passed; otherwise it sleeps 200 ms and
     * checks again. So the last check can fall up to 200 ms after the deadline.
     */
    private static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(200);
        }
        return true;
    }

    /** Drops a document from the partner (222222222) to the hub owner (111111111) into the target; returns its content. */
    private static String drop(String name) throws Exception {
        // Content holds the name and nanoTime, so two drops with the same name differ and
        // delivered can tell them apart.
        String content = name + " " + System.nanoTime();
        // The file is written beside the watched folder and renamed in, so the receiver never
        // finds it half-written. The new name puts the receiver's id after bcgrcv and the sender's
        // after bcgsdr, and a second nanoTime keeps names unique.
        File tmp = new File(inbox.getParentFile(), name + ".tmp");
        Files.write(tmp.toPath(), content.getBytes());
        assertTrue(tmp.renameTo(new File(inbox, "bcgrcv111111111bcgsdr222222222bcgend" + name + System.nanoTime() + ".dat")));
        return content;
    }

    /** Whether the gateway delivered a file holding the content into dir (the delivered file is removed). */
    private static boolean delivered(File dir, String content) {
        // The content is quoted, so characters such as * or + in it match literally.
        return delivered(dir, java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(content)));
    }

    /**
     * Deletes the first file whose text matches and returns whether that delete worked, so each
     * delivery is found once and a later call can show that nothing more arrived. Files ending in
     * .tmp1 are skipped. A file that can't be read is passed over this round and read again on the
     * next await poll. A missing folder gives false.
     */
    private static boolean delivered(File dir, java.util.regex.Pattern content) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            try {
                if (files[i].isFile() && !files[i].getName().endsWith(".tmp1") && content.matcher(new String(Files.readAllBytes(files[i].toPath()))).find())
                    return files[i].delete();
            } catch (Exception e) {
                // being written
            }
        }
        return false;
    }

    @Test
    void gatewayStartLogsNoException() throws Exception {
        // start asserted that the log holds this line, so indexOf is not -1; only the start-up
        // text before it is searched for Exception or SEVERE.
        String start = gatewayLog();
        start = start.substring(0, start.indexOf("The gateway is up"));
        assertFalse(start.contains("Exception") || start.contains("SEVERE"), start);
    }

    @Test
    void eventAlertSavedInTheConsoleMailsItsContactAtOnceAndBatched() throws Exception {
        // Inserts event 250004 only when no row has that code, so a shipped row is kept. CLEANUP
        // deletes it only where INTERNALDESC is 'c2g', i.e. only when this test made it.
        ConsoleTestServer.sql("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY, INTERNALDESC) SELECT 250004, 'Document sent', 1, 'c2g'"
            + " FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM LG_EVENTCD WHERE EVENTCD = 250004)");
        // The alerts' contact, added to the partner whose login is 'Operator'. Its address is what
        // the RCPT TO check below looks for.
        ConsoleTestServer.sql("INSERT INTO PR_CONTACT (PARTNERID, NAME1, EMAIL, NOTIFYFLG) SELECT PARTNERID, 'c2g', 'c2g@example.com', 1"
            + " FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'");
        HttpClient browser = console.logOn();
        // Each row holds alert name, delivery mode, batch count and batch frequency: c2g-now with
        // mode 1 and no batch, c2g-batch with mode 5 and a count and frequency of 1. For each
        // alert the first save creates it, the subscribe step adds the contact, and the second
        // save stores the mode.
        for (String[] alert : new String[][] { { "c2g-now", "1", "", "" }, { "c2g-batch", "5", "1", "1" } }) {
            console.get(browser, "/alertCreate.do?alertType=1");
            console.post(browser, "/alertSave.do", "alertType", "1", "alertDefId", "", "alertName", alert[0], "enabledFlg", "true",
                "eventCode", "250004", "triggerPartnerId", "", "deliveryMode", "1");
            String page = console.get(browser, "/alertNotifyEdit.do?alertType=1");
            // The greedy .* makes this the id of the last option whose text starts with 'c2g '.
            // With no match, replaceAll leaves the whole page, which would then be posted as the
            // contact.
            String contact = page.replaceAll("(?s).*<option value=\"(\\d+)\">c2g .*", "$1");
            page = console.post(browser, "/alertSubscribe.do", "partnerContacts", contact);
            // The alert id comes from the hidden alertDefId field on the page the subscribe step
            // returned.
            console.post(browser, "/alertSave.do", "alertType", "1", "alertDefId", page.replaceAll("(?s).*name=\"alertDefId\" value=\"(\\d+)\".*", "$1"),
                "prevAlertName", alert[0], "deliveryMode", alert[1], "batchCount", alert[2], "batchFreq", alert[3]);
        }
        // the mail server, set under System administration while the gateway runs
        console.get(browser, "/adminDocMgrDeliveryView.do?edit=true&mode=readwrite");
        console.post(browser, "/adminDocMgrDeliverySave.do", "changedIds", "bcg.delivery.smtpHost", "changedValues", "127.0.0.1",
            "rowTSAttr", "0", "sysPropIds", "0", "resourceKeys", "bcg.delivery.smtpHost", "changedIds", "bcg.delivery.smtpHostPort",
            "changedValues", String.valueOf(smtp.getLocalPort()), "rowTSAttr", "0", "sysPropIds", "0", "resourceKeys", "bcg.delivery.smtpHostPort");
        // The dropped document's delivery is what the alerts wait on. The immediate alert's mail
        // is then expected within 30 s, and the batched one within 150 s.
        String content = drop("alerted");
        assertTrue(await(() -> delivered(gatewayDir, content), 30000), "the document is not delivered");
        assertTrue(await(() -> mail.contains("Subject: Alert: c2g-now"), 30000), mail.toString());
        // Checked after the subject is in, because the RCPT TO line of the same mail dialog comes
        // before its data.
        assertTrue(mail.contains("RCPT TO:<c2g@example.com>"), mail.toString());
        assertTrue(await(() -> mail.contains("Subject: Alert: c2g-batch"), 150000), mail.toString());
    }

    @Test
    void aHubOwnersTestPartnerUploadIsListedUnderOpenProcessesWithItsEvents() throws Exception {
        // the upload goes into this gateway's inbound folder, as System administration sets it for another bcg.data.dir
        ConsoleTestServer.sql("INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (1, 'bcg.console.vtp.RouterIn', '"
            + dataDir + "/inbound/main')");
        // routed over the hub owner's RNSC connection (602) to the partner's file gateway, its service content compressed as
        // chosen on the partner's side of the connection's attributes page
        File partnerDir = new File(new java.net.URL(ConsoleTestServer.value("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = 351")).getFile());
        // partnerDir is partner 2's gateway 351 folder, taken from that gateway's file URI and
        // made if missing, so delivered can list it.
        partnerDir.mkdirs();
        HttpClient browser = console.logOn();
        // Chooses option 9022 for routing attribute 9021 on the partner's side (roleCd 2) of
        // channel 602. CLEANUP puts 9021 back and resets the compression attribute to NONE.
        console.post(browser, "/channelUpdateAttributes.do", "channelId", "602", "roleCd", "2", "routingRefId", "9021", "partnerId", "2",
            "option_9021", "9022");
        console.get(browser, "/vttUploadInit.do");
        // The uploaded PIP 3A4 request names 111111111 in its from-role and 222222222 in its
        // to-role; the status query below filters on the from id.
        String sent = console.upload(browser, "/vttUpload.do", "doc", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE Pip3A4PurchaseOrderRequest SYSTEM \"3A4_MS_V02_02_PurchaseOrderRequest.dtd\">\n"
            + "<Pip3A4PurchaseOrderRequest><fromRole><PartnerRoleDescription><GlobalBusinessIdentifier>111111111"
            + "</GlobalBusinessIdentifier></PartnerRoleDescription></fromRole><toRole><PartnerRoleDescription>"
            + "<GlobalBusinessIdentifier>222222222</GlobalBusinessIdentifier></PartnerRoleDescription></toRole>"
            + "</Pip3A4PurchaseOrderRequest>");
        assertTrue(sent.contains("The document was sent"), sent);
        // One-element array so the lambda can hand the process id out. The await polls until the
        // newest LG_VTP_STATUS row from 111111111 exists; a query error counts as not yet.
        String[] process = new String[1];
        assertTrue(await(() -> {
            try {
                return (process[0] = ConsoleTestServer.value("SELECT PROCESSINSTANCEID FROM LG_VTP_STATUS WHERE FRBUSINESSID = '111111111'"
                    + " ORDER BY ROWID DESC LIMIT 1")) != null;
            } catch (Exception e) {
                return false;
            }
        }, 60000), gatewayLog());
        // The file in partner 2's folder must carry smime-type=compressed-data, which comes from
        // the compression option chosen for channel 602.
        assertTrue(await(() -> delivered(partnerDir, "smime-type=compressed-data"), 60000), gatewayLog());
        String processes = console.get(browser, "/vttProcesses.do");
        // Cuts out the href of the vttDocDetail.do link for this process id. With no such link,
        // replaceAll leaves the whole page, and the startsWith check fails with the page as its
        // message.
        String detail = processes.replaceAll("(?s).*href=\"[^\"]*(/vttDocDetail\\.do\\?[^\"]*procId=" + process[0] + ")\".*", "$1");
        assertTrue(detail.startsWith("/vttDocDetail.do"), processes);
        // Links in the page are HTML-escaped, so &amp; is turned back into & before the link is
        // requested.
        String document = console.get(browser, detail.replace("&amp;", "&"));
        assertTrue(document.contains("eventLogDetail.do?eventId="), document);
    }

    @Test
    void anX12InterchangeByTheIdsChosenInTheEdiWizardIsRoutedOverItsConnections() throws Exception {
        // before holds what the wizard test class reports as its last rows. before[0] bounds the
        // channel ids counted below, and removeRowsAfter deletes everything added after these
        // rows.
        String[] before = EDIConnectionWizardShippedRowsViewsTest.lastRows();
        // the partners' seeded X12 connections (edi.sql, by their ZZ- ids) are left out
        ConsoleTestServer.sql("UPDATE PR_ROUTINGCHANNEL SET ENABLED = 0 WHERE CHANNELID IN (351, 352, 353)");
        try {
            HttpClient browser = console.logOn();
            EDIConnectionWizardShippedRowsViewsTest.makeConnections(console, browser, true);
            // and the hub owner's 997s to the partner, enveloped by profile 351
            EDIConnectionWizardShippedRowsViewsTest.makeConnections(console, browser, false);
            // Always nine digits, 100000000 to 999999999, as ISA13 needs. E.g. nanoTime/1000 =
            // 1234567890123 gives 1234567890123 % 900000000 = 667890123, plus 100000000 =
            // 767890123.
            String ctl = String.valueOf(100000000 + (System.nanoTime() / 1000) % 900000000);
            // One transaction set of three segments (ST, BEG, SE), so SE01 is 3. The delivered
            // file is matched with each ~ followed by a newline, e.g.
            // ST*850*0001~\nBEG*…~\nSE*3*0001~\n.
            String tx = "ST*850*0001~BEG*00*SA*" + ctl + "**20240101~SE*3*0001~";
            File tmp = new File(inbox.getParentFile(), ctl + ".tmp");
            // ISA06 and ISA08 are padded to 15 characters (nine digits plus six spaces) and ISA02
            // and ISA04 are ten spaces, the fixed ISA widths. ISA13, GS06 and IEA02 all carry ctl,
            // and both ids use qualifier 01.
            Files.write(tmp.toPath(), ("ISA*00*          *00*          *01*222222222      *01*111111111      *240101*1200*U*00401*"
                + ctl + "*0*P*>~\nGS*PO*222222222*111111111*20240101*1200*" + ctl + "*X*004010~\n" + tx + "\nGE*1*" + ctl + "~IEA*1*"
                + ctl + "~\n").getBytes("ISO-8859-1"));
            // The activities below are counted by the qualified sender id 01-222222222 and only on
            // channels above before[0]. So the seeded connections, now disabled, can't add to the
            // count of 3.
            assertTrue(tmp.renameTo(new File(inbox, "x12" + ctl + ".edi")));
            // in the hub owner's interchange, one segment a line, as the wizard's segment output (Y unless changed) asks
            assertTrue(await(() -> delivered(gatewayDir, tx.replace("~", "~\n")), 30000), "the transaction is not delivered");
            // the interchange, its transaction and the interchange the hub owner's envelope profile makes of it went over the wizard's connections
            assertEquals("3", ConsoleTestServer.value("SELECT COUNT(*) FROM LG_ACTIVITY WHERE FRBUSINESSID = '01-222222222'"
                + " AND CHANNELID > " + before[0]));
            // Partner 2's gateway 351 folder, where the 997 that answers the interchange is looked
            // for.
            File partnerDir = new File(new java.net.URL(ConsoleTestServer.value("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = 351")).getFile());
            partnerDir.mkdirs();
            // and the 997's, one segment a line too
            assertTrue(await(() -> delivered(partnerDir, java.util.regex.Pattern.compile("ISA\\*[^~\n]*\\*01\\*111111111 *\\*01\\*222222222 *\\*"
                + "[^~\n]*~\nGS\\*FA\\*[^~\n]*~\nST\\*997\\*[^~\n]*~\n([^~\n]+~\n)*AK1\\*PO\\*" + ctl + "~\n([^~\n]+~\n)*IEA\\*[^~\n]*~\n")),
                60000), "no enveloped 997 of one segment a line");
        } finally {
            // Runs whether or not the assertions passed: the seeded X12 connections are enabled
            // again and the rows the wizard added are removed.
            ConsoleTestServer.sql("UPDATE PR_ROUTINGCHANNEL SET ENABLED = 1 WHERE CHANNELID IN (351, 352, 353)");
            EDIConnectionWizardShippedRowsViewsTest.removeRowsAfter(before);
        }
    }

    @Test
    void anX12InterchangeIsRoutedOverAConnectionActivatedOnTheConnectionsPage() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/channelInit.do");
        // Lists the valid connections from partner 2 to partner 91231. The reluctant .*? takes the
        // first activate link after the row whose two flow columns are both the X12 envelope flow,
        // so group 1 is that row's elementIndex.
        String valid = console.post(browser, "/channelViewValid.do", "initiatingPartnerId", "2", "receivingPartnerId", "91231");
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("None N/A / EDI-X12 ALL / ISA ALL</td><td>None N/A / EDI-X12 ALL"
            + " / ISA ALL</td>.*?channelActivate\\.do\\?elementIndex=(\\d+)", java.util.regex.Pattern.DOTALL).matcher(valid);
        assertTrue(row.find(), valid);
        console.get(browser, "/channelActivate.do?elementIndex=" + row.group(1));
        // CLEANUP deleted every channel to 91231 before start, so the connection just activated is
        // the only row this query can find.
        String id = ConsoleTestServer.value("SELECT CHANNELID FROM PR_ROUTINGCHANNEL WHERE TOPARTNERID = 91231");
        console.get(browser, "/channelEditGateways.do?channelId=" + id + "&roleCd=1");
        // The connection runs from partner 2's file gateway 351 to gateway 91231, which writes
        // into ediDir.
        console.post(browser, "/channelUpdateGateways.do", "channelId", id, "roleCd", "1", "gateway_from_1", "351", "gateway_to_1", "91231");
        // passed on as it is
        console.get(browser, "/channelEditWorkflow.do?channelId=" + id + "&frRoutingObjRefId=35121&toRoutingObjRefId=35121");
        console.post(browser, "/channelUpdateWorkflow.do", "channelId", id, "workFlowId", "1", "transformMapId", "");

        // Addressed to 391231000, partner 91231's plain id. The activity is then logged under
        // ZZ-222222222, the sender's id with its ISA qualifier, as the assertion below expects.
        dropX12("391231000");
        assertTrue(await(() -> ediDir.list().length > 0, 30000), "the interchange is not delivered");
        assertEquals("ZZ-222222222", ConsoleTestServer.value("SELECT FRBUSINESSID FROM LG_ACTIVITY WHERE CHANNELID = " + id));
    }

    @Test
    void theSeededX12ConnectionsEnvelopeValuesAreShownAndAChangedOneEnvelopesTheNext997() throws Exception {
        HttpClient browser = console.logOn();
        // the partner's side of the hub owner's 997s (edi.sql's connection 353): its interchange ids and envelope profile
        String target = console.get(browser, "/channelViewAttributes.do?channelId=353&roleCd=2");
        // The seeded target side of channel 353 shows interchange id 222222222 and envelope
        // profile 351, and links to the editor for routing object 35131.
        assertTrue(target.contains("<td>bcg.ro.edi.INTERCHANGEID</td><td>222222222</td>")
            && target.contains("<td>bcg.ro.edi.EnvelopeProfile</td><td>351</td>") && target.contains("routingRefId=35131"), target);
        target = console.get(browser, "/channelEditAttributes.do?channelId=353&roleCd=2&routingRefId=35131");
        // On the edit page, field 354 holds the qualifier ZZ and profile 351 is selected; the
        // channel update below posts field 354 to change that qualifier.
        assertTrue(target.contains("name=\"354\" value=\"ZZ\"") && target.contains("<option value=\"351\" selected>X12 envelopes</option>"), target);
        // an X12 envelope profile asking for acknowledgments (ISA14 1), made on its page
        console.post(browser, "/envelopeProfileEdit.do", "mode", "readwrite", "envelopeProfileId", "", "attributeType", "common",
            "oldAttributeType", "", "envelopeProfileName", "isa14-x12", "description", "", "envelopeProfileTypeId", "1");
        // Switches the profile page from common to interchange attributes. The save then sets
        // changed id 109 to 1, the ISA14 value the 997 pattern below looks for.
        console.post(browser, "/envelopeProfileEdit.do", "mode", "readwrite", "attributeType", "interchange", "oldAttributeType", "common");
        console.post(browser, "/envelopeProfileSave.do", "mode", "readwrite", "envelopeProfileId", "", "envelopeProfileName", "isa14-x12",
            "description", "", "envelopeProfileTypeId", "1", "attributeType", "interchange", "oldAttributeType", "interchange",
            "changedIds", "109", "rowTSAttr", "0", "changedValues", "1");
        // The new profile's id: posted as envelope_351 for channel 353, and used to delete the
        // profile in the finally.
        String profile = ConsoleTestServer.value("SELECT PROFILEID FROM CF_PROFILE WHERE PROFILENAME = 'isa14-x12'");
        // the partner by its other id (01-222222222), enveloped by that profile
        console.post(browser, "/channelUpdateAttributes.do", "channelId", "353", "roleCd", "2", "routingRefId", "35131", "partnerId", "2",
            "354", "01", "envelope_351", profile);
        try {
            File partnerDir = new File(new java.net.URL(ConsoleTestServer.value("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = 351")).getFile());
            partnerDir.mkdirs();
            // Sent to ZZ 111111111, the hub owner, so the 997 that answers it goes back to partner
            // 2 over channel 353.
            String ctl = dropX12("111111111");
            // Matches the 997's ISA from ZZ 111111111 to 01 222222222 (the qualifier just posted),
            // each id followed by its padding spaces. After that come a six-digit date, four-digit
            // time, U, 00401, a nine-digit control number and ISA14 1, then an AK1 for PO naming
            // the dropped control number.
            java.util.regex.Pattern ack = java.util.regex.Pattern.compile("\\*ZZ\\*111111111 *\\*01\\*222222222 *\\*\\d{6}\\*\\d{4}\\*U\\*00401"
                + "\\*\\d{9}\\*1\\*.*~AK1\\*PO\\*" + ctl + "~");
            assertTrue(await(() -> delivered(partnerDir, ack), 60000), "no 997 to the partner's changed qualifier with ISA14 1");
        } finally {
            // Puts channel 353 back to qualifier ZZ and profile 351 before the new profile is
            // deleted, so no channel still names that profile.
            console.post(browser, "/channelUpdateAttributes.do", "channelId", "353", "roleCd", "2", "routingRefId", "35131", "partnerId", "2",
                "354", "ZZ", "envelope_351", "351");
            console.get(browser, "/envelopeProfileDelete.do?envelopeProfileId=" + profile);
        }
    }

    /** Drops the partner's (ZZ 222222222) X12 interchange of one purchase order to the ZZ id into the target; returns its control number. */
    private static String dropX12(String to) throws Exception {
        // Same nine-digit rule as in the wizard test. The number is returned so callers can find
        // it in a 997's AK1.
        String ctl = String.valueOf(100000000 + (System.nanoTime() / 1000) % 900000000);
        File tmp = new File(inbox.getParentFile(), ctl + ".tmp");
        // The receiver id is followed by six spaces, which makes the 15-character ISA08 only for a
        // nine-character id, as both callers pass.
        Files.write(tmp.toPath(), ("ISA*00*          *00*          *ZZ*222222222      *ZZ*" + to + "      *240101*1200*U*00401*" + ctl
            + "*0*P*>~\nGS*PO*222222222*" + to + "*20240101*1200*" + ctl + "*X*004010~\nST*850*0001~BEG*00*SA*" + ctl
            + "**20240101~SE*3*0001~\nGE*1*" + ctl + "~IEA*1*" + ctl + "~\n").getBytes("ISO-8859-1"));
        assertTrue(tmp.renameTo(new File(inbox, "x12" + ctl + ".edi")));
        return ctl;
    }

    @Test
    void anEdifactOrdersInterchangeIsRoutedOverConnectionsMadeOnTheConsolesPagesAndAnsweredWithItsContrl() throws Exception {
        HttpClient browser = console.logOn();
        // the partner (2) sends interchanges and orders and takes CONTRLs in interchanges; the hub owner (1) the other way
        String[][] capabilities = { { "2", "35123", "3" }, { "2", "9302", "1" }, { "2", "9303", "2" }, { "1", "35123", "2" },
            { "1", "9302", "2" }, { "1", "9303", "1" }, { "1", "9305", "1" } };
        // Each triple is partner, routing object and role type. The capability page is opened for
        // that partner before each add.
        for (String[] capability : capabilities) {
            console.get(browser, "/capabilityInit.do?partnerId=" + capability[0]);
            console.get(browser, "/capabilityAdd.do?routingRefId=" + capability[1] + "&roleTypeCd=" + capability[2] + "&partnerId="
                + capability[0]);
        }
        // The flows as the valid-connections page writes them. activate finds its row by these
        // exact strings.
        String envelope = "None N/A / EDI-EDIFACT ALL / UNB ALL", orders = "N/A N/A / UND96A ALL / ORDERS ALL";
        String contrl = "N/A N/A / UND96A ALL / CONTRL ALL";
        // Partner 2 to hub owner 1 for the interchange envelope and the orders, from gateway 351
        // to gateway 1 with actions 351 and 352. The CONTRL channel runs the other way, to gateway
        // 351, and its id is kept for the attribute posts.
        activate(browser, "2", "1", envelope, envelope, "351", "1", "351");
        activate(browser, "2", "1", orders, orders, "351", "1", "352");
        String id = activate(browser, "1", "2", contrl, contrl, "1", "351", "1");
        // This reverse envelope channel's source flow reads N/A rather than None, so it is picked
        // by that string.
        activate(browser, "1", "2", "N/A N/A / EDI-EDIFACT ALL / UNB ALL", envelope, "1", "351", "1");
        // the CONTRL's interchange ids, each side's, and the shipped EDIFACT envelope profile
        console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "1", "routingRefId", "9303", "partnerId", "1",
            "353", "111111111", "354", "ZZ");
        // The CONTRL channel's target side gets partner 2's id 222222222 with qualifier ZZ, and
        // profile 9301.
        console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "2", "routingRefId", "9303", "partnerId", "2",
            "353", "222222222", "354", "ZZ", "envelope_351", "9301");

        File partnerDir = new File(new java.net.URL(ConsoleTestServer.value("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = 351")).getFile());
        partnerDir.mkdirs();
        partnerDir.mkdirs();
        // Nine digits by the same rule as dropX12.
        String ctl = String.valueOf(100000000 + (System.nanoTime() / 1000) % 900000000);
        // One ORDERS message of three segments, hence UNT+3. The UNB control reference is ctl,
        // repeated in UNZ with a count of one message.
        String message = "UNH+1+ORDERS:D:96A:UN'BGM+220+PO" + ctl + "'UNT+3+1'";
        File tmp = new File(inbox.getParentFile(), ctl + ".tmp");
        Files.write(tmp.toPath(), ("UNB+UNOA:3+222222222:ZZ+111111111:ZZ+240101:1200+" + ctl + "'" + message + "UNZ+1+" + ctl + "'")
            .getBytes("ISO-8859-1"));
        assertTrue(tmp.renameTo(new File(inbox, "edifact" + ctl + ".edi")));
        assertTrue(await(() -> delivered(gatewayDir, message), 30000), "the message is not delivered");
        // The CONTRL's UCI repeats the interchange's control reference, sender and receiver,
        // followed by action 7.
        assertTrue(await(() -> delivered(partnerDir, "UCI+" + ctl + "+222222222:ZZ+111111111:ZZ+7'"), 60000), "no CONTRL");
        // message 1 correct, message 2 with a wrong UNT count: 1 is delivered, the interchange acknowledged (7), message 2 rejected
        String ctl2 = ctl + "2", first = "UNH+1+ORDERS:D:96A:UN'BGM+220+PO" + ctl2 + "'UNT+3+1'";
        // ctl2 is ctl with 2 appended, e.g. 7678901232, within EDIFACT's 14-character control
        // reference. Message 2 says UNT+2 though UNH, BGM and UNT make 3, and UNZ counts 2
        // messages. The tmp path can be reused because the first file was renamed away.
        Files.write(tmp.toPath(), ("UNB+UNOA:3+222222222:ZZ+111111111:ZZ+240101:1200+" + ctl2 + "'" + first
            + "UNH+2+ORDERS:D:96A:UN'BGM+220+PO" + ctl2 + "B'UNT+2+2'UNZ+2+" + ctl2 + "'").getBytes("ISO-8859-1"));
        assertTrue(tmp.renameTo(new File(inbox, "edifact" + ctl2 + ".edi")));
        // Only message 1 is looked for in gatewayDir. Message 2's BGM text differs (B suffix), and
        // its rejection is checked through code 4 in the CONTRL's second UCM.
        assertTrue(await(() -> delivered(gatewayDir, first), 30000), "message 1 is not delivered");
        assertTrue(await(() -> delivered(partnerDir, "UCI+" + ctl2 + "+222222222:ZZ+111111111:ZZ+7'UCM+1+ORDERS+7'UCM+2+ORDERS+4'"),
            60000), "no CONTRL of action 7 with message 2 rejected");
    }

    /** Activates the connection of the two document flows on the connections page, with its gateways and action; returns its id. */
    private static String activate(HttpClient browser, String from, String to, String fromFlow, String toFlow, String fromGateway,
            String toGateway, String action) throws Exception {
        // Opens the connections page afresh, so the valid list and its element indexes come from
        // this visit.
        console.get(browser, "/channelInit.do");
        String valid = console.post(browser, "/channelViewValid.do", "initiatingPartnerId", from, "receivingPartnerId", to);
        // Flows are quoted, so slashes and spaces match literally. ((?!</tr>).)*? keeps the match
        // inside the found row, so group 2 is that row's own activate link and not one in a later
        // row.
        java.util.regex.Matcher row = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(fromFlow + "</td><td>" + toFlow
            + "</td>") + "((?!</tr>).)*?channelActivate\\.do\\?elementIndex=(\\d+)", java.util.regex.Pattern.DOTALL).matcher(valid);
        assertTrue(row.find(), valid);
        console.get(browser, "/channelActivate.do?elementIndex=" + row.group(2));
        // The newest channel is taken as the one just activated, which holds while nothing else
        // makes a channel in between.
        String id = ConsoleTestServer.value("SELECT MAX(CHANNELID) FROM PR_ROUTINGCHANNEL");
        // From and to gateways are set on role 1's gateway page; the workflow action is set next,
        // with no transform map.
        console.post(browser, "/channelUpdateGateways.do", "channelId", id, "roleCd", "1", "gateway_from_1", fromGateway,
            "gateway_to_1", toGateway);
        console.post(browser, "/channelUpdateWorkflow.do", "channelId", id, "workFlowId", action, "transformMapId", "");
        return id;
    }

    @Test
    void anEbmsConnectionMadeOnTheCapabilityAndConnectionPagesSendsAndItsAcknowledgmentClosesTheRmState() throws Exception {
        HttpClient browser = console.logOn();
        // Query suffix sent with each expand of the capability tree. Each routingObjectExpand
        // opens a level before the capability under it is added.
        String open = "&listName=CapabilityTree&actionMapping=capability-mgmt-screen";
        // the hub owner sends its back end's Order over ebMS and receives the partner's, the partner receives it packaged as ebMS
        console.get(browser, "/capabilityInit.do?partnerId=1");
        console.get(browser, "/routingObjectExpand.do?routingRefId=21211" + open);
        console.get(browser, "/routingObjectExpand.do?routingRefId=9211" + open);
        // Role type 3 adds Order as both source and target, as the page text confirms; role types
        // 2 and 1 below add target and source only.
        assertTrue(console.get(browser, "/capabilityAdd.do?routingRefId=9215&roleTypeCd=3&partnerId=1").contains("Order - source and target, enabled"));
        console.get(browser, "/capabilityInit.do?partnerId=2");
        console.get(browser, "/routingObjectExpand.do?routingRefId=9201" + open);
        console.get(browser, "/routingObjectExpand.do?routingRefId=9202" + open);
        assertTrue(console.get(browser, "/capabilityAdd.do?routingRefId=9205&roleTypeCd=3&partnerId=2").contains("Order - source and target, enabled"));
        // and the sponsor engine's XMLEvents of its reliable messaging, over the hub owner's XMLEvent connection to the partner's files
        console.get(browser, "/routingObjectExpand.do?routingRefId=35101" + open);
        console.get(browser, "/routingObjectExpand.do?routingRefId=9403" + open);
        assertTrue(console.get(browser, "/capabilityAdd.do?routingRefId=9404&roleTypeCd=2&partnerId=2").contains("XMLEvent - target, enabled"));
        console.get(browser, "/capabilityInit.do?partnerId=1");
        console.get(browser, "/routingObjectExpand.do?routingRefId=21211" + open);
        console.get(browser, "/routingObjectExpand.do?routingRefId=9401" + open);
        assertTrue(console.get(browser, "/capabilityAdd.do?routingRefId=9402&roleTypeCd=1&partnerId=1").contains("XMLEvent - source, enabled"));
        // This XMLEvent connection, from gateway 1 to partner 2's gateway 351, carries the
        // reliable-messaging events that xmlEvent reads from partnerDir.
        activate(browser, "1", "2", "Backend Integration 1.0 / XMLEvent 1.0 / XMLEvent 1.0", "None N/A / XMLEvent 1.0 / XMLEvent 1.0", "1", "351", "1");
        File partnerDir = new File(new java.net.URL(ConsoleTestServer.value("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = 351")).getFile());
        partnerDir.mkdirs();
        // Database time before the ebMS connection is made; the later check for events 210012 and
        // 210004 counts only events from then on.
        String since = ConsoleTestServer.value("SELECT NOW()");
        // From the hub owner's back end to partner 2 over ebMS, delivered on gateway 91241, the
        // local HTTP server whose bodies land in ebms.
        String id = activate(browser, "1", "2", "Backend Integration 1.0 / ebMS 2.0 / Order 1.0", "ebMS 2.0 / ebMS 2.0 / Order 1.0", "1",
            "91241", "1");
        // the ebMS package's attributes of the target side: the shipped CPA, acknowledgment per message, retries
        assertTrue(console.get(browser, "/channelEditAttributes.do?channelId=" + id + "&roleCd=2&routingRefId=9201")
            .contains("bcg.ro.ebxml.ACKREQUESTED"));
        // Posts the CPA id for 9201, option 9202, field 1 as 3 and 9204 as 20. rmState's 0|3|20
        // below reads these back as retries 3 and interval 20.
        console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "2", "routingRefId", "9201", "partnerId", "2",
            "9201", "cpa-hubowner-partner", "option_9202", "9202", "1", "3", "9204", "20");
        // and of the source side (context ebMS 2.0): the persist duration in minutes
        assertTrue(console.get(browser, "/channelEditAttributes.do?channelId=" + id + "&roleCd=1&routingRefId=9211")
            .contains("bcg.ro.ebxml.PERSISTDURATION"));
        // Field 9205 on the source side is set to 120, the persist duration in minutes, which is
        // checked in BP_RM_STATE_HDR later.
        console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "1", "routingRefId", "9211", "partnerId", "1",
            "9205", "120");
        // Log length at this point; later checks read only what the gateway writes after it.
        int logged = gatewayLog().length();

        String conversation = "c2g-ebms-" + System.nanoTime();
        HttpClient http = HttpClient.newHttpClient();
        java.net.URI target = java.net.URI.create("http://127.0.0.1:" + receiverPort + "/bcgreceiver/c2gHttp");
        // sendOrder returns the eb:MessageId from the body the partner server got. Its RM state
        // must show not acknowledged (0), with the posted 3 retries and interval 20, within 10 s.
        String messageId = sendOrder(http, target, conversation);
        assertTrue(await(() -> rmState(messageId).equals("0|3|20"), 10000), rmState(messageId));

        // the partner's Acknowledgment of it, over the shipped connection 2126 for its ebMS service messages
        String boundary = "ack-boundary", soap = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:eb=\"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd\"><SOAP:Header><eb:MessageHeader"
            + " SOAP:mustUnderstand=\"1\" eb:version=\"2.0\"><eb:From><eb:PartyId eb:type=\"urn:duns\">222222222</eb:PartyId></eb:From>"
            + "<eb:To><eb:PartyId eb:type=\"urn:duns\">111111111</eb:PartyId></eb:To><eb:CPAId>cpa-hubowner-partner</eb:CPAId>"
            + "<eb:ConversationId>" + conversation + "</eb:ConversationId><eb:Service>urn:oasis:names:tc:ebxml-msg:service</eb:Service>"
            + "<eb:Action>Acknowledgment</eb:Action><eb:MessageData><eb:MessageId>ack-" + messageId + "</eb:MessageId><eb:Timestamp>"
            + "2030-01-01T10:00:00Z</eb:Timestamp><eb:RefToMessageId>" + messageId + "</eb:RefToMessageId></eb:MessageData>"
            + "</eb:MessageHeader><eb:Acknowledgment SOAP:mustUnderstand=\"1\" eb:version=\"2.0\"><eb:Timestamp>2030-01-01T10:00:00Z"
            + "</eb:Timestamp><eb:RefToMessageId>" + messageId + "</eb:RefToMessageId></eb:Acknowledgment></SOAP:Header><SOAP:Body/>"
            + "</SOAP:Envelope>";
        // The Acknowledgment is a one-part multipart/related whose start parameter names the SOAP
        // part's Content-ID. Dividing the status by 100 accepts any 2xx answer.
        assertEquals(2, http.send(java.net.http.HttpRequest.newBuilder(target).header("SOAPAction", "\"ebXML\"").header("Content-Type",
            "multipart/related; type=\"text/xml\"; boundary=\"" + boundary + "\"; start=\"<soap-part>\"").POST(java.net.http.HttpRequest
            .BodyPublishers.ofString("--" + boundary + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-ID: <soap-part>\r\n\r\n" + soap
            + "\r\n--" + boundary + "--\r\n")).build(), java.net.http.HttpResponse.BodyHandlers.discarding()).statusCode() / 100);
        // ACKSTATUS must turn to 1 once the Acknowledgment referring to messageId is processed.
        assertTrue(await(() -> rmState(messageId).startsWith("1|"), 30000), "the Acknowledgment does not close the RM state");
        // The persist duration is stored as a timestamp at the epoch plus 120 minutes, read in the
        // system zone. LocalDateTime.toString drops zero seconds, so it has the same
        // yyyy-MM-ddTHH:mm form as the DATE_FORMAT pattern; in a UTC zone the time part is 02:00.
        assertEquals(java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(120 * 60000L), java.time.ZoneId.systemDefault())
            .toString(), ConsoleTestServer.value("SELECT DATE_FORMAT(PERSISTDURATION, '%Y-%m-%dT%H:%i') FROM BP_RM_STATE_HDR WHERE"
            + " MESSAGEID = '" + messageId + "'"));
        // Only log text written since the first Order was sent is searched for SEVERE.
        assertFalse(gatewayLog().substring(logged).contains("SEVERE"), gatewayLog().substring(logged));
        String[] event = new String[1];
        // xmlEvent deletes the file it returns, so each event is read once. StatusCode 100 is the
        // value expected for the acknowledged message's event.
        assertTrue(await(() -> (event[0] = xmlEvent(partnerDir, "ack-" + messageId)) != null, 40000), "no XMLEvent of the Acknowledgment");
        assertTrue(event[0].contains("<StatusCode>100</StatusCode>"), event[0]);

        // with no retries the next Order's RM state is closed as not acknowledged, and its ACKNOTOB state sent as an XMLEvent
        console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "2", "routingRefId", "9201", "partnerId", "2",
            "9201", "cpa-hubowner-partner", "option_9202", "9202", "1", "0", "9204", "0");
        // With field 1 and 9204 posted as 0, this Order has no retries. So its RM state must end
        // as 2|0|0, with a StatusCode 902 event in partnerDir.
        String unacknowledged = sendOrder(http, target, "c2g-ebms-" + System.nanoTime());
        assertTrue(await(() -> (event[0] = xmlEvent(partnerDir, unacknowledged)) != null, 40000), "no XMLEvent of the ACKNOTOB state");
        assertTrue(event[0].contains("<StatusCode>902</StatusCode>") && rmState(unacknowledged).equals("2|0|0"), event[0]);
        // No event 210012 (the failure code the resend test waits for) or 210004 may be logged
        // since the connection was made.
        assertEquals("0", ConsoleTestServer.value("SELECT COUNT(*) FROM LG_EVENT WHERE EVENTCD IN (210012, 210004) AND EVENTTS >= '"
            + since + "'"));

        // the partner's Order with AckRequested, to the hub owner's file gateway: one Acknowledgment, logged once
        id = activate(browser, "2", "1", "ebMS 2.0 / ebMS 2.0 / Order 1.0", "Backend Integration 1.0 / ebMS 2.0 / Order 1.0", "91241", "1",
            "1");
        // The reverse connection, just activated from gateway 91241 to gateway 1, gets the CPA id
        // and option 9202 on its role 1 side.
        console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "1", "routingRefId", "9201", "partnerId", "2",
            "9201", "cpa-hubowner-partner", "option_9202", "9202");
        // The id serves as conversation, message id and the payload's Item, so delivery and
        // acknowledgment are both found by the same string.
        String order = "c2g-ebms-order-" + System.nanoTime();
        partnerOrder(http, target, order, order, null);
        assertTrue(await(() -> delivered(gatewayDir, "<Item>" + order + "</Item>"), 30000), gatewayLog());
        String ack = "<eb:RefToMessageId>" + order + "</eb:RefToMessageId>";
        assertTrue(await(() -> acknowledgments(partnerDir, ack) > 0, 30000), gatewayLog());
        // After the first Acknowledgment appears, 5 s more must pass with still exactly one, so a
        // second one would be seen. The header count shows one process row for the document id.
        Thread.sleep(5000);
        assertEquals(1, acknowledgments(partnerDir, ack));
        assertEquals("1", ConsoleTestServer.value("SELECT COUNT(*) FROM LG_B2BPROCESS_HDR WHERE DOCUMENTID = '" + order + "'"));

        // with ordered delivery (MessageOrderSemantics Guaranteed, which needs DuplicateElimination) the second Order, sent first,
        // is held out of sequence; when the first arrives both are delivered, in order, once each, and each acknowledged once
        console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "1", "routingRefId", "9201", "partnerId", "2",
            "9201", "cpa-hubowner-partner", "option_9202", "9202", "option_9206", "9207", "option_9207", "9210");
        // Both messages share one conversation. The second (sequence 1) is sent first and must
        // reach RM state 0 and stay undelivered for 3 s; the first (sequence 0) then releases
        // both.
        String conversation2 = "c2g-ebms-seq-" + System.nanoTime(), first = conversation2 + "-0", second = conversation2 + "-1";
        partnerOrder(http, target, conversation2, second, "1");
        assertTrue(await(() -> rmState(second).startsWith("0|"), 30000), gatewayLog());
        Thread.sleep(3000);
        assertFalse(delivered(gatewayDir, "<Item>" + second + "</Item>"), "delivered out of sequence");
        partnerOrder(http, target, conversation2, first, "0");
        assertTrue(await(() -> delivered(gatewayDir, "<Item>" + first + "</Item>"), 30000), gatewayLog());
        assertTrue(await(() -> delivered(gatewayDir, "<Item>" + second + "</Item>"), 30000), gatewayLog());
        Thread.sleep(5000);
        // delivered deleted both files when it first found them, so true here would mean a second
        // delivery of either within 5 s.
        assertFalse(delivered(gatewayDir, "<Item>" + first + "</Item>") || delivered(gatewayDir, "<Item>" + second + "</Item>"));
        // acknowledgments doesn't delete, so this counts every Acknowledgment file for each
        // message since the start.
        assertEquals(1, acknowledgments(partnerDir, "<eb:RefToMessageId>" + first + "</eb:RefToMessageId>"));
        assertEquals(1, acknowledgments(partnerDir, "<eb:RefToMessageId>" + second + "</eb:RefToMessageId>"));
    }

    /** Posts the partner's Order with AckRequested to the HTTP target, with DuplicateElimination and MessageOrder when it has a sequence number. */
    private static void partnerOrder(HttpClient http, java.net.URI target, String conversation, String messageId, String sequence) throws Exception {
        // A null sequence leaves out both DuplicateElimination and MessageOrder, giving a plain
        // AckRequested Order. The manifest refers to the payload by cid:order, the Content-ID the
        // second part gets below.
        String boundary = "order-boundary", soap = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:eb=\""
            + "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
            + "<SOAP:Header><eb:MessageHeader SOAP:mustUnderstand=\"1\" eb:version=\"2.0\"><eb:From><eb:PartyId eb:type=\"urn:duns\">"
            + "222222222</eb:PartyId></eb:From><eb:To><eb:PartyId eb:type=\"urn:duns\">111111111</eb:PartyId></eb:To>"
            + "<eb:CPAId>cpa-hubowner-partner</eb:CPAId><eb:ConversationId>" + conversation + "</eb:ConversationId>"
            + "<eb:Service eb:type=\"string\">Order$1.0</eb:Service><eb:Action>NewOrder</eb:Action><eb:MessageData><eb:MessageId>"
            + messageId + "</eb:MessageId><eb:Timestamp>2030-01-01T10:00:00Z</eb:Timestamp></eb:MessageData>"
            + (sequence == null ? "" : "<eb:DuplicateElimination/>") + "</eb:MessageHeader><eb:AckRequested SOAP:mustUnderstand=\"1\""
            + " eb:version=\"2.0\" eb:signed=\"false\"/>" + (sequence == null ? "" : "<eb:MessageOrder SOAP:mustUnderstand=\"1\""
            + " eb:version=\"2.0\"><eb:SequenceNumber>" + sequence + "</eb:SequenceNumber></eb:MessageOrder>") + "</SOAP:Header><SOAP:Body>"
            + "<eb:Manifest eb:version=\"2.0\"><eb:Reference xlink:href=\"cid:order\"/></eb:Manifest></SOAP:Body></SOAP:Envelope>";
        // Two parts under boundary order-boundary: the SOAP envelope, named as start, then the XML
        // Order whose Item is the message id. Any 2xx status passes.
        assertEquals(2, http.send(java.net.http.HttpRequest.newBuilder(target).header("SOAPAction", "\"ebXML\"").header("Content-Type",
            "multipart/related; type=\"text/xml\"; boundary=\"" + boundary + "\"; start=\"<soap-part>\"").POST(java.net.http.HttpRequest
            .BodyPublishers.ofString("--" + boundary + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-ID: <soap-part>\r\n\r\n" + soap
            + "\r\n--" + boundary + "\r\nContent-Type: application/xml\r\nContent-ID: <order>\r\n\r\n<Order><Item>" + messageId
            + "</Item></Order>\r\n--" + boundary + "--\r\n")).build(), java.net.http.HttpResponse.BodyHandlers.discarding()).statusCode() / 100);
    }

    /** the partner's Acknowledgments in its gateway's folder that refer to the message */
    private static long acknowledgments(File dir, String refTo) {
        // Counts without deleting, so repeated calls see the same files. A file that can't be read
        // counts as no match, and a missing folder gives 0.
        File[] files = dir.listFiles();
        return files == null ? 0 : java.util.Arrays.stream(files).filter(f -> {
            try {
                String content = new String(Files.readAllBytes(f.toPath()));
                return content.contains("<eb:Action>Acknowledgment</eb:Action>") && content.contains(refTo);
            } catch (Exception e) {
                return false;
            }
        }).count();
    }

    /** Posts the hub owner's back end's Order to the HTTP target; returns the eb:MessageId of the ebMS message the partner gets. */
    private static String sendOrder(HttpClient http, java.net.URI target, String conversation) throws Exception {
        // The x-aux headers give the back end document's sender, receiver, packaging, protocol,
        // process and action. The receiver must answer exactly 200.
        assertEquals(200, http.send(java.net.http.HttpRequest.newBuilder(target).header("Content-Type", "application/xml")
            .header("x-aux-sender-id", "111111111").header("x-aux-receiver-id", "222222222").header("x-aux-packaging", "Backend Integration")
            .header("x-aux-packaging-version", "1.0").header("x-aux-protocol", "ebMS").header("x-aux-protocol-version", "2.0")
            .header("x-aux-process-type", "Order").header("x-aux-process-version", "1.0").header("x-aux-activity", "Order")
            .header("x-aux-action", "NewOrder").header("x-aux-process-instance-id", conversation).header("x-aux-system-msg-id", conversation)
            .POST(java.net.http.HttpRequest.BodyPublishers.ofString("<Order><Item>" + conversation + "</Item></Order>")).build(),
            java.net.http.HttpResponse.BodyHandlers.discarding()).statusCode());
        // Waits up to 40 s for the body the gateway posted to the partner. A null body, or one
        // lacking the CPA id or AckRequested, fails with the log appended.
        String sent = ebms.poll(40, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(sent != null && sent.contains("<eb:CPAId>cpa-hubowner-partner</eb:CPAId>") && sent.contains("<eb:AckRequested"), sent + gatewayLog());
        // (?s) lets .* cross MIME lines; the greedy leading .* makes this the last eb:MessageId in
        // the body.
        return sent.replaceAll("(?s).*<eb:MessageId>([^<]*)</eb:MessageId>.*", "$1");
    }

    /** The XMLEvent of the business object delivered into dir (the delivered file is removed), or null. */
    private static String xmlEvent(File dir, String businessObject) {
        // Matches on the BusinessObjectID element and returns content only when the delete
        // succeeds; otherwise it goes on to the next file and may return null, so the caller's
        // await polls again.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            try {
                String content = new String(Files.readAllBytes(files[i].toPath()));
                if (content.contains("<BusinessObjectID>" + businessObject + "</BusinessObjectID>") && files[i].delete())
                    return content;
            } catch (Exception e) {
                // being written
            }
        }
        return null;
    }

    /** the reliable-messaging state of the message: acknowledged, retries, retry interval */
    private static String rmState(String messageId) {
        // CONCAT_WS joins the three columns with |, e.g. 0|3|20. With no row yet, value gives null
        // and String.valueOf makes that "null", and a query error gives an empty string; either
        // way the equals and startsWith checks keep polling.
        try {
            return String.valueOf(ConsoleTestServer.value("SELECT CONCAT_WS('|', ACKSTATUS, MAXRETRYCOUNT, RETRYINTERVAL) FROM BP_RM_STATE_HDR"
                + " WHERE MESSAGEID = '" + messageId + "'"));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The hub operator's key from a PKCS#12 keystore, or a certificate file with its PKCS#8 key, loaded as primary after a key of
     * the other kind was, signs the message; the first key, kept for encryption, decrypts the partner's message (with the keystore, a
     * third key loaded for encryption only into the default set on the set step does, in the first key's place). With the key's
     * files the partner's server is down when the document is sent first: it fails, and is resent from the document viewer.
     */
    @ParameterizedTest
    @ValueSource(strings = { "keystoreLoc", "privateKey" })
    void anAs2ConnectionMadeOnTheCapabilityAndConnectionPagesSendsTheHubOwnersDocumentAndLogsItsMdn(String hubKey) throws Exception {
        // AS_CLEANUP first, so each parameter run starts with no c2g-as2 certificates, gateway or
        // AS channel left by the other run.
        for (String sql : AS_CLEANUP)
            ConsoleTestServer.sql(sql);
        // the partner's AS2 server: takes the message (its Authorization header recorded) and answers with an MDN of it
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        // received gets one line per request, "Authorization Content-Type Message-ID", and bodies
        // the raw request body, which is decrypted below.
        LinkedBlockingQueue<byte[]> bodies = new LinkedBlockingQueue<>();
        // Answers every post with a synchronous multipart/report MDN. Its disposition part names
        // the request's Message-ID as Original-Message-ID and says processed, and its AS2-From and
        // AS2-To are the request's swapped.
        com.sun.net.httpserver.HttpHandler partner = exchange -> {
            bodies.add(exchange.getRequestBody().readAllBytes());
            String id = exchange.getRequestHeaders().getFirst("Message-ID");
            received.add(exchange.getRequestHeaders().getFirst("Authorization") + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + id);
            String mdn = "--mdn\r\nContent-Type: text/plain\r\n\r\nreceived\r\n--mdn\r\nContent-Type: message/disposition-notification"
                + "\r\n\r\nOriginal-Message-ID: " + id + "\r\nDisposition: automatic-action/MDN-sent-automatically; processed\r\n\r\n--mdn--\r\n";
            String[] headers = { "AS2-From", exchange.getRequestHeaders().getFirst("AS2-To"), "AS2-To", exchange.getRequestHeaders()
                .getFirst("AS2-From"), "AS2-Version", "1.1", "Message-ID", "<mdn" + System.nanoTime() + "@partner>", "Content-Type",
                "multipart/report; report-type=disposition-notification; boundary=\"mdn\"" };
            for (int i = 0; i < headers.length; i += 2)
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            // The length is the string's length, which equals its byte count because the MDN text
            // is ASCII.
            exchange.sendResponseHeaders(200, mdn.length());
            exchange.getResponseBody().write(mdn.getBytes());
            exchange.close();
        };
        boolean files = hubKey.equals("privateKey");
        HttpServer as2 = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = as2.getAddress().getPort();
        as2.createContext("/as2", partner);
        as2.start();
        // In the privateKey run the server is stopped at once, but its port stays in the gateway's
        // URL, so the first send fails. A new server is bound to the same port before the resend.
        if (files)
            as2.stop(0);
        try {
            HttpClient browser = console.logOn();
            // the hub operator's key and the partner's certificate, each self-signed and trusted (root), for signatures and encryption
            byte[] keys = CertificateViewsTest.keystore("CN=c2g as2", java.math.BigInteger.TEN, "c2gas2", "c2gas2");
            // store holds the partner's self-signed key: its certificate is loaded as the
            // partner's in PEM, and its key decrypts what the gateway sends.
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(new java.io.ByteArrayInputStream(CertificateViewsTest.keystore("CN=c2g partner", java.math.BigInteger.TEN, "c2gas2",
                "c2gas2")), "c2gas2".toCharArray());
            // PEM built by hand: MIME Base64 of the DER certificate, in 76-character lines,
            // between the BEGIN and END lines.
            byte[] pem = ("-----BEGIN CERTIFICATE-----\n" + java.util.Base64.getMimeEncoder().encodeToString(store.getCertificate("c2gas2")
                .getEncoded()) + "\n-----END CERTIFICATE-----\n").getBytes();
            // hub holds the key loaded as certificate plus PKCS#8 file, and keystore holds the key
            // loaded as a PKCS#12 keystore from the same bytes as keys.
            java.security.KeyStore hub = java.security.KeyStore.getInstance("PKCS12"), keystore = java.security.KeyStore.getInstance("PKCS12");
            hub.load(new java.io.ByteArrayInputStream(CertificateViewsTest.keystore("CN=c2g as2 file", java.math.BigInteger.TWO, "c2gas2",
                "c2gas2")), "c2gas2".toCharArray());
            keystore.load(new java.io.ByteArrayInputStream(keys), "c2gas2".toCharArray());
            // as openssl pkcs8 -topk8 -outform DER -v1 PBE-SHA1-3DES writes it
            byte[] pkcs8 = new org.bouncycastle.pkcs.jcajce.JcaPKCS8EncryptedPrivateKeyInfoBuilder((java.security.PrivateKey) hub.getKey("c2gas2",
                "c2gas2".toCharArray())).build(new org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder(org.bouncycastle.asn1.pkcs
                .PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC).setProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider())
                .build("keypass1".toCharArray())).getEncoded();
            // the second hub operator key for signatures only: the first stays the encryption certificate
            for (String[] owner : new String[][] { { "Hub Operator", "1", files ? "" : "keypass1", files ? "c2gas2" : "", "true" },
                    { "Hub Operator", "1", files ? "keypass1" : "", files ? "" : "c2gas2", "false" }, { "Partner", "2", "", "", "true" } }) {
                // Each row: partner name, partner type, PKCS#8 password (non-empty means
                // certificate plus key file), keystore password (non-empty means keystore upload)
                // and encryption flag. The keystore run loads the PKCS#8 key first with encryption
                // on, then the keystore key; the privateKey run swaps the two; the partner's
                // certificate comes last.
                console.get(browser, "/certificateWizardFileLoad.do");
                boolean operator = owner[1].equals("1"), pkcs8File = !owner[2].isEmpty();
                // Partner rows upload only the PEM certificate. Operator rows with a PKCS#8
                // password upload the certificate and encrypted key, and other operator rows the
                // keystore bytes. The root flag is ticked only when no PKCS#8 password is given.
                CertificateViewsTest.location(console, browser, !operator ? new String[] { "cert" } : pkcs8File ? new String[] { "cert", "privateKey" }
                    : new String[] { "keystoreLoc" }, !operator ? new byte[][] { pem } : pkcs8File ? new byte[][] { hub.getCertificate("c2gas2")
                    .getEncoded(), pkcs8 } : new byte[][] { keys }, "partnerName", owner[0], "partnerTypeId", owner[1], "password", owner[2],
                    "rootCertFlg", String.valueOf(owner[2].isEmpty()), "keystorePassword", owner[3], "keystoreType", "PKCS12", "next", "next");
                // Only a keystore upload has the step where its entry c2gas2 is picked as the
                // end-entity certificate.
                if (!owner[3].isEmpty())
                    console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "c2gas2", "endEntityPasswordFlg", "true",
                        "next", "next", "finish", "");
                // The alias is c2g-as2 plus partner type and PKCS#8 password, e.g.
                // c2g-as21keypass1 for the operator's key file, c2g-as21 for its keystore,
                // c2g-as22 for the partner. AS_CLEANUP deletes them all by that prefix.
                String stored = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "c2g-as2" + owner[1] + owner[2], "description", "",
                    "digSigFlg", "true", "encryptFlg", owner[4], "rootCertFlg", "true", "enableFlg", "true", "priSecFlag", "1", "destType", "1",
                    "updateSetId", "", "finish", "finish");
                assertTrue(stored.contains("Certificate c2g-as2" + owner[1] + owner[2]), stored);
            }
            // with the keystore a third key, for encryption only, chosen into the first key's default set on the set step, takes the
            // first key's encryption row: the partner encrypts for it
            java.security.KeyStore third = java.security.KeyStore.getInstance("PKCS12");
            // Only in the keystore run; in the privateKey run third stays an unloaded keystore,
            // and the branches below choose keystore or hub instead.
            if (!files) {
                byte[] thirdKeys = CertificateViewsTest.keystore("CN=c2g as2 encr", java.math.BigInteger.valueOf(3), "c2gas2", "c2gas2");
                third.load(new java.io.ByteArrayInputStream(thirdKeys), "c2gas2".toCharArray());
                console.get(browser, "/certificateWizardFileLoad.do");
                CertificateViewsTest.location(console, browser, thirdKeys, "partnerName", "Hub Operator", "partnerTypeId", "1", "password", "",
                    "keystorePassword", "c2gas2", "keystoreType", "PKCS12", "next", "next");
                console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "c2gas2", "endEntityPasswordFlg", "true", "next",
                    "next");
                String sets = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "c2g-as2encr", "description", "", "encryptFlg",
                    "true", "rootCertFlg", "true", "enableFlg", "true", "priSecFlag", "1", "destType", "1", "updateSetId", "", "setFlg", "false",
                    "next", "next");
                // The set step saves into the set whose option text is c2g-as21keypass1, the first
                // key's default set, read from the options on the returned page.
                String finished = console.post(browser, "/certificateWizardCertSetSave.do", "setFlg", "false", "updateSetId", sets.replaceAll(
                    "(?s).*<option value=\"(\\d+)\">c2g-as21keypass1<.*", "$1"), "finish", "finish", "next", "");
                // The page names the changed set and its new primary, and the first key's
                // encryption row must then hold PRISECFLG -1.
                assertTrue(finished.contains("Set c2g-as21keypass1 is changed (primary c2g-as2encr"), finished);
                assertEquals("-1", ConsoleTestServer.value("SELECT PRISECFLG FROM PR_CERT WHERE CERTNAME = 'c2g-as21keypass1'"
                    + " AND ENCRYPTCERTFLG = 1"));
            }
            // the hub owner sends its documents (None N/A / Binary, which it receives as well), the partner receives them as AS
            // (which it sends as well, over the seeded connection 201)
            console.get(browser, "/capabilityInit.do?partnerId=1");
            // Both capabilities are set to role type 3 here; AS_CLEANUP puts 21212 back to 2 and
            // 9101 back to 1.
            console.get(browser, "/capabilityUpdate.do?capabilityId=21212&roleTypeCd=3&partnerId=1");
            console.get(browser, "/capabilityInit.do?partnerId=2");
            console.get(browser, "/capabilityUpdate.do?capabilityId=9101&roleTypeCd=3&partnerId=2");
            // the partner's AS2 server as its HTTP gateway, the connection's gateway
            String gateway = httpGateway(browser, "2", "c2g-as2", "1", "http://127.0.0.1:" + port + "/as2");
            // From gateway 1 to the partner's new HTTP gateway, with action 1; its id is used for
            // the AS attribute post.
            String id = activate(browser, "1", "2", "None N/A / Binary 1.0 / Binary 1.0", "AS N/A / Binary 1.0 / Binary 1.0", "1", gateway,
                "1");
            // signed, encrypted, a synchronous MDN asked for (unsigned: the partner's MDN carries no MIC)
            console.get(browser, "/channelEditAttributes.do?channelId=" + id + "&roleCd=2&routingRefId=9101");
            // Fields 9108 and 9109 get a URL on this hub and a mail address; the option_ fields
            // pick the settings the comment above lists.
            console.post(browser, "/channelUpdateAttributes.do", "channelId", id, "roleCd", "2", "routingRefId", "9101", "partnerId", "2",
                "option_9101", "9101", "option_9102", "9103", "option_9105", "9109", "option_9106", "9112", "9108",
                "http://localhost/bcgreceiver/partnerExchange", "9109", "mailto:as2@hub.example");

            // the hub owner's document, dropped into the target
            String name = "bcgrcv222222222bcgsdr111111111bcgendas2" + System.nanoTime() + ".dat";
            // The content is the file name, sent from the hub owner to the partner: bcgrcv comes
            // before 222222222 here.
            File tmp = new File(inbox.getParentFile(), name);
            Files.write(tmp.toPath(), name.getBytes());
            assertTrue(tmp.renameTo(new File(inbox, name)));
            if (files) {
                // In the privateKey run, event 250001 must be logged exactly once for this
                // document before the server is restarted.
                assertTrue(await(() -> failures("SELECT COUNT(*) FROM LG_EVENT E JOIN LG_ACTIVITY A ON A.ACTIVITYID = E.ACTIVITYID WHERE"
                    + " E.EVENTCD = '250001' AND A.DOCUMENTID = '" + name + "'", "1"), 60000), "the document does not fail: " + gatewayLog());
                as2 = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                as2.createContext("/as2", partner);
                as2.start();
                // The resend id is the activity|vuid of the document's detail row whose VUID
                // differs from its activity id, the same form outbound() reads.
                String page = console.post(browser, "/documentSearch.do", "resendIds", ConsoleTestServer.value("SELECT CONCAT(D.ACTIVITYID,"
                    + " '|', D.VUID) FROM LG_ACTIVITY_DTL D JOIN LG_ACTIVITY A ON A.ACTIVITYID = D.ACTIVITYID WHERE A.DOCUMENTID = '" + name
                    + "' AND D.VUID <> D.ACTIVITYID"));
                assertTrue(page.contains("submitted for resend"), page);
            }
            // Up to 60 s, which covers the resend in the privateKey run.
            String message = received.poll(60, TimeUnit.SECONDS);
            // the gateway, made with no user name, sends no Authorization header
            assertTrue(message != null && message.startsWith("null ") && message.contains("enveloped-data"), message + gatewayLog());
            // the partner opens it with its key and verifies the signature of the hub operator's key loaded last
            byte[] signed = new org.bouncycastle.cms.CMSEnvelopedData(bodies.take()).getRecipientInfos().iterator().next().getContent(
                new org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient((java.security.PrivateKey) store.getKey("c2gas2", "c2gas2".toCharArray())));
            // bodies.take gives the posted body. It is decrypted for its first recipient with the
            // partner's key and parsed as a MIME part whose content is the multipart/signed; part
            // 0, written with its headers, is the data that part 1's detached signature covers.
            javax.mail.internet.MimeMultipart parts = (javax.mail.internet.MimeMultipart) new javax.mail.internet.MimeBodyPart(
                new java.io.ByteArrayInputStream(signed)).getContent();
            java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
            parts.getBodyPart(0).writeTo(content);
            // Verified with hub's certificate in the privateKey run and keystore's otherwise, the
            // operator key loaded last; the part's text is the failure message.
            assertTrue(new org.bouncycastle.cms.CMSSignedData(new org.bouncycastle.cms.CMSProcessableByteArray(content.toByteArray()), parts
                .getBodyPart(1).getInputStream()).getSignerInfos().iterator().next().verify(new org.bouncycastle.cms.jcajce
                .JcaSimpleSignerInfoVerifierBuilder().build((java.security.cert.X509Certificate) (files ? hub : keystore).getCertificate("c2gas2"))),
                content.toString());
            // message ends with the Message-ID in angle brackets, so the greedy .* leaves the last
            // <…>, e.g. "… <abc@host>" gives abc@host. That value is the AS state's process
            // instance id.
            String messageId = message.replaceAll(".*<(.*)>$", "$1");
            // Exactly one AS state detail row for the message whose disposition ends in ';
            // processed', as the partner's MDN says.
            assertTrue(await(() -> failures("SELECT COUNT(*) FROM BP_AS_STATE_DTL D JOIN BP_STATE_HDR H ON H.STATEHDRID = D.STATEHDRID"
                + " WHERE H.PROCESSINSTANCEID = '" + messageId + "' AND D.DISPOSITIONSTATUSCD LIKE '%; processed'", "1"), 30000), gatewayLog());
            // the partner's message encrypted for the hub operator's first (or third) key is decrypted and delivered (over the seeded
            // connection 201)
            org.bouncycastle.cms.CMSEnvelopedDataGenerator envelope = new org.bouncycastle.cms.CMSEnvelopedDataGenerator();
            // Encrypts for keystore's certificate in the privateKey run, where the keystore key is
            // loaded first and has encryption on, and for third's in the keystore run.
            envelope.addRecipientInfoGenerator(new org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator((java.security.cert
                .X509Certificate) (files ? keystore : third).getCertificate("c2gas2")));
            String order = "c2g as2 order " + System.nanoTime();
            // Posted as the partner, with AS2 names PARTNERAS2 and HUBOWNERAS2, triple-DES
            // enveloped and unsigned. The receiver must answer 200, and the inner text must then
            // reach gatewayDir.
            assertEquals(200, HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create("http://127.0.0.1:"
                + receiverPort + "/bcgreceiver/c2gHttp")).header("Content-Type", "application/pkcs7-mime; smime-type=enveloped-data")
                .header("AS2-From", "PARTNERAS2").header("AS2-To", "HUBOWNERAS2").header("AS2-Version", "1.1").header("Message-ID",
                "<" + System.nanoTime() + "@partner>").POST(java.net.http.HttpRequest.BodyPublishers.ofByteArray(envelope.generate(new org
                .bouncycastle.cms.CMSProcessableByteArray(("Content-Type: application/octet-stream\r\n\r\n" + order).getBytes()), new org
                .bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder(org.bouncycastle.cms.CMSAlgorithm.DES_EDE3_CBC).build()).getEncoded()))
                .build(), java.net.http.HttpResponse.BodyHandlers.discarding()).statusCode());
            assertTrue(await(() -> delivered(gatewayDir, order), 30000), "the partner's encrypted message is not delivered: " + gatewayLog());
        } finally {
            // In the privateKey run as2 is the restarted server, so the server stopped here is the
            // one last bound.
            as2.stop(0);
            // deleted on the gateway page, so the running gateway drops it before another gateway takes its id
            String gateway = ConsoleTestServer.value("SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2g-as2'");
            if (gateway != null)
                console.get(console.logOn(), "/gatewayDelete.do?gatewayId=" + gateway);
            for (String sql : AS_CLEANUP)
                ConsoleTestServer.sql(sql);
        }
    }

    /**
     * Each of the partner's certificates loaded in the wizard verifies the partner's next message at once; chosen into the set that
     * holds the certificate before it, it puts that one to no use: a message signed with the old key is refused.
     */
    @Test
    void aPartnerCertificateLoadedInTheWizardVerifiesTheNextMessageAndTheOneItReplacesInItsSetNoMore() throws Exception {
        for (String sql : AS_CLEANUP)
            ConsoleTestServer.sql(sql);
        // One console session serves all three rounds and the refused messages.
        HttpClient browser = console.logOn();
        try {
            java.security.KeyStore old = null;
            // Round 1 finds no set and creates c2g-as2set; rounds 2 and 3 load into it. From round
            // 2 on, a message signed with the previous round's key must raise event 240030 and not
            // be delivered.
            for (int i = 1; i <= 3; i++) {
                String set = ConsoleTestServer.value("SELECT CERTSETID FROM PR_CERTSET WHERE SETNAME = 'c2g-as2set'");
                // Aliases c2g-as2signer1 to 3 with c2g-as2ca, and numbers 31 to 33 from 30 + i.
                java.security.KeyStore keys = CertificateViewsTest.partnerKey(console, browser, "c2g-as2signer" + i, "c2g-as2ca", 30 + i, false,
                    "setFlg", String.valueOf(set == null), "setName", "c2g-as2set", "updateSetId", set == null ? "" : set);
                String content = postSigned(keys);
                assertTrue(await(() -> delivered(gatewayDir, content), 30000), "round " + i + ", not delivered: " + gatewayLog());
                if (old != null) {
                    // The event row id is read before the refused message is sent, so
                    // awaitEventSince counts only events after it.
                    String since = ConsoleTestServer.value("SELECT MAX(ROWID) FROM LG_EVENT"), refused = postSigned(old);
                    awaitEventSince(since, "240030");
                    assertFalse(delivered(gatewayDir, refused));
                }
                old = keys;
            }
        } finally {
            for (String sql : AS_CLEANUP)
                ConsoleTestServer.sql(sql);
        }
    }

    /**
     * A partner's keystore of its CA and a certificate the CA issued, loaded in the wizard with the CA box ticked and the CA's CRL
     * in bcg.CRLDir: the partner's AS2 message signed with the issued certificate's key is verified and delivered.
     */
    @Test
    void aPartnersCaIssuedCertificateLoadedWithItsCaVerifiesItsSignedAs2Message() throws Exception {
        for (String sql : AS_CLEANUP)
            ConsoleTestServer.sql(sql);
        // 2048-bit RSA key pairs for a CA and a leaf certificate.
        java.security.KeyPairGenerator rsa = java.security.KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        java.security.KeyPair ca = rsa.generateKeyPair(), leaf = rsa.generateKeyPair();
        // The CA name carries nanoTime, so each run's CA is new to the hub.
        org.bouncycastle.asn1.x500.X500Name caName = new org.bouncycastle.asn1.x500.X500Name("CN=c2g-as2 ca " + System.nanoTime());
        org.bouncycastle.operator.ContentSigner caSigner = new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA")
            .build(ca.getPrivate());
        // Valid from one minute ago for one day.
        java.util.Date from = new java.util.Date(System.currentTimeMillis() - 60000), to = new java.util.Date(System.currentTimeMillis() + 86400000L);
        org.bouncycastle.cert.jcajce.JcaX509CertificateConverter x509 = new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter();
        // The CA certificate is self-issued, serial 1, with a critical basicConstraints marking it
        // a CA.
        java.security.cert.X509Certificate caCert = x509.getCertificate(new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(caName,
            java.math.BigInteger.ONE, from, to, caName, ca.getPublic()).addExtension(org.bouncycastle.asn1.x509.Extension.basicConstraints, true,
            new org.bouncycastle.asn1.x509.BasicConstraints(true)).build(caSigner));
        // The leaf, serial 2, is issued and signed by the CA and carries no extensions.
        java.security.cert.X509Certificate leafCert = x509.getCertificate(new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(caName,
            java.math.BigInteger.TWO, from, to, new org.bouncycastle.asn1.x500.X500Name("CN=c2g-as2 leaf"), leaf.getPublic()).build(caSigner));
        // An empty CRL from the CA, valid until to, in bcg.CRLDir, so the CA has a revocation list
        // to check against.
        Files.write(new File(crlDir, "c2g.crl").toPath(), new org.bouncycastle.cert.X509v2CRLBuilder(caName, from).setNextUpdate(to)
            .build(caSigner).getEncoded());
        // keys holds the leaf key and its chain under password p10ks, which postSigned uses.
        // trusted holds both certificates without keys, and is what the wizard uploads.
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12"), trusted = java.security.KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        // The chain runs leaf first, then CA; as the only entry, c2g-as2leaf is the alias
        // postSigned takes.
        keys.setKeyEntry("c2g-as2leaf", leaf.getPrivate(), "p10ks".toCharArray(), new java.security.cert.Certificate[] { leafCert, caCert });
        trusted.load(null, null);
        trusted.setCertificateEntry("c2g-as2ca", caCert);
        trusted.setCertificateEntry("c2g-as2leaf", leafCert);
        java.io.ByteArrayOutputStream keystore = new java.io.ByteArrayOutputStream();
        trusted.store(keystore, "c2gas2".toCharArray());
        try {
            HttpClient browser = console.logOn();
            console.get(browser, "/certificateWizardFileLoad.do");
            CertificateViewsTest.location(console, browser, keystore.toByteArray(), "partnerName", "Partner", "partnerTypeId", "2", "password", "",
                "keystorePassword", "c2gas2", "keystoreType", "PKCS12", "next", "next");
            // Names c2g-as2leaf as the end entity and c2g-as2ca in the CA list, the step the
            // Javadoc calls ticking the CA box.
            console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "c2g-as2leaf", "caCertAliasList", "c2g-as2ca",
                "endEntityPasswordFlg", "true", "next", "next", "finish", "");
            String stored = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", "c2g-as2leaf", "description", "", "digSigFlg",
                "true", "enableFlg", "true", "priSecFlag", "1", "destType", "1", "finish", "finish");
            assertTrue(stored.contains("Certificate c2g-as2leaf"), stored);
            Thread.sleep(3000); // the CRLs are read again every bcg.rosettanet.encrypt.CertDbRefreshInterval (1000 ms here)
            // the partner's AS2 message signed with the issued certificate's key, over the seeded connection 201
            String content = postSigned(keys);
            // Sent over the seeded connection 201 and must land in gatewayDir within 30 s.
            assertTrue(await(() -> delivered(gatewayDir, content), 30000), "the partner's signed message is not delivered: " + gatewayLog());
        } finally {
            for (String sql : AS_CLEANUP)
                ConsoleTestServer.sql(sql);
        }
    }

    /**
     * A partner's self-signed certificate loaded with its CA box, then listed on a CRL it signed in bcg.CRLDir: its signed AS2 message
     * is refused and the certificate is marked revoked.
     */
    @Test
    void aPartnersSelfSignedCertificateListedOnItsCrlIsMarkedRevokedAndItsMessageRefused() throws Exception {
        for (String sql : AS_CLEANUP)
            ConsoleTestServer.sql(sql);
        // Deleted in the finally, so later tests don't read this CRL.
        File crl = new File(crlDir, "c2g-revoked.crl");
        try {
            // partnerKey loads a self-signed key into the new set c2g-as2revoked. Its certificate
            // c2g-as2revokedca is its own issuer, so the CRL below is signed with the same key.
            java.security.KeyStore keys = CertificateViewsTest.partnerKey(console, console.logOn(), "c2g-as2revoked", "c2g-as2revokedca", 41,
                false, "setFlg", "true", "setName", "c2g-as2revoked");
            java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) keys.getCertificate("c2g-as2revokedca");
            // Lists that certificate's serial as revoked now, with reason code 0, signed
            // SHA256withRSA with its key under password p10ks.
            Files.write(crl.toPath(), new org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder(cert.getSubjectX500Principal(), new java.util.Date())
                .addCRLEntry(cert.getSerialNumber(), new java.util.Date(), 0).build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder(
                "SHA256withRSA").build((java.security.PrivateKey) keys.getKey("c2g-as2revokedca", "p10ks".toCharArray()))).getEncoded());
            Thread.sleep(3000); // the CRLs are read again every bcg.rosettanet.encrypt.CertDbRefreshInterval (1000 ms here)
            // The event row id is read before the post, so awaitEventSince counts only the refusal
            // it causes.
            String since = ConsoleTestServer.value("SELECT MAX(ROWID) FROM LG_EVENT"), refused = postSigned(keys);
            awaitEventSince(since, "240030");
            assertFalse(delivered(gatewayDir, refused));
            // MIN over all c2g-as2revoked rows is 1 only when every one of them is flagged
            // revoked.
            assertEquals("1", ConsoleTestServer.value("SELECT MIN(REVOKEDFLG) FROM PR_CERT WHERE CERTNAME LIKE 'c2g-as2revoked%'"), gatewayLog());
        } finally {
            crl.delete();
            for (String sql : AS_CLEANUP)
                ConsoleTestServer.sql(sql);
        }
    }

    /**
     * The hub operator's signing key loaded in the wizard as primary and another as secondary: once the primary is removed on the
     * certificates page, the running gateway hands over to the secondary (108011), whose row becomes primary. (A primary that expires
     * goes the same way at its next use; the wizard takes no certificate that ends the same day, so a test can't wait for one.) A new
     * primary loaded next into the default set leaves it the one primary signing row, the promoted one secondary as the set holds it.
     */
    @Test
    void theHubOperatorsSecondarySigningKeyTakesOverFromAPrimaryThatIsGone() throws Exception {
        for (String sql : AS_CLEANUP)
            ConsoleTestServer.sql(sql);
        HttpClient browser = console.logOn();
        try {
            // The primary and secondary signing keys go into the hub operator's default set, in
            // that order.
            loadOperatorSigningKey(browser, "c2g-as2primary", "1");
            loadOperatorSigningKey(browser, "c2g-as2secondary", "2");
            String since = ConsoleTestServer.value("SELECT MAX(ROWID) FROM LG_EVENT");
            // One certificate can have more than one row, so every row named c2g-as2primary is
            // deleted; GROUP_CONCAT gives comma-separated ids.
            for (String id : ConsoleTestServer.value("SELECT GROUP_CONCAT(CERTID) FROM PR_CERT WHERE CERTNAME = 'c2g-as2primary'").split(","))
                console.get(browser, "/certificateDelete.do?canDelete=Yes&certId=" + id);
            // Event 108011 must follow the deletes, as the Javadoc's hand-over.
            awaitEventSince(since, "108011");
            assertEquals("1", ConsoleTestServer.value("SELECT PRISECFLG FROM PR_CERT WHERE CERTNAME = 'c2g-as2secondary' AND DIGSIGCERTFLG = 1"));
            loadOperatorSigningKey(browser, "c2g-as2third", "1");
            // Only c2g-as2third may be a primary signing row of partner 3, the rows the assertion
            // message names as the hub operator's.
            assertEquals("c2g-as2third", ConsoleTestServer.value("SELECT GROUP_CONCAT(CERTNAME) FROM PR_CERT WHERE PARTNERID = 3"
                + " AND DIGSIGCERTFLG = 1 AND PRISECFLG = 1"), "the hub operator's primary signing rows");
            // The promoted key goes back to 2 once the new primary is in the set.
            assertEquals("2", ConsoleTestServer.value("SELECT PRISECFLG FROM PR_CERT WHERE CERTNAME = 'c2g-as2secondary' AND DIGSIGCERTFLG = 1"));
        } finally {
            for (String sql : AS_CLEANUP)
                ConsoleTestServer.sql(sql);
        }
    }

    /** Loads a new self-signed signing key of the hub operator in the wizard, as primary (1) or secondary (2), into its default set. */
    private static void loadOperatorSigningKey(HttpClient browser, String alias, String priSecFlag) throws Exception {
        console.get(browser, "/certificateWizardFileLoad.do");
        // Serial is 50 plus the flag: 51 for a primary and 52 for a secondary. Each call makes a
        // fresh keystore whose entry c2gas2 is picked as the end entity next.
        CertificateViewsTest.location(console, browser, CertificateViewsTest.keystore("CN=" + alias, java.math.BigInteger.valueOf(50
            + Long.parseLong(priSecFlag)), "c2gas2", "c2gas2"), "partnerName", "Hub Operator", "partnerTypeId", "1", "password", "", "rootCertFlg",
            "true", "keystorePassword", "c2gas2", "keystoreType", "PKCS12", "next", "next");
        console.post(browser, "/certificateWizardCertDetails.do", "endEntityCert", "c2gas2", "endEntityPasswordFlg", "true", "next", "next");
        String stored = console.post(browser, "/certificateWizardCertDtlsSave.do", "alias", alias, "description", "", "digSigFlg", "true",
            "rootCertFlg", "true", "enableFlg", "true", "priSecFlag", priSecFlag, "destType", "1", "updateSetId", "", "finish", "finish");
        assertTrue(stored.contains("Certificate " + alias), stored);
    }

    /** Posts the partner's AS2 message signed with the key (multipart/signed, detached signature) as a partner does; returns its content. */
    private static String postSigned(java.security.KeyStore keys) throws Exception {
        // Takes the first alias: the keystores passed hold one key entry, whose key password must
        // be p10ks.
        String alias = keys.aliases().nextElement(), content = "c2g signed " + System.nanoTime();
        java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) keys.getCertificate(alias);
        // These exact bytes, headers included, go into the body and are what the detached
        // signature covers, so the two must stay the same.
        byte[] part = ("Content-Type: application/octet-stream\r\n\r\n" + content).getBytes();
        org.bouncycastle.cms.CMSSignedDataGenerator cms = new org.bouncycastle.cms.CMSSignedDataGenerator();
        // One signer, SHA256withRSA with the key and its certificate; the certificate is also put
        // in the CMS so the receiver finds it there.
        cms.addSignerInfoGenerator(new org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder(new org.bouncycastle.operator.jcajce
            .JcaDigestCalculatorProviderBuilder().build()).build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA")
            .build((java.security.PrivateKey) keys.getKey(alias, "p10ks".toCharArray())), cert));
        cms.addCertificates(new org.bouncycastle.cert.jcajce.JcaCertStore(List.of(cert)));
        // Body with boundary s: the signed part, then the Base64 signature as
        // application/pkcs7-signature; false in generate keeps the content out of the CMS.
        String body = "--s\r\n" + new String(part) + "\r\n--s\r\nContent-Type: application/pkcs7-signature; name=smime.p7s\r\n"
            + "Content-Transfer-Encoding: base64\r\n\r\n" + java.util.Base64.getMimeEncoder().encodeToString(cms.generate(new org
            .bouncycastle.cms.CMSProcessableByteArray(part), false).getEncoded()) + "\r\n--s--\r\n";
        // micalg=sha-256 matches the digest SHA256withRSA uses; the receiver must answer 200.
        assertEquals(200, HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create("http://127.0.0.1:"
            + receiverPort + "/bcgreceiver/c2gHttp")).header("Content-Type", "multipart/signed; protocol=\"application/pkcs7-signature\";"
            + " micalg=sha-256; boundary=\"s\"").header("AS2-From", "PARTNERAS2").header("AS2-To", "HUBOWNERAS2").header("AS2-Version", "1.1")
            .header("Message-ID", "<" + System.nanoTime() + "@partner>").POST(java.net.http.HttpRequest.BodyPublishers.ofString(body)).build(),
            java.net.http.HttpResponse.BodyHandlers.discarding()).statusCode());
        return content;
    }

    /** An HTTPS gateway made on the gateway page delivers to a TLS server whose certificate is loaded in the wizard as root. */
    @Test
    void anHttpsGatewayDeliversToATlsServerWhoseCertificateTheHubTrusts() throws Exception {
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        // The TLS server's key and self-signed certificate, entry c2gtls with password c2gtls,
        // serial 443.
        keys.load(new java.io.ByteArrayInputStream(CertificateViewsTest.keystore("CN=c2g-tls", java.math.BigInteger.valueOf(443), "c2gtls",
            "c2gtls")), "c2gtls".toCharArray());
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "c2gtls".toCharArray());
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        // The server side only needs key managers; null trust managers and random source take the
        // defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        com.sun.net.httpserver.HttpsServer server = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Records each body and answers 200 with no body.
        server.createContext("/in", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        HttpClient browser = console.logOn();
        try {
            // the server's certificate file with the Root box: the hub trusts it
            console.get(browser, "/certificateWizardFileLoad.do");
            // Only the certificate is uploaded, for the Hub Operator with the root flag set, which
            // is how the hub comes to trust the server.
            CertificateViewsTest.location(console, browser, "cert", keys.getCertificate("c2gtls").getEncoded(), "partnerName", "Hub Operator",
                "partnerTypeId", "1", "password", "", "rootCertFlg", "true", "keystorePassword", "", "keystoreType", "PKCS12", "next", "next");
            // the hub owner's HTTPS gateway, connection 1's
            String tlsGateway = httpGateway(browser, "1", "c2gTlsGateway", "2", "https://127.0.0.1:" + server.getAddress().getPort() + "/in");
            console.get(browser, "/channelEditGateways.do?channelId=1&roleCd=1");
            // Connection 1's documents from partner 2 now go to the HTTPS gateway, so the drop
            // below reaches the server.
            console.post(browser, "/channelUpdateGateways.do", "channelId", "1", "roleCd", "1", "gateway_from_1", "351", "gateway_to_1", tlsGateway);
            String content = drop("tls");
            // Up to 60 s; got is null on timeout, which fails with the log attached.
            String got = received.poll(60, TimeUnit.SECONDS);
            assertTrue(got != null && got.contains(content), got + gatewayLog());
        } finally {
            server.stop(0);
            // The certificate row is removed by SQL, channel 1 goes back to gateway 1, and the TLS
            // gateway is deleted on its page.
            ConsoleTestServer.sql("DELETE FROM PR_CERT WHERE CERTNAME = 'c2g-tls'");
            console.post(browser, "/channelUpdateGateways.do", "channelId", "1", "roleCd", "1", "gateway_from_1", "351", "gateway_to_1", "1");
            String gateway = ConsoleTestServer.value("SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2gTlsGateway'");
            if (gateway != null)
                console.get(browser, "/gatewayDelete.do?gatewayId=" + gateway);
        }
    }

    /** Makes the partner's HTTP or HTTPS (transportId 1, 2) gateway to the url on the gateway page; returns its id. */
    private static String httpGateway(HttpClient browser, String partnerId, String name, String transportId, String url) throws Exception {
        // Opening the partner read-write before gatewayNew makes the new gateway that partner's.
        // The form's Struts transaction token is read and posted back with the create.
        console.get(browser, "/partnerEdit.do?partnerId=" + partnerId + "&mode=readwrite");
        String form = console.get(browser, "/gatewayNew.do");
        // No user name or password, 0 retries, one thread and no proxy (proxyId 0).
        console.post(browser, "/gatewayCreate.do", "mode", "create", "gatewayName", name, "description", "", "transportId", transportId,
            "targetURL", url, "userName", "", "password", "", "retryCount", "0",
            "retryInterval", "300", "threadNbr", "1", "connTimeout", "120", "enabledFlg", "true", "offlineFlg", "false", "proxyId", "0",
            "org.apache.struts.taglib.html.TOKEN", token(form));
        // Looked up by name, so names must be unique among gateways.
        return ConsoleTestServer.value("SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = '" + name + "'");
    }

    /** The activity and id (activityId|vuid) of the first document made for gateway 1 after the row since. */
    private static String outbound(String since) throws Exception {
        // Polls up to 30 s for the first detail row after since for gateway 1 whose VUID differs
        // from its activity id. The failure message is built once await returns and lists every
        // detail row since, as activity,vuid,gateway,direction separated by semicolons.
        String[] found = new String[1];
        assertTrue(await(() -> {
            try {
                found[0] = ConsoleTestServer.value("SELECT CONCAT(ACTIVITYID, '|', VUID) FROM LG_ACTIVITY_DTL WHERE GATEWAYID = 1"
                    + " AND VUID <> ACTIVITYID AND ROWID > " + since + " ORDER BY ROWID LIMIT 1");
                return found[0] != null;
            } catch (Exception e) {
                return false;
            }
        }, 30000), "no document for the gateway: " + ConsoleTestServer.value("SELECT GROUP_CONCAT(CONCAT_WS(',', ACTIVITYID, VUID,"
            + " GATEWAYID, DOCUMENTDIRECTION) SEPARATOR ';') FROM LG_ACTIVITY_DTL WHERE ROWID > " + since));
        return found[0];
    }

    private static String lastRow() throws Exception {
        // COALESCE gives 0 on an empty table, so ROWID > 0 still matches every row.
        return ConsoleTestServer.value("SELECT COALESCE(MAX(ROWID), 0) FROM LG_ACTIVITY_DTL");
    }

    @Test
    @Order(2)
    void documentStoppedInTheConsoleIsNotDelivered() throws Exception {
        HttpClient browser = console.logOn();
        // The offline flag must read 1 right after the page call.
        console.get(browser, "/gatewayOffline.do?gatewayId=1");
        assertEquals("1", ConsoleTestServer.value("SELECT OFFLINEFLG FROM PR_GATEWAY WHERE GATEWAYID = 1"));
        // the delivery manager takes the change with the next document (105003), or on its timer
        Thread.sleep(12000);
        try {
            // Row id before the drop, so outbound finds this document's row.
            String since = lastRow();
            String content = drop("stopped");
            // doc[0] is the activity id and doc[1] the vuid.
            String[] doc = outbound(since).split("\\|");
            // the gateway queue's stop
            console.get(browser, "/documentStopInProgress.do?activityId=" + doc[0] + "&toVuid=" + doc[1] + "&statusCd=0&gatewayId=1");
            // ENDSTATEFLG 4 on the activity's newest end state is what the test counts as stopped.
            assertTrue(await(() -> {
                try {
                    return "4".equals(ConsoleTestServer.value("SELECT ENDSTATEFLG FROM LG_ACTIVITY_ENDSTATE WHERE ACTIVITYID = '" + doc[0]
                        + "' ORDER BY ENDSTATEID DESC LIMIT 1"));
                } catch (Exception e) {
                    return false;
                }
            }, 20000), "the gateway does not stop the document");
            // the event viewer names the gateway's event of the stop as a stop going ahead
            String stopEvent = "SELECT EVENTID FROM LG_EVENT WHERE EVENTCD = 'BCG210206' AND ACTIVITYID = '" + doc[0] + "'";
            // The same query with COUNT(*) in place of EVENTID must give exactly 1.
            assertTrue(await(() -> failures(stopEvent.replace("EVENTID", "COUNT(*)"), "1"), 20000), "no stop event");
            String event = console.get(browser, "/eventLogDetail.do?eventId=" + ConsoleTestServer.value(stopEvent));
            assertTrue(event.contains("<td>Event name</td><td>Stopping document processing as requested by user</td>")
                && event.contains("<td>Severity</td><td>Information</td>"), event);
            // Back online inside the try; the finally repeats this when an assertion fails
            // earlier.
            console.get(browser, "/gatewayOnline.do?gatewayId=1");
            // a document after it is delivered: the gateway is back online
            String next = drop("afterStop");
            assertTrue(await(() -> delivered(gatewayDir, next), 40000), "the gateway is not back online");
            // delivered would delete and report the stopped document's file; it must not be there.
            assertFalse(delivered(gatewayDir, content), "the stopped document is delivered");
        } finally {
            console.get(browser, "/gatewayOnline.do?gatewayId=1");
        }
    }

    @Test
    @Order(3)
    void resendFromTheDocumentViewerDeliversTheDocumentAgain() throws Exception {
        String since = lastRow();
        String content = drop("resent");
        assertTrue(await(() -> delivered(gatewayDir, content), 30000), "the document is not delivered");
        // Resend ids use the activity|vuid form that outbound returns.
        String page = console.post(console.logOn(), "/documentSearch.do", "resendIds", outbound(since));
        assertTrue(page.contains("submitted for resend"), page);
        // delivered deleted the first copy, so a match now is the resent one.
        assertTrue(await(() -> delivered(gatewayDir, content), 30000), "the document is not delivered again");
    }

    @Test
    void failedDocumentResentFromTheDocumentViewerLogsNoException() throws Exception {
        // from the hub owner to the partner, with no connection: the document fails (210012), and again when resent
        String name = "bcgrcv222222222bcgsdr111111111bcgendfailed" + System.nanoTime() + ".dat";
        // The file name sends from the hub owner to the partner, written beside the folder and
        // renamed in.
        File tmp = new File(inbox.getParentFile(), name);
        Files.write(tmp.toPath(), name.getBytes());
        assertTrue(tmp.renameTo(new File(inbox, name)));
        String failures = "SELECT COUNT(*) FROM LG_EVENT E JOIN LG_ACTIVITY A ON A.ACTIVITYID = E.ACTIVITYID WHERE E.EVENTCD = '210012'"
            + " AND A.DOCUMENTID = '" + name + "'";
        // Exactly one 210012 event for the document first.
        assertTrue(await(() -> failures(failures, "1"), 30000), "the document does not fail");
        int logged = gatewayLog().length();
        // Every detail row of the document is resent, as activity|vuid.
        String page = console.post(console.logOn(), "/documentSearch.do", "resendIds", ConsoleTestServer.value("SELECT CONCAT(D.ACTIVITYID,"
            + " '|', D.VUID) FROM LG_ACTIVITY_DTL D JOIN LG_ACTIVITY A ON A.ACTIVITYID = D.ACTIVITYID WHERE A.DOCUMENTID = '" + name + "'"));
        assertTrue(page.contains("submitted for resend"), page);
        // A second 210012 event shows the resend ran and failed again.
        assertTrue(await(() -> failures(failures, "2"), 30000), "the document is not resent");
        assertFalse(gatewayLog().substring(logged).contains("Exception"), gatewayLog().substring(logged));
    }

    /** Waits for one gateway event of the code logged after the event row since; else fails naming the events logged since. */
    private static void awaitEventSince(String since, String code) throws Exception {
        // The count must be exactly "1", so two events of the code fail the wait as well as none.
        // The message lists every event code logged since, then the log.
        assertTrue(await(() -> failures("SELECT COUNT(*) FROM LG_EVENT WHERE EVENTCD = '" + code + "' AND ROWID > " + since, "1"), 30000),
            ConsoleTestServer.value("SELECT GROUP_CONCAT(EVENTCD) FROM LG_EVENT WHERE ROWID > " + since) + gatewayLog());
    }

    /**
     * Compares the single value the query returns with count as strings, e.g. "1". A query error
     * counts as not equal, so await polls again.
     */
    private static boolean failures(String sql, String count) {
        try {
            return count.equals(ConsoleTestServer.value(sql));
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void archiverEnabledOnItsPageRunsWithoutRestartAndItsStopEndsTheRunAndPlansNoOther() throws Exception {
        HttpClient browser = console.logOn();
        // Highest task id before the test, or 0 with none.
        String last = ConsoleTestServer.value("SELECT IFNULL(MAX(TASKID), 0) FROM LG_ARCH_TASK");
        // the run waits at the headers' purge while the test holds its work table
        try (Connection held = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg")) {
            // A write lock on DB_PurgeEventWrk from another connection keeps the run waiting at
            // that table. The lock ends when try-with-resources closes the connection, after
            // status 3 (stop) is posted.
            held.createStatement().execute("LOCK TABLES DB_PurgeEventWrk WRITE");
            archiveInAMinute(browser);
            // Up to 90 s for exactly one new task row.
            assertTrue(await(() -> failures("SELECT COUNT(*) FROM LG_ARCH_TASK WHERE TASKID > " + last, "1"), 90000), "no run without a restart");
            console.post(browser, "/archiverChangeStatus.do", "fromIntermediatePage", "", "status", "3");
        }
        // STATUSFLAG 7 with ENDTS set is what the test takes as the stopped run's end.
        assertTrue(await(() -> failures("SELECT STATUSFLAG FROM LG_ARCH_TASK WHERE ENDTS IS NOT NULL AND TASKID > " + last, "7"), 60000),
            ConsoleTestServer.value("SELECT STATUSFLAG FROM LG_ARCH_TASK WHERE TASKID > " + last));
        // planned again, then stopped before it comes
        String stopped = ConsoleTestServer.value("SELECT MAX(TASKID) FROM LG_ARCH_TASK");
        // Planned again, with status 3 posted right after.
        long fires = archiveInAMinute(browser);
        console.post(browser, "/archiverChangeStatus.do", "fromIntermediatePage", "", "status", "3");
        // Sleeps until 10 s after the planned minute, more than 15 s ahead when it was saved; no
        // new task may have started by then.
        Thread.sleep(fires + 10000 - System.currentTimeMillis());
        assertEquals(stopped, ConsoleTestServer.value("SELECT MAX(TASKID) FROM LG_ARCH_TASK"));
    }

    /** Saves the archiver's daily run, purging only, at the first minute at least 15 s ahead; returns when it comes. */
    private static long archiveInAMinute(HttpClient browser) throws Exception {
        // Truncating now + 75 s to the minute gives a time between just over 15 s and 75 s ahead.
        // E.g. at 10:00:44.5 it gives 10:01:00, 15.5 s ahead; at 10:00:50 it gives 10:02:00, 70 s
        // ahead.
        LocalDateTime at = LocalDateTime.now().plusSeconds(75).withSecond(0).withNano(0);
        console.get(browser, "/archiverEdit.do?showhideFlag=hide&fromIntermediatePage=");
        // Copy flag 1, empty destinations and 3650-day retention. Empty day fields with an hour
        // and minute make it the daily run.
        console.post(browser, "/archiverSave.do", "copyFlag", "1", "fileDest", "", "dbDest", "", "retentionPeriod", "3650", "dayOfMonth", "",
            "dayOfWeek", "", "hourOpt", String.valueOf(at.getHour()), "minuteOpt", String.valueOf(at.getMinute()));
        // Epoch milliseconds of that minute in the system zone, the time the caller waits past.
        return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    @Order(1)
    void gatewayChangedInTheConsoleIsUsedWithoutRestart() throws Exception {
        HttpClient browser = console.logOn();
        // Fresh empty folders, so the first file listed in each is the one arrives drops.
        File first = Files.createTempDirectory("c2gFirst").toFile(), last = Files.createTempDirectory("c2gLast").toFile();
        try {
            // the seeded gateway of the seeded connection 1, saved with its Unique FileName as the page shows it (YES, as seeded), then NO
            saveGateway(browser, "1", "Hub owner files", first.toURI().toString(), null);
            // Gateway 1 was seeded with Unique FileName YES, so the delivered name must carry an
            // appended id.
            arrives(first, true);
            saveGateway(browser, "1", "Hub owner files", last.toURI().toString(), false);
            arrives(last, false);
            // a file gateway made on the pages, given to the connection on its gateways page, then saved with another URL
            console.get(browser, "/partnerEdit.do?partnerId=1");
            String form = console.get(browser, "/gatewayNew.do");
            // "this.form.action='/console" is 26 characters long, so this index is just past
            // /console. The substring up to the closing quote is the reload path, e.g. /x.do from
            // action='/console/x.do'.
            int reload = form.indexOf("this.form.action='/console") + 26;
            // The reload posts mode, name and transport 6 first, and returns the form with the
            // file transport's fields and the token used below.
            String page = console.post(browser, form.substring(reload, form.indexOf('\'', reload)), "mode", "create", "gatewayName",
                "c2gFileGateway", "transportId", "6");
            console.post(browser, "/gatewayCreate.do", "mode", "create", "gatewayName", "c2gFileGateway", "transportId", "6",
                "targetURL", first.toURI().toString(), "retryCount", "3", "retryInterval", "300", "threadNbr", "1", "connTimeout", "120",
                "enabledFlg", "true", "offlineFlg", "false", "proxyId", "0", "bcg.transport.uniqueFileName", "YES",
                "org.apache.struts.taglib.html.TOKEN", token(page));
            String gatewayId = ConsoleTestServer.value("SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2gFileGateway'");
            console.get(browser, "/channelEditGateways.do?channelId=1&roleCd=1");
            // Connection 1 now runs from gateway 351 to the new gateway, so saveGateway's URL
            // change is seen by the next document.
            console.post(browser, "/channelUpdateGateways.do", "channelId", "1", "roleCd", "1", "gateway_from_1", "351", "gateway_to_1", gatewayId);
            File next = Files.createTempDirectory("c2gNext").toFile();
            saveGateway(browser, gatewayId, "c2gFileGateway", next.toURI().toString(), false);
            arrives(next, false);
        } finally {
            // Channel 1 goes back to gateway 1, and gateway 1 back to gatewayDir with the box
            // ticked as seeded.
            console.post(browser, "/channelUpdateGateways.do", "channelId", "1", "roleCd", "1", "gateway_from_1", "351", "gateway_to_1", "1");
            saveGateway(browser, "1", "Hub owner files", gatewayDir.toURI().toString(), true);
        }
    }

    /** Drops a document over connection 1 and sees it delivered into dir by its received name (with its id appended when unique), with dir's URL as its OutboundURI. */
    private static void arrives(File dir, boolean unique) throws Exception {
        // Log length before the drop, so the OutboundURI check reads only this delivery's lines.
        int logged = gatewayLog().length();
        String name = "bcgrcv111111111bcgsdr222222222bcgendlast" + System.nanoTime() + ".dat";
        Files.write(new File(inbox.getParentFile(), name).toPath(), name.getBytes());
        assertTrue(new File(inbox.getParentFile(), name).renameTo(new File(inbox, name)));
        // The first name in dir must start with the sent name; dir is a new temp folder, so it
        // holds only this file.
        assertTrue(await(() -> dir.list().length > 0 && dir.list()[0].startsWith(name), 30000), "not in " + dir + ": " + gatewayLog().substring(logged));
        // unique true expects a name longer than the sent one (an id appended), false the exact
        // name.
        assertEquals(unique, !dir.list()[0].equals(name), dir.list()[0]);
        // The log line must name dir's URL, i.e. the URL just saved on the gateway page.
        assertTrue(gatewayLog().substring(logged).contains("OutboundURI: " + dir.toURI()), gatewayLog().substring(logged));
    }

    /** The user's sender class of a user-defined transport: copies the document into its gateway's target URL's folder. */
    public static class UserSender implements SenderInterface {
        /**
         * init keeps the delivery config for send. send reads its URI attribute, a file URL, and
         * copies the document into that folder under the document's UUID. Any failure, such as an
         * existing file of that name or a missing folder, is reported as status "failed" instead
         * of thrown.
         */
        private Config config;

        public void init(Context context, Config deliveryConfig) {
            config = deliveryConfig;
        }

        public SenderResult send(BusinessDocumentInterface document) {
            SenderResult result = new SenderResult();
            try {
                Files.copy(document.getDocument().toPath(), new File(new java.net.URL((String) config.getAttribute("URI")).getFile(),
                    document.getDocumentUUID()).toPath());
                result.setSendStatus("sent");
            } catch (Exception e) {
                result.setSendStatus("failed");
            }
            return result;
        }

        public SenderResult cancel() {
            return null;
        }
    }

    @Test
    void aGatewayOfAUserTransportSavedWhileTheGatewayRunsReachesItsSenderClass() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/gatewayTransportManage.do");
        // The definition names UserSender by class name and transport type c2gUser. The gateway
        // JVM can load the class because start put the test classes on its class path.
        console.upload(browser, "/gatewayTransportUpload.do", "doc", "<GatewayDefinition><GatewayClassName>" + UserSender.class.getName()
            + "</GatewayClassName><Description>c2g</Description><TransportTypeName>c2gUser</TransportTypeName></GatewayDefinition>",
            "commitFlg", "1", "updateDataFlg", "0");
        String transport = ConsoleTestServer.value("SELECT TRANSPORTID FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'c2gUser'");
        File userDir = Files.createTempDirectory("c2gUser").toFile();
        // the hub owner's gateway of the transport, made on the gateway page
        console.get(browser, "/partnerEdit.do?partnerId=1");
        String form = console.get(browser, "/gatewayNew.do");
        // Reads the reload path the same way as the file gateway test: 26 characters past the
        // match is the path's start.
        int reload = form.indexOf("this.form.action='/console") + 26;
        String page = console.post(browser, form.substring(reload, form.indexOf('\'', reload)), "mode", "create", "gatewayName",
            "c2gUserGateway", "transportId", transport);
        String token = token(page);
        console.post(browser, "/gatewayCreate.do", "mode", "create", "gatewayName", "c2gUserGateway", "transportId", transport,
            "targetURL", userDir.toURI().toString(), "retryCount", "3", "retryInterval", "300", "threadNbr", "1", "connTimeout", "120",
            "enabledFlg", "true", "offlineFlg", "false", "proxyId", "0", "org.apache.struts.taglib.html.TOKEN", token);
        String gatewayId = ConsoleTestServer.value("SELECT GATEWAYID FROM PR_GATEWAY WHERE GATEWAYNAME = 'c2gUserGateway'");
        // The gateway must belong to partner 1, opened just before gatewayNew.
        assertEquals("1", ConsoleTestServer.value("SELECT PARTNERID FROM PR_GATEWAY WHERE GATEWAYID = " + gatewayId));
        // the partner's documents to the hub owner go over it
        console.get(browser, "/channelEditGateways.do?channelId=1&roleCd=1");
        // Connection 1 now ends at the user gateway; the finally sets it back to gateway 1.
        console.post(browser, "/channelUpdateGateways.do", "channelId", "1", "roleCd", "1", "gateway_from_1", "351", "gateway_to_1", gatewayId);
        try {
            String content = drop("user");
            assertTrue(await(() -> delivered(userDir, content), 60000), "the document does not reach the transport's sender class");
        } finally {
            console.post(browser, "/channelUpdateGateways.do", "channelId", "1", "roleCd", "1", "gateway_from_1", "351", "gateway_to_1", "1");
        }
    }

    @Test
    void aDirectoryTargetSavedOnItsPageWithFileUnchangedIntervalZeroTakesADroppedFile() throws Exception {
        HttpClient browser = console.logOn();
        File root = Files.createTempDirectory("c2gZero").toFile();
        console.get(browser, "/receiverList.do");
        String form = console.get(browser, "/receiverNew.do?mode=create");
        // Transport 101, poll interval 1, file-unchanged interval 0, one thread, status 1. The
        // target URL is a plain path, not a file URL.
        console.post(browser, "/receiverCreate.do", "mode", "create", "receiverName", "c2gZero", "receiverDesc", "", "transportId", "101",
            "destTypeId", "1", "destTypeName", "", "targetURL", root.getPath(), "userName", "", "password", "", "pollInt", "1",
            "fileUnchangedInt", "0", "threadNbr", "1", "timeOut", "300", "jmsQueueName", "", "statusCd", "1",
            "org.apache.struts.taglib.html.TOKEN", token(form));
        String id = ConsoleTestServer.value("SELECT RCVCONFIGID FROM PR_RCVCONFIG WHERE RCVCONFIGNAME = 'c2gZero'");
        try {
            // Files are taken from Documents/Production under the target root; the test passes
            // once the file is gone.
            File dropped = new File(root, "Documents/Production/zero.dat");
            dropped.getParentFile().mkdirs();
            Files.write(dropped.toPath(), "zero".getBytes());
            assertTrue(await(() -> !dropped.exists(), 30000), "the target does not take the file: " + gatewayLog());
        } finally {
            // The receiver is deleted on its page by the id read after the create.
            console.get(browser, "/receiverDelete.do?receiverId=" + id);
        }
    }

    /** The transaction token that the page's form posts back. */
    private static String token(String page) {
        // (?s) lets .* cross lines; when the page has no token field, the whole page is returned.
        return page.replaceAll("(?s).*name=\"org.apache.struts.taglib.html.TOKEN\" value=\"([^\"]*)\".*", "$1");
    }

    /** Saves a file gateway with its target URL changed on its edit page, its Unique FileName box as the page shows it (null) or ticked as given. */
    private static void saveGateway(HttpClient browser, String id, String name, String url, Boolean unique) throws Exception {
        String edit = console.get(browser, "/gatewayEdit.do?gatewayId=" + id);
        String token = token(edit);
        // Always posts transport 6 and fixed retry, thread and timeout values, with the given URL.
        String[] fields = { "mode", "readonly", "gatewayId", id, "gatewayName", name, "description", "",
            "transportId", "6", "targetURL", url, "userName", "", "password", "", "retryCount", "3", "retryInterval", "300",
            "threadNbr", "1", "connTimeout", "120", "enabledFlg", "true", "offlineFlg", "false", "proxyId", "0",
            "org.apache.struts.taglib.html.TOKEN", token };
        List<String> form = new java.util.ArrayList<>(List.of(fields));
        // A checkbox field is sent only when ticked. null copies the page's state (value YES
        // followed by checked), true adds the field, and false leaves it out.
        if (unique == null ? edit.matches("(?s).*name=\"bcg.transport.uniqueFileName\" value=\"YES\"\\s+checked.*") : unique)
            form.addAll(List.of("bcg.transport.uniqueFileName", "YES"));
        console.post(browser, "/gatewaySave.do", form.toArray(new String[0]));
    }

    /** A mail server on this machine that accepts every message and records the dialog. */
    private static ServerSocket mailServer() throws Exception {
        // Free port on this machine; one daemon thread serves one client at a time until the
        // socket is closed.
        ServerSocket server = new ServerSocket(0);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    // Greets with 220 before reading, as an SMTP client waits for it.
                    out.print("220 test\r\n");
                    out.flush();
                    boolean data = false;
                    // Every line is recorded. After DATA, lines are message text until a lone dot,
                    // which is answered 250. DATA gets 354, QUIT gets 221 and any other command
                    // gets 250.
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        mail.add(line);
                        if (data) {
                            data = !line.equals(".");
                            if (!data)
                                out.print("250 ok\r\n");
                        } else if (line.startsWith("DATA")) {
                            data = true;
                            out.print("354 go on\r\n");
                        } else {
                            out.print(line.startsWith("QUIT") ? "221 bye\r\n" : "250 ok\r\n");
                        }
                        out.flush();
                    }
                } catch (Exception e) {
                    // closed at the end of the tests
                }
            }
        });
        // A daemon thread, so it never keeps the test JVM alive.
        t.setDaemon(true);
        t.start();
        return server;
    }
}
