/*
 * Checks the settings an update needs before it is applied, reading them from installer macros in
 * silent mode or from a locale-specific response file scanned line by line in normal mode. execute
 * picks the mode and checks several things in turn: the SOAP port, by opening an admin connection;
 * the node or cluster choice, against the applications the admin client reports on each node; the
 * run-SQL flag; and the database settings, by opening a test connection. Each accepted value is
 * written into the shared UserInfo singleton, which ValidateSelection and getAllApplications read
 * back. getAllApplications builds one "node :apps " string per node, and ValidateSelection matches
 * those strings against the entries of the fix's EAR folder. Most failures log a localized
 * message, and some also print it to standard output, before execute returns false.
 */
package com.ibm.bcg.updi.install.util.common;

import com.ibm.bcg.updi.install.config.db.DBManager;
import com.ibm.bcg.updi.install.config.ear.UpdateEarAPI;
import com.ibm.bcg.updi.install.util.resourcebundle.WPGUPDIResourceBundleUtils;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.launcher.ArgumentValueFetcher;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.plugin.NIFPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

/**
 * Install action that the plugin framework runs through init and then execute. The boolean
 * returned by execute reports whether every required setting was found and passed its check.
 */
public class SilentValidation extends NIFPlugin implements IJC {

	public final static String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69."
			+ " (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights -"
			+ " Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Returned by both getErrorOutput and getOutput, so this action reports no output text of its
	 * own.
	 */
	private final String S_EMPTY = "";

	public static File waringfile = null;
	public String soapPort = null;
	/**
	 * Assigned from UserInfo.getInstance() at the start of execute, so it is null before that
	 * call. validateDBinfo and ValidateSelection use it and therefore depend on execute having run
	 * first.
	 */
	private UserInfo userinformation = null;
	/**
	 * Static and replaced on every getAllApplications call by createSession. Its id is passed to
	 * listApplications, and the session itself is passed to queryConfigObjects.
	 */
	static Session session = null;

	/**
	 * Holds the last "node :apps" string built by getAllApplications and is overwritten for each
	 * node processed.
	 */
	public static String list = null;
	public static Vector appsVector = new Vector();
	/**
	 * Resolved from the product bean at the start of execute, in either mode, and then stored in
	 * UserInfo as the pak file's full name.
	 */
	public static String selectedMaintenancePackages = "";

	private static final Logger LOGGER = LoggerFactory.createLogger(SilentValidation.class);

	public String getErrorOutput() {
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}

	protected String[] getOptionalParams() {
		return null;
	}

	protected String[] getRequiredParams() {
		return null;
	}
	/**
	 * Static path to the locale-specific response file, set in both modes. Only the normal-mode
	 * branch opens and reads it here.
	 */
	public static File ReponseFile = null;

