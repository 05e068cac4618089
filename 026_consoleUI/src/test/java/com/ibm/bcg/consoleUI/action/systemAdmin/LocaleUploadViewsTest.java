package com.ibm.bcg.consoleUI.action.systemAdmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A new locale's bundle uploaded from its page, then the locale list, through HTTP. */
class LocaleUploadViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        ConsoleTestServer.sql("DELETE FROM CF_LOCALE WHERE LOCALECD = 'fi_FI'");
        console = new ConsoleTestServer("localeupadmin", "localeup1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        ConsoleTestServer.sql("DELETE FROM CF_LOCALE WHERE LOCALECD = 'fi_FI'");
    }

    @Test
    void anUploadedLocaleIsStoredAndTheListShown() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/localeNew.do");
        String edit = console.post(browser, "/localeNew.do", "mode", "new", "localeCd", "fi_FI");
        assertTrue(edit.contains("multipart/form-data"), edit);
        String page = console.upload(browser, "/localeUpload.do", "consoleBundle", "console.title=Konsoli\n", "localeCd", "fi_FI",
            "localeId", "", "mode", "new");
        assertTrue(page.contains("fi_FI") && page.contains("localeEdit.do?localeId="), page);
        assertEquals("1", ConsoleTestServer.value("SELECT CONSOLEBUNDLE IS NOT NULL FROM CF_LOCALE WHERE LOCALECD = 'fi_FI'"));
    }
}
