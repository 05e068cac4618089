package com.ibm.bcg.updi.install.util.common;

import java.util.HashMap;
import java.util.Vector;

/**
 * @scope global
 * */
public class UserInfo {
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private HashMap<String, String> hMapUserProperties = null;

	private static UserInfo mUserInfo = null;

	private Vector selectedNodes = null;

	/**
	 * Cluster sync defaults to true, while the other flags default to false.
	 */
	private boolean SyncCluster = true;

	/**
	 * The fields outside the map start as empty strings, not null.
	 */
	private String soapPort = "";

	private String pakfullname = "";

	private boolean wasSecurity = false;

	private String wasUserName = "";

	private String wasuserPwd = "";

	private boolean installCancelled = false;

	private boolean installbacked = false;

	/**
	 * Calling setProperties with null creates the map and adds the seven DB keys. Their values are
	 * read back from the still-empty map, so each key is present but maps to null.
	 */
	private UserInfo() {
		this.setProperties(null);
	}

	/**
	 * This method can be used to retrieve the singleton instance of this class
	 * 
	 * @return Returns the singleton instance of this class
	 */
	public static UserInfo getInstance() {
		// The first call creates the single instance and later calls return that same object. The
		// map therefore holds whatever any caller has set so far.
		if (mUserInfo == null)
			mUserInfo = new UserInfo();
		return mUserInfo;
	}

	/**
	 * This returns the live map, not a copy, so a put through it changes what every getter
	 * returns.
	 */
	public HashMap getProperties() {
		return hMapUserProperties;
	}

	/**
	 * @param value
	 */
	public void setSyncCluster(boolean value) {
		SyncCluster = value;
	}

	/**
	 * @return
	 */
	public boolean getSyncCluster() {
		return SyncCluster;
	}

	// getter and setter for INSTALL_ROOT
	public String getINSTALL_ROOT() {
		// This and the other map getters return null for any key never set, and for the DB keys
		// until their setters run.
		return hMapUserProperties.get(UpdiConst.INSTALL_ROOT);
	}

	public void setINSTALL_ROOT(String install_root) {
		// Each map setter overwrites the earlier value, and a null value is stored as given.
		hMapUserProperties.put(UpdiConst.INSTALL_ROOT, install_root);
	}

	// getter and setter for PAK_NAME

	public String getPAK_NAME() {
		return hMapUserProperties.get(UpdiConst.PAK_NAME);
	}

	public void setPAK_NAME(String pak_name) {
		hMapUserProperties.put(UpdiConst.PAK_NAME, pak_name);
	}

	// getter and setter for PAK_TYPE

	public String getPAK_TYPE() {
		return hMapUserProperties.get(UpdiConst.PAK_TYPE);
	}

	public void setPAK_TYPE(String pak_type) {
		hMapUserProperties.put(UpdiConst.PAK_TYPE, pak_type);
	}

	// getter and setter for RunSQL file flag
	public String getRunDBFlag() {
		return hMapUserProperties.get(UpdiConst.RUNDB_FLAG);
	}

	public void setRunDBFlag(String db_flag) {
		hMapUserProperties.put(UpdiConst.RUNDB_FLAG, db_flag);
	}

	// getter and setter for DB_HOST

	public String getDB_HOST() {
		return hMapUserProperties.get(UpdiConst.DB_HOST);
	}

	public void setDB_HOST(String db_host) {
		hMapUserProperties.put(UpdiConst.DB_HOST, db_host);
	}

	// getter and setter for DB_NAME

	public String getDB_NAME() {
		return hMapUserProperties.get(UpdiConst.DB_NAME);
	}

	public void setWPG_USER(String wpg_user) {
		hMapUserProperties.put(UpdiConst.WPG_USER, wpg_user);
	}

	public String getWPG_USER() {
		return hMapUserProperties.get(UpdiConst.WPG_USER);
	}

	public void setDB_NAME(String db_name) {
		hMapUserProperties.put(UpdiConst.DB_NAME, db_name);
	}

	// getter and setter for DB_PASSWORD

	public String getDB_PASSWORD() {
		return hMapUserProperties.get(UpdiConst.DB_PASSWORD);
	}

	public void setDB_PASSWORD(String db_password) {
		hMapUserProperties.put(UpdiConst.DB_PASSWORD, db_password);
	}

	// getter and setter for DB_PORT

	public String getDB_PORT() {
		return hMapUserProperties.get(UpdiConst.DB_PORT);
	}

	public void setDB_PORT(String db_port) {
		hMapUserProperties.put(UpdiConst.DB_PORT, db_port);
	}

	// getter and setter for DB_SCHEMA

	public String getDB_SCHEMA() {
		return hMapUserProperties.get(UpdiConst.DB_SCHEMA);
	}

	public void setDB_SCHEMA(String db_schema) {
		hMapUserProperties.put(UpdiConst.DB_SCHEMA, db_schema);
	}

	public String getWPGDB_USER() {
		return hMapUserProperties.get(UpdiConst.WPGDB_user);
	}

	public void setWPGDB_USER(String wpgdb_user) {
		hMapUserProperties.put(UpdiConst.WPGDB_user, wpgdb_user);
	}

