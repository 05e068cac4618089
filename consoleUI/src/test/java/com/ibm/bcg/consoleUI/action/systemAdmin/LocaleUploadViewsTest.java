/*
 * Exercises the console's locale administration over HTTP against a running console. It creates a
 * fi_FI locale by uploading bundles, then switches it on and off while a separate Finnish-speaking
 * browser watches the home page title change. It also checks that an unknown locale resource gives
 * 404, and that stopping a console ends its locale poller thread. clean() runs before the server
 * starts and after it stops, clearing the fi_FI row and any bundle files it wrote.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A new locale's bundles uploaded from its page, then the locale enabled and disabled from the
 * list, as a user of that locale sees the console, through HTTP.
 */
class LocaleUploadViewsTest {

    /**
     * One console server for the whole class, started in start() and stopped in stop(); each test
     * logs on with its own client.
     */
    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Runs before the server starts, so a fi_FI row or bundle files left over from an earlier
        // run are gone when the locales are first read.
        clean();
        console = new ConsoleTestServer("localeupadmin", "localeup1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        ConsoleTestServer.sql("DELETE FROM CF_LOCALE WHERE LOCALECD = 'fi_FI'");
        // This matches only the files written for fi_FI, for example console_fi_FI.properties.
        // listFiles returns null when the directory does not exist, and the loop condition guards
        // against that.
        File[] written = new File("src/main/webapp/WEB-INF/locale/bundles").listFiles((dir, name) -> name.contains("_fi_FI."));
        for (int i = 0; written != null && i < written.length; i++) {
            written[i].delete();
        }
    }

    /** The home page's title for a browser asking for Finnish that logs on. */
    private static String finnishTitle() throws Exception {
        // This client has its own cookie store, so its session is separate from the admin client
        // and it sees the console as a new Finnish user would.
        HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
        String[] paths = { "/index.jsp", "/logon.do", "/jsp/home.jsp" };
        String page = null;
        for (String path : paths) {
            // Every request, including the logon post, sends fi-FI, so each page is chosen for
            // that locale.
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(console.base() + path)).header("Accept-Language", "fi-FI");
            if (path.equals("/logon.do")) {
                request.header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("username=localeupadmin&password=localeup1pw&partner=Operator&path="));
            }
            // Only the last response, the home page, is kept for the title.
            page = browser.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        }
        // (?s) lets the dots match across newlines, so the whole page reduces to the first title's
        // text. A page with no title tag is returned unchanged.
        return page.replaceAll("(?s).*<title>(.*?)</title>.*", "$1");
    }

    @Test
    void anUploadedLocaleIsUsedOnceEnabledAndNoLongerOnceDisabled() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/localeNew.do");
        // Submitting the new-locale form must lead to an edit page that can upload files, which is
        // why the multipart check comes before any upload.
        String edit = console.post(browser, "/localeNew.do", "mode", "new", "localeCd", "fi_FI");
        assertTrue(edit.contains("multipart/form-data"), edit);
        // Mode new with an empty localeId creates the CF_LOCALE row. Its id is only known
        // afterwards, so it is read from the database and then looked for in the page's edit link.
        String page = console.upload(browser, "/localeUpload.do", "consoleBundle", "console.title=Konsoli\n", "localeCd", "fi_FI",
            "localeId", "", "mode", "new");
        String id = ConsoleTestServer.value("SELECT LOCALEID FROM CF_LOCALE WHERE LOCALECD = 'fi_FI'");
        assertTrue(page.contains("localeEdit.do?localeId=" + id), page);
        // The remaining five bundles are uploaded in edit mode against the new id, each with a
        // single throwaway entry.
        for (String bundle : new String[] { "eventTextBundle", "eventNameBundle", "globalTextBundle", "ediEventTextBundle", "ediEventNameBundle" }) {
            console.upload(browser, "/localeUpload.do", bundle, "x=y\n", "localeCd", "fi_FI", "localeId", id, "mode", "edit");
        }

        // Before it is enabled, the uploaded Konsoli title is not used, so the Finnish browser
        // still gets the default title.
        assertTrue(finnishTitle().startsWith("Gateway console"));
        // The same status URL toggles the locale. This first call enables it, as ENABLEFLG = 1
        // confirms, and the call below disables it again.
        console.get(browser, "/localeStatus.do?localeId=" + id);
        assertEquals("1", ConsoleTestServer.value("SELECT ENABLEFLG FROM CF_LOCALE WHERE LOCALECD = 'fi_FI'"));
        assertTrue(finnishTitle().startsWith("Konsoli"));
        console.get(browser, "/localeStatus.do?localeId=" + id);
        assertTrue(finnishTitle().startsWith("Gateway console"));
    }

    /** A locale resource that no locale has, the default one included, is answered as not found. */
    @Test
    void aResourceNoLocaleHasIsNotFound() throws Exception {
        // The 20-second timeout stops a hung server from blocking the test run.
        HttpRequest request = HttpRequest.newBuilder(URI.create(console.base() + "/locale/img/banner.jpg")).timeout(Duration.ofSeconds(20)).build();
        assertEquals(404, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode());
    }

    /** A console that stops (an undeploy) no longer polls the database for locales. */
    @Test
    void aStoppedConsoleStopsPollingLocales() throws Exception {
        // The snapshot taken before the second server starts lets the set difference isolate the
        // one poller that server adds, even though the class server's poller is already running.
        Set<Thread> before = pollers();
        ConsoleTestServer other = new ConsoleTestServer("localeupadmin2", "localeup2pw");
        Set<Thread> started = pollers();
        started.removeAll(before);
        assertEquals(1, started.size());
        other.stop();
        Thread poller = started.iterator().next();
        // Waits up to 20 seconds for the poller to end. The stop signal need not end the thread at
        // once, so isAlive is only checked after the join.
        poller.join(20000);
        assertFalse(poller.isAlive());
    }

    private static Set<Thread> pollers() {
        Set<Thread> pollers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are picked out by the name of their class, a nested Poller class of
            // LocaleResources, because the test cannot refer to that type directly.
            if (t.isAlive() && t.getClass().getName().endsWith("LocaleResources$Poller")) {
                pollers.add(t);
            }
        }
        return pollers;
    }
}
