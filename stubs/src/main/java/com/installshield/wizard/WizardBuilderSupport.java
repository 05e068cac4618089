// Stand-in for InstallShield MultiPlatform's build-time support (com.installshield.wizard.WizardBuilderSupport):
// what the installer builder hands a bean's build(); no builder runs here.
package com.installshield.wizard;

import com.installshield.archive.ArchiveFilter;

import java.io.IOException;

public interface WizardBuilderSupport {

    void putClass(String className) throws IOException;

    void putArchive(String archive, ArchiveFilter filter) throws IOException;

    void putRequiredService(String serviceName);

    void logEvent(Object source, String type, String message);

    void setBuildCanceled(boolean canceled);
}
