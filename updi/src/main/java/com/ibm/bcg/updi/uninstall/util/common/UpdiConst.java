package com.ibm.bcg.updi.uninstall.util.common;

/**
 * Shared constants: the keys under which UserInfo stores its map values, the installer macro
 * texts, and the silent-mode flag.
 */
public class UpdiConst {

	public static final String copyright = "Licensed Materials - Property of Example Software "
			+ ", 5724-L68, 5724-L69. (C) Copyright Example Software Corp. 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract "
			+ "with Example Software Corp.";
	/** Oracle STR. */
	public static final String ORACLE_STR = "ORACLE";
	/** DB2 STR. */
	public static final String DB2_STR = "DB2";
	/**
	 * This is static, so one flag is shared by the whole process. It stays false until setSilent
	 * is called.
	 */
	private static boolean bSilent = false;
	/**
	 * These strings are the map keys used by the UserInfo getters and setters. Changing one
	 * changes which entry both sides read and write.
	 */
	public static final String INSTALL_ROOT = "installroot";
	public static final String PAK_NAME = "pakname";
	public static final String PAK_TYPE = "paktype";
	public static final String DB_PORT = "dbPort";
	public static final String DB_HOST = "dbHost";
	public static final String JDBC_DRIVER_PATH = "driverPath";
	public static final String DB_PASSWORD = "dbPasswd";
	public static final String WPG_USER = "hubuser";
	public static final String DB_USER = "dbUser";
	public static final String DB_SCHEMA = "dbSchema";
	public static final String WPGDB_user = "wpguser";
	public static final String GROUP_NAME = "groupname";
	public static final String DB_TYPE = "dbType";
	public static final String DB_NAME = "dbName";
		
	/** SILENT INStall. */
	public static final String S_SILENT_INSTALL_FLAG = "$ITB:P{wsglobalinstallconstantsProductBean.silentInstall}";
	
	/** the following are the separators. */
	public static final String DB2Separator = "!";
	public static final String OracleSeparator = "/";
	/** The response file soap port name macro. */
	public static final String S_RESPONSE_FILE_SOAPPORT_NAME_MACRO = "$ITB:W{update.soapport}";
	/** The s_response file db type macro. */
	public static final String S_RESPONSE_FILE_DB_TYPE_MACRO = "$ITB:W{update.dbtype}";
	/** The response file appsdb host name macro. */
	public static final String S_RESPONSE_FILE_APPSDB_HOST_MACRO = "$ITB:W{update.appsdbhost}";
	/** The response file apps db name macro. */
	public static final String S_RESPONSE_FILE_APPSDB_NAME_MACRO = "$ITB:W{update.appsdbname}";
	/** The response file appsdb port macro. */
	public static final String S_RESPONSE_FILE_APPSDB_PORT_MACRO = "$ITB:W{update.appsdbport}";
	/** The response file appsdb user name macro. */
	public static final String S_RESPONSE_FILE_APPSDB_USERNAME_MACRO = "$ITB:W{update.appsownername}";
	/** The response file appsdb schema name macro. */
	public static final String S_RESPONSE_FILE_APPSDB_SCHEMANAME_MACRO = "$ITB:W{update.appsdbschemaname}";
	/** The response file appsdb user password macro. */
	public static final String S_RESPONSE_FILE_APPSDB_USERPASSWORD_MACRO = "$ITB:W{update.appsownerpassword}";
	/** The response file masdb host macro. */
	public static final String S_RESPONSE_FILE_MASDB_HOST_MACRO = "$ITB:W{update.masdbhost}";
	/** The response file masdb name macro. */
	public static final String S_RESPONSE_FILE_MASDB_NAME_MACRO = "$ITB:W{update.masdbname}";
	/** The response file masdb port macro. */
	public static final String S_RESPONSE_FILE_MASDB_PORT_MACRO = "$ITB:W{update.masdbport}";
	/** The response file masdb user name macro. */
	public static final String S_RESPONSE_FILE_MASDB_USERNAME_MACRO = "$ITB:W{update.masownername}";
	/** The response file masdb schema name macro. */
	public static final String S_RESPONSE_FILE_MASDB_SCHEMANAME_MACRO = "$ITB:W{update.masdbschemaname}";
	/** The response file masdb user password macro. */
	public static final String S_RESPONSE_FILE_MASDB_USERPASSWORD_MACRO = "$ITB:W{update.masownerpassword}";
	/** The response file node name macro. */
	public static final String S_RESPONSE_FILE_NODE_NAME_MACRO = "$ITB:W{update.nodename}";
	/** The response file node group name macro. */
	public static final String S_RESPONSE_FILE_GROUPNAME_MACRO = "$ITB:W{update.groupname}";
	/** The type of the package macro. */
	public static final String S_MAINTENANCE_TYPE_MACRO = "$NIFP{packageinfo.packagetype}";
	/** SELECTED MAINTENANCE PACKAGE MACRO. */
	public static final String S_SELECTED_MAINTENANCE_PACKAGE_MACRO = "$ITB:P{wsglobalinstallconstantsProductBean.selectedMaintenancePackages}";
	

	public static void setSilent(boolean bValue) {
		bSilent = bValue;
	}

	public static boolean isSilent() {
		return bSilent;
	}
}
