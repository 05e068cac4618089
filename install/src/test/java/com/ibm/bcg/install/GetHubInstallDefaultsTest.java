/*
 * Checks that the pre-fill action reads earlier answers back from the hub database, and that it
 * keeps the values it was given when the database cannot be reached. The first test builds the
 * saved state by writing the DB2 inputs script, running its calls directly and saving the hub
 * settings, then reads it back through a new wizard.
 */
package com.ibm.bcg.install;

import com.ibm.bcg.install.bcgDBLoader.WriteDefaults;
import com.ibm.bcg.install.ismp.wizard.actions.GetHubInstallDefaults;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import static com.ibm.bcg.install.InstallWizardExample.*;
import static org.junit.jupiter.api.Assertions.*;

class GetHubInstallDefaultsTest {

    @TempDir
    File dir;

    @Test
    void prefillsFromTheLoadedInputsScriptAndTheSavedServerNames() throws Exception {
        // A per-run suffix in base 36 keeps rows left by earlier runs in the shared database from
        // satisfying the assertions.
        String tag = Long.toString(System.nanoTime(), 36);
        Wizard first = simpleInstall(dir);
        setP(first, "DefaultValues", "Mode", "apps");
        setW(first, "consoleLogonBean", "WPGDBLogon", "logon-" + tag);
        setW(first, "console", "conServer", "console-" + tag);
        new File(dir, "scripts/DB2").mkdirs();
        join(first, new WriteDefaults()).execute(new WizardBeanEvent(first));
        String script = Files.readString(new File(dir, "scripts/DB2/save_inputs.sql").toPath());
        try (Connection c = DbHelper.connect(); Statement st = c.createStatement()) {
            // Calls in the script end with a line holding only "!"; each piece is cut from its
            // "call " onward, which drops the leading comment line, and pieces without a call are
            // skipped.
            for (String call : script.split("\n!\n")) {
                if (call.contains("call ")) st.execute(call.substring(call.indexOf("call ")));
            }
        }
        saveAction(first).execute(new WizardBeanEvent(first));

        // A fresh wizard holds none of the first one's answers, so the values checked below can
        // only come from the database.
        Wizard next = newWizard();
        GetHubInstallDefaults action = getAction(next, DB_PORT);
        action.setConsoleServer("server1");
        action.execute(new WizardBeanEvent(next));
        assertEquals("logon-" + tag, next.getServices().resolveString("$P(hubInstall.WPGDBLogon)"));
        assertEquals("console-" + tag, next.getServices().resolveString("$P(hubInstall.conServer)"));
    }

    @Test
    void unreachableDatabaseKeepsTheGivenDefaults() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves a port that nothing is expected
        // to listen on.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        Wizard w = newWizard();
        setW(w, "bcgUserInfo", "bcgUser", "bcguser");
        GetHubInstallDefaults action = getAction(w, String.valueOf(closedPort));
        action.setWPGDBLogon("admin");
        action.setBcgUser("$W(bcgUserInfo.bcgUser)");
        action.execute(new WizardBeanEvent(w));
        assertEquals("admin", w.getServices().resolveString("$P(hubInstall.WPGDBLogon)"));
        assertEquals("bcguser", w.getServices().resolveString("$P(hubInstall.bcgUser)"));
        assertEquals(0, action.getDbTableCount());
    }
}
