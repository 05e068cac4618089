/*
 * Shared literals for the FTP client: line ending, control port, reply parsing offsets, mode text
 * and transfer type codes.
 */
package com.ibm.bcg.delivery.ftp.client;

/**
 * This class contains constants used by FTP implementation
 * 
 * 
 */

public class FTPConstants
{

	public static final String COPYRIGHT = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. "; //$NON-NLS-1$

	/**
	 * Control connection lines end in CR LF.
	 */
	public static final String FTP_EOL = "\r\n"; //$NON-NLS-1$
	public static final int FTP_CONTROL_PORT = 21;

	/**
	 * A reply such as "226 Done" splits into the code substring(0,3) = "226" and the text from
	 * index 4 = "Done", skipping the separator at index 3.
	 */
	public static final int FTPREPLYCODESTARTINDEX = 0;
	public static final int FTPREPLYENDINDEX = 3;
	public static final int FTPREPLYTEXTINDEX = 4;

	public static final String NEWLINE = "\n"; //$NON-NLS-1$
	public static final String SPACE = " "; //$NON-NLS-1$
	/**
	 * FTPConnectMode.toString returns this for active mode.
	 */
	public static final String ACTIVE = "ACTIVE"; //$NON-NLS-1$

	//unexpected code
	public static short ERROR_UNEXPECTED_CODE = -1;

	public static int TRANSFERTYPE_ASCII = 201;
	public static int TRANSFERTYPE_BINARY = 202;

	private FTPConstants()
	{

	}


}
