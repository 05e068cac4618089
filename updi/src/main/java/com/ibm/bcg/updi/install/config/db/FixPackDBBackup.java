/*
 * Prepares the database grant script for a fix pack install and backs up database objects so they
 * can be restored on uninstall. execute() acts only for a FixPack on a machine that is neither an
 * "other location" nor a node machine and whose pak has database fixes: it fills placeholders in
 * the grant script under WPGUpdate, rewrites that script in place and copies it to the WPGBackup
 * database folder. backup() runs a query and returns the first row's column values in a shared
 * static vector, which createuninsaller() substitutes into a query template and writes out as a
 * numbered .sql file. executeQuerytobackup() reads object bodies from catalog queries and writes
 * them to output1, ordered by the sequence files in sequencefilelocation, so output1 and
 * sequencefilelocation must be set before it is called.
 */
package com.ibm.bcg.updi.install.config.db;

import com.ibm.bcg.updi.install.config.nonear.BackupandUpdateNonear;
import com.ibm.bcg.updi.install.util.common.BcgException;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * backup all procs,views and functions table from db.
 */

public class FixPackDBBackup implements IJC {
	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Returned by both output getters and used as the initial query text.
	 */
	private final String S_EMPTY = "";

	String sequencefolder = "";
	public static File viewfile = null;
	public static File funcfile = null;
	/**
	 * Folder holding view.sequence, function.sequence and procedure.sequence; for a DB2 database
	 * executeQuerytobackup opens all three from here, so if this is unset or a file is missing
	 * that method catches the exception and returns false.
	 */
	public static File sequencefilelocation = null;
	String[] procsinfix = null;
	public static String[] viewsinfix = null;
	public static String[] funcinfix = null;
	ResultSet table = null;
	ResultSetMetaData meta = null;
	String sqlQuery = S_EMPTY;
	/**
	 * Writer that executeQuerytobackup appends object bodies to; nothing here opens or closes it,
	 * so the caller must assign it before that call and close it afterwards.
	 */
	Writer output1 = null;
	/**
	 * Static, so it is shared by every instance and call; backup clears and refills it, and a
	 * vector it returned changes on the next backup call.
	 */
	private static Vector columnvalues = new Vector();
	public static File uninstallfile = null;

	private static final Logger LOGGER = LoggerFactory
			.createLogger(FixPackDBBackup.class);

	/**
	 * Always the empty string; execute reports problems only through the logger and printed stack
	 * traces.
	 */
	public String getErrorOutput() {
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}

	/**
	 * Replaced on each backup call; executeQuerytobackup takes its own connection parameter, which
	 * shadows this field inside that method.
	 */
	public Connection dbConn = null;