	/**
	 * The silent flag is true only when the resolved text equals "true", ignoring case. Any other
	 * result, including macro text that was never resolved, selects normal mode.
	 */
	public void init() {
		super.init();

		UpdiConst.setSilent(MacroResolver.resolveMacro("$ITB:P{wsglobalinstallconstantsProductBean.silentInstall}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).equalsIgnoreCase(Boolean.TRUE.toString()));
	}

	public boolean execute() {
		userinformation = UserInfo.getInstance();
		LOGGER.log(Level.FINE, " Going to start SilentValidation action");

		selectedMaintenancePackages = MacroResolver.resolveMacro(
				"$ITB:P{wsglobalinstallconstantsProductBean.selectedMaintenancePackages}", getInstallToolkitBridge(),
				getPluginDefinitionDocument());
		// Resolved again here so that the branch taken below follows the bean's value at execute
		// time, not only its value when init ran.
		UpdiConst.setSilent(MacroResolver.resolveMacro("$ITB:P{wsglobalinstallconstantsProductBean.silentInstall}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).equalsIgnoreCase(Boolean.TRUE.toString()));

		// The package.type launcher argument is copied unchanged into UserInfo.
		String paktype = ArgumentValueFetcher.getArgumentValue("package.type");
		userinformation.setPAK_TYPE(paktype);
		LOGGER.log(Level.FINE, "Pak type is " + paktype);
		userinformation.setPakFullName(selectedMaintenancePackages);
		LOGGER.log(Level.FINE, "Pak file full path and name is " + userinformation.getPakFullName());

		// Used to build the response file path in both modes, and compared with the product
		// location in normal mode.
		String Installrootpath = userinformation.getINSTALL_ROOT();
		if (UpdiConst.isSilent()) {
			LOGGER.log(Level.FINE, "User is running UPDI on Silent mode ");
			String Ssoapport = MacroResolver.resolveMacro("$ITB:W{update.soapport}", getInstallToolkitBridge(),
					getPluginDefinitionDocument()).trim();
			String nodename = MacroResolver.resolveMacro("$ITB:W{update.nodename}", getInstallToolkitBridge(),
					getPluginDefinitionDocument()).trim();
			LOGGER.log(Level.FINE, "Soap port has been retrieved from response file , and the value is " + Ssoapport);
			// The SOAP port and node checks apply only when the pak carries an EAR fix and this
			// machine is a deployment manager or a simple-mode server. Other machine types skip
			// this whole block.
			if (WPGPakFileInfo.hasearfix && (WPGServerType.dmgrmachine || WPGServerType.simplemode)) {

				// A value counts as missing when it is the text "null", is empty after trimming,
				// or still equals its own macro text, meaning it was left unresolved. The node
				// name and the run-SQL flag below use the same test.
				if (Ssoapport.equalsIgnoreCase("null") || Ssoapport.equalsIgnoreCase("")
						|| Ssoapport.equalsIgnoreCase("$ITB:W{update.soapport}")) {
					if (WPGServerType.dmgrmachine) {
						LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.dmgr.SoapPortNotFound"));
						System.out.println(WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.dmgr.SoapPortNotFound"));
					} else {
						LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.server.SoapPortNotFound"));
						System.out
								.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.server.SoapPortNotFound"));
					}
					return false;
				}
				// Stored before the connection attempt because getAllApplications later reads the
				// port from UserInfo, not from this local variable.
				userinformation.setSoapPort(Ssoapport);
				Boolean connected = false;

				// This test repeats the enclosing condition, so ValidateSoapPort always runs at
				// this point.
				if (WPGServerType.dmgrmachine || WPGServerType.simplemode) {
					connected = ValidateSoapPort(Ssoapport);
				}

				if (connected == false) {
					if (WPGServerType.dmgrmachine) {
						LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.DMGRConnectionFailed"));
						System.out.println(WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.DMGRConnectionFailed"));
					} else {
						LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.ServerConnectionFailed"));
						System.out.println(WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.ServerConnectionFailed"));
					}
					return false;

				} else {

					LOGGER.log(Level.FINE, "Connected to DMGR with port " + Ssoapport);

					// A node name is required only on a deployment manager. On a simple-mode
					// server the node-selection checks are skipped after the port connects.
					if (WPGPakFileInfo.hasearfix && WPGServerType.dmgrmachine) {
						if (nodename.equalsIgnoreCase("null") || nodename.equalsIgnoreCase("")
								|| nodename.equalsIgnoreCase("$ITB:W{update.nodename}")) {
							LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
									.getLocaleString("updi.wpg.error.NodeNameNotFound"));
							System.out.println(WPGUPDIResourceBundleUtils
									.getLocaleString("updi.wpg.error.NodeNameNotFound"));
							return false;

						}
						// "Cluster", in any case, selects the whole cluster. Any other value is
						// treated as a list of node names separated by ';' and passed to
						// getAllApplications.
						if (!nodename.equalsIgnoreCase("Cluster")) {

							userinformation.setSyncCluster(false);
							try {
								Vector vNodeApps = getAllApplications(nodename);
								if ((vNodeApps.size()) != 0) {
									String check = "";
									for (int i = 0; i < vNodeApps.size(); i++) {
										LOGGER.log(Level.FINE, "Node apps is " + vNodeApps.get(i));
										// Each entry has the form "node1 :BCGConsole BCGReceiver
										// ". The substring starting at the colon keeps
										// ":BCGConsole BCGReceiver ". An entry such as "node2 :"
										// leaves only ":", whose trimmed length of 1 means no
										// recognised application was found on that node.
										check = (vNodeApps.get(i).toString()).substring(vNodeApps.get(i).toString()
												.indexOf(":"));
										LOGGER.log(Level.FINE, "check --" + check);
										if (check.trim().length() < 2) {
											LOGGER
													.log(
															Level.SEVERE,
															"No application could be retrieved from node -"
																	+ vNodeApps.get(i));
											return false;
										}

									}
								} else {
									// This branch is reached only when the node string yields no
									// tokens, for example ";". The selected nodes are then stored
									// as empty, and ValidateSelection has nothing to match
									// against.
									System.out.println("Node apps is zero");
								}
								// Must be stored before ValidateSelection runs, because that
								// method reads the node list from UserInfo.
								userinformation.setSelectedNodes(vNodeApps);

							} catch (Exception e) {
								LOGGER
										.log(
												Level.SEVERE,
												" Error occurred while getting the application list from the node due to"
														+ e.getMessage());
								return false;
							}

							// Fails unless every entry in the fix's EAR folder is installed on at
							// least one of the selected nodes.
							boolean correctselection = ValidateSelection();
							if (correctselection == false) {
								System.out.println(WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.WrongNodeSelection"));
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.WrongNodeSelection"));
								return false;

							}
						} else {
							LOGGER.log(Level.FINE, "Whole Cluster has been selected for applying the fix");
							userinformation.setSyncCluster(true);

						}

					}

				}
			}

			// The run-SQL flag is required on deployment managers and simple-mode servers whatever
			// the fix type. Only YES or NO, in any case, is accepted, and it is stored trimmed.
			if (WPGServerType.dmgrmachine || WPGServerType.simplemode) {
				String runsqlflag = MacroResolver.resolveMacro("$ITB:W{update.RunSQLFiles}", getInstallToolkitBridge(),
						getPluginDefinitionDocument()).trim();
				LOGGER.log(Level.SEVERE, "flag is set to" + runsqlflag);
				if (runsqlflag.equalsIgnoreCase("null") || runsqlflag.equalsIgnoreCase("")
						|| runsqlflag.equalsIgnoreCase("$ITB:W{update.RunSQLFiles}")) {
					LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
							.getLocaleString("updi.wpg.error.DBrunSQLflagNotFound"));
					return false;
				} else {

					if ((runsqlflag.trim().equalsIgnoreCase("NO")) || (runsqlflag.trim().equalsIgnoreCase("YES"))) {
						LOGGER.log(Level.FINE, "DB flag set to is " + runsqlflag);
						userinformation.setRunDBFlag(runsqlflag.trim());

					} else {
						LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.DBrunSQLflagNotFound"));
						return false;
					}
				}
			}

			// The response file is <install root>/responsefiles/bcgupdate_<locale>.txt. For
			// example, locale "en" gives bcgupdate_en.txt, while an empty locale gives
			// bcgupdate.txt with no underscore.
			String locale;
			locale = WPGUPDIResourceBundleUtils.getLocale();
			String path = "";

			if ((locale.trim().equalsIgnoreCase("")) || (locale.trim() == null)) {
				LOGGER.log(Level.FINE, "System Locale is  - " + locale);
				LOGGER.log(Level.FINE, "The default response file bcgupdate.txt will be read ");
				path = Installrootpath + File.separator + "responsefiles" + File.separator + "bcgupdate" + locale
						+ ".txt";
			} else {
				LOGGER.log(Level.FINE, "System Locale is  - " + locale);
				path = Installrootpath + File.separator + "responsefiles" + File.separator + "bcgupdate_" + locale
						+ ".txt";
				LOGGER.log(Level.FINE, "Location of response file is  --- " + path);
			}
			// In silent mode the path is only recorded. The values themselves come from the
			// macros.
			ReponseFile = new File(path);

			// a database fix may only be applied to the whole cluster
			if (WPGPakFileInfo.hasdbfix && WPGServerType.dmgrmachine) {
				// nodename is the silent-mode value resolved earlier. This check runs even when
				// the pak has no EAR fix, so a missing node name also fails here, because it is
				// not "Cluster".
				if (!nodename.equalsIgnoreCase("Cluster")) {
					System.out.println(WPGUPDIResourceBundleUtils
							.getLocaleString("updi.wpg.error.WrongNodeSelectionInDBFix"));
					LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
							.getLocaleString("updi.wpg.error.WrongNodeSelectionInDBFix"));
					return false;
				}
			}

			// Reads and stores every database setting, then opens a test connection. It runs on
			// every machine type in silent mode.
			if (validateDBinfo() == false) {
				return false;
			}
			LOGGER.log(Level.FINE, "This is silent install , so returning now");
			return true;

		} else {

			// In normal mode the property keys are looked up in the resource bundle. A line is
			// used when, after trimming, it starts with one of those keys, and its value is taken
			// by ResponseLine.quotedValue from the first '='.
			LOGGER.log(Level.FINE, "User is running UPDI on normal mode. ");
			String dbport;
			String soapport;
			String dbtype = "";
			String dbhost = "";
			String dbname = "";
			String dbusername = "";
			String dbpassword = "";
			String dbschemaname = "";
			String nodename = "";
			String groupname = "";
			String line;

			boolean connected;
			boolean runSqlFlagSupported;
			boolean RunSqlFlagValid;
			boolean dbTypeSupported;
			boolean dbTypeValid;
			boolean dbHostValid;
			boolean dbPortValid;
			boolean dbNameValid;
			boolean dbUserValid;
			boolean dbPasswordValid;
			boolean dbSchemaValid;
			boolean groupNameValid;
			boolean NodeNameValid;
			boolean productLocationValid;
			boolean productLocationMatches;
			boolean nodeAppsValid;

			// Every key and every line is compared as plain text, so a key that is a prefix of
			// another key also matches the longer key's lines.
			String Soapportproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.soapport.property");
			String dbtypeproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.dbtype.property");
			String dbhostproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.appsdbhost.property");
			String dbportproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.appsdbport.property");
			String dbnameproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.appsdbname.property");
			String ownernameproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.appsownername.property");
			String ownerpasswordproperty = WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.appsownerpassword.property");
			String dbschemanameproperty = WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.appsdbschemaname.property");
			String groupnameproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.dbgroupname.property");
			String nodenameproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.nodename.property");
			String runsqlflag = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.dbrunflag.property");

			String productlocation = "-W product.location";

			String locale;
			locale = WPGUPDIResourceBundleUtils.getLocale();
			String path = "";

			if ((locale.trim().equalsIgnoreCase("")) || (locale.trim() == null)) {
				LOGGER.log(Level.FINE, "System Locale is  - " + locale);
				LOGGER.log(Level.FINE, "The default response file bcgupdate.txt will be read ");
				path = Installrootpath + File.separator + "responsefiles" + File.separator + "bcgupdate" + locale
						+ ".txt";
			} else {
				LOGGER.log(Level.FINE, "System Locale is  - " + locale);
				path = Installrootpath + File.separator + "responsefiles" + File.separator + "bcgupdate_" + locale
						+ ".txt";
				LOGGER.log(Level.FINE, "Location of response file is  --- " + path);

			}
			// Normal mode requires this file to exist. When it cannot be opened, execute returns
			// false before any value is read.
			ReponseFile = new File(path);

			BufferedReader br = null;
			FileReader flReader = null;

			try {
				flReader = new FileReader(ReponseFile);
				br = new BufferedReader(flReader);
			} catch (FileNotFoundException e) {
				LOGGER.log(Level.SEVERE, "Unable to locate response file due to " + e.getMessage());
				return false;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "ERROR occurred  due to " + e.getMessage());
				return false;
			}

			try {
				// Each line is tested against every key in turn, so the order of lines in the file
				// sets the order in which values reach UserInfo. The owner-name and schema-name
				// branches consult DB_TYPE, so the database type line must come before them for
				// the DB2 or ORACLE split to see it.
				while ((line = br.readLine()) != null) {

					if (line.indexOf(productlocation) > -1) {
						if (line.trim().startsWith(productlocation)) {

							int index = line.indexOf("=");
							productlocation = ResponseLine.quotedValue(line, index);
							if ((productlocation.trim().equalsIgnoreCase("")) || (productlocation.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, "product location not found");
								productLocationValid = false;
								return productLocationValid;
							} else {
								LOGGER.log(Level.FINE, "Product location given in response file is " + productlocation);
								// Both kinds of separator are changed to the platform separator.
								// For example, on Windows "C:/bcg/install" becomes
								// "C:\bcg\install" before it is compared with the install root.
								if (productlocation.contains("\\")) {
									productlocation = productlocation.replace("\\", File.separator);
								}
								if (productlocation.contains("/")) {
									productlocation = productlocation.replace("/", File.separator);
								}
								LOGGER.log(Level.FINE,
										"Product location given on GUI is "
												+ userinformation.getINSTALL_ROOT());
								// The trimmed value is compared with the install root ignoring
								// case. Any other difference stops validation with false.
								if (!productlocation.trim().equalsIgnoreCase(userinformation.getINSTALL_ROOT())) {
									LOGGER
											.log(
													Level.SEVERE,
													"ERROR: ProductLocation provided in response file is not correct, Please give the correct product location in -W product.location");
									productLocationMatches = false;
									return productLocationMatches;
								}
							}

						}
					}

					// The SOAP port is read only when the pak carries an EAR fix. A port line in a
					// pak without one is ignored.
					if (WPGPakFileInfo.hasearfix) {
						if (line.indexOf(Soapportproperty) > -1) {

							if (line.trim().startsWith(Soapportproperty)) {

								int index = line.indexOf("=");
								soapport = ResponseLine.quotedValue(line, index);
								if ((soapport.trim().equalsIgnoreCase("")) || (soapport.equalsIgnoreCase(null))) {
									if (WPGServerType.dmgrmachine) {
										LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
												.getLocaleString("updi.wpg.error.dmgr.SoapPortNotFound"));
									} else {
										LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
												.getLocaleString("updi.wpg.error.server.SoapPortNotFound"));
									}

									return false;
								} else {

									LOGGER.log(Level.SEVERE, "Soap port is " + soapport);
									userinformation.setSoapPort(soapport.trim());
									connected = false;
									// Only deployment managers and simple-mode servers attempt a
									// connection. Other machine types accept the port once it has
									// been stored.
									if (WPGServerType.dmgrmachine || WPGServerType.simplemode) {
										connected = ValidateSoapPort(soapport);
										if (connected == false) {
											if (WPGServerType.dmgrmachine) {
												LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils
														.getLocaleString("updi.wpg.error.DMGRConnectionFailed"));
												return false;
											}
											LOGGER
													.log(
															Level.SEVERE,
															WPGUPDIResourceBundleUtils
																	.getLocaleString("updi.wpg.error.ServerConnectionFailed"));
											return false;
										} else {
											LOGGER.log(Level.FINE, "Connected to DMGR with port" + soapport);
										}
									}

								}
							}
						}
					}

					if (line.indexOf(dbtypeproperty) > -1) {
						if (line.trim().startsWith(dbtypeproperty)) {

							int index = line.indexOf("=");
							dbtype = ResponseLine.quotedValue(line, index);
							if ((dbtype.trim().equalsIgnoreCase("")) || (dbtype.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.DBTypeNotFound"));
								dbTypeValid = false;
								return dbTypeValid;
							} else {
								LOGGER.log(Level.FINE, "DB  type is " + dbtype);
								// The match is case-sensitive and accepts exactly "DB2" or
								// "ORACLE", unlike the YES/NO flag, which ignores case.
								if (dbtype.equals("DB2") || dbtype.equals("ORACLE")) {
									userinformation.setDB_TYPE(dbtype.trim());
								} else {
									LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
											.getLocaleString("updi.wpg.error.WrongDBType"));
									dbTypeSupported = false;
									return dbTypeSupported;
								}

							}

						}
					}

					if (line.indexOf(dbhostproperty) > -1) {

						if (line.trim().startsWith(dbhostproperty)) {

							int index = line.indexOf("=");
							dbhost = ResponseLine.quotedValue(line, index);
							if ((dbhost.trim().equalsIgnoreCase("")) || (dbhost.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.AppsDBHostNotFound"));
								dbHostValid = false;
								return dbHostValid;
							} else {
								LOGGER.log(Level.FINE, "Application DB host is " + dbhost);
								userinformation.setDB_HOST(dbhost.trim());

							}

						}
					}
					if (line.indexOf(dbportproperty) > -1) {

						if (line.trim().startsWith(dbportproperty)) {

							int index = line.indexOf("=");
							dbport = ResponseLine.quotedValue(line, index);
							if ((dbport.trim().equalsIgnoreCase("")) || (dbport.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.AppsDBPortNotFound"));

								dbPortValid = false;
								return dbPortValid;
							} else {
								LOGGER.log(Level.FINE, "Application DB port is " + dbport);
								userinformation.setDB_PORT(dbport.trim());

							}

						}
					}
					if (line.indexOf(dbnameproperty) > -1) {
						if (line.trim().startsWith(dbnameproperty)) {

							int index = line.indexOf("=");
							dbname = ResponseLine.quotedValue(line, index);
							if ((dbname.trim().equalsIgnoreCase("")) || (dbname.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.AppsDBNameNotFound"));
								dbNameValid = false;
								return dbNameValid;
							} else {
								LOGGER.log(Level.FINE, "Application DB name is " + dbname);
								userinformation.setDB_NAME(dbname.trim());

							}

						}
					}

					if (line.indexOf(ownernameproperty) > -1) {

						if (line.trim().startsWith(ownernameproperty)) {

							int index = line.indexOf("=");
							dbusername = ResponseLine.quotedValue(line, index);
							if ((dbusername.trim().equalsIgnoreCase("")) || (dbusername.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.AppsDBUserNameNotFound"));
								dbUserValid = false;
								return dbUserValid;
							} else {
								LOGGER.log(Level.FINE, "Application DB  Username is " + dbusername);
								// For DB2 the owner name becomes the database user. Otherwise it
								// is stored as the WPG user, and the schema name read below
								// becomes the database user.
								if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
									userinformation.setDB_USER(dbusername.trim());
								} else {
									userinformation.setWPGDB_USER(dbusername.trim());
								}

							}

						}
					}

					if (line.indexOf(ownerpasswordproperty) > -1) {
						if (line.trim().startsWith(ownerpasswordproperty)) {

							int index = line.indexOf("=");
							dbpassword = ResponseLine.quotedValue(line, index);
							if ((dbpassword.trim().equalsIgnoreCase("")) || (dbpassword.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.AppsDBPasswordNotFound"));
								dbPasswordValid = false;
								return dbPasswordValid;
							} else {
								LOGGER.log(Level.FINE, "Application DB userpassword is ****** ");
								userinformation.setDB_PASSWORD(dbpassword.trim());

							}

						}
					}

					if (line.indexOf(dbschemanameproperty) > -1) {

						if (line.trim().startsWith(dbschemanameproperty)) {

							int index = line.indexOf("=");
							dbschemaname = ResponseLine.quotedValue(line, index);
							if ((dbschemaname.trim().equalsIgnoreCase("")) || (dbschemaname.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.AppsDBSchemaNameNotFound"));
								dbSchemaValid = false;
								return dbSchemaValid;
							} else {
								LOGGER.log(Level.FINE, "Application DB schemaname is " + dbschemaname);

								// Same split as for the owner name: for non-DB2 databases the
								// schema value fills the database user field.
								if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
									userinformation.setDB_SCHEMA(dbschemaname.trim());
								} else {
									userinformation.setDB_USER(dbschemaname.trim());
								}
							}

						}
					}

					if (line.indexOf(groupnameproperty) > -1) {

						if (line.trim().startsWith(groupnameproperty)) {

							int index = line.indexOf("=");
							groupname = ResponseLine.quotedValue(line, index);
							LOGGER.log(Level.SEVERE, "group name is " + groupname);
							if ((groupname.trim().equalsIgnoreCase("")) || (groupname.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.GroupNameNotFound"));
								groupNameValid = false;
								return groupNameValid;
							} else {
								userinformation.setGroupName(groupname.trim());

							}

						}
					}

					if (line.indexOf(nodenameproperty) > -1) {

						if (line.trim().startsWith(nodenameproperty)) {

							int index = line.indexOf("=");
							nodename = ResponseLine.quotedValue(line, index);
							LOGGER.log(Level.SEVERE, "node name is - " + nodename);
							if ((nodename.trim().equalsIgnoreCase("")) || (nodename.equalsIgnoreCase(null))) {
								LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.NodeNameNotFound"));
								NodeNameValid = false;
								return NodeNameValid;
							} else {

								// Sets only the cluster flag here. The node lookup happens in the
								// block near the end of the loop, on this line and on every later
								// one.
								if (nodename.equalsIgnoreCase("Cluster")) {
									userinformation.setSyncCluster(true);
								} else {
									userinformation.setSyncCluster(false);
								}

							}

						}
					}

					// Same YES/NO rule as in silent mode, and applied to the same machine types.
					if (WPGServerType.dmgrmachine || WPGServerType.simplemode) {
						if (line.indexOf(runsqlflag) > -1) {

							if (line.trim().startsWith(runsqlflag)) {

								int index = line.indexOf("=");
								runsqlflag = ResponseLine.quotedValue(line, index);
								if ((runsqlflag.trim().equalsIgnoreCase("")) || (runsqlflag.equalsIgnoreCase(null))) {
									LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
											.getLocaleString("updi.wpg.error.DBrunSQLflagNotFound"));

									RunSqlFlagValid = false;
									return RunSqlFlagValid;
								} else {
									LOGGER.log(Level.FINE, "DB flag set to is " + runsqlflag);

									if ((runsqlflag.trim().equalsIgnoreCase("NO"))
											|| (runsqlflag.trim().equalsIgnoreCase("YES"))) {
										userinformation.setRunDBFlag(runsqlflag.trim());

									} else {
										LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils
												.getLocaleString("updi.wpg.error.DBrunSQLflagNotFound"));
										runSqlFlagSupported = false;

										return runSqlFlagSupported;
									}
								}

							}
						}
					}
					// This block runs for every line read once a node name has been read while the
					// cluster flag is false, using the node name read so far.
					if (WPGPakFileInfo.hasearfix && (WPGServerType.dmgrmachine || WPGServerType.simplemode)) {
						// A failed lookup only logs. The finally block still runs
						// ValidateSelection on whatever node list UserInfo already holds, and its
						// result decides whether reading continues.
						if (!userinformation.getSyncCluster() && !nodename.trim().equals("")) {
							try {
								Vector vNodeApps = getAllApplications(nodename);
								if ((vNodeApps.size()) != 0) {
									String check = "";
									for (int i = 0; i < vNodeApps.size(); i++) {
										LOGGER.log(Level.FINE, "Node apps is " + vNodeApps.get(i));
										// Same "node :apps" format as in silent mode. An entry
										// that leaves only ":" after the colon means no recognised
										// application was found on that node.
										check = (vNodeApps.get(i).toString())
												.substring((vNodeApps.get(i).toString()).indexOf(":"));
										LOGGER.log(Level.FINE, "check --" + check);
										if (check.trim().length() < 2) {
											// Removing the colon from "node2 :" gives "node2 ",
											// the node name followed by a space, for the message.
											String wrongnodename = (vNodeApps.get(i).toString()).replace(":", "");
											LOGGER
													.log(
															Level.SEVERE,
															" ***** ERROR : No application could be retrieved from node "+wrongnodename+ "******");
											nodeAppsValid = false;
											return nodeAppsValid;
										}
									}

								} else {
									LOGGER.log(Level.FINE, "Node apps size is zero");
								}
								userinformation.setSelectedNodes(vNodeApps);

							} catch (Exception e) {
								LOGGER.log(Level.SEVERE, "**** ERROR : Could not get applications from the node - "+ nodename+". Please check the provided node name ******");
							} finally {
								// Runs whether the lookup succeeded or threw, so every pass
								// through this block ends with a selection check.
								boolean correctselection = ValidateSelection();
								if (correctselection == false) {
									LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
											.getLocaleString("updi.wpg.error.WrongNodeSelection"));
									return false;

								}
							}
						}

					}

				}

			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, "failed to read response file due to exception - " + e.getMessage());
				return false;
			}

			finally {
				// Runs after the file is read, and also after any return inside the loop. It can
				// only return false or fall through, so an earlier failure stays a failure while
				// the database check below still runs. If closing a reader throws, the database
				// check is skipped.
				try {
					br.close();
					flReader.close();

					Connection dbConn = null;

					// Database settings are tested only when the pak carries a DB fix and this is
					// not a node machine. On a deployment manager the node must be "Cluster", and
					// nodename stays "" when the file has no node line, so that case also fails.
					if (WPGPakFileInfo.hasdbfix && !WPGServerType.nodemachine) {
						if (WPGPakFileInfo.hasdbfix && WPGServerType.dmgrmachine
								&& !nodename.equalsIgnoreCase("Cluster")) {
							System.out.println(WPGUPDIResourceBundleUtils
									.getLocaleString("updi.wpg.error.WrongNodeSelectionInDBFix"));
							LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils
									.getLocaleString("updi.wpg.error.WrongNodeSelectionInDBFix"));
							return false;
						}

						try {
							// getConnection(true) uses the database values stored in UserInfo
							// while the file was read. Any SQLException makes execute return
							// false.
							dbConn = DBManager.getInstance().getConnection(true);
						} catch (SQLException e1) {

							LOGGER
									.log(
											Level.SEVERE,
											WPGUPDIResourceBundleUtils
													.getLocaleString("updi.wpg.error.AppsDBConnectionFailed")
															+ e1.getMessage());
							e1.printStackTrace();
							return false;

						}

					}

				} catch (IOException e1) {
					LOGGER.log(Level.SEVERE, "Failed to close bcgSetupCmdLine " + e1.getMessage());
					e1.printStackTrace();
				}
			}
		}
		// Reached in normal mode when reading finished and the finally block did not return false.
		return true;
	}

	/**
	 * Reads port, host, type, name, owner, password, schema and group in that order, stopping at
	 * the first missing one with a logged and printed message. Type is read before owner and
	 * schema because both branch on it. Unlike normal mode, any database type is accepted here.
	 * Success is reported only when the final test connection opens.
	 */
	private boolean validateDBinfo() {
		String dbport;
		String dbtype;
		String dbhost;
		boolean dbValidated = false;
		Connection dbConn = null;

		// Calling for DBport
		dbport = MacroResolver.resolveMacro("$ITB:W{update.appsdbport}", getInstallToolkitBridge(),
				getPluginDefinitionDocument()).trim();
		if (dbport.equalsIgnoreCase("null") || dbport.equalsIgnoreCase("")
				|| dbport.equalsIgnoreCase("$ITB:W{update.appsdbport}")) {

			LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBPortNotFound"));
			System.out.println(WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBPortNotFound"));

			return dbValidated;

		} else {

			userinformation.setDB_PORT(dbport);
			LOGGER.log(Level.SEVERE, "DB port has been read from responce file , and the value is " + dbport);
		}

		// Calling for DBhost
		dbhost = MacroResolver.resolveMacro("$ITB:W{update.appsdbhost}", getInstallToolkitBridge(),
				getPluginDefinitionDocument()).trim();
		if (dbhost.equalsIgnoreCase("null") || dbhost.equalsIgnoreCase("")
				|| dbhost.equalsIgnoreCase("$ITB:W{update.appsdbhost}")) {

			LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBHostNotFound"));
			System.out.println(WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBHostNotFound"));
			return dbValidated;
		} else {

			userinformation.setDB_HOST(dbhost);
			LOGGER.log(Level.SEVERE, "DB host has been read from responce file , and the value is " + dbhost);
		}

		// Calling for DBtype
		dbtype = MacroResolver.resolveMacro("$ITB:W{update.dbtype}", getInstallToolkitBridge(),
				getPluginDefinitionDocument()).trim();
		if (dbtype.equalsIgnoreCase("null") || dbtype.equalsIgnoreCase("")
				|| dbtype.equalsIgnoreCase("$ITB:W{update.dbtype}")) {

			LOGGER
					.log(Level.SEVERE, WPGUPDIResourceBundleUtils
							.getLocaleString("updi.wpg.error.DBTypeNotFound"));
			System.out.println(WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.DBTypeNotFound"));
			return dbValidated;
		} else {

			userinformation.setDB_TYPE(dbtype);
			LOGGER.log(Level.SEVERE, "DB type has been read from responce file , and the value is " + dbtype);
		}

		// Calling for DB name
		String dbname = MacroResolver.resolveMacro("$ITB:W{update.appsdbname}", getInstallToolkitBridge(),
				getPluginDefinitionDocument()).trim();
		if (dbname.equalsIgnoreCase("null") || dbname.equalsIgnoreCase("")
				|| dbname.equalsIgnoreCase("$ITB:W{update.appsdbname}")) {

			LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBNameNotFound"));
			System.out.println(WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBNameNotFound"));
			return dbValidated;
		} else {

			userinformation.setDB_NAME(dbname);
			LOGGER.log(Level.SEVERE, "DB name has been read from responce file , and the value is " + dbname);
		}

		// Calling for DB username
		String dbusername = MacroResolver.resolveMacro("$ITB:W{update.appsownername}", getInstallToolkitBridge(),
				getPluginDefinitionDocument()).trim();
		if (dbusername.equalsIgnoreCase("null") || dbusername.equalsIgnoreCase("")
				|| dbusername.equalsIgnoreCase("$ITB:W{update.appsownername}")) {

			LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBUserNameNotFound"));
			System.out.println(WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBUserNameNotFound"));
			return dbValidated;
		} else {

			// Same DB2 and non-DB2 split as in the normal-mode file reader, so both modes fill the
			// same UserInfo fields.
			if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
				userinformation.setDB_USER(dbusername.trim());
			} else {
				userinformation.setWPGDB_USER(dbusername.trim());
			}
			LOGGER.log(Level.SEVERE, "DB user name has been read from responce file , and the value is " + dbusername);
		}

		// calling for DB password
		String dbpassword = MacroResolver.resolveMacro("$ITB:W{update.appsownerpassword}", getInstallToolkitBridge(),
				getPluginDefinitionDocument()).trim();
		LOGGER.log(Level.FINE, "dbpass is " + "");
		if (dbpassword.equalsIgnoreCase("null") || dbpassword.equalsIgnoreCase("")
				|| dbpassword.equalsIgnoreCase("$ITB:W{update.appsownerpassword}")) {

			LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBPasswordNotFound"));
			System.out.println(WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBPasswordNotFound"));
			return dbValidated;
		} else {

			userinformation.setDB_PASSWORD(dbpassword);
			LOGGER.log(Level.SEVERE, "DB password has been read from responce file , and the value is ******");
		}

		// calling for DB schema name
		String dbschemaname = MacroResolver.resolveMacro("$ITB:W{update.appsdbschemaname}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		if (dbschemaname.equalsIgnoreCase("null") || dbschemaname.equalsIgnoreCase("")
				|| dbschemaname.equalsIgnoreCase("$ITB:W{update.appsdbschemaname}")) {

			LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBSchemaNameNotFound"));
			System.out.println(WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.AppsDBSchemaNameNotFound"));
			return dbValidated;
		} else {

			if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2")) {
				userinformation.setDB_SCHEMA(dbschemaname.trim());
			} else {
				userinformation.setDB_USER(dbschemaname.trim());
			}

			LOGGER.log(Level.SEVERE, "DB schemaname has been read from responce file , and the value is "
					+ dbschemaname);
		}

		// calling for Group name
		String groupname;
		groupname = MacroResolver.resolveMacro("$ITB:W{update.groupname}", getInstallToolkitBridge(),
				getPluginDefinitionDocument()).trim();

		if ((groupname.equalsIgnoreCase("null")) || (groupname.equalsIgnoreCase(""))
				|| (groupname.equalsIgnoreCase("$ITB:W{update.groupname}"))) {

			LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.GroupNameNotFound"));
			System.out.println(WPGUPDIResourceBundleUtils
					.getLocaleString("updi.wpg.error.GroupNameNotFound"));

			return dbValidated;
		} else {

			LOGGER.log(Level.FINE, "Group Name has been retrieved from response file , and the value is " + groupname);
			userinformation.setGroupName(groupname);

			// The connection is opened only to prove that the stored settings work. This is the
			// only path that returns true.
			try {
				dbConn = DBManager.getInstance().getConnection(true);
				dbValidated = true;
				return dbValidated;

			} catch (SQLException e) {

				LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.AppsDBConnectionFailed") + e.getMessage());
				System.out.println(WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.AppsDBConnectionFailed") + e.getMessage());
				return false;

			}

		}
	}

	/**
	 * Checks that every entry listed in the fix's EAR folder appears, as a substring, in at least
	 * one selected node entry. appAvailable holds "Available" or "NotAvailable" at each index i.
	 * For example, with entries [BCGConsole, BCGReceiver] and nodes ["n1 :BCGConsole "], index 0
	 * becomes Available, index 1 becomes NotAvailable, and the final loop returns false. When the
	 * first entry has no match, the size test returns false at once.
	 */
	private boolean ValidateSelection() {
		LOGGER.log(Level.FINE, "Enterng ValidateSelection ");
		String[] applications = WPGPakFileInfo.fixearfile.list();
		Vector appAvailable = new Vector(applications.length);
		Vector vNodeApps = userinformation.getSelectedNodes();

		for (int i = 0; i < applications.length; i++) {
			LOGGER.log(Level.FINE, " ** Application name is " + applications[i]);
			for (int j = 0; j < vNodeApps.size(); j++) {
				LOGGER.log(Level.FINE, " ** node name is " + vNodeApps.get(j));
				if (vNodeApps.get(j).toString().contains(applications[i])) {
					// Adds a mark only the first time a match is found for entry i, so several
					// matching nodes do not add extra entries and shift later indexes.
					if (appAvailable.size() == i) {
						appAvailable.add(i, "Available");
					}
					LOGGER.log(Level.FINE, " appAvailable is " + appAvailable.get(i));

				}
			}

			if (appAvailable.size() < 1) {
				LOGGER
						.log(Level.SEVERE, "**** ERROR : Application " + applications[i]
								+ " is not installed on provided nodesnode ****");
				return false;
			}
			// No node matched entry i, so a NotAvailable mark keeps index i lined up for the final
			// loop.
			if (appAvailable.size() == i) {
				appAvailable.add(i, "NotAvailable");

			}

		}

		// Every entry needs "Available", so a single application missing from all selected nodes
		// fails the whole selection.
		for (int i = 0; i < applications.length; i++) {
			if (!"Available".equalsIgnoreCase((String) appAvailable.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Success is judged by UpdateEarAPI's static exitCode after init. The connection always
	 * targets localhost at the given port.
	 */
	private boolean ValidateSoapPort(String Sport) {
		UpdateEarAPI jmxClient = new UpdateEarAPI("localhost", Sport);
		jmxClient.init();
		if (UpdateEarAPI.exitCode != 0) {
			return false;
		}
		return true;

	}

	/**
	 * Connects over SOAP to localhost at the port already stored in UserInfo, so setSoapPort must
	 * run first. It takes the first Cell configuration object and, for each ';'-separated node,
	 * lists the applications in scope "WebSphere:cell=<cell>,node=<node>", keeping only five
	 * application names. For example, "n1;n2" might give ["n1 :BCGConsole BCGDocMgr ", "n2 :"].
	 */
	public static Vector getAllApplications(String usernodes) throws Exception {
		LOGGER.log(Level.FINE, "going to get applcations now ");

		Vector appsVector = new Vector();
		AdminClient adminClient = null;
		AppManagement appMgmt = null;
		ConfigService configService = null;

		Properties adminProps = new Properties();
		adminProps.setProperty("type", "SOAP");
		adminProps.setProperty("host", "localhost");

		adminProps.setProperty("port", UserInfo.getInstance().getSoapPort());
		adminClient = AdminClientFactory.createAdminClient(adminProps);
		appMgmt = AppManagementProxy.getJMXProxyForClient(adminClient);
		configService = new ConfigServiceProxy(adminClient);

		// A fresh session is created on each call and stored in the static field that
		// queryConfigObjects and listApplications use below.
		createSession();
		ObjectName cell = ConfigServiceHelper.createObjectName(null, "Cell", null);
		ObjectName[] matches = configService.queryConfigObjects(session, null, cell, null);
		// Only the first Cell match is used, and its display name forms every node scope built
		// below.
		cell = matches[0];
		String cellName = ConfigServiceHelper.getDisplayName(cell);

		ConfigServiceHelper.createObjectName(null, "Node", null);

		// go through all the given node names and collect the application list of each node
		String nodeList = usernodes;
		// StringTokenizer skips empty tokens, so "n1;;n2;" yields two node names, and the loop
		// runs exactly countTokens times.
		StringTokenizer stok = new StringTokenizer(nodeList, ";");
		int count = stok.countTokens();
		for (int i = 0; i < count; i++) {
			LOGGER.log(Level.FINE, "Getting nodes from the node list");
			String nodename = stok.nextToken();
			if (nodename == null) {
				LOGGER.log(Level.SEVERE, " ERROR : *******Please provide ; after the node name in the response file******");
			} else {
				LOGGER.log(Level.FINE, "TEST 11");
			}

			LOGGER.log(Level.FINE, "Node name is" + nodename);
			StringBuffer targetScope = new StringBuffer();
			targetScope.append("WebSphere:cell=").append(cellName).append(",node=").append(nodename);
			LOGGER.log(Level.FINE, "TEST22");
			Vector tempVector = new Vector();
			// A failure for one node only logs. tempVector stays empty, so that node's entry
			// becomes "node :", which the checks in execute then reject.
			try {
				tempVector = appMgmt.listApplications(targetScope.toString(), null, session.getSessionId());
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "ERROR : ******* Unable to get application list from the node named - "+nodename+" ,Please check if the node name is correct");

			}

			Iterator iter = tempVector.iterator();
			StringBuffer applist = new StringBuffer();
			while (iter.hasNext()) {
				String appName = (String) iter.next();
				LOGGER.log(Level.FINE, "appName: " + appName);

				// only the BCG applications are collected
				if (appName.equalsIgnoreCase("BCGDocMgr") || appName.equalsIgnoreCase("BCGReceiver")
						|| appName.equalsIgnoreCase("BCGBPE") || appName.equalsIgnoreCase("BCGConsole")
						|| appName.equalsIgnoreCase("BCGArchiver")) {

					applist.append(appName).append(" ");

				}

			}
			LOGGER.log(Level.FINE, "Whole list is " + applist);
			// For example, node "n1" with BCGConsole and BCGReceiver gives "n1 :BCGConsole
			// BCGReceiver ".
			list = nodename + " :" + applist;
			LOGGER.log(Level.FINE, "List of applications on node" + list);
			appsVector.add(list);
		}
		return appsVector;
	}

	private static Session createSession() {
		// The session name is the user.name property followed by the current time in milliseconds,
		// so successive calls usually get different names.
		session = new Session(System.getProperty("user.name") + System.currentTimeMillis(), true);
		return session;
	}

}
