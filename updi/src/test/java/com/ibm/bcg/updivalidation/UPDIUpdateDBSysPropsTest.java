/*
 * Checks that UPDIUpdateDBSysProps.main reads a hub's response file and stores the node name in
 * two places: a DB_SYSPROPERTIES row and updi.properties under the CFS directory given as its only
 * argument. It also checks that calling main with no argument prints an invalid-path message.
 */
package com.ibm.bcg.updivalidation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs MariaDB at 127.0.0.1:3306 (db/user/password bcg) with sql/updi.sql loaded. */
class UPDIUpdateDBSysPropsTest {

	@TempDir
	Path dir;

	@Test
	void storesResponseFileSettingsInDatabaseAndCfs() throws Exception {
		Hub hub = new Hub(dir.resolve("hub"));
		// Both driver JARs are created empty, so only their presence at these paths is set up.
		hub.file("properties/version/nif/update/config/install/lib/db2jcc.jar", "");
		hub.file("properties/version/nif/update/config/install/lib/db2jcc_license_cu.jar", "");
		// The nanoTime suffix makes the node name differ on each run, so the value read back below
		// can be told from one stored earlier.
		String node = "node" + System.nanoTime();
		hub.file("responsefiles/bcgupdate.txt", "-W update.soapport=\"8880\"\n-W update.dbtype=\"DB2\"\n"
				+ "-W update.appsdbhost=\"127.0.0.1\"\n-W update.appsdbport=\"3306\"\n-W update.appsdbname=\"bcg\"\n"
				+ "-W update.appsownername=\"bcg\"\n-W update.appsdbschemaname=\"bcg\"\n"
				+ "-W update.appsownerpassword=\"bcg\"\n-W update.nodename=\"" + node + "\"\n"
				+ "-W update.RunSQLFiles=\"YES\"\n");
		Path cfs = Files.createDirectories(dir.resolve("cfs"));

		// No console input is supplied, so main works only from the response file and the CFS path
		// argument.
		hub.run("", () -> UPDIUpdateDBSysProps.main(new String[] { cfs.toString() }));

		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg");
				PreparedStatement ps = c.prepareStatement("SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE PROPNAME = ?")) {
			ps.setString(1, "bcg.updi.nodename");
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(node, rs.getString(1));
		}
		// The properties file keeps the double quotes from the response file, so the expected text
		// includes them.
		String props = Files.readString(cfs.resolve("UPDI/updi.properties"));
		assertTrue(props.contains("nodename=\"" + node + "\""), props);
	}

	@Test
	void missingCfsPathGetsItsMessage() throws Exception {
		Hub hub = new Hub(dir.resolve("hub"));
		assertTrue(hub.run("", () -> UPDIUpdateDBSysProps.main(new String[0])).contains("Invalid CFS path"));
	}
}
