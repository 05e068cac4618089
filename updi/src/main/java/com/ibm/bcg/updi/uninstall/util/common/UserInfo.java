/*
 * Holds the uninstall settings for the whole process in one instance, created on the first
 * getInstance call and shared by every later caller. Fourteen string settings live in one HashMap
 * keyed by UpdiConst names, so a getter returns whatever the last matching setter stored, or null.
 * The rest (selected nodes, SOAP port, WAS security and credentials, package full name, and the
 * cancel and back flags) are plain fields. Nothing is loaded here; callers such as
 * RunReverseJaclsonSimpleMode read values that other code must have set first.
 */
package com.ibm.bcg.updi.uninstall.util.common;

import java.util.HashMap;
import java.util.Vector;

public class UserInfo {

	public static final String copyright = "Licensed Materials - Property of Example Software "
			+ ", 5724-L68, 5724-L69. (C) Copyright Example Software Corp. 2009 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract "
			+ "with Example Software Corp.";

	/**
	 * Shared by every map-backed getter and setter; getProperties exposes this same map.
	 */
	private HashMap<String, String> hMapUserProperties = null;
	private static UserInfo mUserInfo = null;
	private Vector selectedNodes = null;
	/**
	 * Defaults to true until setSyncCluster is called.
	 */
	private boolean SyncCluster = true;
	private String soapPort = "";
	private boolean wasSecurity = false;
	private String pakfullname = "";
	private String wasUserName = "";
	private String wasuserPwd="";
	private boolean installCancelled = false;
	private boolean installbacked = false;

	/**
	 * Private so that instances are only made through getInstance.
	 */
	private UserInfo() {
		setProperties(null);
	}

	/**
	 * User information is stored in a map. This method is used to
	 * get that map.
	 * 
	 * @return HashMap of the user properties.
	 */
	public HashMap getProperties() {
		// Returns the live map, so puts made through it are seen by the typed getters.
		return hMapUserProperties;
	}

	/**
	 * The first call creates the instance; every later call returns that same object.
	 */
	static public UserInfo getInstance() {
		if (mUserInfo == null)
			mUserInfo = new UserInfo();
		return mUserInfo;
	}

	public void setSyncCluster(boolean value) {
		// Goes through getInstance, which is the same object as this when this came from
		// getInstance.
		UserInfo.getInstance().SyncCluster = value;
	}

	public boolean getSyncCluster() {
		return UserInfo.getInstance().SyncCluster;
	}

	/**
	 * This method is used to get the install root
	 * 
	 * @return String The install root path.
	 */
	public String getINSTALL_ROOT() {
		return hMapUserProperties.get(UpdiConst.INSTALL_ROOT);
	}

	public void setINSTALL_ROOT(String install_root) {
		hMapUserProperties.put(UpdiConst.INSTALL_ROOT, install_root);
	}

	public void setWPG_USER(String wpg_user) {
		hMapUserProperties.put(UpdiConst.WPG_USER, wpg_user);
	}

	public String getWPG_USER() {
		return hMapUserProperties.get(UpdiConst.WPG_USER);
	}

	public String getPAK_NAME() {
		return hMapUserProperties.get(UpdiConst.PAK_NAME);
	}

	public void setPAK_NAME(String pak_name) {
		hMapUserProperties.put(UpdiConst.PAK_NAME, pak_name);
	}

	public String getWPGDB_USER() {
		return hMapUserProperties.get(UpdiConst.WPGDB_user);
	}

	public void setWPGDB_USER(String wpgdb_user) {
		hMapUserProperties.put(UpdiConst.WPGDB_user, wpgdb_user);
	}

	
	/**
	 * Kept apart from PAK_NAME: setting one does not change the other.
	 */
	public String getPakFullName() {
		return this.pakfullname;
	}

	public void setPakFullName(String pakfullname) {
		this.pakfullname = pakfullname;
	}
	public String getPAK_TYPE() {
		return hMapUserProperties.get(UpdiConst.PAK_TYPE);
	}

	public void setPAK_TYPE(String pak_type) {
		hMapUserProperties.put(UpdiConst.PAK_TYPE, pak_type);
	}
	public String getDB_HOST() {
		return hMapUserProperties.get(UpdiConst.DB_HOST);
	}
	public void setDB_HOST(String db_host) {
		hMapUserProperties.put(UpdiConst.DB_HOST, db_host);
	}

