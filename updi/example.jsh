// Example of the update installer's actions as the update installer runs them: the non-EAR
// part of the fix -R-Dpackage.name (default PAK1) is installed on the hub -R-Dinstallroot.path (its
// files under WPGUpdate/<package>/nonear, variables from VariableReplace.xml filled from the response
// file responsefiles/bcgupdate.txt), then uninstalled again; each action's result and the hub's files
// are printed after each step.
import com.ibm.bcg.updi.install.util.common.*;
import com.ibm.bcg.updi.install.config.nonear.*;
import com.ibm.bcg.updi.uninstall.config.nonear.RevertNonEarFix;
import com.ibm.bcg.updi.uninstall.util.common.WPGBackupPAKFileInfo;

java.nio.file.Path hub = java.nio.file.Path.of(System.getProperty("installroot.path")).toAbsolutePath();
System.setProperty("installroot.path", hub.toString());
System.setProperty("package.name", System.getProperty("package.name", "PAK1"));
void files() throws Exception {
    try (var all = java.nio.file.Files.walk(hub)) {
        for (var p : all.filter(java.nio.file.Files::isRegularFile).sorted().toList())
            if (!hub.relativize(p).startsWith("WPGUpdate")) System.out.println("  " + hub.relativize(p) + ": " + java.nio.file.Files.readString(p).trim());
    }
}
void run(String name, boolean ok) throws Exception { System.out.println(name + " -> " + ok); }

// install: the response file and the package type are the update installer's inputs
SilentValidation.ReponseFile = hub.resolve("responsefiles/bcgupdate.txt").toFile();
UserInfo.getInstance().setPAK_TYPE(System.getProperty("package.type", "Fix"));
run("WPGServerType", new WPGServerType().execute());
run("WPGPakFileInfo", new WPGPakFileInfo().execute());
run("WPGProductFileBackupandUpdate", new WPGProductFileBackupandUpdate().execute());
run("BackupandUpdateNonear", new BackupandUpdateNonear().execute());
run("NonEarVariableReplace", new NonEarVariableReplace().execute());
System.out.println("after the install:"); files();

// uninstall
run("WPGServerType (uninstall)", new com.ibm.bcg.updi.uninstall.util.common.WPGServerType().execute());
run("WPGBackupPAKFileInfo", new WPGBackupPAKFileInfo().execute());
run("RevertNonEarFix", new RevertNonEarFix().execute());
System.out.println("after the uninstall:"); files();
/exit
