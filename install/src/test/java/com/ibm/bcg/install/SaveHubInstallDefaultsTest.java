/*
 * Runs the save action on simpleInstall answers and reads the hub database through DbHelper to see
 * what it stored: the wizard choices, the store URIs and system properties, in simple and in
 * multi-server mode.
 */
package com.ibm.bcg.install;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static com.ibm.bcg.install.DbHelper.value;
import static com.ibm.bcg.install.InstallWizardExample.*;
import static org.junit.jupiter.api.Assertions.*;

class SaveHubInstallDefaultsTest {

    @TempDir
    File dir;

    /**
     * Looks a system property up by name and component number; null means no row matched.
     */
    private static String sysProp(String name, int component) throws Exception {
        return value("select PROPVALUE from DB_SYSPROPERTIES where PROPNAME=? and COMPONENT=?", name, component);
    }

    @Test
    void simpleModeSavesChoicesStoreUrlsAndSystemProperties() throws Exception {
        Wizard w = simpleInstall(dir);
        String tag = Long.toString(System.nanoTime(), 36);
        setW(w, "simpleConfig", "allServer", "server-" + tag);
        // The port depends on the suffix length, for example "512080" for a 12-character suffix,
        // and the console help port below must follow it.
        setW(w, "simpleConfig", "HTTP1_PORT", "5" + tag.length() + "080");
        saveAction(w).execute(new WizardBeanEvent(w));

        assertEquals("server-" + tag, value("select PROPVALUE from DB_INSTALL_CFG where COMPONENT=? and BEANNAME=? and PROPNAME=?",
                "wbicProduct", "simpleConfig", "allServer"));
        File common = new File(dir, "common");
        // Both store locations are file URIs on the absolute common directory, msg_store under
        // MEDIAID 2 and non_rep under MEDIAID 1.
        assertEquals("file://" + common.getAbsolutePath() + "/msg_store", value("select URI from LG_MEDIA where MEDIAID=2"));
        assertEquals("file://" + common.getAbsolutePath() + "/non_rep", value("select URI from LG_MEDIA where MEDIAID=1"));
        assertEquals("5" + tag.length() + "080", sysProp("bcg.console.help.port", 1));
        assertEquals("hub.example.test", sysProp("bcg.console.help.host", 1));
        // The response URL port stays 58081 although simpleConfig's port changed above.
        assertEquals("58081", sysProp("bcg.receiver.sync.responseURL.port", 2));
        assertEquals("corbaloc:iiop:localhost:58809", sysProp("bcg.jms.context_url", 1));
        assertEquals(common.getPath(), sysProp("bcg.install.commonloc", 1));
    }

    @Test
    void multiServerModeTakesTheConsolePortAndResponsePort57081() throws Exception {
        Wizard w = simpleInstall(dir);
        setP(w, "DefaultValues", "Mode", "apps");
        setP(w, "DefaultValues", "MultiServer", "true");
        setW(w, "console", "HTTP1_PORT", "57080");
        saveAction(w).execute(new WizardBeanEvent(w));

        assertEquals("57080", sysProp("bcg.console.help.port", 1));
        // Here the response port is 57081, one above the console's 57080.
        assertEquals("57081", sysProp("bcg.receiver.sync.responseURL.port", 2));
    }
}
