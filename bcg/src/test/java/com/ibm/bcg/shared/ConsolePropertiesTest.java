/*
 * Starts the host with no extra properties and saves component 1's current bcg.ldap.containerauth
 * value. It then writes test rows: one name under components 0 and 1, another only under component
 * 2, and the LDAP flag set to true. The tests reload ConsoleProperties and expect component 1's
 * value over component 0's, component 2's name to be absent, a local setting to last until the
 * next reload, and turning LDAP off to change both the table and the loaded value. cleanUp removes
 * the test rows, restores or deletes the LDAP row as it was, and reloads.
 */
package com.ibm.bcg.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.bcg.host.EngineTestHost;

import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console's settings as DB_SYSPROPERTIES holds them (needs MariaDB with the schema loaded).
 */
class ConsolePropertiesTest {

    /**
     * Null when component 1 had no such row before the test.
     */
    private static String ldapBefore;

    @BeforeAll
    static void rows() throws Exception {
        EngineTestHost.start(Collections.<String, String>emptyMap());
        ldapBefore = EngineTestHost.query(
                "SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 1 AND PROPNAME = 'bcg.ldap.containerauth'");
        // REPLACE INTO lets a rerun overwrite rows left behind instead of failing on a duplicate.
        EngineTestHost.update("REPLACE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (0, 'bcg.console.ca.test', 'all')");
        EngineTestHost.update("REPLACE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (1, 'bcg.console.ca.test', 'console')");
        EngineTestHost.update("REPLACE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (2, 'bcg.console.ca.other', 'receiver')");
        // Set to true so turnOffLdapAuthentication has a value to change.
        EngineTestHost.update("REPLACE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (1, 'bcg.ldap.containerauth', 'true')");
    }

    @AfterAll
    static void cleanUp() throws Exception {
        EngineTestHost.update("DELETE FROM DB_SYSPROPERTIES WHERE PROPNAME IN ('bcg.console.ca.test', 'bcg.console.ca.other')");
        // Deletes the row when none existed before, otherwise writes back the saved value, leaving
        // the table as found.
        if (ldapBefore == null) {
            EngineTestHost.update("DELETE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 1 AND PROPNAME = 'bcg.ldap.containerauth'");
        } else {
            EngineTestHost.update("UPDATE DB_SYSPROPERTIES SET PROPVALUE = ? WHERE COMPONENTID = 1 AND PROPNAME = 'bcg.ldap.containerauth'",
                    ldapBefore);
        }
        // Reloads so the singleton does not keep test values for code that runs later in the same
        // JVM.
        ConsoleProperties.updateProperties();
    }

    @Test
    void theConsolesOwnValueWinsAndOtherComponentsStayOut() throws Exception {
        // Reloads explicitly because test methods run in no fixed order and another test may have
        // changed the loaded values.
        ConsoleProperties.updateProperties();
        assertEquals("console", ConsoleProperties.getInstance().getProp("bcg.console.ca.test"));
        assertNull(ConsoleProperties.getInstance().getProp("bcg.console.ca.other"));
    }

    @Test
    void aLocalSettingLastsUntilTheNextRead() throws Exception {
        // Worked case: the local value replaces "console" in memory, and updateProperties reads
        // the table again and brings "console" back.
        ConsoleProperties.setConsoleProperty("bcg.console.ca.test", "local");
        assertEquals("local", ConsoleProperties.getInstance().getProp("bcg.console.ca.test"));
        ConsoleProperties.updateProperties();
        assertEquals("console", ConsoleProperties.getInstance().getProp("bcg.console.ca.test"));
    }

    @Test
    void turningLdapOffIsStoredAndRead() throws Exception {
        // The LDAP row is true from the setup, or false if this test already ran, as in the second
        // call below.
        new DBConsoleProperties().turnOffLdapAuthentication();
        assertEquals("false", EngineTestHost.query(
                "SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 1 AND PROPNAME = 'bcg.ldap.containerauth'"));
        // Read without updateProperties, so turning LDAP off also changes the value already
        // loaded.
        assertEquals("false", ConsoleProperties.getInstance().getProp("bcg.ldap.containerauth"));
        // already off: no error
        new DBConsoleProperties().turnOffLdapAuthentication();
    }
}
