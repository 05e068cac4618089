/*
 * Checks that an update has the settings it needs before it runs, and stores them in the UserInfo
 * object that later steps read. It first sets the silent flag and records the selected maintenance
 * packages, the package type and the component list. In non-silent mode it reads the SOAP port,
 * application database settings and group name from a locale-specific response file, line by line.
 * In silent mode it reads the same values from resolved $ITB:W macros. A missing value logs a
 * localized error and makes execute return false; after the values are stored, the code tries an
 * admin client through ExportEarAPI and a database connection through DBManager, which is why
 * userInput must be filled first.
 */
package com.ibm.bcg.updi.uninstall.util.common;

import com.ibm.bcg.updi.install.util.common.ResponseLine;
import com.ibm.bcg.updi.install.util.resourcebundle.WPGUPDIResourceBundleUtils;
import com.ibm.bcg.updi.uninstall.config.db.DBManager;
import com.ibm.bcg.updi.uninstall.config.ear.ExportEarAPI;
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
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * init and execute both compute the silent flag, so execute does not depend on init having run
 * first.
 */
public class SilentValidation extends NIFPlugin  implements IJC{

	 public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. "
		    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	  /**
	   * getErrorOutput and getOutput both return this value, so both report an empty string.
	   */
	  private final String S_EMPTY = "";

	  public String soapPort = null;

	  /**
	   * Static, so the value from the latest execute is visible through the class; execute
	   * overwrites it on each run and also passes it to UserInfo as the pak full name.
	   */
	  public static String selectedMaintenancePackages = "";
	  /**
	   * Static handle on the response file picked in the non-silent path; it stays null until that
	   * path runs and afterwards keeps the last file chosen.
	   */
	  public static File ResponseFile = null;
	  
	  

	  private static final Logger LOGGER = LoggerFactory.createLogger(SilentValidation.class);
	  
	  /**
	   * Assigned from UserInfo.getInstance() near the start of execute; every validated value is
	   * written into it, so it must be set before any setter call below.
	   */
	  private UserInfo userInput = null; 
	  
