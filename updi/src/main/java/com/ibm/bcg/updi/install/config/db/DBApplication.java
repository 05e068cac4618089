/*
 * Applies a fix package's database changes when the install runs on a deployment manager or
 * simple-mode location with a database fix, the pak is not a FixPack and SQL running is not turned
 * off. execute picks the db2 or oracle subfolder of the pak's database folder and reads dbfix.xml
 * there. For each install entry it runs an inline statement through DBinstall and a procedure
 * script through applyprocedure, stopping at the first failure, then runs the grant script through
 * DBProcApplication. executeQuery commits after each statement and counts a failure as success
 * when its message contains a code from DBErrorCodeReaderInstall.CodeSet, so that reader must fill
 * the list first.
 */
package com.ibm.bcg.updi.install.config.db;

import com.ibm.bcg.updi.install.util.common.BcgException;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.launcher.ArgumentValueFetcher;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The DBApplication class is responsible for applying the database fixes.
 * 
 */
public class DBApplication implements IJC {

	public static final String copyright = "Licensed Materials - Property of Example Vendor"
			+ " , 5724-L68, 5724-L69."
			+ " (C) Copyright Example Vendor 2009 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private final String S_EMPTY = "";

	/**
	 * These three File fields are static, so the folders chosen by the last execute call are
	 * shared by every instance.
	 */
	private static File procfile = null;
	private static File grantprocfile = null;
	String backuplocation = "";
	private static File dbxmlfile = null;

	ResultSet table = null;
	ResultSetMetaData meta = null;

	public static File uninstallfile = null;
	/**
	 * Starts true and is overwritten by each applyprocedure call and each grant run; when
	 * dbfix.xml is missing or names no procedure it keeps its value, so the grant step still runs.
	 */
	boolean status = true;

	private static final Logger LOGGER = LoggerFactory
			.createLogger(DBApplication.class);

	public String getErrorOutput() {
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}

	public DBApplication() {

		LOGGER.log(Level.FINE, "Going to start application of DB fix");

	}

	/**
	 * Holds the connection most recently obtained by DBinstall, which passes it to executeQuery.
	 */
	public Connection dbConn = null;

