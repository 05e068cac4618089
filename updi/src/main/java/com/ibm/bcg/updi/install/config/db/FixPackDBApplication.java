/*
 * Applies a fix pack's database changes as an installer action. execute walks each upgrade folder,
 * reads that folder's dbfix.xml and, for every install element, runs an inline statement through
 * DBinstall and then a procedure script through applyprocedure. Inline statements go through
 * executeQuery on the connection held in dbConn, which commits after each statement. Procedure
 * scripts are handed to a DBProcApplication instance, and once one of them succeeds the status
 * field stays true, so a grant script chosen by database type runs after the loop. The local
 * applyProcChange splits a script file into statements with getProcChanges and runs each one
 * through executeQuery.
 */
package com.ibm.bcg.updi.install.config.db;

import com.ibm.bcg.updi.install.util.common.BcgException;
import com.ibm.bcg.updi.install.util.common.FixPackUpgradeController;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.launcher.ArgumentValueFetcher;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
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
 * execute returning false stops on the first failed statement, script or XML error; true covers
 * both applied changes and every skip case.
 */
public class FixPackDBApplication implements IJC {
	
	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";
	private final String S_EMPTY = "";
	/**
	 * Rebuilt on each folder pass from the database type alone, so every pass yields the same
	 * grant directory.
	 */
	private static File grantprocfile=null;
        String backuplocation ="";
	private static File dbxmlfile = null;
	ResultSet table = null;
	ResultSetMetaData meta = null;
	public static File uninstallfile = null;
	/**
	 * Written both in execute and by applyprocedure; after the folder loop it tells execute
	 * whether any procedure script was applied, which decides whether grants run.
	 */
	boolean status = false;
	private static final Logger LOGGER = LoggerFactory.createLogger(FixPackDBApplication.class);

	public String getErrorOutput() {
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}

	/**
	 * Constructor
	 */
	public FixPackDBApplication() {
		LOGGER.log(Level.FINE, "Going to start FixPackDBApplication action");

	}

	/**
	 * Replaced from DBManager on every DBinstall and applyProcChange call, and committed
	 * explicitly after each statement by executeQuery.
	 */
	public Connection dbConn = null;

