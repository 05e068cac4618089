package com.ibm.bcg.server;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.servlet.HTTPRcvrImpl;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * The gateway started as GatewayStartTest starts it, for the tests of what partners send and
 * expect back: an HTTP receiver target at /bcgreceiver/partnerExchange (with the AS2 sync check),
 * the documents stored on a media of the run. Helpers post to the target and find what a file
 * gateway delivered.
 */
public class RunningGateway {

    public static final String HTTP_TARGET = "/bcgreceiver/partnerExchange";

    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92301",
            "DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID = 92301", "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID = 92301",
            "DELETE FROM LG_MEDIA WHERE MEDIAID IN (92301, 92302)", "UPDATE LG_MEDIA SET CURRENTFLG = 1 WHERE CURRENTFLG = 11" };

    private static GatewayStart gateway;

    /** binds the host; the caller adds its rows, then calls {@link #startServices()} */
    public static void bind() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        EngineTestHost.update("INSERT INTO PR_TRANSPORT (TRANSPORTID, TRANSPORTTYPE, RCVCLASSNAME) SELECT 92301, 'HTTP', ?"
                + " FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'HTTP' AND RCVCLASSNAME IS NOT NULL)",
                HTTPRcvrImpl.class.getName());
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR)"
                + " SELECT 92301, MIN(TRANSPORTID), 'partnerExchange', 1, ?, 1 FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'HTTP'"
                + " AND RCVCLASSNAME IS NOT NULL", HTTP_TARGET);
        EngineTestHost.update("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES (92301,"
                + " 'RECEIVER.SYNCCHECK', 202, 1)");
        File media = Files.createTempDirectory("media").toFile();
        new File(media, "non_rep").mkdir();
        new File(media, "msg_store").mkdir();
        EngineTestHost.update("UPDATE LG_MEDIA SET CURRENTFLG = 11 WHERE CURRENTFLG = 1");
        EngineTestHost.update("INSERT INTO LG_MEDIA (MEDIAID, URI, TYPEFLG, CURRENTFLG) VALUES (92301, ?, 1, 1), (92302, ?, 2, 1)",
                "file://" + media.getPath() + "/non_rep", "file://" + media.getPath() + "/msg_store");
    }

    public static void startServices() throws Exception {
        gateway.startServices();
    }

    public static void stop() throws Exception {
        gateway.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    /** the gateway's receiver port */
    public static String port() {
        return RouterProperty.getInstance().getProp("bcg.receiver.sync.responseURL.port");
    }

    /** posts the body to the receiver target, with its headers as name, value */
    public static HttpURLConnection post(byte[] body, String... headers) throws Exception {
        return postTo("http://localhost:" + port() + HTTP_TARGET, body, headers);
    }

    /** posts the body to the URL, with its headers as name, value */
    public static HttpURLConnection postTo(String url, byte[] body, String... headers) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setReadTimeout(60000);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        for (int i = 0; i + 1 < headers.length; i += 2)
            post.setRequestProperty(headers[i], headers[i + 1]);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body);
        }
        return post;
    }

    /** the directory of a seeded file gateway */
    public static File gatewayDir(int gatewayId) throws Exception {
        File dir = new File(new URL(EngineTestHost.query("SELECT URI FROM PR_GATEWAY WHERE GATEWAYID = ?", gatewayId)).getFile());
        dir.mkdirs();
        return dir;
    }

    /** waits for a file delivered into the directory holding all the texts, and takes it away */
    public static String delivered(File dir, String... texts) throws Exception {
        String[] found = new String[1];
        EngineTestHost.await(() -> {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].isFile() || files[i].getName().endsWith(".tmp1"))
                    continue;
                String content = new String(Files.readAllBytes(files[i].toPath()), "ISO-8859-1");
                boolean all = true;
                for (String text : texts)
                    all &= content.contains(text);
                if (all && files[i].delete()) {
                    found[0] = content;
                    return true;
                }
            }
            return false;
        }, 30000);
        if (found[0] == null)
            System.out.println(events());
        return found[0];
    }

    /** what the gateway logged last, to tell why something did not arrive */
    public static String events() throws Exception {
        StringBuilder events = new StringBuilder("EVENTS:");
        try (java.sql.Connection c = com.ibm.bcg.co.db.DBManager.getConnection(); java.sql.ResultSet rs = c.createStatement()
                .executeQuery("SELECT EVENTCD, SOURCECLASS, ARGS FROM LG_EVENT ORDER BY ROWID DESC LIMIT 20")) {
            while (rs.next())
                events.append("\n").append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3));
        }
        return events.toString();
    }
}
