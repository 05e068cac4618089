/*
 * Seeds a log-on user in the operator's 'Hub Admin' group, then starts the web app from
 * src/main/webapp in embedded Jetty on a free port, with JSP support and MariaDB behind it. Each
 * test makes its own HttpClient with a CookieManager to act as a browser. It logs on by fetching
 * index.jsp and then posting the form to logon.do. Tests cover a seeded administrator, a new
 * session cookie at log-on, a wrong password, and a forced password change followed by log-off and
 * log-on with the new password. One test builds NavManager directly without HTTP. stop stops the
 * server and removes the seeded user.
 */
package com.ibm.bcg.consoleUI.action.logon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.navigation.NavManager;
import com.ibm.bcg.shared.ClientInfo;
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
import java.util.Hashtable;
import java.util.Locale;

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
 * The log-on of the console, through HTTP against the web app (web.xml, struts-config.xml,
 * jetty-env.xml, JSPs) started in Jetty as jetty:run starts it, with the back end on MariaDB.
 */
class LogonActionTest {

    /**
     * The URL comes from the bcg.db.url system property and defaults to the local bcg database;
     * the credentials bcg/bcg are fixed in each connection below.
     */
    private static final String DB = System.getProperty("bcg.db.url", "jdbc:mariadb://127.0.0.1:3306/bcg");

    /** A user of the hub operator's administrators, made for these tests. */
    private static final String USER = "logontest";

    private static Server server;

    private static String base;

