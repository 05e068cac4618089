/*
 * Backs up the database objects that a pack is about to replace, and writes scripts that can undo
 * the pack's data changes. execute first checks WPGServerType, WPGPakFileInfo and UserInfo to
 * decide whether to run. It then lists the procedure, view and function SQL files shipped for DB2
 * or Oracle and reads each named object's current source from the catalog. executeQuerytobackup
 * writes each source as a re-creatable script under INSTALL_ROOT/WPGBackup/<PAK_NAME>/database.
 * Finally execute reads dbfix.xml, runs each backup query through backup, and passes the captured
 * values to createuninsaller to fill an uninstall script; object names, captured values and the
 * SQL folder path travel between these methods through fields, so execute must set them first.
 */
package com.ibm.bcg.updi.install.config.db;

import com.ibm.bcg.updi.install.config.nonear.BackupandUpdateNonear;
import com.ibm.bcg.updi.install.util.common.BcgException;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.io.file.exception.FileNotFoundException;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs as a single install action. execute returns true when the backup finished or was not
 * needed, and false when a step it checks fails, after logging the cause.
 */
public class DBBackup implements IJC {

	public final static String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69." +
			" (C) Copyright IBM Corp. 2009 - All Rights Reserved." +
			" US Government Users Restricted Rights - Use, duplication or disclosure" +
			" restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Returned by both output getters.
	 */
	private final String S_EMPTY = "";

	/**
	 * procfile, viewfile, funcfile and wpgupdate are the pack's procedure, view and function SQL
	 * folders and the DB2 or Oracle folder that holds them. execute chooses them by DB_TYPE; being
	 * static, they are shared by every instance.
	 */
	private static java.io.File procfile = null;
	public static java.io.File viewfile = null;
	public static java.io.File funcfile = null;
	private static java.io.File wpgupdate = null;
	/**
	 * File names listed from procfile. It stays null when the folder cannot be listed, and then
	 * the procedure loop is skipped.
	 */
	String[] procsinfix = null;
	/**
	 * Static listings of the view and function folders, filled by execute before their loops.
	 */
	public static String[] viewsinfix = null;
	public static String[] funcinfix = null;
	/**
	 * Location of dbfix.xml inside the chosen DB2 or Oracle folder.
	 */
	private static java.io.File dbxmlfile = null;

	ResultSet table = null;
	ResultSetMetaData meta = null;
	/**
	 * Values captured by the latest backup query in dbfix.xml. An entry with no backup query
	 * leaves the previous entry's values in place. This is the same Vector object that backup
	 * returns.
	 */
	private static Vector columnval = null;
	/**
	 * Catalog query for the object being handled, rebuilt for each file. executeQuerytobackup
	 * chooses its branch from how this text starts.
	 */
	String sqlQuery = S_EMPTY;
	/**
	 * Writer for the current backup script, opened and closed inside executeQuerytobackup.
	 */
	Writer output1 = null;
	/**
	 * Shared result buffer of backup. It is cleared and refilled on each call and returned by
	 * reference, so a caller holding it sees its contents replaced by the next call.
	 */
	private static Vector columnvalues = new Vector();
	public static File uninstallfile = null;

	/**
	 * Names of the procedure, view or function in progress, taken from the file name in execute.
	 * executeQuerytobackup reads them to name the backup file and write the DROP line, so execute
	 * must set them before that call.
	 */
	private static String Procename = null;
	private static String Viewename = null;
	private static String Funcname = null;

	private static final java.util.logging.Logger LOGGER = LoggerFactory.createLogger(DBBackup.class);

	/**
	 * Always the empty string; results are reported through the log and the boolean returned by
	 * execute.
	 */
	public String getErrorOutput() {
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}

	/**
	 * Connection last handed out by DBManager. execute replaces it for every object file, and
	 * backup replaces it again with a connection requested with false.
	 */
	public Connection dbConn = null;