	// getter and setter for Product type

	public String getProductType() {
		return hMapUserProperties.get(UpdiConst.PRODUCT_TYPE);
	}

	public void setProductType(String productype) {
		hMapUserProperties.put(UpdiConst.PRODUCT_TYPE, productype);
	}

	// getter and setter for GROUP_NAME

	public String getGroupName() {
		return hMapUserProperties.get(UpdiConst.GROUP_NAME);
	}

	public void setGroupName(String db_groupname) {
		hMapUserProperties.put(UpdiConst.GROUP_NAME, db_groupname);
	}

	// getter and setter for DB_TYPE

	public String getDB_TYPE() {
		return hMapUserProperties.get(UpdiConst.DB_TYPE);
	}

	public void setDB_TYPE(String db_type) {
		hMapUserProperties.put(UpdiConst.DB_TYPE, db_type);
	}

	// getter and setter for DB_USER

	public String getDB_USER() {
		return hMapUserProperties.get(UpdiConst.DB_USER);
	}

	public void setDB_USER(String db_user) {
		hMapUserProperties.put(UpdiConst.DB_USER, db_user);
	}

	// getter and setter for JDBC_DRIVER_PATH

	public String getJDBC_DRIVER_PATH() {
		return hMapUserProperties.get(UpdiConst.JDBC_DRIVER_PATH);
	}

	public void setJDBC_DRIVER_PATH(String jdbc_driver_path) {
		hMapUserProperties.put(UpdiConst.JDBC_DRIVER_PATH, jdbc_driver_path);
	}

	public void setSelectedNodes(Vector vNodeList) {
		// The vector is kept by reference, and it stays null until set.
		selectedNodes = vNodeList;
	}

	public Vector getSelectedNodes() {
		return selectedNodes;
	}

	/**
	 * @param hMap
	 */
	private void setProperties(HashMap hMap) {
		// A non-null map is used as it is and replaces everything. The null branch is the only
		// place the DB keys are seeded.
		if (hMap != null) {
			hMapUserProperties = hMap;
		} else {
			hMapUserProperties = new HashMap<String, String>();
			// Each get runs against the new, empty map, so every put stores null.
			hMapUserProperties.put(UpdiConst.DB_PORT, getDB_PORT());
			hMapUserProperties.put(UpdiConst.DB_HOST, getDB_HOST());
			hMapUserProperties.put(UpdiConst.DB_PASSWORD, getDB_PASSWORD());
			hMapUserProperties.put(UpdiConst.DB_USER, getDB_USER());
			hMapUserProperties.put(UpdiConst.DB_SCHEMA, getDB_SCHEMA());
			hMapUserProperties.put(UpdiConst.DB_TYPE, getDB_TYPE());
			hMapUserProperties.put(UpdiConst.DB_NAME, getDB_NAME());
		}
	}

	/**
	 * @return
	 */
	public String getSoapPort() {
		return soapPort;
	}

	/**
	 * @param soapPort
	 */
	public void setSoapPort(String soapPort) {
		this.soapPort = soapPort;
	}

	/**
	 * @return the pakfullname
	 */
	public String getPakFullName() {
		return pakfullname;
	}

	/**
	 * @param pakfullname
	 *            the pakfullname to set
	 */
	public void setPakFullName(String pakfullname) {
		this.pakfullname = pakfullname;
	}

	/**
	 * @return the wasSecurity
	 */
	public boolean isWasSecurity() {
		return wasSecurity;
	}

	/**
	 * @param wasSecurity
	 *            the wasSecurity to set
	 */
	public void setWasSecurity(boolean wasSecurity) {
		this.wasSecurity = wasSecurity;
	}

	/**
	 * @return the wasUserName
	 */
	public String getWasUserName() {
		return wasUserName;
	}

	/**
	 * @param wasUserName
	 *            the wasUserName to set
	 */
	public void setWasUserName(String wasUserName) {
		this.wasUserName = wasUserName;
	}

	/**
	 * @return the wasuserPwd
	 */
	public String getWasuserPwd() {
		return wasuserPwd;
	}

	/**
	 * @param wasuserPwd
	 *            the wasuserPwd to set
	 */
	public void setWasuserPwd(String wasuserPwd) {
		this.wasuserPwd = wasuserPwd;
	}

	/**
	 * Set the cancel status.
	 * 
	 * @param bCancel
	 *            true if the cancel button was clicked, false otherwise.
	 */
	public void setInstallCancelled(boolean bCancel) {
		installCancelled = bCancel;
	}

	/**
	 * Get the cancel status.
	 * 
	 * @return true if the cancel button was clicked, false otherwise.
	 */
	public boolean getInstallCancelled() {
		return installCancelled;
	}

	/**
	 * Set the back button status.
	 * 
	 * @param bback
	 *            true if the back button was clicked, false otherwise.
	 */
	public void setInstallbacked(boolean bback) {
		installbacked = bback;
	}

	/**
	 * Get the back button status.
	 * 
	 * @return true if the back button was clicked, false otherwise.
	 */
	public boolean getInstallbacked() {
		return installbacked;
	}
}
