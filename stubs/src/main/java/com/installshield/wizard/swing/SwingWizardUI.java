// Stand-in for InstallShield MultiPlatform's swing wizard interface (com.installshield.wizard.swing.SwingWizardUI).
package com.installshield.wizard.swing;

import com.installshield.wizard.WizardUI;

public class SwingWizardUI extends WizardUI {
}
