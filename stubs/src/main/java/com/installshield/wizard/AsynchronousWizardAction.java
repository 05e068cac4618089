// Stand-in for InstallShield MultiPlatform's wizard action (com.installshield.wizard.AsynchronousWizardAction):
// a wizard bean whose execute the wizard calls when the bean is reached.
package com.installshield.wizard;

public abstract class AsynchronousWizardAction extends WizardBean {

    public abstract void execute(WizardBeanEvent event);
}
