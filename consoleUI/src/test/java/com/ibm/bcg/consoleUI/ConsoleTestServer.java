/*
 * Runs the console web app in an embedded Jetty server on a free port, against the database named
 * by the bcg.db.url property or a local MariaDB default. The constructor first deletes, then
 * inserts, a test administrator and its Hub Admin membership, starts the server and records the
 * base address; stop shuts the server and deletes the user again, so each instance should end with
 * stop. logOn returns an HttpClient with its own cookie store that has already posted the log-on
 * form, and get, post and upload send requests through such a client relative to the base address.
 * sql and value open a new connection for each call.
 */
package com.ibm.bcg.consoleUI;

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
import java.sql.ResultSet;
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

/**
 * Test helper: the web app started in Jetty as jetty:run starts it (web.xml, jetty-env.xml,
 * JSPs), an operator administrator made for a test, and browsers that log on as it.
 */
public class ConsoleTestServer {

    public static final String DB = System.getProperty("bcg.db.url", "jdbc:mariadb://127.0.0.1:3306/bcg");

    /**
     * Port 0 lets the system choose a free port; the real port can only be read after start.
     */
    private final Server server = new Server(0);

    private final String user;

    private final String password;

    private String base;

    /**
     * Adds the user to the hub operator's administrators (removing an earlier one of the name)
     * and starts the console.
     */
    public ConsoleTestServer(String user, String password) throws Exception {
        this.user = user;
        this.password = password;
        // A user of the same name left from an earlier run is removed first, so it is replaced
        // rather than duplicated.
        removeUser();
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement();
                PreparedStatement ps = c.prepareStatement("INSERT INTO PR_USER (PARTNERID, USERNAME, PASSWORD)"
                    + " SELECT PARTNERID, ?, ? FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'")) {
            ps.setString(1, user);
            // The password column gets the bytes from TripleDES.encrypt, not the plain text.
            ps.setBytes(2, TripleDES.encrypt(password));
            // One user row is inserted per PR_PARTNER row whose login is Operator; with no such
            // partner nothing is inserted.
            ps.executeUpdate();
            // This must follow the insert above, since it finds the new user by name and joins it
            // to the same partner's Hub Admin group.
            st.executeUpdate("INSERT INTO PR_USERGROUP (USERID, GROUPID) SELECT U.USERID, G.GROUPID FROM PR_USER U"
                + " JOIN PR_GROUP G ON G.PARTNERID = U.PARTNERID AND G.GROUPNAME = 'Hub Admin' WHERE U.USERNAME = '" + user + "'");
        }
        WebAppContext app = new WebAppContext("src/main/webapp", "/console");
        // The webapp's class loader asks the test classpath first, so the classes under test are
        // used instead of copies in WEB-INF.
        app.setParentLoaderPriority(true);
        app.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
            new MetaInfConfiguration(), new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration() });
        // Only struts jars on the container classpath are scanned for META-INF resources such as
        // tag libraries.
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-[^/]*\\.jar$");
        // The Jasper initializer, the InstanceManager attribute and the starter bean below
        // together let the JSPs compile and run.
        app.setAttribute("org.eclipse.jetty.containerInitializers",
            Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        app.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        app.addBean(new ServletContainerInitializersStarter(app), true);
        server.setHandler(app);
        server.start();
        // Server(int) makes one ServerConnector, so the first connector holds the chosen port.
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/console";
    }

    public void stop() throws Exception {
        server.stop();
        // The user is removed only after the server has stopped.
        removeUser();
    }

    private void removeUser() throws Exception {
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // Membership rows are found by joining to the user row, so they must be deleted before
            // it.
            st.executeUpdate("DELETE UG FROM PR_USERGROUP UG JOIN PR_USER U ON U.USERID = UG.USERID WHERE U.USERNAME = '" + user + "'");
            st.executeUpdate("DELETE FROM PR_USER WHERE USERNAME = '" + user + "'");
        }
    }

    /** A browser (its own session cookie) logged on as the administrator. */
    public HttpClient logOn() throws Exception {
        HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();
        get(browser, "/index.jsp");
        // Any session cookie set by the start page fetch above is sent with this post.
        post(browser, "/logon.do", "username", user, "password", password, "partner", "Operator", "path", "");
        return browser;
    }

    /** The console's address, e.g. for a request the helpers don't make. */
    public String base() {
        return base;
    }

    public String get(HttpClient browser, String path) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    public String post(HttpClient browser, String path, String... nameValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // nameValues alternate name and value, so an odd count throws
        // ArrayIndexOutOfBoundsException; ("a", "x y", "b", "1") gives "a=x+y&b=1".
        for (int i = 0; i < nameValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
        return browser.send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Posts the fields and one file (named fileField; none when content is null) as a browser posts
     * a multipart form.
     */
    public String upload(HttpClient browser, String path, String fileField, String content, String... nameValues) throws Exception {
        // The boundary is fixed, so no field value or file content may contain it.
        String b = "----consoletest";
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(nameValues[i])
                .append("\"\r\n\r\n").append(nameValues[i + 1]).append("\r\n");
        }
        // With null content the file part is still sent, with an empty filename and body, as a
        // browser sends an empty file input.
        body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
            .append("\"; filename=\"").append(content == null ? "" : "upload.txt").append("\"\r\nContent-Type: text/plain\r\n\r\n")
            .append(content == null ? "" : content).append("\r\n--").append(b).append("--\r\n");
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
            .header("Content-Type", "multipart/form-data; boundary=" + b)
            .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        return browser.send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    public static void sql(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // The count of changed rows is discarded.
            st.executeUpdate(sql);
        }
    }

    /** The first column of the query's first row, or null. */
    public static String value(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery(sql);
            // Rows after the first are ignored.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
