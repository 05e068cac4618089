/*
 * Builds a ClientInfo for user id 7 and partner id 3 whose permission table holds only a "w" entry
 * for partners-module, changing only the role string. The tests expect a module missing from the
 * table to give an empty string, and isVisible to give different results per role for the same
 * arguments.
 */
package com.ibm.bcg.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;

import java.util.Hashtable;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * What a logged-on caller may see and do.
 */
class ClientInfoTest {

    /**
     * Every caller has the same user, partner, session string and permissions, so any difference
     * between assertions comes from the role alone.
     */
    private static ClientInfo caller(String role) {
        UserInfo user = new UserInfo();
        user.setUserId(Integer.valueOf(7));
        user.setUserName("hubadmin");
        PartnerInfo partner = new PartnerInfo();
        partner.setPartnerId(Integer.valueOf(3));
        partner.setPartnerLogin("Operator");
        Hashtable permissions = new Hashtable();
        permissions.put("partners-module", "w");
        // The first constructor argument is null and both locales are US.
        return new ClientInfo(null, Locale.US, Locale.US, user, partner, "s1", role, permissions);
    }

    @Test
    void modulesWithoutPermissionGiveAnEmptyPermission() {
        ClientInfo info = caller("Hub Provider");
        assertEquals("w", info.getModulePermission("partners-module"));
        // An empty string, not null, for a module with no entry.
        assertEquals("", info.getModulePermission("users-module"));
    }

    @Test
    void visibilityFollowsTheRole() {
        assertTrue(caller("Hub Provider").isVisible(7));
        assertTrue(caller("Hub Owner").isVisible(2));
        // Hub Owner accepts 2 but refuses 5, so visibility depends on the value passed and not on
        // the role alone.
        assertFalse(caller("Hub Owner").isVisible(5));
        assertTrue(caller("Partner").isVisible(4));
        // Partner refuses 3 although 3 is the caller's own partner id.
        assertFalse(caller("Partner").isVisible(3));
    }
}
