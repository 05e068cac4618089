/*
 * Runs three actions that write into product beans: CreateProps copies database answers into
 * DatabaseInstallBean, and setUIMode and setHostName write into the bean and field they are given.
 * Values are read back through $P expressions.
 */
package com.ibm.bcg.install;

import com.ibm.bcg.install.util.CreateProps;
import com.ibm.bcg.install.util.NetworkTools;
import com.ibm.bcg.install.util.setHostName;
import com.ibm.bcg.install.util.setUIMode;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.console.ConsoleWizardUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static com.ibm.bcg.install.InstallWizardExample.*;
import static org.junit.jupiter.api.Assertions.*;

class ProductBeanActionsTest {

    @TempDir
    File dir;

    @Test
    void createPropsCopiesTheDb2AnswersIntoTheDatabaseInstallBean() {
        Wizard w = simpleInstall(dir);
        join(w, new CreateProps()).execute(new WizardBeanEvent(w));
        assertEquals("bcgadmin", w.getServices().resolveString("$P(DatabaseInstallBean.WPGDBLogon)"));
        assertEquals(DB_NAME, w.getServices().resolveString("$P(DatabaseInstallBean.db2DBNAME)"));
        // With DB2 answers no Oracle SID was given, and the copied property resolves to an empty
        // string.
        assertEquals("", w.getServices().resolveString("$P(DatabaseInstallBean.oraSID)"));
    }

    @Test
    void uiModeAndHostNameGoToTheConfiguredBeanField() {
        Wizard w = newWizard();
        // The console UI is what setUIMode records as "console" below.
        w.setUI(new ConsoleWizardUI());
        setUIMode mode = join(w, new setUIMode());
        mode.setdefaultBeanId("DefaultValues");
        mode.setFieldName("UIMode");
        mode.execute(new WizardBeanEvent(w));
        setHostName host = join(w, new setHostName());
        host.setdefaultBeanId("DefaultValues");
        host.setFieldName("HostName");
        host.execute(new WizardBeanEvent(w));
        assertEquals("console", w.getServices().resolveString("$P(DefaultValues.UIMode)"));
        // The expected name comes from the same lookup, so the test does not depend on the machine
        // it runs on.
        assertEquals(new NetworkTools().getFullHostName(), w.getServices().resolveString("$P(DefaultValues.HostName)"));
    }
}
