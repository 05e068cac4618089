/*
 * Evaluates the database connection condition against the test database, by host and port or by
 * JDBC URL, and checks the message it puts on the named text panel when the schema is missing or
 * the login is refused.
 */
package com.ibm.bcg.install;

import com.ibm.bcg.install.ismp.wizard.conditions.JdbcDatabaseConnectCondition;
import com.installshield.wizard.Wizard;
import com.installshield.wizardx.panels.TextDisplayPanel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ResourceBundle;

import static com.ibm.bcg.install.InstallWizardExample.*;
import static org.junit.jupiter.api.Assertions.*;

class JdbcDatabaseConnectConditionTest {

    private final TextDisplayPanel panel = new TextDisplayPanel();
    private JdbcDatabaseConnectCondition check;

    /**
     * JUnit builds a new test instance for each test, so every test gets its own wizard, panel and
     * condition.
     */
    @BeforeEach
    void wizardWithMessagePanel() {
        Wizard w = newWizard();
        panel.setBeanId("dbErrorPanel");
        w.getWizardTree().add(panel);
        check = dbCheck(w);
        // The condition finds its message panel by this bean id, which must match the id given to
        // the panel above.
        check.setTextDisplayPanelId("dbErrorPanel");
    }

    @Test
    void trueWhenTheHubDatabaseAndSchemaAreThere() {
        assertTrue(check.evaluate());
        assertEquals("JDBC Connection success.", check.describe());
    }

    @Test
    void trueThroughAJdbcUrl() {
        check.setJdbcURL("jdbc:db2://" + DB_HOST + ":" + DB_PORT + "/" + DB_NAME);
        assertTrue(check.evaluate());
    }

    @Test
    void missingSchemaIsFalseWithItsMessageOnThePanel() {
        check.setDbSchemaName("no_such_schema");
        assertFalse(check.evaluate());
        assertEquals(ResourceBundle.getBundle("com.ibm.bcg.install.i18n.HubInstallResources").getString("DB2.SchemaNotFound"),
                panel.getText());
    }

    @Test
    void refusedLoginIsFalseWithTheSqlErrorOnThePanel() {
        check.setDbPassword("not-the-password");
        assertFalse(check.evaluate());
        // SQL state 28000 is the standard state for a rejected authorization, so the panel shows
        // the driver's error for the bad password.
        assertTrue(panel.getText().contains("<br>SQL state: 28000"), panel.getText());
        assertEquals(2, panel.getContentType());
    }
}
