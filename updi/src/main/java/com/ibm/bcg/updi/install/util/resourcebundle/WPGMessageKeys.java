package com.ibm.bcg.updi.install.util.resourcebundle;

/**
 * 
 * This file has the message keys that are used for displaying the messages of
 * UPDI components
 * 
 */

public class WPGMessageKeys
{

	// DB Properties
	/**
	 * To identify the selected SOAP port to connect to DM
	 */
	public static final String SOAPPORT = "updi.wpg.soapport.property";

	/**
	 * Product installation location
	 */
	public static final String PRODUCTLOCATION = "updi.wpg.productlocation.property";

	/**
	 * To identify the db type
	 * 
	 */
	public final static String DBTYPE = "updi.wpg.dbtype.property";

	/**
	 * Apps Database host name
	 */
	public static final String APPSDBHOST = "updi.wpg.appsdbhost.property";

	/**
	 * Apps Database Port
	 */
	public static final String APPSDBPORT = "updi.wpg.appsdbport.property";

	/**
	 * Apps Database Name
	 */
	public static final String APPSDBNAME = "updi.wpg.appsdbname.property";

	/**
	 * Apps Database User Name
	 */
	public static final String APPSOWNERNAME = "updi.wpg.appsownername.property";

	/**
	 * App Database User Password
	 */
	public static final String APPSOWNERPASSWORD = "updi.wpg.appsownerpassword.property";

	/**
	 * Apps Database schema name in Database
	 */
	public static final String APPSDBSCHEMANAME = "updi.wpg.appsdbschemaname.property";

	/**
	 * Group Name for DB operations
	 */
	public static final String GROUPNAME = "updi.wpg.dbgroupname.property";

	/**
	 * Node Name in which DB related components to be installed
	 */
	public static final String NODENAME = "updi.wpg.nodename.property";

	/**
	 * To identify existence of db entries page and not so.(must to handle
	 * uninstallation path properly)
	 */
	public static final String DBRUNFLAG = "updi.wpg.dbrunflag.property";
	
	/**
	 * MAS Database host name
	 */
	public static final String MASDBHOST = "updi.wpg.masdbhost.property";

	/**
	 * MAS Database Port
	 */
	public static final String MASDBPORT = "updi.wpg.masdbport.property";

	/**
	 * MAS Database Name
	 */
	public static final String MASDBNAME = "updi.wpg.masdbname.property";

	/**
	 * MAS Database User Name
	 */
	public static final String MASOWNERNAME = "updi.wpg.masownername.property";

	/**
	 * MAS Database User Password
	 */
	public static final String MASOWNERPASSWORD = "updi.wpg.masownerpassword.property";

	/**
	 * MAS Database schema name in Database
	 */
	public static final String MASDBSCHEMANAME = "updi.wpg.masdbschemaname.property";
	
	// Problems in Panels

	/**
	 * To display an error message when SOAP port is not selected to connect to
	 * DM
	 * 
	 */
	public static final String ERROR_DMGR_SOAPPORT_NOT_FOUND = "updi.wpg.error.dmgr.SoapPortNotFound";
	/**
	 * Shown for a server that has no SOAP port selected, the counterpart of the DMGR key above.
	 * Each constant here is a lookup key into the WPGUPDIResourceBundle properties file, not the
	 * text shown to the user. The string must match a key in that file exactly, including case. If
	 * it does not match, WPGUPDIResourceBundleUtils.getLocaleString finds nothing and returns the
	 * key itself, so the user sees this raw dotted string. Renaming the value in only one place
	 * therefore breaks the message without any error being raised. Keys follow the
	 * updi.wpg.<kind>.<detail> pattern, and the dmgr and server segments keep the two SOAP port
	 * cases apart.
	 */
	public static final String ERROR_SERVER_SOAPPORT_NOT_FOUND = "updi.wpg.error.server.SoapPortNotFound";

	/**
	 * To display an error message when the conncetion fails when selected SOAP
	 * port to connect to DM
	 * 
	 */
	public static final String ERROR_DMGR_CONNECTION_FAILED = "updi.wpg.error.DMGRConnectionFailed";
	
	/**
	 * Server counterpart of ERROR_DMGR_CONNECTION_FAILED. Unlike the SOAP port pair, the two keys
	 * differ only in the last segment (DMGRConnectionFailed versus ServerConnectionFailed), so
	 * both entries must exist separately in the bundle. If a message text takes arguments, callers
	 * pass them through the getLocaleString overloads, which fill {0}, {1} and so on with
	 * MessageFormat. A single quote in that text must then be written as two, or the text after it
	 * is left unformatted.
	 */
	public static final String ERROR_SERVER_CONNECTION_FAILED = "updi.wpg.error.ServerConnectionFailed";

	/**
	 * To display an error when the DB Tye is not selected
	 */
	public static final String ERROR_DBTYPE_NOT_FOUND = "updi.wpg.error.DBTypeNotFound";

	/**
	 * To display an error when the DBType selected is wrong
	 */
	public static final String ERROR_WRONG_DB_TYPE = "updi.wpg.error.WrongDBType";

	/**
	 * To display an error when the Apps Database Host details not filled up
	 */
	public static final String ERROR_APPSDBHOST_NOT_FOUND = "updi.wpg.error.AppsDBHostNotFound";

	/**
	 * To display an error when the MAS Database Host details not filled up
	 */
	public static final String ERROR_MASDBHOST_NOT_FOUND = "updi.wpg.error.MASDBHostNotFound";