	/**
	 * Each skip check returns true without touching the database: a non-FixPack pack, a location
	 * with only other components, a pack with no db fix, a node machine, or a run-SQL flag of NO.
	 */
	public boolean execute() {
		
		DBProcApplication procDB = new DBProcApplication();
		UserInfo userinformation =  UserInfo.getInstance();
                if(!userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack")){
                    return true;
                }
		if (WPGServerType.otherlocation) {
			LOGGER.log(Level.FINE, " Skipping FixPackDBApplication Action because this the the location where just bcgapps , ftpsever or common is installed");
			return true;
		}
		if(!WPGPakFileInfo.hasdbfix){
                    LOGGER.log(Level.FINE, "Returning from FixPackDBApplication action as this packfile does not has any db fix.");
                    return true;
                }
		if (WPGServerType.nodemachine) {
			LOGGER.log(Level.FINE, "Returning from FixPackDBApplication action as this machine is a node machine.");
			return true;
		}
		if (userinformation.getRunDBFlag().equalsIgnoreCase("NO")) {
			LOGGER.log(Level.FINE, " SQL files will not be executed as user has given NO in -W" + " " + "update.RunSQLFiles" + " " + "in response file.");
			return true;
		}
		LOGGER.log(Level.FINE, "Start applying  procedures and other queries on DB ");
		LOGGER.log(Level.FINE, "num of folders which will be called in this set up are -" + FixPackUpgradeController.UpgradeFolders.size());
		
		// Folders are processed in list order. Statements already run through executeQuery stay
		// committed, so a failure in a later folder returns false with the earlier changes in
		// place.
		for (int i = 0; i < FixPackUpgradeController.UpgradeFolders.size(); i++) {
			LOGGER.log(Level.FINE, "Going to execute all DB cripts under " + " folder - " + FixPackUpgradeController.UpgradeFolders.get(i).toString());
			LOGGER.log(Level.FINE, "Going to read dbfix.xml file");
			LOGGER.log(Level.FINE, "Going to read dbfix.xml file");
			String DBxmlfile="dbfix.xml";
			// Any database type other than DB2 takes the oracle directory and the Grants_Syns
			// grant directory.
			if(userinformation.getDB_TYPE().equalsIgnoreCase("DB2")){
				
				dbxmlfile = new File(WPGPakFileInfo.fixdbfile + File.separator + "db2" + File.separator + FixPackUpgradeController.UpgradeFolders.get(i) + File.separator + DBxmlfile);
				LOGGER.log(Level.FINE,"dbxmlpath is "+dbxmlfile.getAbsolutePath());
				// Only stored here; the grant path is read after the loop, so the value set on the
				// last pass is the one used.
				grantprocfile=new File(WPGPakFileInfo.fixdbfile + File.separator + "db2" + File.separator +"Set_Grants"+File.separator);
				setgrantSqlFilePath(grantprocfile.getAbsolutePath());
				
				
			}else{
				dbxmlfile = new File(WPGPakFileInfo.fixdbfile + File.separator + "oracle" + File.separator + FixPackUpgradeController.UpgradeFolders.get(i) + File.separator + DBxmlfile);
				grantprocfile=new File(WPGPakFileInfo.fixdbfile + File.separator + "oracle" + File.separator +"Grants_Syns"+File.separator);
				setgrantSqlFilePath(grantprocfile.getAbsolutePath());				
			}
			// A folder without a dbfix.xml is passed over and still counts as success.
			if(dbxmlfile.exists()){
				try {

					File file = new File(dbxmlfile.getAbsolutePath());
					DocumentBuilderFactory dbf =  DocumentBuilderFactory.newInstance();
					// do not resolve external entities or DTDs
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(file);
					doc.getDocumentElement().normalize();
					NodeList nodeLst = doc
							.getElementsByTagName("install");
					// Each install element needs an installquery child and a procname child, each
					// with id and statement children holding text. If one is absent, item(0)
					// yields null and the NullPointerException is caught below, so execute returns
					// false.
					for (int s = 0; s < nodeLst.getLength(); s++) {
						Node fstNode = nodeLst.item(s);
						if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
							Element fstElmnt = (Element) fstNode;
							NodeList trdNmElmntLst = fstElmnt
									.getElementsByTagName("installquery");
							// Only the first installquery of each install element is read; later
							// ones are ignored.
							Node fstNodee = trdNmElmntLst.item(0);
							Element fstElmnte = (Element) fstNodee;
							NodeList fstNmElmntLste = fstElmnte
									.getElementsByTagName("id");
							Element fstNmElmnte = (Element) fstNmElmntLste
									.item(0);
							NodeList fstNme = fstNmElmnte
									.getChildNodes();
							LOGGER.log(Level.FINE,"idis : "
									+ fstNme.item(0)
											.getNodeValue());
							NodeList fstNmElmntLstf = fstElmnte
									.getElementsByTagName("statement");
							Element fstNmElmntf = (Element) fstNmElmntLstf
									.item(0);
							NodeList fstNmf = fstNmElmntf
									.getChildNodes();
							LOGGER.log(Level.FINE,"statement : "
									+ fstNmf.item(0)
											.getNodeValue());
							String installquery = fstNmf.item(0)
									.getNodeValue();
							// The literal text null, in any case, means there is nothing to run.
							// For example, a statement element holding NULL skips DBinstall for
							// that element.
							if (!installquery.equalsIgnoreCase("null")) {
								boolean state = DBinstall(installquery);
								LOGGER.log(Level.FINE,"install rerurned " + state);
								if (!state) {
									return false;
								}
							}
							
							NodeList lstNmElmntLst = fstElmnt
									.getElementsByTagName("procname");
							Node fstNodeg = lstNmElmntLst
									.item(0);
							Element fstElmntg = (Element) fstNodeg;
							NodeList fstNmElmntLstg = fstElmntg
									.getElementsByTagName("id");
							Element fstNmElmntg = (Element) fstNmElmntLstg
									.item(0);
							NodeList fstNmg = fstNmElmntg
									.getChildNodes();
							LOGGER.log(Level.FINE,"id is : "
									+ fstNmg.item(0)
											.getNodeValue());
							NodeList fstNmElmntLsth = fstElmntg
									.getElementsByTagName("statement");
							Element fstNmElmnth = (Element) fstNmElmntLsth
									.item(0);
							NodeList fstNmh = fstNmElmnth
									.getChildNodes();
							LOGGER.log(Level.FINE,"statement : "
									+ fstNmh.item(0)
											.getNodeValue());
							// The procname statement text is the script's file name;
							// applyprocedure looks it up inside the current upgrade folder.
							String procnameandpath = fstNmh.item(0)
									.getNodeValue();
							if (!procnameandpath.equalsIgnoreCase("null")) {
								boolean result=applyprocedure(procnameandpath,FixPackUpgradeController.UpgradeFolders.get(i).toString());
									// Recording success here lets the grant script run after the
									// loop. A folder whose procname statements are all null leaves
									// status unchanged.
									if(result){
										status=true;
									}if (!result) {
									return false;
								}
							}
						}
					}
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE,"error while reading xml file due to "+e.toString());
					return false;
				}

			}
		}
		// Grants run only if at least one procedure script was applied during this call. When only
		// inline statements ran, execute returns true without running them.
		if(status){
			if(userinformation.getDB_TYPE().equalsIgnoreCase("DB2")){
				try {
					LOGGER.log(Level.FINE,"set grant is going to be applied " + "  with path" + getgrantSqlFilePath());
					status = procDB.applyProcChange(getgrantSqlFilePath(), "Set_Grants.sql");
					if (!status) {
						LOGGER.log(Level.SEVERE,"error while executing grant");
						return false;
					}
					LOGGER.log(Level.INFO,"Successfully applied DB changes as per the procedure.");
				} catch (BcgException e) {
					LOGGER.log(Level.SEVERE,"error"+ e.getMessage());
					return false;
				}
			}if(userinformation.getDB_TYPE().equalsIgnoreCase("oracle")){
				try {

					status = procDB.applyProcChange(getgrantSqlFilePath(), "Grants_Syns.sql");
					if (status) {						
						LOGGER.log(Level.INFO,"Successfully applied DB changes as per the procedure.");
						return true;
					} else {
						LOGGER.log(Level.SEVERE,"error while executing grant");
						return false;
					}
				} catch (BcgException e) {
					LOGGER.log(Level.SEVERE,"error while applying grant"+e.getMessage());
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Gets a fresh connection and runs one statement. A connection error, a false result or a
	 * BcgException each become a logged false.
	 */
	boolean DBinstall( String query){
		LOGGER.log(Level.FINE, "Entering DB install method");
		try {
				dbConn = DBManager.getInstance().getConnection(false);
                    }catch(SQLException sqlEx){
				LOGGER.log(Level.SEVERE,"Got error while connection to DB due to -- "+ sqlEx.getMessage());
				return false;
                     }
		try {
			boolean result = executeQuery(dbConn, query);
			if (result) {
				return true;
			} else {
				LOGGER.log(Level.SEVERE,"execute query failed due to above exception "
								);
				return false;
			}
		} catch (BcgException e) {
			LOGGER.log(Level.SEVERE, "Got exception while execute query  " + e.getMessage());
			return false;
		}	
		
	}
	
	/**
	 * Builds the script directory from fixdbfile, the database directory and the folder. For
	 * example, folder F on DB2 gives fixdbfile/db2/F. The path is stored as sqlFilePath and passed
	 * with the file name to DBProcApplication, and the outcome also overwrites the shared status
	 * field.
	 */
	boolean applyprocedure(String procname,String relativePath){
		DBProcApplication procDB = new DBProcApplication();
		UserInfo userinformation =  UserInfo.getInstance();
		File fixdb2file = null;
		File fixoraclefile = null;
		LOGGER.log(Level.FINE,"proc name and path is   " + procname);
		if(userinformation.getDB_TYPE().equalsIgnoreCase("DB2")){
			fixdb2file = new File(WPGPakFileInfo.fixdbfile+File.separator + "db2" + File.separator + relativePath);
			setSqlFilePath(fixdb2file.toString());
		}else{
			fixoraclefile = new File(WPGPakFileInfo.fixdbfile + File.separator + "oracle" + File.separator + relativePath);
			setSqlFilePath(fixoraclefile.toString());
		}
		LOGGER.log(Level.FINE,"proc path is   " + getSqlFilePath());
		// The package name is read here only to be logged.
		String pakfilename=ArgumentValueFetcher.getArgumentValue("package.name");
		LOGGER.log(Level.FINE," pakfile name is" + pakfilename);
		
		try {
			status = procDB.applyProcChange(getSqlFilePath(), procname);
			LOGGER.log(Level.INFO,"applyProcChange has given status " + status);
			if (status) {
				LOGGER.log(Level.INFO,"Successfully applied the procedure.");				
				return true;
			}
			LOGGER.log(Level.SEVERE,"Proc  application failed");
			return false;
		} catch (BcgException e) {
			LOGGER.log(Level.SEVERE,"could not apply set grant due to " + e.getMessage());
			return false;
		}
		
	}

	/**
	 * These hold the last value set, so the getters return the most recent procedure folder or
	 * grant directory, not a per-call value.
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
	 * The separator is ! for DB2 and / for Oracle. Any other type leaves it empty, and then blank
	 * lines end statements. An empty or missing file returns false before a connection is
	 * requested.
	 */
	public boolean applyProcChange(String sqlFilePath, String sqlFileName) throws BcgException {
		LOGGER.log(Level.FINE,"inside db application");
		boolean success = true;

		String stmtSeparator = "";
		if (UserInfo.getInstance().getDB_TYPE().equalsIgnoreCase("DB2")) {
			stmtSeparator = "!";
		} else if (UserInfo.getInstance().getDB_TYPE().equalsIgnoreCase("ORACLE")) {
			stmtSeparator = "/";
		}

		Vector vContents = getProcChanges(sqlFilePath, sqlFileName, stmtSeparator);
		if (vContents == null || vContents.isEmpty()) {
			LOGGER.log(Level.SEVERE,"The given file does not have any valid statements.");
			return false;
		}

		StringBuffer sBuff = new StringBuffer();
		Enumeration procList = vContents.elements();

		try {
			LOGGER.log(Level.FINE,"get DB connection");
			dbConn = DBManager.getInstance().getConnection(false);
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
			throw new BcgException("ERROR: Unable to get the database connection due to: " + sqlEx.getMessage());
		}


		// Statements run in file order, and an empty one, such as one left by two separators in a
		// row, is skipped. A BcgException mentioning No SQL Data is logged and the loop goes on;
		// any other is rethrown. A false from executeQuery returns false at once, with the earlier
		// statements already committed.
		while (procList.hasMoreElements()) {
			sBuff = (StringBuffer) procList.nextElement();
			LOGGER.log(Level.FINE, "\n\n\n**************************************");
			LOGGER.log(Level.FINE, "Proc Contents are: \n\n\n" + sBuff.toString());
			LOGGER.log(Level.FINE, "Proc length are: " + sBuff.toString().length());
			try {
				if(sBuff.toString().length()!=0){
					if (!executeQuery(dbConn, sBuff.toString())) {
						return false;
					}
				}
			} catch (BcgException ex) {
				if(!ex.getMessage().contains("No SQL Data")){
					throw new BcgException(ex.getMessage());
				}else{
					LOGGER.log(Level.SEVERE,"Did not apply the SQL Statement due to: " + ex.getMessage());
				}

			}

			LOGGER.log(Level.FINE, "\n\n\n**************************************");
		}
		// A commit failure here is only logged, because executeQuery has already committed each
		// statement.
		try {
			dbConn.commit();
		}
		catch ( SQLException commitEx ) {
			commitEx.printStackTrace();
			LOGGER.log(Level.SEVERE,"ERROR: Unable to commit the database changes: " + commitEx.getMessage() );
		}

		return success;
	}

	/**
	 * Builds one StringBuffer per statement. Each line is trimmed, lines starting with echo in any
	 * case are dropped, and a line equal to the separator closes the current buffer. Text after
	 * the last separator is never added. With separator !, the lines CREATE X, BEGIN Y END and !
	 * give one entry holding both lines, each followed by a newline. A read error returns the
	 * statements completed so far.
	 */
	private Vector getProcChanges(String sqlFilePath, String sqlFileName,
			String stmtSeparator) {
		File sqlFile = null;
		BufferedReader inputReader = null;
		Vector vMapContents = new Vector();

		if (sqlFilePath == null || sqlFileName == null) {
			return vMapContents;
		}

		sqlFile = new File(sqlFilePath, sqlFileName);
		if (sqlFile == null) {
			return vMapContents;
		}

		try {
			inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(sqlFile)));
			StringBuffer procContent = new StringBuffer();
			String tempContent = null;
			int cntProcs = 0;
			while ((tempContent = inputReader.readLine()) != null) {
				tempContent = tempContent.trim();
				if (tempContent.equalsIgnoreCase(stmtSeparator)) {
					// one entry per statement, so a single .sql file can hold
					// several stored procedures
					vMapContents.add(cntProcs, procContent); 
					procContent = new StringBuffer();
					cntProcs++;
				} else if (!tempContent.toLowerCase().startsWith("echo") && !tempContent.toLowerCase().startsWith("         ")) {
					procContent.append(tempContent);
					procContent.append("\n");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LOGGER.log(Level.SEVERE,"ERROR: Unable to locate the SQL file: " + sqlFileName+e.getMessage());
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,"error occurred" + e.getMessage());
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException closeEx) {
					LOGGER.log(Level.SEVERE,"error occurred" + closeEx.getMessage());
				}
			}
		}

		return vMapContents;
	}

	

	/**
	 * Returns true on success, on a statement with no tokens, and on a failure whose message holds
	 * an ignorable code. The finally block closes the statement and commits, and a close or commit
	 * failure there returns false, overriding any earlier return.
	 */
	private boolean executeQuery(Connection dbConn, String strQuery) throws BcgException {
		Statement stmt = null;
		try {
			stmt = dbConn.createStatement();
			stmt.execute(strQuery);
		}
		catch (SQLException sqlEx) {
		    // A no-token message is only logged, so execution falls through to return true and a
		    // blank statement does not stop a script.
		    if (sqlEx.getMessage().contains("SQL passed with no tokens")) {
		    	LOGGER.log(Level.SEVERE, "**No SQL Data " + sqlEx.getMessage());
		    } else {
				LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement." + sqlEx.getMessage());
			LOGGER.log(Level.FINE,"Check if this error code can be ignored");
			// the failure counts as success if its message holds one of the ignorable error codes
			boolean status=false;
			// An empty code list leaves nothing that can be ignored, so the failure stands.
			if(DBErrorCodeReaderInstall.CodeSet.size()==0){
				LOGGER.log(Level.FINE,"DBError code list is Empty so returning false");
				return false;
			}

			// A code from CodeSet found as a substring of the driver message turns the failure
			// into success. For example, a message containing a listed code returns true.
			for(int i=1;i<DBErrorCodeReaderInstall.CodeSet.size();i++){
				if(sqlEx.getMessage().contains(DBErrorCodeReaderInstall.CodeSet.get(i).toString())){
					status=true;
					break;
				}
			}if(status){
				LOGGER.log(Level.SEVERE,"The error code can be ignored");
				return true;
			}else{
				LOGGER.log(Level.SEVERE,"The error code can not be ignored");
				return false;
			}
		    }
		}
		catch (Exception genEx) {
			LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement." + genEx.getMessage() );
			return false;
		}
		finally {
			if ( stmt != null ) {
				try {
					stmt.close();
				}
				catch ( SQLException closeEx ) {
					LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement." + closeEx.getMessage() );
					return false;
				}
			}

			try {
				dbConn.commit();
			}
			catch ( SQLException commitEx ) {
				commitEx.printStackTrace();
				LOGGER.log(Level.SEVERE,"ERROR: Unable to commit the database changes: " + commitEx.getMessage() );
				return false;
			}
		}

		return true;
	}
}
