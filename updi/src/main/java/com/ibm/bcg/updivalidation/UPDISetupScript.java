/*
 * Sets up and checks an update-installer area for a hub installation, driven from the command line
 * with a mode word and a shared CFS path. In CONFIG mode it asks for the database type, reads the
 * hub's bcgSetupCmdLine script for the WAS home, install mode and profile, and checks
 * prerequisites. It then copies client JARs into CFS/UPDI, unzips the UPDI archive into the hub
 * directory and copies the JARs into the extracted install and uninstall lib folders. In VERIFY
 * mode it reads the locale-specific bcgupdate response file into instance fields and checks that
 * required values are present and that the lib folders hold their JARs. It then tests those values
 * against the apps and MAS databases, the SOAP port, node names and the product version. Every
 * check writes one of ten static status flags, all starting true, and main combines them into the
 * final result, so a check that never runs counts as passed.
 */
package com.ibm.bcg.updivalidation;

import com.ibm.db2.jcc.DB2Driver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.jdbc.driver.OracleDriver;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Single class holding both run modes; main creates one instance, and its fields are filled by the
 * reader methods before any copy or verify method uses them.
 */
public class UPDISetupScript {

	// Path of CFS location containing ZIP's, JARs's etc.
	private File CFSFile;
	/**
	 * Looked up directly under CFS/UPDI; its presence is required in VERIFY mode only once the nif
	 * folder already exists in the hub.
	 */
	private String UPDIPropertiesFile = "updi.properties";
	/**
	 * Filled in main from getWASAdminClientJARFileName, and only when the hub is neither an apps
	 * nor a MAS node; otherwise it stays null and any path built from it ends in the text "null".
	 */
	private String adminClientJAR = null;
	/**
	 * Both DB2 driver JAR names are taken from HUB_HOME/lib when copying to CFS, and are used
	 * again for the copies into the UPDI lib folders.
	 */
	private String db2jccJAR = "db2jcc.jar";
	private String db2jccLicenseJAR = "db2jcc_license_cu.jar";
	/**
	 * Set as a side effect of getOJDBCFileName by copyJARSToUPDIDir and validateConfigPrereq; null
	 * while no Oracle JAR has been searched for or none was found.
	 */
	private String ojdbcJAR = null;
	/**
	 * Product descriptor read by verifyProductVersion from properties/version under the hub
	 * directory.
	 */
	private String WPGProductName = "WPG.product";
	/**
	 * Bundle whose resolved locale picks the response file name suffix in validateVerifyPrereq.
	 */
	private static final String S_RESOURCE_BUNDLE_NAME = "com.ibm.bcg.updi.install.util.resourcebundle.WPGUPDIResourceBundle";
	/**
	 * The hub root is taken as the parent of the working directory, so the tool must be started
	 * from a folder one level below it; started from /opt/hub/updivalidation this gives /opt/hub,
	 * and every hub path in the class is built from it.
	 */
	private File hubInstalledLocationPath = new File((System.getProperty("user.dir"))).getParentFile();
	/**
	 * Set only by readBCGSetupCmdLine; while null, paths built from it start with "null" and the
	 * directory lookups under it fail.
	 */
	private File wasHomePath;
	/**
	 * Expected to be "simple" or "dmgr", always compared ignoring case; it stays null on apps and
	 * MAS nodes, and then every mode-gated step is skipped.
	 */
	private String hubInstallationMode = null;
	/**
	 * Filled by readUPDIProperties with one entry per non-comment line of updi.properties.
	 */
	private HashMap<String, String> updiProperties = new HashMap<String, String>();

	/**
	 * Becomes true in setUpUPDI when the nif folder is already there and no extraction is done.
	 */
	boolean isUPDISetup = false;
	private boolean updiPropsEmpty = false;

	// Response file properties
	private String appsdbhost = null;
	private String appsdbport = null;
	private String appsdbname = null;
	private String appsownername = null;
	private String appsownerpasswd = null;
	/**
	 * Holds the console answer in CONFIG mode and the response file value in VERIFY mode; the
	 * verify methods compare it exactly with "DB2" or "ORACLE", while the copy steps ignore case.
	 */
	private String appsdbtype = null;
	private String appsdbschemaname = null;

	private String masdbhost = null;
	private String masdbport = null;
	private String masdbname = null;
	private String masownername = null;
	private String masownerpassword = null;
	private String masdbschemaname = null;
	private String location = null;
	private String groupName = null;
	private String SPort = null;
	private String profileName = null;
	private String nodeName = null;
	/**
	 * Accepted by verifyingRunSQLFilesValue only as exactly "YES" or "NO".
	 */
	private String runSQLFiles = null;

	/**
	 * The status flags are static and start true; each verify method sets only its own pair, so a
	 * check skipped by verifyProperties leaves its flag true and passes the final test in main.
	 * For example, on a simple hub the MAS check is skipped and masDBStatus stays true.
	 */
	private static boolean appsDBStatus = true;
	private static boolean appsDBSchemaStatus = true;
	private static boolean masDBStatus = true;
	private static boolean masDBSchemaStatus = true;
	private static boolean prodLocStatus = true;
	private static boolean soapPortStatus = true;
	private static boolean grpStatus = true;
	private static boolean productVerStatus = true;
	private static boolean nodeNameStatus = true;
	private static boolean runSQLFilesStatus = true;
	static final String LOG_PROPERTIES_FILE = "log4j.properties"; //Name of the log4j properties file
	/**
	 * Named after this class so it picks up the levels and appenders set in log4j.properties.
	 */
	private static final Logger logger = Logger.getLogger(UPDISetupScript.class.getName());

