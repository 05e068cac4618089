// Stand-in for InstallShield MultiPlatform's wizard panel (com.installshield.wizardx.panels.ExtendedWizardPanel):
// a wizard bean with a Swing content pane that holds the panel's own pane.
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

public class ExtendedWizardPanel extends WizardBean {

    private final JPanel contentPane = new JPanel(new BorderLayout());
    private final JPanel pane = new JPanel();

    /** Called once before the panel is first shown; panels add their own set-up. */
    public void initialize() {
    }

    /** Called when the panel's user interface is built; panels add their components. */
    public void createUI(WizardBeanEvent event) {
        contentPane.removeAll();
    }

    public boolean entered(WizardBeanEvent event) {
        return true;
    }

    /** Called instead of createUI when the wizard runs on a console. */
    public void consoleInteraction(WizardBeanEvent event) {
    }

    public Container getPane() {
        return pane;
    }

    public Container getContentPane() {
        return contentPane;
    }
}