	/***************************************************************************
	 * This method applies the queries and procedures listed in dbfix.xml and
	 * then the grant scripts
	 * 
	 */
	public boolean execute() {

		DBProcApplication procDB = new DBProcApplication();
		UserInfo userinformation;
		userinformation = UserInfo.getInstance();

		// The skip checks run first, and each returns true, so a skipped action counts as success:
		// other location, FixPack pak, no database fix, node machine, then RunSQLFiles set to NO.
		if (WPGServerType.otherlocation) {
			// To run this plugin servertype must be , DMGR
			LOGGER
					.log(
							Level.FINE,
							" Skipping DBApplication Action because , selected location is other then DMGR or simple mode.");
			return true;
		}
		if ((userinformation.getPAK_TYPE()).equalsIgnoreCase("FixPack")) {
			// this action is skipped for FixPacks
			LOGGER.log(Level.FINE,
					" Selected pak is a FixPack so skipping DBApplication Action.");
			return true;
		}
		if (WPGPakFileInfo.hasdbfix == false) {
			LOGGER
					.log(Level.FINE,
							"This Fix does not has any db fix so skipping DBApplication Action.");
			return true;
		}

		if (WPGServerType.nodemachine) {
			// no need to run this action in case its selected on node
			LOGGER.log(Level.FINE,
					"Skipping DBApplication Action because , selected location is a WPG node.");

			return true;

		}

		if ((userinformation.getRunDBFlag()).equalsIgnoreCase("NO")) {
			// this action is skipped because user has given response file entry
			// with no sql files should not be ran
			LOGGER
					.log(Level.FINE,
							" SQL files will not be executed as user has given NO in -W update.RunSQLFiles in response file.");
			return true;
		}

		LOGGER.log(Level.FINE, "Start applying  procedures and other queries "
				+ "on DB now ");

		String[] procsinfix = null;

		// Any DB_TYPE other than DB2 (compared ignoring case) uses the oracle folder; the grant
		// script is read from the same procedures folder.
		if ((userinformation.getDB_TYPE()).equalsIgnoreCase("DB2")) {
			procfile = new File(WPGPakFileInfo.fixdbfile + File.separator
					+ "db2" + File.separator + "procedures");
			grantprocfile = new File(WPGPakFileInfo.fixdbfile + File.separator
					+ "db2" + File.separator + "procedures");
		} else {
			procfile = new File(WPGPakFileInfo.fixdbfile + File.separator
					+ "oracle" + File.separator + "procedures");
			grantprocfile = new File(WPGPakFileInfo.fixdbfile + File.separator
					+ "oracle" + File.separator + "procedures");
		}

		LOGGER.log(Level.FINE, "DB procedures are under - "
				+ procfile.getAbsolutePath());
		// list() gives null when the folder is missing or unreadable; then neither path is set and
		// the grant step uses whatever grant path this instance already held.
		if (procfile.list() != null) {
			procsinfix = procfile.list();
			setSqlFilePath(procfile.toString());
			setgrantSqlFilePath(grantprocfile.getAbsolutePath());
		}
		LOGGER.log(Level.FINE, "SQL file path from getter " + getSqlFilePath());

		if (procsinfix != null)
			LOGGER.log(Level.FINE, "Number of procedures  in the pak file are "
					+ procsinfix.length);

		String DBxmlfile = "dbfix.xml";
		LOGGER.log(Level.FINE, "Going to read dbfix.xml file");

		if ((userinformation.getDB_TYPE()).equalsIgnoreCase("DB2")) {
			dbxmlfile = new File(WPGPakFileInfo.fixdbfile + File.separator
					+ "db2" + File.separator + DBxmlfile);

			LOGGER.log(Level.FINE, "dbxmlpath is under "
					+ dbxmlfile.getAbsolutePath());
		} else {
			dbxmlfile = new File(WPGPakFileInfo.fixdbfile + File.separator
					+ "oracle" + File.separator + DBxmlfile);

		}

		// Without dbfix.xml no query or procedure runs, but the grant step below still does.
		if (dbxmlfile.exists()) {

			try {

				File file = new File(dbxmlfile.getAbsolutePath());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// do not resolve external entities or DTDs
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(file);
				doc.getDocumentElement().normalize();
				// Each install element is expected to hold an installquery and a procname element,
				// each with id and statement children; only the first of each is read, and a
				// missing one makes the chained item(0) calls throw into the catch below, so
				// execute returns false.
				NodeList nodeLst = doc.getElementsByTagName("install");
				for (int s = 0; s < nodeLst.getLength(); s++) {

					Node fstNode = nodeLst.item(s);

					if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

						Element fstElmnt = (Element) fstNode;
						NodeList trdNmElmntLst = fstElmnt
								.getElementsByTagName("installquery");

						Node fstNodee = trdNmElmntLst.item(0);
						Element fstElmnte = (Element) fstNodee;
						NodeList fstNmElmntLste = fstElmnte
								.getElementsByTagName("id");
						Element fstNmElmnte = (Element) fstNmElmntLste.item(0);
						NodeList fstNme = fstNmElmnte.getChildNodes();
						LOGGER.log(Level.FINE, "idis : "
								+ fstNme.item(0).getNodeValue());

						NodeList fstNmElmntLstf = fstElmnte
								.getElementsByTagName("statement");
						Element fstNmElmntf = (Element) fstNmElmntLstf.item(0);
						NodeList fstNmf = fstNmElmntf.getChildNodes();
						LOGGER.log(Level.FINE, "statement : "
								+ fstNmf.item(0).getNodeValue());

						String installquery = fstNmf.item(0)
								.getNodeValue();
						// Statement text equal to the word null (any case) means the entry has no
						// query; otherwise the first failing query ends execute with false and
						// later install entries are not processed.
						if (!installquery.equalsIgnoreCase("null")) {

							boolean state = DBinstall(installquery);
							LOGGER.log(Level.FINE, "install rerurned " + state);

							if (!state) {
								LOGGER.log(Level.FINE,
										"installation of query failed");

								return false;
							}
						}

						NodeList lstNmElmntLst = fstElmnt
								.getElementsByTagName("procname");

						Node fstNodeg = lstNmElmntLst.item(0);
						Element fstElmntg = (Element) fstNodeg;
						NodeList fstNmElmntLstg = fstElmntg
								.getElementsByTagName("id");
						Element fstNmElmntg = (Element) fstNmElmntLstg.item(0);
						NodeList fstNmg = fstNmElmntg.getChildNodes();
						LOGGER.log(Level.FINE, "id is : "
								+ fstNmg.item(0).getNodeValue());

						NodeList fstNmElmntLsth = fstElmntg
								.getElementsByTagName("statement");
						Element fstNmElmnth = (Element) fstNmElmntLsth.item(0);
						NodeList fstNmh = fstNmElmnth.getChildNodes();
						LOGGER.log(Level.FINE, "statement : "
								+ fstNmh.item(0).getNodeValue());

						String procnameandpath = fstNmh.item(0)
								.getNodeValue();

						// The procname statement holds a relative path such as procs/MyProc.sql,
						// which applyprocedure splits into a folder and a file name.
						if (!procnameandpath.equalsIgnoreCase("null")) {
							boolean result = applyprocedure(procnameandpath);

							if (result) {
								LOGGER.log(Level.FINE,
										"DB query execution was Successful");

							}
							else {
								LOGGER.log(Level.FINE,
										"DB query execution was UnSuccessful");
							}
							if (result == true)
								status = true;

							if (result == false)
								return false;

						}

					}

				}

			}

			catch (Exception e) {
				// Any exception from parsing or from walking the elements is reported as a failed
				// action.
				LOGGER.log(Level.SEVERE, "error while reading xml file due to "
						+ e.getMessage());
				return false;
			}

		}

