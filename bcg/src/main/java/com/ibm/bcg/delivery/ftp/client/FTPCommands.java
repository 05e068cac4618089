/*
 * Collects the command verbs the FTP client writes on the control connection as string constants,
 * so callers share one spelling for each verb.
 */
package com.ibm.bcg.delivery.ftp.client;

/**
 * This is a listing of FTP command names
 * 
 */

public interface FTPCommands
{
	public static final String COPYRIGHT = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. "; //$NON-NLS-1$

	/**
	 * The server expects USER before PASS when logging in.
	 */
	public static final String USER = "USER"; //$NON-NLS-1$
	public static final String PASS = "PASS"; //$NON-NLS-1$
	public static final String APPE = "APPE"; //$NON-NLS-1$
	public static final String STOR = "STOR"; //$NON-NLS-1$
	public static final String TYPE = "TYPE"; //$NON-NLS-1$
	/**
	 * PASV and EPSV have the client connect to a server data port, while PORT and EPRT have the
	 * server connect back; the E forms are the extended variants.
	 */
	public static final String PASV = "PASV"; //$NON-NLS-1$
	public static final String PORT = "PORT"; //$NON-NLS-1$
	public static final String EPSV = "EPSV"; //$NON-NLS-1$
	public static final String EPRT = "EPRT"; //$NON-NLS-1$
	public static final String RNFR = "RNFR"; //$NON-NLS-1$
	public static final String RNTO = "RNTO"; //$NON-NLS-1$
	public static final String CWD = "CWD"; //$NON-NLS-1$
	public static final String DELETE = "DELETE"; //$NON-NLS-1$
	public static final String DELE = "DELE"; //$NON-NLS-1$

	public static final String PUT = "PUT"; //$NON-NLS-1$

	/**
	 * CLOSE sends the QUIT verb, which ends the session.
	 */
	public static final String CLOSE = "QUIT"; //$NON-NLS-1$

}
