/*
 * Drives the console's alert pages through one logged-on HTTP client, stepping through them as a
 * browser would, and checks both the returned HTML and the rows written to the gateway database.
 * After each selection the form is posted back to alertEdit.do, because each post returns the
 * options for the next drop-down. Package, protocol and document type must therefore be chosen in
 * that order before alertSave.do. Rows named alertpages-vol or alertpages are deleted before the
 * server starts and after it stops, so a failed earlier run leaves nothing in the way.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A volume alert made on its page (package, protocol, then document type) and kept on edit, and a
 * new contact made and subscribed from the alert's notification page (a link on its page), through HTTP.
 */
class AlertPagesViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        console = new ConsoleTestServer("alertpagesadmin", "alertpg1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Link rows are deleted first because they are found through the join on the alert's name,
        // which would match nothing once the PR_ALERT row is gone.
        ConsoleTestServer.sql("DELETE AC FROM PR_ALERT_CONTACT AC JOIN PR_ALERT A ON A.ALERTID = AC.ALERTID WHERE A.ALERTNAME = 'alertpages-vol'");
        ConsoleTestServer.sql("DELETE FROM PR_ALERT WHERE ALERTNAME = 'alertpages-vol'");
        ConsoleTestServer.sql("DELETE FROM PR_CONTACT WHERE NAME1 = 'alertpages'");
    }

    @Test
    void aVolumeAlertIsMadeAndEditedAndANewContactSubscribed() throws Exception {
        HttpClient browser = console.logOn();
        // The alert list is opened first, as from the navigation, before the create page for
        // alertType 2.
        console.get(browser, "/alert.do");
        String page = console.get(browser, "/alertCreate.do?alertType=2");
        assertTrue(page.contains("<option value=\"35101\">None"), page);
        // Names sit at even indexes and each value at the odd index after its name, so alert[15]
        // is the protocol value and alert[17] the refId value that the later posts fill in. The
        // trigger partner is the operator's own PARTNERID, read from the database.
        String[] alert = { "alertType", "2", "alertDefId", "", "prevAlertName", "", "alertName", "alertpages-vol", "enabledFlg", "true",
            "triggerPartnerId", ConsoleTestServer.value("SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERLOGIN = 'Operator'"), "packageId", "35101", "protocol", "", "refId", "", "volumeType", "1", "expectedVolume", "10",
            "percentDeviation", "10", "rangeMin", "", "rangeMax", "", "frequencyType", "1", "daysOfWeek", "1", "daysOfMonth", "1,15",
            "startTime", "", "endTime", "", "deliveryMode", "1" };
        page = console.post(browser, "/alertEdit.do?alertType=2", alert);
        assertTrue(page.contains("<option value=\"35111\">EDI-X12"), page);
        // Choosing the protocol option the previous page offered makes the next post list the
        // document types under it.
        alert[15] = "35111";
        page = console.post(browser, "/alertEdit.do?alertType=2", alert);
        assertTrue(page.contains("<option value=\"35121\">ISA"), page);
        alert[17] = "35121";
        page = console.post(browser, "/alertSave.do", alert);
        String id = ConsoleTestServer.value("SELECT ALERTID FROM PR_ALERT WHERE ALERTNAME = 'alertpages-vol'");
        // The save page is the failure message, so a refused save shows what the console answered.
        assertEquals("ISA", ConsoleTestServer.value("SELECT PROCESSCD FROM PR_ALERT WHERE ALERTID = " + id), page);
        assertEquals("1,15", ConsoleTestServer.value("SELECT FREQMONTHDAY FROM PR_ALERT WHERE ALERTID = " + id));

        // its edit page keeps the stored document type
        page = console.get(browser, "/alertEdit.do?mode=readwrite&alertType=2&alertDefId=" + id);
        assertTrue(page.contains("<option value=\"35121\" selected=\"selected\">"), page);

        // from its notification page, by the link on its page: a new contact, saved and subscribed
        page = console.get(browser, "/alertEdit.do?mode=readonly&alertDefId=" + id + "&alertType=2");
        // The read-only view shows enabledFlg true as Enabled and the posted daysOfWeek 1 as
        // Sunday.
        assertTrue(page.contains("<td>Enabled</td>") && page.contains("<td>Sunday "), page);
        // its volume type named with its own values, and its delivery
        assertTrue(page.matches("(?s).*<td>Expected\\s+10 &plusmn; 10%</td>.*") && page.contains("<td>At once</td>"), page);
        Matcher notify = Pattern.compile("href=\"[^\"]*(/alertNotifyEdit\\.do[^\"]*)\"").matcher(page);
        assertTrue(notify.find(), page);
        // The href is HTML-escaped in the page, so &amp; is turned back into & before the link is
        // requested.
        assertTrue(console.get(browser, notify.group(1).replace("&amp;", "&")).contains("alertNewContact.do"));
        assertTrue(console.get(browser, "/alertNewContact.do").contains("name=\"email\""));
        page = console.post(browser, "/alertContactSaveSubscr.do", "name1", "alertpages", "name3", "new", "email", "alertpages@example.com",
            "phoneBus", "", "notificationFlg", "true");
        String contact = ConsoleTestServer.value("SELECT CONTACTID FROM PR_CONTACT WHERE NAME1 = 'alertpages'");
        // The new contact's option must appear earlier in the page than the partnerContacts field;
        // a position above zero also rules out indexOf's -1 for not found.
        int subscribed = page.indexOf("<option value=\"" + contact + "\">");
        assertTrue(subscribed > 0 && subscribed < page.indexOf("name=\"partnerContacts\""), page);

        // its disable link, followed once the alert was deleted, tells that the change failed
        console.get(browser, "/alertDelete.do?alertDefId=" + id);
        // The alert row no longer exists, so this enable change is expected to fail and the page
        // to carry the error item.
        page = console.get(browser, "/alertEnable.do?alertDefId=" + id + "&alertType=2&enableStatus=false");
        assertTrue(page.contains("<li>The request failed.</li>"), page);
    }
}
