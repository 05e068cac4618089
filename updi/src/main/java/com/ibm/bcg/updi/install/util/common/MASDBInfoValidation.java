/*
 * Installer plug-in step for MAS database validation. It runs only on a deployment manager
 * machine, outside simple mode, and when the fix carries MAS database changes. It reads the MAS
 * database host, port, name, owner, password and schema from the silent response file and checks
 * them by opening a JDBC connection. execute stores each value in public static fields and sets
 * userinformation, and getDataConnection reads both to build an Oracle or DB2 URL, so execute must
 * run first. The connection is kept in masdbConn, and getConnection can switch it to manual
 * commit.
 */
package com.ibm.bcg.updi.install.util.common;

import com.ibm.bcg.updi.install.util.resourcebundle.WPGUPDIResourceBundleUtils;
import com.ibm.websphere.management.Session;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;
import com.ibm.ws.install.ni.framework.plugin.NIFPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MASDBInfoValidation extends NIFPlugin implements IJC {
	
	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private final String S_EMPTY = "";
	public static File waringfile=null;
	private static String DBUrl = null;
	public String soapPort  =  null;
	protected static String objectOwner;
	private static UserInfo userinformation = null;
	/**
	 * Each successful getDataConnection stores its connection here; closing it is left to the code
	 * that uses it.
	 */
	public static Connection masdbConn = null;
	static Session session = null;
	public static String list = null;
	public static String selectedMaintenancePackages = "";
	private static final Logger LOGGER = LoggerFactory.createLogger(MASDBInfoValidation.class);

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
	 * Filled by execute from the response file and read by getDataConnection.
	 */
	public static String masdbport = "";
	public static String masdbhost = "";
	public static String masdbname = "";
	public static String masdbusername = "";
	public static String masdbpassword = "";
	public static String masdbschemaname = "";
	
	/* The properties used for capturing the user inputs*/
	String masdbhostproperty = 	WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.masdbhost.property");
	String masdbportproperty =  WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.masdbport.property");
	String masdbnameproperty =  WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.masdbname.property");
	String masownernameproperty =  WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.masownername.property");
	String masownerpasswordproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.masownerpassword.property");
	String masdbschemanameproperty = WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.masdbschemaname.property");

	public boolean execute(){
		// Each of the three early returns reports success, so the step is skipped rather than
		// failed when MAS validation does not apply.
		if (WPGServerType.simplemode){
			LOGGER.log(Level.FINE,"returning from MASDBValidation as this is a simple mode installation.");
			return true;
		}
		if(!WPGServerType.dmgrmachine){
			LOGGER.log(Level.FINE,"returning from MASDBValidation as this is not DMGR location");
			return true;
		}
		if(!WPGPakFileInfo.hasmasdbfix){
			LOGGER.log(Level.FINE,"returning from MASDBValidation as this fix does not has MAS DB changes ");
			return true;
		}
		LOGGER.log(Level.FINE,"Entering MASDBValidation");
		userinformation = UserInfo.getInstance();

		String line = S_EMPTY;

		BufferedReader br = null;
		FileReader flReader = null;		
		try {
			LOGGER.log(Level.FINE,"debug 1 "+SilentValidation.ReponseFile.getAbsolutePath());
			// If the response file is missing, unset or otherwise cannot be opened, the step fails
			// before any value is read.
			flReader = new FileReader(SilentValidation.ReponseFile);
			br = new BufferedReader(flReader);	
		} catch (FileNotFoundException fne) {
			LOGGER.log(Level.SEVERE,"Unable to locate response file due to "+fne.getMessage());
			return false;
		}catch(Exception ee){
			LOGGER.log(Level.SEVERE,"ERROR occurred  due to " + ee.getMessage());
			return false;
		}
		LOGGER.log(Level.FINE,"debug 2");
		try{
			LOGGER.log(Level.FINE,"debug 3");
			while((line = br.readLine()) != null){
				if (line.indexOf(masdbportproperty) > -1 && line.trim().startsWith(masdbportproperty)) {
					// ResponseLine.quotedValue takes the value from the text after the first '='.
					// A blank value logs a localized error and fails the step. The same pattern
					// repeats for every key below.
					int index = line.indexOf("=");
					masdbport = ResponseLine.quotedValue(line, index);
					if(masdbport.trim().equalsIgnoreCase("") || masdbport.equalsIgnoreCase(null)){
						LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBPortNotFound"));
						return false;					
					}
					LOGGER.log(Level.FINE,"MAS DB port is " + masdbport);
				}
				if (line.indexOf(masdbhostproperty) > -1 && line.trim().startsWith(masdbhostproperty)) {
					int index = line.indexOf("=");
					masdbhost = ResponseLine.quotedValue(line, index);
					if(masdbhost.trim().equalsIgnoreCase("") || masdbhost.equalsIgnoreCase(null)){
						LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBHostNotFound"));
						return false;					
					}					
					LOGGER.log(Level.FINE,"MAS DB Host is " + masdbhost);
				}
				if (line.indexOf(masdbnameproperty) > -1 && line.trim().startsWith(masdbnameproperty)) {
					int index = line.indexOf("=");
					masdbname = ResponseLine.quotedValue(line, index);
					if(masdbname.trim().equalsIgnoreCase("") || masdbname.equalsIgnoreCase(null)){
						LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBNameNotFound"));
						return false;					
					}					
					LOGGER.log(Level.FINE,"MAS DB Name is " + masdbname);
				}
				if (line.indexOf(masownernameproperty) > -1 && line.trim().startsWith(masownernameproperty)) {
					int index = line.indexOf("=");
					masdbusername = ResponseLine.quotedValue(line, index);
					if(masdbusername.trim().equalsIgnoreCase("") || masdbusername.equalsIgnoreCase(null)){
						LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBUserNameNotFound"));
						return false;					
					}
				}
				if (line.indexOf(masownerpasswordproperty) > -1 && line.trim().startsWith(masownerpasswordproperty)) {
					int index = line.indexOf("=");
					masdbpassword = ResponseLine.quotedValue(line, index);
					if(masdbpassword.trim().equalsIgnoreCase("") || masdbpassword.equalsIgnoreCase(null)){
						LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBPasswordNotFound"));
						return false;					
					}					
					LOGGER.log(Level.FINE,"MAS DB password is ***** ");
				}
				if (line.indexOf(masdbschemanameproperty) > -1 && line.trim().startsWith(masdbschemanameproperty)) {
					int index = line.indexOf("=");
					masdbschemaname = ResponseLine.quotedValue(line, index);
					if(masdbschemaname.trim().equalsIgnoreCase("") || masdbschemaname.equalsIgnoreCase(null)){
						LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBSchemaNameNotFound"));
						return false;	
					}					
					// on Oracle the schema name is used as the connecting user
					if(userinformation.getDB_TYPE().equalsIgnoreCase("ORACLE")){
						masdbusername = masdbschemaname;	
					}
					LOGGER.log(Level.FINE,"MAS DB schema is " + masdbusername);
				}
			}

		} catch (IOException ioe) {
			LOGGER.log(Level.SEVERE,"failed to read response file due to exception - "+ioe.getMessage());
		} 
		finally{
			try
			{
				br.close();
			}
			catch(IOException e)
			{
				LOGGER.log(Level.FINE,"failed to close response file due to "+e.getMessage());
			}
			try
			{
				getDataConnection();
			}
			catch(SQLException e)
			{
				LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBConnectionFailed")+e.getMessage());
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBConnectionFailed")+e.getMessage());
				return false;
			}

		}
		return true;

	}
	
	
	public static Connection getDataConnection() throws java.sql.SQLException
	{
		if (userinformation.getDB_TYPE().equalsIgnoreCase("ORACLE"))
		{
			try
			{
				Class.forName("oracle.jdbc.driver.OracleDriver");
			}
			catch (ClassNotFoundException e)
			{
				// A missing driver surfaces as an SQLException with the class-loading message as
				// its SQL state, so callers handle it like a connection failure.
				throw new java.sql.SQLException("Unable to load the Oracle class.", e.getMessage());
				
			}
			DBUrl = "jdbc:oracle:thin:@" + masdbhost + ":" + masdbport + ":" + masdbname;
		}
		else if (userinformation.getDB_TYPE().equalsIgnoreCase("DB2"))
		{
			try
			{
				Class.forName("com.ibm.db2.jcc.DB2Driver");
			}
			catch (ClassNotFoundException e)
			{
				throw new java.sql.SQLException("Unable to load the DB2 class.", e.getMessage());
			}
			DBUrl = "jdbc:db2://" + masdbhost + ":" + masdbport + "/" + masdbname;
		}
		LOGGER.log(Level.FINE,"DBHost is - " + masdbhost + " , dbport is - " + masdbport + " , dbname is - " + masdbname + " , dburl is - " + DBUrl + " , dbusername is - " + masdbusername + " , dbpassword is - " + "****");
		try
		{
			masdbConn = DriverManager.getConnection(DBUrl, masdbusername, masdbpassword);
			LOGGER.log(Level.SEVERE,"MAS DB connection was successful");
		}
		catch (SQLException ex)
		{
			// The failure is logged and printed before being rethrown, and execute reports it
			// again.
			LOGGER.log(Level.SEVERE,WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBConnectionFailed")+ ex.getMessage());
			System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.MASDBConnectionFailed")+ ex.getMessage());
			throw ex;
		}
		
		return masdbConn;
	}
	
	/**
	 * With autoCommit false the new connection needs an explicit commit or rollback from the
	 * caller. With true, the driver's default is left unchanged.
	 */
	public static Connection getConnection(boolean autoCommit) throws SQLException
	{
		Connection conn = getDataConnection();
		if (!autoCommit)
			conn.setAutoCommit(false);
		return conn;
	}
	
}
