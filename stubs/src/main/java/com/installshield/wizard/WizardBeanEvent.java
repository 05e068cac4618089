// Stand-in for InstallShield MultiPlatform's bean event (com.installshield.wizard.WizardBeanEvent):
// what the wizard hands a bean when it runs it.
package com.installshield.wizard;

public class WizardBeanEvent {

    private final Wizard wizard;

    public WizardBeanEvent(Wizard wizard) {
        this.wizard = wizard;
    }

    public Wizard getWizard() {
        return wizard;
    }
}