	/**
	 * Runs the skip checks, then backs up procedures, views and functions in that order, closes
	 * the connection and processes dbfix.xml. The first checked failure returns false and leaves
	 * the later steps undone. Example: on DB2, a file GetUser.sql under procedures causes the
	 * current text of GetUser in syscat.procedures to be saved as
	 * WPGBackup/<PAK_NAME>/database/GetUser.sql.
	 */
	public boolean execute() {
		// this is the place where WPG will make decision what is to be done

		LOGGER.log(Level.FINE, "Going to Start DBBackup Action.");

		// Machines marked otherlocation have no database work here, so the action succeeds without
		// doing anything.
		if (WPGServerType.otherlocation == true) {
			LOGGER.log(
					Level.FINE,
					" Skipping DBBackup Action because this the the location" +
							" where just bcgapps , ftpsever or common is installed");
			return true;
		}

		// Node machines and packs without database changes also end with success before any file
		// is read.
		if (WPGServerType.nodemachine == true || WPGPakFileInfo.hasdbfix == false) {
			LOGGER.log(Level.FINE, "Returning from DBBackup Action as This machine is a node machine.");

			return true;
		} else {

			UserInfo userinformation = UserInfo.getInstance();

			// The response-file answer is compared ignoring case, so no, No and NO all skip the
			// SQL backup.
			if (userinformation.getRunDBFlag().equalsIgnoreCase("NO")) {
				LOGGER.log(Level.FINE,
						" SQL files will not be executed as user has given NO in -W update."
								+ "RunSQLFiles in response file.");
				return true;
			} else if (userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack")) {
				// Packs of type FixPack end here too, also with success.
				return true;
			} else {

				// The pak name and install root fix the backup folder. executeQuerytobackup and
				// createuninsaller rebuild the same path themselves, so all three must agree on
				// the layout.
				String pakfilename = userinformation.getPAK_NAME();
				String Installrootpath = userinformation.getINSTALL_ROOT();

				{

					// Every backup script, copied grants file, uninstall script and dbfix.xml copy
					// ends up in this folder.
					java.io.File backedupprocpath = new java.io.File(Installrootpath
							+ java.io.File.separator + "WPGBackup" + java.io.File.separator
							+ pakfilename + java.io.File.separator + "database");

					// DB_TYPE DB2 selects the db2 subfolder of the pack's SQL; any other value
					// selects the oracle subfolder.
					if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {

						procfile = new java.io.File(WPGPakFileInfo.fixdbfile
								+ java.io.File.separator + "db2" + java.io.File.separator + "procedures");

						viewfile = new java.io.File(WPGPakFileInfo.fixdbfile
								+ java.io.File.separator + "db2" + java.io.File.separator + "views");

						funcfile = new java.io.File(WPGPakFileInfo.fixdbfile
								+ java.io.File.separator + "db2" + java.io.File.separator + "functions");

						wpgupdate = new java.io.File(WPGPakFileInfo.fixdbfile
								+ java.io.File.separator + "db2");

						LOGGER.log(Level.FINE,
								"db2 procedures are under " + procfile.getAbsolutePath());

					} else {
						procfile = new java.io.File(WPGPakFileInfo.fixdbfile
								+ java.io.File.separator + "oracle" + java.io.File.separator
								+ "procedures");

						viewfile = new java.io.File(WPGPakFileInfo.fixdbfile
								+ java.io.File.separator + "oracle" + java.io.File.separator + "views");

						funcfile = new java.io.File(WPGPakFileInfo.fixdbfile
								+ java.io.File.separator + "oracle" + java.io.File.separator
								+ "functions");
						wpgupdate = new java.io.File(WPGPakFileInfo.fixdbfile
								+ java.io.File.separator + "oracle");
						LOGGER.log(Level.FINE,
								"Oracle procedures are under " + procfile.getAbsolutePath());
					}

					if (WPGPakFileInfo.hasdbfix == false) {
						LOGGER.log(Level.FINE,
								" Returning from DBBackup action as this pack does not has any db fix.");
						return true;
					} else {
						LOGGER.log(Level.FINE, "start backing up procedures and other fixes from  db");

						// list() returns null when the path is missing or is not a directory.
						// setSqlFilePath records the folder so the grants handling below can find
						// Set_Grants.sql or Grants_Syns.sql in it.
						if (procfile.list() != null) {

							procsinfix = procfile.list();
							setSqlFilePath(procfile.toString());
						}

						// Creates the backup folder up front so the copies below have a
						// destination.
						if (!backedupprocpath.exists())
							backedupprocpath.mkdirs();

						if (procsinfix != null) {
							LOGGER.log(Level.FINE,
									"number of procs found are" + procsinfix.length
											+ " going to loop thru each proc");
							for (int i = 0; i < procsinfix.length; i++) {

								try {

									// uninstaller file will be
									// copied to the destination
									if (procsinfix[i].startsWith("Uninstall")) {
										try {
											BackupandUpdateNonear.Copy(procfile
													+ java.io.File.separator + procsinfix[i],
													backedupprocpath.getAbsolutePath()
															.toString() + java.io.File.separator
															+ procsinfix[i]);

										} catch (com.ibm.io.file.exception.FileNotFoundException e) {
											LOGGER.log(
													Level.FINE,
													"Unable to find uninstall file due to "
															+ e.getMessage());
											return false;
										} catch (java.io.FileNotFoundException e) {
											LOGGER.log(
													Level.FINE,
													"Unable to find uninstall file due to "
															+ e.getMessage());
											return false;
										}
									}

									// Each file name must contain .sql; the text before its first
									// occurrence is used as the object name, e.g. GetUser.sql
									// gives GetUser.
									int index = procsinfix[i].indexOf(".sql");
									Procename = procsinfix[i].substring(0, index);

									// The object name is spliced into the catalog query as text.
									// On Oracle the user_source rows are ordered by line so the
									// source reads back in order.
									if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
										sqlQuery = "select text from  syscat.procedures where procname='"
												+ Procename + "'";
									} else {
										sqlQuery = "select text from  user_source where name='"
												+ Procename
												+ "'"
												+ "order by line";
									}
									try {
										// A connection is fetched for every file; a failure here
										// stops the whole action.
										dbConn = DBManager.getInstance()
												.getConnection(true);
									} catch (SQLException e) {
										LOGGER.log(
												Level.SEVERE,
												"Error occurred while connecting  to DB due to exception "
														+ e.getMessage());
										return false;

									}
									LOGGER.log(Level.FINE,
											"SQL  query to read proc from DB is  " + sqlQuery);

									// These prefixes mark grant and uninstall helpers, which are
									// not read from the database; instead the grants file is
									// filled in with this site's names and saved. Whichever prefix
									// matched, the file handled is always Set_Grants.sql on DB2 or
									// Grants_Syns.sql otherwise. With several such files the same
									// grants file is processed again, but after the first pass its
									// placeholders are gone, so the rewrite leaves it unchanged.
									if (Procename.startsWith("Set_Grants")
											|| Procename.startsWith("Grants_Syns")
											|| Procename.startsWith("NEWIFIX_")
											|| Procename.startsWith("Uninstall")) {
										// copy Set_grant sql file to
										// the
										// backup location

										try {
											if (userinformation.getDB_TYPE()
													.equalsIgnoreCase("DB2")) {

												// At this point getSqlFilePath is the procedures
												// folder set before the loop.
												String path = getSqlFilePath() + java.io.File.separator
														+ "Set_Grants.sql";

												LOGGER.log(Level.FINE, "setgrant file path is  ="
														+ path);
												File inputFile = new File(
														path);

												BufferedReader br = null;
												FileReader flReader = null;
												try {
													flReader = new FileReader(
															inputFile);
													br = new BufferedReader(
															flReader);
												} catch (java.io.FileNotFoundException e) {
													LOGGER.log(Level.SEVERE,
															"grant file not found - " + e.getMessage());
													return false;
												}

												String line;
												// Each line is rebuilt with a \n ending, whatever
												// line endings the source file used.
												StringBuffer grantprocBody = new StringBuffer();

												try {
													// Each $group_name$ on a line becomes the user's
													// group name, e.g. GRANT EXECUTE ON PROCEDURE P TO
													// GROUP $group_name$ with group admins becomes GRANT
													// EXECUTE ON PROCEDURE P TO GROUP admins.
													while ((line = br.readLine()) != null) {

														if (line.indexOf("$group_name$") > -1) {

															String groupname = userinformation.getGroupName();

															String newgroup = line
																	.replace(
																			"$group_name$",
																			groupname);

															grantprocBody
																	.append(newgroup);
															grantprocBody
																	.append("\n");
														} else {
															grantprocBody
																	.append(line);
															grantprocBody
																	.append("\n");
														}

													}

												} catch (IOException e) {
													// A read error is logged but not returned, so the
													// lines read so far are still written back below.
													LOGGER.log(
															Level.SEVERE,
															"failed to read get grant file due to  - "
																	+ e.getMessage());
												} finally {
													try {
														br.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
												Writer output = null;

												LOGGER.log(Level.FINE,
														" file path " + path);
												try {

													// The filled-in text overwrites the grants file in
													// the pack's folder itself, and that file is then
													// copied to the backup folder.
													output = new BufferedWriter(
															new FileWriter(
																	getSqlFilePath()
																			+ java.io.File.separator
																			+ "Set_Grants.sql"));
												} catch (IOException e) {
													LOGGER.log(Level.SEVERE,
															"failed to open grant file for writing - " + e.getMessage());
													return false;
												}
												try {
													output.write(grantprocBody
															.toString());

												} catch (IOException e) {
													// Write and close errors are only printed; the copy
													// below still runs.
													e.printStackTrace();
												}

												try {
													output.close();
												} catch (IOException e) {
													e.printStackTrace();
												}

												// copying this file to the
												// backup
												// location

												LOGGER.log(
														Level.FINE,
														"going to copy Set_Grants.sql to location "
																+ backedupprocpath
																		.getAbsolutePath());

												BackupandUpdateNonear
														.Copy(getSqlFilePath()
																+ java.io.File.separator
																+ "Set_Grants.sql",
																backedupprocpath
																		.getAbsolutePath()
																		.toString()
																		+ java.io.File.separator
																		+ "Set_Grants.sql");
											} else {
												// Oracle uses Grants_Syns.sql with two placeholders:
												// $Schema_Name$ becomes DB_USER and $WPGDBUser$
												// becomes WPGDB_USER.
												String path = getSqlFilePath() + java.io.File.separator
														+ "Grants_Syns.sql";

												LOGGER.log(Level.FINE, "setgrant file path is  ="
														+ path);
												File inputFile = new File(
														path);

												BufferedReader br = null;
												FileReader flReader = null;
												try {
													flReader = new FileReader(
															inputFile);
													br = new BufferedReader(
															flReader);
												} catch (java.io.FileNotFoundException e) {
													LOGGER.log(Level.SEVERE,
															"grant file not found - " + e.getMessage());
													return false;
												}

												String line;
												StringBuffer grantprocBody = new StringBuffer();

												try {
													while ((line = br.readLine()) != null) {
														// Only one placeholder kind is replaced per line: a
														// line holding $Schema_Name$ keeps any $WPGDBUser$
														// it also contains.
														if (line.indexOf("$Schema_Name$") > -1) {

															LOGGER.log(Level.FINE, "schema name found");

															String schemaname = userinformation.getDB_USER();

															String newline = line
																	.replace(
																			"$Schema_Name$",
																			schemaname);

															grantprocBody
																	.append(newline);
															grantprocBody
																	.append("\n");
														} else if (line
																.indexOf("$WPGDBUser$") > -1) {

															LOGGER.log(Level.FINE, "wpg db user name found");

															String wpgdbuser = userinformation.getWPGDB_USER();

															String newline = line
																	.replace(
																			"$WPGDBUser$",
																			wpgdbuser);

															grantprocBody
																	.append(newline);
															grantprocBody
																	.append("\n");
														}

														else {
															grantprocBody
																	.append(line);
															grantprocBody
																	.append("\n");
														}

													}

												} catch (IOException e) {
													LOGGER.log(
															Level.SEVERE,
															"failed to read get grant file due to  - "
																	+ e.getMessage());
												} finally {
													try {
														br.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
												Writer output = null;

												LOGGER.log(Level.FINE,
														" file path " + path);
												try {

													output = new BufferedWriter(
															new FileWriter(
																	getSqlFilePath()
																			+ java.io.File.separator
																			+ "Grants_Syns.sql"));
												} catch (IOException e) {
													LOGGER.log(Level.SEVERE,
															"failed to open grant file for writing - " + e.getMessage());
													return false;
												}
												try {
													output.write(grantprocBody
															.toString());

												} catch (IOException e) {
													e.printStackTrace();
												}

												try {
													output.close();
												} catch (IOException e) {
													e.printStackTrace();
												}

												// copying this file to the
												// backup
												// location

												LOGGER.log(
														Level.FINE,
														"going to copy Set_Grants.sql to location "
																+ backedupprocpath
																		.getAbsolutePath());

												BackupandUpdateNonear
														.Copy(getSqlFilePath()
																+ java.io.File.separator
																+ "Grants_Syns.sql",
																backedupprocpath
																		.getAbsolutePath()
																		.toString()
																		+ java.io.File.separator
																		+ "Grants_Syns.sql");
											}
										} catch (com.ibm.io.file.exception.FileNotFoundException e) {
											// A missing grants file or a failed copy ends the
											// action with false.
											LOGGER.log(
													Level.SEVERE,
													"File not found in WPGUpdate location to copy , exception is  "
															+ e.getMessage());
											return false;
										} catch (java.io.FileNotFoundException e) {
											LOGGER.log(
													Level.SEVERE,
													"Copying grant sql files to backup location failed due to -  "
															+ e.getMessage());
											return false;
										}
									}

									else {
										LOGGER.log(Level.SEVERE,
												"Going to read the proc from database to back it up");
										// Ordinary procedures are read from the catalog and
										// written as a backup script; a false result stops the
										// action.
										boolean executed = executeQuerytobackup(
												dbConn, sqlQuery);
										if (executed == false) {
											LOGGER.log(Level.SEVERE, "Not executed... "
													+ sqlQuery);
											return false;
										}

									}

								} catch (BcgException e) {
									// A BcgException raised anywhere in this file's handling also
									// ends the action with false.
									LOGGER.log(
											Level.SEVERE,
											"ERROR: Unable to backup the procedure "
													+ Procename + " due to "
													+ e.getMessage());
									return false;
								}
							}
						}

						// backing up views in the fix if found in the
						// setup

						LOGGER.log(Level.FINE,
								"Going to check if views are there in the fix");

						// Views follow the same steps as procedures, without the grants special
						// case; sqlFilePath now points at the views folder.
						if (viewfile.list() != null) {

							viewsinfix = viewfile.list();
							setSqlFilePath(viewfile.toString());
						}

						if (viewsinfix != null) {
							LOGGER.log(Level.FINE, "Found views  in the fix");
							LOGGER.log(Level.FINE,
									"number of views found are " + viewsinfix.length
											+ ". going to loop thru each view");
							for (int i = 0; i < viewsinfix.length; i++) {

								try {

									// The same .sql naming rule applies: the text before .sql is
									// the view name.
									int index = viewsinfix[i].indexOf(".sql");
									Viewename = viewsinfix[i].substring(0, index);

									if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
										sqlQuery = "select text from  syscat.views where viewname='"
												+ Viewename + "'";
									} else {
										// On Oracle the view DDL comes from dbms_metadata.get_ddl
										// selected from DUAL, which returns one row holding the
										// whole statement.
										sqlQuery = "select dbms_metadata.get_ddl('VIEW','"
												+ Viewename + "') from DUAL";
									}
									try {
										dbConn = DBManager.getInstance()
												.getConnection(true);
									} catch (SQLException e) {
										LOGGER.log(
												Level.SEVERE,
												"Error occurred while connecting  to DB due to exception "
														+ e.getMessage());
										return false;

									}
									LOGGER.log(Level.FINE,
											"SQL  query to read view from DB is  " + sqlQuery);

									{
										LOGGER.log(Level.SEVERE,
												"Going to read the proc from database to back it up");
										boolean executed = executeQuerytobackup(
												dbConn, sqlQuery);
										if (executed == false) {
											LOGGER.log(Level.SEVERE, "Not executed... "
													+ sqlQuery);
											return false;
										}
									}

								} catch (BcgException e) {
									LOGGER.log(
											Level.SEVERE,
											"ERROR: Unable to backup the procedure "
													+ Procename + " due to "
													+ e.getMessage());
									return false;
								}
							}

						}

						// backup functions

						if (funcfile.list() != null) {

							// Functions come from syscat.functions body on DB2 and from the
							// FUNCTION rows of user_source on Oracle; sqlFilePath now points at
							// the functions folder.
							funcinfix = funcfile.list();
							setSqlFilePath(funcfile.toString());
						}

						if (funcinfix != null) {
							LOGGER.log(Level.FINE,
									"number of funcs found are " + funcinfix.length
											+ " going to loop thru each view");
							for (int i = 0; i < funcinfix.length; i++) {

								try {
									int index = funcinfix[i].indexOf(".sql");
									Funcname = funcinfix[i].substring(0, index);

									if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
										sqlQuery = "select body from  syscat.functions where funcname='"
												+ Funcname + "'";
									} else {
										sqlQuery = "select text from  user_source where type='FUNCTION' and name='"
												+ Funcname
												+ "'"
												+ " order by line";
									}
									try {
										dbConn = DBManager.getInstance()
												.getConnection(true);
									} catch (SQLException e) {
										LOGGER.log(
												Level.SEVERE,
												"Error occurred while connecting  to DB due to exception "
														+ e.getMessage());
										return false;

									}
									LOGGER.log(Level.FINE,
											"SQL  query to read view from DB is  " + sqlQuery);

									{
										LOGGER.log(Level.SEVERE,
												"Going to read the proc from database to back it up");
										boolean executed = executeQuerytobackup(
												dbConn, sqlQuery);
										if (executed == false) {
											LOGGER.log(Level.SEVERE, "Not executed... "
													+ sqlQuery);
											return false;
										}
									}

								} catch (BcgException e) {
									LOGGER.log(
											Level.SEVERE,
											"ERROR: Unable to backup the procedure "
													+ Procename + " due to "
													+ e.getMessage());
									return false;
								}
							}
						}

						// Closes the connection left in dbConn by the last lookup before the
						// dbfix.xml steps, which get their connections through backup.
						if (dbConn != null)
						try {
							dbConn.close();
						} catch (SQLException e) {
							LOGGER.log(
									Level.SEVERE,
									"Error occurred while closing DB connection due to exception -- "
											+ e.getMessage());
							return false;
						}
						LOGGER.log(Level.FINE, "going to read dbfix.xml file");
						String DBxmlfile = "dbfix.xml";

						// dbfix.xml is looked up in the same DB2 or Oracle folder as the SQL
						// files.
						if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
							dbxmlfile = new java.io.File(WPGPakFileInfo.fixdbfile
									+ java.io.File.separator + "db2" + java.io.File.separator
									+ DBxmlfile);
						} else {
							dbxmlfile = new java.io.File(WPGPakFileInfo.fixdbfile
									+ java.io.File.separator + "oracle"
									+ java.io.File.separator + DBxmlfile);

						}

						// Without dbfix.xml the action finishes here with success.
						if (dbxmlfile.exists()) {
							LOGGER.log(Level.FINE,
									"dbxml file path is " + dbxmlfile.getAbsolutePath());

							try {
								File file = new File(dbxmlfile.getAbsolutePath());
								DocumentBuilderFactory dbf = DocumentBuilderFactory
										.newInstance();
								// do not resolve external entities from the fix file
								dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								DocumentBuilder db = dbf.newDocumentBuilder();
								Document doc = db.parse(file);
								// normalize merges adjacent text nodes, so the first child of each
								// id and statement element below holds its full text.
								doc.getDocumentElement().normalize();

								// Each install element must carry a backupquery and an
								// uninstallquery, each with an id and a statement whose first
								// child is text. A missing element or empty text raises an
								// exception that the catch below turns into false. Example:
								// <install><backupquery><id>1</id><statement>select a from
								// t</statement></backupquery><uninstallquery><id>7</id><statement>update
								// t set a='value'</statement></uninstallquery></install>.
								NodeList nodeLst = doc.getElementsByTagName("install");
								LOGGER.log(Level.FINE,
										"nodelist lenght is " + nodeLst.getLength());

								for (int s = 0; s < nodeLst.getLength(); s++) {
									Node fstNode = nodeLst.item(s);
									if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

										Element fstElmnt = (Element) fstNode;
										// get the backup query
										NodeList fstNmElmntLst = fstElmnt
												.getElementsByTagName("backupquery");
										Node fstNodea = fstNmElmntLst.item(0);

										Element fstElmnta = (Element) fstNodea;
										// id tag
										NodeList fstNmElmntLsta = fstElmnta
												.getElementsByTagName("id");
										Element fstNmElmnta = (Element) fstNmElmntLsta
												.item(0);
										NodeList fstNma = fstNmElmnta.getChildNodes();
										LOGGER.log(
												Level.FINE,
												"id of backup query is : "
														+ fstNma.item(0)
																.getNodeValue());
										// statement for backup
										NodeList fstNmElmntLstb = fstElmnta
												.getElementsByTagName("statement");
										Element fstNmElmntb = (Element) fstNmElmntLstb
												.item(0);
										NodeList fstNmb = fstNmElmntb.getChildNodes();
										LOGGER.log(
												Level.FINE,
												"statement in backupquery : "
														+ fstNmb.item(0)
																.getNodeValue());
										String backupquery = fstNmb
												.item(0).getNodeValue();

										// The literal word null, in any case, means there is no
										// backup query. Otherwise the first result row is
										// captured, and an empty capture, from no row or an error
										// in backup, fails the action.
										if (!backupquery.equalsIgnoreCase("null")) {
											// backupquery is not null,
											// executing the query
											columnval = backup(backupquery);
											LOGGER.log(Level.FINE, "backup results"
													+ columnval.size());
											if (columnval.size() == 0)
												return false;
										}

										NodeList secNmElmntLst = fstElmnt
												.getElementsByTagName("uninstallquery");
										Node fstNodec = secNmElmntLst.item(0);

										Element fstElmntc = (Element) fstNodec;
										// id tag
										NodeList fstNmElmntLstc = fstElmntc
												.getElementsByTagName("id");
										Element fstNmElmntc = (Element) fstNmElmntLstc
												.item(0);
										NodeList fstNmc = fstNmElmntc.getChildNodes();
										LOGGER.log(
												Level.FINE,
												"id form uninstallquery : "
														+ fstNmc.item(0)
																.getNodeValue());
										// statement for uninstall
										NodeList fstNmElmntLstd = fstElmntc
												.getElementsByTagName("statement");
										Element fstNmElmntd = (Element) fstNmElmntLstd
												.item(0);
										NodeList fstNmd = fstNmElmntd.getChildNodes();
										LOGGER.log(
												Level.FINE,
												"statement in uninstallquery : "
														+ fstNmd.item(0)
																.getNodeValue());
										String uninstallquery = fstNmd
												.item(0).getNodeValue();
										// The uninstall query's id becomes the script's file name,
										// e.g. id 7 gives 7.sql in the backup folder.
										String sequencenumber = fstNmc
												.item(0).getNodeValue();
										// Placeholders in the uninstall statement are filled from
										// columnval. It still holds the values of the last entry
										// that had a backup query, or is null if none did yet, in
										// which case no substitution is made.
										if (!uninstallquery.equalsIgnoreCase("null")) {
											boolean created = createuninsaller(
													uninstallquery, columnval,
													sequencenumber);
											if (created == false)
												return false;
										}

									}
								}

							} catch (Exception e) {
								// Any parse, lookup, query or write error in the loop ends the
								// action with false.
								LOGGER.log(
										Level.SEVERE,
										"Error occurred while reading xml file and exception is -- "
												+ e.getMessage());
								return false;
							}

							try {

								// The dbfix.xml copy is made only after every entry has been
								// processed, so a failure above leaves no copy in the backup
								// folder.
								BackupandUpdateNonear.Copy(wpgupdate.getAbsolutePath()
										+ java.io.File.separator + DBxmlfile,
										backedupprocpath.getAbsolutePath().toString()
												+ java.io.File.separator + DBxmlfile);
								LOGGER.log(Level.FINE,
										"Copying dbxml file from "
												+ wpgupdate.getAbsolutePath()
												+ java.io.File.separator + DBxmlfile);
								LOGGER.log(Level.FINE,
										"Copying dbxml file to "
												+ backedupprocpath.getAbsolutePath().toString()
												+ java.io.File.separator + DBxmlfile);
								LOGGER.log(Level.FINE, "Copied db xml file to location WPGBackup");

							} catch (com.ibm.io.file.exception.FileNotFoundException e1) {
								LOGGER.log(Level.SEVERE,
										"DB xml file is not found to copy" + e1.getMessage());
								return false;
							} catch (java.io.FileNotFoundException e1) {
								LOGGER.log(Level.SEVERE,
										"Error occurred when copying xml file"
												+ e1.getMessage());

								return false;
							}

						}

					}
					// Reached when every step succeeded or had nothing to do.
					return true;

				}

			}

		}

	}

	/**
	 * Runs one backup query and returns the first row's values as strings, in column order. Column
	 * names come from the metadata and each value is fetched by that name, e.g. a first row with
	 * STATUS='A' and OWNER='X' gives [A, X]. No row, or any error, yields an empty vector, which
	 * execute reads as failure. The connection stays in dbConn; only the statement and result set
	 * are closed here.
	 */
	Vector backup(String sqlQuery) {

		ResultSet rst = null;
		Statement stmt = null;
		try {
			dbConn = DBManager.getInstance().getConnection(false);
			stmt = dbConn.createStatement();
			stmt.execute(sqlQuery);

			rst = stmt.getResultSet();
			// execute is used rather than executeQuery, so the rows and metadata are taken from
			// getResultSet.
			int count = stmt.getResultSet().getMetaData().getColumnCount();
			Vector queryresults = new Vector();

			for (int i = 1; i <= count; i++) {
				queryresults.add(stmt.getResultSet().getMetaData().getColumnName(i));
				LOGGER.log(Level.FINE,
						"Backup Query result size is " + queryresults.size());
			}

			String result;
			// Only the first row is read; when there is none, getString below throws and the catch
			// clears the result.
			rst.next();

			// The shared vector is cleared rather than replaced, so the object handed out by an
			// earlier call changes too.
			columnvalues.removeAllElements();

			for (int i = 0; i < queryresults.size(); i++) {
				result = rst.getString(queryresults.get(i).toString());
				LOGGER.log(Level.FINE, "Result of backup query is " + result);
				columnvalues.add(result);
			}

		} catch (Exception excp) {
			// On any error the caller gets an empty vector, never a partial one.
			columnvalues.removeAllElements();
			LOGGER.log(Level.SEVERE,
					" Error occurred while running sql statements due to -- "
							+ excp.getMessage());
		} finally {

			if (rst != null) {
				try {
					rst.close();
				} catch (SQLException e) {
					LOGGER.log(Level.SEVERE, "Error while closing db result set due to "
							+ e.getMessage());
				}
			}

			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException closeEx) {
					LOGGER.log(Level.SEVERE,
							"error while closing DB statement" + closeEx.getMessage());
				}
		}
		// Returns the shared static vector itself, not a copy.
		return columnvalues;

	}

	/**
	 * Fills the uninstall statement with captured values and saves it as <seqnum>.sql in the
	 * backup folder, ending it with ! on DB2 or / otherwise. Returns true only when the file was
	 * opened, written and closed.
	 */
	boolean createuninsaller(String sqlquery, Vector cells, String seqnum) {

		UserInfo userinformation = UserInfo.getInstance();
		LOGGER.log(Level.FINE, "Going to create uninstaller query ");
		LOGGER.log(Level.FINE, "Before creating uninstaller query is " + sqlquery);

		if (cells != null) {

			// Each value in turn replaces the first remaining 'value' and the first remaining
			// 'Value', so values map to placeholders in the order they appear. Example: update T
			// set c='value' where k='value' with cells [a, b] becomes update T set c='a' where
			// k='b'. When both spellings remain, one value fills one of each.
			for (int i = 0; i < cells.size(); i++) {
				LOGGER.log(Level.FINE, "Value of column" + cells.get(i));
				if (sqlquery.contains("'value'")) {
					// Single quotes in a value are doubled to keep it inside the SQL literal, e.g.
					// O'Hara becomes 'O''Hara'. quoteReplacement keeps $ and \ from being read as
					// regex group references.
					sqlquery = sqlquery.replaceFirst("'value'",
							java.util.regex.Matcher.quoteReplacement(
									"'" + cells.get(i).toString().replace("'", "''") + "'"));
				}
				if (sqlquery.contains("'Value'")) {
					sqlquery = sqlquery.replaceFirst("'Value'",
							java.util.regex.Matcher.quoteReplacement(
									"'" + cells.get(i).toString().replace("'", "''") + "'"));
				}
			}

			LOGGER.log(Level.FINE, "After creating uninstaller query is -- "
					+ sqlquery);

		}

		String pakfilename = userinformation.getPAK_NAME();
		String Installrootpath = userinformation.getINSTALL_ROOT();
		String backuplocation = Installrootpath + java.io.File.separator + "WPGBackup"
				+ java.io.File.separator + pakfilename + java.io.File.separator
				+ "database";

		// The file is named after the uninstall id. FileWriter below truncates an existing file,
		// so a repeated id keeps only the last statement.
		File uninstallfile = new java.io.File(backuplocation
				+ java.io.File.separator + seqnum + ".sql");
		// Folder and file creation failures are only logged; whether the step fails is decided
		// when the FileWriter opens.
		if (!uninstallfile.exists()) {
			File uninstall = uninstallfile.getParentFile();
			boolean parentCreated = uninstall.mkdirs();
			if (!parentCreated) {
				LOGGER.log(Level.SEVERE, "Can not create backup location to put uninstall files.");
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

		LOGGER.log(Level.FINE,
				"Uninstaller file is " + uninstallfile.getAbsolutePath());

		try {
			output = new BufferedWriter(new FileWriter(uninstallfile));
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,
					"Error occurred while creating uninstaller file due to "
							+ e.getMessage());
			return false;
		}

		try {
			// Written format: the statement, a newline, then ! on DB2 or / otherwise, with no
			// trailing newline.
			output.append(sqlquery);
			output.write("\n");
			if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
				output.write("!");
			} else {
				output.write("/");
			}
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,
					"Error occurred while writing uninstaller quries in file due to "
							+ e.getMessage());
			return false;
		}

		try {
			output.close();
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,
					"Error occurred while closing uninstaller  files"
							+ e.getMessage());
			return false;
		}
		return true;

	}

	private String sqlFilePath = null;

	private String sqlFileName = null;

	/**
	 * Folder of the SQL files currently being listed; execute sets it to the procedures, views and
	 * functions folders in turn.
	 */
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
	 * Runs a catalog query and writes the returned source as a script named after Procename,
	 * Viewename or Funcname in the backup folder, choosing the kind by how strQuery starts. The
	 * prefixes must match the query text built in execute exactly, including its double spaces.
	 * Rows are appended in order with no separator added. Returns true when the script was written
	 * and the statement and result set were closed, and false on any error.
	 */
	private boolean executeQuerytobackup(Connection dbConn, String strQuery)
			throws BcgException {

		UserInfo userinformation = UserInfo.getInstance();

		LOGGER.log(Level.FINE,
				"Entered into method executeQuerytobackup  with query - "
						+ strQuery);
		Statement stmt = null;
		ResultSet rst = null;

		boolean status = false;
		try {

			stmt = dbConn.createStatement();
			stmt.execute(strQuery);
			rst = stmt.getResultSet();
			StringBuffer procBody = new StringBuffer();

			String pakfilename = userinformation.getPAK_NAME();
			String Installrootpath = userinformation.getINSTALL_ROOT();
			String backuplocation = "";

			File file;

			// going to take the body of the procedure in the body variable and
			// back it up

			LOGGER.log(Level.FINE, "pak name is " + userinformation.getPAK_TYPE());

			// For procedures, Oracle text is prefixed with CREATE OR REPLACE, while DB2 text is
			// preceded by a DROP PROCEDURE statement ending in !. Either way the script removes or
			// overwrites the current object before running the saved text.
			if (strQuery
					.startsWith("select text from  user_source where name")
					|| strQuery
							.startsWith("select text from  syscat.procedures where procname")) {

				while (rst.next()) {
					procBody
							.append(rst.getString("text"));

				}

				LOGGER.log(Level.FINE, "going to backup proc  - " + Procename);
				LOGGER.log(Level.FINE, "all proc body is  - " + procBody);

				// Example: Procename GetUser gives
				// INSTALL_ROOT/WPGBackup/<PAK_NAME>/database/GetUser.sql, the same folder execute
				// created.
				String filename = Procename + ".sql";
				LOGGER.log(Level.FINE, "procedurename" + filename);

				// write procedure body to a file in the backup location
				backuplocation = Installrootpath
						+ java.io.File.separator
						+ "WPGBackup"
						+ java.io.File.separator
						+ pakfilename
						+ java.io.File.separator
						+ "database"
						+ java.io.File.separator + filename;

				LOGGER.log(Level.FINE, "backing up proc at location "
						+ backuplocation);

				file = new java.io.File(backuplocation);
				// Creates missing parent folders and the file. A failed mkdirs is only logged;
				// createNewFile then throws, and the generic catch turns that into false.
				if (!file.exists()) {
					File destLocation = file.getParentFile();
					if (!destLocation.exists()) {
						boolean parentCreated = destLocation.mkdirs();
						if (!parentCreated) {
							LOGGER.log(Level.SEVERE,
									"ERROR: Unable to create file having backedup ");
						}
					}
					file.createNewFile();
				}

				// FileWriter truncates an earlier backup of the same name.
				output1 = new BufferedWriter(new FileWriter(file));
				if (userinformation.getDB_TYPE().equalsIgnoreCase("oracle")) {
					output1.write("CREATE OR REPLACE ");
				} else {
					output1.write("DROP PROCEDURE " + Procename);
					output1.write("\n");
					output1.write("!");
					output1.write("\n");
				}

				output1.write(procBody.toString());

				output1.write("\n");
				if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
					output1.write("!");
				} else {
					output1.write("/");
				}

			}

			if (strQuery
					.startsWith("select dbms_metadata.get_ddl('VIEW'")
					|| strQuery
							.startsWith("select text from  syscat.views where viewname")) {

				// DB2 views use the text column. On Oracle the single column is fetched by a label
				// spelled like the selected expression, so that expression in execute and this
				// label must stay identical.
				if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
					while (rst.next()) {
						procBody.append(rst
								.getString("text"));

					}

				} else {
					while (rst.next()) {
						procBody
								.append(rst
										.getString("dbms_metadata.get_ddl('VIEW','"
												+ Viewename + "')"));

					}
				}
				LOGGER.log(Level.FINE, "going to backup view  - " + Viewename);
				LOGGER.log(Level.FINE, "all view body is  - " + procBody);

				String filename = Viewename + ".sql";
				LOGGER.log(Level.FINE, "procedurename" + filename);

				backuplocation = Installrootpath
						+ java.io.File.separator
						+ "WPGBackup"
						+ java.io.File.separator
						+ pakfilename
						+ java.io.File.separator
						+ "database"
						+ java.io.File.separator + filename;

				LOGGER.log(Level.FINE, "backing up view at location "
						+ backuplocation);

				file = new java.io.File(backuplocation);
				if (!file.exists()) {
					File destLocation = file.getParentFile();
					if (!destLocation.exists()) {
						boolean parentCreated = destLocation.mkdirs();
						if (!parentCreated) {
							LOGGER.log(Level.SEVERE,
									"ERROR: Unable to create file having backedup ");
						}
					}
					file.createNewFile();
				}

				output1 = new BufferedWriter(new FileWriter(file));
				// Only DB2 view backups get a DROP VIEW line; Oracle view backups hold the DDL
				// exactly as returned.
				if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
					output1.write("DROP VIEW " + Viewename);
					output1.write("\n");
					output1.write("!");
					output1.write("\n");
				}

				output1.write(procBody.toString());

				output1.write("\n");
				if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
					output1.write("!");
				} else {
					output1.write("/");
				}

			}

			if (strQuery
					.startsWith("select text from  user_source where type='FUNCTION' and name")
					|| strQuery
							.startsWith("select body from  syscat.functions where funcname")) {

				// DB2 function source is in the body column, while Oracle source lines are in
				// text.
				if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
					while (rst.next()) {
						procBody.append(rst.getString("body"));

					}

				} else {
					while (rst.next()) {
						procBody
								.append(rst
										.getString("text"));

					}
				}

				LOGGER.log(Level.FINE, "going to backup function  - " + Funcname);
				LOGGER.log(Level.FINE, "all func body is  - " + procBody);

				String filename = Funcname + ".sql";
				LOGGER.log(Level.FINE, "func name " + Funcname);

				backuplocation = Installrootpath
						+ java.io.File.separator
						+ "WPGBackup"
						+ java.io.File.separator
						+ pakfilename
						+ java.io.File.separator
						+ "database"
						+ java.io.File.separator + filename;

				LOGGER.log(Level.FINE,
						"backing up func  at location " + backuplocation);

				file = new java.io.File(backuplocation);
				if (!file.exists()) {
					File destLocation = file.getParentFile();
					if (!destLocation.exists()) {
						boolean parentCreated = destLocation.mkdirs();
						if (!parentCreated) {
							LOGGER.log(Level.SEVERE,
									"ERROR: Unable to create file having backedup ");
						}
					}
					file.createNewFile();
				}

				output1 = new BufferedWriter(new FileWriter(file));

				// Functions get the same wrapping as procedures: a CREATE OR REPLACE prefix on
				// Oracle, and DROP FUNCTION followed by ! on DB2.
				if (userinformation.getDB_TYPE().equalsIgnoreCase("oracle")) {
					output1.write("CREATE OR REPLACE ");
				} else {
					output1.write("DROP FUNCTION " + Funcname);
					output1.write("\n");
					output1.write("!");
					output1.write("\n");
				}
				output1.write(procBody.toString());

				output1.write("\n");
				if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
					output1.write("!");
				} else {
					output1.write("/");
				}

			}// function

			// One writer is closed after whichever branch ran; each query string built in execute
			// matches just one branch.
			output1.close();

			LOGGER.log(Level.FINE, "backedup proc file has been written");

		} catch (SQLException sqlEx) {
			// Both SQL error cases return false and differ only in the logged message.
			if (sqlEx.getMessage().contains("SQL passed with no tokens")) {
				LOGGER.log(Level.SEVERE, "No SQL Data " + sqlEx.getMessage());

				return false;
			} else {

				LOGGER.log(Level.SEVERE,
						"ERROR: sql exp occurred  , Unable to apply the SQL Statement. "
								+ sqlEx.getMessage());
				return false;
			}

		} catch (Exception genEx) {
			LOGGER.log(Level.SEVERE,
					"ERROR: Unable to apply the SQL Statement." + genEx.getMessage());
			LOGGER.log(Level.SEVERE, "ERROR: Unable to apply the " + genEx.toString());

			return false;
		}

		finally {

			// A failure to close the result set or statement returns false from here, which
			// replaces whatever the try or catch was returning.
			if (rst != null) {
				try {
					LOGGER.log(Level.FINE, "going to close Result set");
					rst.close();
					LOGGER.log(Level.FINE, "Closed result set");

				} catch (SQLException e) {
					LOGGER.log(Level.SEVERE, "error occurred due to" + e.getMessage());
					return false;
				}
			}

			if (stmt != null)

				try {
					LOGGER.log(Level.FINE, "going to close statement");
					stmt.close();
					LOGGER.log(Level.FINE, "closed statement");
				} catch (SQLException closeEx) {
					LOGGER.log(Level.SEVERE,
							"ERROR: Unable to apply the SQL Statement."
									+ closeEx.getMessage());
					return false;
				}

			// status is set true on every pass through finally, but it only reaches the return
			// below when the try block completed; a return in a catch has already fixed the result
			// at false.
			status = true;

		}
		return status;

	}

}