	public UPDISetupScript() 
	{
		try 
		{
			// Logging is configured first so every later step's messages reach the configured
			// appenders; a failure is only logged and construction still completes.
			initializeLogger();
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/**
	 * Method to initialize logger
	 */
	private void initializeLogger() {
		Properties logProperties = new Properties();

		try {
			// Example: with the hub root at /opt/hub the file read is
			// /opt/hub/updivalidation/log4j.properties, the folder the tool is expected to run
			// from.
			logProperties.load(new FileInputStream(hubInstalledLocationPath.toString() + File.separator + "updivalidation" + File.separator + LOG_PROPERTIES_FILE));
			PropertyConfigurator.configure(logProperties);
			logger.info("Logging initialized.");
			logger.info("Log4jProperties: " + hubInstalledLocationPath.toString() + File.separator + "updivalidation" + File.separator + LOG_PROPERTIES_FILE);
		} 

		catch(Exception e)
		{
			// A missing or unreadable file is only logged, and the run goes on with log4j's
			// existing configuration.
			logger.info(getExceptionMessage(e));
		}
	}

	/**
	 * Method to get user readable and detailed exception message.
	 * @param err
	 * @return
	 */
	private String getExceptionMessage(Exception err)
	{
		// Only the top stack frame is reported, the point where the exception was thrown; the
		// method relies on the trace holding at least one element.
		StackTraceElement[] elements =  err.getStackTrace();
		String className = elements[0].getClassName();
		String methodName = elements[0].getMethodName();
		int lineNumber = elements[0].getLineNumber();

		// Produces text like "Error: <date> main some.Class.method() at line: 42: message", with
		// err.getMessage() possibly printing as "null".
		String errMsg =  "Error: " +
				new Date() + " " + Thread.currentThread().getName() + " " +
				className + "." + methodName + "() at line: " + lineNumber + ": " + err.getMessage() ;

		return errMsg;
	}

	/**
	 * This method gets CFS path and initializes the CFSFile variable.
	 * @param cfsPath
	 */
	private void getCFSPath(String cfsPath) {
		// Every CFS lookup goes through this folder; for cfsPath "/shared/cfs" it becomes
		// "/shared/cfs/UPDI".
		CFSFile = new File(cfsPath + File.separator + "UPDI");
		logger.info("CFS Path: " + CFSFile.toString());
	}

	/**
	 * This method will copy file from given source file path to destination file path.
	 * @param sourceFile
	 * @param destFile
	 * @throws IOException
	 */
	public static void fileCopy(File sourceFile, File destFile) throws IOException {
		// Called for every JAR copy in the class; an IOException goes to the caller, which logs it
		// and abandons the rest of its own work.
		logger.info("File copy > Source file : " + sourceFile.toString() + "; Destination file : " + destFile.toString());

		// Makes the target file before it is opened; opening a FileOutputStream on an existing
		// file truncates it anyway, so an old copy is overwritten.
		if(!destFile.exists()) {
			destFile.createNewFile();
		}
		FileChannel source = null;
		FileChannel destination = null;
		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			// Copies the whole source in one channel transfer starting at position zero of the
			// destination.
			destination.transferFrom(source, 0, source.size());
		}
		finally {
			if(source != null) {
				source.close();
			}
			if(destination != null) {
				destination.close();
			}
		}
	}

	/**
	 * Method to get bcgsetupCmdLine
	 */
	private String getBCGSetupCmdLineFileName()
	{
		// Returns the name of a regular file in HUB_HOME/bin whose name starts with
		// "bcgSetupCmdLine", for example a .sh or .bat variant; if the bin folder is missing,
		// listFiles gives null, the loop throws, and the empty string is returned.
		String bcgSetupCmdLine = "";
		try 
		{
			File hubBinDir = new File(hubInstalledLocationPath.toString() + File.separator + "bin");
			File[] hubBinElements  = hubBinDir.listFiles();
			// The order of listFiles is not defined, so when several files match, any one of them
			// may be the one returned.
			for(int i = 0; i < hubBinElements.length; i++)
			{
				if(hubBinElements[i].isFile())
				{
					bcgSetupCmdLine = hubBinElements[i].getName();
					if(bcgSetupCmdLine.startsWith("bcgSetupCmdLine"))
					{
						return bcgSetupCmdLine;
					}
				}
			}
		}catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
		return bcgSetupCmdLine;
	}

	/**
	 * This method reads the WAS home, installation mode and profile name from bcgSetupCmdLine file.
	 */

	private void readBCGSetupCmdLine() {
		// The file name comes from the bin listing, so the same reader handles whichever script
		// variant is present.
		String bcgSetupCmdLine = getBCGSetupCmdLineFileName();
		File bcgSetupCmdLinePath = new File(hubInstalledLocationPath.toString() + File.separator + "bin"  + File.separator + bcgSetupCmdLine);
		String inLine = null;
		String tmpStr = null;
		logger.info("Inside readBCGSetupCmdLine, Hub Installed Location : " + hubInstalledLocationPath);
		logger.info("Inside readBCGSetupCmdLine, bcgSetupCmdLine Location : " + bcgSetupCmdLine);
		try {
			if(bcgSetupCmdLinePath.exists()) {
				FileReader fr = new FileReader(bcgSetupCmdLinePath);
				BufferedReader br = new BufferedReader(fr);
				while ((inLine = br.readLine()) != null) {
					// split("=")[1] keeps the text between the first and second '='; for
					// BCGHUB_WAS_HOME="/opt/was" the value is "\"/opt/was\"", and stripping the
					// quotes leaves /opt/was. A matching line with nothing after '=' throws, which
					// ends the read.
					if ((inLine.contains("BCGHUB_WAS_HOME="))) {
						tmpStr =  inLine.split("=")[1];
						tmpStr = stripLeadingAndTrailingQuotes(tmpStr);
						wasHomePath = new File(tmpStr);
						logger.info("WAS Home path: " + wasHomePath);		
					}
					// Unlike the WAS home, this value is not stripped of quotes, so it must appear
					// unquoted for the "simple" and "dmgr" tests below to match.
					if((inLine.contains("BCG_INSTALL_MODE="))) {
						hubInstallationMode = inLine.split("=")[1];
						logger.info("Hub Installation mode: " + hubInstallationMode);		
					}
					// The profile lines are only recognised once the mode is known, so in the file
					// BCG_INSTALL_MODE must come before SimpleProfile or DMGRProfile.
					if(("simple".equalsIgnoreCase(hubInstallationMode)) && (inLine.contains("SimpleProfile="))) {
						profileName = inLine.split("=")[1];
					}
					if(("dmgr".equalsIgnoreCase(hubInstallationMode)) && (inLine.contains("DMGRProfile="))) {
						profileName = inLine.split("=")[1];
					}
					// Logs the current profile name after every line read, including null before a
					// profile line has been seen.
					logger.info("Profile Name: " + profileName);
				}
				// The readers are closed only on a normal finish; when a line throws, the
				// exception goes to the catch below without reaching them.
				br.close();
				fr.close();
			}
			else {
				logger.info("Error: The bcgSetupCmdLine file does not exist in the bin directory");
			}
		}
		catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/**
	 * This method gets AdminClient WAS JAR file name from WAS_HOME/runtimes.
	 */

	private String getWASAdminClientJARFileName() {
		// Scans WAS_HOME/runtimes for files starting with "com.ibm.ws.admin.client" and returns
		// the last match, or null when there is none.
		String wasAdminClientWASJARFileName = null;
		int fCount = 0;
		// With wasHomePath null this becomes "null/runtimes", listFiles returns null, the loop
		// throws, and the catch leaves the result null.
		File wasAdminClientJARPath = new File(wasHomePath + File.separator + "runtimes");
		logger.info("Getting WAS admin client jar file name");
		logger.info("WAS admin client JAR path: " + wasAdminClientJARPath);
		try {
			File[] WASElements = wasAdminClientJARPath.listFiles();
			for(int i = 0; i < WASElements.length; i++) {
				if(WASElements[i].isFile() && WASElements[i].getName().startsWith("com.ibm.ws.admin.client")) {
					wasAdminClientWASJARFileName = WASElements[i].getName();
					fCount++;
				}
			}
			// fCount is only logged; several matches do not stop the method from returning one of
			// them.
			logger.info("WAS admin client JAR file name: " + wasAdminClientWASJARFileName + ", no. of was admin client jar files: " + fCount );
			if(fCount == 0){
				logger.info("Error: Unable to find WAS admin client jar file under: " + wasAdminClientJARPath );
			}
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
		return wasAdminClientWASJARFileName;
	}

	/**
	 * This method gets AdminClient WAS JAR file name from CFS directory.
	 */

	private String getCFSWASAdminClientJARFileName() {
		// Same search as getWASAdminClientJARFileName but in the CFS/UPDI folder, so VERIFY-time
		// copies use the JAR placed there in CONFIG mode.
		String wasAdminClientWASJARFileName = null;
		int fCount = 0;
		File wasAdminClientJARPath = new File(CFSFile.toString());
		logger.info("Getting WAS admin client jar file name");
		logger.info("WAS admin client JAR path: " + wasAdminClientJARPath);
		try {
			File[] WASElements = wasAdminClientJARPath.listFiles();
			for(int i = 0; i < WASElements.length; i++) {
				if(WASElements[i].isFile() && WASElements[i].getName().startsWith("com.ibm.ws.admin.client")) {
					wasAdminClientWASJARFileName = WASElements[i].getName();
					fCount++;
				}
			}
			logger.info("WAS admin client JAR file name: " + wasAdminClientWASJARFileName + ", no. of was admin client jar files: " + fCount );
			if(fCount == 0){
				logger.info("Error: Unable to find WAS admin client jar file under: " + wasAdminClientJARPath );
			}
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
		return wasAdminClientWASJARFileName;
	}

	/*
	 * This method copies WAS JAR to CFS location.
	 */

	private void copyWASJAR() {
		// Copies the admin client JAR from WAS_HOME/runtimes to CFS/UPDI; an existing CFS copy is
		// kept, so it is only overwritten by deleting it by hand.
		try {
			File wasAdminClientJARPath = new File(wasHomePath + File.separator + "runtimes" + File.separator + adminClientJAR);
			File CFSWASJARPath = new File(CFSFile.toString() + File.separator + adminClientJAR);
			if(!CFSWASJARPath.exists()) {
				logger.info("Copying WAS JAR to CFS");
				fileCopy(wasAdminClientJARPath, CFSWASJARPath);
				logger.info("The com.ibm.ws.admin.client_6.1.0.jar is copied to CFS");
			}
		}
		catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/*
	 * This method copies DB2 JARs from HUB_HOME/lib to CFS location.
	 */

	private void copyDB2JARS() {
		// The DB2 driver and license JARs are read from HUB_HOME/lib; each is copied only if
		// CFS/UPDI does not already hold a file of that name.
		File db2jccJARPath = new File(hubInstalledLocationPath.toString() +  File.separator + "lib" + File.separator + db2jccJAR);
		File db2jccLicenseJARPath = new File(hubInstalledLocationPath.toString() +  File.separator + "lib" + File.separator + db2jccLicenseJAR);
		try {
			File CFSDB2JCCPath = new File(CFSFile.toString() + File.separator + db2jccJAR);
			if(!CFSDB2JCCPath.exists()) {
				fileCopy(db2jccJARPath, CFSDB2JCCPath);
				logger.info("The " + db2jccJAR + " is copied to CFS");
			}

			// The license JAR is checked and copied on its own, so a run that copied only the
			// driver can finish the job later.
			File CFSDB2JCCLicensePath = new File(CFSFile.toString() + File.separator + db2jccLicenseJAR);
			if(!CFSDB2JCCLicensePath.exists()) {
				fileCopy(db2jccLicenseJARPath , CFSDB2JCCLicensePath);
				logger.info("The " + db2jccLicenseJAR + " is copied to CFS");
			}
		}
		catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/*
	 * This method validates the nodes and then invokes the methods to copy JARs to CFS.
	 */

	private void copyJARSToCFS() {
		// Only simple and dmgr hubs copy to CFS; apps and MAS nodes leave the mode null and take
		// the else branch.
		if(("simple".equalsIgnoreCase(hubInstallationMode) || "dmgr".equalsIgnoreCase(hubInstallationMode))) {
			copyWASJAR();
			// The DB2 JARs are skipped for Oracle, which instead relies on an ojdbc JAR that is
			// placed in CFS/UPDI.
			if("db2".equalsIgnoreCase(appsdbtype)) {
				copyDB2JARS();
			}
		}
		else {
			logger.info("The JARS are copied to CFS only if the hub installation mode is simple or dmgr");
		}
	}

	/*
	 * This method extracts ZIP files.
	 */

	private void extractZIP(File sourceZipFile) {
		// Unpacks every entry of the given archive into the hub root, keeping the folder structure
		// the entries carry.
		String extractTo = hubInstalledLocationPath.toString();
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(sourceZipFile.toString()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			ZipEntry entry = null;
			logger.info("unzipping to dir =" + extractTo);
			// The canonical target path is computed once and each entry's resolved path is
			// compared with it.
			String extractToCanonical = new File(extractTo).getCanonicalPath();
			while ((entry = zis.getNextEntry()) != null) {
				logger.info("Zip extraction started");
				File newfile = new File(extractTo, entry.getName());
				String newfileCanonical = newfile.getCanonicalPath();
				// An entry must resolve to the target itself or below it; with target /opt/hub,
				// "../etc/x" resolves to /opt/etc/x and is refused, and the appended separator
				// also refuses /opt/hubx/a, so the rest of the archive is not extracted.
				if (!newfileCanonical.equals(extractToCanonical)
						&& !newfileCanonical.startsWith(extractToCanonical.endsWith(File.separator) ? extractToCanonical : extractToCanonical + File.separator)) {
					throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
				}
				if (!entry.isDirectory()) {
					// An entry can come before any entry for its folder, so missing parent folders
					// are made before the file is written.
					if(!newfile.getParentFile().exists())
					{
						newfile.getParentFile().mkdirs();
					}
					int data = 0;
					FileOutputStream fos = new FileOutputStream(newfile);
					// ZipInputStream.read returns -1 at the end of the current entry, not the
					// archive, so this copies exactly one entry's bytes.
					while ((data = zis.read()) != -1) {
						fos.write(data);
					}
					fos.close();
				} else {
					newfile.mkdirs();
				}
				// closeEntry moves past any unread data so getNextEntry starts at the next header.
				zis.closeEntry();
			}
			logger.info("Zip extraction done");
			zis.close();
		} catch (IOException e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/*
	 * This method triggers the ZIP extraction.
	 */

	private void extractUPDIToHubLocation() {
		// listFiles throws inside the try if CFS/UPDI is missing, and the catch logs it.
		File[] list = CFSFile.listFiles();
		File UPDIZipFilePath = new File(CFSFile.toString());
		logger.info("Extracting UPDI Files to Hub/Node location(this may take some time)");
		try {
			for(int i=0; i<list.length; i++)
			{
				// Every file named UPDI*.zip is looked at and the last one in listing order wins;
				// for a folder holding UPDI_pack.zip that file is extracted.
				if(list[i].getName().startsWith("UPDI") && list[i].getName().endsWith(".zip"))
				{
					UPDIZipFilePath = new File(CFSFile.toString() + File.separator + list[i].getName());
				}
			}
			logger.info("UPDI zip Path: " + UPDIZipFilePath );
			// The default path is the CFS folder itself, which fails the "zip" suffix test, so
			// this branch is taken only when a matching archive was found.
			if(UPDIZipFilePath.exists() && UPDIZipFilePath.toString().endsWith("zip")) {
				extractZIP(UPDIZipFilePath);
				logger.info("UPDI Files are extracted to Hub/Node location");
			}
			else {					
				logger.info("Error: UPDI zip does not exist under CFS");
			}
		}
		catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/*
	 * This method gets the ojdbc/classes file name from the given location.
	 */

	private String getOJDBCFileName(String OJDBCLoc) {
		// Looks for a regular file named ojdbc* or classes* and returns the last match, or null if
		// none; the caller then builds a path ending in "null", which fails its exists test.
		String ojdbcJARFileName = null;
		int fCount = 0;
		File UPDICFSPath = new File(OJDBCLoc);
		logger.info("Getting OJDBC File name");
		try {
			File[] UPDICFSPathElements = UPDICFSPath.listFiles();
			for(int i = 0; i < UPDICFSPathElements.length; i++) {
				if((UPDICFSPathElements[i].isFile()) && ((UPDICFSPathElements[i].getName().startsWith("ojdbc")) || UPDICFSPathElements[i].getName().startsWith("classes"))) {
					ojdbcJARFileName = UPDICFSPathElements[i].getName();
					fCount++;
				}
			}
			logger.info("OJDBC JAR file name: " + ojdbcJARFileName + ", no. of ojdbc jar/classes files: " + fCount);
			// Zero or several matches are logged as errors, but the method still returns whichever
			// name it found last.
			if((fCount == 0) || (fCount > 1)){
				logger.info("Error: Unable to find OJDBC jar file. Either no ojdbc jar file exists or more than one ojdbc jar file exists in the CFS");
			}
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
		return ojdbcJARFileName;
	}

	/*
	 * This method copies required JAR files from CFS to UPDI location.
	 */

	private void copyJARSToUPDIDir() {
		try {
			// The admin client JAR name is rediscovered in CFS/UPDI rather than taken from the
			// adminClientJAR field, so this step also works when main never filled the field.
			String cfsAdminClientJarName = getCFSWASAdminClientJARFileName();
			File db2jccJARFile = new File(CFSFile.toString() + File.separator + db2jccJAR);
			File db2jccLicenseJARFile = new File(CFSFile.toString() + File.separator + db2jccLicenseJAR);
			File adminClientJARFile = new File(CFSFile.toString() + File.separator + cfsAdminClientJarName);
			// Both lib folders come out of the extracted archive, so this method must run after
			// extractUPDIToHubLocation, as setUpUPDI does.
			File UPDINifUpdateInstallLib = new File(hubInstalledLocationPath.toString() + File.separator + "properties" + File.separator + "version" + 
					File.separator + "nif" + File.separator + "update" + File.separator + "config" + File.separator + "install" + File.separator + "lib");
			File UPDINifUpdateUninstallLib = new File(hubInstalledLocationPath.toString() + File.separator + "properties" + File.separator + "version" + 
					File.separator + "nif" + File.separator + "update" + File.separator + "config" + File.separator + "uninstall" + File.separator + "lib");
			if("db2".equalsIgnoreCase(appsdbtype)) {
				// All four paths must exist before anything is copied; if one is missing, neither
				// DB2 JAR reaches either folder.
				if (db2jccJARFile.exists() && db2jccLicenseJARFile.exists() && UPDINifUpdateInstallLib.exists() && UPDINifUpdateUninstallLib.exists()) {
					logger.info("Copying db2 JARS from CFS to UPDI location");
					File toLocation = new File(UPDINifUpdateInstallLib.toString() + File.separator + db2jccJAR);
					fileCopy(db2jccJARFile, toLocation);
					toLocation = new File(UPDINifUpdateInstallLib.toString() + File.separator + db2jccLicenseJAR);
					fileCopy(db2jccLicenseJARFile, toLocation);
					toLocation = new File(UPDINifUpdateUninstallLib.toString() + File.separator + db2jccJAR);
					fileCopy(db2jccJARFile, toLocation);
					toLocation = new File(UPDINifUpdateUninstallLib.toString() + File.separator + db2jccLicenseJAR);
					fileCopy(db2jccLicenseJARFile, toLocation);
					logger.info("The db2jccJAR, db2jccLicenseJAR files are copied to UPDI location");
				}
				else {
					logger.info("Error for DB2 db users: The db2jccJAR, db2jccLicenseJAR files do not exist in the CFS directory or the UPDI is not extracted");										
				}
			}
			else {
				logger.info("DB Type is not DB2, hence not copying DB2 jars");
			}

			logger.info(adminClientJARFile + ", adminClientJARFile.exists(): " + adminClientJARFile.exists());
			logger.info(UPDINifUpdateInstallLib + ", UPDINifUpdateInstallLib.exists(): " + UPDINifUpdateInstallLib.exists());
			logger.info(UPDINifUpdateUninstallLib + " UPDINifUpdateUninstallLib.exists(): " + UPDINifUpdateUninstallLib.exists());

			// The admin client JAR is copied for every database type into both the install and the
			// uninstall lib folders.
			if (adminClientJARFile.exists() && UPDINifUpdateInstallLib.exists() && UPDINifUpdateUninstallLib.exists()) {
				logger.info("Copying admin client JAR from CFS to UPDI location");
				File toLocation = new File(UPDINifUpdateInstallLib.toString() + File.separator + cfsAdminClientJarName);
				fileCopy(adminClientJARFile, toLocation);
				toLocation = new File(UPDINifUpdateUninstallLib.toString() + File.separator + cfsAdminClientJarName);
				fileCopy(adminClientJARFile, toLocation);
				logger.info("The adminClientJAR file is copied to UPDI location");
			}
			else {
				logger.info("Error: adminClientJAR do not exist in the CFS directory or the UPDI is not extracted");
			}

			String dbType = appsdbtype;
			logger.info("Checking if DB Type is Oracle to copy ojdbc JAR; DBType : " + dbType);
			// Oracle is matched ignoring case here, unlike the exact "ORACLE" used by the verify
			// methods.
			if("Oracle".equalsIgnoreCase(dbType)) {
				// The ojdbc file name is stored in the field and reused for both target folders.
				ojdbcJAR = getOJDBCFileName(CFSFile.toString());
				File ojdbcJARFile = new File(CFSFile.toString() + File.separator + ojdbcJAR);
				logger.info("OJDBC JAR File path: "+ ojdbcJARFile);
				if ((ojdbcJARFile.exists()) && (UPDINifUpdateInstallLib.exists()) && (UPDINifUpdateUninstallLib.exists())) {
					File toLocation = new File(UPDINifUpdateInstallLib.toString() + File.separator + ojdbcJAR);
					fileCopy(ojdbcJARFile, toLocation);
					toLocation = new File(UPDINifUpdateUninstallLib.toString() + File.separator + ojdbcJAR);
					fileCopy(ojdbcJARFile, toLocation);
					logger.info("The ojdbcJAR file is copied to UPDI location");
				}
				else {
					logger.info("Error: The ojdbcJAR does not exist in the CFS directory");										
				}
			}
		}
		catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/*
	 * This method reads UPDI Properties file.
	 */

	private void readUPDIProperties() {
		// Reads CFS/UPDI/updi.properties as plain key=value lines into updiProperties, overwriting
		// duplicate keys.
		File UPDIProperties = new File(CFSFile.toString() + File.separator + UPDIPropertiesFile);
		String inLine = null;
		logger.info("reading UPDI properties");
		if(UPDIProperties.exists()) {
			try {
				FileReader fr = new FileReader(UPDIProperties);
				BufferedReader br = new BufferedReader(fr);
				while ((inLine = br.readLine()) != null) {
					// Only lines starting with '#' are skipped; a blank line splits into a single
					// empty string, so index 1 throws and the rest of the file is not read.
					if(!inLine.startsWith("#")) {
						// The value is the text between the first and second '=', so a value that
						// itself contains '=' keeps only its first part.
						updiProperties.put(inLine.split("=")[0], inLine.split("=")[1]);
					}
				}
				Set keys = updiProperties.keySet();
				Iterator i = keys.iterator();
				while(i.hasNext())
				{
					String key=(String)i.next();
					String value=updiProperties.get(key);
					if("appsownerpassword".equalsIgnoreCase(key) || "masownerpassword".equalsIgnoreCase(key)) 
					{
						// replaceAll takes a regular expression, and "." matches every character,
						// so a password such as "secret" is logged as "******".
						value = value.replaceAll(".", "*");
					}
					logger.info(key + " = " + value );
				}
				br.close();
				fr.close();
			}
			catch (Exception e) {
				logger.info(getExceptionMessage(e));
			}
		}
		else {
			logger.info("Error: The UPDI properties file does not exist under CFS/UPDI location");
		}
	}

	/**
	 * Get the current locale from the WPG resource bundle
	 * @return String
	 */
	private String getLocale() {
		// Starts from "en_US" and, when the bundle loads, uses the locale of the bundle actually
		// found; a missing bundle keeps or resets "en_US".
		String Locale1 = "en_US";
		try {
			ResourceBundle resourcebundleWPG = ResourceBundle
					.getBundle(S_RESOURCE_BUNDLE_NAME);
			Locale1 = resourcebundleWPG.getLocale().toString();
		} catch (MissingResourceException e) {
			Locale1 = "en_US";
			logger.info(getExceptionMessage(e));
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
		logger.info("getting Locale information inside getLocale: " + Locale1);
		return Locale1;
	}

	/**
	 * This method removes the leading and trailing quotes in a string and returns the resulting string.
	 * @param str
	 * @return
	 */
	private String stripLeadingAndTrailingQuotes(String str) 
	{
		// Removes at most one quote at each end: "\"abc\"" becomes abc, and a lone "\"" becomes
		// the empty string after the first strip, since nothing is left to test at the end.
		if (str.startsWith("\"")) 
		{
			str = str.substring(1, str.length());
		}
		if (str.endsWith("\"")) 
		{
			str = str.substring(0, str.length() - 1);
		}
		return str;
	} 

	/*
	 * This method reads values from responsefile.
	 */

	private void readResponseFile(File responseFile) {
		// Reads lines of the form -W update.appsdbhost="host" and keeps the text after the first
		// '=', unquoted; the first branch whose key the line contains wins.
		logger.info("reading response file for verifying properties");
		String inLine = null;
		try {
			// If the file cannot be opened or a matching line has no '=', the exception ends the
			// read and fields not yet seen stay null.
			FileReader fr = new FileReader(responseFile);
			BufferedReader br = new BufferedReader(fr);
			while ((inLine = br.readLine()) != null) 
			{
				if(inLine.contains("-W update.appsdbhost")) 
				{
					appsdbhost = inLine.split("=")[1];
					appsdbhost = stripLeadingAndTrailingQuotes(appsdbhost);
				}
				else if(inLine.contains("-W update.appsdbport")) 
				{
					appsdbport = inLine.split("=")[1];
					appsdbport = stripLeadingAndTrailingQuotes(appsdbport);
				}
				else if(inLine.contains("-W update.appsdbname")) 
				{
					appsdbname = inLine.split("=")[1];
					appsdbname = stripLeadingAndTrailingQuotes(appsdbname);
				}
				else if(inLine.contains("-W update.appsownername")) 
				{
					appsownername = inLine.split("=")[1];
					appsownername = stripLeadingAndTrailingQuotes(appsownername);
				}
				else if(inLine.contains("-W update.appsownerpassword")) 
				{
					appsownerpasswd = inLine.split("=")[1];
					appsownerpasswd = stripLeadingAndTrailingQuotes(appsownerpasswd);
				}
				else if(inLine.contains("-W update.dbtype")) 
				{
					appsdbtype = inLine.split("=")[1];
					appsdbtype = stripLeadingAndTrailingQuotes(appsdbtype);
				}
				else if(inLine.contains("-W update.appsdbschemaname")) 
				{
					appsdbschemaname = inLine.split("=")[1];
					appsdbschemaname = stripLeadingAndTrailingQuotes(appsdbschemaname);
				}
				else if(inLine.contains("-W update.masdbhost")) 
				{
					masdbhost = inLine.split("=")[1];
					masdbhost = stripLeadingAndTrailingQuotes(masdbhost);
				}
				else if(inLine.contains("-W update.masdbport")) 
				{
					masdbport = inLine.split("=")[1];
					masdbport = stripLeadingAndTrailingQuotes(masdbport);
				}
				else if(inLine.contains("-W update.masdbname")) 
				{
					masdbname = inLine.split("=")[1];
					masdbname = stripLeadingAndTrailingQuotes(masdbname);
				}
				else if(inLine.contains("-W update.masownername")) 
				{
					masownername = inLine.split("=")[1];
					masownername = stripLeadingAndTrailingQuotes(masownername);
				}
				else if(inLine.contains("-W update.masownerpassword")) 
				{
					masownerpassword = inLine.split("=")[1];
					masownerpassword = stripLeadingAndTrailingQuotes(masownerpassword);
				}
				else if(inLine.contains("-W update.dbtype")) 
				{
					appsdbtype = inLine.split("=")[1];
					appsdbtype = stripLeadingAndTrailingQuotes(appsdbtype);
				}
				else if(inLine.contains("-W update.masdbschemaname")) 
				{
					masdbschemaname = inLine.split("=")[1];
					masdbschemaname = stripLeadingAndTrailingQuotes(masdbschemaname);
				}
				else if(inLine.contains("-W product.location")) 
				{
					location = inLine.split("=")[1];
					location = stripLeadingAndTrailingQuotes(location);
				}
				else if(inLine.contains("-W update.groupname")) 
				{
					groupName = inLine.split("=")[1];
					groupName = stripLeadingAndTrailingQuotes(groupName);
				}
				else if(inLine.contains("-W update.soapport")) 
				{
					SPort = inLine.split("=")[1];
					SPort = stripLeadingAndTrailingQuotes(SPort);
				}
				else if(inLine.contains("-W update.nodename")) 
				{
					nodeName = inLine.split("=")[1];
					nodeName = stripLeadingAndTrailingQuotes(nodeName);
				}
				else if(inLine.contains("-W update.RunSQLFiles")) 
				{
					runSQLFiles = inLine.split("=")[1];
					runSQLFiles = stripLeadingAndTrailingQuotes(runSQLFiles);
				}
			}
		} 
		catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/*
	 * This method connects to AppsDB database to verify the connection details and checks that the apps schema exists.
	 */

	private void verifyAppsDBDetails() {
		// Opens a connection with the apps database settings, sets appsDBStatus on the result,
		// then looks for appsdbschemaname among the database's schemas to set appsDBSchemaStatus.
		String dbURL = null;
		boolean schemaExists = false;
		boolean connected = false;
		Connection con = null;
		try {
			if("DB2".equals(appsdbtype)) {
				dbURL = "jdbc:db2://" + appsdbhost + ":" + appsdbport + "/" + appsdbname;
				DriverManager.registerDriver(new DB2Driver());
				String value=appsownerpasswd.replaceAll( ".", "*");
				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsownername + " Password " + value);
				con = DriverManager.getConnection(dbURL, appsownername, appsownerpasswd);
				connected = true;
			}
			else if("ORACLE".equals(appsdbtype)) {
				// For Oracle the URL uses the host:port:name form and the login is the schema
				// name, not appsownername.
				dbURL = "jdbc:oracle:thin:@" + appsdbhost + ":" + appsdbport + ":" + appsdbname;
				DriverManager.registerDriver(new OracleDriver());
				String value=appsownerpasswd.replaceAll( ".", "*");
				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsdbschemaname + " Password " + value);
				con = DriverManager.getConnection(dbURL, appsdbschemaname, appsownerpasswd);
				connected = true;
			}
			// A failed login throws from getConnection and lands in the catch, so this test
			// chiefly covers a database type that matched neither branch.
			if (connected && !con.isClosed()) {
				appsDBStatus = true;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
				logger.info("Verification: Success");
			}
			else {
				appsDBStatus = false;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
				logger.info("Verification: Failure");
			}
			logger.info("Apps DB connection status: " + appsDBStatus);
			// The Oracle message is printed even when the connection test failed, because the
			// login under Oracle does not use appsownername.
			if ("ORACLE".equals(appsdbtype)) {
				logger.info("Verification: With Oracle database, appsownername verification has to be done manually");
				System.out.println("- Verification: With Oracle database, appsownername verification has to be done manually");
			}
			if(appsDBStatus) {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "appsdb db schema details"));
				logger.info("Verifying appsdb db schema details");
				DatabaseMetaData obj = con.getMetaData();
				logger.info("DatabaseMetaData object: " + obj.toString());
				// Column 1 of getSchemas is the schema name; every row is compared ignoring case,
				// so "apps" matches a schema APPS.
				ResultSet rs = obj.getSchemas();
				logger.info("Result set: "+ rs.toString());
				while (rs.next()) {
					logger.info("appsdbschemaname: " + appsdbschemaname);
					logger.info("db: " + rs.getString(1));
					if (appsdbschemaname.equalsIgnoreCase(rs.getString(1))) {
						schemaExists = true;
					}
				}
				if(schemaExists) {
					appsDBSchemaStatus = true;
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
					logger.info("Verification: success");
				}
				else {
					appsDBSchemaStatus = false;
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
					logger.info("Verification: Failure");
				}
				logger.info("Apps DB schema status: " + appsDBSchemaStatus);
				schemaExists = false;
			}
			// When the database type matched neither branch, con is null here and the catch marks
			// both flags false.
			con.close();
			connected = false;
		} catch (Exception e) {
			connected = false;
			appsDBStatus = false;
			appsDBSchemaStatus = false;
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
			logger.info(getExceptionMessage(e));
		}
	}

	/*
	 * This method verifies MASDB db details.
	 */

	private void verifyMASDBDetails() {

		// Same sequence as verifyAppsDBDetails but with the MAS host, port, name and credentials;
		// the driver is still chosen by appsdbtype.
		String dbURL = null;
		boolean schemaExists = false;
		boolean connected = false;
		Connection con = null;
		try {
			if("DB2".equals(appsdbtype)) {
				dbURL = "jdbc:db2://" + masdbhost + ":" + masdbport + "/" + masdbname;
				DriverManager.registerDriver(new DB2Driver());
				String value=masownerpassword.replaceAll( ".", "*");
				logger.info("dbURL " + dbURL);
				logger.info("Username " + masownername + " Password " + value);
				con = DriverManager.getConnection(dbURL, masownername, masownerpassword);
				connected = true;
			}
			else if("ORACLE".equals(appsdbtype)) {
				// The Oracle URL here uses the host:port/name form, a slash before the database
				// name.
				dbURL = "jdbc:oracle:thin:@" + masdbhost + ":" + masdbport + "/" + masdbname;
				DriverManager.registerDriver(new OracleDriver());
				String value=masownerpassword.replaceAll( ".", "*");
				logger.info("dbURL " + dbURL);
				logger.info("Username " + masdbschemaname + " Password " + value);
				con = DriverManager.getConnection(dbURL, masdbschemaname, masownerpassword);
				connected = true;
			}
			if (connected && !con.isClosed()) {
				masDBStatus = true;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
				logger.info("Verification: Success");
			}
			else {
				masDBStatus = false;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
				logger.info("Verification: Failure");
			}
			logger.info("MAS DB status: " + masDBStatus);
			if(masDBStatus) {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "masdb schema details"));
				logger.info("Verifying masdb schema details");
				DatabaseMetaData obj = con.getMetaData();
				ResultSet rs = obj.getSchemas();
				while (rs.next()) {
					logger.info("masdbschemaname: " + masdbschemaname);
					logger.info("db: " + rs.getString(1));
					if (masdbschemaname.equalsIgnoreCase(rs.getString(1))) {
						schemaExists = true;
					}
				}
				if(schemaExists) {
					masDBSchemaStatus = true;
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
					logger.info("Verification: Success");
				}
				else {
					masDBSchemaStatus = false;
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
					logger.info("Verification: Failure");
				}
				logger.info("MAS DB schema status: " + masDBSchemaStatus);
				schemaExists = false;
			}
			con.close();
			connected = false;
		} catch (Exception e) {
			masDBStatus = false;
			masDBSchemaStatus = false;
			connected = false;
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
			logger.info(getExceptionMessage(e));
		}
	}

	/*
	 * This method verifies productlocation.
	 */

	private void verifyProductLocation() {
		try {
			// A location missing from the response file leaves the field null, new File(null)
			// throws, and the catch records failure.
			File fileLocation = new File(location);
			if(fileLocation.exists()) {
				prodLocStatus = true;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
				logger.info("Verification: Success");
			}	
			else {
				prodLocStatus = false;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
				logger.info("Verification: Failure");
			}
			logger.info("Product Location Status: " + prodLocStatus);
		}
		catch (Exception e) {
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
			logger.info(getExceptionMessage(e));
			prodLocStatus = false;
		}
	}

	/*
	 * This method verifies the group details.
	 */

	private void verifyGroup() {
		// For DB2, collects group grantees from SYSCAT.TABAUTH, leaving out grants by SYSIBM and
		// the group WBICGRP, and compares groupName with them ignoring case.
		try {
			String dbGroup = null;
			if("DB2".equals(appsdbtype)) {
				String dbURL = "jdbc:db2://" + appsdbhost + ":" + appsdbport + "/" + appsdbname;
				String value=appsownerpasswd.replaceAll( ".", "*");
				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsownername + " Password " + value);
				DriverManager.registerDriver(new DB2Driver());
				Connection con = DriverManager.getConnection(dbURL, appsownername, appsownerpasswd);
				Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT DISTINCT GRANTEE FROM SYSCAT.TABAUTH WHERE GRANTOR NOT IN 'SYSIBM' AND GRANTEETYPE = 'G' AND GRANTEE NOT IN 'WBICGRP'");
				// Each row overwrites dbGroup, so only the last row returned is compared; with no
				// rows dbGroup stays null and the check fails.
				while (rs.next()) {
					dbGroup = rs.getString(1);
				}
				if (groupName.equalsIgnoreCase(dbGroup)) {
					grpStatus = true;
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
					logger.info("Verification: Success");

				}
				else {
					grpStatus = false;	
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
					logger.info("Verification: Failure");

				}	
				logger.info("Group status: " + grpStatus);
				con.close();
			}
			else if("ORACLE".equals(appsdbtype)) {
				grpStatus = true;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.orclgrpverification"));
				logger.info("Verification: With Oracle database, group name verification has to be done manually");
				logger.info("Group status: " + grpStatus);

			}
		}
		catch (Exception e) {
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
			logger.info(getExceptionMessage(e));
			grpStatus = false;
		}
	}

	/*
	 * This method verifies the SOAP Port and WAS host.
	 */

	private void verifySoapPort() {
		// Connects through UpdateEarAPI to the SOAP port on localhost with the hub root and
		// profile; an exitCode of 0 is taken as success.
		UpdateEarAPI jmxClient = new UpdateEarAPI("localhost", SPort);
		jmxClient.init(hubInstalledLocationPath.toString(), profileName);
		logger.info("jmxClient.exitCode: " + jmxClient.exitCode);
		if(jmxClient.exitCode !=0)
		{
			soapPortStatus = false;
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
			logger.info("Verification: Failure");
		}
		else
		{
			soapPortStatus = true;
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
			logger.info("Verification: Success");
		}
		logger.info("SOAP Port status: " + soapPortStatus);
	}

	/*
	 * This method verifies product version details.
	 */

	private void verifyProductVersion() {
		// Builds a version string from the product file as version + "." + build level and
		// compares it with the BUILD column of DB_SCHEMAVER.
		try {
			String versionProductFile = null, versionDB = null, inLine = null;
			File WPGProductFile = new File(hubInstalledLocationPath.toString() + File.separator + "properties" + File.separator + "version" + 
					File.separator + WPGProductName);
			String versionStartTag = "<version>";
			String versionEndTag = "</version>";
			String pVersion = null, pBuildLevel = null, dbURL = null;
			FileReader fr = new FileReader(WPGProductFile);
			BufferedReader br = new BufferedReader(fr);
			while ((inLine = br.readLine()) != null) {
				if(inLine.contains(versionStartTag)){
					int nSpacesBfrVersion = inLine.split(versionStartTag)[0].length();
					// Assumes the end tag closes the line: for "  <version>1.2</version>" (length
					// 24) the prefix length is 2, so substring(11, 14) gives "1.2".
					pVersion = inLine.substring(nSpacesBfrVersion + versionStartTag.length(), inLine.length() - versionEndTag.length());
				}
				
				if(inLine.contains("level=")){
					int nSpacesBfrLevel = inLine.split("level=")[0].length();
					// Assumes the line ends with "\"/>": for "<x level=\"201\"/>" (length 16) the
					// prefix is 3 long, so substring(10, 13) gives "201", and the combined version
					// is "1.2.201".
					pBuildLevel = inLine.substring(nSpacesBfrLevel + "level=\"".length(), inLine.length() - "\"/>".length());
				}
			}
			// If either tag was not found, its part prints as "null", such as "null.201", and the
			// comparison fails.
			versionProductFile = pVersion + "." +pBuildLevel;
			br.close();
			fr.close();
			logger.info("WPG product version from file" + versionProductFile);
			Connection con = null;
			if("DB2".equals(appsdbtype)) {
				dbURL = "jdbc:db2://" + appsdbhost + ":" + appsdbport + "/" + appsdbname;
				DriverManager.registerDriver(new DB2Driver());
				String value=appsownerpasswd.replaceAll( ".", "*");
				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsownername + " Password " + value);
				con = DriverManager.getConnection(dbURL, appsownername, appsownerpasswd);
			}
			else if("ORACLE".equals(appsdbtype)) {
				dbURL = "jdbc:oracle:thin:@" + appsdbhost + ":" + appsdbport + "/" + appsdbname;
				DriverManager.registerDriver(new OracleDriver());
				String value=appsownerpasswd.replaceAll( ".", "*");
				logger.info("dbURL " + dbURL);
				logger.info("Username " + appsdbschemaname + " Password " + value);
				con = DriverManager.getConnection(dbURL, appsdbschemaname, appsownerpasswd);
			}
			// If the database type matched neither branch, con is null and the catch records
			// failure.
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT BUILD FROM DB_SCHEMAVER");
			// Every row overwrites versionDB, so the last row returned is the one compared,
			// exactly and with case.
			while (rs.next()) {
				versionDB = rs.getString(1);
			}
			con.close();
			logger.info("WPG product version from DB_SCHEMAVER table" + versionDB);
			if(versionProductFile.equals(versionDB)) {
				productVerStatus = true;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
				logger.info("Verification: Success");
			}
			else {
				productVerStatus = false;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
				logger.info("Verification: Failure");
			}
			logger.info("Product Version status: " + productVerStatus);
		}
		catch (Exception e) {
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
			logger.info(getExceptionMessage(e));
			productVerStatus = false;
		}
	}

	/*
	 * This method verifies the node name.
	 */

	private void verifyNodeName() {
		// Rules depend on the install mode: simple needs exactly "Cluster", dmgr takes "Cluster"
		// or a ';'-separated list of node names, and any other mode skips the check and leaves
		// nodeNameStatus unchanged.
		ArrayList Nodesinacell = new ArrayList();
		String nodetosync = "";
		boolean invalidNodeName = false;
		logger.info("Node name: " + nodeName + "; Provide node name on which you want to apply the fix or provide \"Cluster\" to install on all nodes. In case of simple mode provide \"Cluster\"");
		if ("simple".equalsIgnoreCase(hubInstallationMode)) {
			logger.info("For simple mode, nodename should be cluster");
			// The test is case-sensitive, so "cluster" fails in simple mode.
			if("Cluster".equals(nodeName)) {
				nodeNameStatus = true;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
				logger.info("Verification: Success");
			}
			else {
				nodeNameStatus = false;
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
				logger.info("Node name: " + nodeName +  "; Provide node name on which you want to apply the fix or provide \"Cluster\" to install on all nodes. In case of simple mode provide \"Cluster\"");
				logger.info("Verification: Failure");
			}
			logger.info("Node name status: " + nodeNameStatus);
		}
		else if ("dmgr".equalsIgnoreCase(hubInstallationMode)) {
			logger.info("For DMGR, nodename should be Cluster or it should match the available WPG nodes");
			try {
				logger.info("Node name: " + nodeName);
				if (!"Cluster".equals(nodeName)) {
					// Each requested name is looked up in the node list returned by GetWPGNodes
					// for this SOAP port, hub root and profile.
					Nodesinacell = GetWPGNodes.getAllWPGnodes(SPort, hubInstalledLocationPath.toString(), profileName);
					// "nodeA;nodeB" becomes two names that must both appear in the node list.
					String[] nodeArr = nodeName.split(";");
					logger.info("Nodesinacell: " + Nodesinacell.toString());
					if (nodeArr.length > 0) {
						logger.info("nodeArr.length > 0: " + nodeArr.length);
						logger.info("printing comma seperated node name values");
						for(int i = 0; i < nodeArr.length; i++){
							logger.info(nodeArr[i] + " \n");
							logger.info("Nodesinacell.contains(nodeArr[i]): " + Nodesinacell.contains(nodeArr[i]));
							// Once one name is invalid, invalidNodeName stays true, so a later
							// valid name cannot set the status back to true; only the first
							// invalid name is logged as an error.
							if (Nodesinacell.contains(nodeArr[i]) && !invalidNodeName) {
								nodeNameStatus = true;
							} else {
								if (!invalidNodeName) {
									logger.info("Error: Invalid node name: " + nodeArr[i]);
								}
								nodeNameStatus = false;
								invalidNodeName = true;
								logger.info("Is there a invalid node name: " + invalidNodeName);
							}
						}
					}
				} else if ("Cluster".equals(nodeName)) {
					nodeNameStatus = true;
				}
			} catch (Exception e) {
				logger.info(getExceptionMessage(e));
			}
			if (nodeNameStatus) {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
				logger.info("Verification: Success");
			} else {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
				logger.info("Verification: Failure");
			}
			logger.info("Node name status: " + nodeNameStatus);
		}
		else {
			logger.info("For simple mode, nodename should be cluster");
			logger.info("For DMGR, nodename should be cluster or it should match the available WPG nodes");
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.nodenameverificationna"));
			logger.info("Node name verification not applicable");
		}
	}

	/*
	 * This value verifies RunSQLFiles value
	 */

	private void verifyingRunSQLFilesValue() {
		logger.info("The RunSQLFiles value is: " + runSQLFiles);
		// Case-sensitive: "yes" or " YES" fail.
		if(("YES".equals(runSQLFiles)) || ("NO".equals(runSQLFiles))) {
			runSQLFilesStatus = true;
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.successmsg"));
			logger.info("Verification: Success");
		}
		else {
			runSQLFilesStatus = false;
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.failuremsg"));
			logger.info("Verification: Failure");
		}
		logger.info("RunSQLFiles status: " + runSQLFilesStatus);
	}

	/*
	 * This method verifies whether the node is bcgapps node or not
	 */

	private boolean isAppsDBLocation() {
		// The hub counts as an apps node when install_cfg.properties sits in the hub root.
		boolean appsDBLoc = false;
		File install_cfg_properties = new File(hubInstalledLocationPath.toString() + File.separator + "install_cfg.properties");
		if(install_cfg_properties.exists()) {
			appsDBLoc = true;
		}
		return appsDBLoc;
	}

	/*
	 * This method verifies whether the node is bcgmas node or not
	 */

	private boolean isMASDBLocation() {
		// The hub counts as a MAS node when either the DB2 or the Oracle createsibdb script is
		// present under scripts.
		boolean masDBLoc = false;
		File createsibdb_db2_sql = new File(hubInstalledLocationPath.toString() + File.separator + "scripts" + File.separator + "DB2" + File.separator + "createsibdb_db2.sql");
		File createsibdb_ora_sql = new File(hubInstalledLocationPath.toString() + File.separator + "scripts" + File.separator + "Oracle" + File.separator + "createsibdb_ora.sql");
		if(createsibdb_db2_sql.exists() || createsibdb_ora_sql.exists()) {
			masDBLoc = true;
		}
		return masDBLoc;
	}

	/**
	 * This method verifies UPDI properties.
	 */

	private void verifyProperties() {
		// The apps database is checked unless this is a MAS node.
		if(!isMASDBLocation()) {
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "Apps DB details"));
			logger.info("Verifying Apps DB details");
			verifyAppsDBDetails();
		}
		logger.info("Hub installation mode: " + hubInstallationMode);
		// The MAS database is checked on any hub that is not in simple mode and is not an apps
		// node; a dmgr hub with neither marker file checks both databases.
		if(!("simple".equalsIgnoreCase(hubInstallationMode)) && !isAppsDBLocation()) {
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "MAS DB details"));
			logger.info("Verifying MAS DB details");
			verifyMASDBDetails();
		}
		// The remaining checks run only on simple or dmgr hubs; apps and MAS nodes never read the
		// mode, so for them only the database checks run.
		if(("simple".equalsIgnoreCase(hubInstallationMode)) || ("dmgr".equalsIgnoreCase(hubInstallationMode))) {
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "product location"));
			logger.info("Verifying product location");
			verifyProductLocation();
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "SOAP port"));
			logger.info("Verifying SOAP port");
			verifySoapPort();
			// Group and version checks need a working apps connection; when the apps check is
			// skipped on a MAS node, appsDBStatus keeps its initial true and they still run.
			if (appsDBStatus) {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "WPG Group"));
				logger.info("Verifying WPG Group");
				verifyGroup();
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "WPG product version"));
				logger.info("Verifying the WPG product version");
				verifyProductVersion();
			}
			// Node names are fetched over the SOAP port, so they are checked only when the port
			// test passed; otherwise nodeNameStatus keeps its earlier value.
			if(soapPortStatus) {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "node name"));
				logger.info("Verifying the node name");
				verifyNodeName();
			}
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.verifyingmsg", "RunSQLFiles value"));
			logger.info("Verifying RunSQLFiles value");
			verifyingRunSQLFilesValue();
			if("dmgr".equalsIgnoreCase(hubInstallationMode)) {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.stopserver"));
				logger.info(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.stopserver"));
			}
		}
	}

	/**
	 * This method checks whether the response file exists under Hub/Node location.
	 */

	private boolean responseFileExists() {
		boolean exists = false;
		// Only the responsefiles folder is tested for, not any file inside it.
		File responseFilesPath = new File(hubInstalledLocationPath.toString() + File.separator + "responsefiles");
		if(responseFilesPath.exists()) {
			exists = true;
		}
		return exists;
	}

	/*
	 * This method checks whether the node is bcgapps or bcgmas.
	 */

	private boolean bcgappsOrMasNode() {
		// True for an apps node or a MAS node, using the same marker files as isAppsDBLocation and
		// isMASDBLocation; main uses it to skip the bcgSetupCmdLine and WAS steps on such nodes.
		logger.info("checking if node is bcgapps or bcgmas");
		boolean bcgappsOrMasNode = false;
		File install_cfg_properties = new File(hubInstalledLocationPath.toString() + File.separator + "install_cfg.properties");
		File createsibdb_db2_sql = new File(hubInstalledLocationPath.toString() + File.separator + "scripts" + File.separator + "DB2" + File.separator + "createsibdb_db2.sql");
		File createsibdb_ora_sql = new File(hubInstalledLocationPath.toString() + File.separator + "scripts" + File.separator + "Oracle" + File.separator + "createsibdb_ora.sql");
		if(install_cfg_properties.exists() || createsibdb_db2_sql.exists() || createsibdb_ora_sql.exists()) {
			bcgappsOrMasNode = true;
		}
		return bcgappsOrMasNode;
	}

	/**
	 * This method extracts the UPDI zip and copies the required JARs if UPDI is not already set up.
	 */

	private void setUpUPDI() {
		// The nif folder is the marker for an earlier extraction; extraction must come before the
		// JAR copy, because the copy targets folders inside the archive.
		File UPDIPath = new File(hubInstalledLocationPath.toString() + File.separator + "properties" + File.separator + "version" + File.separator + "nif");
		if(!UPDIPath.exists()) {
			extractUPDIToHubLocation();
			copyJARSToUPDIDir();

		}
		else {
			logger.info("UPDI is already setup");
			isUPDISetup = true;
		}
	}

	/**
	 * This method validates the pre-requisites of CONFIG argument.
	 * @return
	 */

	private boolean validateConfigPrereq() {

		// Every test runs, so all missing prerequisites are reported in one run instead of
		// stopping at the first.
		boolean validationSuccess = true;
		logger.info("Validating the CONFIG pre-requisites");

		// check if CFS/UPDI is present. If not the validation fails
		if (!CFSFile.exists()) {
			logger.info("Inside Config Validation, Hub Installation Mode: " + hubInstallationMode);
			validationSuccess = false;
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.cfsupdilocnotexists"));
			logger.info("CFS/UPDI location does not exist. Please create a UPDI directory under CFS location and place all necessary files");
		}

		// check if zip is present under UPDI directory
		if (CFSFile.exists()) {
			File[] list = CFSFile.listFiles();
			// new File("") does not exist, so without a matching archive the test below fails.
			File UPDIZipFilePath = new File("");
			for(int i=0; i<list.length; i++) {
				if(list[i].getName().startsWith("UPDI") && list[i].getName().endsWith(".zip")) {
					UPDIZipFilePath = new File(CFSFile.toString() + File.separator + list[i].getName());
				}
			}
			if(!UPDIZipFilePath.exists() || !UPDIZipFilePath.toString().endsWith("zip")) {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.updizipnotexists"));
				logger.info("UPDI zip does not exist under CFS/UPDI location");
				validationSuccess = false;
			}
		}
		// In the condition that follows, && binds tighter than ||, so the block runs for a simple
		// hub that is neither an apps nor a MAS node, or for any dmgr hub.
		File UPDIPath = new File(hubInstalledLocationPath.toString() + File.separator + "properties" + File.separator + "version" + File.separator + "nif");

		// If node is not bcgapps or bcgmas. If it is simple node or dmgr node
		if(!(bcgappsOrMasNode()) && "simple".equalsIgnoreCase(hubInstallationMode)||"dmgr".equalsIgnoreCase(hubInstallationMode)) {

			// check if WAS JAR is present in WAS_HOME location. If not the validation fails
			File wasAdminClientJARPath = new File(wasHomePath + File.separator + "runtimes" + File.separator + adminClientJAR);
			File db2jccJARPath = new File(hubInstalledLocationPath.toString() + File.separator + "lib" +  File.separator + db2jccJAR);
			File db2jccLicenseJARPath = new File(hubInstalledLocationPath.toString() + File.separator + "lib" + File.separator + db2jccLicenseJAR);
			logger.info("WAS Admin jar path: " + wasAdminClientJARPath);
			logger.info("db2jcc jar path: " + db2jccJARPath);
			logger.info("db2jcc license jar path: " + db2jccLicenseJARPath);
			// The WAS and DB2 JARs are required only before UPDI is set up; a missing WAS JAR
			// fails the check but is only logged, with no console message.
			if(!(UPDIPath.exists()) && !(wasAdminClientJARPath.exists())) {
				logger.info("The WAS_admin_client does not exist in the WAS_HOME/runtimes location");
				validationSuccess = false;
			}

			if(!(UPDIPath.exists()) && "db2".equalsIgnoreCase(appsdbtype) && !db2jccJARPath.exists()) {
				logger.info("The db2jcc does not exist in the HUB_HOME/lib location");
				validationSuccess = false;
			}

			if(!(UPDIPath.exists()) && "db2".equalsIgnoreCase(appsdbtype) && !db2jccLicenseJARPath.exists()) {
				logger.info("The db2jcc_license does not exist in the HUB_HOME/lib location");
				validationSuccess = false;
			}

			String dbType = appsdbtype;
			if(!(UPDIPath.exists()) && "Oracle".equalsIgnoreCase(dbType)) {
				// Also stores the found name in ojdbcJAR; when none is found, the path ends in
				// "null" and fails.
				ojdbcJAR = getOJDBCFileName(CFSFile.toString());
				File ojdbcJARFile = new File(CFSFile.toString() + File.separator + ojdbcJAR);
				if(!ojdbcJARFile.exists()){
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.ojdbcjarnotexists"));
					logger.info("The ojdbcJAR does not exist in the CFS/UPDI location");
					validationSuccess = false;
				}
			}
		}
		return validationSuccess;
	}

	/**
	 * This method checks if the required files exist in the UPDI install and uninstall lib locations
	 * @return
	 */
	private boolean UPDILibExists() 
	{
		// Runs every test so each missing file is logged, and returns false if any one is missing.
		boolean exists = true;
		String UPDIInstallLibPath = hubInstalledLocationPath.toString() + File.separator + "properties" +  File.separator + "version" +
				File.separator + "nif" + File.separator + "update" + File.separator +"config"+ File.separator + "install" + File.separator + "lib";
		String UPDIUnInstallLibPath = hubInstalledLocationPath.toString()  + File.separator + "properties" + File.separator + "version" +
				File.separator + "nif" + File.separator + "update" + File.separator +"config"+ File.separator + "uninstall" + File.separator + "lib";
		File db2jccJAR = new File(UPDIInstallLibPath.toString() + File.separator + "db2jcc.jar");
		// The DB2 JARs are required unless the type is exactly "ORACLE".
		if (!("ORACLE".equals(appsdbtype))&&!db2jccJAR.exists()) 
		{
			logger.info("Error: db2jcc.jar file does not exist under " + UPDIInstallLibPath);
			exists = false;
		}
		db2jccJAR = new File(UPDIUnInstallLibPath.toString() + File.separator + "db2jcc.jar");
		if (!("ORACLE".equals(appsdbtype))&&!db2jccJAR.exists()) 
		{
			logger.info("Error: db2jcc.jar file does not exist under " + UPDIUnInstallLibPath);
			exists = false;
		}
		File db2jcc_licenseJAR = new File(UPDIInstallLibPath.toString() + File.separator + "db2jcc_license_cu.jar");
		if (!("ORACLE".equals(appsdbtype))&&!db2jcc_licenseJAR.exists()) 
		{
			logger.info("Error: db2jcc_license_cu.jar file does not exist under " + UPDIInstallLibPath);
			exists = false;
		}
		db2jcc_licenseJAR = new File(UPDIUnInstallLibPath.toString() + File.separator + "db2jcc_license_cu.jar");
		if (!("ORACLE".equals(appsdbtype))&&!db2jcc_licenseJAR.exists()) 
		{
			logger.info("Error: db2jcc_license_cu.jar file does not exist under " + UPDIUnInstallLibPath);
			exists = false;
		}
		// The admin client JAR is looked for under the fixed name
		// com.ibm.ws.admin.client_6.1.0.jar in both folders.
		File wasJAR = new File(UPDIInstallLibPath.toString() + File.separator + "com.ibm.ws.admin.client_6.1.0.jar");
		if (!wasJAR.exists()) 
		{
			logger.info("Error: com.ibm.ws.admin.client_6.1.0.jar file does not exist under " + UPDIInstallLibPath);
			exists = false;
		}
		wasJAR = new File(UPDIUnInstallLibPath.toString() + File.separator + "com.ibm.ws.admin.client_6.1.0.jar");
		if (!wasJAR.exists()) 
		{
			logger.info("Error: com.ibm.ws.admin.client_6.1.0.jar file does not exist under " + UPDIUnInstallLibPath);
			exists = false;
		}
		// wpgplugins.jar must already be in both folders; nothing in this class copies it, so it
		// has to come from the extracted archive.
		File WPGPluginsJAR = new File(UPDIInstallLibPath.toString() + File.separator + "wpgplugins.jar");
		if (!WPGPluginsJAR.exists()) 
		{
			logger.info("Error: wpgplugins.jar file does not exist under " + UPDIInstallLibPath);
			exists = false;
		}
		WPGPluginsJAR = new File(UPDIUnInstallLibPath.toString() + File.separator + "wpgplugins.jar");
		if (!WPGPluginsJAR.exists()) 
		{
			logger.info("Error: wpgplugins.jar file does not exist under " + UPDIUnInstallLibPath);
			exists = false;
		}
		if ("ORACLE".equals(appsdbtype)) 
		{
			// The Oracle JAR name is found by scanning the install folder, and the uninstall
			// folder must hold a file with that same name.
			String ojdbcJARName = getOJDBCFileName(UPDIInstallLibPath.toString());
			File ojdbcJAR = new File(UPDIInstallLibPath.toString() + File.separator + ojdbcJARName);
			if (!ojdbcJAR.exists()) 
			{
				logger.info("Error: " + ojdbcJARName + " file does not exist under " + UPDIInstallLibPath);
				exists = false;
			}
			ojdbcJAR = new File(UPDIUnInstallLibPath.toString() + File.separator + ojdbcJARName);
			if (!(ojdbcJAR.exists())) 
			{
				logger.info("Error: " + ojdbcJARName + " file does not exist under " + UPDIUnInstallLibPath);
				exists = false;
			}
		}
		return exists;
	}

	/**
	 * This method validates the pre-requisites of the VERIFY argument
	 * @return
	 */

	private boolean validateVerifyPrereq() {

		// Unlike validateConfigPrereq, a missing CFS/UPDI folder here only prints a message and
		// does not fail the check.
		boolean validationSuccess = true;

		logger.info("Validating the VERIFY pre-requisites");

		// check if CFS/UPDI is present
		if (!CFSFile.exists()) {
			System.out.println("- CFS location does not exist");
			logger.info("CFS/UPDI location does not exist. Please create a UPDI directory under CFS location and place all necessary files");
		}

		File UPDIProperties = new File(CFSFile.toString()  + File.separator + UPDIPropertiesFile);
		File UPDIPath = new File(hubInstalledLocationPath.toString() + File.separator + "properties" + File.separator + "version" + File.separator + "nif");
		// Check if UPDI properties exist under CFS/UPDI location when UPDI is already set up
		if(!UPDIProperties.exists() && UPDIPath.exists()) {
			logger.info("The UPDI properties file does not exist under CFS/UPDI location. Please run the script under DMGR/Simple node with VERIFY argument");
			validationSuccess = false;
		}

		// Check if bcgupdate response file exists
		String locale = getLocale();
		// A locale such as "en_US" gives bcgupdate_en_US.txt; an empty locale string gives
		// bcgupdate.txt.
		if(locale.length() != 0){
			locale = "_" + locale;
		}
		File responseFile = new File(hubInstalledLocationPath.toString()+ File.separator + "responsefiles" + File.separator + "bcgupdate" + locale+ ".txt");

		if(!(responseFile.exists())) {
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.responsefilenotexists"));
			logger.info("The response file does not exist under Hub/Node location. First run the script with CONFIG option to setup the UPDI");
			validationSuccess = false;
		}
		else {
			// The response file supplies appsdbtype and all other settings for the verify methods;
			// VERIFY mode does not ask for the type on the console.
			readResponseFile(responseFile);
			if(!("DB2".equals(appsdbtype))  && !("ORACLE".equals(appsdbtype))) {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.invaliddbtype"));
				logger.info("Error: Invalid DB type (" + appsdbtype + "). Please update the correct DB type from console");
				validationSuccess = false;
			}

			if ("simple".equalsIgnoreCase(hubInstallationMode)) {
				// Only keys present with an empty value fail this test; a key absent from the file
				// leaves its field null, and "".equalsIgnoreCase(null) is false.
				if("".equalsIgnoreCase(runSQLFiles) || ("".equalsIgnoreCase(nodeName)) ||
						("".equalsIgnoreCase(appsdbtype)) || ("".equalsIgnoreCase(appsdbschemaname)) ||
						("".equalsIgnoreCase(appsownername)) || ("".equalsIgnoreCase(appsdbhost)) || ("".equalsIgnoreCase(appsownerpasswd)) || ("".equalsIgnoreCase(appsdbname))
						|| ("".equalsIgnoreCase(appsdbport))|| ("".equalsIgnoreCase(groupName))|| ("".equalsIgnoreCase(SPort)))	{
					logger.info("Error: Values are not provided for all UPDI properties, Please make sure all UPDIproperties are updated on Console");
					validationSuccess = false;
				}
			}

			else {	
				// Non-simple hubs also need every MAS setting.
				if("".equalsIgnoreCase(runSQLFiles) || ("".equalsIgnoreCase(nodeName)) ||
						("".equalsIgnoreCase(appsdbtype)) || ("".equalsIgnoreCase(appsdbschemaname)) ||
						("".equalsIgnoreCase(appsownername)) || ("".equalsIgnoreCase(appsdbhost)) || ("".equalsIgnoreCase(appsownerpasswd)) || ("".equalsIgnoreCase(appsdbname))
						|| ("".equalsIgnoreCase(appsdbport))|| ("".equalsIgnoreCase(groupName)) || ("".equalsIgnoreCase(SPort))
						|| ("".equalsIgnoreCase(masdbhost))|| ("".equalsIgnoreCase(masdbname))|| ("".equalsIgnoreCase(masdbport))|| ("".equalsIgnoreCase(masownerpassword))|| ("".equalsIgnoreCase(masownername))
						|| ("".equalsIgnoreCase(masdbschemaname))) {
					logger.info("Error: Values are not provided for all UPDI properties, Please make sure all UPDIproperties are updated on Console");
					validationSuccess = false;
				}
			}
		}

		// Each lib JAR is checked only after UPDI has been set up.
		if(UPDIPath.exists() && (!(UPDILibExists()))) {
			validationSuccess = false;
		}

		return validationSuccess;
	}

	/**
	 * This method gets DB type(DB2/ORACLE) from the console
	 */

	private void getDBType() {
		// Reads one line from standard input without trimming, so " DB2" or "db2" later fail the
		// exact "DB2" and "ORACLE" tests; at end of input the type is null.
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(System.in)); 
			System.out.println("Specify the DB type(DB2/ORACLE): ");
			appsdbtype = br.readLine();
			logger.info("appsdbtype: " + appsdbtype);
		}
		catch (Exception e) {
			logger.info(getExceptionMessage(e));
		}
	}

	/**
	 * Expects exactly two arguments, CONFIG or VERIFY (any case) and a non-empty CFS path; every
	 * other form prints usage or an error.
	 */
	public static void main(String [] args) throws Exception {
		// create an instance of this class
		UPDISetupScript updiMain =  new UPDISetupScript();
		if((args.length == 2) && ("config".equalsIgnoreCase(args[0])) && (args[1].length()>0)) {

			/*
			 * if argument is config and length is 2, copy required JARs from hub/node location to CFS
			 * if ojdbc jar or classes.zip exists in the CFS location copy it to UPDI dir under Hub/Node location
			 */

			updiMain.getCFSPath(args[1]);
			// The type is asked for before the prerequisite check, because that check and the copy
			// steps choose their JARs by it.
			updiMain.getDBType();
			// On apps and MAS nodes the WAS home, mode and admin client JAR are left unset.
			if(!(updiMain.bcgappsOrMasNode())) {
				updiMain.readBCGSetupCmdLine();
				updiMain.adminClientJAR = updiMain.getWASAdminClientJARFileName();
			}
			boolean preReqSuccess = updiMain.validateConfigPrereq();
			if (preReqSuccess) {
				logger.info("Validation of pre-requisites is successful");
				// Copying to CFS happens before setUpUPDI, so JARs just placed in CFS/UPDI are
				// available to copyJARSToUPDIDir.
				updiMain.copyJARSToCFS();
				updiMain.setUpUPDI();
				String params[] = {"CONFIG", "completed successfully"};
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.execcompleted", params));
			}
			else {
				String params[] =  {"CONFIG", "failed"};
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.execcompleted", params));
			}
		}
		else if((args.length == 2) && ("verify".equalsIgnoreCase(args[0])) && (args[1].length()>0)) {

			/*
			 * if argument is verify and length is 2, validate the pre-requisites,
			 * read the response file and verify its properties against the databases,
			 * the SOAP port and the node setup
			 */


			updiMain.getCFSPath(args[1]);
			// Same node test as CONFIG, so only simple or dmgr hubs get a mode and profile for the
			// mode-gated checks.
			if(!(updiMain.bcgappsOrMasNode())) {
				updiMain.readBCGSetupCmdLine();
				updiMain.adminClientJAR = updiMain.getWASAdminClientJARFileName();
			}
			// This call also reads the response file, so it must come before verifyProperties.
			boolean preReqSuccess= updiMain.validateVerifyPrereq();
			if (preReqSuccess)
			{
				logger.info("Validation of pre-requisites is successful");
				updiMain.verifyProperties();
				logger.info("appsDBStatus: " + appsDBStatus + ", appsDBSchemaStatus: " + appsDBSchemaStatus + ", masDBStatus: " + masDBStatus +
						", masDBSchemaStatus: " + masDBSchemaStatus + ", prodLocStatus: " + prodLocStatus + ", " +
						"soapPortStatus: " + soapPortStatus + ", grpStatus: " + grpStatus + ", " +
						"productVerStatus: " + productVerStatus + ", nodeNameStatus: " + nodeNameStatus + ", runSQLFilesStatus: " + runSQLFilesStatus);
				// Passes only when all ten static flags are true, including flags whose checks
				// were skipped and kept their initial value.
				if ((appsDBStatus && appsDBSchemaStatus  && masDBStatus  && masDBSchemaStatus
						&& prodLocStatus  && soapPortStatus && grpStatus
						&& productVerStatus && nodeNameStatus && runSQLFilesStatus) == true) {
					String params[] = {"VERIFY", "completed successfully"};
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.execcompleted", params));
				}
				else {
					System.out.println("Summary:");
					// Each failed area is printed on its own, and apps connection and schema
					// failures share one message.
					if(!appsDBStatus || !appsDBSchemaStatus) {
						System.out.println("AppsDB or AppsDB Schema details are incorrect");
					}
					if(!masDBStatus || !masDBSchemaStatus) {
						System.out.println("MASDB or MASDB Schema details are incorrect");
					}
					if(!prodLocStatus) {
						System.out.println("Product location is incorrect");
					}
					if(!soapPortStatus) {
						System.out.println("SOAP port is incorrect");
					}
					if(!grpStatus) {
						System.out.println("Group details are incorrect");
					}
					if(!productVerStatus) {
						System.out.println("The product version details are incorrect");
					}
					if(!nodeNameStatus) {
						System.out.println("Node name is incorrect");
					}
					if(!runSQLFilesStatus) {
						System.out.println("RunSQLFiles value is incorrect");
					}
					String params[] = {"VERIFY", "failed"};
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.execcompleted", params));
				}
			} 
			else {
				String params[] = {"VERIFY", "failed"};
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.execcompleted", params));
			}
		}
		else if((args.length > 0) && (args.length <= 2)&&(args.length == 2) && ((args.length > 0) && (args[0].length()>0))) {
			// Only an empty second argument reaches this message; the usage list below is printed
			// only when the mode word is unknown.
			if((args.length == 2) && (args[1].length()<=0)) {
				System.out.println("Invalid CFS Path");
				logger.info("Invalid CFS Path");
			}
			// The responsefiles folder check is reported here for any such argument pair.
			if(!(updiMain.responseFileExists())) {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.responsefilenotexists"));
				logger.info("- The response file does not exist under Hub/Node location. First run the script with CONFIG option to setup the UPDI");
			}
			if(!("config".equalsIgnoreCase(args[0])) && !("verify".equalsIgnoreCase(args[0]))) {
				System.out.println("Invalid argument. The following arguments are allowed");
				System.out.println("CONFIG : To setup the UPDI if it is not setup ");
				System.out.println("DEPLOY : To deploy the WPG UPDI Console changes ");
				System.out.println("VERIFY : To update the response files and verify its properties ");
				logger.info("Invalid argument. The following arguments are allowed");
				logger.info("CONFIG : To setup the UPDI if it is not setup ");
				logger.info("DEPLOY : To deploy the WPG UPDI Console changes ");
				logger.info("VERIFY : To update the response files and verify its properties ");
			}
		}
		else {
			// Reached for zero, one or more than two arguments, or two with an empty first one; a
			// single "verify" prints "Invalid CFS Path", while three arguments print the usage
			// list.
			logger.info("args.length: " + args.length);
			if(args.length < 2) {
				System.out.println("Invalid CFS Path");
				logger.info("Invalid CFS Path");
			}
			else {
				System.out.println("Invalid argument. The following arguments are allowed");
				System.out.println("CONFIG : To setup the UPDI if it is not setup ");
				System.out.println("DEPLOY : To deploy the WPG UPDI Console changes ");
				System.out.println("VERIFY : To update the response files and verify its properties ");
				logger.info("Invalid argument. The following arguments are allowed");
				logger.info("CONFIG : To setup the UPDI if it is not setup ");
				logger.info("DEPLOY : To deploy the WPG UPDI Console changes ");
				logger.info("VERIFY : To update the response files and verify its properties ");
			}
		}
	}
}