	/**
	 * To display an error when the Apps Database Port details not filled up
	 */
	public static final String ERROR_APPSDBPORT_NOT_FOUND = "updi.wpg.error.AppsDBPortNotFound";

	/**
	 * To display an error when the MAS Database Port details not filled up
	 */
	public static final String ERROR_MASDBPORT_NOT_FOUND = "updi.wpg.error.MASDBPortNotFound";

	/**
	 * To display an error when the Apps Database name is not filled
	 */
	public static final String ERROR_APPSDBNAME_NOT_FOUND = "updi.wpg.error.AppsDBNameNotFound";

	/**
	 * To display an error when the MAS Database name is not filled
	 */
	public static final String ERROR_MASDBNAME_NOT_FOUND = "updi.wpg.error.MASDBNameNotFound";

	/**
	 * To display an error when the Apps Database Username is not filled
	 */
	public static final String ERROR_APPSDBUSERNAME_NOT_FOUND = "updi.wpg.error.AppsDBUserNameNotFound";

	/**
	 * To display an error when the MAS Database Username is not filled
	 */
	public static final String ERROR_MASDBUSERNAME_NOT_FOUND = "updi.wpg.error.MASDBUserNameNotFound";

	/**
	 * To display an error when the Apps Database Password is not filled
	 */
	public static final String ERROR_APPSDBPASSWORD_NOT_FOUND = "updi.wpg.error.AppsDBPasswordNotFound";

	/**
	 * To display an error when the MAS Database Password is not filled
	 */
	
	public static final String ERROR_MASDBPASSWORD_NOT_FOUND = "updi.wpg.error.MASDBPasswordNotFound";
	
/**
 * To display an error when the Appsdb schema name is not filled
 */
	public static final String ERROR_APPSDBSCHEMANAME_NOT_FOUND = "updi.wpg.error.AppsDBSchemaNameNotFound";

	/**
	 * To display an error when the MAS Database schema name is not filled
	 */
	public static final String ERROR_MASDBSCHEMANAME_NOT_FOUND = "updi.wpg.error.MASDBSchemaNameNotFound";

	/**
	 * To display an error when the group name is not filled
	 */
	public static final String ERROR_GROUPNAME_NOT_FOUND = "updi.wpg.error.GroupNameNotFound";

	/**
	 * To display an error when the Node name is not filled
	 */
	public static final String ERROR_NODENAME_NOT_FOUND = "updi.wpg.error.NodeNameNotFound";

	/**
	 * To display an error when the Node is selected while installing DMGR
	 * components
	 */
	public static final String ERROR_WRONG_NODESELECTION = "updi.wpg.error.WrongNodeSelection";
	
	/**
	 * To display an error when the Node selected in DBFix panel fails check
	 */
	public static final String ERROR_WRONG_NODESELECTIONWITHDBFIX= "updi.wpg.error.WrongNodeSelectionInDBFix";
	
	/**
	 * To display an error when the Apps Database connection fails
	 */
	public static final String ERROR_AppsDB_CONNECTION_FAILED = "updi.wpg.error.AppsDBConnectionFailed";

	/**
	 * To display an error when the mas Database connection fails
	 */
	public static final String ERROR_MASDB_CONNECTION_FAILED = "updi.wpg.error.MASDBConnectionFailed";
	
	/**
	 * To display an error when the Node is down
	 */
	public static final String ERROR_NODE_AGENT_DOWN= "updi.wpg.error.Nodeisdown";
	
	/**
	 * To display an error when the db script flag not found
	 */
	public static final String ERROR_DBRUNFLAG_NOT_FOUND= "updi.wpg.error.DBrunSQLflagNotFound";

	/**
	 * An warning to print on consoles for db related components or ear deploy
	 * can be done only at dmgr
	 */
	public static final String WARNING_DBOREAR_APPLY_ON_DMGR = "updi.wpg.warning.install.DBorEarApplyonDMGR";

	/**
	 * An warning to print on consoles for install components
	 */
	public static final String WARNING_APPLY_ON_NODE = "updi.wpg.warning.install.applyonNode";

	/**
	 * An warning to print on consoles for install db related and ear deploy
	 * related components
	 */
	public static final String WARNING_APPLY_ON_APT_NODE = "updi.wpg.warning.install.applyonAppropriateNode";

	/**
	 * An warning to print on consoles for uninstall db related or ear components
	 */
	public static final String WARNING_DBOREAR_UNINSTALL_FROM_DMGR = "updi.wpg.warning.uninstall.DBorEarUninstallfromDMGR";

	/**
	 * An warning to print on consoles for uninstall components
	 */
	public static final String WARNING_UNINSTALL_FROM_NODE = "updi.wpg.warning.uninstall.UninstallfromNode";

	/**
	 * An warning to print on consoles for uninstall components depending on the
	 * paths of installation and uninstall
	 */
	public static final String WARNING_UNINSTALL_FROM_APT_NODE = "updi.wpg.warning.uninstall.UninstallfromAppropriateNode";

	/**
	 * A message to print on consoles after a successful installation
	 */
	public static final String INFO_SUCCESSFUL_INSTALLATION = "updi.wpg.warning.install.successfullapplication";

	/**
	 * A message to print on consoles after a successful uninstallation
	 */
	public static final String INFO_SUCCESSFUL_UNINSTALLATION = "updi.wpg.warning.uninstall.successfulluninstallation";


	// To ensure nobody creates an instance
	private WPGMessageKeys()
	{

	}

}
