// Stand-in for InstallShield MultiPlatform's wizard log (com.installshield.wizard.service.WizardLog):
// log lines go to one print stream.
package com.installshield.wizard.service;

import java.io.PrintStream;

public class WizardLog {

    private PrintStream stdout = System.out;

    public PrintStream getStdout() {
        return stdout;
    }

    public void setStdout(PrintStream stdout) {
        this.stdout = stdout;
    }

    public void logEvent(Object source, String type, String message) {
        stdout.println(type + " " + source.getClass().getSimpleName() + ": " + message);
    }
}