	  /**
	   * Static copy of the wpgnonearcomponents launcher argument, refreshed on each execute.
	   */
	  public static String wpgcomps="";	
	  
	  
	  
public String getErrorOutput() {
	
	return S_EMPTY;
}

public String getOutput() {
	
	return S_EMPTY;
}

/**
 * Returns null rather than an empty array.
 */
protected String[] getOptionalParams() {
	
	return null;
}

/**
 * Returns null rather than an empty array.
 */
protected String[] getRequiredParams() {
	
	return null;
}

@Override
public void init() {
	
	super.init();

	// The flag is true only when the resolved property equals "true", ignoring case; any other
	// text, including a macro that was not resolved, gives false.
	UpdiConst
	.setSilent(MacroResolver.resolveMacro(
			"$ITB:P{wsglobalinstallconstantsProductBean.silentInstall}",
			getInstallToolkitBridge(), getPluginDefinitionDocument())
			.equalsIgnoreCase(Boolean.TRUE.toString()) ? true : false);
	
}

public boolean execute() {
	// Computed again here so the branch below follows the property's value at execution time.
	UpdiConst
	.setSilent(MacroResolver.resolveMacro(
			"$ITB:P{wsglobalinstallconstantsProductBean.silentInstall}",
			getInstallToolkitBridge(), getPluginDefinitionDocument())
			.equalsIgnoreCase(Boolean.TRUE.toString()) ? true : false);

		selectedMaintenancePackages = MacroResolver.resolveMacro("$ITB:P{wsglobalinstallconstantsProductBean.selectedMaintenancePackages}",getInstallToolkitBridge(),getPluginDefinitionDocument());
		LOGGER.log(Level.FINE, "Starting silent validation config action ....");
		
		userInput = UserInfo.getInstance();		
		
	    userInput.setPakFullName(selectedMaintenancePackages);
	    
	    // Launcher argument, stored on userInput as the package type and only logged here.
	    String paktype = ArgumentValueFetcher.getArgumentValue("package.type");
	    
	    userInput.setPAK_TYPE(paktype);
	    
	    LOGGER.log(Level.FINE,
	    		" pak type is "+paktype);

	     LOGGER.log(Level.FINE,
	    		"Pak file full path and name  is"+userInput.getPakFullName());
	     
	     wpgcomps =  ArgumentValueFetcher.getArgumentValue("wpgnonearcomponents");
	     
	     LOGGER.log(Level.FINE,
	    		"wpg components are "+wpgcomps);	     
		// Non-silent path: the values come from a response file on disk, not from $ITB:W macros.
		if(!UpdiConst.isSilent()){
			// These start empty and change only when a matching line is found, so a key that is
			// absent from the file raises no error here; only a key that is present with an empty
			// value fails.
			String soapport = "";
			String dbtype = "";
			String dbhost = "";
			String dbname ="";
			String dbport ="";
			String dbusername ="";
			String dbpassword = "";
			String dbschemaname="";
			String groupname="";
			
			
			// The key names come from the resource bundle, and each line of the response file is
			// matched against them.
			String Soapportproperty = WPGUPDIResourceBundleUtils
			.getLocaleString("updi.wpg.soapport.property");
			
			String dbtypeproperty = WPGUPDIResourceBundleUtils
			.getLocaleString("updi.wpg.dbtype.property");
			
			String dbhostproperty = WPGUPDIResourceBundleUtils
			.getLocaleString("updi.wpg.appsdbhost.property");
			
			String dbportproperty = WPGUPDIResourceBundleUtils
			.getLocaleString("updi.wpg.appsdbport.property");
			
			String dbnameproperty = WPGUPDIResourceBundleUtils
			.getLocaleString("updi.wpg.appsdbname.property");
			
			String ownernameproperty = WPGUPDIResourceBundleUtils
			.getLocaleString("updi.wpg.appsownername.property");
			
			String ownerpasswordproperty = WPGUPDIResourceBundleUtils
			.getLocaleString("updi.wpg.appsownerpassword.property");
			
			String dbschemanameproperty = WPGUPDIResourceBundleUtils
			.getLocaleString("updi.wpg.appsdbschemaname.property");
			
			String groupnameproperty = WPGUPDIResourceBundleUtils
			.getLocaleString("updi.wpg.dbgroupname.property");
			
		   // The response file lives under the install root given by the installroot.path launcher
		   // argument.
		   File installRoot = new File(
					ArgumentValueFetcher
							.getArgumentValue("installroot.path"));		  
		   String Installrootpath = installRoot.getAbsolutePath();		
		   String path = ""; 
		   
		   
		String locale = WPGUPDIResourceBundleUtils
				.getLocale();
		
		// A blank locale picks <installroot>/responsefiles/bcgupdate.txt; a locale such as de
		// picks bcgupdate_de.txt in the same folder.
		if(locale.trim().equalsIgnoreCase("")||(locale.trim()==null)){
		    LOGGER.log(Level.FINE,
		    		"System Locale is  - "+locale);
		    
			path = Installrootpath + File.separator
			+ "responsefiles" + File.separator + "bcgupdate"+".txt";
			
		    LOGGER.log(Level.FINE,
		    		"Response file being used is   --- "+path);			
		}
		else{
		    LOGGER.log(Level.FINE,
		    		"System Locale is  - "+locale);
			path = Installrootpath + File.separator
			+ "responsefiles" + File.separator + "bcgupdate"+"_"+locale+".txt";
		    LOGGER.log(Level.FINE,
		    		"Response file being used is --- "+path);
		}
			
		 ResponseFile = new File(path);
		   
		   
		   // With no file for the current locale nothing can be read, so validation fails before
		   // any value is parsed.
		   if (!ResponseFile.exists()) {
			    LOGGER.log(Level.SEVERE,
			    		"ERROR :  "+ResponseFile.getAbsoluteFile()+" is not present on given location , which means  "+locale.trim()+" is not suppported by WPG , Please set the system locale to have any WPG supported locale");

				return false;		   
		   }
		   BufferedReader br = null;
		   FileReader flReader  = null;
			// The file can still fail to open after the exists check, and that also ends
			// validation with false.
			try {
				flReader = new FileReader(ResponseFile);
				br = new BufferedReader(flReader);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} 
			
		// The finally block runs after the loop, after any early return false inside it, and after
		// an IOException. A return false in finally replaces whatever the try returned.
		try {		
			
		   
		   String line;
			// Every key is tested against every line, so the order of keys in the file only
			// matters for the DB-type gate below. If a key appears twice, the later line
			// overwrites the earlier value.
			while ((line = br.readLine()) != null) {

			    LOGGER.log(Level.FINE,
			    		"read lines  --- "+path);				
				// The SOAP port is read only when WPGBackupPAKFileInfo.hasearfix is set; otherwise
				// a soap port line is ignored.
				if(WPGBackupPAKFileInfo.hasearfix){
							// The key must begin the trimmed line, so a key name that appears
							// later inside a line is not picked up.
							if (line.indexOf(Soapportproperty) > -1
									&& line.trim().startsWith(Soapportproperty)) {
								// The position of the first "=" is passed to
								// ResponseLine.quotedValue, which extracts the value from that
								// point.
								int index = line.indexOf("=");
								soapport = ResponseLine.quotedValue(line, index);
		
								if (soapport.trim().equalsIgnoreCase("")
										|| soapport.equalsIgnoreCase(null)) {
		
									// The message differs for a deployment manager machine and for
									// a server, and in both cases it is logged and printed to the
									// console.
									if (WPGServerType.dmgrmachine) {
										LOGGER
												.log(
														Level.SEVERE,
														WPGUPDIResourceBundleUtils
																.getLocaleString("updi.wpg.error.dmgr.SoapPortNotFound"));
										System.out
												.println(WPGUPDIResourceBundleUtils
														.getLocaleString("updi.wpg.error.dmgr.SoapPortNotFound"));
										return false;
		
									} else {
										LOGGER
												.log(
														Level.SEVERE,
														WPGUPDIResourceBundleUtils
																.getLocaleString("updi.wpg.error.server.SoapPortNotFound"));
										System.out
												.println(WPGUPDIResourceBundleUtils
														.getLocaleString("updi.wpg.error.server.SoapPortNotFound"));
										return false;
		
									}
		
								} else {
		
									LOGGER.log(Level.SEVERE, 
											"Soap port is "+soapport);
									userInput.setSoapPort(soapport.trim());
								}
							}
						}
		
						LOGGER.log(Level.FINE,
								"start reading db credenstials ");
						
						if (line.indexOf(dbtypeproperty) > -1
								&& line.trim().startsWith(dbtypeproperty)) {
		
							int index = line.indexOf("=");
							dbtype = ResponseLine.quotedValue(line, index);
		
							// An empty type ends validation at once and the rest of the file is
							// not read; the finally block still closes the readers.
							if (dbtype.trim().equalsIgnoreCase("")
									|| dbtype.equalsIgnoreCase(null)) {
		
								
								
									LOGGER
											.log(
													Level.SEVERE,
													WPGUPDIResourceBundleUtils
															.getLocaleString("updi.wpg.error.DBTypeNotFound"));
									return false;
		
								
		
							} else {
								 LOGGER.log(Level.FINE, "DB  type is " +
								 dbtype);
								 userInput.setDB_TYPE(dbtype.trim());
							}
						}
		
						if (line.indexOf(dbhostproperty) > -1
								&& line.trim().startsWith(dbhostproperty)) {
		
							int index = line.indexOf("=");
							dbhost = ResponseLine.quotedValue(line, index);
		
							if (dbhost.trim().equalsIgnoreCase("")
									|| dbhost.equalsIgnoreCase(null)) {
		
								
								
									LOGGER
											.log(
													Level.SEVERE,
													WPGUPDIResourceBundleUtils
															.getLocaleString("updi.wpg.error.AppsDBHostNotFound"));
		
									return false;
		
								
		
							} else {
								 LOGGER.log(Level.FINE, "DB host is "+
								 dbhost);
								userInput.setDB_HOST(dbhost.trim());
							}
						}
		
						if (line.indexOf(dbportproperty) > -1
								&& line.trim().startsWith(dbportproperty)) {
		
							int index = line.indexOf("=");
							dbport = ResponseLine.quotedValue(line, index);
		
							
							if (dbport.trim().equalsIgnoreCase("")
									|| dbport.equalsIgnoreCase(null)) {
		
								
								
									LOGGER
											.log(
													Level.SEVERE,
													WPGUPDIResourceBundleUtils
															.getLocaleString("updi.wpg.error.AppsDBPortNotFound"));
		
									return false;
		
								
		
							} else {
								 LOGGER.log(Level.FINE, "DB port is "+
								 dbport);
								userInput.setDB_PORT(dbport.trim());
							}
						}
		
						// The name, owner, password and schema lines are handled only once
						// userInput already holds a DB type. In the file the type line must come
						// before them, or they are skipped without error.
						if(userInput.getDB_TYPE()!=null){
				
												 
								if (line.indexOf(dbnameproperty) > -1
										&& line.trim().startsWith(dbnameproperty)) {
		
									int index = line.indexOf("=");
									dbname = ResponseLine.quotedValue(line, index);
		
									if (dbname.trim().equalsIgnoreCase("")
											|| dbname.equalsIgnoreCase(null)) {
		
										
										
											LOGGER
													.log(
															Level.SEVERE,
															WPGUPDIResourceBundleUtils
																	.getLocaleString("updi.wpg.error.AppsDBNameNotFound"));
		
											return false;
		
										
		
									} else {
										 LOGGER.log(Level.FINE, "DB name is "+
										 dbname);
										userInput.setDB_NAME(dbname.trim());
									}
								}
							
							
		
								if (line.indexOf(ownernameproperty) > -1
										&& line.trim().startsWith(ownernameproperty)) {
		
									int index = line.indexOf("=");
									dbusername = ResponseLine.quotedValue(line, index);
		
									if (dbusername.trim().equalsIgnoreCase("")
											|| dbusername.equalsIgnoreCase(null)) {
		
										LOGGER
												.log(
														Level.SEVERE,
														WPGUPDIResourceBundleUtils
																.getLocaleString("updi.wpg.error.AppsDBUserNameNotFound"));
		
										return false;
		
									} else {
										 LOGGER.log(Level.FINE,
										 "DB  Username is "+dbusername);
										 // A DB2 owner goes into DB_USER. For other types it goes
										 // into WPGDB_USER, because the schema line below stores
										 // their schema in DB_USER.
										 if(userInput.getDB_TYPE().equalsIgnoreCase("DB2")){
											 
											 userInput.setDB_USER(dbusername.trim());
										 }
										 else
										 userInput.setWPGDB_USER(dbusername.trim());
									}
								}
		
								if (line.indexOf(ownerpasswordproperty) > -1
										&& line.trim().startsWith(ownerpasswordproperty)) {
		
									int index = line.indexOf("=");
									dbpassword = ResponseLine.quotedValue(line, index);
		
									if (dbpassword.trim().equalsIgnoreCase("")
											|| dbpassword.equalsIgnoreCase(null)) {
		
										
										
										LOGGER
												.log(
														Level.SEVERE,
														WPGUPDIResourceBundleUtils
																.getLocaleString("updi.wpg.error.AppsDBPasswordNotFound"));
											
		
											return false;
		
										
		
									} else {
		
										 LOGGER.log(Level.FINE,
										 "DB userpassword has been read");						
									 userInput.setDB_PASSWORD(dbpassword.trim());
									}
								}
								
								if (line.indexOf(dbschemanameproperty) > -1
										&& line.trim().startsWith(dbschemanameproperty)) {
		
									int index = line.indexOf("=");
									dbschemaname = ResponseLine.quotedValue(line, index);
		
									if (dbschemaname.trim().equalsIgnoreCase("")
											|| dbschemaname.equalsIgnoreCase(null)) {
		
										
										
										LOGGER
												.log(
														Level.SEVERE,
														WPGUPDIResourceBundleUtils
																.getLocaleString("updi.wpg.error.AppsDBSchemaNameNotFound"));
											
		
											return false;
		
										
		
									} else {
		
										LOGGER.log(Level.FINE,
												"DB schemaname is "+dbschemaname);
										 // For DB2 the schema is kept separately. For other types
										 // the schema value is stored as DB_USER, so a later owner
										 // line never replaces it.
										 if(userInput.getDB_TYPE().equalsIgnoreCase("DB2")){
											 
											 userInput.setDB_SCHEMA(dbschemaname.trim());
										 }
										 else
											 
										 userInput.setDB_USER(dbschemaname.trim());
										
									}
								}	
								
					
			// The group name is stored even when it is empty; unlike the other keys it has no
			// empty check.
			if (line.indexOf(groupnameproperty) > -1
					&& line.trim().startsWith(groupnameproperty)) {

				int index = line.indexOf("=");
				groupname = ResponseLine.quotedValue(line, index);							
				LOGGER.log(Level.SEVERE, 
						"group name is "+groupname);
				userInput.setGroupName(groupname.trim());
			}		
		}		
		}		
	  }catch(IOException e){
	   // A read failure is logged and returns false, and the finally block then runs the
	   // connection checks and closes the file.
	   LOGGER.log(Level.SEVERE,"failed to read bcgSetupCmdLine due to exception - " + e.getMessage());
	   return false;
	  }finally {
		     
				
				// The admin client check runs only on a deployment manager or in simple mode, and
				// only when an EAR fix is present.
				if (WPGServerType.dmgrmachine || WPGServerType.simplemode) {

					if (WPGBackupPAKFileInfo.hasearfix) {

						// check for the connection with the DMGR / server
						try {
							// Exceptions from createAdminClient are only printed. The outcome is
							// judged by ExportEarAPI.exitCode, where any nonzero value counts as a
							// failure.
							ExportEarAPI
									.createAdminClient();
						} catch (Exception e1) {

							e1.printStackTrace();
						}

						if (ExportEarAPI.exitCode != 0) {
							if (WPGServerType.dmgrmachine) {

								LOGGER
										.log(
												Level.SEVERE,
												WPGUPDIResourceBundleUtils
														.getLocaleString("updi.wpg.error.DMGRConnectionFailed"));
							} else {

								LOGGER
										.log(
												Level.SEVERE,
												WPGUPDIResourceBundleUtils
														.getLocaleString("updi.wpg.error.ServerConnectionFailed"));
							}

							// The readers are closed here because this return skips the shared
							// close step below.
							try {
								br.close();
								flReader.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
							return false;

						}
					}
				}
		     //closing the response file
		     try {
		    	  // br wraps flReader; both are closed on the normal path.
		    	  br.close();
		    	  flReader.close();
		    	  
		    	  Connection dbConn = null;
		    	 
						/*Check Application DB connection for DMGR/Server*/
						if (WPGServerType.dmgrmachine || WPGServerType.simplemode) {
							
							// In this path the database is checked only when
							// WPGBackupPAKFileInfo.hasdbfix is set, on a deployment manager or in
							// simple mode.
							if (WPGBackupPAKFileInfo.hasdbfix) {
																		
									try {
										
										// Only whether getConnection throws is tested; it uses the
										// credentials stored on userInput above, and an
										// SQLException fails validation.
										dbConn = DBManager.getInstance()
												.getConnection(true);
									} catch (SQLException e1) {
										
										LOGGER
												.log(
														Level.SEVERE,
														WPGUPDIResourceBundleUtils
																.getLocaleString("updi.wpg.error.AppsDBConnectionFailed")
																
														+ e1.getMessage());
										System.out.println(WPGUPDIResourceBundleUtils
												.getLocaleString("updi.wpg.error.AppsDBConnectionFailed")
												+ e1.getMessage());
										return false;

									}				  	
							}
						}		
			     
		     }catch(IOException e){
		    	    LOGGER.log(Level.SEVERE,"failed to close bcgSetupCmdLine " + e.getMessage());	    
		    	e.printStackTrace();
		     }	     			
		}		
		
	
		}	
	else{


	// Silent path: each value comes from a $ITB:W macro resolved against the install toolkit.
	String Ssoapport = MacroResolver
	.resolveMacro("$ITB:W{update.soapport}",
			getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
	
	if (WPGBackupPAKFileInfo.hasearfix) {

		if (WPGServerType.dmgrmachine || WPGServerType.simplemode) {
			// Three forms count as missing: the text "null", an empty string, or the macro text
			// itself, which is what the check catches when the macro comes back unresolved.
			if (Ssoapport.equalsIgnoreCase("null")
					|| Ssoapport.equalsIgnoreCase("")
					|| Ssoapport.equalsIgnoreCase("$ITB:W{update.soapport}")) {

				if (WPGServerType.dmgrmachine) {

					LOGGER
							.log(
									Level.SEVERE,
									WPGUPDIResourceBundleUtils
											.getLocaleString("updi.wpg.error.dmgr.SoapPortNotFound"));
					System.out
							.println(WPGUPDIResourceBundleUtils
									.getLocaleString("updi.wpg.error.dmgr.SoapPortNotFound"));

				} else {

					LOGGER
							.log(
									Level.SEVERE,
									WPGUPDIResourceBundleUtils
											.getLocaleString("updi.wpg.error.server.SoapPortNotFound"));
					System.out
							.println(WPGUPDIResourceBundleUtils
									.getLocaleString("updi.wpg.error.server.SoapPortNotFound"));
				}
				return false;
			} else {

				 LOGGER.log(Level.FINE,
				 "Soap port has been retrieved from response file , and the value is "+Ssoapport);																																																																
				userInput.setSoapPort(Ssoapport);
			}
			
			//check for the connection with the DMGR / server
			try {
				// As in the response-file path, exceptions are only printed and the result is
				// judged by ExportEarAPI.exitCode.
				ExportEarAPI
						.createAdminClient();
			} catch (Exception e1) {

				e1.printStackTrace();
			}

			if (ExportEarAPI.exitCode != 0) {
				// On a deployment manager both the DMGR message and the server message are
				// written. Elsewhere only the server message is written.
				if (WPGServerType.dmgrmachine) {

					LOGGER.log(
							Level.SEVERE,
							WPGUPDIResourceBundleUtils
									.getLocaleString("updi.wpg.error.DMGRConnectionFailed"));

					System.out
					.println(WPGUPDIResourceBundleUtils
							.getLocaleString("updi.wpg.error.DMGRConnectionFailed"));
				}

				LOGGER
						.log(
								Level.SEVERE,
								WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.ServerConnectionFailed"));

				System.out.println(WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.ServerConnectionFailed"));
				
				return false;
			}
					
		}
	}
		
		// The database values are read in this order: port, host, type, name, owner, password,
		// schema, group. The first missing one ends validation.
		String dbport = MacroResolver
		.resolveMacro("$ITB:W{update.appsdbport}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		
		if (dbport.equalsIgnoreCase("null")
				|| dbport.equalsIgnoreCase("")
				|| dbport.equalsIgnoreCase("$ITB:W{update.appsdbport}")) {
			
				LOGGER
				.log(
						Level.SEVERE,
						WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.AppsDBPortNotFound"));

				System.out.println(WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.AppsDBPortNotFound"));
						
			return false;
		}
		else{
			userInput.setDB_PORT(dbport);		

			LOGGER.log(Level.SEVERE, 
					"DB port has been read from responce file , and the value is"+dbport);
		}		
		
		String dbhost = MacroResolver
		.resolveMacro("$ITB:W{update.appsdbhost}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		
		if (dbhost.equalsIgnoreCase("null")
				|| dbhost.equalsIgnoreCase("")
				|| dbhost.equalsIgnoreCase("$ITB:W{update.appsdbhost}")) {
	
				LOGGER
				.log(
						Level.SEVERE,
						WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.AppsDBHostNotFound"));

				System.out.println(WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.AppsDBHostNotFound"));
		
			return false;
		}
		else{
			
			userInput.setDB_HOST(dbhost);			
			LOGGER.log(Level.SEVERE, 
					"DB host has been read from responce file , and the value is"+dbhost);
		}		
		
		// The type must be stored before the owner and schema, because both branch on getDB_TYPE.
		String dbtype = MacroResolver
		.resolveMacro("$ITB:W{update.dbtype}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		
		if (dbtype.equalsIgnoreCase("null")
				|| dbtype.equalsIgnoreCase("")
				|| dbtype.equalsIgnoreCase("$ITB:W{update.dbtype}")) {
			
				LOGGER
				.log(
						Level.SEVERE,
						WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.DBTypeNotFound"));

				System.out.println(WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.DBTypeNotFound"));
						
			return false;
		}
		else{
			userInput.setDB_TYPE(dbtype);		

			LOGGER.log(Level.SEVERE, 
					"DB type has been read from responce file , and the value is"+dbtype);
		}		
		
		String dbname = MacroResolver
		.resolveMacro("$ITB:W{update.appsdbname}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		
		if (dbname.equalsIgnoreCase("null")
				|| dbname.equalsIgnoreCase("")
				|| dbname.equalsIgnoreCase("$ITB:W{update.appsdbname}")) {
			
				LOGGER
				.log(
						Level.SEVERE,
						WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.AppsDBNameNotFound"));

				System.out.println(WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.AppsDBNameNotFound"));
						
			return false;
		}
		else{
			userInput.setDB_NAME(dbname);		

			LOGGER.log(Level.SEVERE, 
					"DB name has been read from responce file , and the value is"+dbname);
		}	
		
		String dbusername = MacroResolver
		.resolveMacro("$ITB:W{update.appsownername}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		
		if (dbusername.equalsIgnoreCase("null")
				|| dbusername.equalsIgnoreCase("")
				|| dbusername.equalsIgnoreCase("$ITB:W{update.appsownername}")) {
			
				LOGGER
				.log(
						Level.SEVERE,
						WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.AppsDBUserNameNotFound"));

				System.out.println(WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.AppsDBUserNameNotFound"));
						
			return false;
		}
		else{
	       // A DB2 owner goes into DB_USER and other types use WPGDB_USER, the same split as in
	       // the response-file path.
	       if(userInput.getDB_TYPE().equalsIgnoreCase("DB2")){
			 
			 userInput.setDB_USER(dbusername.trim());
		 }
		 else
		userInput.setWPGDB_USER(dbusername.trim());		

			LOGGER.log(Level.SEVERE, 
					"DB user name has been read from responce file , and the value is"+dbusername);
		}	
		
		String dbpassword = MacroResolver
		.resolveMacro("$ITB:W{update.appsownerpassword}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		
			LOGGER.log(Level.FINE, "db password is");
		if (dbpassword.equalsIgnoreCase("null")
				|| dbpassword.equalsIgnoreCase("")
				|| dbpassword.equalsIgnoreCase("$ITB:W{update.appsownerpassword}")) {
			
				LOGGER
				.log(
						Level.SEVERE,
						WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.AppsDBPasswordNotFound"));

				System.out.println(WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.AppsDBPasswordNotFound"));
						
			return false;
		}
		else{
			userInput.setDB_PASSWORD(dbpassword);		

			LOGGER.log(Level.SEVERE, 
					"DB password has been read from responce file");
		}	
	
		String dbschemaname = MacroResolver
		.resolveMacro("$ITB:W{update.appsdbschemaname}",
				getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		
		if (dbschemaname.equalsIgnoreCase("null")
				|| dbschemaname.equalsIgnoreCase("")
				|| dbschemaname.equalsIgnoreCase("$ITB:W{update.appsdbschemaname}")) {
			
				LOGGER
				.log(
						Level.SEVERE,
						WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.AppsDBSchemaNameNotFound"));

				System.out.println(WPGUPDIResourceBundleUtils
						.getLocaleString("updi.wpg.error.AppsDBSchemaNameNotFound"));
						
			return false;
		}
		else{
			
		// For types other than DB2 the schema name goes into DB_USER, the same mapping as in the
		// response-file path.
		if(userInput.getDB_TYPE().equalsIgnoreCase("DB2")){
			 
			 userInput.setDB_SCHEMA(dbschemaname.trim());
		 }
		 else
			 
		userInput.setDB_USER(dbschemaname.trim());		

			LOGGER.log(Level.SEVERE, 
					"DB schemaname has been read from responce file , and the value is"+dbschemaname);
		}	
		
		
		String groupname = MacroResolver
				.resolveMacro("$ITB:W{update.groupname}",
						getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
				
				if (groupname.equalsIgnoreCase("null")
						|| groupname.equalsIgnoreCase("")
						|| groupname.equalsIgnoreCase("$ITB:W{update.groupname}")) {
							
						LOGGER
						.log(
								Level.SEVERE,
								WPGUPDIResourceBundleUtils
										.getLocaleString("updi.wpg.error.GroupNameNotFound"));
		
						System.out.println(WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.GroupNameNotFound"));
								
					return false;
				}
				else{
					

					 LOGGER.log(Level.FINE,
					"Group Name has been retrieved from response file , and the value is "+groupname);
					
					userInput.setGroupName(groupname);
					
                  // The silent path always tries a database connection once the group name is
                  // present, whatever hasdbfix is.
                  Connection dbConn = null;
					
					try {		
					
					 dbConn = DBManager.getInstance()
							.getConnection(true);
					} catch (SQLException e1) {
						
						LOGGER
								.log(
										Level.SEVERE,
										WPGUPDIResourceBundleUtils
												.getLocaleString("updi.wpg.error.AppsDBConnectionFailed")
														
														+ e1.getMessage());
						
						System.out.println(WPGUPDIResourceBundleUtils
								.getLocaleString("updi.wpg.error.AppsDBConnectionFailed")
								+ e1.getMessage());
						
						return false;

					}						
					
					// Reached only when every macro value was present and the connection opened.
					return true;
				
				}

	}		
	
	
	// Reached only by the response-file path, once neither the loop nor the finally block returned
	// false.
	return true;
}
}