    @BeforeAll
    static void start() throws Exception {
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // Removing the user first keeps the insert from duplicating a user left by a run that
            // failed before stop.
            removeUser(st);
            // INSERT ... SELECT ties the user to the operator partner; PWDRESETFLG 1 goes with the
            // first log-on the last test expects, which asks for a new password.
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO PR_USER (PARTNERID, USERNAME, PASSWORD, PWDRESETFLG)"
                    + " SELECT PARTNERID, ?, ?, 1 FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'")) {
                ps.setString(1, USER);
                // The password column gets the bytes TripleDES.encrypt returns, so 'first1' is the
                // plain text the tests type.
                ps.setBytes(2, TripleDES.encrypt("first1"));
                ps.executeUpdate();
            }
            // Membership is found by group name within the user's own partner; USER is a constant,
            // so it is concatenated into the SQL.
            st.executeUpdate("INSERT INTO PR_USERGROUP (USERID, GROUPID) SELECT U.USERID, G.GROUPID FROM PR_USER U"
                    + " JOIN PR_GROUP G ON G.PARTNERID = U.PARTNERID AND G.GROUPNAME = 'Hub Admin' WHERE U.USERNAME = '" + USER + "'");
        }
        // Port 0 lets the system pick a free port; the real port is read back once the server has
        // started.
        server = new Server(0);
        WebAppContext app = new WebAppContext("src/main/webapp", "/console");
        // Parent loader priority makes classes on the test class path win over copies under
        // WEB-INF.
        app.setParentLoaderPriority(true);
        // No annotation configuration is listed, so the JSP initializer is registered by hand
        // below.
        app.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
            new MetaInfConfiguration(), new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration() });
        // Only struts jars on the container class path are scanned for META-INF resources such as
        // tag library descriptors.
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-[^/]*\\.jar$");
        // JettyJasperInitializer gives the app JSP compilation; the
        // ServletContainerInitializersStarter added below runs it when the server starts.
        app.setAttribute("org.eclipse.jetty.containerInitializers",
            Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        // Jasper looks up an InstanceManager under this attribute to create tag handlers and
        // servlets.
        app.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        app.addBean(new ServletContainerInitializersStarter(app), true);
        server.setHandler(app);
        server.start();
        // The one connector that Server(int) made is a ServerConnector, and its local port is the
        // one the system chose.
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/console";
    }

    @AfterAll
    static void stop() throws Exception {
        // server is null when start failed before creating it, for example on a database error,
        // and the user is still removed.
        if (server != null) {
            server.stop();
        }
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            removeUser(st);
        }
    }

    private static void removeUser(Statement st) throws Exception {
        // Group rows go first because they refer to the user; this is MariaDB's multi-table DELETE
        // syntax.
        st.executeUpdate("DELETE UG FROM PR_USERGROUP UG JOIN PR_USER U ON U.USERID = UG.USERID WHERE U.USERNAME = '" + USER + "'");
        st.executeUpdate("DELETE FROM PR_USER WHERE USERNAME = '" + USER + "'");
    }

    /** A browser: its own session cookie. */
    private static HttpClient browser() {
        // Each client has its own CookieManager, so each holds its own session, and redirects are
        // followed, so a response is the page it finally lands on.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    private static String get(HttpClient browser, String path) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * nameValues holds names and values in turn; only the values are URL-encoded, so ("a", "x y")
     * gives a=x+y.
     */
    private static String post(HttpClient browser, String path, String... nameValues) throws Exception {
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

    private static String logOn(HttpClient browser, String user, String password) throws Exception {
        // Fetching the log-on page first checks that it is shown and gives the browser a session
        // cookie before the post.
        assertTrue(get(browser, "/index.jsp").contains("Company login name"));
        // partner is the company login name; Operator matches PARTNERLOGIN 'Operator' used in the
        // seeding above.
        return post(browser, "/logon.do", "username", user, "password", password, "partner", "Operator", "path", "");
    }

    @Test
    void seededAdministratorLogsOn() throws Exception {
        String page = logOn(browser(), "hubadmin", "Pa55word");
        assertFalse(page.contains("is not valid"), page);
        // Either page counts, since the seeded administrator may be sent to change the password or
        // to the welcome page.
        assertTrue(page.contains("Change password") || page.contains("Welcome"), page);
    }

    @Test
    void logOnStartsANewSession() throws Exception {
        // The CookieManager is kept in a variable so the cookies can be read before and after
        // log-on.
        CookieManager cookies = new CookieManager();
        HttpClient browser = HttpClient.newBuilder().cookieHandler(cookies).followRedirects(HttpClient.Redirect.NORMAL).build();
        get(browser, "/index.jsp");
        String before = cookies.getCookieStore().getCookies().toString();
        assertFalse(logOn(browser, "hubadmin", "Pa55word").contains("is not valid"));
        // Different cookie lists show that the session cookie from the log-on page was replaced.
        assertNotEquals(before, cookies.getCookieStore().getCookies().toString(), "the log-on page's session id is logged on");
    }

    @Test
    void aUserGrantedOnlyThePasswordPageGetsItsNavigation() {
        // A raw Hashtable because ClientInfo takes one; the only permission is read on
        // account-module.
        Hashtable permissions = new Hashtable();
        permissions.put("account-module", "r");
        NavManager nav = new NavManager("hub-user.xml",
            new ClientInfo("UTC", Locale.US, Locale.US, null, null, "s", "Hub User", permissions));
        // parse builds the tree that getRoot returns, so it must run first.
        nav.parse();
        // the session group alone: the root stays though its first group is empty
        assertEquals(1, nav.getRoot().size());
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        String page = logOn(browser(), "hubadmin", "wrong-password");
        assertTrue(page.contains("The user name, password or company login name is not valid."), page);
        assertFalse(page.contains("Log off"), page);
    }

    @Test
    void firstLogOnForcesPasswordChangeThenHomeAndLogOff() throws Exception {
        HttpClient browser = browser();
        String page = logOn(browser, USER, "first1");
        assertTrue(page.contains("Enter a new password"), page);
        // A mismatched verify field comes first and must be refused before the matching post.
        page = post(browser, "/updatePassword.do", "mode", "login", "password", "second22", "verify", "other");
        assertTrue(page.contains("The two passwords differ."), page);
        page = post(browser, "/updatePassword.do", "mode", "login", "password", "second22", "verify", "second22");
        assertTrue(page.contains("You are logged on as " + USER), page);
        assertTrue(page.contains("Partners") && page.contains("System administration") && page.contains("Log off"), page);

        // After log-off, home.jsp shows the log-on form again.
        assertTrue(get(browser, "/jsp/logon/logoff.jsp").contains("You have logged off."));
        assertTrue(get(browser, "/jsp/home.jsp").contains("Company login name"), "after log-off the home page sends to the log-on page");

        // A fresh browser, and so a fresh session, logs on with the new password, and the old one
        // is then refused.
        page = logOn(browser(), USER, "second22");
        assertTrue(page.contains("You are logged on as " + USER), page);
        assertTrue(logOn(browser(), USER, "first1").contains("is not valid"));
    }
}