		// Grant scripts run only for DB2 and Oracle; any other DB_TYPE skips this step and execute
		// returns true.
		if (status) {
			if ((userinformation.getDB_TYPE()).equalsIgnoreCase("DB2")) {
				try {

					LOGGER.log(Level.FINE,
							"set grant is going to be applied   with path"
									+ getgrantSqlFilePath());
					// Runs Set_Grants.sql from the grant path set above, after every install entry
					// has been applied.
					status = procDB.applyProcChange(getgrantSqlFilePath(),
							"Set_Grants.sql");

					if (status) {
						LOGGER.log(Level.INFO,
								"Successfully applied DB2 Grant");
					} else {
						LOGGER.log(Level.SEVERE,
								"Error while executing DB2 grant");
						return false;
					}

				} catch (BcgException e) {
					LOGGER.log(Level.SEVERE, "Error is - " + e.getMessage());
					return false;
				}
			} else if ((userinformation.getDB_TYPE()).equalsIgnoreCase("Oracle")) {

				try {

					status = procDB.applyProcChange(getgrantSqlFilePath(),
							"Grants_Syns.sql");

					if (status) {
						LOGGER.log(Level.INFO,
								"Successfully applied Oracle Grant");
					} else {
						LOGGER.log(Level.SEVERE,
								"Error while executing Oracle grant");
						return false;
					}

				} catch (BcgException e) {
					LOGGER.log(Level.SEVERE, "error while applying grant"
							+ e.getMessage());
					return false;
				}

			}
		}