	/**
	 * Returns true on every path, including missing or unwritable scripts, so this action never
	 * stops the install; failures only show in the log or as printed stack traces.
	 */
	public boolean execute() {
		UserInfo userinformation = UserInfo.getInstance();

		// Compared case-insensitively; any pak type other than FixPack skips all the work below.
		if (!userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack")) {
			return true;
		}

		LOGGER.log(Level.FINE,"Going to Start FixPackDBBackup action");

		if (WPGServerType.otherlocation) {

			LOGGER.log(Level.FINE," Skipping FixPackDBBackup Action because this the the location where just bcgapps , ftpsever or common is installed");
			return true;
		} else {

			if (!WPGServerType.nodemachine) {

				// Without database fixes in the pak there is no grant script to prepare.
				if (WPGPakFileInfo.hasdbfix) {

					String pakfilename = userinformation.getPAK_NAME();
					String Installrootpath = userinformation.getINSTALL_ROOT();
					// Example: install root /opt/x and pak FP1 give /opt/x/WPGBackup/FP1/database,
					// the copy target for the rewritten script.
					File backedupprocpath = new File(Installrootpath
							+ File.separator + "WPGBackup" + File.separator
							+ pakfilename + File.separator + "database");
					// DB2 uses db2/Set_Grants/Set_Grants.sql with a $group_name$ placeholder; any
					// other DB_TYPE uses oracle/Grants_Syns/Grants_Syns.sql with schema and user
					// placeholders.
					if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {

						File grantfile = new File(Installrootpath
								+ File.separator + "WPGUpdate" + File.separator
								+ pakfilename + File.separator + "database"
								+ File.separator + "db2" + File.separator
								+ "Set_Grants");
						String path = grantfile.getAbsolutePath()
								+ File.separator + "Set_Grants.sql";
						LOGGER.log(Level.FINE,"setgrant file path is  ="
								+ path);
						File inputFile = new File(path);
						BufferedReader br = null;
						FileReader flReader = null;
						try {
							flReader = new FileReader(inputFile);
							br = new BufferedReader(flReader);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// A missing script ends the action with true, skipping both the
							// rewrite and the copy to the backup folder.
							return true;
						}
						// The whole script is buffered in memory because the same file is
						// overwritten below; opening the writer while still reading would truncate
						// the input.
						StringBuffer grantprocBody = new StringBuffer();
						String line = null;
						try {
							// substitute the group name placeholder in the grant script
							while ((line = br.readLine()) != null) {
								// String.replace changes every occurrence on the line, e.g. group
								// g turns "GRANT EXECUTE TO $group_name$" into "GRANT EXECUTE TO
								// g"; every line is re-ended with "\n" whatever the original line
								// ending.
								if (line.indexOf("$group_name$") > -1) {
									String groupname = userinformation
											.getGroupName();
									String newgroup = line.replace(
											"$group_name$", groupname);
									grantprocBody.append(newgroup);
									grantprocBody.append("\n");
								} else {

									grantprocBody.append(line);
									grantprocBody.append("\n");
								}
							}
							br.close();

						} catch (IOException e) {
							// After a read failure the lines read so far are still written back
							// over the script below.
							LOGGER.log(Level.SEVERE,"failed to read get grant file due to  - "
									+ e.getMessage());
						}

						Writer output = null;
						LOGGER.log(Level.FINE," file path "
								+ path);
						try {
							// FileWriter without append truncates the original script and replaces
							// it with the substituted text.
							output = new BufferedWriter(new FileWriter(grantfile
									.getAbsoluteFile()
									+ File.separator
									+ "Set_Grants.sql"));

						} catch (IOException e) {

							e.printStackTrace();
							return true;
						}

						try {
							output.write(grantprocBody.toString());
						} catch (IOException e) {

							e.printStackTrace();
						}

						try {
							// Closing flushes the buffered text; this must happen before the copy
							// so the backup gets the full content.
							output.close();
						} catch (IOException e) {

							e.printStackTrace();
						}

						LOGGER.log(Level.FINE,"going to copy Set_Grants.sql to location "
								+ backedupprocpath.getAbsolutePath());
						try {
							// Both this library's FileNotFoundException and java.io's are only
							// printed and do not change the result.
							BackupandUpdateNonear.Copy(grantfile
									+ File.separator + "Set_Grants.sql",
									backedupprocpath.getAbsolutePath()
											.toString()
											+ File.separator + "Set_Grants.sql");
						} catch (com.ibm.io.file.exception.FileNotFoundException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						File grantfile = new File(Installrootpath
								+ File.separator + "WPGUpdate" + File.separator
								+ pakfilename + File.separator + "database"
								+ File.separator + "oracle" + File.separator
								+ "Grants_Syns");
						String path = grantfile.getAbsolutePath()
								+ File.separator + "Grants_Syns.sql";
						LOGGER.log(Level.FINE,"setgrant file path is  ="
								+ path);
						File inputFile = new File(path);
						BufferedReader br = null;
						FileReader flReader = null;
						try {
							flReader = new FileReader(inputFile);
							br = new BufferedReader(flReader);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return true;
						}
						StringBuffer grantprocBody = new StringBuffer();
						String line = null;
						try {
							// substitute the schema and db user placeholders in the grant script
							while ((line = br.readLine()) != null) {
								// The branches are exclusive: a line holding both $Schema_Name$
								// and $WPGDBUser$ gets only the schema replaced. The schema comes
								// from DB_USER, the other placeholder from WPGDB_USER.
								if (line.indexOf("$Schema_Name$") > -1) {
									LOGGER.log(Level.FINE,"schema name found" );
									String schemaname = userinformation.getDB_USER();
									String newline = line.replace(
											"$Schema_Name$", schemaname);
									grantprocBody.append(newline);
									grantprocBody.append("\n");
								} else if (line.indexOf("$WPGDBUser$") > -1) {
									LOGGER.log(Level.FINE,"wpg db user name found");
									String wpgdbuser = userinformation.getWPGDB_USER();
									String newline = line.replace(
											"$WPGDBUser$", wpgdbuser);
									grantprocBody.append(newline);
									grantprocBody.append("\n");
								} else {

									grantprocBody.append(line);
									grantprocBody.append("\n");
								}
							}
							br.close();

						} catch (IOException e) {
							LOGGER.log(Level.SEVERE,"failed to read get grant file due to  - "
									+ e.getMessage());
						}

						Writer output = null;
						LOGGER.log(Level.FINE," file path "
								+ path);
						try {
							output = new BufferedWriter(new FileWriter(grantfile
									.getAbsoluteFile()
									+ File.separator
									+ "Grants_Syns.sql"));

						} catch (IOException e) {

							e.printStackTrace();
							return true;
						}

						try {
							output.write(grantprocBody.toString());
						} catch (IOException e) {

							e.printStackTrace();
						}

						try {
							output.close();
						} catch (IOException e) {

							e.printStackTrace();
						}

						LOGGER.log(Level.FINE,"going to copy Set_Grants.sql to location "
								+ backedupprocpath.getAbsolutePath());
						try {
							// Copies the rewritten Grants_Syns.sql into the same WPGBackup
							// database folder as the DB2 branch.
							BackupandUpdateNonear.Copy(grantfile
									+ File.separator + "Grants_Syns.sql",
									backedupprocpath.getAbsolutePath()
											.toString()
											+ File.separator + "Grants_Syns.sql");
						} catch (com.ibm.io.file.exception.FileNotFoundException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}


					}
					return true;
				} else {
					LOGGER.log(Level.FINE,"Returning from FixPackDBBackup action as This machine is a node machine.");
					return true;
				}

			} else {

				LOGGER.log(Level.FINE,"Returning from FixPackDBBackup action as This machine is a node machine.");
				return true;
			}

		}

	}

	/**
	 * Gets its values by looking up each column of the first row by name, in column order. On an
	 * exception it returns the static vector as it stood: the previous call's values if the
	 * failure came before the clear, or a partial fill after it.
	 */
	Vector backup(String sqlQuery) {

		ResultSet rst = null;
		Statement stmt = null;
		try {

			// A new connection is fetched on every call and kept in dbConn.
			dbConn = DBManager.getInstance().getConnection(false);
			stmt = dbConn.createStatement();
			stmt.execute(sqlQuery);
			rst = stmt.getResultSet();
			int count = stmt.getResultSet().getMetaData().getColumnCount();
			Vector queryresults = new Vector();

			// JDBC columns are 1-based, so the loop runs from 1 to count inclusive to collect
			// every column name.
			for (int i = 1; i <= count; i++) {

				queryresults.add(stmt.getResultSet().getMetaData()
						.getColumnName(i));
				LOGGER.log(Level.FINE,
						"Backup Query result size is" + queryresults.size());
			}

			// only the first row is read
			while (true) {
				// Both branches break, so the cursor advances exactly once; with no rows the
				// getString calls below have no current row and the exception is logged by the
				// handler at the end.
				if ((rst.next()) == true) {
					break;
				} else {
					break;
				}
			}

			String result;

			// Cleared first because the vector is shared static state and would otherwise keep
			// values from the previous query.
			columnvalues.removeAllElements();
			for (int i = 0; i < queryresults.size(); i++) {

				// Values are fetched by label, so when two columns share a name the first matching
				// column's value is used for both.
				result = rst.getString(queryresults.get(i).toString());
				LOGGER.log(Level.FINE,"Result of backup query is " + result);
				columnvalues.add(result);

			}

			return columnvalues;
		} catch (Exception excp) {

			LOGGER.log(Level.SEVERE,
					" Error occurred while running sql statements due to -- "
							+ excp.getMessage());

		} finally {
			if (rst != null) {
				try {

					rst.close();
				} catch (SQLException e) {
					LOGGER.log(Level.SEVERE,
							"Error while closing db result set due to "
									+ e.getMessage());

				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
					LOGGER.log(Level.SEVERE,
							"error while closing DB statement"
									+ closeEx.getMessage());

				}
			}

		}

		return columnvalues;

	}

	/**
	 * Fills a query template with backed-up values and writes it to
	 * WPGBackup/<pak>/database/<dbfolder>/<seqnum>.sql followed by a statement terminator. Returns
	 * false only when opening, writing or closing the file fails.
	 */
	boolean createuninsaller(String sqlquery, Vector cells, String seqnum,
			String dbfolder) {

		UserInfo userinformation = UserInfo.getInstance();

		LOGGER.log(Level.FINE,"Going to create uninstaller query ");
		LOGGER.log(Level.FINE,"Before creating uninstaller query is "
				+ sqlquery);

		// With null cells the template is written unchanged.
		if (cells != null) {

			// fill the 'value' placeholders in order with the backed up column values
			for (int i = 0; i < cells.size(); i++) {
				LOGGER.log(Level.FINE,"Value of column" + cells.get(i));

				// Each cell fills the first remaining 'value' and then the first remaining
				// 'Value', so one cell can fill two placeholders. Example: "SET a='value' WHERE
				// b='value'" with cells [x, y] becomes a='x' then b='y'. Quotes in a cell are
				// doubled, O'Neil becoming 'O''Neil', and quoteReplacement keeps $ and \ literal
				// in replaceFirst.
				if (sqlquery.contains("\'value\'"))
					sqlquery = sqlquery.replaceFirst("\'value\'", Matcher.quoteReplacement("\'"
							+ cells.get(i).toString().replace("\'", "\'\'") + "\'"));
				if (sqlquery.contains("\'Value\'"))
					sqlquery = sqlquery.replaceFirst("\'Value\'", Matcher.quoteReplacement("\'"
							+ cells.get(i).toString().replace("\'", "\'\'") + "\'"));

			}
			LOGGER.log(Level.FINE,"After creating uninstaller query is -- " + sqlquery);

		}

		String pakfilename = userinformation.getPAK_NAME();
		String Installrootpath = userinformation.getINSTALL_ROOT();
		String backuplocation = Installrootpath + File.separator + "WPGBackup"
				+ File.separator + pakfilename + File.separator + "database"
				+ File.separator + dbfolder;
		// Example: seqnum 3 and dbfolder procs give .../WPGBackup/<pak>/database/procs/3.sql.
		File uninstallfile = new File(backuplocation + File.separator + seqnum
				+ ".sql");
		if (!uninstallfile.exists()) {

			File uninstall = uninstallfile.getParentFile();
			// mkdirs also returns false when the folder already exists; then only this message is
			// logged and creating the file is still attempted.
			if (!uninstall.mkdirs()) {
				LOGGER.log(Level.SEVERE,"Can not create backup location to put uninstall files.");
			}

			try {

				uninstallfile.createNewFile();

			} catch (IOException e) {

				LOGGER.log(Level.SEVERE,
						"ERROR: Unable to write uninstaller queried in files  due to "
								+ e.getMessage());

			}

		}
		Writer output = null;
		LOGGER.log(Level.FINE,"Uninstaller file is " + uninstallfile.getAbsolutePath());
		try {
			// Opened without append, so writing the same seqnum again replaces that file's earlier
			// content.
			output = new BufferedWriter(new FileWriter(uninstallfile));

		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,
					"Error occurred while creating uninstaller file due to "
							+ e.getMessage());
			return false;
		}

		try {
			output.append(sqlquery);
			output.write("\n");
			// The terminator is "!" for db2 and "/" otherwise, on its own line after the query.
			if (userinformation.getDB_TYPE().equalsIgnoreCase("db2"))

				output.write("!");
			else
				output.write("/");

		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,
					"Error occurred while writing uninstaller quries in file due to "
							+ e.getMessage());
			return false;
		}

