// Stand-in for InstallShield MultiPlatform's running wizard (com.installshield.wizard.Wizard):
// holds the bean tree, the services and the user interface (null when silent).
package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;

public class Wizard {

    private final WizardTree wizardTree = new WizardTree(this);
    private final WizardServices services = new WizardServices(this);
    private WizardUI ui;

    public WizardTree getWizardTree() {
        return wizardTree;
    }

    public WizardServices getServices() {
        return services;
    }

    public WizardUI getUI() {
        return ui;
    }

    public void setUI(WizardUI ui) {
        this.ui = ui;
    }
}
