/*
 * Checks the inputs script WriteDefaults writes for each database type: DB2 calls each closed by a
 * "!" line, Oracle execute statements closed by semicolons and a final exit.
 */
package com.ibm.bcg.install;

import com.ibm.bcg.install.bcgDBLoader.WriteDefaults;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;

import static com.ibm.bcg.install.InstallWizardExample.*;
import static org.junit.jupiter.api.Assertions.*;

class WriteDefaultsTest {

    @TempDir
    File dir;

    /**
     * Creates the vendor's script directory under the install directory first, then reads
     * save_inputs.sql from it.
     */
    private String write(Wizard w, String scriptDir) throws Exception {
        new File(dir, scriptDir).mkdirs();
        join(w, new WriteDefaults()).execute(new WizardBeanEvent(w));
        return Files.readString(new File(dir, scriptDir + "/save_inputs.sql").toPath());
    }

    @Test
    void db2ScriptHasOneCallPerInputEndedByBang() throws Exception {
        Wizard w = simpleInstall(dir);
        // The quote in o'hub must come out doubled, as 'o''hub', in the SQL literal.
        setW(w, "consoleLogonBean", "WPGDBLogon", "o'hub");
        String sql = write(w, "scripts/DB2");
        assertTrue(sql.startsWith("-- Insert The user inputs into the database\n"
                + "call DB_INSTALL_CFG_Insert ('DBLoader', '6.1.0.0', 'databaseTypeBean', 'dbDbType', 'DB2')\n!\n"), sql);
        assertTrue(sql.contains("call DB_INSTALL_CFG_Insert ('DBLoader', '6.1.0.0', 'consoleLogonBean', 'WPGDBLogon', 'o''hub')\n!\n"));
        // A split limit of -1 keeps trailing empty pieces, so pieces minus one counts every call;
        // the simpleInstall answers give 16.
        assertEquals(16, sql.split("call DB_INSTALL_CFG_Insert", -1).length - 1);
        assertFalse(sql.contains("exit;"));
    }

    @Test
    void oracleScriptUsesExecuteAndExits() throws Exception {
        Wizard w = simpleInstall(dir);
        setW(w, "databaseTypeBean", "dbDbType", "ORACLE");
        // The Oracle SID is read from adminLoginInfoBean, not from the DB2 bean.
        setW(w, "adminLoginInfoBean", "oraSID", "HUB");
        String sql = write(w, "scripts/Oracle");
        assertTrue(sql.startsWith("-- Insert The user inputs into the database\nset serveroutput on\n"
                + "execute DB_INSTALL_CFG_Insert ('DBLoader', '6.1.0.0', 'databaseTypeBean', 'dbDbType', 'ORACLE');\n"), sql);
        assertTrue(sql.contains("'adminLoginInfoBean', 'oraSID', 'HUB');\n"));
        assertTrue(sql.endsWith("exit;\n"));
    }
}
