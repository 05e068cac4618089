/*
 * String constants for the user XML file. The DOC_ names are element names in the file, and the
 * USER_ names are the FTPUser fields they fill; FTPUserXMLUtil.getUserMap pairs them one to one.
 */
package com.ibm.bcg.ftpserver.usermanager;

public class FTPUserMetaData {
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. " +
	"(C) Copyright Example Corp. 2008 - All Rights Reserved." +
	" US Government Users Restricted Rights - Use, duplication " +
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Root element, mapped to FTPUserCollection.
	 */
	public static final String ROOT_ELEMENT = "FTPUsers";

	/**
	 * Element that wraps one user's fields; each occurrence yields one FTPUser.
	 */
	public static final String DOC_USRINFO = "FTPUserInfo";	
	public static final String DOC_USRNAME = "UserName";
	public static final String DOC_USRPSWD = "UserPassword";
	public static final String DOC_USRHOME = "UserHomeDir";
	public static final String DOC_USRWRTPER = "UserWritePer";
	public static final String DOC_MAXLOGIN = "UserMaxLogin";
	public static final String DOC_MAXLOGINSAMEIP = "UserMaxLoginSameIP";
	public static final String DOC_MAXIDLETIME = "UserMaxIdleTime";
	public static final String DOC_MAXUPLOAD = "UserMaxUpld";
	public static final String DOC_MAXDOWNLOAD = "UserMaxDnld";
	public static final String DOC_CANCREATEDIR = "UserCanCreateDir";
	public static final String DOC_USER_ENABLED = "UserEnabled";
	
	//FTPUser child String elements (java field names)
	public static final String USER_NAME = "name";
	/**
	 * These values must match FTPUser's field names exactly, case included, so renaming a field
	 * there means changing its constant here.
	 */
	public static final String USER_PASWD = "password";
	public static final String USER_HOMEDIR = "homeDirectory";
	public static final String USER_WRTPERM = "userWritePer";
	public static final String USER_MAXLOGIN = "userMaxLogin";
	public static final String USER_MAXLOGINSAMEIP = "userMaxLoginSameIP";
	public static final String USER_MAXIDLE = "maxIdleTime";
	public static final String USER_MAXUPLD = "userMaxUpld";
	public static final String USER_MAXDNLD = "userMaxDnld";
	public static final String USER_CANCREATEDIR = "userCanCreateDir";
	/**
	 * Paired with the UserEnabled element.
	 */
	public static final String USER_ENABLED = "enabled";
}
