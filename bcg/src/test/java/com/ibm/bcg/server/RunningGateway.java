package com.ibm.bcg.server;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The gateway started as GatewayStartTest starts it, for the tests of what partners send and
 * expect back: an HTTP receiver target at /bcgreceiver/partnerExchange (with the AS2 sync check),
 * the documents stored on a media of the run. Helpers post to the target and find what a file
 * gateway delivered.
 */
public class RunningGateway {

    public static final String HTTP_TARGET = "/bcgreceiver/partnerExchange";

    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92301",
            "DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID = 92301", "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID = 92301" };

    private static GatewayStart gateway;

    /** binds the host; the caller adds its rows, then calls {@link #startServices()} */
    public static void bind() throws Exception {
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        GatewayJobTest.httpTarget(92301, "partnerExchange", HTTP_TARGET);
        EngineTestHost.update("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES (92301,"
                + " 'RECEIVER.SYNCCHECK', 202, 1)");
        TestMedia.use();
    }

    public static void startServices() throws Exception {
        gateway.startServices();
    }

    public static void stop() throws Exception {
        gateway.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        TestMedia.restore();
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
        return GatewayJobTest.gatewayDir(gatewayId);
    }

    /** waits for a file delivered into the directory holding all the texts, and takes it away */
    public static String delivered(File dir, String... texts) throws Exception {
        String found = GatewayJobTest.awaitFile(dir, content -> {
            boolean all = true;
            for (String text : texts)
                all &= content.contains(text);
            return all;
        }, 30000);
        if (found == null)
            System.out.println(events());
        return found;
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
