/*
 * Checks that the port condition is true while a local server socket listens and false once it is
 * closed, with the host name given as a $W expression.
 */
package com.ibm.bcg.install;

import com.ibm.bcg.install.ismp.wizard.conditions.PortConnectable;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import static com.ibm.bcg.install.InstallWizardExample.*;
import static org.junit.jupiter.api.Assertions.*;

class PortConnectableTest {

    @Test
    void trueWhilePortIsInUseFalseOnceClosed() throws Exception {
        Wizard w = newWizard();
        setW(w, "hubHost", "name", InetAddress.getLoopbackAddress().getHostAddress());
        PortConnectable check = new PortConnectable();
        check.setWizardBean(join(w, new WizardBean("portPanel")));
        check.setHostName("$W(hubHost.name)");
        // Port 0 takes any free port; binding to the loopback address matches the host set in
        // hubHost.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            check.setPortNumber(String.valueOf(server.getLocalPort()));
            assertTrue(check.evaluate());
        }
        assertFalse(check.evaluate());
    }
}