	public String getDB_NAME() {
		return hMapUserProperties.get(UpdiConst.DB_NAME);
	}
	public void setDB_NAME(String db_name) {
		hMapUserProperties.put(UpdiConst.DB_NAME, db_name);
	}
	public String getDB_PASSWORD() {
		return hMapUserProperties.get(UpdiConst.DB_PASSWORD);
	}
	public void setDB_PASSWORD(String db_password) {
		hMapUserProperties.put(UpdiConst.DB_PASSWORD, db_password);
	}
	public String getDB_PORT() {
		return hMapUserProperties.get(UpdiConst.DB_PORT);
	}
	public void setDB_PORT(String db_port) {
		hMapUserProperties.put(UpdiConst.DB_PORT, db_port);
	}
	public String getDB_SCHEMA() {
		return hMapUserProperties.get(UpdiConst.DB_SCHEMA);
	}
	public void setDB_SCHEMA(String db_schema) {
		hMapUserProperties.put(UpdiConst.DB_SCHEMA, db_schema);
	}
	public String getGroupName() {
		return hMapUserProperties.get(UpdiConst.GROUP_NAME);
	}
	public void setGroupName(String db_groupname) {
		hMapUserProperties.put(UpdiConst.GROUP_NAME, db_groupname);
	}
	public String getDB_TYPE() {
		return hMapUserProperties.get(UpdiConst.DB_TYPE);
	}
	public void setDB_TYPE(String db_type) {
		hMapUserProperties.put(UpdiConst.DB_TYPE, db_type);
	}
	public String getDB_USER() {
		return hMapUserProperties.get(UpdiConst.DB_USER);
	}

	public void setDB_USER(String db_user) {
		hMapUserProperties.put(UpdiConst.DB_USER, db_user);
	}
	
	public String getJDBC_DRIVER_PATH() {
		return hMapUserProperties.get(UpdiConst.JDBC_DRIVER_PATH);
	}

	public void setJDBC_DRIVER_PATH(String jdbc_driver_path) {
		hMapUserProperties.put(UpdiConst.JDBC_DRIVER_PATH, jdbc_driver_path);
	}
	public void setSelectedNodes(Vector vNodeList) {
		selectedNodes = vNodeList;
	}

	public Vector getSelectedNodes() {
		return selectedNodes;
	}
	
	/**
	 * With a null argument a fresh map is made and the seven database keys are put with the values
	 * their getters read from that empty map, which are all null. The keys then exist, but their
	 * getters still return null until set.
	 */
	private void setProperties(HashMap hMap) {

		if (null != hMap) {
			hMapUserProperties = hMap;
		} else {
			hMapUserProperties = new HashMap<String, String>();

			hMapUserProperties.put(UpdiConst.DB_PORT, getDB_PORT());
			hMapUserProperties.put(UpdiConst.DB_HOST, getDB_HOST());
			hMapUserProperties.put(UpdiConst.DB_PASSWORD, getDB_PASSWORD());
			hMapUserProperties.put(UpdiConst.DB_USER, getDB_USER());
			hMapUserProperties.put(UpdiConst.DB_SCHEMA, getDB_SCHEMA());
			hMapUserProperties.put(UpdiConst.DB_TYPE, getDB_TYPE());
			hMapUserProperties.put(UpdiConst.DB_NAME, getDB_NAME());
		}
	}
	
	public String getSoapPort() {
		return soapPort;
	}

	public void setSoapPort(String soapPort) {
		this.soapPort = soapPort;
	}

	public boolean isWasSecurity() {
		return wasSecurity;
	}

	public void setWasSecurity(boolean wasSecurity) {
		this.wasSecurity = wasSecurity;
	}
	public String  getWasUserName() {
		return wasUserName;
	}

	public void setWasUserName(String wasUserName) {
		this.wasUserName = wasUserName;
	}

	public String getWasuserPwd() {
		return wasuserPwd;
	}

	public void setWasuserPwd(String wasuserPwd) {
		this.wasuserPwd = wasuserPwd;
	}
	
	public void setInstallCancelled(boolean bCancel) {
		installCancelled = bCancel;
	}

	/**
	 * Both flags start false and change only through their setters.
	 */
	public boolean getInstallCancelled() {
		return installCancelled;
	}
	public void setInstallbacked(boolean bback) {
		installbacked = bback;
	}

	public boolean getInstallbacked() {
		return installbacked;
	}
}