		return true;

	}

	/**
	 * Gets a connection from DBManager, stores it in dbConn and runs one statement; true means
	 * executeQuery applied it or judged its error ignorable, false covers a connection error, an
	 * error that cannot be ignored or a BcgException.
	 */
	boolean DBinstall(String query)

	{
		LOGGER.log(Level.FINE, "Entering DB install method");

		try {

			dbConn = DBManager.getInstance().getConnection(false);
		} catch (SQLException sqlEx) {

			LOGGER.log(Level.SEVERE,
					"Got error while connection to DB due to -- "
							+ sqlEx.getMessage());

			return false;
		}

		try {

			boolean result = executeQuery(dbConn, query);

			if (result) {
				LOGGER.log(Level.SEVERE, "query has been successfully applied.");

				return true;
			} else if (result)
				return true;
			else {
				LOGGER.log(Level.SEVERE,
						"execute query failed due to above exception ");
				return false;
			}

		} catch (com.ibm.bcg.updi.install.util.common.BcgException e) {
			LOGGER.log(Level.SEVERE, "Got exception while execute query  "
					+ e.getMessage());

			return false;
		}

	}

	/**
	 * Resolves one procedure entry to a folder and a file and applies it through
	 * DBProcApplication; as a side effect it overwrites sqlFilePath and status, which execute
	 * reads afterwards.
	 */
	boolean applyprocedure(String procedurenameandpath) {

		DBProcApplication procDB = new DBProcApplication();

		UserInfo userinformation;
		userinformation = UserInfo.getInstance();

		File fixdb2file = null;
		File fixoraclefile = null;

		LOGGER.log(Level.FINE, "proc name and path is   "
				+ procedurenameandpath);
		String procname = "";
		String procrelativepath = "";

		// The split is at the first separator and the file part keeps it: procs/MyProc.sql gives
		// procname /MyProc.sql and procrelativepath procs, and a/b/c.sql gives a and /b/c.sql. The
		// backslash check runs second, so it wins when both separators occur; with neither, both
		// stay empty and the DB type folder itself is used.
		if (procedurenameandpath.contains("/")) {
			procname = procedurenameandpath.substring(procedurenameandpath
					.indexOf("/"), procedurenameandpath.length());
			procrelativepath = procedurenameandpath.substring(0,
					procedurenameandpath.indexOf("/"));
		}
		if (procedurenameandpath.contains("\\")) {
			procname = procedurenameandpath.substring(procedurenameandpath
					.indexOf("\\"), procedurenameandpath.length());
			procrelativepath = procedurenameandpath.substring(0,
					procedurenameandpath.indexOf("\\"));
		}

		String[] procsinfix = null;

		if ((userinformation.getDB_TYPE()).equalsIgnoreCase("DB2")) {
			fixdb2file = new File(WPGPakFileInfo.fixdbfile + File.separator
					+ "db2" + File.separator + procrelativepath);
			procsinfix = fixdb2file.list();
			setSqlFilePath(fixdb2file.toString());
		} else {
			fixoraclefile = new File(WPGPakFileInfo.fixdbfile + File.separator
					+ "oracle" + File.separator + procrelativepath);
			procsinfix = fixoraclefile.list();
			setSqlFilePath(fixoraclefile.toString());
		}

		LOGGER.log(Level.FINE, "proc relative path is   " + procrelativepath);
		LOGGER.log(Level.FINE, "proc path is   " + getSqlFilePath());
		String pakfilename = ArgumentValueFetcher
				.getArgumentValue("package.name");
		LOGGER.log(Level.FINE, " pakfile name is" + pakfilename);

		try {

			status = procDB.applyProcChange(getSqlFilePath(), procname);
			LOGGER.log(Level.INFO, "applyProcChange has given status " + status);

			if (status) {
				LOGGER.log(Level.INFO, "Procedure has been applied Successfully.");

				return true;
			} else {
				LOGGER.log(Level.SEVERE, "Procedure application was  Unsuccessful. ");
				return false;
			}

		} catch (BcgException e) {
			LOGGER.log(Level.SEVERE, "could not apply set grant due to "
					+ e.getMessage());
			return false;
		}

	}

	/**
	 * sqlFilePath is set by execute and again by each applyprocedure call, so it holds the folder
	 * of the last procedure applied; grantsqlFilePath is set only by execute.
	 */
	private String sqlFilePath = null;
	private String sqlFileName = null;
	private String grantsqlFilePath = null;

	public String getSqlFilePath() {
		return sqlFilePath;
	}

	public void setSqlFilePath(String sqlFilePath) {
		this.sqlFilePath = sqlFilePath;
	}

	public String getgrantSqlFilePath() {
		return grantsqlFilePath;
	}

	public void setgrantSqlFilePath(String grantsqlFilePath) {
		this.grantsqlFilePath = grantsqlFilePath;
	}

	public String getSqlFileName() {
		return sqlFileName;
	}

	public void setSqlFileName(String sqlFileName) {
		this.sqlFileName = sqlFileName;
	}

	/**
	 * Runs one statement and commits in the finally block whether it succeeded or failed; a return
	 * inside that block replaces the earlier result, so a failed commit or close yields false even
	 * after the statement succeeded.
	 */
	private boolean executeQuery(Connection dbConn, String strQuery)

	throws com.ibm.bcg.updi.install.util.common.BcgException {
		Statement stmt = null;

		try {
			stmt = dbConn.createStatement();
			stmt.execute(strQuery);
			return true;
		} catch (SQLException sqlEx) {

			// Detected by this text in the driver's message rather than by an error code.
			if (sqlEx.getMessage().contains("SQL passed with no tokens")) {
				LOGGER.log(Level.SEVERE, "**No SQL Data " + sqlEx.getMessage());
				// an empty statement is treated as success
				return true;
			} else {

				LOGGER.log(Level.SEVERE,
						"ERROR: Unable to apply the SQL Statement."
								+ sqlEx.getMessage());
				LOGGER.log(Level.FINE, "Check if this error can be ignored");
				boolean check = false;

				// An empty list means DBErrorCodeReaderInstall has not run or found no code lines,
				// so no error can be ignored.
				if (DBErrorCodeReaderInstall.CodeSet.size() == 0) {
					LOGGER.log(Level.FINE,
							"DBError code list is Empty so returning false");
					return false;

				}
				// Starting at 1 skips the leading placeholder. The list alternates placeholder and
				// code, so with two codes the size is 4 and indices 1, 2 and 3 are checked,
				// including the placeholder at 2. A match is a plain substring test on the
				// message.
				for (int i = 1; i < DBErrorCodeReaderInstall.CodeSet.size(); i++) {
					if (sqlEx.getMessage().contains(
							DBErrorCodeReaderInstall.CodeSet.get(i).toString())) {
						check = true;
						break;
					}

				}

				if (check) {
					LOGGER.log(Level.SEVERE, "The error code can be ignored");
					return true;
				} else {
					LOGGER.log(Level.SEVERE, "The error code can not be ignored");
					return false;
				}
			}

		} catch (Exception genEx) {

			LOGGER.log(Level.SEVERE, "ERROR: Unable to apply the SQL Statement."
					+ genEx.getMessage());
			return false;
		} finally {

			try {
				dbConn.commit();
			} catch (SQLException commitEx) {
				commitEx.printStackTrace();
				LOGGER.log(Level.SEVERE,
						"ERROR: nable to commit the database changes: "
								+ commitEx.getMessage());
				// On a commit failure the statement is closed here, because the return below skips
				// the close that follows.
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException closeEx) {
						LOGGER.log(Level.SEVERE,
								"ERROR: Unable to close the SQL Statement."
										+ closeEx.getMessage());
					}
				}
				return false;
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
					LOGGER.log(Level.SEVERE,
							"ERROR: Unable to apply the SQL Statement."
									+ closeEx.getMessage());
					return false;
				}
			}

		}

	}

}
