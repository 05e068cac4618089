package com.ibm.bcg.updi.uninstall.config.db;

import com.ibm.bcg.updi.uninstall.util.common.UserInfo;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Uninstall action that loads the database error codes that an uninstall SQL statement may
 * ignore, from the same DB2Errors.properties / OracleErrors.properties in wpgplugins.jar that the
 * install side reads. CodeSet holds a placeholder before each code, as on the install side.
 */
public class DBErrorCodeReaderUninstall implements IJC {

	static Vector CodeSet = new Vector();

	private static final Logger LOGGER = LoggerFactory.createLogger(DBErrorCodeReaderUninstall.class);

	public String getErrorOutput() {
		return "";
	}

	public String getOutput() {
		return "";
	}

	public boolean execute() {
		UserInfo userinformation = UserInfo.getInstance();
		String jar = userinformation.getINSTALL_ROOT() + File.separator + "properties" + File.separator + "version"
				+ File.separator + "nif" + File.separator + "update" + File.separator + "config" + File.separator
				+ "install" + File.separator + "lib" + File.separator + "wpgplugins.jar";
		String entry = "DB2".equalsIgnoreCase(userinformation.getDB_TYPE())
				? "com/ibm/bcg/updi/install/config/db/DB2Errors.properties"
				: "com/ibm/bcg/updi/install/config/db/OracleErrors.properties";
		try (JarFile jarFile = new JarFile(jar);
				BufferedReader br = new BufferedReader(
						new InputStreamReader(jarFile.getInputStream(jarFile.getEntry(entry))))) {
			for (String line; (line = br.readLine()) != null;) {
				if (line.indexOf(":") > -1) {
					CodeSet.add("somejunk");
					CodeSet.add(line.substring(0, line.indexOf(":")));
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Failed to read the DB error codes from " + jar + " due to " + e);
		}
		return true;
	}
}
