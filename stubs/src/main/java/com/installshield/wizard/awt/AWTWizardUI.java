// Stand-in for InstallShield MultiPlatform's awt wizard interface (com.installshield.wizard.awt.AWTWizardUI).
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;

public class AWTWizardUI extends WizardUI {
}
