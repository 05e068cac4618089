package com.ibm.bcg.consoleUI.action.eventLog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.shared.TripleDES;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The viewers, event codes and alerts screens, through HTTP against the web app started in Jetty
 * as jetty:run starts it, with the back end on MariaDB.
 */
class ViewersActionTest {

    private static final String DB = System.getProperty("bcg.db.url", "jdbc:mariadb://127.0.0.1:3306/bcg");
    private static final String USER = "viewerstest";
    private static Server server;
    private static String base;
    private static HttpClient browser;

    @BeforeAll
    static void start() throws Exception {
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            cleanUp(st);
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO PR_USER (PARTNERID, USERNAME, PASSWORD, PWDRESETFLG)"
                    + " SELECT PARTNERID, ?, ?, 0 FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'")) {
                ps.setString(1, USER);
                ps.setBytes(2, TripleDES.encrypt("view1pw"));
                ps.executeUpdate();
            }
            st.executeUpdate("INSERT INTO PR_USERGROUP (USERID, GROUPID) SELECT U.USERID, G.GROUPID FROM PR_USER U"
                    + " JOIN PR_GROUP G ON G.PARTNERID = U.PARTNERID AND G.GROUPNAME = 'Hub Admin' WHERE U.USERNAME = '" + USER + "'");
            st.executeUpdate("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY) VALUES (998701, 'viewerstest failure', 6)");
            st.executeUpdate("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, ARGS, ACTIVITYID) VALUES"
                    + " ('viewerstest-ev', '998701', NOW(3), 'first|second', 'viewerstest-act')");
            st.executeUpdate("INSERT INTO LG_ACTIVITY (ACTIVITYID, RCVDOCTS, FRPROTOCOLNAME, FRPROCESSCD) VALUES"
                    + " ('viewerstest-act', NOW(3), 'RNIF', 'viewerstest-3A4')");
        }
        server = new Server(0);
        WebAppContext app = new WebAppContext("src/main/webapp", "/console");
        app.setParentLoaderPriority(true);
        app.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
            new MetaInfConfiguration(), new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration() });
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-[^/]*\\.jar$");
        app.setAttribute("org.eclipse.jetty.containerInitializers",
            Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        app.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        app.addBean(new ServletContainerInitializersStarter(app), true);
        server.setHandler(app);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/console";
        browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
        get("/index.jsp");
        assertTrue(post("/logon.do", "username", USER, "password", "view1pw", "partner", "Operator", "path", "")
                .contains("You are logged on as " + USER));
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            cleanUp(st);
        }
    }

    private static void cleanUp(Statement st) throws Exception {
        st.executeUpdate("DELETE UG FROM PR_USERGROUP UG JOIN PR_USER U ON U.USERID = UG.USERID WHERE U.USERNAME = '" + USER + "'");
        st.executeUpdate("DELETE FROM PR_USER WHERE USERNAME = '" + USER + "'");
        st.executeUpdate("DELETE FROM LG_EVENT WHERE EVENTID LIKE 'viewerstest%'");
        st.executeUpdate("DELETE FROM LG_ACTIVITY WHERE ACTIVITYID LIKE 'viewerstest%'");
        st.executeUpdate("DELETE FROM LG_EVENTCD WHERE EVENTCD BETWEEN 998700 AND 998799");
        st.executeUpdate("DELETE FROM PR_ALERT WHERE ALERTNAME LIKE 'viewerstest%'");
    }

    private static String get(String path) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private static String post(String path, String... nameValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                .append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
        return browser.send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void eventViewerSearchesAndShowsAnEvent() throws Exception {
        String page = get("/eventLogInit.do");
        System.out.println(page);
        page = post("/eventLogList.do", "mode", "search", "pageNbr", "1", "severity", "0", "eventName", "viewerstest",
                "startDate", "", "startTime", "", "endDate", "", "endTime", "");
        System.out.println(page);
        page = get("/eventLogDetail.do?eventId=viewerstest-ev");
        System.out.println(page);
    }
}
