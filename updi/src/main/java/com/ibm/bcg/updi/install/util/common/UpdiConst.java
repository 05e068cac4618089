/*
 * Holds string constants shared by the update installer. Some are the keys under which UserInfo
 * stores user properties in its map. Others are database type names, separators, and installer
 * macro strings. It also keeps one static silent-mode flag, read and written through static
 * methods.
 */
package com.ibm.bcg.updi.install.util.common;

/**
 * @scope global
 */
public class UpdiConst {

	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static final String ORACLE_STR = "ORACLE";

	public static final String DB2_STR = "DB2";

	/**
	 * A static flag shared by the whole JVM. It stays false until setSilent is called, and access
	 * is not synchronized.
	 */
	private static boolean bSilent = false;

	/**
	 * The constants from here through DB_NAME are the map keys that UserInfo getters and setters
	 * use. Changing a value changes the key, so data stored under the old text is no longer found.
	 */
	public final static String INSTALL_ROOT = "installroot";

	public final static String PAK_NAME = "pakname";

	public final static String PAK_TYPE = "paktype";

	public final static String RUNDB_FLAG = "rundbflag";

	public final static String DB_PORT = "dbPort";

	public final static String DB_HOST = "dbHost";

	public final static String PRODUCT_TYPE = "producttype";

	/**
	 * Its key is hubuser. This is the account the start and stop actions pass to su on
	 * non-windows.
	 */
	public final static String WPG_USER = "hubuser";

	public final static String JDBC_DRIVER_PATH = "driverPath";

	public final static String DB_PASSWORD = "dbPasswd";

	public final static String DB_USER = "dbUser";

	public final static String DB_SCHEMA = "dbSchema";

	/**
	 * A separate key from WPG_USER. The two accounts are stored independently even though their
	 * names look alike.
	 */
	public final static String WPGDB_user = "wpguser";

	public final static String GROUP_NAME = "groupname";

	public final static String DB_TYPE = "dbType";

	public final static String DB_NAME = "dbName";

	public final static String DB2Separator = "!";

	public final static String OracleSeparator = "/";

	public final static String valueofcolumn = "value";

	/**
	 * The P{} macros name product-bean properties. The W{} macros name update.* response-file
	 * options.
	 */
	public static final String S_SILENT_INSTALL_FLAG = "$ITB:P{wsglobalinstallconstantsProductBean.silentInstall}";

	public static final String S_SELECTED_MAINTENANCE_PACKAGE_MACRO = "$ITB:P{wsglobalinstallconstantsProductBean.selectedMaintenancePackages}";

	public static final String S_RESPONSE_FILE_SOAPPORT_NAME_MACRO = "$ITB:W{update.soapport}";

	public static final String S_RESPONSE_FILE_DB_TYPE_MACRO = "$ITB:W{update.dbtype}";

	public static final String S_RESPONSE_FILE_APPSDB_HOST_MACRO = "$ITB:W{update.appsdbhost}";

	public static final String S_RESPONSE_FILE_MASDB_HOST_MACRO = "$ITB:W{update.masdbhost}";

	public static final String S_RESPONSE_FILE_APPSDB_NAME_MACRO = "$ITB:W{update.appsdbname}";

	public static final String S_RESPONSE_FILE_MASDB_NAME_MACRO = "$ITB:W{update.masdbname}";

	public static final String S_RESPONSE_FILE_APPSDB_PORT_MACRO = "$ITB:W{update.appsdbport}";

	public static final String S_RESPONSE_FILE_MASDB_PORT_MACRO = "$ITB:W{update.masdbport}";

	public static final String S_RESPONSE_FILE_APPSDB_USERNAME_MACRO = "$ITB:W{update.appsownername}";

	public static final String S_RESPONSE_FILE_MASDB_USERNAME_MACRO = "$ITB:W{update.masownername}";

	public static final String S_RESPONSE_FILE_APPSDB_SCHEMANAME_MACRO = "$ITB:W{update.appsdbschemaname}";

	public static final String S_RESPONSE_FILE_MASDB_SCHEMANAME_MACRO = "$ITB:W{update.masdbschemaname}";

	public static final String S_RESPONSE_FILE_APPSDB_USERPASSWORD_MACRO = "$ITB:W{update.appsownerpassword}";

	public static final String S_RESPONSE_FILE_MASDB_USERPASSWORD_MACRO = "$ITB:W{update.masownerpassword}";

	public static final String S_RESPONSE_FILE_NODE_NAME_MACRO = "$ITB:W{update.nodename}";

	public static final String S_RESPONSE_FILE_GROUPNAME_MACRO = "$ITB:W{update.groupname}";

	/**
	 * Uses a different macro prefix from the response-file entries above and names a package-info
	 * property instead.
	 */
	public static final String S_MAINTENANCE_TYPE_MACRO = "$NIFP{packageinfo.packagetype}";

	/**
	 * The log text in the start and stop actions refers to this option when the run flag is NO.
	 */
	public static final String S_RESPONSE_FILE_RUN_SQLFLAG_MACRO = "$ITB:W{update.RunSQLFiles}";

	/**
	 * Overwrites the flag for every later isSilent caller in the JVM.
	 */
	public static void setSilent(boolean bValue) {
		bSilent = bValue;
	}

	public static boolean isSilent() {
		return bSilent;
	}
}
