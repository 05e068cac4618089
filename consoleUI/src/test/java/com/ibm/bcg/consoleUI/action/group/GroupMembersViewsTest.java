/*
 * Checks that the members page, opened with a group's id taken from the database, is titled with
 * the group name and lists this test's admin user.
 */
package com.ibm.bcg.consoleUI.action.group;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A group's members page through HTTP, as the group list links to it. */
class GroupMembersViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        console = new ConsoleTestServer("grpmembersadmin", "grpmem1pw");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
    }

    @Test
    void theMembersPageNamesTheGroup() throws Exception {
        HttpClient browser = console.logOn();
        // Looks up the id of the Hub Admin group belonging to the Operator partner.
        String id = ConsoleTestServer.value("SELECT G.GROUPID FROM PR_GROUP G JOIN PR_PARTNER P ON P.PARTNERID = G.PARTNERID"
            + " WHERE P.PARTNERLOGIN = 'Operator' AND G.GROUPNAME = 'Hub Admin'");
        String page = console.get(browser, "/groupMemberView.do?groupId=" + id);
        // The logged-on admin must be listed among the members.
        assertTrue(page.contains("Members: Hub Admin") && page.contains("grpmembersadmin"), page);
    }
}
