/*
 * Runs two install-time file actions against files in a per-test temporary directory: the external
 * file check must come back when the file it names exists, and the permission action must add
 * owner write to a read-only file. Each action is bound to a fresh wizard through join before
 * install is called.
 */
package com.ibm.bcg.install;

import com.ibm.bcg.install.ismp.product.actions.ExternalFileValidation;
import com.ibm.bcg.install.ismp.product.actions.FilePermission;
import com.installshield.product.ProductActionSupport;
import com.installshield.wizard.Wizard;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;

import static com.ibm.bcg.install.InstallWizardExample.*;
import static org.junit.jupiter.api.Assertions.*;

class FileActionsTest {

    @TempDir
    File dir;

    @Test
    void fileCheckPassesWhenTheFileIsThere() throws Exception {
        Wizard w = newWizard();
        File disk = new File(dir, "disk2.jar");
        Files.writeString(disk.toPath(), "x");
        setP(w, "wbicProduct", "absoluteInstallLocation", dir.getPath());
        ExternalFileValidation check = join(w, new ExternalFileValidation());
        // $P(absoluteInstallLocation) resolves through the product bean set just above, so the
        // check looks for disk2.jar in the temporary directory.
        check.setFileLocation("$P(absoluteInstallLocation)/disk2.jar");
        check.setErrorString("insert disk 2");
        // The preemptive timeout fails the test if install has not returned within five seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> check.install(new ProductActionSupport()));
    }

    @Test
    void setPermissionMakesAReadOnlyFileWritableByItsOwner() throws Exception {
        Path file = Files.writeString(new File(dir, "bcgSetupCmdLine.sh").toPath(), "x");
        Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("r--r--r--"));
        FilePermission action = join(newWizard(), new FilePermission());
        action.setFileName(file.toString());
        action.install(new ProductActionSupport());
        // Polls every 50 ms for up to five seconds, so a permission change that lands after
        // install returns still passes.
        long end = System.currentTimeMillis() + 5000;
        while (!Files.getPosixFilePermissions(file).contains(PosixFilePermission.OWNER_WRITE)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Only the owner write bit may change: r--r--r-- becomes rw-r--r--.
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(file)));
    }
}
