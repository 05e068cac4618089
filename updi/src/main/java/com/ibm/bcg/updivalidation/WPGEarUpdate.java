/*
 * Redeploys the BCGConsole EAR on a hub install and prepares the apps database it needs, driven
 * from the console. main runs the steps in a fixed order. The install mode and profile name are
 * read from a setup script, and the install layout is checked, which also sets EARFile. Database
 * details and a SOAP port are then prompted for into instance fields and verified. A flag row in
 * db_sysproperties is seeded and read, and only when it is not '1' are the SQL scripts run, the
 * EAR updated, nodes synced in dmgr mode, and the flag set to '1'.
 */
package com.ibm.bcg.updivalidation;

import com.ibm.db2.jcc.DB2Driver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class WPGEarUpdate {

	private final String S_EMPTY = "";
	
	/**
	 * Every path is resolved from the parent of the JVM's working directory, so the tool must
	 * start one level below the hub install; for example, a working directory of
	 * /opt/hub/updivalidation gives /opt/hub.
	 */
	private File hubInstalledLocationPath = new File(System.getProperty("user.dir")).getParentFile();
	/**
	 * Root of the Deploy folder that holds BCGConsole.ear and the DB2 and Oracle script trees.
	 */
	private File deployFilesPath = new File(hubInstalledLocationPath.toString() + File.separator + "updivalidation");

	/**
	 * Typed by the user and passed unchecked to both JMX clients and to SyncAll; verifySoapPort is
	 * what rejects a bad value.
	 */
	private String SOAPPort = S_EMPTY;

	/**
	 * The apps DB fields stay empty unless getDBDetails fills them, and validateUserInput rejects
	 * any that are empty. If console input ends early, readLine stores null, the length() check
	 * throws, and validation fails through its catch.
	 */
	private String appsdbtype = S_EMPTY;
	private String appsdbhost = S_EMPTY;
	private String appsdbport = S_EMPTY;
	private String appsdbname = S_EMPTY;
	private String appsownername = S_EMPTY;
	private String appsdbschemaname = S_EMPTY;
	private String appsownerpasswd = S_EMPTY;
	/**
	 * Becomes false when the DB type typed is not DB2 or ORACLE, or when runDBScripts fails; it
	 * gates the SOAP prompt and the deployment in deployAndSync.
	 */
	private boolean appsdetailscorrect = true;

	private boolean soapPortValid = false;
	
	/**
	 * Both stay null when the setup script is missing or lacks the keys; prerequisiteCheck accepts
	 * only the modes simple and dmgr.
	 */
	private String hubInstallationMode = null;
	private String profileName = null;

	private String host = "localhost";
	private String port = S_EMPTY;

	final static String LOG_PROPERTIES_FILE = "log4j.properties";
	private static final Logger logger = org.apache.log4j.Logger
			.getLogger(WPGEarUpdate.class.getName());

	/**
	 * Set only by prerequisiteCheck; deployEAR dereferences it, so that check must run first.
	 */
	private File EARFile = null;

	/**
	 * Constructor. Initialize the log.
	 */
	public WPGEarUpdate() {
		initializeLogger();
	}

	/**
	 * Builds a one-line message from the top stack frame, for example "Error: <date> main
	 * Foo.bar() at line: 12: msg". That frame can belong to a library class rather than to this
	 * one.
	 */
	private String getExceptionMessage(Exception err) {
		StackTraceElement[] elements = err.getStackTrace();

		String className = elements[0].getClassName();
		String methodName = elements[0].getMethodName();
		int lineNumber = elements[0].getLineNumber();

		String errMsg = "Error: " + new Date() + " "
				+ Thread.currentThread().getName() + " " + className + "."
				+ methodName + "() at line: " + lineNumber + ": "
				+ err.getMessage();

		return errMsg;
	}

	/**
	 * Called from finally blocks after an explicit close; JDBC makes a second close on an
	 * already-closed connection a no-op, so the two together are harmless.
	 */
	private void closeConnection(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				logger.info(getExceptionMessage(e));
			}
		}
	}

	/**
	 * Any failure here, such as a missing log4j.properties, is only logged through the
	 * unconfigured logger, and the run carries on.
	 */
	private void initializeLogger() {
		Properties logProperties = new Properties();
		try {
			// The log that the console messages point to is removed before configuration, so it
			// holds only the current run.
			File logFile = new File(hubInstalledLocationPath.toString()+ File.separator + "updivalidation" + File.separator +"UPDISetup.log"); 
			if (logFile.exists()) {
				logFile.delete();
			}
			
			FileInputStream logIn = new FileInputStream(hubInstalledLocationPath.toString() + File.separator + "updivalidation" + File.separator + LOG_PROPERTIES_FILE);
			try {
				logProperties.load(logIn);
			} finally {
				// Closed in finally so the stream is released even when load throws.
				logIn.close();
			}
			PropertyConfigurator.configure(logProperties);
			logger.info("Logging initialized.");
			logger.info("Log4jProperties: " + hubInstalledLocationPath.toString() + File.separator + "updivalidation" + File.separator + LOG_PROPERTIES_FILE);
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/**
	 * Returns the name of the first regular file in hub/bin whose name starts with
	 * bcgSetupCmdLine, or an empty string. listFiles has no set order, so with several matches the
	 * pick is not fixed. A missing bin directory makes listFiles return null, and the resulting
	 * exception is logged, leaving the empty result.
	 */
	private String getBCGSetupCmdLineFileName() {
		File hubBinDir = null;
		String bcgSetupCmdLine = S_EMPTY;
		try {
			hubBinDir = new File(hubInstalledLocationPath.toString()
					+ File.separator + "bin");

			File[] hubBinElements = hubBinDir.listFiles();
			for (int i = 0; i < hubBinElements.length; i++) {
				if (hubBinElements[i].isFile()) {
					bcgSetupCmdLine = hubBinElements[i].getName();
					if (bcgSetupCmdLine.startsWith("bcgSetupCmdLine")) {
						break;
					}
					// Reset so a non-matching name is not returned when the loop ends without a
					// break.
					bcgSetupCmdLine = S_EMPTY;
				}
			}
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));

		}
		return bcgSetupCmdLine;
	}

	private void readBCGSetupCmdLine() {
		logger.info("Reading bcgsetupcmdline to get hub install mode and profile name");
		String bcgSetupCmdLine = getBCGSetupCmdLineFileName();
		// When no script was found the name is empty and this path is the bin directory itself.
		// Opening it as a file throws, the catch below logs it, and mode and profile stay null.
		File bcgSetupCmdLinePath = new File(hubInstalledLocationPath.toString() + File.separator + "bin" + File.separator + bcgSetupCmdLine);
		String inLine = null;
		String tmpStr = null;

		logger.info("Inside readBCGSetupCmdLine, Hub Installed Location : " + hubInstalledLocationPath);
		logger.info("Inside readBCGSetupCmdLine, bcgSetupCmdLine Location : " + bcgSetupCmdLine);

		try {
			if (bcgSetupCmdLinePath.exists()) {
				FileReader fr = new FileReader(bcgSetupCmdLinePath);
				BufferedReader br = new BufferedReader(fr);
				try {

				while ((inLine = br.readLine()) != null) {

					// contains, not startsWith, so "set BCG_INSTALL_MODE=dmgr" yields "dmgr" from
					// the split. A line with nothing after '=' gives a one-element array, and the
					// index error ends the scan through the catch.
					if (inLine.contains("BCG_INSTALL_MODE=")) {
						hubInstallationMode = inLine.split("=")[1];
						logger.info("Hub Installation mode: "
								+ hubInstallationMode);
					}
					
					// A profile line counts only once the mode is already known from this or an
					// earlier line, so a profile line above the mode line is ignored. Later
					// matches overwrite earlier ones.
					if("simple".equalsIgnoreCase(hubInstallationMode) && inLine.contains("SimpleProfile=")) {
						profileName = inLine.split("=")[1];
					}
					
					if("dmgr".equalsIgnoreCase(hubInstallationMode) && inLine.contains("DMGRProfile=")) {
						profileName = inLine.split("=")[1];
					}

				}
				logger.info("Profile Name: "+profileName);
				} finally {
					br.close();
					fr.close();
				}
			} else {
				logger.info("Error: The bcgSetupCmdLine file does not exist in the bin directory");
			}

		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}

	}

	/*
	 * Deploys new EAR
	 */
	public boolean deployEAR() {
		// Returns true only when the SOAP connection initialises and the update reports success;
		// any exception, including a null EARFile, gives false.
		logger.info("Starting to Deploy the EAR");

		try {

			int updateEarStatus = 0;
			// Connects to localhost on the user's SOAP port. Success of init is read from
			// InstallEarAPI.exitCode through the class name rather than through this instance.
			InstallEarAPI jmxClient = new InstallEarAPI(host, SOAPPort);

			jmxClient.init(
					hubInstalledLocationPath.toString(), profileName);

			if (InstallEarAPI.exitCode != 0) {
				logger.info("SOAP port verification: Failure");
				return false;
			} else {
				logger.info("SOAP port verification: Success");
			}

			// {0}->appName
			// {1}->contentURI
			// {2}->pathToContents
			// {3}->operation
			// {4}->contentType

			String appName = "BCGConsole"; // always the same
			String contentURI = null;

			String pathToContents  = EARFile.toString();
			String operation = "update";
			String contentType = "app";

			logger.info("applicationname: " + appName);
			logger.info("path of ear locally: " + pathToContents );
			
			System.out.println("Deploying the EAR. This may take few minutes");

			// Runs an "update" of the app content for application BCGConsole, saves the
			// configuration, and closes. The status is read only after close.
			jmxClient.updateApp(appName, contentURI, pathToContents,
					operation, contentType);
			jmxClient.saveConfig();
			jmxClient.close();

			// Maps the client status to 0 for success or -1 for failure, so true from getStatus
			// gives a true return.
			updateEarStatus = (jmxClient.getStatus() == true ? 0 : -1);

			logger.info("now End - exitCode: " + updateEarStatus);

			if (updateEarStatus != -1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
			return false;
		}

	}

	/**
	 * Reads one line as the port with no format check; validateUserInput later proves it through
	 * verifySoapPort.
	 */
	private void getDMGRPortFromUsr() {

		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

		try {
			System.out.println("Specify the SOAP port number: ");
			SOAPPort = br.readLine();
			logger.info("SOAP port number: " + SOAPPort);

		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/*
	 * Reads the apps DB connection details from the console
	 */
	private void getDBDetails() {

		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

		try {
			System.out.println("Specify the DB type(DB2/ORACLE): ");
			appsdbtype = br.readLine();
			logger.info("appsdbtype: " + appsdbtype);

			// An exact, case-sensitive match, so "db2" is rejected. The early return skips the
			// other DB prompts, and getUserInput then skips the SOAP prompt.
			if (!("DB2".equals(appsdbtype) || "ORACLE".equals(appsdbtype))) {
				logger.info("Invalid Apps DB type");
				appsdetailscorrect = false;
				return;
			}

			System.out.println("Specify the Apps DB host: ");
			appsdbhost = br.readLine();
			logger.info("appsdbhost: " + appsdbhost);

			System.out.println("Specify the Apps DB port: ");
			appsdbport = br.readLine();
			logger.info("appsdbport: " + appsdbport);

			System.out.println("Specify the Apps DB name: ");
			appsdbname = br.readLine();
			logger.info("appsdbname: " + appsdbname);

			System.out.println("Specify the Apps DB owner name: ");
			appsownername = br.readLine();
			logger.info("appsownername: " + appsownername);

			// The schema name is asked for only for Oracle. It becomes the Oracle login user,
			// while the owner name is the grantee of the procedure.
			if ("ORACLE".equals(appsdbtype)) {
				System.out.println("Specify the Apps DB schema name: ");
				appsdbschemaname = br.readLine();
				logger.info("appsdbschemaname: " + appsdbschemaname);
			}

			System.out.println("Specify the Apps DB owner pwd: ");
			appsownerpasswd = br.readLine();
			// Each character is masked, so "secret" is logged as "******"; only the length shows.
			logger.info("appsownerpasswd: " + (appsownerpasswd == null ? null : appsownerpasswd.replaceAll(".", "*")));

		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	// call to synch all util here
	private boolean SyncAllNodes() {

		// Returns true whatever syncAllNodes does, so deployAndSync always goes on to its success
		// branch.
		SyncAll syncNode = new SyncAll();

		syncNode.syncAllNodes(SOAPPort,
				hubInstalledLocationPath.toString(), profileName);
		return true;
	}

	/**
	 * Splits a script into statements on lines that start with the delimiter. Text buffered since
	 * the last delimiter line is sent as one statement, and lines starting with "--", empty lines
	 * and delimiter lines are never buffered. For example, with "!" the lines "CREATE PROCEDURE
	 * P", "BEGIN ... END", "!" run as one two-line statement. Text after the last delimiter line
	 * is not run. Returns true only when at least one statement ran and no exception occurred; an
	 * unreadable file or a failing statement prints its message and returns false, even if earlier
	 * statements already ran.
	 */
	public boolean executeDBScripts(String aSQLScriptFilePath, Statement stmt,
			String delimiter) throws IOException, SQLException {

		boolean isScriptExecuted = false;
		try {
			BufferedReader in = new BufferedReader(new FileReader(
					aSQLScriptFilePath));
			try {

			String str;
			StringBuffer sb = new StringBuffer();

			while ((str = in.readLine()) != null) {
				if (str.startsWith(delimiter)) {
					stmt.executeUpdate(sb.toString());
					isScriptExecuted = true;
					sb.delete(0, sb.length());
				}
				// Lines indented before "--" or the delimiter do not start with it, so they are
				// kept as statement text.
				if ((!str.startsWith("--")) && (!str.startsWith(delimiter))
						&& (str.length() > 0)) {
					sb.append(str + "\n");
				}

			}

			} finally {
				in.close();
			}

		} catch (Exception e) {
			isScriptExecuted = false;
			System.out.println(e.getMessage());
		}
		return isScriptExecuted;
	}

	// Runs the metadata and stored procedure scripts, then grants execute on
	// the procedure
	private boolean runDBScripts() {
		// Called only after validateUserInput, so appsdbtype is DB2 or ORACLE and con is set
		// before the shared steps below.
		String dbURL = null;
		Connection con = null;
		boolean connected = false;

		String metadata = null;
		String createproc = null;
		String metadatadelimiter = null;
		String procdelimiter = null;
		String setGrantsSQL = null;
		boolean scriptsRan = false;

		// Returns true only when both scripts and the grant ran without error. deployAndSync
		// looks only at this result.
		try {
			if ("DB2".equals(appsdbtype)) {

				logger.info("DB2 appsdbtype: " + appsdbtype);

				dbURL = "jdbc:db2://" + appsdbhost + ":" + appsdbport + "/"
						+ appsdbname;
				DriverManager.registerDriver(new com.ibm.db2.jcc.DB2Driver());

				String value = appsownerpasswd.replaceAll(".", "*");

				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsownername + " Password " + value);

				// The DB2 login uses the owner name, while the Oracle branch logs in with the
				// schema name.
				con = DriverManager.getConnection(dbURL, appsownername,
						appsownerpasswd);
				connected = true;

				metadata = deployFilesPath.toString() + File.separator
						+ "Deploy" + File.separator + "DBScripts"
						+ File.separator + "DB2" + File.separator + "metadata"
						+ File.separator + "Metadata.sql";
				createproc = deployFilesPath.toString() + File.separator
						+ "Deploy" + File.separator + "DBScripts"
						+ File.separator + "DB2" + File.separator + "Procedure"
						+ File.separator + "DB_SYSPROPERTIESU_UPDI.sql";
				// Both DB types use "/" to end metadata statements and "!" to end procedure
				// statements.
				metadatadelimiter = "/";
				procdelimiter = "!";

				Statement stmt = con.createStatement();
				// Only the last grantee group returned is kept. With no rows dbGroup stays null
				// and is joined into the GRANT text as the word null.
				ResultSet rs = stmt
						.executeQuery("SELECT DISTINCT GRANTEE FROM SYSCAT.TABAUTH WHERE GRANTOR NOT IN 'SYSIBM' AND GRANTEETYPE = 'G' AND GRANTEE NOT IN 'WBICGRP'");
				String dbGroup = null;
				while (rs.next()) {
					dbGroup = rs.getString(1);
				}
				setGrantsSQL = "Grant Execute On PROCEDURE DB_SYSPROPERTIESU_UPDI To group "
						+ dbGroup;
				logger.info("Set grants SQL stmt: " + setGrantsSQL);

			} else if ("ORACLE".equals(appsdbtype)) {

				logger.info("ORACLE appsdbtype: " + appsdbtype);

				dbURL = "jdbc:oracle:thin:@" + appsdbhost + ":" + appsdbport
						+ ":" + appsdbname;
				DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());

				String value = appsownerpasswd.replaceAll(".", "*");

				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsdbschemaname + " Password "
						+ value);

				con = DriverManager.getConnection(dbURL, appsdbschemaname,
						appsownerpasswd);
				connected = true;

				metadata = deployFilesPath.toString() + File.separator
						+ "Deploy" + File.separator + "DBScripts"
						+ File.separator + "Oracle" + File.separator
						+ "metadata" + File.separator + "Metadata.sql";
				createproc = deployFilesPath.toString() + File.separator
						+ "Deploy" + File.separator + "DBScripts"
						+ File.separator + "Oracle" + File.separator
						+ "Procedure" + File.separator
						+ "DB_SYSPROPERTIESU_UPDI.sql";
				metadatadelimiter = "/";
				procdelimiter = "!";

				// On Oracle the grant goes to the owner user instead of a group, and the procedure
				// name is not qualified with PROCEDURE.
				setGrantsSQL = "Grant Execute On DB_SYSPROPERTIESU_UPDI To "
						+ appsownername;
				logger.info("Set grants SQL stmt: " + setGrantsSQL);
			}

			logger.info("metadata sql file path: " + metadata);
			logger.info("createproc sql file path: " + createproc);
			logger.info("metadata sql delimiter: " + metadatadelimiter);
			logger.info("createproc sql delimiter: " + procdelimiter);

			Statement metadatastmt = con.createStatement();
			Statement createprocstmt = con.createStatement();

			// The order is strict: the procedure script runs only after the metadata script
			// succeeds, and the grant runs only after both. An exception from the grant goes to
			// the catch and returns false.
			if (executeDBScripts(metadata, metadatastmt, metadatadelimiter)) {
				logger.info("Metadata.sql ran successfully. Now execute the DB_SYSPROPERTIESU_UPDI.sql");

				if (executeDBScripts(createproc, createprocstmt, procdelimiter)) {
					logger.info("DB_SYSPROPERTIESU_UPDI.sql ran successfully. Now execute the set grants sql: "
							+ setGrantsSQL);
					Statement stmt = con.createStatement();
					stmt.executeUpdate(setGrantsSQL);
					scriptsRan = true;
				} else {
					logger.info("Failed to execute DB_SYSPROPERTIESU_UPDI.sql. "
							+ setGrantsSQL
							+ " SQL statement won't be executed");
				}

			} else {
				logger.info("Failed to execute Metadata.sql. DB_SYSPROPERTIESU_UPDI.sql will not be executed");
			}

			con.close();
			return scriptsRan;

		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
			return false;
		} finally {
			closeConnection(con);
		}
	}

	/**
	 * Sets the deployment flag row to '1' so the next isDeployed check reports the EAR as
	 * deployed. Failures are only logged, and the caller gets no result.
	 */
	private void updateDBProperty() {

		Connection con = null;
		String dbURL = null;
		boolean connected = false;

		try {

			if ("DB2".equals(appsdbtype)) {

				logger.info("DB2 appsdbtype: " + appsdbtype);

				dbURL = "jdbc:db2://" + appsdbhost + ":" + appsdbport + "/"
						+ appsdbname;
				DriverManager.registerDriver(new com.ibm.db2.jcc.DB2Driver());

				String value = appsownerpasswd.replaceAll(".", "*");

				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsownername + " Password " + value);

				con = DriverManager.getConnection(dbURL, appsownername,
						appsownerpasswd);
				connected = true;

			} else if ("ORACLE".equals(appsdbtype)) {

				logger.info("ORACLE appsdbtype: " + appsdbtype);

				dbURL = "jdbc:oracle:thin:@" + appsdbhost + ":" + appsdbport
						+ ":" + appsdbname;
				DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());

				String value = appsownerpasswd.replaceAll(".", "*");

				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsdbschemaname + " Password "
						+ value);

				con = DriverManager.getConnection(dbURL, appsdbschemaname,
						appsownerpasswd);
				connected = true;
			}

			// No commit is issued, so the update relies on the auto-commit mode that JDBC gives
			// new connections by default. It updates the row that isDeployed inserted earlier in
			// the run.
			String updateSQL = "update db_sysproperties set propvalue='1' where propname='bcg.updi.eardeploy'";
			logger.info("Update Query: " + updateSQL);
			Statement stmt1 = con.createStatement();
			stmt1.executeUpdate(updateSQL);

			con.close();

		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		} finally {
			closeConnection(con);
		}

	}

	/**
	 * The DB scripts must succeed before the EAR is deployed, and the flag is set to '1' only
	 * after a successful deployment: at once in simple mode, or after the node sync in dmgr mode.
	 */
	private void deployAndSync() {
		boolean deployEARFlg = false;
		if (appsdetailscorrect) {
			// Overwrites the flag, so a script failure stops the deployment below.
			appsdetailscorrect = runDBScripts();
		}
			
		if (appsdetailscorrect) {

			// Deploying the EAR
			if (deployEAR()) {
				System.out.println("Console EAR deployment: Success");
				logger.info("Console EAR deployment: Success");
				deployEARFlg = true;

				// A simple install has no nodes to sync, so the flag is updated right after
				// deployment.
				if ("simple".equalsIgnoreCase(hubInstallationMode)) {
					logger.info("Simple mode: Now updating the DB property to indicate EAR deployment is successful");
					updateDBProperty();
				}
			} else {
				System.out.println("Console EAR deployment: Failure");
				logger.info("Console EAR deployment: Failure");
				logger.info("Check the dmgr logs in debug mode located under bcghub-dmgr/wasND/Profiles/bcgdmgr/logs/bcgdmgr/ for failure details");
			}

			logger.info("Hub mode: " + hubInstallationMode);
			logger.info("Deployment status: " + deployEARFlg);
			// prerequisiteCheck allows only simple or dmgr, so this branch is the dmgr case, and
			// it runs only after a successful deployment.
			if (!"simple".equalsIgnoreCase(hubInstallationMode) && deployEARFlg) {
				if (SyncAllNodes()) {
					System.out.println("Sync All nodes: Success");
					logger.info("Sync All nodes: Success");

					logger.info("Now updating the DB property to indicate EAR deployment is successful");
					updateDBProperty();
				} else {
					System.out.println("Sync All nodes: Failure");
					logger.info("Sync All nodes: Failure");
				}
			}
		} else {
			logger.info("Failed to execute DB related changes. EAR will not be deployed");
		}
	}

	/**
	 * Checks run in order: non-empty fields, scripts on disk, a trial DB login, then the SOAP
	 * port. The connection only proves the credentials and is closed in finally.
	 */
	private boolean validateUserInput() {

		boolean validation = true;
		logger.info("Validating the user inputs");

		File db2_metadata = new File(deployFilesPath.toString()
				+ File.separator + "Deploy" + File.separator + "DBScripts"
				+ File.separator + "DB2" + File.separator + "metadata"
				+ File.separator + "Metadata.sql");
		File db2_createproc = new File(deployFilesPath.toString()
				+ File.separator + "Deploy" + File.separator + "DBScripts"
				+ File.separator + "DB2" + File.separator + "Procedure"
				+ File.separator + "DB_SYSPROPERTIESU_UPDI.sql");
		File orcl_metadata = new File(deployFilesPath.toString()
				+ File.separator + "Deploy" + File.separator + "DBScripts"
				+ File.separator + "Oracle" + File.separator + "metadata"
				+ File.separator + "Metadata.sql");
		File orcl_createproc = new File(deployFilesPath.toString()
				+ File.separator + "Deploy" + File.separator + "DBScripts"
				+ File.separator + "Oracle" + File.separator + "Procedure"
				+ File.separator + "DB_SYSPROPERTIESU_UPDI.sql");

		String dbURL = null;
		Connection con = null;
		boolean connected = false;

		try {
			// validate the inputs - 1
			if (!(appsdbhost.length() > 0 && appsdbport.length() > 0
					&& appsdbname.length() > 0
					&& appsownername.length() > 0 && appsownerpasswd.length() > 0)) {

				logger.info("Invalid user input. The required user inputs were not specified");
				validation = false;
				return validation;
			}

			// Needed because the Oracle connection logs in as the schema name.
			if ("ORACLE".equals(appsdbtype)) {
				if (!(appsdbschemaname.length() > 0)) {
					logger.info("Invalid user input. Apps DB schema name was not specified");
					validation = false;
					return validation;
				}
			}

			// - 2
			if ("DB2".equals(appsdbtype)) {
				// Missing scripts mark the result false but the DB login is still tried, so the
				// log also shows whether the credentials work.
				if (!(db2_metadata.exists() && db2_createproc.exists())) {
					logger.info("DB2 Deployment scripts are missing. Check if all the scripts are present under updivalidation/Deploy/DBScripts");
					validation = false;
				}

				logger.info("DB2 appsdbtype: " + appsdbtype);

				dbURL = "jdbc:db2://" + appsdbhost + ":" + appsdbport + "/"
						+ appsdbname;
				DriverManager.registerDriver(new com.ibm.db2.jcc.DB2Driver());

				String value = appsownerpasswd.replaceAll(".", "*");

				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsownername + " Password " + value);

				con = DriverManager.getConnection(dbURL, appsownername,
						appsownerpasswd);
				connected = true;
			} else if ("ORACLE".equals(appsdbtype)) {
				if (!(orcl_metadata.exists() && orcl_createproc.exists())) {
					logger.info("ORACLE Deployment scripts are missing. Check if all the scripts are present under updivalidation/Deploy/DBScripts");
					validation = false;
				}

				logger.info("ORACLE appsdbtype: " + appsdbtype);

				dbURL = "jdbc:oracle:thin:@" + appsdbhost + ":" + appsdbport
						+ ":" + appsdbname;
				DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());

				String value = appsownerpasswd.replaceAll(".", "*");

				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsdbschemaname + " Password "
						+ value);

				con = DriverManager.getConnection(dbURL, appsdbschemaname,
						appsownerpasswd);
				connected = true;

			} else {
				logger.info("Invalid DB type: "
						+ appsdbtype
						+ ". Valid DB types are DB2/ORACLE");
				appsdetailscorrect = false;
				validation = false;
			}

			// The SOAP port is verified only when every DB check passed; the trial connection is
			// still open during this call.
			if(appsdetailscorrect && validation){
				validation = verifySoapPort();
			}
			

		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
			validation = false;
		} finally {
			closeConnection(con);
		}

		// Not reached on the early returns above, so the connection message appears only after a
		// login was actually attempted.
		if (!connected) {
			logger.info("Failure while connecting to DB. Check DB credentials");
			validation = false;
		}

		return validation;
	}

	/**
	 * The SOAP port is asked for only when a valid DB type was given.
	 */
	private void getUserInput() {
		getDBDetails();
		if (appsdetailscorrect) {
			getDMGRPortFromUsr();
		}
	}

	/**
	 * Uses UpdateEarAPI rather than the InstallEarAPI that deployEAR uses, and treats an exitCode
	 * of 0 after init as a valid port. On success it also sets soapPortValid.
	 */
	private boolean verifySoapPort() {
		boolean flg = false;

		UpdateEarAPI jmxClient = new UpdateEarAPI(host, SOAPPort);
		jmxClient.init(hubInstalledLocationPath.toString(), profileName);
		logger.info("jmxClient.exitCode: " + jmxClient.exitCode);
		if (jmxClient.exitCode != 0) {
			logger.info("Invalid SOAP Port");
			flg = false;
			return flg;
		}
		
		soapPortValid = true;

		flg = true;
		return flg;

	}

	/**
	 * Returns true only when the flag row's value is '1'. Any exception gives false, and main then
	 * goes on to deploy.
	 */
	private boolean isDeployed() {
		boolean isDeployedFlg = false;
		String dbURL = null;
		Connection con = null;
		boolean connected = false;
		String insertQuery = null;
		String selectQuery = null;
		String propVal = null;

		try {
			if ("DB2".equals(appsdbtype)) {

				logger.info("DB2 appsdbtype: " + appsdbtype);

				dbURL = "jdbc:db2://" + appsdbhost + ":" + appsdbport + "/"
						+ appsdbname;
				DriverManager.registerDriver(new com.ibm.db2.jcc.DB2Driver());

				String value = appsownerpasswd.replaceAll(".", "*");

				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsownername + " Password " + value);

				con = DriverManager.getConnection(dbURL, appsownername,
						appsownerpasswd);
				connected = true;

				// The NOT EXISTS guard makes the seed insert add the row with '0' only once across
				// runs. DB2 selects the constants from the one-row SYSIBM.SYSDUMMY1, while Oracle
				// uses DUAL and takes the row id from db_sysproperties_seq.
				insertQuery = "INSERT INTO db_sysproperties(PROPNAME, PROPVALUE, RESOURCEKEY) SELECT 'bcg.updi.eardeploy', '0', 'bcg.updi.eardeploy' FROM SYSIBM.SYSDUMMY1 WHERE NOT EXISTS (SELECT 'x' FROM db_sysproperties WHERE PROPNAME = 'bcg.updi.eardeploy')";

			} else if ("ORACLE".equals(appsdbtype)) {

				logger.info("ORACLE appsdbtype: " + appsdbtype);

				dbURL = "jdbc:oracle:thin:@" + appsdbhost + ":" + appsdbport
						+ ":" + appsdbname;
				DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());

				String value = appsownerpasswd.replaceAll(".", "*");

				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsdbschemaname + " Password "
						+ value);

				con = DriverManager.getConnection(dbURL, appsdbschemaname,
						appsownerpasswd);
				connected = true;

				insertQuery = "INSERT INTO db_sysproperties(SYSPROPID, PROPNAME, PROPVALUE, RESOURCEKEY) SELECT db_sysproperties_seq.NEXTVAL, 'bcg.updi.eardeploy', '0', 'bcg.updi.eardeploy' FROM DUAL WHERE NOT EXISTS (SELECT 'x' FROM db_sysproperties WHERE PROPNAME = 'bcg.updi.eardeploy')";
			}

			logger.info("Insert Query: " + insertQuery);

			Statement stmt1 = con.createStatement();
			stmt1.executeUpdate(insertQuery);

			selectQuery = "Select propvalue from db_sysproperties where propname='bcg.updi.eardeploy'";
			logger.info("Select Query: " + selectQuery);
			Statement stmt2 = con.createStatement();
			ResultSet rs2 = stmt2.executeQuery(selectQuery);

			// If several rows match, the last value read decides.
			while (rs2.next()) {
				propVal = rs2.getString(1);
				logger.info("PROPVALUE: " + propVal);
			}
			if ("1".equals(propVal)) {
				isDeployedFlg = true;
			}

			logger.info("Deployed: " + isDeployedFlg);
			con.close();

			return isDeployedFlg;
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
			isDeployedFlg = false;
		} finally {
			closeConnection(con);
		}
		return isDeployedFlg;
	}
	
	/**
	 * Every check runs even after one fails, so the log lists each problem. As a side effect it
	 * sets EARFile, which deployEAR relies on.
	 */
	private boolean prerequisiteCheck() {
		boolean prereqFlag = true;
		logger.info("Performing a pre-requisite check");
		
		if (!("simple".equalsIgnoreCase(hubInstallationMode) || "dmgr".equalsIgnoreCase(hubInstallationMode))) {
			logger.info("hub install mode is : "+hubInstallationMode);
			logger.info("DEPLOY mode must be used in bcghub-simple/bcghub-dmgr install location");
			System.out.println("DEPLOY mode must be used in bcghub-simple/bcghub-dmgr install location");
			prereqFlag = false;
		} 
		
		File deployDir = null; 
	
		deployDir = new File(deployFilesPath.toString()	+ File.separator + "Deploy");
		if(!deployDir.exists()) {
			logger.info("The Deploy directory path ("+deployDir+") does not exist");
			prereqFlag = false;
		}
		
		EARFile = new File(deployFilesPath.toString()
				+ File.separator + "Deploy" + File.separator + "BCGConsole.ear");
		logger.info("EAR File path: "+EARFile.toString());
		if (!EARFile.exists()) {
			logger.info("BCGConsole.ear file does not exist in the path: " + EARFile);
			prereqFlag = false;
		}
		return prereqFlag;
	}

	
	
	/**
	 * readBCGSetupCmdLine must run first because prerequisiteCheck and both JMX clients use the
	 * install mode and profile name it sets.
	 */
	public static void main(String[] args) {
		WPGEarUpdate earUpdate = new WPGEarUpdate();

		earUpdate.readBCGSetupCmdLine();
	
		if(earUpdate.prerequisiteCheck()) {
			earUpdate.getUserInput();
			if(earUpdate.validateUserInput()) {
				if (!earUpdate.isDeployed()) {
					earUpdate.deployAndSync();
				} else {
					System.out.println("EAR is already deployed");
				}
			} else {
				logger.info("User input validation failed");
				System.out.println("User input validation failed. Check the log file(<installed-location>/updivalidation/UPDISetup.log) for more details");
			}
		} else {
			logger.info("Pre-requisite check failed");
			System.out.println("Pre-requisite check failed. Check the log file(<installed-location>/updivalidation/UPDISetup.log) for more details");
		}

	}

}