		try {

			output.close();
			return true;
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,
					"Error occurred while closing uninstaller  files"
							+ e.getMessage());
			return false;
		}

	}

	private String sqlFilePath = null;
	private String sqlFileName = null;

	public String getSqlFilePath() {
		return sqlFilePath;
	}

	public void setSqlFilePath(String sqlFilePath) {
		this.sqlFilePath = sqlFilePath;
	}

	public String getSqlFileName() {
		return sqlFileName;
	}

	public void setSqlFileName(String sqlFileName) {
		this.sqlFileName = sqlFileName;
	}

	/**
	 * Runs strQuery on the given connection and writes the resulting object definitions to
	 * output1; for DB2 they are written in sequence file order, otherwise straight from the result
	 * set. Returns true on success and false on any exception, and always commits in the finally
	 * block.
	 */
	@SuppressWarnings("unused")
	private boolean executeQuerytobackup(Connection dbConn, String strQuery)
			throws BcgException {
		UserInfo userinformation = UserInfo.getInstance();
		HashMap map = new HashMap();
		LOGGER.log(Level.FINE,
				"Entered into method executeQuerytobackup  with query - "
						+ strQuery);

		Statement stmt = null;
		ResultSet rst = null;

		try {

			stmt = dbConn.createStatement();
			stmt.execute(strQuery);
			rst = stmt.getResultSet();
			StringBuffer procBody = new StringBuffer();

			if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {

				// The column read is chosen by words in the query text: "functions" reads body and
				// FUNCNAME, "procedures" and "views" read text with PROCNAME or VIEWNAME. A later
				// row with the same name replaces the earlier map entry. If several words match,
				// the first loop consumes every row and the later loops find none.
				if (strQuery.contains("functions")) {
					while (rst.next()) {

						procBody.append(rst.getString("body"));
						map.put(rst.getString("FUNCNAME"), rst.getString("body"));

					}
				}

				if (strQuery.contains("procedures")) {
					while (rst.next()) {

						procBody.append(rst.getString("text"));
						map.put(rst.getString("PROCNAME"), rst.getString("text"));

					}
				}

				if (strQuery.contains("views")) {
					while (rst.next()) {
						procBody.append(rst.getString("text"));
						map.put(rst.getString("VIEWNAME"), rst.getString("text"));
						LOGGER.log(Level.FINE,"put into map");
					}
				}

				File ViewSequencefile = null;
				File FunctionSequencefile = null;
				File ProcSequencefile = null;
				BufferedReader inputReaderofviewsequence = null;
				String SequenceofView = "";
				BufferedReader inputReaderoffunctionsequence = null;
				String SequenceofFunction = "";
				BufferedReader inputReaderofProcsequence = null;
				String SequenceofProc = "";
				String Sequencename = "";

				// bodies are written in the order listed in the sequence files
				ViewSequencefile = new File(sequencefilelocation, "view.sequence");
				inputReaderofviewsequence = new BufferedReader(
						new InputStreamReader(new FileInputStream(ViewSequencefile)));

				// Only a query containing syscat.views writes views; the other kinds follow the
				// same pattern below.
				if (strQuery.contains("syscat.views")) {
					while ((SequenceofView = inputReaderofviewsequence.readLine()) != null) {
						if (SequenceofView.trim().length() != 0) {

							// The name is the text before ".sql" or ".SQL", e.g. "  GET_X.sql "
							// gives "GET_X".
							if (SequenceofView.contains(".sql")) {
								Sequencename = SequenceofView.trim().substring(0,
										SequenceofView.trim().indexOf(".sql"));
							} else if (SequenceofView.contains(".SQL")) {
								Sequencename = SequenceofView.trim().substring(0,
										SequenceofView.trim().indexOf(".SQL"));
							}
							LOGGER.log(Level.FINE,"view going to search in update.sql is---" + Sequencename);
							try {
								// Keys are matched exactly, including case; names listed in the
								// file but not returned by the query are skipped, and returned
								// objects not listed are not written.
								if (map.containsKey(Sequencename)) {
									LOGGER.log(Level.FINE," view size is ---" + map.keySet().size());
									map.get(Sequencename);

									// Each body is followed by a line holding "!", the same DB2
									// terminator that createuninsaller writes.
									output1.write(map.get(Sequencename).toString());
									output1.write("\n");
									output1.write("!");
									output1.write("\n");

								}

							} catch (Exception e) {
								LOGGER.log(Level.SEVERE,"ERROR WHILE WRITTING" + e.getMessage());
								// On a write error the reader is closed and false is returned; the
								// finally block still closes the statement and commits.
								inputReaderofviewsequence.close();
								return false;
							}

						}
					}
				}

				inputReaderofviewsequence.close();
				// Functions are written in the order of function.sequence, with the same name
				// rules as views.
				FunctionSequencefile = new File(sequencefilelocation, "function.sequence");
				inputReaderoffunctionsequence = new BufferedReader(
						new InputStreamReader(new FileInputStream(FunctionSequencefile)));
				if (strQuery.contains("syscat.functions")) {
					while ((SequenceofFunction = inputReaderoffunctionsequence.readLine()) != null) {
						if (SequenceofFunction.trim().length() != 0) {
							if (SequenceofFunction.contains(".sql")) {
								Sequencename = SequenceofFunction.trim().substring(0,
										SequenceofFunction.trim().indexOf(".sql"));
							} else if (SequenceofFunction.contains(".SQL")) {
								Sequencename = SequenceofFunction.trim().substring(0,
										SequenceofFunction.trim().indexOf(".SQL"));
							}

							LOGGER.log(Level.FINE,"view going to search in update.sql is---" + Sequencename);
							try {
								if (map.containsKey(Sequencename)) {
									LOGGER.log(Level.FINE," view size is ---" + map.keySet().size());

									map.get(Sequencename);
									LOGGER.log(Level.FINE,"DEBUG 2");
									output1.write(map.get(Sequencename).toString());
									LOGGER.log(Level.FINE,"DEBUG 3");
									output1.write("\n");
									output1.write("!");
									output1.write("\n");
								}

							} catch (Exception e) {
								LOGGER.log(Level.SEVERE,"ERROR WHILE WRITTING" + e.getMessage());
								inputReaderoffunctionsequence.close();
								return false;
							}

						}
					}
				}

				inputReaderoffunctionsequence.close();
				// Procedures are written in the order of procedure.sequence, with the same name
				// rules.
				ProcSequencefile = new File(sequencefilelocation, "procedure.sequence");
				inputReaderofProcsequence = new BufferedReader(
						new InputStreamReader(new FileInputStream(ProcSequencefile)));
				if (strQuery.contains("syscat.procedures")) {
					while ((SequenceofProc = inputReaderofProcsequence.readLine()) != null) {

						if (SequenceofProc.trim().length() != 0) {
							if (SequenceofProc.contains(".sql")) {
								Sequencename = SequenceofProc.trim().substring(0,
										SequenceofProc.trim().indexOf(".sql"));
							} else if (SequenceofProc.contains(".SQL")) {
								Sequencename = SequenceofProc.trim().substring(0,
										SequenceofProc.trim().indexOf(".SQL"));
							}
							LOGGER.log(Level.FINE,"proc going to searched in update.sql is---" + Sequencename);
							try {
								if (map.containsKey(Sequencename)) {
									LOGGER.log(Level.FINE," procs size is ---" + map.keySet().size());

									map.get(Sequencename);
									LOGGER.log(Level.FINE,"DEBUG 11");
									output1.write(map.get(Sequencename).toString());
									LOGGER.log(Level.FINE,"DEBUG 12");
									output1.write("\n");
									output1.write("!");
									output1.write("\n");

								}

							} catch (Exception e) {
								LOGGER.log(Level.SEVERE,"ERROR " + e.getMessage());
								inputReaderofProcsequence.close();
								return false;
							}
						}
					}
				}
				inputReaderofProcsequence.close();

			} else {

				LOGGER.log(Level.FINE,"debug 1");
				// The query must match this text exactly, ignoring case and surrounding spaces,
				// because the result column is read by that expression as its label.
				if (strQuery.trim().equalsIgnoreCase(
						"select dbms_metadata.get_ddl('VIEW',view_name) from user_views")) {

					LOGGER.log(Level.FINE,"this is view");

					while (rst.next()) {

						procBody.append(rst
								.getString("dbms_metadata.get_ddl('VIEW',view_name)"));
						// Each view's DDL is followed directly by "/", with no newline added
						// before it.
						procBody.append("/");

					}
					output1.write(procBody.toString());

				} else {

					// source rows of one object share a name; a new name starts a new statement
					String name = "starts";
					// Example: rows (A,"PROCEDURE A"), (A," IS ..."), (B,"FUNCTION B") give
					// "CREATE OR REPLACE PROCEDURE A IS ...\n/\nCREATE OR REPLACE FUNCTION B", and
					// a final "/" is added after the loop.
					procBody.append("CREATE OR REPLACE ");
					while (rst.next()) {

						if (name.equalsIgnoreCase("starts")
								|| name.equalsIgnoreCase(rst.getString("name"))) {
							procBody.append(rst.getString("text"));
						} else {

							procBody.append("\n");
							procBody.append("/");
							procBody.append("\n");
							procBody.append("CREATE OR REPLACE ");
							procBody.append(rst.getString("text"));
						}
						// Rows are grouped only when they are adjacent, so the query must return
						// each object's lines together and in order.
						name = rst.getString("name");

					}
					output1.write(procBody.toString());
					output1.write("/");
				}

			}

			LOGGER.log(Level.FINE,"backedup proc file has been written");

			return true;
		} catch (SQLException sqlEx) {
			// Both kinds of SQL failure return false; only the log message differs.
			if (sqlEx.getMessage().contains("SQL passed with no tokens")) {
				LOGGER.log(Level.SEVERE,"No SQL Data " + sqlEx.getMessage());
				return false;
			}
			LOGGER.log(Level.SEVERE,
					"sql exp occurred  , ERROR: Unable to apply the SQL Statement."
							+ sqlEx.getMessage());
			return false;
		} catch (Exception genEx) {

			LOGGER.log(Level.SEVERE,
					"ERROR: Unable to apply the SQL Statement."
							+ genEx.getMessage());
			LOGGER.log(Level.SEVERE, "ERROR: Unable to apply the "
					+ genEx.toString());
			return false;
		} finally {
			// A return inside finally overrides the earlier result, so a failed close turns a
			// successful backup into false.
			if (rst != null) {
				try {

					LOGGER.log(Level.FINE,"going to close Result set");
					rst.close();

					LOGGER.log(Level.FINE,"Closed result set");
				} catch (SQLException e) {
					LOGGER.log(Level.SEVERE,
							"error occurred due to" + e.getMessage());
					return false;
				}

			}
			if (stmt != null)
				try {
					LOGGER.log(Level.FINE,"Going to close statement");
					stmt.close();

					LOGGER.log(Level.FINE,"closed statement");
				} catch (SQLException closeEx) {
					LOGGER.log(Level.SEVERE,
							"ERROR: Unable to apply the SQL Statement."
									+ closeEx.getMessage());
					return false;
				}

			try {
				// The commit runs after every call, success or failure, and a commit failure also
				// makes the method return false.
				dbConn.commit();
			} catch (SQLException e) {
				LOGGER.log(Level.SEVERE,
						"ERROR: Unable to close DB connection."
								+ e.getMessage());
				return false;
			}
		}

	}
}
