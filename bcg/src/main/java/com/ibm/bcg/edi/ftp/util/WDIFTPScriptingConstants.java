/*
 * Holds the string constants the FTP scripting code shares: property keys, the folder that holds
 * message properties, component names, and literal flag and status values. The private constructor
 * stops instances from being made, so the members are only read statically.
 */
package com.ibm.bcg.edi.ftp.util;

/**
 * Constants related to the FTP Scripting feature.
 *
 */
public class WDIFTPScriptingConstants {

	public static final String copyright = "Licensed Material - Property of IBM ,5724-L68,5724-L69 " + " (C) Copyright IBM Corp. 2005-" + " All Rights Reserved."
			+ " US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted"
			+ " by GSA ADP Schedule Contract with IBM Corp.";

	private WDIFTPScriptingConstants() {

	}

	/**
	 * The three key names are written in upper case; the connection keys below are lower or mixed
	 * case.
	 */
	public static final String FTP_SCRIPTING_TRUST_STORE = "TRUSTSTORE";
	public static final String FTP_SCRIPTING_KEY_STORE = "KEYSTORE";
	public static final String FTP_SCRIPTING_PASS_PHRASE = "PASSPHRASE";
	
	public static final String FTP_SCRIPTING_SERVER_IP = "address";
	public static final String FTP_SCRIPTING_USER_ID = "userid";
	public static final String FTP_SCRIPTING_PASSWORD = "password";
	public static final String FTP_SCRIPTING_FTPS_MODE = "ftpsmode";
	
	public static final String FTP_SCRIPTING_LOCK_USER = "lockuser";
	public static final String FTP_SCRIPTING_MAX_LOCK_AGE =  "maxLockAge";	
	
	/**
	 * The receiver stores every script attribute and parameter, the timeout, the secure-transport
	 * flag and the encoding under this folder of its message properties.
	 */
	public static final String FTP_SCRIPTING_MSGPROP_FOLDER = "FTPVariable";
	/**
	 * The receiver compares the first character of the configured FTPS mode with this value,
	 * ignoring case, to decide whether to load SSL parameters.
	 */
	public static final String	FTP_SCRIPTING_SSL_REQ =	"Y";

	public static final String FTP_SCRIPTING_DELE_ON_GET = "YES";
	public static final String FTP_SCRIPTING_SEND_STATUS_SUCCESS = "SUCCESS";
	public static final String FTP_SCRIPTING_SEND_STATUS_FAIL = "FAILED";	
	public static final String FTP_SCRIPTING_BASE_FILE = "RECVD_";
	
	public static final String FTP_SCRIPTING_RECV_COMP = "FTPScriptingReceiver";
	public static final String FTP_SCRIPTING_SEND_COMP = "FTPScriptingSender";
	
	public static final String FTP_SCRIPTING_SEND_TEMPDIR = "TEMPDIR";
	public static final String FTP_SCRIPTING_UNIQUEFILENAME_REQ = "YES"; 	
	public static final String RESUME_SUPPORTED = "bcg.ftp.is.retry";

	
}
