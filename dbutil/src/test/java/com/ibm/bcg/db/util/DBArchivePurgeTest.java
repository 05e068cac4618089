/*
 * Seeds two media rows, a thread-count property, an archive row dated before and one after the
 * cutoff, a summary row and a state-header row. It then runs DBArchiveMgmt in its own JVM with
 * DELETE over four modules and a 2000-01-01 cutoff. It checks that the output shows the thread
 * count and no PROCEDURE text, and that only the pre-cutoff rows are gone. The finally block
 * removes the archive, media and property rows the test added.
 */
package com.ibm.bcg.db.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DELETE with all four modules: the tool reads its thread count from DB_SYSPROPERTIES and runs every
 * purge procedure (the ones it shares with the gateway's archiver in their one form) without an error.
 */
class DBArchivePurgeTest {
	@TempDir Path tmp;

	@Test
	void deleteWithAllModulesRunsEveryPurge() throws Exception {
		try (Connection c = DBArchiveToolTest.db(); Statement st = c.createStatement()) {
			// INSERT IGNORE leaves any rows already present for media ids 1 and 2 in place, so the
			// later LIKE cleanup only deletes rows this test inserted.
			st.executeUpdate("INSERT IGNORE INTO LG_MEDIA (MEDIAID,URI) VALUES (1,'file://" + tmp + "/junitpurge'),(2,'file://" + tmp + "/junitpurge')");
			st.executeUpdate("REPLACE INTO DB_SYSPROPERTIES (COMPONENTID,PROPNAME,PROPVALUE) VALUES (0,'bcg.archive.maxThreads','3')");
			st.executeUpdate("INSERT INTO LG_MSG_ARCHIVE (VUID,SUBVOLNAME,PARTNER,CREATEDATE) VALUES "
					+ "('JUNITPURGE1','19990101/01','JUNITPURGE','1999-01-01'),('JUNITPURGE2','29990101/01','JUNITPURGE','2999-01-01')");
			st.executeUpdate("INSERT INTO LG_SUMMARY (SUMMARYDATE,SUMMARYTYPE,STATECD,DOCCOUNT) VALUES ('1999-12-31','ACTIVITY',98,1)");
			st.executeUpdate("INSERT INTO BP_RM_STATE_HDR (CONVERSATIONID,MESSAGEID,UPDATEDATE) VALUES ('JUNITPURGE','JUNITPURGE','1999-12-31')");
		}
		try {
			// Same eighteen positional arguments as DBArchiveToolTest.archiveArgs, but with ALL in
			// the partner slot.
			String out = DBArchiveToolTest.run(DBArchiveMgmt.class, DBArchiveToolTest.URL, "org.mariadb.jdbc.Driver", "bcg", "bcg",
					"2000-01-01", "DELETE", "NONREP|MSGSTORE|COMMON|PURGEDATA", tmp.toString(), "DB2",
					"ALL", "ALL", "ALL", "ALL", "ALL", "ALL", "ALL", tmp.resolve("none.properties").toString(), "bcg");
			assertTrue(out.contains("bcg.archive.maxThreads=3"), out);
			assertFalse(out.contains("PROCEDURE"), out);
			// Only JUNITPURGE1 (1999) precedes the cutoff, so JUNITPURGE2 (2999) must be the only
			// VUID left.
			assertEquals("JUNITPURGE2", one("SELECT GROUP_CONCAT(VUID) FROM LG_MSG_ARCHIVE WHERE PARTNER='JUNITPURGE'"));
			assertEquals("0", one("SELECT COUNT(*) FROM LG_SUMMARY WHERE STATECD=98"));
			assertEquals("0", one("SELECT COUNT(*) FROM BP_RM_STATE_HDR WHERE CONVERSATIONID='JUNITPURGE'"));
		} finally {
			try (Connection c = DBArchiveToolTest.db(); Statement st = c.createStatement()) {
				st.executeUpdate("DELETE FROM LG_MSG_ARCHIVE WHERE PARTNER='JUNITPURGE'");
				st.executeUpdate("DELETE FROM LG_MEDIA WHERE URI LIKE '%/junitpurge'");
				st.executeUpdate("DELETE FROM DB_SYSPROPERTIES WHERE PROPNAME='bcg.archive.maxThreads'");
			}
		}
	}

	/**
	 * Returns column one of the first row as text: COUNT gives "0", and GROUP_CONCAT over no rows
	 * gives null.
	 */
	private static String one(String sql) throws Exception {
		try (Connection c = DBArchiveToolTest.db(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}
}
