/*
 * Runs the database part of a fix against a live database. It lays out a pak folder in a temporary
 * directory, points the UserInfo connection fields and the static WPGPakFileInfo fields at it, and
 * runs the install actions. It then checks the resulting rows over a separate JDBC connection that
 * uses the same host, port and credentials that connectTo sets. Each test sets these fields itself
 * because the static fields keep their values from test to test.
 */
package com.ibm.bcg.updi.install.config.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;

/** Needs MariaDB at 127.0.0.1:3306 (db/user/password bcg). */
class DBApplicationTest {

	/**
	 * JUnit gives each test method a fresh empty folder, so files written by one test are not seen
	 * by another.
	 */
	@TempDir
	Path pak;

	/**
	 * DB_TYPE is "DB2" while host and port are those of the JDBC URL used in the asserts below.
	 */
	private static void connectTo(UserInfo info) {
		info.setDB_TYPE("DB2");
		info.setDB_HOST("127.0.0.1");
		info.setDB_PORT("3306");
		info.setDB_NAME("bcg");
		info.setDB_USER("bcg");
		info.setDB_PASSWORD("bcg");
		info.setDB_SCHEMA("bcg");
	}

	@Test
	void appliesTheFixStatementsAndProcedureFiles() throws Exception {
		// The suffix is 0 to 99999, so a rerun seldom clashes with a table that a failed run left
		// behind, since the DROP at the end only runs once the assert has passed.
		String table = "UPDI_FIX_T" + System.nanoTime() % 100000;
		Path db2 = Files.createDirectories(pak.resolve("db2/procedures"));
		// dbfix.xml holds one installquery that creates the table and one procname whose path,
		// procedures/fix.sql, is relative to the db2 folder.
		Files.writeString(pak.resolve("db2/dbfix.xml"), "<dbfix><install>"
				+ "<installquery><id>1</id><statement>CREATE TABLE " + table + " (ID INT)</statement></installquery>"
				+ "<procname><id>1</id><statement>procedures/fix.sql</statement></procname>"
				+ "</install></dbfix>");
		// Statements are ended by lines holding only "!", and a leading "--" line comes first;
		// both INSERTs must run for the sum to be 1 + 2 = 3.
		Files.writeString(db2.resolve("fix.sql"), "-- rows of the fix\nINSERT INTO " + table + " VALUES (1)\n!\n"
				+ "INSERT INTO " + table + " VALUES (2)\n!\n");
		// Holds only a COMMIT, so running it leaves the table's rows unchanged.
		Files.writeString(db2.resolve("Set_Grants.sql"), "COMMIT\n!\n");
		UserInfo info = UserInfo.getInstance();
		connectTo(info);
		info.setPAK_TYPE("Fix");
		info.setRunDBFlag("YES");
		WPGPakFileInfo.hasdbfix = true;
		// fixdbfile is the pak root, not its db2 folder.
		WPGPakFileInfo.fixdbfile = pak.toFile();

		assertTrue(new DBApplication().execute());

		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT SUM(ID) FROM " + table);
			rs.next();
			assertEquals(3, rs.getInt(1));
			c.createStatement().execute("DROP TABLE " + table);
		}
	}

	/** A statement error listed in the plug-ins' DB2Errors.properties does not stop a procedure file. */
	@Test
	void listedErrorCodesAreIgnored() throws Exception {
		// Uses the same suffix scheme as the first test.
		String table = "UPDI_FIX_E" + System.nanoTime() % 100000;
		// The jar's path is resolved under INSTALL_ROOT, which is set to the same folder below.
		Path lib = Files.createDirectories(pak.resolve("properties/version/nif/update/config/install/lib"));
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(lib.resolve("wpgplugins.jar").toFile()))) {
			jar.putNextEntry(new ZipEntry("com/ibm/bcg/updi/install/config/db/DB2Errors.properties"));
			jar.write("already exists:the object is there\n".getBytes());
		}
		// The second CREATE TABLE fails because the table already exists, and the INSERT of 7
		// comes after it.
		Path sql = Files.writeString(pak.resolve("twice.sql"), "CREATE TABLE " + table + " (ID INT)\n!\nCREATE TABLE "
				+ table + " (ID INT)\n!\nINSERT INTO " + table + " VALUES (7)\n!\n");
		UserInfo info = UserInfo.getInstance();
		connectTo(info);
		info.setINSTALL_ROOT(pak.toString());
		WPGPakFileInfo.hasdbfix = true;

		// The error list is read first, so that applyProcChange can skip the listed error.
		assertTrue(new DBErrorCodeReaderInstall().execute());
		// The folder and the bare file name are passed separately.
		assertTrue(new DBProcApplication().applyProcChange(pak.toString(), sql.getFileName().toString()));

		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT ID FROM " + table);
			// Finding the row with 7 means statements after the failing CREATE still ran.
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
			c.createStatement().execute("DROP TABLE " + table);
		}
	}

	/** A wrong database password fails the procedure file instead of running it on no connection. */
	@Test
	void aProcedureFileFailsWithoutAConnection() throws Exception {
		Path sql = Files.writeString(pak.resolve("one.sql"), "COMMIT\n!\n");
		UserInfo info = UserInfo.getInstance();
		connectTo(info);
		info.setDB_PASSWORD("wrong");

		// Returning false, rather than true, shows that a failed connection is reported as a
		// failure.
		assertFalse(new DBProcApplication().applyProcChange(pak.toString(), sql.getFileName().toString()));
	}
}
