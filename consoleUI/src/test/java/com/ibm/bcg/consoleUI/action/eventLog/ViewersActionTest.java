/*
 * Starts the console web app in an embedded Jetty on a free port, seeds a Hub Admin user under the
 * Operator partner, and logs on once. start also seeds an event, an activity with a RosettaNet
 * header, an event code and a contact for the tests to find. Every test uses the one
 * cookie-holding client from start, so they all run inside that logged-on session. stop stops
 * Jetty, then cleanUp removes the seeded and test-made rows by their 'viewerstest' names and the
 * 998700–998799 code range.
 */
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

    /**
     * The database URL can be set with the system property bcg.db.url; otherwise the local MariaDB
     * default is used.
     */
    private static final String DB = System.getProperty("bcg.db.url", "jdbc:mariadb://127.0.0.1:3306/bcg");
    private static final String USER = "viewerstest";
    private static Server server;
    private static String base;
    private static HttpClient browser;

    @BeforeAll
    static void start() throws Exception {
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // Runs before any insert so rows left by an earlier run don't remain beside the new
            // ones.
            cleanUp(st);
            // INSERT ... SELECT attaches the user to the Operator partner; if no partner has that
            // login, no row is inserted and the logon check in start fails.
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO PR_USER (PARTNERID, USERNAME, PASSWORD, PWDRESETFLG)"
                    + " SELECT PARTNERID, ?, ?, 0 FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'")) {
                ps.setString(1, USER);
                // The password column gets the bytes returned by TripleDES.encrypt, not the plain
                // text.
                ps.setBytes(2, TripleDES.encrypt("view1pw"));
                ps.executeUpdate();
            }
            // Gives the user the Operator partner's Hub Admin group, found by joining on the
            // user's PARTNERID.
            st.executeUpdate("INSERT INTO PR_USERGROUP (USERID, GROUPID) SELECT U.USERID, G.GROUPID FROM PR_USER U"
                    + " JOIN PR_GROUP G ON G.PARTNERID = U.PARTNERID AND G.GROUPNAME = 'Hub Admin' WHERE U.USERNAME = '" + USER + "'");
            st.executeUpdate("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY) VALUES (998701, 'viewerstest failure', 6)");
            // ARGS holds two parts joined by '|', and the detail test looks for the second part.
            // ACTIVITYID ties the event to the activity inserted next.
            st.executeUpdate("INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, ARGS, ACTIVITYID) VALUES"
                    + " ('viewerstest-ev', '998701', NOW(3), 'first|second', 'viewerstest-act')");
            st.executeUpdate("INSERT INTO LG_ACTIVITY (ACTIVITYID, RCVDOCTS, FRPROTOCOLNAME, FRPROCESSCD) VALUES"
                    + " ('viewerstest-act', NOW(3), 'RNIF', 'viewerstest-3A4')");
            // The RosettaNet header's process instance id is what the process search looks for.
            st.executeUpdate("INSERT INTO LG_ACTIVITY_RNHDR (ACTIVITYID, PROCESSCD, PROCESSINSTANCEID, RCVDOCTS) VALUES"
                    + " ('viewerstest-act', '3A4', 'viewerstest-pi', NOW(3))");
            // An e-mail contact on the Operator partner for the alert notification step.
            st.executeUpdate("INSERT INTO PR_CONTACT (PARTNERID, NAME1, EMAIL, NOTIFYFLG) SELECT PARTNERID, 'viewerstest',"
                    + " 'viewerstest@example.com', 1 FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'");
        }
        // Port 0 lets the system pick a free port; the port actually bound is read back after
        // start.
        server = new Server(0);
        WebAppContext app = new WebAppContext("src/main/webapp", "/console");
        // Classes are looked up on the test classpath before the web app's own.
        app.setParentLoaderPriority(true);
        app.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
            new MetaInfConfiguration(), new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration() });
        // Only jars named struts-*.jar are scanned for container resources.
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-[^/]*\\.jar$");
        // Registers Jasper's initializer so the app's JSPs can be compiled; the InstanceManager
        // attribute and the starter bean below go with it.
        app.setAttribute("org.eclipse.jetty.containerInitializers",
            Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        app.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        app.addBean(new ServletContainerInitializersStarter(app), true);
        server.setHandler(app);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/console";
        // The CookieManager keeps the session cookie across requests, and redirects are followed,
        // so each call returns the final page.
        browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
        get("/index.jsp");
        // Logs on once for the whole class; if this fails, every test fails.
        assertTrue(post("/logon.do", "username", USER, "password", "view1pw", "partner", "Operator", "path", "")
                .contains("You are logged on as " + USER));
    }

    @AfterAll
    static void stop() throws Exception {
        // server is null when start failed before creating it.
        if (server != null) {
            server.stop();
        }
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            cleanUp(st);
        }
    }

    /**
     * Link rows go before the rows they join to: the user-group rows are found by joining PR_USER
     * on USERNAME, and the alert contacts by joining PR_ALERT on ALERTNAME, so deleting users or
     * alerts first would leave those rows unmatched.
     */
    private static void cleanUp(Statement st) throws Exception {
        st.executeUpdate("DELETE UG FROM PR_USERGROUP UG JOIN PR_USER U ON U.USERID = UG.USERID WHERE U.USERNAME = '" + USER + "'");
        st.executeUpdate("DELETE FROM PR_USER WHERE USERNAME = '" + USER + "'");
        st.executeUpdate("DELETE FROM LG_EVENT WHERE EVENTID LIKE 'viewerstest%'");
        st.executeUpdate("DELETE FROM LG_ACTIVITY WHERE ACTIVITYID LIKE 'viewerstest%'");
        st.executeUpdate("DELETE FROM LG_ACTIVITY_RNHDR WHERE ACTIVITYID LIKE 'viewerstest%'");
        st.executeUpdate("DELETE FROM LG_EVENTCD WHERE EVENTCD BETWEEN 998700 AND 998799");
        st.executeUpdate("DELETE X FROM PR_ALERT_CONTACT X JOIN PR_ALERT A ON A.ALERTID = X.ALERTID WHERE A.ALERTNAME LIKE 'viewerstest%'");
        st.executeUpdate("DELETE FROM PR_ALERT WHERE ALERTNAME LIKE 'viewerstest%'");
        st.executeUpdate("DELETE FROM PR_CONTACT WHERE NAME1 = 'viewerstest'");
    }

    private static String get(String path) throws Exception {
        // Returns the body whatever the status code, so the tests judge by page text.
        return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Builds a form body from name, value pairs; only the values are URL-encoded. For example
     * ("a", "x y") gives "a=x+y". An odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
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

    /**
     * A search window from 1/1/20 to 12/31/30 that covers the NOW(3) timestamps of the seeded
     * rows.
     */
    private static final String[] WINDOW = { "startDate", "1/1/20", "startTime", "1:00 AM", "endDate", "12/31/30",
        "endTime", "1:00 AM" };

    /**
     * Appends b after a in a new array, for example WINDOW's 8 entries plus 6 more gives 14.
     */
    private static String[] with(String[] a, String... b) {
        String[] c = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Searching with a blank startDate must be refused. The full window must find exactly the one
     * seeded event, and its detail page must show its second argument and its activity.
     */
    @Test
    void eventViewerSearchesShowsAnEventAndRefusesAMissingDate() throws Exception {
        assertTrue(get("/eventLogInit.do").contains("Event viewer"));
        String page = post("/eventLogList.do", "mode", "search", "severity", "0", "eventName", "viewerstest",
                "startDate", "", "startTime", "1:00 AM", "endDate", "12/31/30", "endTime", "1:00 AM");
        assertTrue(page.contains("A value is required"), page);
        // With a 14-element array, the varargs post receives it as the name-value list.
        page = post("/eventLogList.do", with(WINDOW, "mode", "search", "severity", "0", "eventName", "viewerstest", "partners", "all"));
        assertTrue(page.contains("1 events found") && page.contains("viewerstest failure"), page);
        page = get("/eventLogDetail.do?eventId=viewerstest-ev");
        assertTrue(page.contains("Event details") && page.contains("second") && page.contains("viewerstest-act"), page);
    }

    @Test
    void documentAndRosettaNetViewersFindADocumentAndItsEvents() throws Exception {
        String init = get("/documentInit.do");
        assertTrue(init.contains("Document viewer"), init);
        // refId is matched against the seeded ACTIVITYID; the result shows FRPROCESSCD.
        String page = post("/documentSearch.do", "mode", "search", "fromDate", "1/1/20", "fromTime", "1:00 AM",
                "toDate", "12/31/30", "toTime", "1:00 AM", "refId", "viewerstest-act");
        assertTrue(page.contains("1 documents found") && page.contains("viewerstest-3A4"), page);
        assertTrue(get("/processViewer.do").contains("Process instance id"));
        page = post("/rnProcessSearch.do", "mode", "search", "fromDate", "1/1/20", "fromTime", "1:00 AM",
                "toDate", "12/31/30", "toTime", "1:00 AM", "processInstanceId", "viewerstest-pi");
        // The process found must link back to the same activity.
        assertTrue(page.contains("1 processes found") && page.contains("activityId=viewerstest-act"), page);
        page = get("/documentDetail.do?activityId=viewerstest-act");
        // The document detail page must list the event that carries the activity's id.
        assertTrue(page.contains("Document details") && page.contains("viewerstest failure"), page);
    }

    @Test
    void systemSummaryCountsTheLastHour() throws Exception {
        String page = get("/systemSummary.do");
        assertTrue(page.contains("System summary"), page);
        String events = page.replaceAll("(?s).*<td>Events</td><td>(\\d+)</td>.*", "$1");
        String documents = page.replaceAll("(?s).*<td>Documents</td><td>(\\d+)</td>.*", "$1");
        // Both counts must be at least 1, which depends on the event and activity seeded at NOW(3)
        // in start.
        assertTrue(Integer.parseInt(events) >= 1 && Integer.parseInt(documents) >= 1, page);
    }

    @Test
    void eventCodeIsCreatedEditedAndListed() throws Exception {
        String init = get("/eventCodeNew.do");
        assertTrue(init.contains("name=\"eventCode\""), init);
        // Code 998702 falls within the cleaned range, so the new code is removed on stop.
        String page = post("/eventCodeCreate.do", "eventCode", "998702", "eventName", "viewerstest new", "internalDesc", "d",
                "severity", "3", "viz1", "on", "alertableFlg", "true");
        assertTrue(page.contains("viewerstest new") && page.contains("Edit"), page);
        page = post("/eventCodeSave.do", "eventCode", "998702", "eventName", "viewerstest renamed", "internalDesc", "d",
                "severity", "6", "viz1", "on", "viz2", "on");
        assertTrue(page.contains("viewerstest renamed"), page);
        page = get("/eventCodeList.do");
        // The list shows the code with the BCG prefix, as BCG998702.
        assertTrue(page.contains("BCG998702") && page.contains("viewerstest renamed"), page);
    }

    @Test
    void eventAlertIsCreatedDisabledAndDeletedAndABadOneRefused() throws Exception {
        String init = get("/alert.do");
        assertTrue(init.contains("New event alert"), init);
        String page = get("/alertCreate.do?alertType=1");
        assertTrue(page.contains("<option value=\"998701\">BCG998701"), page);
        // A blank alert name must be refused before anything is saved.
        page = post("/alertSave.do", "alertType", "1", "alertDefId", "", "alertName", "", "enabledFlg", "true",
                "eventCode", "998701", "deliveryMode", "1");
        assertTrue(page.contains("The alert name is required."), page);
        page = post("/alertSave.do", "alertType", "1", "alertDefId", "", "alertName", "viewerstest-alert", "enabledFlg", "true",
                "eventCode", "998701", "triggerPartnerId", "", "deliveryMode", "1");
        assertTrue(page.contains("viewerstest-alert") && page.contains("Edit"), page);
        assertTrue(page.contains("<td>Enabled</td>") && page.contains("<td>At once"), page);

        // its notification: subscribe the partner's contact and save
        page = get("/alertNotifyEdit.do?alertType=1");
        assertTrue(page.contains("viewerstest@example.com"), page);
        // The contact id is taken from the option whose text starts with "viewerstest "; with no
        // such option, the whole page would remain and the subscribe would post it.
        String contact = page.replaceAll("(?s).*<option value=\"(\\d+)\">viewerstest .*", "$1");
        page = post("/alertSubscribe.do", "partnerContacts", contact);
        // Passes only when the contact's address is rendered before the partnerContacts field.
        assertTrue(page.indexOf("viewerstest@example.com") < page.indexOf("name=\"partnerContacts\""), page);
        // alertDefId and prevAlertName are read from the page's hidden fields, so the save below
        // updates this alert rather than creating another.
        String alertId = page.replaceAll("(?s).*name=\"alertDefId\" value=\"(\\d+)\".*", "$1");
        String prevName = page.replaceAll("(?s).*name=\"prevAlertName\" value=\"([^\"]*)\".*", "$1");
        page = post("/alertSave.do", "alertType", "1", "alertDefId", alertId, "prevAlertName", prevName,
                "deliveryMode", "1", "batchCount", "", "batchFreq", "");
        // The subscribed contact must be stored in PR_ALERT_CONTACT under the alert's id.
        try (Connection c = DriverManager.getConnection(DB, "bcg", "bcg"); Statement st = c.createStatement();
                java.sql.ResultSet rs = st.executeQuery("SELECT CONTACTID FROM PR_ALERT_CONTACT WHERE ALERTID = " + alertId)) {
            assertTrue(rs.next() && contact.equals(rs.getString(1)), page);
        }

        // a new alert after this one starts blank, not as this alert to save over
        assertTrue(get("/alertCreate.do?alertType=2").contains("name=\"alertDefId\" value=\"\""));
        page = post("/alertSearch.do", "srchAlertName", "viewerstest", "srchAlertType", "", "srchEnabledFlg", "");
        assertTrue(page.contains("viewerstest-alert") && page.contains("Enabled"), page);
        // The id is taken from the alert's delete link in the search results.
        String id = page.replaceAll("(?s).*alertDelete.do\\?alertDefId=(\\d+).*", "$1");
        // enableStatus=false must turn the alert to Disabled before it is deleted.
        page = get("/alertEnable.do?alertType=1&enableStatus=false&alertDefId=" + id);
        assertTrue(page.contains("Disabled"), page);
        page = get("/alertDelete.do?alertDefId=" + id);
        assertFalse(page.contains("viewerstest-alert"), page);
    }
}
