// Stand-in for InstallShield MultiPlatform's wizard user interface (com.installshield.wizard.WizardUI):
// messages to the user are printed on standard output.
package com.installshield.wizard;

public class WizardUI {

    public void displayUserMessage(String title, String message, int messageType) {
        System.out.println(title + ": " + message);
    }
}
