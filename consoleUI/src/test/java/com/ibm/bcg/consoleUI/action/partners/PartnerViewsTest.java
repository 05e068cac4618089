/*
 * Logs on through ConsoleTestServer as a console administrator and drives the partner screens over
 * HTTP. It covers creating, searching, editing and enabling partners, refused entries, the single
 * default internal partner, an FTP user, users, groups, contacts and addresses, and the contact
 * export. Every partner made here has a name starting with p9web, so clean can find the partners
 * by LIKE. It deletes rows in dependent tables before the partners themselves, and runs both
 * before start and after stop. partnerId and idAfter read ids out of the returned HTML so that
 * later requests can address the new rows.
 */
package com.ibm.bcg.consoleUI.action.partners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The partner, user, group and contact screens through HTTP, as an operator administrator uses
 * them from the navigation, against the web app started in Jetty and MariaDB.
 */
class PartnerViewsTest {

    /**
     * One server is shared by all tests; each test logs on with a browser of its own.
     */
    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        clean();
        console = new ConsoleTestServer("p9webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    private static void clean() throws Exception {
        // Plain JDBC against ConsoleTestServer.DB, because the cleanup needs several statements on
        // one connection.
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // Subquery text for the ids of the p9web partners, reused by every delete below.
            String ids = "(SELECT PARTNERID FROM PR_PARTNER WHERE PARTNERNAME LIKE 'p9web%')";
            // User groups and group permissions are reached only through users and groups, so they
            // are deleted before those tables are.
            st.executeUpdate("DELETE FROM PR_USERGROUP WHERE USERID IN (SELECT USERID FROM PR_USER WHERE PARTNERID IN " + ids + ")");
            st.executeUpdate("DELETE FROM PR_GROUPPERMISSION WHERE GROUPID IN (SELECT GROUPID FROM PR_GROUP WHERE PARTNERID IN " + ids + ")");
            for (String table : new String[] { "PR_GROUP", "PR_USER", "PR_CONTACT", "PR_BUSIDENTIFIER", "PR_PARTNERIP", "PR_PARTNERADDR" }) {
                st.executeUpdate("DELETE FROM " + table + " WHERE PARTNERID IN " + ids);
            }
            st.executeUpdate("DELETE FROM CF_FTP_USERS WHERE PARTNERID IN " + ids);
            // Partners go last, after every table that keys on PARTNERID.
            st.executeUpdate("DELETE FROM PR_PARTNER WHERE PARTNERNAME LIKE 'p9web%'");
        }
    }

    /**
     * Each call logs on again, so each test starts a fresh session.
     */
    private static HttpClient browser() throws Exception {
        return console.logOn();
    }

    private static String get(HttpClient browser, String path) throws Exception {
        return console.get(browser, path);
    }

    private static String post(HttpClient browser, String path, String... nameValues) throws Exception {
        return console.post(browser, path, nameValues);
    }

    /**
     * Searches by name, finds the link text >name</a>, then steps back to the last partnerId=
     * before it and keeps the text up to the next '&'; from
     * partnerId=42&mode=readonly">p9webAcme</a> it returns 42.
     */
    private static String partnerId(HttpClient browser, String name) throws Exception {
        String page = post(browser, "/partnerList.do", "partnerName", name, "businessIdType", "", "businessId", "");
        int at = page.indexOf(">" + name + "</a>");
        assertTrue(at > 0, page);
        String link = page.substring(page.lastIndexOf("partnerId=", at) + 10);
        return link.substring(0, link.indexOf('&'));
    }

    @Test
    void createListAndEditPartner() throws Exception {
        HttpClient browser = browser();
        assertTrue(get(browser, "/partnerInit.do").contains("Hub Operator"));
        assertTrue(get(browser, "/partnerNew.do").contains("Administrator user name"));
        // Creates a partner with an administrator user and one business id of type 3.
        post(browser, "/partnerCreate.do", "mode", "create", "partnerName", "p9webAcme", "partnerLogin", "p9webacme",
            "partnerTypeId", "2", "enabled", "true", "partnerAdminUser", "p9webacmeadmin", "password", "start1",
            "businessIdType", "3", "businessId", "p9web-123", "emailBuzIdInfo", "", "busIdentifierId", "",
            "emailIdentifierId", "", "emailId", "", "ipAddress", "", "ipDestType", "0");
        String id = partnerId(browser, "p9webAcme");
        // '*' matches any rest of the business id; splitting on partnerEdit.do into 2 pieces means
        // exactly one edit link, so exactly one row is listed.
        String page = post(browser, "/partnerList.do", "partnerName", "", "businessIdType", "3", "businessId", "p9web-1*");
        assertTrue(page.contains("p9webAcme") && page.split("partnerEdit.do").length == 2, page);
        // Only businessId is posted here, and the same single row is still found.
        page = post(browser, "/partnerList.do", "businessId", "p9web-123");
        assertTrue(page.contains("p9webAcme") && page.split("partnerEdit.do").length == 2, page);

        page = get(browser, "/partnerEdit.do?partnerId=" + id + "&mode=readwrite");
        assertTrue(page.contains("p9web-123") && page.contains("p9webacme"), page);
        // businessIdType and businessId are repeated to post two ids, along with an e-mail id and
        // an IP address; the edit page then shows the new values.
        post(browser, "/partnerSave.do", "mode", "update", "partnerId", id, "partnerName", "p9webAcme2", "partnerLogin",
            "p9webacme", "partnerTypeId", "2", "enabled", "true", "businessIdType", "3", "businessId", "p9web-123",
            "businessIdType", "3", "businessId", "p9web-456", "emailBuzIdInfo", "p9web-456", "busIdentifierId", "",
            "emailIdentifierId", "", "emailId", "as1@p9web.example", "ipAddress", "10.9.8.7", "ipDestType", "0");
        page = get(browser, "/partnerEdit.do?partnerId=" + id + "&mode=readwrite");
        assertTrue(page.contains("p9webAcme2") && page.contains("p9web-456") && page.contains("as1@p9web.example")
            && page.contains("10.9.8.7"), page);
        // an e-mail id entered twice, with another between them, is refused
        page = post(browser, "/partnerSave.do", "mode", "update", "partnerId", id, "partnerName", "p9webAcme2", "partnerLogin",
            "p9webacme", "partnerTypeId", "2", "enabled", "true", "businessIdType", "3", "businessId", "p9web-456",
            "emailBuzIdInfo", "p9web-456", "busIdentifierId", "", "emailIdentifierId", "", "emailId", "d1@p9web.example",
            "emailBuzIdInfo", "p9web-456", "busIdentifierId", "", "emailIdentifierId", "", "emailId", "d2@p9web.example",
            "emailBuzIdInfo", "p9web-456", "busIdentifierId", "", "emailIdentifierId", "", "emailId", "d1@p9web.example");
        assertTrue(page.contains("A business id or e-mail id is not valid"), page);

        // The business id list shows the id added by the save above.
        assertTrue(post(browser, "/partnerBusinessIdList.do", "partnerId", id).contains("p9web-456"));
        assertTrue(post(browser, "/partnersSearchPopUp.do", "searchpartners", "true", "partnerName", "p9webAcme*")
            .contains(">p9webAcme2</a>"));
        // A name matching no partner gives the empty-result message.
        assertTrue(post(browser, "/partnersSearchPopUp.do", "searchpartners", "true", "partnerName", "p9webNone")
            .contains("No partner has this name."));
        assertTrue(get(browser, "/contactReport.do").contains("p9webAcme2"));
        // Saving with enabled false makes the list show an enable link; after partnerEnable.do the
        // link is gone.
        post(browser, "/partnerSave.do", "mode", "update", "partnerId", id, "partnerName", "p9webAcme2", "partnerLogin",
            "p9webacme", "partnerTypeId", "2", "enabled", "false");
        assertTrue(post(browser, "/partnerList.do", "partnerName", "p9webAcme2").contains("partnerEnable.do?partnerId=" + id));
        get(browser, "/partnerEnable.do?partnerId=" + id);
        assertTrue(!post(browser, "/partnerList.do", "partnerName", "p9webAcme2").contains("partnerEnable.do?partnerId=" + id));
    }

    @Test
    void badPartnerEntriesAreRefused() throws Exception {
        HttpClient browser = browser();
        String page = post(browser, "/partnerCreate.do", "mode", "create", "partnerName", "p9webBad", "partnerLogin",
            "p9webbad", "partnerTypeId", "2", "enabled", "true", "businessIdType", "1", "businessId", "12345");
        // 12345 has five digits, so a business id of type 1 is refused.
        assertTrue(page.contains("A DUNS number has 9 digits."), page);
        // The name is the seeded operator's, so the duplicate check refuses it.
        page = post(browser, "/partnerCreate.do", "mode", "create", "partnerName", "Hub Operator", "partnerLogin",
            "p9webtwo", "partnerTypeId", "2", "enabled", "true");
        assertTrue(page.contains("A partner with this name or login name exists"), page);
        page = post(browser, "/partnerCreate.do", "mode", "create", "partnerName", "p9webColon", "partnerLogin",
            "p9web:colon", "partnerTypeId", "2", "enabled", "true");
        assertTrue(page.contains("The login name may hold letters and digits only"), page);
    }

    @Test
    void oneDefaultInternalPartner() throws Exception {
        HttpClient browser = browser();
        // Both arrays ask for a default internal partner of type 3 and differ only in name and
        // login.
        String[] a = { "mode", "create", "partnerId", "", "partnerName", "p9webIntA", "partnerLogin", "p9webinta",
            "partnerTypeId", "3", "enabled", "true", "isDefault", "true" };
        // The interim page is expected to show the isDefault field.
        assertTrue(post(browser, "/partnerNewIntrim.do", a).contains("name=\"isDefault\""));
        post(browser, "/partnerCreate.do", a);
        String[] b = { "mode", "create", "partnerId", "", "partnerName", "p9webIntB", "partnerLogin", "p9webintb",
            "partnerTypeId", "3", "enabled", "true", "isDefault", "true" };
        // The second default is refused, and the message names the partner that already holds the
        // flag.
        String page = post(browser, "/partnerCreate.do", b);
        assertTrue(page.contains("The partner p9webinta is the default internal partner"), page);
        // The same form with override=Yes appended in the two new slots is accepted and moves the
        // default.
        String[] override = java.util.Arrays.copyOf(b, b.length + 2);
        override[b.length] = "override";
        override[b.length + 1] = "Yes";
        post(browser, "/partnerCreate.do", override);
        // GROUP_CONCAT runs over every flagged row in the table, so a result of exactly p9webintb
        // means only one partner is flagged.
        assertEquals("p9webintb", ConsoleTestServer.value("SELECT GROUP_CONCAT(PARTNERLOGIN) FROM PR_PARTNER WHERE DEFAULTINTERNALFLG = 1"));
    }

    @Test
    void partnerFtpConfiguration() throws Exception {
        HttpClient browser = browser();
        post(browser, "/partnerCreate.do", "mode", "create", "partnerName", "p9webFtp", "partnerLogin", "p9webftp",
            "partnerTypeId", "2", "enabled", "true");
        String id = partnerId(browser, "p9webFtp");
        assertTrue(get(browser, "/partnerEdit.do?partnerId=" + id + "&mode=readonly").contains("/ftpConfig.do?partnerId=" + id));
        assertTrue(get(browser, "/ftpConfig.do?partnerId=" + id).contains("ftpConfigNew.do?partnerId=" + id));
        assertTrue(get(browser, "/ftpConfigNew.do?partnerId=" + id).contains("ftpConfigCreate.do"));
        String page = post(browser, "/ftpConfigCreate.do", "partnerId", id, "mode", "create", "ftpPassword", "ftp4you");
        assertTrue(page.contains("created with the password ftp4you"), page);
        // Username, home directory and password joined by spaces, so a change to any of them
        // changes the string.
        String user = "SELECT CONCAT(USERNAME, ' ', HOMEDIRECTORY, ' ', PASSWORD) FROM CF_FTP_USERS WHERE PARTNERID = " + id;
        String created = ConsoleTestServer.value(user);
        // Both the user name and the home directory equal the partner login.
        assertTrue(created.startsWith("p9webftp p9webftp "), created);
        // A second create for the same partner is refused.
        page = post(browser, "/ftpConfigCreate.do", "partnerId", id, "mode", "create", "ftpPassword", "again");
        assertTrue(page.contains("could not be created"), page);

        assertTrue(get(browser, "/ftpConfigEdit.do?partnerId=" + id).contains("ftpConfigSave.do"));
        // Saving a new password changes the stored row, which the last line checks against the
        // first read.
        page = post(browser, "/ftpConfigSave.do", "partnerId", id, "mode", "readwrite", "ftpPassword", "ftp5you");
        assertTrue(page.contains("ftpConfigEdit.do?partnerId=" + id), page);
        assertTrue(!created.equals(ConsoleTestServer.value(user)));
    }

    /**
     * Returns the text after the first key up to the next double quote; in
     * href="contactEdit.do?contactId=7" the key contactEdit.do?contactId= gives 7.
     */
    private static String idAfter(String page, String key) {
        int at = page.indexOf(key);
        assertTrue(at >= 0, page);
        String rest = page.substring(at + key.length());
        return rest.substring(0, rest.indexOf('"'));
    }

    @Test
    void usersGroupsContactsAndAddressesOfAPartner() throws Exception {
        HttpClient browser = browser();
        post(browser, "/partnerCreate.do", "mode", "create", "partnerName", "p9webBeta", "partnerLogin", "p9webbeta",
            "partnerTypeId", "2", "enabled", "true", "partnerAdminUser", "p9webbetaadmin", "password", "start1");
        String id = partnerId(browser, "p9webBeta");
        get(browser, "/partnerEdit.do?partnerId=" + id + "&mode=readwrite");

        assertTrue(get(browser, "/jsp/user/userList.jsp").contains("p9webbetaadmin"));
        String page = post(browser, "/userSave.do", "mode", "create-update", "userId", "", "userName", "p9webclerk",
            "email", "clerk@p9web.example", "enabledFlg", "true", "password", "harbour77", "verify", "other");
        assertTrue(page.contains("The two passwords differ."), page);
        post(browser, "/userSave.do", "mode", "create-update", "userId", "", "userName", "p9webclerk",
            "email", "clerk@p9web.example", "enabledFlg", "true", "password", "harbour77", "verify", "harbour77");
        page = get(browser, "/jsp/user/userList.jsp");
        assertTrue(page.contains("p9webclerk") && page.contains("clerk@p9web.example"), page);
        // The search starts 80 characters before the clerk's name, so the first userId= found is
        // the one in that row's link; anything from '&' on is cut off.
        String userId = idAfter(page.substring(page.indexOf("p9webclerk") - 80), "userId=").replaceAll("&.*", "");
        page = get(browser, "/userEdit.do?userId=" + userId + "&mode=update");
        assertTrue(page.contains("value=\"clerk@p9web.example\""), page);
        // Empty password and verify fields on an update leave the password alone while the name is
        // added.
        post(browser, "/userSave.do", "mode", "update", "userId", userId, "userName", "p9webclerk", "name1", "Carl",
            "email", "clerk@p9web.example", "enabledFlg", "true", "password", "", "verify", "");
        assertTrue(get(browser, "/jsp/user/userList.jsp").contains("Carl"));

        page = get(browser, "/groupList.do");
        assertTrue(page.contains("Administrators"), page);
        assertTrue(get(browser, "/groupCreate.do").contains("groupSave.do"));
        page = post(browser, "/groupSave.do", "groupId", "", "groupName", "Buyers", "description", "buying");
        assertTrue(page.contains("Buyers") && page.contains("buying"), page);
        assertTrue(post(browser, "/groupSave.do", "groupId", "", "groupName", "Buyers").contains("has a group of this name"));
        // Splitting at >Buyers< keeps only the page text before the Buyers link, and the group id
        // is read from that text.
        String groupId = idAfter(get(browser, "/groupList.do").split(">Buyers<")[0], "groupDetail.do?groupId=");
        page = get(browser, "/groupMemberAdd.do?groupId=" + groupId + "&userId=" + userId);
        assertTrue(page.contains("p9webclerk") && page.contains("Remove"), page);
        assertTrue(get(browser, "/groupPermissionView.do?groupId=" + groupId).contains("Permissions"));
        // A group with members cannot be deleted; once the user is deleted, deleting the group
        // succeeds.
        assertTrue(get(browser, "/groupDelete.do?groupId=" + groupId).contains("still has members"));
        assertTrue(!get(browser, "/userDelete.do?userId=" + userId).contains("p9webclerk"));
        assertTrue(!get(browser, "/groupDelete.do?groupId=" + groupId).contains("Buyers"));

        // Opening the partner for editing above makes the user, contact and address pages that
        // follow show that partner's rows.
        page = get(browser, "/contactNew.do");
        assertTrue(page.contains("Given name") && page.contains("name=\"name3\""), page);
        page = post(browser, "/contactCreate.do", "contactId", "", "name1", "", "name3", "", "email", "");
        // Either form of the apostrophe passes, escaped as &#39; or not.
        assertTrue(page.contains("Enter the contact&#39;s name.") || page.contains("Enter the contact's name."), page);
        post(browser, "/contactCreate.do", "contactId", "", "name1", "Ada", "name3", "Lovelace",
            "email", "ada@p9web.example", "contactTypeId", "2", "notificationFlg", "true");
        page = get(browser, "/contactList.do");
        assertTrue(page.contains("Ada") && page.contains("Lovelace") && page.contains("Technical"), page);
        String contactId = idAfter(page, "contactEdit.do?contactId=");
        assertTrue(get(browser, "/contactEdit.do?contactId=" + contactId).contains("value=\"ada@p9web.example\""));
        get(browser, "/contactDisable.do?contactId=" + contactId);
        assertTrue(get(browser, "/contactList.do").contains("contactEnable.do?contactId=" + contactId));
        get(browser, "/contactDelete.do?contactId=" + contactId);
        assertTrue(!get(browser, "/contactList.do").contains("Lovelace"));

        get(browser, "/addressNew.do");
        post(browser, "/addressCreate.do", "addressId", "", "addressTypeId", "2", "address", "1 Main St");
        assertTrue(get(browser, "/addressList.do").contains("1 Main St"));
    }

    @Test
    void contactExportListsAContactWithoutAType() throws Exception {
        HttpClient browser = browser();
        post(browser, "/partnerCreate.do", "mode", "create", "partnerName", "p9webGamma", "partnerLogin", "p9webgamma",
            "partnerTypeId", "2", "enabled", "true", "partnerAdminUser", "p9webgammaadmin", "password", "start1");
        get(browser, "/partnerEdit.do?partnerId=" + partnerId(browser, "p9webGamma") + "&mode=readwrite");
        // contactTypeId is posted empty, so the contact has no type; this is the case the export
        // must still list.
        post(browser, "/contactCreate.do", "contactId", "", "name1", "Grace", "name3", "Hopper", "email", "", "contactTypeId", "");
        String csv = get(browser, "/contactExport.do");
        // The export puts the partner name and the given and family names each before a newline.
        assertTrue(csv.contains("\"p9webGamma\n") && csv.contains("Grace\nHopper\n"), csv);
    }
}
