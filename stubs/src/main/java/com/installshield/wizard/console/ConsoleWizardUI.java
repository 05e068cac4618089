// Stand-in for InstallShield MultiPlatform's console wizard interface (com.installshield.wizard.console.ConsoleWizardUI).
package com.installshield.wizard.console;

import com.installshield.wizard.WizardUI;

public class ConsoleWizardUI extends WizardUI {
}
